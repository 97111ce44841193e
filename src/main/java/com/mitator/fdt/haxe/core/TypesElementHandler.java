/*
 * Turns elements of a types XML description into model objects and passes each declaration to an
 * IModelElementHandler. handle reacts only to class, typedef and enum elements and ignores every
 * other name. For each of these it reads the dotted path as a slash path, the file, the
 * colon-separated type parameters and an optional haxe_doc child. A class also gets interface and
 * extern flags and a constructor built from its "new" child, whose "f" signature is parsed by
 * parseFunctionElement. That method resolves each child type through parseTypeModel and
 * parseTypeArguments, which recurse into one another.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.model.AnonymousTypeModel;
import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.DynamicTypeModel;
import com.mitator.fdt.haxe.core.model.EnumDeclarationModel;
import com.mitator.fdt.haxe.core.model.FunctionTypeModel;
import com.mitator.fdt.haxe.core.model.IModelElementHandler;
import com.mitator.fdt.haxe.core.model.MethodModel;
import com.mitator.fdt.haxe.core.model.ParameterModel;
import com.mitator.fdt.haxe.core.model.ReferenceTypeModel;
import com.mitator.fdt.haxe.core.model.TypeModel;
import com.mitator.fdt.haxe.core.model.TypedefDeclarationModel;
import com.mitator.fdt.haxe.core.model.UnknownTypeModel;
import com.mitator.fdt.haxe.core.utils.CharMatcher;
import com.mitator.fdt.haxe.core.utils.StringUtils;
import com.mitator.fdt.haxe.core.xml.SimpleElement;
import com.mitator.fdt.haxe.core.xml.SimpleElementHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Handles a SimpleElement from types.xml and creates the corresponding Model
 * Objects and passes them to a model hander.
 *
 */
public class TypesElementHandler implements SimpleElementHandler {

	private static final String ELEM_CLASS = "class"; //$NON-NLS-1$

	private static final String ELEM_ENUM = "enum"; //$NON-NLS-1$

	private static final String ELEM_TYPEDEF = "typedef"; //$NON-NLS-1$

	private static final String ELEM_EXTENDS = "extends"; //$NON-NLS-1$

	private static final String ELEM_IMPLEMENTS = "implements"; //$NON-NLS-1$

	private static final String ELEM_NEW = "new"; //$NON-NLS-1$

	private static final String ELEM_HAXE_DOC = "haxe_doc"; //$NON-NLS-1$

	/**
	 * Name of a function-type element, and of the child that holds a method's signature.
	 */
	private static final String ELEM_FUNCTION = "f"; //$NON-NLS-1$

	/**
	 * The four reference element names share one branch in parseTypeModel and all produce a
	 * ReferenceTypeModel.
	 */
	private static final String ELEM_CLASS_REF = "c"; //$NON-NLS-1$
	
	private static final String ELEM_ENUM_REF = "e"; //$NON-NLS-1$
	
	private static final String ELEM_TYPEDEF_REF = "t"; //$NON-NLS-1$
	
	private static final String ELEM_ABSTRACT_REF = "x"; //$NON-NLS-1$
	
	private static final String ELEM_DYNAMIC = "d"; //$NON-NLS-1$
	
	private static final Object ELEM_ANONYMOUS = "a"; //$NON-NLS-1$

	private static final Object ELEM_UNKNOWN = "unknown"; //$NON-NLS-1$

	private static final String ATTR_PATH = "path"; //$NON-NLS-1$

	private static final String ATTR_MODULE = "module"; //$NON-NLS-1$

	private static final String ATTR_FILE = "file"; //$NON-NLS-1$

	private static final String ATTR_PARAMS = "params"; //$NON-NLS-1$

	private static final String ATTR_EXTERN = "extern"; //$NON-NLS-1$

	private static final String ATTR_INTERFACE = "interface"; //$NON-NLS-1$

	private static final String ATTR_PUBLIC = "public"; //$NON-NLS-1$

	private static final String ATTR_STATIC = "static"; //$NON-NLS-1$

	/**
	 * A boolean attribute counts as true only when it is exactly "1"; an absent attribute or any
	 * other value means false.
	 */
	private static final String VAL_TRUE = "1"; //$NON-NLS-1$

	private static final String VAL_SET_METHOD = "method"; //$NON-NLS-1$

	/**
	 * Attribute on an "f" element listing parameter names by position, separated by ':'.
	 */
	private static final String ATTR_FUNCTION_PARAM_NAMES = "a"; //$NON-NLS-1$

	/**
	 * Receives exactly one handleClass, handleTypeDef or handleEnum call per declaration element.
	 */
	private final IModelElementHandler modelHandler;

	enum State {
		Class, Enum, Function
	}

	public TypesElementHandler(IModelElementHandler modelHandler) {
		this.modelHandler = modelHandler;
	}

	@Override
	public void handle(SimpleElement element) {
		String elementName = element.getName();
		Map<String, String> attribs = element.getAttributes();
		if (ELEM_CLASS.equals(elementName) || ELEM_TYPEDEF.equals(elementName)
				|| ELEM_ENUM.equals(elementName)) {
			String pathStr = attribs.get(ATTR_PATH);
			// A dotted type path becomes a slash path, e.g. "flash.display.Sprite" gives
			// flash/display/Sprite.
			IPath path = new Path(pathStr.replace('.', '/'));
			String file = attribs.get(ATTR_FILE);
			String[] typeParams = parseTypeParams(attribs);
			String haxeDoc = parseHaxeDoc(element);
			if (ELEM_CLASS.equals(elementName)) {
				boolean isInterface = VAL_TRUE.equals(attribs
						.get(ATTR_INTERFACE));
				boolean isExtern = VAL_TRUE.equals(attribs.get(ATTR_EXTERN));
				// Null when the class has no "new" child.
				MethodModel constructor = parseConstructor(element);
				modelHandler
						.handleClass(new ClassDeclarationModel(path, file,
								typeParams, isInterface, isExtern, constructor,
								haxeDoc));
			} else if (ELEM_TYPEDEF.equals(elementName)) {
				String moduleStr = attribs.get(ATTR_MODULE);
				// The module attribute is optional: without it modulePath stays null, and
				// "pack.Mod" gives pack/Mod.
				IPath modulePath = (moduleStr == null ? null : new Path(moduleStr.replace(".", "/"))); //$NON-NLS-1$ //$NON-NLS-2$
				modelHandler
						.handleTypeDef(new TypedefDeclarationModel(path, file,
								typeParams, haxeDoc, modulePath));
			} else if (ELEM_ENUM.equals(elementName)) {
				modelHandler.handleEnum(new EnumDeclarationModel(path, file,
						typeParams, haxeDoc));
			}
		}
	}

	/**
	 * Splits the params attribute at ':', e.g. "K:V" gives ["K", "V"]. A null result from splitOn
	 * is replaced by an empty array, so callers never receive null.
	 */
	private String[] parseTypeParams(Map<String, String> attribs) {
		String paramsStr = attribs.get(ATTR_PARAMS);
		String[] typeParams = StringUtils.splitOn(paramsStr, CharMatcher.is(':'));
		if(typeParams == null) {
			typeParams = new String[] {};
		}
		return typeParams;
	}

	private MethodModel parseConstructor(SimpleElement classElement) {
		SimpleElement constructorElem = classElement.firstChild(ELEM_NEW);
		if (constructorElem == null) {
			return null;
		}
		return parseMethodModel(constructorElem);
	}

	/**
	 * The model's name is the element's own name, so a constructor is named "new". Its signature
	 * comes from the first "f" child.
	 */
	private MethodModel parseMethodModel(SimpleElement methodElem) {
		Map<String, String> attribs = methodElem.getAttributes();
		String name = methodElem.getName();
		String[] typeParams = parseTypeParams(attribs);
		SimpleElement functionElem = methodElem.firstChild(ELEM_FUNCTION);
		FunctionTypeModel functionTypeModel = parseFunctionElement(functionElem);
		boolean isPublic = VAL_TRUE.equals(attribs.get(ATTR_PUBLIC));
		boolean isStatic = VAL_TRUE.equals(attribs.get(ATTR_STATIC));
		return new MethodModel(name, typeParams, functionTypeModel, isPublic,
				isStatic);
	}

	/**
	 * The children of an "f" element are the parameter types in order, with the return type as the
	 * last child. Names come from the "a" attribute by position. For example, a="x:?y" with three
	 * children gives parameter x, optional parameter y, and the third child as the return type.
	 */
	private FunctionTypeModel parseFunctionElement(
			SimpleElement functionElement) {
		List<ParameterModel> params = new LinkedList<ParameterModel>();
		TypeModel returnType = null;

		String paramsStr = functionElement.getAttributes().get(
				ATTR_FUNCTION_PARAM_NAMES);
		String[] paramNames = StringUtils.splitOn(paramsStr, CharMatcher.is(':'));
		int i = 0;

		List<SimpleElement> paramTypeElems = functionElement.getChildren();
		for (Iterator<SimpleElement> iter = paramTypeElems.iterator(); iter
				.hasNext();) {
			SimpleElement paramTypeElem = iter.next();
			TypeModel typeModel = parseTypeModel(paramTypeElem);
			// Only the last child is taken as the return type; every child before it becomes a
			// parameter.
			if (iter.hasNext()) {
				// A parameter with no matching name gets the empty string as its name.
				String paramName = (i < paramNames.length ? paramNames[i] : ""); //$NON-NLS-1$
				boolean isOptional = false;
				// A leading '?' marks the parameter optional and is stripped, so "?y" becomes
				// optional "y".
				if(paramName.length() > 0 && paramName.charAt(0) == '?') {
					isOptional = true;
					paramName = paramName.substring(1);
				}
				ParameterModel param = new ParameterModel(paramName,
						typeModel, isOptional);
				params.add(param);
			} else {
				returnType = typeModel;
			}
			i++;
		}
		return new FunctionTypeModel(params, returnType);
	}

	/**
	 * Chooses the model by element name. An unrecognised name throws IllegalArgumentException,
	 * which propagates out of handle and aborts that declaration.
	 */
	private TypeModel parseTypeModel(SimpleElement paramTypeElement) {
		TypeModel result = null;
		String name = paramTypeElement.getName();
		if(ELEM_CLASS_REF.equals(name) || ELEM_ENUM_REF.equals(name)|| ELEM_TYPEDEF_REF.equals(name) || ELEM_ABSTRACT_REF.equals(name)) {

			// Null when the reference has no children.
			List<TypeModel> typeArgs = parseTypeArguments(paramTypeElement);
			String pathStr = paramTypeElement.getAttributes().get(ATTR_PATH).replace('.', '/');
			result = new ReferenceTypeModel(new Path(pathStr), typeArgs); 
			
		} else if(ELEM_FUNCTION.equals(name)) {
			
			// A function type nested as a parameter or type argument is parsed by the same
			// recursion.
			result = parseFunctionElement(paramTypeElement);
			
		} else if(ELEM_DYNAMIC.equals(name)) {
			
			// dynamic can have type parameters e.g. "Dynamic<String>"
			List<TypeModel> typeArgs = parseTypeArguments(paramTypeElement);
			result = new DynamicTypeModel(typeArgs);
			
		} else if(ELEM_ANONYMOUS.equals(name)) {
			
			// TODO parse fields
			result = new AnonymousTypeModel();
			
		} else if(ELEM_UNKNOWN.equals(name)) {
			
			result = new UnknownTypeModel();
			
		} else {
			throw new IllegalArgumentException("Unknown element: " + name);
		}
		return result;
	}

	/**
	 * Returns null, not an empty list, when there are no children. Otherwise each child is parsed
	 * recursively: c path="Array" with a child c path="Int" gives a ReferenceTypeModel for Array
	 * with [Int].
	 */
	private List<TypeModel> parseTypeArguments(SimpleElement paramTypeElement) {
		List<TypeModel> typeArgs = null;
		List<SimpleElement> children = paramTypeElement.getChildren();
		if (children != null && !children.isEmpty()) {
			typeArgs = new LinkedList<TypeModel>();
			for (SimpleElement child : children) {
				typeArgs.add(parseTypeModel(child));
			}
			return typeArgs;
		}
		return typeArgs;
	}

	/**
	 * Returns the text of the first haxe_doc child, or null when there is none.
	 */
	private String parseHaxeDoc(SimpleElement element) {
		SimpleElement docElem = element.firstChild(ELEM_HAXE_DOC);
		if (docElem == null) {
			return null;
		}
		return docElem.getText();
	}
}
