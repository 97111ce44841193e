/*
 * Gives, per SDK generation, documentation pages for the compc, mxmlc and adl command-line
 * arguments. Each constant overrides all three ISdkDokuLinks methods. The later constants reuse
 * FLEX_4's compc and mxmlc pages by calling into that constant, so editing FLEX_4 changes FLEX_41,
 * FLEX_45 and DEFAULT as well; these calls run when a method is invoked, after all constants
 * exist.
 */
package com.mitator.fdt.core.preferences.sdk;

public enum SdkDokuLinks implements ISdkDokuLinks {

  FLEX_3 {
    @Override
    public String getCompcArgumentsLink() {
      return "http://livedocs.adobe.com/flex/3/html/compilers_22.html";
    }

    @Override
    public String getMxmlcArgumentsLink() {
      return "http://livedocs.adobe.com/flex/3/html/compilers_14.html";
    }

    @Override
    public String getAdlArgumentsLink() {
      return "http://livedocs.adobe.com/flex/3/html/help.html?content=CommandLineTools_4.html";
    }
  },

  FLEX_4 {
    @Override
    public String getCompcArgumentsLink() {
      return "http://help.adobe.com/en_US/Flex/4.0/UsingSDK/WS2db454920e96a9e51e63e3d11c0bf69084-7a80.html";
    }

    @Override
    public String getMxmlcArgumentsLink() {
      return "http://help.adobe.com/en_US/Flex/4.0/UsingSDK/WS2db454920e96a9e51e63e3d11c0bf69084-7a92.html";
    }

    @Override
    public String getAdlArgumentsLink() {
      return "http://livedocs.adobe.com/flex/3/html/help.html?content=CommandLineTools_4.html";
    }
  },

  /**
   * FLEX_41 differs from FLEX_4 only in name: all three of its links resolve to the same pages.
   */
  FLEX_41 {
    @Override
    public String getCompcArgumentsLink() {
      return FLEX_4.getCompcArgumentsLink();
    }

    @Override
    public String getMxmlcArgumentsLink() {
      return FLEX_4.getMxmlcArgumentsLink();
    }

    @Override
    public String getAdlArgumentsLink() {
      return "http://livedocs.adobe.com/flex/3/html/help.html?content=CommandLineTools_4.html";
    }
  },

  /**
   * FLEX_45 shares FLEX_4's compiler pages but has its own adl page.
   */
  FLEX_45 {
    @Override
    public String getCompcArgumentsLink() {
      return FLEX_4.getCompcArgumentsLink();
    }

    @Override
    public String getMxmlcArgumentsLink() {
      return FLEX_4.getMxmlcArgumentsLink();
    }

    @Override
    public String getAdlArgumentsLink() {
      return "http://help.adobe.com/en_US/air/build/WSfffb011ac560372f-6fa6d7e0128cca93d31-8000.html";
    }
  },

  DEFAULT {

    @Override
    public String getCompcArgumentsLink() {
      return FLEX_4.getCompcArgumentsLink();
    }

    @Override
    public String getMxmlcArgumentsLink() {
      return FLEX_4.getMxmlcArgumentsLink();
    }

    @Override
    public String getAdlArgumentsLink() {
      // Reached through FLEX_3, but this is the same page FLEX_4 and FLEX_41 return.
      return FLEX_3.getAdlArgumentsLink();
    }

  };

}
