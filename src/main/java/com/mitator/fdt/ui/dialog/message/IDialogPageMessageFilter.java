/*
 * Decides which enabled dialog page messages may reach the page; STANDARD accepts every message
 * and is the handler's default.
 */
package com.mitator.fdt.ui.dialog.message;

public interface IDialogPageMessageFilter
{
    public static final IDialogPageMessageFilter STANDARD = new IDialogPageMessageFilter()
    {

        public boolean accept(IDialogPageMessage dialogPageMessage)
        {
            return true;
        }
    };

    boolean accept(IDialogPageMessage dialogPageMessage);
}
