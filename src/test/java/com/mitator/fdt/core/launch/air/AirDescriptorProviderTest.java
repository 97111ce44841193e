package com.mitator.fdt.core.launch.air;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Values set on an AIR application descriptor and written back to its file. */
public class AirDescriptorProviderTest {

	/** A file type's name is no application name: setting the name adds one under the root. */
	@Test
	public void setNameBesideFileTypeName() throws Exception {
		File file = File.createTempFile("app", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "<application><fileTypes><fileType><name>doc</name></fileType></fileTypes></application>");
		AirDescriptorProvider descriptor = new AirDescriptorProvider(file.getPath(), "");
		descriptor.setName("App");
		descriptor.writeXmlFile();
		String text = Files.readString(file.toPath());
		assertTrue(text, text.contains("</fileTypes><name>App</name></application>"));
	}
}
