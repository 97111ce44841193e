/*
 * Turns an Eclipse launch configuration into JDOM elements that describe an Ant build.
 * createAntProjectFor drives the export: it walks a LaunchConfigurationsDependancyHandler queue
 * and asks each configuration's adapter for a target through translateToAntXmlTarget, which queues
 * every other configuration it calls so that later passes emit those targets. Subclasses supply
 * the compiler element through createCompilerCall and optional follow-up elements through
 * createAfterCalls. They build them with the transferAttribut helpers, which copy an attribute
 * onto an element only when it is present and, for the typed variants, differs from its default.
 */
package com.mitator.fdt.core.internal.launch;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.launch.IFdtLaunchConfigurationExtension;
import com.mitator.fdt.core.launch.ILaunchConfigurationsDependencyHandler;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.jdom.Element;

@SuppressWarnings("unchecked")
public abstract class AbstractFdtLaunchConfigurationExtension implements IFdtLaunchConfigurationExtension {

    protected final ILaunchConfiguration launchConfiguration;

    public AbstractFdtLaunchConfigurationExtension(ILaunchConfiguration launchConfiguration) {
        this.launchConfiguration = launchConfiguration;
    }

    /**
     * Writes prefix + "/" + value, e.g. prefix "lib" and value "a.swc" give "lib/a.swc"; an absent
     * attribute or a CoreException leaves the element untouched.
     */
    protected void transferAttributWithPrefix(Element target, String name, String prefix, String cfgName) {
        try {
            if (this.launchConfiguration.hasAttribute(cfgName)) {
                String p = this.launchConfiguration.getAttribute(cfgName, "");
                target.setAttribute(name, prefix + "/" + p);
            }
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }

    protected void transferAttributWithProjectPrefixPath(Element target, String name, String cfgName) {
        try {
            if (this.launchConfiguration.hasAttribute(cfgName)) {
                String p = this.launchConfiguration.getAttribute(cfgName, "");
                target.setAttribute(name, checkProjectPath(p));
            }
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the effective value so callers can branch on it, but writes the attribute only when
     * the stored value differs from defVal, so a stored "" with defVal "" adds nothing; a
     * CoreException is printed and yields defVal.
     */
    protected String transferAttribut(Element target, String name, String cfgName, String defVal) {
        try {
            if (!this.launchConfiguration.hasAttribute(cfgName)) {
                return defVal;
            }
            String val = this.launchConfiguration.getAttribute(cfgName, defVal);
            if (val.equals(defVal)) {
                return defVal;
            }
            target.setAttribute(name, val);
            return val;
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    protected void transferAttribut(Element target, String name, String cfgName, List defVal) {
        try {
            if (this.launchConfiguration.hasAttribute(cfgName)) {
                List val = this.launchConfiguration.getAttribute(cfgName, defVal);
                if (val.equals(defVal)) {
                    return;
                }
                // Non-default list values are joined with commas into one attribute value.
                target.setAttribute(name, StringUtil.getCombinedString(val, ","));
            }
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integers are written as decimal text only when they differ from defVal, e.g. a PLAYER_HEIGHT
     * of 600 against default 400 writes "600", while 400 writes nothing.
     */
    protected void transferAttribut(Element target, String name, String cfgName, int defVal) {
        try {
            if (this.launchConfiguration.hasAttribute(cfgName)) {
                int val = this.launchConfiguration.getAttribute(cfgName, defVal);
                if (val == defVal) {
                    return;
                }
                target.setAttribute(name, val + "");
            }
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }

    protected boolean transferAttribut(Element target, String name, String cfgName, boolean defVal) {
        try {
            if (!this.launchConfiguration.hasAttribute(cfgName)) {
                return defVal;
            }
            boolean val = this.launchConfiguration.getAttribute(cfgName, defVal);
            // This parses as (!val) == defVal, which for booleans holds exactly when val differs
            // from defVal, so only non-default values reach the element; the stored value is
            // returned either way.
            if (!val == defVal) {
                target.setAttribute(name, val + "");
            }
            return val;
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    protected Element createTargetWithLoadProperties() throws CoreException {
        // The target is named after the configuration, and antcall elements elsewhere in the
        // project reach it by that name.
        Element target = new Element("target");
        target.setAttribute("name", this.launchConfiguration.getName());
        Element fdtLoadProps = new Element("fdt.loadProjectProperties");
        String projectname = this.launchConfiguration.getAttribute("PROJECT_NAME", "");
        fdtLoadProps.setAttribute("projectname", projectname);
        target.addContent(fdtLoadProps);
        return target;
    }

    protected abstract Element createCompilerCall(String mode, boolean onlySelf) throws CoreException;

    /**
     * The default adds nothing after the compiler call; subclasses override it to append debugger,
     * profiler or player elements.
     */
    protected List<Element> createAfterCalls(String mode, boolean onlySelf) throws CoreException {
        return Collections.emptyList();
    }

    public Element translateToAntXmlTarget(final String mode, final ILaunchConfigurationsDependencyHandler dependencyHandler) {
        try {
            Element antTarget = createTargetWithLoadProperties();

            Set<String> failed = new HashSet<>();
            List<ILaunchConfiguration> children = LaunchCoreUtil.getConfigurations(this.launchConfiguration, this.launchConfiguration, failed);
            // A non-empty result aborts this target: it gets only an error element, with no
            // pre-compile, compile or post-compile calls.
            List<ILaunchConfiguration> bad = LaunchCoreUtil.checkForLoops(this.launchConfiguration, null);
            
            if (!bad.isEmpty()) {
                Element error = new Element("error");
                error.addContent("Launch chain contains loops.");
                antTarget.addContent(error);
                return antTarget;
            }

            // The pre-compile and post-compile Ant files wrap everything else, so the target runs
            // pre script, then compile or chain calls, then post script.
            createAntCall(antTarget, "PRE_COMPILE_ANT");

            // Any count other than one, including zero, is treated as a chain: each entry in list
            // order becomes this configuration's own compiler call or an antcall, and the
            // after-calls follow the whole list.
            if (children.size() != 1) {
                for (ILaunchConfiguration lc : children) {
                    if (lc == this.launchConfiguration) {
                        Element mainCall = createCompilerCall(mode, false);
                        antTarget.addContent(mainCall);
                    }
                    else {
                        // Queuing the child makes createAntProjectFor emit a target with that
                        // name, which this antcall refers to.
                        dependencyHandler.add(lc);
                        final Element antcall = new Element("antcall");
                        antcall.setAttribute("target", lc.getName());
                        antTarget.addContent(antcall);
                    }
                }
                List<Element> afterCalls = createAfterCalls(mode, false);
                antTarget.addContent(afterCalls);
            }
            else {
                // Regular flashlaunch tasks
                Element mainCall = createCompilerCall(mode, true);
                antTarget.addContent(mainCall);
            }


            createAntCall(antTarget, "POST_COMPILE_ANT");

            return antTarget;
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void createAntCall(Element antTarget, String callAttribute) throws CoreException {
        if (this.launchConfiguration.hasAttribute(callAttribute)) {
            String val = this.launchConfiguration.getAttribute(callAttribute, "");
            // A blank or whitespace-only value adds no ant element.
            if (val.trim().length() > 0) {
                Element antcall = new Element("ant");
                transferAttributWithProjectPrefixPath(antcall, "antfile", callAttribute);
                antTarget.addContent(antcall);
            }
        }
    }

    /**
     * A path that neither exists relative to the working directory nor is absolute gets
     * "${FDTProjectPath}/" in front, e.g. "bin/Main.swf" becomes "${FDTProjectPath}/bin/Main.swf";
     * otherwise it is returned unchanged.
     */
    public String checkProjectPath(String p) {
        File f = new File(p);
        Path pp = new Path(p);
        if (!f.exists() && !pp.isAbsolute()) {
            return "${FDTProjectPath}/" + p;
        }
        return p;
    }

    protected String replaceVariablesAndCleanUpForAnt(String compilerArgs) {
        // Quotes become single quotes and line breaks become spaces so the arguments fit in one
        // XML attribute; "\n\r" is first reduced to "\n" so it yields one space, not two. Example:
        // "-a=\"x\"\n-b={playerVersion}" becomes "-a='x' -b=${FDTProjectPlayerVersion}".
        compilerArgs = compilerArgs.replace('"', '\'').replace("\n\r", "\n").replace('\n', ' ').replace('\r', ' ');
        compilerArgs = compilerArgs.replace("{flexSDK}", "${FDTProjectSdkPath}");
        compilerArgs = compilerArgs.replace("{playerVersion}", "${FDTProjectPlayerVersion}");
        return compilerArgs;
    }

    protected Element createFdtAntTaskCall(String type) {
        final Element compile = new Element(type);
        compile.setAttribute("projectname", "${FDTProject}");
        return compile;
    }

    public Element createAntProjectFor(String mode) {
        final Element project = new Element("project");
        project.setAttribute("name", this.launchConfiguration.getName());

        // Need handle launch configurations overwriting launch configuration
        // that use them.
        LaunchConfigurationsDependancyHandler lcdh = new LaunchConfigurationsDependancyHandler(
            this.launchConfiguration);
        // The queue grows while the loop runs, since each translateToAntXmlTarget call adds the
        // configurations it calls, so one pass covers the whole chain.
        while (lcdh.hasNext()) {
            ILaunchConfiguration lc = lcdh.next();
            IScope scope = (IScope) lc.getAdapter(IScope.class);
            // The loop ends at the first configuration whose IScope adapter does not equal this
            // configuration, and anything still queued gets no target.
            if (!scope.equals(this.launchConfiguration)) {
                break; // FINISHED because launch config out of the this
                        // scope.
            }
            IFdtLaunchConfigurationExtension adapter = (IFdtLaunchConfigurationExtension) lc
                .getAdapter(IFdtLaunchConfigurationExtension.class);
            // A configuration with no extension still gets an empty target of its name, so antcall
            // elements pointing to it have a target to reach.
            if (adapter == null) {
                Element target = createEmptyTarget(lc.getName());
                project.addContent(target);
                continue; // Emtpy target tehre might be other dependent
                            // LC
            }
            Element t = adapter.translateToAntXmlTarget(mode, lcdh);
            if (t == null) {
                t = createEmptyTarget(lc.getName());
            }
            project.addContent(t);
        }

        return project;
    }

    protected Element createEmptyTarget(String name) {
        Element element = new Element("target");
        element.setAttribute("name", name);
        return element;
    }
}
