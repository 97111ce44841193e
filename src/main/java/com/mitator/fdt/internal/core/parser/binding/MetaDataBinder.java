/*
 * Binds the values of metadata tag parameters to types or files. A static table maps each known
 * tag name to its handled parameters and a handler for each. Tags missing from the table fall back
 * to a rule that binds a parameter named type as a type. For each parameter of a component setup,
 * the matching handler builds a type or file reference over the literal text. The value node is
 * then offered to a namespace binder when it has the shape of a qualifier followed by a literal.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.IProjectFileMananger;
import com.mitator.fdt.internal.core.parser.ASTFileReference;
import com.mitator.fdt.internal.core.parser.ASTStandaloneTypeReference;
import com.mitator.fdt.internal.core.parser.SimpleNode;

import java.util.HashMap;
import java.util.Map;

public class MetaDataBinder extends AbstractBinder {


	/**
	 * Fallback rule for tags outside the table: only a parameter named type is handled, as a type.
	 */
	private static final Object[] GENERAL_TAG_LINE = new Object[] {null, "type", MetaTagHandler.TYPE};
	private static Map<String, MetaTagHandler> generalParameterHandle = analyzeTagLine(GENERAL_TAG_LINE);

	// a null parameter name stands for the unnamed parameter of the tag
	private static Object[][] MetaDataTagsToHandle = new Object[][] {
		{"Event", "type", MetaTagHandler.TYPE},
		{"Embed", "source", MetaTagHandler.SOURCE},
		{"ArrayElementType", null, MetaTagHandler.TYPE},
		{"HostComponent", null, MetaTagHandler.TYPE},
		{"InstanceType", null, MetaTagHandler.TYPE},
		{"Inspectable"}
	};
	
	/**
	 * Built at class load from MetaDataTagsToHandle, which must be declared above it because
	 * static initialisers run in textual order.
	 */
	private static Map<String,Map<String, MetaTagHandler>> tagNamesToHandle = initTagNames();
	
	private static Map<String,Map<String, MetaTagHandler>> initTagNames() {
		Map<String,Map<String, MetaTagHandler>> map = new HashMap<String,Map<String, MetaTagHandler>>();
		// A row holding only a tag name, such as Inspectable, yields an empty map, so the tag is
		// known but none of its parameters are bound, instead of falling back to the general rule.
		for (Object[] tagLine : MetaDataTagsToHandle) {
			String name = (String)tagLine[0];
			HashMap<String, MetaTagHandler> parameterMap = analyzeTagLine(tagLine);
			map.put(name, parameterMap);
		}
		return map;
	}


	/**
	 * Reads the cells after the tag name as name and handler pairs. For the Embed row the loop
	 * runs once with i = 1 and maps source to SOURCE. A null name becomes a null key, which
	 * HashMap accepts.
	 */
	private static HashMap<String, MetaTagHandler> analyzeTagLine(Object[] tagLine) {
		HashMap<String, MetaTagHandler> parameterMap = new HashMap<String, MetaTagHandler>();
		for (int  i = 1; i < tagLine.length; i += 2) {
			parameterMap.put((String)tagLine[i], (MetaTagHandler)tagLine[i+1]);
		}
		return parameterMap;
	}

	/**
	 * Created per instance and used only to bind namespace qualifiers found in metadata values.
	 */
	private NamespaceBinder namespaceBinder;
	
	public MetaDataBinder(IASBindingQueryService queryService) {
		super(queryService);
		namespaceBinder = new NamespaceBinder(queryService);
	}

	@Override
	public boolean isResponsibleFor(Object node) {
		return node instanceof IComponentSetup;
	}

	@Override
	public void bind(Object node) {
		IComponentSetup componentSetup = (IComponentSetup)node;
		Map<String, MetaTagHandler> parameterMap = tagNamesToHandle.get(componentSetup.getName());
		if (parameterMap != null) {
			bindMetadataParameter(componentSetup, parameterMap);
		} else {
			bindMetadataParameter(componentSetup, generalParameterHandle);
		}
	}

	private void bindMetadataParameter(IComponentSetup componentSetup, Map<String, MetaTagHandler> parameterMap) {
		Iterable<IMetadataParameter> allMetadataParameters = componentSetup.getAllMetadataParametrs();
		for (IMetadataParameter metaDataParameter : allMetadataParameters) {
			// Parameters without an entry in the map are skipped.
			MetaTagHandler handler = parameterMap.get(metaDataParameter.getName());
			if (handler != null) {
				handler.bind(componentSetup, metaDataParameter, this);
			}
		}
	}

	/**
	 * Matches a node with exactly two children, a namespace qualifier followed by a literal, and
	 * binds only the qualifier.
	 */
	private void checkCompilerConstant(INode child) {
		if (child.getChildCount() == 2 
				&& child.getChild(0) instanceof INamespaceQualifier
				&& child.getChild(1) instanceof ILiteral) {
			INamespaceQualifier namespaceQualifier = (INamespaceQualifier)
					child.getChild(0);
			namespaceBinder.bind(namespaceQualifier);
		} 
	}

	private enum MetaTagHandler {
		
		TYPE {
			@Override
			public void bind(IComponentSetup componentSetup, IMetadataParameter metaData, MetaDataBinder metaDataBinder) {
				// Descends through single children: value node, then a primary expression with one
				// child, then a constant literal.
				INode child = metaData.getValueNode();
				if (child.getChildCount() == 1) {
					child = child.getChild(0);
		 			if (child instanceof IPrimaryExpression
							&& child.getChildCount() == 1) {
						child = child.getChild(0);
						if (child instanceof IConstantLiteral) {
							SimpleNode simpleChild = (SimpleNode)child;
							ASTStandaloneTypeReference typeReference = new ASTStandaloneTypeReference(0); 
							// The reference starts at offset 1 with length content length minus 2,
							// dropping the first and last character. For content of 8 characters
							// it spans characters 1 through 6.
							typeReference.correctToPartOfParentInOneLine(simpleChild, 0, 1, (simpleChild.getContent().length() - 2));
							AS3StandaloneTypeBinder.bindStandaloneTypeReference(metaDataBinder.getQueryService(), typeReference);
						}
					}
		 			// Unlike SOURCE, this runs whatever node the descent stopped at, even one that
		 			// is not a primary expression.
		 			metaDataBinder.checkCompilerConstant(child);
				}
			}
		},
		
		
		SOURCE {
			@Override
			public void bind(IComponentSetup componentSetup, IMetadataParameter metaData, MetaDataBinder metaDataBinder) {
				INode child = metaData.getValueNode();
				if (child.getChildCount() == 1) {
					child = child.getChild(0);
					if (child instanceof IPrimaryExpression) {
			 			if (child.getChildCount() == 1) {
							child = child.getChild(0);
							if (child instanceof IConstantLiteral) {
								SimpleNode simpleChild = (SimpleNode)child;
								ASTFileReference fileReference = new ASTFileReference(0); 
								fileReference.correctToPartOfParentInOneLine(simpleChild, 0, 1, (simpleChild.getContent().length() - 2));
								IProjectFileMananger projectFileMananger = metaDataBinder.getProjectModel().getProjectFileManager();
								// The reference's relative path is resolved against the setup's
								// compilation unit through the project file manager.
								fileReference.setDeclarationBinding(projectFileMananger.getFileBinding(fileReference.getRelativePath(), componentSetup.getCompilationUnit()));
							}
						}
			 			metaDataBinder.checkCompilerConstant(child);
					}
				}
			}
		};
		
		/**
		 * Each constant binds one parameter value. The binder is passed in so the constant can
		 * reach its query service, project model and compiler-constant check.
		 */
		public abstract void bind(IComponentSetup componentSetup, IMetadataParameter metaData, MetaDataBinder metaDataBinder);
	}
}
