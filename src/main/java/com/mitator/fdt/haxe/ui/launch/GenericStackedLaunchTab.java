package com.mitator.fdt.haxe.ui.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A launch configuration tab made of pieces stacked top to bottom. Each tab operation is passed to
 * every piece in order, and the first piece with an error makes the tab invalid.
 */
public abstract class GenericStackedLaunchTab extends AbstractLaunchConfigurationTab {

	private ILaunchTabPiece[] pieces;

	/**
	 * True while the pieces are filled from a configuration or set to their defaults, so their
	 * change events do not mark the configuration as edited.
	 */
	private boolean initializing = false;

	private final PropertyChangeListener changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (!initializing) {
				setDirty(true);
				updateLaunchConfigurationDialog();
			}
		}
	};

	/**
	 * Creates the pieces of this tab, in display order. Called once, on first use.
	 */
	protected abstract ILaunchTabPiece[] createStack();

	protected final ILaunchTabPiece[] getPieces() {
		if (pieces == null) {
			pieces = createStack();
			for (ILaunchTabPiece piece : pieces) {
				piece.addPropertyChangeListener(changeListener);
			}
		}
		return pieces;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		for (ILaunchTabPiece piece : getPieces()) {
			Control control = piece.createControl(composite);
			control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		setControl(composite);
	}

	private void setMode() {
		String mode = getLaunchConfigurationDialog() != null ? getLaunchConfigurationDialog().getMode() : null;
		for (ILaunchTabPiece piece : getPieces()) {
			piece.setMode(mode);
		}
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		initializing = true;
		try {
			for (ILaunchTabPiece piece : getPieces()) {
				piece.setDefaults(configuration);
				piece.performApply(configuration);
			}
		} finally {
			initializing = false;
		}
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		initializing = true;
		try {
			setMode();
			for (ILaunchTabPiece piece : getPieces()) {
				try {
					piece.initializeFrom(configuration);
				} catch (CoreException e) {
					setErrorMessage(e.getMessage());
				}
			}
		} finally {
			initializing = false;
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		for (ILaunchTabPiece piece : getPieces()) {
			piece.performApply(configuration);
		}
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		setErrorMessage(null);
		for (ILaunchTabPiece piece : getPieces()) {
			String error = piece.getErrorMessage();
			if (error != null) {
				setErrorMessage(error);
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose() {
		if (pieces != null) {
			for (ILaunchTabPiece piece : pieces) {
				piece.removePropertyChangeListener(changeListener);
			}
		}
		super.dispose();
	}
}
