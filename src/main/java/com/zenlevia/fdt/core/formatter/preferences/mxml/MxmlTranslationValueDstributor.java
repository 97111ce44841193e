/*
 * Wraps another distributor so that reads of certain ActionScript formatter preferences are
 * answered with the values of their MXML counterparts, while every other preference passes through
 * unchanged.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;

import java.util.HashMap;
import java.util.Map;

public class MxmlTranslationValueDstributor
implements IValueDistributor
{
    public MxmlTranslationValueDstributor (final IValueDistributor preferences)
    {
        this.preferences = preferences;
    }

    public Object getValueFor (final IFormatterPreference preference)
    {
        // Example: asking for FormatterPreference.TabWidth returns the wrapped distributor's value
        // for MxmlFormatterPreference.TabWidth; an unmapped preference gives a null lookup and is
        // forwarded as is.
        final IFormatterPreference translatedPreference = translationMap.get(preference);
        if (translatedPreference == null)
        {
            return preferences.getValueFor(preference);
        }
        return preferences.getValueFor(translatedPreference);
    }

    private static HashMap<IFormatterPreference, IFormatterPreference> initTranslationMap ()
    {
        HashMap<IFormatterPreference, IFormatterPreference> hashMap = new HashMap<IFormatterPreference, IFormatterPreference>();
        hashMap.put(FormatterPreference.IndentType, MxmlFormatterPreference.IndentType);
        hashMap.put(FormatterPreference.TabWidth, MxmlFormatterPreference.TabWidth);
        hashMap.put(FormatterPreference.TabString, MxmlFormatterPreference.TabString);
        hashMap.put(FormatterPreference.SpaceString, MxmlFormatterPreference.SpaceString);
        hashMap.put(FormatterPreference.LineWidth, MxmlFormatterPreference.LineWidth);
        
        
        // TypeIndent is answered from MxmlFormatterPreference.False, a hidden boolean preference
        // of type BooleanFalseInvisible.
        hashMap.put(FormatterPreference.TypeIndent, MxmlFormatterPreference.False);
        
        return hashMap;
    }

    /**
     * Built once at class load and shared by all instances; nothing writes to it afterwards.
     */
    private static final Map<IFormatterPreference, IFormatterPreference> translationMap = initTranslationMap();
    
    private IValueDistributor preferences;
    

}
