/*
 * Proposes function, getter and setter completions at positions that can hold statements.
 * createCompletionProposals works out the typed word, whether an '=' comes just before the caret,
 * and the qualifying expression: the node before a dot, or else the node's expression parent.
 * createFunctionProposals queries the query service for function bindings and filters them by
 * prefix or camel case. It attaches import edits for targets that live in a package and boosts
 * members of the enclosing type. Getters and setters are merged through a map keyed by owning type
 * and name. A second pass proposes package-qualified functions when a dotted prefix comes before
 * the caret.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMXMLStateModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.FunctionCallCompletionProposal;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.StringCompletionProposal;
import com.mitator.fdt.ui.editor.ASContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.text.edits.TextEdit;

public class FunctionCompletionProcessor
		extends
			AbstractImportHandlerCompletionProcessor {

	@Override
	protected ICompletionProposal[] createCompletionProposals(int offset) {

		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		DocumentAnalyser analyser = getDocumentAnalyser();

		// No function calls are offered where a type name is expected.
		if (analyser.isInTypeContext(offset)) {
			return convertToArray(result);
		}

		CommonNode node = analyser.getNodeAt(offset);
		if (!(node instanceof INode)) {
			return convertToArray(result);
		}
		INode nodeAt = (INode) node;

		// Only nodes that can contain statements get function proposals.
		if (nodeAt == null || !nodeAt.canContainStatements()) {
			return convertToArray(result);
		}

		String wordBefore = analyser.getWordBefore(offset);

		// assigned is never set to true here, so it is always passed on as false. assigny is true
		// only when the last non-whitespace character before the caret is '='.
		boolean assigned = false;
		boolean assigny = false;

		if (analyser.getCharBeforeExcludingWhitespace(offset) == '=') {
			assigny = true;
		}

		INode expressionParent = null;

		// The start of the typed word. For example, offset 50 with word "get" gives 47.
		int possibleOffsetToPoint = offset
				- (wordBefore != null ? wordBefore.length() : 0);

		// A dot just before the word means the call is qualified. The scan skips whitespace and
		// newlines backwards from before the dot, and the +1 moves from that character's offset to
		// the position after it, where the qualifying node is looked up.
		if (analyser.getCharBefore(possibleOffsetToPoint) == '.') {

			possibleOffsetToPoint = analyser
					.getOffsetOfCharBeforeExcludingWhitespaceAndNewLines(possibleOffsetToPoint
							- 1)
					+ 1;

			CommonNode beforeDot = analyser.getNodeAt(possibleOffsetToPoint);
			expressionParent = beforeDot instanceof INode
					? (INode) beforeDot
					: null;

		} else {
			expressionParent = getExpressionParent(nodeAt);
		}

		if (wordBefore != null) {

			// The replacement starts at the node's offset unless the node begins more than one
			// character before the word. For example, with offset 60 and word "ab", a node at 50
			// gives 58, while a node at 57 keeps 57. The length is still the word's length.
			int nodeOffset = nodeAt.getOffset();
			if (nodeOffset < offset - wordBefore.length() - 1)
				nodeOffset = offset - wordBefore.length();

			result = createFunctionProposals(nodeAt, expressionParent,
					nodeOffset, wordBefore.length(), wordBefore, assigned,
					assigny);
		} else
			result = createFunctionProposals(nodeAt, expressionParent, offset,
					0, wordBefore, assigned, assigny);

		return convertToArray(result);
	}

	/**
	 * Collects function-call proposals for nodeAt. offset and length give the replaced region, and
	 * previousWord, which may be null, filters the names. Proposals come from two binding queries:
	 * an unqualified one and, when a dotted prefix exists, a package-qualified one.
	 */
	private List<ICompletionProposal> createFunctionProposals(INode nodeAt,
			INode expressionParent, int offset, int length,
			String previousWord, boolean assigned, boolean assigny) {

		IMasterModel masterClass = nodeAt.getMasterModel();
		IMxmlClassModel mxmlMasterClass = null;
		if (masterClass instanceof IMxmlClassModel)
			mxmlMasterClass = (IMxmlClassModel) masterClass;

		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		boolean hasPackagePrefix = false;
		String packagePrefix = "";
		INode prefixParent = nodeAt;

		// The qualifier is built from the children that start before the offset, each followed by
		// a dot. Children "flash" and "utils" give "flash.utils.". When the node does not end in a
		// dot, the children are read from the node itself if it is a primary expression, otherwise
		// from its parent.
		if (".".equals(nodeAt.getLast().getImage())) {
			hasPackagePrefix = true;
			for (int i = 0; i < nodeAt.getChildCount(); i++) {
				if (prefixParent.getChild(i).getOffset() < offset) {

					packagePrefix += nodeAt.getChild(i).getContent();
					packagePrefix += ".";
				} else
					break;

			}
		} else {

			if (!(prefixParent instanceof IPrimaryExpression))
				prefixParent = nodeAt.getNodeParent();

			for (int i = 0; i < prefixParent.getChildCount(); i++) {
				if (prefixParent.getChild(i).getOffset() < offset) {

					packagePrefix += prefixParent.getChild(i).getContent();
					packagePrefix += ".";
				} else
					break;

			}
		}

		// Recomputed here, so the prefix counts only if at least one child actually came before
		// the offset.
		hasPackagePrefix = (packagePrefix.length() > 0);

		IScope lookingScope = nodeAt.getScope();

		// Without a template collection no proposal can be built, so nothing is returned.
		TemplateCollection templateCollection = getTemplateCollectionFor(nodeAt);
		if (templateCollection == null) {
			return result;
		}

		// The binding context combines the scope, the assignment flags, the qualifying expression
		// and the offset. It decides which functions are visible.
		Set<Binding> allFunctionBindings = getQueryService()
				.computeAllFunctionBindings(
						getQueryService().computeASBindingContext(lookingScope,
								assigned, assigny, expressionParent, offset));

		boolean inNew = getDocumentAnalyser().isInNew(offset);

		CamelCaseMatcher camelCaseMatcher = CamelCaseMatcher.INSTANCE;

		ICompletionProposal empty = new CompletionProposal("", 0, 0, 0);

		Map<String, ICompletionProposal> setters = new HashMap<String, ICompletionProposal>();

		for (Binding binding : allFunctionBindings) {

			IOuterModelElement target = binding.getTarget(getQueryService()
					.getBuildContext());

			// Inside a new expression, only targets accepted by canBeInNewContext remain.
			if (inNew
					&& !canBeInNewContext((ITypedModel) target, nodeAt
							.getRoot().getBuildContext()))
				continue;

			if (target instanceof IConstructorModel)
				continue;

			// A case-insensitive prefix match or a camel-case match keeps a target. For example,
			// "gett" matches "getTimer" by prefix.
			if (previousWord != null) {
				if (!target.getName().toLowerCase().startsWith(
						previousWord.toLowerCase())
						&& !camelCaseMatcher.matches(previousWord, target
								.getName()))
					continue;
			}

			TextEdit importEdit = null;

			ASContext context;
			// Targets that belong to a named package get an import edit, and the context is built
			// with that edit so that the insertion and the import are applied together.
			if (needImportText(target)) {
				importEdit = createImportTextEdit(lookingScope, offset, length,
						target);
				context = handleImportContext(lookingScope, offset, length,
						target, importEdit);
			} else {
				context = handleImportContext(lookingScope, offset, length,
						target);
			}

			IOuterModelElement parentTypeModel = lookingScope
					.getParentTypeModel();

			// Members of the enclosing type rank 3500 above others.
			int myRelevance = 0;
			if (target.getParent().equals(parentTypeModel))
				myRelevance += 3500;

			// check if this is a function that is passed as a parameter
			boolean proposalWithParentheses = true;
			// When completing a literal, the loop climbs the parents up to the nearest block. For
			// a primary expression inside an argument list, it takes its argument index, moves to
			// the call node two levels up, and looks at the sibling just before it. If that
			// sibling is a literal naming a function or constructor whose parameter at that index
			// has type "Function", the name is inserted without parentheses, as a function
			// reference.
			if (nodeAt instanceof ILiteral) {
				INode currentNode = nodeAt.getNodeParent();

				int parameterNumber;
				IOuterModelElement ome;

				while (currentNode != null && !(currentNode instanceof IBlock)) {
					if (currentNode instanceof IPrimaryExpression) {
						if (currentNode.getNodeParent() == null)
							break;
						if (currentNode.getNodeParent() instanceof IArgumentList) {

							parameterNumber = currentNode.getNodeParent()
									.getChildNumber(currentNode);

							currentNode = currentNode.getNodeParent()
									.getNodeParent();
							if (currentNode == null
									|| currentNode.getNodeParent() == null)
								break;
							int currentNodeNumber = currentNode.getNodeParent()
									.getChildNumber(currentNode);

							if (currentNodeNumber > 0
									&& currentNode.getNodeParent().getChild(
											currentNodeNumber - 1) instanceof ILiteral) {

								ILiteral literal = (ILiteral) currentNode
										.getNodeParent().getChild(
												currentNodeNumber - 1);

								if (literal.getLiteralType() == LiteralType.FUNCTION_NAME
										|| literal.getLiteralType() == LiteralType.CONSTRUCTOR) {

									ome = literal
											.getDeclarationBinding()
											.getTarget(
													getQueryService()
															.getBuildContext());

									if (ome instanceof IConstructorModel) {
										if (parameterNumber < ((IConstructorModel) ome)
												.getParameters().size())
											proposalWithParentheses = !((IConstructorModel) ome)
													.getParameters().get(
															parameterNumber)
													.getType().getFullTypeName()
													.equals("Function");
										// The first resolved constructor ends the search, whether
										// or not the index fell within its parameters.
										break;
									}

									if (ome instanceof IFunctionModel) {
										if (parameterNumber < ((IFunctionModel) ome)
												.getParameters().size())
											proposalWithParentheses = !((IFunctionModel) ome)
													.getParameters().get(
															parameterNumber)
													.getType().getFullTypeName()
													.equals("Function");
										break;
									}

								}

							}
						}
					}

					// Otherwise the search keeps climbing towards the enclosing block.
					currentNode = currentNode.getNodeParent();

				}

			}

			boolean haveExpressionParent = false;
			if (expressionParent != null)
				haveExpressionParent = true;

			ICompletionProposal proposal = new FunctionCallCompletionProposal(
					lookingScope, lookingScope.getRoot().getCompilationUnit(),
					binding, Type.ERROR, context,
					context.getCompletionOffset(), length, importEdit, offset,
					myRelevance, haveExpressionParent, templateCollection,
					proposalWithParentheses);

			// A setter is stored only if its key is still free. A getter always replaces the entry
			// with the empty placeholder. So a setter is proposed only when no getter with the
			// same key appears, in either order.
			if (target instanceof ISetterModel) {

				String addKey = addKey(target);
				if (setters.get(addKey) == null)
					setters.put(addKey, proposal);

			} else if (target instanceof IGetterModel) {

				setters.put(addKey(target), empty);

				// For an MXML class's currentState getter, one string proposal is added per state,
				// such as "currentState='open'". It replaces the typed word and uses the getter
				// proposal's relevance.
				if (mxmlMasterClass != null
						&& target.getName().equals("currentState")) {
					FunctionCallCompletionProposal currentStateSetterProposal = (FunctionCallCompletionProposal) proposal;

					for (IMXMLStateModel state : mxmlMasterClass
							.getStateModels()) {

						// A null word counts as empty, so the replacement starts at the completion
						// offset with length 0.
						String pw = (previousWord == null ? "" : previousWord);
						result
								.add(new StringCompletionProposal(
										lookingScope.getRoot()
												.getCompilationUnit(),
										context.getCompletionOffset()
												- pw.length(),
										0,
										pw.length(),

										"currentState='" + state.getName()
												+ "'",

										"currentState='"
												+ state.getName()
												+ "' - "
												+ binding
														.getTarget(
																getQueryService()
																		.getBuildContext())
														.getParent().getName(),
										binding, currentStateSetterProposal
												.getRelevance(), editor));
					}
				}

				result.add(proposal);

			} else
				result.add(proposal);

		}

		// The qualified pass runs only when a dotted prefix was found. Otherwise the set stays
		// empty.
		Set<Binding> allFunctions = new HashSet<Binding>();

		if (hasPackagePrefix)
			allFunctions = getQueryService().computeAllFunctionBindings(
					getQueryService().computeASBindingContext(lookingScope,
							assigned, assigny, expressionParent, offset,
							hasPackagePrefix));

		for (Binding binding : allFunctions) {
			IOuterModelElement target = binding.getTarget(getQueryService()
					.getBuildContext());

			if (target instanceof IConstructorModel)
				continue;
			if (target instanceof IMasterFunctionModel) {

				IMasterFunctionModel target2 = (IMasterFunctionModel) target;

				// The qualified name must contain a dot. Lowercased, it must start with the prefix
				// plus the word, both lowercased. Example: "flash.utils.getTimer" matches prefix
				// "flash.utils." with word "getT".
				if (target2.getQualifiedName().contains(".")
						&& target2.getQualifiedName().toLowerCase().startsWith(
								packagePrefix.toLowerCase()
										+ (previousWord == null ? ""
												: previousWord.toLowerCase()))) {

					// The replacement covers the whole qualifier up to the caret. For example, if
					// prefixParent starts at 20 and the offset is 35, 15 characters are replaced.
					int prefixLength = offset - prefixParent.getOffset();
					int prefixOffset = prefixParent.getOffset();

					TextEdit importEdit = null;

					ASContext context;
					if (needImportText(target)) {
						importEdit = createImportTextEdit(lookingScope, prefixOffset,
								prefixLength, target);
						context = handleImportContext(lookingScope, prefixOffset,
								prefixLength, target, importEdit);
					} else {
						context = handleImportContext(lookingScope, prefixOffset,
								prefixLength, target);
					}

					IOuterModelElement parentTypeModel = lookingScope
							.getParentTypeModel();

					int myRelevance = 0;
					if (target.getParent().equals(parentTypeModel))
						myRelevance += 3500;

					boolean haveExpressionParent = false;
					if (expressionParent != null)
						haveExpressionParent = true;

					// This constructor receives the package prefix in place of the parentheses
					// flag.
					ICompletionProposal proposal = new FunctionCallCompletionProposal(
							lookingScope, lookingScope.getRoot()
									.getCompilationUnit(), binding, Type.ERROR,
							context, context.getCompletionOffset(), prefixLength,
							importEdit, prefixOffset, myRelevance,
							haveExpressionParent, templateCollection,
							packagePrefix);

					result.add(proposal);
				}
			}
		}

		// Setters not suppressed by a getter are appended last. The placeholder is recognised by
		// identity.
		for (ICompletionProposal proposal : setters.values()) {
			if (proposal != empty)
				result.add(proposal);
		}
		return result;
	}

	/**
	 * The key is the owner's declaration binding, three spaces, then the member name, so a getter
	 * and a setter of one property in one type share a key.
	 */
	private String addKey(IOuterModelElement elem) {
		return ((IMemberFunctionModel) elem).getParent()
				.getDeclarationBinding()
				+ "   " + elem.getName();
	}

	/**
	 * The import goes into lookingScope if it is a type declaration or the root. Otherwise it goes
	 * into the nearest ancestor scope that carries imports, which may be null if there is none.
	 * The qualified name is added to the import helper, and the rewriter's edit for the current
	 * document is returned.
	 */
	private TextEdit createImportTextEdit(IScope lookingScope, int offset,
			int length, IOuterModelElement target) {
		IFlashProjectServiceFactory serviceFactory = getCompilationUnit()
				.getFlashProject().getServiceFactory();
		IRewriter rewriter = serviceFactory.getRewriter();
		IScope type = null;
		if (lookingScope instanceof ITypeDeclaration
				|| lookingScope instanceof IRoot) {
			type = lookingScope;
		} else {
			while (lookingScope != null && !lookingScope.isImportCarrier()) {
				lookingScope = lookingScope.getParentScope();
			}
			type = lookingScope;
		}
		IImportHelper importHelper = serviceFactory.getImportHelper(rewriter,
				type);

		importHelper.addImport(((IMasterModel) target).getQualifiedName());

		return rewriter.rewrite(getDocument());
	}

	/**
	 * An import is needed only for master models with a non-null, non-empty package name.
	 * Top-level elements and non-master targets need none.
	 */
	private boolean needImportText(IOuterModelElement target) {
		if (target instanceof IMasterModel) {
			String packageName = ((IMasterModel) target).getPackageName();
			if (packageName != null && !packageName.equals(""))
				return true;
		}

		return false;
	}
}
