/*
 * Builds the digital-signature settings tab of a mobile launch property page, holding a
 * certificate path, its password and a remember-password flag, plus on iOS a provisioning file and
 * an optional second release profile group. performApply copies widget values into the property
 * accessor, turning absolute paths into project-relative ones and encrypting passwords, and
 * updateValues reverses both conversions to fill the widgets. Text edits and the release checkbox
 * call setMessages, which picks one warning to show from messages created lazily on the deploy
 * tab. The Create buttons open a certificate dialog and, on OK, read its path and password from a
 * static array set through setCertificateCreationResult.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.PasswordService;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.internal.ui.launch.properties.Tabs;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Text;

public class DigitalSignatureTabComposite extends AbstractFdtBaseTabComposite {

    private Button browseCertificateButton1;
    private Button browseCertificateButton2;
    private Text certificateText1;
    private Text certificateText2;
    private Button createCertificateButton1;
    private Button createCertificateButton2;

    private Button browseProvisioningFile1;
    private Button browseProvisioningFile2;

    private Composite parent;
    /**
     * Set once in the constructor from the property page and used only to derive isIOs.
     */
    private MobileUtil.MobileDeviceType mobileDevice;
    private Group developmentGroup;
    private Group releaseGroup;
    private Button useReleaseProfileButton;
    private Text provisioningText1;
    private Text provisioningText2;
    private Button rememberPwdBtn1;
    private Button rememberPwdBtn2;
    private Text pwdText1;
    private Text pwdText2;

    /**
     * Static, so one array is shared by every instance of this tab; index 0 is read as the
     * certificate path and index 1 as its password.
     */
    private static String[] certificateCreationResult;

    /**
     * The four messages stay null until the first setMessages call creates them, and are then
     * reused for the life of the tab.
     */
    private IDialogPageMessage noMessage;
    private IDialogPageMessage certificateMessage1;
    private IDialogPageMessage certificateMessage2;
    private IDialogPageMessage passwordMessage1;

    /**
     * Decides which widgets exist: provisioning fields, the release checkbox and the whole release
     * group are only created when this is true, so every use of them is guarded by it.
     */
    private boolean isIOs;

    /**
     * Shared by all certificate and password text fields so that any edit re-runs validation.
     */
    private ModifyListener messageListener;
    /**
     * Looked up once through getTab and then kept, since all warning messages are created on and
     * belong to the deploy tab.
     */
    private AbstractFdtBaseTabComposite deployTab;

    public DigitalSignatureTabComposite(Composite parent, AbstractMobilePropertyPage mobilePropertyPage) {
        super(parent, mobilePropertyPage);
        this.mobileDevice = mobilePropertyPage.getMobilePlatformType();
        // Must be computed before initGui runs below, because layout building branches on it.
        isIOs = mobileDevice.equals(MobileUtil.MobileDeviceType.iOS);

        this.parent = parent;
        initGui();
    }

    /**
     * Persists the widgets in the order shown; on non-iOS only the three development values are
     * written, since the iOS widgets were never created.
     */
    public void performApply() {
        super.performApply();
        MobilePropertiesAccessor mpa = getMobilePropertyAccessor();
        // The field holds an absolute path; it is stored project-relative, and updateValues
        // converts it back, so a value survives moving the workspace location of the project.
        mpa.setValue(MobileProperty.SIGNATURE_CERTIFICATE,
                translateAbsoluteToProjectRelative(new Path(certificateText1.getText())).toString());
        mpa.setValue(MobileProperty.SIGNATURE_PWD,
                PasswordService.getInstance().encrypt(pwdText1.getText()));
        mpa.setValue(MobileProperty.SIGNATURE_REMEMBER_PWD, rememberPwdBtn1.getSelection());

        if (isIOs) {
            mpa.setValue(MobileProperty.SIGNATURE_PROVISIONING_FILE,
                    translateAbsoluteToProjectRelative(new Path(provisioningText1.getText())).toString());

            mpa.setValue(MobileProperty.SIGNATURE_USE_DIFEERENT_PROFILES,
                    useReleaseProfileButton.getSelection());
            mpa.setValue(MobileProperty.SIGNATURE_CERTIFICATE_RELEASE,
                    translateAbsoluteToProjectRelative(new Path(certificateText2.getText())).toString());
            mpa.setValue(MobileProperty.SIGNATURE_PWD_RELEASE,
                    PasswordService.getInstance().encrypt(pwdText2.getText()));
            mpa.setValue(MobileProperty.SIGNATURE_REMEMBER_PWD_RELEASE, rememberPwdBtn2.getSelection());
            mpa.setValue(MobileProperty.SIGNATURE_PROVISIONING_FILE_RELEASE,
                    translateAbsoluteToProjectRelative(new Path(provisioningText2.getText())).toString());
        }
    }

    /**
     * When the tab becomes active the widgets are reloaded from the stored properties; when it is
     * left, the no-message state is enabled so this tab's warning no longer shows.
     */
    public void updateValues(boolean active) {
        if (active) {
            MobilePropertiesAccessor mpa = getMobilePropertyAccessor();
            certificateText1.setText(translateProjectRelativeToAbsolute(
                    new Path(mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE, String.class))).toString());
            pwdText1.setText(
                    PasswordService.getInstance().decrypt(mpa.getValue(MobileProperty.SIGNATURE_PWD, String.class)));
            // The stored value is unboxed into a primitive boolean, so the property must hold a
            // value here.
            rememberPwdBtn1.setSelection(mpa.getValue(MobileProperty.SIGNATURE_REMEMBER_PWD, Boolean.class));

            if (isIOs) {
                provisioningText1.setText(translateProjectRelativeToAbsolute(
                        new Path(mpa.getValue(MobileProperty.SIGNATURE_PROVISIONING_FILE, String.class))).toString());
                useReleaseProfileButton
                        .setSelection(mpa.getValue(MobileProperty.SIGNATURE_USE_DIFEERENT_PROFILES, Boolean.class));
                certificateText2.setText(translateProjectRelativeToAbsolute(
                        new Path(mpa.getValue(MobileProperty.SIGNATURE_CERTIFICATE_RELEASE, String.class))).toString());
                pwdText2.setText(PasswordService.getInstance()
                        .decrypt(mpa.getValue(MobileProperty.SIGNATURE_PWD_RELEASE, String.class)));
                rememberPwdBtn2.setSelection(
                        mpa.getValue(MobileProperty.SIGNATURE_REMEMBER_PWD_RELEASE, Boolean.class));
                provisioningText2.setText(translateProjectRelativeToAbsolute(
                        new Path(mpa.getValue(MobileProperty.SIGNATURE_PROVISIONING_FILE_RELEASE, String.class)))
                                .toString());
                // Restores the enabled state of the release group to match the loaded checkbox,
                // because setSelection alone does not fire the checkbox's selection listener.
                setReleaseGroupEnabled(useReleaseProfileButton.getSelection());
            }

            // Run once after all fields are filled; setText above already fires the modify
            // listener, but those earlier runs saw a partly loaded form.
            setMessages();
        } else {
            noMessage.enable();
        }
    }

    /**
     * The modify listener has to exist before the profile groups are built, because their text
     * fields register it while being created.
     */
    protected void initGui() {
        setLayout(new GridLayout());
        layout();
        messageListener = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                setMessages();
            }
        };

        create1DevelopmentProfile();

        if (isIOs) {
            developmentGroup.setText("Development Profile");

            // PROVISIONING FILE
            Label provisioningLabel = new Label(developmentGroup, SWT.NONE);
            provisioningLabel.setText("Provisioning File");

            // Label, text spanning two cells and the Browse button give four cells, filling one
            // row of the group's four-column grid.
            GridData proData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            provisioningText1 = new Text(developmentGroup, SWT.BORDER);
            provisioningText1.setLayoutData(proData);
            browseProvisioningFile1 = new Button(developmentGroup, SWT.NONE);
            browseProvisioningFile1.setText("Browse...");
            browseProvisioningFile1.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {

                    String chosenFile = browseProvisioningFile(provisioningText1.getText());
                    // An empty string from browseProvisioningFile means no file was chosen, and
                    // the field keeps its old text.
                    if (chosenFile != "") {
                        provisioningText1.setText(chosenFile);
                    }
                }
            });

            // Parented to this composite, not the development group, so it sits between the two
            // profile groups.
            useReleaseProfileButton = new Button(this, SWT.CHECK);
            useReleaseProfileButton.setText("Use a different profile for Release / Ad Hoc distribution");

            GridData profileData = new GridData();
            profileData.verticalIndent = 30;
            useReleaseProfileButton.setLayoutData(profileData);
            useReleaseProfileButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Selection changes do not trigger the modify listener on the text fields, so
                    // validation is re-run here explicitly.
                    setReleaseGroupEnabled(useReleaseProfileButton.getSelection());
                    setMessages();
                }
            });

            create2ReleaseProfile();
        }

        layout();
    }

    /**
     * Enables exactly one message per call: each branch below ends in a single enable call. Checks
     * run development certificate, its password, then, only on iOS with the release checkbox set,
     * the release certificate and password. Example: development certificate exists with a
     * password, release is selected and certificateText2 is empty, so "Certificate is not set" is
     * shown.
     */
    private void setMessages() {
        if (certificateMessage1 == null) {
            if (deployTab == null) {
                deployTab = getTab(Tabs.DEPLOY);
            }
            noMessage = deployTab.createNoMessage();
            certificateMessage1 = deployTab.createTabMessage("Certificate '%1$s' does not exist",
                    IMessageProvider.WARNING, 80);
            certificateMessage2 = deployTab.createTabMessage("Certificate is not set", IMessageProvider.WARNING, 79);
            passwordMessage1 = deployTab.createTabMessage("Password for certificate '%1$s' is not set",
                    IMessageProvider.WARNING, 75);
            // Registers the four messages together through mutualExclusive before any of them is
            // enabled.
            mutualExclusive(noMessage, passwordMessage1, certificateMessage1, certificateMessage2);
        }

        // The same "Certificate is not set" message serves both the development and release
        // fields.
        if ("".equals(certificateText1.getText())) {
            certificateMessage2.enable();
        } else {
            File file = new File(certificateText1.getText());
            // The text is used as a filesystem path directly, which works because the fields
            // always display absolute paths.
            if (file.exists() && file.isFile()) {
                if ("".equals(pwdText1.getText())) {
                    // The argument fills the %1$s placeholder with the certificate path that lacks
                    // a password.
                    passwordMessage1.enableWithArgs(certificateText1.getText());
                } else {
                    // The short-circuit keeps useReleaseProfileButton from being read on non-iOS,
                    // where it was never created.
                    if (isIOs && useReleaseProfileButton.getSelection()) {
                        // have to check release profile

                        if ("".equals(certificateText2.getText())) {
                            certificateMessage2.enable();
                        } else {
                            file = new File(certificateText2.getText());
                            if (file.exists() && file.isFile()) {
                                if ("".equals(pwdText2.getText())) {
                                    passwordMessage1.enableWithArgs(certificateText2.getText());
                                } else {
                                    noMessage.enable();
                                }
                            } else {
                                certificateMessage1.enableWithArgs(certificateText2.getText());
                            }
                        }

                    } else {
                        noMessage.enable();
                    }
                }
            } else {
                certificateMessage1.enableWithArgs(certificateText1.getText());
            }
        }
    }

    /**
     * Disables the group and also each direct child, so every widget inside shows its own disabled
     * state.
     */
    private void setReleaseGroupEnabled(boolean enabled) {
        releaseGroup.setEnabled(enabled);
        for (Control c : releaseGroup.getChildren()) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Builds the first profile group; the label, text and button helpers create controls on this
     * composite and each is then reparented so it joins the group's four-column grid in creation
     * order.
     */
    private void create1DevelopmentProfile() {

        developmentGroup = new Group(this, SWT.NONE);
        developmentGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        developmentGroup.setLayout(new GridLayout(4, false));

        Label firstLabel = createLabel("Certificate");
        firstLabel.setParent(developmentGroup);

        certificateText1 = createText();
        certificateText1.setParent(developmentGroup);
        certificateText1.addModifyListener(messageListener);

        // One listener serves both buttons and tells them apart by comparing the event source with
        // the stored button fields.
        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (e.getSource() == browseCertificateButton1) {

                    String browseCertificate = browseCertificate();
                    if (browseCertificate != "") {
                        certificateText1.setText(browseCertificate);
                    }
                } else if (e.getSource() == createCertificateButton1) {
                    if (createCertificate() == Window.OK) {
                        // Fills path and password together from the static creation result, which
                        // in turn fires validation for both fields.
                        certificateText1.setText(certificateCreationResult[0]);
                        pwdText1.setText(certificateCreationResult[1]);
                    }
                }
            }
        };

        browseCertificateButton1 = createButton("Browse...", listener);
        browseCertificateButton1.setParent(developmentGroup);

        createCertificateButton1 = createButton("Create...", listener);
        createCertificateButton1.setParent(developmentGroup);

        if (isIOs) {
            // Hidden rather than not created, so its cell still keeps the certificate row at four
            // columns.
            createCertificateButton1.setVisible(false);
        }

        Label label = createLabel("Password");
        label.setParent(developmentGroup);

        pwdText1 = createText(SWT.PASSWORD);
        pwdText1.setParent(developmentGroup);
        pwdText1.addModifyListener(messageListener);

        // Spans all four columns so the remember checkbox takes a row of its own, centered.
        GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, false, 4, 1);

        rememberPwdBtn1 = createButton("Remember password for this session", SWT.CHECK | SWT.CENTER);
        rememberPwdBtn1.setParent(developmentGroup);
        rememberPwdBtn1.setLayoutData(data);
        developmentGroup.layout();

        layout();
    }

    /**
     * Mirrors create1DevelopmentProfile for the release fields and adds the provisioning row,
     * which on iOS the development group receives from initGui instead.
     */
    private void create2ReleaseProfile() {

        releaseGroup = new Group(this, SWT.NONE);
        releaseGroup.setText("Release Profile");
        releaseGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        releaseGroup.setLayout(new GridLayout(4, false));

        Label firstLabel = createLabel("Certificate");
        firstLabel.setParent(releaseGroup);

        certificateText2 = createText();
        certificateText2.setParent(releaseGroup);
        certificateText2.addModifyListener(messageListener);

        SelectionListener listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (e.getSource() == browseCertificateButton2) {

                    String browseCertificate = browseCertificate();
                    if (browseCertificate != "") {
                        certificateText2.setText(browseCertificate);
                    }
                } else if (e.getSource() == createCertificateButton2) {
                    if (createCertificate() == Window.OK) {
                        certificateText2.setText(certificateCreationResult[0]);
                        pwdText2.setText(certificateCreationResult[1]);
                    }
                }
            }
        };

        browseCertificateButton2 = createButton("Browse...", listener);
        browseCertificateButton2.setParent(releaseGroup);

        createCertificateButton2 = createButton("Create...", listener);
        createCertificateButton2.setParent(releaseGroup);

        if (isIOs) {
            createCertificateButton2.setVisible(false);
        }

        Label label = createLabel("Password");
        label.setParent(releaseGroup);

        pwdText2 = createText(SWT.PASSWORD);
        pwdText2.setParent(releaseGroup);
        pwdText2.addModifyListener(messageListener);

        GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, false, 4, 1);
        rememberPwdBtn2 = createButton("Remember password for this session", SWT.CHECK | SWT.CENTER);
        rememberPwdBtn2.setParent(releaseGroup);
        rememberPwdBtn2.setLayoutData(data);

        Label provisioningLabel = new Label(releaseGroup, SWT.NONE);
        provisioningLabel.setText("Provisioning File");

        // Same four-cell row as the development provisioning row: label, text over two columns,
        // then Browse.
        GridData proData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        provisioningText2 = new Text(releaseGroup, SWT.BORDER);
        provisioningText2.setLayoutData(proData);
        browseProvisioningFile2 = new Button(releaseGroup, SWT.NONE);
        browseProvisioningFile2.setText("Browse...");
        browseProvisioningFile2.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                String chosenFile = browseProvisioningFile(provisioningText2.getText());
                if (chosenFile != "") {
                    provisioningText2.setText(chosenFile);
                }
            }
        });

        releaseGroup.layout();

    }

    /**
     * Opens a project-relative file picker starting at the current path, filtered to
     * *.mobileprovision, and returns the chosen file as an absolute path, or an empty string when
     * the picker returns null.
     */
    private String browseProvisioningFile(String path) {
        IPath proRelativePath = browseProjectRelative(new Path(path), "*.mobileprovision");
        if (proRelativePath != null) {
            return translateProjectRelativeToAbsolute(proRelativePath).toString();
        }
        return "";

    }

    /**
     * Returns the dialog's return code; callers check it against Window.OK before reading
     * certificateCreationResult.
     */
    protected int createCertificate() {
        CertificateDialog cd = new CertificateDialog(parent.getShell(), getMobilePropertyAccessor().getProject());
        return cd.open();
    }

    /**
     * Starts the picker at the absolute location of the descriptor file property, not at the
     * current field value, and filters to *.p12 files.
     */
    protected String browseCertificate() {
        IPath path = getMobilePropertyAccessor().getDescriptorFileProperty();
        IPath proRelativePath = browseProjectRelative(translateProjectRelativeToAbsolute(path), "*.p12");
        if (proRelativePath != null) {
            return translateProjectRelativeToAbsolute(proRelativePath).toString();
        }
        return "";
    }

    /**
     * Replaces the shared static result; the Create handlers read at least two entries from it
     * after the dialog returns OK.
     */
    public static void setCertificateCreationResult(String[] result) {
        certificateCreationResult = result;
    }

}
