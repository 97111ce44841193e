/*
 * Drives the Flash authoring tool from outside. For a given FLA it writes two temporary JSFL
 * scripts, one to publish and one to test the movie, and each script saves Flash's output panel to
 * a shared temporary log. Flash is then started with the chosen script. startPublish and
 * startTestMovie can first clear the ASO directory set in preferences, reporting counts to the
 * handler, and after a successful start they pass the log file to the handler. setLaunchListener
 * must run first, since the handler is used without a null check.
 */
package com.mitator.fdt.ui.launch.flash;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.core.util.os.OSUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Test a movie in Flash.
 */
public class FlashLauncher {

	/**
	 * FLA_LOC and LOG_LOC are placeholders that createScripts replaces with converted paths.
	 */
	private static final String JSFL_TESTMOVIE = "var doc = fl.openDocument(\"file:///FLA_LOC\"); "
			+ "doc.testMovie();"
			+ "fl.outputPanel.save(\"file:///LOG_LOC\");";

	private static final String JSFL_PUBLISH = "var doc = fl.openDocument(\"file:///FLA_LOC\"); "
			+ "doc.publish();"
			+ "fl.outputPanel.save(\"file:///LOG_LOC\");";

	private File publishFile;
	private File testMovieFile;
	private File outputFile;

	private Preferences preferenceStore;
	private int fASODirsDeleted;
	private int fASOFilesDeleted;
	private boolean fDeleteASO = false;

	private FlashLaunchHandler fLaunchHandler;

	/**
	 * Returns null, not an empty string, when the configured path does not name an existing file.
	 */
	public static String getFlashLocation() {
		final Preferences preferenceStore = FDTCorePlugin.getDefault().getPluginPreferences();
		final String flashEXE = preferenceStore.getString("P_FLASH_IDE");
		final File f = new File(flashEXE);
		if (f.exists()) {
			return flashEXE;
		}
		else {
			return null;
		}
	}

	public static void startFlash(final String flash, final String filePath) throws Exception {
		if (flash == null) {
			throw new Exception("No Flash Application to compile specified.");
		}
		try {
			String[] args = null;

			// On macOS the application is launched via open -a with the file as its document;
			// elsewhere the executable is run directly with the file as its argument.
			if (OSUtil.isMacOs()) {
				args = new String[4];
				args[0] = "/usr/bin/open";
				args[1] = "-a";
				args[2] = PathUtil.fixPathSeparators(flash);
				args[3] = PathUtil.convertPathToOSString(filePath);
			}
			else {
				args = new String[2];
				args[0] = PathUtil.convertPathToOSString(flash);
				args[1] = PathUtil.convertPathToOSString(filePath);
			}

			Runtime.getRuntime().exec(args);
		}
		catch (final Exception e) {
			// Every failure is rethrown with a readable message, which callers show in a dialog.
			if (e.getMessage() == null) {
				throw new Exception("Could not start Flash - no message gotten.");
			}
			throw new Exception("Could not start Flash: \"" + e.getMessage() + "\"");
		}
	}

	public void openInFlash(final File currentFla) {
		try {
			startFlash(getFlashEXE(), currentFla.getAbsolutePath());
		}
		catch (final Exception e) {
			showMessage("Flash Launcher", e.getMessage());
		}
	}

	/**
	 * Runs the test movie script for the given FLA in the configured Flash
	 * Executable and lets the launch handler watch the output file.
	 * 
	 * @param currentFla
	 *            The Currently opened FLA File
	 */
	public void testMovie(final File currentFla) {
		if (!createScripts(currentFla)) {
			return;
		}

		try {
			startFlash(getFlashEXE(), testMovieFile.getAbsolutePath());
		}
		catch (final Exception e) {
			showMessage("Flash Launcher", e.getMessage());
			return;
		}
		// Reached only when Flash was started; the handler receives the log file that the script
		// will write.
		fLaunchHandler.watchLog(outputFile);
	}

	public void compile(final File currentFla) {
		if (!createScripts(currentFla)) {
			return;
		}

		try {
			startFlash(getFlashEXE(), publishFile.getAbsolutePath());
		}
		catch (final Exception e) {
			showMessage("Flash Launcher", e.getMessage());
			return;
		}

		fLaunchHandler.watchLog(outputFile);
	}

	private boolean maybeDeleteASO() {
		preferenceStore = FDTCorePlugin.getDefault().getPluginPreferences();
		// Returns false only when deletion is enabled and the ASO path is not a directory, which
		// aborts the launch.
		if (fDeleteASO) {
			final String asoDirName = preferenceStore.getString("P_ASO_PATH");
			final File f = new File(asoDirName);
			if (!f.isDirectory()) {
				showMessage("FlashLauncher", "Could not find ASO Directory.");
				return false;
			}
			deleteDirIn(f, true);
			fLaunchHandler.onASODeleted(fASODirsDeleted, fASOFilesDeleted);
		}
		return true;
	}

	/**
	 * Creates the publish and test movie JSFL scripts for the given FLA, both
	 * saving the Flash output panel to a temporary output file.
	 * 
	 * @param fla
	 *            The FLA File to publish or test
	 * @return false if the scripts could not be created
	 */
	private boolean createScripts(final File fla) {
		try {

			// OUTPUTFILE
			outputFile = File.createTempFile("FR_output", ".txt");
			String outputLoc = outputFile.getAbsolutePath();
			outputLoc = outputLoc.replaceAll("\\\\", "/").replaceAll(":", "|");
			// The temp file only reserves a unique name; deleting it leaves the path free for the
			// script's save to create.
			outputFile.delete();

			// FLA FILE
			String flaLoc = fla.getAbsolutePath();
			flaLoc = flaLoc.replaceAll("\\\\", "/").replaceAll(":", "|");

			// PUBLISH SCRIPT
			publishFile = File.createTempFile("FR_publish", ".jsfl");
			final String publishJSFL = JSFL_PUBLISH.replace("LOG_LOC", outputLoc)
					.replace("FLA_LOC", flaLoc);
			final FileWriter fileWriter1 = new FileWriter(publishFile);
			fileWriter1.write(publishJSFL);
			fileWriter1.close();

			// TEST MOVIE SCRIPT
			testMovieFile = File.createTempFile("FR_testMovie", ".jsfl");
			final String testMovieJSFL = JSFL_TESTMOVIE.replace("LOG_LOC", outputLoc)
					.replace("FLA_LOC", flaLoc);
			final FileWriter fileWriter2 = new FileWriter(testMovieFile);
			fileWriter2.write(testMovieJSFL);
			fileWriter2.close();

			return true;
		}
		catch (final IOException e) {
			showMessage("Flash Launcher", "Could not create Scripts: \"" + e.getMessage() + "\"");
			return false;
		}
	}

	private String getFlashEXE() {
		File f = null;
		try {
			// getFlashLocation may return null, and new File(null) throws, so the catch leaves f
			// null and the message branch runs.
			f = new File(getFlashLocation());
		}
		catch (final Throwable e) {
		}
		if (f != null && f.exists()) {
			return getFlashLocation();
		}
		else {
			showMessage("Flash Launcher",
					"Could not find Flash Executable. Please enter Flashpath in the \"Paths\" Preferences in FDT Preferences.");
			// A null result makes startFlash throw, which the caller reports before it stops.
			return null;
		}
	}

	private void showMessage(final String title, final String message) {
		// syncExec runs the dialog on the UI thread and blocks until it closes, so this can be
		// called from non-UI threads.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(null, title, message);
			}
		});
	}

	/**
	 * Recursively deletes everything inside dir but keeps dir itself, and the top call resets the
	 * counters with the directory count starting at 1. For a folder holding one subfolder with two
	 * files, the counts end at 2 directories and 2 files.
	 */
	private void deleteDirIn(final File dir, final boolean first) {
		if (first) {
			fASODirsDeleted = 1;
			fASOFilesDeleted = 0;
		}
		// Children go first because File.delete fails on a non-empty directory.
		if (dir.isDirectory()) {
			final String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				deleteDirIn(new File(dir, children[i]), false);
			}
		}
		if (!first) {
			// Checked before the delete, since after deletion isDirectory would be false.
			if (dir.isDirectory()) {
				fASODirsDeleted++;
			}
			else {
				fASOFilesDeleted++;
			}
			dir.delete();
		}
	}

	public void deleteASO(final boolean deleteASO) {
		fDeleteASO = deleteASO;
	}

	public void setLaunchListener(final FlashLaunchHandler launchHandler) {
		fLaunchHandler = launchHandler;
	}

	public void startPublish(final String fileName) {
		if (!maybeDeleteASO()) {
			return;
		}
		compile(new File(fileName));
	}

	public void startTestMovie(final String fileName) {
		if (!maybeDeleteASO()) {
			return;
		}
		testMovie(new File(fileName));
	}

}
