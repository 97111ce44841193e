/*
 * Keeps per-tag MXML formatting options for two kinds of tags, each handler storing all entries in
 * one map string preference that FormatterSubPreferencesUtil reads and rewrites by sub identifier.
 * Both handlers expose the same MxmlTagFormatterSubPreference constants as their sub preferences.
 * The static getPreferencesFor picks a handler and sub identifier for a given MXMLTag, falling
 * back to GENERAL_TAG, and wraps the preferences in a CascadedSubPeferenceValueDistributor. The
 * update methods copy values between the map string and the separate sub preference values, and
 * map writes reach the collector only when the string changes.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.preferences.CascadedSubPeferenceValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.FormatterSubPreferencesUtil;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterSubPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterSubPreferencesHandler;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;

import java.util.Arrays;
import java.util.List;

public enum MxmlFormatterSubPreferenceHandler
implements IFormatterSubPreferencesHandler
{
    /**
     * TAG_HANDLER stores into TagOptionsMap and falls back to TAG_DEFAULTS; PARAMETER_TAG_HANDLER
     * uses the parameter-tag counterparts. Building these reads MxmlFormatterPreference constants,
     * so that enum's map preferences must already exist.
     */
    TAG_HANDLER (MxmlFormatterPreference.TagOptionsMap, MxmlFormatterSubPreferenesDefaults.TAG_DEFAULTS, MxmlFormatterSubPreferenesDefaults.TAG_SUB_IDENTIFIERS),
    PARAMETER_TAG_HANDLER (MxmlFormatterPreference.ParameterTagOptionsMap, MxmlFormatterSubPreferenesDefaults.PARAMETER_TAG_DEFAULTS, MxmlFormatterSubPreferenesDefaults.PARAMETER_TAG_SUB_IDENTIFIERS);
    
    public static final String GENERAL_TAG = "-- General --";
    /**
     * Separates sub identifiers in the list preferences; split treats it as a regex, which matches
     * a plain ">".
     */
    public static final String TAG_SEPERATOR = ">";
    /**
     * Shared by both handlers, in declaration order, which fixes the order in which the update
     * methods visit sub preferences.
     */
    public static final MxmlTagFormatterSubPreference[] values = MxmlTagFormatterSubPreference.values();
    public static final List<MxmlTagFormatterSubPreference> list = Arrays.asList(values);
    
    private MxmlFormatterSubPreferenceHandler (
                        final IFormatterPreference mapStringPreference,
                        final String defaultMapStringValue,
                        final String defaultSubIdentifierListValue)
    {
        this.mapStringPreference = mapStringPreference;
        this.defaultMapStringValue = defaultMapStringValue;
        this.defaultSubIdentifierListValue = defaultSubIdentifierListValue;
    }
    /**
     * Reads from the stored map string, or the handler's default when it is empty, never from the
     * individual sub preference values.
     */
    public Object getValueFor (final IValueDistributor preferences, final String subIdentifier, final IFormatterSubPreference formatterSubPreference)
    {
        String value = getMapStringValue(preferences);
        return FormatterSubPreferencesUtil.getValueOf(value, subIdentifier, formatterSubPreference);
    }
    public String getDefaultMapStringValue ()
    {
        return defaultMapStringValue;
    }
    public Object getSubIdentifierListDefaultValue ()
    {
        return defaultSubIdentifierListValue;
    }
    public IFormatterSubPreference[] getSubPreferences ()
    {
        return values;
    }
    /**
     * Folds the current value of every sub preference into the entry for subIdentifier, one
     * updateValue call each, then writes the map preference only when the result differs from what
     * was read.
     */
    public void updateSubPreferenceByPresenter (final IValueDistributor preferences, final IValueCollector collector, final String subIdentifier)
    {
        String value = getMapStringValue(preferences);
        String newValue = value;
        for (IFormatterSubPreference subPref : getSubPreferences())
        {
            newValue = FormatterSubPreferencesUtil.updateValue(newValue, subIdentifier, subPref, preferences.getValueFor(subPref));
        }
        if (!newValue.equals(value))
        {
            collector.setValueFor(mapStringPreference, newValue);
        }
    }
    
    /**
     * An empty stored string counts as unset and yields the default map string; the stored value
     * must not be null, since length() is called on it.
     */
    private String getMapStringValue (final IValueDistributor preferences)
    {
        final String value = mapStringPreference.getValue(String.class, preferences);
        if (value.length() == 0)
        {
            return getDefaultMapStringValue();
        }
        return value;
    }

    
    
    /**
     * Inverse of updateSubPreferenceByPresenter: extracts each sub preference's value for
     * subIdentifier from the map string and hands it to the collector, writing every sub
     * preference even if unchanged.
     */
    public void updatePresenterBySubPreference (final IValueDistributor preferences, final IValueCollector collector, final String subIdentifier)
    {
        final String value = getMapStringValue(preferences);
        for (IFormatterSubPreference subPref : getSubPreferences())
        {
            final Object subValue = FormatterSubPreferencesUtil.getValueOf(value, subIdentifier, subPref);
            collector.setValueFor(subPref, subValue);
        }
    }
    
    public IValueDistributor getPreferencesFor (final IValueDistributor preferences, final String subIdentifier)
    {
        return preferences;
    }
    
    /**
     * A null tag leaves the preferences unwrapped. Otherwise the tag's name is the sub identifier,
     * and its declaration target, resolved against the root's build context, picks the handler.
     */
    public static IValueDistributor getPreferencesFor (final IValueDistributor preferences, final MXMLTag tag)
    {
        if (tag == null)
        {
            return preferences;
        }
        final IOuterModelElement declarationTarget = tag.getNameNode().getDeclarationTarget(tag.getRoot().getBuildContext());
        String subIdentifier = tag.getNameNode().getName();
        // With ForceTag set, list membership decides: TagList is checked first, so a name in both
        // lists goes to TAG_HANDLER; unlisted names fall back to GENERAL_TAG, using
        // PARAMETER_TAG_HANDLER only when SelectedTag starts with "ParameterTagList" and the name
        // is "anyParameterTag".
        if (MxmlFormatterPreference.ForceTag.getBool(preferences))
        {
            final String tagType = MxmlFormatterPreference.SelectedTag.getValue(String.class, preferences);
            final List<String> tagList = Arrays.asList(getSubIdentifiers(preferences, MxmlFormatterPreference.TagList));
            final List<String> parameterTagList = Arrays.asList(getSubIdentifiers(preferences, MxmlFormatterPreference.ParameterTagList));
            
            if (tagList.contains(subIdentifier))
            {
            	final IFormatterSubPreferencesHandler handler = TAG_HANDLER;
                return new CascadedSubPeferenceValueDistributor(handler, preferences, subIdentifier);
            }
            if (parameterTagList.contains(subIdentifier))
            {
            	final IFormatterSubPreferencesHandler handler = PARAMETER_TAG_HANDLER;
                return new CascadedSubPeferenceValueDistributor(handler, preferences, subIdentifier);
            }
            
            final IFormatterSubPreferencesHandler handler;
            if (tagType.startsWith(MxmlFormatterPreference.ParameterTagList.getId()) && subIdentifier.equals("anyParameterTag"))
            { 
            	handler = PARAMETER_TAG_HANDLER;
            }
            else
            {
            	handler = TAG_HANDLER;
            }
            subIdentifier = GENERAL_TAG;
            return new CascadedSubPeferenceValueDistributor(handler, preferences, subIdentifier);
            
            
        }
        final IFormatterSubPreferencesHandler handler;
        final String[] subIdentifiers;
        // A type declaration or an unresolved name selects the tag handler; any other target
        // selects the parameter-tag handler.
        if (declarationTarget instanceof ITypeModel || declarationTarget == null)
        {
        	handler = TAG_HANDLER;
            subIdentifiers = getSubIdentifiers(preferences, MxmlFormatterPreference.TagList);
        }
        else
        {
        	handler = PARAMETER_TAG_HANDLER;
        	subIdentifiers = getSubIdentifiers(preferences, MxmlFormatterPreference.ParameterTagList);
        }
        // Example: with TagList "-- General -->Button", a Button tag keeps "Button" while a Label
        // tag is mapped to GENERAL_TAG.
        if (!Arrays.asList(subIdentifiers).contains(subIdentifier))
        {
            subIdentifier = GENERAL_TAG;
        }
        return new CascadedSubPeferenceValueDistributor(handler, preferences, subIdentifier);
    }
    
    /**
     * True only for MxmlTagFormatterSubPreference constants; entries of MxmlFormatterPreference
     * are not covered.
     */
    public boolean covers (final IFormatterPreference preference)
    {
        return list.contains(preference);
    }
    
    /**
     * Updates just one sub preference entry, with the same write-only-on-change rule as
     * updateSubPreferenceByPresenter.
     */
    public void setValueFor (final IValueDistributor preferences, final IValueCollector collector, String subIdentifier, final IFormatterSubPreference subPreference, final Object subValue)
    {
        final String value = getMapStringValue(preferences);
        String newValue = value;
        {
            newValue = FormatterSubPreferencesUtil.updateValue(newValue, subIdentifier, subPreference, subValue);
        }
        if (!newValue.equals(value))
        {
            collector.setValueFor(mapStringPreference, newValue);
        }
    }
    
    /**
     * Example: "-- General -->Button" splits into "-- General --" and "Button"; the stored string
     * must be non-null.
     */
    public static String[] getSubIdentifiers (final IValueDistributor preferences, final IFormatterPreference listPreference)
    {
        final String tagOptionsList = listPreference.getValue(String.class, preferences);
        return tagOptionsList.split(TAG_SEPERATOR);
    }

    
    
    
    private final IFormatterPreference mapStringPreference;
    private final String defaultMapStringValue;
    private final String defaultSubIdentifierListValue;
    public static final Object[] tagDefault = new Object[][]{};

    
}
