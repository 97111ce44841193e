/*
 * Turns command-line options into a ViewerConfiguration, then uses a FileChecker to decide whether
 * this process opens its own window or only writes that configuration as restart info and
 * activates a target. A process that opens a window also runs a daemon thread that polls for
 * restart info, resets and refocuses the window on the SWT thread, then restarts it with the
 * configuration read back. The checker's exit is called on both paths.
 */
package com.mitator.swfViewer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.widgets.Display;

public class SWFViewer {
	private ViewerConfiguration configuration;
	private FileChecker checker;
	private MainWindow window;
	private Display display;

	public static void main(String[] args){
		SWFViewer viewer= new SWFViewer();
		viewer.start(args);
	}

	/**
	 * The window must exist before the listener thread that uses it starts, and openMainWindow
	 * blocks until the window is disposed, so restart info is deleted and the lock released only
	 * afterwards.
	 */
	private void start(String[] args) {
		processArgs(args);
		if (shouldStart()) {
			createMainWindow();
			createRestartListener();
			openMainWindow();
			deleteRestartInfo();
		}
		releaseLock();
	}

	/**
	 * Polls every 100 ms; as a daemon thread it does not keep the JVM alive after the event loop
	 * ends.
	 */
	private void createRestartListener() {
		Thread t = new Thread(new Runnable() {
			public void run(){
				while (true) {
					if (!OSUtil.isWindows()) {
						OSUtil.isWindowsVista();
					}
					if (OSUtil.isMacOs()) {
						checker.updateCheck();
					}
					if (checker.restartInfoExist()) {
						// Each latch holds this thread until its Runnable has run on the UI
						// thread, so reset and focus finish, plus a 400 ms pause, before restart
						// info is read.
						final CountDownLatch cdr = new CountDownLatch(1);
						Display.getDefault().asyncExec(new Runnable() {
							public void run(){
								window.reset();
								focus();
								cdr.countDown();
							}
						});
						try {
							cdr.await();
							Thread.sleep(400);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						final CountDownLatch cdl = new CountDownLatch(1);
						Display.getDefault().asyncExec(new Runnable() {
							public void run(){
								ViewerConfiguration configuration = null;
								try {
									configuration = checker.readRestartInfo();
								}
								catch (NumberFormatException e) {
									e.printStackTrace();
								}
								catch (IOException e) {
									e.printStackTrace();
								}
								finally {
									// Deleting in finally removes the restart info even when
									// reading fails, so the same file is not picked up on the next
									// poll.
									deleteRestartInfo();
								}
								if (configuration != null) {
									window.restart(configuration);
								}
								cdl.countDown();
							}
						});
						try {
							cdl.await();
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			private void focus(){
				try {
					Activation.activate(window.getShell());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Options take the form -name=value and unknown ones are ignored; defaults are width 400,
	 * height 550, empty flash vars, focus 0, no file. For example -width=800 splits into [-width,
	 * 800] and sets width to 800.
	 */
	private void processArgs(String[] args){
		String fileName= null;
		String flashVars= "";
		int height= 550;
		int width= 400;
		int focusID = 0;
		for (String arg : args) {
			if (arg.startsWith("-width") && arg.contains("=")) {
				String[] argPart = arg.split("=", -1);
				width = Integer.parseInt(argPart[1]);
			}
			else if (arg.startsWith("-height") && arg.contains("=")) {
				String[] argPart = arg.split("=", -1);
				height = Integer.parseInt(argPart[1]);
			}
			else if (arg.startsWith("-flashVars") && arg.contains("=")) {
				// Cutting at the first equals sign keeps the rest whole: -flashVars=a=1&b=2 gives
				// a=1&b=2, whereas -file=x=y gives only x.
				int index = arg.indexOf("=");
				flashVars = arg.substring(index + 1);
			}
			else if (arg.startsWith("-file") && arg.contains("=")) {
				String[] argPart = arg.split("=", -1);
				fileName = argPart[1];
			}
			else if (arg.startsWith("-focus") && arg.contains("=")) {
				String[] argPart = arg.split("=", -1);
				focusID = Integer.parseInt(argPart[1]);
			}
		}
		configuration= new ViewerConfiguration(fileName, width, height, flashVars, focusID);
	}

	/**
	 * Returns false only when a check file exists and deleteCheck fails, after writing restart
	 * info and waiting 200 ms. Caught exceptions are printed and true is returned, so a window
	 * still opens.
	 */
	private boolean shouldStart() {
		try {
			checker= new FileChecker();
			System.out.println("Check file");
			if(checker.checkExist()){
				System.out.println("Found file");
				if(!checker.deleteCheck()){
					System.out.println("Found file and is new");
					checker.createRestartInfo(configuration);
					Thread.sleep(200);
					Activation.activateTarget();
					return false;
				}
			}
			checker.createCheck();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void createMainWindow() {
		display = new Display();
		try {
			window = new MainWindow(display);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void openMainWindow() {
		window.open(configuration);
		while (!window.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	private void deleteRestartInfo() {
		checker.deleteRestartInfo();
	}

	private void releaseLock() {
		checker.exit();
	}
}
