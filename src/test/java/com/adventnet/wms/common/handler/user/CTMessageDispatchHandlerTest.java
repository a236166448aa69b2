/*
 * Tests the chat dispatch rules through the MessageDispatchHandler interface with small raw
 * Hashtable messages. Push eligibility turns on chat type, participant count, mask bits and flags
 * such as a title, mentions, an entity id or system edit info. Audio, mark-as-unread, session key
 * lookup and push overflow trimming are checked alongside.
 */
package com.adventnet.wms.common.handler.user;

import com.adventnet.wms.common.WMSConstants;
import com.adventnet.wms.common.WMSTypes;
import com.adventnet.wms.common.constants.UserStatus;
import org.junit.Test;

import java.util.Hashtable;

import static org.junit.Assert.*;

@SuppressWarnings("unchecked")
public class CTMessageDispatchHandlerTest {

    /**
     * A message type none of the special rules react to, so only chat type, mask and flags decide;
     * the overflow test relies on it giving null.
     */
    private static final int PLAIN_MTYPE = -100;
    private final MessageDispatchHandler handler = new CTMessageDispatchHandler();

    private static Hashtable message(int mtype, String ctype, String pcount) {
        Hashtable msg = new Hashtable();
        msg.put("mtype", mtype);
        msg.put("ctype", ctype);
        msg.put("pcount", pcount);
        return msg;
    }

    private static Hashtable entityMessage(String entityid) {
        Hashtable msg = message(PLAIN_MTYPE, "10", "2");
        msg.put("entityid", entityid);
        return msg;
    }

    private static Hashtable table(Object key, Object value) {
        Hashtable table = new Hashtable();
        table.put(key, value);
        return table;
    }

    /**
     * Every push check here is for recipient "u1", the key the mention test puts under
     * meta.mentions.
     */
    private boolean push(long mask, Hashtable msg) {
        return handler.isPushNotificationDispatchEligible("u1", mask, msg);
    }

    @Test
    public void pushFollowsMaskPerChatType() {
        Hashtable direct = message(PLAIN_MTYPE, "1", "2");
        // Mask 10 is binary 1010, bits 1 and 3 set; type "1" passes with two or five participants,
        // while type "8" with five does not.
        assertTrue(push(10, direct));
        assertTrue(push(10, message(PLAIN_MTYPE, "1", "5")));
        assertFalse(push(10, message(PLAIN_MTYPE, "8", "5")));
        assertTrue(push(1 << 5, message(PLAIN_MTYPE, "9", "2")));
        assertTrue(push(0, message(PLAIN_MTYPE, "2", "2")));
        assertTrue(push(-1, message(PLAIN_MTYPE, "8", "2")));

        assertTrue(push(1 << 1, direct));
        direct.put("title", "team");
        // Only the added title changes, and under the same mask 1<<1 the answer turns false.
        assertFalse(push(1 << 1, direct));
    }

    @Test
    public void pushTypesOfMentionReactionAndEntity() {
        Hashtable mention = message(PLAIN_MTYPE, "8", "5");
        mention.put("mentions", "true");
        mention.put("meta", table("mentions", table("u1", "name")));
        assertTrue(push(1 << 2, mention));
        // Recipient "u2" is not in meta.mentions, so the same message under the same mask is
        // refused.
        assertFalse(handler.isPushNotificationDispatchEligible("u2", 1 << 2, mention));

        Hashtable reaction = message(WMSTypes.NFY_REACTION_MSG_SENDER, "1", "2");
        assertTrue(push(1 << 7, reaction));
        assertFalse(push(10, reaction));

        Hashtable mt = entityMessage("MT.5");
        assertTrue(push(1 << 6, mt));
        assertFalse(push(10, mt));
        Hashtable mtAddinfo = message(PLAIN_MTYPE, "10", "2");
        mtAddinfo.put("addinfo", "ENTITYID:MT.5:X");
        assertFalse(push(10, mtAddinfo));

        Hashtable ns = entityMessage("NS.5");
        assertFalse(push(-1, ns));
    }

    @Test
    public void systemEditCanRevokePush() {
        Hashtable edit = message(WMSTypes.CT_SYSTEM_EDIT, "1", "2");
        Hashtable editInfo = table("send_push_notification", false);
        edit.put("meta", table("edit_info", editInfo));
        // With send_push_notification false the edit is not pushed; true allows it under mask 10,
        // yet mask 1<<4 still refuses, so the flag alone cannot grant a push.
        assertFalse(push(10, edit));
        editInfo.put("send_push_notification", true);
        assertTrue(push(10, edit));
        assertFalse(push(1 << 4, edit));
    }

    @Test
    public void audioOffForBusyAndDnd() {
        assertFalse(handler.canAudioEnabledForPushNotification("u1", WMSConstants.BUSY));
        assertFalse(handler.canAudioEnabledForPushNotification("u1", UserStatus.DND.getScode()));
        // Status 7 equals neither BUSY (3) nor DND (4), so audio stays on; the codes are matched
        // as whole values.
        assertTrue(handler.canAudioEnabledForPushNotification("u1", WMSConstants.BUSY + UserStatus.DND.getScode()));
    }

    @Test
    public void markUnreadRules() {
        assertTrue(handler.canMarkAsUnread("u1", 0, message(PLAIN_MTYPE, "8", "5")));
        Hashtable mt = entityMessage("MT.5");
        assertFalse(handler.canMarkAsUnread("u1", 0, mt));
        assertTrue(handler.canMarkAsUnread("u1", 1 << 6, mt));
        Hashtable ns = entityMessage("NS.5");
        assertFalse(handler.canMarkAsUnread("u1", -1, ns));
    }

    @Test
    public void sessionKeyBySessionInfo() {
        Hashtable info = table("uid1", "key1");
        Hashtable props = table("session_info", table("ins1", "uid1"));
        // session_info maps instance "ins1" to "uid1", and info maps "uid1" to "key1"; a miss at
        // either step gives null.
        assertEquals("key1", handler.getSessionEncryptionKey(info, props, "u1", "ins1"));
        assertNull(handler.getSessionEncryptionKey(info, props, "u1", "ins2"));
        assertNull(handler.getSessionEncryptionKey(new Hashtable(), props, "u1", "ins1"));
        assertNull(handler.getSessionEncryptionKey(info, table("other", "x"), "u1", "ins1"));
    }

    @Test
    public void pushOverflowDropsImageData() {
        Hashtable om = table("img-data", "bytes");
        om.put("text", "hi");
        Hashtable info = table("om", om);
        // The same info object comes back for an attachment message, with img-data taken out of
        // its om table in place.
        assertSame(info, handler.getPnsOverFlowAdditionalInfo(info, WMSTypes.CT_ATT_MSG));
        assertFalse(om.containsKey("img-data"));
        assertTrue(om.containsKey("text"));
        assertNull(handler.getPnsOverFlowAdditionalInfo(info, PLAIN_MTYPE));
    }
}
