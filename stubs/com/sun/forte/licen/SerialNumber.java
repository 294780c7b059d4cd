/*
 * Stand-in for the serial-number library, which is not served from any registry. It is a licence
 * check and stays in force: no serial number is ever valid and none is a trial.
 */
package com.sun.forte.licen;

public class SerialNumber {
    private final String serialNo;

    public SerialNumber(String sn) {
	serialNo = sn;
    }

    public String getSerialNo() {
	return serialNo;
    }

    public boolean isValid() {
	return false;
    }

    public boolean isTrial() {
	return isTrial(serialNo);
    }

    public static boolean isTrial(String sn) {
	return false;
    }

    /** No trial is known, so there is no expiry date. */
    public String getExpDate() {
	return "";
    }

    public int getDaysUntilExpire() {
	return 0;
    }
}
