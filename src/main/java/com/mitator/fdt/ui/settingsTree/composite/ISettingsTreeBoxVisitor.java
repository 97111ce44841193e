package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

/**
 * Visitor that walks through the settings tree. There are visit and leave
 * methods for groups, for all other elements only visit methods.
 *
 */
public interface ISettingsTreeBoxVisitor {

    /**
     * Called on entering a group and paired with leaveGroup.
     */
    boolean visitGroup(ISettingsTreeBox tree, ISettingsTreeGroup group);

    void leaveGroup(ISettingsTreeBox tree, ISettingsTreeGroup group);

    /**
     * Called for both link and button hyperlink boxes.
     */
    void visitHyperlink(ISettingsTreeBox tree, ISettingsTreeHyperlink link);

    void visitVariable(ISettingsTreeBox tree, ISettingsTreeVariable variable);
}
