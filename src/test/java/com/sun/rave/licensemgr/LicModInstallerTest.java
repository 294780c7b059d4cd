/*
 * Drives the installer's start-up under the studio branding, with dialogs and exits recorded by
 * the host doubles instead of shown or acted on. The licence file is the studio serial-number file
 * in a fresh netbeans.home, and the tests rewrite it between start-ups. One installer object
 * serves every test, so each test leaves no exit permit behind.
 */
package com.sun.rave.licensemgr;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;

import static com.sun.rave.licensemgr.HostDoubles.*;
import static org.junit.Assert.*;

/** Start-up under a studio branding, with the licence file at its default path. */
public class LicModInstallerTest {
    static File licFile;
    static LicModInstaller installer;

    @BeforeClass
    public static void setUpClass() throws Exception {
	licFile = new File(HostDoubles.setUp(), LMConstants.SN_FILE[0]);
	NbBundle.setBranding(LMConstants.STUDIO_BRANDS[0]);
	installer = SharedClassObject.findObject(LicModInstaller.class, true);
    }

    /** Runs the start-up check and returns the message of the licence dialog it showed. */
    static String startUp() throws Exception {
	// Counting first lets the helper pick out this run's dialog after earlier tests have added
	// some.
	int before = shown.size();
	installer.restored();
	installer.uninstalled();
	assertEquals(before + 1, shown.size());
	// The exit comes from another thread, so this waits for it and takes its permit.
	assertTrue("exit", exits.tryAcquire(10, TimeUnit.SECONDS));
	return text(shown.get(before).getMessage());
    }

    @Test
    public void startupShowsDialogThenExits() throws Exception {
	licFile.delete();
	assertEquals(bundle.getString("MSG_missing_sernum_file"), startUp());
	Files.write(licFile.toPath(), "JSC070-1234\n".getBytes());
	// The number is now found but never judged valid, so the message changes from missing to
	// invalid.
	assertEquals(bundle.getString("MSG_sernum_invalid"), startUp());
    }

    @Test
    public void startupStartsCheckThreadAndUninstallEndsIt() throws Exception {
	installer.restored();
	Thread check = (Thread) field(installer, "checkThread");
	assertTrue(check instanceof LMsnCheck && check.isAlive());
	installer.uninstalled();
	check.join(5000);
	assertFalse(check.isAlive());
	// Takes any exit this start-up released, so a later startUp does not count it as its own.
	exits.tryAcquire(10, TimeUnit.SECONDS);
    }

    @Test
    public void lookupsFollowStudioBrandingAndDefaultPath() throws Exception {
	assertEquals(0, LMUtil.getProductType());
	assertEquals(LMConstants.STUDIO_BRANDS[0], LMUtil.getProductBrand());
	assertEquals(licFile.getPath(), LMUtil.getLicPath());
	Files.write(licFile.toPath(), "ABC123\nJSC070-42\n".getBytes());
	// Lines match by prefix: ABC123 is skipped and the first JSC070 line is returned.
	assertEquals("JSC070-42", LMUtil.getSerialNumber("JSC070"));
    }
}
