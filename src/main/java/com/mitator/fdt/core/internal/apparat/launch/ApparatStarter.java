/*
 * Runs the enabled Apparat tools on the launch's output file, loading their classes through
 * ApparatHelper's class loader and driving them by reflection. run reads the project's Apparat
 * preferences and builds the feature list. It then processes features one at a time, each guarded
 * by its own latch, and finally releases the post-process latch the caller waits on. dump and tdsi
 * are configured from an ApparatConfiguration built by a factory; every other tool is configured
 * through a dynamic proxy that answers its configuration interface method by method. terminate
 * sets a flag and releases the latches so run stops after the current feature.
 */
package com.mitator.fdt.core.internal.apparat.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.apparat.ApparatHelper;
import com.mitator.fdt.core.apparat.launch.ApparatCommand;
import com.mitator.fdt.core.internal.apparat.ApparatFeature;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ILaunchConfigurationDataProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ApparatStarter {

	private IProject project;
	private File outputFile;
	private IEclipsePreferences preferences;
	/**
	 * Set by terminate and read by run only after a feature's await returns, so termination takes
	 * effect between features.
	 */
	private boolean terminated;
	private CountDownLatch postProcessCountdown;
	/**
	 * Replaced with a new single-count latch for each feature. processFeature counts it down when
	 * the feature ends, and terminate counts it down as well.
	 */
	private CountDownLatch featureCountdown;
	private ICompilerConsole console;
	
	public ApparatStarter(final ILaunchConfiguration launchConfiguration,
			final ILaunchConfigurationDataProvider launchConfigurationDataProvider,
			final CountDownLatch postProcessCountdown) {
		this.project = launchConfigurationDataProvider.getProject();
		this.outputFile = launchConfigurationDataProvider.getOutputFile();
		this.preferences = new ProjectScope(project).getNode("com.mitator.fdt.core.apparat");
	}

	/**
	 * Every normal return counts down postProcessCountdown, which the caller awaits. A second
	 * countDown from terminate is harmless, because a latch's count never drops below zero.
	 */
	public void run(final ILaunchConfiguration launchConfiguration,
			final ICompilerConsole console,
			final CountDownLatch postProcessCountdown) {
		this.console = console;
		this.postProcessCountdown = postProcessCountdown;
		// Apparat runs only when the project's apparat preference node has useProjectSettings set;
		// the default is off.
		final boolean useApparat = new Boolean(preferences.getBoolean("useProjectSettings", false));
		if(!useApparat) {
			postProcessCountdown.countDown();
			return;
		}
		// The launch is skipped when its name occurs anywhere in the stored disabled-launchers
		// string, because this is a substring test.
		final String disabledLaunchers = preferences.get("com.mitator.fdt.core.apparat.disabled.launchers", "");
		if(disabledLaunchers.contains(launchConfiguration.getName())) {
			postProcessCountdown.countDown();
			return;
		}
		// The console stays registered with the shared helper for the whole run and is removed
		// just before the latch is released.
		ApparatHelper.getInstance().setConsole(console);
		final URLClassLoader loader = ApparatHelper.getInstance().getLoader();
		if(loader != null) {
			final String enabledFeaturesString = preferences.get("com.mitator.fdt.core.apparat.features", "");
			final List<ApparatFeature> features = getFeatureList(enabledFeaturesString, console);
			for (final ApparatFeature f : features) {
				featureCountdown = new CountDownLatch(1);
				// Features without a tool class are skipped and never waited on.
				if(f.getToolClass() != null) {
					console.message("[APPARAT] Processing "+f.getName()+"\n");
					processFeature(f, featureCountdown, loader, console);
					try {
						// processFeature runs on this thread and counts the latch down before it
						// returns, so this await does not block after a normal return. The check
						// below then sees whether terminate was called in the meantime.
						featureCountdown.await();
					} catch (InterruptedException e) {
						FDTCorePlugin.log(e);
					}
					if(terminated)
						break;
				}
			}
		}
		else {
			console.message("[APPARAT] Skipping apparat\n");
		}
		ApparatHelper.getInstance().removeConsole();
		postProcessCountdown.countDown();
	}
	
	/**
	 * Instantiates the tool, configures it and calls its run method, all by reflection. Failures
	 * inside the try blocks are logged rather than thrown, and the feature latch is counted down
	 * after either branch.
	 */
	private void processFeature(final ApparatFeature f,
			final CountDownLatch featureCountdown,
			final URLClassLoader loader,
			final ICompilerConsole console) {
		Object feature = null;
		try {
			feature = f.getToolClass().newInstance();
		} catch (final InstantiationException e) {
			FDTCorePlugin.log(e);
		} catch (final IllegalAccessException e) {
			FDTCorePlugin.log(e);
		}
		final Class<?> configurationClass = f.getConfigurationClass();
		// dump and tdsi are configured through a factory. The command's argument array goes
		// through ApparatConfiguration.fromArray, the result goes through the tool's factory
		// method fromConfiguration, and that object is passed to configure.
		if(f.getName().equals("dump") || f.getName().equals("tdsi")) {
			try {
				Method fromArrayMethod = null;
				final Class<?> c = loader.loadClass("apparat.tools.ApparatConfiguration");
				final Class[] parameterTypes = { String[].class };
				fromArrayMethod = c.getMethod("fromArray", parameterTypes);
				// Placeholders are resolved again here, before the argument array is taken from
				// the command.
				f.processPlaceholders(outputFile, project);
				Class<?> factoryClass = null;
				if (f.getName().equals("dump"))
					factoryClass = loader.loadClass("apparat.tools.dump.DumpConfigurationFactory");
				else
					factoryClass = loader
							.loadClass("apparat.tools.tdsi.TDSIConfigurationFactory");
				final Method fromConfigurationMethod = factoryClass
						.getMethod("fromConfiguration", loader
								.loadClass("apparat.tools.ApparatConfiguration"));
				final Object conf = fromConfigurationMethod.invoke(factoryClass,
						new Object[] { fromArrayMethod.invoke(c,
								new Object[] { f.toArray() }) });
				Method method = feature.getClass().getMethod("configure",
						new Class[] { configurationClass });
				method.invoke(feature, new Object[] { conf });
				method = feature.getClass().getMethod("run", new Class[] {});
				final String name = correctMethodName(f, method);
				f.getParameter(name);
				method.invoke(feature, new Object[] {});
			} catch (final Exception e) {
				FDTCorePlugin.log(e);
			}
		}	
		else {
			// the configuration interface is answered from the feature's command arguments
			final Object configuration = Proxy.newProxyInstance(
					configurationClass.getClassLoader(),
					new Class[] { configurationClass }, new InvocationHandler() {

						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							String name = correctMethodName(f, method);
							final Class<?> returnType = method.getReturnType();
							// Library and source path lists come from the project, not from the
							// command arguments.
							if(name.equals("libraries") || name.equals("externalLibraries")) {
								return ApparatHelper.getLibrariesList(project);
							}
							else if(name.equals("sourcePath")) {
								return ApparatHelper.getSourcePathesList(project);
							}
							// Example for tdsi: inlineExpansion is looked up as e. With the
							// argument e = true, getParameter removes and returns the string true.
							// Because a boolean return type differs from String, that string is
							// parsed to true.
							if(f.hasParameterFor(name)) {
								Object parameter = f.getParameter(name);
								// String parameters for String-returning methods pass through
								// unchanged, and a Boolean true from a flag match is returned as
								// it is.
								if(parameter instanceof String && returnType != parameter.getClass()) {
									return getParsedValue((String)parameter, returnType);
								}
								return parameter;
							}
							else {
								// Unset options get a default parsed from "0": zero for numbers,
								// false for booleans, the output file for File, and None for any
								// other type.
								return getParsedValue("0", returnType);
							}
						}

						private Object getParsedValue(final String parameter, final Class<?> returnType) {
							if(returnType == Float.TYPE || returnType == Float.class)
								return Float.parseFloat(parameter);
							else if(returnType == Integer.TYPE || returnType == Integer.class)
								return Integer.parseInt(parameter);
							else if(returnType == Boolean.TYPE || returnType == Boolean.class)
								return Boolean.parseBoolean(parameter);
							else if(returnType == Double.TYPE || returnType == Double.class)
								return Double.parseDouble(parameter);
							else if(returnType == Long.TYPE || returnType == Long.class)
								return Long.parseLong(parameter);
							else if(returnType == File.class) {
								// A value of exactly "0", which is what unset options pass, stands
								// for the output file.
								if(!parameter.equals("0")) {
									return new File(parameter);
								}
								else 
									return outputFile;
							}
							else {
								// any other type is treated as a Scala Option and answered with None
								try {
									// The first public field of scala.None$ is read statically and
									// returned. If loading fails, the error is logged and null is
									// returned.
									final Class<?> none = loader.loadClass("scala.None$");
									final Field field = none.getFields()[0];
									return field.get(null);
								} catch (final Exception e) {
									FDTCorePlugin.log(e);
								}
							}
							return null;
						}
					});
			try {
				Method method;
				method = feature.getClass().getMethod("configure",
						new Class[] { configurationClass });
				method.invoke(feature, new Object[] { configuration });
				method = feature.getClass().getMethod("run", new Class[] {});
				method.invoke(feature, new Object[] {});
			} catch (final Exception e) {
				FDTCorePlugin.log(e);
			}
		}
		// Counted down once configure and run have returned or failed, which lets run's await
		// return.
		featureCountdown.countDown();
	}

	/**
	 * Maps a configuration method to the name used for argument lookup. Without this, tdsi's
	 * inlineExpansion would take the short key i from its first letter instead of e.
	 */
	protected String correctMethodName(final ApparatFeature f, final Method method) {
		String name = method.getName();
		if(f.getName().equals("tdsi") && name.equals("inlineExpansion"))
			name = "e";
		return name;
	}

	/**
	 * Each feature string from the enabled-features preference is resolved to a descriptor, gets
	 * its placeholders replaced, and is listed on the console numbered from 1. Without a loader
	 * the list is empty.
	 */
	private ArrayList<ApparatFeature> getFeatureList(
			final String enabledFeaturesString, final ICompilerConsole console) {
		final ArrayList<ApparatFeature> list = new ArrayList<ApparatFeature>();
		if(ApparatHelper.getInstance().getLoader() == null) {
			console.message("[APPARAT] Skipping apparat \n");
			return list;
		}
		final String[] splitted = ApparatCommand.getSplitFeaturesString(enabledFeaturesString);
		console.message("[APPARAT] "+splitted.length+" Tasks:" + "\n");
		int i = 1;
		for (final String featureString : splitted) {
			final ApparatFeature af = ApparatHelper.getInstance().getFeatureDescriptorForCommand(featureString);
			af.processPlaceholders(outputFile, project);
			console.message(""+i +". "+af.toString()+"\n");
			list.add(af);
			i++;
		}
		return list;
	}

	/**
	 * Relies on run having set the console. It releases both latches and stops
	 * after the current feature.
	 */
	public void terminate() {
		// run reads this flag only after the current feature's await, so a tool that is already
		// running finishes first.
		terminated = true;
		console.message("[APPARAT] terminating ...\n");
		if(featureCountdown != null)
			featureCountdown.countDown();
		postProcessCountdown.countDown();
	}
}
