/*
 * Constants shared across the core plug-in: extension point ids, marker and annotation types,
 * preference node names, property keys, build status codes and launch configuration type ids. Most
 * strings are the plug-in id plus a suffix, so they stay unique to this plug-in and all change
 * together if the id changes. Every field of an interface is implicitly public, static and final,
 * so the mixed modifiers below make no difference. Each String and int value is a compile-time
 * constant that callers may inline.
 */
package com.mitator.fdt.core;

import org.eclipse.core.runtime.QualifiedName;

public interface FDTCoreConstants {
    /**
     * Base prefix for most ids below. Because they are built by concatenating constants, editing
     * this value renames all of them at once, while classes compiled against the old value keep
     * the inlined old strings until they are recompiled.
     */
    public final String PLUGIN_ID = "com.mitator.fdt.core";

    /** AS3 Project Nature */
    public final String FLASH_NATURE_ID = PLUGIN_ID + ".FlashNature";

    /** problems for Emporium build process */
    public final String FLASH_PROBLEM_MARKER = PLUGIN_ID + ".flashProblemMarker";

    /** the folder/files which are not for export... */
    public final String NOT_EXPORT_MARKER = PLUGIN_ID + ".notExportMarker";

    public final String DEFAULT_PLAYER_ID = PLUGIN_ID + ".DefaultPlayer";

    public final String COMPATIBLE_PLAYERS_ID = PLUGIN_ID
            + ".CompatiblePlayers";

    // LANGUAGES

    public final String LANGUAGE_ID = PLUGIN_ID + ".Language";

    /**
     * Appends "Type" with no dot, giving "com.mitator.fdt.core.LanguageType" rather than a
     * further dotted segment.
     */
    public final String LANGUAGE_TYPE_ID = LANGUAGE_ID + "Type";

    /** @deprecated */
    @Deprecated
    public final QualifiedName LANGUAGE_PROPERTIE = new QualifiedName(
            PLUGIN_ID, "language");

    /** @deprecated */
    @Deprecated
    public final QualifiedName LANGUAGE_TYPE_PROPERTIE = new QualifiedName(
            PLUGIN_ID, "languageType");

    /**
     * Uses the suffix ".FDTLanguage", so this id never equals LANGUAGE_ID even though both concern
     * languages.
     */
    public final String LANGUAGES_ID = PLUGIN_ID + ".FDTLanguage";

    // PROBLEM Generator

    /** Problem Generators: parsing, compiling, etc. */
    public final String PROBLEM_GENERATOR_ID = PLUGIN_ID + ".ProblemGenerator";

    /** Determine if a default permanent *existing* library is a core */
    public final String CORE_LIBRARY_DETECTOR_ID = PLUGIN_ID
            + ".CoreLibraryDetector";

    // NEW PROBLEM FRAMEWORK

    public final String PROBLEM_RECEIVER_ID = PLUGIN_ID + ".ProblemReceiver";

    /** annotations for parsing problems */
    public final String PARSER_ERROR_ANNOTATION = PLUGIN_ID
            + ".annotation.parserError";
    public final String PARSER_WARNING_ANNOTATION = PLUGIN_ID
            + ".annotation.parserWarning";
    public final String PARSER_INFO_ANNOTATION = PLUGIN_ID
            + ".annotation.parserInfo";

    public final String PARSE_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".ParseProblemGenerator";
    public final String CODE_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".CodeProblemGenerator";
    public final String ENHANCE_PARSER_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".EnhanceParserProblemGenerator";
    public final String AS3ENHANCE_PARSER_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".AS3EnhanceParserProblemGenerator";
    public final String UNRESOLVABLE_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".UnresolvableProblemGenerator";
    public final String UNACCESSIBLE_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".UnaccessibleProblemGenerator";
    public final String TYPE_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".TypeProblemGenerator";
    public final String DECLARATION_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".DeclarationProblemGenerator";
    public final String INHERITANCE_GENERATOR_ID = PLUGIN_ID
            + ".InheritanceProblemGenerator";
    public final String IMPORT_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".ImportProblemGenerator";
    public final String PARAMETER_PROBLEM_GENERATOR_ID = PLUGIN_ID
            + ".ParameterProblemGenerator";

    /**
     * Ends with a trailing dot, unlike its neighbours, so a full key is formed by appending a
     * suffix to it rather than using it alone.
     */
    public final String USE_PROJECT_PROBLEMS_ID = PLUGIN_ID
            + ".useProjectProblems.";

    public final String USE_PROJECT_FORMATTER_ID = PLUGIN_ID
            + ".useProjectFormatterSettings";

    public final String FLASH_PROBLEM_TYPE = PLUGIN_ID + ".flashProblemType";

    public final String FLASH_PROBLEM_SPECIAL_TYPE = PLUGIN_ID
            + ".flashProblemSpecialType";

    public static final String BUILD_LISTENER_EXTENSION_ID = PLUGIN_ID
            + ".buildListener";

    public static final String FORMATTER_PREFERENCES = PLUGIN_ID + ".formatter";

    public static final String PROBLEM_PREFERENCES = PLUGIN_ID + ".problems";

    /**
     * Has no suffix at all, so this preference node name is exactly the plug-in id.
     */
    public static final String CORE_LIBRARY_PREFERENCES = PLUGIN_ID;

    public final String FLASH_BUILDER_ID = PLUGIN_ID + ".FlashBuilder";

    public final String FDB_DEBUG_MODEL_ID = PLUGIN_ID + ".fdb.model";

    public final String FDB_LINE_BREAKPOINT_MARKER = PLUGIN_ID
            + ".fdb.lineBreakpoint.marker";

    public final String PROJECT_DEFAULT_OUTPUT_FOLDER = PLUGIN_ID
            + ".DefaultOutputFolder";

    /**
     * Build status codes, consecutive ints 0 through 4. They are compared by value, so renumbering
     * one changes the meaning of any status already stored or compared elsewhere.
     */
    public static final int BUILD_SUCCESS = 0;
    public static final int BUILD_ERROR = 1;
    public static final int BUILD_NOTHING = 2;
    public static final int NOT_BUILD_YET = 3;
    public static final int WILL_BE_BUILD = 4;

    public final String AS3_REGION_TYPE = PLUGIN_ID + ".AS3RegionType";

    public final String PROJECT_TYPE_HINT = PLUGIN_ID + ".ProjectTypeHint";
    public final String PLAYER_VERSION = PLUGIN_ID + ".PlayerVersion";
    public final String SDK_NAME = PLUGIN_ID + ".SdkName";
    public final String RUNTIME = PLUGIN_ID + ".Runtime";
    public final String PLATFORMTYPE = PLUGIN_ID + ".PlatformType";
    public final String PROJECT_SDK_PROBLEM_MARKER = PLUGIN_ID
            + ".ProjectSdkProblemMarker";

    public final String PROJECT_LOCKED_STATUS = PLUGIN_ID
            + ".ProjectLockedStatus";

    /**
     * No dot before the suffix here either, so the value is
     * "com.mitator.fdt.coreClasspathEntryRawName"; code that matches on it must use this
     * exact spelling.
     */
    public final String CLASSPATH_ENTRY_RAWNAME = PLUGIN_ID
            + "ClasspathEntryRawName";

    public static final String COMPILER_ARGUMENRTS = PLUGIN_ID
            + ".CompilerArguments";

    /**
     * Four keys built on one pattern that differ only by suffix: SWCs, RSLs, classpath and main
     * class.
     */
    public static final String PASS_SWCS = PLUGIN_ID + ".PassSwcs";
    public static final String PASS_RSLS = PLUGIN_ID + ".PassRsls";
    public static final String PASS_CLASSPATH = PLUGIN_ID + ".PassClasspath";
    public static final String PASS_MAINCLASS = PLUGIN_ID + ".PassMainclass";

    public static final String MIGRATOR_ID = PLUGIN_ID + ".Migrator";

    /**
     * Launch configuration type ids are spelled out in full under the UI plug-in's namespace
     * instead of being built from PLUGIN_ID, so changing the core plug-in id leaves these four
     * untouched.
     */
    public static final String MXMLC_LAUNCH_CONFIGURATION_TYPE = "com.mitator.fdt.ui.MxmlcGroup";

    public static final String COMPC_LAUNCH_CONFIGURATION_TYPE = "com.mitator.fdt.ui.CompcGroup";

    public static final String AIR_RELEASE_CONFIGURATION_TYPE = "com.mitator.fdt.ui.AirReleaseGroup";

    public static final String MOBILE_LAUNCH_CONFIGURATION_TYPE = "com.mitator.fdt.ui.MobileApplicationGroup";

    /**
     * Project problem codes 0, 1 and 2, where 0 means no problem. They share the int type with the
     * build codes, so FLASH_PROJECT_PROBLEM_CYCLIC and BUILD_ERROR are the same value (1) and must
     * not be used in place of each other.
     */
    public static final int FLASH_PROJECT_NO_PROBLEM = 0;

    public static final int FLASH_PROJECT_PROBLEM_CYCLIC = 1;

    public static final int FLASH_PROJECT_PROBLEM_ACCESS = 2;

    /**
     * A bare key without the plug-in prefix, so it can collide with keys of the same spelling from
     * other sources.
     */
    public static final String USE_PROJECT_SETTINGS = "useProjectSettings";

    /**
     * Fixed four-part dotted version strings held as literals, not derived from PLUGIN_ID.
     */
    public static final String FLEX_3 = "3.6.0.16995";

    public static final String FLEX_4 = "4.5.0.20967";
    
    /**
     * The trailing dot marks this as a prefix, with mobile property names formed by appending a
     * key to it.
     */
    public static final String MOBILE_PROPERTY = PLUGIN_ID + ".mobile.";
    
    /**
     * A bare literal whose value is the same as the constant's own name.
     */
    public static final String ACTIVE = "ACTIVE";

}
