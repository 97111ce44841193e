/*
 * Launch tab for compiler arguments: a free-text argument string plus two checkboxes, stored as
 * ARGUMENTS, PASS_SWCS and PASS_CP. Edits mark the tab dirty and refresh the dialog, and
 * performApply copies the widget state into the working copy. initializeFrom also hands the
 * project name to the composite, which uses it to find the documentation link.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class CompcArgsTab extends AbstractLaunchConfigurationTab {
  private CompcArgsTabComposite compo;

  public Image getImage() {
	return FDTPluginImages.get("icons/full/elcl16/launch_as3lib_args.gif");
  }
  
  public void createControl(Composite parent) {
	compo = new CompcArgsTabComposite(parent, SWT.NONE);
	createEvents();
	setControl(compo);
  }

  private void createEvents() {

	compo.fArguments.addModifyListener(new ModifyListener() {

	  public void modifyText(ModifyEvent e) {
		setDirty(true);
		updateLaunchConfigurationDialog();
	  }
	});
	
	compo.fPassSWCs.addSelectionListener(new SelectionAdapter() {
	  @Override
	  public void widgetSelected(SelectionEvent e) {
		setDirty(true);
		updateLaunchConfigurationDialog();
	  }
	});
	compo.fPassCP.addSelectionListener(new SelectionAdapter() {
	  @Override
	  public void widgetSelected(SelectionEvent e) {
		setDirty(true);
		updateLaunchConfigurationDialog();
	  }
	});
  }



  public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	// The {playerVersion} token is stored literally. initializeFrom uses the same string as its
	// fallback, so the two must be changed together.
	String argument_defaults = " -target-player={playerVersion}";
	configuration.setAttribute("ARGUMENTS",
		argument_defaults);
	configuration.setAttribute("PASS_SWCS", true);
	// PASS_RSLS has no control on this tab; it is written here only and is never read or applied
	// by the tab.
	configuration.setAttribute("PASS_RSLS", false);
	configuration.setAttribute("PASS_CP", true);
	setDirty(false);
  }

  public void initializeFrom(ILaunchConfiguration configuration) {
	try {
	  compo.projectName = configuration.getAttribute(
		  "PROJECT_NAME", "");
	  compo.fArguments.setText(configuration.getAttribute(
		  "ARGUMENTS",
		  " -target-player={playerVersion}"));
	  compo.fPassSWCs.setSelection(configuration.getAttribute(
		  "PASS_SWCS", true));
	  compo.fPassCP.setSelection(configuration.getAttribute(
		  "PASS_CP", true));
	  // Setting the argument text fires its modify listener, which marks the tab dirty, so this
	  // reset must come last.
	  setDirty(false);
	} catch (CoreException e) {
	  FDTUIPlugin.log(e);
	}
	
	
  }

  public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	configuration.setAttribute("ARGUMENTS",
		compo.fArguments.getText());
	configuration.setAttribute("PASS_SWCS",
		compo.fPassSWCs.getSelection());
	configuration.setAttribute("PASS_CP",
		compo.fPassCP.getSelection());
	
	checkValid(configuration);
  }

  private void checkValid(ILaunchConfigurationWorkingCopy configuration) {

	// No rule is checked, so any argument text is accepted and an earlier error message is
	// cleared.
	setErrorMessage(null);
  }

  public String getName() {
	return "Compiler Arguments";
  }
}
