/*
 * Runs an AIR application through the Flex SDK's adl executable. configure reads launch
 * configuration attributes into fields; launch() then derives the app name and descriptor path
 * from the SWF path, writes or updates the AIR XML descriptor unless the target is a mobile
 * device, builds the adl command line and starts it. Before starting, it destroys this instance's
 * previous process and terminates the last ADL process recorded in a static weak reference shared
 * by all instances. The new process is wrapped as a RuntimeProcess, its command line is echoed to
 * its console and it is added to the ILaunch given by setLaunch. launch() is synchronized, so two
 * calls on one instance cannot interleave.
 */
package com.mitator.fdt.ui.launch.swf;

import com.mitator.fdt.core.launch.IProcessConsoleConnector;
import com.mitator.fdt.core.launch.air.AirDescriptorProvider;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.progress.UIJob;
import org.xml.sax.SAXException;

public class AirDebugLauncher extends AbstractSWFLauncher implements
		ISWFLauncher {
	
	public static final String LAUNCHER_NAME = "AIR Debug Launcher";
	
	/**
	 * Values of the AIR_VIEWER_CONF attribute; only CUSTOM makes the descriptor take width and
	 * height, and MOBILE_PRESET adds adl profile arguments in configure.
	 */
	public static final int NO = 0;
	
	public static final int CUSTOM = 1;
	
	public static final int MOBILE_PRESET = 2;

	/**
	 * Path of the main SWF; launch() returns false while it is null.
	 */
	private String file;
	
	/**
	 * Recomputed on every launch: the generated "<dir>/<app>-app.xml" or the resolved custom
	 * descriptor path.
	 */
	private String descriptorName;
	
	private String directory;
	
	private String swfName;
	
	private String appName;
	
	private int height;
	
	private int width;
	
	private String vars = "";

	private boolean nodebug = false;
	
	private String publisherId;
	
	/**
	 * This instance's own last process, destroyed before the next exec.
	 */
	private Process process;
	
	private String flexSDKLocation;
	
	private ILaunch launch;
	
	/**
	 * Shared by all instances so one launch can terminate an ADL started by another.
	 */
	private static WeakReference<RuntimeProcess> adlProcess;

	/**
	 * Space-separated extra adl arguments; configure may append the mobile profile arguments.
	 */
	private String adlArgs = "";
	
	private boolean directIO;

	private String descriptorFilePath;

	private String projectName;

	private String projectPath;

	/**
	 * True when USE_SWF_SELECTED is false or the target platform is a mobile device.
	 */
	private boolean useCustomDescriptorFile;

	private String outputFile;

	private int viewerConf;

	private boolean isMobileDevice;

	/**
	 * Only the file is copied; all other settings come back at their defaults until configure runs
	 * again.
	 */
	public ISWFLauncher duplicate() {
		AirDebugLauncher result = new AirDebugLauncher();
		result.file = file;
		return result;
	}
	
	@Override
	public synchronized boolean launch() {

		// path of main SWF
		if (file == null)
			return false;


		// Names for later usage
		File f = new File(file);
		directory = f.getParent();
		swfName = f.getName();
		// "Main.swf" gives "Main", "Main.v2.bin" gives "Main.v2", and a name without a dot is used
		// whole.
		if (swfName.contains(".")) {
			if (swfName.endsWith(".swf")) {
				appName = swfName
						.substring(0, swfName.lastIndexOf(".swf"));
			} else {
				appName = swfName
						.substring(0, swfName.lastIndexOf("."));
			}
		} else {
			appName = swfName;
		}

		if (!useCustomDescriptorFile) {
			descriptorName = directory + File.separator + appName + "-app.xml";
		} else {
			descriptorName = descriptorFilePath;
		}

		try {

			// create or update the XML descriptor
			if (!isMobileDevice) {
				// For mobile targets no descriptor is written; configure also forces the custom
				// descriptor path in that case.
				createAirDescriptionXML();
			}

			// Now that we are done with the AIR XML Descriptor, get the
			// Flex SDK's ADL executable to run
			String adlPath = flexSDKLocation + File.separator
					+ "bin" + File.separator
					+ (OSUtil.isWindows() ? "adl.exe" : "adl");
			File adl = new File(adlPath);

			if (adl.exists()) 
			{
				// Here we prepare the arguments we pass into the ADL Process
				ArrayList<String> paramList = new ArrayList<String>();
				paramList.add(adlPath);
				// Resulting order: adl [-pubid id] [-nodebug] [extra args] descriptor rootDir [--
				// vars].
				if (publisherId != null && publisherId.length() > 0) {
					paramList.add("-pubid");
					paramList.add(publisherId);
				}
				if (nodebug) {
					paramList.add("-nodebug");
				}
				if (adlArgs.trim().length() > 0) {
					// Split on single spaces, so an extra argument cannot itself contain a space.
					paramList.addAll(Arrays.asList(adlArgs.split(" ")));
				}
				paramList.add(descriptorName);
				paramList.add(directory);
				if (vars != null && vars.length() > 0) {
					paramList.add("--");
					// The vars go as one argument after "--", so spaces inside them do not split
					// them.
					paramList.add(vars);
				}

				// start ADL process
				System.out.println(paramList.toString());
				String[] params = new String[paramList.size()];
				for (int i = 0; i < params.length; i++) {
					params[i] = paramList.get(i);
				}
				paramList.clear();

				// Destroying this instance's process and then terminating the shared one covers
				// both a relaunch from this launcher and one from another instance.
				if (process != null) {
					process.destroy();
				}
				if (adlProcess != null) {
					RuntimeProcess runtimeProcess = adlProcess.get();
					if (runtimeProcess != null
							&& !runtimeProcess.isTerminated()) {
						try {
							runtimeProcess.terminate();
						} catch (DebugException e) {
							FDTUIPlugin.log(e);
						}
					}
				}
				process = Runtime.getRuntime().exec(params);

				RuntimeProcess runtimeProcess = new RuntimeProcess(launch, process,
						"ADL", null);
				adlProcess = new WeakReference<RuntimeProcess>(runtimeProcess);
				// The command line is written to the process console, one argument per line, after
				// directIO is applied.
				IProcessConsoleConnector pcc = runtimeProcess
						.getAdapter(IProcessConsoleConnector.class);
				pcc.setDirectIo(directIO);
				for (int i = 0; i < params.length; i++) {
					pcc.write(params[i] + "\n");
				}
				launch.addProcess(runtimeProcess);
				return true;
			} else {
				// A missing adl shows an error dialog on the UI thread and returns false without
				// starting anything.
				UIJob r = new UIJob(adlPath) {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						MessageDialog
								.openError(
										FDTUIPlugin.getActiveWorkbenchShell(),
										"Air Debug Launcher not found",
										"FDT can't find the AIR Debug Launcher (ADL) to view your application with.\r\nCheck to make sure you have the proper SDK installed "
												+ "which contains the ADL");
						return Status.OK_STATUS;
					}
				};
				r.schedule();
				return false;
			}
		} catch (IOException e) {
			// An IOException from exec is only logged; launch() then returns false with no dialog.
			FDTUIPlugin.log(e);
		}
		return false;
	}

	/**
	 * Creates or updates the AIR XML descriptor at descriptorName.
	 */
	private void createAirDescriptionXML() {

		// Every parse, IO or transform error is logged and swallowed, so launch() goes on to run
		// adl with whatever descriptor exists.
		File airDescriptorFile = new File(descriptorName);

		try {
			AirDescriptorProvider airDescriptorProvider = new AirDescriptorProvider(
					airDescriptorFile.getAbsolutePath(), flexSDKLocation,
					useCustomDescriptorFile);

			if (airDescriptorProvider.hasDocument()) {
				if (!useCustomDescriptorFile) {
					// A generated descriptor gets id and filename from appName, content from
					// swfName and visible true; the name is set only on first init, so a name
					// already in the file is kept.
					airDescriptorProvider.setId(appName);

					// DONT Change the name if it already exists
					if (airDescriptorProvider.isFirstInit())
						airDescriptorProvider.setName(appName);

					airDescriptorProvider.setFilename(appName);
					airDescriptorProvider.setContent(swfName);
					airDescriptorProvider.setVisible(true);
					// Width and height are written only in CUSTOM mode; otherwise the descriptor's
					// values are left as they are.
					if (viewerConf == CUSTOM) {
						airDescriptorProvider.setWidth(new Integer(width)
								.toString());
						airDescriptorProvider.setHeight(new Integer(height)
								.toString());
					}
					airDescriptorProvider.writeXmlFile();
				} else {
					// For a custom descriptor only the content is replaced, using the text after
					// the last "/" of the output path, e.g. "bin/Main.swf" gives "Main.swf".
					airDescriptorProvider
							.setContent(outputFile.substring(outputFile
									.lastIndexOf("/") + 1, outputFile.length()));
					if (viewerConf == CUSTOM) {
						airDescriptorProvider.setWidth(new Integer(width)
								.toString());
						airDescriptorProvider.setHeight(new Integer(height)
								.toString());
					}
					airDescriptorProvider.writeXmlFile();
				}
			}
		} catch (ParserConfigurationException e1) {
			FDTUIPlugin.log(e1);
		} catch (SAXException e1) {
			FDTUIPlugin.log(e1);
		} catch (IOException e1) {
			FDTUIPlugin.log(e1);
		} catch (TransformerFactoryConfigurationError e) {
			FDTUIPlugin.log(e);
		} catch (TransformerException e) {
			FDTUIPlugin.log(e);
		}
	}
	
	public void setFile(String file) {
		this.file = file;

	}

	public String getFile() {
		return file;
	}

	public String getName() {
		return LAUNCHER_NAME;
	}

	public String getFlashVars() {
		return vars;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setFlashVars(String vars) {
		this.vars = vars;

	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setNodebug(boolean nodebug) {
		this.nodebug = nodebug;
	}
	
	
	/**
	 * @return Returns the publisherId.
	 */
	public String getPublisherId() {
		return publisherId;
	}
	
	/**
	 * @param publisherId The publisherId to set.
	 */
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/**
	 * @param flexSDKLocation FlexSDK root path
	 */
	public void setFlexSdkLocation(String flexSDKLocation) {
		this.flexSDKLocation = flexSDKLocation;
	}

	
	public void setLaunch(ILaunch launch) {
		this.launch = launch;		
	}
	
	/**
	 * The kind of Player
	 * 
	 * @return the AIR Debug Launcher player kind
	 */
	public IProjectType.Player getKind()
	{
		return IProjectType.Player.AIR_Debug_Launcher;
	}

	@Override
	public void configure(ILaunchConfiguration configuration,
			String fileWithoutUrlSuffix, String urlSuffix) throws CoreException {
		setPublisherId(configuration.getAttribute(
				"PUBLISHER_ID", ""));
		// Set before the mobile preset is appended, so calling configure again starts from the
		// stored value and does not repeat the appended arguments.
		setAdlArgs(configuration.getAttribute(
				"ADL_ARGUMENTS", ""));			
		
		isMobileDevice = false;
		// The device counts as mobile when TARGET_PLATFORM equals the string form of any
		// MobileDeviceType constant.
		for (int i = 0; i < MobileUtil.MobileDeviceType.values().length; i++) {
			if (MobileUtil.MobileDeviceType.values()[i].toString().equals(
					configuration.getAttribute(
							"TARGET_PLATFORM",
							""))) {
				isMobileDevice = true;
				break;
			}
		}
		useCustomDescriptorFile = (!(configuration.getAttribute(
				"USE_SWF_SELECTED", true)) || isMobileDevice);

		viewerConf = configuration.getAttribute(
				"AIR_VIEWER_CONF", NO);
		if (viewerConf == MOBILE_PRESET) {
			// E.g. ADL_ARGUMENTS "-x" and ADL_SCREENSIZE "S" give "-x -profile mobileDevice
			// -screensize S"; with no prior arguments no leading space is added.
			adlArgs += (adlArgs.trim().length() > 0 ? " " : "")
				+ "-profile mobileDevice -screensize "
				+ configuration.getAttribute(
						"ADL_SCREENSIZE",""); 
		}
		
		setFlashVars(configuration.getAttribute("APP_ARGUMENTS", ""));
		// False when the attribute is absent.
		directIO = configuration.hasAttribute("DIRECT_CONSOLE_OUTPUT") ? configuration.getAttribute("DIRECT_CONSOLE_OUTPUT", false) : false;
		setFile(fileWithoutUrlSuffix);
		descriptorFilePath = configuration.getAttribute("ADL_DESCRIPTOR_FILE","");
		outputFile = configuration.getAttribute("OUTPUT","");
		projectName = configuration.getAttribute("PROJECT_NAME","");
		// The project location serves as the base for a relative descriptor path below.
		projectPath = FDTUIPlugin.getWorkspace().getRoot().getProject(projectName).getLocation().toOSString();
		// A path that is not absolute and has no ":" is taken as relative to the project, e.g.
		// src/Main-app.xml becomes <project>/src/Main-app.xml. An empty value becomes the project
		// path plus a separator.
		if (descriptorFilePath.indexOf(":") == -1
				&& !new File(descriptorFilePath).isAbsolute()) {
			descriptorFilePath = projectPath
					+ File.separator + descriptorFilePath;

		}
	}

	private void setAdlArgs(String adlArgs) {
		this.adlArgs = adlArgs;
	}

	@Override
	public void setDebug(boolean debug) {
		// adl gets -nodebug exactly when debugging is off.
		setNodebug(!debug);
	}
	
}
