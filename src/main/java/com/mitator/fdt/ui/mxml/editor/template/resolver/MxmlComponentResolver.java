/*
 * Supplies the proposals for the "mxml_component" template variable in the MXML editor. resolveAll
 * goes from the active editor's compilation unit to its DOM root and master model. For each
 * imported namespace it collects prefixed component names from the project's name mappings for
 * that namespace URI. Template parameters from getParams narrow which names are offered. When the
 * editor, unit or root is not of the expected kind, the pattern name alone is returned as the only
 * proposal.
 */
package com.mitator.fdt.ui.mxml.editor.template.resolver;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;
import com.mitator.fdt.ui.mxml.editor.MXMLEditor;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.text.templates.TemplateContext;

public class MxmlComponentResolver extends AbstractResolver
{
    private static String PATTERN = "mxml_component";

    public MxmlComponentResolver()
    {
        super(PATTERN, "Proposal for MXML components. Accepts parameters");
    }

    public String resolve()
    {
        return PATTERN;
    }

    protected String[] resolveAll(TemplateContext context)
    {
        resolve(context);
        IFDTEditor editor = getEditor();
        if (!(editor instanceof MXMLEditor))
        {
            // Fallback when the active editor is not an MXMLEditor: the single proposal is the
            // variable's own name.
            return new String[] { PATTERN };
        }
        ICompilationUnit cu = editor.getCompilationUnit();
        if (cu == null)
        {
            return new String[] { PATTERN };
        }
        CommonRoot root = cu.getAST().getRoot();
        if (!(root instanceof DOMRoot))
        {
            return new String[] { PATTERN };
        }
        DOMRoot domRoot = (DOMRoot) root;
        IMasterModel masterModel = domRoot.getMasterModel();
        // Assumes that the master model of an MXML DOM root is an IMxmlClassModel; the cast is
        // unchecked.
        Set<IMXMLImportNamespaceModel> importNamespaces =
            ((IMxmlClassModel) masterModel).getImportNamespaces();
        // A TreeSet keeps proposals sorted and drops repeats, so "s:Button" comes before "s:Label"
        // and each name appears once.
        Set<String> componentsName = new TreeSet<>();
        for (IMXMLImportNamespaceModel nsImport : importNamespaces)
        {
            String uri = nsImport.getUri();
            ProjectModel projectModel =
                FDTModel2.getInstance().getProjectModel(cu.getProject());
            Set<ComponentNameMapping> componentNameMapings =
                projectModel.getComponentNameMappingsWithURI(uri);
            List<String> params = getParams();
            // Without parameters the bare prefix such as "s:" is offered, and "s:Script" is added
            // when the URI is a Flex SDK 3 or 4 namespace.
            if (params.isEmpty())
            {
                componentsName.add(nsImport.getName() + ":");
                if (MXMLBindingQueryService.isFlexSDK3URI(uri)
                    || MXMLBindingQueryService.isFlexSDK4URI(uri))
                {
                    componentsName.add(nsImport.getName() + ":Script");
                }
            }
            else
            {
                // Because && binds tighter than ||, Script is added either when the parameters
                // name it and the URI is SDK 3 or 4, or when the document has exactly one
                // namespace import and it is the SDK 4 legacy URI, whatever the parameters say.
                if (params.contains("Script")
                    && (MXMLBindingQueryService.isFlexSDK3URI(uri) || MXMLBindingQueryService
                        .isFlexSDK4URI(uri))
                    || (importNamespaces.size() == 1 && MXMLBindingQueryService
                        .isFlexSDK4LegacyURI(uri)))
                {
                    componentsName.add(nsImport.getName() + ":Script");
                }
            }
            for (ComponentNameMapping nameMaping : componentNameMapings)
            {
                // With parameters, only mappings named in them pass, so parameters [Button] with
                // prefix "s" yield "s:Button" and skip every other mapping.
                if (params.size() > 0 && !params.contains(nameMaping.getName()))
                {
                    continue;
                }
                componentsName.add(nsImport.getName() + ":" + nameMaping.getName());
            }
        }
        String[] resStr = new String[componentsName.size()];
        componentsName.toArray(resStr);
        return resStr;
    }

    protected boolean isUnambiguous(TemplateContext context)
    {
        // Always reports the variable as ambiguous, so the resolved names stay a choice rather
        // than a single fixed value.
        return false;
    }
}
