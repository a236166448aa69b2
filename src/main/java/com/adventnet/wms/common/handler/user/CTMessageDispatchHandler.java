/*
 * Decides whether a chat message may raise a push notification and whether its chat may be marked
 * unread for a user's permission mask. getType turns the message table into a notification type,
 * which is a bit position in the mask, with 0 always allowed and -1 never allowed. isAllowed and
 * isUnreadEligible test that type, and system edits can then turn a push off. Two helpers also
 * fetch an instance's session encryption key and strip image data from attachment payloads.
 */
package com.adventnet.wms.common.handler.user;

import com.adventnet.wms.common.CommonUtil;
import com.adventnet.wms.common.WMSConstants;
import com.adventnet.wms.common.WMSTypes;
import com.adventnet.wms.common.constants.UserStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CTMessageDispatchHandler implements MessageDispatchHandler {

    private static Logger logger = Logger.getLogger(CTMessageDispatchHandler.class.getName());
    /**
     * Product ids, taken as the part of a ctype 10 entity id before the first dot, whose chats
     * getType classifies as -1, which blocks both push and unread marking.
     */
    private static final ArrayList<String> HIDED_CHATLET_VIA_BACKEND = new ArrayList<>(Arrays.asList("NS"));

    @Override
    public boolean isPushNotificationDispatchEligible(String wmsid, long mask, Hashtable msgObj) {
        int type = getType(wmsid, msgObj);
        return parsePushNotificationPermissionForSysEdit(msgObj, isAllowed(mask, type));
    }

    @Override
    public boolean canAudioEnabledForPushNotification(String wmsid, int scode) {
        return scode != WMSConstants.BUSY && scode != UserStatus.DND.getScode();
    }

    @Override
    public boolean canMarkAsUnread(String wmsid, long mask, Hashtable msgObj) {
        int type = getType(wmsid, msgObj);
        return isUnreadEligible(mask, type);
    }

    @Override
    public String getSessionEncryptionKey(Hashtable info, Hashtable notificationProps, String wmsid, String insid) {
        // Returns null when either table is empty, when the instance id is absent from
        // session_info, or after logging when any step throws, such as a failed cast.
        try {
            if (CommonUtil.isEmpty(info) || CommonUtil.isEmpty(notificationProps)) {
                return null;
            }
            // session_info maps an instance id to the unique id under which its key is kept in info
            Hashtable<String, Object> sessionInfo = (Hashtable<String, Object>) notificationProps.get("session_info");
            if (CommonUtil.isEmpty(sessionInfo) || !sessionInfo.containsKey(insid)) {
                return null;
            }
            String e2eeUniqueId = (String) sessionInfo.get(insid);
            return (String) info.get(e2eeUniqueId);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception in retreiving session encrpytion key : ", e);
            return null;
        }
    }

    @Override
    public Hashtable getPnsOverFlowAdditionalInfo(Hashtable info, int mtype) {
        // Only attachment messages with an om entry are handled: img-data is removed from the
        // caller's om table in place and the same info table is returned.
        if (info != null && mtype == WMSTypes.CT_ATT_MSG && info.containsKey("om")) {
            Hashtable om = (Hashtable) info.get("om");
            om.remove("img-data");
            return info;
        }
        return null;
    }

    /**
     * Each value is the bit position tested in the permission mask; for example, AT_MENTIONS is
     * bit 2, mask value 4.
     */
    public static enum Notifications {
        DIRECT_MESSAGE("1"),

        AT_MENTIONS("2"),

        GROUP("3"),

        CHANNEL("4"),

        BOT("5"),

        MT("6"),

        REACTIONS("7");

        private String value;

        Notifications(String value) {
            this.value = value;
        }

        public int getValue() {
            return Integer.parseInt(value);
        }

    }

    private static boolean isUnreadEligible(long permission, int action) {
        // Every type except MT and -1 may be marked unread regardless of the mask; MT needs bit 6
        // (mask value 64), and -1 falls to isAllowed, which refuses it.
        return (action != Notifications.MT.getValue() && action != -1) || isAllowed(permission, action);
    }

    private static boolean isAllowed(long permission, int action) {
        // action -1 marks chats hidden via backend, which are never allowed
        if (action == -1) {
            return false;
        }
        // A mask of -1 has all bits set. Example: mask 20 allows type 2, since 20 & 4 is 4, and
        // refuses type 3, since 20 & 8 is 0.
        return (permission == -1) || (action == 0) || ((permission & (1 << action)) != 0);
    }

    private static Hashtable<String, String> parseAddinfoString(String addinfo) {
        // Pairs alternating key and value tokens; a trailing unpaired token is dropped and a
        // repeated key keeps its last value, so ENTITYID:MT.5:X gives ENTITYID=MT.5.
        String[] data = addinfo.split(":");
        Hashtable<String, String> addInfo = new Hashtable<>();
        for (int i = 0; i < data.length / 2; i++) {
            String key = data[i * 2];
            addInfo.put(key, data[i * 2 + 1]);
        }
        return addInfo;
    }

    private static int getType(String zuid, Hashtable msg) {
        // The checks run in a fixed order and the first match wins: a mention of this user, then a
        // reaction, then the chat type.
        boolean isMentions = Boolean.parseBoolean(String.valueOf(msg.get("mentions")));
        if (isMentions) {
            Hashtable meta = (Hashtable) msg.get("meta");
            if (meta != null) {
                Hashtable mentionsdetails = (Hashtable) meta.get("mentions");
                if (mentionsdetails != null && mentionsdetails.containsKey(zuid)) {
                    return Notifications.AT_MENTIONS.getValue();
                }
            }
        }

        if (msg.containsKey("mtype") && WMSTypes.NFY_REACTION_MSG_SENDER == (int) msg.get("mtype")) {
            return Notifications.REACTIONS.getValue();
        }

        // ctype, and pcount for ctype 1 or 10, must be present as numeric strings, or parseInt
        // throws. Types 8 and 11 are channels and 9 is a bot.
        int ctype = Integer.parseInt((String) msg.get("ctype"));
        if (ctype != 1 && ctype != 10) {
            if (ctype == 8 || ctype == 11) {
                return Notifications.CHANNEL.getValue();
            }

            if (ctype == 9) {
                return Notifications.BOT.getValue();
            }

            return 0; // type 0 is always allowed
        } else {
            // The entity id comes from entityid, or else from ENTITYID in addinfo; any prefix
            // other than MT or a hidden one falls through to the participant check.
            if (ctype == 10) {
                String entityid = null;
                if (msg.containsKey("entityid")) {
                    entityid = (String) msg.get("entityid");
                } else {
                    String addinfo = (String) msg.get("addinfo");
                    if (addinfo != null) {
                        entityid = parseAddinfoString(addinfo).get("ENTITYID");
                    }
                }
                if (entityid != null) {
                    String product_id = entityid.split("[.]")[0];
                    if ("MT".equals(product_id)) {
                        return Notifications.MT.getValue();
                    } else if (HIDED_CHATLET_VIA_BACKEND.contains(product_id)) {
                        return -1;
                    }
                }
            }

            int pcount = Integer.parseInt((String) msg.get("pcount"));
            boolean customgroup = Boolean.parseBoolean(String.valueOf(msg.get("customgroup")));
            String title = (String) msg.get("title");
            // For example, pcount 3 or a non-empty title makes the chat a group.
            if (pcount == 2 && customgroup == false && (title == null || title.isEmpty())) {
                return Notifications.DIRECT_MESSAGE.getValue();
            } else {
                return Notifications.GROUP.getValue();
            }
        }
    }

    private static boolean parsePushNotificationPermissionForSysEdit(Hashtable msgObj, boolean hasPermission) {

        // Only system edits whose push is already allowed are examined, so the
        // send_push_notification flag in meta.edit_info can keep the push or turn it off; if that
        // table is missing, the permission stands.
        if (WMSTypes.CT_SYSTEM_EDIT == (int) msgObj.get("mtype") && hasPermission) {
            Hashtable meta = (Hashtable) msgObj.get("meta");
            if (meta != null) {
                Hashtable edit_infoDetails = (Hashtable) meta.get("edit_info");
                if (edit_infoDetails != null) {
                    hasPermission = (Boolean) edit_infoDetails.get("send_push_notification");
                }
            }
        }
        return hasPermission;
    }
}
