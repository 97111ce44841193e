/*
 * Collects requested changes to a parsed source tree and turns them into one Eclipse text edit,
 * and also builds the edit-node objects that describe new code. Callers first record delete,
 * insert and replace requests against existing nodes (or add raw TextEdits); a later call to
 * rewrite converts every pending request into offset-based edits and then clears all pending
 * state. Recorded requests are kept per target node in a map and are read only when rewrite runs.
 * Helpers built on the outer model generate constructors, interface method stubs and the imports
 * they need when a class or interface is being created.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IAndExpression;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IConditionalAndExpression;
import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.IConditionalOrExpression;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IContinueStatement;
import com.mitator.fdt.core.dom.IDeleteNode;
import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IEmptyStatement;
import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.IExclusiveOrExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IInclusiveOrExpression;
import com.mitator.fdt.core.dom.IInstanceOfExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.INullLiteral;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.IPrimarySuffixMemberExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.IShiftExpression;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IThrowStatement;
import com.mitator.fdt.core.dom.ITryStatement;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeOfNode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.dom.IUndefinedLiteral;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.dom.IWithStatement;
import com.mitator.fdt.core.dom.rewrite.IAbsoluteOffsetEditNode;
import com.mitator.fdt.core.dom.rewrite.IEditAnonymousFunction;
import com.mitator.fdt.core.dom.rewrite.IEditArguments;
import com.mitator.fdt.core.dom.rewrite.IEditArrayElementAccess;
import com.mitator.fdt.core.dom.rewrite.IEditArrayInitializer;
import com.mitator.fdt.core.dom.rewrite.IEditAssignment;
import com.mitator.fdt.core.dom.rewrite.IEditBlock;
import com.mitator.fdt.core.dom.rewrite.IEditCase;
import com.mitator.fdt.core.dom.rewrite.IEditCast;
import com.mitator.fdt.core.dom.rewrite.IEditCatch;
import com.mitator.fdt.core.dom.rewrite.IEditClass;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IEditDelete;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsClass;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsInterface;
import com.mitator.fdt.core.dom.rewrite.IEditField;
import com.mitator.fdt.core.dom.rewrite.IEditFinally;
import com.mitator.fdt.core.dom.rewrite.IEditFunctionCall;
import com.mitator.fdt.core.dom.rewrite.IEditGetter;
import com.mitator.fdt.core.dom.rewrite.IEditImplementsInterface;
import com.mitator.fdt.core.dom.rewrite.IEditImport;
import com.mitator.fdt.core.dom.rewrite.IEditInterface;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditMethod;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditNode;
import com.mitator.fdt.core.dom.rewrite.IEditObjectInitialiserVariable;
import com.mitator.fdt.core.dom.rewrite.IEditObjectInitializer;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditParameters;
import com.mitator.fdt.core.dom.rewrite.IEditPrimaryExpression;
import com.mitator.fdt.core.dom.rewrite.IEditPrimarySuffixMember;
import com.mitator.fdt.core.dom.rewrite.IEditReturnStatement;
import com.mitator.fdt.core.dom.rewrite.IEditSetter;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IEditSuperStatement;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IEditTypeOf;
import com.mitator.fdt.core.dom.rewrite.IEditVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.rewrite.as3.EditField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractRewriter implements IRewriter {

	/**
	 * Pending requests grouped by the node they act on. It is a HashMap, so the order in which
	 * nodes are processed is unspecified; only the order of requests for the same node follows the
	 * order of the calls.
	 */
	private final Map<INode, List<RewriteEvent>> rewriteEvents = new HashMap<INode, List<RewriteEvent>>();
	/**
	 * Raw edits added through addTextEdit. At rewrite time they are placed in the result ahead of
	 * the edits produced from rewriteEvents.
	 */
	private List<TextEdit> manualEdits = new ArrayList<TextEdit>();
	/**
	 * Set at the start of each rewrite from the target document. Before the first rewrite it is
	 * null, and createTextEdits relies on it being set.
	 */
	private String preferedLineDelimiter;
	private final IProject project;

	/**
	 * Converts the recorded RewriteEvents into concrete TextEdits. Despite its base class, the
	 * conversion is driven by createTextEdits rather than by visiting the tree.
	 */
	private class RewriteVisitor extends AbstractASTVisitor {

		private List<TextEdit> edits = new ArrayList<TextEdit>();

		/**
		 * Computes offsets against the document as it stands before any edit is applied, so all
		 * edits refer to original positions. An event whose fields match none of the delete,
		 * insert or replace tests produces no edit.
		 */
		public void createTextEdits() {
			for (Iterator<?> iter = rewriteEvents.keySet().iterator(); iter
					.hasNext();) {
				INode node = (INode) iter.next();
				List<RewriteEvent> events = rewriteEvents.get(node);
				for (RewriteEvent e : events) {
					INode targetNode = e.getTargetNode();
					if (e.isDeleteEvent()) {
						int offset = targetNode.getOffset();
						int length = targetNode.getLength();
						// Widens the deletion leftwards over every whitespace character before the
						// node, so the node's indentation and preceding line breaks go with it. If
						// the scan reaches the start of the document, the read at offset -1 fails
						// and is logged, and the offset and length reached so far are used.
						if (e.handleWhitespace()) {
							IDocument document = node.getCompilationUnit()
									.getDocument();
							try {
								if (offset > 0) {
									String c = document.get(offset - 1, 1);
									while (Character.isWhitespace(c.charAt(0))) {
										offset--;
										length++;
										c = document.get(offset - 1, 1);
									}
								}
							} catch (BadLocationException e1) {
								FDTCorePlugin.log(e1);
							}
						}
						edits.add(new DeleteEdit(offset, length));
					} else if (e.isInsertEvent()) {
						IEditNode newNode = e.getNewNode();
						int insertNumber = e.getChildNumber();
						int offset;
						// Child number -1 or 0 means "before the target", so the text goes in
						// front of the target and any comment attached to it.
						if (insertNumber == -1 || insertNumber == 0) {
							offset = targetNode.getOffsetIncludingComment();
						} else {
							if (targetNode.getChildCount() == 0) {
								offset = targetNode.getOffsetIncludingComment();
							} else if (targetNode.getChildCount() <= insertNumber) {
								INode childNode = targetNode
										.getChild(targetNode.getChildCount() - 1);
								offset = childNode.getOffset()
										+ childNode.getLength();
								try {
									String end = childNode
											.getCompilationUnit().getDocument()
											.get(offset, 1);
									// When the last child is directly followed by a line break,
									// the insertion point moves past it by the length of the
									// preferred delimiter (for example 2 for "\r\n"), so the new
									// text starts on the following line.
									if ("\r".equals(end) || "\n".equals(end)) {
										offset += getPreferedLineDelimiter()
												.length();
									}
								} catch (BadLocationException e1) {
									FDTCorePlugin.log(e1);
								}

							} else {
								// Otherwise the new text goes directly after the preceding
								// sibling. Example: insertNumber 2 with 3 children places it after
								// child index 1.
								INode childNode = targetNode
										.getChild(insertNumber - 1);
								offset = childNode.getOffset()
										+ childNode.getLength();
							}
						}
						// An edit node that carries its own absolute offset overrides every
						// position computed above.
						if (e.getNewNode() instanceof IAbsoluteOffsetEditNode) {
							IAbsoluteOffsetEditNode absoluteOffsetNewNode = (IAbsoluteOffsetEditNode) e
									.getNewNode();
							if (absoluteOffsetNewNode.hasAbsoluteOffset()) {
								offset = absoluteOffsetNewNode
										.getAbsoluteOffset();
							}
						}
						// Moves the insertion point back over all whitespace, then forward over
						// line breaks only, which lands it just after the last line break but
						// before any indentation. Example: in "a;\n\n  }" with offset 6 at the
						// brace, the backward scan stops at 2 and the forward scan at 4.
						if (e.handleWhitespace()) {
							IDocument document = node.getCompilationUnit()
									.getDocument();
							try {
								String c = "";
								if (offset > 0) {
									c = document.get(offset - 1, 1);
									while (Character.isWhitespace(c.charAt(0))) {
										offset--;
										c = document.get(offset - 1, 1);
									}
								}
								// Reads the character at the new offset. If the offset is the
								// document end, this read fails and is logged, and the offset
								// reached so far is used.
								c = document.get(offset, 1);
								while (c.charAt(0) == '\n'
										|| c.charAt(0) == '\r') {
									offset++;
									c = document.get(offset, 1);
								}
							} catch (BadLocationException e1) {
								FDTCorePlugin.log(e1);
							}
						}

						edits.add(newNode.getTextEdit(offset));
					} else if (e.isReplaceEvent()) {
						// A replace deletes the target's text, adjusted by the correction, then
						// inserts the new text at the target's original offset. Example: length 10
						// with correction -3 deletes 7 characters. A result of zero or less skips
						// the delete, so the replace becomes a pure insert.
						int offset = targetNode.getOffset();
						int length = targetNode.getLength()
								+ e.getLengthCorrection();
						if (length > 0) {
							edits.add(new DeleteEdit(offset, length));
						}
						IEditNode newNode = e.getNewNode();
						edits.add(newNode.getTextEdit(targetNode.getOffset()));
					}
				}
			}
		}

		/**
		 * Returns null when there are no edits and the bare edit when there is exactly one.
		 * Otherwise it wraps the edits in a MultiTextEdit; adding overlapping children there
		 * raises MalformedTreeException.
		 */
		public TextEdit getTextEdit() {
			if (!edits.isEmpty()) {
				if (edits.size() == 1) {
					return edits.get(0);
				} else {
					MultiTextEdit result = new MultiTextEdit();
					for (TextEdit e : edits) {
						result.addChild(e);
					}
					return result;
				}
			} else {
				return null;
			}
		}

		/**
		 * Exposes the live list, not a copy, for rewrite to merge with the manual edits and to
		 * report on failure.
		 */
		public List<TextEdit> getTextEdits() {
			return edits;
		}
	}

	/**
	 * One recorded request. Its kind is not stored directly; it follows from which fields are set:
	 * no child number and no new node means delete, a child number plus a new node means insert,
	 * and a new node without a child number means replace.
	 */
	private static class RewriteEvent {
		private final INode targetNode;
		private final int childNumber;
		private final IEditNode newNode;
		private final int lengthCorrection;
		/**
		 * Not final because only two constructors set it; with the others it stays false.
		 */
		private boolean handleWhitespace;

		public RewriteEvent(INode targetNode) {
			this.targetNode = targetNode;
			this.lengthCorrection = 0;
			this.childNumber = -1;
			this.newNode = null;
		}

		/**
		 * Delete request whose deletion also takes in the whitespace before the node.
		 */
		public RewriteEvent(INode targetNode, boolean deleteWhitespace) {
			this.targetNode = targetNode;
			this.handleWhitespace = deleteWhitespace;
			this.lengthCorrection = 0;
			this.childNumber = -1;
			this.newNode = null;
		}

		public RewriteEvent(INode targetNode, int childNumber,
				IEditNode newNode) {
			this.targetNode = targetNode;
			this.lengthCorrection = 0;
			this.childNumber = childNumber;
			this.newNode = newNode;
		}

		/**
		 * Insert request whose position is moved to the start of the line that follows the
		 * surrounding whitespace.
		 */
		public RewriteEvent(INode targetNode, int childNumber,
				IEditNode newNode, boolean beforeWhitespace) {
			this.handleWhitespace = beforeWhitespace;
			this.targetNode = targetNode;
			this.lengthCorrection = 0;
			this.childNumber = childNumber;
			this.newNode = newNode;
		}

		public RewriteEvent(INode targetNode, IEditNode newNode) {
			this.targetNode = targetNode;
			this.lengthCorrection = 0;
			this.childNumber = -1;
			this.newNode = newNode;
		}

		/**
		 * Replace request in which lengthCorrection is added to the target length to get the
		 * number of characters removed.
		 */
		public RewriteEvent(INode targetNode, IEditNode newNode,
				int lengthCorrection) {
			this.targetNode = targetNode;
			this.lengthCorrection = lengthCorrection;
			this.childNumber = -1;
			this.newNode = newNode;
		}

		public INode getTargetNode() {
			return targetNode;
		}

		public int getChildNumber() {
			return childNumber;
		}

		public IEditNode getNewNode() {
			return newNode;
		}

		public int getLengthCorrection() {
			return lengthCorrection;
		}

		public boolean isDeleteEvent() {
			if (childNumber == -1 && newNode == null) {
				return true;
			}
			return false;
		}

		public boolean isInsertEvent() {
			if (childNumber != -1 && newNode != null) {
				return true;
			}
			return false;
		}

		public boolean isReplaceEvent() {
			if (childNumber == -1 && newNode != null) {
				return true;
			}
			return false;
		}

		public boolean handleWhitespace() {
			return handleWhitespace;
		}
	}

	/**
	 * Core plugin preferences, fetched once when the rewriter is built and open to subclasses.
	 */
	protected Preferences store;

	public AbstractRewriter(IProject project) {
		super();
		this.project = project;
		this.store = FDTCorePlugin.getDefault().getPluginPreferences();
	}

	protected IProject getProject() {
		return project;
	}

	/**
	 * Subclasses return a new rewriter of the same kind. Pending events live in fields of this
	 * instance.
	 */
	public abstract IRewriter duplicate();

	public TextEdit rewrite(IRoot root) {
		IDocument document = root.getCompilationUnit().getDocument();
		return rewrite(document);
	}

	/**
	 * Consumes all pending requests: the finally block empties both the event map and the manual
	 * edit list whether or not building succeeds, so each request is applied by at most one
	 * rewrite. Returns null when nothing was requested.
	 */
	public TextEdit rewrite(IDocument document) {
		// Must come before createTextEdits, which reads the delimiter when appending after a last
		// child.
		preferedLineDelimiter = DocumentUtil.getPreferedLineDelimiter(document);
		final RewriteVisitor visitor = new RewriteVisitor();
		TextEdit result = null;
		try {
			visitor.createTextEdits();
			// With manual edits present, everything is combined in one MultiTextEdit, manual edits
			// first. Otherwise the visitor's result is used as is.
			if (manualEdits.size() > 0) {
				result = new MultiTextEdit();
				for (TextEdit t : manualEdits) {
					result.addChild(t);
				}

				for (TextEdit t : visitor.getTextEdits()) {
					result.addChild(t);
				}
			} else {
				result = visitor.getTextEdit();
			}
		} catch (MalformedTreeException e) {
			System.out.println("--------------------------");
			for (TextEdit t : manualEdits) {
				String str = toString(t);
				System.out.println(str);
				FDTCorePlugin.log(new Exception(str));
			}

			for (TextEdit t : visitor.getTextEdits()) {
				String str = toString(t);
				System.out.println(str);
				FDTCorePlugin.log(new Exception(str));
			}

			System.out.println("--------------------------");
			throw e;
		} finally {
			rewriteEvents.clear();
			manualEdits.clear();
		}
		return result;
	}

	/**
	 * For inserts, prefixes the length of the inserted text to make logged edits easier to
	 * compare.
	 */
	private String toString(TextEdit t) {
		if (t instanceof InsertEdit) {
			return (((InsertEdit) t).getText().length()) + ":" + t.toString();
		}
		return t.toString();
	}

	public void deleteNode(INode targetNode) {
		getEvents(targetNode).add(new RewriteEvent(targetNode));
	}

	public void deleteNodeIncludingWhitespace(INode targetNode) {
		getEvents(targetNode).add(new RewriteEvent(targetNode, true));
	}

	/**
	 * Target and position come from the edit node itself. If its child number is -1, the event is
	 * classified as a replace, not an insert.
	 */
	public void insertNode(IEditNode newNode) {
		INode targetNode = newNode.getTargetNode();
		getEvents(targetNode).add(
				new RewriteEvent(targetNode, newNode.getChildNumber(), newNode));
	}

	public void insertNodeBeforeWhitespace(IEditNode newNode) {
		INode targetNode = newNode.getTargetNode();
		getEvents(targetNode).add(
				new RewriteEvent(targetNode, newNode.getChildNumber(), newNode,
						true));
	}

	public void replaceNode(INode targetNode, IEditNode newNode) {
		getEvents(targetNode).add(new RewriteEvent(targetNode, newNode));
	}

	/**
	 * The third argument is stored as the event's length correction and is added to the target
	 * length when the replaced range is computed.
	 */
	public void replaceNode(INode targetNode, IEditNode newNode,
			int offsetCorrection) {
		getEvents(targetNode).add(
				new RewriteEvent(targetNode, newNode, offsetCorrection));
	}

	/**
	 * The edit is used unchanged at the next rewrite, and its offsets must refer to the unedited
	 * document.
	 */
	public void addTextEdit(TextEdit textEdit) {
		manualEdits.add(textEdit);
	}

	/**
	 * Creates the per-node list on first use, so requests for the same node collect in call order.
	 */
	private List<RewriteEvent> getEvents(final INode targetNode) {
		List<RewriteEvent> events = rewriteEvents.get(targetNode);
		if (events == null) {
			events = new ArrayList<RewriteEvent>();
			rewriteEvents.put(targetNode, events);
		}
		return events;
	}

	public String getPreferedLineDelimiter() {
		return preferedLineDelimiter;
	}

	public IEditComment createComment(String comment) {
		return new EditComment(this, comment);
	}

	public IEditType createType(IReturnType returnType) {
		return new EditType(this, returnType);
	}

	public IEditType createType(Type type) {
		return new EditType(this, type);
	}

	public IEditType createType(ITypeDeclaration type) {
		return new EditType(this, type);
	}

	public IEditType createType(ITypeReference typeReference) {
		return new EditType(this, typeReference);
	}

	public IEditLocalVariable createLocalVariable(String name) {
		return new EditLocalVariable(this, name);
	}

	public IEditParameter createParameter(String name, IEditType type) {
		return new EditParameter(this, name, type);
	}

	public IEditParameter createParameter(
			IBasicVariableDeclaration parameter) {
		return new EditParameter(this, parameter);
	}

	/**
	 * Converts each parameter model in list order and adds it to a new parameter list. An empty
	 * list gives an empty parameter list.
	 */
	public IEditParameters createParameters(
			List<ParameterModel> parameters) {
		IEditParameters result = new EditParameters(this);
		for (ParameterModel p : parameters) {
			IEditParameter editParameter = createParameter(p);
			result.addParameter(editParameter);
		}

		return result;
	}

	public IEditParameter createParameter(ParameterModel parameter) {
		return new EditParameter(this, parameter);
	}

	public IEditParameters createParameters(IParameters parameterNode) {
		return new EditParameters(this, parameterNode);
	}

	public IEditMethod createMethodDeclaration() {
		return new EditMethod(this);
	}

	public IEditMethod createMethodDeclaration(String name) {
		return new EditMethod(this, name);
	}

	/**
	 * Builds a declaration from an existing one. includeBody selects whether the body is copied.
	 */
	public IEditMethod createMethodDeclaration(IMethodDeclaration toCopy,
			boolean includeBody) {
		return new EditMethod(this, toCopy, includeBody);
	}

	public IEditGetter createGetterDeclaration(IGetterModel toCopy,
			IBuildContext buildContext) {
		return new EditGetter(this, toCopy, buildContext);
	}

	public IEditMethod createMethodDeclaration(
			IMemberFunctionModel toCopy, IBuildContext buildContext) {
		return new EditMethod(this, toCopy, buildContext);
	}

	public IEditSetter createSetterDeclaration(ISetterModel toCopy,
			IBuildContext buildContext) {
		return new EditSetter(this, toCopy, buildContext);
	}

	public IEditSetter createSetterDeclaration() {
		return new EditSetter(this);
	}

	public IEditSetter createSetterDeclaration(String name) {
		return new EditSetter(this, name);
	}

	public IEditSetter createSetterDeclaration(ISetterDeclaration toCopy,
			boolean includeBody) {
		return new EditSetter(this, toCopy, includeBody);
	}

	public IEditGetter createGetterDeclaration() {
		return new EditGetter(this);
	}

	public IEditGetter createGetterDeclaration(String name) {
		return new EditGetter(this, name);
	}

	public IEditGetter createGetterDeclaration(IGetterDeclaration toCopy,
			boolean includeBody) {
		return new EditGetter(this, toCopy, includeBody);
	}

	public IEditModifier createModifier(String name) {
		return new EditModifier(this, name);
	}

	public IEditModifier createModifier(IModifierName modifier) {
		return new EditModifier(this, modifier);
	}

	public IEditExtendsClass createExtendsClass(String name) {
		return new EditExtendsClass(this, name);
	}

	public IEditImplementsInterface createImplementsInterface(String name) {
		return new EditImplementsInterface(this, name);
	}

	public IEditExtendsInterface createExtendsInterface(String name) {
		return new EditExtendsInterface(this, name);
	}

	public IEditSuperStatement createSuperStatement() {
		return new EditSuperStatement(this);
	}

	public IEditSuperStatement createSuperStatement(IEditParameters parameters) {
		return new EditSuperStatement(this, parameters);
	}

	public IEditStatement createEditSimpleStatement(String content) {
		return new EditSimpleStatement(this, content);
	}

	public IEditCast createCast(Type type, IEditExpression expression) {
		return new EditCast(this, type, expression);
	}

	public IEditCast createAsCast(Type type, IEditExpression expression) {
		return new EditAsCast(this, type, expression);
	}

	public IEditReturnStatement createReturnStatement() {
		return new EditReturnStatement(this);
	}

	public IEditField createFieldDeclaration(String name) {
		return new EditField(this, name);
	}

	public IEditAnonymousFunction createAnonymousFunction(
			IAnonymousFunction function) {
		return new EditAnonymousFunction(this, function);
	}

	public IEditArguments createArguments(IArguments arguments) {
		return new EditArguments(this, arguments);
	}

	public IEditArrayElementAccess createArrayElementAccess(
			IArrayElementAccess access) {
		return new EditArrayElementAccess(this, access);
	}

	public IEditArrayInitializer createArrayInitializer(
			IArrayInitializer initializer) {
		return new EditArrayInitializer(this, initializer);
	}

	public IEditLiteral createBooleanLiteral(IBooleanLiteral literal) {
		return new EditBooleanLiteral(this, literal);
	}

	public IEditLiteral createConstantLiteral(IConstantLiteral literal) {
		return new EditConstantLiteral(this, literal);
	}

	public IEditDelete createDelete(IDeleteNode node) {
		return new EditDelete(this, node);
	}

	public IEditLiteral createLiteral(ILiteral literal) {
		return new EditLiteral(this, literal);
	}

	public IEditLiteral createNullLiteral(INullLiteral literal) {
		return new EditNullLiteral(this, literal);
	}

	public IEditObjectInitializer createObjectInitializer(
			IObjectInitialiser initialiser) {
		return new EditObjectInitializer(this, initialiser);
	}

	public IEditPrimarySuffixMember createPrimarySuffixMember(
			ILiteral literal) {
		return new EditPrimarySuffixMember(this, literal);
	}

	public IEditTypeOf createTypeOf(ITypeOfNode node) {
		return new EditTypeOf(this, node);
	}

	public IEditLiteral createUndefinedLiteral(
			IUndefinedLiteral literal) {
		return new EditUndefinedLiteral(this, literal);
	}

	public IEditBlock createBlock(IBlock block) {
		return new EditBlock(this, block);
	}

	public IEditObjectInitialiserVariable createObjectInitialiserVariable(IObjectInitialiserVariable v) {
		return new EditObjectInitialiserVariable(this, v);
	}

	public IEditExpression createExpression(String expression) {
		return new EditExpression(this, expression);
	}

	public IEditMetadataTag createMetadataTag(MetaDataTagModel m) {
		return new EditMetadataTag(this, m);
	}

	/**
	 * The first matching interface in this chain decides the wrapper type, so the order matters
	 * for any expression that implements more than one of them. Expressions matching none are
	 * carried over as plain text taken from getContent().
	 */
	@Override
	public IEditExpression createExpression(IExpression expression) {
		if (expression instanceof IAdditiveExpression) {
			return new EditAdditiveExpression(this,
					(IAdditiveExpression) expression);
		} else if (expression instanceof IAllocationExpression) {
			return new EditAllocationExpression(this,
					(IAllocationExpression) expression);
		} else if (expression instanceof IAssignment) {
			return new EditAssignment(this, (IAssignment) expression);
		} else if (expression instanceof IAndExpression) {
			return new EditAndExpression(this, (IAndExpression) expression);
		} else if (expression instanceof IExclusiveOrExpression) {
			return new EditExclusiveOrExpression(this,
					(IExclusiveOrExpression) expression);
		} else if (expression instanceof IInclusiveOrExpression) {
			return new EditInclusiveOrExpression(this,
					(IInclusiveOrExpression) expression);
		} else if (expression instanceof IConditionalExpression) {
			return new EditConditionalExpression(this,
					(IConditionalExpression) expression);
		} else if (expression instanceof IConditionalAndExpression) {
			return new EditConditionalAndExpression(this,
					(IConditionalAndExpression) expression);
		} else if (expression instanceof IConditionalOrExpression) {
			return new EditConditionalOrExpression(this,
					(IConditionalOrExpression) expression);
		} else if (expression instanceof IEqualityExpression) {
			return new EditEqualityExpression(this,
					(IEqualityExpression) expression);
		} else if (expression instanceof IInstanceOfExpression) {
			return new EditInstanceOfExpression(this,
					(IInstanceOfExpression) expression);
		} else if (expression instanceof IMultiplicativeExpression) {
			return new EditMultiplicativeExpression(this,
					(IMultiplicativeExpression) expression);
		} else if (expression instanceof IPostfixExpression) {
			return new EditPostfixExpression(this,
					(IPostfixExpression) expression);
		} else if (expression instanceof IPrimaryExpression) {
			return new EditPrimaryExpression(this,
					(IPrimaryExpression) expression);
		} else if (expression instanceof IPrimaryExpressionPrefix) {
			return new EditPrimaryExpressionPrefix(this,
					(IPrimaryExpressionPrefix) expression);
		} else if (expression instanceof IPrimarySuffixMemberExpression) {
			return new EditPrimarySuffixMemberExpression(this,
					(IPrimarySuffixMemberExpression) expression);
		} else if (expression instanceof IRelationalExpression) {
			return new EditRelationalExpression(this,
					(IRelationalExpression) expression);
		} else if (expression instanceof IShiftExpression) {
			return new EditShiftExpression(this, (IShiftExpression) expression);
		} else if (expression instanceof IUnaryExpression) {
			return new EditUnaryExpression(this, (IUnaryExpression) expression);
		}
		return new EditExpression(this, expression.getContent());
	}

	/**
	 * Statements that are expressions are wrapped as expression statements. Any statement kind not
	 * listed returns null, which callers must handle.
	 */
	public IEditStatement createStatement(IStatement statement) {
		if (statement instanceof IVariableDeclarations) {
			return new EditVariableDeclarations(this,
					(IVariableDeclarations) statement);
		} else if (statement instanceof IExpression) {
			return new EditStatementExpression(this,
					(IExpression) statement);
		} else if (statement instanceof IEmptyStatement) {
			return new EditEmptyStatement(this, (IEmptyStatement) statement);
		} else if (statement instanceof ISwitchStatement) {
			return new EditSwitchStatement(this, (ISwitchStatement) statement);
		} else if (statement instanceof IIfStatement) {
			return new EditIfStatement(this, (IIfStatement) statement);
		} else if (statement instanceof IWhileStatement) {
			return new EditWhileStatement(this, (IWhileStatement) statement);
		} else if (statement instanceof IDoStatement) {
			return new EditDoStatement(this, (IDoStatement) statement);
		} else if (statement instanceof IForInStatement) {
			return new EditForInStatement(this, (IForInStatement) statement);
		} else if (statement instanceof IForStatement) {
			return new EditForStatement(this, (IForStatement) statement);
		} else if (statement instanceof IBreakStatement) {
			return new EditBreakStatement(this, (IBreakStatement) statement);
		} else if (statement instanceof IContinueStatement) {
			return new EditContinueStatement(this, (IContinueStatement) statement);
		} else if (statement instanceof IReturnStatement) {
			return new EditReturnStatement(this, (IReturnStatement) statement);
		} else if (statement instanceof IThrowStatement) {
			return new EditThrowStatement(this, (IThrowStatement) statement);
		} else if (statement instanceof ITryStatement) {
			return new EditTryStatement(this, (ITryStatement) statement);
		} else if (statement instanceof IWithStatement) {
			return new EditWithStatement(this, (IWithStatement) statement);
		} else if (statement instanceof IBlock) {
			return new EditBlock(this, (IBlock) statement);
		}

		return null;
	}

	public IEditCatch createCatch(ICatch c) {
		return new EditCatch(this, c);
	}

	public IEditFinally createFinally(IFinally f) {
		return new EditFinally(this, f);
	}

	public IEditCase createCase(ICase c) {
		return new EditCase(this, c);
	}

	public IEditVariable createVariable(IBasicVariableDeclaration v) {
		return new EditVariable(this, v);
	}

	/**
	 * Builds stub implementations for the methods of the named interfaces and their inherited
	 * super interfaces, skipping interfaces that the superclass hierarchy already implements.
	 * Imports needed by the stubs' signatures are added to dom as a side effect.
	 */
	public List<IEditMemberFunction> createMethodImplementations(
			String[] superInterfaces, String superClass, IProject project,
			IEditDOM dom) {
		ProjectModel projectModel = FDTModel2.getInstance()
				.getProjectModel(project);

		IOuterModelBindingQueryService queryService = project
				.getAdapter(IFlashProject.class).getServiceFactory()
				.getOuterModelBindingQueryService();

		List<IEditMemberFunction> result = new ArrayList<IEditMemberFunction>();

		Set<IMemberFunctionModel> methods = new LinkedHashSet<IMemberFunctionModel>();
		Set<IInterfaceModel> superInterfaceModels = new HashSet<IInterfaceModel>();
		// The cast result is null when the superclass name is unknown to the project model. That
		// value is still passed to the query below.
		IMasterClassModel superClassModel = (IMasterClassModel) projectModel
				.getMaster(superClass);
		for (String interfaceName : superInterfaces) {
			IMasterInterfaceModel interfaceDeclaration = (IMasterInterfaceModel) projectModel
					.getMaster(interfaceName);
			// Interface names unknown to the project model are skipped without a message.
			if (interfaceDeclaration != null) {
				superInterfaceModels.add(interfaceDeclaration);
				// Inherited super interfaces are added only when the interface's hierarchy checks
				// as correct in the current build context; otherwise only the directly named
				// interface contributes methods.
				if (interfaceDeclaration.isSuperhirarchyCorrect(projectModel
						.getBuildContext())) {
					superInterfaceModels.addAll(interfaceDeclaration
							.getSuperTargetsIncludingInherited(projectModel
									.getBuildContext()));
				}
			}
		}
		Set<IEditImport> methodBasedImports = new HashSet<IEditImport>();
		// superInterfaceModels is a HashSet, so the order of the generated stubs across interfaces
		// is unspecified. Within one interface, the LinkedHashSet keeps the order in which member
		// functions were added.
		for (IInterfaceModel i : superInterfaceModels) {
			if (!queryService.isInterfaceAlreadyImplementedByParents(i,
					superClassModel)) {
				methods.addAll(i.getMemberFunctionModels());
			}
		}
		if (methods.size() > 0) {
			// Interfaces that share a member would otherwise produce the same stub twice.
			removeDublettes(methods);
			for (IMemberFunctionModel m : methods) {
				methodBasedImports.addAll(getImportsForAPI(m, projectModel
						.getBuildContext()));
				result.add(createMemberFunctionEditForModel(m, projectModel
						.getBuildContext()));
			}
		}

		// Import failures are logged one by one, so one unset node does not stop the remaining
		// imports or the returned stubs.
		for (IEditImport importEdit : methodBasedImports) {
			try {
				dom.addImportDeclaration(importEdit);
			} catch (NodeUnsetException e) {
				FDTCorePlugin.log(e);
			}
		}

		return result;
	}

	/**
	 * Only dependencies that are master models with a qualified name containing a dot produce an
	 * import. Example: "flash.events.Event" gets an import, while a top-level name such as
	 * "Object" does not.
	 */
	private Collection<IEditImport> getImportsForAPI(IMemberFunctionModel m,
			IBuildContext buildContext) {
		Set<IEditImport> result = new HashSet<IEditImport>();
		for (IOuterModelElement dependency : m.getApiDependency(buildContext)) {
			if (dependency instanceof IMasterModel) {
				String qualifiedName = ((IMasterModel) dependency).getQualifiedName();
				if (qualifiedName.contains(".")) {
					result.add(createImportDeclaration(qualifiedName));
				}
			}
		}

		return result;
	}

	/**
	 * Builds an empty member function matching the model. Any model that is neither a method nor a
	 * getter is cast to a setter.
	 */
	public IEditMemberFunction createMemberFunctionEditForModel(
			IMemberFunctionModel m, IBuildContext buildContext) {

		IEditMemberFunction editMethod;
		if (m instanceof IMethodModel) {
			editMethod = createMethodDeclaration((IMethodModel) m, buildContext);
		} else if (m instanceof IGetterModel) {
			editMethod = createGetterDeclaration((IGetterModel) m, buildContext);
		} else {
			editMethod = createSetterDeclaration((ISetterModel) m, buildContext);
		}
		// A member with no public, protected or private flag is given an explicit public modifier.
		if (!m.isPublic() && !m.isProtected() && !m.isPrivate()) {
			editMethod.addModifier(createModifier("public"));
		}
		// Members that have a type binding and a non-void type get a placeholder return. Example:
		// a uint getter gets "return 0", a String getter gets "return null", and a null type also
		// gives "null".
		if (m.getTypeBinding() != Binding.NO_REF
				&& m.getType() != Type.VOID) {
			IEditReturnStatement statement = createReturnStatement();
			Type returnType = m.getType();
			statement
					.setExpression(createLiteral(returnType != null
							&& (returnType.getName().equals("Number")
									|| returnType.getName().equals(
											"int") || returnType
									.getName().equals("uint")) ? "0"
							: "null"));
			// The stub comment ends with the project's default line delimiter, because no target
			// document is available here.
			IEditComment comment = createComment("// TODO: Auto-generated method stub"
					+ DocumentUtil.getDefaultLineDelimiter(project));
			statement.setComment(comment);
			editMethod.addStatement(statement);
		}

		return editMethod;
	}

	/**
	 * Keeps the first member for each key and removes later ones through the iterator. Getters and
	 * setters are keyed with "get_" and "set_" prefixes, so a getter and a setter of the same
	 * property both stay, as does a plain method "x" next to getter "x".
	 */
	private void removeDublettes(Set<IMemberFunctionModel> methods) {
		Set<String> checkList = new HashSet<String>();
		for (Iterator<IMemberFunctionModel> iterator = methods.iterator(); iterator
				.hasNext();) {
			IMemberFunctionModel model = iterator.next();
			String name = model.getName();
			if (model instanceof IGetterModel) {
				name = "get_" + name;
			} else if (model instanceof ISetterModel) {
				name = "set_" + name;
			}
			if (checkList.contains(name)) {
				iterator.remove();
			} else {
				checkList.add(name);
			}
		}

	}

	/**
	 * Returns null when the superclass is unknown. Otherwise it returns a public constructor named
	 * after the class.
	 */
	public IEditMethod createConstructorForClass(String className,
			String superClassName, IProject project, IEditDOM dom) {
		ProjectModel projectModel = FDTModel2
				.getInstance().getProjectModel(project);
		IMasterClassModel parentClass = (IMasterClassModel) projectModel
				.getMaster(superClassName);
		if (parentClass != null) {
			IEditMethod constructor = null;
			List<IConstructorModel> constructorModels = parentClass
					.getConstructorModels();
			// Only the first constructor model of the parent is used. Its parameters are copied
			// and passed straight on in a super call, and the imports its signature needs are
			// added to dom.
			if (constructorModels.size() > 0) {
				constructor = createMethodDeclaration(className);
				constructor.addModifier(createModifier("public"));

				for (IEditImport ei : getImportsForAPI(constructorModels.get(0),
						projectModel.getBuildContext())) {
					try {
						dom.addImportDeclaration(ei);
					} catch (NodeUnsetException e) {
						FDTCorePlugin.log(e);
					}
				}

				IEditParameters parameters = createParameters(constructorModels
						.get(0).getParameters());
				constructor.setParameters(parameters);
				constructor.addStatement(createSuperStatement(parameters));
			} else {
				constructor = createMethodDeclaration(className);
				constructor.addModifier(createModifier("public"));
			}

			return constructor;
		}
		return null;
	}

	/**
	 * Does nothing for a null or empty superclass. Failures from adding the import propagate as
	 * NodeUnsetException.
	 */
	protected void addSuperClass(IEditDOM dom, IEditClass classDeclaration,
			String className, String superClass, boolean createConstructor,
			IProject project) throws NodeUnsetException {
		if (superClass != null && superClass.length() > 0) {
			String superClassName;
			// A qualified name is imported and referenced by its simple name. Example:
			// "flash.display.Sprite" adds that import and extends "Sprite".
			if (superClass.contains(".")) {
				dom.addImportDeclaration(createImportDeclaration(superClass));
				superClassName = superClass.substring(superClass
						.lastIndexOf(".") + 1);
			} else {
				superClassName = superClass;
			}
			classDeclaration.setExtendsClass(createExtendsClass(superClassName));
			if (createConstructor) {
				// The full superclass name, not the shortened one, is passed so the model lookup
				// can find it.
				IEditMethod constructor = createConstructorForClass(className,
						superClass, project, dom);
				if (constructor != null) {
					classDeclaration.addMethod(constructor);
				}
			}
		}
	}

	protected void addImplementsInterfaces(IEditDOM dom,
			IEditClass classDeclaration, String superClass,
			String[] superInterfaces, boolean implementMethods, IProject project)
			throws NodeUnsetException {
		// An empty array adds nothing, including no method stubs.
		if (superInterfaces.length > 0) {
			for (String s : superInterfaces) {
				// Qualified interface names are imported and then referenced by the part after the
				// last dot.
				if (s.contains(".")) {
					dom.addImportDeclaration(createImportDeclaration(s));
					classDeclaration.addImplementsInterface(createImplementsInterface(s.substring(s.lastIndexOf(".") + 1)));
				} else {
					classDeclaration
							.addImplementsInterface(createImplementsInterface(s));
				}
			}
			if (implementMethods) {
				// Receives the original, possibly qualified names, so the project model can look
				// them up.
				List<IEditMemberFunction> methods = createMethodImplementations(
						superInterfaces, superClass, project, dom);
				for (IEditMemberFunction method : methods) {
					classDeclaration.addMethod(method);
				}
			}
		}
	}

	/**
	 * Same import and simple-name handling as for implemented interfaces, but without generating
	 * any methods.
	 */
	protected void addExtendsInterfaces(IEditDOM dom,
			IEditInterface classDeclaration, String[] superInterfaces)
			throws NodeUnsetException {
		if (superInterfaces.length > 0) {
			for (String s : superInterfaces) {
				if (s.contains(".")) {
					dom.addImportDeclaration(createImportDeclaration(s));
					classDeclaration.addExtendsInterface(createExtendsInterface(s.substring(s.lastIndexOf(".") + 1)));
				} else {
					classDeclaration
							.addExtendsInterface(createExtendsInterface(s));
				}
			}
		}
	}

	@Override
	public IEditAssignment createAssignment(String assignmentOperator) {
		return new EditAssignment(this, assignmentOperator);
	}

	@Override
	public IEditLiteral createLiteral(String name) {
		return new EditLiteral(this, name);
	}

	@Override
	public IEditPrimaryExpression createPrimaryExpression() {
		return new EditPrimaryExpression(this);
	}

	@Override
	public IEditPrimarySuffixMember createPrimarySuffixMember(
			IEditExpression expression) {
		return new EditPrimarySuffixMember(this, expression);
	}

	@Override
	public IEditFunctionCall createFunctionCall(String name) {
		return new EditFunctionCall(this, name);
	}
}
