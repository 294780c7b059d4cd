package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerialNumber;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Warns when a trial serial number is about to expire
 * (10, 5 and 1 days before expiration).
 */
public class LMsnCheck extends Thread {

    private static final ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    private final int WARNING_10_DAY = 10;
    private boolean gave_10_day_warning = false;
    private final int WARNING_5_DAY = 5;
    private boolean gave_5_day_warning = false;
    private final int WARNING_1_DAY = 1;
    private boolean gave_1_day_warning = false;
    private final int DAYS_PER_WEEK = 7;
    
    /**
     * Each warning (10, 5 and 1 day) is shown at most once per thread. The 1-day branch breaks out
     * of the loop on its second pass.
     */
    public void run() { 
	int warningDays = 0;
	boolean giveWarning = false;

	try {
	    // let product start-up before warning
	    sleep(60000L); 
	    // get the serial number
	    String sn = LMUtil.getSerialNumber("JSC070");
	    if (sn != null) {
		// construct a SerialNumber object to query about expiration date
		SerialNumber sns = new SerialNumber(sn);

		int daysLeft = 0;
		int sleepTime = 0;
		while(sns.isTrial() && sns.isValid()) {
		    daysLeft = sns.getDaysUntilExpire();
		    // Example: with 23 days left, this asks for 13 days. sleepForSomeDays caps each sleep
		    // at 7, and the loop then re-checks.
		    if (daysLeft > 10) {
			sleepForSomeDays(daysLeft - WARNING_10_DAY);
		    }
		    else if (daysLeft <= 1) {
			if (gave_1_day_warning == true) {
			    break;
			}
			giveWarning = true;
			gave_1_day_warning = true;
		    }
		    else if (daysLeft <= 5) {
			if (gave_5_day_warning == false) {
			    giveWarning = true;
			    gave_5_day_warning = true;
			    // Example: with 4 days left, it sleeps 3 days to reach the 1-day point.
			    sleepTime = daysLeft - WARNING_1_DAY;
			}
		    }
		    else if ((daysLeft <= 10) && (gave_10_day_warning == false)) {
			giveWarning = true;
			gave_10_day_warning = true;
			// Example: with 8 days left, it sleeps 3 days to reach the 5-day point.
			sleepTime = daysLeft - WARNING_5_DAY;
		    }

		    if (giveWarning == true) {
			Object[] params = { new Integer(daysLeft), 
					    lmBundle.getString("MSG_product_url")};
			// The dialog is modal, so this thread waits until the user closes it.
			LMUtil.displayWarnDialog(MessageFormat.format(lmBundle.getString("MSG_sernum_expiring"), params));
			giveWarning = false;
		    }

		    // sleep until the next warning point
		    if (sleepTime > 0) {
			sleepForSomeDays(sleepTime);
		    }

		    // get a new serial number object, to re-gauge expiration, etc..
		    if (sn != null) {
			sns = new SerialNumber(sn);
		    }
		}
	    }

	    // start up a thread that checks to see if serial number has expired...
	    LicModInstaller.startNagware();
	    
	} catch (InterruptedException ex) {
	    this.interrupt();
	}
    }

    private void sleepForSomeDays(int sleepTime) throws InterruptedException { 
	int thisSleep = sleepTime;
	if (thisSleep > DAYS_PER_WEEK) {
	    // sleep for a week at a  time
	    thisSleep = DAYS_PER_WEEK;
	}
	// At most 7 days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
	sleep(thisSleep * 24 * 60 * 60 * 1000);
   }
}
