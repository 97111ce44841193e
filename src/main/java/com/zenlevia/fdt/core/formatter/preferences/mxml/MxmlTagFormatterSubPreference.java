/*
 * Lists the per-tag MXML options that the sub preference handlers store inside their map strings,
 * each constant tied to a group, display name and value type. Each constructor adds the constant
 * to its group's member list, placing content options under TagContent and attribute options under
 * AttributesFolding or AttributesOptions. Keys follow the group key chain plus the constant name,
 * getLevel marks every constant as a leaf, and values are read through an IValueDistributor and
 * cast.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterSubPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public enum MxmlTagFormatterSubPreference
implements IFormatterSubPreference
{
    /**
     * Declaration order is the order MxmlFormatterSubPreferenceHandler visits these when
     * rebuilding or splitting a map string.
     */
    Enable (MxmlFormatterPreferenceGroup.TagContent, "Enable tag content formatter", FormatterPreferenceType.BooleanTrue),
    TagIndent (MxmlFormatterPreferenceGroup.TagContent, "Indent tag content", FormatterPreferenceType.BooleanTrue),
    BlankLinesEatEmptyLines (MxmlFormatterPreferenceGroup.TagContent, "Eat additional newlines", FormatterPreferenceType.BooleanFalse),
    NLAfterOpenTag (MxmlFormatterPreferenceGroup.TagContent, "Newlines after open tag ", FormatterPreferenceType.Integer0_5_1),
    NLBeforeCloseTag (MxmlFormatterPreferenceGroup.TagContent, "Newlines before close tag", FormatterPreferenceType.Integer0_5_1),
    NLBetweenSubTags (MxmlFormatterPreferenceGroup.TagContent, "Newlines between subtags", FormatterPreferenceType.Integer0_5_1),
    
    /**
     * The only member of AttributesFolding; the remaining attribute options share
     * AttributesOptions.
     */
    AttributeFolding (MxmlFormatterPreferenceGroup.AttributesFolding, "Attributes", FormatterPreferenceType.TypeOfAttributeFolding),
    AttributeLineWidth (MxmlFormatterPreferenceGroup.AttributesOptions, "Wrap line width", FormatterPreferenceType.Integer20_240_70),
    AlignAtTag (MxmlFormatterPreferenceGroup.AttributesOptions, "Align at tag", FormatterPreferenceType.BooleanFalse),
    ValuesAlign (MxmlFormatterPreferenceGroup.AttributesOptions, "Align values", FormatterPreferenceType.BooleanFalse),
    StartInNextLine (MxmlFormatterPreferenceGroup.AttributesOptions, "Start in next line", FormatterPreferenceType.BooleanFalse),
    CloseInExtraLine (MxmlFormatterPreferenceGroup.AttributesOptions, "'>' in extra line", FormatterPreferenceType.BooleanFalse),
    IndentClosing (MxmlFormatterPreferenceGroup.AttributesOptions, "Indent '>'", FormatterPreferenceType.BooleanFalse);
    
    /**
     * Runs during enum initialisation, so a group's member list includes these only after this
     * enum has loaded.
     */
    private MxmlTagFormatterSubPreference (IFormatterPreferenceGroup group, String name, IFormatterPreferenceType type)
    {
        this.group = group;
        id = name();
        this.name = name;
        this.type = type;
        group.add(this);
    }
    public IFormatterPreferenceGroup getParent ()
    {
        return group;
    }
    public String getName ()
    {
        return name;
    }
    public IFormatterPreferenceType getType ()
    {
        return type;
    }
    public String getQualifier ()
    {
        return group.getQualifier();
    }
    /**
     * Example: AlignAtTag yields "MXML.Tags.Attributes.AttributesOptions.AlignAtTag".
     */
    public String getKey ()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(group.getKey());
        sb.append(".");
        sb.append(id);
        return sb.toString();
    }
    /**
     * -1 lets MxmlFormatterPreferenceGroup.addAllLeafsTo collect these instead of recursing into
     * them.
     */
    public int getLevel ()
    {
        return -1;
    }
    public String getId ()
    {
        return name();
    }
    
    public <T> T getValue (Class<T> clazz, IValueDistributor preferences)
    {
        return clazz.cast(preferences.getValueFor(this));
    }
    
    /**
     * Throws NullPointerException if the distributor returns null, and ClassCastException for a
     * non-Boolean value.
     */
    public boolean getBool (IValueDistributor preferences)
    {
        return getValue(Boolean.class, preferences).booleanValue();
    }

    private final IFormatterPreferenceGroup group;
    private final String id;
    private final String name;
    private final IFormatterPreferenceType type;
}
