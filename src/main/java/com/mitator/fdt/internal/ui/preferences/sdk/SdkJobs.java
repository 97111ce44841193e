/*
 * Runs long SDK file jobs under a workbench progress dialog: backing up an SDK folder to a
 * user-chosen directory, and unpacking an AIR SDK archive (bzip2-compressed tar or zip) into a
 * target folder. Both entry methods check whether they run on the display thread. If they do, the
 * progress service forks the work. Otherwise a progress dialog is opened asynchronously and passes
 * its monitor to an AsyncProgressMonitor, while the work runs on the calling thread and the dialog
 * waits on a latch released in a finally block. Each archive entry's target path goes through
 * entryTarget before anything is written.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.shippedFlexSdk.AsyncProgressMonitor;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.types.FileList;
import org.apache.tools.ant.types.resources.BZip2Resource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.wizards.datatransfer.TarEntry;
import org.eclipse.ui.internal.wizards.datatransfer.TarException;
import org.eclipse.ui.internal.wizards.datatransfer.TarFile;

public class SdkJobs {

	/**
	 * Parent shell for the folder chooser in createBackupBeforeMerge.
	 */
	private Shell shell;

	SdkJobs(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Asks for a target folder, then copies the SDK's directory there. Returns false when the
	 * chooser is cancelled or the progress run fails or is interrupted. IOExceptions from copying
	 * are handled inside copyFiles, so they still yield true.
	 */
	protected boolean createBackupBeforeMerge(final ISdk viewerSelection) {
		System.out.println("Thread Display is default? " + (Display.getDefault().getThread() == Thread.currentThread())); //$NON-NLS-1$
		// A one-slot array carries the chooser's result out of the syncExec runnable, which runs
		// on the UI thread whichever thread calls this method.
		final String[] dialogResult = new String[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN);
				dialog.setText("Choose folder to save SDK"); //$NON-NLS-1$
				dialogResult[0] = dialog.open();
			}
		});
		String savePath = dialogResult[0];

		if (savePath == null) {
			return false;
		}

		final File saveFolder = new File(savePath);

		if (Display.getDefault().getThread() == Thread.currentThread()) {
			try {
				PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							copyFiles(viewerSelection.getPath(), saveFolder, monitor);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (InvocationTargetException e) {
				FDTUIPlugin.log(e);
				return false;
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
				return false;
			}
		} else { // thread is not UI Thread
			// Off the UI thread the dialog is opened via asyncExec. It hands its monitor to pm and
			// waits on cdl, so it stays open while the copy below runs on this thread.
			final CountDownLatch cdl = new CountDownLatch(1);
			final AsyncProgressMonitor pm = new AsyncProgressMonitor();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								pm.uiInit(monitor);
								cdl.await();
							}
						});
					} catch (InvocationTargetException e) {
						FDTUIPlugin.log(e);
					} catch (InterruptedException e) {
						FDTUIPlugin.log(e);
					}
				}
			});

			IRunnableWithProgress wjob = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						copyFiles(viewerSelection.getPath(), saveFolder, pm);
					} catch (IOException e) {
						FDTUIPlugin.log(e);
					}
				}
			};

			try {
				wjob.run(pm);
			} catch (InvocationTargetException e) {
				FDTUIPlugin.log(e);
				return false;
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
				return false;
			} finally {
				// Counting down in finally lets the dialog's runnable return even when the copy
				// throws. Without it, that runnable would stay blocked in await.
				cdl.countDown();
			}
		}
		return true;
	}

	/**
	 * Copies the contents of file into a new folder named after it inside saveFolder. If the name
	 * is taken, a counter is appended: with "flex" and "flex(1)" present, the loop ends at
	 * "flex(2)".
	 */
	private void copyFiles(File file, File saveFolder, IProgressMonitor monitor) throws IOException {
		try {
			// The total equals getFileCount, which matches one worked(1) per top-level entry here
			// plus one per child in copyFolder. For example, a.txt and lib/{b,c} give a total of
			// 4.
			monitor.beginTask("Backup SDK", getFileCount(file)); //$NON-NLS-1$
			File saveTarget = new File(saveFolder, file.getName());
			int i = 0;
			File targetFolder = saveTarget;
			while (targetFolder.exists()) {
				i++;
				targetFolder = new File(saveTarget + "(" + i + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			targetFolder.mkdir();

			for (File f : file.listFiles()) {
				monitor.subTask("Copy: " + targetFolder + f.getName()); //$NON-NLS-1$
				if (f.isDirectory()) {
					copyFolder(f, targetFolder, monitor);
				} else {
					FileUtils.copyFileToDirectory(f, targetFolder);
				}
				monitor.worked(1);
			}
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Counts every file and directory below file recursively, each directory once for itself plus
	 * its contents. file must be a directory, because the listFiles result is iterated without a
	 * check.
	 */
	private int getFileCount(File file) {
		int result = 0;

		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				result++;
				result += getFileCount(f);
			} else {
				result++;
			}
		}
		return result;
	}

	/**
	 * Recreates file as a subfolder of targetFolder and copies its tree, recursing into child
	 * directories. Each child adds one unit of work whether or not it was copied.
	 */
	private void copyFolder(File file, File targetFolder, IProgressMonitor monitor) throws IOException {
		File subFolder = new File(targetFolder, file.getName());
		subFolder.mkdir();

		for (File child : file.listFiles()) {
			monitor.subTask("Copy: " + child.getName()); //$NON-NLS-1$
			if (child.isDirectory()) {
				copyFolder(child, subFolder, monitor);
			} else if (child.getAbsolutePath().equals(child.getCanonicalPath())) {
				// symlinked files are skipped
				FileUtils.copyFileToDirectory(child, subFolder);
			}
			monitor.worked(1);
		}
	}

	/**
	 * Unpacks the archive at airPath into file under a progress dialog, using the same UI-thread
	 * split as createBackupBeforeMerge. Failures are logged and not reported to the caller.
	 */
	protected void mergeWithProgressBar(final String airPath, final File file) {
		if (Display.getDefault().getThread() == Thread.currentThread()) {
			try {
				PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						extractFiles(airPath, file, monitor);
					}
				});
			} catch (InvocationTargetException e) {
				FDTUIPlugin.log(e);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			}
		} else { // thread is not UI Thread
			final CountDownLatch cdl = new CountDownLatch(1);
			final AsyncProgressMonitor pm = new AsyncProgressMonitor();
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								pm.uiInit(monitor);
								cdl.await();
							}
						});
					} catch (InvocationTargetException e) {
						FDTUIPlugin.log(e);
					} catch (InterruptedException e) {
						FDTUIPlugin.log(e);
					}
				}
			});

			IRunnableWithProgress wjob = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					extractFiles(airPath, file, monitor);
				}
			};

			try {
				wjob.run(pm);
			} catch (InvocationTargetException e) {
				FDTUIPlugin.log(e);
			} catch (InterruptedException e) {
				FDTUIPlugin.log(e);
			} finally {
				cdl.countDown();
			}
		}
	}

	/**
	 * Chooses the format by file name. A name ending in .tbz2 is decompressed to a temporary tar
	 * and then unpacked; anything else is opened as a zip. IOExceptions are logged, and the outer
	 * finally always ends the monitor.
	 */
	@SuppressWarnings("unchecked")
	protected void extractFiles(String airPath, File destDir, IProgressMonitor monitor) {
		try {
			if (airPath.endsWith(".tbz2")) { //$NON-NLS-1$
				// create buffer
				byte[] buffer = new byte[65535];

				// create Filelist from bzip air file
				FileList fileList = new FileList();
				FileList.FileName name = new FileList.FileName();
				name.setName(airPath);
				fileList.addConfiguredFile(name);

				// create temp tar arch
				File tempTBZ2 = new File(destDir.getParent() + File.separator + "airSDKExtractTemp.tar"); //$NON-NLS-1$
				// The temporary tar lives in destDir's parent, so that directory must exist and be
				// writable. The file is deleted once the tar phase ends.
				tempTBZ2.createNewFile();

				// estimate total monitor work
				File airArchive = new File(airPath);
				airArchive.getTotalSpace();

				BZip2Resource bzip = new BZip2Resource(fileList);
				long calc = ((airArchive.getTotalSpace() / 24270226));
				int test = (int) calc;

				InputStream is = null;
				is = bzip.getInputStream();

				OutputStream os = null;

				os = new FileOutputStream(tempTBZ2);

				int j = 0;

				monitor.beginTask("Extracting TBZ2...", test); //$NON-NLS-1$

				int len;
				try {
					while ((len = is.read(buffer)) != -1) {
						monitor.subTask("Uncompressing BZ2..."); //$NON-NLS-1$
						os.write(buffer, 0, len);
						// j counts read calls of at most 65535 bytes each and later sizes the tar
						// phase.
						j++;
						monitor.worked(1);
					}
				} finally {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
					System.out.println("j: " + j); //$NON-NLS-1$
					monitor.worked(1);
					monitor.done();
				}

				TarFile tf = null;
				try {
					try {
						tf = new TarFile(tempTBZ2);
					} catch (TarException e) {
						FDTUIPlugin.log(e);
						// Returning here still runs the finally below, which deletes the temporary
						// tar.
						return;
					}
					Enumeration tarEnum = tf.entries();

					// Tar work is estimated from the decompression step: 1,000 reads give a total
					// of 100.
					monitor.beginTask("Extracting Tar...", j / 10); //$NON-NLS-1$

					while (tarEnum.hasMoreElements()) {
						TarEntry tarEntry = (TarEntry) tarEnum.nextElement();
						monitor.subTask("Extracting Tar Archiv: " + tarEntry.getName()); //$NON-NLS-1$
						extractTarEntry(tf, tarEntry, destDir.getPath());
						monitor.worked(1);
					}
				} finally {
					if (tf != null) {
						tf.close();
					}
					tempTBZ2.delete();
				}

			} else {

				// Zip work is exact: one unit per entry, so zipFile.size() in total.
				ZipFile zipFile = new ZipFile(airPath);
				try {
					monitor.beginTask("Extract AIR SDK", zipFile.size()); //$NON-NLS-1$

					Enumeration zipEntryEnum = zipFile.entries();
					while (zipEntryEnum.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) zipEntryEnum.nextElement();
						monitor.subTask("Extracting Zip Archiv: " + zipEntry.getName()); //$NON-NLS-1$
						extractZipEntry(zipFile, zipEntry, destDir.getPath());
						monitor.worked(1);
					}
				} finally {
					zipFile.close();
				}
			}
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Resolves entryName under destDir and rejects any entry whose canonical path falls outside
	 * it. For example, "../x" in /opt/sdk resolves to /opt/x, which does not start with
	 * "/opt/sdk/", so the IOException reaches extractFiles and stops the extraction.
	 */
	private File entryTarget(String destDir, String entryName) throws IOException {
		File file = new File(destDir, entryName);
		String basePath = new File(destDir).getCanonicalPath();
		// The separator is appended so that a sibling such as /opt/sdk2 cannot pass a plain prefix
		// match on /opt/sdk.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = file.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Archive entry outside of destination directory: " + entryName); //$NON-NLS-1$
		}
		return file;
	}

	private void extractTarEntry(TarFile tf, TarEntry entry, String destDir) throws IOException {
		byte[] buffer = new byte[65535];
		File file = entryTarget(destDir, entry.getName());
		if (entry.getFileType() == TarEntry.DIRECTORY) {
			file.mkdirs();
		} else {
			// Parent directories are created first, because an archive can list a file before its
			// directory entry, or without one.
			String parentDir = file.getParent();
			(new File(parentDir)).mkdirs();
			int len;
			InputStream is = null;
			OutputStream os = null;
			try {
				try {
					is = tf.getInputStream(entry);
				} catch (TarException e) {
					FDTUIPlugin.log(e);
					return;
				}
				// An existing directory at the target path is left alone and the entry's data is
				// skipped. A read-only file is made writable before it is overwritten.
				if (file.isFile() || (!file.exists())) {
					if (!file.canWrite())
						file.setWritable(true);
					os = new FileOutputStream(file);
					while ((len = is.read(buffer)) != -1)
						os.write(buffer, 0, len);
				}
			} finally {
				if (os != null)
					os.close();
				if (is != null)
					is.close();

			}
		}
	}

	private void extractZipEntry(ZipFile zf, ZipEntry entry, String destDir) throws IOException {

		byte[] buffer = new byte[65535];
		File file = entryTarget(destDir, entry.getName());
		if (entry.isDirectory()) {
			file.mkdirs();
		} else {
			String parentDir = file.getParent();
			(new File(parentDir)).mkdirs();

			int len;
			InputStream is = null;
			OutputStream os = null;
			try {
				is = zf.getInputStream(entry);
				// An existing file is overwritten. An existing directory at this path makes
				// FileOutputStream throw, which ends the extraction through the caller's
				// IOException handler.
				os = new FileOutputStream(file);
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			}
		}
	}
}
