/*
 * Handle for one message managed by DialogPageMessageHandler: its fixed type, priority, optional
 * visibility value and template text, plus switches that enable it with its own or formatted text,
 * or disable it.
 */
package com.mitator.fdt.ui.dialog.message;

public interface IDialogPageMessage
{

    public abstract void setEnabled(boolean enabled);

    public abstract String getMessage();

    public abstract int getType();

    public abstract int getPriority();

    public abstract Object getVisibility();

    public abstract boolean isEnabled();

    public abstract void enable();
    
    public void enable(String message);

    public void enableWithArgs(Object ... args);

    public abstract void disable();

    public void setAutoDisables(IDialogPageMessage ... autoDisables);

}
