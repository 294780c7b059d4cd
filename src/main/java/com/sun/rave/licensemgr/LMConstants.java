package com.sun.rave.licensemgr;

/**
 * Branding tokens of the licensable products and the names of their serial-number files.
 */
public class LMConstants {
    /** Branding tokens of the studio product; [0] is the default when no branding is set. */
    public static final String[] STUDIO_BRANDS = { "studio" };
    /** Branding tokens of the dev product. */
    public static final String[] DEV_BRANDS = { "devtools" };
    /** Serial-number files: [0] the studio one, [1] the dev one. */
    public static final String[] SN_FILE = { "studio.sernum", "dev.sernum" };
}
