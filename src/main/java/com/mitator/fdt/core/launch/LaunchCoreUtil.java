package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.swf.ISWFLauncher;
import com.mitator.fdt.core.launch.swf.SWFLauncherFactory;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Resolves the "LAUNCHER_DEPENDENCIES" attribute: a list of launch configuration names, one per
 * line, where "[Self]" stands for the calling configuration and "[Non]" means nothing is launched
 * at all.
 */
public class LaunchCoreUtil 
{
	/**
	 * Like getConfigurations, but keeps the listed order and duplicates. Names matching no
	 * workspace configuration stay in place as Strings, so the list mixes ILaunchConfiguration and
	 * String entries. Self is appended when the list does not name it.
	 */
	public static List<Object> getConfigurationsWithMissing(ILaunchConfiguration configuration, ILaunchConfiguration self) 
	{
		List<Object> configurations = new ArrayList<Object>();
		
		String configurationsString = getConfigsString(configuration);
		
		// "[Non]" wins even over self, so nothing is returned.
		if("[Non]".equals(configurationsString))
			return new ArrayList<Object>();
		
		// When the attribute is absent, the result holds only self, or is empty when self is null.
		if(configurationsString == null)
		{
			if(self != null)
				configurations.add(self);
			return configurations;
		}
	
		if(!configurationsString.isEmpty())
		{
			boolean hasSelf = false;
			
			configurations.addAll(getCfgNames(configurationsString));
			ILaunchConfiguration[] workspaceLcs = getWorkSpaceLCfgs();
			for (int i=0; i<configurations.size(); i++)
			{
				String name = (String) configurations.get(i);
				
				// Each occurrence resolves to the first workspace configuration with that name.
				if(!name.equals("[Self]")) 
				{
					for (ILaunchConfiguration lc: workspaceLcs) 
					{
						if(lc.getName().equals(name))
						{
							configurations.set(i, lc);
							break;
						}
					}
				}
				else
				{
					configurations.set(i, self);
					hasSelf = true;
				}
			}
			if(!hasSelf)
				configurations.add(self);
		}
		
		return configurations;
	}
	
	/** 
	 * @param configuration
	 * @return list of all ("LAUNCHER_DEPENDENCIES" attribute found) configurations added 
	 * If there is a "self" dependent configuration it's included as ILaunchConfiguration object.
	 * If there is a "non" dependent configuration the sorted list will be empty.
	 * If same configuration is linked multiple time the list contains just one reference of the config.
	 * If there is a missing link/configuration the sorted list will NOT have an entry.
	 * (Use {@link LaunchCoreUtil#getConfigurationsWithMissing(ILaunchConfiguration, ILaunchConfiguration)} for a list with missing entries.)
	 */
	public static List<ILaunchConfiguration> getConfigurations(ILaunchConfiguration configuration, final ILaunchConfiguration self, Set<String> missing) 
	{
		List<ILaunchConfiguration> configurations = new ArrayList<ILaunchConfiguration>();
		String configurationsString = getConfigsString(configuration);
		if("[Non]".equals(configurationsString))
			return new ArrayList<ILaunchConfiguration>();
		if(configurationsString == null)
		{
			if(self != null)
				configurations.add(self);
			return configurations;
		}
		
		if(!configurationsString.isEmpty())
		{
			final List<String> cfgNames = getCfgNames(configurationsString);
			// missing starts with every listed name, and each name that resolves is removed again,
			// so what remains is unresolved.
			if(missing != null)
				missing.addAll(cfgNames);
			ILaunchConfiguration[] workspaceLcs = getWorkSpaceLCfgs();
			
			if(workspaceLcs != null)
			{
				// Walking the workspace rather than the names adds each configuration once, even
				// if it is named twice.
				for (ILaunchConfiguration lc: workspaceLcs) 
				{
					if(cfgNames.contains(lc.getName()))
					{
						if(missing != null)
							missing.remove(lc.getName());
						configurations.add(lc);
					}
				}
				// With a null self, "[Self]" is dropped.
				if(self != null && cfgNames.contains("[Self]")) {
					configurations.add(self);
					if(missing != null)
						missing.remove("[Self]");
				}
			}
			
			// sort related list conform to cfgNames order
			Collections.sort(configurations, new Comparator<ILaunchConfiguration>() {
				@Override
				public int compare(ILaunchConfiguration o1, ILaunchConfiguration o2) {
					int indexOf1 = cfgNames.indexOf(getName(o1));
					int indexOf2 = cfgNames.indexOf(getName(o2));
					// Every entry comes from cfgNames, so both indices are at least 0 and cannot
					// overflow. For example, names [B, [Self], A] give the order B, self, A.
					return indexOf1 - indexOf2;
				}

				private String getName(ILaunchConfiguration o) {
					return o == self ? "[Self]" : o.getName();
				}
			});
			// add self to the end if its not in the related list
			if(self != null && !cfgNames.contains("[Self]"))
				configurations.add(self);
		}
		else 
		{
			if(self != null)
				configurations.add(self);
		}
		return configurations;
	}

	private static ILaunchConfiguration[] getWorkSpaceLCfgs() 
	{
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfiguration[] workspaceLcs = (ILaunchConfiguration[]) null;
		try {
			workspaceLcs = lm.getLaunchConfigurations();
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return workspaceLcs;
	}

	private static List<String> getCfgNames(String configurationsString) 
	{
		return Arrays.asList(StringUtil.getLines(configurationsString));
	}

	/**
	 * Returns null when the attribute is absent, and "" when it is empty or reading it fails.
	 */
	private static String getConfigsString(ILaunchConfiguration configuration) 
	{
		String configurationsString = "";
		try {
			if(!configuration.hasAttribute("LAUNCHER_DEPENDENCIES")) 
				return null;
			
			configurationsString = configuration.getAttribute("LAUNCHER_DEPENDENCIES", "");
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return configurationsString;
	}

	/**
	 * Breadth-first walk over dependencies. stack is the queue, and parents holds for each entry
	 * the index of the entry it was reached from (-1 for the root). A configuration that matches,
	 * by reference or by name, the configuration it is reached from or one of that one's
	 * ancestors ends the walk; one reached again on another path (a shared dependency) is no
	 * loop. The stack is then returned with that configuration as its last entry; otherwise the
	 * result is an empty list.
	 */
	public static List<ILaunchConfiguration> checkForLoops(ILaunchConfiguration configuration, List<ILaunchConfiguration> configurations) 
	{
		final List<ILaunchConfiguration> stack = new ArrayList<ILaunchConfiguration>();
		final List<String> stringStack = new ArrayList<String>();
		final List<Integer> parents = new ArrayList<Integer>();
		stack.add(configuration);
		stringStack.add(configuration.getName());
		parents.add(-1);
		int position = 0;
		// Given configurations stand in for the root's own dependencies. position then skips the
		// root, so those are expanded next.
		if(configurations != null) 
		{
			if(checkChildren(stack, stringStack, parents, 0, configurations)) 
			{
				return stack;
			}
			position++;
		}

		while(stack.size()>position)
		{
			ILaunchConfiguration cfg = stack.get(position);
			// With self null, "[Self]" entries are dropped and nothing is appended, so a
			// configuration does not become its own child.
			List<ILaunchConfiguration> children = getConfigurations(cfg, null, null);
			if(checkChildren(stack, stringStack, parents, position, children)) 
			{
				return stack;
			}
			position++;
		}
		return Collections.emptyList();
	}
	
	private static boolean checkChildren(final List<ILaunchConfiguration> stack, final List<String> stringStack, final List<Integer> parents, int parent, List<ILaunchConfiguration> children) 
	{
		for (ILaunchConfiguration c : children) 
		{
			boolean loop = false;
			// Only the parent and its ancestors count. Comparing names as well catches distinct
			// objects that share a name.
			for(int i = parent; i >= 0 && !loop; i = parents.get(i))
				loop = c.equals(stack.get(i)) || c.getName().equals(stringStack.get(i));
			if(loop) 
			{
				stack.add(c);
				stringStack.add(c.getName());
				return true;
			}
			stack.add(c);
			stringStack.add(c.getName());
			parents.add(parent);
		}
		return false;
	}

	public static String getLoopDetectedMessage(List<ILaunchConfiguration> loopedConfigurations) 
	{
		// Each name goes on its own line, indented by two spaces.
		String message = "A loop within the dependent launch configurations was detected:\n\n  ";
		for (ILaunchConfiguration c : loopedConfigurations) 
		{
			message += c.getName() + "\n  ";
		}
		return message;
	}
	
	/**
	 * @return All fdt launch configurations (MxmlcGroup + CompcGroup + MobileApplicationGroup)
	 * @throws CoreException
	 */
	public static List<ILaunchConfiguration> getFdtLaunchConfigurations() throws CoreException 
	{
		ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		final ILaunchConfigurationType swfType = lm.getLaunchConfigurationType("com.mitator.fdt.ui.MxmlcGroup");
		final ILaunchConfigurationType swcType = lm.getLaunchConfigurationType("com.mitator.fdt.ui.CompcGroup");
		final ILaunchConfigurationType mobileType = lm.getLaunchConfigurationType("com.mitator.fdt.ui.MobileApplicationGroup");

		List<ILaunchConfiguration> launchConfigurations = new ArrayList<ILaunchConfiguration>();
		launchConfigurations.addAll(Arrays.asList(lm.getLaunchConfigurations(swfType)));
		launchConfigurations.addAll(Arrays.asList(lm.getLaunchConfigurations(swcType)));
		launchConfigurations.addAll(Arrays.asList(lm.getLaunchConfigurations(mobileType)));
		return launchConfigurations;
	}

	public static boolean isFdtLaunchConfiguration(ILaunchConfiguration cfg) throws CoreException 
	{
		final String identifier = cfg.getType().getIdentifier();
		
		if(identifier.equals("com.mitator.fdt.ui.MxmlcGroup") || identifier.equals("com.mitator.fdt.ui.CompcGroup") ||
		   identifier.equals("com.mitator.fdt.ui.MobileApplicationGroup"))
			return true;

		return false;
	}
	
	/**
	 * Splits each argument at spaces outside strings, trims the pieces, and drops null arguments
	 * and empty pieces.
	 */
	public static List<String> trimArguments(List<String> arguments){
		List<String> result = new ArrayList<String>();
		for (String arg : arguments) {
			if (arg == null) {
				continue;
			}
			String[] innerArgs = StringUtil.splitAtSpacesNotInStrings(arg);
			for (String innerArg : innerArgs) {
				innerArg = innerArg.trim();
				if (innerArg.length()>0) {
					result.add(innerArg);
				}
			}
			
		}
		return result;
	}
	
	/**
	 * @return default launcher name, an empty string if default player for
	 *         project is not installed, or <code>null</code> if the project
	 *         is not found
	 */
	public static String getAndSaveDefaultPlayerName(ILaunchConfiguration configuration) throws CoreException {
		// A missing attribute yields an empty project name.
		final String projectName = configuration.getAttribute("PROJECT_NAME", "");
		final IProject project = FDTCorePlugin.getWorkspace().getRoot().getProject(projectName);
		if(project == null) {
			return null;
		}
		
		final IFlashProject fp = project.getAdapter(IFlashProject.class);
		if(fp == null) {
			return null;
		}
		
		final IProjectType.Player defaultPlayer = fp.getDefaultPlayer();
		
		final List<SWFLauncherFactory> launcherFactories = LaunchCoreExtensionPoints.INSTANCE.getSWFLauncherFactories();
		List<ISWFLauncher> availableLaunchers = new ArrayList<ISWFLauncher>();
		for (SWFLauncherFactory f : launcherFactories) {
			availableLaunchers.add(f.getLauncher());
		}
		
		// The first launcher, in factory order, whose kind equals the default player is stored as
		// "START_SWF_WITH" and saved.
		for (ISWFLauncher l : availableLaunchers) {
			if(defaultPlayer.equals(l.getKind())){
				ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
				workingCopy.setAttribute("START_SWF_WITH", l.getName());
				workingCopy.doSave();
				
				return l.getName();
			}
		}
										
		return "";
	}
}
