package com.mitator.fdt.shippedFlexSdk;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.product.ProductPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Base class shipped flex sdk.
 * 
 */
public abstract class AbstractShippedSdk {

	/**
	 * One copy buffer shared by all entries of this instance, so only one extraction per instance
	 * may run at a time.
	 */
	private final byte[] buffer = new byte[65535];
	private Bundle bundle;
	private final String version;
	private final String zipFileName;

	public AbstractShippedSdk(final Bundle bundle, final String zipFileName, final String version) {
		this.bundle = bundle;
		this.zipFileName = zipFileName;
		this.version = version;
	}

	/**
	 * Returns shipped flex sdk location.
	 * 
	 * @return file of shipped flex sdk location.
	 */
	public File getShippedFlexSdkLocation() throws IOException {
		return new File(getAbsoluteSdkUnzipDir());
	}

	/**
	 * Test if the flex sdk was unzipped. This also performs a best guess. Some
	 * content must an unzipped sdk have.
	 * 
	 * @return true if flex sdk was unzipped.
	 */
	public boolean isUnzipped() {
		File unzipDir = new File(getAbsoluteSdkUnzipDir());
		// A directory with more than four entries counts as unzipped. A directory holding only
		// three entries, for example after a partial extraction, counts as not unzipped.
		if (unzipDir.exists() && unzipDir.isDirectory() && unzipDir.list().length > 4) {
			return true;
		}
		return false;
	}

	public boolean isZipFileExisting() {
		String path = "";
		try {
			path = getAbsoluteSdkZipFilePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(path);
		if (file.exists() && !file.isDirectory()) {
			return true;
		}
		return false;
	}

	private String getAbsoluteSdkUnzipDir() {
		try {
			// Returns null when the bundle location cannot be resolved.
			return getShippedFlexSdkPluginPath() + "/flex";
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
		return null;
	}

	private String getShippedFlexSdkPluginPath() throws IOException {
		URL bundleUrl = getBundle().getEntry("/");
		// resolve turns the bundle entry URL into a local URL, and its path part is used as a
		// filesystem directory.
		return FileLocator.resolve(bundleUrl).getFile();
	}

	private Bundle getBundle() {
		return bundle;
	}

	private String getAbsoluteSdkZipFilePath() throws IOException {
		return getShippedFlexSdkPluginPath() + "/" + getSdkZipFileName();
	}

	private void unzipWithProgressService() {
		// On the UI thread the progress dialog runs the unzip itself, forked and not cancelable.
		if (Display.getDefault().getThread() == Thread.currentThread()) {
			try {
				PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						unzipUsingProgressMonitor(monitor, true);
					}
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Off the UI thread the unzip runs on this thread and reports to an
			// AsyncProgressMonitor, which buffers progress until the dialog attaches its monitor
			// through uiInit. The dialog's runnable waits on the latch, so the dialog stays open
			// until unzipping ends.
			final CountDownLatch cdl = new CountDownLatch(1);
			final AsyncProgressMonitor pm = new AsyncProgressMonitor();

			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						PlatformUI.getWorkbench().getProgressService()
								.run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException,
									InterruptedException {
								pm.uiInit(monitor);
								cdl.await();
							}
						});
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
				}
			});

			unzipUsingProgressMonitor(pm, true);

			// Releases the dialog's runnable once unzipping has returned.
			cdl.countDown();

		}
	}

	/**
	 * Unzip flex sdk. If UI is ready it is unzipped using progress dialog If UI
	 * is not ready it is unzipped using splash screen progress.
	 */
	public void unzip() {
		// Splash progress is used only while the UI is not ready and a splash monitor exists;
		// otherwise the progress dialog is used.
		if (FDTCorePlugin.uiIsReady || ProductPlugin.bundleProgressMonitor == null) {
			unzipWithProgressService();
		} else {
			unzipWithSplashProgress();
		}
	}

	private void unzipWithSplashProgress() {
		IProgressMonitor bundleProgressMonitor = ProductPlugin.bundleProgressMonitor;
		// Uses 5 ticks of the splash monitor, the same amount nothingToDo reports, so the startup
		// total is equal whether or not unzipping happens.
		unzipUsingProgressMonitor(new SubProgressMonitor(bundleProgressMonitor, 5), false);
	}

	/**
	 * Errors are printed and swallowed here. The splash path passes false, so no error dialog
	 * appears during startup.
	 */
	private void unzipUsingProgressMonitor(IProgressMonitor monitor, boolean showErrors) {
		try {
			IRunnableWithProgress wjob = getUnzipJob(showErrors);
			wjob.run(monitor);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning a run job. All parameters are fixed. At the end of the jobs run
	 * method the ui update is stopped.
	 * 
	 * @return returns correct runnable with progress for the calling system.
	 * @throws IOException
	 */
	private IRunnableWithProgress getUnzipJob(final boolean showErrors) throws IOException {
		IRunnableWithProgress wjob;
		final String zip = getAbsoluteSdkZipFilePath();
		final String destDir = getAbsoluteSdkUnzipDir();
		final String taskName = getUnzipDescription();
		// macOS and Unix use the external unzip command; other systems extract with java.util.zip.
		if (OSUtil.isMacOs() || OSUtil.isUnix()) {
			wjob = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					extractForUnixBased(zip, destDir, monitor, taskName, showErrors);
				}
			};
		} else {
			wjob = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					extractForWindows(zip, destDir, monitor, taskName, showErrors);
				}
			};
		}
		return wjob;
	}

	/**
	 * Extracting zip file on Unix based systems using unzip command.
	 * 
	 * @param zip
	 *            The absolute path for zip file.
	 * @param destDir
	 *            The destination directory.
	 * @param monitor
	 *            The progress monitor.
	 * @param taskName
	 *            The task name.
	 * @param showErrors 
	 */
	private void extractForUnixBased(String zip, String destDir, IProgressMonitor monitor, String taskName,
			boolean showErrors) {
		// -o overwrites existing files without prompting, so extracting over an earlier extraction
		// does not wait for input. -d sets the target directory.
		String[] params = new String[] { "unzip", "-o", zip, "-d", destDir };
		int countMonitor = 0;
		int beginIndex;
		// The task totals 2000 ticks: one per output line up to 2000, and the rest is added after
		// the output ends. For example, 1500 lines give 1500 + 500.
		monitor.beginTask(taskName, 2000);
		try {

			Process process = Runtime.getRuntime().exec(params);
			InputStreamReader is = new InputStreamReader(process.getInputStream());
			BufferedReader reader = new BufferedReader(is);
			try {
				String readLine;
				while ((readLine = reader.readLine()) != null) {

					int length = readLine.length();
					// Only the last 35 characters of each line are shown. For example, a 50-character
					// line shows characters 15 to 49.
					beginIndex = length > 35 ? length - 35 : 0;
					readLine = readLine.substring(beginIndex);
					monitor.subTask(taskName + ": " + readLine);
					if (countMonitor < 2000) {
						monitor.worked(1);
						countMonitor++;
					}

				}
				monitor.worked(2000 - countMonitor);
				// Output is fully read before waiting, so the process cannot block on a full output
				// pipe.
				int exitValue = process.waitFor();
				// unzip exits with 1 for warnings only; 2 and above mean the extraction failed.
				if (exitValue > 1) {
					showErrorMessage(new IOException("unzip exited with status " + exitValue), showErrors);
				}
			} finally {
				reader.close();
				process.getErrorStream().close();
				process.getOutputStream().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			showErrorMessage(e, showErrors);
		} catch (InterruptedException e) {
			e.printStackTrace();
			showErrorMessage(e, showErrors);
		} finally {
			monitor.done();
		}
	}

	/**
	 * The message box is opened asynchronously on the UI thread, and the caller does not wait for
	 * it.
	 */
	private void showErrorMessage(final Exception e, boolean showErrors) {
		if (!showErrors) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Display display = Display.getDefault();
				Shell shell = new Shell(display);
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
				messageBox.setText(new StringBuilder("Unzipping Shipped Flex SDK ").append(getVersion()).toString());
				messageBox.setMessage(e.getMessage());
				messageBox.open();
				shell.dispose();
			}
		});
	}

	/**
	 * Extracting zip file on Windows.
	 * 
	 * @param zip
	 *            absolute path for zip file.
	 * @param destDir
	 *            destination directory
	 * @param monitor
	 *            The progress monitor.
	 * @param taskName
	 *            The task name.
	 * @param showErrors 
	 */

	private void extractForWindows(String zip, String destDir, IProgressMonitor monitor, String taskName,
			boolean showErrors) {
		extractZipFile(zip, destDir, monitor, taskName, showErrors);
	}

	/**
	 * Extracting data from Windows zip files.
	 * 
	 * @param zip
	 *            The zip file.
	 * @param destDir
	 *            The destination directory.
	 * @param monitor
	 *            The progress monitor.
	 * @param taskName
	 *            The task name.
	 * @param showErrors 
	 */
	private void extractZipFile(String zip, String destDir, IProgressMonitor monitor, String taskName, boolean showErrors) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			// One tick per zip entry.
			monitor.beginTask(taskName, zipFile.size());
			Enumeration<? extends ZipEntry> zipEntryEnum = zipFile.entries();
			while (zipEntryEnum.hasMoreElements()) {
				ZipEntry zipEntry = zipEntryEnum.nextElement();
				monitor.subTask(taskName + ": " + zipEntry.getName());
				extractEntry(zipFile, zipEntry, destDir);
				monitor.worked(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			showErrorMessage(e, showErrors);
		} finally {
			monitor.done();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void extractEntry(ZipFile zf, ZipEntry entry, String destDir) throws IOException {
		File file = new File(destDir, entry.getName());
		if (entry.isDirectory()) {
			file.mkdirs();
		} else {
			// Parent directories are created for every file, because a file entry may come before
			// its directory entry or have none.
			String parentDir = file.getParent();
			new File(parentDir).mkdirs();
			InputStream is = null;
			OutputStream os = null;
			try {
				is = zf.getInputStream(entry);
				os = new FileOutputStream(file);
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				// The output is closed before the input, and both are closed even when copying
				// fails.
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			}
		}
	}

	public String getUnzipDescription() {
		return new StringBuilder("Unzipping Flex SDK ").append(getVersion()).toString();
	}

	public String getSdkZipFileName() {
		return zipFileName;
	}

	public String getAbsoluteLocation() {
		return getAbsoluteSdkUnzipDir();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Nothing to do because flex sdk is already unzipped
	 */
	public void nothingToDo() {
		// Does nothing when there is no splash monitor.
		if (ProductPlugin.bundleProgressMonitor != null) {
			ProductPlugin.bundleProgressMonitor.worked(5);
		}
	}

}
