/*
 * Checks, on macOS and Unix only (assumeTrue skips other systems), the folder in which
 * AliasRepository places the alias of a file path.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;

public class AliasRepositoryTest {

	/** The alias of a path lies in a folder that only this user owns and can use. */
	@Test
	public void aliasFolderBelongsToUserOnly() throws Exception {
		assumeTrue(OSUtil.isMacOs() || OSUtil.isUnix());
		File source = File.createTempFile("alias source", ".as");
		source.deleteOnExit();
		Path alias = Paths.get(new AliasRepository().getAliasPath(source.getPath()));
		// The alias file is deleted first, so only its parent folder is checked: its owner must be
		// the current user and its mode rwx------.
		Files.delete(alias);
		Path folder = alias.getParent();
		assertEquals(System.getProperty("user.name"), Files.getOwner(folder, LinkOption.NOFOLLOW_LINKS).getName());
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(folder)));
	}
}
