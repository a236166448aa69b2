package com.adventnet.wms.common;

public class WMSConstants {

    /**
     * Status code of a busy user.
     */
    public static final int BUSY = 3;
}
