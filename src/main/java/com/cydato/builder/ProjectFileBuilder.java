/*
 * Builds the Eclipse .project XML for an FDT project. The projectDescription root holds the name,
 * an empty comment and an empty projects element, one FlashBuilder build command, the FlashNature,
 * and linkedResources. buildFile must run before either string getter, which serialize the stored
 * document.
 */
package com.cydato.builder;

import com.cydato.model.ExternalLinkedResource;
import com.cydato.model.LinkedResource;
import com.cydato.model.Project;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ProjectFileBuilder {

	private final Project project;
	private Document xmlDucmuent;

	public ProjectFileBuilder(Project project) {
		if (project == null) {
			throw new IllegalArgumentException("param project is null!");
		}
		this.project = project;
	}
	
	public void buildFile(){
		Element rootElement = new Element("projectDescription");
		
		Element projectName = new Element("name");
		projectName.setText(project.getName());
		rootElement.addContent(projectName);
		
		// Empty elements are still emitted so the file has the full descriptor layout.
		Element comment = new Element("comment");
		rootElement.addContent(comment);
		
		Element projects = new Element("projects");  
		rootElement.addContent(projects);
		
		Element buildSpec = new Element("buildSpec");
		Element buildCommand = new Element("buildCommand");
		buildSpec.addContent(buildCommand);
		
		Element buildCommandName = new Element("name");
		buildCommandName.setText("com.mitator.fdt.core.FlashBuilder");
		buildCommand.addContent(buildCommandName);
		
		Element buildCommandArguments = new Element("arguments");
		buildCommand.addContent(buildCommandArguments);
		
		// Children appear in the order they are added, so buildSpec is attached only after its
		// command is complete, placing it between projects and natures.
		rootElement.addContent(buildSpec);
		
		Element natures = new Element("natures");
		Element nature = new Element("nature");
		nature.setText("com.mitator.fdt.core.FlashNature");
		natures.addContent(nature);
		
		rootElement.addContent(natures);
		
		Element linkedResources = new Element("linkedResources");
		// The list of links is filled before linkedResources is attached, so the root ends with
		// it.
		addLinkedResources(project.getLinkedResources(), linkedResources);
		rootElement.addContent(linkedResources);
		
		xmlDucmuent = new Document(rootElement);
	}

	/*
	<projects>
	</projects>
	<buildSpec>
		<buildCommand>
			<name>com.mitator.fdt.core.FlashBuilder</name>
			<arguments>
			</arguments>
		</buildCommand>
	</buildSpec>
	<natures>
		<nature>com.mitator.fdt.core.FlashNature</nature>
	</natures>
	*/
	
	/*
        <linkedResources>
		    <link>
			    <name>src</name>
			    <type>2</type>
			    <locationURI>org.eclipse.jdt.launching.CLASSPATH/src</locationURI>
		    </link>
		    <link>
			    <name>WEB-INF/classes</name>
			    <type>2</type>
			    <locationURI>org.eclipse.jdt.launching.CLASSPATH/WEB-INF/classes</locationURI>
		    </link>
	    </linkedResources>
	 */
	private void addLinkedResources(List<LinkedResource> linkedResources, Element node){
		// Only ExternalLinkedResource entries become links; any other resource is skipped here but
		// still appears in the AS3 classpath file, which lists every resource.
		for (LinkedResource linkedResource : linkedResources) {
			if (linkedResource instanceof ExternalLinkedResource) {
				ExternalLinkedResource external = (ExternalLinkedResource) linkedResource;
				Element link = new Element("link");
				
				Element linkName = new Element("name");
				linkName.setText(linkedResource.getName());
				
				Element linkType = new Element("type");
				// The numeric type is written as text, for example 2 becomes "2", as in the sample
				// above.
				linkType.setText(((ExternalLinkedResource)linkedResource).getExtType()+"");
				
				Element linkLocationURI = new Element("locationURI");
				// When a path variable is requested, the variable name replaces the resource's own
				// location URI.
				if (external.getAddPathVariable()) {
					linkLocationURI.setText(external.getPathVariableName());
				} else {
					linkLocationURI.setText(((ExternalLinkedResource)linkedResource).getLocationURI());
				}
				
				// Children are added in name, type, locationURI order, matching the sample layout.
				link.addContent(linkName);
				link.addContent(linkType);
				link.addContent(linkLocationURI);
				
				node.addContent(link);
			}
		}
	}
	
	/**
	 * Produces the same document without indentation; unlike the AS3 compact getter, no line break
	 * is removed.
	 */
	public String getProjectFileStringCompact(){
		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		return outputter.outputString(xmlDucmuent);
	}
	
	public String getProjectFileStringPretty(){
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		return outputter.outputString(xmlDucmuent);
	}
}
