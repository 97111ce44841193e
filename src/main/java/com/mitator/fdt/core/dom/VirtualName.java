package com.mitator.fdt.core.dom;

/**
 * Name with no parsed source of its own. Position and tree calls go to the given node, which
 * may be null for a name that stands nowhere in the source.
 */
public class VirtualName extends VirtualNode implements IName {

	private final String name;

	public VirtualName(INode parent, String name) {
		super(parent);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The part after the last dot, so "flash.events.Event" gives "Event".
	 */
	public String getShortName() {
		if (name == null)
			return null;
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Override
	public String getContent() {
		return name;
	}

	@Override
	public String toString() {
		return "VirtualName: " + name;
	}

}
