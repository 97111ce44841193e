/*
 * Fills outer models with data read from the declaration nodes of parsed source. Each assemble
 * method attaches a source reference strategy built from the node and gives the node the model's
 * declaration binding, so the node and model are linked both ways. It then copies the comment,
 * type and other attributes and walks the child declarations. For every member found, it asks the
 * IMemberModelBuilder to create the member model and adds that model to the parent. Anonymous
 * functions and function locals go to the builder's local assembler.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.AbstractClassModel;
import com.mitator.fdt.core.outermodel.AbstractFunctionModel;
import com.mitator.fdt.core.outermodel.AbstractInterfaceModel;
import com.mitator.fdt.core.outermodel.AbstractMemberFunctionModel;
import com.mitator.fdt.core.outermodel.AbstractNamespaceModel;
import com.mitator.fdt.core.outermodel.AbstractTypeModel;
import com.mitator.fdt.core.outermodel.AbstractVariableModel;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.ASASTSourceStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberModelAssembler  {


	/**
	 * Factory for every member model, set only in the constructor and used by all assemble
	 * methods.
	 */
	private IMemberModelBuilder builder;

	public MemberModelAssembler(IMemberModelBuilder builder) {
		this.builder = builder; 
	}

	/**
	 * A final declaration is marked constant, but a non-final one leaves the flag as it was
	 * instead of clearing it. A missing type reference likewise leaves the model's type unchanged.
	 */
	protected void assembleVariable(IBasicVariableDeclaration decl, AbstractVariableModel result) {
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		if(decl.isFinal()){
			result.setConstant(true);
		}
		result.setComment(decl.getComment());
		ITypeReference typeReference = decl.getTypeReference();
		if(typeReference != null){
			result.setType(Type.create(typeReference.getName()));
		}
		assambleDefaultValue(decl, result);
	}

	/**
	 * A null initializer leaves the default unset. With two or more children the full expression
	 * text is stored; otherwise the text of child 0 is stored, so the code relies on an
	 * initializer having at least one child.
	 */
	private void assambleDefaultValue(IBasicVariableDeclaration decl,AbstractVariableModel result) {
		IExpression initializerExpression = decl.getInitializerExpression();
		if(initializerExpression == null)
			return;
		if(initializerExpression.getChildCount() > 1){
			result.setDefaultValue(initializerExpression.getContent());
			return;
		}
		INode child = initializerExpression.getChild(0);		
		String content = child.getContent();
		result.setDefaultValue(content);
	}


	/**
	 * Children are added in this order: methods and constructors, getters, setters, fields and
	 * error declarations, anonymous functions, and finally the class's own metadata tags.
	 * Namespaces are not assembled here; assembleNamespaces is a separate call.
	 */
	public void assembleClassDeclaration(IClassDeclaration decl, AbstractClassModel result) {
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(decl.getComment());
		assembleMethodsAndConstructors(decl, result);
		assemleGetters(decl, result);
		assembleSetters(decl, result);
		assembleVariables(decl, result);
		assembleAnonymousFunctions(decl, result);
		assembleMetaTags(decl, result);	
	}

	
	/**
	 * Interfaces get only methods, getters and setters; no fields, anonymous functions or metadata
	 * tags are read.
	 */
	protected void assembleInterfaceDeclaration(IInterfaceDeclaration decl, AbstractInterfaceModel result) {
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(decl.getComment());	
		assembleMethodsAndConstructors(decl, result);
		assemleGetters(decl, result);
		assembleSetters(decl, result);
	}


	@SuppressWarnings("unchecked")
	protected void assembleMethodsAndConstructors(ITypeDeclaration decl, final ITypeModel result) {
		List<IMethodDeclaration> methodDeclarations = decl.getMethodDeclarations();
		for (IMethodDeclaration md : methodDeclarations) {
			// A constructor becomes a constructor model only when the owner is a class model;
			// under any other owner it is added as an ordinary method.
			if(md.isConstructor() && result instanceof IClassModel){
				((IClassModel)result).addConstructorModel(builder.generateModelForConstructor(md, result));
			}else {
				result.addMethodModel(builder.generateModelForMethod(md, result));
			}
		}
	}
	
	
	protected void assembleAnonymousFunctions(IClassDeclaration decl, final IClassModel result) {
		List<IDeclaration> declarations = decl.getDeclarations();
		for (IDeclaration subDecl : declarations) {
			// Only direct declarations of the class that are anonymous functions are passed on,
			// cast to the basic function type the local assembler takes.
			if(subDecl instanceof IAnonymousFunction){
				builder.getLocalAssembler().addLocalAnonymiousFunction((IBasicFunctionDeclaration) subDecl, result);
			}
		}
	}



	@SuppressWarnings("unchecked")
	protected void assemleGetters(ITypeDeclaration decl, final ITypeModel result) {
		List<IGetterDeclaration> getterDeclarations = decl.getGetterDeclarations();
		for (IGetterDeclaration gd : getterDeclarations) {
			result.addGetterModel(builder.generateModelForGetter(gd, result));
		}
	}


	protected void assembleSetters(ITypeDeclaration decl,final AbstractTypeModel result) {
		List<ISetterDeclaration> setterDeclarations = decl.getSetterDeclarations();
		for (ISetterDeclaration sd : setterDeclarations) {
			result.addSetterModel(builder.generateModelForSetter(sd, result));
		}
	}


	/**
	 * Fields are created by the builder, while error declarations are created here by addError,
	 * each with a per-name occurrence index.
	 */
	protected void assembleVariables(IClassDeclaration decl,
			final IClassModel result) {
		List<IBasicVariableDeclaration> fieldDeclarations = decl.getFieldDeclarations();
		for (IBasicVariableDeclaration fd : fieldDeclarations) {
			result.addFieldModel(builder.generateModelForField(fd, result));
		}
		// error declarations sharing a name are numbered 1, 2, ...
		Map<String,Integer> indexLookup = new HashMap<String, Integer>();
		List<IBasicVariableDeclaration> errorDeclarations = decl.getErrorDeclarations();
		for (IBasicVariableDeclaration localdecl : errorDeclarations) {
			Integer index = indexLookup.get(localdecl.getName());
			// Example: error declarations named a, b, a get indices 1, 1 and 2, because the map
			// starts empty and the first sighting of a name yields 1.
			index = index == null ? 1 : ++index;
			indexLookup.put(localdecl.getName(), index);
			addError(localdecl, result,index);
		}
	}

	
	/**
	 * Follows the same steps as assembleVariable but skips the constant flag and default value,
	 * and adds the result to the parent as an error model rather than a field.
	 */
	private void addError(IBasicVariableDeclaration decl,
			IClassModel parent,Integer index) {
		ErrorModel result = new ErrorModel(decl.getName(), parent,index);
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(decl.getComment());
		ITypeReference typeReference = decl.getTypeReference();
		if(typeReference != null){
			result.setType(Type.create(typeReference.getName()));
		}	
		parent.addErrorModel(result);
	}
	
	
	/**
	 * Member functions get modifiers and metadata tags on top of the plain function data, and the
	 * modifiers are read first.
	 */
	protected void assembleForMemberFunction(IBasicFunctionDeclaration md, AbstractMemberFunctionModel result) {
		assembleModifier(md, result);
		assembleForFunctions(md, result);
		assembleMetaTags(md, result);
	}



	protected void assembleForFunctions(IBasicFunctionDeclaration md, AbstractFunctionModel result) {
		result.setReferenceStrategy(new ASASTSourceStrategy(md));
		md.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(md.getComment());
		// An untyped function gets a null type, overwriting any earlier one. Variables differ:
		// there a missing type reference leaves the type unchanged.
		result.setType(md.isTyped() ? Type.create(md.getReturnType().getName()) : null);
		assembleParameterInformation(md, result);
		// Locals are collected after the parameters, so the parameter models are already on the
		// function model when the local assembler runs.
		builder.getLocalAssembler().assembleLocalsForScope(md, result);
	}


	protected void assembleParameterInformation(IBasicFunctionDeclaration md,
			AbstractFunctionModel target) {
		List<IParameter> parameterDeclarations = md.getParameterDeclarations();
		for (IParameter pd : parameterDeclarations) {
			ParameterModel pv = new ParameterModel(pd.getName(),target);
			pv.setReferenceStrategy(new ASASTSourceStrategy(pd));
			pd.setDeclarationBinding(pv.getDeclarationBinding());
			// A rest parameter is flagged and its type reference is never read; other parameters
			// take a type only when one is declared.
			if(pd.isRestParameter()){
				pv.setRestParameter(true);
			}else{
				ITypeReference typeReference = pd.getTypeReference();
				if(typeReference != null){
					pv.setType(Type.create(typeReference.getName()));
				}
			}
			// Stores the full initializer text, unlike variables, which may use only the first
			// child's text; the default is null when there is no initializer.
			pv.setDefaultValue(pd.getInitializerExpression() != null ? pd.getInitializerExpression().getContent() : null);
			target.addParameter(pv);
		}
	}



	/**
	 * Public and separate from assembleClassDeclaration, so a class model gets namespace members
	 * only if the caller also invokes this.
	 */
	public void assembleNamespaces(IClassDeclaration decl,
			final AbstractClassModel result) {
				
		List<INamespaceDeclaration> namespaceDeclarations = decl.getNamespaceDeclarations();
		for (INamespaceDeclaration nD : namespaceDeclarations) {
			result.addNamespace(builder.generateModelForNamespace(nD, result));
		}
	}


	public void assembleModifier(IDeclaration decl,
			IModificableModel result) {
		// A null list returns before the compilation condition flag is set, so that flag keeps its
		// previous value.
		List<IModifierName> modifierNames = decl.getModifierNames();
		if(modifierNames == null)
			return;
		// Each modifier name maps to at most one Modifier, tested in this fixed order. A name that
		// matches none adds no modifier but can still set the namespace binding below.
		for (IModifierName mn : modifierNames) {
			if(mn.isNative()){
				result.addModifier(Modifier.NATIVE);
			}else if(mn.isInternal()){
				result.addModifier(Modifier.INTERNAL);
			}else if (mn.isOverride()){
				result.addModifier(Modifier.OVERRIDE);
			}else if (mn.isDynamic()){
				result.addModifier(Modifier.DYNAMIC);
			}else if(mn.isPublic()){
				result.addModifier(Modifier.PUBLIC);
			}else if(mn.isPrivate()){
				result.addModifier(Modifier.PRIVATE);
			}else if(mn.isProtected()){
				result.addModifier(Modifier.PROTECTED);
			}else if(mn.isStatic()){
				result.addModifier(Modifier.STATIC);
			}else if(mn.isVirtual()){
				result.addModifier(Modifier.VIRTUAL);
			}else if(mn.isFinal()){
				result.addModifier(Modifier.FINAL);
			}else if(mn.isCustomNamespace()){
				result.setCustomNamespaceName(mn.getName());
			}
			// Every modifier whose binding is not the error binding overwrites the namespace
			// binding, so the last such modifier wins. For example, with public then a custom
			// namespace, both bound, the custom namespace's binding remains.
			if(mn.getDeclarationBinding() != Binding.ERROR){
				result.setNamespaceDeclarationBinding(mn.getDeclarationBinding());	
			}
		}		
		// True whenever the declaration returns any condition list, even an empty one.
		result.setCompilationCondition(decl.getCompilationConditions() != null);
	}


	/**
	 * Besides the common source link and comment, copies the namespace URL and whether that URL is
	 * custom.
	 */
	protected void assembleNamespace(INamespaceDeclaration decl, AbstractNamespaceModel result) {
		result.setReferenceStrategy(new ASASTSourceStrategy(decl));
		decl.setDeclarationBinding(result.getDeclarationBinding());
		result.setComment(decl.getComment());
		result.setUrl(decl.getURL());
		result.setCustomURL(decl.isCustomURL());
	}


	public void assembleMetaTags(IDeclaration decl, IMetaDataCarrier result) {
		 List<IComponentSetup> metadataTags = decl.getMetadataTags();
		 // The prefix increment makes indices start at 1, so the first tag gets 1 and the second
		 // gets 2.
		 int n = 0;
		 for (IComponentSetup componentSetup : metadataTags) {
			MetaDataTagModel modelForMetadata = builder.generateModelForMetadata(componentSetup, result,++n);
			result.addMetaDataTag(modelForMetadata);
		}
	}
}
