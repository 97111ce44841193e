package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

/**
 * Internal action to toggle the linking with selection.
 *
 */
public class ToggleLinkingAction extends FlashExplorerAction {

    /**
     * Constructs and initializes the action.
     *
     * @param navigator the flash navigator
     * @param text the text for the action
     */
    public ToggleLinkingAction(FlashExplorer navigator, String text) {
        super(navigator, text);
        // The checked state starts from the navigator's current linking setting, so the two agree
        // from the outset.
        setChecked(navigator.isLinkingEnabled());
    }

    @Override
    public void run() {
        // The checked state is handed to the navigator as the new linking setting.
        getNavigator().setLinkingEnabled(isChecked());
    }
}
