/*
 * Stand-in for the serial-number library's report client, which is not served from any registry.
 * It lists the numbers in the licence files; as the rest of the stand-in, it holds none valid.
 */
package com.sun.forte.licen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SNClient {
    private final List<String> tokens = new ArrayList<String>();
    private final List<String> paths = new ArrayList<String>();
    private String prodNameFile = null;
    private String errMsg = "";
    private String serInfoTxt = null;

    public void addLicToken(String token) {
	tokens.add(token);
    }

    /** Returns 0 when the licence file exists, else non-zero with the error message set. */
    public int addLicPath(String path) {
	if (!new File(path).isFile()) {
	    errMsg = "Cannot find the license file " + path;
	    return 1;
	}
	paths.add(path);
	return 0;
    }

    /** Names the class-path resource (XML) that maps product tokens to product names. */
    public void setProdNameFile(String resource) {
	prodNameFile = resource;
    }

    public String getErrMsg() {
	return errMsg;
    }

    public String getSerInfoTxt() {
	return serInfoTxt;
    }

    /**
     * Builds the report: for each token its product name and each of its numbers in the licence
     * files. The stand-in has one form of the report, whatever the flag says.
     */
    public int getSerInfo(boolean verbose) {
	StringBuilder report = new StringBuilder();
	try {
	    for (String token : tokens) {
		report.append(productName(token)).append(" (").append(token).append(")\n");
		int found = 0;
		for (String path : paths) {
		    for (String sn : SerNumUtils.findSerNums(token, path)) {
			report.append("    ").append(sn).append(": not valid\n");
			found++;
		    }
		}
		if (found == 0)
		    report.append("    no serial number installed\n");
	    }
	} catch (Exception e) {
	    errMsg = "Cannot read the serial number information: " + e;
	    return 1;
	}
	serInfoTxt = report.toString();
	return 0;
    }

    private String productName(String token) throws Exception {
	if (prodNameFile == null)
	    return token;
	InputStream in = SNClient.class.getClassLoader().getResourceAsStream(prodNameFile);
	if (in == null)
	    throw new FileNotFoundException(prodNameFile);
	try {
	    NodeList products = DocumentBuilderFactory.newInstance().newDocumentBuilder()
		.parse(in).getElementsByTagName("product");
	    for (int i = 0; i < products.getLength(); i++) {
		Element product = (Element) products.item(i);
		if (token.equals(product.getAttribute("token")))
		    return product.getAttribute("name");
	    }
	} finally {
	    in.close();
	}
	return token;
    }
}
