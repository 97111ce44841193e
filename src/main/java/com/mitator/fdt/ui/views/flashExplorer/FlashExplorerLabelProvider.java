/*
 * Supplies icons, plain labels and styled labels for the nodes of a Flash project explorer tree.
 * getImage picks a base icon descriptor by element kind and falls back to the workbench adapter.
 * It then passes the descriptor through decorateImage for lock, cycle, access or problem overlays,
 * and caches the resulting Image in SWTResourceUtil's table keyed by descriptor. getText resolves
 * outer-model elements and virtual folders directly; other elements get the workbench label, which
 * decorateText may replace with a package name. getStyledText builds on getText and appends grey
 * qualifier suffixes.
 */
package com.mitator.fdt.ui.views.flashExplorer;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.core.resources.ITypeDetector;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.internal.ui.views.flashExplorer.FlashExplorerImageCache;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualNode;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkFolder;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.IWorkbenchAdapter2;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class FlashExplorerLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
	
	/**
	 * One static instance is shared by every provider for the images and text of outer-model
	 * elements.
	 */
	private static final OuterModelLabelProvider OUTER_MODEL_LABEL_PROVIDER = new OuterModelLabelProvider();
	
	/**
	 * Each call builds a new provider that pairs workbench labels with the running workbench's
	 * label decorator.
	 */
	public static ILabelProvider getDecoratingWorkbenchLabelProvider() {
		return new DecoratingLabelProvider(new WorkbenchLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
	}

	/**
	 * Returns the input descriptor or an overlaid one. A container that is a classpath root sets
	 * addedPackage, which alone routes the result through FlashExplorerImageCache; this assumes
	 * every container adapts to IFlashResource.
	 */
	protected ImageDescriptor decorateImage(ImageDescriptor input, Object element) {
		boolean addedPackage = false;
		boolean addedWarning = false;
		boolean addedError = false;
		boolean addedNotExport = false;
		if (element instanceof IContainer) {
			IContainer container = (IContainer) element;
			IFlashResource flashContainer = container.getAdapter(IFlashResource.class);
			if (flashContainer.isClasspathRoot()) {
				addedPackage = true;
			}
		}

		if (element instanceof VirtualFolder) {
			addedError = ((VirtualFolder) element).hasError();
		} else if (element instanceof IResource) {
			// findMarkers throws CoreException for missing resources or closed projects, so marker
			// lookup is limited to existing resources in open projects.
			if (((IResource) element).exists() && ((IResource) element).getProject().isOpen()) {
				IResource r = (IResource) element;
				try {
					boolean isSourceFolder = addedPackage;
					IMarker[] m = null;

					// A file, or a non-source folder in the flat layout, collects problems from
					// itself and its direct children only (DEPTH_ONE).
					if (r.getType() != IResource.PROJECT && (!isSourceFolder) && !FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT)) {
						m = r.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ONE);						
					} else {
						IFlashProject flashProject = r.getAdapter(IFlashProject.class);
						// Projects, source folders and anything in the hierarchical layout first
						// read only their own markers to find a special problem type.
						m = r.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);

						int specialProblemType = 0;
						if (m.length > 0) {
							// Only the first marker's attribute is read, defaulting to 0. For
							// example, a project whose first marker carries type 1 gets the cycle
							// overlay and returns at once, with no error or warning badge.
							specialProblemType = m[0].getAttribute("com.mitator.fdt.core.flashProblemSpecialType", 0);
						}
						
						if (flashProject != null) {
							if (flashProject.isLocked()) {
								input = IconManager.decorateImageDescriptorTopLeft(input, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_lock.gif"));
							}

							if (specialProblemType == 1) {
								input = IconManager.decorateImageDescriptorTopLeft(input, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_cycle.gif"));
								// The Image is created and cached here even though a descriptor is
								// returned; getImage later finds it under the same descriptor.
								Image image = SWTResourceUtil.getImageTable().get(input);
								if (image == null) {
									image = input.createImage();
									SWTResourceUtil.getImageTable().put(input, image);
								}
								return input;
							} else if (specialProblemType == 2) {
								input = IconManager.decorateImageDescriptorBottomLeft(input, FDTPluginImages.getImageDescriptor("icons/full/obj16/over_access.gif"));
								Image image = SWTResourceUtil.getImageTable().get(input);
								if (image == null) {
									image = input.createImage();
									SWTResourceUtil.getImageTable().put(input, image);
								}
								return input;
							}
						}						
						// After the early-return cases, markers are fetched again at
						// DEPTH_INFINITE, so the badge reflects the whole subtree.
						m = r.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);						
					}

					addedNotExport = r.findMarkers("com.mitator.fdt.core.notExportMarker", true, IResource.DEPTH_ZERO).length > 0; 

					// SEVERITY_INFO is 0, so markers that are only informational add no badge; any
					// positive severity other than a warning counts as an error.
					int maxSeverity = getMaxSeverity(m);
					if (maxSeverity > 0) {
						if (maxSeverity == IMarker.SEVERITY_WARNING) {
							addedWarning = true;
						} else {
							addedError = true;
						}
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		// The cache call receives only the warning, error and not-export flags, not addedPackage.
		if ((addedError || (addedPackage) || addedWarning || addedNotExport)) {
			return FlashExplorerImageCache.getImageDescriptor(input, addedWarning, addedError, addedNotExport);
		}
		return input;
	}

	/**
	 * Returns the highest marker severity, or 0 for an empty array. It stops at the first
	 * SEVERITY_ERROR, and it skips null markers and markers whose severity cannot be read as an
	 * Integer. For example, severities [1, null, 2, 1] return 2 at the third entry.
	 */
	public static int getMaxSeverity(IMarker[] m) {
		int maxSeverity = 0;
		for (int i = 0; i < m.length; i++) {
			IMarker marker = m[i];
			if (marker != null) {
				try {
					Object value = marker.getAttribute(IMarker.SEVERITY);
					if (value != null) {
						int severity = (Integer) value;
						if (severity > maxSeverity) {
							maxSeverity = severity;
							if (maxSeverity == IMarker.SEVERITY_ERROR) {
								return maxSeverity;
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return maxSeverity;
	}

	/**
	 * In the flat layout, a folder in an open Flash project is labelled with its package name.
	 * Classpath roots, folders with a null package name and any failure keep the original label.
	 */
	protected String decorateText(String input, Object element) {
		if (FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT)) {
			return input;
		}

		if (element instanceof IContainer) {
			IContainer container = (IContainer) element;
			try {
				// hasNature throws for a closed project, so the isOpen check must come first.
				if (container.getProject() == null || !container.getProject().isOpen() || !container.getProject().hasNature("com.mitator.fdt.core.FlashNature")) {
					return input;
				}

				IFlashResource flashResource = container.getAdapter(IFlashResource.class);
				IFlashFolder flashContainer = container.getAdapter(IFlashFolder.class);
				if (isClassPathRoot(flashResource)) {
					return input;
				}

				String packageName = flashContainer.getName();

				if (packageName == null) {
					return input;
				}

				return packageName;
			} catch (CoreException e) {
				e.printStackTrace();
			} catch (Exception e) { 
				FDTUIPlugin.log(e); 
			}
		}
		return input;
	}

	/**
	 * Returns null for objects that are not adaptable; the adapter lookup itself may also yield
	 * null.
	 */
	protected final IWorkbenchAdapter getAdapter(Object o) {
		if (!(o instanceof IAdaptable))
			return null;
		return ((IAdaptable) o) .getAdapter(IWorkbenchAdapter.class);
	}

	protected final IWorkbenchAdapter2 getAdapter2(Object o) {
		if (!(o instanceof IAdaptable))
			return null;
		return ((IAdaptable) o) .getAdapter(IWorkbenchAdapter2.class);
	}

	public Image getImage(Object element) {
		ImageDescriptor descriptor = null;

		boolean isFlashNature = false;
		try {
			// For a closed project hasNature throws, and the swallowed exception leaves
			// isFlashNature false. The project then reaches the later IProject branch and gets the
			// closed-folder icon.
			if (element instanceof IResource	&& (((IResource) element).getProject().hasNature("com.mitator.fdt.core.FlashNature"))) {
				isFlashNature = true;
			}
		} catch (CoreException e) {
		}

		if (element instanceof IProject && isFlashNature) {
			IProject p = (IProject) element;
			if (p.isOpen()) {
				descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/fProject.gif");
			}
		} else if (element instanceof IContainer && isFlashNature) {
			IContainer e = (IContainer) element;
			IFlashResource flashResource = e.getAdapter(IFlashResource.class);
			IFlashFolder flashContainer = e.getAdapter(IFlashFolder.class);
			if (flashResource.isAutoLibFolder()) {
				descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/autoLibFolder.gif");
			} else if (isClassPathRoot(flashResource)) {
				descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/source_fldr.gif");
			} else {
				String packageName = flashContainer.getName();
				if (packageName != null) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/package_fldr.gif");
				} else {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/folder_open.gif");
				}
			}
		} else if (element instanceof IFile && isFlashNature) {
			IFile file = (IFile) element;
			IFlashFile flashFile = file.getAdapter(IFlashFile.class);

			// A missing file gets no image at all, with no fallback and no decoration.
			if (!file.exists()) {
				return null;
			}

			// A swc file gets the library icon only if the project classpath lists its
			// project-relative path as a library. Otherwise the descriptor stays null and the
			// workbench adapter supplies the icon.
			if (file.getFileExtension() != null	&& file.getFileExtension().equals("swc")) {

				IFlashProject flashProject = file.getProject().getAdapter(IFlashProject.class);
				IClasspath classpath = getClasspath(flashProject);
				if (classpath.isLibrary(file.getProjectRelativePath().toString())) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/swc_library.gif");
				}
			} else if (flashFile.isBelongToClasspath()) {
				IFlashProject flashProject = file.getProject().getAdapter(IFlashProject.class);
				ITypeDetector detector = flashProject.getServiceFactory().getTypeDetector();
				// Each comparison calls detectType again. A type outside this chain leaves the
				// descriptor null for the workbench fallback.
				if (detector.detectType(file) == FileType.CLASS) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDocClass.gif");
				} else if (detector.detectType(file) == FileType.MXML_CLASS) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/mxmlclassIcon.gif");
				} else if (detector.detectType(file) == FileType.FXG_CLASS) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/fxgclassIcon.gif");
				}  else if (detector.detectType(file) == FileType.INTERFACE) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDocInterface.gif");
				}  else if (detector.detectType(file) == FileType.FUNCTION) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDocFunction.gif");
				}  else if (detector.detectType(file) == FileType.VARIABLE) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDocVariable.gif");
				}  else if (detector.detectType(file) == FileType.NAMESPACE) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDocNamespace.gif");
				}  else if (detector.detectType(file) == FileType.UNKNOWN) {
					descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/aDoc.gif");
				}
			} 

		} else if (element instanceof IFEElement) {
			descriptor = OUTER_MODEL_LABEL_PROVIDER.createImage(((IFEElement) element).getElement());
		} else if (element instanceof VirtualNode) {
			VirtualNode<?> vnode = ((VirtualNode<?>) element);
			String imageName = vnode.getImageName();
			// Without an image name, the node decorates the Image of its label object, and that
			// path skips decorateImage and the cache here.
			if (imageName == null) {
				return vnode.decorate(getImage(vnode.getLabelObject()));
			} 
			descriptor = vnode.decorateDescriptor(FDTPluginImages.getImageDescriptor(imageName));
			
			Object labelObject = vnode.getLabelObject();
			if (labelObject != null) {
				// Swapping in the label object makes decorateImage and the fallback inspect the
				// underlying object's markers and adapter.
				element = labelObject;
			}
		} else if (element instanceof IProject) {
			IProject project = (IProject) element;
			// Non-Flash projects are handled here: closed ones get the closed-folder icon, open
			// Haxe projects the Haxe icon, and others use the fallback.
			if (!project.isOpen()) {
				descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/folder_closed.gif");
			} else {
				try {
					if (project.hasNature("com.mitator.fdt.haxe.core.nature")) {
						descriptor = FDTPluginImages.getImageDescriptor("icons/full/elcl16/hxProject.gif");
					}
				} catch (CoreException e) {
				}
			}
		}

		if (descriptor == null) {
			IWorkbenchAdapter adapter = getAdapter(element);
			if (adapter == null)
				return null;
			descriptor = adapter.getImageDescriptor(element);
			if (descriptor == null)
				return null;
		}

		descriptor = decorateImage(descriptor, element);

		// Equal descriptors map to one shared Image in the table, so repeated calls reuse it
		// instead of creating new images; this class never disposes them.
		Image image = SWTResourceUtil.getImageTable().get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			SWTResourceUtil.getImageTable().put(descriptor, image);
		}
		
		return image;
	}

	/**
	 * A protected hook, so subclasses can change how classpath roots are detected.
	 */
	protected boolean isClassPathRoot(IFlashResource flashResource) {
		return flashResource.isClasspathRoot();
	}

	protected IClasspath getClasspath(IFlashProject flashProject) {
		return flashProject.getServiceFactory().getClasspath();
	}

	/**
	 * Master models are labelled by their own name, whether wrapped in an IFEElement or not.
	 * Objects without a workbench adapter get an empty string.
	 */
	public String getText(Object element) {
		if (element instanceof IFEElement) {
			IOuterModelElement modelElement = ((IFEElement) element).getElement();
			if (modelElement instanceof IMasterModel) {
				return ((IMasterModel)modelElement).getName();
			}
			return OUTER_MODEL_LABEL_PROVIDER.getText(modelElement);
		} 
		
		if (element instanceof IOuterModelElement) {
			if (element instanceof IMasterModel) {
				return ((IMasterModel)element).getName();
			}			
			return OUTER_MODEL_LABEL_PROVIDER.getText(element);
		} 
		
		if (element instanceof VirtualFolder) {
			return ((VirtualFolder) element).getName();
		}

		IWorkbenchAdapter adapter = getAdapter(element);
		
		if (adapter == null) {
			return "";
		}
		
		String label = adapter.getLabel(element);
		
		return decorateText(label, element);
	}

	public StyledString getStyledText(Object element) {
		if (element instanceof VirtualSdkFolder) {
			String text = getText(element);
			// For example, text "SDK" with hint "AIR" becomes "SDK [Project Type: AIR]", and its
			// last 20 characters are styled as a qualifier.
			String hint = ((VirtualSdkFolder) element).hint;
			if (hint != null) {
				hint = " [Project Type: " + hint + "]";
				text = text + hint;
			}
			StyledString styled = new StyledString(text);
			if (hint != null) {
				styled.setStyle(text.length() - hint.length(), hint.length(), StyledString.QUALIFIER_STYLER);
			}
			return styled;
		}
		
		if (element instanceof VirtualSdkSwc) {
			String text = getText(element);
			// i and j are measured before the rewrite. For "libs/a.swc", i is 10 and j is 4,
			// giving "a.swc [libs/a.swc]". The style then starts at index 6, the '[', and covers
			// 12 characters, the bracketed path. A text with no slash stays plain.
			int i = text.length();
			int j = text.lastIndexOf('/');
			if (j != -1) {
				String postFix = " [" + text + "]";	
				text = text.substring(j + 1) + postFix;
			}
			StyledString styled = new StyledString(text);
			if (j != -1) {
				styled.setStyle(i - j, i + 2, StyledString.QUALIFIER_STYLER);
			}
			return styled;
		}
		
		if (element instanceof VirtualNode) {
			VirtualNode vnode = ((VirtualNode) element);
			String name = vnode.getName();
			// A node with no name of its own shows its label object's styled text; a named node
			// falls through to plain getText.
			if (name == null) {
				return getStyledText(vnode.getLabelObject());
			}
		} else if (element instanceof IFile || element instanceof IFolder) {
			IResource resource = (IResource) element;
			if (resource.isLinked()) {
				// A null location means the linked path could not be resolved, so the first
				// raw-location segment is reported as an undefined path variable.
				String osString = resource.getLocation() == null ? ("Path variable '" + resource.getRawLocation().segment(0) + "' not defined") : resource.getLocation().toOSString();
				String ls = " [" + osString +"]";
				String text = getText(element);
				int len = text.length();
				text = text + ls;
				StyledString styled = new StyledString(text);
				// The style starts at the original label length, so only the bracketed location is
				// greyed.
				styled.setStyle(len, ls.length(), StyledString.QUALIFIER_STYLER);
				return styled;
			}
		}
		return new StyledString(getText(element));
	}
}
