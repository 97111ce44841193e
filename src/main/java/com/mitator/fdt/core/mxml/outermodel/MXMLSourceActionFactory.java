/*
 * Factory for the source actions used by MXML-backed model elements. The constructor registers one
 * new instance of each action with the inherited putAction: target computation, binding error
 * checks, super and implements bindings, type and file source lookup, modifiability, target type
 * body, templates, search match and search string creation, member text edits, rename processors
 * and import management. Each factory instance therefore owns its own action objects.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.mxml.builder.ComputeTargetsMXMLAction;
import com.mitator.fdt.core.mxml.builder.ContainsBindingErrorsMXMLAction;
import com.mitator.fdt.core.mxml.code.generator.MXMLGetTemplateCollection;
import com.mitator.fdt.core.mxml.dom.action.MXMLGetImportManager;
import com.mitator.fdt.core.mxml.dom.action.MXMLGetMemberTextEditGenerator;
import com.mitator.fdt.core.mxml.dom.action.MXMLGetTargetTypeBody;
import com.mitator.fdt.core.mxml.internal.outermodel.GetClassImplementsBindingsMXMLAction;
import com.mitator.fdt.core.mxml.internal.outermodel.GetClassSuperBindingMXMLAction;
import com.mitator.fdt.core.mxml.internal.outermodel.GetTypeMXMLAction;
import com.mitator.fdt.core.mxml.internal.outermodel.MXMLGetFileSourceAction;
import com.mitator.fdt.core.mxml.internal.search.MXMLCreateMatchSourceAction;
import com.mitator.fdt.core.mxml.internal.search.MXMLCreateReferenceMatchesSourceAction;
import com.mitator.fdt.core.mxml.internal.search.MXMLCreateSearchStringSourceAction;
import com.mitator.fdt.core.mxml.refactoring.MXMLGetRenameProcessorFactory;
import com.mitator.fdt.core.outermodel.source.AbstractSourceActionFactory;
import com.mitator.fdt.core.outermodel.source.ISourceActionFactory;

public class MXMLSourceActionFactory extends AbstractSourceActionFactory implements ISourceActionFactory {

    public MXMLSourceActionFactory() {
        // Registration happens only here, so an action missing from this list is never added to
        // this factory.
        putAction(new ComputeTargetsMXMLAction());
        putAction(new ContainsBindingErrorsMXMLAction());
        putAction(new GetClassImplementsBindingsMXMLAction());
        putAction(new GetClassSuperBindingMXMLAction());
        putAction(new GetTypeMXMLAction());
        putAction(new MXMLGetFileSourceAction());
        putAction(new IsSourceModificableMXMLAction());
        putAction(new MXMLGetTargetTypeBody());
        putAction(new MXMLGetTemplateCollection());
        putAction(new MXMLCreateReferenceMatchesSourceAction());
        putAction(new MXMLCreateSearchStringSourceAction());
        putAction(new MXMLCreateMatchSourceAction());
        putAction(new MXMLGetMemberTextEditGenerator());
        putAction(new MXMLGetRenameProcessorFactory());
        putAction(new MXMLGetImportManager());
    }

}
