/*
 * Computes semantic highlight ranges for MXML source by walking the AST with a visitor that
 * records positions paired with named highlight styles. generateRanges returns the empty provider
 * for other compilation units; otherwise it creates a visitor, which looks up the windowed
 * application, application and module class models from the project model, and has the MXML root
 * accept it. The visitor classifies names by what their declaration resolves to, string literals
 * as ID values, colors or plain strings, and text content by its declared type, plus comments and
 * state postfixes. The visitor itself is returned as the provider.
 */
package com.mitator.fdt.ui.mxml.editor.semantichighlighting;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.AbstractDOMVisitor;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLCommentTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.editor.semantichighlighting.AbstractSemanticHighlightGenerator;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightingRangesProvider;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanicHightlightTools;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.Position;

public class MXMLSemanticHighlightGenerator extends AbstractSemanticHighlightGenerator
{
	/**
	 * A new instance is made for each generateRanges call, so ranges never carry over between
	 * runs.
	 */
	private class MXMLSemanticHighlightGeneratorVisitor extends AbstractDOMVisitor implements
			ISemanticHighlightingRangesProvider
	{
		private final Language					language;
		private final String					generatorID;
		private List<SemanticHighlightRange>	ranges		= new ArrayList<SemanticHighlightRange>();
		/**
		 * Resolved once per visitor from the project model; they stay null without a project, and
		 * a null model skips its tag category.
		 */
		private IClassModel						AIR_APPLICATION_CLASS_MODEL;
		private IClassModel						APPLICATION_CLASS_MODEL;
		private IClassModel						MODULE_CLASS_MODEL;

		public MXMLSemanticHighlightGeneratorVisitor(Language language, String id, IProject project)
		{
			this.language = language;
			this.generatorID = id;
			if (project != null)
			{
				AIR_APPLICATION_CLASS_MODEL = (IClassModel) FDTModel2.getInstance().getProjectModel(project)
						.getMaster("mx.core.WindowedApplication");
				APPLICATION_CLASS_MODEL = (IClassModel) FDTModel2.getInstance().getProjectModel(project)
						.getMaster("mx.core.Application");
				MODULE_CLASS_MODEL = (IClassModel) FDTModel2.getInstance().getProjectModel(project)
						.getMaster("mx.modules.Module");
			}
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * com.mitator.fdt.core.dom.AbstractDOMVisitor#enterNode(com.mitator.fdt.core
		 * .dom.IDOMElement)
		 */
		@Override
		public void enterNode(IDOMElement node)
		{
			// Any node type not listed here adds no range.
			if (node instanceof DOMNameNode)
			{
				enterNameNode((DOMNameNode) node);
			}
			else if (node instanceof DOMStringLiteral)
			{
				enterStringLiteral((DOMStringLiteral) node);
			}
			else if (node instanceof MXMLCommentTag)
			{
				addRange(node, "MXMLComment");
			}
			else if (node instanceof DOMXMLContent)
			{
				enterXMLContent((DOMXMLContent) node);
			}
			else if (node instanceof DOMXMLPostfix)
			{
				addRange(node, "MXMLState");
			}
		}

		private void enterNameNode(DOMNameNode node)
		{
			// Namespace names get a style without lookup; other names reach model lookup only if
			// their binding can be resolved.
			if (node.isNamespaceName())
			{
				addRange(node, "MXMLNamespace");
			}
			else if (node.getDeclarationBinding().canBeResolved())
			{
				IBuildContext bc = node.getRoot().getBuildContext();
				IOuterModelElement resolvedName = node.getDeclarationTarget(bc);
				if (resolvedName != null)
				{
					if (resolvedName instanceof IClassModel)
					{
						IClassModel classModel = (IClassModel) resolvedName;
						// Checks run windowed application, module, application, each matching the
						// class itself or a subclass; the first match wins, so a class passing
						// more than one test gets the earlier style.
						if (AIR_APPLICATION_CLASS_MODEL != null
								&& (AIR_APPLICATION_CLASS_MODEL.getDeclarationBinding().equals(
										classModel.getDeclarationBinding()) || AIR_APPLICATION_CLASS_MODEL
										.isSuperClassOf(classModel, bc)))
						{
							addRange(node, "MXMLAirApplicationTag");
						}
						else
							if (MODULE_CLASS_MODEL != null
									&& (MODULE_CLASS_MODEL.getDeclarationBinding().equals(
											classModel.getDeclarationBinding()) || MODULE_CLASS_MODEL.isSuperClassOf(
											classModel, bc)))
						{
							addRange(node, "MXMLModuleTag");
						}
						else
							if (APPLICATION_CLASS_MODEL != null
									&& (APPLICATION_CLASS_MODEL.getDeclarationBinding().equals(
											classModel.getDeclarationBinding()) || APPLICATION_CLASS_MODEL
											.isSuperClassOf(classModel, bc)))
						{
							addRange(node, "MXMLApplicationTag");
						}
						else if (node.isUIComponentName(bc))
						{
							addRange(node, "MXMLComponentTag");
						}
						else
						{
							addRange(node, "MXMLOtherTag");
						}
					}
					else if (resolvedName instanceof ISetterModel || resolvedName instanceof IFieldModel)
					{
						addRange(node, "MXMLSetter");
					}
					else if (resolvedName instanceof MetaDataTagModel)
					{
						// Metadata other than Event or Style adds no range.
						if (((MetaDataTagModel) resolvedName).getName().equals("Event"))
						{
							addRange(node, "MXMLEventName");
						}
						if (((MetaDataTagModel) resolvedName).getName().equals("Style"))
						{
							addRange(node, "MXMLStyleName");
						}
					}
					else
						if (node.getParent() instanceof MXMLParameterableTag
								|| node.getParent() instanceof MXMLCloseTag)
					{
						addRange(node, "MXMLOtherTag");
					}
				}
				else if (node.getParent() instanceof MXMLParameterableTag
						|| node.getParent() instanceof MXMLCloseTag)
				{
					addRange(node, "MXMLOtherTag");
				}
			}
			else if (node.getParent() instanceof MXMLParameterableTag || node.getParent() instanceof MXMLCloseTag)
			{
				addRange(node, "MXMLOtherTag");
			}
		}

		private void enterStringLiteral(DOMStringLiteral node)
		{
			// A value after a name node that reports itself as the ID parameter gets the ID style,
			// ahead of any color or string check.
			IDOMElement leftNodeSibling = node.getLeftNodeSibling();
			if (leftNodeSibling instanceof DOMNameNode && ((DOMNameNode) leftNodeSibling).isIDParameter())
			{
				addRange(node, "MXMLIDParameter");
			}
			else
				if (((DOMToken) node.getToken())
					.getProperty("com.mitator.fdt.core.dom.SubAST") == null)
			{
				String content = node.getContent();
				if (content != null)
				{
					// Quotes are stripped before matching, so "#ABC" is tested as #ABC.
					String strippedContent = content.substring(1, content.length() - 1);
					String matchColorHexString = StringUtil.matchColorHexString(strippedContent, true);
					// A match gives two overlapping ranges: for "#ABC" at offset 20, length 6, the
					// span 21..24 takes the basic generator's ColorLiteral style, and one
					// character at 21 takes the style named by the returned string.
					if (matchColorHexString != null)
					{
						// "#ABC"
						addRange(node.getOffset() + 1 /* +1 to remove quote */, node.getLength() - 2,
								"ColorLiteral",
								FDTUIConstants.BASIC_HIGHLIGHT_GENERATOR_ID);
						// the '#' right after the quote, or the 'x' of a "0x" hex number
						addRange(node.getOffset() + (content.startsWith("\"#") ? 1 : 2), 1, matchColorHexString);
					}
					else
					{
						// Non-color literals take the plain string style.
						addRange(node, "MXMLString");
					}
				}
			}
		}

		private void enterXMLContent(DOMXMLContent node)
		{
			// Text content is styled as a string only when the enclosing tag's name resolves to a
			// setter whose first parameter is typed String, or to the String class; units without
			// a project are skipped.
			IDOMElement nodeParent = node.getNodeParent();
			if (nodeParent instanceof DOMXMLNode)
			{
				MXMLTag paramTag = ((DOMXMLNode) nodeParent).getParameterableTag();
				if (paramTag.getRoot().getCompilationUnit().getProject() != null)
				{
					IBuildContext buildContext = paramTag.getRoot().getBuildContext();
					IOuterModelElement target = paramTag.getNameNode().getDeclarationTarget(buildContext);
					if (target instanceof ISetterModel)
					{
						ISetterModel setter = (ISetterModel) target;
						// Only the first declared parameter's type is checked.
						IMasterModel paramtype = (IMasterModel) setter.getParameters().get(0)
								.getTypeTarget(buildContext);
						if (paramtype != null
								&& "String".equals(paramtype.getQualifiedName()))
						{
							addRange(node, "MXMLString");
						}
					}
					else if (target instanceof IMasterClassModel)
					{
						IMasterClassModel classModel = (IMasterClassModel) target;
						if (classModel != null
								&& "String".equals(classModel.getQualifiedName()))
						{
							addRange(node, "MXMLString");
						}
					}
				}
			}
		}

		/**
		 * Spans the node's full offset and length.
		 */
		private void addRange(IDOMElement node, String string)
		{
			addRange(node.getOffset(), node.getLength(), string);
		}

		/**
		 * Style names become highlights through SemanicHightlightTools for this visitor's language
		 * and generator id.
		 */
		private void addRange(int offset, int length, String string)
		{
			ranges.add(new SemanticHighlightRange(new Position(offset, length), SemanicHightlightTools.getHighlight(
					language, string, generatorID)));
		}

		/**
		 * Variant with an explicit generator id, letting a range borrow a style from another
		 * generator.
		 */
		private void addRange(int offset, int length, String string, String gid)
		{
			ranges.add(new SemanticHighlightRange(new Position(offset, length), SemanicHightlightTools.getHighlight(
					language, string, gid)));
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightingRangesProvider
		 * #getRanges()
		 */
		public List<SemanticHighlightRange> getRanges()
		{
			return ranges;
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightingRangesProvider
		 * #getForbiddenPositionsForScanner()
		 */
		public List<Position> getForbiddenPositionsForScanner()
		{
			// This visitor blocks no positions from the scanner.
			return Collections.emptyList();
		}

	}

	public ISemanticHighlightingRangesProvider generateRanges(ICompilationUnit compilationUnit, Language language)
	{
		// Only MXML units are walked; the root is cast to MxmlClassRoot below.
		if (compilationUnit instanceof MXMLCompilationUnit == false)
		{
			return ISemanticHighlightingRangesProvider.EMPTY;
		}
		// The project may be null, leaving the visitor's class models unset.
		MXMLSemanticHighlightGeneratorVisitor visitor = new MXMLSemanticHighlightGeneratorVisitor(language, getID(),
				compilationUnit.getProject());
		((MxmlClassRoot) compilationUnit.getAST()).accept(visitor);
		return visitor;
	}

	public String getID()
	{
		// Also passed to each visitor as the generator id its styles are looked up under.
		return "com.mitator.fdt.ui.mxml.mxmlHighlightGenerator";
	}

}
