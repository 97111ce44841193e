/*
 * Builds an SWT group for editing compiler arguments and doubles as the ICompilerArgumentSettings
 * those edits produce. It holds a multi-line text box, an optional reset button, a documentation
 * link and five check boxes. Listeners copy every user edit into the fields that the getters
 * return, then call the modified() hook and may clear the page's error. updateWith loads another
 * settings object into the widgets and can hold back modified() while it does so. Subclasses
 * supply the hooks getDokuUrl, modified, resetArguments and resetButtonText, which do nothing or
 * return null here.
 */
package com.mitator.fdt.ui.composite;

import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IStatusListener;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CompilerArgumentSettingsViewer implements ICompilerArgumentSettings {

	private Text text;
	private Group group;
	/**
	 * Raw text of the text box. It stays null until the first modify event, so getArguments must
	 * not run before an edit or an updateWith call.
	 */
	private String arguments;
	private Button passMainClassBt;
	private Button passClassPathBt;
	private Button passSwcsBt;
	private Button passExternsBt;
	private Button passRslsBt;

	/**
	 * These mirror the check boxes and are written by the shared selection listener and by
	 * updateWith.
	 */
	protected boolean passMainClass, passRsls, passSwcs, passExterns, passCP;
	/**
	 * While true and a page was given, every edit clears the page's error through setError(null,
	 * true).
	 */
	protected boolean autoValidate = true;
	private Button resetButton;
	/**
	 * False only while updateWith is running, so that its own setText does not report a user
	 * change through modified().
	 */
	private boolean sendModify = true;

	public CompilerArgumentSettingsViewer(Composite parent, final IStatusListener page) {
		group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		group.setText("Compiler arguments");

		text = new Text(group, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		{
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.horizontalSpan = 2;
			gridData.widthHint = 340;
			gridData.heightHint = 250;
			text.setLayoutData(gridData);
		}

		// The listener also fires on a call to text.setText, which is why updateWith clears
		// sendModify first.
		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				arguments = text.getText();
				if (sendModify) {
					modified();
				}
				if (autoValidate && page != null) {
					page.setError(null, true);
				}
			}
		});

		// The base resetButtonText returns null, so the button exists only when a subclass
		// supplies a label.
		if (resetButtonText() != null) {
			resetButton = new Button(group, SWT.NONE);
			resetButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
			resetButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					resetArguments();
				}
			});
			resetButton.setText(resetButtonText());
		}

		Link dokuLink = new Link(group, SWT.NONE);
		{
			GridData gridData = new GridData(SWT.RIGHT, SWT.TOP, true, false);
			// With no reset button, the link spans both grid columns so the row is still filled.
			gridData.horizontalSpan = resetButton != null ? 1 : 2;
			dokuLink.setLayoutData(gridData);
		}
		dokuLink.setText("<a>Show compiler documentation...</a>");
		dokuLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Any failure in opening the browser is logged rather than thrown into the UI
					// event loop.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(getDokuUrl());
				} catch (Exception ex) {
					FDTUIPlugin.log(ex);
				}
			}
		});

		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd.horizontalSpan = 2;
		Composite buttonComposite = new Composite(group, SWT.NONE);
		buttonComposite.setLayoutData(gd);
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		buttonComposite.setLayout(gridLayout);

		// Shared by all five boxes: a click on any one re-reads every box, so the fields always
		// match the whole panel.
		SelectionListener listener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				passMainClass = passMainClassBt.getSelection();
				passCP = passClassPathBt.getSelection();
				passSwcs = passSwcsBt.getSelection();
				passExterns = passExternsBt.getSelection();
				passRsls = passRslsBt.getSelection();
				if (sendModify) {
					modified();
				}
				if (autoValidate && page != null) {
					page.setError(null, true);
				}
			}
		};

		passMainClassBt = new Button(buttonComposite, SWT.CHECK | SWT.LEFT);
		passMainClassBt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passMainClassBt.setText("Auto add main class to arguments");
		passMainClassBt.addSelectionListener(listener);

		passClassPathBt = new Button(buttonComposite, SWT.CHECK | SWT.LEFT);
		passClassPathBt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passClassPathBt.setText("Auto add project classpaths to arguments (-sp)");
		passClassPathBt.addSelectionListener(listener);

		passSwcsBt = new Button(buttonComposite, SWT.CHECK | SWT.LEFT);
		passSwcsBt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passSwcsBt.setText("Auto add project SWCs to arguments (-l)");
		passSwcsBt.addSelectionListener(listener);

		passExternsBt = new Button(buttonComposite, SWT.CHECK | SWT.LEFT);
		passExternsBt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passExternsBt.setText("Auto exclude (-externs)");
		passExternsBt.addSelectionListener(listener);

		passRslsBt = new Button(buttonComposite, SWT.CHECK | SWT.LEFT);
		passRslsBt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		passRslsBt
				.setText("Only for debug mode: Auto add SDK RSLs (-static-link-runtime-shared-libraries=false -runtime-shared-library-path)");
		passRslsBt.addSelectionListener(listener);

		Label rslHelpText = new Label(buttonComposite, SWT.NONE);
		rslHelpText
				.setText("     (Option will be overridden if -static-link-runtime-shared-libraries=true was added manually.)");
	}

	/**
	 * Hook for subclasses that link to compiler documentation; the base returns null.
	 */
	protected URL getDokuUrl() {
		return null;
	}

	/**
	 * Called after each user change while sendModify is true.
	 */
	protected void modified() {
	}

	public Composite getComposite() {
		return group;
	}

	/**
	 * Pushes the values into the widgets. setText fires the modify listener, which may still clear
	 * the page error. Programmatic Button.setSelection sends no selection event, so the flags are
	 * assigned inline here.
	 */
	public void updateWith(ICompilerArgumentSettings compilerArgumentSettings, boolean sendModify) {
		this.sendModify = sendModify;
		arguments = combineToText(compilerArgumentSettings.getArguments());
		text.setText(arguments);
		passMainClassBt.setSelection(passMainClass = compilerArgumentSettings.getPassMainclass());
		passClassPathBt.setSelection(passCP = compilerArgumentSettings.getPassClasspath());
		passSwcsBt.setSelection(passSwcs = compilerArgumentSettings.getPassSwcs());
		passExternsBt.setSelection(passExterns = compilerArgumentSettings.getPassExterns());
		passRslsBt.setSelection(passRsls = compilerArgumentSettings.getPassRsls());
		this.sendModify = true;
	}

	/**
	 * Joins with "\n" and adds no trailing separator: ["-a", "-b"] gives "-a\n-b", and an empty
	 * list gives "".
	 */
	private String combineToText(List<String> list) {
		String text = "", sep = "";
		for (String str : list) {
			text += sep + str;
			sep = "\n";
		}
		return text;
	}

	/**
	 * The text is trimmed first, so blank or whitespace-only text returns an empty list instead of
	 * one empty argument. The result is a fixed-size list backed by the line array.
	 */
	public List<String> getArguments() {
		String trim = arguments.trim();
		if (trim.length() == 0) {
			return Collections.emptyList();
		}
		String[] args = StringUtil.getLines(trim);
		return Arrays.asList(args);
	}

	public boolean getPassClasspath() {
		return this.passCP;
	}

	public boolean getPassMainclass() {
		return this.passMainClass;
	}

	public boolean getPassSwcs() {
		return this.passSwcs;
	}
	
	public boolean getPassExterns() {
		return this.passExterns;
	}

	public boolean getPassRsls() {
		return this.passRsls;
	}

	/**
	 * Replaces the default "Compiler arguments" caption.
	 */
	public void setTitle(String string) {
		group.setText(string);
	}

	protected void resetArguments() {
	}

	/**
	 * A non-null value here both creates the reset button and labels it.
	 */
	protected String resetButtonText() {
		return null;
	}

}
