/*
 * One parameter's doc: an immutable name, an optional type and operation classifier, a conref that
 * can be set but is never read here, and the description inherited from AbstractDoc. toString
 * renders "(name description)".
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class ParamDoc extends AbstractDoc{
	private String type;
	private final String name;
	private String operationClassifier, conref;

	public ParamDoc(String type, String name){
		this.type = type;
		this.name = name;
	}

	/**
	 * The type stays null with this constructor.
	 */
	public ParamDoc(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	public void setOperationClassifier(String operationClassifier) {
		this.operationClassifier = operationClassifier;
	}

	/**
	 * @return the operationClassifier
	 */
	public String getOperationClassifier() {
		return operationClassifier;
	}

	public void setConref(String conref) {
		this.conref = conref;
	}

	public String toString() {
		return new StringBuilder("(").append(name).append(" ")
				.append(description).append(")").toString();
	}
}
