package com.adventnet.wms.common.handler.user;

import java.util.Hashtable;

/**
 * The chat rules that the messaging server asks of a product before it dispatches a message.
 */
public interface MessageDispatchHandler {

    boolean isPushNotificationDispatchEligible(String wmsid, long mask, Hashtable msgObj);

    boolean canAudioEnabledForPushNotification(String wmsid, int scode);

    boolean canMarkAsUnread(String wmsid, long mask, Hashtable msgObj);

    String getSessionEncryptionKey(Hashtable info, Hashtable notificationProps, String wmsid, String insid);

    Hashtable getPnsOverFlowAdditionalInfo(Hashtable info, int mtype);
}
