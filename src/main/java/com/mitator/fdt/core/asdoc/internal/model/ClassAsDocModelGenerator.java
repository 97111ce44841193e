/*
 * Binds the generic tree walker to a ClassDoc built from the class name plus its base class, its
 * interfaces or both; all tag handling is inherited.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class ClassAsDocModelGenerator extends AbstractAsDocModelGenerator<ClassDoc>{

	public ClassAsDocModelGenerator(String classifier, String baseClassifier) {
		super(new ClassDoc(classifier, baseClassifier));		
	}

	public ClassAsDocModelGenerator(String classifier, String[] superInterfaces) {
		super(new ClassDoc(classifier, superInterfaces));				
	}

	public ClassAsDocModelGenerator(String classifier, String baseClassifier, String[] superInterfaces) {
		super(new ClassDoc(classifier, baseClassifier, superInterfaces));				
	}
}
