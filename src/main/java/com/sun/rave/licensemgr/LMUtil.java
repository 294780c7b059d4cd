package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerNumUtils;
import com.sun.forte.licen.SerialNumber;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.NbBundle;

public class LMUtil  {
    private static final ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    private static String fullLicPath = null;
    private static String serialNumber = null;
    private static String productBrand = null;
    private static String propertiesPath = null;
    private static int productType = -1;
    private static boolean sn_expired = false;
    private static boolean sn_special = false;
    /**
     * This is computed once on first use. True only when a known studio or dev brand matched.
     */
    private static Boolean licensable = null;
    
    static boolean isLicensableProduct() {
	if (licensable == null) {
	    if (LMUtil.getProductBrand() == null)
		licensable = new Boolean(false);
	    else
		licensable = new Boolean(true);
	}
	return licensable.booleanValue();
    }
    
    public static String getProductBrand() {
	if (productBrand == null)
	    LMUtil.getProductType();
	return (productBrand);
    }
    
    /**
     * If a branding is set but matches neither list, the type stays -1 and the brand null, and the
     * search repeats on every call. With no branding, the first studio brand is used.
     */
    public static int getProductType() {
	if (productType == -1) {
	    String brand;
	    if ((brand=NbBundle.getBranding()) != null) {
		for (int i=0; i<LMConstants.STUDIO_BRANDS.length; i++) {
		    if (LMConstants.STUDIO_BRANDS[i].equals(brand)) {
			productType = 0; // studio
			productBrand = LMConstants.STUDIO_BRANDS[i];
			break;
		    }
		}
		if (productType == -1) {
		    for (int i=0; i<LMConstants.DEV_BRANDS.length; i++) {
			if (LMConstants.DEV_BRANDS[i].equals(brand)) {
			    productType = 1; // dev
			    productBrand = LMConstants.DEV_BRANDS[i];
			    break;
			}
		    }
		}
	    }
	    else { // brand == null
		productType = 0; // studio
		productBrand = LMConstants.STUDIO_BRANDS[0];
	    }
	}
	return productType;
    }

    // Reads the license path from install.properties, falling back to netbeans.home
    static String getLicPath() {
	// Cached after the first call, so changes to install.properties are not seen later.
	if (fullLicPath == null) {
	    propertiesPath = System.getProperty("netbeans.home") + File.separator + "system" + 
		File.separator + "install.properties";
	    File propFile = new File(propertiesPath);
	    if (propFile.exists()) {
		try {
		    // search properties file for license path entry...
		    BufferedReader in = new BufferedReader(new FileReader(propFile));
		    String curLine;
		    boolean gotMatch = false;
		    // The line scan only decides whether install.properties is worth loading as a
		    // Properties file.
		    while ((curLine = in.readLine()) != null) {
			if (curLine.startsWith("licensePath")) {
			    gotMatch = true;
			    break;
			}
		    }
		    in.close();
		    // and load property list into hashmap..
		    if (gotMatch == true) {
			FileInputStream fis = new FileInputStream(propFile);
			Properties prop = new Properties();
			prop.load(fis);
			fis.close();
			fullLicPath = prop.getProperty("licensePath").trim();
		    }
		} catch (IOException ioe) { 
		    System.out.println("IO exception while trying to read " + propertiesPath);
		}
	    }

	    // The default path always uses SN_FILE[0], whatever the product type.
	    if (fullLicPath == null || fullLicPath.length() == 0) {
		// OK, and if the properties stuff fails, then go with the default...
		String netBeansDir = System.getProperty("netbeans.home");
		if (netBeansDir == null)
		    netBeansDir = ".";
	        fullLicPath = netBeansDir + File.separator + LMConstants.SN_FILE[0];
            }
	}
	return(fullLicPath);
    }
    static String getPropertiesPath() {
	return(propertiesPath);
    }

    static String getLicPathOriginal() {
	if (fullLicPath == null) {
	    // code for finding serial-number file through the installed file locator
            File f = InstalledFileLocator.getDefault().locate(
		LMConstants.SN_FILE[LMUtil.getProductType()],
		null, false);
	    if (f != null) {
		try {
		    fullLicPath = f.getAbsolutePath();
		} catch (SecurityException sex) {
		    System.out.println("security exception: " + sex.getLocalizedMessage());
		}
	    } else {
		// code to return proper path when running out of a directory-structure
		if (LMUtil.getProductType() == 0) {
		    fullLicPath = System.getProperty("netbeans.home");
		}
		else {
		    // For a non-studio type, the directory comes from the netbeans.dirs entry ending in
		    // SUNWspro/prod.
		    fullLicPath = parseDirs("SUNWspro/prod");
		}
		// The path is only built here when the locator found no file.
		fullLicPath += File.separator + LMConstants.SN_FILE[LMUtil.getProductType()];
	    }
	}
	return (fullLicPath);
    }

    /**
     * Returns the serial number for the given product or null if none exists.
     */
    public static String getSerialNumber(String productCode) {
	// The static serialNumber keeps its last value, so a failed check can still return an earlier
	// number. It can also return a number that failed isValid.
	checkSerialNumber(productCode);
	return (serialNumber);
    }

    /**
     * Returns true if the serial number that has expired
     */
    static boolean isSNexpired() {
	// sn_expired and sn_special are only ever set to true here, never reset. Once set, they stay
	// set.
	return sn_expired;
    }
    
    /**
     * Returns true if the serial number is special (Community Source -type)
     */
    static boolean isSNspecial() {
	return sn_special;
    }
    
    /**
     * Returns true if the serial number was valid
     */
    static boolean checkSerialNumber(String prodCode) {

	// The path also fills fullLicPath, which the lookup below reads directly.
	if (getLicPath() == null) {
	    return false;
	}

	// get back a SerialNumber object, if one exists...
	SerialNumber serNumObj = SerNumUtils.checkForSerNum("JSC070", LMUtil.fullLicPath);
	if (serNumObj == null) {
	    // no serial number found
	        return false;
	} else {
	    serialNumber =  serNumObj.getSerialNo();	    
	    // The expired and special flags are only set for trial numbers.
	    if (SerialNumber.isTrial(serialNumber)) {
		if (SerNumUtils.snHasExpired(serialNumber)) {
		    sn_expired = true;
		}
		if (serialNumber.charAt(11) == 'C') {
		    sn_special = true; 
		}
	    }
   	}
	// make sure the serial number for the product is valid
	if (!serNumObj.isValid()) {
	    return false;  // we have a serial number but it is not valid
	}
	return true; 
    }
    
    // return an expiration date string for this serial number
    static String getExpirationDate(String serialNumber) {
	String expDate =  new String("");
	SerialNumber sn = new SerialNumber(serialNumber);
	if (sn != null) {
	    expDate = sn.getExpDate();
	}
	return (expDate);
    }

    
    // a fallback parsing routine to help locate the location of the serial-number file
    static String parseDirs(String target) {
	String returnValue = null;
	// netbeans.dirs is split on ':'. The first entry ending with target wins, or null if none
	// matches.
	StringTokenizer st = new StringTokenizer(System.getProperty("netbeans.dirs"), ":");
	
	while(st.hasMoreTokens()){
	    String entry = st.nextToken();
	    if (entry.endsWith(target)) {
		returnValue = entry;
		break;
	    }
	}
	return(returnValue);
    }

    // shows a modal warning dialog with the given message
    public static void displayWarnDialog(String msg) {
	DialogDescriptor dd = null;
	LMwarnPanel warnPanel= new LMwarnPanel(msg);
	
	// create a dialog for it
	if (dd == null) {
	    dd = new DialogDescriptor(warnPanel, lmBundle.getString("LBL_dialog_title"),
				      true /* modal */, 
				      new Object[] { DialogDescriptor.CLOSED_OPTION }, 
				      DialogDescriptor.CLOSED_OPTION,
				      DialogDescriptor.DEFAULT_ALIGN, null, null);
	    
	}
	
	// Modal, so the calling thread blocks until the dialog is closed.
	Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
	dlg.pack();
	dlg.show();
    }
}
