/*
 * Reuses the MXML region detection unchanged and overrides only the file extension, which becomes
 * "fxg".
 */
package com.mitator.fdt.core.mxml.parser;

public class FXGRegiontypeDetector extends MXMLRegiontypeDetector {
    protected String getFileExtension() {
        return "fxg";
    }

}
