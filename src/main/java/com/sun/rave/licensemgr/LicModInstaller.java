/*
 * A module lifecycle hook that enforces the serial number at startup. For a product that is not
 * licensable, restored returns at once. Otherwise, if the check fails, it shows a modal install
 * dialog whose message says the license file is missing, the number has expired, or the number is
 * invalid. It then re-checks and posts an exit if the number still is not usable. An expired
 * number sets a static flag that starts the nagware thread, and past the licensable check an
 * LMsnCheck thread is always started; uninstalled interrupts whichever threads exist.
 */
package com.sun.rave.licensemgr;

import java.awt.Dialog;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.modules.ModuleInstall;
import org.openide.util.RequestProcessor;

public class LicModInstaller extends ModuleInstall {
    private static final ResourceBundle lmBundle =
	ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    /**
     * Set only by restored, after the licensable check passes.
     */
    private LMsnCheck	checkThread = null;
    /**
     * Static so that startNagware and shouldNag work without an instance; it stays null until
     * startNagware first runs.
     */
    private static LMNagware nagwareThread = null;
    /**
     * Set to true only in restored, when the installed number has expired.
     */
    private static boolean willNag = false;
    

    /**
     * Called when this module is uninstalled.
     */
    public void uninstalled () {
	// The threads exist only if restored got past its licensable check, hence the null checks.
	if (checkThread != null) {
	    checkThread.interrupt();
	}
	if (nagwareThread != null) {
	    nagwareThread.interrupt();
	}
    }

    public static boolean shouldNag() {
	return willNag;
    }

    /**
     * Starts at most one nagware thread; once the field is set, later calls do nothing.
     */
    public static void startNagware() {
	if (nagwareThread == null) {
	    nagwareThread = new LMNagware();
	    nagwareThread.start();
	}
    }

    /**
     * Called when the program starts.
     */
    public void restored () {
	if (!LMUtil.isLicensableProduct())
	    return;

	if (!LMUtil.checkSerialNumber("JSC070")) {
	    LicInstallPanel	licpnl = new LicInstallPanel();
	    String		licpath = LMUtil.getLicPath();

	    // With no license path, only a warning naming the properties path is shown; the install
	    // dialog is skipped.
	    if (licpath == null) {
		LMUtil.displayWarnDialog(MessageFormat.format(
		    lmBundle.getString("MSG_cannot_locate_sernum_file"),
		    LMUtil.getPropertiesPath()));
	    } else {
		File	licfile = new File(licpath);

		if (!licfile.exists())
			licpnl.setInstructsMsg(
			    lmBundle.getString("MSG_missing_sernum_file"));
		else {
		    // An expired number also turns on nagware; the number is read back to show its
		    // expiration date in the message.
		    if (LMUtil.isSNexpired()) {
			willNag = true;
			String sno =
				    LMUtil.getSerialNumber("JSC070");
			Object[] objs = {LMUtil.getExpirationDate(sno),
					    lmBundle.getString(
						"MSG_product_url") };
			licpnl.setInstructsMsg(MessageFormat.format(
			    lmBundle.getString("MSG_sernum_expired"), objs));
		    }
		    else
			licpnl.setInstructsMsg(
				lmBundle.getString("MSG_sernum_invalid"));
		}

		DialogDescriptor desc = new DialogDescriptor(licpnl,
			lmBundle.getString("LBL_dialog_title"), true,
			    new Object[]{DialogDescriptor.CLOSED_OPTION},
				DialogDescriptor.CLOSED_OPTION, DialogDescriptor.DEFAULT_ALIGN, null, null);
		// The dialog is modal, so restored blocks until it closes; the panel gets the dialog
		// through setDD.
		Dialog d = DialogDisplayer.getDefault().createDialog(desc);
		licpnl.setDD(d);
		d.pack();
		d.show();
	    }
	    // Exit unless a valid serial number is installed or an expired, non-special one allows nagware mode
	    if (!LMUtil.checkSerialNumber("JSC070") &&
		(!LMUtil.isSNexpired() || LMUtil.isSNspecial())) {
		System.out.println(
		    "Missing a valid license to run the product. Exiting now...");
		System.setProperty("netbeans.close.when.invisible", "true");
		// exit() waits for the module system, which waits for restored() to return, so the
		// exit runs on another thread.
		RequestProcessor.getDefault().post(new Runnable() {
		    public void run() {
			LifecycleManager.getDefault().exit();
		    }
		});
	    }
	}
	// Nagware and the check thread start even when an exit has just been posted.
	if (willNag) {
	    startNagware();
	}
	checkThread = new LMsnCheck();
	checkThread.start();
    }
}
