package com.mitator.fdt.abc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.services.ABCView;
import com.mitator.fdt.core.swc.SWCServices;
import com.mitator.fdt.misc.tests.SwcFiles;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * A SWC written here (catalog.xml and a library.swf with one DoABC tag) read through the program's SWC reader,
 * as the SWC view cache reads a linked library: the class of the byte code with its super class, method,
 * parameter, field and metadata.
 */
public class SwcReaderPlatformTest {

	@Test
	public void readsClassesMethodsAndMetadataOfLibrarySwf() throws Exception {
		ABCView view = SWCServices.createSWCByteCodeService(new ByteArrayInputStream(SwcFiles.swc())).createABCView();
		assertEquals(1, view.getClasses().count());
		ClassDeclaration greeter = view.getClasses().get(SwcFiles.PACKAGE, SwcFiles.CLASS);
		assertEquals("com.example.lib:Greeter", greeter.getQualifiedName());
		assertEquals("Object", greeter.getSuperClassName().getFullName());
		assertTrue(greeter.isPublic());

		MethodDeclaration greet = greeter.getMethods().get("greet");
		assertEquals("String", greet.getTypeName().getFullName());
		ParameterDeclaration who = greet.getParameters().get(0);
		assertEquals("who:String", who.getName() + ":" + who.getType().getFullName());
		FieldDeclaration count = greeter.getFields().get("count");
		assertEquals("int", count.getTypeName().getFullName());

		MetadataDeclaration event = greeter.getMetadata().get(0);
		assertEquals("Event", event.getName());
		assertEquals("name=greeted", event.getParameters().get(0).getKey() + "=" + event.getParameters().get(0).getValue());
	}
}
