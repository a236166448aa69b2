package com.adventnet.wms.common.stats.influx;

public class StatsDB {

    /**
     * The product prefix the stats are kept under; set once by the caller before
     * StatsConf.initErrorMonitoring reads it.
     */
    private static String prd;

    public static String getPrd() {
        return prd;
    }

    public static void setPrd(String prd) {
        StatsDB.prd = prd;
    }
}
