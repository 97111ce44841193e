/*
 * Builds the tree of formatter preference groups as enum constants, each naming its parent so that
 * the constructor can attach it to that parent's member list. The two roots take a qualifier
 * directly, and each child copies its parent's qualifier. Keys and levels are worked out by
 * walking up the parent chain. Leaves join a group later, as FormatterPreference constants are
 * built, and getAllLeafs flattens a subtree depth first.
 */
package com.zenlevia.fdt.core.formatter.preferences.as;

import com.zenlevia.fdt.core.formatter.Identifier;
import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.ArrayList;
import java.util.List;

public enum FormatterPreferenceGroup implements IFormatterPreferenceGroup
{
	/**
	 * Parents are declared above their children, since an enum constant cannot refer to a later
	 * one in its arguments, so each child is appended after its parent's earlier children.
	 */
	ActionScript_TEST("actionScript", Identifier.PREFERENCES_QUALIFIER),
	WhiteSpace_TEST("White space1", ActionScript_TEST),
	Head_Test("|GNM2", WhiteSpace_TEST),
	Blank_TEST("Blanks", Head_Test), 
	Blank1_TEST("Blank2", Head_Test),
	
	ActionScript("actionScript", Identifier.PREFERENCES_QUALIFIER),
	Indentation("Indentation", ActionScript),
	IndentationGeneral("General|G2", Indentation),
	IndentationIn("Indent in:", Indentation),
	WhiteSpace("White space|G1", ActionScript),
	BlankAtOperators("Blank before/after operator|G2", WhiteSpace),
	BlankAtDeclarations("Blank before/after declarartion|G2", WhiteSpace),
	BlankAtSepList("|GNMH2", WhiteSpace),
	BlankAtLists("Blank before/after list|G1", BlankAtSepList),
	BlankAtSeperators("Blank before/after seperator|G1", BlankAtSepList),
	Braces("Braces", ActionScript), 
	WrapBraces("Wrap brace of:|G1",	Braces), 
	BlankLines("Blank lines", ActionScript),
	BlankLinesGeneral("General|G1", BlankLines),
	BlankLinesCompilationUnit("Blank lines in compilation unit|G1", BlankLines),
	BlankLinesTypes("Blank lines in types|G1", BlankLines);
	
	private final String name;
	private final String extraString;
    private final IFormatterPreferenceGroup parent;
    private final List<IFormatterPreference> members;
    private final String id;
    private final String qualifier;
    
    /**
     * Reading this constant makes initializing this enum also initialize FormatterPreference,
     * whose constructors add every preference to its group.
     */
    private static final FormatterPreference in = 
    	FormatterPreference.BlankAfterType;

	FormatterPreferenceGroup(String nameStr, IFormatterPreferenceGroup parent) {
		// The bar is escaped because a bare | means alternation in a regex. "General|G2" yields
		// the name General and the extra string G2, while "|GNMH2" yields an empty name, since
		// split keeps leading empty strings.
		String[] names = nameStr.split("\\|");
    	this.name = names[0];
    	// The parent must be non-null here, because its qualifier is read before the null check
    	// below.
    	this.qualifier = parent.getQualifier();
        this.id = name();
        this.parent = parent;
        this.members = new ArrayList<IFormatterPreference>();
        if (parent != null) {
            parent.add(this);
        }
        this.extraString = (names.length > 1) ? names[1] : "";
    }
	
	/**
	 * Root constructor: the qualifier is supplied directly and the group has no parent.
	 */
	FormatterPreferenceGroup(String nameStr, String qualifier) {
		String[] names = nameStr.split("\\|");
		this.name = names[0];
    	this.qualifier = qualifier;
        this.id = name();
        this.parent = null;
        this.members = new ArrayList<IFormatterPreference>();
        if (parent != null) {
            parent.add(this);
        }
        this.extraString = (names.length > 1) ? names[1] : "";
    }

	public void add(IFormatterPreference preference)
    {
        this.members.add(preference);
    }

    public List<IFormatterPreference> getMembers()
    {
        return this.members;
    }

    public String getName()
    {
        return this.name;
    }

    public IFormatterPreferenceGroup getParent() {
        return this.parent;
    }

    public IFormatterPreferenceType getType() {
        return FormatterPreferenceType.GROUP;
    }

    public String getKey() {
        // Example: IndentationIn gives ActionScript.Indentation.IndentationIn. Ids are constant
        // names, so the two roots both labelled actionScript still get different keys.
        return (this.parent == null) ? this.id : this.parent.getKey() + "." + this.id;
    }
    
    public String getQualifier() {
    	return this.qualifier;
    }

    /**
     * Example: ActionScript is 0, Indentation is 1 and IndentationIn is 2.
     */
    public int getLevel() {
        return (this.parent == null) ? 0 : (this.parent.getLevel() + 1);
    }

    public List<IFormatterPreference> getAllLeafs() {
        List<IFormatterPreference> list = new ArrayList<IFormatterPreference>();
        addAllLeafsTo(list);
        return list;
    }

    /**
     * Walks the members depth first in list order and casts any member not at level -1 to this
     * enum. A group's subgroups are visited before its own leaves, because they joined its list
     * first.
     */
    public void addAllLeafsTo(List<IFormatterPreference> target) {
        for (IFormatterPreference preference : getMembers()) {
            if (preference.getLevel() == -1) {
                target.add(preference);
            } else {
                ((FormatterPreferenceGroup) preference).addAllLeafsTo(target);
            }
        }
    }

    public String getId() {
        return name();
    }

    public <T> T getValue(Class<T> clazz, IValueDistributor preferences) {
        // Groups hold no value of their own, so any value lookup fails.
        throw new UnsupportedOperationException();
    }

	public String getExtraString()
	{
		return this.extraString;
	}
}
