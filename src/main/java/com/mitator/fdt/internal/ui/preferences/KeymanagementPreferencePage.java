/*
 * Preference page that shows the stored license user, a masked key and the edition derived from
 * it. It lets the user enter a new key and enable or disable the Professional and Enterprise
 * features through the update manager's enable and disable commands. createContents builds every
 * widget, and the Enter new Key handler reopens the serial dialog, reloads the three fields from
 * ASTBuilder and then acts on ASTBuilder.isKASTP and FDTCorePlugin.isPI. activate and deactivate
 * run their command under a progress dialog and then offer a workbench restart through
 * restartWorkbench.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.ASTBuilder;
import com.mitator.fdt.internal.ui.dialogs.RestartDialog;
import com.mitator.fdt.internal.ui.dialogs.SerialDialog;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.AbstractPreferencePage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.standalone.DisableCommand;
import org.eclipse.update.standalone.EnableCommand;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * the key management
 */
public class KeymanagementPreferencePage extends AbstractPreferencePage {

    /**
     * Feature ids passed to the update manager's enable and disable commands.
     */
    private static final String PROFESSIONAL_ID = "com.mitator.fdt.ui.professional";

    private static final String ENTERPRISE_ID = "com.mitator.fdt.ui.enterprise";
    
    
    
    public KeymanagementPreferencePage() {
        super(FDTUIPlugin.getDefault().getPreferenceStore());
        setDescription("FDT Version");
    }

    @Override
    protected Control createContents(Composite parent) {
        // Dialog units must be initialized from the parent's font before the convert calls below,
        // which depend on that font's metrics.
        initializeDialogUnits(parent);
        Composite result = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = 0;
        layout.verticalSpacing = convertVerticalDLUsToPixels(5);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

        result.setLayout(layout);

        Group g0 = new Group(result, SWT.NONE);
        g0.setLayout(new GridLayout(2, false));
        g0.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        g0.setText("Actual Key");

        Label l0 = new Label(g0, SWT.NONE);
        l0.setText("User");
        // The three fields are final so the button handler can refresh them after a new key is
        // entered.
        final Text userText = new Text(g0, SWT.READ_ONLY);
        userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        userText.setText(loadUserText());

        Label l1 = new Label(g0, SWT.NONE);
        l1.setText("Key");
        final Text keyText = new Text(g0, SWT.READ_ONLY);
        keyText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        keyText.setText(loadKeyText());

        Label l2 = new Label(g0, SWT.NONE);
        l2.setText("Version");
        final Text keyVersion = new Text(g0, SWT.READ_ONLY);
        keyVersion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        keyVersion.setText(loadVersionText());

        Button newKeyButton = new Button(result, SWT.PUSH);
        newKeyButton.setText("Enter new Key");
        newKeyButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                SerialDialog d = new SerialDialog(getShell(), SWT.NONE);
                d.open(null);
                // Once open returns, all three fields are reloaded from ASTBuilder so they show
                // the key data now stored.
                userText.setText(loadUserText());
                keyText.setText(loadKeyText());
                keyVersion.setText(loadVersionText());
                ASTBuilder.resetType();
                // With isKASTP true, the Professional feature is enabled when isPI is true;
                // otherwise an information box is shown and the installer opened. With isKASTP
                // false, the feature is disabled when isPI is true; otherwise only a restart is
                // offered.
                if (ASTBuilder.isKASTP()) {
                    if (FDTCorePlugin.isPI()) {
                        activate(PROFESSIONAL_ID);
                    } else {
                        MessageBox box = new MessageBox(getShell(), SWT.ICON_INFORMATION);
                        box.setText("Professional Plugin is not installed");
                        box
                                .setMessage("Your key is valid for the professional version, but only the basic version is installed.\nPlease install the professional version.");
                        box.open();
                        UpdateManagerUI.openInstaller(getShell());
                    }
                } else {
                    if (FDTCorePlugin.isPI()) {
                        deactivate(PROFESSIONAL_ID);
                    } else {
                        restartWorkbench();
                    }
                }
            }
        });

        // Four columns: plugin name, installed, activated and a button cell. The hints ask for a
        // small preferred size of 3 characters by 4 lines, and FILL_BOTH lets the table grow into
        // the available space.
        Table table = new Table(result, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = convertWidthInCharsToPixels(3);
        data.heightHint = convertHeightInCharsToPixels(4);
        table.setLayoutData(data);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        TableLayout tableLayout = new TableLayout();
        table.setLayout(tableLayout);
        TableColumn column1 = new TableColumn(table, SWT.NONE);
        column1.setText("Plugin");
        TableColumn column2 = new TableColumn(table, SWT.NONE);
        column2.setText("Installed");
        TableColumn column3 = new TableColumn(table, SWT.NONE);
        column3.setText("Activated");
        TableColumn column4 = new TableColumn(table, SWT.NONE);
        column4.setText("Enable/Disable");
        
        TableItem i0 = new TableItem(table, SWT.NONE);
        // The Basic row is fixed as installed and activated and gets no button.
        i0.setText(new String[] { "Basic", "true", "true" });
        TableItem i1 = new TableItem(table, SWT.NONE);
        // The flags appear as the strings "true" or "false" in the Installed and Activated
        // columns.
        i1.setText(new String[] { "Professional", new Boolean(FDTCorePlugin.isPI()).toString(),
                new Boolean(FDTCorePlugin.isPA()).toString() });

        if (FDTCorePlugin.isPI()) {
            // The button is a child of the table, and a TableEditor places it over column 3 of its
            // row, filling the cell width. Its label is set when the page is built and does not
            // change after a click.
            Button enableProfessionalButton = new Button(table, SWT.PUSH);
            enableProfessionalButton.setText(FDTCorePlugin.isPA() ? "Disable" : "Enable");
            enableProfessionalButton.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    // The flags are re-read at click time: if isPA is true the feature is
                    // disabled, otherwise it is enabled.
                    if (FDTCorePlugin.isPI()) {
                        if (FDTCorePlugin.isPA()) {
                            deactivate(PROFESSIONAL_ID);
                        } else {
                            activate(PROFESSIONAL_ID);
                        }
                    }
                }
            });

            TableEditor editor = new TableEditor(table);
            editor.grabHorizontal = true;
            editor.setEditor(enableProfessionalButton, i1, 3);
        }

        TableItem i2 = new TableItem(table, SWT.NONE);
        i2.setText(new String[] { "Enterprise", new Boolean(FDTCorePlugin.isEI()).toString(),
                new Boolean(FDTCorePlugin.isEA()).toString() });
        // The Enterprise button follows the same pattern, toggling on isEA, and is added under the
        // same isPI condition as the Professional one.
        if (FDTCorePlugin.isPI()) {
            Button enableEnterpriseButton = new Button(table, SWT.PUSH);
            enableEnterpriseButton.setText(FDTCorePlugin.isEA() ? "Disable" : "Enable");
            enableEnterpriseButton.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    if (FDTCorePlugin.isPI()) {
                        if (FDTCorePlugin.isEA()) {
                            deactivate(ENTERPRISE_ID);
                        } else {
                            activate(ENTERPRISE_ID);
                        }
                    }
                }
            });

            TableEditor editor = new TableEditor(table);
            editor.grabHorizontal = true;
            editor.setEditor(enableEnterpriseButton, i2, 3);
        }
        // Columns are packed after all rows exist so widths fit their texts; every row leaves
        // column 4 empty, so only its header sizes it.
        column1.pack();
        column2.pack();
        column3.pack();
        column4.pack();
        // applyDialogFont affects only controls that already exist, so it is called after the
        // whole tree is built.
        Dialog.applyDialogFont(result);
        return result;
    }

    /**
     * @param id
     */
    private void activate(String id) {
        // Runs EnableCommand for the id in a forked, cancelable progress dialog, then offers a
        // restart; on any exception it logs and still offers a restart.
        try {
            final EnableCommand enableCommand = new EnableCommand(id, null, null, "false");
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
            dialog.open();
            dialog.run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                    enableCommand.run(monitor);
                }
            });
            restartWorkbench();
        } catch (Exception e) {
            FDTUIPlugin.log(e);
            restartWorkbench();
        }
    }

    /**
     * @param id
     */
    private void deactivate(String id) {
        // Mirrors activate using DisableCommand; unlike activate, an exception is only logged and
        // no restart is offered.
        try {
            final DisableCommand disableCommand = new DisableCommand(id, null, null, "false");
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
            dialog.open();
            dialog.run(true, true, new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                    disableCommand.run(monitor);
                }
            });
            restartWorkbench();
        } catch (Exception e) {
           FDTUIPlugin.log(e);
        }
    }

    private String loadVersionText() {
        // Validity is checked first, so an invalid key reads Invalid whatever else holds; after
        // that the order is Trial, Enterprise, Professional, then Basic.
        if (!ASTBuilder.isValid()) {
            return "Invalid";
        }
        if (ASTBuilder.isTrial()) {
            return "Trial";
        } else if (ASTBuilder.isKASTE()) {
            return "Enterprise";
        } else if (ASTBuilder.isKASTP()) {
            return "Professional";
        } else {
            return "Basic";
        }
    }

    private String loadKeyText() {
        String key = ASTBuilder.getK();
        // A missing key shows an empty field rather than a masked value.
        if (key == null) {
            return "";
        }
        // Masks the middle of the key: a 20-character key shows characters 0 to 7, six dots, then
        // characters 12 to 19. With fewer than 16 characters, the two visible parts overlap.
        key = key.substring(0, 8) + "......" + key.substring(key.length() - 8, key.length());
        return key;
    }

    private String loadUserText() {
        String user = ASTBuilder.getU();
        if (user == null) {
            return "";
        }
        return user;
    }

    private void restartWorkbench() {
        // The workbench restarts only if the user confirms in RestartDialog; otherwise nothing
        // further happens here.
        boolean restart = RestartDialog.openQuestion(getShell(), true);

        if (restart) {
            PlatformUI.getWorkbench().restart();
        }
    }
}
