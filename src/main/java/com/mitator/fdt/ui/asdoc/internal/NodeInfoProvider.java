/*
 * Builds HTML hover text for nodes of a source DOM. A node is resolved to the model element it
 * declares or refers to, and the result is rendered as a bold qualified name followed by that
 * element's comment; colour literals get a colour comparison table instead. The two public entry
 * points first reset the shared title, last model element and build context, and the helpers fill
 * these in while rendering. getTitle and getLastFullBinding therefore describe only the most
 * recent call and must be read after it. getCommentForMaster starts from a qualified name with an
 * optional "#member" part instead of a node.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.problems2.HoverHelper;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.internal.ui.util.ColorNode;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.util.ColorNames;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.RGB;

public class NodeInfoProvider {

	/**
	 * Turns model elements into display text for getText, which then escapes special characters
	 * through HoverHelper.
	 */
	private ILabelProvider labelProvider;
	/**
	 * Set by createComment and getFunctionInner, and stays null when a lookup resolves nothing.
	 * getLastFullBinding reads it.
	 */
	private IOuterModelElement lastModelElement;
	/**
	 * Unbolded qualified name of the last rendered element. The function-inner and colour paths
	 * leave it null.
	 */
	private String title;
	private IBuildContext lastBuildContext;

	public NodeInfoProvider() {
		labelProvider = new OuterModelLabelProvider();
	}

	/**
	 * May return null, an empty string or HTML, depending on which branch of findNodeInfo handled
	 * the node.
	 */
	public String getNodeInfo(CommonNode node) {
		return wrap(findNodeInfo(node));
	}

	/**
	 * Passes text through unchanged; both public entry points route their result through here.
	 */
	private String wrap(String nodeInfo) {
		return nodeInfo;
	}

	/**
	 * Dispatches on the node's kind, and the order of the checks matters because a node can
	 * implement several interfaces. A null node matches none of the interfaces, enters the
	 * non-name branch and returns null.
	 */
	private String findNodeInfo(CommonNode node) {
		// Cleared first so that a call which resolves nothing does not report the previous call's
		// title or binding.
		lastBuildContext = null;
		lastModelElement = null;
		title = null;
		IBuildContext buildContext = node != null ? node.getRoot().getBuildContext() : null;
		if (node instanceof ILiteral) {
			ILiteral literal = (ILiteral) node;
			IOuterModelElement literalTarget = literal.getDeclarationTarget(buildContext);
			if (literalTarget == null) {
				return "";
			}
			literalTarget.getDeclarationBinding().getId();
			IOuterModelElement referingTypeTarget = literal.getReferingTypeBinding().getTarget(buildContext);
			// A literal that refers to a type, other than in a constructor call, is shown as that
			// type. For example, a literal naming class Foo in package a.b gets the title
			// "a.b.Foo".
			if (referingTypeTarget instanceof ITypeModel
					&& literal.getLiteralType() != LiteralType.CONSTRUCTOR) {
				literalTarget = literal.getReferingTypeTarget();
				title = "";
				String packageName = null;
				if (literalTarget instanceof IMasterModel) {
					packageName = ((IMasterModel) literalTarget).getPackageName();
				}
				if (packageName != null && !packageName.equals("")) {
					title += packageName + ".";
				}
				title += literalTarget.getName();
				String message = "<b>" + title + "</b>";
				message += createComment(literalTarget, buildContext);
				return message;
			} else {
				// Declarations whose parent is a function use the short function-inner format
				// without a comment.
				if (literalTarget.getParent() instanceof IFunctionModel) {
					return getFunctionInner(buildContext, literalTarget);
				} else {
					String message = "";
					IMasterModel master = null;
					IOuterModelElement o = literalTarget;
					// Climbs model parents until it reaches the enclosing master model, which
					// supplies the package and type prefix.
					while (!(o instanceof IMasterModel)) {
						o = o.getParent();
					}
					master = (IMasterModel) o;
					String packageName = master.getPackageName();
					if (packageName != null && !packageName.equals("")) {
						message += packageName + ".";
					}
					// A member of a type is prefixed with the type name, e.g. "a.b.Foo." plus the
					// member's label. When the target is itself a type, only its name is used, so
					// the output never reads "Foo.Foo".
					if (master instanceof ITypeModel && !(literalTarget instanceof ITypeModel)) {
						message += master.getName() + ".";
					}
					if (master instanceof ITypeModel && literalTarget instanceof ITypeModel) {
						message += literalTarget.getName();
					} else {
						message += getText(literalTarget);
					}
					title = message;
					message = "<b>" + message + "</b>";
					message += createComment(literalTarget, buildContext);
					return message;
				}
			}
		} else if (node instanceof ITypeReference) {
			// The declaration target is cast directly to ITypeModel; getTypeModelInfo returns null
			// when it is null.
			ITypeModel typeModel = (ITypeModel) ((ITypeReference) node)
					.getDeclarationTarget(node.getRoot().getBuildContext());
			return getTypeModelInfo(buildContext, typeModel);
		} else if (node instanceof INamespaceName) {
			IName name = (IName) node;
			Object bindable = name;
			// Climbs node parents to the first declaration-bindable ancestor, whose target
			// describes the namespace.
			while (!(bindable instanceof IDeclarationBindable)) {
				bindable = ((INode) bindable).getNodeParent();
			}
			return createMessageFor(((IDeclarationBindable) bindable).getDeclarationTarget(buildContext),
					buildContext);
		} else if (node instanceof IVariableName) {
			INode bindable = (INode) node;
			while (!(bindable instanceof IDeclarationBindable) && bindable != null) {
				bindable = bindable.getNodeParent();
			}
			// When the bindable ancestor is a metadata parameter, its node parent is used instead.
			if (bindable instanceof IMetadataParameter) {
				bindable = bindable.getNodeParent();
			}
			IDeclarationBindable declaration = (IDeclarationBindable) bindable;
			IOuterModelElement declarationTarget = declaration.getDeclarationTarget(buildContext);
			if (declarationTarget == null) {
				return null;
			}
			// Variable names always use the function-inner format, and return null when nothing is
			// bound.
			return getFunctionInner(buildContext, declarationTarget);
		} else if (!(node instanceof IName) && !(node instanceof IConstantLiteral)) {
			if (node instanceof DOMToken) {
				IDOMElement nodeParent = ((DOMToken) node).getNodeParent();
				if (nodeParent instanceof DOMStringLiteral) {
					// ColorNode.create returns null for text that is not a colour, and the method
					// then falls through to null.
					ColorNode cn = ColorNode.create(node);
					if (cn != null) {
						return createColorInformationHover(cn);
					}
				} else if (nodeParent instanceof DOMNameNode) {
					IOuterModelElement declarationTarget = ((DOMNameNode) nodeParent)
							.getDeclarationTarget(buildContext);
					if (declarationTarget instanceof ITypeModel) {
						return getTypeModelInfo(buildContext, (ITypeModel) declarationTarget);
					} else if (declarationTarget != null) {
						return createMessageFor(declarationTarget, buildContext);
					}
				}
			}
			return null;
		} else {
			// A constant literal that parses as a colour gets the colour table; otherwise it is
			// resolved like a name through its bindable ancestor.
			if (node instanceof IConstantLiteral) {
				ColorNode cn = ColorNode.create(node);
				if (cn != null) {
					return createColorInformationHover(cn);
				}
			}
			INode bindable = (INode) node;
			while (!(bindable instanceof IDeclarationBindable) && bindable != null) {
				bindable = bindable.getNodeParent();
			}
			if (bindable instanceof IMetadataParameter) {
				bindable = bindable.getNodeParent();
			}
			IDeclarationBindable declaration = (IDeclarationBindable) bindable;
			if (node instanceof IName) {
				IName name = (IName) node;
				// An import name without a bindable ancestor falls back to its main import target.
				// Any other unbound name gives an empty string, while a non-name literal gives
				// null.
				if (declaration == null && name instanceof IImportName) {
					return createMessageFor(((IImportName) name).getMainImportTarget(), buildContext);
				} else if (declaration == null) {
					return "";
				}
			}
			return declaration != null
					? createMessageFor(declaration.getDeclarationTarget(buildContext), buildContext)
					: null;
		}
	}

	/**
	 * Looks up the nearest named colour and emits a table: a header row with both hex values and
	 * labels, a row of swatches, then one row per channel.
	 */
	private String createColorInformationHover(ColorNode cn) {
		int index = ColorNames.findNearestColorIndex(cn.getColorHexRGB());
		String name = ColorNames.getColorName(index);
		RGB ncolor = ColorNames.getColor(index);
		RGB color = cn.color;

		int alpha = cn.alpha;
		int red = color.red;
		int green = color.green;
		int blue = color.blue;
		int nred = ncolor.red;
		int ngreen = ncolor.green;
		int nblue = ncolor.blue;

		StringBuilder sb = new StringBuilder();
		sb.append("<table>");
		sb.append("<tr>");
		sb.append("<th width=\"50px\" colspan=\"1\">");
		sb.append("</th>");
		sb.append("<th width=\"50px\" colspan=\"1\" align=\"right\">");
		sb.append(StringUtil.toHexRgb(color));
		sb.append("</th>");
		sb.append("<th width=\"100px\" colspan=\"2\" align=\"left\">");
		sb.append("This color");
		sb.append("</th>");
		sb.append("<th width=\"50px\" colspan=\"1\" align=\"center\">");
		sb.append("&nbsp;");
		sb.append("</th>");
		sb.append("<th width=\"50px\" colspan=\"1\" align=\"right\">");
		sb.append(StringUtil.toHexRgb(ncolor));
		sb.append("</th>");
		sb.append("<th width=\"100px\" colspan=\"2\" align=\"left\">");
		sb.append(name);
		sb.append("</th>");

		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td width=\"50px\">");
		sb.append("</td>");
		sb.append("<td width=\"150px\"colspan=\"3\" align=\"center\" bgcolor=\"#");
		sb.append(StringUtil.toHexRgb(color));
		sb.append("\">");
		sb.append("&nbsp;");
		sb.append("</td>");

		sb.append("<td width=\"50px\">");
		sb.append("</td>");
		sb.append("<td width=\"150px\" colspan=\"3\" align=\"center\" bgcolor=\"#");
		sb.append(StringUtil.toHexRgb(ncolor));
		sb.append("\">");
		sb.append("&nbsp;");
		sb.append("</td>");
		sb.append("</tr>");

		// Alpha has no nearest-colour counterpart, so -1 suppresses the comparison cells. In each
		// pattern, "##" marks the channel's position: Red's header background becomes FF0000.
		// Alpha's "######" has every "##" replaced, which gives a grey swatch.
		addValueRow(sb, "Alpha", alpha, -1, "######");
		addValueRow(sb, "Red", red, nred, "##0000");
		addValueRow(sb, "Green", green, ngreen, "00##00");
		addValueRow(sb, "Blue", blue, nblue, "0000##");
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * Writes one channel row: a label on that channel's pure colour, then the decimal value, the
	 * hex value and a swatch. When nvalue is zero or more, it adds a comparison marker and the
	 * nearest colour's decimal, hex and swatch.
	 */
	private void addValueRow(StringBuilder sb, String title, int value, int nvalue, String part) {

		sb.append("<tr>");
		sb.append("<td width=\"50px\" bgcolor=\"#");
		sb.append(part.replace("##", "FF"));
		sb.append("\">");
		sb.append(title);
		sb.append("</td>");

		sb.append("<td width=\"50px\" align=\"right\">");
		sb.append(value);
		sb.append("</td>");

		sb.append("<td width=\"50px\" align=\"right\">");
		String hex = StringUtil.toHex(value);
		sb.append(hex);
		sb.append("</td>");

		sb.append("<td width=\"50px\" align=\"right\" bgcolor=\"#");
		sb.append(part.replace("##", hex));
		sb.append("\">");
		sb.append("&nbsp;");
		sb.append("</td>");

		// a negative nvalue means there is no nearest-color value to compare with
		if (nvalue >= 0) {
			sb.append("<td width=\"50px\" align=\"center\">");
			sb.append("&nbsp;");
			sb.append("&nbsp;");
			sb.append("&nbsp;");
			// Equal values show "="; otherwise the marker points from the larger value. For
			// example, 200 against 190 differs by 10, so rep writes "&gt;" three times.
			if (value == nvalue) {
				sb.append("=");
			} else if (value > nvalue) {
				rep(sb, "&gt;", value - nvalue);
			} else {
				rep(sb, "&lt;", nvalue - value);
			}
			sb.append("</td>");

			sb.append("<td width=\"50px\" align=\"right\">");
			sb.append(nvalue);
			sb.append("</td>");

			sb.append("<td width=\"50px\" align=\"right\">");
			hex = StringUtil.toHex(nvalue);
			sb.append(hex);
			sb.append("</td>");

			sb.append("<td width=\"50px\" align=\"center\" bgcolor=\"#");
			sb.append(part.replace("##", hex));
			sb.append("\">");
			sb.append("&nbsp;");
			sb.append("</td>");

			sb.append("</tr>");
		} else {
			// Fills the four comparison columns with one empty cell so the alpha row spans the
			// same width as the others.
			sb.append("<td width=\"200px\" align=\"right\" colspan=\"4\">");
			sb.append("</td>");
			sb.append("</tr>");
		}
	}

	// appends the marker once to four times, depending on how large the difference is
	private void rep(StringBuilder sb, String text, int count) {
		sb.append(text);
		// The thresholds are squares: a difference of 1–3 gives one marker, 4–8 two, 9–15 three
		// and 16 or more four. A difference of zero never reaches this point.
		if (count >= 4) {
			sb.append(text);
		}
		if (count >= 9) {
			sb.append(text);
		}
		if (count >= 16) {
			sb.append(text);
		}
	}

	/**
	 * Produces "<b>label - package.Master.function</b>", for example a local declared in function
	 * run of class a.Foo ends in "a.Foo.run". It appends no comment and leaves title untouched,
	 * but still records the element for getLastFullBinding.
	 */
	private String getFunctionInner(IBuildContext buildContext, IOuterModelElement literalTarget) {
		String message = "<b>" + getText(literalTarget);
		IMasterModel master = null;
		IOuterModelElement o = literalTarget;
		while (!(o instanceof IMasterModel)) {
			o = o.getParent();
		}
		master = (IMasterModel) o;
		String packageName = master.getPackageName();

		message += " - ";
		if (packageName != null && packageName.length() > 0) {
			message += packageName + ".";
		}

		message += master.getName();
		IOuterModelElement om = literalTarget.getParent();
		// Stops at the nearest enclosing function or type; only a function's name is appended.
		while (!(om instanceof IFunctionModel) && !(om instanceof ITypeModel)) {
			om = om.getParent();
		}
		if (om instanceof IFunctionModel) {
			message += "." + om.getName();
		}
		message += "</b>";
		lastModelElement = literalTarget;
		lastBuildContext = buildContext;
		return message;
	}

	/**
	 * Returns null for a missing type. Otherwise title becomes the package-qualified type name,
	 * followed in the message by the type's comment.
	 */
	private String getTypeModelInfo(IBuildContext buildContext, ITypeModel typeModel) {
		if (typeModel == null) {
			return null;
		}
		title = "";
		String packageName = null;
		if (typeModel instanceof IMasterModel) {
			packageName = ((IMasterModel) typeModel).getPackageName();
		}
		if (packageName != null && !packageName.equals("")) {
			title += packageName + ".";
		}
		title += typeModel.getName();
		String message = "<b>" + title + "</b>";
		message += createComment(typeModel, buildContext);
		return message;
	}

	private String getText(IOuterModelElement literalTarget) {
		return HoverHelper.replaceSpecialCharacters(labelProvider.getText(literalTarget));
	}

	/**
	 * A null element gives an empty string, but an element with a null name gives null after title
	 * has been partly built.
	 */
	private String createMessageFor(IOuterModelElement declaration, IBuildContext buildContext) {
		if (declaration == null) {
			return "";
		}
		title = "";
		IOuterModelElement om = declaration;
		while (!(om instanceof IMasterModel)) {
			om = om.getParent();
		}
		IMasterModel master = (IMasterModel) om;
		String packageName = master.getPackageName();

		String text = "";
		if (packageName != null && !packageName.equals("")) {
			title += packageName + ".";
		}
		if (master instanceof ITypeModel && !(declaration instanceof ITypeModel)) {
			title += master.getName() + ".";
		}
		text = declaration.getName();
		if (text == null) {
			return null;
		}
		// Metadata tags use their label text rather than their bare name.
		if (declaration instanceof MetaDataTagModel) {
			title += getText(declaration);
		} else {
			title += text;
		}
		String message = "<b>" + title;
		message += "</b>";
		message += createComment(declaration, buildContext);
		return message;
	}

	/**
	 * Records the element and context as the binding that getLastFullBinding later reports, then
	 * returns the element's comment for that context.
	 */
	private String createComment(IOuterModelElement declaration, IBuildContext buildContext) {
		lastModelElement = declaration;
		lastBuildContext = buildContext;
		return declaration.getComment(buildContext);
	}

	/**
	 * Resolves a name such as "a.b:Foo#bar": colons become dots, the part before '#' names the
	 * master and the rest names a member. A '#' at index 0 does not split the name, so the whole
	 * string is treated as the master name. Returns null when the name or context is null, or when
	 * nothing matches.
	 */
	public String getCommentForMaster(String qualifiedName, IBuildContext buildContext) {
		lastModelElement = null;
		lastBuildContext = null;
		title = null;
		if (qualifiedName == null || buildContext == null) {
			return null;
		}
		IFlashProject flashProject = buildContext.getProject().getAdapter(IFlashProject.class);
		String fullUrl = qualifiedName.replace(":", ".");

		String masterName;
		int hashIndex = fullUrl.indexOf("#");
		String subName = null;
		if (hashIndex > 0) {
			masterName = fullUrl.substring(0, hashIndex);
			subName = fullUrl.substring(hashIndex + 1);
		} else {
			masterName = fullUrl;
		}
		IMasterModel master = flashProject.getProjectModel().getMaster(masterName);
		IOuterModelElement target = null;
		if (master != null) {
			if (subName == null) {
				target = master;
			} else {
				if (master instanceof IMasterClassModel) {
					IMasterClassModel model = (IMasterClassModel) master;
					// walk up the class hierarchy until the member is found
					while (target == null && model != null) {
						target = model.getChild(new MemberDescription().name(subName));
						model.getSuperType();
						// Each step casts the supertype target to a class model; the loop ends at
						// a null supertype or once a member is found.
						model = (IMasterClassModel) model.getSuperTarget(buildContext);
					}
				} else {
					// Masters that are not class models search only their own children.
					target = master.getChild(new MemberDescription().name(subName));
				}

			}
		}
		if (target != null) {
			// The found element is rendered through createMessageFor, so title and the last
			// binding are set just as for a node hover.
			return wrap(createMessageFor(target, buildContext));
		}
		return null;
	}

	public FullBinding getLastFullBinding() {
		// Builds a new binding on every call, and returns null until a lookup has recorded an
		// element.
		return lastModelElement == null ? null : new FullBinding(lastModelElement, lastBuildContext);
	}

	public String getTitle() {
		return title;
	}
}
