/*
 * Builds and runs command lines for the AIR adt tool to package, sign and launch mobile apps, and
 * holds the steps that platform starters share. The constructor prepares a temporary certificate
 * and a fallback output path when a play-button launch lacks them. Subclasses then fill a command
 * list through the add* methods for signing, output, package content and icons, and hand it to
 * runCmd. runCmd runs each command in the project folder, echoes it with the store password
 * masked, and copies its streams to the console. launchApplication starts the debugger listeners
 * before the launch command and stops them if it fails, and finish passes the result to a callback
 * stored in the launch attributes.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.AbstractTargetStarter;
import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.air.AirCertificateBuilder;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.debug.DebuggerConnectionType;
import com.mitator.fdt.core.launch.properties.IIconEntry;
import com.mitator.fdt.core.launch.properties.IMobileProperty;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.PasswordService;
import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

@SuppressWarnings("restriction")
public abstract class AbstractDeviceStarter extends AbstractTargetStarter {

	/**
	 * Reads the project's mobile settings and descriptor values; every builder method goes through
	 * it.
	 */
	protected MobilePropertiesAccessor mpa;
	/**
	 * True when started from export rather than the play button; export never gets a temporary
	 * certificate or fallback output path.
	 */
	protected final boolean isExportButtonCall;

	protected String tempFolder;
	protected AirCertificateBuilder certificateBuilder;
	/**
	 * Set only when a play-button launch has no certificate; AndroidStarter deletes the file at
	 * this path once its run ends.
	 */
	protected String dummyCertificatePath;
	/**
	 * Output path that addOutputParam uses when no deploy location is set.
	 */
	protected String dummyDeployLocation;

	private final String fileExtension;

	public AbstractDeviceStarter(LaunchConfigurationDataProvider dataProvider, ILaunchConfiguration configuration,
			Set<LaunchMode> modes, MobilePropertiesAccessor mpa, boolean isExportButtonCall, String fileExtension) {
		super(dataProvider, configuration, modes);
		this.mpa = mpa;
		this.isExportButtonCall = isExportButtonCall;
		this.fileExtension = fileExtension;
		createCertificateIfRequired();
	}

	/**
	 * An empty setting counts as undefined; the same test decides in addStandardSigningParameters
	 * whether the password is decrypted.
	 */
	protected boolean isCertificateDefined() {
		return !"".equals(mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE, String.class));
	}

	protected boolean isDeployLocationDefined() {
		return !"".equals(mpa.getValue(MobileProperty.DEPLOY_LOCATION, String.class));
	}

	@Override
	public void terminate() {
		// nothing to do here
	}

	/**
	 * Resolves adt inside the Flex SDK's bin folder, adt.bat on Windows, and throws if that file
	 * is absent so no command is built around a missing tool.
	 */
	protected String getAdtExecutable() throws Exception {
		String dir = OSUtil.isWindows() ? "bin" : "bin";
		String kind = OSUtil.isWindows() ? "adt.bat" : "adt";
		String adtPath = dataProvider.getFlexSdkLocation() + File.separator + dir + File.separator + kind;
		if (!new File(adtPath).isFile())
			throw new Exception("No adt in shipped Flex SDK found!");
		return adtPath;
	}

	/**
	 * Runs from the constructor, so the fields it sets are ready before run. A play-button launch
	 * with no certificate gets a PKCS#12 certificate in the temp directory plus a fallback output
	 * path; one with a certificate but no deploy location gets only the path. The path is the
	 * descriptor's folder plus project name plus extension, so descriptor src/app.xml in project
	 * Game with .apk resolves to src/Game.apk under the project location.
	 */
	protected void createCertificateIfRequired() {
		if (isExportButtonCall) {
			// we do not need any dummy certificate here. Just export.
		} else {
			// Launch via play button
			if (!isCertificateDefined()) {
				tempFolder = System.getProperty("java.io.tmpdir");
				certificateBuilder = new AirCertificateBuilder();
				// Avoids a doubled separator when the temp directory already ends with one.
				String separator = tempFolder.endsWith(File.separator) ? "" : File.separator;
				dummyCertificatePath = tempFolder + separator + "dummyCertificate" + ".p12";
				String descriptorPathOutputFolder = mpa.getDescriptorFileProperty().removeLastSegments(1)
						.toString()
						+ File.separator;
				dummyDeployLocation = translateProjectRelativeToAbsolute(descriptorPathOutputFolder
						+ mpa.getProject().getName() + fileExtension);
				certificateBuilder.setOrg_name("DummyOrg");
				certificateBuilder.setOrg_unit("DummyUnit");
				certificateBuilder.setCertname("Dummy");
				certificateBuilder.setPassword("dummy");
				certificateBuilder.setCountry("US");
				certificateBuilder.setPath(dummyCertificatePath);
				System.out.println(certificateBuilder.createCertificate(project));
			} else if (!isDeployLocationDefined()) {
				String descriptorPathOutputFolder = mpa.getDescriptorFileProperty().removeLastSegments(1)
						.toString()
						+ File.separator;
				dummyDeployLocation = translateProjectRelativeToAbsolute(descriptorPathOutputFolder
						+ mpa.getProject().getName() + fileExtension);
			}
		}
	}

	/**
	 * Adds -extdir only when the descriptor lists extensions and a non-blank extensions location
	 * is set; otherwise nothing is added.
	 */
	protected void addExtensionParam(List<String> cmd) {
		String[] extensions = mpa.getExtensions();
		if (extensions.length > 0) {
			String value = mpa.getValue(MobileProperty.EXTENSIONS_LOCATION, String.class);
			if (value != null && !value.trim().isEmpty()) {
				value = translateProjectRelativeToAbsolute(value.trim());
				cmd.add("-extdir");
				cmd.add(value);
			}
		}
	}

	/**
	 * Icon property names are read by position in step with the icon entries, so both must keep
	 * the same order and there must be at least as many names as entries. Each set icon becomes
	 * "-e source target"; empty settings are skipped.
	 */
	protected void addIconParam(List<String> cmd) {
		int i = 0;
		IMobileProperty[] iconPropertyNames = mpa.getIconPropertyNames();
		for (IIconEntry ie : mpa.getIconEntries()) {
			String sourcePath = mpa.getValue(iconPropertyNames[i++], String.class);
			IPath targetPath = mpa.getIconPath(ie);
			if (!sourcePath.isEmpty()) {
				cmd.add("-e");
				cmd.add(sourcePath);
				cmd.add(targetPath.toString());
			}
		}
	}

	/**
	 * Resolves the path against the project location through PathUtil and returns it as a string.
	 */
	protected String translateProjectRelativeToAbsolute(String proRelativeString) {
		IPath proRelPath = new Path(proRelativeString);
		IPath proBase = mpa.getProject().getLocation();
		return "" + PathUtil.getAbsolutePathUsing(proRelPath, proBase);
	}

	/**
	 * With no package content set, packages the descriptor plus the SWF named in it, taken from
	 * the descriptor's folder. Otherwise the content is a semicolon-separated list read by
	 * position: entry 0 is the descriptor, entry 1 the SWF, later "source > target" entries become
	 * -e pairs, and entries without ">" are added as files or folders.
	 */
	protected void addFileOptions(List<String> cmd) {
		String packageContent = mpa.getValue(MobileProperty.PACKAGE_CONTENT, String.class);
		if ("".equals(packageContent)) {
			IPath descriptorFilePath = mpa.getDescriptorFileProperty();
			String swfFile = mpa.getDescriptorValue("SWFFILE", String.class);
			cmd.add(descriptorFilePath.toString());
			addExtensionParam(cmd);
			cmd.add("-C");
			cmd.add(descriptorFilePath.removeLastSegments(1).toString());
			cmd.add(swfFile);
		} else {
			String[] parts = packageContent.split(";");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].contains(">")) {
					String[] args = parts[i].split(" > ");
					// The extension directory goes right after the descriptor, before any content
					// options.
					if (i == 0) { // descriptor
						cmd.add(args[0]);
						addExtensionParam(cmd);
					} else if (i == 1) { // swf file path + swf file name
						// For "bin/Main.swf > Main.swf" the name starts at index 4, so the SWF is
						// added as -C bin Main.swf; when the name does not follow a folder, it is
						// added with -e using its project path and its parent folder as target.
						int dummy = args[0].lastIndexOf(args[1]);
						if (dummy > 0) {
							cmd.add("-C");
							cmd.add(args[0].substring(0, dummy - 1));
							cmd.add(args[1]);
						} else {
							cmd.add("-e");
							cmd.add(project.getLocation().toString() + File.separator + args[0]);
							cmd.add(new Path(args[0]).removeLastSegments(1).toString());
						}
					} else {
						cmd.add("-e");
						cmd.add(args[0]);
						cmd.add(args[1]);
					}
				} else {
					// check whether parts[i] is absolute or relative
					if (!new File(parts[i]).exists()) {
						parts[i] = project.getLocation().toString() + File.separator + parts[i];
					}
					File dir = new File(parts[i]);
					cmd.add("-C");
					cmd.add(dir.getParent());
					cmd.add(dir.getName());
				}
			}
		}
	}

	/**
	 * Picks the keystore type from the certificate suffix: .keystore gives jks, .p12 or .pfx gives
	 * pkcs12, so cert.p12 yields -storetype pkcs12. Returns false after a console error when no
	 * certificate is given.
	 */
	protected boolean addStandardSigningParameters(ICompilerConsole console, String certificate, String pwd,
			List<String> cmd) {
		cmd.add("-storetype");
		String suffix = "";
		if (certificate == null) {
			console.errorMessage("Certificate is not set yet, export application is impossible ");
			return false;
		} else {
			if (certificate.lastIndexOf(".") > 0) {
				suffix = certificate.substring(certificate.lastIndexOf("."));
			} else {
				console.message("Certificate is not set in project properties\n");
				System.out.println("Certificate is not set in project properties");
			}
		}
		if (suffix.equals(".keystore")) {
			cmd.add("jks");
		} else if (suffix.equals(".p12") || suffix.equals(".pfx")) {
			cmd.add("pkcs12");
		}
		cmd.add("-keystore");
		cmd.add(certificate);
		cmd.add("-storepass");

		// decrypt the certificate password
		if (isCertificateDefined())
			pwd = PasswordService.getInstance().decrypt(pwd);

		// The stored project password is kept encrypted, while the temporary certificate's
		// password is passed as given.
		cmd.add(pwd);
		return true;
	}

	/**
	 * A set deploy location is resolved against the project; an empty one falls back to the path
	 * prepared in the constructor.
	 */
	protected List<String> addOutputParam(List<String> cmd) {
		IPath output = new Path(mpa.getValue(MobileProperty.DEPLOY_LOCATION, String.class));
		if (!output.isEmpty()) {
			IPath proBase = mpa.getProject().getLocation();
			cmd.add(PathUtil.getAbsolutePathUsing(output, proBase).toString());
		} else {
			cmd.add(dummyDeployLocation);
		}
		return cmd;
	}

	/**
	 * Runs the command in the project folder and waits for it; only exit code 0 counts as success.
	 * Both streams are drained on their own threads so a full pipe cannot block the process.
	 */
	protected boolean runCmd(List<String> cmd, String title, ICompilerConsole console) throws IOException,
			InterruptedException {
		console.message(title + " command: "
				+ StringUtil.getCombinedString(getCommandWithHiddenPassword(cmd), "\n    ") + "\n");
		String[] cmdArray = cmd.toArray(new String[cmd.size()]);

		Process process = Runtime.getRuntime().exec(cmdArray, null,
				new File(mpa.getProject().getLocation().toString()));
		StringBuilder err = new StringBuilder();
		Thread errThread = startCollectThread(process.getErrorStream(), err);
		StringBuilder out = new StringBuilder();
		Thread outThread = startCollectThread(process.getInputStream(), out);

		boolean isOk = process.waitFor() == 0;
		// Joining after waitFor ensures the buffers hold all output before they are printed.
		errThread.join();
		outThread.join();
		if (isOk) {
			console.message(title + " successful!\n");
		} else {
			console.message(title + " failed!\n");
			console.message(title + " error message: \n");
			console.message(err.toString().trim() + "\n");
		}

		if (!out.toString().trim().isEmpty()) {
			console.message(title + " output: \n");
			console.message(out.toString().trim() + "\n");
		}
		return isOk;
	}

	/**
	 * Returns a copy for display only: the argument after each -storepass has every character
	 * replaced by an asterisk, so secret1 shows as *******, while the command that runs keeps the
	 * real value.
	 */
	private Collection<String> getCommandWithHiddenPassword(List<String> cmd) {
		if (cmd.contains("-storepass")) {
			List<String> result = new ArrayList<String>(cmd.size());
			boolean nextIsPwd = false;
			int i = 0;
			for (String s : cmd) {
				if (nextIsPwd) {
					String pwd = cmd.get(i).replaceAll("\\W", "*").replaceAll("\\w", "*");
					result.add(pwd);
					nextIsPwd = false;
				} else if (s.contains("-storepass")) {
					nextIsPwd = true;
					result.add(cmd.get(i));
				} else
					result.add(cmd.get(i));
				i++;
			}
			return result;
		}
		return cmd;
	}

	/**
	 * Wraps the parts in a modifiable list so later add* calls can append to it.
	 */
	protected List<String> createCmd(String... parts) {
		return new ArrayList<String>(Arrays.asList(parts));
	}

	/**
	 * Builds the target launcher for the given debugger connection type, then delegates.
	 */
	protected void launchApplication(DebuggerConnectionType dct, List<String> launchCmd, ILaunch launch,
			ICompilerConsole console) throws CoreException, IOException, InterruptedException {
		ITargetLauncher createTargetLauncher = createTargetLauncher(dct);
		launchApplication(launchCmd, launch, console, createTargetLauncher);
	}

	protected void launchApplication(List<String> launchCmd, ILaunch launch, ICompilerConsole console,
			ITargetLauncher createTargetLauncher) throws CoreException, IOException, InterruptedException {
		// Listeners start before the launch command runs; a null command only starts them, and a
		// failing launch stops them again.
		runListenerStarters(launch, console, createTargetLauncher);
		if (launchCmd != null) {
			boolean isOk = runCmd(launchCmd, "Launch ", console);
			if (!isOk)
				stopListenerStartes();
		}
	}

	/**
	 * Calls the callback stored under FINISH_RUNNABLE in the launch attributes; without one,
	 * nothing happens.
	 */
	protected void finish(boolean succesfully) {
		IFinishRunnable r = (IFinishRunnable) dataProvider.attributes.get("FINISH_RUNNABLE");
		if (r != null) {
			r.run(succesfully);
		}
	}

	/**
	 * Subclasses may override to supply another launcher; the default is a NopTargetLauncher for
	 * the given type.
	 */
	protected ITargetLauncher createTargetLauncher(DebuggerConnectionType dct) {
		return new NopTargetLauncher(dct);
	}

	/**
	 * The builder fills in the background; no thread is returned to wait on.
	 */
	protected StringBuilder startCollectThread(final InputStream is) {
		final StringBuilder result = new StringBuilder();
		startCollectThread(is, result);
		return result;
	}

	/**
	 * Reads the stream to its end into the builder and then closes it, ignoring read and close
	 * errors. Each chunk is decoded with the platform default charset.
	 */
	private Thread startCollectThread(final InputStream is, final StringBuilder result) {
		Thread thread = new Thread() {
			public void run() {
				try {
					byte[] buffer = new byte[4000];
					int len;
					while ((len = is.read(buffer)) > -1) {
						result.append(new String(buffer, 0, len));
					}
				} catch (Exception e) {
					// We do not care, since we are consuming just the
					// printstreams of the process.
				}
				try {
					is.close();
				} catch (IOException e) {
					// Same here.
				}
			}
		};
		// Daemon, so a stuck stream cannot keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
