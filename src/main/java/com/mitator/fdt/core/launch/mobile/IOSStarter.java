/*
 * Builds and runs the command that packages the compiled app as an iOS .ipa with the adt
 * executable. run chooses the -target value from the debug flag, the export flag and the
 * PACKAGE_METHOD attribute. It then adds the provisioning profile, the signing, output, file and
 * icon parameters, and calls finish with the outcome. After a successful debug package it builds
 * an IOSTargetLauncher and waits on that launcher's wait dialog, which it keeps so terminate can
 * reach it. A dummy certificate, if one was used, is deleted whatever the outcome.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.ITargetLauncher;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class IOSStarter extends AbstractDeviceStarter implements ICompilerFinishRunnable {

	private IiOSDebugWaitDialog waitDialog;

	public IOSStarter(LaunchConfigurationDataProvider dataProvider, ILaunchConfiguration configuration, Set<LaunchMode> modes,
			MobilePropertiesAccessor mpa, boolean isExportButtonCall) {
		super(dataProvider, configuration, modes, mpa, isExportButtonCall, ".ipa");
	}

	@Override
	public void run(ILaunch launch, ICompilerConsole console, IProgressMonitor monitor) throws CoreException {
		try {
			ArrayList<String> paramList = new ArrayList<String>();
			String adtPath = getAdtExecutable();
			paramList.add(adtPath);
			paramList.add("-package"); //$NON-NLS-1$
			paramList.add("-target"); //$NON-NLS-1$
			// PACKAGE_METHOD 0 (also the default) selects the plain targets; any other value
			// selects the interpreter ones, e.g. debug with 1 gives ipa-debug-interpreter.
			boolean packageStandard = configuration.getAttribute("PACKAGE_METHOD", 0) == 0;
			if (debug) {
				if (packageStandard) {
					paramList.add("ipa-debug"); //$NON-NLS-1$
				} else {
					paramList.add("ipa-debug-interpreter"); //$NON-NLS-1$
				}
				paramList.add("-connect"); //$NON-NLS-1$
				// Debug builds get this machine's address so the packaged app can connect back to
				// the debugger.
				paramList.add(InetAddress.getLocalHost().getHostAddress());
			} else {
				if (isExportButtonCall) {
					// In export, DEPLOY_PACKAGE_TYPE 0 gives ipa-app-store and any other value
					// gives ipa-ad-hoc; a normal run uses the ipa-test targets instead.
					if (mpa.getValue(MobileProperty.DEPLOY_PACKAGE_TYPE, Integer.class) == 0) {
						paramList.add("ipa-app-store");
					} else {
						paramList.add("ipa-ad-hoc");
					}
				} else {
					if (packageStandard) {
						paramList.add("ipa-test");
					} else {
						paramList.add("ipa-test-interpreter");
					}
				}
			}
			// On a signing failure the method reports failure and stops before packaging, but the
			// finally block still removes the dummy certificate.
			if (!addSigningParam(console, paramList)) {
				finish(false);
				return;
			}
			addOutputParam(paramList);
			addFileOptions(paramList);
			addIconParam(paramList);

			boolean packagingSuccessful = runCmd(paramList, "Packaging", console);
			if (packagingSuccessful && debug) {
				final IOSTargetLauncher targetLauncher = new IOSTargetLauncher(this, launch, console);
				// Stored in the field so that terminate can close the dialog while the user is
				// still being waited on.
				waitDialog = targetLauncher.getAdapter(IiOSDebugWaitDialog.class);
				waitDialog.waitForUser();
			}
			finish(packagingSuccessful);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
			finish(false);
		} catch (Exception e) {
			FDTCorePlugin.log(e);
			finish(false);
		} finally {
			// Runs on success, failure and early return, so the temporary certificate never
			// outlives this call.
			if (dummyCertificatePath != null) {
				File dummyFile = new File(dummyCertificatePath);
				if (dummyFile.exists()) {
					dummyFile.delete();
				}
			}
		}
	}

	/**
	 * Release certificate, password and profile are used only for an export with different
	 * profiles enabled and package type 0. In every other case the standard profile is used, with
	 * the configured certificate or, if none is defined, the dummy certificate path and the fixed
	 * password. The profile goes on the command before the certificate parameters, and the result
	 * is whatever addStandardSigningParameters reports.
	 */
	private boolean addSigningParam(ICompilerConsole console, List<String> cmd) {
		final String certificate;
		final String pwd;
		final String provisioningFile;

		if (isExportButtonCall && mpa.getValue(MobileProperty.SIGNATURE_USE_DIFEERENT_PROFILES, Boolean.class)
				&& mpa.getValue(MobileProperty.DEPLOY_PACKAGE_TYPE, Integer.class) == 0) {
			certificate = mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE_RELEASE, String.class);
			pwd = mpa.getValue(MobileProperty.SIGNATURE_PWD_RELEASE, String.class);
			provisioningFile = mpa.getValue(MobileProperty.SIGNATURE_PROVISIONING_FILE_RELEASE, String.class);
		} else {
			if (isCertificateDefined()) {
				certificate = mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE, String.class);
				pwd = mpa.getValue(MobileProperty.SIGNATURE_PWD, String.class);
			} else {
				certificate = dummyCertificatePath;
				pwd = "dummy";
			}
			provisioningFile = mpa.getValue(MobileProperty.SIGNATURE_PROVISIONING_FILE, String.class);
		}

		cmd.add("-provisioning-profile");
		cmd.add(provisioningFile);

		return addStandardSigningParameters(console, certificate, pwd, cmd);
	}

	@Override
	public void launchApplication(List<String> launchCmd, ILaunch launch, ICompilerConsole console, ITargetLauncher createTargetLauncher)
			throws CoreException, IOException, InterruptedException {
		// IOSTargetLauncher calls this with a null command list.
		super.launchApplication(launchCmd, launch, console, createTargetLauncher);
	}

	@Override
	public void terminate() {
		// Null until a debug package has been built, so a terminate before that does nothing.
		if (waitDialog != null) {
			waitDialog.terminate();
		}
	}
}
