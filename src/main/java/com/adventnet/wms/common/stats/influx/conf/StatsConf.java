/*
 * Holds process-wide static configuration for stats reporting: a shared map of stat group names to
 * definition strings, the local host address, and a pool of stats server seeds. Seeds are
 * registered per cluster, then flattened into one list that getServer walks round-robin under a
 * shared lock. The error-monitoring methods add fixed definitions to the same map that initialize
 * and loadStatsKeyDef fill.
 */
package com.adventnet.wms.common.stats.influx.conf;

import com.adventnet.wms.common.CommonUtil;
import com.adventnet.wms.common.stats.influx.StatsDB;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsConf {

    private static final ConcurrentHashMap<String, String> STATS_DEFS = new ConcurrentHashMap<String, String>();
    private static String serverIP;
    private static final Object SYNC_OBJ = new Object();
    private static final Map<String, List<String>> SEED_LIST_MAP = new HashMap<String, List<String>>();
    private static int seedListIndex=0;
    private static List<String> seedList = new ArrayList<String>();
	
	static {
		
		try {
			// If the local host lookup throws, the exception is swallowed and serverIP stays null,
			// so getServerIp returns null.
			serverIP = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {

		}

	}
    
    public static boolean initialize(Map<String, String> statsDefs) {
		try {
			// putAll overwrites existing keys; a null map, key or value makes it throw, and the
			// method then returns false.
			STATS_DEFS.putAll( statsDefs );
			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	public static List<String> getSeedList() {
		synchronized (SYNC_OBJ) {
			// Returns the live list itself rather than a copy, so the lock only covers reading the
			// reference.
			return seedList;
		}
	}

	public static String getServer() {

		synchronized (SYNC_OBJ) {
			
			int size = seedList.size();
			if (size == 0) {
				return null;
			} else if(size == 1) {
				return seedList.get(0);
			} else {
				// The index wraps to zero once it passes the end; with three seeds, successive
				// calls return indexes 0, 1, 2, 0. This also covers a list that got shorter.
				if(seedListIndex >= size) {
					seedListIndex=0;
				}
				return seedList.get(seedListIndex++);
			}
		}
	}

	/**
	 * Stat server list should be sent as key,value pair(cluster -> list of seeds)
	 * 
	 * @param cluster: The stats cluster key
	 * @param seedList : The seed for stats 
	 */
	public static void setSeedList(String cluster, List<String> seedList) {
		if (!CommonUtil.isEmpty(cluster) && !CommonUtil.isEmpty(seedList)) {
			synchronized (SYNC_OBJ) {
				SEED_LIST_MAP.put(cluster,seedList);
				// Rebuilds the flat list from every cluster, so giving a cluster new seeds drops
				// its old ones from rotation.
				resetSeedList();
			}
		}
	}

	@Deprecated
	public static void setSeedList(List<String> seedList) {
		synchronized (SYNC_OBJ) {
			// Swaps the list in directly without touching SEED_LIST_MAP or the index, so the next
			// resetSeedList discards it.
			StatsConf.seedList = seedList;
		}
	}

	public static void resetSeedList() {
		
        synchronized(SYNC_OBJ) {
        		seedList = new ArrayList<String>();
			for(List<String> value : SEED_LIST_MAP.values()) {
				seedList.addAll(value);
			}
			seedListIndex= 0;
        		}
	}

	public static boolean loadStatsKeyDef(Hashtable<String, String> defs) {
		
		try {
			STATS_DEFS.putAll( defs );
			return true;
		}
		
		catch(Exception e) {
			return false;
		}
		
	}

	public static ConcurrentHashMap<String, String> getStatDefs() {
		return STATS_DEFS;
	}

	public static String getServerIp() {
		return serverIP;
	}

	/**
	 * Initialize all internal API metric instrumentation here.
	 */
	public static void initErrorMonitoring() {
		errorInstrumentation ();
		moduleInstrumentation();
		monitorInfluxUsage();
	}
	
	private static void errorInstrumentation() {
		//StatsKey
		String grp = "statsdberror";
		String qry = "[[\"metric\",\"statsdb_api\",\"\",\"error\",false],[\"statskey\",\"responsecode\",\"prd\",\"errortype\"],[],[\"count\"]]";
		STATS_DEFS.put( grp , qry );
	}
	
	private static void moduleInstrumentation() {
		//MODULE ERROR
		String grp = "moduleerror";
		// The metric name is built from StatsDB.getPrd() at the time of the call.
		String qry = "[[\"metric\",\"errorinfo_api\",\"\",\""+StatsDB.getPrd()+"_error\",false],[\"modulecode\",\"errorcode\"],[],[\"count\"]]";
		STATS_DEFS.put( grp , qry );

		//MODULE FAILURE
		grp = "modulefailure";
		qry = "[[\"metric\",\"errorinfo_api\",\"\",\"overall\",false],[\"servertype\",\"modulecode\"],[],[\"count\"]]";
		STATS_DEFS.put( grp , qry );
	}
	
	private static void monitorInfluxUsage() {
		//WRITE USAGE
		String grp = "influx_write_usage";
		String qry = "[[\"qos\",\"qos_statsdb_api\",\"\",\"influx_write_usage\",false],[\"db\",\"msr\",\"prd\"],[],[\"count\"]]";
		STATS_DEFS.put( grp , qry );
		grp = "bci_api_hits";
		qry = "[[\"qos\",\"bytecode_processor\",\"\",\"api_hits\",false,,,,,true],[\"api\",\"prd\",\"repo\",\"blog\",\"component\",\"class_name\",\"method_name\"],[\"remote_ip\",\"line_number\"],[\"hits\",\"duration\",\"count\"]]";
		STATS_DEFS.put( grp , qry );
		
	}

}
