/*
 * Doc for a function: keeps its parameters in the order they are added and a return value, and
 * stores the throws text in the inherited throwsValue field. getParamsString renders one "name
 * description<br/>" line per parameter, and toString prefixes that with the description.
 */
package com.mitator.fdt.core.asdoc.internal.model;

import com.mitator.fdt.core.asdoc.model.IFunctionDoc;

import java.util.ArrayList;
import java.util.List;

public class FunctionDoc extends MemberDoc implements IFunctionDoc{

	private final List<ParamDoc> params = new ArrayList<ParamDoc>();
	private String returnValue;
	
	public FunctionDoc(String fullQualifiedMasterName, String name, String languageVersion, String runtimeVersions, String productVersion, String shortDescription) {
		super(fullQualifiedMasterName, name, languageVersion, runtimeVersions, productVersion, shortDescription);
	}
	public FunctionDoc(String fullQualifiedMasterName, String name, String shortDesc) {
		super(fullQualifiedMasterName, name, shortDesc);
	}

	public FunctionDoc(String fullQualifiedMasterName, String name) {
		super(fullQualifiedMasterName, name);
	}
	/**
	 * A parameter x with description d gives "x d<br/>"; no parameters give an empty string.
	 */
	protected String getParamsString() {
		StringBuilder sb = new StringBuilder();
		for (ParamDoc param : params) {
			sb.append(param.getName());
			sb.append(" ");
			sb.append(param.getDescription());
			sb.append("<br/>");
		}
		return sb.toString();
	}

	public void addParams(List<ParamDoc> params) {
		this.params.addAll(params);
	}

	public void addParam(ParamDoc param) {
		this.params.add(param);
	}
	/**
	 * @return the hasParams
	 */
	public boolean hasParameters() {
		return params.isEmpty() == false;
	}
	/**
	 * @return the params
	 */
	public List<ParamDoc> getParams() {
		// Returns the live list, so additions through it count in hasParameters.
		return params;
	}

	public void setReturnValue(String childText) {
		this.returnValue = childText;
	}
	/**
	 * @return the returnValue
	 */
	public String getReturnValue() {
		return returnValue;
	}

	public void setThrowsValue(String childText) {
		// Writes the public BaseDoc field, the same one the base generator's reflective tag
		// handling would fill.
		this.throwsValue = childText;
	}
	/**
	 * @return the throwsValue
	 */
	public String getThrowsValue() {
		return throwsValue;
	}
	
	public String toString() {
		return description 
		+	"<br/>" +  getParamsString();
	}
}
