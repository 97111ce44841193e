/*
 * Supplies icons and display strings for outline-model elements shown in JFace viewers. getImage
 * picks a base icon with createImage from the element's type and visibility, then decorateImage
 * adds small overlays for constructor, final, static or static-final members, unwrapping Flash
 * Explorer wrappers first. Decorated descriptors are kept in a static list keyed by base
 * descriptor and flag set, so each combination builds its composite once, and the resulting SWT
 * images are stored in the shared SWTResourceUtil image table. getText formats names with types,
 * parameters, default values and package names, calling itself for each parameter. Both
 * createImage and getText log any Throwable and return null.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SourceFolderModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.ui.util.SWTResourceUtil;
import com.mitator.fdt.ui.views.outline.PackageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class OuterModelLabelProvider extends LabelProvider {

	/**
	 * An image descriptor that draws small overlays on the top right and bottom left of a base image.
	 */
	private static class OverlayCompositeExtension extends CompositeImageDescriptor {
		
		// the image to decorate
		private ImageData fBackground;
		/**
		 * Overlay drawn with its origin at (8, 0); stays null until addTopRight is called, and a
		 * later call replaces the earlier image.
		 */
		private ImageData topRight;
        /**
         * Overlay drawn with its origin at (0, 8); as with topRight, only the last image set is
         * kept.
         */
        private ImageData bottomLeft;
		
		/**
		 * Creates a new OverlayCompositeExtension.
		 * @param background The base image.
		 */
		public OverlayCompositeExtension(ImageData background) {
			fBackground= background;
		}
		
		public void addTopRight(ImageData imageData) {
		    topRight = imageData;
		}
		
		public void addBottomLeft(ImageData imageData) {
		    bottomLeft = imageData;
		}
		
		/*
		 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
		 */
		protected void drawCompositeImage(int width, int height) {
			// The base is drawn first so the overlays paint on top of it; offsets of 8 in a 16 by
			// 16 canvas start the overlays at the right half and the bottom half.
			drawImage(fBackground, 0, 0);
			if (topRight != null) {
			    drawImage(topRight, 8, 0);
			}
            if (bottomLeft != null) {
                drawImage(bottomLeft, 0, 8);
            }
		}
		
		/*
		 * @see CompositeImageDescriptor#getSize()
		 */
		protected Point getSize() {
			// Fixed 16 by 16 size, regardless of the base image's own size.
			return new Point(16, 16);
		}
	}
	
	/**
	 * Records one combination of base descriptor and overlay flags, and lazily builds the matching
	 * composite descriptor.
	 */
	private static class DescriptorConfig {
	    private OverlayCompositeExtension descriptor;
	    private ImageDescriptor input;
	    /**
	     * The flags are final, so a config stored in the cache keeps the combination it was
	     * matched on; the descriptor field is filled on the first getDescriptor call.
	     */
	    private final boolean addConstructor;
        private final boolean addFinal;
        private final boolean addStatic;
        private final boolean addStaticFinal;
        private final boolean addError;
        private final boolean addWarning;
        private final boolean addOverride;
        private final boolean addImplements;
	    
        public DescriptorConfig(ImageDescriptor input, boolean addConstructor , boolean addFinal, boolean addStatic, boolean addStaticFinal, boolean addError, boolean addWarning, boolean addOverride, boolean addImplements) {
            this.input = input;
            this.addConstructor = addConstructor ;
            this.addFinal = addFinal;
            this.addStatic = addStatic;
            this.addStaticFinal = addStaticFinal;
            this.addError = addError;
            this.addWarning = addWarning;
            this.addOverride = addOverride;
            this.addImplements = addImplements;
        }
        
        /**
         * Two configs match only when they share the same base descriptor instance, compared with
         * ==, and all eight flags are equal.
         */
        public boolean equals(DescriptorConfig other) {
            if (other.input == input && other.addConstructor == addConstructor && other.addFinal == addFinal
                    && other.addStatic == addStatic && other.addStaticFinal == addStaticFinal && other.addError == addError
                    && other.addWarning == addWarning && other.addOverride == addOverride && other.addImplements == addImplements) {
                return true;
            }
            return false;
        }
        
        public ImageDescriptor getDescriptor() {
            if (descriptor == null) {
                // Built only once; later calls return the same composite instance.
                descriptor = new OverlayCompositeExtension(input.getImageData());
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
                
                // Each corner holds a single image, so when several flags are set the last one
                // applied wins: a static final member arrives with both addStatic and
                // addStaticFinal true, and OBJ_STATIC_FINAL replaces OBJ_STATIC because it is set
                // after it.
                if (addStaticFinal) {
                    ImageDescriptor overlay = FDTPluginImages.OBJ_STATIC_FINAL;
                    descriptor.addTopRight(overlay.getImageData());
                }

                // Bottom-left follows the same rule in the order error, warning, override,
                // implements, so with several set the later one shows.
                if (addError) {
                    ImageDescriptor overlay = FDTPluginImages.OVR_ERROR;
                    descriptor.addBottomLeft(overlay.getImageData());
                }
                if (addWarning) {
                    ImageDescriptor overlay = FDTPluginImages.OVR_WARNING;
                    descriptor.addBottomLeft(overlay.getImageData());
                }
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
	 * Keeps every configuration ever requested in a static list shared by all label provider
	 * instances.
	 */
	private static class ImageCache {
	    private static ArrayList<DescriptorConfig> cache = new ArrayList<DescriptorConfig>();
	    
	    public static ImageDescriptor getImageDescriptor(ImageDescriptor input, boolean addConstructor , boolean addFinal, boolean addStatic, boolean addStaticFinal, boolean addError, boolean addWarning, boolean addOverride, boolean addImplements) {
            if (cache == null) {
                cache = new ArrayList<DescriptorConfig>();
            }
            DescriptorConfig config = new DescriptorConfig(input, addConstructor , addFinal, addStatic, addStaticFinal, addError, addWarning, addOverride, addImplements);
            // Linear scan; returning a cached config's descriptor hands back the same instance for
            // equal configurations, which lets getImage find the image it already created in the
            // image table.
            for (Iterator<DescriptorConfig> iterator = cache.iterator(); iterator.hasNext();) {
                DescriptorConfig cachedDescriptor = iterator.next();
                if (config.equals(cachedDescriptor)) {
                    return cachedDescriptor.getDescriptor();
                }
            }
            
            // The new config is added only after its descriptor has been built.
            ImageDescriptor newDescriptor = config.getDescriptor();
            cache.add(config);
            return newDescriptor;
        }
	}
	
	/**
	 * Works out overlay flags for an element and returns either the input unchanged or a cached
	 * composite descriptor.
	 */
	protected ImageDescriptor decorateImage(ImageDescriptor input, Object element) {
		boolean addConstructor = false;
        boolean addFinal = false;
        boolean addStatic = false;
		boolean addStaticFinal = false;
		boolean addError = false;
		boolean addWarning = false;
		boolean addOverride = false;
		boolean addImplements = false;
				
		// unwrap Flash Explorer elements
		if (element instanceof IFEElement) {
			// Wrappers are unwrapped so the inner element's modifiers decide the overlays.
			element = ((IFEElement)element).getElement();
		}
		
		// && binds tighter than ||, so this matches constructor method declarations as well as any
		// IConstructorModel; constructors skip the modifier checks below.
		if (element instanceof IMethodDeclaration && ((IMethodDeclaration)element).isConstructor() || element instanceof IConstructorModel) {
		    addConstructor = true;
		} else
		if (element instanceof IModificable) {
		    IModificable modificable = (IModificable) element;
		    // Example: final and not static sets only addFinal; final and static sets
		    // addStaticFinal and, through the check below, addStatic as well.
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
		} else
        if (element instanceof IModificableModel) {
            // Same flag rules as the IModificable branch, applied to outer model elements.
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
        
		// With no flag set the base descriptor is returned as is, so undecorated icons never enter
		// the cache.
		if (!addConstructor && !addFinal && !addStatic  && !addStaticFinal && !addError  && !addWarning ) {
			return input;
		}
		
		return ImageCache.getImageDescriptor(input, addConstructor ,addFinal, addStatic, addStaticFinal, addError, addWarning, addOverride, addImplements);
	}

	@Override
    public Image getImage(Object element) {
        ImageDescriptor descriptor = createImage(element);
        try {
            // If decorateImage throws, descriptor still holds the plain icon from createImage
            // because the assignment never completes.
            descriptor = decorateImage(descriptor, element);
        } catch (Throwable e) {
            // if decoration fails we show simple icons instead
        }
		// Elements that createImage does not recognise get no image.
		if (descriptor == null) {
			return null;
		}
		// Images are created at most once per descriptor and kept in the shared table, so callers
		// receive shared instances.
		Image image = SWTResourceUtil.getImageTable().get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			SWTResourceUtil.getImageTable().put(descriptor, image);
		}
		return image;
    }
	
	/**
	 * Maps an element to a base icon by testing types in order; the first match wins, so where an
	 * element implements several of these types the earlier test decides.
	 */
	public ImageDescriptor createImage(Object element) {
		  try {
		    
		    if(element instanceof PackageItem)
	        return FDTPluginImages.PACKAGE_FOLDER;
			 
			if (element instanceof ProjectModel)
				return FDTPluginImages.FLASH_PROJECT;
		
			if (element instanceof SourceFolderModel)
				return FDTPluginImages.SOURCE_FOLDER;
			
      if (element instanceof SWCModel)
        return FDTPluginImages.SOURCE_FOLDER;
			
			if (element instanceof PackageModel)
				return FDTPluginImages.PACKAGE_FOLDER;
				
			// Tested before IClassModel so an element that is both gets the FXG or MXML file icon.
			if (element instanceof IMxmlClassModel) {
              IMxmlClassModel classElement = (IMxmlClassModel) element;
              return classElement.isFxg() ? FDTPluginImages.FXG_FILE_CLASS
                  : FDTPluginImages.MXML_FILE_CLASS;
            }
				
			if (element instanceof IClassModel)
				return FDTPluginImages.CLASS_ICON;
	
			if (element instanceof IInterfaceModel)
				return FDTPluginImages.INTERFACE_ICON;
	
			if (element instanceof ParameterModel)
				return FDTPluginImages.PARAMETER_ICON;
		
			// Fields, methods, getters and setters choose their icon by visibility: private first,
			// then protected, and anything else gets the public icon.
			if (element instanceof IFieldModel) {
				IFieldModel field = (IFieldModel) element;
				if (field.isPrivate())
					return FDTPluginImages.PRIVATE_VARIABLE_ICON;
				else if (field.isProtected())
					return FDTPluginImages.PROTECTED_VARIABLE_ICON;
				else
					return FDTPluginImages.PUBLIC_VARIABLE_ICON;
			}
	
			// Reached only by variables that did not match IFieldModel above.
			if (element instanceof IVariableModel) {
				return FDTPluginImages.AS_FILE_VARIABLE;
			}
		
			// Constructors always show the public function icon and are matched before
			// IMethodModel.
			if (element instanceof IConstructorModel)
				return FDTPluginImages.PUBLIC_FUNCTION_ICON;
		
			if (element instanceof IMethodModel) {
				IMethodModel method = (IMethodModel) element;
				if (method.isPrivate())
					return FDTPluginImages.PRIVATE_FUNCTION_ICON;
				else if (method.isProtected())
					return FDTPluginImages.PROTECTED_FUNCTION_ICON;
				else
					return FDTPluginImages.PUBLIC_FUNCTION_ICON;
			}

			if (element instanceof IGetterModel) {
				IGetterModel getter = (IGetterModel) element;
				if (getter.isPrivate())
					return FDTPluginImages.PRIVATE_GET_ICON;
				else if (getter.isProtected())
					return FDTPluginImages.PROTECTED_GET_ICON;
				else
					return FDTPluginImages.PUBLIC_GET_ICON;
			}
		
			if (element instanceof ISetterModel) {
				ISetterModel setter = (ISetterModel) element;
				if (setter.isPrivate())
					return FDTPluginImages.PRIVATE_SET_ICON;
				else if (setter.isProtected())
					return FDTPluginImages.PROTECTED_SET_ICON;
				else
					return FDTPluginImages.PUBLIC_SET_ICON;
			}
		
			// Plain functions land here once the method, getter and setter tests have not matched.
			if (element instanceof IFunctionModel) {
				return FDTPluginImages.AS_FILE_FUNCTION;
			}
			
			if (element instanceof INamespaceModel) {
                return FDTPluginImages.NAMESPACE_ICON;
            }
	
			return null;
		} catch (Throwable t) {
		    // Failures are logged and yield no icon rather than propagating into the viewer.
		    FDTUIPlugin.log(t);
		    return null;
		}
	}
	
	@Override
    public String getText(Object element) {
		try {
		    // Shows the package name, or an empty string when it is null, followed by " - " and
		    // the extra message when there is one.
		    if(element instanceof PackageItem) {
		        String message = ((PackageItem) element).getPackageName();
		        if(message == null)
		            message = "";
		        String extraMessage = ((PackageItem) element).getExtraMessage();
		        if(extraMessage != null)
		            message += " - " + extraMessage;
		        return message;
		    }
		    
			// Containers show just their name.
			if (element instanceof ProjectModel || element instanceof PackageModel
				|| element instanceof SourceFolderModel || element instanceof SWCModel) {
				IOuterModelElement container = (IOuterModelElement)element;
				return container.getName();
			}
			
			if (element instanceof ParameterModel) {
				ParameterModel parameter = (ParameterModel)element;
				String result = parameter.getName();

				// Rest parameters show only "..." plus the name, omitting type and default, for
				// example "...args".
				if (parameter.isRestParameter()) {
					result = "..." + result;
					return result;
				}
				
				// Example: name count, type int, default 0 gives "count : int = 0"; an empty type
				// name or default is left out.
				if (parameter.getType() != null  &&  !"".equals(parameter.getType().getFullGenericName()))
					result += " : " + parameter.getType().getFullGenericName();
				if (parameter.getDefaultValue() != null && !"".equals(parameter.getDefaultValue()))
					result += " = " + parameter.getDefaultValue();
				return result;
			}
						
			// Variables show name and type, then " - " and the package when the element is also an
			// IMasterModel with a non-empty package name.
			if (element instanceof IVariableModel) {
				IVariableModel variable = (IVariableModel) element;
				String result = variable.getName();
				if (variable.getType() != null && !"".equals(variable.getType().getFullGenericName())) {
					result += " : " + variable.getType().getFullGenericName();
				}
				String packageName = null;
                if (element instanceof IMasterModel) {
                    IMasterModel master = (IMasterModel) element;
                    packageName = master.getPackageName();
                }
                if (packageName != null && !packageName.equals("")) {
                	result += " - "+packageName;
                }
                return result;
			}
							
			// Class and interface labels share one pattern: the name, then " - package" only for
			// an IMasterModel with a non-empty package name.
			if (element instanceof IClassModel) {
				String packageName = null;
				if (element instanceof IMasterModel) {
                    IMasterModel master = (IMasterModel) element;
                    packageName = master.getPackageName();
                }
                if (packageName != null && !packageName.equals("")) {
                	return ((IClassModel)element).getName()+" - "+packageName;
                } else {
                    return ((IClassModel)element).getName();
                }
			}
								
			if (element instanceof IInterfaceModel) {
			    String packageName = null;
                if (element instanceof IMasterModel) {
                    IMasterModel master = (IMasterModel) element;
                    packageName = master.getPackageName();
                }
                if (packageName != null && !packageName.equals("")) {
                	return ((IInterfaceModel)element).getName()+" - "+packageName;
                } else {
                    return ((IInterfaceModel)element).getName();
                }
			}
			
			// Getters show the name and " : type" when the type is non-null; no package name is
			// added.
			if (element instanceof IGetterModel) {
				IGetterModel getter = (IGetterModel)element;
				Type returnType = getter.getType();
				if (returnType == null)
					return getter.getName();
				return getter.getName() + " : " + returnType.getFullGenericName();
			}
	
			// A setter with one parameter reads like an assignment, for example "value = v :
			// String"; otherwise the parameters are joined with ", " in parentheses, or "void"
			// when there are none.
			if (element instanceof ISetterModel) {
                ISetterModel setter = (ISetterModel)element;
                String params = "";                
                List<ParameterModel> ps = setter.getParameters();
                if(ps.size() == 1)
                	return setter.getName() + " = " + getText(ps.get(0));
                else if (ps.size() != 0) {
                    for (ParameterModel p : ps) {
                        if (params.length() == 0)
                            params = getText(p);
                        else
                            params += ", " + getText(p);
                    }
                } else
                    params = "void";
                    
                return setter.getName() + "(" + params + ")";
            }
    
			// Each parameter is formatted through getText, so types, defaults and rest markers
			// appear as above; example "add(a : int, b : int) : int - pkg", while a function with
			// no parameters shows "(void)".
			if (element instanceof IFunctionModel) {
				IFunctionModel function = (IFunctionModel)element;
				String params = "";
				Type returnType = function.getType();

                List<ParameterModel> ps = function.getParameters();
                if (ps.size() != 0) {
                    for (ParameterModel p : ps) {
                        if (params.length() == 0)
                            params = getText(p);
                        else
                            params += ", " + getText(p);
                    }
                } else
                    params = "void";
                    
                String result = null;
                // The return type is appended only when getType is non-null.
                if (returnType != null)
                    result = function.getName() + "(" + params + ")" + " : " + returnType.getFullGenericName();
                else
                    result = function.getName() + "(" + params + ")";
                
                String packageName = null;
                if (element instanceof IMasterModel) {
                    IMasterModel master = (IMasterModel) element;
                    packageName = master.getPackageName();
                }
                if (packageName != null && !packageName.equals("")) {
                    return result+" - "+packageName;
                }
                return result;
			}
			
			if (element instanceof INamespaceModel) {
                INamespaceModel namespace = (INamespaceModel)element;
                return namespace.getName();
            }
		
			if (element instanceof MetaDataTagModel) {
                MetaDataTagModel metaDataTag = (MetaDataTagModel) element;
                String metadataName=metaDataTag.getMetadataName();
                // Tags show their name, plus " / " and the metadata name when that is non-null.
                return metaDataTag.getName()+(metadataName==null? "" :" / "+metadataName);
            }
			
			// Unknown element types get no text.
			return null;
		} catch (Throwable t) {
		    FDTUIPlugin.log(t);
		    return null;
		}
	}
}
