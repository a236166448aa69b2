/*
 * Tests StatsConf's static state. Definitions from initialize and loadStatsKeyDef pile into one
 * map. Seed lists are kept per cluster and merged, and servers are handed out in turn.
 * initErrorMonitoring adds built-in groups named from the StatsDB product prefix. Tests share that
 * state, so they check for contained entries rather than exact contents.
 */
package com.adventnet.wms.common.stats.influx.conf;

import com.adventnet.wms.common.stats.influx.StatsDB;
import org.junit.Test;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class StatsConfTest {

    @Test
    public void loadsStatsKeyDefinitions() {
        assertTrue(StatsConf.initialize(Map.of("grp_a", "qry_a")));
        Hashtable<String, String> defs = new Hashtable<>();
        defs.put("grp_b", "qry_b");
        assertTrue(StatsConf.loadStatsKeyDef(defs));
        assertEquals("qry_a", StatsConf.getStatDefs().get("grp_a"));
        assertEquals("qry_b", StatsConf.getStatDefs().get("grp_b"));
        // Null input is refused with false rather than an exception.
        assertFalse(StatsConf.initialize(null));
        assertFalse(StatsConf.loadStatsKeyDef(null));
    }

    @Test
    public void mergesSeedListsPerCluster() {
        StatsConf.setSeedList("seed_c1", Arrays.asList("s1", "s2"));
        StatsConf.setSeedList("seed_c2", Arrays.asList("s3"));
        assertTrue(StatsConf.getSeedList().containsAll(Arrays.asList("s1", "s2", "s3")));

        // Setting cluster seed_c1 again replaces its list, so s1 leaves the merged list while
        // seed_c2's s3 stays.
        StatsConf.setSeedList("seed_c1", Arrays.asList("s4"));
        List<String> merged = StatsConf.getSeedList();
        assertTrue(merged.containsAll(Arrays.asList("s3", "s4")));
        assertFalse(merged.contains("s1"));

        StatsConf.setSeedList("", Arrays.asList("s5"));
        StatsConf.setSeedList("seed_c3", new ArrayList<String>());
        // An empty cluster name or an empty list is ignored, and the merged list stays the very
        // same object as before.
        assertSame(merged, StatsConf.getSeedList());

        List<String> replaced = Arrays.asList("s6");
        StatsConf.setSeedList(replaced);
        assertSame(replaced, StatsConf.getSeedList());
    }

    @Test
    public void picksServersRoundRobin() {
        StatsConf.setSeedList(Arrays.asList("x", "y"));
        String first = StatsConf.getServer();
        String second = StatsConf.getServer();
        assertNotEquals(first, second);
        // With two seeds the third call wraps back to the first.
        assertEquals(first, StatsConf.getServer());

        StatsConf.setSeedList(Arrays.asList("only"));
        assertEquals("only", StatsConf.getServer());
        assertEquals("only", StatsConf.getServer());

        StatsConf.setSeedList(Collections.<String>emptyList());
        // An empty seed list gives null, not an exception.
        assertNull(StatsConf.getServer());
    }

    @Test
    public void givesLocalServerIp() throws Exception {
        assertEquals(InetAddress.getLocalHost().getHostAddress(), StatsConf.getServerIp());
    }

    @Test
    public void addsBuiltInMonitoring() {
        StatsDB.setPrd("chat");
        StatsConf.initErrorMonitoring();
        Map<String, String> defs = StatsConf.getStatDefs();
        for (String grp : Arrays.asList("statsdberror", "modulefailure", "influx_write_usage", "bci_api_hits")) {
            assertTrue(grp, defs.containsKey(grp));
        }
        // The moduleerror query carries "chat_error", built from the prefix set just above.
        assertTrue(defs.get("moduleerror").contains("\"chat_error\""));
    }
}
