/*
 * Merges the ABC declarations of every DO_ABC tag in a parsed SWF into one view. The constructor
 * finds those tags with TagFinder, builds a separate ABCView from each tag's raw bytes and appends
 * that view's masters, classes, interfaces, functions, variables and namespaces to six lists; the
 * getters only wrap those lists. An SWF with no DO_ABC tags gives six empty lists.
 */
package com.mitator.fdt.core.swf.internal.services;

import com.mitator.fdt.core.abc.ABCServices;
import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.lists.ABCElements;
import com.mitator.fdt.core.abc.model.lists.MasterList;
import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.internal.structure.SWFTag;
import com.mitator.fdt.core.swf.internal.structure.tags.DoABCTagContent;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

import java.util.ArrayList;
import java.util.List;

public class SWFABCView implements ABCView {

    /**
     * All six lists are filled only in the constructor, in tag order and then in each sub-view's
     * order, so a declaration from an earlier tag comes first.
     */
    private final List<MasterDeclaration> masterLists;
    private final List<ClassDeclaration> classLists;
    private final List<InterfaceDeclaration> interfaceLists;
    private final List<MasterFunctionDeclaration> functionLists;
    private final List<MasterVariableDeclaration> variableLists;
    private final List<NamespaceDeclaration> namespaceLists;

    public SWFABCView(SWF swf) {
        TagFinder tagFinder = new TagFinder(swf);
        List<SWFTag> doABCTags = tagFinder.getTags(TagTypes.DO_ABC);

        masterLists = new ArrayList<MasterDeclaration>();
        classLists = new ArrayList<ClassDeclaration>();
        interfaceLists = new ArrayList<InterfaceDeclaration>();
        functionLists = new ArrayList<MasterFunctionDeclaration>();
        variableLists = new ArrayList<MasterVariableDeclaration>();
        namespaceLists = new ArrayList<NamespaceDeclaration>();

        for (SWFTag tag : doABCTags) {
            // The cast requires the tag content factory to have built a DoABCTagContent for DO_ABC
            // tags; any other structure there throws ClassCastException.
            DoABCTagContent content = (DoABCTagContent) tag.content();
            byte[] abcData = content.abcData.getValue();
            // Each tag's byte array is parsed on its own, and its lists are appended as they are,
            // with no merging across tags.
            ABCView subView = ABCServices.createABCView(abcData);
            masterLists.addAll(subView.getMasters().getAll());
            classLists.addAll(subView.getClasses().getAll());
            interfaceLists.addAll(subView.getInterfaces().getAll());
            functionLists.addAll(subView.getFunctions().getAll());
            variableLists.addAll(subView.getVariables().getAll());
            namespaceLists.addAll(subView.getNamespaces().getAll());
        }
    }

    /**
     * Each getter builds a new list object over the accumulated list on every call.
     */
    public MasterList<MasterDeclaration> getMasters() {
        return ABCElements.createMasterList(masterLists);
    }

    public MasterList<ClassDeclaration> getClasses() {
        return ABCElements.createClassList(classLists);
    }

    public MasterList<InterfaceDeclaration> getInterfaces() {
        return ABCElements.createInterfaceList(interfaceLists);
    }

    public MasterList<MasterFunctionDeclaration> getFunctions() {
        return ABCElements.createFunctionList(functionLists);
    }

    public MasterList<NamespaceDeclaration> getNamespaces() {
        return ABCElements.createNamespaceList(namespaceLists);
    }

    public MasterList<MasterVariableDeclaration> getVariables() {
        return ABCElements.createVariableList(variableLists);
    }

}
