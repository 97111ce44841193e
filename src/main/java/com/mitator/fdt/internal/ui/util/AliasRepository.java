package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.security.SecureRandom;
import java.util.HashMap;

public class AliasRepository {

	private final String TMP_PATH = "/tmp/fdtTmp-" + System.getProperty("user.name");
	private final String CLEAN_OLDER_THAN_IN_MINUTES = "+2280"; //2280 = 38 * 60
	private HashMap<String, String> cache;
	private AliasFactory factory = new AliasFactory();

	/**
	 * constructor. only supported on Mac OS and Unix
	 */
	public AliasRepository() {
		super();
		//TODO throw exception directly or use as a singleton
		assert (OSUtil.isMacOs() || OSUtil.isUnix());
		cache = new HashMap<String, String>();

		cleanOldAliases();
	}

	/**
	 * Delete aliases older than CLEAN_OLDER_THAN_IN_MINUTES from the cache folder
	 */
	private void cleanOldAliases() {
		String[] paramList = {
				"find", TMP_PATH, "-mmin", CLEAN_OLDER_THAN_IN_MINUTES, "-delete"};
		Runtime runtime = Runtime.getRuntime();

		try {
			Process process = runtime.exec(paramList, null, null);
			process.getOutputStream().close();
			process.waitFor();
			process.getInputStream().close();
			process.getErrorStream().close();
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		} catch (InterruptedException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * @param path
	 *            the path for wich the alias should be created
	 * @return the path to the alias
	 */
	public String getAliasPath(String path) {
		assert (OSUtil.isMacOs() || OSUtil.isUnix());
		
		String aliasPath = cache.get(path);

		if (aliasPath == null) {
			try {
				aliasPath = factory.createNewAlias(path);
				cache.put(path, aliasPath);
			} catch (FileNotFoundException e) {
				FDTUIPlugin.log(e);
			}
		}

		return aliasPath;
	}

	/**
	 * factory class
	 */
	public class AliasFactory {

		private String aliasName;

		private boolean folderTrusted;

		private final SecureRandom random = new SecureRandom();

		/**
		 * Constructor
		 */
		public AliasFactory() {
			super();
			assert (OSUtil.isMacOs() || OSUtil.isUnix());
			createTmpPath();
			aliasName = TMP_PATH + "/fdtTmpAlias";
		}

		/**
		 * @param sourceFile
		 *            the source file for the new alias
		 * @return the filename of the alias
		 * @throws FileNotFoundException
		 *             could not find sourcefile
		 */
		public String createNewAlias(String sourceFile)
				throws FileNotFoundException {
			assert (OSUtil.isMacOs() || OSUtil.isUnix());
			if (!folderTrusted) {
				throw new FileNotFoundException("Alias folder '" + TMP_PATH
						+ "' is not owned by this user.");
			}
			//sourcefile exists?
			if (!new File(sourceFile).exists()) {
				throw new FileNotFoundException("Source file '" + sourceFile
						+ "' for alias was not found.");
			}

			//generate aliasname
			String aliasFullName;
			do {
				int randomId = random.nextInt(100001);
				aliasFullName = aliasName + randomId;
			} while (new File(aliasFullName).exists());

			//execute shell command for link creation
			String[] paramList = {
					"ln", "-s", sourceFile, aliasFullName};
			Runtime runtime = Runtime.getRuntime();
			boolean linked = false;
			try {
				Process process = runtime.exec(paramList, null, null);
				linked = process.waitFor() == 0;
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
			if (!linked) {
				throw new FileNotFoundException("Alias '" + aliasFullName
						+ "' for source file '" + sourceFile + "' could not be created.");
			}

			return aliasFullName;
		}

		/**
		 * Create cache folder and make it accessible to this user only; a folder
		 * owned by someone else is not used
		 */
		private void createTmpPath() {
			assert (OSUtil.isMacOs() || OSUtil.isUnix());
			File aliasFolder = new File(TMP_PATH);
			aliasFolder.mkdirs();

			String[] paramList = new String[] {
					"chmod", "u=rwx,go=", aliasFolder.getPath()};
			Runtime runtime = Runtime.getRuntime();
			try {
				if (System.getProperty("user.name").equals(
						Files.getOwner(aliasFolder.toPath(), LinkOption.NOFOLLOW_LINKS).getName())) {
					Process process = runtime.exec(paramList, null, null);
					folderTrusted = process.waitFor() == 0;
				}
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
		}
	}
}
