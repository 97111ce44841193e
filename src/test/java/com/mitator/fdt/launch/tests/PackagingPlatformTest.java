/*
 * Exercises packaging launches with the SDK in target/flex-sdk. An AIR release configuration is
 * built up, checked through its tab group, given a freshly generated certificate and launched to
 * produce an .air file. Mobile configurations for Android and iOS are launched to produce .apk and
 * .ipa files. Tab checks cover an absolute descriptor path, a missing iOS certificate and an
 * edited main class. Two helpers prepare mobile projects: mobileProperties activates a platform
 * and writes a new descriptor, and launchOnDevice fills a configuration with LaunchConfigInit,
 * launches it and returns the mobile compile process's console text.
 */
package com.mitator.fdt.launch.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.air.AirCertificateBuilder;
import com.mitator.fdt.core.launch.air.AirDescriptorProvider;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;
import com.mitator.fdt.internal.ui.launch.air.AirReleaseLaunchConfigurationTabGroup;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.launch.LaunchConfigInit;
import com.mitator.fdt.ui.launch.tab.MobileLaunchConfigurationTabGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * AIR release and mobile launches package the application with the SDK's adt (and install and start it on the
 * stand-in device); the tabs refuse a configuration whose certificate is missing with their message.
 */
public class PackagingPlatformTest {

	/**
	 * A main class extending Sprite, shared by every test that compiles an application here.
	 */
	private static final String MAIN = "package {\n\timport flash.display.Sprite;\n\tpublic class Main extends Sprite {\n\t}\n}\n";

	@AfterClass
	public static void cleanUp() throws Exception {
		LaunchFixture.cleanUp();
	}

	@Test
	public void airRelease() throws Exception {
		IProject project = LaunchFixture.project("launchRelease", "AS3 AIR");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		// An ordinary application launch compiles bin/Main.swf first, which the asset list below
		// packages.
		LaunchFixture.launch(LaunchFixture.applicationConfiguration(main, null), "run");
		String sdk = new File("target/flex-sdk").getAbsolutePath();
		// The descriptor is written to bin/Main-app.xml, with id, name and filename Main and
		// content Main.swf, matching the asset's packaged name.
		AirDescriptorProvider descriptor = new AirDescriptorProvider(project.getLocation().append("bin/Main-app.xml").toOSString(), sdk);
		descriptor.setId("Main");
		descriptor.setName("Main");
		descriptor.setFilename("Main");
		descriptor.setContent("Main.swf");
		descriptor.writeXmlFile();

		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.AirReleaseGroup")
				.newInstance(null, manager.generateLaunchConfigurationName("launchRelease"));
		wc.setAttribute("PROJECT_NAME", "launchRelease");
		wc.setAttribute("OUTPUT", "air.air");
		wc.setAttribute("DESCRIPTOR_PATH", "bin/Main-app.xml");
		// Each asset entry maps a project path to a package path with " > ", so bin/Main.swf is
		// packaged as Main.swf.
		wc.setAttribute("ASSET_FILE_LIST", Arrays.asList("bin/Main.swf > Main.swf"));
		wc.setAttribute("CERTIFICATE_CHOOSEN", "1");
		wc.setAttribute("CERTIFICATE_PATH", "release.p12");
		wc.setAttribute("CERTIFICATE_STORE_PASSWORD", "secret");
		wc.setAttribute("CERTIFICATE_DISABLE_TIMESTAMP", true);
		TabDialog dialog = new TabDialog(new AirReleaseLaunchConfigurationTabGroup(), "run");
		dialog.showAndApply(wc);
		// release.p12 does not exist yet, so validating the group yields the certificate message.
		assertEquals("The certificate file must exist!", dialog.errorMessage(wc));

		AirCertificateBuilder certificate = new AirCertificateBuilder();
		certificate.setCertname("Release");
		certificate.setPassword("secret");
		// The certificate is created at the project location's release.p12, where the relative
		// CERTIFICATE_PATH points, so the second validation finds it.
		certificate.setPath(project.getLocation().append("release.p12").toOSString());
		assertEquals("Certificate was created: " + project.getLocation().append("release.p12").toOSString(),
				certificate.createCertificate(project));
		dialog.showAndApply(wc);
		assertNull(dialog.errorMessage(wc));
		// After the tabs are applied, the store password no longer sits in the configuration
		// attribute, so it is not written to the configuration file.
		assertNull("password in the configuration file", wc.getAttribute("CERTIFICATE_STORE_PASSWORD", (String) null));
		dialog.dispose();

		ILaunch launch = LaunchFixture.launch(wc.doSave(), "run");
		String text = LaunchFixture.consoleText(LaunchFixture.process(launch, "ADT"));
		// The ADT process reports creating the package, and OUTPUT "air.air" appears in the
		// project root.
		assertTrue(text, text.contains("Creating .air-file"));
		assertTrue(text, project.getLocation().append("air.air").toFile().isFile());
	}

	@Test
	public void descriptorOutsideProjectStaysAbsolute() throws Exception {
		IProject project = LaunchFixture.project("launchDescriptor", "AS3 AIR");
		// A temporary file lies outside the workspace, so its path cannot be made relative to the
		// project.
		File descriptor = File.createTempFile("outside-app", ".xml");
		descriptor.deleteOnExit();
		Files.writeString(descriptor.toPath(), "<application><id>Main</id></application>");
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.AirReleaseGroup")
				.newInstance(null, manager.generateLaunchConfigurationName("launchDescriptor"));
		wc.setAttribute("PROJECT_NAME", project.getName());
		wc.setAttribute("DESCRIPTOR_PATH", descriptor.getAbsolutePath());
		// The flag starts false so the tab shows the absolute path as it is.
		wc.setAttribute("DESCRIPTOR_PATH_STRIPPED", false);
		TabDialog dialog = new TabDialog(new AirReleaseLaunchConfigurationTabGroup(), "run");
		// the tab holds an absolute path, as after browsing to a file outside the project; applied, it saves that
		ILaunchConfigurationTab tab = dialog.edit(wc, "Application Descriptor");
		// The flag is removed before applying so only performApply can set it; the default of true
		// in the read below would fail the assertion if apply left it unset.
		wc.removeAttribute("DESCRIPTOR_PATH_STRIPPED");
		tab.performApply(wc);
		assertFalse(wc.getAttribute("DESCRIPTOR_PATH_STRIPPED", true));
		dialog.dispose();
	}

	@Test
	public void android() throws Exception {
		IProject project = LaunchFixture.project("launchAndroid", "AS3 Mobile");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		MobilePropertiesAccessor properties = mobileProperties(project, MobileDeviceType.Android);
		String text = launchOnDevice(main, properties);
		assertTrue(text, text.contains("Packaging successful!"));
		assertTrue(text, text.contains("Install successful!"));
		// \s+ allows any whitespace between the two words, and (?s) lets the match span lines.
		assertTrue(text, text.matches("(?s).*Launch\\s+successful!.*"));
		// The APK is expected beside the descriptor, in the descriptor's folder under the
		// project's name, for example launchAndroid.apk.
		File apk = project.getLocation().append(properties.getDescriptorFileProperty().removeLastSegments(1))
				.append("launchAndroid.apk").toFile();
		assertTrue(text, apk.isFile());
	}

	@Test
	public void ios() throws Exception {
		IProject project = LaunchFixture.project("launchIpa", "AS3 Mobile");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		MobilePropertiesAccessor properties = mobileProperties(project, MobileDeviceType.iOS);
		// A provisioning file is written and its absolute path stored; flush saves the properties
		// before the launch reads them.
		IFile profile = Workbench.write(project, "test.mobileprovision", "profile");
		properties.setValue(MobileProperty.SIGNATURE_PROVISIONING_FILE, profile.getLocation().toOSString());
		properties.flush();
		String text = launchOnDevice(main, properties);
		assertTrue(text, text.contains("Packaging successful!"));
		File ipa = project.getLocation().append(properties.getDescriptorFileProperty().removeLastSegments(1))
				.append("launchIpa.ipa").toFile();
		assertTrue(text, ipa.isFile());
	}

	@Test
	public void iosWithoutCertificateIsRefused() throws Exception {
		IProject project = LaunchFixture.project("launchIos", "AS3 Mobile");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		// No signing certificate is set for iOS in these properties.
		MobilePropertiesAccessor properties = mobileProperties(project, MobileDeviceType.iOS);
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.MobileApplicationGroup")
				.newInstance(null, manager.generateLaunchConfigurationName("launchIos"));
		LaunchConfigInit.initMainTabOptions(wc, main, null);
		LaunchConfigInit.initMobileSettings(wc, properties);
		TabDialog dialog = new TabDialog(new MobileLaunchConfigurationTabGroup(), "run");
		// show only initializes the tabs; errorMessage then validates them in order and returns
		// the first message.
		dialog.show(wc);
		assertEquals("Certificate is not specified", dialog.errorMessage(wc));
		dialog.dispose();
	}

	@Test
	public void mobileTabChecksMainClassAsEdited() throws Exception {
		IProject project = LaunchFixture.project("launchMobileTab", "AS3 Mobile");
		IFile main = Workbench.write(project, "src/Main.as", MAIN);
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.MobileApplicationGroup")
				.newInstance(null, manager.generateLaunchConfigurationName("launchMobileTab"));
		LaunchConfigInit.initMainTabOptions(wc, main, null);
		TabDialog dialog = new TabDialog(new MobileLaunchConfigurationTabGroup(), "run");
		ILaunchConfigurationTab tab = dialog.edit(wc, "Main");
		// The main class field is found by the project-relative path initMainTabOptions put into
		// it.
		Text mainClass = Workbench.findAll(tab.getControl(), Text.class).stream()
				.filter(t -> t.getText().equals("src/Main.as")).findFirst().get();
		mainClass.setText("src/Missing.as");
		assertEquals("The Main Class does not exist!", tab.getErrorMessage());
		// The working copy already holds the typed value, so the tab applied its edit through the
		// dialog, not only displayed it.
		assertEquals("src/Missing.as", wc.getAttribute("MAIN_CLASS", ""));
		mainClass.setText("src/Main.as");
		assertNull(tab.getErrorMessage());
		dialog.dispose();
	}

	/** Launches a mobile configuration of the main class on the device, set up as the mobile shortcut does. */
	private static String launchOnDevice(IFile main, MobilePropertiesAccessor properties) throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.ui.MobileApplicationGroup")
				.newInstance(null, manager.generateLaunchConfigurationName(main.getProject().getName()));
		// The four init calls fill the main, compiler, launcher chain and mobile settings of the
		// new configuration.
		LaunchConfigInit.initMainTabOptions(wc, main, null);
		LaunchConfigInit.initCompilerTabOptions(wc);
		LaunchConfigInit.initLauncherChainTabOptions(wc);
		LaunchConfigInit.initMobileSettings(wc, properties);
		wc.setAttribute("LAUNCH_METHOD", 1);
		ILaunch launch = LaunchFixture.launch(wc.doSave(), "run");
		// The console of the mobile compile process carries the packaging, install and launch
		// lines the tests look for.
		return LaunchFixture.consoleText(LaunchFixture.process(launch, "FDT Mobile Compile Process"));
	}

	/** The platform switched on and a new descriptor made, as on the project's mobile property page. */
	private static MobilePropertiesAccessor mobileProperties(IProject project, MobileDeviceType type) throws Exception {
		MobilePropertiesAccessor properties = LaunchCorePlugin.getDefault().getMobilePropertiesAccessor(project, type);
		// Switches the platform on for the project before its descriptor is made.
		properties.setValue(MobileProperty.ACTIVE, true);
		// The descriptor property is a project-relative path, resolved here against the project
		// location.
		File descriptor = project.getLocation().append(properties.getDescriptorFileProperty()).toFile();
		properties.createNewDescriptor(descriptor);
		properties.setDescriptorFile(descriptor);
		properties.flush();
		// The descriptor was written with java.io.File, so the workspace is refreshed to see it.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return properties;
	}
}
