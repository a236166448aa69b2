/*
 * Runs the messaging server's setup once and prints each result: stats prefix and cluster seeds,
 * server draws, built-in error monitoring, one dispatch decision and data-centre lookups. setPrd
 * must come before initErrorMonitoring, which builds the moduleerror query from that prefix.
 */
import com.adventnet.wms.common.dc.WMSDC;
import com.adventnet.wms.common.handler.user.CTMessageDispatchHandler;
import com.adventnet.wms.common.handler.user.MessageDispatchHandler;
import com.adventnet.wms.common.stats.influx.StatsDB;
import com.adventnet.wms.common.stats.influx.conf.StatsConf;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Does the messaging server's part once. Run after the build:
 * java -cp target/classes example/Example.java
 */
public class Example {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        StatsDB.setPrd("chat");
        StatsConf.setSeedList("cluster1", Arrays.asList("stats-a1", "stats-a2"));
        StatsConf.setSeedList("cluster2", Arrays.asList("stats-b1"));
        System.out.println("seeds: " + StatsConf.getSeedList());
        // Each call hands back the next seed in turn from the merged seeds of both clusters.
        for (int i = 0; i < 4; i++) {
            System.out.println("stats server: " + StatsConf.getServer());
        }
        StatsConf.initErrorMonitoring();
        System.out.println("moduleerror: " + StatsConf.getStatDefs().get("moduleerror"));

        Hashtable msg = new Hashtable();
        msg.put("mtype", 1);
        msg.put("ctype", "1");
        msg.put("pcount", "2");
        MessageDispatchHandler handler = new CTMessageDispatchHandler();
        // Mask 10 sets bits 1 and 3, and a type "1" chat with two participants passes under it.
        System.out.println("push for a direct message with mask 10: " + handler.isPushNotificationDispatchEligible("111", 10, msg));
        System.out.println("can mark unread: " + handler.canMarkAsUnread("111", 10, msg));

        System.out.println("DC of \"US4\": " + WMSDC.getDC("US4"));
        System.out.println("EU primary: " + WMSDC.getPrimaryDCId(WMSDC.Region.EU) + ", DR: " + WMSDC.getDRDCId(WMSDC.Region.EU));
    }
}
