/*
 * Publishes Flash documents by scripting the Flash authoring tool from Ant. execute gathers
 * absolute source paths from the file attribute and the filesets into fFlas through scan and
 * buildMap. doFileOperations then writes, for each path, a temporary JSFL script that opens,
 * publishes and, where it was not already open, closes the document, and saves the output panel to
 * a temporary text file. It polls for that file and treats non-trivial output as a Flash error.
 * fFlas is shared state between these steps and is emptied after every run.
 */
package fdt;

import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.launch.flash.FlashLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Sleep;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Mapper;
import org.apache.tools.ant.util.FileNameMapper;
import org.apache.tools.ant.util.GlobPatternMapper;

public class FlashCompile extends Task {
	private File fSourceFile = null;

	private Vector<FileSet> fFileSets = new Vector<FileSet>();

	private List<String> fFlas = new ArrayList<String>();

	private Mapper fMapperElement = null;

	private String fFlashExe;

	/**
	 * A value of -1 means no timeout was set, and doFileOperations then waits 60000 ms per
	 * document.
	 */
	private long fTimeout = -1;

	private boolean fFailOnError = true;

	public void setFile(File file) {
		fSourceFile = file;
	}

	/**
	 * Only the exact strings "1" and "true" keep failing on; any other value, such as "yes" or
	 * "TRUE", makes Flash errors logged instead of thrown.
	 */
	public void setFailonerror(String failonerror) {
		this.fFailOnError = (failonerror.equals("1") || failonerror
				.equals("true"));
	}

	public void addFileset(FileSet set) {
		fFileSets.addElement(set);
	}

	public void setTimeout(long timeout) {
		fTimeout = timeout;
	}

	/**
	 * Ant calls this for a nested mapper element; a second one is rejected with the task's
	 * build-file location.
	 */
	public Mapper createMapper() throws BuildException {
		if (fMapperElement != null) {
			throw new BuildException("Cannot define more than one mapper",
					getLocation());
		}
		fMapperElement = new Mapper(getProject());
		return fMapperElement;
	}

	public void execute() throws BuildException {
		this.fFlashExe = FlashLauncher.getFlashLocation();
		if (fFlashExe == null) {
			throw new BuildException(
					"Could not find Flash Executable. Please enter Flashpath in the \"Paths\" Preferences in FDT Preferences.");
		}
		if (fSourceFile == null && fFileSets.size() == 0) {
			throw new BuildException(
					"Specify at least one source - a file or a fileset.");
		}
		if (FDTUIPlugin.getDefault().getWorkbench().getAdapter(
				IDOMElement.class) == null) {
			throw new BuildException("fdt.flashCompile"
					+ FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
		}

		try {
			if (fSourceFile != null) {
				if (!fSourceFile.exists()) {
					throw new BuildException("Could not find file "
							+ fSourceFile.getAbsolutePath() + " to compile");
				}
				fFlas.add(fSourceFile.getAbsolutePath());
			}
			for (int i = 0; i < fFileSets.size(); i++) {
				FileSet fs = fFileSets.elementAt(i);
				DirectoryScanner ds = fs.getDirectoryScanner(getProject());
				File fromDir = fs.getDir(getProject());

				String[] srcFiles = ds.getIncludedFiles();
				String[] srcDirs = ds.getIncludedDirectories();
				scan(fromDir, null, srcFiles, srcDirs);
			}
			doFileOperations();
		} finally {
			// Clearing in finally means a later execution of the same task instance never
			// republishes files collected by an earlier one, even after a failure.
			fFlas.clear();
		}
	}

	protected void scan(File fromDir, File toDir, String[] files, String[] dirs) {
		FileNameMapper mapper = null;
		if (fMapperElement != null) {
			mapper = fMapperElement.getImplementation();
		} else {
			mapper = new GlobPatternMapper();
			((GlobPatternMapper) mapper).setFrom("*");
			((GlobPatternMapper) mapper).setTo("/*");
		}
		buildMap(fromDir, files, mapper);
	}

	/**
	 * Only whether the mapper returns null matters: mapped names are kept, rejected ones are
	 * dropped, and each kept name is resolved against fromDir and appended to fFlas as an absolute
	 * path.
	 */
	protected void buildMap(File fromDir, String[] names, FileNameMapper mapper) {
		String[] toCopy = (String[]) null;
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < names.length; ++i) {
			String[] mappedFiles = mapper.mapFileName(names[i]);
			if (mappedFiles == null) {
				continue;
			}
			v.addElement(names[i]);
		}

		toCopy = new String[v.size()];
		v.copyInto(toCopy);
		for (int i = 0; i < toCopy.length; ++i) {
			File src = new File(fromDir, toCopy[i]);
			fFlas.add(src.getAbsolutePath());
		}
	}

	protected void doFileOperations() {
		try {
			for (Iterator it = fFlas.iterator(); it.hasNext();) {
				String fromFile = (String) it.next();

				File output = File.createTempFile("FR_output", ".txt");
				// The temp file is deleted at once so that its later appearance signals that Flash
				// has saved the output panel; the polling loop below waits for exactly that.
				output.delete();
				File cfgFile = File.createTempFile("FR_publish", ".jsfl");
				try {
				FileWriter cfgWriter = new FileWriter(cfgFile);
				try {

				String strURL = "file:///"
						+ fromFile.replaceAll("\\\\", "/").replaceAll(":", "|");
				// The script sets close to false when a document with this path is already open,
				// comparing against the path with each backslash doubled for the script string
				// literal (C:\a.fla becomes C:\\a.fla), so such a document stays open after
				// publishing.
				cfgWriter
						.write("var close = true;"
								+ "for (doc in fl.documents) {"
								+ "if(fl.documents[doc].path == \""
								+ fromFile.replaceAll("\\\\", "\\\\\\\\")
										.toString() + "\") close = false;"
								+ "};\r\n");
				cfgWriter.write("var doc = fl.openDocument(\"" + strURL
						+ "\");\r\n");
				cfgWriter.write("doc.publish();\r\n");
				cfgWriter.write("if (close) fl.closeDocument(doc, false);\r\n\r\n");
				String outputURL = output.getAbsolutePath();

				outputURL = outputURL.replaceAll("\\\\", "/").replaceAll(":",
						"|");
				cfgWriter.write("fl.outputPanel.save(\"file:///"
						+ outputURL.toString() + "\", true);\r\n");
				} finally {
					cfgWriter.close();
				}
				// Completion is detected by the output file appearing rather than by this call
				// returning.
				FlashLauncher.startFlash(FlashLauncher.getFlashLocation(),
						cfgFile.getAbsolutePath());

				long t = System.currentTimeMillis();
				while (true) {
					if (output.exists()) {
						String result = "";
						String execOutput = "";
						BufferedReader br = new BufferedReader(new FileReader(
								output));
						while ((execOutput = br.readLine()) != null) {
							byte[] bytes = execOutput.getBytes();
							execOutput = new String(bytes, "UTF-8");
							result += execOutput + "\n";
						}
						br.close();

						// Every line read gets "\n" appended, so output of at most two characters,
						// such as one or two empty lines, counts as success; longer output is
						// reported without its first character.
						if (result.length() > 2) {
							if (fFailOnError) {
								throw new BuildException("Flash Error:\n"
										+ result.substring(1));
							} else {
								this.log("Flash Error:\n"
										+ result.substring(1), 1);
							}
						}
						break;
					}
					final Sleep sleepTask = new Sleep();
					sleepTask.doSleep(100L);

					// The loop checks every 100 ms; with the default timeout, 60000 ms without an
					// output file ends the build with "Timeout...".
					if (System.currentTimeMillis() - t > ((fTimeout == -1L) ? 60000L
							: this.fTimeout)) {
						throw new BuildException("Timeout...");
					}

				}
				} finally {
					// Both temp files are removed even when an error or timeout ends the loop;
					// with failonerror on, the first failing document stops the remaining ones.
					output.delete();
					cfgFile.delete();
				}

			}

		} catch (Exception e) {
			// Every exception, including the BuildExceptions raised above, is rethrown as a new
			// BuildException carrying only its message.
			throw new BuildException(e.getMessage());
		}
	}
}
