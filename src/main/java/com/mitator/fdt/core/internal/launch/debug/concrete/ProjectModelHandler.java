/*
 * Answers debugger queries against a project's outer model: it finds classes by name, locates the
 * function binding that a function path points to, and looks up parameters, local variables,
 * fields and type names. A function path is resolved in two stages. First a root binding comes
 * from either a class member or a global function, found project-wide or inside the file's own
 * compilation unit. Then the chain of nested local function names is walked down from that root.
 * Binding targets are resolved against the build context of the query service taken from the
 * project's IFlashProject.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.launch.debug.IProjectModelHandler;
import com.mitator.fdt.core.launch.debug.concrete.ClassFunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;
import com.mitator.fdt.core.launch.debug.concrete.GlobalFunctionPath;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ITypedModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.as3.IAS3FunctionModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.IOuterModelDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IFile;

public class ProjectModelHandler implements IProjectModelHandler {

	ProjectModel projectModel;
	/**
	 * Obtained once from the project's service factory; each lookup and each target resolution in
	 * this class uses it or its build context.
	 */
	IOuterModelBindingQueryService outerModelBindingQueryService;

	public ProjectModelHandler(ProjectModel projectModel) {
		this.projectModel = projectModel;

		IFlashProject flashProject = projectModel
				.getProject().getAdapter(IFlashProject.class);
		outerModelBindingQueryService = flashProject.getServiceFactory().getOuterModelBindingQueryService();
	}

	@Override
	public IClassModel getClassModel(String packageName, String className) {
		// The cast expects the named master to be a class model; any other master type throws
		// ClassCastException, while null passes through.
		return (IClassModel) getMasterModel(packageName, className);
	}
	
	private IMasterModel getMasterModel(String packageName, String name) {
		return projectModel.getMaster(packageName, name);
	}

	@Override
	public IClassModel getClassModel(String fullQualifiedClass) {
		return (IClassModel) getMasterModel(fullQualifiedClass);
	}
	
	public IMasterModel getMasterModel(String fullQualifiedName) {
		return projectModel.getMaster(fullQualifiedName);
	}

	@Override
	public ProjectModel getProjectModel() {
		return projectModel;
	}
	
	public ICompilationUnit getCompilationUnit(IFile file) {
		if (file == null) {
			return null;
		}
		return file.getAdapter(ICompilationUnit.class);
	}

	/**
	 * Returns null for a null file and Binding.ERROR for a path that is neither a
	 * ClassFunctionPath nor a GlobalFunctionPath; otherwise the root binding is refined by the
	 * path's local function names.
	 */
	@Override
	public Binding getAS3FunctionModelBindingAt(IFile file, FunctionPath functionPath) {
		if (file == null) {
			return null;
		}
		Binding rootFunctionBinding = null;
		if (functionPath instanceof ClassFunctionPath) {
			rootFunctionBinding = getRootOfClassFunctionPath(file,
					(ClassFunctionPath) functionPath);
		} else {
			if (functionPath instanceof GlobalFunctionPath) {
				rootFunctionBinding = getRootOfGlobalFunctionPath(file,
						(GlobalFunctionPath) functionPath);
			} else {
				return Binding.ERROR;
			}
		}
		return resolveLocalPath(rootFunctionBinding, functionPath.localFunctions);
	}
	

	/**
	 * Descends one nested function per name, e.g. the names init then onLoad return the binding of
	 * onLoad declared inside init under the root. An empty path returns the root unchanged, and a
	 * null name or a lost binding at any step gives null.
	 */
	private Binding resolveLocalPath(Binding functionModelBinding, String[] path) {
		for(String name: path) {
			if (name == null || functionModelBinding == null) {
				return null;
			}
			functionModelBinding = getLocalFunctionBinding(functionModelBinding, name);
		}
		return functionModelBinding;
	}
	
	private Binding getLocalFunctionBinding(Binding binding, final String name) {
		if (binding == null) {
			return null;
		}
		// Matches only function models with exactly this name; getLocalClassBinding below does the
		// same for class models.
		IOuterModelDescription description = new IOuterModelDescription() {
			@Override
			public boolean matches(IOuterModelElement model) {
				if (model instanceof IFunctionModel && name.equals(model.getName())) {
					return true;
				}
				return false;
			}
		};
		return getLocalBinding(binding, description);
	}
	
	private Binding getLocalClassBinding(Binding binding, final String name) {
		if (binding == null) {
			return null;
		}
		IOuterModelDescription description = new IOuterModelDescription() {
			@Override
			public boolean matches(IOuterModelElement model) {
				if (model instanceof IClassModel && name.equals(model.getName())) {
					return true;
				}
				return false;
			}
		};
		return getLocalBinding(binding, description);
	}
	
	private Binding getLocalBinding(Binding binding, IOuterModelDescription description) {
		// The binding is first resolved to its model element; a null target gives null without
		// querying the service.
		IOuterModelElement target = binding.getTarget(outerModelBindingQueryService.getBuildContext());
		if (target != null) {
			return outerModelBindingQueryService.getLocalBinding(target, description);
		} else {
			return null;
		}
	}
	
	private Binding getRootOfGlobalFunctionPath(IFile file,
			GlobalFunctionPath path) {
		// A local function is searched among the declarations of the file's own compilation unit.
		// Otherwise the project master with the given package and name is used, but only if it is
		// a function model. Each failure here yields null, not Binding.ERROR.
		if (path.localFunction) {
			ICompilationUnit compilationUnit = getCompilationUnit(file);
			if (compilationUnit == null || compilationUnit.getAST() == null) {
				return null;
			}
			IMasterModel masterModel = compilationUnit.getAST().getMasterModel();
			if(masterModel != null) {
				return getLocalFunctionBinding(masterModel.getDeclarationBinding(), path.functionName);
			}
		} else {
			IMasterModel masterModel = projectModel.getMaster(path.functionPackageName, path.functionName);
			if (masterModel instanceof IFunctionModel) {
				return masterModel.getDeclarationBinding();
			} else {
				return null;
			}
		}
		return null;
	}

	private Binding getMethodClassOfClassFunctionPath(IFile file, ClassFunctionPath path) {
		// Mirrors getRootOfGlobalFunctionPath for the class that owns the method, but reports
		// failures as Binding.ERROR. The local-class lookup can still return null when the
		// declaration binding has no target, and getRootOfClassFunctionPath maps that null to
		// Binding.ERROR.
		if (path.localMethodClass) {
			ICompilationUnit compilationUnit = getCompilationUnit(file);
			if (compilationUnit == null || compilationUnit.getAST() == null) {
				return Binding.ERROR;
			}
			IMasterModel masterModel = compilationUnit.getAST().getMasterModel();
			if(masterModel != null) {
				return getLocalClassBinding(masterModel.getDeclarationBinding(), path.methodClassName);
			}
		} else {
			IMasterModel masterModel = projectModel.getMaster(path.methodClassPackageName, path.methodClassName);
			if (masterModel instanceof IClassModel) {
				return masterModel.getDeclarationBinding();
			} else {
				return Binding.ERROR;
			}
		}
		return Binding.ERROR;
	}
	
	private Binding getMemberFunction(IClassModel classModel, MemberType methodType,
			String methodName, boolean staticMethod) {
		if (classModel != null && methodName!= null && methodType != null) {
			// A static lookup excludes non-static members and an instance lookup excludes static
			// ones, so a method of the same name with the other modifier is not found.
			ModifierDescription modifierDescription = new ModifierDescription();
			if (staticMethod) {
				modifierDescription = modifierDescription.excludeNonStatic();
			} else {
				modifierDescription = modifierDescription.excludeStatic();
			}
			MemberDescription description = new MemberDescription().name(methodName).include(methodType).modifier(modifierDescription);
			return outerModelBindingQueryService.getMemberBindingFromType(classModel, description);
		}
		return Binding.ERROR;
	}
	
	private Binding getRootOfClassFunctionPath(IFile file, ClassFunctionPath path) {
		Binding binding = getMethodClassOfClassFunctionPath(file, path);		
		if (binding == null) {
			return Binding.ERROR;
		}
		// A null target makes getMemberFunction return Binding.ERROR.
		IClassModel classModel = (IClassModel) binding.getTarget(outerModelBindingQueryService.getBuildContext());
		return getMemberFunction(classModel, path.methodType, path.methodName,
				path.staticMethod);
	}


	/**
	 * Resolves the function binding in the build context, takes the first parameter with a
	 * matching name, and returns its resolved variable model; a null binding, an unresolved
	 * function or an unknown name each give null.
	 */
	@Override
	public IVariableModel getParameter(Binding functionBinding, String name) {
		if (functionBinding == null) {
			return null;
		}

		IBuildContext buildContext = outerModelBindingQueryService.getBuildContext();
		IFunctionModel functionModel = (IFunctionModel) functionBinding
				.getTarget(buildContext);
		Binding binding = functionModel == null ? null : getBindingByName(
				functionModel.getParameters(), name);

		return binding == null ? null : (IVariableModel) binding
				.getTarget(buildContext);
	}

	/**
	 * Works like getParameter but searches the function's local variables, which requires the
	 * target to be an IAS3FunctionModel.
	 */
	public IVariableModel getLocalVariable(Binding functionBinding, String name) {
		if (functionBinding == null) {
			return null;
		}

		IBuildContext buildContext = outerModelBindingQueryService.getBuildContext();
		IAS3FunctionModel functionModel = (IAS3FunctionModel) functionBinding
				.getTarget(buildContext);
		Binding binding = functionModel == null ? null : getBindingByName(
				functionModel.getLocalVariables(), name);

		return binding == null ? null : (IVariableModel) binding
				.getTarget(buildContext);
	}
	
	private Binding getBindingByName(Iterable<? extends IOuterModelElement> elements,
			String name) {
		// The first element with an equal name wins; a null name returns null without iterating.
		if (name != null) {
			for (IOuterModelElement element : elements) {
				if (name.equals(element.getName())) {
					return element.getDeclarationBinding();
				}
			}
		}
		return null;
	}

	/**
	 * An empty string means no model was given, while * marks a model whose type does not resolve
	 * in the build context.
	 */
	@Override
	public String getTypeName(ITypedModel typedModel) {
		if (typedModel == null) {
			return "";
		}

		ITypeModel typeModel = typedModel.getTypeTarget(outerModelBindingQueryService.getBuildContext());
		return typeModel == null ? "*" : typeModel.getName();
	}

	/**
	 * Looks up a getter when hasGetter is set and a plain field otherwise, with the same static
	 * filtering as getMemberFunction. The class's own members are searched first, and inherited
	 * classes only if that binding cannot be resolved. Null is returned when neither resolves or
	 * when the class or name is null.
	 */
	@Override
	public ITypedModel getField(IClassModel classModel, String name, boolean isStatic,
			boolean hasGetter) {
		if (classModel != null && name != null) {
			ModifierDescription modifierDescription = new ModifierDescription();
			if (isStatic) {
				modifierDescription = modifierDescription.excludeNonStatic();
			} else {
				modifierDescription = modifierDescription.excludeStatic();
			}
			MemberType types = hasGetter? MemberType.GETTER : MemberType.FIELD;
			MemberDescription description = new MemberDescription().name(name).include(types).modifier(modifierDescription); 
			
			Binding binding = outerModelBindingQueryService.getMemberBindingFromType(classModel, description);
			if (!binding.canBeResolved()) {
				binding = outerModelBindingQueryService.getMemberFromInheritedClasses(classModel, description);
			}
			if (binding.canBeResolved()) {
				return (ITypedModel) binding.getTarget(outerModelBindingQueryService.getBuildContext());
			}
		}
		return null;
	}
}
