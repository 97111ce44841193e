/*
 * Builds a font library from the editor's model. It generates ActionScript code, then, depending
 * on the output format, compiles it with the project SDK's mxmlc or compc tool, or keeps only the
 * generated code. createLibrary runs the work in a cancellable progress dialog. exec launches the
 * compiler process, mirrors its stdout and stderr into a named console through two daemon threads,
 * and waits for it to exit. The cancel handler and exec share the volatile process and cancelled
 * fields, so a cancel pressed either before or after launch destroys the process.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.flc.model.ASCodeGenerator;
import com.mitator.fdt.flc.model.FontLibraryModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class Executor {

	/**
	 * Platform.getOS() returns 'win32' on Windows; this selects the .exe suffix and the quoting of
	 * paths.
	 */
	private static final boolean IS_PLATFORM_WIN = Platform.getOS().contentEquals("win32");
	
	private static final String EXT = IS_PLATFORM_WIN ? ".exe" : "";
	
	/**
	 * Prefix of the console name; exec appends the quoted library name, giving one console per
	 * library.
	 */
	public static final String CONSOLE_NAME = "Font library creator";
	
	private FLCEditorInput mFlcEditorInput;
	
	private Shell mShell;

	public Executor(FLCEditorInput flcEditorInput, Shell shell) {
		mFlcEditorInput = flcEditorInput;
		mShell = shell;
	}
	
	public void createLibrary()
	{
		// Reset on each run, so a cancel from an earlier run does not kill the new process.
		mCancelled = false;
		ProgressMonitorDialog dialog = createProgressDialog();
		final FontLibraryModel model = mFlcEditorInput.getModel();
		final String outputFolder = model.getOutputFolder();
		try {
			// Fetched before the dialog opens. If the adapter is null, toString throws and the
			// generic handler below catches it. On a failure inside the task, this string is
			// appended to the model's output folder.
			final String addition = mFlcEditorInput.getAdapter(IScope.class).toString();
			// run(true, true, ...) forks a worker thread and enables cancel, so doCreateLibrary
			// runs off the UI thread.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					monitor.beginTask("Creating library ...", IProgressMonitor.UNKNOWN);
					try {
						doCreateLibrary(monitor);
					} catch (Exception e) {
						e.printStackTrace();
						String output = outputFolder + addition;
						model.setOutputFolder(output);
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fails early when the input cannot adapt to INode. Formats 0 and 1 generate code, compile it
	 * to .swf or .swc, then delete the generated file. Format 2 only generates, and any other
	 * value does nothing.
	 */
	void doCreateLibrary(IProgressMonitor monitor) throws Exception {
		FontLibraryModel model = getFlcEditorInput().getModel();

		Object node = mFlcEditorInput.getAdapter(INode.class);
		
		if (node == null) {
			throw new Exception("Library cannot be created for this target.");
		} 

		int outputFormat = model.getOutputFormat();
		
		switch (outputFormat) {
		case 0: // swf
			monitor.setTaskName("Genearitin AS code");
			ASCodeGenerator asCodeGenerator = new ASCodeGenerator(model, getSdkVersion(), getProject(), true);
			File asfile = asCodeGenerator.generate();
			monitor.setTaskName("Compiling SWF...");
			compileSWF(asfile);
			asfile.delete();
			break;
		case 1: // swc
			monitor.setTaskName("Genearitin AS code");
			asCodeGenerator = new ASCodeGenerator(model, getSdkVersion(), getProject(), true);
			File asfile2 = asCodeGenerator.generate();
			monitor.setTaskName("Compiling SWC...");
			compileSWC(asfile2);
			asfile2.delete();
			break;
		case 2: // generate
			monitor.setTaskName("Genearitin AS code");
			asCodeGenerator = new ASCodeGenerator(model, getSdkVersion(), getProject(), false);
			asCodeGenerator.generate();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs mxmlc from the SDK's bin folder; the output file is named after the library and placed
	 * beside the generated source.
	 */
	private void compileSWF(File file) {
		String compilatorPath = getSdkPath() + File.separatorChar + "bin" + File.separatorChar + "mxmlc" + EXT; 
		String inputPath = file.getAbsolutePath();
		String libraryName = getFlcEditorInput().getModel().getLibraryName();
		String outputPath = new File(file.getAbsoluteFile().getParentFile(), libraryName + ".swf").getAbsolutePath();
		String extraArgs = fixSpacesInPath("-static-link-runtime-shared-libraries=true");
		compilatorPath = fixSpacesInPath(compilatorPath);
		outputPath = fixSpacesInPath(outputPath);
		inputPath = fixSpacesInPath(inputPath);
		
		String[] cmds = new String[] {
				compilatorPath,
				inputPath,
				"-output=" + outputPath,
				extraArgs,
				"-warnings=true"
		};
		
		exec(cmds);
	}
	
	private void compileSWC(File file) {
		
		// compc receives the source through the -is option rather than as a positional argument,
		// as mxmlc does.
		String compilatorPath = getSdkPath() + File.separatorChar + "bin" + File.separatorChar + "compc" + EXT; 
		String inputPath = file.getAbsolutePath();
		String libraryName = getFlcEditorInput().getModel().getLibraryName();
		String outputPath = new File(file.getAbsoluteFile().getParentFile(), libraryName + ".swc").getAbsolutePath();
		String extraArgs = fixSpacesInPath("-static-link-runtime-shared-libraries=true");
		compilatorPath = fixSpacesInPath(compilatorPath);
		outputPath = fixSpacesInPath(outputPath);
		inputPath = fixSpacesInPath(inputPath);

		String[] cmds = new String[] {
				compilatorPath,
				"-is=" + inputPath,
				"-output=" + outputPath,
				extraArgs,
				"-warnings=true"
		};
		
		exec(cmds);
		
	}

	/**
	 * The running compiler process, read by the dialog's cancel handler from the UI thread; null
	 * when no compiler is running.
	 */
	volatile Process mCurrentSystemProcess;
	
	/**
	 * Set when the dialog's cancel is pressed, so a process started afterwards is destroyed.
	 */
	private volatile boolean mCancelled;
	
	private void exec(String[] cmds) {
		Color BLACK_COLOR = new Color(Display.getCurrent(), 0, 0, 0);
		Color ERROR_COLOR = JFaceColors.getErrorText(Display.getCurrent());

		// Reuses the console for this library if one exists, so repeated builds append to the same
		// console.
		MessageConsole console = findConsole(CONSOLE_NAME + " - \"" + getFlcEditorInput().getModel().getLibraryName() + "\"");
		final MessageConsoleStream msgout = console.newMessageStream();
		msgout.setActivateOnWrite(true);
		msgout.setColor(BLACK_COLOR);
		msgout.println("[start compile]");
		msgout.println("[options]");
		for (String command: cmds) {
			msgout.println(command);
		}
		msgout.println();
		msgout.println("[output]");
		
		try {
			Process process = Runtime.getRuntime().exec(cmds);
			mCurrentSystemProcess = process;
			// Covers a cancel that arrived after the run started but before the process was
			// published: cancelPressed found no process then, so it is destroyed here.
			if (mCancelled) {
				process.destroy();
			}
			
			final Process exec = process;
			
			// Both output pipes are drained concurrently, because an undrained pipe can fill and
			// block the child. Daemon threads do not keep the JVM alive.
			new Thread() {
				{
					setDaemon(true);
				}
				public void run() {
					try {
						BufferedInputStream bis = new BufferedInputStream(exec.getInputStream());
						int ch;
						while ((ch = bis.read())!=-1)
						{
							// The color is set before each byte because both reader threads write
							// to one shared stream and switch its color.
							msgout.setColor(BLACK_COLOR);
							msgout.write(ch);
						}
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();

			new Thread() {
				{
					setDaemon(true);
				}
				public void run()
				{
					try {
						BufferedInputStream bis = new BufferedInputStream(exec.getErrorStream());
						int ch;
						while ((ch = bis.read())!=-1)
						{
							msgout.setColor(ERROR_COLOR);
							msgout.write(ch);
						}
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();	
			
			try {
				// Blocks this worker until the compiler exits or is destroyed by cancel.
				process.waitFor();
				
				msgout.setColor(BLACK_COLOR);
				msgout.println("[done]");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared after every run, including failed launches, so a later cancel does not touch a
		// finished process.
		mCurrentSystemProcess = null;
	}

	/**
	 * On Windows the value is wrapped in double quotes; elsewhere it is returned unchanged.
	 */
	private String fixSpacesInPath(String compilatorPath) {
		return IS_PLATFORM_WIN ? quots(compilatorPath) : rsp(compilatorPath);
	}

	private String rsp(String compilatorPath) {
		return compilatorPath;
	}

	private String quots(String compilatorPath) {
		return "\"" + compilatorPath + "\"";
	}

	public String getSdkPath() {
		// Uses the SDK configured for the project of the edited file.
		ISdk sdk = getSdk();
		return sdk.getPath().getAbsolutePath();
	}


	private ISdk getSdk() {
		IProject project = getProject();
		ISdk sdk;
		sdk = FDTCorePlugin.getDefault().getSdkPreference().getProjectSdk(project);	
		return sdk;
	}

	private String getSdkVersion() {
		return getSdk().getVersion();
	}

	private IProject getProject() {
		return getFlcEditorInput().getRawEditorInput().getFile().getProject();
	}

	private FLCEditorInput getFlcEditorInput() {
		return mFlcEditorInput;
	}

	private ProgressMonitorDialog createProgressDialog() {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(mShell) {
			@Override
			protected void cancelPressed() {
				super.cancelPressed();
				mCancelled = true;
				// The local copy keeps the null check and destroy on the same object even if exec
				// clears the field at the same time.
				Process process = mCurrentSystemProcess;
				if (process != null) {
					process.destroy();
					mCurrentSystemProcess = null;
				}
			}
		};
		return dialog;
	}
	
	/**
	 * Reuses a console whose name matches exactly, otherwise creates and registers one. A
	 * same-named console that is not a MessageConsole makes the cast throw.
	 */
	public static MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for (IConsole element : existing) {
			if (name.equals(element.getName()))
				return (MessageConsole) element;
		}
		
		MessageConsole myConsole = new MessageConsole(name, null);
		conMan.addConsoles(new IConsole[] { myConsole });
		return myConsole;
	}

}
