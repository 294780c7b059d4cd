/*
 * Exercises the licence dialogs and LMAction with no branding set, where lookups fall back to the
 * studio product, and with system/install.properties naming a licence file away from the default
 * path. Install buttons, links and the report's refresh are driven through the panels' own fields,
 * while the host doubles record dialogs and URLs.
 */
package com.sun.rave.licensemgr;

import java.io.File;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.actions.SystemAction;

import static com.sun.rave.licensemgr.HostDoubles.*;
import static org.junit.Assert.*;

/** The dialogs, with no branding and the licence file named by install.properties. */
public class PanelsTest {
    static File licFile;

    @BeforeClass
    public static void setUpClass() throws Exception {
	File home = HostDoubles.setUp();
	licFile = new File(home, "elsewhere.sernum");
	// The system folder must exist before install.properties can be written into it.
	new File(home, "system").mkdir();
	Files.write(new File(home, "system/install.properties").toPath(),
		    ("licensePath = " + licFile.getPath() + "\n").getBytes());
    }

    @Test
    public void lookupsFollowNoBrandingAndInstallProperties() throws Exception {
	assertEquals(0, LMUtil.getProductType());
	assertEquals(LMConstants.STUDIO_BRANDS[0], LMUtil.getProductBrand());
	// The path is the licensePath entry, not the default studio.sernum.
	assertEquals(licFile.getPath(), LMUtil.getLicPath());
    }

    @Test
    public void startupDialogInstallsAndOpensLinks() throws Exception {
	LicInstallPanel panel = new LicInstallPanel();
	checkInstall(panel);
	assertEquals(bundle.getString("MSG_product_url"), String.valueOf(clickLink(panel)));
    }

    @Test
    public void actionOpensReportThatRefreshReadsAgain() throws Exception {
	// With the file gone, the report should name the path it could not find.
	licFile.delete();
	LMAction action = SystemAction.get(LMAction.class);
	assertNotNull(action.getValue(Action.SMALL_ICON));
	action.performAction();
	// The action's dialog is the last one recorded, and its message is the manager panel.
	LicManagerPanel panel = (LicManagerPanel) shown.get(shown.size() - 1).getMessage();
	JTextArea report = (JTextArea) field(panel, "rptWin_jta");
	assertTrue(report.getText(), report.getText().contains(licFile.getPath()));

	Files.write(licFile.toPath(), "JSC070-1234\n".getBytes());
	((JButton) field(panel, "refreshButton")).doClick();
	// Refresh must build the report again from the rewritten file, now with the product's name and
	// its number.
	assertTrue(report.getText(), report.getText().contains("Example Studio"));
	assertTrue(report.getText(), report.getText().contains("JSC070-1234"));
    }

    @Test
    public void managerInstallTab() throws Exception {
	checkInstall(new LicManagerPanel());
    }

    @Test
    public void warnDialogShowsMessageAndOpensLinks() throws Exception {
	LMUtil.displayWarnDialog("Expiring soon");
	LMwarnPanel panel = (LMwarnPanel) shown.get(shown.size() - 1).getMessage();
	// The message is shown as given; text() trims only surrounding whitespace.
	assertEquals("Expiring soon", text(panel));
	assertEquals(bundle.getString("MSG_product_url"), String.valueOf(clickLink(panel)));
    }
}
