/*
 * Builds the default map string and the default sub identifier list for both handlers from tables
 * whose rows hold a sub identifier followed by sub preference and value pairs.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.preferences.FormatterSubPreferencesUtil;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterSubPreference;

public class MxmlFormatterSubPreferenesDefaults
{

    // Each row: sub identifier, followed by pairs of sub preference and value
    public static final Object[][] tagDefaultsTable = new Object[][]
    { 
        {
            MxmlFormatterSubPreferenceHandler.GENERAL_TAG
        }
    };

    /**
     * Must stay below its table: naming tagDefaultsTable before its declaration would be an
     * illegal forward reference.
     */
    public static final String TAG_DEFAULTS = createDefaultValue(tagDefaultsTable);
    public static final String TAG_SUB_IDENTIFIERS = createIdentifiersListValue(tagDefaultsTable);
    
    public static final Object[][] parameterTagDefaultsTable = new Object[][]
    { 
        {
            MxmlFormatterSubPreferenceHandler.GENERAL_TAG
        }
    };
    public static final String PARAMETER_TAG_DEFAULTS = createDefaultValue(parameterTagDefaultsTable);
    public static final String PARAMETER_TAG_SUB_IDENTIFIERS = createIdentifiersListValue(parameterTagDefaultsTable);
    

    private static String createDefaultValue (final Object[][] inits)
    {
        String value = "";
        for (Object[] init : inits)
        {
            final String subIdentifier = (String)init[0];
            // Starts at 1 and steps by 2, so a row like {GENERAL_TAG, Enable, Boolean.TRUE} makes
            // one updateValue call; a row with only its identifier adds nothing, and an unpaired
            // trailing item raises ArrayIndexOutOfBoundsException.
            for (int i = 1; i < init.length; i += 2)
            {
                value = FormatterSubPreferencesUtil.updateValue(value, subIdentifier, (IFormatterSubPreference)init[i], init[i+1]);
            }
        }
        return value;
    }

    private static String createIdentifiersListValue (final Object[][] inits)
    {
        String value = "";
        String sep = "";
        for (Object[] init : inits)
        {
            // Joins the first column with ">" and no leading separator, so rows for GENERAL_TAG
            // and "Button" give "-- General -->Button".
            value += sep + init[0];
            sep = MxmlFormatterSubPreferenceHandler.TAG_SEPERATOR;
        }
        return value;
    }

}
