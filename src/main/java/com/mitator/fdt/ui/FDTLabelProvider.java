/*
 * Supplies icons and labels for Flash project elements shown in Eclipse viewers, covering both
 * outer-model objects and parsed DOM nodes. getImage asks createImage for a base descriptor chosen
 * by element type, then decorateImage adds modifier, problem and override or implements overlays.
 * ImageCache shares one composite descriptor per flag combination, and SWTResourceUtil's table
 * holds one SWT Image per descriptor. getText builds labels by type and calls itself again for
 * parameter lists. Both createImage and getText test outer-model types first, then swap a
 * compilation unit for its master declaration and test DOM types; an unmatched element or a thrown
 * error yields null.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.outermodel.AbstractSourceContainerModel;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.ui.util.SWTResourceUtil;
import com.mitator.fdt.ui.views.outline.ImportContainer;
import com.mitator.fdt.ui.views.outline.PackageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Eclipse LabelProvider whose one-argument getImage and getText pass a null build context to the
 * two-argument forms, so type names of outer-model variables and custom namespace URLs appear only
 * when callers supply a context.
 */
public class FDTLabelProvider extends LabelProvider {

	/**
	 * Image descriptor that paints a 16×16 icon: the background at the origin, then at most one
	 * top-right overlay at (8,0) and one bottom-left overlay at (0,8).
	 */
	private static class OverlayCompositeExtension extends
			CompositeImageDescriptor {

		private ImageData fBackground;
		private ImageData bottomLeft;
		private ImageData topRight;

		public OverlayCompositeExtension(ImageData background) {
			fBackground = background;
		}

		/**
		 * Each corner holds one image, so a later call replaces an earlier one; getDescriptor
		 * relies on this, and the last matching flag for a corner is the one drawn.
		 */
		public void addTopRight(ImageData imageData) {
			topRight = imageData;
		}

		public void addBottomLeft(ImageData imageData) {
			bottomLeft = imageData;
		}

		protected void drawCompositeImage(int width, int height) {
			drawImage(fBackground, 0, 0);
			if (topRight != null) {
				drawImage(topRight, 8, 0);
			}
			if (bottomLeft != null) {
				drawImage(bottomLeft, 0, 8);
			}
		}

		/**
		 * Fixed canvas size; overlays start at offset 8, the middle of the icon on their axis.
		 */
		@Override
		protected Point getSize() {
			return new Point(16, 16);
		}
	}

	/**
	 * Cache key for composite icons: the base descriptor plus one flag per overlay, with the
	 * composite built lazily and then kept.
	 */
	private static class DescriptorConfig {

		private final boolean addConstructor;
		private final boolean addFinal;
		private final boolean addStatic;
		private final boolean addStaticFinal;
		private final boolean addError;
		private ImageDescriptor input;
		private final boolean addWarning;
		/**
		 * Built on the first getDescriptor call and reused afterwards, so a cached config hands
		 * out the same descriptor object every time.
		 */
		private OverlayCompositeExtension descriptor;
		private final boolean addOverride;
		private final boolean addImplements;

		public DescriptorConfig(ImageDescriptor input,
				boolean addConstructor, boolean addFinal, boolean addStatic,
				boolean addStaticFinal, boolean addError, boolean addWarning,
				boolean addOverride, boolean addImplements) {
			super();
			this.input = input;
			this.addConstructor = addConstructor;
			this.addFinal = addFinal;
			this.addStatic = addStatic;
			this.addStaticFinal = addStaticFinal;
			this.addError = addError;
			this.addWarning = addWarning;
			this.addOverride = addOverride;
			this.addImplements = addImplements;
		}

		/**
		 * Takes a DescriptorConfig, the type ImageCache passes, so this form is the one called
		 * there. The input is compared by identity, so two distinct descriptor objects for the
		 * same picture produce separate cache entries.
		 */
		public boolean equals(DescriptorConfig c) {
			if (c.input == this.input) {
				if (c.addConstructor == addConstructor) {
					if (c.addFinal == addFinal) {
						if (c.addStatic == addStatic) {
							if (c.addStaticFinal == addStaticFinal) {
								if (c.addError == addError) {
									if (c.addWarning == addWarning) {
										if (c.addOverride == addOverride) {
											if (c.addImplements == addImplements) {
												return true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			return false;
		}

		/**
		 * Order sets which overlay shows when several flags share a corner: top-right takes
		 * constructor, final, static, then static-final, and bottom-left takes error, warning,
		 * override, then implements, each replacing the one before. For a static final member
		 * decorateImage sets both addStatic and addStaticFinal, and the static-final overlay,
		 * applied last, is the one drawn.
		 */
		public ImageDescriptor getDescriptor() {
			if (this.descriptor == null) {
				descriptor = new OverlayCompositeExtension(
						input.getImageData());
				if (addConstructor) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_CONSTRUCTOR;
					descriptor.addTopRight(overlay.getImageData());
				}
				if (addFinal) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_FINAL;
					descriptor.addTopRight(overlay.getImageData());
				}
				if (addStatic) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_STATIC;
					descriptor.addTopRight(overlay.getImageData());
				}
				if (addStaticFinal) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_STATIC_FINAL;
					descriptor.addTopRight(overlay.getImageData());
				}
				if (addError) {
					ImageDescriptor overlay = FDTPluginImages.OVR_ERROR;
					descriptor.addBottomLeft(overlay.getImageData());
				}
				if (addWarning) {
					ImageDescriptor overlay = FDTPluginImages.OVR_WARNING;
					descriptor.addBottomLeft(overlay.getImageData());
				}
				// Override and implements come after the problem overlays, so a method that has an
				// error and also overrides shows the override mark in the bottom-left corner.
				if (addOverride) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_OVER_SMALL;
					descriptor.addBottomLeft(overlay.getImageData());
				}
				if (addImplements) {
					ImageDescriptor overlay = FDTPluginImages.OBJ_IMPL_SMALL;
					descriptor.addBottomLeft(overlay.getImageData());
				}
			}
			return descriptor;
		}
	}

	/**
	 * Process-wide list of composite descriptors, searched linearly and never trimmed; returning
	 * the same object for equal flags lets the image table used by getImage find the Image it made
	 * before.
	 */
	public static class ImageCache {

		private static ArrayList<DescriptorConfig> cache = new ArrayList<DescriptorConfig>();

		public static ImageDescriptor getImageDescriptor(
				ImageDescriptor input, boolean addConstructor,
				boolean addFinal, boolean addStatic, boolean addStaticFinal,
				boolean addError, boolean addWarning, boolean addOverride,
				boolean addImplements) {
			if (cache == null) {
				cache = new ArrayList<DescriptorConfig>();
			}
			DescriptorConfig c = new DescriptorConfig(input, addConstructor,
					addFinal, addStatic, addStaticFinal, addError, addWarning,
					addOverride, addImplements);
			// The first stored config with the same input object and flags supplies its already
			// built descriptor, and the new config c is dropped.
			for (Iterator<DescriptorConfig> i = cache.iterator(); i.hasNext();) {
				DescriptorConfig cached = i.next();
				if (c.equals(cached)) {
					return cached.getDescriptor();
				}
			}
			// On a miss the new config builds its composite before being stored, so later hits
			// return this exact object.
			ImageDescriptor newDescriptor = c.getDescriptor();
			cache.add(c);
			return newDescriptor;
		}
	}

	/**
	 * Picks the overlay flags for an element and returns a shared composite descriptor. Without
	 * any modifier, problem, override or implements flag it returns input itself.
	 */
	protected ImageDescriptor decorateImage(ImageDescriptor input,
			Object element, IBuildContext buildContext) {
		// A constructor gets only the constructor flag; otherwise final and static come from
		// IModificable for DOM nodes or IModificableModel for model elements, whichever the
		// element matches first in this chain.
		boolean addConstructor = false;
		boolean addFinal = false;
		boolean addStatic = false;
		boolean addStaticFinal = false;
		if (element instanceof IMethodDeclaration
				&& ((IMethodDeclaration) element).isConstructor()) {
			addConstructor = true;
		} else if (element instanceof IModificable) {
			IModificable modificable = (IModificable) element;
			// A static final member sets addStaticFinal here and addStatic just below, so both are
			// true at once.
			if (modificable.isFinal()) {
				if (modificable.isStatic()) {
					addStaticFinal = true;
				} else {
					addFinal = true;
				}
			}
			if (modificable.isStatic()) {
				addStatic = true;
			}
		} else if (element instanceof IConstructorModel) {
			addConstructor = true;
		} else if (element instanceof IModificableModel) {
			IModificableModel modificable = (IModificableModel) element;
			if (modificable.isFinal()) {
				if (modificable.isStatic()) {
					addStaticFinal = true;
				} else {
					addFinal = true;
				}
			}
			if (modificable.isStatic()) {
				addStatic = true;
			}
		}
		boolean addError = false;
		boolean addWarning = false;
		// Problem overlays need a source node: the element itself when it is a DOM node, or for an
		// IFEElement the source of its outer-model element resolved through its project model's
		// build context.
		INode node = null;
		if (element instanceof INode) {
			node = (INode) element;
		} else if (element instanceof IFEElement) {
			IFEElement feElement = (IFEElement) element;
			IOuterModelElement ome = feElement.getElement();
			ProjectModel projectModel = FDTModel2.getInstance()
					.getProjectModel(feElement.getProject());
			Object source = ome.getSource(projectModel.getBuildContext());
			if (source instanceof INode) {
				node = (INode) source;
			}
		}
		if (node != null) {
			ICompilationUnit cu = node.getCompilationUnit();
			// The compilation unit's build context fills in a missing one; the override check
			// further down needs a context to run at all.
			if (buildContext == null) {
				buildContext = cu.getBuildContext();
			}
			List<IProblem> nodeProblems = cu.getProblemsInRange(
					node.getOffset(), node.getLength());
			// Scans the problems lying in the node's offset and length range; an error ends the
			// scan at once, while a warning only records itself and keeps looking. For problems
			// [warning, error] the result is error; for [warning, info] it is warning; with no
			// problems neither flag is set.
			int severity = 0;
			for (IProblem p : nodeProblems) {
				if (p.getSeverity() == (IMarker.SEVERITY_ERROR)) {
					severity = IMarker.SEVERITY_ERROR;
					break;
				} else if (p.getSeverity() == (IMarker.SEVERITY_WARNING)) {
					severity = IMarker.SEVERITY_WARNING;
				}
			}
			if (severity == IMarker.SEVERITY_ERROR) {
				addError = true;
			} else if (severity == IMarker.SEVERITY_WARNING) {
				addWarning = true;
			}
		}
		boolean addOverride = false;
		boolean addImplements = false;
		IOuterModelElement target = null;
		// A DOM member function is resolved to its model target with its root's build context, so
		// declarations and models reach the same override test below.
		if (element instanceof IMemberFunctionDeclaration) {
			target = ((IMemberFunctionDeclaration) element)
					.getDeclarationTarget(((IMemberFunctionDeclaration) element)
							.getRoot().getBuildContext());
		} else if (element instanceof IMemberFunctionModel) {
			target = (IMemberFunctionModel) element;
		}
		if (target instanceof IMemberFunctionModel) {
			IMemberFunctionModel function = (IMemberFunctionModel) target;
			// With no build context neither overlay is set; overriding is tested first, so a
			// method that both overrides and implements shows only the override mark.
			if (buildContext != null) {
				if (function.isOverriding(buildContext)) {
					addOverride = true;
				} else if (function.isImplementing(buildContext)) {
					addImplements = true;
				}
			}
		}
		// When none of these flags is set, the plain input is returned.
		if (addConstructor || addFinal || addStatic || addStaticFinal
				|| addError || addWarning || addOverride || addImplements) {
			return ImageCache.getImageDescriptor(input, addConstructor,
					addFinal, addStatic, addStaticFinal, addError, addWarning,
					addOverride, addImplements);
		} else {
			return input;
		}
	}

	/**
	 * Passes no build context; decorateImage still takes one from the element's compilation unit
	 * when the element has a node.
	 */
	@Override
	public Image getImage(Object element) {
		return getImage(element, null);
	}

	/**
	 * Builds the final SWT image from the base descriptor of createImage, the overlays of
	 * decorateImage and the shared image table. Returns null when createImage knows no icon for
	 * the element.
	 */
	public Image getImage(Object element, IBuildContext buildContext) {
		ImageDescriptor descriptor = createImage(element);
		if (descriptor == null) {
			return null;
		}
		// Any failure while decorating is ignored; descriptor then keeps the undecorated base, so
		// the element still gets its plain icon.
		try {
			descriptor = decorateImage(descriptor, element, buildContext);
		} catch (Throwable e) {
		}
		if (descriptor == null) {
			return null;
		}
		// Looked up by descriptor, so a base or shared composite descriptor maps to one Image
		// instead of a new one per call; an Image created here is put in the table and not
		// disposed by this method.
		Image image = SWTResourceUtil.getImageTable().get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			SWTResourceUtil.getImageTable().put(descriptor, image);

		}
		return image;
	}

	/**
	 * Maps an element to its base icon by type, with no overlays. Branch order decides the icon
	 * when an element matches more than one type. Unknown types give null, and any thrown error is
	 * logged and also gives null.
	 */
	public ImageDescriptor createImage(Object element) {
		try {
			if (element instanceof PackageModel) {
				return FDTPluginImages.PACKAGE_FOLDER;
			} else if (element instanceof SourceFolderModel) {
				return FDTPluginImages.SOURCE_FOLDER;
			} else if (element instanceof SWCModel) {
				return FDTPluginImages.SWC_LIBRARY;
			} else if (element instanceof IVariableModel) {
				// Fields are picked by visibility, private before protected, anything else public;
				// an IMasterModel variable gets the file-level icon and any other variable the
				// local one.
				if (element instanceof IFieldModel) {
					IFieldModel field = (IFieldModel) element;
					if (field.isPrivate()) {
						return FDTPluginImages.PRIVATE_VARIABLE_ICON;
					} else if (field.isProtected()) {
						return FDTPluginImages.PROTECTED_VARIABLE_ICON;
					} else {
						return FDTPluginImages.PUBLIC_VARIABLE_ICON;
					}
				} else if (element instanceof IMasterModel) {
					return FDTPluginImages.AS_FILE_VARIABLE;
				} else {
					return FDTPluginImages.LOCAL_VARIABLE_ICON;
				}
			} else if (element instanceof IGetterModel) {
				IGetterModel g = (IGetterModel) element;
				if (g.isPrivate()) {
					return FDTPluginImages.PRIVATE_GET_ICON;
				} else if (g.isProtected()) {
					return FDTPluginImages.PROTECTED_GET_ICON;
				} else {
					return FDTPluginImages.PUBLIC_GET_ICON;
				}
			} else if (element instanceof ISetterModel) {
				ISetterModel m = (ISetterModel) element;
				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_SET_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_SET_ICON;
				} else {
					return FDTPluginImages.PUBLIC_SET_ICON;
				}
			} else if (element instanceof IMethodModel) {
				IMethodModel m = (IMethodModel) element;
				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_FUNCTION_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_FUNCTION_ICON;
				} else {
					return FDTPluginImages.PUBLIC_FUNCTION_ICON;
				}
			} else if (element instanceof MetaDataTagModel) {
				// Tags named exactly Style, Event or Effect, matched with case, get their own
				// icons; any other name gets the generic metadata icon.
				MetaDataTagModel target = (MetaDataTagModel) element;
				if (target.getName().equals("Style")) {
					return FDTPluginImages.STYLE_METATAG_ICON;
				} else if (target.getName().equals("Event")) {
					return FDTPluginImages.EVENT_METATAG_ICON;
				} else if (target.getName().equals("Effect")) {
					return FDTPluginImages.EFFECT_METATAG_ICON;
				} else {
					return FDTPluginImages.SPECIAL_METATAG_ICON;
				}
			} else if (element instanceof IConstructorModel) {
				return FDTPluginImages.PUBLIC_FUNCTION_ICON;
			} else if (element instanceof IMasterFunctionModel) {
				return FDTPluginImages.AS_FILE_FUNCTION;
			} else if (element instanceof INamespaceModel) {
				if (element instanceof IMasterModel) {
					return FDTPluginImages.AS_FILE_NAMESPACE;
				} else {
					return FDTPluginImages.LOCAL_NAMESPACE_ICON;
				}
			} else if (element instanceof IInterfaceModel) {
				return FDTPluginImages.INTERFACE_ICON;
			} else if (element instanceof IMxmlClassModel) {
				return ((IMxmlClassModel) element).isFxg() ? FDTPluginImages.FXG_FILE_CLASS
						: FDTPluginImages.MXML_FILE_CLASS;
			} else if (element instanceof IClassModel) {
				return FDTPluginImages.CLASS_ICON;
			} else if (element instanceof PackageModel) {
				return FDTPluginImages.PACKAGE_FOLDER;
			} else if (element instanceof ProjectModel) {
				return FDTPluginImages.FLASH_PROJECT;
			} else if (element instanceof AbstractSourceContainerModel) {
				return FDTPluginImages.SOURCE_FOLDER;
			} else if (element instanceof IContainer) {
				// The project test comes first, so a project never reaches the classpath and
				// adapter lookups below.
				if (element instanceof IProject) {
					return FDTPluginImages.FLASH_PROJECT;
				}
				// A folder is a source folder when the project's classpath lists its
				// project-relative path, else a package folder when its IFlashFolder adapter says
				// so, else a plain folder; a failed lookup throws into the catch below and yields
				// null.
				IContainer container = (IContainer) element;
				IProject project = container.getProject();
				IFlashProject flashProject = project
						.getAdapter(IFlashProject.class);
				IClasspath classpath = flashProject
						.getServiceFactory().getClasspath();
				if (classpath.isSourceFolder(container
						.getProjectRelativePath().toString())) {
					return FDTPluginImages.SOURCE_FOLDER;
				}
				IFlashFolder flashFolder = container
						.getAdapter(IFlashFolder.class);
				if (flashFolder.isPackage()) {
					return FDTPluginImages.PACKAGE_FOLDER;
				}
				return FDTPluginImages.FOLDER;
			} else if (element instanceof ICompilationUnit) {
				// Replaces the unit with its root's master declaration so the DOM tests below
				// choose the icon.
				element = ((IRoot) ((ICompilationUnit) element).getAST())
						.getMasterDeclaration();
			}

			// Second chain, reached by DOM nodes, outline helper items and the master declaration
			// taken from a compilation unit.
			if (element instanceof PackageItem) {
				return FDTPluginImages.PACKAGE_FOLDER;
			} else if (element instanceof ImportContainer) {
				return FDTPluginImages.IMPORT_ALL_OUTLINE_ICON;
			} else if (element instanceof IImportDeclaration) {
				return FDTPluginImages.IMPORT_OUTLINE_ICON;
			} else if (element instanceof IClassDeclaration) {
				return FDTPluginImages.CLASS_ICON;
			} else if (element instanceof IInterfaceDeclaration) {
				return FDTPluginImages.INTERFACE_ICON;
			} else if (element instanceof IParameter) {
				return FDTPluginImages.PARAMETER_ICON;
			} else if (element instanceof INamespaceDeclaration) {
				INamespaceDeclaration namespace = (INamespaceDeclaration) element;
				if (namespace.isLocal()) {
					return FDTPluginImages.LOCAL_NAMESPACE_ICON;
				} else {
					return FDTPluginImages.AS_FILE_NAMESPACE;
				}
			} else if (element instanceof IBasicVariableDeclaration) {
				// Local variables get the local icon before visibility is looked at; a
				// non-private, non-protected variable whose scope is a package declaration gets
				// the file-level icon, else the public one.
				IBasicVariableDeclaration v = (IBasicVariableDeclaration) element;
				if (v.isLocal()) {
					return FDTPluginImages.LOCAL_VARIABLE_ICON;
				} else {
					if (v.isPrivate()) {
						return FDTPluginImages.PRIVATE_VARIABLE_ICON;
					} else if (v.isProtected()) {
						return FDTPluginImages.PROTECTED_VARIABLE_ICON;
					} else if (v.getScope() instanceof IPackageDeclaration) {
						return FDTPluginImages.AS_FILE_VARIABLE;
					}
					return FDTPluginImages.PUBLIC_VARIABLE_ICON;
				}
			} else if (element instanceof IGetterDeclaration) {
				IGetterDeclaration m = (IGetterDeclaration) element;
				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_GET_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_GET_ICON;
				} else {
					return FDTPluginImages.PUBLIC_GET_ICON;
				}
			} else if (element instanceof ISetterDeclaration) {
				ISetterDeclaration m = (ISetterDeclaration) element;
				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_SET_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_SET_ICON;
				} else {
					return FDTPluginImages.PUBLIC_SET_ICON;
				}
			} else if (element instanceof IMethodDeclaration) {
				IMethodDeclaration m = (IMethodDeclaration) element;

				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_FUNCTION_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_FUNCTION_ICON;
				} else {
					return FDTPluginImages.PUBLIC_FUNCTION_ICON;
				}
			} else if (element instanceof IAnonymousFunction) {
				IAnonymousFunction m = (IAnonymousFunction) element;
				if (m.isPrivate()) {
					return FDTPluginImages.PRIVATE_FUNCTION_ICON;
				} else if (m.isProtected()) {
					return FDTPluginImages.PROTECTED_FUNCTION_ICON;
				} else {
					return FDTPluginImages.PUBLIC_FUNCTION_ICON;
				}
			} else if (element instanceof IFunctionDeclaration) {
				// Reached only by function declarations that matched none of the getter, setter,
				// method and anonymous function tests above.
				return FDTPluginImages.AS_FILE_FUNCTION;
			} else if (element instanceof IComponentSetup) {
				// Same name rule as the MetaDataTagModel branch, applied to the DOM metadata node.
				IComponentSetup target = (IComponentSetup) element;
				if (target.getName().equals("Style")) {
					return FDTPluginImages.STYLE_METATAG_ICON;
				} else if (target.getName().equals("Event")) {
					return FDTPluginImages.EVENT_METATAG_ICON;
				} else if (target.getName().equals("Effect")) {
					return FDTPluginImages.EFFECT_METATAG_ICON;
				} else {
					return FDTPluginImages.SPECIAL_METATAG_ICON;
				}
			}

			return null;
		} catch (Throwable t) {
			FDTUIPlugin.log(t);
			return null;
		}
	}

	/**
	 * Without a build context, outer-model variables show no type and custom namespaces show no
	 * URL.
	 */
	@Override
	public String getText(Object element) {
		return getText(element, null);
	}

	/**
	 * Builds a display label by element type in the same two-phase order as createImage:
	 * outer-model types, then a compilation unit swapped for its master declaration, then DOM
	 * nodes and outline items. Returns null for unknown types or when any error is thrown, which
	 * is logged.
	 */
	public String getText(Object element, IBuildContext buildContext) {
		try {

			if (element instanceof PackageModel) {
				PackageModel packageModel = (PackageModel) element;
				return packageModel.getPackageName();
			} else if (element instanceof SourceFolderModel) {
				SourceFolderModel sourceFolderModel = (SourceFolderModel) element;
				return sourceFolderModel.getName();
			} else if (element instanceof SWCModel) {
				SWCModel swcModel = (SWCModel) element;
				return swcModel.getName();
			} else if (element instanceof MetaDataTagModel) {
				MetaDataTagModel metaDataTagModel = (MetaDataTagModel) element;
				String metadataName = metaDataTagModel.getMetadataName();
				// A tag named Event with metadata name click reads Event [click]; a null metadata
				// name leaves only the tag name.
				return metaDataTagModel.getName()
						+ (metadataName == null ? "" : " [" + metadataName
								+ "]");
			} else if (element instanceof ParameterModel) {
				ParameterModel parameter = (ParameterModel) element;
				String result;
				// The type is appended before the rest prefix is added and the default after it: a
				// rest parameter args of type Array gives ...args : Array, and x of type int with
				// default 5 gives x : int = 5.
				result = parameter.getName();
				if (parameter.getType() != null) {
					result += " : " + parameter.getType().getName();
				}
				if (parameter.isRestParameter()) {
					result = "..." + result;
				}
				if (parameter.getDefaultValue() != null) {
					result += " = " + parameter.getDefaultValue();
				}
				return result;
			} else if (element instanceof IVariableModel) {
				IVariableModel variable = (IVariableModel) element;
				String result;
				result = variable.getName();

				// The type is resolved only with a build context, so the one-argument getText
				// shows the bare name.
				ITypeModel typeTarget = buildContext == null ? null : variable
						.getTypeTarget(buildContext);
				if (typeTarget != null) {
					result += " : " + typeTarget.getName();
				}

				return result;
			} else if (element instanceof IFunctionModel) {
				IFunctionModel f = (IFunctionModel) element;
				String params = "";

				// A missing return type and Type.VOID both show as VOID's name, and an empty
				// parameter list shows that name too, so a function init with neither reads
				// init(V) : V where V is that name.
				String resultType = "Object";
				Type returnType = f.getType();
				if (returnType != null && returnType != Type.VOID) {
					resultType = returnType.getName();
				} else {
					resultType = Type.VOID.getName();
				}
				List<ParameterModel> ps = f.getParameters();
				if (ps.size() == 0) {
					params = Type.VOID.getName();
				} else {
					// Each parameter goes through the one-argument getText, so it takes the
					// ParameterModel branch above with no build context; two int parameters a and
					// b give a : int, b : int.
					for (ParameterModel p : ps) {
						if (params.length() == 0) {
							params = getText(p);
						} else {
							params += ", " + getText(p);
						}
					}
				}
				return f.getName() + "(" + params + ")" + " : " + resultType;
			} else if (element instanceof INamespaceModel) {
				INamespaceModel iNamespaceModel = (INamespaceModel) element;
				// The URL is shown only for namespaces with a custom URL and only when a build
				// context is there to resolve it.
				if (iNamespaceModel.isCustomURL() && buildContext != null) {
					return iNamespaceModel.getName() + " = '"
							+ ((INamespaceModel) element).getURL(buildContext)
							+ "'";
				} else {
					return iNamespaceModel.getName();
				}
			} else if (element instanceof IMasterModel) {
				IMasterModel masterModel = (IMasterModel) element;
				// An empty package name gives the bare name; otherwise the package follows after a
				// dash, as in Main - app.view.
				return "".equals(masterModel.getPackageName()) ? masterModel
						.getName() : masterModel.getName() + " - "
						+ masterModel.getPackageName();
			} else if (element instanceof IContainer) {
				IContainer container = (IContainer) element;
				return container.getName();
			} else if (element instanceof ICompilationUnit) {
				element = ((IRoot) ((ICompilationUnit) element).getAST())
						.getMasterDeclaration();
			}
			// Same layout as the ParameterModel branch, but the default value is the initializer's
			// source text, cut to 40 characters by getInitString.
			if (element instanceof IParameter) {
				IParameter parameterDecl = (IParameter) element;
				String result;
				result = parameterDecl.getName();
				if (parameterDecl.getTypeReference() != null) {
					result += " : " + parameterDecl.getTypeReference().getName();
				}
				if (parameterDecl.isRestParameter()) {
					result = "..." + result;
				}
				if (parameterDecl.getInitializerExpression() != null) {
					result += " = " + getInitString(parameterDecl);
				}
				return result;
			} else if (element instanceof IBasicVariableDeclaration) {
				IBasicVariableDeclaration varDeclaration = (IBasicVariableDeclaration) element;
				String result;
				result = varDeclaration.getName();
				if (varDeclaration.getTypeReference() != null) {
					result += " : "
							+ varDeclaration.getTypeReference().getName();
				}
				if (varDeclaration.getInitializerExpression() != null) {
					result += " = " + getInitString(varDeclaration);
				}
				return result;
			} else if (element instanceof IComponentSetup) {
				IComponentSetup metaData = (IComponentSetup) element;
				String result = metaData.getName();
				// Only the metadata argument called name is shown, in brackets after the tag name;
				// tags without it show the tag name alone.
				IMetadataParameter name = metaData
						.getMetadataParameter("name");
				if (name != null) {
					result += " [" + name.getValue() + "]";
				}
				return result;
			} else if (element instanceof PackageItem) {
				PackageItem packageItem = (PackageItem) element;
				// The default package has a null or empty name and shows as (default); the extra
				// message and project name, when present, follow in that order after dashes.
				String message = packageItem.getPackageName();
				if (message == null || message.length() == 0) {
					message = "(default)";
				}
				String extraMessage = packageItem
						.getExtraMessage();
				if (extraMessage != null) {
					message += " - " + extraMessage;
				}
				String projectName = packageItem
						.getProjectName();
				if (projectName != null) {
					message += " - " + projectName;
				}
				return message;
			} else if (element instanceof ImportContainer) {
				return "import declarations";
			} else if (element instanceof IImportDeclaration) {
				IImportDeclaration imp = (IImportDeclaration) element;
				return imp.getName();
			} else if (element instanceof IClassDeclaration) {
				IClassDeclaration classDecl = (IClassDeclaration) element;
				// A non-empty package name follows the class name after a dash; a null or empty
				// one gives the bare name, and interfaces below use the same rule.
				String packageName = classDecl.getCompilationUnit()
						.getPackageName();
				if (packageName != null && !packageName.equals(""))
					return classDecl.getName() + " - " + packageName;
				return classDecl.getName();
			} else if (element instanceof IInterfaceDeclaration) {
				IInterfaceDeclaration interfaceDecl = (IInterfaceDeclaration) element;
				String packageName = interfaceDecl.getCompilationUnit()
						.getPackageName();
				if (packageName != null && !packageName.equals(""))
					return interfaceDecl.getName() + " - " + packageName;
				return interfaceDecl.getName();
			} else if (element instanceof IGetterDeclaration) {
				IGetterDeclaration g = (IGetterDeclaration) element;
				// The type name shows only when the return type exists, is not void and has a type
				// reference; every other case shows getVoidString's text.
				String resultType = "Object";
				IReturnType returnType = g.getReturnType();
				if (returnType != null && !returnType.isVoid()
						&& returnType.getTypeReference() != null) {
					resultType = returnType.getTypeReference().getTypeName();
				} else {
					resultType = getVoidString(g);
				}
				return g.getName() + " : " + resultType;
			} else if (element instanceof ISetterDeclaration) {
				ISetterDeclaration m = (ISetterDeclaration) element;
				String params = "";
				List<IParameter> ps = m.getParameterDeclarations();
				// A setter with exactly one parameter reads name = parameter label; none shows the
				// void text in parentheses, and more than one lists them all like a function.
				if (ps.size() == 1) {
					return m.getName() + " = " + getText(ps.get(0));
				} else if (ps.size() == 0) {
					params = getVoidString(m);
				} else {
					for (IParameter p : ps) {
						if (params.length() == 0) {
							params = getText(p);
						} else {
							params += ", " + getText(p);
						}
					}
				}
				return m.getName() + "(" + params + ")";
			} else if (element instanceof IBasicFunctionDeclaration) {
				// Getters and setters were matched above, so this handles the other function
				// declarations, with the getter's return-type rule and the void text for an empty
				// parameter list.
				IBasicFunctionDeclaration m = (IBasicFunctionDeclaration) element;
				String params = "";

				String resultType = "Object";
				IReturnType returnType = m.getReturnType();
				if (returnType != null && !returnType.isVoid()
						&& returnType.getTypeReference() != null) {
					resultType = returnType.getTypeReference().getTypeName();
				} else {
					resultType = getVoidString(m);
				}
				List<IParameter> ps = m.getParameterDeclarations();
				if (ps.size() == 0) {
					params = getVoidString(m);
				} else {
					for (IParameter p : ps) {
						if (params.length() == 0) {
							params = getText(p);
						} else {
							params += ", " + getText(p);
						}
					}
				}
				return m.getName() + "(" + params + ")" + " : " + resultType;
			} else if (element instanceof INamespaceDeclaration) {
				INamespaceDeclaration namespaceDecl = (INamespaceDeclaration) element;
				return namespaceDecl.getName();
			}

			return null;
		} catch (Throwable t) {
			FDTUIPlugin.log(t);
			return null;
		}
	}

	/**
	 * Reads the initializer's source text from the compilation unit's document by the expression's
	 * offset and length. A bad range or a null along the way keeps the placeholder ... instead.
	 * Text over 40 characters is cut to its first 40 plus ..., so a 50-character expression
	 * becomes 43 characters.
	 */
	private String getInitString(IBasicVariableDeclaration var) {
		IExpression initializerExpression = var.getInitializerExpression();
		int offset = initializerExpression.getOffset();
		int length = initializerExpression.getLength();
		String res = "...";
		try {
			IDocument document = var.getRoot().getCompilationUnit()
					.getDocument();
			res = document.get(offset, length);
		} catch (BadLocationException e) {
		} catch (NullPointerException e) {
		}
		if (res.length() > 40) {
			return res.substring(0, 40) + "...";
		} else {
			return res;
		}
	}

	/**
	 * Gives the word shown for a void or missing type and an empty parameter list; each branch
	 * returns void, whether or not the node, its unit and its project are present.
	 */
	private String getVoidString(INode node) {
		if (node == null || node.getCompilationUnit() == null
				|| node.getCompilationUnit().getFlashProject() == null) {
			return "void";
		} else {
			return node.getCompilationUnit().getFlashProject().getLanguage() == Language.AS3 ? "void"
					: "void";
		}
	}
}
