/*
 * Builds an outline model of an SWC library from the ABC declarations it contains.
 * createOuterModelFromSWC returns the cached SWCModel if there is one. Otherwise it walks the
 * non-private classes, interfaces, namespaces, functions and variables, turns each into a model
 * element, and hangs it under package models that are created on demand below the root
 * sourceContainer. Each element, parameter and metadata tag gets its own SWCSourceStrategy. Once
 * the model exists, bindModelStep1 walks the tree again and attaches bindings to types and
 * custom-namespace members. setProject must run before generation, and createOuterModelFromSWC
 * must run before either bindModelStep1 or postProcessModel.
 */
package com.mitator.fdt.core.outermodel.swc;

import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.ConstructorDeclaration;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.FunctionDeclaration;
import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MemberFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MetadataParameter;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;
import com.mitator.fdt.core.abc.model.TypeDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.ElementList;
import com.mitator.fdt.core.abc.model.lists.MemberList;
import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.asdoc.service.IDocumentation;
import com.mitator.fdt.core.outermodel.AbstractFieldModel;
import com.mitator.fdt.core.outermodel.AbstractFunctionModel;
import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.AbstractSourceUnitContainerModel;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IDocumentationHandler;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterNamespaceModel;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.PackageSplitCache;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SWCPackageModel;
import com.mitator.fdt.core.outermodel.SwcModelCache;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.as3.AS3ConstructorModel;
import com.mitator.fdt.core.outermodel.as3.AS3FieldModel;
import com.mitator.fdt.core.outermodel.as3.AS3GetterModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterFunctionModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterInterfaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MasterVariableModel;
import com.mitator.fdt.core.outermodel.as3.AS3MemberNamespaceModel;
import com.mitator.fdt.core.outermodel.as3.AS3MethodModel;
import com.mitator.fdt.core.outermodel.as3.AS3SetterModel;
import com.mitator.fdt.core.outermodel.as3.SWCMasterClassModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.builder.NamespaceMappings;
import com.mitator.fdt.core.outermodel.desc.MethodDescription;
import com.mitator.fdt.core.outermodel.source.SWCSourceStrategy;
import com.mitator.fdt.core.outermodel.swc.sourceAttach.SWCSourceAttachDocumentationHandler;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.swc.services.SWCCatalogView;
import com.mitator.fdt.core.swc.services.SWCDocView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Create outline model from avm2 model coming from SWC
 * 
 */
public abstract class AbstractSWCModelGenerator {
	/**
	 * Passed unchanged as the source argument of every SWCPackageModel this class creates; nothing
	 * in this class assigns it.
	 */
	protected Object source;
	/**
	 * Root of the model being built, or the one taken from the cache. It is the starting container
	 * for addToPackages and is also handed to every FatSwcPackageDocumentationHandler.
	 */
	protected SWCModel sourceContainer;
	/**
	 * Filled from the project in setProject. createNamespace adds a name-to-URL pair for every
	 * public or internal master namespace, so generation needs this set first.
	 */
	protected NamespaceMappings mappings;
	protected IProject project;
	/**
	 * Assigned only when the model is generated rather than taken from the cache. It is read only
	 * through getDocumentationForPackage, which runs only while new packages are being created
	 * during that same generation.
	 */
	private SWCDocView docView;

	/**
	 * Only checks that createOuterModelFromSWC has already set the root model; it does no other
	 * processing.
	 */
	public void postProcessModel(ProjectModel projectModel) {
		assert sourceContainer != null;

	}

	/**
	 * Store project
	 * 
	 * @param project
	 */
	protected void setProject(IProject project) {
		// The project must adapt to IFlashProject. Its namespace mappings are kept here so that
		// createNamespace can register URLs later.
		this.project = project;
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		mappings = flashProject.getNamespaceMappings();
	}

	/**
	 * Depth-first walk: classes and interfaces of this container first, then each sub-package is
	 * processed recursively in the same way.
	 */
	private void fixNamespaceTypes(AbstractSourceUnitContainerModel sourceContainer) {
		for (IMasterClassModel classModel : sourceContainer.getClasses()) {
			fixNamespaceTypes(classModel);
		}
		for (IMasterInterfaceModel interfaceModel : sourceContainer.getInterfaces()) {
			fixNamespaceTypes(interfaceModel);
		}
		for (AbstractSourceUnitContainerModel packageModel : sourceContainer
				.getPackages()) {
			fixNamespaceTypes(packageModel);
		}

	}

	/**
	 * Visits fields, methods, getters and setters of a class. Constructors and member namespaces
	 * are not visited.
	 */
	private void fixNamespaceTypes(IMasterClassModel classModel) {
		for (IFieldModel fieldModel : classModel.getFieldModels()) {
			fixNamespaceTypes(fieldModel);
		}
		for (IMethodModel methodModel : classModel.getMethodModels()) {
			fixNamespaceTypes(methodModel);
		}
		for (IGetterModel getterModel : classModel.getGetterModels()) {
			fixNamespaceTypes(getterModel);
		}
		for (ISetterModel setterModel : classModel.getSetterModels()) {
			fixNamespaceTypes(setterModel);
		}
	}

	/**
	 * Interfaces carry no fields, so only methods, getters and setters are visited.
	 */
	private void fixNamespaceTypes(IMasterInterfaceModel interfaceModel) {
		for (IMethodModel methodModel : interfaceModel.getMethodModels()) {
			fixNamespaceTypes(methodModel);
		}
		for (IGetterModel getterModel : interfaceModel.getGetterModels()) {
			fixNamespaceTypes(getterModel);
		}
		for (ISetterModel setterModel : interfaceModel.getSetterModels()) {
			fixNamespaceTypes(setterModel);
		}
	}

	private void fixNamespaceTypes(IClassMemberModel member) {
	}

	/**
	 * Binds every top-level kind held by this container, then recurses into sub-packages, so one
	 * call on the root covers the whole tree. Java chooses the bindModel overload from each loop
	 * variable's static type.
	 */
	private void bindModel(AbstractSourceUnitContainerModel sourceContainer) {
		for (IMasterClassModel classModel : sourceContainer.getClasses()) {
			bindModel(classModel);
		}
		for (IMasterInterfaceModel interfaceModel : sourceContainer.getInterfaces()) {
			bindModel(interfaceModel);
		}
		for (IMasterFunctionModel functionModel : sourceContainer.getFunctions()) {
			bindModel(functionModel);
		}
		for (IMasterVariableModel variableModel : sourceContainer.getVariables()) {
			bindModel(variableModel);
		}
		for (IMasterNamespaceModel namespaceModel : sourceContainer.getNamespaces()) {
			bindModel(namespaceModel);
		}
		for (AbstractSourceUnitContainerModel packageModel : sourceContainer
				.getPackages()) {
			bindModel(packageModel);
		}

	}

	/**
	 * Gives the superclass and every directly implemented interface a master binding, then binds
	 * the class's namespaces, fields, constructors, methods, getters and setters in that order.
	 */
	private void bindModel(IClassModel classModel) {
		Type superType = classModel.getSuperType();
		if (superType != null) {
			setTypeBinding(superType);
		}
		List<Type> implementsTypes = classModel.getDirectImplementsTypes();
		for (Type implementsType : implementsTypes) {
			setTypeBinding(implementsType);
		}
		for (INamespaceModel namespaceModel : classModel.getNamespaceModels()) {
			bindModel(namespaceModel);
		}
		for (IFieldModel fieldModel : classModel.getFieldModels()) {
			bindModel(fieldModel);
		}
		for (IConstructorModel constructorModel : classModel.getConstructorModels()) {
			bindModel(constructorModel);
		}
		for (IMethodModel methodModel : classModel.getMethodModels()) {
			bindModel(methodModel);
		}
		for (IGetterModel getterModel : classModel.getGetterModels()) {
			bindModel(getterModel);
		}
		for (ISetterModel setterModel : classModel.getSetterModels()) {
			bindModel(setterModel);
		}
	}

	/**
	 * An interface can have several super types. Each one is bound before the interface's methods,
	 * getters and setters.
	 */
	private void bindModel(IInterfaceModel interfaceModel) {
		List<Type> superTypes = interfaceModel.getSuperTypes();
		for (Type superType : superTypes) {
			setTypeBinding(superType);
		}
		for (IMethodModel methodModel : interfaceModel.getMethodModels()) {
			bindModel(methodModel);
		}
		for (IGetterModel getterModel : interfaceModel.getGetterModels()) {
			bindModel(getterModel);
		}
		for (ISetterModel setterModel : interfaceModel.getSetterModels()) {
			bindModel(setterModel);
		}
	}

	/**
	 * The untyped type "*" is left without a binding. Any other name, for example "Sprite", gets a
	 * binding created for a master declaration.
	 */
	private void setTypeBinding(Type type) {
		if (!type.getName().equals("*"))
			type.setBinding(Binding.createForMaster(type));
	}

	/**
	 * Binds the return type, then the namespace binding when the function lives in a custom
	 * namespace, then each parameter.
	 */
	private void bindModel(IFunctionModel functionModel) {
		Type returnType = functionModel.getType();
		bindType(returnType);
		if (functionModel instanceof IModificableModel) {
			bindModificableModel((IModificableModel) functionModel);
		}
		for (ParameterModel parameter : functionModel.getParameters()) {
			bindModel(parameter);
		}
	}

	/**
	 * A type named "void" that is not the shared Type.VOID instance gets NO_REF. Any other
	 * non-null type that is not VOID gets a master binding, and the method then recurses into its
	 * generic type. For example, Vector.<Foo> binds Vector and then Foo, and stops when the
	 * generic type is null. Constructors typed Type.VOID, and members whose type was left null,
	 * fall through both branches untouched.
	 */
	private void bindType(Type type) {
		if (type != null && type != Type.VOID && type.getName().equals("void")) {
			type.setBinding(Binding.NO_REF);
		} else if (type != null && !type.equals(Type.VOID)) {
			setTypeBinding(type);
			bindType(type.getGenericType());
		}
	}

	/**
	 * Only members declared in a custom namespace are marked so that the namespace declaration is
	 * resolved through its URL.
	 */
	private void bindModificableModel(IModificableModel modificableModel) {
		if (modificableModel.isCustomNamespace()) {
			modificableModel.setNamespaceDeclarationBinding(Binding.USE_NAMESPACE_URL);
		}
	}

	/**
	 * Same as the function case minus parameters: the type is bound, then the custom-namespace
	 * binding is added when it applies.
	 */
	private void bindModel(IVariableModel variableModel) {
		Type returnType = variableModel.getType();
		bindType(returnType);
		if (variableModel instanceof IModificableModel) {
			bindModificableModel((IModificableModel) variableModel);
		}
	}

	private void bindModel(INamespaceModel namespaceModel) {
	}

	/**
	 * On a cache hit the stored model is returned at once, and no views are created. On a miss,
	 * the root is built, the five declaration kinds are converted in a fixed order, the catalog's
	 * component name mappings are added, and the result is stored in the cache so the next call
	 * reuses it.
	 */
	protected SWCModel createOuterModelFromSWC(SwcModelCache swcModelCache) {
		sourceContainer = swcModelCache.getSwcModel();
		if (sourceContainer != null) {
			return sourceContainer;			
		} else {
			// Three separate views over the same SWC: bytecode declarations, the catalog for
			// component mappings, and documentation for package handlers.
			ABCView abcView = swcModelCache.createABCView();
			SWCCatalogView catalogView = swcModelCache.createSWCCatalogView();
			docView = swcModelCache.createSWCDocView();
			// The root must be assigned before the loops, because addToPackages and the package
			// documentation handlers both read sourceContainer.
			sourceContainer = getEmptySWCModel(SWCSourceAttachDocumentationHandler.STANDARD);
			// Private declarations are dropped here and in the four loops below, so they never
			// appear in the model.
			for (ClassDeclaration classDeclaration : abcView.getClasses()) {
				if (classDeclaration.isPrivate())
					continue;
				AbstractOuterModelElement element = createClass(classDeclaration);
				addToPackages(classDeclaration, element);
			}

			for (InterfaceDeclaration interfaceDeclaration : abcView.getInterfaces()) {
				if (interfaceDeclaration.isPrivate())
					continue;
				AbstractOuterModelElement element = createInterface(interfaceDeclaration);
				addToPackages(interfaceDeclaration, element);
			}

			for (NamespaceDeclaration namespaceDeclaration : abcView.getNamespaces()) {
				if (namespaceDeclaration.isPrivate())
					continue;
				AbstractOuterModelElement element = createNamespace(namespaceDeclaration);
				addToPackages(namespaceDeclaration, element);
			}

			for (MasterFunctionDeclaration functionDeclaration : abcView.getFunctions()) {
				if (functionDeclaration.isPrivate())
					continue;
				AbstractOuterModelElement element = createFunction(functionDeclaration);
				addToPackages(functionDeclaration, element);
			}

			for (MasterVariableDeclaration variableDeclaration : abcView
					.getVariables()) {
				if (variableDeclaration.isPrivate())
					continue;
				AbstractOuterModelElement element = createVariable(variableDeclaration);
				addToPackages(variableDeclaration, element);
			}
			// Component names from the catalog are attached only after all elements are in place.
			sourceContainer.addComponentNameMappings(catalogView.getComponentMappings());
			// Cached here, so every later call for the same SWC takes the early return above.
			swcModelCache.setSwcModel(sourceContainer);
			return sourceContainer;
		}
	}

	/**
	 * Subclasses supply the root model for the given documentation handler; generation passes the
	 * STANDARD source-attach handler.
	 */
	abstract protected SWCModel getEmptySWCModel(IDocumentationHandler source);

	/**
	 * The class is created without a parent; addToPackages sets the real parent once the package
	 * path is known. Steps run in this order: strategy, super types, metadata, modifiers,
	 * constructor, members.
	 */
	private AbstractOuterModelElement createClass(ClassDeclaration classDeclaration) {
		SWCMasterClassModel classModel = new SWCMasterClassModel(classDeclaration
				.getName(), null);
		addStrategyToElement(classModel);
		setClassSuperTypes(classModel, classDeclaration);
		addMetadata(classModel, classDeclaration.getMetadata());
		setClassModifier(classModel, classDeclaration);
		createClassConstructor(classModel, classDeclaration);
		createClassMembers(classModel, classDeclaration);
		return classModel;
	}

	/**
	 * Built like a class but without a constructor step. Its members are instance methods, getters
	 * and setters only.
	 */
	private AbstractOuterModelElement createInterface(
			InterfaceDeclaration interfaceDeclaration) {
		AS3MasterInterfaceModel interfaceModel = new AS3MasterInterfaceModel(
				interfaceDeclaration.getName(), null);
		addStrategyToElement(interfaceModel);
		setInterfaceSuperTypes(interfaceModel, interfaceDeclaration);
		addMetadata(interfaceModel, interfaceDeclaration.getMetadata());
		setInterfaceModifier(interfaceModel, interfaceDeclaration);
		createInterfaceMembers(interfaceModel, interfaceDeclaration);
		return interfaceModel;
	}

	/**
	 * result and namespaceModel are the same object. Besides building the model, this registers
	 * the namespace name with its URL in the project mappings.
	 */
	private AbstractOuterModelElement createNamespace(
			NamespaceDeclaration namespaceDeclaration) {
		AS3MasterNamespaceModel result = new AS3MasterNamespaceModel(namespaceDeclaration
				.getName(), null);
		AS3MasterNamespaceModel namespaceModel = result;
		namespaceModel.setUrl(namespaceDeclaration.getURL());
		namespaceModel.addModifier(getModifier(namespaceDeclaration));
		addStrategyToElement(result);
		mappings.addNameURLMapping(namespaceDeclaration.getName(),
				namespaceDeclaration.getURL());
		return result;
	}

	/**
	 * getParameters may give a synthetic rest parameter its own strategy. addStrategyToParameters
	 * then sets a fresh strategy on every parameter in the array.
	 */
	private AbstractOuterModelElement createFunction(
			MasterFunctionDeclaration functionDeclaration) {

		AS3MasterFunctionModel functionModel = new AS3MasterFunctionModel(functionDeclaration
				.getName(), null);
		addStrategyToElement(functionModel);

		ParameterModel[] parameters = getParameters(functionDeclaration, functionModel);
		functionModel.addModifier(getModifier(functionDeclaration));
		addStrategyToParameters(parameters);
		functionModel.setParameters(parameters);

		QualifiedName returnTypeName = functionDeclaration.getTypeName();
		functionModel.setType(typeCreate(returnTypeName));
		return functionModel;
	}

	/**
	 * A missing type (UNEXISTANT) becomes a null type, which bindType later skips. The default
	 * value is copied only when the declaration has one.
	 */
	private AbstractOuterModelElement createVariable(
			MasterVariableDeclaration variableDeclaration) {
		AS3MasterVariableModel variableModel = new AS3MasterVariableModel(
				variableDeclaration.getName(), null);

		QualifiedName returnType = variableDeclaration.getTypeName();
		variableModel
				.setType(returnType != QualifiedName.UNEXISTANT ? typeCreate(returnType)
						: null);
		if (variableDeclaration.hasDefaultValue()) {
			variableModel.setDefaultValue(variableDeclaration.getDefaultValue());
		}
		variableModel.setConstant(variableDeclaration.isConstant());
		variableModel.addModifier(getModifier(variableDeclaration));
		addStrategyToElement(variableModel);
		return variableModel;
	}

	/**
	 * The HashSet drops repeated interfaces using Type equality. For example, the names IFoo,
	 * IBar, IFoo add only IFoo and IBar, in first-seen order.
	 */
	private void setClassSuperTypes(SWCMasterClassModel result,
			ClassDeclaration classDeclaration) {
		result.setSuperType(getSuperType(classDeclaration.getSuperClassName()));
		Set<Type> iTypes = new HashSet<Type>();
		for (QualifiedName iName : classDeclaration.getSuperInterfaceNames()) {
			Type implementsType = getImplementsType(iName);
			if (iTypes.add(implementsType)) {
				result.addDirectImplementsType(implementsType);
			}
		}
	}

	/**
	 * Unlike classes, interface super types are added without removing duplicates.
	 */
	private void setInterfaceSuperTypes(AS3MasterInterfaceModel result,
			InterfaceDeclaration interfaceDeclaration) {
		for (QualifiedName name : interfaceDeclaration.getSuperInterfaceNames()) {
			result.addLocalSuperType(getImplementsType(name));
		}
	}

	/**
	 * Visibility comes first (PUBLIC or INTERNAL), then FINAL and DYNAMIC when the declaration has
	 * them.
	 */
	private void setClassModifier(SWCMasterClassModel result,
			ClassDeclaration classDeclaration) {
		result.addModifier(getModifier(classDeclaration));
		if (classDeclaration.isFinal()) {
			result.addModifier(Modifier.FINAL);
		}
		if (classDeclaration.isDynamic()) {
			result.addModifier(Modifier.DYNAMIC);
		}
	}

	/**
	 * Every interface is marked PUBLIC, whatever its declaration says.
	 */
	private void setInterfaceModifier(AS3MasterInterfaceModel result,
			InterfaceDeclaration interfaceDeclaration) {
		result.addModifier(Modifier.PUBLIC);
	}

	/**
	 * No constructor model is made when the declaration is UNEXISTANT. None is made either when it
	 * has no rest parameter and its parameter list is the very instance returned by
	 * emptyParameterList. The check compares identity, so an empty list that is a different
	 * instance still produces a constructor.
	 */
	private void createClassConstructor(SWCMasterClassModel parent,
			ClassDeclaration classDeclaration) {
		ConstructorDeclaration constructor = classDeclaration.getConstructor();
		if (constructor != ConstructorDeclaration.UNEXISTANT) {
			ElementList<ParameterDeclaration> arguments = constructor.getParameters();
			if (arguments == ABCElements.emptyParameterList()
					&& !constructor.hasRestParameter()) {
				return;
			}
			AS3ConstructorModel constructorModel = new AS3ConstructorModel(
					classDeclaration.getName(), parent);
			// VOID is the shared instance that bindType skips, so constructors get no return-type
			// binding.
			constructorModel.setType(Type.VOID);
			addStrategyToElement(constructorModel);
			for (ParameterDeclaration argument : arguments) {
				ParameterModel parameter = new ParameterModel(argument.getName(),
						constructorModel);
				// A parameter without a declared type keeps whatever type ParameterModel starts
				// with.
				if (argument.getType() != null) {
					parameter.setType(typeCreate(argument.getType()));
				}
				Object defaultValue = argument.getDefaultValue();
				String defaultValueString = null;
				// A declared default whose value object is null becomes the literal text "null".
				// When no default is declared, the default value is set to null itself.
				if (argument.hasDefaultValue()) {
					defaultValueString = defaultValue != null ? defaultValue.toString()
							: "null";
				}
				parameter.setDefaultValue(defaultValueString);
				addStrategyToElement(parameter);
				constructorModel.addParameter(parameter);
			}
			// With parameters (a, b) and a rest flag, b is marked as the rest parameter. With no
			// parameters, a synthetic args:* rest parameter is appended.
			if (constructor.hasRestParameter()) {
				if (constructorModel.getParameters().size() > 0) {
					// add rest argument to last parameter
					constructorModel.getParameters().get(
							constructorModel.getParameters().size() - 1)
							.setRestParameter(true);
				} else {
					// no parameters at all
					ParameterModel parameter = new ParameterModel("args",
							constructorModel);
					parameter.setType(Type.STAR);
					parameter.setRestParameter(true);
					addStrategyToElement(parameter);
					constructorModel.addParameter(parameter);
				}
			}
			// Added only after all parameters are attached.
			parent.addConstructorModel(constructorModel);
		}

	}

	/**
	 * Object, Array and Vector first get hand-built members, matched by their qualified names.
	 * Then the members read from the declaration are added in this order: namespaces, static then
	 * instance fields, then static methods, getters and setters, then instance methods, getters
	 * and setters. That order is the order of the children in the model.
	 */
	private void createClassMembers(SWCMasterClassModel classModel,
			ClassDeclaration classDeclaration) {
		if (classDeclaration.getQualifiedName().equals("Object")) {
			// prototype (Object)
			AS3FieldModel prototypeFieldModel = new AS3FieldModel("prototype",
					classModel);
			addStrategyToElement(prototypeFieldModel);
			prototypeFieldModel.addModifier(Modifier.PUBLIC);
			prototypeFieldModel.addModifier(Modifier.STATIC);
			prototypeFieldModel.setType(OBJECT());
			classModel.addFieldModel(prototypeFieldModel);
			// constructor (Object)
			AbstractFieldModel constructorFieldModel = new AS3FieldModel(
					"constructor", classModel);
			addStrategyToElement(constructorFieldModel);
			constructorFieldModel.addModifier(Modifier.PUBLIC);
			constructorFieldModel.setType(OBJECT());
			classModel.addFieldModel(constructorFieldModel);
		} else if (classDeclaration.getQualifiedName().equals("Array")) {
			// Array gains only toLocaleString and toString here; its other members come from the
			// declaration.
			AS3MethodModel method;
			// toLocaleString (Array)
			method = new AS3MethodModel("toLocaleString", classModel, STRING(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);
			// toString (Array)
			method = new AS3MethodModel("toString", classModel, STRING(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);
		} else if (classDeclaration.getQualifiedName().equals("__AS3__.vec:Vector")) {
			// Vector.<T>
			AS3MethodModel method;
			AS3FieldModel field;

			// fixed:Boolean
			field = new AS3FieldModel("fixed", classModel,
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(field);
			field.setType(BOOLEAN());
			classModel.addFieldModel(field);

			// length:uint
			field = new AS3FieldModel("length", classModel,
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(field);
			field.setType(UINT());
			classModel.addFieldModel(field);

			// Vector gets an explicit constructor (length:uint = 0, fixed:Boolean = false). The
			// defaults are stored as source text.
			AS3ConstructorModel vectorConstructor = new AS3ConstructorModel("Vector",
					classModel);

			addStrategyToElement(vectorConstructor);
			vectorConstructor.addModifier(Modifier.PUBLIC);
			parameter(vectorConstructor, "length", UINT(), "0", false);
			parameter(vectorConstructor, "fixed", BOOLEAN(), "false", false);
			classModel.addConstructorModel(vectorConstructor);

			// concat(...args):Vector.<T>
			method = new AS3MethodModel("concat", classModel, VECTOR(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			// The last argument true marks args as a rest parameter typed "*".
			parameter(method, "args", Type.STAR, null, true);
			classModel.addMethodModel(method);

			// every(callback:Function,
			// thisObject:Object = null):Boolean
			method = new AS3MethodModel("every", classModel, BOOLEAN(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			parameter(method, "callback", FUNCTION(), null, false);
			parameter(method, "thisObject", OBJECT(), "null", false);
			classModel.addMethodModel(method);

			// filter(callback:Function,
			// thisObject:Object = null):Vector.<T>
			method = new AS3MethodModel("filter", classModel, VECTOR(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			parameter(method, "callback", FUNCTION(), null, false);
			parameter(method, "thisObject", OBJECT(), "null", false);
			classModel.addMethodModel(method);

			// forEach(callback:Function,
			// thisObject:Object = null)
			method = new AS3MethodModel("forEach", classModel, null, new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "callback", FUNCTION(), null, false);
			parameter(method, "thisObject", OBJECT(), "null", false);
			classModel.addMethodModel(method);

			// indexOf(searchElement:*,
			// fromIndex:int = 0):int
			method = new AS3MethodModel("indexOf", classModel, INT(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "searchElement", Type.STAR, null, false);
			parameter(method, "fromIndex", INT(), "0", false);
			classModel.addMethodModel(method);

			// join(sep:String = ","):String
			method = new AS3MethodModel("join", classModel, STRING(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			// The default text includes the quote characters, so it shows as "," in source form.
			parameter(method, "sep", STRING(), "\",\"", false);
			classModel.addMethodModel(method);

			// lastIndexOf(searchElement:*,
			// fromIndex:int =
			// 0x7fffffff):int
			method = new AS3MethodModel("lastIndexOf", classModel, INT(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "searchElement", Type.STAR, null, false);
			// Kept as the hexadecimal text shown in the comment above rather than being converted
			// to a number.
			parameter(method, "fromIndex", INT(), "0x7fffffff", false);
			classModel.addMethodModel(method);

			// map(callback:Function,
			// thisObject:Object = null):Vector.<T>
			method = new AS3MethodModel("map", classModel, VECTOR(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			parameter(method, "callback", FUNCTION(), null, false);
			parameter(method, "thisObject", OBJECT(), "null", false);
			classModel.addMethodModel(method);

			// pop():*
			method = new AS3MethodModel("pop", classModel, Type.STAR,
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);

			// push(...args):uint
			method = new AS3MethodModel("push", classModel, UINT(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "args", Type.STAR, null, true);
			classModel.addMethodModel(method);

			// reverse():Vector.<T>
			method = new AS3MethodModel("reverse", classModel, VECTOR(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			classModel.addMethodModel(method);

			// shift():*
			method = new AS3MethodModel("shift", classModel, Type.STAR,
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);

			// slice(startIndex:int =
			// 0,
			// endIndex:int = 0x00ffffff):Vector.<T>
			method = new AS3MethodModel("slice", classModel, VECTOR(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "startIndex", INT(), "0", false);
			// 16777215 is the decimal form of 0x00ffffff from the signature above.
			parameter(method, "endIndex", INT(), "16777215", false);
			classModel.addMethodModel(method);

			// some(callback:Function,
			// thisObject:Object = null):Boolean
			method = new AS3MethodModel("some", classModel, BOOLEAN(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "callback", FUNCTION(), null, false);
			parameter(method, "thisObject", OBJECT(), "null", false);
			classModel.addMethodModel(method);

			// sort(sortBehavior:*):Vector.<T>
			method = new AS3MethodModel("sort", classModel, VECTOR(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "sortBehavior", Type.STAR, null, false);
			classModel.addMethodModel(method);

			// splice(startIndex:int,
			// deleteCount:uint, ...items):Vector.<T>
			method = new AS3MethodModel("splice", classModel, VECTOR(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "startIndex", INT(), null, false);
			parameter(method, "deleteCount", UINT(), null, false);
			parameter(method, "items", Type.STAR, null, true);
			classModel.addMethodModel(method);

			// toLocaleString():String
			method = new AS3MethodModel("toLocaleString", classModel, STRING(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);

			// toString():String
			method = new AS3MethodModel("toString", classModel, STRING(),
					new Modifier[] { Modifier.PUBLIC });
			addStrategyToElement(method);
			classModel.addMethodModel(method);

			// unshift(...args):uint
			method = new AS3MethodModel("unshift", classModel, UINT(), new Modifier[] {
					Modifier.PUBLIC});
			addStrategyToElement(method);
			parameter(method, "args", Type.STAR, null, true);
			classModel.addMethodModel(method);
		}
		// Static members are created before instance members for each kind, which fixes their
		// order among the class's children.
		createNamespaces(classModel, classDeclaration);
		createFields(classModel, classDeclaration, true);
		createFields(classModel, classDeclaration, false);
		createMethods(classModel, classDeclaration, true);
		createGetters(classModel, classDeclaration, true);
		createSetters(classModel, classDeclaration, true);
		createMethods(classModel, classDeclaration, false);
		createGetters(classModel, classDeclaration, false);
		createSetters(classModel, classDeclaration, false);

		// Runs after the generic members exist, because it changes the return type of
		// already-created name and localName methods. If either method is not found, it is left
		// untouched.
		if (classDeclaration.getQualifiedName().equals("XML")) {
			// XML.name() and XML.localName() are typed as *
			MethodDescription md = new MethodDescription();
			md.name("name");
			IMemberFunctionModel child = (IMemberFunctionModel) classModel
					.getChild(md);
			if (child != null)
				child.setType(Type.STAR);

			md = new MethodDescription();
			md.name("localName");
			child = (IMemberFunctionModel) classModel.getChild(md);
			if (child != null)
				child.setType(Type.STAR);
		}
	}

	/**
	 * Parameters are appended in call order, so the order of parameter(...) calls is the order of
	 * the signature.
	 */
	private void parameter(IFunctionModel parent, String name, Type type,
			String defaultValue, boolean rest) {
		ParameterModel parameter = new ParameterModel(name, parent);
		parameter.setType(type);
		parameter.setDefaultValue(defaultValue);
		parameter.setRestParameter(rest);
		addStrategyToElement(parameter);

		parent.addParameter(parameter);
	}

	/**
	 * Only the non-static variants are used. The static variants cast the declaration to
	 * ClassDeclaration, which an interface declaration is not.
	 */
	private void createInterfaceMembers(AS3MasterInterfaceModel interfaceModel,
			InterfaceDeclaration interfaceDeclaration) {
		createMethods(interfaceModel, interfaceDeclaration, false);
		createGetters(interfaceModel, interfaceDeclaration, false);
		createSetters(interfaceModel, interfaceDeclaration, false);
	}

	/**
	 * Private member namespaces are skipped. Each remaining one keeps its visibility, metadata and
	 * URL.
	 */
	private void createNamespaces(SWCMasterClassModel classModel,
			ClassDeclaration classDeclaration) {
		MemberList<NamespaceDeclaration> namespaces = classDeclaration.getNamespaces();
		for (NamespaceDeclaration ns : namespaces) {
			if (ns.isPrivate())
				continue;
			AS3MemberNamespaceModel nsModel = new AS3MemberNamespaceModel(ns.getName(),
					classModel, getModifiers(ns));
			addMetadata(nsModel, ns.getMetadata());
			addStrategyToElement(nsModel);
			nsModel.setUrl(ns.getURL());
			classModel.addNamespace(nsModel);
		}
	}

	/**
	 * staticFields selects the static or instance list and also adds STATIC to the modifiers. A
	 * field with no type (UNEXISTANT) gets a null type, and a default value is copied only when
	 * one is declared.
	 */
	private void createFields(SWCMasterClassModel classModel,
			ClassDeclaration classDeclaration, boolean staticFields) {
		MemberList<FieldDeclaration> fields = staticFields ? classDeclaration
				.getStaticFields() : classDeclaration.getFields();
		for (FieldDeclaration field : fields) {
			if (field.isPrivate())
				continue;
			AS3FieldModel fieldModel = new AS3FieldModel(field.getName(), classModel,
					getModifiers(field, staticFields));
			if (field.isInCustomNamespace()) {
				fieldModel.setCustomNamespaceName(field.getNamespaceName());
			}
			QualifiedName returnType = field.getTypeName();
			fieldModel
					.setType(returnType != QualifiedName.UNEXISTANT ? typeCreate(returnType)
							: null);

			if (field.hasDefaultValue()) {
				fieldModel.setDefaultValue(field.getDefaultValue());
			}

			fieldModel.setConstant(field.isConstant());
			addMetadata(fieldModel, field.getMetadata());
			addStrategyToElement(fieldModel);
			classModel.addFieldModel(fieldModel);

		}
	}

	/**
	 * Passing true requires typeDeclaration to be a ClassDeclaration, or the cast fails;
	 * interfaces always pass false. A missing return type becomes null.
	 */
	private void createMethods(ITypeModel typeModel, TypeDeclaration typeDeclaration,
			boolean staticMethods) {
		MemberList<MethodDeclaration> methods = staticMethods ? ((ClassDeclaration) typeDeclaration)
				.getStaticMethods()
				: typeDeclaration.getMethods();
		for (MethodDeclaration method : methods) {
			if (method.isPrivate())
				continue;
			QualifiedName returnType = method.getTypeName();
			AS3MethodModel functionModel = new AS3MethodModel(method.getName(),
					typeModel, returnType != QualifiedName.UNEXISTANT ? typeCreate(returnType)
							: null, getModifiers(typeModel, method, staticMethods));

			if (method.isInCustomNamespace()) {
				functionModel.setCustomNamespaceName(method.getNamespaceName());
			}
			addMetadata(functionModel, method.getMetadata());
			addStrategyToElement(functionModel);

			// Parameters are attached after the method's own strategy and metadata, but before the
			// method is added to its type.
			ParameterModel[] parameters = getParameters(method, functionModel);
			addStrategyToParameters(parameters);
			functionModel.setParameters(parameters);
			typeModel.addMethodModel(functionModel);
		}

	}

	/**
	 * Follows the same pattern as createMethods: the static list needs a ClassDeclaration, a
	 * missing type becomes null, and the custom namespace name is copied when present.
	 */
	private void createGetters(ITypeModel typeModel, TypeDeclaration typeDeclaration,
			boolean staticGetters) {
		MemberList<GetterDeclaration> getters = staticGetters ? ((ClassDeclaration) typeDeclaration)
				.getStaticGetters()
				: typeDeclaration.getGetters();
		for (GetterDeclaration getter : getters) {
			if (getter.isPrivate())
				continue;
			QualifiedName returnType = getter.getTypeName();
			AS3GetterModel functionModel = new AS3GetterModel(getter.getName(),
					typeModel, returnType != QualifiedName.UNEXISTANT ? typeCreate(returnType)
							: null, getModifiers(typeModel, getter, staticGetters));
			if (getter.isInCustomNamespace()) {
				functionModel.setCustomNamespaceName(getter.getNamespaceName());
			}
			addMetadata(functionModel, getter.getMetadata());
			addStrategyToElement(functionModel);

			ParameterModel[] parameters = getParameters(getter, functionModel);
			addStrategyToParameters(parameters);
			functionModel.setParameters(parameters);
			typeModel.addGetterModel(functionModel);
		}
	}

	/**
	 * Mirrors createGetters for setters; the setter's value type comes from getTypeName.
	 */
	private void createSetters(ITypeModel typeModel, TypeDeclaration typeDeclaration,
			boolean staticSetters) {
		MemberList<SetterDeclaration> setters = staticSetters ? ((ClassDeclaration) typeDeclaration)
				.getStaticSetters()
				: typeDeclaration.getSetters();
		for (SetterDeclaration setter : setters) {
			if (setter.isPrivate())
				continue;
			QualifiedName returnType = setter.getTypeName();
			AS3SetterModel functionModel = new AS3SetterModel(setter.getName(),
					typeModel, returnType != QualifiedName.UNEXISTANT ? typeCreate(returnType)
							: null, getModifiers(typeModel, setter, staticSetters));
			if (setter.isInCustomNamespace()) {
				functionModel.setCustomNamespaceName(setter.getNamespaceName());
			}
			addMetadata(functionModel, setter.getMetadata());
			addStrategyToElement(functionModel);

			ParameterModel[] parameters = getParameters(setter, functionModel);
			addStrategyToParameters(parameters);
			functionModel.setParameters(parameters);
			typeModel.addSetterModel(functionModel);
		}
	}

	/**
	 * Each declared parameter becomes a ParameterModel with its type, or null when none is
	 * declared, plus its default text when one exists. For the rest flag, the parameters already
	 * held by functionModel are checked, not the list being built here. If the model holds some,
	 * the last of them is flagged; otherwise a synthetic args:* entry is appended to the result.
	 */
	private ParameterModel[] getParameters(FunctionDeclaration function,
			AbstractFunctionModel functionModel) {
		List<ParameterModel> result = new ArrayList<ParameterModel>();
		for (ParameterDeclaration parameterDeclaration : function.getParameters()) {
			QualifiedName type = parameterDeclaration.getType();
			String defaultValueString = null;
			if (parameterDeclaration.hasDefaultValue()) {
				defaultValueString = parameterDeclaration.getDefaultValue();
			}
			result.add(new ParameterModel(parameterDeclaration.getName(),
					functionModel, type != null ? typeCreate(type) : null, defaultValueString));

		}
		if (function.hasRestParameter()) {
			if (functionModel.getParameters().size() > 0) {
				// add rest argument to last parameter
				functionModel.getParameters().get(
						functionModel.getParameters().size() - 1).setRestParameter(true);
			} else {
				// no parameters on the model yet
				ParameterModel parameter = new ParameterModel("args", functionModel);
				parameter.setType(Type.STAR);
				parameter.setRestParameter(true);
				addStrategyToElement(parameter);
				result.add(parameter);
			}
		}
		return result.toArray(new ParameterModel[result.size()]);
	}

	/**
	 * Master declarations have only two visibilities here: public, and INTERNAL for everything
	 * else.
	 */
	private Modifier getModifier(MasterDeclaration master) {

		return master.isPublic() ? Modifier.PUBLIC : Modifier.INTERNAL;
	}

	/**
	 * The array may be empty when the namespace is neither public, protected nor package-internal.
	 */
	private Modifier[] getModifiers(NamespaceDeclaration namespace) {
		List<Modifier> result = new ArrayList<Modifier>();

		Modifier visibilityModifier = getVisibilityModifier(namespace);
		if (visibilityModifier != null) {
			result.add(visibilityModifier);
		}
		return result.toArray(new Modifier[result.size()]);
	}

	/**
	 * Produces STATIC before the visibility modifier. For example, a public static field gives
	 * [STATIC, PUBLIC].
	 */
	private Modifier[] getModifiers(FieldDeclaration field, boolean addStatic) {
		List<Modifier> result = new ArrayList<Modifier>();
		if (addStatic) {
			result.add(Modifier.STATIC);
		}
		Modifier visibilityModifier = getVisibilityModifier(field);
		if (visibilityModifier != null) {
			result.add(visibilityModifier);
		}
		return result.toArray(new Modifier[result.size()]);
	}

	/**
	 * For class members the order is STATIC, FINAL, OVERRIDE, then visibility. For example, a
	 * static final public method gives [STATIC, FINAL, PUBLIC]. Members of any non-class type get
	 * PUBLIC only.
	 */
	private Modifier[] getModifiers(ITypeModel typeModel,
			MemberFunctionDeclaration function, boolean addStatic) {
		List<Modifier> result = new ArrayList<Modifier>();
		if (typeModel instanceof IClassModel) {
			if (addStatic) {
				result.add(Modifier.STATIC);
			}
			if (function.isFinal()) {
				result.add(Modifier.FINAL);
			}
			if (function.isOverridden()) {
				result.add(Modifier.OVERRIDE);
			}
			Modifier visibilityModifier = getVisibilityModifier(function);
			if (visibilityModifier != null) {
				result.add(visibilityModifier);
			}
		} else
			result.add(Modifier.PUBLIC);
		return result.toArray(new Modifier[result.size()]);
	}

	/**
	 * The checks go public, then protected, then package-internal, and the first match wins. Any
	 * other member gets null, and callers then add no visibility modifier.
	 */
	private Modifier getVisibilityModifier(MemberDeclaration member) {
		if (member.isPublic()) {
			return Modifier.PUBLIC;
		} else if (member.isProtected()) {
			return Modifier.PROTECTED;
		} else if (member.isPackageInternal()) {
			return Modifier.INTERNAL;
		}
		return null;
	}

	/**
	 * A class with no superclass name (UNEXISTANT) gets a null super type, which bindModel checks
	 * before binding.
	 */
	private Type getSuperType(QualifiedName superClassName) {
		if (superClassName != QualifiedName.UNEXISTANT) {
			return typeCreate(superClassName);
		}
		return null;
	}

	/**
	 * Returns null for UNEXISTANT names, just as getSuperType does.
	 */
	private Type getImplementsType(QualifiedName name) {
		if (name != QualifiedName.UNEXISTANT) {
			return typeCreate(name);
		}
		return null;
	}

	/**
	 * Every element gets its own strategy instance, built around that element.
	 */
	private void addStrategyToElement(AbstractOuterModelElement element) {
		element.setReferenceStrategy(new SWCSourceStrategy(element));
	}

	private void addStrategyToParameters(ParameterModel[] parameters) {
		for (ParameterModel parameter : parameters) {
			parameter.setReferenceStrategy(new SWCSourceStrategy(parameter));
		}
	}

	/**
	 * Tags whose names start with "_" are skipped, and index counts only the kept tags. For
	 * example, Event, _x, Bindable become Event at 0 and Bindable at 1. Each tag copies its
	 * key/value parameters as attributes before it is attached to the carrier.
	 */
	private void addMetadata(IMetaDataCarrier metadataCarrier,
			ElementList<MetadataDeclaration> metadata) {
		int index = 0;
		for (MetadataDeclaration metadataDeclaration : metadata) {
			if (metadataDeclaration.getName().startsWith("_")) {
				// ignore metadata starting with an underscore
				continue;
			}
			MetaDataTagModel metaDataTag = new MetaDataTagModel(metadataDeclaration
					.getName(), metadataCarrier, index);
			for (MetadataParameter metadataParameter : metadataDeclaration
					.getParameters()) {
				MetaDataTagAttributeModel attribute = new MetaDataTagAttributeModel(
						metadataParameter.getKey(), metaDataTag);
				attribute.setValueText(metadataParameter.getValue());
				metaDataTag.addAttribute(attribute);
			}
			metaDataTag.setReferenceStrategy(new SWCSourceStrategy(metaDataTag));
			metadataCarrier.addMetaDataTag(metaDataTag);
			index++;
		}
	}

	/**
	 * A non-empty package name that does not start with __AS3__ is split into the parts returned
	 * by PackageSplitCache, and the walk descends through them. Any other __AS3__ declaration
	 * except Vector is dropped. Vector and declarations with a null or empty package go straight
	 * into the root. typeCreate also maps Vector's package to the top level.
	 */
	private void addToPackages(MasterDeclaration master, AbstractOuterModelElement element) {
		String packageName = master.getNamespaceName();
		if (packageName != null && !packageName.equals("")
				&& !packageName.startsWith("__AS3__")) {
			String[] packageParts = PackageSplitCache.INSTANCE.getPackageParts(packageName);
			addToPackages(master, packageParts, 0, element, master.getName(),
					sourceContainer);
		} else if (packageName != null && packageName.startsWith("__AS3__")
				&& !master.getName().equals("Vector")) {
			// from the __AS3__ packages only Vector is added (to the top level)
			return;
		} else {
			addToPackages(master, new String[] {}, 0, element, master.getName(),
					sourceContainer);
		}
	}

	/**
	 * Add element to package (recursive over package parts)
	 * 
	 * @param master
	 *            the declaration of the element
	 * @param packageParts
	 *            all package parts (splitted)
	 * @param partNumber
	 *            current part to process (recursion id)
	 * @param element
	 *            element to add
	 * @param masterName
	 *            the name of the element
	 * @param container
	 *            the container to search or add the package in
	 */
	protected void addToPackages(MasterDeclaration master, String[] packageParts,
			int partNumber, AbstractOuterModelElement element, String masterName,
			AbstractSourceUnitContainerModel container) {
		// Base case: all parts have been consumed. The element was created with a null parent, so
		// it is attached here and its parent is set to this container.
		if (partNumber >= packageParts.length) {
			container.add(element);
			element.setParent(container);
		} else {
			String actualName = packageParts[partNumber];
			// Linear search for an existing child package with the current part's name. Every
			// child package is cast to PackageModel.
			for (Iterator iterator = container.getPackages().iterator(); iterator
					.hasNext();) {
				PackageModel packageModel = (PackageModel) iterator.next();
				if (packageModel.getName().equals(actualName)) {
					addToPackages(master, packageParts, partNumber + 1, element,
							masterName, packageModel);
					return;
				}
			}
			// not found, create
			PackageModel newModel = new SWCPackageModel(actualName, source, container,
					isSdkBased(), getDocumentationHandlerForPackage(packageParts,
							partNumber));
			container.add(newModel);
			addToPackages(master, packageParts, partNumber + 1, element, masterName,
					newModel);
		}
	}

	/**
	 * Helpers for the unqualified built-in types used by the hand-built Object, Array and Vector
	 * members.
	 */
	private Type OBJECT() {
		return typeCreate("Object");
	}

	private Type BOOLEAN() {
		return typeCreate("Boolean");
	}

	private Type UINT() {
		return typeCreate("uint");
	}

	private Type INT() {
		return typeCreate("int");
	}

	private Type VECTOR() {
		return typeCreate("Vector");
	}

	private Type FUNCTION() {
		return typeCreate("Function");
	}

	private Type STRING() {
		return typeCreate("String");
	}

	private Type typeCreate(String name) {
		return Type.create(name);
	}

	/**
	 * Builds the type from the namespace name and local name. A parameterized name also gets a
	 * generic type, for example Vector with String as its element type.
	 */
	private Type typeCreate(QualifiedName returnType) {
		String name = returnType.getName();
		Type type = typeCreate(returnType.getNamespaceName(), name);
		if (returnType.hasParameters()) {
			type.setGenericType(typeCreate(returnType.getParameterName()));
		}
		return type;
	}

	@SuppressWarnings("unused")
	private Type RECTANGLE() {
		return Type.create("Rectangle");
	}

	@SuppressWarnings("unused")
	private Type UINTVECTOR() {
		Type type = Type.create("Vector");
		type.setGenericType(Type.create("uint"));
		return type;
	}

	/**
	 * Vector's internal package is mapped to the empty package, so the type reads as top-level
	 * Vector, matching where addToPackages puts it.
	 */
	private Type typeCreate(String packageName, String name) {
		if ("__AS3__.vec".equals(packageName)) {
			packageName = "";
		}
		return Type.create(packageName, name);
	}

	/**
	 * Binds the whole tree under the root model, so createOuterModelFromSWC must have run first.
	 */
	public void bindModelStep1(ProjectModel projectModel) {

		assert sourceContainer != null;

		bindModel(sourceContainer);

	}

	public void bindModelStep2(ProjectModel projectModel) {
	}

	/**
	 * Passed to every SWCPackageModel created by addToPackages.
	 */
	protected abstract boolean isSdkBased();

	/**
	 * Joins the parts 0..partNumber with dots. For example, parts flash, display, text with
	 * partNumber 1 give "flash.display", the package being created at that depth.
	 */
	protected IDocumentationHandler getDocumentationHandlerForPackage(
			String[] packageParts, int partNumber) {
		String combinedString = "";
		String sep = "";
		for (int i = 0; i <= partNumber; i++) {
			combinedString += sep + packageParts[i];
			sep = ".";
		}
		return getPackageDocumentationHandler(combinedString,
				getDocumentationForPackage(combinedString));

	}

	/**
	 * Packages without documentation get no handler. Otherwise the handler wraps that
	 * documentation together with the root model.
	 */
	protected IDocumentationHandler getPackageDocumentationHandler(String packageName,
			IDocumentation documentationForPackage) {
		if (documentationForPackage == null)
			return null;
		return new FatSwcPackageDocumentationHandler(documentationForPackage,
				sourceContainer);
	}

	/**
	 * Relies on docView, which is set only on the generation path of createOuterModelFromSWC.
	 */
	protected IDocumentation getDocumentationForPackage(String combinedString) {
		return docView.getDocumentationForPackage(combinedString);
	}

}
