/*
 * Class-level doc that adds the base class name and implemented interfaces to BaseDoc, using the
 * class name as master name. Each constructor leaves null whichever of the two it is not given.
 * toString renders an HTML summary of description, short description, name, superclass, related
 * references and version strings, separated by <br>.
 */
package com.mitator.fdt.core.asdoc.internal.model;

import com.mitator.fdt.core.asdoc.model.IClassDoc;

public class ClassDoc extends BaseDoc implements IClassDoc{

	private String baseClassifier;
	private String[] superInterfaces;
	
	public ClassDoc(String classifier, String baseClassifier, String languageVersion,
			String productVersion, String runtimeVersions, String shortDesc) {
		super(classifier, languageVersion, productVersion, runtimeVersions, shortDesc);
		this.baseClassifier = baseClassifier;
	}

	public ClassDoc(String classifier, String baseClassifier, String shortDesc) {
		super(classifier, shortDesc);
		this.baseClassifier = baseClassifier;
	}
	
	public ClassDoc(String classifier, String baseClassifier) {
		super(classifier);
		this.baseClassifier = baseClassifier;
	}
	
	public ClassDoc(String classifier, String[] superInterfaces) {
		super(classifier);
		this.superInterfaces = superInterfaces;
	}		
	
	public ClassDoc(String classifier, String baseClassifier, String[] superInterfaces) {
		// Reuses the base-class constructor, then adds the interfaces.
		this(classifier, baseClassifier);
		this.superInterfaces = superInterfaces;
	}		
	
	/**
	 * @return the base classifier
	 */
	public String getBaseClassifier() {
		return baseClassifier;
	}
	
	public String[] getSuperInterfaces() {
		return superInterfaces;
	}
	
	/**
	 * Super-interfaces are not included, and null parts print as "null".
	 */
	public String toString() {
		return description + "<br>"+shortDescription+"<br>"+getFullQualifiedMasterName() +"<br>"
					 +	"Superclass: "+ baseClassifier
					 +	"<br><br>See: "+getRelatedString()
					 
					 +	"<br>"+	langversion 
					 + "<br>"+productversion
					 + "<br>"+playerversion;
	}
	
}
