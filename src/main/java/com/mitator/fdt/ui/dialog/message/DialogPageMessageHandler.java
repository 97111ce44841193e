/*
 * Drives the single message line of a JFace DialogPage from a set of registered messages. Messages
 * created here are kept sorted by type, priority and text. Turning one on or off updates its
 * current text, disables its mutually exclusive partners and re-evaluates the page. The page then
 * shows the first enabled message in sort order that has a non-negative type and passes the
 * filter, or is cleared when none does. Page updates are skipped when the type and the text
 * reference are unchanged.
 */
package com.mitator.fdt.ui.dialog.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.DialogPage;

public class DialogPageMessageHandler
{

    private static class MessageComparator implements Comparator<DialogPageMessage>
    {

        /**
         * Orders higher type values first, then lower priority numbers, then message text.
         * Example: type 3 with priority 5 sorts before type 2 with priority 0, and two type 2
         * messages with priorities 1 and 4 keep that order.
         */
        public int compare(DialogPageMessage m1, DialogPageMessage m2)
        {
            // Fehler vor Warnungen vor Infos und dann nach priority
            int i = m2.type - m1.type;
            if (i == 0)
            {
                i = m1.priority - m2.priority;
            }
            if (i == 0)
            {
                i = m1.message.compareTo(m2.message);
            }
            return i;
        }

    }

    private class DialogPageMessage implements IDialogPageMessage
    {
        final int type;
        final int priority;
        /**
         * The template text: enable() shows it as is, and enableWithArgs formats it.
         */
        String message;
        final Object visibility;
        /**
         * Text shown while enabled; null means disabled.
         */
        String currentMessage;
        private IDialogPageMessage[] autoDisables;

        private DialogPageMessage(String message, int type, int priority, Object visibility)
        {
            this.message = message;
            this.type = type;
            this.priority = priority;
            this.visibility = visibility;
        }

        public int getType()
        {
            return type;
        }

        public int getPriority()
        {
            return priority;
        }

        public String getMessage()
        {
            return message;
        }

        public Object getVisibility()
        {
            return visibility;
        }

        public boolean isEnabled()
        {
            if (currentMessage != null)
            {
                return true;
            }
            return false;
        }

        public void enable()
        {
            setCurrentMessage(message);
        }


        public void enable(String message)
        {
            setCurrentMessage(message);
        }

        public void enableWithArgs(Object ... args)
        {
            // this.message is the format template, so its specifiers must fit the given arguments.
            setCurrentMessage(String.format(this.message, args));
        }


        public void disable()
        {
            setCurrentMessage(null);
        }

        public void setEnabled(boolean enabled)
        {
            if (enabled)
            {
                enable();
            }
            else
            {
                disable();
            }
        }

        private void setCurrentMessage(String newMessage)
        {
            // Covers null to null, so disabling an already disabled message does nothing.
            if (newMessage == currentMessage)
            {
                return;
            }
            // Equal text changes nothing, so neither partners nor the page are touched.
            if (currentMessage == null || !currentMessage.equals(newMessage))
            {
                currentMessage = newMessage;
                // Partners are disabled before the page is refreshed, so the refresh already sees
                // them off; each partner's own disable refreshes the page as well.
                disableOthers();
                updateMessage();
            }
        }

        private void disableOthers()
        {
            // Only enabling suppresses the others; disabling leaves partners as they are.
            if (currentMessage == null)
            {
                return;
            }
            if (autoDisables != null)
            {
                for (IDialogPageMessage dpm : autoDisables)
                {
                    if (dpm != this)
                    {
                        dpm.disable();
                    }
                }
            }
        }

        public void setAutoDisables(IDialogPageMessage... autoDisables)
        {
            this.autoDisables = autoDisables;
        }

    }

    private IDialogPageMessageFilter filter = IDialogPageMessageFilter.STANDARD;
    /**
     * Sorted on every createMessage so that updateMessage can stop at the first match.
     */
    private List<DialogPageMessage> messages = new ArrayList<DialogPageMessage>();
    private Comparator<DialogPageMessage> messageComparator = new MessageComparator();
    private DialogPage page;

    /**
     * Last values sent to the page; with these start values an initial clear is not sent.
     */
    private int lastType = 0;
    private String lastMessage = null;
    public void setFilter(IDialogPageMessageFilter filter)
    {
        this.filter = filter == null ? IDialogPageMessageFilter.STANDARD : filter;
    }

    public DialogPageMessageHandler(DialogPage page, IDialogPageMessageFilter filter)
    {
        this.page = page;
        this.filter = filter;
    }

    public DialogPageMessageHandler(DialogPage page)
    {
        this(page, IDialogPageMessageFilter.STANDARD);
    }

    public IDialogPageMessage createMessage(String message, int type, int priority)
    {
        return createMessage(message, type, priority, null);
    }

    public IDialogPageMessage createMessage(String message, int type, int priority,
            Object visibility)
    {
        DialogPageMessage dpm = new DialogPageMessage(message, type, priority, visibility);
        messages.add(dpm);
        Collections.sort(messages, messageComparator);
        return dpm;
    }

    public void updateMessage()
    {
        for (DialogPageMessage dpm : messages)
        {
            // Negative types, as from createNoMessage, are never shown.
            if (dpm.getType() >= 0)
            {
                if (dpm.isEnabled() && filter.accept(dpm))
                {
                    setMessage(dpm.currentMessage, dpm.type);
                    return;
                    // TODO mehrere Fehler gleichzeitig?
                }
            }
        }
        setMessage(null, 0);
    }

    private void setMessage(String message, int type)
    {
        // Text is compared by reference, so equal text in a different String object still goes to
        // the page.
        if (lastType == type && message == lastMessage)
        {
            return;
        }
        page.setMessage(message, type);
        lastMessage = message;
        lastType = type;
    }

    public IDialogPageMessage createNoMessage()
    {
        // Not added to the list and typed -1, so it never appears. Enabling it inside a
        // mutualExclusive group still disables the other members and refreshes the page.
        return new DialogPageMessage("", -1, -1, null);
    }

    public void mutualExclusive(IDialogPageMessage ... dialogPageMessages)
    {
        // Each member gets the whole array; disableOthers skips the member itself.
        for (IDialogPageMessage dpm : dialogPageMessages)
        {
            dpm.setAutoDisables(dialogPageMessages);
        }
    }


}
