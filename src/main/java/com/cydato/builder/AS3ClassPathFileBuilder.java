/*
 * Turns a project's linked resources into an XML document whose root and child entries are all
 * named AS3Classpath, one child per resource. Each child carries generateProblems, type and
 * useAsSharedCode attributes, with the resource name as its text. buildFile must run before either
 * text getter, because both serialize the document it stores. The compact getter also removes the
 * first line break so the declaration and the root sit on one line.
 */
package com.cydato.builder;

import com.cydato.model.LinkedResource;
import com.cydato.model.Project;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class AS3ClassPathFileBuilder {
	private final Project project;
	private Document as3ClassPathDocument;
	
	public AS3ClassPathFileBuilder(Project project) {
		this.project = project;
		// A null project is rejected here, so buildFile can read it without checking.
		if (project == null) {
			throw new IllegalArgumentException("Project must be given");
		}
	}
	
	public void buildFile(){
		Element rootElement = new Element("AS3Classpath");
		for (LinkedResource resource : project.getLinkedResources()) {
			Element entry = new Element("AS3Classpath");
			// Concatenating with an empty string turns any value into text, for example true
			// becomes "true".
			Attribute generateProblemsAttribute = new Attribute("generateProblems", 
					resource.getGenerateProblems() + "");
			Attribute typeAttribute = new Attribute("type", resource.getType());
			Attribute useAsSharedLibAttribute = new Attribute("useAsSharedCode",
					resource.getUseAsSharedLibrary() + "");
			
			entry.setAttribute(generateProblemsAttribute);
			entry.setAttribute(typeAttribute);
			entry.setAttribute(useAsSharedLibAttribute);
			entry.setText(resource.getName());
			
			rootElement.addContent(entry);
		}
		
		as3ClassPathDocument = new Document(rootElement);
	}
	
	public String getFileTextCompact(){
		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		String fileText = outputter.outputString(as3ClassPathDocument);
		// Compact output still puts a line break after the XML declaration, so "<?xml
		// ...?>\r\n<AS3Classpath>..." becomes "<?xml ...?><AS3Classpath>...". Both characters are
		// removed separately, so a lone \n or \r is handled as well.
		fileText = fileText.trim().replaceFirst("\n", "").replaceFirst("\r", "");
		return fileText;
	}
	
	public String getFileTextPretty(){
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		return outputter.outputString(as3ClassPathDocument);
	}
}
