/*
 * Pauses an iOS debug launch until the user confirms on the UI thread. waitForUser posts a
 * non-blocking question dialog to the display thread, then blocks the calling thread on a
 * one-count latch. The dialog's buttons, closing the window or terminate() release that latch.
 * Only a press of "Start debugger" sets res, and in that case targetLauncher.launch() runs on the
 * calling thread once a close of the dialog has been posted.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.mobile.IOSTargetLauncher;
import com.mitator.fdt.core.launch.mobile.IiOSDebugWaitDialog;

import java.util.concurrent.CountDownLatch;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class IOSDebugWaitDialog implements IiOSDebugWaitDialog {

	private final IOSTargetLauncher targetLauncher;
	/**
	 * One-shot latch shared by the UI callbacks and the waiting thread; it is never reset, so once
	 * released, later awaits on this instance return at once.
	 */
	private CountDownLatch cdl = new CountDownLatch(1);
	/**
	 * Written on the UI thread before countDown and read after await, which orders the write
	 * before the read; it stays false unless button 0 was pressed.
	 */
	private boolean res = false;
	private MessageDialog messageDialog;

	public IOSDebugWaitDialog(IOSTargetLauncher iOSTargetLauncher) {
		targetLauncher = iOSTargetLauncher;
	}

	public void waitForUser() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell();
				messageDialog = new MessageDialog(shell, "Debugger", null,
						"To debug your application you will have to manually install the application on your iOS device.\r\n\r\n"
								+ "Please follow the steps beneath to continue:\r\n"
								+ "1. Install your .ipa application via iTunes on your device\r\n"
								+ "2. Click the \"Start debugger\" button\r\n"
								+ "3. Launch the app on your iOS device",
						MessageDialog.QUESTION, new String[] {
								"Start debugger", "Quit session" }, 0) {
					// Sets the shell style from the given value and returns the dialog, so the
					// call can be chained onto construction before open.
					public MessageDialog init(int newShellStyle) {
						this.setShellStyle(newShellStyle);
						return this;
					}

					@Override
					protected void buttonPressed(int buttonId) {
						super.buttonPressed(buttonId);
						// Index 0 is "Start debugger", the default button; any other button sets
						// res to false.
						res = buttonId == 0;
						cdl.countDown();
					}

					@Override
					protected void handleShellCloseEvent() {
						super.handleShellCloseEvent();
						// Closing the window or pressing Escape counts as quitting.
						cdl.countDown();
					}
				}.init(2148);
				// A non-blocking open lets this runnable return at once; the waiting happens on
				// the calling thread's latch instead.
				messageDialog.setBlockOnOpen(false);
				messageDialog.open();
			}
		});

		try {
			cdl.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				messageDialog.close();
			}

		});
		
		if(res) {
			targetLauncher.launch();
		}

	}

	/**
	 * Releases the waiting thread without touching res, so the launch goes ahead only if "Start
	 * debugger" had already been pressed; waitForUser still closes the dialog.
	 */
	public void terminate() {
		cdl.countDown();
	}
}
