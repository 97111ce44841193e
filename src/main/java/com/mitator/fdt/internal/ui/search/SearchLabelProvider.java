/*
 * Supplies icons and text for the entries of the search results tree: ActionScript model nodes,
 * MXML DOM nodes, states, and the project entries added for unbuilt dependents. Model nodes,
 * package items and outer-model elements are handed to a shared FDTLabelProvider. MXML tags,
 * parameters, postfixes and name nodes get icons and labels chosen here, partly from their
 * resolved declaration bindings. Both getImage and getText test the element's type in a fixed
 * order and return on the first match, so reordering the checks changes the branch taken by an
 * element that fits several types.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.DOMXMLPostfix;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.views.outline.PackageItem;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SearchLabelProvider extends LabelProvider {

    /**
     * Shared delegate for the elements this class does not label itself, and the source of the
     * base image that getParameterIconForBinding decorates.
     */
    private FDTLabelProvider baseProvider = new FDTLabelProvider();

    public Image getImage(Object element) {
        // Checked first, so a state gets the states icon even if it would also match a later
        // branch.
        if (element instanceof IMxmlState) {
            return FDTPluginImages.get("icons/full/elcl16/states.gif");
        }
        if (element instanceof INode || element instanceof PackageItem || element instanceof IOuterModelElement) {
            return baseProvider.getImage(element);
        }
        //Try to get build context to resolve element names
        IBuildContext buildContext = null;
        if (element instanceof CommonNode) {
            buildContext = ((CommonNode) element).getCompilationUnit().getBuildContext();
        }
        //Mark MXML Tags with Icons
        if (element instanceof MXMLNode) {
            MXMLNode mxmlNode = (MXMLNode) element;
            MXMLParameterableTag tag = mxmlNode.getParameterableTag();
            // The class base tag gets the class icon. A tag without an id gets the special icon if
            // its name is a compiler tag name and the private-variable icon otherwise; a tag with
            // an id gets the public-variable icon.
            if (tag.isClassBaseTag()) {
                return FDTPluginImages.get("icons/full/elcl16/mxmlclassIcon.gif");
            }
            if (tag.getParameter("id") == null) {
                if (tag.getNameNode().isCompilerTagName()) {
                    return FDTPluginImages.get("icons/full/elcl16/special.gif");
                }
                return FDTPluginImages.get("icons/full/elcl16/PrivateVariableIcon.gif");
            }
            if (tag.getParameter("id") != null) {
                return FDTPluginImages.get("icons/full/elcl16/PublicVariableIcon.gif");
            }
        }
        if (element instanceof DOMXMLContent) {
            return FDTPluginImages.get("icons/full/elcl16/special.gif");
        }
        // A postfix takes the icon of what it is attached to: the tag's name declaration or the
        // parameter's declaration, each with the states overlay. A postfix with any other parent
        // gets the plain states icon.
        if (element instanceof DOMXMLPostfix && ((DOMXMLPostfix) element).getParent() instanceof MXMLTag) {
            MXMLTag parent = (MXMLTag) ((DOMXMLPostfix) element).getParent();
            return getParameterIconForBinding(parent.getNameDeclarationBinding(), buildContext);
        }
        if (element instanceof DOMXMLPostfix && ((DOMXMLPostfix) element).getParent() instanceof DOMXMLParameter) {
            DOMXMLParameter parent = (DOMXMLParameter) ((DOMXMLPostfix) element).getParent();
            return getParameterIconForBinding(parent.getDeclarationBinding(), buildContext);
        }
        if (element instanceof DOMXMLPostfix) {
            return FDTPluginImages.get("icons/full/elcl16/states.gif");
        }
        //We need the parent of a Binding node if available, check for a DOMXMLParameter
        if (element instanceof DOMNameNode && ((DOMNameNode) element).getParent() instanceof DOMXMLParameter) {
            element = ((DOMNameNode) element).getParent();
        }
        if (element instanceof DOMXMLParameter) {
            DOMXMLParameter para = (DOMXMLParameter) element;
            return getParameterIconForBinding(para.getDeclarationBinding(), buildContext);
        }
        //Mark name nodes with icons by their kind
        if (element instanceof DOMNameNode) {
            DOMNameNode nameNode = (DOMNameNode) element;
            // The kind checks run in this order and the first true one wins, so a name that is
            // both an event and a property shows the event icon. If none matches, the special icon
            // is used.
            if (nameNode.isEvent(buildContext)) {
                return FDTPluginImages.get("icons/full/elcl16/event.gif");
            }
            if (nameNode.isProperty(buildContext)) {
                return FDTPluginImages.get("icons/full/elcl16/PublicSet.gif");
            }
            if (nameNode.isStyle(buildContext)) {
                return FDTPluginImages.get("icons/full/elcl16/style.gif");
            }
            if (nameNode.isEffect(buildContext)) {
                return FDTPluginImages.get("icons/full/elcl16/effect.gif");
            }
            return FDTPluginImages.get("icons/full/elcl16/special.gif");
        }
        if (element instanceof IProject) {
            return baseProvider.getImage(element);
        }
        // This is the build-all entry that SearchHelper.addUnbuildDependentProjects adds to the
        // results.
        if (element instanceof IFlashProject) {
            return FDTPluginImages.get("project_references");
        }
        return null;
    }

    /**
     * Falls back to the special icon when the binding has no target in the given context.
     * Otherwise the target's usual model icon gets the states overlay.
     */
    private Image getParameterIconForBinding(Binding declarationBinding, IBuildContext buildContext) {
        IOuterModelElement target = declarationBinding.getTarget(buildContext);
        if (target == null) {
            return FDTPluginImages.get("icons/full/elcl16/special.gif");
        }
        return IconManager.decorate(baseProvider.getImage(target), FDTPluginImages.STATES_OVR);
    }

    public String getText(Object element) {
        if (element instanceof DOMXMLContent) {
            // Text content is shown with surrounding whitespace trimmed.
            return ((DOMXMLContent) element).getContent().trim();
        }
        if (element instanceof IMxmlState) {
            return ((IMxmlState) element).getName();
        }
        if (element instanceof INode || element instanceof PackageItem || element instanceof IOuterModelElement) {
            return baseProvider.getText(element);
        }
        //Label MXML Tags with their id and type
        if (element instanceof MXMLNode) {
            MXMLNode mxmlNode = (MXMLNode) element;
            MXMLParameterableTag tag = mxmlNode.getParameterableTag();
            if (tag.isClassBaseTag()) {
                // For example, a class base tag named Application in a unit whose master name is
                // Main gives "Main : Application".
                return mxmlNode.getCompilationUnit().getMasterName() + " : " + tag.getNameNode().getName();
            }
            if (tag.getParameter("id") != null) {
                String name = tag.getParameter("id").getInitialisierNode().getContent();
                // Drops the first and last character of the id value, so a quoted "btn" gives btn
                // and a label such as "btn : Button". The content must have at least two
                // characters.
                return name.substring(1, name.length() - 1) + " : " + tag.getNameNode().getName();
            }
            return tag.getNameNode().getName();
        }
        //We need the parent of a Binding node if available, check for a DOMXMLParameter
        if (element instanceof DOMNameNode && ((DOMNameNode) element).getParent() instanceof DOMXMLParameter) {
            element = ((DOMNameNode) element).getParent();
        }
        if (element instanceof DOMXMLParameter) {
            DOMXMLParameter para = (DOMXMLParameter) element;
            return para.getFullNameWithNamespace();
        }
        //Mark postfixes with "<", et al.
        if (element instanceof DOMXMLPostfix && ((DOMXMLPostfix) element).getParent() instanceof MXMLTag) {
            DOMXMLPostfix postfix = (DOMXMLPostfix) element;
            MXMLTag parent = (MXMLTag) postfix.getParent();
            // Close tags get a leading slash and complete tags a trailing one. With X as the tag's
            // full name with state, a close tag reads </X> and a complete tag reads <X/>.
            String sep1 = parent instanceof MXMLCloseTag ? "/" : "";
            String sep2 = parent instanceof MXMLCompleteTag ? "/" : "";
            return "<" + sep1 + parent.getFullNameWithState() + sep2 + ">";
        }
        if (element instanceof DOMXMLPostfix && ((DOMXMLPostfix) element).getParent() instanceof DOMXMLParameter) {
            DOMXMLPostfix postfix = (DOMXMLPostfix) element;
            DOMXMLParameter parent = (DOMXMLParameter) postfix.getParent();
            return parent.getFullNameWithNamespace();
        }
        //Mark tags with "<" and ">"
        if (element instanceof DOMNameNode && ((DOMNameNode) element).getParent() instanceof MXMLTag) {
            DOMNameNode nameNode = (DOMNameNode) element;
            MXMLTag parent = (MXMLTag) nameNode.getParent();
            String sep1 = parent instanceof MXMLCloseTag ? "/" : "";
            String sep2 = parent instanceof MXMLCompleteTag ? "/" : "";
            return "<" + sep1 + parent.getFullNameWithState() + sep2 + ">";
        }
        if (element instanceof DOMNameNode) {
            return ((DOMNameNode) element).getName();
        }
        if (element instanceof IProject) {
            // Project entries come from addUnbuildDependentProjects, hence the build hint in the
            // label.
            return ((IProject) element).getName() + " [Click to build]";
        }
        if (element instanceof IFlashProject) {
            return "Build all dependent projects";
        }
        // Any other element falls back to its toString.
        return element.toString();
    }
}
