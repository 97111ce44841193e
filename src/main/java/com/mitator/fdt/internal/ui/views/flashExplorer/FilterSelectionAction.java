package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Lets the user choose which name patterns the Flash Explorer hides. The choices are the built-in
 * and contributed patterns of FiltersContentProvider; the ones in effect start checked.
 */
public class FilterSelectionAction extends FlashExplorerAction {

	public FilterSelectionAction(FlashExplorer navigator, String label) {
		super(navigator, label);
		setToolTipText("Choose the patterns of the resources to hide");
		// Works on the whole view, not on the selection.
		setEnabled(true);
	}

	@Override
	public void run() {
		FlashExplorer navigator = getNavigator();
		ResourcePatternFilter filter = navigator.getPatternFilter();
		FiltersContentProvider contentProvider = new FiltersContentProvider(filter);

		@SuppressWarnings("deprecation")
		ListSelectionDialog dialog = new ListSelectionDialog(getShell(), getViewer(), contentProvider,
				new LabelProvider(), "Select the elements to exclude from the view:");
		dialog.setTitle("Flash Explorer Filters");
		dialog.setInitialSelections((Object[]) contentProvider.getInitialSelections());
		if (dialog.open() == Window.OK) {
			Object[] results = dialog.getResult();
			String[] patterns = new String[results.length];
			for (int i = 0; i < results.length; i++) {
				patterns[i] = (String) results[i];
			}
			navigator.setFilterPatterns(patterns);
		}
	}

	/**
	 * The filter action does not depend on the selection.
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
	}
}
