/*
 * Lays out the Certificate tab's widgets in two groups: one to pick an existing certificate file
 * with its password and a time stamp option, and one to enter the data for a new certificate. The
 * widgets the tab reads or wires are package-private fields that AirCertificateTab accesses
 * directly, while labels and inner containers stay private. The composite only builds widgets and
 * adds no listeners of its own.
 */
package com.mitator.fdt.internal.ui.launch.air;

import com.mitator.fdt.core.util.KeyUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AirCertificateTabComposite extends AbstractDefaultComposite {

	Group createCertificateGroup;

	private Label nameL;
	Text nameT;
	private Label o_nameL;
	Text o_nameT;
	private Label o_unitL;
	Text o_unitT;
	private Label countryL;
	Text countryT;
	private Label keyTypeL;
	Combo keyTypeC;
	private Label passwordL;
	Text passwordT;
	Button showPasswordB;
	private Composite passwordComposite;
	/**
	 * Holds only passwordT, so the tab can dispose and recreate the password field inside it
	 * without disturbing the show-password check box.
	 */
	Composite passwordTWrapper;
	Button createB;
	private Group chooseCertificateGroup;
	Button noCertificateB;
	Button chooseCertificateB;
	Text pathT;
	Button pathBrowseB;
	Composite pathInputComp;
	Text pwT;

	private Label cgPathL;
	private Label cgCertPassL;
	Button noTimeStampB;

	public AirCertificateTabComposite(Composite parent, int style) {
		super(parent, style);
		
	}

	/**
	 * The choose group is built before the create group, so it comes first in the composite's
	 * layout.
	 */
	@Override
	protected void initialize() {
		setSize(600, 600);
		this.certificateChooseGroup();
		this.certificateCreateGroup();
		this.layout();
	}

	private void certificateChooseGroup() {
		chooseCertificateGroup = new Group(this, SWT.NONE);
		chooseCertificateGroup.setText("Choose Certificate");
		GridLayout chooseCertificateLayout = new GridLayout();
		chooseCertificateLayout.numColumns = 1;
		chooseCertificateGroup.setLayout(chooseCertificateLayout);
		chooseCertificateGroup.setLayoutData(getDefaultFillGridData());
		
		noCertificateB = new Button(this.chooseCertificateGroup, SWT.RADIO);
		noCertificateB.setLayoutData(getDefaultGridData());
		noCertificateB.setText("No certificate, release intermediate AIR file");
		
		this.chooseCertificateB  = new Button(this.chooseCertificateGroup, SWT.RADIO);
		this.chooseCertificateB.setLayoutData(getDefaultGridData());
		this.chooseCertificateB.setText("Choose a pkcs12 certificate");

		// Three columns put the path label, field and Browse button on one row, then the
		// certificate password label and field on the next, leaving that row's third cell empty.
		this.pathInputComp = new Composite(this.chooseCertificateGroup, SWT.NONE);
		this.pathInputComp.setLayout(new GridLayout(3, false));
		GridData pigGD = getDefaultGridData();
		pigGD.minimumHeight = 40;
		this.pathInputComp.setLayoutData(pigGD);

		this.cgPathL = new Label(pathInputComp, SWT.NONE);
		this.cgPathL.setText("Path:");

		this.pathT = new Text(pathInputComp, SWT.BORDER );
		this.pathT.setLayoutData(getDefaultGridData());
		this.pathBrowseB = new Button(pathInputComp, SWT.NONE);
		this.pathBrowseB.setText("Browse...");
		
		this.cgCertPassL = new Label(pathInputComp, SWT.NONE);
		this.cgCertPassL.setText("Certificate Password:");
		this.pwT = new Text(pathInputComp, SWT.PASSWORD | SWT.BORDER);
		this.pwT.setLayoutData(getDefaultGridData());
		
		// Added to the group rather than pathInputComp, so it sits on its own row below the path
		// inputs.
		this.noTimeStampB = new Button(this.chooseCertificateGroup, SWT.CHECK);
		this.noTimeStampB.setText("Disable time stamping");
		
	}

	private void certificateCreateGroup() {
		createCertificateGroup = new Group(this, SWT.NONE);
		createCertificateGroup.setText("Create Certificate");
		GridLayout createCertificateLayout = new GridLayout();
		// Two columns pair each label with its input, row by row.
		createCertificateLayout.numColumns = 2;
		createCertificateGroup.setLayout(createCertificateLayout);
		GridData groupGridData = new GridData();
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.verticalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;
		createCertificateGroup.setLayoutData(groupGridData);

		GridData commonGridData = new GridData();
		commonGridData.grabExcessVerticalSpace = true;
		commonGridData.minimumHeight = 30;
		commonGridData.horizontalAlignment = GridData.FILL;
		commonGridData.verticalAlignment = SWT.CENTER;
		commonGridData.grabExcessHorizontalSpace = true;

		nameL = new Label(createCertificateGroup, SWT.NONE);
		nameL.setText("Name*:");
		nameT = new Text(createCertificateGroup, SWT.BORDER );
		nameT.setLayoutData(getDefaultGridData());

		o_nameL = new Label(createCertificateGroup, SWT.NONE);
		o_nameL.setText("Organization Name:");
		o_nameT = new Text(createCertificateGroup, SWT.BORDER );
		o_nameT.setLayoutData(getDefaultGridData());

		o_unitL = new Label(createCertificateGroup, SWT.NONE);
		o_unitL.setText("Organizational Unit:");
		o_unitT = new Text(createCertificateGroup, SWT.BORDER );
		o_unitT.setLayoutData(getDefaultGridData());

		countryL = new Label(createCertificateGroup, SWT.NONE);
		countryL.setText("Country:");
		countryL.setToolTipText("Two letters only. ISO-3166");
		countryT = new Text(createCertificateGroup, SWT.BORDER );
		countryT.setLayoutData(getDefaultGridData());
		// The field accepts at most two characters, matching the two-letter code named in the
		// tooltip and placeholder.
		countryT.setTextLimit(2);
		countryT.setMessage("ISO-3166");

		keyTypeL = new Label(createCertificateGroup, SWT.NONE);
		keyTypeL.setText("Key Type*:");
		keyTypeC = new Combo(createCertificateGroup, SWT.READ_ONLY);
		// Items are added in KeyType.values() order, which the tab relies on when it maps the
		// selection index back to a KeyType and stores the index in the configuration.
		for (KeyUtil.KeyType key : KeyUtil.KeyType.values()) {
			keyTypeC.add(key.type);
		}
		// Starts on the first key type so the combo has a selection before any configuration is
		// loaded.
		keyTypeC.select(0);

		passwordL = new Label(createCertificateGroup, SWT.NONE);
		passwordL.setText("Password*:");
		
		passwordComposite = new Composite(createCertificateGroup, SWT.NONE);
		passwordComposite.setLayoutData(getDefaultGridData());
		GridLayout pcLayout = new GridLayout();
		pcLayout.numColumns = 2;
		passwordComposite.setLayout(pcLayout);
		
		passwordTWrapper = new Composite(passwordComposite, SWT.NONE);
		passwordTWrapper.setLayout(new GridLayout(1, false));
		passwordTWrapper.setLayoutData(getDefaultGridData());
		passwordT = new Text(passwordTWrapper, SWT.PASSWORD | SWT.BORDER);
		passwordT.setLayoutData(getDefaultGridData());

		// Sits in passwordComposite's second column, outside the wrapper, so it stays in place
		// when the tab swaps the password field.
		showPasswordB = new Button(passwordComposite, SWT.CHECK);
		showPasswordB.setText("Show password text");

		createB = new Button(createCertificateGroup, SWT.NONE);
		createB.setText("Create Certificat");
		GridData cbGridData = new GridData();
		cbGridData.verticalIndent = 10;
		// Spans both columns and aligns to the end, placing the button at the right below the form
		// fields.
		cbGridData.horizontalSpan = 2;
		cbGridData.horizontalAlignment = SWT.END;
		createB.setLayoutData(cbGridData);

	}

}
