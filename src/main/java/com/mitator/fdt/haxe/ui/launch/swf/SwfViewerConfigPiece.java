/*
 * Holds the SWF viewer settings for a launch tab: which launcher starts the SWF, the viewer's
 * width and height, and whether to close a previous viewer. `initializeFrom` reads these from the
 * launch configuration through the bean setters. Each setter fires a property change, and the
 * JFace data bindings built in `createControl` push that change into the combo, spinners and
 * checkbox. User edits flow back through the same bindings, and `performApply` writes the fields
 * to the configuration. `createControl` must run before `initializeFrom`, since the latter uses
 * `playerComboViewer`.
 */
package com.mitator.fdt.haxe.ui.launch.swf;

import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.haxe.ui.launch.AbstractLaunchTabPiece;
import com.mitator.fdt.ui.launch.swf.InternalSWFViewLauncher;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Acts as its own JavaBean: `bean` points to this instance, so `BeansObservables` observe the
 * setters' property changes.
 */
public class SwfViewerConfigPiece extends AbstractLaunchTabPiece {

	/**
	 * Every setter fires through this. Bean observables register here, so widgets refresh when a
	 * field is set from code.
	 */
	private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
	private DataBindingContext m_bindingContext;
	/**
	 * The combo viewer's input is this same list instance, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	List<String> availableLaunchers = new ArrayList<String>();

	/**
	 * The launcher name chosen when the configuration stores none. It stays null if no listed
	 * launcher matches the project's default player.
	 */
	String defaultLaunch = null;
	
	/**
	 * Fills availableLaunchers anew with each usable launcher name and picks defaultLaunch. Without a
	 * project that adapts to IFlashProject, every factory's launcher is listed and the first one
	 * becomes the default.
	 */
	private void loadLaunchers(ILaunchConfiguration configuration) throws CoreException {
		{
			availableLaunchers.clear();
			defaultLaunch = null;
			Set<IProjectType.Player> compatiblePlayers = null;
			IProjectType.Player defaultPlayer = null;
			IProject project = getProject(configuration);
			if(project!=null && project.isOpen()){
				IFlashProject flashProject = project.getAdapter(IFlashProject.class);
				if(flashProject!=null){
					defaultPlayer = flashProject.getDefaultPlayer();
					compatiblePlayers = flashProject.getCompatiblePlayers();
				}
			}
			
			List<SWFLauncherFactory> launcherFactories = LaunchCoreExtensionPoints.INSTANCE.getSWFLauncherFactories();
			for (SWFLauncherFactory factory : launcherFactories) {
				ISWFLauncher launcher = factory.getLauncher();
				// The internal viewer is left out in debug mode, so it is never offered for
				// debugging.
				if("debug".equalsIgnoreCase(getMode()) && launcher instanceof InternalSWFViewLauncher)
					continue;
				// A null `compatiblePlayers` means no project restriction, so every remaining
				// launcher is kept.
				if(compatiblePlayers!=null && !compatiblePlayers.contains(launcher.getKind()))
					continue;
				availableLaunchers.add(launcher.getName());
				// Example: compatible players {A, B}, default player B, and factories in order A
				// then B. Both names are listed and B's name becomes the default. If B were
				// missing, `defaultLaunch` would stay null here.
				if(defaultLaunch==null && (compatiblePlayers==null || launcher.getKind().equals(defaultPlayer)))
					defaultLaunch = launcher.getName();
			}
		}
	}
	/**
	 * Takes the project from the first segment of the `launchTarget` attribute; for example
	 * "/Proj/bin/Main.swf" yields project "Proj". The workspace returns a handle even for a
	 * project that does not exist, which is why the caller checks `isOpen`.
	 */
	private IProject getProject(ILaunchConfiguration configuration) throws CoreException{
		String launchTargetStr = configuration.getAttribute("launchTarget", (String)null);
		if(launchTargetStr==null)
			return null;
		IPath launchTargetFullPath = new Path(launchTargetStr);
		// A path such as "/" has no segments, so there is no project name to use.
		if(launchTargetFullPath.segmentCount()<1)
			return null;
		String projectName = launchTargetFullPath.segment(0);
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}


	private String launcher;
	private int width;
	private int height;
	private boolean closePrevious;
	/**
	 * Passed to the bean observables as the observed object.
	 */
	private SwfViewerConfigPiece bean = this;
	private Spinner widthSpinner;
	private Spinner heightSpinner;
	private Button btnClosePrevious;
	private ComboViewer playerComboViewer;
	
	@Override
	public Control createControl(Composite parent) {
		Group grpViewerConfiguration = new Group(parent, SWT.NONE);
		grpViewerConfiguration.setText("Viewer Configuration");
		grpViewerConfiguration.setLayout(new GridLayout(2, false));
		
		Label lblViewer = new Label(grpViewerConfiguration, SWT.NONE);
		lblViewer.setText("Viewer");
		
		Combo combo = new Combo(grpViewerConfiguration, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Read-only combo: the launcher can only be picked from `availableLaunchers`, never typed.
		playerComboViewer = new ComboViewer(combo);
		playerComboViewer.setContentProvider(ArrayContentProvider.getInstance());
		playerComboViewer.setInput(availableLaunchers);
		
		Label lblWidth = new Label(grpViewerConfiguration, SWT.NONE);
		lblWidth.setText("Width");
		
		widthSpinner = new Spinner(grpViewerConfiguration, SWT.BORDER);
		// Spinner limits are 1 to 2000. SWT clamps values set outside this range, so a stored
		// width like 3000 shows as 2000 and is written back that way once the spinner updates the
		// bean.
		widthSpinner.setMaximum(2000);
		widthSpinner.setPageIncrement(100);
		widthSpinner.setMinimum(1);
		
		Label lblHeight = new Label(grpViewerConfiguration, SWT.NONE);
		lblHeight.setText("Height");
		
		heightSpinner = new Spinner(grpViewerConfiguration, SWT.BORDER);
		heightSpinner.setMaximum(2000);
		heightSpinner.setPageIncrement(100);
		heightSpinner.setMinimum(1);
		
		Label lblClose = new Label(grpViewerConfiguration, SWT.NONE);
		lblClose.setText("Close previous viewer");
		
		btnClosePrevious = new Button(grpViewerConfiguration, SWT.CHECK);
		// Bindings are created only after every widget exists, because `initDataBindings` observes
		// all of them.
		m_bindingContext = initDataBindings();

		return grpViewerConfiguration;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		setWidth(550);
		setHeight(500);
		// These values reach the widgets through the setters' property-change events.
		setClosePrevious(true);
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) throws CoreException {
		// The launcher list depends on the configuration's project and the tab mode, so it is
		// rebuilt on every initialization.
		loadLaunchers(configuration);
		// Falls back to the first listed launcher when no launcher matched the project's default
		// player.
		if(defaultLaunch==null && !availableLaunchers.isEmpty())
			defaultLaunch = availableLaunchers.get(0);
		// Setting the input again makes the viewer re-read the list that `loadLaunchers` refilled
		// in place.
		playerComboViewer.setInput(availableLaunchers);
		// A stored launcher name takes precedence over the computed default.
		setLauncher(configuration.getAttribute("START_SWF_WITH", defaultLaunch));
		
		setWidth(configuration.getAttribute("PLAYER_WIDTH", 550));
		// The height default here is 400, while `setDefaults` uses 500.
		setHeight(configuration.getAttribute("PLAYER_HEIGHT", 400));
		// older configurations stored the flag under a misspelled key
		boolean killPreviousViewer = configuration.getAttribute("KILL_PREVIUOS_VIEWER", true);
		// The old key's value serves as the default, so the new key wins whenever it is present.
		// `performApply` writes only the new key.
		killPreviousViewer = configuration.getAttribute("KILL_PREVIOUS_VIEWER", killPreviousViewer);
		setClosePrevious(killPreviousViewer);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Values written here are whatever the bindings last copied from the widgets into the
		// fields.
		configuration.setAttribute("START_SWF_WITH", getLauncher());
		configuration.setAttribute("PLAYER_WIDTH", getWidth());
		configuration.setAttribute("PLAYER_HEIGHT", getHeight());
		configuration.setAttribute("KILL_PREVIOUS_VIEWER", isClosePrevious());

	}

	public String getLauncher() {
		return launcher;
	}

	public void setLauncher(String launcher) {
		String old = this.launcher;
		this.launcher = launcher;
		// `PropertyChangeSupport` skips the event when the old and new values are equal and
		// non-null.
		propSupport.firePropertyChange("launcher", old, launcher);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		int old = this.width;
		this.width = width;
		propSupport.firePropertyChange("width", old, width);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		int old = this.height;
		this.height = height;
		propSupport.firePropertyChange("height", old, height);
	}

	public boolean isClosePrevious() {
		return closePrevious;
	}

	public void setClosePrevious(boolean closePrevious) {
		boolean old = this.closePrevious;
		this.closePrevious = closePrevious;
		propSupport.firePropertyChange("closePrevious", old, closePrevious);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	// enables the "close previous" option only for the Adobe Flash Player launcher
	public static class ClosePreviousEnablementConverter implements IConverter {
		
		public Object getFromType() {
			return String.class;
		}

		public Object getToType() {
			return boolean.class;
		}

		/**
		 * Any other selection, including null or an empty selection, yields false and disables the
		 * checkbox.
		 */
		public Object convert(Object fromObject) {
			return "Adobe Flash Player".equals(fromObject);
		}
		
	}
	/**
	 * The first four bindings are two-way between a widget and a bean property, with default
	 * update strategies.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue widthSpinnerObserveSelectionObserveWidget = SWTObservables.observeSelection(widthSpinner);
		IObservableValue configWidthObserveValue = BeansObservables.observeValue(bean, "width");
		bindingContext.bindValue(widthSpinnerObserveSelectionObserveWidget, configWidthObserveValue, null, null);
		IObservableValue heightSpinnerObserveSelectionObserveWidget = SWTObservables.observeSelection(heightSpinner);
		IObservableValue configHeightObserveValue = BeansObservables.observeValue(bean, "height");
		bindingContext.bindValue(heightSpinnerObserveSelectionObserveWidget, configHeightObserveValue, null, null);
		IObservableValue btnClosePreviousObserveSelectionObserveWidget = SWTObservables.observeSelection(btnClosePrevious);
		IObservableValue configClosePreviousObserveValue = BeansObservables.observeValue(bean, "closePrevious");
		bindingContext.bindValue(btnClosePreviousObserveSelectionObserveWidget, configClosePreviousObserveValue, null, null);
		IObservableValue playerComboViewerObserveSingleSelection = ViewersObservables.observeSingleSelection(playerComboViewer);
		IObservableValue beanLauncherObserveValue = BeansObservables.observeValue(bean, "launcher");
		bindingContext.bindValue(playerComboViewerObserveSingleSelection, beanLauncherObserveValue, null, null);
		{
		IObservableValue playerComboViewerObserveSingleSelection_1 = ViewersObservables.observeSingleSelection(playerComboViewer);
		IObservableValue btnClosePreviousEnabledObserveValue = PojoObservables.observeValue(btnClosePrevious, "enabled");
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(new ClosePreviousEnablementConverter());
		// The combo selection is the target and the checkbox's enabled state is the model. Only
		// the target-to-model direction runs, converting the launcher name to a boolean, and
		// `POLICY_NEVER` stops the enabled state from writing back to the combo.
		bindingContext.bindValue(playerComboViewerObserveSingleSelection_1, btnClosePreviousEnabledObserveValue, strategy, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));
		}
		return bindingContext;
	}
}
