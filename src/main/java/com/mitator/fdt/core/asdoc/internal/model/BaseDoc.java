/*
 * Holds what every class and member doc carries: version strings, author, since and throws values,
 * a short description, a list of related references and an immutable master name. The version,
 * author, since and throws fields are public, which lets AbstractAsDocModelGenerator fill them by
 * tag name through reflection. The constructors differ only in how many of these they set; the
 * rest stay null.
 */
package com.mitator.fdt.core.asdoc.internal.model;

import com.mitator.fdt.core.asdoc.model.IDoc;

import java.util.ArrayList;
import java.util.List;

public class BaseDoc extends AbstractDoc implements IDoc{
	public String langversion, productversion, playerversion;
	public String author;

	public String since, throwsValue;
	
	protected String shortDescription;
	protected final List<String>related = new ArrayList<String>();
	private final String fullQualifiedMasterName;
	
	/**
	 * Arguments are positional: language, then runtime (stored in playerversion), then product.
	 */
	public BaseDoc(String fullQualifiedMasterName, String languageVersion, String runtimeVersions, String productVersion, String shortDescription) {
		this.fullQualifiedMasterName = fullQualifiedMasterName;
		this.langversion = languageVersion;
		this.productversion = productVersion;
		this.playerversion = runtimeVersions;
		this.shortDescription = shortDescription;
	}

	public BaseDoc(String fullQualifiedMasterName, String shortDesc) {
		this.fullQualifiedMasterName = fullQualifiedMasterName;
		this.shortDescription = shortDesc;
	}
	
	public BaseDoc(String fullQualifiedMasterName) {
		this.fullQualifiedMasterName = fullQualifiedMasterName;	
	}
	
	public void addRelated(String[] relatedArray){
		for (String rel : relatedArray) {
			related.add(rel);
		}
	}
	
	public void addRelated(String related){
		this.related.add(related);
	}
	
	/**
	 * @return the related
	 */
	public List<String> getRelated() {
		// Returns the live list, so changes made through it show in hasRelated and
		// getRelatedString.
		return related;
	}
	
	/**
	 * @return the langversion
	 */
	public String getLanguageVersion() {
		return langversion;
	}

	/**
	 * @return the playerversion
	 */
	public String getRuntimeVersions() {
		return playerversion;
	}

	/**
	 * @return the productversion
	 */
	public String getProductVersion() {
		return productversion;
	}
	
	/**
	 * @return The Description of the Asset
	 */
	public String getShortDescription() {
		return shortDescription;
	}
	
	/**
	 * Only the language version is tested; the other version strings play no part.
	 */
	public Boolean hasMetadata(){
		if(langversion != null) return true;
		return false;
	}

	public boolean hasRelated(){
		return related.isEmpty() == false;
	}
	
	/**
	 * Each reference is followed by <br>, so an empty list yields an empty string.
	 */
	public String getRelatedString(){
		StringBuilder sb = new StringBuilder();
		for (String rel : related) {
			sb.append(rel);
			sb.append("<br>");
		}
		return sb.toString();
	}

	public boolean hasAuthor(){
		if(author != null) return true;
		return false;
	}

	public String getAuthor(){
		return this.author;
	}
	/**
	 * @return the fullQualifiedMasterName
	 */
	public String getFullQualifiedMasterName() {
		return fullQualifiedMasterName;
	}
}
