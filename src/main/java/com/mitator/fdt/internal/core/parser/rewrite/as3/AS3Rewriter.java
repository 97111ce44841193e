/*
 * Builds ActionScript 3 edit trees, either as stubs from compiled library models or as new empty
 * top-level declarations. Each factory method hands this rewriter to the node it creates.
 * createTopLevelForSWCMaster starts with a header comment naming the source SWC. It then adds a
 * package, imports found from dependency links, and one class, interface, namespace, variable or
 * function declaration. Private members are left out and bodies are suppressed. The createTopLevel
 * methods build a DOM from plain parameters. All of these builders log NodeAlreadySetException,
 * and where caught NodeUnsetException, and then return the DOM as far as it was built.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.rewrite.IEditClass;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IEditField;
import com.mitator.fdt.core.dom.rewrite.IEditImport;
import com.mitator.fdt.core.dom.rewrite.IEditInterface;
import com.mitator.fdt.core.dom.rewrite.IEditMasterFunction;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditNamespace;
import com.mitator.fdt.core.dom.rewrite.IEditPackage;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IEditVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IModificableEdit;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterVariableModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.EditMasterFunction;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;
import com.mitator.fdt.internal.core.parser.rewrite.NodeUnsetException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Each node created here is tied to this rewriter instance; duplicate gives a separate rewriter
 * over the same project.
 */
public class AS3Rewriter extends AbstractRewriter {

	public AS3Rewriter(IProject project) {
		super(project);
	}

	public IEditDOM createEditDOM() {
		return new EditDOM(this);
	}

	public IEditPackage createPackageDeclaration(String packageName) {
		return new EditPackage(this, packageName);
	}

	@Override
	public IEditImport createImportDeclaration(String name) {
		return new EditImportDeclaration(this, name);
	}

	@Override
	public IEditImport createImportDeclaration(IImportDeclaration original) {
		return new EditImportDeclaration(this, original);
	}

	/**
	 * A null package name marks the namespace as a member of a class rather than a package-level
	 * declaration, which createNamespaceDeclaration builds instead.
	 */
	public IEditNamespace createMemberNamespaceDeclaration(String namespaceName, String uri) {
		return new EditNamespace(this, null, namespaceName, uri);
	}

	public IEditNamespace createNamespaceDeclaration(String packageName, String namespaceName, String uri) {
		return new EditNamespace(this, packageName, namespaceName, uri);
	}

	@Override
	public IEditClass createClassDeclaration(String packageName, String name) {
		return new EditClass(this, packageName, name);
	}

	@Override
	public IEditInterface createInterfaceDeclaration(String packageName, String name) {
		return new EditInterface(this, packageName, name);
	}

	/**
	 * Creates a function from a bare name, while createMasterFunction below fills it from an
	 * existing model.
	 */
	public IEditMasterFunction createFunction(String packageName, String name) {
		return new EditMasterFunction(this, packageName, name);
	}

	public IEditMasterFunction createMasterFunction(IMasterFunctionModel model, IBuildContext buildContext) {
		return new EditMasterFunction(this, model, buildContext);
	}

	/**
	 * Needs a non-null extraInfo and a master with an SWCModel somewhere among its ancestors. Each
	 * declaration node is set before its children are added, so a repeated set raises
	 * NodeAlreadySetException; that is logged and the partial DOM is still returned.
	 */
	public IEditDOM createTopLevelForSWCMaster(IMasterModel master, IBuildContext buildContext, String extraInfo) {
		IEditDOM dom = createEditDOM();
		// Uses the project's own line delimiter so the header matches the file's line endings; for
		// example, with a delimiter of "\r\n", an extraInfo of "a\nb" becomes "a\r\nb".
		String nl = DocumentUtil.getDefaultLineDelimiter(getProject());

		IEditComment comment = createComment("//Generated from  " +getSWCName(master)+
			nl+extraInfo.replace("\n", nl));
		dom.setComment(comment);
		Comparator<IMemberFunctionModel> memberSorter = getMemberComparator();
		try {
			String packageName = master.getPackageName();
			String name = master.getName();
			IEditPackage packageDeclaration = createPackageDeclaration(packageName);
			dom.setPackage(packageDeclaration);
			
			IProject project = getProject();
			// Each dependency link found for the master's declaration binding is resolved in
			// buildContext, and its target is cast to IMasterModel.
			Set<Binding> linksFrom = project.getAdapter(IFlashProject.class).getServiceFactory()
					.getDependencyTracker().getAllLinksTo(master.getDeclarationBinding());
			for(Binding link : linksFrom){
				
				IMasterModel target = (IMasterModel) link.getTarget(buildContext);
				String packageNameForImport = target.getPackageName();
				// Imports only targets in another, non-empty package: with master in "a.b", a
				// target "a.c.Foo" gives an import of "a.c.Foo", while targets in "a.b" or in the
				// top-level "" package are skipped.
				if(!packageName.equals(packageNameForImport) && !packageNameForImport.equals("")){
					IEditImport importDeclaration = createImportDeclaration(target.getQualifiedName());
					packageDeclaration.addImport(importDeclaration);
				}
			}
			if (master instanceof IClassModel) {
				IEditClass classDeclaration = createClassDeclaration(packageName, name);
				List<MetaDataTagModel> metadataTags = master.getMetadataTags();
				for (Iterator<MetaDataTagModel> iterator = metadataTags.iterator(); iterator.hasNext();) {
					MetaDataTagModel m = iterator.next();
					classDeclaration.addMetadataTag(createMetadataTag(m));
				}
				// The class is attached to the package before modifiers and heritage are added, so
				// later helpers see it in place.
				packageDeclaration.setClass(classDeclaration);
				addModifier(master, classDeclaration);
				
				IClassModel classModel = (IClassModel) master;
				// Stays "" for a top class or when the super hierarchy cannot be resolved; then no
				// extends clause is written, and "" is still passed on to addImplementsInterfaces.
				String superClass = "";
				if (classModel.isTopClass() == false) {
					if (classModel.isSuperhirarchyCorrect(buildContext)) {
						superClass = classModel.getSuperTarget(buildContext).getName();
						// false means no constructor is generated for the superclass.
						addSuperClass(dom, classDeclaration, classModel.getName(), superClass, false, project);
					}
				}
				// Only simple names of the implemented interfaces are passed; the imports gathered
				// above supply any qualification.
				List<IInterfaceModel> implementsTargets = classModel.getImplementsTargets(buildContext);
				int size = implementsTargets.size();
				String[] superInterfaces = new String[size];
				for (int i = 0; i < size; i++) {
					superInterfaces[i] = implementsTargets.get(i).getName();
				}
				addImplementsInterfaces(dom, classDeclaration, superClass, superInterfaces, false, project);
				
				List<? extends INamespaceModel> namespaceModels = classModel.getNamespaceModels();
				for (Iterator<? extends INamespaceModel> iterator = namespaceModels.iterator(); iterator.hasNext();) {
					INamespaceModel ns = iterator.next();
					// Private namespaces are dropped, like private fields and methods below, so
					// the stub shows only non-private API.
					if (((IModificableModel)ns).isPrivate()) {
						continue;
					}
					// The namespace URI is resolved through buildContext, and each namespace
					// becomes a member declaration with no package name.
					IEditNamespace nsDeclaration = 
						createMemberNamespaceDeclaration(ns.getName(), ns.getURL(buildContext));
					List<MetaDataTagModel> fieldMetadata = ((IMetaDataCarrier)ns).getMetadataTags();
					for (Iterator<MetaDataTagModel> it = fieldMetadata.iterator(); it.hasNext();) {
						MetaDataTagModel m = it.next();
						nsDeclaration.addMetadataTag(createMetadataTag(m));
					}
					List<String> modifiers = ((IModificableModel)ns).getModifierNames(buildContext);
					for (Iterator<String> it = modifiers.iterator(); it.hasNext();) {
						String m = it.next();
						nsDeclaration.addModifier(createModifier(m));
					}
					classDeclaration.addNamespace(nsDeclaration);
				}				
				
				List<IFieldModel> fields = classModel.getFieldModels();
				for (Iterator<IFieldModel> iterator = fields.iterator(); iterator.hasNext();) {
					IFieldModel field = iterator.next();
					if (field.isPrivate()) {
						continue;
					}
					IEditField fieldDeclaration = createFieldDeclaration(field.getName());
					List<MetaDataTagModel> fieldMetadata = field.getMetadataTags();
					for (Iterator<MetaDataTagModel> it = fieldMetadata.iterator(); it.hasNext();) {
						MetaDataTagModel m = it.next();
						fieldDeclaration.addMetadataTag(createMetadataTag(m));
					}
					
					// A field without a known type gets no type annotation rather than a
					// placeholder.
					Type type = field.getType();
					if (type != null) {
						IEditType returnType = createType(type);
						fieldDeclaration.setType(returnType);
					}
					fieldDeclaration.setConstant(field.isConstant());
					// The default value text is wrapped as a simple statement and used as the
					// initialiser.
					if (field.getDefaultValue() != null) {
						fieldDeclaration.setInitialiserExpression(createEditSimpleStatement(field.getDefaultValue()));
					}
					fieldDeclaration.setConstant(field.isConstant());
					List<String> modifiers = field.getModifierNames(buildContext);
					for (Iterator<String> it = modifiers.iterator(); it.hasNext();) {
						String m = it.next();
						fieldDeclaration.addModifier(createModifier(m));
					}

					classDeclaration.addField(fieldDeclaration);
				}
				// Constructors are added before other methods, in model order, without the private
				// filter or metadata tags.
				List<IConstructorModel> constructorModels = classModel.getConstructorModels();
				for (IConstructorModel c : constructorModels) {
					IEditMemberFunction methodDeclaration = createMemberFunctionDeclaration(c, buildContext);
					// Only signatures are emitted; the stub has no bodies.
					methodDeclaration.setIgnoreBody(true);
					classDeclaration.addMethod(methodDeclaration);
				}
				
				List<IMemberFunctionModel> memberFunctionModels = classModel.getMemberFunctionModels();
				// Sorting by name gives a fixed order regardless of model order; for example,
				// "update" and "init" come out as "init", "update".
				Collections.sort(memberFunctionModels, memberSorter);
				for (Iterator<IMemberFunctionModel> iterator = memberFunctionModels.iterator(); iterator.hasNext();) {
					IMemberFunctionModel method = iterator.next();
					if (method.isPrivate()) {
						continue;
					}
					IEditMemberFunction methodDeclaration = createMemberFunctionDeclaration(method, buildContext);
					List<MetaDataTagModel> methodMetadata = method.getMetadataTags();
					for (Iterator<MetaDataTagModel> it = methodMetadata.iterator(); it.hasNext();) {
						MetaDataTagModel m = it.next();
						methodDeclaration.addMetadataTag(createMetadataTag(m));
					}
					methodDeclaration.setIgnoreBody(true);
					classDeclaration.addMethod(methodDeclaration);
				}
			} else if (master instanceof IInterfaceModel) {
				IEditInterface interfaceDeclaration= createInterfaceDeclaration(packageName, name);
				packageDeclaration.setInterface(interfaceDeclaration);
				List<MetaDataTagModel> metadataTags = master.getMetadataTags();
				for (Iterator<MetaDataTagModel> iterator = metadataTags.iterator(); iterator.hasNext();) {
					MetaDataTagModel m = iterator.next();
					interfaceDeclaration.addMetadataTag(createMetadataTag(m));
				}
				addModifier(master, interfaceDeclaration);
				
				IInterfaceModel interfaceModel = (IInterfaceModel) master;
				// Super interfaces are written by simple name, as in the class branch.
				List<IInterfaceModel> superInterfaces = interfaceModel.getSuperTargets(buildContext);
				int size = superInterfaces.size();
				String[] superInterfaceNames = new String[size];
				for (int i = 0; i < size; i++) {
					superInterfaceNames[i] = superInterfaces.get(i).getName();
				}
				addExtendsInterfaces(dom, interfaceDeclaration, superInterfaceNames);
				
				
				List<IMemberFunctionModel> memberFunctionModels = interfaceModel.getMemberFunctionModels();
				Collections.sort(memberFunctionModels, memberSorter);
				for (Iterator<IMemberFunctionModel> iterator = memberFunctionModels.iterator(); iterator.hasNext();) {
					IMemberFunctionModel method = iterator.next();
					if (method.isPrivate()) {
						continue;
					}
					IEditMemberFunction methodDeclaration = createMemberFunctionDeclaration(method, buildContext);
					List<MetaDataTagModel> methodMetadata = method.getMetadataTags();
					for (Iterator<MetaDataTagModel> it = methodMetadata.iterator(); it.hasNext();) {
						MetaDataTagModel m = it.next();
						methodDeclaration.addMetadataTag(createMetadataTag(m));
					}
					methodDeclaration.setIgnoreBody(true);
					interfaceDeclaration.addMethod(methodDeclaration);
				}
				
			} else if (master instanceof INamespaceModel) {
				// A package-level namespace takes its URI from the model, resolved in
				// buildContext.
				IEditNamespace namespaceDeclaration = createNamespaceDeclaration(packageName,name,((INamespaceModel)master).getURL(buildContext));
				List<MetaDataTagModel> namespaceMetadata = master.getMetadataTags();
				for (Iterator<MetaDataTagModel> iterator = namespaceMetadata.iterator(); iterator.hasNext();) {
					MetaDataTagModel m = iterator.next();
					namespaceDeclaration.addMetadataTag(createMetadataTag(m));
				}
				packageDeclaration.setNamespace(namespaceDeclaration);
				// public and internal are tested independently, so each can add its own modifier.
				if (master.isPublic()) {
					namespaceDeclaration.addModifier(createModifier("public"));	
				}
				if (master.isInternal()) {
					namespaceDeclaration.addModifier(createModifier("internal"));	
				}
			} else if (master instanceof IVariableModel) {
				IEditVariableDeclaration variableDeclaration = createVariableDeclaration(packageName, name);
				packageDeclaration.setVariable(variableDeclaration);
				List<MetaDataTagModel> variableMetadata = master.getMetadataTags();
				for (Iterator<MetaDataTagModel> iterator = variableMetadata.iterator(); iterator.hasNext();) {
					MetaDataTagModel m = iterator.next();
					variableDeclaration.addMetadataTag(createMetadataTag(m));
				}
				if (master.isPublic()) {
					variableDeclaration.addModifier(createModifier("public"));	
				}
				if (master.isInternal()) {
					variableDeclaration.addModifier(createModifier("internal"));	
				}
				// The type and constancy come from the variable model, and the default value is
				// read through the IMasterVariableModel cast.
				variableDeclaration.setType(createType(((IVariableModel) master).getType()));
				variableDeclaration.setConstant(((IVariableModel) master).isConstant());
				if (((IMasterVariableModel)master).getDefaultValue() != null) {
					variableDeclaration.setInitialiserExpression(createEditSimpleStatement(((IMasterVariableModel)master).getDefaultValue()));
				}
			} else if (master instanceof IFunctionModel) {
				// The function declaration is filled from the model itself, which must be an
				// IMasterFunctionModel, and its body is suppressed like the member functions.
				IEditMasterFunction functionDeclaration = createMasterFunction((IMasterFunctionModel) master, buildContext);
				functionDeclaration.setIgnoreBody(true);
				List<MetaDataTagModel> variableMetadata = master.getMetadataTags();
				for (Iterator<MetaDataTagModel> iterator = variableMetadata.iterator(); iterator.hasNext();) {
					MetaDataTagModel m = iterator.next();
					functionDeclaration.addMetadataTag(createMetadataTag(m));
				}
				packageDeclaration.setFunction(functionDeclaration);
			}
		} catch (NodeAlreadySetException e) {
			FDTCorePlugin.log(e);
		} catch (NodeUnsetException e) {
			FDTCorePlugin.log(e);
		}
		return dom;
	}
	
	/**
	 * Climbs getParent until an SWCModel is reached; this relies on such an ancestor existing, or
	 * the climb reaches a null parent.
	 */
	private String getSWCName(IMasterModel master){
		IOuterModelElement searchParent = master.getParent();
		while(!(searchParent instanceof SWCModel)){
			searchParent = searchParent.getParent();
		}
		return searchParent.getName();
	}
	
	/**
	 * Orders by String.compareTo, which is case-sensitive and by character code, so "Zoo" sorts
	 * before "add".
	 */
	private Comparator<IMemberFunctionModel> getMemberComparator() {
		return new Comparator<IMemberFunctionModel>() {
			public int compare(IMemberFunctionModel o1, IMemberFunctionModel o2) {
				return o1.getName().compareTo(o2.getName());
			}
		};
	}

	/**
	 * Adds only public, dynamic and final, in that order, each when the model reports it.
	 */
	private void addModifier(IMasterModel master, IModificableEdit declaration){
		if (master.isPublic()) {
			declaration.addModifier(createModifier("public"));	
		}
		if (master.isDynamic()) {
			declaration.addModifier(createModifier("dynamic"));	
		}
		if (master.isFinal()) {
			declaration.addModifier(createModifier("final"));	
		}
	}

	/**
	 * Dispatches on the model kind in the order method, constructor, getter, setter; constructors
	 * go through the createMethodDeclaration overload, and any other kind yields null.
	 */
	private IEditMemberFunction createMemberFunctionDeclaration(IMemberFunctionModel model, IBuildContext buildContext) {
		if (model instanceof IMethodModel) {
			return createMethodDeclaration((IMethodModel) model, buildContext);
		} else if (model instanceof IConstructorModel) {
			return createMethodDeclaration((IConstructorModel) model, buildContext);
		} else if (model instanceof IGetterModel) {
			return createGetterDeclaration((IGetterModel) model, buildContext);
		} else if (model instanceof ISetterModel) {
			return createSetterDeclaration((ISetterModel) model, buildContext);
		}
		return null;
	}
	
	/**
	 * A null headercomment or typecomment leaves that comment out. createConstructor is passed to
	 * addSuperClass and implementMethods to addImplementsInterfaces, which decide whether to
	 * generate a constructor and method stubs.
	 */
	public IEditDOM createTopLevelClass(String packageName, String className, String superClass, String[] superInterfaces, boolean createConstructor, boolean implementMethods, boolean isDynamic, boolean isIntrinsic, boolean isPublic, boolean isInternal, String headercomment, String typecomment, IProject project) {
		IEditDOM dom = createEditDOM();
		if (headercomment != null) {
			dom.setComment(createComment(headercomment));
		}
		try {
			IEditPackage packageDeclaration = createPackageDeclaration(packageName);
			dom.setPackage(packageDeclaration);
			IEditClass classDeclaration = createClassDeclaration(packageName, className);

			packageDeclaration.setClass(classDeclaration);
			if (typecomment != null) {
				classDeclaration.setComment(createComment(typecomment));
			}

			if (isPublic) {
				classDeclaration.addModifier(createModifier("public"));	
			}
			if (isInternal) {
				classDeclaration.addModifier(createModifier("internal"));	
			}
			// The superclass is added before the interfaces because addImplementsInterfaces also
			// receives the superclass name.
			addSuperClass(dom, classDeclaration, className, superClass, createConstructor, project);
		
			addImplementsInterfaces(dom, classDeclaration, superClass, superInterfaces, implementMethods, project);
		
		} catch (NodeAlreadySetException e) {
			FDTCorePlugin.log(e);
		} catch (NodeUnsetException e) {
			FDTCorePlugin.log(e);
		}
		return dom;
	}

	/**
	 * Builds the same shape as createTopLevelClass but with an interface, whose super interfaces
	 * are added through addExtendsInterfaces.
	 */
	public IEditDOM createTopLevelInterface(String packageName, String interfaceName, String[] superInterfaces, boolean isPublic, boolean isInternal, String headercomment, String typecomment, IProject project) {
		IEditDOM dom = createEditDOM();
		if (headercomment != null) {
			dom.setComment(createComment(headercomment));
		}
		try {
			IEditPackage packageDeclaration = createPackageDeclaration(packageName);
			dom.setPackage(packageDeclaration);
			IEditInterface interfaceDeclaration = createInterfaceDeclaration(packageName, interfaceName);

			packageDeclaration.setInterface(interfaceDeclaration);
			if (typecomment != null) {
				interfaceDeclaration.setComment(createComment(typecomment));
			}

			if (isPublic) {
				interfaceDeclaration.addModifier(createModifier("public"));				
			}
			if (isInternal) {
				interfaceDeclaration.addModifier(createModifier("internal"));				
			}
			
			addExtendsInterfaces(dom, interfaceDeclaration, superInterfaces);
		} catch (NodeAlreadySetException e) {
			FDTCorePlugin.log(e);
		} catch (NodeUnsetException e) {
			FDTCorePlugin.log(e);
		}
		return dom;
	}

	/**
	 * The namespace starts with an empty URI. The indent is applied only when one is given, and
	 * only NodeAlreadySetException is caught here.
	 */
	public IEditDOM createTopLevelNamespace(String packageName, String namespaceName, boolean isPublic, boolean isInternal, String headercomment, String typecomment, String indent) {
		IEditDOM dom = createEditDOM();
		if (headercomment != null) {
			dom.setComment(createComment(headercomment));
		}
		try {
			IEditPackage packageDeclaration = createPackageDeclaration(packageName);
			dom.setPackage(packageDeclaration);
			IEditNamespace namespaceDeclaration = createNamespaceDeclaration(packageName, namespaceName, "");
			packageDeclaration.setNamespace(namespaceDeclaration);

			if (typecomment != null) {
				namespaceDeclaration.setComment(createComment(typecomment));
			}

			if (isPublic) {
				namespaceDeclaration.addModifier(createModifier("public"));				
			}
			if (isInternal) {
				namespaceDeclaration.addModifier(createModifier("internal"));				
			}
			if (indent != null) {
				namespaceDeclaration.setIndent(indent);				
			}
		} catch (NodeAlreadySetException e) {
			FDTCorePlugin.log(e);
		}
		return dom;
	}

	public IEditDOM createTopLevelVariable(String packageName, String variableName, String typeName, boolean isPublic, boolean isInternal, String headercomment, String typecomment) {
		IEditDOM dom = createEditDOM();
		if (headercomment != null) {
			dom.setComment(createComment(headercomment));
		}
		try {
			IEditPackage packageDeclaration = createPackageDeclaration(packageName);
			dom.setPackage(packageDeclaration);
			IEditVariableDeclaration variableDeclaration = createVariableDeclaration(packageName, variableName);
			packageDeclaration.setVariable(variableDeclaration);

			if (typecomment != null) {
				variableDeclaration.setComment(createComment(typecomment));
			}

			if (isPublic) {
				variableDeclaration.addModifier(createModifier("public"));				
			}
			if (isInternal) {
				variableDeclaration.addModifier(createModifier("internal"));				
			}

			// A null or empty typeName leaves the variable untyped; otherwise the name is wrapped
			// with Type.create.
			if ((typeName != null) && !typeName.equals("")) {
				variableDeclaration.setType(createType(Type.create(typeName)));
			}
		} catch (NodeAlreadySetException e) {
			FDTCorePlugin.log(e);
		}
		return dom;
	}

	private IEditVariableDeclaration createVariableDeclaration(String packageName, String variableName) {
		return new EditVariableDeclaration(this, packageName, variableName);
	}

	@Override
	public String getVoidType() {
		// The AS3 keyword used as the return type of functions that return nothing.
		return "void";
	}

	public IEditField createFieldDeclaration(String name) {
		return new EditField(this, name);
	}

	public IRewriter duplicate() {
		// The new rewriter is built from the project alone.
		return new AS3Rewriter(getProject());
	}

	@Override
	public void renamePackageDeclaration(IRoot ast, String newPackageString) {
		IPackageDeclaration packageDeclaration = ast.getPackageDeclaration();
		if (packageDeclaration != null) {
			IPackageName nameNode = packageDeclaration.getNameNode();
			replaceNode(nameNode, createLiteral(newPackageString));
		}
	}
	
	@Override
	public boolean useTypeStarCodeAssist(){
		// Reads the code-assist star preference from the inherited preference store on each call.
		return store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.USE_STAR_IN_CODE_ASSIST");
	}
}
