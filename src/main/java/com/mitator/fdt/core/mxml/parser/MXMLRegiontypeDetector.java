/*
 * Supplies the parameters that the shared region-type detector needs for MXML files: the "mxml"
 * extension, the AS3 language and an MXML region type. getMatchedType returns null for every
 * project.
 */
package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.problems2.AbstractRegionTypeDetector;
import com.mitator.fdt.core.problems2.RegionType;

import org.eclipse.core.resources.IProject;

public class MXMLRegiontypeDetector extends AbstractRegionTypeDetector {

    public RegionType getMatchedType(IProject project) {
        return null;
    }

    protected String getFileExtension() {
        return "mxml";
    }

    protected Language getLanguage() {
        return Language.AS3;
    }

    protected RegionType getRegionType() {
        // Builds a new RegionType on each call, whereas MXMLScope shares one static instance.
        return new RegionType(
                "com.mitator.fdt.core.MXMLRegionType", "MXML");
    }

}
