package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerialNumber;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * check to see if the serial number has expired
 */
public class LMNagware extends Thread {
    private static final ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    /**
     * The interval is in hours. The default of 24 gives 24 * 60 * 60 * 1000 = 86,400,000 ms per
     * sleep.
     */
    private int howOftenToNag = 24;

    public LMNagware() {
    }
    
    public LMNagware(int retrigger) {
        howOftenToNag = retrigger;
    }
    
    public void run() {
	try {
	    // get the serial number
	    String sn = LMUtil.getSerialNumber("JSC070");
	    if (sn != null) {
		// construct a SerialNumber object to query about expiration date
		SerialNumber sns = new SerialNumber(sn);
		
		// create a warning dialog
		LicInstallPanel licPanel = new LicInstallPanel();
		
		// The loop ends once the installed serial number is no longer a trial.
		while(sns.isTrial()) {
		    sleep(howOftenToNag * 60 * 60 * 1000);
		    
		    // give a nag dialog, once the trial period is a week past expiration
		    if (sns.getDaysUntilExpire() == -7) {
			Object[] params = { LMUtil.getExpirationDate(sn), 
					    lmBundle.getString("MSG_product_url")};
			licPanel.setInstructsMsg(MessageFormat.format(lmBundle.getString("MSG_sernum_expired"), params));
			
			// create a dialog for it
			DialogDescriptor dd = 
			    new DialogDescriptor(licPanel, lmBundle.getString("LBL_dialog_title"),
						 true /* modal */,
						 new Object[] { DialogDescriptor.CLOSED_OPTION },
						 DialogDescriptor.CLOSED_OPTION,
						 DialogDescriptor.DEFAULT_ALIGN, null, null);
			
			// The dialog is modal, so this thread waits here until the user closes it.
			Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
			licPanel.setDD(dlg);
			dlg.pack();
			dlg.show();
		    }
		    
		    // get a new serial number object, to re-gauge expiration, etc..
		    if (sn != null) {
			// The serial number is read again each cycle, so installing a new number ends the
			// loop.
			sn = LMUtil.getSerialNumber("JSC070");
			sns = new SerialNumber(sn);
		    }
		}
	    }
	} catch (InterruptedException ex) {
	    // Restores the interrupt flag. run then returns and the thread ends.
	    this.interrupt();
	}
    }

}
