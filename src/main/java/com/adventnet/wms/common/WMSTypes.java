package com.adventnet.wms.common;

public class WMSTypes {

    /**
     * Chat message with an attachment.
     */
    public static final int CT_ATT_MSG = 2;

    /**
     * Notification of a reaction, sent to the sender of the message.
     */
    public static final int NFY_REACTION_MSG_SENDER = 17;

    /**
     * System edit of a chat message.
     */
    public static final int CT_SYSTEM_EDIT = 21;
}
