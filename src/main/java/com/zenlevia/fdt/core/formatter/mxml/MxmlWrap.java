/*
 * Factory helpers that build newline prefix attributes for MXML formatting, either as a bare
 * PrefixNewline or wrapped in a Wrap. Every overload ends in createWrapPrefix or
 * createWrapPrefixEatUpToOne. These read the BlankLinesEatEmptyLines preference: when it is set,
 * the second constructor bound is min (or min + 1); otherwise it is Integer.MAX_VALUE. Overloads
 * that take an IFormatterPreference first resolve it against the same preferences.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.attributes.Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;

public class MxmlWrap {

    /**
     * Always uses priority 0.
     */
    public static Wrap createWrap(IValueDistributor preferences, int min) {
        return new Wrap(createWrapPrefix(preferences, min, 0));
    }

    public static Wrap createWrapEatUpToOne(IValueDistributor preferences, int min) {
        return new Wrap(createWrapPrefixEatUpToOne(preferences, min, 0));
    }

    /**
     * For example, min 2 gives PrefixNewline(2, 2) when the preference is on and PrefixNewline(2,
     * Integer.MAX_VALUE) when it is off; the priority is applied in both cases.
     */
    public static PrefixNewline createWrapPrefix(IValueDistributor preferences, int min, int priority) {
        PrefixNewline pnl;
        if (MxmlTagFormatterSubPreference.BlankLinesEatEmptyLines.getBool(preferences)) {
            pnl = new PrefixNewline(min, min);
        } else {
            pnl = new PrefixNewline(min, Integer.MAX_VALUE);
        }
        pnl.setPriority(priority);
        return pnl;
    }

    /**
     * Same choice as createWrapPrefix, except the second bound is min + 1 when eating, so min 1
     * gives (1, 2).
     */
    public static PrefixNewline createWrapPrefixEatUpToOne(IValueDistributor preferences, int min, int priority) {
        PrefixNewline pnl;
        if (MxmlTagFormatterSubPreference.BlankLinesEatEmptyLines.getBool(preferences)) {
            pnl = new PrefixNewline(min, min + 1);
        } else {
            pnl = new PrefixNewline(min, Integer.MAX_VALUE);
        }
        pnl.setPriority(priority);
        return pnl;
    }

    /**
     * Defaults the minimum to 1.
     */
    public static Wrap createWrap(IValueDistributor preferences) {
        return createWrap(preferences, 1);
    }

    public static Wrap createWrap(IValueDistributor preferences, IFormatterPreference min) {
        return createWrap(preferences, min.getValue(Integer.class, preferences));
    }

    public static IAttribute createWrapPrefix(IValueDistributor preferences, IFormatterPreference min) {
        return createWrapPrefix(preferences, min.getValue(Integer.class, preferences), 0);
    }

    /**
     * Reads the preference as a boolean and maps true to a minimum of 1 and false to 0.
     */
    public static IAttribute createWrapPrefixOneNl(IValueDistributor preferences, IFormatterPreference min) {
        return createWrapPrefix(preferences, min.getValue(Boolean.class, preferences) ? 1 : 0, 0);
    }

    /**
     * The offset add is summed with the resolved integer before the bound is chosen, so a
     * preference value of 1 with add 1 gives min 2.
     */
    public static PrefixNewline createWrapPrefix(IValueDistributor preferences, IFormatterPreference min, int add, int priority) {
        return createWrapPrefix(preferences, add + min.getValue(Integer.class, preferences), priority);
    }

    /**
     * Minimum 1, so with eating on the bounds are (1, 2).
     */
    public static IAttribute createWrapEatUpToOne(IValueDistributor preferences) {
        return createWrapEatUpToOne(preferences, 1);
    }
}
