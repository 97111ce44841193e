/*
 * Contract for objects that can be validated and report results to IValidateListener callbacks,
 * plus types shared by implementers. ValidateHelper keeps the latest result and a keyed message
 * map. Its validate runs the subclass's onValidate, stores the answer and sends a ValidateEvent
 * carrying the client, the result and the current messages to each listener.
 */
package com.mitator.fdt.flc.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

public interface IValidable {

	public class ValidateMessage {

		public final String essence;
		public final String message;
		public final int type;
		/**
		 * The object the message is about.
		 */
		public final Object mWho;

		public ValidateMessage(String essence, String message, int type, Object who) {
			this.essence = essence;
			this.message = message;
			this.type = type;
			mWho = who;
		}
	}

	public class ValidateEvent extends EventObject {

		private static final long serialVersionUID = 2321186284482318512L;
		private boolean valide;
		private ValidateMessage[] messages;

		public ValidateEvent(Object source, boolean valide) {
			this(source, valide, null);
		}

		public ValidateEvent(Object source, boolean valide, Collection<ValidateMessage> msgs) {
			super(source);

			this.valide = valide;

			// A null or empty collection leaves messages null, so getMessages callers must handle
			// null rather than an empty array.
			if (msgs != null && msgs.size() > 0) {
				messages = msgs.toArray(new ValidateMessage[0]);
			} else {
				messages = null;
			}

		}

		public ValidateMessage[] getMessages() {
			return messages;
		}

		/**
		 * @return <code>true</code> if validated object is valid, <code>false</code> otherwise.
		 */
		public boolean isValid() {
			return valide;
		}
	}

	public abstract class ValidateHelper implements IValidable {

		/**
		 * Reads true until the first validate run.
		 */
		private boolean valid = true;

		private List<IValidateListener> listeners = new ArrayList<IValidateListener>();

		/**
		 * Keyed so each problem appears once; the map persists across runs, so subclasses must
		 * remove messages that no longer apply.
		 */
		private HashMap<String, ValidateMessage> messages = new HashMap<String, ValidateMessage>();

		private final Object client;

		// helper method
		final public void addMessage(String key, ValidateMessage msg) {
			// A second message under an existing key is dropped and the first one kept.
			if (!messages.containsKey(key)) {
				messages.put(key, msg);
			}
		}

		final public void removeMessage(String key) {
			messages.remove(key);
		}

		public abstract boolean onValidate();

		public abstract boolean onValidate(ModelChangeInfo changeInfo);

		final public void validate() {
			valid = onValidate();
			fireEvent();
		}

		/**
		 * Not final, unlike validate(), so subclasses may override the change-driven path.
		 */
		public void validate(ModelChangeInfo changeInfo) {
			valid = onValidate(changeInfo);
			fireEvent();
		}

		public ValidateHelper(Object client) {
			this.client = client;
		}

		final public void addValidateListener(IValidateListener listener) {
			// Null is ignored; duplicates are not checked, so a listener added twice is called
			// twice.
			if (listener != null) {
				listeners.add(listener);
			}
		}

		final public void removeValidateListener(IValidateListener listener) {
			if (listener != null) {
				listeners.remove(listener);
			}
		}

		final public boolean isValid() {
			return valid;
		}

		private void fireEvent() {
			// The client, not the helper, is the event source; the event copies the messages into
			// an array.
			ValidateEvent event = new ValidateEvent(client, isValid(), messages.values());

			for (IValidateListener listener : listeners) {
				listener.onValidateResult(event);
			}
		}
	}

	public interface IValidateListener {
		public void onValidateResult(ValidateEvent event);
	}

	public void validate();

	public void addValidateListener(IValidateListener listener);

	public void removeValidateListener(IValidateListener listener);

	public boolean isValid();
}
