/*
 * Launch tab that edits two optional Ant build file paths, one for before and one for after
 * compiling, stored as PRE_COMPILE_ANT and POST_COMPILE_ANT. initializeFrom keeps the
 * configuration and loads both paths into the composite's text fields. Typing or browsing marks
 * the tab dirty and refreshes the dialog. performApply writes the text back and then checks that
 * each named file exists. The browse handlers read PROJECT_NAME from the kept configuration, so
 * initializeFrom must run before either Browse button is used.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class AntTasksTab
	extends
		AbstractFDTLaunchConfigurationTab {

  private AntTasksTabComposite compo;
  private ILaunchConfiguration configuration;

  public void createControl(Composite parent) {
	compo = new AntTasksTabComposite(parent, SWT.NONE);
	// The listeners attach to the composite's widgets, so the composite must be built before
	// createEvents runs.
	createEvents();
	setControl(compo);
  }

  private void createEvents() {
	compo.preCompilerAntBtn.addSelectionListener(new SelectionListener() {

	  public void widgetSelected(SelectionEvent e) {
		onPreComilerAntBrowse();
	  }

	  public void widgetDefaultSelected(SelectionEvent e) {
	  }
	});
	
	compo.postCompilerAntBtn.addSelectionListener(new SelectionListener() {

	  public void widgetSelected(SelectionEvent e) {
		onPostComilerAntBrowse();
	  }

	  public void widgetDefaultSelected(SelectionEvent e) {
	  }
	});
	
	compo.preCompileAnt.addModifyListener(new ModifyListener() {

	  public void modifyText(ModifyEvent e) {
		setDirty(true);
		updateLaunchConfigurationDialog();
	  }
	});
	
	compo.postCompileAnt.addModifyListener(new ModifyListener() {

	  public void modifyText(ModifyEvent e) {
		setDirty(true);
		updateLaunchConfigurationDialog();
	  }
	});
  }

  private void onPreComilerAntBrowse() {
	FileDialog dialog = new FileDialog(compo.getShell());
	dialog.setFilterExtensions(new String[]{"*.xml"});
	
	try {
	  String projectName = configuration. getAttribute(
			  "PROJECT_NAME", (String) null);
	  IProject project = getProject(projectName);
	  
	  if (project != null){
		dialog.setFilterPath(project.getLocation().toString());
	  }
	  
	} catch (CoreException e) {
	  FDTUIPlugin.log(e);
	}
	
	String result = dialog.open();
	if (result != null) {
	  try {
		// A file inside the project is stored project-relative, so /ws/app/build/pre.xml becomes
		// build/pre.xml. If reading the project name fails, the absolute path is kept.
		result = stripProjectLocation(result, getProjectName());
	  } catch (CoreException e) {
		FDTUIPlugin.log(e);
	  }
	  compo.preCompileAnt.setText(result);
	  setDirty(true);
	  updateLaunchConfigurationDialog();
	}
  }

  private void onPostComilerAntBrowse() {
	FileDialog dialog = new FileDialog(compo.getShell());
	dialog.setFilterExtensions(new String[]{"*.xml"});
	
	try {
	  String projectName = configuration. getAttribute(
			  "PROJECT_NAME", (String) null);
	  IProject project = getProject(projectName);
	  
	  if (project != null){
		dialog.setFilterPath(project.getLocation().toString());
	  }
	  
	} catch (CoreException e) {
	  FDTUIPlugin.log(e);
	}
	
	String result = dialog.open();
	if (result != null) {
	  try {
		// Same project-relative conversion as the pre-compile browse handler.
		result = stripProjectLocation(result, getProjectName());
	  } catch (CoreException e) {
		FDTUIPlugin.log(e);
	  }
	  compo.postCompileAnt.setText(result);
	  setDirty(true);
	  updateLaunchConfigurationDialog();
	}
  }
  
  private String getProjectName() throws CoreException {
	return configuration.getAttribute("PROJECT_NAME",
		(String) null);
  }

  public String getName() {
	return "Ant tasks";
  }

  @Override
  public Image getImage() {
	return FDTPluginImages.get("icons/full/elcl16/antConfiguration.gif");
  }
  
  @Override
  public void initializeFrom(ILaunchConfiguration configuration) {
	this.configuration = configuration;
	try {
	  compo.preCompileAnt.setText(configuration.getAttribute(
			  "PRE_COMPILE_ANT", ""));
	  compo.postCompileAnt.setText(configuration.getAttribute(
			  "POST_COMPILE_ANT", ""));
	  // setText fires the modify listeners, which mark the tab dirty, so setDirty(false) must come
	  // after both fields are filled.
	  setDirty(false);
	} catch (CoreException e) {
	  e.printStackTrace();
	  FDTUIPlugin.log(e);
	}
	
  }

  public void performApply(ILaunchConfigurationWorkingCopy configuration) {
	configuration.setAttribute("PRE_COMPILE_ANT",
		compo.preCompileAnt.getText());
	configuration.setAttribute("POST_COMPILE_ANT",
		compo.postCompileAnt.getText());
	
	// Validation reads the working copy just written, so it sees the current text field values.
	checkValid(configuration);
  }
  
  private void checkValid(ILaunchConfigurationWorkingCopy configuration) {
	try {
	  String projectName = configuration.getAttribute("PROJECT_NAME",
		  "");
	  
	  if (getProject(projectName) == null){
		// no project to resolve the ant files against
		return;
	  }
	  
	  
	  String preAnt = configuration. getAttribute(
			  "PRE_COMPILE_ANT", "");
	  if (preAnt.length() > 0) {
		IPath absolutePath = getAbsolutePath(preAnt, projectName);
		// An absolute path is checked as given. A relative one is resolved against the project
		// folder, so build/pre.xml under /ws/app is checked at /ws/app/build/pre.xml.
		File file = new File(preAnt).isAbsolute() ? new File(preAnt)
			: (absolutePath != null ? absolutePath.toFile() : null);
		// Empty fields are skipped. The first missing file sets its message and stops, so a
		// missing pre-compile file hides a missing post-compile file.
		if (file != null && !file.exists()) {
		  setErrorMessage("Pre compile ant file does not exist!");
		  return;
		}
	  }
	  
	  String postAnt = configuration. getAttribute(
			  "POST_COMPILE_ANT", "");
	  if (postAnt.length() > 0) {
		IPath absolutePath = getAbsolutePath(postAnt, projectName);
		File file = new File(postAnt).isAbsolute() ? new File(postAnt)
			: (absolutePath != null ? absolutePath.toFile() : null);
		if (file != null && !file.exists()) {
		  setErrorMessage("Post compile ant file does not exist!");
		  return;
		}
	  }
	  
	  // Reached only when every non-empty path names an existing file.
	  setErrorMessage(null);
	} catch (CoreException e) {
	  FDTUIPlugin.log(e);
	  // A failed attribute read is shown to the user as the tab's error.
	  setErrorMessage(e.getMessage());
	}
  }

  public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	configuration.setAttribute("PRE_COMPILE_ANT", "");
	configuration.setAttribute("POST_COMPILE_ANT", "");
	// Both paths default to empty, which checkValid treats as nothing to check.
	setDirty(false);
  }
}
