/*
 * Guesses candidate parameter names for an expression passed as an argument. guess resets per-call
 * state first. If the expression is a primary expression with a literal child, it derives names
 * from that literal by stripping prefixes, converting constants to camel case and splitting it
 * into parts. It then adds names built from the name of the expression's resolved type, and falls
 * back to "arg" when nothing survived. Both sources go through one pipeline that builds suffix
 * names, maps int and uint to i, and drops keywords and duplicates, so literal names come before
 * type names. Per-call state lives in fields, so calls on one instance must not overlap.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.Assert;

public class ParameterNameGuesser {
	/**
	 * Characters peeled off the front of a literal name; for example "_$count" becomes "count".
	 */
	private static final String COMMON_PREFIXES = "_$";
	/**
	 * Names rejected as guesses; List.contains matches exactly and case-sensitively, so "Class"
	 * would still pass.
	 */
	private static ArrayList<String> KEYWORDS = new ArrayList<String>();
	static {
		KEYWORDS.add("function");
		KEYWORDS.add("as");
		KEYWORDS.add("break");
		KEYWORDS.add("case");
		KEYWORDS.add("catch");
		KEYWORDS.add("class");
		KEYWORDS.add("const");
		KEYWORDS.add("continue");
		KEYWORDS.add("default");
		KEYWORDS.add("default xml");
		KEYWORDS.add("delete");
		KEYWORDS.add("do");
		KEYWORDS.add("dynamic");
		KEYWORDS.add("else");
		KEYWORDS.add("extends");
		KEYWORDS.add("false");
		KEYWORDS.add("finally");
		KEYWORDS.add("final");
		KEYWORDS.add("for");
		KEYWORDS.add("function");
		KEYWORDS.add("if");
		KEYWORDS.add("implements");
		KEYWORDS.add("import");
		KEYWORDS.add("in");
		KEYWORDS.add("include");
		KEYWORDS.add("instanceof");
		KEYWORDS.add("interface");
		KEYWORDS.add("internal");
		KEYWORDS.add("is");
		KEYWORDS.add("namespace");
		KEYWORDS.add("native");
		KEYWORDS.add("new");
		KEYWORDS.add("null");
		KEYWORDS.add("undefined");
		KEYWORDS.add("override");
		KEYWORDS.add("package");
		KEYWORDS.add("private");
		KEYWORDS.add("public");
		KEYWORDS.add("protected");
		KEYWORDS.add("return");
		KEYWORDS.add("static");
		KEYWORDS.add("super");
		KEYWORDS.add("switch");
		KEYWORDS.add("this");
		KEYWORDS.add("throw");
		KEYWORDS.add("true");
		KEYWORDS.add("try");
		KEYWORDS.add("typeof");
		KEYWORDS.add("use");
		KEYWORDS.add("var");
		KEYWORDS.add("virtual");
		KEYWORDS.add("void");
		KEYWORDS.add("while");
		KEYWORDS.add("with");
	}

	private IExpression expression;
	private String targetLiteral;
	/**
	 * Set only by findTargetLiteral; while false, the literal-based steps are skipped and
	 * targetLiteral stays null.
	 */
	private boolean targetLiteralFound;
	/**
	 * A fresh list is created for each guess call and handed out as the result, so a later call
	 * never changes a list already returned.
	 */
	private List<String> resultNames;
	
	public List<String> guess(IExpression expression) {
		init(expression);
		
		findTargetLiteral();
		if (isTargetLiteralFound()) {
			stripCommonPrefixes();
			convertContantsToCamelCase();
			splitTargetLiteralIntoPartsAndAddToResult();
		}
		// Runs whether or not a literal was found, so one argument can yield both literal-based
		// and type-based names.
		addTypeBasedName(expression.getRoot().getBuildContext());
		if (noResultFound()) {
			addPrimitiveResult();
		}
		return getResult();
	}

	/**
	 * Must run first in guess because every later step reads these fields; a null expression fails
	 * the assertion here.
	 */
	private void init(IExpression expression) {
		Assert.isNotNull(expression);
		this.expression = expression;
		this.targetLiteral = null;
		this.targetLiteralFound = false;
		resultNames = new ArrayList<String>();
	}

	/**
	 * When several children are literals, the last one wins because each match overwrites
	 * targetLiteral; a non-primary expression leaves the flag false.
	 */
	private void findTargetLiteral() {
		if (this.expression instanceof IPrimaryExpression) {
			for (int i = 0; i < this.expression.getChildCount(); i++) {
				INode child = this.expression.getChild(i);
				if (child instanceof ILiteral) {
					this.targetLiteral = ((ILiteral) child).getName();
					this.targetLiteralFound = true;
				}
			}
		}
	}

	private boolean isTargetLiteralFound() {
		return targetLiteralFound;
	}

	private void stripCommonPrefixes() {
		// The length check ends the loop when the name consists only of prefix characters, so "__"
		// ends as an empty string instead of failing on charAt.
		while (targetLiteral.length() > 0 && isCommonPrefix(targetLiteral.charAt(0))) {
			targetLiteral = targetLiteral.substring(1);
		}
	}

	private boolean isCommonPrefix(char ch) {
		if (COMMON_PREFIXES.indexOf(ch) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * The literal is replaced only when the converter reports it as a constant; otherwise the
	 * stripped literal is kept unchanged.
	 */
	private void convertContantsToCamelCase() {
		ConstantToCamelCaseConverter converter = new ConstantToCamelCaseConverter(targetLiteral);
		if (converter.isLastLiteralConstant()) {
			targetLiteral = converter.getCamelCaseVersion();
		}
	}

	private void splitTargetLiteralIntoPartsAndAddToResult() {
		LiteralSplitter literalSplitter = new LiteralSplitter();
		List<String> parts = literalSplitter.split(targetLiteral);
		List<String> tempReversedResult = createResultNamesForParts(parts);
		correctConflicts(tempReversedResult);
		addToResultIfNotDuplicateOrKeyword(tempReversedResult);
	}

	/**
	 * If the type binding's target cannot be resolved in this build context, nothing is added.
	 */
	private void addTypeBasedName(IBuildContext buildContext) {
		IOuterModelElement target = this.expression.getTypeBinding().getTarget(buildContext);
		if (target != null) {
			addTypeBasedNameForTarget(target);
		}
	}

	private void addTypeBasedNameForTarget(IOuterModelElement target) {
		String name = target.getName();
		LiteralSplitter literalSplitter = new LiteralSplitter();
		List<String> parts = literalSplitter.split(name);
		List<String> tempReversedResult = createResultNamesForParts(parts);
		correctConflicts(tempReversedResult);
		addToResultIfNotDuplicateOrKeyword(tempReversedResult);
	}

	/**
	 * Builds every suffix of the joined parts, longest first, with its first letter lowercased.
	 * For parts [my, Big, Sprite] the loop yields sprite, bigSprite, myBigSprite, and the final
	 * reverse gives [myBigSprite, bigSprite, sprite]. Empty parts give an empty list.
	 */
	private List<String> createResultNamesForParts(List<String> parts) {
		ArrayList<String> reversedParts = new ArrayList<String>();
		reversedParts.addAll(parts);
		Collections.reverse(reversedParts);
		List<String> tempReversedResult = new ArrayList<String>();
		String partResult = "";
		for (String part : reversedParts) {
			partResult = part + partResult;
			tempReversedResult.add(toFirstCharLowerCase(partResult));
		}
		Collections.reverse(tempReversedResult);
		return tempReversedResult;
	}

	/**
	 * Leaves an empty string unchanged so substring is never called on it.
	 */
	private String toFirstCharLowerCase(String resultName) {
		if (resultName.length() > 0) {
			return resultName.substring(0, 1).toLowerCase() + resultName.substring(1);
		}
		return resultName;
	}

	private void correctConflicts(List<String> tempResultNames) {
		ListIterator<String> itr = tempResultNames.listIterator();
		while (itr.hasNext()) {
			String resultName = itr.next();
			String nonConflictingResultName = toNonClassConflicting(resultName);
			if (! resultName.equals(resultName)) {
				itr.set(nonConflictingResultName);
			}
		}
	}

	/**
	 * The int/uint mapping happens before the checks, so "int" is tested as "i". Because
	 * resultNames grows inside the loop, a name repeated within the same batch, or already added
	 * from the literal, is kept only once.
	 */
	private void addToResultIfNotDuplicateOrKeyword(List<String> tempResultNames) {
		for (String tempResult : tempResultNames) {
			String nonConflictingResultName = toNonClassConflicting(tempResult);
			if (! (isDuplicate(nonConflictingResultName) || isKeyword(nonConflictingResultName))) {
				resultNames.add(nonConflictingResultName);
			}
		}
	}

	/**
	 * Both int and uint map to the same "i", so whichever comes second is dropped as a duplicate.
	 */
	private String toNonClassConflicting(String resultName) {
		if (resultName.equals("int")) {
			return "i";
		} else if (resultName.equals("uint")) {
			return "i";
		}
		return resultName;
	}

	private boolean isKeyword(String tempResult) {
		return KEYWORDS.contains(tempResult);
	}

	private boolean isDuplicate(String tempResult) {
		return resultNames.contains(tempResult);
	}

	private boolean noResultFound() {
		if (resultNames.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Fallback that keeps the result non-empty; the tracker reads the first entry unconditionally.
	 */
	private void addPrimitiveResult() {
		resultNames.add("arg");
	}

	private List<String> getResult() {
		return resultNames;
	}

}
