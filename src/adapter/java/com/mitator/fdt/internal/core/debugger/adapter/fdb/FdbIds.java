package com.mitator.fdt.internal.core.debugger.adapter.fdb;

/**
 * The ids this adapter gives the debug elements. They name the path from the session to the
 * element (frame depth counted from the bottom of the stack, variable names), so an element keeps
 * its id across suspensions while it stands at the same place, and can be looked up again in the
 * player's current state.
 */
class FdbIds {

	private FdbIds() {
	}

	/** The single debug target and the single thread of a player. */
	static final class Singleton {
		private final String name;

		Singleton(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Where a variable sits. */
	enum Slot {
		THIS, ARGUMENT, LOCAL, MEMBER, XML_NODE
	}

	/** A stack frame, by its depth from the bottom of the stack. */
	static final class FrameId {
		final int depth;

		FrameId(int depth) {
			this.depth = depth;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof FrameId && ((FrameId) obj).depth == depth;
		}

		@Override
		public int hashCode() {
			return 31 + depth;
		}

		@Override
		public String toString() {
			return "frame" + depth;
		}
	}

	/**
	 * A variable of a frame (parent is a FrameId) or a member of a value (parent is a ValueId). XML
	 * nodes are numbered by their position among the children of their element.
	 */
	static final class VariableId {
		final Object parent;
		final Slot slot;
		final String name;
		final String namespace;
		final int index;

		VariableId(Object parent, Slot slot, String name, String namespace, int index) {
			this.parent = parent;
			this.slot = slot;
			this.name = name;
			this.namespace = namespace == null ? "" : namespace;
			this.index = index;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof VariableId)) {
				return false;
			}
			VariableId other = (VariableId) obj;
			return other.slot == slot && other.index == index && other.name.equals(name)
					&& other.namespace.equals(namespace) && other.parent.equals(parent);
		}

		@Override
		public int hashCode() {
			return ((parent.hashCode() * 31 + slot.hashCode()) * 31 + name.hashCode()) * 31 + namespace.hashCode()
					+ index;
		}

		@Override
		public String toString() {
			return parent + "/" + name;
		}
	}

	/** The value of a variable; objects and primitives are different elements. */
	static final class ValueId {
		final VariableId variable;
		final boolean object;

		ValueId(VariableId variable, boolean object) {
			this.variable = variable;
			this.object = object;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ValueId && ((ValueId) obj).object == object
					&& ((ValueId) obj).variable.equals(variable);
		}

		@Override
		public int hashCode() {
			return variable.hashCode() * 2 + (object ? 1 : 0);
		}

		@Override
		public String toString() {
			return variable + (object ? "=obj" : "=val");
		}
	}
}
