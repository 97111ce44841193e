package com.mitator.fdt.core.builder;

/**
 * Plain int constants from 0 to 4, so any int can be passed where these are expected.
 */
public interface BuildState
{
    /**
     * Build state unbuild.
     */
    public static final int UNBUILD = 0;
    /**
     * Build state parsed.
     */
    public static final int PARSED = 1;

    /**
     * Build state skeleton.
     */
    public static final int SKELETON = 2;

    /**
     * Build state build.
     */
    public static final int BUILD = 3;

    /**
     * End state of build with problems.
     */
    public static final int BUILD_WITH_PROBLEMS = 4;

}
