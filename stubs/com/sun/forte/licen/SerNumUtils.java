/*
 * Stand-in for the serial-number library, which is not served from any registry. It is a licence
 * check and stays in force: it installs no serial number and knows no trial.
 */
package com.sun.forte.licen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
	try {
	    List<String> found = findSerNums(token, path);
	    return found.isEmpty() ? null : new SerialNumber(found.get(0));
	} catch (IOException ioe) {
	    return null; // missing or unreadable: no number
	}
    }

    /** The numbers in the licence file (one a line) that belong to token, in file order. */
    static List<String> findSerNums(String token, String path) throws IOException {
	List<String> found = new ArrayList<String>();
	for (String line : Files.readAllLines(new File(path).toPath())) {
	    String sn = line.trim();
	    if (checkForMatchingSerNum(sn, token))
		found.add(sn);
	}
	return found;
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
