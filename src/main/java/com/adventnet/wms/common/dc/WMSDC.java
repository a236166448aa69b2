/*
 * Maps each deployment region to its data centers, each tagged with a serving mode of rw or ro, an
 * accounts mail domain and a top-level site domain. The static block fills two region-keyed maps
 * from the DC constants, one for rw and one for ro, and Region and DC answer primary and read-only
 * lookups from them. getDC turns a case-insensitive id string into a DC constant, and
 * getPrimaryDCId, getDRDCId and isAllowedDC build on those lookups.
 */
package com.adventnet.wms.common.dc;

import com.adventnet.wms.common.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class WMSDC {

    /**
     * Region to its rw data center, filled by DC.init; when two rw constants share a region, the
     * one declared later is the one kept.
     */
    private static Map<Region, DC> rwDCs = new HashMap<>();
    /**
     * Region to its ro data center, filled the same way; CSEZ, NICLABS, ADMINLABS and AWSCRM have
     * no ro constant and so no entry here.
     */
    private static Map<Region, DC> roDCs = new HashMap<>();

    /**
     * The string given to each constant is what getRegionName returns; it matches the constant
     * name except for ARATTAI, which yields AR.
     */
    public enum Region {
        US("US"),
        EU("EU"),
        IN("IN"),
        AU("AU"),
        CN("CN"),
        JP("JP"),
        CA("CA"),
        UK("UK"),
        LOCAL("LOCAL"),
        CSEZ("CSEZ"),
        CHARM("CHARM"),
        ARATTAI("AR"),
        UBI("UBI"),
        SA("SA"),
        NICLABS("NICLABS"),
        NIC("NIC"),
        ADMINLABS("ADMINLABS"),
        AWSCRM("AWSCRM"),
		NCC("NCC"),
        UAE("UAE");

        private String region;

        Region(String region) {
            this.region = region;
        }

        public String getRegionName() {
            return region;
        }

        /**
         * Every region has at least one rw constant, so once the maps are filled this never
         * returns null.
         */
        public DC getRWDC() {
            return DC.getRWDC(this);
        }

        public DC getRODC() {
            return DC.getRODC(this);
        }
    }

    public enum DC {
        US4(Region.US, "us4", "rw", "@mail-alpha.example", ".site-alpha.example"),
        US3(Region.US, "us3", "ro", "@mail-alpha.example",".site-alpha.example"),
        EU1(Region.EU, "eu1", "rw", "@mail-bravo.example",".site-bravo.example"),
        EU2(Region.EU, "eu2", "ro", "@mail-bravo.example",".site-bravo.example"),
        CN2(Region.CN, "cn2", "rw", "@mail-charlie.example",".site-charlie.example"),
        CN3(Region.CN, "cn3", "ro", "@mail-charlie.example",".site-charlie.example"),
        IN2(Region.IN, "in2", "rw", "@mail-delta.example",".site-delta.example"),
        IN1(Region.IN, "in1", "ro", "@mail-delta.example",".site-delta.example"),
        AU1(Region.AU, "au1", "rw", "@mail-echo.example",".site-echo.example"),
        AU2(Region.AU, "au2", "ro", "@mail-echo.example",".site-echo.example"),
        JP1(Region.JP, "jp1", "rw", "@mail-foxtrot.example",".site-foxtrot.example"),
        JP2(Region.JP, "jp2", "ro", "@mail-foxtrot.example",".site-foxtrot.example"),
        CA1(Region.CA, "ca1", "rw", "@mail-golf.example",".site-golf.example"),
        CA2(Region.CA, "ca2", "ro", "@mail-golf.example",".site-golf.example"),
        UK1(Region.UK, "uk1", "rw", "@mail-hotel.example",".site-hotel.example"),
        UK2(Region.UK, "uk2", "ro", "@mail-hotel.example",".site-hotel.example"),
        CSEZ(Region.CSEZ, "csez", "rw", "@mail-juliet.example",".site-juliet.example"),
        LOCAL(Region.LOCAL, "local", "rw", "@mail-alpha.example",".site-kilo.example"),
        /**
         * Shares the dcid local and the region with LOCAL; being declared after it, CT1 is the rw
         * entry that init keeps for Region.LOCAL.
         */
        CT1(Region.LOCAL,"local","rw","@mail-alpha.example",".site-kilo.example"), // DEFAULT
        CT2(Region.LOCAL,"ct2","ro","@mail-alpha.example",".site-kilo.example"),
        ADMINLABS(Region.ADMINLABS, "adminlabs", "rw", "@mail-alpha.example",".site-kilo.example"),
        CHARMUS4(Region.CHARM,"charmus4","rw","@mail-alpha.example",".site-lima.example"),
        CHARMUS3(Region.CHARM,"charmus3","ro","@mail-alpha.example",".site-lima.example"),
        AR1(Region.ARATTAI, "ar1", "rw", "@mail-bravo.example",".site-bravo.example"),
        AR2(Region.ARATTAI, "ar2", "ro", "@mail-bravo.example",".site-bravo.example"),
        UBI1(Region.UBI, "ubi1", "rw", "@mail-kilo.example",".site-mike.example"),
        UBI2(Region.UBI, "ubi2", "ro", "@mail-kilo.example",".site-mike.example"),
        SA1(Region.SA, "sa1", "rw", "@mail-lima.example",".site-november.example"),
        SA2(Region.SA, "sa2", "ro", "@mail-lima.example",".site-november.example"),
        NICLABS1(Region.NICLABS, "niclabs1", "rw", "@mail-mike.example",".site-oscar.example"),
        IN2NIC(Region.NIC, "in2nic", "rw", "@mail-november.example",".site-papa.example"),
        IN1NIC(Region.NIC, "in1nic", "ro", "@mail-november.example",".site-papa.example"),
        AWSCRM(Region.AWSCRM, "awscrm", "rw", "@mail-oscar.example",".site-quebec.example"),
        NCC1(Region.NCC, "ncc1", "rw", "@mail-papa.example",".site-romeo.example"),
        NCC2(Region.NCC, "ncc2", "ro", "@mail-papa.example",".site-romeo.example"),
        UAE1(Region.UAE, "uae1", "rw", "@mail-quebec.example", ".site-sierra.example"),
        UAE2(Region.UAE, "uae2", "ro", "@mail-quebec.example", ".site-sierra.example");

        private String dcid;
        private Region region;
        private String servingMode;
		private final String accountsDomainName;
		private final String topLevelDomainName;

        DC(Region region, String dcid, String servingMode, String accountsDomainName, String topLevelDomainName) {
            this.dcid = dcid;
            this.region = region;
            this.servingMode = servingMode;
            this.accountsDomainName=accountsDomainName;
			this.topLevelDomainName=topLevelDomainName;
        }

        public String getDCId() {
            return dcid;
        }

        public Region getRegion() {
            return region;
        }

        public String getServingMode() {
            return servingMode;
        }

        /**
         * Changing the mode after init does not move the constant between rwDCs and roDCs; init
         * has to run again before lookups see the new mode.
         */
        public void setServingMode(String servingMode) {
            this.servingMode = servingMode;
        }

		public String getAccountsDomainName() {
			return accountsDomainName;
		}
		
		public String getTopLevelDomainName() {
			return topLevelDomainName;
		}

		/**
		 * Scans in declaration order and returns the first constant whose dcid equals the argument
		 * exactly, so matching is case-sensitive and null or unknown ids give null; for local,
		 * LOCAL is found before CT1, though both carry the same domains.
		 */
		public static String getTopLevelDomainName(final String dcid) {
			for (DC dc : DC.values()) {
				if (dc.getDCId().equals(dcid)) {
					return dc.getTopLevelDomainName();
				}
			}
			return null;
		}

		/**
		 * Same scan and the same null and case rules as getTopLevelDomainName, returning the
		 * accounts domain instead.
		 */
		public static String getAccountsDomainName(final String dcid) {
			for (DC dc : DC.values()) {
				if (dc.getDCId().equals(dcid)) {
					return dc.getAccountsDomainName();
				}
			}
			return null;
		}
		
		/**
		 * Sorts every constant by serving mode: exactly ro goes to roDCs, and any other value,
		 * including null, goes to rwDCs.
		 */
		public static void init() {
			for (DC dc : DC.values()) {
				if ("ro".equals(dc.getServingMode())) {
					roDCs.put(dc.getRegion(), dc);
				} else {
					rwDCs.put(dc.getRegion(), dc);
				}
			}
		}

        public static DC getRWDC(Region region) {
            return rwDCs.get(region);
        }

        public static DC getRODC(Region region) {
            return roDCs.get(region);
        }

    }

    static {
        DC.init();
    }

    /**
     * Lower-cases the id before matching; input that CommonUtil.isEmpty reports as empty returns
     * null. Both local and ct1 give CT1, and ids without a case here, such as adminlabs, return
     * null, so DC.LOCAL and DC.ADMINLABS are never returned.
     */
    public static DC getDC(String dc) {
        if(CommonUtil.isEmpty(dc)) {
            return null;
        }
        switch (dc.toLowerCase()) {
            case "us4":
                return DC.US4;

            case "us3":
                return DC.US3;

            case "in1":
                return DC.IN1;

            case "in2":
                return DC.IN2;

            case "eu1":
                return DC.EU1;

            case "eu2":
                return DC.EU2;

            case "au1":
                return DC.AU1;

            case "au2":
                return DC.AU2;

            case "cn2":
                return DC.CN2;

            case "cn3":
                return DC.CN3;

            case "ar1":
                return DC.AR1;

            case "ar2":
                return DC.AR2;

            case "jp1":
                return DC.JP1;

            case "jp2":
                return DC.JP2;

            case "ca1":
                return DC.CA1;

            case "ca2":
                return DC.CA2;

            case "uk1":
                return DC.UK1;

            case "uk2":
                return DC.UK2;

            case "charmus4":
                return DC.CHARMUS4;

            case "charmus3":
                return DC.CHARMUS3;

            case "ubi1":
                return DC.UBI1;

            case "ubi2":
                return DC.UBI2;

            case "sa1":
                return DC.SA1;

            case "sa2":
                return DC.SA2;

            case "in2nic":
                return DC.IN2NIC;

            case "in1nic":
                return DC.IN1NIC;

            case "niclabs1":
                return DC.NICLABS1;

            case "local":
                return DC.CT1;

            case "ct1":
                return DC.CT1;

            case "ct2":
                return DC.CT2;

            case "csez":
                return DC.CSEZ;

            case "awscrm":
                return DC.AWSCRM;

		    case "ncc1":
                return DC.NCC1;

            case "ncc2":
                return DC.NCC2;
            case "uae1":
                return DC.UAE1;

            case "uae2":
                return DC.UAE2;
            default:
                return null;
        }
    }

    /**
     * For example, US gives us4, and LOCAL gives local, the dcid of CT1.
     */
    public static String getPrimaryDCId(Region region){
        return region.getRWDC().getDCId();
    }

    /**
     * The region must have an ro data center: for CSEZ, NICLABS, ADMINLABS or AWSCRM, getRODC
     * returns null and this throws NullPointerException. For example, IN gives in1.
     */
    public static String getDRDCId(Region region){
        return region.getRODC().getDCId();
    }

    /**
     * True exactly when getDC finds a constant, so the check is case-insensitive and accepts local
     * and ct1 but not adminlabs.
     */
    public static boolean isAllowedDC(String dc) {
        if (getDC(dc) == null) {
            return false;
        }
        return true;
    }
}
