/*
 * Lists the individual MXML formatter settings as enum constants, each tied to a group from
 * MxmlFormatterPreferenceGroup, a display name and a value type. Each constructor adds its
 * constant to that group's member list, so groups learn their leaves when this enum is first
 * loaded, in declaration order. Keys are built from the group's key chain plus the constant name,
 * and getLevel returns -1 to mark every constant as a leaf. Values are never stored here: getValue
 * asks an IValueDistributor and casts the answer to the requested class.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.SubIdentifierListType;

public enum MxmlFormatterPreference
implements IFormatterPreference
{
    /**
     * False, ForceTag, Activation and LastPreference share the display name "False"; their keys
     * and ids still differ because both come from the constant name.
     */
    False (MxmlFormatterPreferenceGroup.MXML, "False", FormatterPreferenceType.BooleanFalseInvisible),
    ForceTag (MxmlFormatterPreferenceGroup.MXML, "False", FormatterPreferenceType.BooleanFalseInvisible),
    Activation (MxmlFormatterPreferenceGroup.MXML, "False", FormatterPreferenceType.TypeOfActivationHandlerInvisible),
    ShowWhiteSpace (MxmlFormatterPreferenceGroup.MXML, "ShowWhiteSpace", FormatterPreferenceType.BooleanTrueInvisible),
    LineWidth (MxmlFormatterPreferenceGroup.MXML, "LineWidth", FormatterPreferenceType.Integer20_100_40Invisible),
    NewlineString (MxmlFormatterPreferenceGroup.MXML, "Newline", FormatterPreferenceType.NewlineStringConstant),
    SpaceString (MxmlFormatterPreferenceGroup.MXML, "Space", FormatterPreferenceType.SpaceStringConstant),
    TabString (MxmlFormatterPreferenceGroup.MXML, "Tab", FormatterPreferenceType.TabStringConstant),
    SelectedTag (MxmlFormatterPreferenceGroup.MXML, "SelectedTag", FormatterPreferenceType.StringInvisible),
    TagOptionsMap (MxmlFormatterPreferenceGroup.MXML, "TagOptionsMap", FormatterPreferenceType.SubIdentifierMapInvisible),
    ParameterTagOptionsMap (MxmlFormatterPreferenceGroup.MXML, "ParameterTagOptionsMap", FormatterPreferenceType.SubIdentifierMapInvisible),
    
    /**
     * Evaluating TAG_HANDLER here can start MxmlFormatterSubPreferenceHandler initialisation,
     * whose constants read TagOptionsMap and ParameterTagOptionsMap, so those two must stay
     * declared above this line or the handlers would capture null.
     */
    TagList (MxmlFormatterPreferenceGroup.TagSel, "Tags", new SubIdentifierListType(MxmlFormatterSubPreferenceHandler.TAG_HANDLER)),
    ParameterTagList (MxmlFormatterPreferenceGroup.TagSel, "Attribute Tags", new SubIdentifierListType(MxmlFormatterSubPreferenceHandler.PARAMETER_TAG_HANDLER)),
    
    IndentType (MxmlFormatterPreferenceGroup.IndentationGeneral, "IndentType", FormatterPreferenceType.TypeOfIndent),
    TabWidth (MxmlFormatterPreferenceGroup.IndentationGeneral, "Tab width", FormatterPreferenceType.Integer1_16_4),
    CDataIndent (MxmlFormatterPreferenceGroup.IndentationIn, "CDATA with ActionScript", FormatterPreferenceType.BooleanTrue),
    
    CDataASFormat (MxmlFormatterPreferenceGroup.ActionScriptIn, "in CDATA", FormatterPreferenceType.BooleanTrue),
    ASAttributeFormat (MxmlFormatterPreferenceGroup.ActionScriptIn, "in Attributes", FormatterPreferenceType.BooleanTrue),
    
    LastPreference (MxmlFormatterPreferenceGroup.MXML, "False", FormatterPreferenceType.BooleanFalseInvisible);
    
    
    private MxmlFormatterPreference (IFormatterPreferenceGroup group, String name, IFormatterPreferenceType type)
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
     * Example: TabWidth sits in IndentationGeneral under General under MXML, so its key is
     * "MXML.General.IndentationGeneral.TabWidth"; group keys use constant names, not display
     * names.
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
     * -1 marks a leaf; MxmlFormatterPreferenceGroup.addAllLeafsTo collects members with this level
     * and recurses into the rest.
     */
    public int getLevel ()
    {
        return -1;
    }
    public String getId ()
    {
        return name();
    }
    
    /**
     * Class.cast passes null through, so getBool throws NullPointerException when the distributor
     * returns null, and any value of another type raises ClassCastException.
     */
    public <T> T getValue (Class<T> clazz, IValueDistributor preferences)
    {
        return clazz.cast(preferences.getValueFor(this));
    }
    
    public boolean getBool (IValueDistributor preferences)
    {
        return getValue(Boolean.class, preferences).booleanValue();
    }
    
    
    private final IFormatterPreferenceGroup group;
    private final String id;
    private final String name;
    private final IFormatterPreferenceType type;
}
