package com.mitator.fdt.core.asdoc.internal.model;

/**
 * Root of the doc models: the description text, which the comment walker and the asdoc XML
 * parser fill. It stays null until something sets it.
 */
public abstract class AbstractDoc {

	protected String description;

	/**
	 * @return the description, HTML as written in the source, or null when none was set
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set; replaces an earlier one
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A doc whose description was never set holds no text that a shortened view could leave
	 * out, so it is shown as it is.
	 */
	public boolean isComplete() {
		return description == null;
	}
}
