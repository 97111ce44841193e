/*
 * Collects the details for a self-signed digital certificate in a resizable modal dialog, writes
 * the certificate through an AirCertificateBuilder when OK is pressed, and hands the chosen path
 * and password to DigitalSignatureTabComposite. createDialogArea builds every widget in initDialog
 * and then attaches listeners. The listeners re-run validateInput, which enables OK only when the
 * required fields are filled and both passwords match. The country combo is loaded from an ISO
 * 3166 XML resource, and picking an entry copies its two-letter code into the country field.
 * okPressed checks that the save target looks like a file before it creates the certificate and
 * closes.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.air.AirCertificateBuilder;
import com.mitator.fdt.core.util.KeyUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CertificateDialog extends TitleAreaDialog {

	private Text countryText;
	private Combo countryCombo;
	private static final String title = "Create Self-Signed Digital Certificate";
	private Button browseButton;
	private Text confPwdText;
	private Text pwdText;
	private Text publText;
	private Text saveText;
	private Composite comp;
	/**
	 * One builder instance is reused; createCertificate sets every property on it before each call
	 * to createCertificate(project).
	 */
	private AirCertificateBuilder certificateBuilder = new AirCertificateBuilder();
	private Text orgaNameText;
	private Text orgaUnitText;
	private Combo typeCombo;
	/**
	 * The project's location is the starting folder for the Browse dialog, and the project is
	 * passed to the builder; the public constructor sets it after chaining.
	 */
	private IProject project;

	public CertificateDialog(Shell parent, IProject project) {
		this(parent, SWT.APPLICATION_MODAL);
		this.project = project;
	}
	
	private CertificateDialog(Shell parent, int style) {
		super(parent);
		// The shell is resizable with a title bar, plus whatever style bits the caller passes
		// (application-modal from the public constructor).
		setShellStyle(SWT.RESIZE|SWT.TITLE|style);
	}
	
	@Override
	public boolean isHelpAvailable() {
		return false;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// The form lives in its own composite created directly on parent, next to the returned
		// dialogArea rather than inside it.
		Composite content = new Composite(parent, SWT.APPLICATION_MODAL);
		initDialog(content);
		// Must run after initDialog, because the listeners are attached to the widget fields it
		// creates; reversing the order would dereference null fields.
		setListeners();
		return dialogArea;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		return super.createButtonBar(parent);
	}
	
	private void setListeners() {
			ModifyListener modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			};
			ModifyListener saveTextModifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					File saveFile = new File(saveText.getText());
					// The red-flag state is cleared by the same rule okPressed uses: an existing
					// path must be a regular file, and a new path must contain a dot, so
					// "out/cert.p12" passes and an existing folder does not.
					if((saveFile.exists() && saveFile.isFile() )|| (!saveFile.exists() && saveText.getText().contains("."))) {
						saveText.setBackground(saveText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
						saveText.setToolTipText("");
					}
					validateInput();
				}
			};
			publText.addModifyListener(modifyListener);
			pwdText.addModifyListener(modifyListener);
			confPwdText.addModifyListener(modifyListener);
			saveText.addModifyListener(saveTextModifyListener);
			countryCombo.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					// Takes the text between the last "(" and the last ")", so an item like
					// "Germany (DE)" puts "DE" into the country field.
					String item = countryCombo.getItem(countryCombo.getSelectionIndex());
					countryText.setText(item.substring(item.lastIndexOf("(")+1,item.lastIndexOf(")")));	
				}
				public void widgetDefaultSelected(SelectionEvent e) { }
			});
			browseButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					FileDialog fileDialog = new FileDialog(comp.getShell(), SWT.SAVE);
					fileDialog.setFilterPath(project.getLocation().toString());
					fileDialog.setFilterExtensions(new String[]{"*.p12", "*.*"});
					fileDialog.setFilterPath(project.getLocation().toString());
					String saveFile = fileDialog.open();
					// FileDialog.open returns null on cancel, so the current path is kept.
					if(saveFile != null && !saveFile.equals("")) {
						saveText.setText(saveFile);
					}
					validateInput();
				}
				public void widgetDefaultSelected(SelectionEvent e) { }

			});
	}

	/**
	 * OK is enabled only when publisher, password, confirmation and save path are all non-empty
	 * and both passwords are equal. The mismatch message is shown only once the confirmation is at
	 * least as long as the password: with password "abcd", confirmation "ab" shows nothing, while
	 * "abce" shows the error.
	 */
	protected void validateInput() {
		boolean enabled = !publText.getText().isEmpty();
		enabled &= !pwdText.getText().isEmpty();
		enabled &= !confPwdText.getText().isEmpty();
		enabled &= !saveText.getText().isEmpty();
		boolean pwdEquals = pwdText.getText().equals(confPwdText.getText());
		enabled &= pwdEquals;
		getButton(IDialogConstants.OK_ID).setEnabled(enabled);
		if(!pwdEquals) {
			int length1 = pwdText.getText().length();
			int length2 = confPwdText.getText().length();
			if(length1 <= length2) {
				setErrorMessage("Your password confirmation differs!");
			} else {
				setErrorMessage(null);
			}
		} else {
			setErrorMessage(null);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// No listener has fired yet when the dialog opens, so OK starts disabled until
		// validateInput accepts the input.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		setTitleAreaColor(new RGB(0, 0, 0));
		setTitle("\r\n " + title);
		getShell().setText("Digital Signature");
		return contents;
	}
	
	@Override
	protected void okPressed() {
		File saveFile = new File(saveText.getText());
		// If the path does not exist, any dot anywhere in it counts as a file name, so even
		// "/tmp/a.b/cert" is accepted. On rejection super.okPressed is skipped and the dialog
		// stays open.
		boolean saveAsIsFile = saveFile.exists() ? saveFile.isFile() : saveText.getText().contains(".");
		if(!saveAsIsFile) {
			setErrorMessage("'Save as' target must be a file.");
		} else {
			setErrorMessage(null);
			createCertificate();
			// This static setter is how the tab receives the certificate path and password. It
			// runs whatever createCertificate reports, because that result is only printed.
			DigitalSignatureTabComposite.setCertificateCreationResult(new String[] { saveText.getText(), pwdText.getText() });
			super.okPressed();
		}
	}

	private void createCertificate() {
		certificateBuilder.setCertname(publText.getText());
		certificateBuilder.setOrg_unit(orgaUnitText.getText());
		certificateBuilder.setOrg_name(orgaNameText.getText());
		certificateBuilder.setCountry(countryText.getText());
		// typeCombo always has a selection here because initDialog selects index 0 and the combo
		// is read-only.
		String selectedKey = typeCombo.getItem(typeCombo.getSelectionIndex());
		// Any key type other than RSA_1024 falls back to RSA_2048.
		if(selectedKey.equals(KeyUtil.KeyType.RSA_1024.type)) {
			certificateBuilder.setKeyType(KeyUtil.KeyType.RSA_1024);
		} else {
			certificateBuilder.setKeyType(KeyUtil.KeyType.RSA_2048);
		}
		certificateBuilder.setPassword(pwdText.getText());
		certificateBuilder.setPath(saveText.getText());
		System.out.println(certificateBuilder.createCertificate(project));
	}

	private void initDialog(Composite comp) {
		this.comp = comp;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		// Four columns: each row has a label in the first column, and its field spans the other
		// three.
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 15;
		layout.marginLeft = 15;
		layout.marginBottom = 15;
		layout.marginRight = 15;
		comp.setLayoutData(gridData);
		comp.setLayout(layout);

		GridData doubleLength = new GridData(SWT.FILL, SWT.FILL, true,
				false, 3, 1);
		GridData singleLengthWide = new GridData(SWT.NONE, SWT.FILL, true,
				false, 3, 1);
		singleLengthWide.minimumWidth = 100;
		GridData singleLengthSmall = new GridData(SWT.NONE, SWT.FILL, true,
				false, 3, 1);

		Label publLabel = new Label(comp, SWT.LEFT);
		publLabel.setText("Publisher name*");
		publText = new Text(comp, SWT.BORDER);
		publText.setLayoutData(doubleLength);

		Label orgaUnitLabel = new Label(comp, SWT.LEFT);
		orgaUnitLabel.setText("Organizational unit");
		orgaUnitText = new Text(comp, SWT.BORDER);
		orgaUnitText.setLayoutData(doubleLength);

		Label orgaNameLabel = new Label(comp, SWT.LEFT);
		orgaNameLabel.setText("Organizational name");
		orgaNameText = new Text(comp, SWT.BORDER);
		orgaNameText.setLayoutData(doubleLength);

		Label countryLabel = new Label(comp, SWT.LEFT);
		countryLabel.setText("Country");
		countryLabel.setToolTipText("Two letters only. ISO-3166");
		countryText = new Text(comp, SWT.CENTER | SWT.BORDER);
		// Limited to two characters to match ISO 3166 alpha-2 codes.
		countryText.setTextLimit(2);
		countryText.setToolTipText("Two letters only. ISO-3166");
		GridData countryTextData = new GridData(SWT.NONE, SWT.NONE, true, false);
		countryTextData.minimumWidth = 30;
		countryText.setLayoutData(countryTextData);

		countryCombo = new Combo(comp, SWT.LEFT);
		countryCombo.setSize(100, countryCombo.getSize().y);
		countryCombo.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 2, 1));
		// Order matters: fillCountryTextField reads the combo's selected item, which
		// setComboCountries must set first.
		setComboCountries();
		fillCountryTextField();

		Label typeLabel = new Label(comp, SWT.LEFT);
		typeLabel.setText("Type");
		typeCombo = new Combo(comp, SWT.READ_ONLY);
		for (KeyUtil.KeyType key : KeyUtil.KeyType.values()) {
			typeCombo.add(key.type);
		}
		// The first KeyType in declaration order is the default.
		typeCombo.select(0);
		typeCombo.setLayoutData(singleLengthSmall);

		Label pwdLabel = new Label(comp, SWT.RIGHT);
		pwdLabel.setText("Password*");
		pwdText = new Text(comp, SWT.BORDER | SWT.PASSWORD);
		// The shared GridData is given its final minimum width before any control uses it, so both
		// password fields get 150.
		singleLengthWide.minimumWidth = 150;
		pwdText.setLayoutData(singleLengthWide);

		Label confpwdLabel = new Label(comp, SWT.RIGHT);
		confpwdLabel.setText("Confirm password*");
		confPwdText = new Text(comp, SWT.BORDER | SWT.PASSWORD);
		confPwdText.setLayoutData(singleLengthWide);

		GridLayout saveLayout = new GridLayout(3, false);
		saveLayout.horizontalSpacing = 15;
		saveLayout.marginTop = 0;
		saveLayout.marginLeft = 0;
		// The save row spans all four columns and has its own three-column grid (label, path text,
		// Browse). The "required" hint wraps onto the next row across those three columns.
		final Composite saveRow = new Composite(comp, SWT.NULL);
		saveRow.setLayout(saveLayout);
		saveRow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		Label saveLabel = new Label(saveRow, SWT.NULL);
		saveLabel.setText("Save as*");
		saveLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		saveText = new Text(saveRow, SWT.BORDER);
		saveText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		browseButton = new Button(saveRow, SWT.NULL);
		browseButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		browseButton.setText("Browse");
		
		Label requiredInfo = new Label(saveRow, SWT.LEFT);
		requiredInfo.setText("* = required");
		GridData requiredInfoData = new GridData();
		requiredInfoData.horizontalSpan = 3;
		requiredInfoData.horizontalIndent = 20;
		requiredInfoData.verticalIndent = 5;
		requiredInfo.setLayoutData(requiredInfoData);
	}
	
	private void fillCountryTextField() {
		// Same parsing as the combo selection listener, applied once to the preselected country.
		String item = countryCombo.getItem(countryCombo.getSelectionIndex());
		countryText.setText(item.substring(item.lastIndexOf("(")+1,item.lastIndexOf(")")));
		
	}
	
	private void setComboCountries() {
		TreeMap<String, String> countries = getCountries();
		String[] result = new String[countries.size()];
		int selectItem = 0;
		int i=0;
		// The default locale's country code (for example "US") is compared case-insensitively with
		// each code. The last match is selected, or index 0 if none matches.
		String userLang = Locale.getDefault().getCountry();
		for (Map.Entry<String, String> entry : countries.entrySet()) {
			// The TreeMap is keyed by country name, so the items appear sorted by name, each in
			// the form "Name (CODE)".
			result[i] = entry.getKey() + " (" + entry.getValue() + ")";
			if(userLang.toLowerCase().equals(entry.getValue().toLowerCase())) {
				selectItem = i;
			}
			i++;
		}
		countryCombo.setItems(result);	
		countryCombo.select(selectItem);
	}
	
	private TreeMap<String, String> getCountries() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		TreeMap<String, String> resultMap = new TreeMap<String, String>();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The resource name has no leading slash, so it is resolved in this class's own
			// package.
			Document document = builder.parse(CertificateDialog.class.getResourceAsStream("iso_3166-1_list_en.xml"));
			NodeList nameList = document.getElementsByTagName("ISO_3166-1_Country_name");
			NodeList codeList = document.getElementsByTagName("ISO_3166-1_Alpha-2_Code_element");
			// Names and codes are paired by position. If the two tag counts differ, nothing is
			// added and an empty map is returned. A repeated name keeps its last code.
			if(nameList.getLength() == codeList.getLength()) {
				for (int i=0; i<nameList.getLength(); i++) {
					resultMap.put(((Element)nameList.item(i)).getFirstChild().getNodeValue(), ((Element)codeList.item(i)).getFirstChild().getNodeValue());
				}
				return resultMap;
			}
		} catch (ParserConfigurationException e) {
			FDTUIPlugin.log(e);
		} catch (SAXException e) {
			FDTUIPlugin.log(e);
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
		return resultMap;
	}


}
