/*
 * Checks data-centre lookup in WMSDC. Ids resolve ignoring case, and "local" names CT1. Each
 * region has a read-write DC and may have a read-only one. A changed serving mode takes effect
 * only once DC.init runs again.
 */
package com.adventnet.wms.common.dc;

import com.adventnet.wms.common.dc.WMSDC.DC;
import com.adventnet.wms.common.dc.WMSDC.Region;
import org.junit.Test;

import static org.junit.Assert.*;

public class WMSDCTest {

    @Test
    public void resolvesDCId() {
        assertSame(DC.US4, WMSDC.getDC("Us4"));
        assertSame(DC.CT1, WMSDC.getDC("local"));
        assertSame(DC.CT1, WMSDC.getDC("CT1"));
        assertNull(WMSDC.getDC(""));
        assertNull(WMSDC.getDC("xx9"));
        assertTrue(WMSDC.isAllowedDC("UAE2"));
        assertFalse(WMSDC.isAllowedDC("adminlabs"));
    }

    @Test
    public void givesRegionPrimaryAndDRDC() {
        assertEquals("us4", WMSDC.getPrimaryDCId(Region.US));
        assertEquals("us3", WMSDC.getDRDCId(Region.US));
        assertSame(DC.EU1, Region.EU.getRWDC());
        assertSame(DC.EU2, Region.EU.getRODC());
        assertSame(DC.CT1, Region.LOCAL.getRWDC());
        assertEquals("local", WMSDC.getPrimaryDCId(Region.LOCAL));
        assertNull(Region.CSEZ.getRODC());
    }

    @Test
    public void givesDomainNamesOfDCId() {
        assertEquals(".site-bravo.example", DC.getTopLevelDomainName("eu1"));
        assertEquals("@mail-bravo.example", DC.getAccountsDomainName("eu1"));
        // Domain lookups match only the lowercase id, so "EU1" gives null.
        assertNull(DC.getTopLevelDomainName("EU1"));
        assertNull(DC.getAccountsDomainName("xx9"));
    }

    @Test
    public void servingModeMovesDCOnInit() {
        try {
            DC.US3.setServingMode("rw");
            DC.init();
            assertSame(DC.US3, Region.US.getRWDC());
        } finally {
            DC.US3.setServingMode("ro");
            DC.init();
        }
        assertSame(DC.US4, Region.US.getRWDC());
        assertSame(DC.US3, Region.US.getRODC());
    }
}
