/*
 * Acts as the profiler UI plugin singleton and as the store for viewer column settings. Column
 * widths and orders go into a configuration-scope preference node named after the plugin id. The
 * node is created lazily by getInt or getColumnOrder, while saveIntegers and setColumnOrder use it
 * directly, so a read must come first. Width and order changes are pushed to every open view
 * sharing the caller's view id, and order changes are then saved. It also opens the source editor
 * for a profiler sample.
 */
package com.mitator.fdt.ui.profiler;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.profiler.viewer.IViewerUserConfigurationPreference;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerView;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerViewUpdater;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The main plugin class to be used in the desktop.
 */
public class ProfilerUIPlugin extends AbstractUIPlugin implements IViewerUserConfigurationPreference, IFdtProfilerViewUpdater {

	private static final String ORDER = "ColumnOrder";

	/**
	 * Set by the constructor and returned by getDefault; null until an instance is constructed.
	 */
	private static ProfilerUIPlugin plugin;

	private IEclipsePreferences preferenceService;

	/**
	 * The constructor.
	 */
	public ProfilerUIPlugin() {
		super();
		plugin = this;
	}

	public static void openFileInEditor(ProjectModel projectModel, ISample sample) {
		if (sample != null) {
			String packageName = sample.getPackageName();
			//inner classes byte code location
			if(packageName.indexOf("$") > -1)
				return;

			// When no master is found for the package and class name, nothing opens.
			IMasterModel master = projectModel.getMaster(packageName, sample.getClassName());
			if (master != null) {
				master.performActionOnSource(UIActions.OPEN_EDITOR,
						projectModel.getBuildContext());
			}
		}
	}


	public static ProfilerUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Writes each stored width into bounds at the column index that follows
	 * the delimiter in its key.
	 */
	public static void correctBounds(int[] bounds, Map<String, Integer> map) {
		Set<Entry<String, Integer>> entrySet = map.entrySet();
		for (Iterator<Entry<String, Integer>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Entry<String, Integer> entry = iterator.next();
			String key = entry.getKey();
			String[] split = key
					.split(FDTProfilerUIConstants.VIEWER_NAME_DELIMITER);
			// For a key such as list_2 mapped to 150, the split gives list and 2, so bounds[2]
			// becomes 150. A key without the delimiter, or an index outside bounds, throws.
			bounds[Integer.parseInt(split[1])] = entry.getValue();
		}
	}

	@Override
	public void saveIntegers(Map<String, Integer> map) {
		Set<Entry<String, Integer>> entrySet = map.entrySet();
		boolean save = false;
		for (Iterator<Entry<String, Integer>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Entry<String, Integer> entry = iterator.next();
			save = true;
			preferenceService.putInt(entry.getKey(), entry.getValue());
		}
		// The node is flushed only when the map had at least one entry, which skips a write for an
		// empty map.
		if (save)
			try {
				preferenceService.flush();
			} catch (BackingStoreException e) {
				FDTUIPlugin.log(e);
			}
	}

	private void initPreferenceService() {
		// Configuration scope keeps the settings per Eclipse configuration rather than per
		// workspace.
		ConfigurationScope configurationScope = new ConfigurationScope();
		preferenceService = configurationScope
				.getNode(FDTProfilerUIConstants.PLUGIN_ID);
	}

	@Override
	public int getInt(String columnId, int defaultValue) {
		if (preferenceService == null)
			initPreferenceService();
		return preferenceService.getInt(columnId, defaultValue);
	}

	@Override
	public void updateViews(String columnId, Integer newWidth, IFdtProfilerView fdtProfilerView) {
		IViewReference[] viewReferences = fdtProfilerView.getViewSite().getPage().getViewReferences();
		String viewId = fdtProfilerView.getViewSite().getId();
		for (int i = 0; i < viewReferences.length; i++) {
			IViewReference viewReference = viewReferences[i];
			String id = viewReference.getId();
			if (id.equals(viewId)) {
				// getPart(false) does not restore views that have not been created, so only
				// instantiated views are updated, the calling view included.
				IWorkbenchPart part = viewReference.getPart(false);
				if (part != null) {
					IFdtProfilerView view = (IFdtProfilerView) part;
					view.updateColumn(columnId, newWidth);
				}
			}
		}
	}

	@Override
	public void updateViews(String viewerId, int[] columnOrder,
			IFdtProfilerView fdtProfilerView) {
		IViewReference[] viewReferences = fdtProfilerView.getViewSite().getPage().getViewReferences();
		String viewId = fdtProfilerView.getViewSite().getId();
		for (int i = 0; i < viewReferences.length; i++) {
			IViewReference viewReference = viewReferences[i];
			String id = viewReference.getId();
			if (id.equals(viewId)) {
				IWorkbenchPart part = viewReference.getPart(false);
				if (part != null) {
					IFdtProfilerView view = (IFdtProfilerView) part;
					view.updateColumnOrder(viewerId, columnOrder);
				}
			}
		}
		// Unlike the width variant, the order is saved after the views are updated.
		setColumnOrder(viewerId, columnOrder);
	}

	@Override
	public int[] getColumnOrder(final String viewerId) {
		if (preferenceService == null)
			initPreferenceService();
		// A missing entry yields an empty string and therefore an empty array.
		String savedOrder = preferenceService.get(viewerId + ORDER, "");
		System.out.println("saved order: " + viewerId + " " + savedOrder);
		int[] data = new int[savedOrder.length()];
		char[] charArray = savedOrder.toCharArray();
		int cnt = 0;
		for (char c : charArray) {
			// Each character is one column index, so a stored 201 becomes [2, 0, 1].
			data[cnt++] = Character.digit(c, 10);
		}
		return data;
	}

	@Override
	public void setColumnOrder(String viewerId, int[] columnOrder) {
		String data = "";
		// Indexes are joined with no separator, e.g. [2, 0, 1] becomes 201, the form
		// getColumnOrder reads back.
		for (int orderElem : columnOrder) {
			data += orderElem;
		}
		preferenceService.put(viewerId + ORDER, data);
		try {
			preferenceService.flush();
		} catch (BackingStoreException e) {
			FDTUIPlugin.log(e);
		}
	}

}
