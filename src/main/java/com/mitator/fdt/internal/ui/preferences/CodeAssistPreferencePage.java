/*
 * A preference page that copies the code assist settings between the UI plugin store and a
 * CodeAssistComposite. createContents builds the composite, loads the stored values, and adds
 * listeners that enable dependent controls and check the delay text. performDefaults loads the
 * store's default values into the widgets only. performOk checks the delay, writes every value
 * back and returns false if the delay is not a number. fComposite is set only in createContents,
 * so the other methods depend on that having run first.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CodeAssistPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private CodeAssistComposite fComposite;

	public CodeAssistPreferencePage() {
		super();
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * Creates preference page controls on demand.
	 * 
	 * @param parent the parent for the preference page
	 */
	protected Control createContents(Composite parent) {
		fComposite = new CodeAssistComposite(parent, SWT.NONE);

		// initialize the all fields
		IPreferenceStore store = getPreferenceStore();
		
		// The same literal keys appear here, in performDefaults and in performOk. Renaming one
		// means changing all three places.
		boolean aaEnabled = store.getBoolean("AUTO_ACTIVATION_ENABLED");
		boolean aaAsCustomKeys = store.getBoolean("AUTO_ACTIVATION_AS_CUSTOM_KEYS");
		boolean aaMxmlCustomKeys = store.getBoolean("AUTO_ACTIVATION_MXML_CUSTOM_KEYS");
		int aaDelay = store.getInt("AUTO_ACTIVATION_DELAY");
		String aaTrigers = store.getString("AUTO_ACTIVATION_AS_TRIGGERS");
		String aaTrigersJD = store.getString("AUTO_ACTIVATION_TRIGGERS_JD");
		String aaTrigersMXML = store.getString("AUTO_ACTIVATION_TRIGGERS_MXML");

        fComposite.enableAutoActivation_chk.setSelection(aaEnabled);
        fComposite.autoActivationDelay_txt.setText(Integer.toString(aaDelay));
        fComposite.autoActivationTriggersJD_txt.setText(aaTrigersJD);
        // The two radios are set as opposites, so exactly one is selected. The trigger text starts
        // enabled only in custom mode, and updateButtons later also applies the master checkbox.
        fComposite.asCustomButton_rad.setSelection(aaAsCustomKeys);
        fComposite.asAllButton_rad.setSelection(!aaAsCustomKeys);
        fComposite.autoActivationTriggers_txt.setEnabled(aaAsCustomKeys);
        fComposite.autoActivationTriggers_txt.setText(aaTrigers);
        fComposite.mxmlCustomButton_rad.setSelection(aaMxmlCustomKeys);
        fComposite.mxmlAllButton_rad.setSelection(!aaMxmlCustomKeys);
        fComposite.autoActivationTriggersMXML_txt.setEnabled(aaMxmlCustomKeys);
        fComposite.autoActivationTriggersMXML_txt.setText(aaTrigersMXML);
        fComposite.generateDefaultParameters.setSelection(store.getBoolean("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS"));

        // Turning the master checkbox on or off re-runs the whole enablement rule in
        // updateButtons.
        fComposite.enableAutoActivation_chk.addSelectionListener(new SelectionListener(){
        	public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
        	public void widgetDefaultSelected(SelectionEvent e) {
				updateButtons();
			}});
        fComposite.autoActivationDelay_txt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Only checks that the text parses as a decimal int. "250" clears the message,
					// while "", "25ms" or "1.5" show an error. A negative value such as "-5" also
					// parses and passes.
					new Integer(fComposite.autoActivationDelay_txt.getText()).intValue();
					setMessage(null);
				} catch (NumberFormatException e1) {
					setMessage("\"" + fComposite.autoActivationDelay_txt.getText()
							+ "\" is not a valid input.", DialogPage.ERROR);
				}
			}
        	
        });
        // SWT also sends a selection event to the radio that becomes deselected. The text is
        // therefore turned off again when Every Key is chosen.
        fComposite.asCustomButton_rad.addSelectionListener(new SelectionListener(){
        	public void widgetSelected(SelectionEvent e) {
				fComposite.autoActivationTriggers_txt.setEnabled(fComposite.asCustomButton_rad.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}});
        fComposite.mxmlCustomButton_rad.addSelectionListener(new SelectionListener(){
        	public void widgetSelected(SelectionEvent e) {
				// Unlike the ActionScript listener, this one also requires the master checkbox, so
				// the MXML text stays off while auto activation is off.
				fComposite.autoActivationTriggersMXML_txt.setEnabled(fComposite.enableAutoActivation_chk.getSelection()
						&& fComposite.mxmlCustomButton_rad.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}});
        
        // Applies the master checkbox on top of the per-radio states set above.
        updateButtons();
		
		return fComposite;
	}

	/**
	 * Resets only the widgets to the store's default values. Nothing is written to the store until
	 * performOk runs.
	 */
	protected void performDefaults() {
		// initialize the all fields
		IPreferenceStore store = getPreferenceStore();
		
		boolean aaEnabled = store.getDefaultBoolean("AUTO_ACTIVATION_ENABLED");
		boolean aaAsCustomKeysDefault = store.getDefaultBoolean("AUTO_ACTIVATION_AS_CUSTOM_KEYS");
		boolean aaMxmlCustomKeysDefault = store.getDefaultBoolean("AUTO_ACTIVATION_MXML_CUSTOM_KEYS");
		int aaDelay = store.getDefaultInt("AUTO_ACTIVATION_DELAY");
		String aaTrigers = store.getDefaultString("AUTO_ACTIVATION_AS_TRIGGERS");
		String aaTrigersJD = store.getDefaultString("AUTO_ACTIVATION_TRIGGERS_JD");
		String aaTrigersMXML = store.getDefaultString("AUTO_ACTIVATION_TRIGGERS_MXML");
		
        fComposite.enableAutoActivation_chk.setSelection(aaEnabled);

        fComposite.asCustomButton_rad.setSelection(aaAsCustomKeysDefault);
        fComposite.asAllButton_rad.setSelection(!aaAsCustomKeysDefault);
        // These enable states are temporary. updateButtons below overrides them using the default
        // master checkbox, so with auto activation off every dependent field ends up disabled.
        fComposite.autoActivationTriggers_txt.setEnabled(aaAsCustomKeysDefault);
        fComposite.mxmlCustomButton_rad.setSelection(aaMxmlCustomKeysDefault);
        fComposite.mxmlAllButton_rad.setSelection(!aaMxmlCustomKeysDefault);
        fComposite.autoActivationTriggersMXML_txt.setEnabled(aaMxmlCustomKeysDefault);

        fComposite.autoActivationDelay_txt.setText(Integer.toString(aaDelay));
        fComposite.autoActivationTriggers_txt.setText(aaTrigers);
        fComposite.autoActivationTriggersJD_txt.setText(aaTrigersJD);
        fComposite.autoActivationTriggersMXML_txt.setText(aaTrigersMXML);
        
        fComposite.generateDefaultParameters.setSelection(store.getDefaultBoolean("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS"));
        
        updateButtons();

		super.performDefaults();
	}

    /**
     * The rule for which controls are enabled. Everything depends on the master checkbox, and each
     * custom trigger text also needs its Custom radio. For example, master on with ActionScript
     * Custom and MXML Every Key enables the ActionScript text but not the MXML text. The JavaDoc
     * text follows the master checkbox alone.
     */
    private void updateButtons() {
    	boolean enabled = fComposite.enableAutoActivation_chk.getSelection();
    	fComposite.autoActivationDelay_txt.setEnabled(enabled);
    	fComposite.asAllButton_rad.setEnabled(enabled);
    	fComposite.asCustomButton_rad.setEnabled(enabled);
    	fComposite.autoActivationTriggers_txt.setEnabled(enabled && fComposite.asCustomButton_rad.getSelection());
    	fComposite.autoActivationTriggersJD_txt.setEnabled(enabled);
    	fComposite.autoActivationTriggersMXML_txt.setEnabled(enabled && fComposite.mxmlCustomButton_rad.getSelection());
	}

	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		
		boolean aaEnabled = fComposite.enableAutoActivation_chk.getSelection();
        // These values are stored only after the delay has been checked, so an invalid delay
        // leaves the store untouched.
        boolean aaAsCustomKeys = fComposite.asCustomButton_rad.getSelection();
        boolean aaMxmlCustomKeys = fComposite.mxmlCustomButton_rad.getSelection();
        
        try {
			// A failed parse returns false before any setValue call, and that covers the trigger
			// strings below too. Returning false keeps the page open with the error message shown.
			int delay = new Integer(fComposite.autoActivationDelay_txt.getText());
	        store.setValue("AUTO_ACTIVATION_ENABLED", aaEnabled);
	        store.setValue("AUTO_ACTIVATION_AS_CUSTOM_KEYS", aaAsCustomKeys);
	        store.setValue("AUTO_ACTIVATION_MXML_CUSTOM_KEYS", aaMxmlCustomKeys);
	        store.setValue("AUTO_ACTIVATION_DELAY", delay);
		} catch (NumberFormatException e) {
			setMessage(
					"\"" + fComposite.autoActivationDelay_txt.getText()
							+ "\" is not a valid input.", DialogPage.ERROR);
			return false;
		}
		// Trigger strings are saved exactly as typed, even when their fields are disabled.
		String aaTrigers = fComposite.autoActivationTriggers_txt.getText();
        store.setValue("AUTO_ACTIVATION_AS_TRIGGERS", aaTrigers);
		String aaTrigersJD = fComposite.autoActivationTriggersJD_txt.getText();
        store.setValue("AUTO_ACTIVATION_TRIGGERS_JD", aaTrigersJD);
		String aaTrigersMXML = fComposite.autoActivationTriggersMXML_txt.getText();
        store.setValue("AUTO_ACTIVATION_TRIGGERS_MXML", aaTrigersMXML);
        boolean generateDefaultParameters = fComposite.generateDefaultParameters.getSelection();
        store.setValue("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS", generateDefaultParameters);

        return super.performOk();
	}

	/*
	 * @see IWorkbenchPreferencePage#init()
	 */
	public void init(IWorkbench workbench) {
	}
}
