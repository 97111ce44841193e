/*
 * Collects the qualified type names that code being generated will need imported. Types, methods,
 * parameters and variables are reduced to IMasterModel qualified names, which then pass through
 * addImport. addImport hands a name to the subclass's handleNewImport only once and only when the
 * import handler reports it is needed and not yet imported. The handler must be set through
 * setImportHandler before any import is added.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractImportHelper {

	private IImportHandler importHandler;

	/**
	 * Names already present; shouldAddImport never reports a name in this list as needed.
	 */
	protected List<String> imports = new ArrayList<String>();

	/**
	 * Names already passed to handleNewImport by addImport; this stops the same name being handled
	 * twice.
	 */
	private List<String> importsToAdd = new ArrayList<String>();

	/**
	 * -1 means no correction has been set; correctOffsetBy stores a position and an amount for
	 * subclasses to apply.
	 */
	protected int correctionAtOffset = -1;

	protected int correctionOffset;

	private final IBuildContext buildContext;

	public AbstractImportHelper(IBuildContext buildContext) {
		this.buildContext = buildContext;
	}

	public void setImportHandler(IImportHandler importHandler) {
		this.importHandler = importHandler;
	}

	public void correctOffsetBy(int offset, int correctionOffset) {
		this.correctionAtOffset = offset;
		this.correctionOffset = correctionOffset;
	}

	public IImportHandler getImportHandler() {
		return importHandler;
	}

	/**
	 * Recurses into the generic type, so a type such as a Vector of Foo yields imports for both
	 * the outer type and Foo.
	 */
	public void addImports(Type returnType) {
		if (returnType != null) {
			addImportForType(returnType.getBinding(), getBuildContext());
			addImports(returnType.getGenericType());
		}
	}

	public IBuildContext getBuildContext() {
		return buildContext;
	}

	/**
	 * Only bindings that resolve to an IMasterModel produce an import; other targets are ignored.
	 */
	private void addImportForType(Binding typeBinding, IBuildContext buildContext) {
		IOuterModelElement target = typeBinding.getTarget(buildContext);
		if (target instanceof IMasterModel) {
			addImports((IMasterModel) target);
		}
	}

	public void addImports(IMemberFunctionModel method) {
		if (method != null) {
			addImports(method.getType());
			addImports(method.getParameters());
			// The method's namespace declaration is imported as well, when it resolves to an
			// IMasterModel.
			addImports(method.getNamespaceDeclarationBinding(buildContext).getTarget(getBuildContext()));
		}
	}

	private void addImports(IOuterModelElement target) {
		if(target instanceof IMasterModel) {
			IMasterModel master = (IMasterModel)target;
			addImport(master.getQualifiedName());
		}
	}
	
	public void addImports(IVariableModel parameter) {
		if (parameter != null) {
			addImports(parameter.getType());
		}
	}

	public void addImports(IMasterModel master) {
		if (master != null) {
			addImport(master.getQualifiedName());
		}
	}

	public void addImports(List<ParameterModel> parameters) {
		if (parameters != null) {
			for (ParameterModel p : parameters)
				addImports(p);
		}
	}

	public void addImport(String qualifiedName) {
		if (shouldAddImport(qualifiedName) && !importsToAdd.contains(qualifiedName)) {
			importsToAdd.add(qualifiedName);
			handleNewImport(qualifiedName);
		}
	}

	protected abstract void handleNewImport(String qualifiedName);

	/**
	 * Example: "flash.display.Sprite" splits into package "flash.display" and type "Sprite"; "Foo"
	 * has no dot, so its type part equals the whole name, and the one-argument isImporting check
	 * is used.
	 */
	private boolean shouldAddImport(String qualifiedName) {
		String packageName = getPackagePart(qualifiedName);
		String typeName = getTypePart(qualifiedName);
		if (typeName.equals(qualifiedName)) {
			if (!importHandler.isImporting(typeName)
					&& importHandler.isImportNeeded(packageName, typeName)
					&& !imports.contains(qualifiedName)) {
				return true;
			}
		} else {
			if (!importHandler.isImporting(packageName, typeName)
					&& importHandler.isImportNeeded(packageName, typeName)
					&& !imports.contains(qualifiedName)) {
				return true;
			}
		}

		return false;
	}

	private String getPackagePart(String qualifiedName) {
		int lastIndexOf = qualifiedName.lastIndexOf(".");
		// A name with no dot belongs to the top-level package, shown as an empty string.
		if (lastIndexOf < 0) {
			return "";
		}
		return qualifiedName.substring(0, lastIndexOf);
	}

	private String getTypePart(String qualifiedName) {
		// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name is
		// returned.
		return qualifiedName.substring(qualifiedName.lastIndexOf(".") + 1);
	}

	protected abstract CodeGenerator importCodeFactory(
			String qualifiedName);

}
