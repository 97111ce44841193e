/*
 * Defines the fixed tree of MXML preference groups, with MXML as the single root and each other
 * constant naming its parent. Each constructor splits its name string at "|" into a display name
 * and an optional extra string, and registers itself in the parent's member list, where leaf
 * preferences from the other enums also land. The root takes its qualifier from
 * Identifier.PREFERENCES_QUALIFIER and every other group copies its parent's. Keys and levels are
 * computed on demand by walking up the parent chain, and getAllLeafs walks down through members
 * depth-first.
 */
package com.zenlevia.fdt.core.formatter.preferences.mxml;

import com.zenlevia.fdt.core.formatter.Identifier;
import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.ArrayList;
import java.util.List;

public enum MxmlFormatterPreferenceGroup
implements IFormatterPreferenceGroup
{
	MXML (					"mxml", 						Identifier.PREFERENCES_QUALIFIER),
	    /**
	     * Parents must be declared above their children, since naming a later constant here is an
	     * illegal forward reference.
	     */
	    General (				"General", 						MXML),
	    IndentationGeneral (	"General|G2", 					General),
	    IndentationIn (			"Indent in:",					General),
	    ActionScriptIn (		"Format ActionScript in:",   	General),
		
		Tags (					"Tags|G1", 						MXML),
	    TagSel ("|GIH2", 										Tags),
		Attributes (			"Attributes|G2",				Tags),
		AttributesFolding ("|GITN1", 							Attributes),
		AttributesOptions ("|GITN1", 							Attributes),
	    TagContent (			"Content", 						Tags);
	
	private MxmlFormatterPreferenceGroup (String nameStr, IFormatterPreferenceGroup parent)
	{
        // Examples: "Tags|G1" gives name "Tags" and extra "G1"; "|GIH2" gives an empty display
        // name and extra "GIH2"; "Content" has no bar, so its extra string is empty.
        String[] names = nameStr.split("\\|");
		name = names[0];
		this.qualifier = parent.getQualifier();
		id = name();
		this.parent = parent;
		this.members = new ArrayList<IFormatterPreference>();
        if (parent != null)
        {
            parent.add(this);
        }
        extraString = names.length > 1 ? names[1] : "";
	}
	private MxmlFormatterPreferenceGroup (String nameStr, String qualifier)
	{
        String[] names = nameStr.split("\\|");
		name = names[0];
		this.qualifier = qualifier;
		id = name();
		parent = null;
		this.members = new ArrayList<IFormatterPreference>();
        if (parent != null)
        {
            parent.add(this);
        }
        extraString = names.length > 1 ? names[1] : "";
	}
    public void add (IFormatterPreference preference)
    {
        members.add(preference);
    }
    public List<IFormatterPreference> getMembers ()
    {
        return members;
    }
    public String getName ()
    {
        return name;
    }
    public IFormatterPreferenceGroup getParent ()
    {
        return parent;
    }
    public IFormatterPreferenceType getType ()
    {
        return FormatterPreferenceType.GROUP;
    }
    public String getQualifier ()
    {
        return qualifier;
    }
    public String getKey ()
    {
        // Example: AttributesFolding gives "MXML.Tags.Attributes.AttributesFolding", and getLevel
        // gives it 3, counting MXML as 0.
        return parent == null ? id : (parent.getKey() + "." + id);
    }
    public int getLevel ()
    {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
    public List<IFormatterPreference> getAllLeafs ()
    {
        List<IFormatterPreference> list = new ArrayList<IFormatterPreference>();
        addAllLeafsTo(list);
        return list;
    }
    /**
     * Members at level -1 are leaves; any other member is cast to this enum and expanded in place,
     * so leaves come out in member-list order with each subgroup's leaves at that subgroup's
     * position. A nested group of another type would raise ClassCastException.
     */
    public void addAllLeafsTo (final List<IFormatterPreference> target)
    {
        for (IFormatterPreference f : getMembers())
        {
            if (f.getLevel() == -1)
            {
                target.add(f);
            }
            else
            {
                ((MxmlFormatterPreferenceGroup)f).addAllLeafsTo(target);
            }
        }        
    }
    public String getId ()
    {
        return name();
    }
    /**
     * Groups hold no value of their own, so reading one always fails.
     */
    public <T> T getValue (Class<T> clazz, IValueDistributor preferences)
    {
        throw new UnsupportedOperationException();
    }
    public String getExtraString ()
    {
        return extraString;
    }
    
    
    private final String name;
    private final IFormatterPreferenceGroup parent;
    private final String qualifier;
    private final String id;
    private final List<IFormatterPreference> members;
    private final String extraString;
    
}
