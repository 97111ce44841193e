/*
 * Holds the texts of the rename refactoring dialogs as constants; interface fields are implicitly
 * public, static and final. Most values equal the constant's own name, so that key text is what
 * appears wherever one is used directly. Five hold readable wording instead: the update-references
 * and workspace options, the new-name prompt and the default rename title.
 */
package com.mitator.fdt.ui.refactoring;

/**
 * Message constants for the refactoring UI.
 */
public interface RefactoringMessages {

	/**
	 * These two describe the patterns option of the qualified-name component; both values equal
	 * their own names.
	 */
	public static final String QualifiedNameComponent_patterns_label= "QualifiedNameComponent_patterns_label"; //$NON-NLS-1$
	public static final String QualifiedNameComponent_patterns_description= "QualifiedNameComponent_patterns_description"; //$NON-NLS-1$
	public static final String RenameInputWizardPage_update_references = "Update references"; //$NON-NLS-1$
	public static final String RenameInputWizardPage_update_textual_matches= "RenameInputWizardPage_update_textual_matches"; //$NON-NLS-1$
	public static final String RenameInputWizardPage_update_qualified_names= "RenameInputWizardPage_update_qualified_names"; //$NON-NLS-1$
	/**
	 * The colon is part of the value, so any caller adding its own would show two.
	 */
	public static final String RenameInputWizardPage_new_name= "New name:"; //$NON-NLS-1$
	public static final String DelegateCreator_deprecate_delegates= "DelegateCreator_deprecate_delegates"; //$NON-NLS-1$
	public static final String RenameTypeWizardInputPage_update_similar_elements= "RenameTypeWizardInputPage_update_similar_elements"; //$NON-NLS-1$
	public static final String RenameTypeWizardInputPage_update_similar_elements_configure= "RenameTypeWizardInputPage_update_similar_elements_configure"; //$NON-NLS-1$
	public static final String RenameTypeWizard_defaultPageTitle= "RenameTypeWizard_defaultPageTitle"; //$NON-NLS-1$
	public static final String RenameTypeWizard_unexpected_exception= "RenameTypeWizard_unexpected_exception"; //$NON-NLS-1$
	public static final String RenameRefactoringWizard_internal_error= "RenameRefactoringWizard_internal_error"; //$NON-NLS-1$
	public static final String RenameTypeWizardInputPage_description= "RenameTypeWizardInputPage_description"; //$NON-NLS-1$
	/**
	 * Readable title, unlike the description key on the next line, which only repeats its name.
	 */
	public static final String RenameResourceWizard_defaultPageTitle= "Rename";
	public static final String RenameResourceWizard_inputPage_description= "RenameResourceWizard_inputPage_description";
	public static final String RenameInputWizardPage_refactor_workspace= "Update references in workspace"; //$NON-NLS-1$

}
