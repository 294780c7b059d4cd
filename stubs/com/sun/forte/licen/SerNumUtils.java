/*
 * Stand-in for the serial-number library, which is not served from any registry. It is a licence
 * check and stays in force: it installs no serial number and knows no trial.
 */
package com.sun.forte.licen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SerNumUtils {
    private static String statusMsg = "";

    /** A number belongs to a product when it begins with the product's token. */
    public static boolean checkForMatchingSerNum(String sn, String token) {
	return sn.startsWith(token);
    }

    /**
     * Returns the first number in the licence file (one a line) that belongs to token, or null
     * when the file is missing, unreadable or holds none.
     */
    public static SerialNumber checkForSerNum(String token, String path) {
	try (BufferedReader in = new BufferedReader(new FileReader(path))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		if (checkForMatchingSerNum(line.trim(), token))
		    return new SerialNumber(line.trim());
	    }
	} catch (IOException ioe) {
	    // missing or unreadable: no number
	}
	return null;
    }

    /** No trial is known, so no number has expired. */
    public static boolean snHasExpired(String sn) {
	return false;
    }

    /** Refuses every number and writes nothing; returns non-zero. */
    public static int installSer(String sn, String path) {
	statusMsg = "Serial number " + sn + " is not valid and was not installed.";
	return 1;
    }

    public static String getStatusMsg() {
	return statusMsg;
    }
}
