/*
 * Loads the plugin's icon descriptors once, while the class is initialized, and later serves them
 * through a JFace image registry. Each public constant calls createManaged, which resolves its
 * path against the bundle root through makeIconFileURL. It then builds a descriptor, using
 * readOverlay when the path contains "_pep" and a URL descriptor otherwise, and stages it by path
 * in a static map through registerImageDescriptor. The first call to getImageRegistry copies that
 * map into a new ImageRegistry and drops the map; get and getImageDescriptor then look images up
 * by the same path keys and fall back to the JFace missing-image descriptor. createCombineTopLeft
 * stages composed descriptors in the same map, so its input constants must be initialized first.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.internal.ui.views.flashExplorer.OverlayCompositeExtension;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Provides access to the images used by the FDT UI plugin.
 * <p>
 * Images are materialized (loaded) on-demand.
 * </p>
 */
public class FDTPluginImages {
		
	// The plugin registry
	private static ImageRegistry imageRegistry= null;
	/**
	 * Staging map from path key to descriptor, filled while the constants below are initialized
	 * and set to null once getImageRegistry has copied it. Java runs static initializers in
	 * textual order, so these null assignments execute before any createManaged call; placed below
	 * the constants, they would wipe out the entries already collected.
	 */
	private static HashMap<String, ImageDescriptor> imageMap= null;
	/**
	 * Bundle root URL, looked up once by makeIconFileURL and reused as the base for every icon
	 * path.
	 */
	private static URL baseURL= null;

	// -------------------------------------
	// FDTPlugin images
	
	public static Image get(String key) {
		// Keys are the path strings passed to createManaged, or the name passed to
		// createCombineTopLeft, e.g. get("icons/full/elcl16/fdt.gif"). The registry creates the
		// image from its descriptor on the first request and returns that same instance
		// afterwards; an unknown key yields null here, and then a fresh image is built from the
		// missing-image descriptor on every such call.
		Image result = getImageRegistry().get(key);
		if (result == null)
			result = ImageDescriptor.getMissingImageDescriptor().createImage();
		return result;
	}
	
	private static ImageDescriptor createCombineTopLeft
	(String name, ImageDescriptor back, ImageDescriptor topLeft) {
		// Both getImageData calls read pixel data right away, during class initialization, and the
		// overlay's data is handed to addTopLeft on the background's composite. Neither argument
		// may be null, so a constant built here must be declared after the two constants it
		// combines, as PROJECT_REFERENCES follows FLASH_PROJECT and OVR_PROJECT_REF.
		OverlayCompositeExtension overlayCompositeExtension = new OverlayCompositeExtension(back.getImageData());
		overlayCompositeExtension.addTopLeft(topLeft.getImageData());
		return registerImageDescriptor(name,overlayCompositeExtension);
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		// Uses the same path keys as get; unlike get, an absent key returns the shared
		// missing-image descriptor itself, so no image is created here.
		ImageDescriptor result = getImageRegistry().getDescriptor(key);
		if (result == null)
			result = ImageDescriptor.getMissingImageDescriptor();
		return result;
	}
	
	public static ImageRegistry getImageRegistry() {
		// The first call builds the registry from every descriptor staged in imageMap and then
		// releases the map; later calls return the same registry. The no-argument ImageRegistry
		// constructor binds the registry to Display.getCurrent(), so this first call belongs on
		// the SWT UI thread.
		if (imageRegistry == null) {
			imageRegistry= new ImageRegistry();
			// HashMap iteration order is unspecified, which does not matter here because each key
			// is put on its own.
			Iterator<String> iter= imageMap.keySet().iterator();
			while (iter.hasNext()) {
				String key= iter.next();
				// Only the descriptor is stored; the registry creates the Image the first time get
				// asks for this key.
				imageRegistry.put(key, imageMap.get(key));
			}
			imageMap= null;
		}
		return imageRegistry;
	}
	
	/**
	 * Get an image descriptor for the path
	 */
	private static ImageDescriptor createManaged(String name) {
		try {
			// Example: "icons/full/obj16/over_mix_pep.gif" contains "_pep" and is decoded by
			// readOverlay. "icons/full/obj16/over_co.gif" does not, so it becomes a URL descriptor
			// that reads the file only when image data is first needed. If readOverlay fails it
			// returns null, and that null is what gets registered and assigned to the constant.
			URL makeIconFileURL = makeIconFileURL(name);
			ImageDescriptor result = null;
			if(name.contains("_pep")){
				result = readOverlay(makeIconFileURL);
			}
			else{
				result = ImageDescriptor.createFromURL(makeIconFileURL);
			}
			// Registered under the path itself, the key that get and getImageDescriptor expect.
			return registerImageDescriptor(name, result);
		} catch (MalformedURLException e) {
			// A malformed URL yields the missing-image descriptor, which is returned but never
			// registered, so a registry lookup by that path misses.
			return ImageDescriptor.getMissingImageDescriptor();
		} 
	}
	
	/**
	 * Read a Overlay
	 * @param url the path to read from
	 * @return the Image-data from the overlay-file
	 */
	private static ImageDescriptor readOverlay(URL url) {
		try {
			// Expected layout: a big-endian four-byte length read by readInt, then exactly that
			// many bytes of raw pixel data. readFully throws EOFException, caught below like any
			// other IOException, if the stream ends early.
			InputStream stream = url.openStream();
			DataInputStream dataInputStream = new DataInputStream(stream);
			int length = dataInputStream.readInt();
			byte[] bytes = new byte[length];
			dataInputStream.readFully(bytes);
			stream.close();
			// ImageData takes width 16, height 16, depth 16, a direct palette given by three
			// masks, scanline pad 1 and the bytes just read. At 16 bits per pixel a row is 32
			// bytes and pad 1 adds nothing, so 16 rows span 512 bytes of the array.
			return ImageDescriptor.createFromImageData( new ImageData(16,16,16,new PaletteData(0x122,0x220,0x334),1,bytes));
		} catch (IOException e) {
			// A read failure is logged through the core plugin and null is returned, not the
			// missing-image descriptor.
			FDTCorePlugin.log(e);
			return null;
		}
	}
	
	private static ImageDescriptor registerImageDescriptor(String name,ImageDescriptor result) {
		// Created lazily, so the first constant initialized creates the map. put replaces any
		// earlier entry with the same name, so the later registration wins.
		if (imageMap == null)
			imageMap= new HashMap<String, ImageDescriptor>();
		imageMap.put(name, result);
		return result;
	}

	private static URL makeIconFileURL(String name) throws MalformedURLException {
		// Cached after the first lookup; FDTUIPlugin.getDefault() must already return the running
		// plugin when this class is initialized.
		if (baseURL == null)
			baseURL= FDTUIPlugin.getDefault().getBundle().getEntry("/");

		// The relative name resolves against the root, e.g. "icons/FDT5.png" becomes the root URL
		// followed by "icons/FDT5.png".
		return new URL(baseURL, name);
	}
	
	// [Input] Tree
	public final static ImageDescriptor FOLDER = createManaged("icons/full/elcl16/folder_open.gif");
	/**
	 * Each constant registers its descriptor under its path when the class is initialized. A
	 * missing file is not reported at this point, because the URL descriptor reads the file only
	 * when its data is first needed.
	 */
	public final static ImageDescriptor CLOSED_PROJECT_PALE = createManaged("icons/full/elcl16/closed_project_pale.gif");
	
	// [Language]
	public final static ImageDescriptor AS_FILE= createManaged("icons/full/elcl16/aDoc.gif");
	public final static ImageDescriptor AS_FILE_CLASS= createManaged("icons/full/elcl16/aDocClass.gif");
	public final static ImageDescriptor MXML_FILE_CLASS= createManaged("icons/full/elcl16/mxmlclassIcon.gif");
	public final static ImageDescriptor FXG_FILE_CLASS= createManaged("icons/full/elcl16/fxgclassIcon.gif");
	public final static ImageDescriptor AS_FILE_INTERFACE= createManaged("icons/full/elcl16/aDocInterface.gif");
	public final static ImageDescriptor AS_FILE_FUNCTION= createManaged("icons/full/elcl16/aDocFunction.gif");
	public final static ImageDescriptor AS_FILE_VARIABLE= createManaged("icons/full/elcl16/aDocVariable.gif");
	public final static ImageDescriptor AS_FILE_NAMESPACE= createManaged("icons/full/elcl16/aDocNamespace.gif");
 
	public final static ImageDescriptor ANT_CONFIGURATION = createManaged("icons/full/elcl16/antConfiguration.gif");
	public final static ImageDescriptor GOTO_INPUT = createManaged("icons/full/elcl16/goto_input.gif");
	
	public final static ImageDescriptor CLASS_ICON = createManaged("icons/full/elcl16/classIcon.gif");
	public final static ImageDescriptor INTERFACE_ICON = createManaged("icons/full/elcl16/interfaceIcon.gif");
	public final static ImageDescriptor NAMESPACE_ICON = createManaged("icons/full/elcl16/namespaceIcon.gif");
	
	public final static ImageDescriptor CLASS_INACTIVE_ICON = createManaged("icons/full/elcl16/classInactiveIcon.gif");
	public final static ImageDescriptor INTERFACE_INACTIVE_ICON = createManaged("icons/full/elcl16/interfaceInactiveIcon.gif");
	public final static ImageDescriptor FUNCTION_INACTIVE_ICON= createManaged("icons/full/elcl16/functionInactiveIcon.gif");
	public final static ImageDescriptor VARIABLE_INACTIVE_ICON= createManaged("icons/full/elcl16/variableInactiveIcon.gif");
	public final static ImageDescriptor NAMESPACE_INACTIVE_ICON = createManaged("icons/full/elcl16/namespaceInactiveIcon.gif");
	
	public final static ImageDescriptor PARAMETER_ICON = createManaged("icons/full/elcl16/ParameterIcon.gif");
	public final static ImageDescriptor LOCAL_NAMESPACE_ICON = createManaged("icons/full/elcl16/LocalNamespaceIcon.gif");
	public final static ImageDescriptor LOCAL_VARIABLE_ICON= createManaged("icons/full/elcl16/LocalVariableIcon.gif");
	public final static ImageDescriptor TEMPLATE_ICON = createManaged("icons/template.gif");
	
	public final static ImageDescriptor PRIVATE_VARIABLE_ICON = createManaged("icons/full/elcl16/PrivateVariableIcon.gif");
	public final static ImageDescriptor PROTECTED_VARIABLE_ICON = createManaged("icons/full/elcl16/ProtectedVariableIcon.gif");
	public final static ImageDescriptor PUBLIC_VARIABLE_ICON = createManaged("icons/full/elcl16/PublicVariableIcon.gif");
	public final static ImageDescriptor PRIVATE_FUNCTION_ICON = createManaged("icons/full/elcl16/PrivateFunctionIcon.gif");
	public final static ImageDescriptor PROTECTED_FUNCTION_ICON = createManaged("icons/full/elcl16/ProtectedFunctionIcon.gif");
	public final static ImageDescriptor PUBLIC_FUNCTION_ICON = createManaged("icons/full/elcl16/PublicFunctionIcon.gif");
	public final static ImageDescriptor PRIVATE_STATIC_VARIABLE_ICON = createManaged("icons/full/elcl16/PrivateStaticVariableIcon.gif");
	public final static ImageDescriptor PROTECTED_STATIC_VARIABLE_ICON = createManaged("icons/full/elcl16/ProtectedStaticVariableIcon.gif");
	public final static ImageDescriptor PUBLIC_STATIC_VARIABLE_ICON = createManaged("icons/full/elcl16/PublicStaticVariableIcon.gif");
	public final static ImageDescriptor PRIVATE_STATIC_FUNCTION_ICON = createManaged("icons/full/elcl16/PrivateStaticFunctionIcon.gif");
	public final static ImageDescriptor PROTECTED_STATIC_FUNCTION_ICON = createManaged("icons/full/elcl16/ProtectedStaticFunctionIcon.gif");
	public final static ImageDescriptor PUBLIC_STATIC_FUNCTION_ICON = createManaged("icons/full/elcl16/PublicStaticFunctionIcon.gif");
	public final static ImageDescriptor EVENT_METATAG_ICON = createManaged("icons/full/elcl16/event.gif");
	public final static ImageDescriptor STYLE_METATAG_ICON = createManaged("icons/full/elcl16/style.gif");
	public final static ImageDescriptor EFFECT_METATAG_ICON = createManaged("icons/full/elcl16/effect.gif");
	public final static ImageDescriptor SPECIAL_METATAG_ICON = createManaged("icons/full/elcl16/special.gif");
	public final static ImageDescriptor STATES_ICON = createManaged("icons/full/elcl16/states.gif");
	
	public final static ImageDescriptor STATES_OVR = createManaged("icons/full/elcl16/states_co.gif");
	
	public final static ImageDescriptor CYCLE_OVR = createManaged("icons/full/obj16/over_cycle.gif");
	public final static ImageDescriptor ACCESS_OVR = createManaged("icons/full/obj16/over_access.gif");
	public final static ImageDescriptor LOCKED_OVR = createManaged("icons/full/obj16/over_lock.gif");
	
	public final static ImageDescriptor FDT = createManaged("icons/full/elcl16/fdt.gif");

	public final static ImageDescriptor EXPAND_SELECTED_ICON = createManaged("icons/full/elcl16/expand_selected.gif");
	/**
	 * PNG files take the same createFromURL branch as GIF files; only the "_pep" substring in the
	 * path selects a different loader.
	 */
	public final static ImageDescriptor OPEN_IN_EXPLORER_ICON = createManaged("icons/full/elcl16/folder.png");
	
	public final static ImageDescriptor PRIVATE_SET_ICON = createManaged("icons/full/elcl16/PrivateSet.gif");
	public final static ImageDescriptor PROTECTED_SET_ICON = createManaged("icons/full/elcl16/ProtectedSet.gif");
	public final static ImageDescriptor PUBLIC_SET_ICON = createManaged("icons/full/elcl16/PublicSet.gif");
	public final static ImageDescriptor PRIVATE_STATIC_SET_ICON = createManaged("icons/full/elcl16/PrivateStaticSet.gif");
	public final static ImageDescriptor PROTECTED_STATIC_SET_ICON = createManaged("icons/full/elcl16/ProtectedStaticSet.gif");
	public final static ImageDescriptor PUBLIC_STATIC_SET_ICON = createManaged("icons/full/elcl16/PublicStaticSet.gif");
	
	public final static ImageDescriptor PRIVATE_GET_ICON = createManaged("icons/full/elcl16/PrivateGet.gif");
	public final static ImageDescriptor PROTECTED_GET_ICON = createManaged("icons/full/elcl16/ProtectedGet.gif");
	public final static ImageDescriptor PUBLIC_GET_ICON = createManaged("icons/full/elcl16/PublicGet.gif");
	public final static ImageDescriptor PRIVATE_STATIC_GET_ICON = createManaged("icons/full/elcl16/PrivateStaticGet.gif");
	public final static ImageDescriptor PROTECTED_STATIC_GET_ICON = createManaged("icons/full/elcl16/ProtectedStaticGet.gif");
	public final static ImageDescriptor PUBLIC_STATIC_GET_ICON = createManaged("icons/full/elcl16/PublicStaticGet.gif");
	
	public final static ImageDescriptor DISPATCH_ICON = createManaged("icons/full/elcl16/dispatch.gif");
	
	public final static ImageDescriptor IMPORT_OUTLINE_ICON= createManaged("icons/full/elcl16/imp_obj.gif");
	public final static ImageDescriptor IMPORT_ALL_OUTLINE_ICON= createManaged("icons/full/elcl16/impc_obj.gif");
	public final static ImageDescriptor JAVADOC_ICON= createManaged("icons/jdoc_tag_obj.gif");
	public final static ImageDescriptor HTML_ICON= createManaged("icons/html_tag_obj.gif");

	public final static ImageDescriptor CORRECTION_CHANGE = createManaged("icons/full/elcl16/correction_change.gif");
	
	public final static ImageDescriptor ALPHABET_SORT_ICON = createManaged("icons/full/elcl16/alphab_sort_co.gif");
	public final static ImageDescriptor HIDE_FIELDS_ICON = createManaged("icons/full/elcl16/fields_co.gif");
	public final static ImageDescriptor HIDE_STATIC_ICON = createManaged("icons/full/elcl16/static_co.gif");
	
	public final static ImageDescriptor HIDE_PRIVATE_MEMBERS = createManaged("icons/full/elcl16/HidePrivateMembers.gif");
	
	public final static ImageDescriptor PACKAGE_FOLDER = createManaged("icons/full/elcl16/package_fldr.gif");
	public final static ImageDescriptor SWC_LIBRARY = createManaged("icons/full/elcl16/swc_library.gif");
	public final static ImageDescriptor AUTO_LIB_FOLDER = createManaged("icons/full/elcl16/autoLibFolder.gif");
	public final static ImageDescriptor SDK = createManaged("icons/full/elcl16/sdk.gif");
	public final static ImageDescriptor BUILD_ORDER = createManaged("icons/full/elcl16/build_order.gif");
	
	// <Overlays>
        public final static ImageDescriptor OVR_ERROR = createManaged("icons/full/ovr16/error_co.gif");
	public final static ImageDescriptor OVR_WARNING = createManaged("icons/full/ovr16/warning_co.gif");
	
	public final static ImageDescriptor OVR_NOT_AVAILABLE = createManaged("icons/full/obj16/over_not_available.gif");
	public final static ImageDescriptor OVR_NOT_INDIRECT_EXPORT = createManaged("icons/full/obj16/over_not_indirect_export.gif");
	public final static ImageDescriptor OVR_NOT_EXPORT = createManaged("icons/full/obj16/over_not_export.gif");
	public final static ImageDescriptor OVR_PROJECT_REF = createManaged("icons/full/obj16/over_project_ref.gif");
	
	/**
	 * These overlay images load as ordinary URL descriptors; they are combined with another image
	 * only where code passes them to a compositor, as createCombineTopLeft does with
	 * OVR_PROJECT_REF.
	 */
	public final static ImageDescriptor OBJ_STATIC = createManaged("icons/full/obj16/static_co.gif");
        public final static ImageDescriptor OBJ_FINAL = createManaged("icons/full/obj16/final_co.gif");
        public final static ImageDescriptor OBJ_STATIC_FINAL = createManaged("icons/full/obj16/static_final_co.gif");
	public final static ImageDescriptor OBJ_CONSTRUCTOR = createManaged("icons/full/obj16/constructor_co.gif");
        public final static ImageDescriptor OBJ_OVER = createManaged("icons/full/obj16/over_co.gif");
        public final static ImageDescriptor OBJ_IMPL = createManaged("icons/full/obj16/implm_co.gif");
        
        /**
         * These four paths contain "_pep", so readOverlay reads their files as a length-prefixed
         * raw 16×16 pixel block rather than as GIF data, despite the .gif extension.
         */
        public final static ImageDescriptor OVR_MIX = createManaged("icons/full/obj16/over_mix_pep.gif");
        public final static ImageDescriptor OVR_REL = createManaged("icons/full/obj16/over_rel_pep.gif");
        public final static ImageDescriptor OVR_REF = createManaged("icons/full/obj16/over_ref_pep.gif");
        public final static ImageDescriptor OVR_STA = createManaged("icons/full/obj16/over_sta_pep.gif");
        
        /**
         * These paths have no "_pep", so they load through createFromURL like the other overlays.
         */
        public final static ImageDescriptor OBJ_OVER_SMALL = createManaged("icons/full/obj16/over_small_co.gif");
        public final static ImageDescriptor OBJ_IMPL_SMALL = createManaged("icons/full/obj16/implm_small_co.gif");
	
        public final static ImageDescriptor FLAT_LAYOUT = createManaged("icons/full/elcl16/flatLayout.gif");
        public final static ImageDescriptor HIERARCHICAL_LAYOUT = createManaged("icons/full/elcl16/hierarchicalLayout.gif");
        
	// </Overlays>
	
	// -----------------------------------
	// Wizard Banners 
	//[Wizards]
	
	public final static ImageDescriptor WIZ_NEW_CLASS= createManaged("icons/full/wizban/newclass_wiz.gif");
	/**
	 * Wizard banners use the same loading path; their size is whatever the file holds, since only
	 * "_pep" files are forced to 16×16.
	 */
	public final static ImageDescriptor WIZ_NEW_MXML_CLASS= createManaged("icons/full/wizban/newmxmlclass_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_INTERFACE= createManaged("icons/full/wizban/newint_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_NAMESPACE= createManaged("icons/full/wizban/newnamespace_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_FUNCTION= createManaged("icons/full/wizban/newfunction_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_VARIABLE= createManaged("icons/full/wizban/newvariable_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_PROJECT= createManaged("icons/full/wizban/newfprj_wiz.png");
	public final static ImageDescriptor WIZ_NEW_PACKAGE= createManaged("icons/full/wizban/newpack_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_SOURCEFOLDER= createManaged("icons/full/wizban/newsrcfldr_wiz.gif");
	public final static ImageDescriptor WIZ_NEW_FLA= createManaged("icons/full/wizban/newfla_wiz.png");
        public final static ImageDescriptor WIZ_NEW_LINKED_LIB= createManaged("icons/full/wizban/newlinklib_wiz.gif");
    public final static ImageDescriptor WIZ_REFACTOR = createManaged("icons/full/wizban/refactor_wiz.gif");
    public final static ImageDescriptor WIZ_REFACTOR_TYPE = createManaged("icons/full/wizban/refactortype_wiz.gif");
    public final static ImageDescriptor WIZ_NEW_SDK = createManaged("icons/full/wizban/newsdk_wiz.png");

	public final static ImageDescriptor SOURCE_FOLDER = createManaged("icons/full/elcl16/source_fldr.gif");
	public final static ImageDescriptor SOURCE_FOLDER_LIB = createManaged("icons/full/elcl16/source_fldr_lib.gif");

	//various
	public final static ImageDescriptor FLASH_PROJECT = createManaged("icons/full/elcl16/fProject.gif");
	public final static ImageDescriptor HAXE_PROJECT = createManaged("icons/full/elcl16/hxProject.gif");
	public final static ImageDescriptor CLOSED_PROJECT = createManaged("icons/full/elcl16/folder_closed.gif");
    public final static ImageDescriptor FLASH_PROJECT_PALE = createManaged("icons/full/elcl16/fProject_pale.gif");

	public final static ImageDescriptor ERROR_ICON= createManaged("icons/full/elcl16/errorBig.gif");
	public final static ImageDescriptor ERROR_ICON_QF= createManaged("icons/full/elcl16/errorBigQF.gif");
	public final static ImageDescriptor WARNING_ICON= createManaged("icons/full/elcl16/warningBig.gif");
	public final static ImageDescriptor WARNING_ICON_QF= createManaged("icons/full/elcl16/warningBigQF.gif");
	public final static ImageDescriptor LAUNCH_FLASH_LAUNCH = createManaged("icons/full/elcl16/flashlaunch.gif");
    public final static ImageDescriptor LAUNCH_START_SWF = createManaged("icons/full/elcl16/startswf.gif");

    public final static ImageDescriptor LAUNCH_AS3_ARGS = createManaged("icons/full/elcl16/launch_as3_args.gif");
    public final static ImageDescriptor LAUNCH_AS3LIB_ARGS = createManaged("icons/full/elcl16/launch_as3lib_args.gif");
	public final static ImageDescriptor SWF_RELOAD = createManaged("icons/full/elcl16/reloadswf.gif");
	public final static ImageDescriptor SWF_UNLOAD = createManaged("icons/full/elcl16/unloadswf.gif");
	public final static ImageDescriptor SWF_OPEN = createManaged("icons/full/elcl16/openswf.gif");
	public final static ImageDescriptor OPEN_IN_ASDOC_VIEW=createManaged("icons/full/eview16/openInAsDocView.gif");
	/* combine with overlay */
	public final static ImageDescriptor PROJECT_REFERENCES = createCombineTopLeft("project_references",FLASH_PROJECT,OVR_PROJECT_REF);
        
        /**
         * Declared after PROJECT_REFERENCES, so it is staged after the composite; order among
         * unrelated constants does not matter as long as their keys differ.
         */
        public final static ImageDescriptor FDT5_SMALL = createManaged("icons/FDT5.png");
}
