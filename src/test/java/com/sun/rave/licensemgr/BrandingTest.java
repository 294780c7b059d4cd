/*
 * Checks start-up and product lookups under two brandings: one named in neither brand list gives
 * no licence dialog, check thread, exit, type or brand, and a dev branding gives type 1 and its
 * token.
 */
package com.sun.rave.licensemgr;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;

import static com.sun.rave.licensemgr.HostDoubles.*;
import static org.junit.Assert.*;

/** A branding that no list names: no licence check; a dev branding: the dev type. */
public class BrandingTest {
    @Test
    public void unknownBrandingStartsNothingAndDevBrandingIsDev() throws Exception {
	HostDoubles.setUp();
	NbBundle.setBranding("other");
	LicModInstaller installer = SharedClassObject.findObject(LicModInstaller.class, true);
	installer.restored();
	assertTrue(shown.isEmpty());
	assertNull(field(installer, "checkThread"));
	// This waits a second for an exit that should never come, because no check ran.
	assertFalse(exits.tryAcquire(1, TimeUnit.SECONDS));
	assertEquals(-1, LMUtil.getProductType());
	assertNull(LMUtil.getProductBrand());

	NbBundle.setBranding(LMConstants.DEV_BRANDS[0]);
	assertEquals(1, LMUtil.getProductType());
	assertEquals(LMConstants.DEV_BRANDS[0], LMUtil.getProductBrand());
    }
}
