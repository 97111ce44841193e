/*
 * Provides a filtered selection dialog that lists every type from a Haxe project's SDK model, with
 * per-kind icons and a name-plus-package label. fillContentProvider passes each type through the
 * current filter, which matches the typed pattern against the short type name. Items are sorted
 * case-insensitively by their full label text. The list label provider creates four Images when it
 * is constructed and disposes them in its own dispose. The details provider shows the type's file
 * and borrows those same images. Dialog settings persist in a fixed section of the shared UI
 * plugin settings.
 */
package com.mitator.fdt.haxe.ui.dialogs;

import com.mitator.fdt.haxe.core.HaxeModel;
import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.EnumDeclarationModel;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;
import com.mitator.fdt.haxe.core.model.TypedefDeclarationModel;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.Collection;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FilteredHaxeTypesSelectionDialog extends FilteredItemsSelectionDialog {

	private class HaxeTypesItemFilter extends ItemsFilter {

		public HaxeTypesItemFilter() {
			super();
		}

		@Override
		public boolean matchItem(Object item) {
			// Non-type items never match. For type items, matches applies the user's pattern to
			// the short name only, so package text in the label is not searched.
			if(!(item instanceof TypeDeclarationModel))
				return false;
			TypeDeclarationModel type = (TypeDeclarationModel)item;
			return matches(type.getShortTypeName());
		}

		@Override
		public boolean isConsistentItem(Object item) {
			// Every type model counts as consistent, and any other object does not.
			return item instanceof TypeDeclarationModel;
		}
		
	}
	private class HaxeTypesLabelProvider extends LabelProvider	implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
		private Image classImg = AbstractUIPlugin.imageDescriptorFromPlugin(
				FDTUIPlugin.ID_PLUGIN, "/icons/full/elcl16/classIcon.gif")
				.createImage();
		private Image interfaceImg = AbstractUIPlugin.imageDescriptorFromPlugin(
				FDTUIPlugin.ID_PLUGIN, "/icons/full/elcl16/interfaceIcon.gif")
				.createImage();
		private Image typedefImg = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.mitator.fdt.haxe.ui", "/icons/typedefIcon.gif")
				.createImage();
		private Image enumImg = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.mitator.fdt.haxe.ui", "/icons/enumIcon.gif")
				.createImage();

		@Override
		public Image getImage(Object element) {
			Image result = null;
			if (element instanceof ClassDeclarationModel) {
				// Interfaces are told apart from classes here. Models of any other kind get no
				// icon.
				result = ((ClassDeclarationModel) element).isInterface() ? interfaceImg : classImg;
			} else if (element instanceof TypedefDeclarationModel) {
				result = typedefImg;
			} else if (element instanceof EnumDeclarationModel) {
				result = enumImg;
			}
			return result;
		}

		@Override
		public String getText(Object element) {
			return getStyledText(element).getString();
		}
		@Override
		public StyledString getStyledText(Object element) {
			if (!(element instanceof TypeDeclarationModel)) {
				// A placeholder label keeps the list from failing on unexpected elements.
				return new StyledString("<unknown type>", StyledString.QUALIFIER_STYLER);
			}
			TypeDeclarationModel type = (TypeDeclarationModel) element;
			String typeName = type.getShortTypeName();
			final StyledString label = new StyledString(typeName);
			final String pkgName = type.getPackageName();
			// A null or blank package leaves only the short name, so top-level types show just
			// their name.
			if (pkgName != null && pkgName.trim().length() > 0) {
				label.append(" \u00d0 " + pkgName, StyledString.QUALIFIER_STYLER);
			}
			return label;
		}

		@Override
		public void dispose() {
			super.dispose();
			classImg.dispose();
			interfaceImg.dispose();
			typedefImg.dispose();
			enumImg.dispose();
		}
	}
	private static final String DIALOG_SETTINGS = "com.mitator.fdt.haxe.ui.dialogs.FilteredHaxeTypesSelectionDialog"; //$NON-NLS-1$
	private HaxeTypesLabelProvider labelProvider = new HaxeTypesLabelProvider();
	private final HaxeProject project;

	
	public FilteredHaxeTypesSelectionDialog(Shell shell, boolean multi, HaxeProject project) {
		super(shell, multi);
		this.project = project;
		setListLabelProvider(labelProvider);
		setDetailsLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The details line is the type's file path, which may be null for types without a
				// file.
				TypeDeclarationModel typeModel = (TypeDeclarationModel) element;
				return typeModel.getFile();
			}
			@Override
			public Image getImage(Object element) {
				return labelProvider.getImage(element);
			}
		});
	}

	@Override
	protected Control createExtendedContentArea(Composite parent) {
		return null;
	}

	@Override
	protected IDialogSettings getDialogSettings() {
        // The section is fetched or created under a fixed key, so the dialog's stored settings
        // carry over between openings.
        IDialogSettings settings= FDTUIPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS);
        if (settings == null) {
        	settings= FDTUIPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS);
        }
        return settings;
	}

	@Override
	protected IStatus validateItem(Object item) {
		// Every item is accepted, so no selection is ever rejected by validation.
		return Status.OK_STATUS;
	}

	private HaxeTypesItemFilter itemsFilter;
	
	@Override
	protected ItemsFilter createFilter() {
		// A new filter is created each time the superclass asks for one, and the field keeps only
		// the latest.
		this.itemsFilter = new HaxeTypesItemFilter();
		return itemsFilter;
	}

	@Override
	protected Comparator getItemsComparator() {
		return new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				// Sorting compares whole labels. Two types with the same short name are ordered by
				// package, and a top-level "Foo" sorts before a packaged "Foo", whose label it
				// prefixes.
				return labelProvider.getText(o1).compareToIgnoreCase(labelProvider.getText(o2));
			}
		};
	}

	@Override
	protected void fillContentProvider(AbstractContentProvider contentProvider,
			ItemsFilter itemsFilter, IProgressMonitor progressMonitor)
			throws CoreException {
		// Every type from the SDK model is offered. The content provider applies itemsFilter to
		// decide what is shown.
		HaxeModel progectModel = project.getSDKModel();
		Collection<TypeDeclarationModel> types = progectModel.getAllTypes();
		for (TypeDeclarationModel typeModel : types) {
			contentProvider.add(typeModel,itemsFilter);
		}
	}

	@Override
	public String getElementName(Object item) {
		// The name is the item's toString value, or "null" for a null item.
		return "" + item;
	}

}
