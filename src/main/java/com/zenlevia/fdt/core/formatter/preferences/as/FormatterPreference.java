/*
 * Declares each ActionScript formatter setting as an enum constant that pairs a group from
 * FormatterPreferenceGroup, a display label and a value type. Building a constant appends it to
 * its group's member list. Every FormatterPreferenceGroup constant exists before the first
 * preference is built, so within a group the subgroups come first and the leaves follow in
 * declaration order. A preference's key is its group chain's dotted key plus its constant name,
 * and its qualifier comes from its root group. No value is held here: getValue and getBool ask an
 * IValueDistributor for the value mapped to this constant and cast it.
 */
package com.zenlevia.fdt.core.formatter.preferences.as;

import com.zenlevia.fdt.core.formatter.preferences.FormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceType;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.WrapMultiClickType;

public enum FormatterPreference implements IFormatterPreference
{
	/**
	 * These sit directly in the root ActionScript group, which has no parent, so their keys have
	 * only two parts, e.g. ActionScript.ShowWhiteSpace.
	 */
	ShowWhiteSpace(FormatterPreferenceGroup.ActionScript,
			"ShowWhiteSpace", FormatterPreferenceType.BooleanTrueInvisible),
	LineWidth(FormatterPreferenceGroup.ActionScript, "LineWidth",
			FormatterPreferenceType.Integer20_100_40Invisible),
	NewlineString(FormatterPreferenceGroup.ActionScript, "Newline",
			FormatterPreferenceType.NewlineStringConstant),
	SpaceString(FormatterPreferenceGroup.ActionScript, "Space",
			FormatterPreferenceType.SpaceStringConstant),
	TabString(FormatterPreferenceGroup.ActionScript, "Tab",
			FormatterPreferenceType.TabStringConstant),

	/**
	 * Blank_TEST hangs under the separate ActionScript_TEST root, so these keys start with that
	 * root, e.g. ActionScript_TEST.WhiteSpace_TEST.Head_Test.Blank_TEST.BlankUiBeforeType_TEST.
	 */
	BlankUiBeforeType_TEST(FormatterPreferenceGroup.Blank_TEST,
			"Blank Ui Before Type", FormatterPreferenceType.BooleanFalse),
	BlanksBeforeType_TEST(FormatterPreferenceGroup.Blank_TEST,
			"Blanks Before Type", FormatterPreferenceType.Integer0),

	/**
	 * The empty label does not affect the key, which comes from the constant name:
	 * ActionScript.Indentation.IndentationGeneral.IndentType.
	 */
	IndentType(FormatterPreferenceGroup.IndentationGeneral, "",
			FormatterPreferenceType.TypeOfIndent),
	TabWidth(FormatterPreferenceGroup.IndentationGeneral, "Tab width",
			FormatterPreferenceType.Integer1_16_4),
	/**
	 * The IndentationIn flags are appended to that group in the order written here, which is the
	 * order getMembers and getAllLeafs report them in; moving a line changes that order.
	 */
	PackageIndent(FormatterPreferenceGroup.IndentationIn,
			"Package Declarations", FormatterPreferenceType.BooleanTrue),
	TypeIndent(FormatterPreferenceGroup.IndentationIn, "Type Declarations",
			FormatterPreferenceType.BooleanTrue),
	MethodIndent(FormatterPreferenceGroup.IndentationIn,
			"Method Declarations", FormatterPreferenceType.BooleanTrue),
	GetterIndent(FormatterPreferenceGroup.IndentationIn,
			"Getter Declarations", FormatterPreferenceType.BooleanTrue),
	SetterIndent(FormatterPreferenceGroup.IndentationIn,
			"Setter Declarations", FormatterPreferenceType.BooleanTrue),
	FunctionIndent(FormatterPreferenceGroup.IndentationIn,
			"Function Declarations", FormatterPreferenceType.BooleanTrue),
	ForIndent(FormatterPreferenceGroup.IndentationIn, "For Statement",
			FormatterPreferenceType.BooleanTrue),
	IfIndent(FormatterPreferenceGroup.IndentationIn, "If Statement",
			FormatterPreferenceType.BooleanTrue),
	ElseIndent(FormatterPreferenceGroup.IndentationIn, "Else Statement",
			FormatterPreferenceType.BooleanTrue),
	WhileIndent(FormatterPreferenceGroup.IndentationIn, "While Statement",
			FormatterPreferenceType.BooleanTrue),
	DoWhileIndent(FormatterPreferenceGroup.IndentationIn, "Do/While Statement",
			FormatterPreferenceType.BooleanTrue),
	SwitchIndent(FormatterPreferenceGroup.IndentationIn, "Switch Statement",
			FormatterPreferenceType.BooleanTrue),
	CaseIndent(FormatterPreferenceGroup.IndentationIn, "Case Statement",
			FormatterPreferenceType.BooleanTrue),
	TryIndent(FormatterPreferenceGroup.IndentationIn, "Try Statement",
			FormatterPreferenceType.BooleanTrue),
	CatchIndent(FormatterPreferenceGroup.IndentationIn, "Catch Statement",
			FormatterPreferenceType.BooleanTrue),
	FinallyIndent(FormatterPreferenceGroup.IndentationIn,
			"Finally Statement", FormatterPreferenceType.BooleanTrue),
	WithIndent(FormatterPreferenceGroup.IndentationIn, "With Statement",
			FormatterPreferenceType.BooleanTrue),
	SubBlockIndent(FormatterPreferenceGroup.IndentationIn, "Inner Block",
			FormatterPreferenceType.BooleanTrue),
	DotIndent(FormatterPreferenceGroup.IndentationIn, "Expression",
			FormatterPreferenceType.BooleanTrue),

	/**
	 * BlankAfterType is the constant that FormatterPreferenceGroup reads in a static field, so
	 * initializing the group enum also builds every constant of this enum.
	 */
	BlankBeforeType(FormatterPreferenceGroup.BlankAtDeclarations,
			"before type separator", FormatterPreferenceType.BooleanTrue),
	BlankAfterType(FormatterPreferenceGroup.BlankAtDeclarations,
			"after type separator", FormatterPreferenceType.BooleanTrue),
	BlankBeforeInitialiser(FormatterPreferenceGroup.BlankAtDeclarations,
			"before initialiser", FormatterPreferenceType.BooleanTrue),
	BlankAfterInitialiser(FormatterPreferenceGroup.BlankAtDeclarations,
			"after initialiser", FormatterPreferenceType.BooleanTrue),
	BlankBeforeBrace(FormatterPreferenceGroup.BlankAtDeclarations,
			"before opening brace", FormatterPreferenceType.BooleanTrue),
	BlankAfterFunctionName(FormatterPreferenceGroup.BlankAtDeclarations,
			"after function name", FormatterPreferenceType.BooleanFalse),

	/**
	 * Operator blanks mostly come in before/after pairs; BlankBeforePostfix,
	 * BlankAfterFunctionCall, BlankBeforeCondition and BlankAfterPrefix stand alone without a
	 * partner.
	 */
	BlankBeforeAssign(FormatterPreferenceGroup.BlankAtOperators,
			"before assign", FormatterPreferenceType.BooleanTrue),
	BlankAfterAssign(FormatterPreferenceGroup.BlankAtOperators,
			"after assign", FormatterPreferenceType.BooleanTrue),
	BlankBeforeConditionalHook(FormatterPreferenceGroup.BlankAtOperators,
			"before conditional ?", FormatterPreferenceType.BooleanTrue),
	BlankAfterConditionalHook(FormatterPreferenceGroup.BlankAtOperators,
			"after conditional ?", FormatterPreferenceType.BooleanTrue),
	BlankBeforeConditionalColon(FormatterPreferenceGroup.BlankAtOperators,
			"before conditional :", FormatterPreferenceType.BooleanTrue),
	BlankAfterConditionalColon(FormatterPreferenceGroup.BlankAtOperators,
			"after conditional :", FormatterPreferenceType.BooleanTrue),
	BlankBeforeBinary(FormatterPreferenceGroup.BlankAtOperators,
			"before binary", FormatterPreferenceType.BooleanTrue),
	BlankAfterBinary(FormatterPreferenceGroup.BlankAtOperators,
			"after binary", FormatterPreferenceType.BooleanTrue),
	BlankBeforeConditional(FormatterPreferenceGroup.BlankAtOperators,
			"before conditional", FormatterPreferenceType.BooleanTrue),
	BlankAfterConditional(FormatterPreferenceGroup.BlankAtOperators,
			"after conditional", FormatterPreferenceType.BooleanTrue),
	BlankBeforeEquational(FormatterPreferenceGroup.BlankAtOperators,
			"before equational", FormatterPreferenceType.BooleanTrue),
	BlankAfterEquational(FormatterPreferenceGroup.BlankAtOperators,
			"after equational", FormatterPreferenceType.BooleanTrue),
	BlankBeforeRelational(FormatterPreferenceGroup.BlankAtOperators,
			"before relational", FormatterPreferenceType.BooleanTrue),
	BlankAfterRelational(FormatterPreferenceGroup.BlankAtOperators,
			"after relational", FormatterPreferenceType.BooleanTrue),
	BlankBeforeShift(FormatterPreferenceGroup.BlankAtOperators,
			"before shift", FormatterPreferenceType.BooleanTrue),
	BlankAfterShift(FormatterPreferenceGroup.BlankAtOperators,
			"after shift", FormatterPreferenceType.BooleanTrue),
	BlankBeforeAdditive(FormatterPreferenceGroup.BlankAtOperators,
			"before additive", FormatterPreferenceType.BooleanTrue),
	BlankAfterAdditive(FormatterPreferenceGroup.BlankAtOperators,
			"after additive", FormatterPreferenceType.BooleanTrue),
	BlankBeforeMultiplicative(FormatterPreferenceGroup.BlankAtOperators,
			"before multiplicative", FormatterPreferenceType.BooleanTrue),
	BlankAfterMultiplicative(FormatterPreferenceGroup.BlankAtOperators,
			"after multiplicative", FormatterPreferenceType.BooleanTrue),
	BlankBeforeObjectMemberColon(FormatterPreferenceGroup.BlankAtOperators,
			"before object member initialiser", FormatterPreferenceType.BooleanFalse),
	BlankAfterObjectMemberColon(FormatterPreferenceGroup.BlankAtOperators,
			"after object member initailiser", FormatterPreferenceType.BooleanFalse),
	BlankBeforePostfix(FormatterPreferenceGroup.BlankAtOperators,
			"before postfix", FormatterPreferenceType.BooleanFalse),
	BlankAfterFunctionCall(FormatterPreferenceGroup.BlankAtOperators,
			"after name in function call",
			FormatterPreferenceType.BooleanFalse),
	BlankBeforeCondition(FormatterPreferenceGroup.BlankAtOperators,
			"before condition", FormatterPreferenceType.BooleanTrue),
	BlankAfterPrefix(FormatterPreferenceGroup.BlankAtOperators,
			"after prefix", FormatterPreferenceType.BooleanFalse),

	/**
	 * BlankAtLists and BlankAtSeperators are both children of the unnamed BlankAtSepList group, so
	 * these keys carry one more level, e.g.
	 * ActionScript.WhiteSpace.BlankAtSepList.BlankAtLists.BlankBeforeArgumentList.
	 */
	BlankBeforeArgumentList(FormatterPreferenceGroup.BlankAtLists,
			"before argument list", FormatterPreferenceType.BooleanFalse),
	BlankAfterArgumentList(FormatterPreferenceGroup.BlankAtLists,
			"after argument list", FormatterPreferenceType.BooleanFalse),
	BlankBeforeParameterList(FormatterPreferenceGroup.BlankAtLists,
			"before parameter list", FormatterPreferenceType.BooleanFalse),
	BlankAfterParameterList(FormatterPreferenceGroup.BlankAtLists,
			"after parameter list", FormatterPreferenceType.BooleanFalse),
	BlankBeforeArrayInit(FormatterPreferenceGroup.BlankAtLists,
			"before array initialiser", FormatterPreferenceType.BooleanFalse),
	BlankAfterArrayInit(FormatterPreferenceGroup.BlankAtLists,
			"after array initialiser", FormatterPreferenceType.BooleanFalse),
	BlankBeforeObjectInit(FormatterPreferenceGroup.BlankAtLists,
			"before object initialiser", FormatterPreferenceType.BooleanFalse),
	BlankAfterObjectInit(FormatterPreferenceGroup.BlankAtLists,
			"after object initialiser", FormatterPreferenceType.BooleanFalse),

	/**
	 * Each separator entry before a comma is typed BooleanFalse, and each one after a comma is
	 * typed BooleanTrue.
	 */
	BlankBeforeArgumentComma(FormatterPreferenceGroup.BlankAtSeperators,
			"before argument comma", FormatterPreferenceType.BooleanFalse),
	BlankAfterArgumentComma(FormatterPreferenceGroup.BlankAtSeperators,
			"after argument comma", FormatterPreferenceType.BooleanTrue),
	BlankBeforeParameterComma(FormatterPreferenceGroup.BlankAtSeperators,
			"before parameter comma", FormatterPreferenceType.BooleanFalse),
	BlankAfterParameterComma(FormatterPreferenceGroup.BlankAtSeperators,
			"after parameter comma", FormatterPreferenceType.BooleanTrue),
	BlankBeforeArrayComma(FormatterPreferenceGroup.BlankAtSeperators,
			"before array initialiser comma",
			FormatterPreferenceType.BooleanFalse),
	BlankAfterArrayComma(FormatterPreferenceGroup.BlankAtSeperators,
			"after array initialiser comma",
			FormatterPreferenceType.BooleanTrue),
	BlankBeforeObjectComma(FormatterPreferenceGroup.BlankAtSeperators,
			"before object initialiser comma",
			FormatterPreferenceType.BooleanFalse),
	BlankAfterObjectComma(FormatterPreferenceGroup.BlankAtSeperators,
			"after object initialiser comma",
			FormatterPreferenceType.BooleanTrue),

	/**
	 * WAllBrace is the only constant given its own new WrapMultiClickType rather than a shared
	 * FormatterPreferenceType constant. It is appended to WrapBraces first, ahead of the
	 * per-construct brace flags declared after it in this run.
	 */
	WAllBrace(FormatterPreferenceGroup.WrapBraces, "WrapAllBraces",
			new WrapMultiClickType("Wrap")), WrapPackageBrace(
			FormatterPreferenceGroup.WrapBraces, "Package Declarations",
			FormatterPreferenceType.BooleanFalse), WrapTypeBrace(
			FormatterPreferenceGroup.WrapBraces, "Type Declarations",
			FormatterPreferenceType.BooleanFalse), WrapMethodBrace(
			FormatterPreferenceGroup.WrapBraces, "Method Declarations",
			FormatterPreferenceType.BooleanFalse), WrapSetterBrace(
			FormatterPreferenceGroup.WrapBraces, "Setter Declarations",
			FormatterPreferenceType.BooleanFalse), WrapGetterBrace(
			FormatterPreferenceGroup.WrapBraces, "Getter Declarations",
			FormatterPreferenceType.BooleanFalse), WrapFunctionBrace(
			FormatterPreferenceGroup.WrapBraces, "Function Declarations",
			FormatterPreferenceType.BooleanFalse), WrapForBrace(
			FormatterPreferenceGroup.WrapBraces, "For Statement",
			FormatterPreferenceType.BooleanFalse), WrapIfBrace(
			FormatterPreferenceGroup.WrapBraces, "If Statement",
			FormatterPreferenceType.BooleanFalse), WrapBraceBeforeElse(
			FormatterPreferenceGroup.WrapBraces, "Before Else",
			FormatterPreferenceType.BooleanFalse), WrapElseBrace(
			FormatterPreferenceGroup.WrapBraces, "Else Statement",
			FormatterPreferenceType.BooleanFalse), WrapWhileBrace(
			FormatterPreferenceGroup.WrapBraces, "While Statement",
			FormatterPreferenceType.BooleanFalse), WrapBraceBeforeWhile(
			FormatterPreferenceGroup.WrapBraces, "Before While",
			FormatterPreferenceType.BooleanFalse), WrapDoWhileBrace(
			FormatterPreferenceGroup.WrapBraces, "Do/While Statement",
			FormatterPreferenceType.BooleanFalse), WrapWithBrace(
			FormatterPreferenceGroup.WrapBraces, "With Statement",
			FormatterPreferenceType.BooleanFalse), WrapTryBrace(
			FormatterPreferenceGroup.WrapBraces, "Try Statement",
			FormatterPreferenceType.BooleanFalse), WrapBraceBeforeCatch(
			FormatterPreferenceGroup.WrapBraces, "Before catch",
			FormatterPreferenceType.BooleanFalse), WrapCatchBrace(
			FormatterPreferenceGroup.WrapBraces, "Catch Statement",
			FormatterPreferenceType.BooleanFalse), WrapBraceBeforeFinally(
			FormatterPreferenceGroup.WrapBraces, "Before finally",
			FormatterPreferenceType.BooleanFalse), WrapFinallyBrace(
			FormatterPreferenceGroup.WrapBraces, "Finally Statement",
			FormatterPreferenceType.BooleanFalse), WrapSwitchBrace(
			FormatterPreferenceGroup.WrapBraces, "Switch Statement",
			FormatterPreferenceType.BooleanFalse), WrapCaseBrace(
			FormatterPreferenceGroup.WrapBraces, "Case Statement",
			FormatterPreferenceType.BooleanFalse), WrapConditionalCompilerBlockBrace(
			FormatterPreferenceGroup.WrapBraces, "Conditional Compiler Block",
			FormatterPreferenceType.BooleanFalse),

	/**
	 * BlankLinesEatEmptyLines is the lone boolean among the blank-line settings; the counts use
	 * the Integer0_5_0 and Integer0_5_1 types.
	 */
	BlankLinesEatEmptyLines(FormatterPreferenceGroup.BlankLinesGeneral,
			"Eat empty lines", FormatterPreferenceType.BooleanTrue),
	BlankLinesBeforeImports(FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"Before imports", FormatterPreferenceType.Integer0_5_0),
	BlankLinesAfterImports(FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"After imports", FormatterPreferenceType.Integer0_5_1),
	BlankLinesBetweenImports(
			FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"Between groups of imports", FormatterPreferenceType.Integer0_5_1),
	BlankLinesBeforePackage(FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"Before package", FormatterPreferenceType.Integer0_5_0),
	BlankLinesBeforePackageType(
			FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"Before type in package", FormatterPreferenceType.Integer0_5_0),
	BlankLinesBeforePackageOutSideType(
			FormatterPreferenceGroup.BlankLinesCompilationUnit,
			"Before type outside package", FormatterPreferenceType.Integer0_5_0),

	/**
	 * BlankLinesTypes is at level 2: ActionScript is 0, BlankLines is 1 and BlankLinesTypes is 2.
	 */
	BlankLinesBeforeFirstMember(FormatterPreferenceGroup.BlankLinesTypes,
			"Before first member", FormatterPreferenceType.Integer0_5_0),
	BlankLinesBetweenFields(FormatterPreferenceGroup.BlankLinesTypes,
			"Between field declarations", FormatterPreferenceType.Integer0_5_0),
	BlankLinesBetweenFunctions(FormatterPreferenceGroup.BlankLinesTypes,
			"Between function declarations", FormatterPreferenceType.Integer0_5_1),
	BlankLinesBetweenGroups(FormatterPreferenceGroup.BlankLinesTypes,
			"Between groups of members", FormatterPreferenceType.Integer0_5_1),

	/**
	 * LastPreference ends the constant list, so it is appended to ActionScript after every other
	 * ActionScript leaf; new constants inserted above it keep it last there.
	 */
	LastPreference(FormatterPreferenceGroup.ActionScript,
		"False", FormatterPreferenceType.BooleanFalseInvisible);
    /**
     * Set once in the constructor; getParent, getQualifier and getKey all read through it.
     */
    private final IFormatterPreferenceGroup group;
    /**
     * Holds the constant identifier taken from name(), not the label, so renaming a constant
     * changes its key while changing the label does not.
     */
    private final String id;
    /**
     * Holds the display label passed as the constructor's name argument; it may be empty, as for
     * IndentType.
     */
    private final String name;
    private final IFormatterPreferenceType type;

    FormatterPreference(IFormatterPreferenceGroup group, String name,
            IFormatterPreferenceType type) {
        this.group = group;
        // Here name() is Enum.name(), not the parameter; the enum machinery sets it before this
        // body runs.
        this.id = name();
        this.name = name;
        this.type = type;
        // Only this call fills a group's member list with leaves; the group already exists,
        // because all group constants are built before the first preference.
        group.add(this);
    }

    public IFormatterPreferenceGroup getParent() {
        return this.group;
    }

    public String getName() {
        return this.name;
    }

    public IFormatterPreferenceType getType() {
        return this.type;
    }

    /**
     * Delegates to the group, which copied its qualifier down from its root when built, so every
     * preference under ActionScript carries Identifier.PREFERENCES_QUALIFIER.
     */
    public String getQualifier() {
    	return this.group.getQualifier();
    }

    /**
     * Example: TabWidth takes IndentationGeneral's key ActionScript.Indentation.IndentationGeneral
     * and appends .TabWidth.
     */
    public String getKey() {
        return this.group.getKey() + "." + this.id;
    }

    /**
     * A level of -1 marks a leaf; FormatterPreferenceGroup.addAllLeafsTo collects members at -1
     * and recurses into the rest, since groups report 0 or more.
     */
    public int getLevel() {
        return -1;
    }

    /**
     * Returns the same value as the id field.
     */
    public String getId() {
        return name();
    }

    /**
     * Class.cast throws ClassCastException when the distributor's value is not a clazz instance,
     * and returns null unchanged.
     */
    public <T> T getValue(Class<T> clazz, IValueDistributor preferences) {
        return clazz.cast(preferences.getValueFor(this));
    }

    /**
     * Unboxing the cast result throws NullPointerException if the distributor yields null, and the
     * cast throws ClassCastException for a non-Boolean value.
     */
    public boolean getBool(IValueDistributor preferences) {
        return getValue(Boolean.class, preferences);
    }
}
