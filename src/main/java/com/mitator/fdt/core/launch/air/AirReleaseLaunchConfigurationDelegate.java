/*
 * Eclipse launch delegate that packages an AIR release by running adt. It reads the project,
 * certificate, descriptor, output and asset settings from the launch configuration, resolving each
 * path that does not exist as given against the project location. It then builds either an
 * intermediate "-prepare" (.airi) command or a signed "-package" command. The process is attached
 * to the launch as "ADT", and its arguments are echoed to the console with the store password
 * masked. When adt exits, the project is refreshed. The fields projectPath and directIo are reset
 * on every launch call.
 */
package com.mitator.fdt.core.launch.air;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.IProcessConsoleConnector;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.debug.core.model.RuntimeProcess;

public class AirReleaseLaunchConfigurationDelegate extends
LaunchConfigurationDelegate {
	
	private String projectPath;
	private boolean directIo;
	
	public AirReleaseLaunchConfigurationDelegate() {
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @seeorg.eclipse.debug.core.model.ILaunchConfigurationDelegate#
	 * launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String,
	 * org.eclipse.debug.core.ILaunch,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@SuppressWarnings("unchecked")
	public void launch(final ILaunchConfiguration configuration,
			String mode, ILaunch launch, IProgressMonitor monitor)
	throws CoreException {
		// ProjectPath
		String projectName = configuration.getAttribute(AirReleaseLauncherConstants.PROJECT_NAME, "");
		// An empty name or a project without a location ends the launch silently.
		projectPath = getProjectPath(projectName);
		if (projectPath == null)
			return;
		
		// An absent attribute counts as false.
		directIo = (configuration.hasAttribute("DIRECT_CONSOLE_OUTPUT") && 
				configuration.getAttribute("DIRECT_CONSOLE_OUTPUT", false));
		
		// A missing or "0" value means the unsigned intermediate form; any other value means a
		// signed package.
		boolean intermediate = configuration.getAttribute(AirReleaseLauncherConstants.CERTIFICATE_CHOOSEN, "0").equals("0");
		String certificatePath = configuration.getAttribute(AirReleaseLauncherConstants.CERTIFICATE_PATH, "");		
		// A path that does not exist as given is taken as project-relative, e.g. "cert.p12"
		// becomes <project>/cert.p12.
		if (!new File(certificatePath).exists())
			certificatePath = projectPath + File.separator + certificatePath;
		
		List<String> assetFileList = configuration.getAttribute(AirReleaseLauncherConstants.ASSET_FILE_LIST, new ArrayList<String>());
		List<String> assetDirectoryList = configuration.getAttribute(AirReleaseLauncherConstants.ASSET_DIRECTORY_LIST, new ArrayList<String>());
		
		String output = configuration.getAttribute(AirReleaseLauncherConstants.OUTPUT, "air-app.air");
		// A bare name such as the default "air-app.air" has no parent, so it resolves to
		// <project>/air-app.air.
		File parentFile = new File(output).getParentFile();
		if (parentFile == null || !parentFile.exists())
			output = projectPath + File.separator + output;
		
		String descriptorPath = configuration.getAttribute(AirReleaseLauncherConstants.DESCRIPTOR_PATH, "");
		if (!new File(descriptorPath).exists())
			descriptorPath = projectPath + File.separator + descriptorPath;
		
		try {
			// Adt - Tool Path
			String sdkPath = FDTCorePlugin.getDefault()
			.getSdkPreference().getProjectSdkLocation(projectName);
			String adtPath = sdkPath + File.separator + "bin"
			+ File.separator + ((OSUtil.isWindows()) ? "adt.bat" : "adt");
						
			// fill the params for the adt call
			ArrayList<String> paramList = new ArrayList<String>();
			if (!OSUtil.isWindows())
				paramList.add("sh");
			
			paramList.add(adtPath);
			
			if (intermediate) {
				paramList.add("-prepare");
				// Turns "app.air" into "app.airi", matching the -prepare output.
				output += "i";
			}
			else {
				paramList.add("-package");
				paramList.add("-storetype");
				paramList.add("pkcs12");
				
				paramList.add("-keystore");
				paramList.add(certificatePath);
				paramList.add("-storepass");
				// The store password is looked up through AirCertificatePasswords, with a single
				// space as the fallback.
				paramList.add(AirCertificatePasswords.get(configuration, AirReleaseLauncherConstants.CERTIFICATE_STORE_PASSWORD, " "));
				
				if (configuration.getAttribute(AirReleaseLauncherConstants.CERTIFICATE_DISABLE_TIMESTAMP, false)) {
					paramList.add("-tsa");
					paramList.add("none");
				}
			}
						
			// Output and descriptor come after the signing options and before all asset arguments.
			paramList.add(output);
			paramList.add(descriptorPath);
			
			// add the files
			for (String asset : assetFileList) {
				// Each entry has the form "source > target", e.g. "assets/a.png > img/a.png"
				// yields -e <project>/assets/a.png img/a.png when the source is not found as
				// given.
				String[] args = asset.split(" > ");
				if (!new File(args[0]).exists())
					args[0] = projectPath + File.separator + args[0];
				
				paramList.add("-e");
				paramList.add(args[0]);
				paramList.add(args[1]);
			}
			// add the directories
			for (String asset : assetDirectoryList) {
				if (!new File(asset).exists())
					asset = projectPath + File.separator + asset;
				
				// -C switches to the parent folder and then adds the folder by its own name, e.g.
				// <project>/media gives -C <project> media.
				File dir = new File(asset);
				paramList.add("-C");
				paramList.add(dir.getParent());
				paramList.add(dir.getName());
			}
			
			String[] params = new String[paramList.size()];
			for (int i = 0; i < params.length; i++)
				params[i] = paramList.get(i);
			paramList.clear();
			
			// The array form passes each argument unchanged, with no shell splitting.
			Process p = Runtime.getRuntime().exec(params);
			
			RuntimeProcess process = new RuntimeProcess(launch, p, "ADT", null);
			IProcessConsoleConnector pcc = process.getAdapter(IProcessConsoleConnector.class);
			// The console mode is set before anything is written.
			pcc.setDirectIo(directIo);
			outputToConsole(intermediate, params, pcc);
			
			try {
				// After an interrupt the flag is restored, and the project is still refreshed.
				p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			
			// A full-depth refresh makes the new .air or .airi file visible in the workspace.
			FDTCorePlugin.getWorkspace().getRoot()
			.getProject(configuration.getAttribute(AirReleaseLauncherConstants.PROJECT_NAME, ""))
			.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		
		} catch (IOException e1) {
			// Failures to start adt or to write to the console are logged, and the refresh is then
			// skipped.
			FDTCorePlugin.log(e1);
		}
	}
	
	/**
	 * Writes a heading and then one argument per line. The argument after "-storepass" is replaced
	 * by an equal number of asterisks, e.g. "secret" prints as "******".
	 */
	private void outputToConsole(boolean intermediate, String[] params, IProcessConsoleConnector pcc) throws IOException {
		// alle argumente ausgeben
		pcc.write("Creating "+((intermediate) ? ".airi" : ".air")+"-file\n");
		
		boolean hideNext = false;
		for (String arg : params) {
			if (hideNext) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0 ; i < arg.length(); i++)
					sb.append("*");
				pcc.write("  " + sb.toString() + "\n");
				hideNext = false;
			}
			else
				pcc.write("  " + arg + "\n");
			if (arg.equals("-storepass"))
				hideNext = true;
		}
		pcc.flush();
	}
	
	public String getProjectPath(String projectName) {
		// Returns null for a null or empty name or a project without a location, which callers treat as "do not launch".
		if (projectName != null && projectName.length() > 0) {
			IPath projectPath = FDTCorePlugin.getWorkspace().getRoot()
			.getProject(projectName).getLocation();
			if (projectPath == null)
				return null;
			// Returns the project's absolute location in the platform's own path form.
			return projectPath.toOSString();
		}
		return null;
	}
}
