package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.model.IValidable;
import com.mitator.fdt.flc.model.IValidable.ValidateEvent;
import com.mitator.fdt.flc.model.IValidable.ValidateMessage;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;

/**
 * Shows the result of each validation of the font library in the header of the editor page, and
 * lets "Create Library" be pressed only while the library is valid.
 */
public class MessageMenegerValidationAdapter implements IValidable.IValidateListener {

	private final FLCPage page;

	public MessageMenegerValidationAdapter(FLCPage page) {
		this.page = page;
	}

	public void onValidateResult(final ValidateEvent event) {
		// the model also changes from the job that creates the library: shown at once on the UI
		// thread, later from others
		Display.getDefault().execute(new Runnable() {
			public void run() {
				show(event);
			}
		});
	}

	private void show(ValidateEvent event) {
		IManagedForm form = page.getManagedForm();
		if (form == null || form.getForm() == null || form.getForm().isDisposed()) {
			return;
		}
		IMessageManager messageManager = form.getMessageManager();
		messageManager.setAutoUpdate(false);
		messageManager.removeAllMessages();
		ValidateMessage[] messages = event.getMessages();
		if (messages != null) {
			for (ValidateMessage message : messages) {
				messageManager.addMessage(message.essence + "@" + System.identityHashCode(message.mWho),
						message.message, message.mWho, message.type);
			}
		}
		messageManager.setAutoUpdate(true);
		Button create = page.getButtonCreate();
		if (create != null && !create.isDisposed()) {
			create.setEnabled(event.isValid());
		}
	}
}
