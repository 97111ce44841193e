/*
 * Extracts the selected AS3 code into a new private method and replaces the selection with a call
 * to that method. getRefactorableNode picks the source context: the enclosing function, wrapped
 * expression, field, or top-level statement list. createTextEdits then chooses statement mode or
 * expression mode and collects local variables inside and after the selection. From these it
 * derives the new method's locals, its parameters and at most one output variable, and builds the
 * method through the member generator. createTextEdits sets newFunctionName, helperExitPosition,
 * exitPositionCorrection and startOffsetInFrame, which getPositionOffsetCorrection and addGroups
 * read later, so it must run first.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalFunctionModel;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.MethodDescription;
import com.mitator.fdt.core.outermodel.desc.OuterModelDescription;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.refactoring2.AllPathsReturnChecker;
import com.mitator.fdt.core.refactoring2.LocalVariablesCollector;
import com.mitator.fdt.core.refactoring2.NodeSelection;
import com.mitator.fdt.core.refactoring2.StatementSelection;
import com.mitator.fdt.core.refactoring2.VariableFullyDefinedChecker;
import com.mitator.fdt.internal.core.parser.ASTExpressionWrap;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.util.BasicFunctionLinkedUiUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("restriction")
public class ExtractMethodRefactoring extends AbstractFdtRefactoring {

	/**
	 * Reset to "extracted" in each createTextEdits call, then given a numeric suffix by
	 * correctNewFunctionName until it clashes with no existing child; createCall,
	 * createFunctionTextEdit and addGroups all use the final value.
	 */
	private String newFunctionName;
	/**
	 * Offset of the generated member inside the frame reported by the member generator; it is
	 * added both to newOffset and to the exit position correction.
	 */
	private int startOffsetInFrame = 0;
	/**
	 * The node chosen by getRefactorableNode, kept so that the helper methods can scan and filter
	 * against the same context.
	 */
	private INode sourceContext;
	/**
	 * Registered on the document at the end of the selection so that it moves with the applied
	 * edits; getPositionOffsetCorrection reads its shifted offset and unregisters it.
	 */
	private Position helperExitPosition;
	/**
	 * In statement mode this is minus the line delimiter length, because the call text keeps its
	 * trailing delimiter; it is zero in the other cases.
	 */
	private int exitPositionCorrection = 0;

	public ExtractMethodRefactoring(IFdtRefactoringBase delegate) {
		super(delegate, "Extract method refactoring");
		selectionAllowed = true;
		needsFormat = true;
	}

	@Override
	protected CommonNode checkPreConditions() {
		CommonNode preNode = super.checkPreConditions();
		if (preNode != null) {
			TextSelection sel = (TextSelection) delegate.getSelection();
			// An empty selection leaves nothing to extract, so the refactoring is rejected even
			// when the base checks pass.
			if (sel.getLength() == 0) {
				return null;
			}
		}
		return preNode;
	}

	@Override
	protected CommonNode getRefactorableNode(CommonNode nodeAt) {
		TextSelection sel = (TextSelection) delegate.getSelection();
		// Climbs to the nearest function declaration, wrapped expression, field declaration, or
		// statement list whose parent is a scope with no parent; reaching the root without finding
		// one means nothing is refactorable.
		while (!(nodeAt instanceof IBasicFunctionDeclaration)
				&& !(nodeAt instanceof ASTExpressionWrap)
				&& !(nodeAt instanceof IFieldDeclaration) && !(nodeAt instanceof IStatementList && nodeAt.getNodeParent() instanceof IScope && nodeAt.getNodeParent().getNodeParent() == null)) {
			nodeAt = nodeAt.getNodeParent();
			if (nodeAt == null) {
				return null;
			}
		}
		{
			int offset = nodeAt.getOffset();
			int length = nodeAt.getLength();

			// The candidate counts only if it covers the whole selection; e.g. a node at 50 with
			// length 100 accepts a selection from 60 to 120 but not one ending at 151.
			if (offset <= sel.getOffset()
					&& offset + length >= sel.getOffset() + sel.getLength()) {
				return (INode) nodeAt;
			}
			return null;
		}
	}

	@Override
	protected String correctName(String name, INode node) {
		// The name passes through unchanged because clashes are resolved by
		// correctNewFunctionName.
		return name;
	}

	@Override
	protected TextEdit createTextEdits(INode newSourceContext) {
		this.sourceContext = newSourceContext;

		ITextSelection selection = (ITextSelection) delegate.getSelection();
		newFunctionName = "extracted";
		String content = getSelectionContent(selection.getOffset(), selection
				.getLength());

		AS3TemplateCollection tc = AS3TemplateCollection.INSTANCE;

		CodeGenerator targetContent;
		Type returnType = Type.VOID;
		int selOffset = selection.getOffset();
		int selLength = selection.getLength();
		boolean statementMode = false;
		boolean addNewLine = false;
		// Whole statements are copied into the body as they are, and the call will keep a trailing
		// line delimiter, which is why the exit correction is negative.
		if (StatementSelection.isStatementSelection(sourceContext, selOffset,
				selLength)) {
			targetContent = tc.concat(tc.string(content));
			statementMode = true;
			addNewLine = true;
			exitPositionCorrection = -preferedLineDelimiter.length();
		} else {
			// Expression mode trims trailing whitespace and semicolons, then leading whitespace,
			// so that only the expression is left.
			selLength = narrowSelectionLength(selLength, content);
			if (selLength == 0) {
				return null;
			}
			final int oldOffset = selOffset;
			selOffset = narrowSelectionOffset(selOffset, content);
			// Subtracts the skipped leading whitespace; e.g. " a+b; " at 10 with length 6 narrows
			// to length 4, then offset 11, then length 4-11+10 = 3, which selects "a+b".
			selLength = selLength - selOffset + oldOffset;

			final NodeSelection nodeSelection = NodeSelection.create(
					sourceContext, selOffset, selLength);
			content = getSelectionContent(selOffset, selLength);
			exitPositionCorrection = 0;

			// A null selection means the trimmed range is not a single expression node, so the
			// refactoring is abandoned.
			if (nodeSelection == null) {
				return null;
			}

			returnType = nodeSelection.getType();

			targetContent = tc.returnStatement(tc.string(content));
		}

		IFunctionModel functionContextTarget = null;

		// Only a function context yields a function model; for fields, wrapped expressions and
		// statement lists it stays null.
		if (sourceContext instanceof IBasicFunctionDeclaration) {
			functionContextTarget = (IFunctionModel) ((IBasicFunctionDeclaration) sourceContext)
					.getDeclarationTarget(sourceContext.getRoot()
							.getBuildContext());
		}

		// The first collector scans the selection itself and the second scans the rest of the
		// context after it; e.g. a context at 0 with length 200 and a selection at 40 with length
		// 30 give an after range at 70 with length 130.
		LocalVariablesCollector collectorBefore = new LocalVariablesCollector(
				selOffset, selLength);
		sourceContext.accept(collectorBefore);
		int afterOffset = selOffset + selLength;
		int afterLength = sourceContext.getOffset() + sourceContext.getLength()
				- afterOffset;
		LocalVariablesCollector collectorAfter = new LocalVariablesCollector(
				afterOffset, afterLength);
		sourceContext.accept(collectorAfter);

		List<IVariableModel> varDecls = getVarDecls(collectorBefore,
				collectorAfter, selOffset, selLength);

		List<IVariableModel> vars = getParameters(collectorBefore,
				collectorAfter, varDecls);

		Set<IVariableModel> outputVars = getOutputVars(collectorBefore,
				collectorAfter, vars);

		IVariableModel targetVar = null;
		boolean declareVar = false;

		// A method returns one value, so extraction fails when more than one variable written in
		// the selection is used afterwards.
		if (outputVars.size() > 1) {
			return null;
		}

		// Variables that are assigned but not declared in the selection get declarations placed
		// ahead of the body.
		targetContent = addVarDecls(tc, varDecls, targetContent);

		boolean makeReturn = false;
		if (statementMode) {
			AllPathsReturnChecker returnChecker = new AllPathsReturnChecker(
					selOffset, selLength);
			returnChecker.applyTo(sourceContext);

			// With one output variable the new method returns it; a return statement inside the
			// selection would compete with that, so this case is rejected.
			if (outputVars.size() == 1) {
				if (returnChecker.isReturnFound()) {
					return null;
				}

				targetVar = outputVars.iterator().next();

				// If the selection declared the variable, the call site must declare it again from
				// the call result; otherwise the call result is assigned to it.
				declareVar = collectorBefore.getDeclarations().contains(
						targetVar);

				returnType = targetVar.getType();
				targetContent = tc.concat(targetContent, tc
						.returnStatement(targetVar.getName()));
			}

			// Returns are accepted only when every path returns. The method then takes the
			// enclosing function's type, and a non-void type wraps the call in a return.
			if (returnChecker.isReturnFound()) {
				if (!returnChecker.isReturnFoundOnAllPaths()) {
					return null;
				}
				// TODO: find the best tested algorithm for return type
				returnType = functionContextTarget.getType();
				if (returnType != Type.VOID) {
					makeReturn = true;
				}
			}
		} else {
			// An expression cannot hand back assigned variables, so any output variable aborts the
			// refactoring.
			if (!outputVars.isEmpty()) {
				return null;
			}
		}

		boolean isStatic = false;
		boolean isLocal = false;
		Object targetModel = null;

		MethodDescription description = null;

		// A member function places the new method in its own parent and passes on its static
		// modifier.
		if (functionContextTarget instanceof IMemberFunctionModel) {
			isStatic = ((IMemberFunctionModel) functionContextTarget)
					.isStatic();
			isLocal = false;
			targetModel = functionContextTarget.getParent();
			description = new MethodDescription();
		} else if (functionContextTarget instanceof IAS3LocalFunctionModel) {
			// TODO local functions need special treatment as the context of the
			// parameter languaga needs to be changed
			return null;
		} else {
			if (sourceContext instanceof ASTExpressionWrap) {
				isStatic = false;
				isLocal = false;
				targetModel = sourceContext.getMasterModel();
				description = new MethodDescription();
			} else if (sourceContext instanceof IFieldDeclaration) {
				isStatic = ((IFieldDeclaration)sourceContext).getModifiers().hasStaticModifier();
				isLocal = false;
				targetModel = sourceContext.getMasterModel();
				description = new MethodDescription();
			} else if (sourceContext instanceof IStatementList && sourceContext.getNodeParent() instanceof MXMLScope) {
				// attribute or something
				isStatic = false;
				isLocal = false;
				targetModel = sourceContext.getMasterModel();
				description = new MethodDescription();
				// For MXML script content no delimiter follows the call, so the exit needs no
				// correction.
				exitPositionCorrection = 0;
				addNewLine = false;
			}
		}

		correctNewFunctionName((IOuterModelElement) targetModel, description,
				isLocal);

		// This call also sets startOffsetInFrame, which the newOffset computation below depends
		// on.
		TextEdit textEdit = createFunctionTextEdit(returnType, vars,
				targetContent, isStatic);
		// replace the selection with a call to the new function unless the
		// context is a direct child of a statement list
		if (!isDirectChildOfStatementList(sourceContext)) {
			String call = createCall(tc, vars, targetVar, declareVar, makeReturn, statementMode, addNewLine);

			TextEdit replaceEdit = createReplaceEdit(selOffset, selLength, call);
			textEdit.addChild(replaceEdit);
		}

		// Dropping the previous helper keeps repeated runs from leaving stale positions registered
		// on the document.
		if (helperExitPosition != null) {
			delegate.getDocument().removePosition(helperExitPosition);
		}
		helperExitPosition = new Position(selOffset + selLength);
		try {
			delegate.getDocument().addPosition(helperExitPosition);
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
		newOffset = textEdit.getOffset() + startOffsetInFrame;

		return textEdit;
	}

	/**
	 * Drops trailing whitespace and semicolons; e.g. "x+1; \n" of length 6 loses "\n", " " and ";"
	 * and returns 3. Content made only of such characters gives 0.
	 */
	private int narrowSelectionLength(int selLength, String content) {
		if (selLength == 0) {
			return 0;
		}
		while (selLength > 0) {
			char c = content.charAt(selLength - 1);
			if (Character.isWhitespace(c) || c == ';') {
				selLength--;
			} else {
				break;
			}
		}
		return selLength;
	}

	/**
	 * Counts leading whitespace from the offset. The caller gets here only after
	 * narrowSelectionLength kept a character that is neither whitespace nor ';', so the loop stops
	 * within the content.
	 */
	private int narrowSelectionOffset(int selOffset, String content) {
		if (content.isEmpty()) {
			return selOffset;
		}
		final int originalOffset = selOffset;
		while (true) {
			char c = content.charAt(selOffset - originalOffset);
			if (Character.isWhitespace(c)) {
				selOffset++;
			} else {
				break;
			}
		}
		return selOffset;
	}

	/**
	 * Tries "extracted", then "extracted1", "extracted2" and so on, looking each one up as a local
	 * or member child of parent, and stops at the first name with no match.
	 */
	private void correctNewFunctionName(IOuterModelElement parent,
			IOuterModelDescription description, boolean isLocal) {
		int i = 0;
		final String baseName = newFunctionName;
		while (true) {
			if (description instanceof MethodDescription) {
				((MethodDescription) description).name(this.newFunctionName);
			} else if (description instanceof OuterModelDescription) {
				((OuterModelDescription) description).name(this.newFunctionName);
			}
			IOuterModelElement childFoundModel;
			if (isLocal) {
				childFoundModel = parent.getLocalChild(description);
			} else {
				childFoundModel = parent.getChild(description);
			}
			if (childFoundModel == null) {
				break;
			}
			i++;
			this.newFunctionName = baseName + i;
		}
	}

	@Override
	protected int getPositionOffsetCorrection(int positionOffset) {
		// Relies on createTextEdits having registered the helper; e.g. helper 300, positionOffset
		// 120, frame offset 5 and correction -1 give 184.
		int exitOffset = helperExitPosition.getOffset();
		delegate.getDocument().removePosition(helperExitPosition);
		return exitOffset - positionOffset
				+ startOffsetInFrame + exitPositionCorrection;
	}

	/**
	 * Keeps variables that are declared or assigned in the selection and also read or assigned
	 * after it; using a set collapses duplicates.
	 */
	private Set<IVariableModel> getOutputVars(
			LocalVariablesCollector collectorBefore,
			LocalVariablesCollector collectorAfter, List<IVariableModel> vars) {
		Set<IVariableModel> declaredOrAssigned = new HashSet<IVariableModel>();
		declaredOrAssigned.addAll(collectorBefore.getDeclarations());
		declaredOrAssigned.addAll(collectorBefore.getAssignedVariables());

		List<IVariableModel> usedLater = new ArrayList<IVariableModel>();
		usedLater.addAll(collectorAfter.getReadVariables());
		usedLater.addAll(collectorAfter.getAssignedVariables());
		declaredOrAssigned.retainAll(usedLater);

		return declaredOrAssigned;
	}

	/**
	 * Takes variables in first-use order that the selection assigns but does not declare, then
	 * filters them with VariableFullyDefinedChecker; the result becomes the locals of the new
	 * method.
	 */
	private List<IVariableModel> getVarDecls(
			LocalVariablesCollector collectorBefore,
			LocalVariablesCollector collectorAfter, int selOffset, int selLength) {
		List<IVariableModel> res = new ArrayList<IVariableModel>(
				collectorBefore.getUsageOrder());
		res.retainAll(collectorBefore.getAssignedVariables());
		res.removeAll(collectorBefore.getDeclarations());
		return VariableFullyDefinedChecker.filter(sourceContext, res, true,
				selOffset, selLength);
	}

	/**
	 * Everything used in the selection, in first-use order, minus the variables declared there and
	 * the new locals; this order fixes both the parameter list and the call arguments.
	 */
	private List<IVariableModel> getParameters(
			LocalVariablesCollector collectorBefore,
			LocalVariablesCollector collectorAfter, List<IVariableModel> varDecls) {
		List<IVariableModel> res = new ArrayList<IVariableModel>(
				collectorBefore.getUsageOrder());
		res.removeAll(collectorBefore.getDeclarations());
		res.removeAll(varDecls);
		return res;
	}

	private CodeGenerator addVarDecls(AS3TemplateCollection tc,
			List<IVariableModel> varDecls, CodeGenerator targetContent) {
		// The declarations have no initializer and come before the body, which takes the last
		// slot; e.g. two locals give an array of three.
		final CodeGenerator[] array = new CodeGenerator[varDecls.size() + 1];
		int i = 0;
		for (IVariableModel vm : varDecls) {
			array[i] = tc.variable(vm.getName(), vm.getType(), null);
			i++;
		}
		array[i] = targetContent;

		return tc.concat(array);
	}

	private String getSelectionContent(int offset, int length) {
		String content = "";
		try {
			content = delegate.getDocument().get(offset, length);
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
		return content;
	}

	/**
	 * Arguments follow the order of vars. An output variable makes the call a declaration or an
	 * assignment; without one, statement mode makes it a return or a plain statement, and
	 * expression mode leaves the call bare.
	 */
	private String createCall(TemplateCollection tc,
			List<IVariableModel> vars, IVariableModel targetVar,
			boolean declareVar, boolean makeReturn, boolean statementMode, boolean addNewLine) {

		final CodeGenerator[] arguments = new CodeGenerator[vars.size()];
		int i = 0;
		for (IVariableModel var : vars) {
			arguments[i] = tc.string(var.getName());
			i++;
		}
		CodeGenerator res = tc.functionCall(newFunctionName, arguments);
		if (targetVar != null) {
			if (declareVar) {
				res = tc.variable(targetVar.getName(), targetVar.getType(), res);
			} else {
				res = tc.assignment(tc.string(targetVar.getName()), res);
			}
		} else {
			if (statementMode) {
				if (makeReturn) {
					res = tc.returnStatement(res);
				} else {
					res = tc.statement(res);
				}
			}
		}
		String generate = res.generate("", preferedLineDelimiter);
		// With delimiter "\n", a result ending in ";\n" loses that final character unless a new
		// line is wanted.
		if (generate.endsWith(preferedLineDelimiter) && !addNewLine) {
			generate = generate.substring(0, generate.length() - preferedLineDelimiter.length());
		}
		return generate;
	}

	@Override
	protected void addGroups(INode node, LinkedModeModel model,
			IDocument document) throws BadLocationException {
		// Finds the generated method by name in the enclosing type, so linked mode can offer its
		// name as group 1 and its type as group 2.
		IBuildContext buildContext = this.compilationUnit.getBuildContext();
		IOuterModelElement target = node.getParentTypeBinding().getTarget(
				buildContext);

		IBasicFunctionDeclaration functionDeclaration = getMethodDeclaration(
				target, newFunctionName);
		linkedUi = new BasicFunctionLinkedUiUtil(functionDeclaration,
				compilationUnit, model, delegate.getDocument());

		linkedUi.addNameGroup(1);
		linkedUi.addTypeGroup(2);
	}

	/**
	 * Treats the target as a master class model and returns the source of the first method with a
	 * matching name, or null if none matches.
	 */
	private IBasicFunctionDeclaration getMethodDeclaration(
			IOuterModelElement target, String methodName) {
		IBuildContext buildContext = this.compilationUnit.getBuildContext();
		IMasterClassModel masterModel = (IMasterClassModel) target;
		List<IMethodModel> methodModels = masterModel.getMethodModels();
		for (IMethodModel methodModel : methodModels) {
			if (methodModel.getName().equals(methodName)) {
				return (IBasicFunctionDeclaration) methodModel
						.getSource(buildContext);
			}
		}
		return null;
	}

	/**
	 * Inserts the member after the child that holds the source context's offset. Imports are added
	 * for the return type and for each parameter, and the modifier is private, plus static when
	 * the source was static.
	 */
	private TextEdit createFunctionTextEdit(Type returnType,
			List<IVariableModel> vars, CodeGenerator content, boolean isStatic) {
		IBuildContext buildContext = this.delegate.getCompilationUnit()
				.getBuildContext();
		IOuterModelElement target = sourceContext.getParentTypeBinding()
				.getTarget(buildContext);
		IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) target
				.performActionOnSource(CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,
						buildContext);
		ICalculateInsertionChildNumber childnumberAction = (ICalculateInsertionChildNumber) target
				.performActionOnSource(
						UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER,
						buildContext);
		int childNumber = childnumberAction
				.getChildnumberAfterCurrentChild(sourceContext.getOffset());
		TemplateCollection templateCollection = memberGenerator
				.getTemplateCollection();

		memberGenerator.addImports(returnType);

		CodeGenerator[] parameters = new CodeGenerator[vars.size()];
		int i = 0;
		for (IVariableModel var : vars) {
			memberGenerator.addImports(var);
			parameters[i] = templateCollection.parameter(var.getName(), var
					.getType(), null);
			i++;
		}

		CodeGenerator methodBase = templateCollection.function(null,
				newFunctionName, parameters, returnType, content);

		EnumSet<Modifier> modifiers;
		if (isStatic) {
			modifiers = EnumSet.of(Modifier.PRIVATE, Modifier.STATIC);
		} else {
			modifiers = EnumSet.of(Modifier.PRIVATE);
		}
		CodeGenerator method = templateCollection.modifiable(modifiers,
				methodBase);

		TextEdit generateTextEditForMemberAndImports = memberGenerator
				.generateTextEditForMemberAndImports(childNumber, method);
		// Read back after generation; createTextEdits and getPositionOffsetCorrection add it to
		// their offsets.
		startOffsetInFrame = memberGenerator.getStartOffsetInFrame();
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println();
		return generateTextEditForMemberAndImports;
	}

}
