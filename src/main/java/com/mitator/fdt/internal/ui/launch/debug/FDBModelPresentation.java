/*
 * Supplies the debug views with icons, labels, value details and editors for Flash debug elements.
 * Variables get a base icon from their scope and whether their value is complex, then attribute
 * overlays through the inherited decoration step. Breakpoints get a text label, and value details
 * are computed straight away. Source locations, workspace files and local file storage are turned
 * into editor inputs, and the input type or file extension then picks the editor id.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBAbsoluteSourceLocation;
import com.mitator.fdt.core.launch.debug.IFDBLineBreakpoint;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.library.LibraryEditorInput;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Model presentation for flex debugging.
 */
@SuppressWarnings({ "rawtypes" })
public class FDBModelPresentation extends FDTLabelProvider implements IDebugModelPresentation {


	// Folds the three attribute flags into the overlay switches that ImageCache expects, with
	// constructor, error, warning and override forced off.
	protected ImageDescriptor addAttributes(ImageDescriptor input, boolean addFinal, boolean addStatic, boolean addDynamic) {
		final boolean addConstructor = false;
		// Static and final together count as one combined case, so neither the plain final nor the
		// plain static overlay is drawn for it.
		final boolean addStaticFinal = addStatic && addFinal;
		final boolean addError= false;
		final boolean addWarning= false;
		final boolean addOverride= false;
		final boolean addImplements= addDynamic;

		// A dynamic-only member returns the input unchanged, because addImplements is not part of
		// this test.
		if (!addConstructor && !addFinal && !addStatic && !addStaticFinal && !addError && !addWarning) {
			return input;
		}
		// For static=true and final=true the flags passed are final=false, static=false and
		// staticFinal=true, so only the combined overlay appears.
		return ImageCache.getImageDescriptor(input, addConstructor, addFinal && !addStatic, addStatic && !addStaticFinal, addStaticFinal, addError, addWarning, addOverride, addImplements);
	}

	
	// A complex value (object=true) gets the function-style icon for its scope, and a simple value
	// gets the variable-style icon. Several scopes share one icon, for example CDATA with LOCAL
	// and ATTRIBUTE with PRIVATE.
	public final static ImageDescriptor scopeToImage(FDBVariableScope scope, boolean object) {
		if (object) {
			switch (scope) {
			case CDATA:
			case LOCAL:
				return FDTPluginImages.LOCAL_VARIABLE_ICON;
			case ELEMENT:
			case PUBLIC:
				return FDTPluginImages.PUBLIC_FUNCTION_ICON;
			case INTERNAL:
				return FDTPluginImages.AS_FILE_VARIABLE;
			case NAMESPACE:
				return FDTPluginImages.FUNCTION_INACTIVE_ICON;
			case TEXT:
			case PROTECTED:
				return FDTPluginImages.PROTECTED_FUNCTION_ICON;
			case ATTRIBUTE:
			case PRIVATE:
				return FDTPluginImages.PRIVATE_FUNCTION_ICON;
			case ARGUMENT:
			case THIS:
				return FDTPluginImages.PARAMETER_ICON;
			}
		} else {
			switch (scope) {
			case CDATA:
			case LOCAL:
				return FDTPluginImages.LOCAL_VARIABLE_ICON;
			case ELEMENT:
			case PUBLIC:
				return FDTPluginImages.PUBLIC_VARIABLE_ICON;
			case INTERNAL:
				return FDTPluginImages.AS_FILE_VARIABLE;
			case NAMESPACE:
				return FDTPluginImages.VARIABLE_INACTIVE_ICON;
			case TEXT:
			case PROTECTED:
				return FDTPluginImages.PROTECTED_VARIABLE_ICON;
			case ATTRIBUTE:
			case PRIVATE:
				return FDTPluginImages.PRIVATE_VARIABLE_ICON;
			case ARGUMENT:
			case THIS:
				return FDTPluginImages.PARAMETER_ICON;
			}
		}
		// Reached for any scope not listed in the chosen switch.
		return null;
	}
	
	
	@Override
	public ImageDescriptor createImage(Object element) {
		// Only variables get a base image here, and every other element yields null.
		if (element instanceof IFDBVariable) {
			IFDBVariable variable = (IFDBVariable) element;
			// determine icon basestyle
			IFDBValue value = null;
			try {
				value = variable.getValue();
			} catch (DebugException e) {
				e.printStackTrace();
			}
			// If reading the value failed, value stays null and the variable is drawn as
			// non-complex.
			return scopeToImage(variable.getScope(), value != null && value.isComplex());
		}
		return null;
	}

	@Override
	protected ImageDescriptor decorateImage(ImageDescriptor input, Object element, IBuildContext buildContext) {
		if (element instanceof IFDBVariable) {
			IFDBVariable variable = (IFDBVariable) element;
			// The flag numbers are bits tested on the variable's attributes, and each one maps to
			// one overlay switch in addAttributes.
			FDBAttributes attributes = variable.getAttributes();

			// attribute flags: 4 = static, 128 = final/const, 2 = dynamic
			final boolean addStatic = attributes.isSet(4);
			final boolean addFinal = attributes.isSet(128);
			final boolean addDynamic = attributes.isSet(2);
			return addAttributes(input, addFinal, addStatic, addDynamic);
		}
		return null;
	}

	@Override
	public void setAttribute(String attribute, Object value) {
	}

	@Override
	public String getText(Object element) {
		// Only line breakpoints are labelled, and any other element, or a CoreException while
		// reading the breakpoint, yields null.
		if (element instanceof IFDBLineBreakpoint) {
			// FIXME support marker type!
			IFDBLineBreakpoint lb = (IFDBLineBreakpoint) element;
			try {
				String sdkName = lb.getSdkName();
				String extraInfo = sdkName == null? "" : "/" + sdkName;
				return lb.getName() + extraInfo + "[line: "
						+ lb.getLineNumber() + "]";
			} catch (CoreException e) {
				return null;
			}
		} 
		return null;
	}

	@Override
	public void computeDetail(IValue value, IValueDetailListener listener) {
		// The listener is always called exactly once, with the detail string on success and with
		// null when the value cannot produce one.
		try {
			String detail = ((IFDBValue) value).getDetailString();
			listener.detailComputed(value, detail);
		} catch (DebugException e) {
			listener.detailComputed(value, null);
		}
	}

	@Override
	public IEditorInput getEditorInput(Object element) {
		// Tries three kinds of element in turn: a debugger source location, a workspace file, and
		// a file outside the workspace wrapped as local storage.
		if (element instanceof IFDBAbsoluteSourceLocation) {
			return getEditorInputFor((IFDBAbsoluteSourceLocation) element);
		} else if (element instanceof IFile) {
			return new FileEditorInput((IFile) element);
		} else if (element instanceof LocalFileStorage) {
			final LocalFileStorage fileStorage = (LocalFileStorage) element;
			// Builds a read-only storage input around the local file. Its name and tooltip come
			// from the storage, and it offers no image, adapter or persistable element.
			return new IStorageEditorInput() {

				@Override
				public boolean exists() {
					return fileStorage.getFile().exists();
				}

				@Override
				public ImageDescriptor getImageDescriptor() {
					return null;
				}

				@Override
				public String getName() {
					return getStorage().getName();
				}

				@Override
				public IPersistableElement getPersistable() {
					return null;
				}

				@Override
				public String getToolTipText() {
					return getStorage().getFullPath().toOSString();
				}

				@Override
				public Object getAdapter(Class adapter) {
					return null;
				}

				public IStorage getStorage() {
					return fileStorage;
				}
			};
		}
		return null;
	}

	// Prefers the resolved workspace file. Only when it is null does it fall back to finding the
	// type by its full name in the project model.
	private IEditorInput getEditorInputFor(final IFDBAbsoluteSourceLocation element) {
		IFile file = element.getSourceFile();
		if (file != null) {
			return new FileEditorInput(file);
		}
		return getEditorInputFor(element.getProject(), element.getFullTypeName());
	}

	private IEditorInput getEditorInputFor(IProject project, String fullTypeName) {
		// Needs both a project and a type name, otherwise null.
		if (project != null && fullTypeName != null) {
			IFlashProject fp = project.getAdapter(IFlashProject.class);
			// When the project is not yet built, it schedules a runnable to run after the build
			// that releases the latch, then waits for it.
			if(!fp.isBuild()) {
				// FIXME get rid of this!
				final CountDownLatch cdl = new CountDownLatch(1);
				FDTUIPlugin.runAfterProjectIsBuild("Build", project, true, new IRunnableWithProgress() {

					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						cdl.countDown();
					}
				});
				try {
					// The wait is capped at 1000 ms, and the lookup below continues whether or not
					// the build finished, so it may miss types that are not yet indexed.
					cdl.await(1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					FDTUIPlugin.log(e);
				}
			}
			
			// A missing project model or a missing master for the type name ends the lookup with
			// null.
			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
			if (projectModel == null) {
				return null;
			}
			
			IMasterModel master = projectModel.getMaster(fullTypeName);
			if (master == null) {
				return null;
			}
			// Asks the type's master to produce the editor input for its source within the
			// project's build context. The result is cast to IEditorInput.
			Object result = master.performActionOnSource(UIActions.GET_EDITOR_INPUT_FOR_MASTER, projectModel.getBuildContext());
			return (IEditorInput) result;
		}
		return null;
	}

	@Override
	public String getEditorId(IEditorInput input, Object element) {
		// Library inputs and ".as" files open in the ActionScript editor, ".mxml" files open in
		// the MXML editor, and anything else gets null. The extension match is case-sensitive.
		if (input instanceof LibraryEditorInput) {
			return "com.mitator.fdt.ui.editor.ASEditor";
		} else if (input instanceof IFileEditorInput) {
			String ext = ((IFileEditorInput) input).getFile().getFileExtension();
			if ("as".equals(ext)) {
				return "com.mitator.fdt.ui.editor.ASEditor";
			} else if ("mxml".equals(ext)) {
				return "com.mitator.fdt.ui.editor.MXMLEditor";
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
