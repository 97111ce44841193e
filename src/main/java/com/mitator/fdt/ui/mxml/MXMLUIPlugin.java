/*
 * Plugin activator that, while it is being constructed, loads the content-assist processors
 * contributed to the MXML completion extension point. It groups them by each contribution's
 * contentType attribute in a map that getCompletionProcessors reads. The static instance is set in
 * start and cleared in stop, so getDefault returns null outside that window. Construction also
 * stores a new-class wizard delegate in a static field of the quick-assist proposal class.
 */
package com.mitator.fdt.ui.mxml;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewMxmlClassCompletionProposal;
import com.mitator.fdt.ui.mxml.internal.views.wizards.actions.OpenNewClassWizardActionDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class MXMLUIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.mitator.fdt.ui.mxml";

    /**
     * Maps a content type string to its processors in registration order; it is filled only during
     * construction and nothing here removes entries, and a contribution without a contentType
     * attribute lands under the null key.
     */
    private Map<String, List<IContentAssistProcessor>> completionProcessors = new HashMap<String, List<IContentAssistProcessor>>();

    private static MXMLUIPlugin plugin;

    public MXMLUIPlugin() {
        super();
        createCompletionProcessors();
    }
    
    /**
     * The "class" attribute of each configuration element is instantiated; objects that are not
     * IContentAssistProcessor are dropped without notice, and a CoreException from one element is
     * logged so the remaining elements still load.
     */
    private void createCompletionProcessors() {
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                MXMLUIConstants.MXML_COMPLETION_PROCESSOR_ID);
        IExtension[] extensions = extensionPoint.getExtensions();
        for (IExtension extension : extensions) {
            IConfigurationElement[] configElements = extension.getConfigurationElements();
            for (IConfigurationElement c : configElements) {
                try {
                    Object object = c.createExecutableExtension("class");
                    if (object instanceof IContentAssistProcessor) {
                        IContentAssistProcessor processor = (IContentAssistProcessor) object;
                        registerCompletionProcessor(processor, c);
                    }
                } catch (CoreException exception) {
                	FDTCorePlugin.log(exception);
                }
            }
        }
        CreateNewMxmlClassCompletionProposal.openWizardActionDelegate = new OpenNewClassWizardActionDelegate();
    }
    
    /**
     * Appends to the list for the element's content type, creating the list on first use, so two
     * contributions with the same type share one list in extension order.
     */
    private void registerCompletionProcessor(IContentAssistProcessor processor,
            IConfigurationElement configElement) {
        String contentType = configElement.getAttribute("contentType");
        List<IContentAssistProcessor> list = completionProcessors.get(contentType);
        if(list==null) {
            list = new ArrayList<IContentAssistProcessor>();
            completionProcessors.put(contentType, list);
        }
        list.add(processor);
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static MXMLUIPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the registered list itself rather than a copy, so changes made through it reach the
     * map; an unknown type gets an immutable empty list.
     */
    public List<IContentAssistProcessor> getCompletionProcessors(String contentType) {
        List<IContentAssistProcessor> result = completionProcessors.get(contentType);
        if(result==null) {
            return Collections.emptyList();
        } else {
            return result;
        }
    }

}
