/*
 * SWT composite for the compiler-arguments tab: one group holding a multi-line scrolling text
 * field for the argument string, a link that opens compiler documentation, and a column of two
 * checkboxes. The text and checkbox fields are public so CompcArgsTab can read and set them.
 * CompcArgsTab also assigns projectName, which getDokuUrl uses to pick the documentation address.
 */
package com.mitator.fdt.ui.launch.tab;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CompcArgsTabComposite extends Composite {
	public Text fArguments;
	private Composite composite1;
	public Button fPassCP;
	public Button fPassSWCs;
	private Group taskListGroup;
	public String projectName;

	public CompcArgsTabComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {

			setLayout(new GridLayout());
			this.setSize(436, 285);
			GridData projectTextLData = new GridData();
			projectTextLData.verticalAlignment = GridData.FILL;
			projectTextLData.grabExcessHorizontalSpace = true;
			projectTextLData.horizontalAlignment = GridData.FILL;
			// Both grab flags let the argument field take extra space as the dialog grows; its 300
			// by 250 size hints are set when the field is created.
			projectTextLData.grabExcessVerticalSpace = true;
			{
				taskListGroup = new Group(this, SWT.NONE);
				GridLayout taskListLayout = new GridLayout();
				taskListGroup.setLayout(taskListLayout);
				taskListLayout.marginWidth = 10;
				GridData taskListLData = new GridData();
				taskListLData.grabExcessHorizontalSpace = true;
				taskListLData.verticalAlignment = GridData.FILL;
				taskListLData.horizontalAlignment = GridData.FILL;
				// The group must also grab vertical space, or the argument field inside it would
				// get no extra height.
				taskListLData.grabExcessVerticalSpace = true;
				taskListGroup.setLayoutData(taskListLData);
				taskListGroup.setText("Arguments");
				{
					fArguments = new Text(taskListGroup, SWT.BORDER | SWT.MULTI
							| SWT.V_SCROLL | SWT.H_SCROLL);
					projectTextLData.widthHint = 300;
					projectTextLData.heightHint = 250;
					fArguments.setLayoutData(projectTextLData);
				}
				{
					final Link dokuLink = new Link(taskListGroup, SWT.NONE);
					dokuLink.setLayoutData(new GridData(SWT.END,
							SWT.TOP, true, false));
					dokuLink.setText("<a>Show compiler documentation...</a>");
					dokuLink.addSelectionListener(new SelectionAdapter() {

						public void widgetSelected(SelectionEvent e) {
							try {
								// The URL is looked up for the current projectName when the link
								// is clicked; any exception while opening it is logged.
								PlatformUI.getWorkbench().getBrowserSupport()
										.getExternalBrowser().openURL(
												getDokuUrl());
							} catch (Exception ex) {
								FDTUIPlugin.log(ex);
							}
						}
					});
				}
				{
					composite1 = new Composite(taskListGroup, SWT.NONE);
					GridLayout composite1Layout = new GridLayout();
					composite1Layout.makeColumnsEqualWidth = true;
					// The default one-column grid stacks the checkboxes, with the classpath option
					// above the SWC option.
					composite1.setLayout(composite1Layout);
					{
					    fPassCP = new Button(composite1, SWT.CHECK | SWT.LEFT);
					    fPassCP.setText("Auto add project classpaths to arguments (-sp / -is)");
					}
					{
						fPassSWCs = new Button(composite1, SWT.CHECK | SWT.LEFT);
						fPassSWCs.setText("Auto add project SWCs to arguments (-l)");
					}
				}
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
			FDTUIPlugin.log(e);
		}
	}

	protected URL getDokuUrl() {
		try {
			return new URL(FDTCorePlugin.getDefault().getSdkPreference().getDokuLinkFor(projectName).getCompcArgumentsLink());
		} catch (MalformedURLException e) {
			// A malformed address yields null, which the link handler passes on to the browser
			// call.
			return null;
		}
	}
	/**
	 * Returns the argument text field.
	 */
	public Text getProjectText() {
		return fArguments;
	}
}
