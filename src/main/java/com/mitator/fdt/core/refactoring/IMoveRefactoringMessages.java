/*
 * Message constants for the rename and move wizards and actions. Most values repeat the constant's
 * own name, while three hold literal English display text.
 */
package com.mitator.fdt.core.refactoring;

public interface IMoveRefactoringMessages {
	
	/**
	 * Interface fields are implicitly public static final, so these are compile-time constants.
	 */
	String QualifiedNameComponent_patterns_label= "QualifiedNameComponent_patterns_label"; //$NON-NLS-1$
	String QualifiedNameComponent_patterns_description= "QualifiedNameComponent_patterns_description"; //$NON-NLS-1$

	
	String RenameInputWizardPage_update_textual_matches= "RenameInputWizardPage_update_textual_matches"; //$NON-NLS-1$
	
	String RenameInputWizardPage_update_qualified_names= "RenameInputWizardPage_update_qualified_names"; //$NON-NLS-1$ 

	/**
	 * Unlike most neighbours, this value is display text rather than its own name.
	 */
	String RenameInputWizardPage_new_name= "New name:"; //$NON-NLS-1$

	
	String DelegateCreator_deprecate_delegates= "DelegateCreator_deprecate_delegates"; //$NON-NLS-1$
	
	
	String RenameTypeWizardInputPage_update_similar_elements= "RenameTypeWizardInputPage_update_similar_elements"; //$NON-NLS-1$
	String RenameTypeWizardInputPage_update_similar_elements_configure= "RenameTypeWizardInputPage_update_similar_elements_configure"; //$NON-NLS-1$
	
	String RenameTypeWizard_defaultPageTitle= "RenameTypeWizard_defaultPageTitle"; //$NON-NLS-1$
	String RenameTypeWizard_unexpected_exception= "RenameTypeWizard_unexpected_exception"; //$NON-NLS-1$

	String RenameRefactoringWizard_internal_error= "RenameRefactoringWizard_internal_error"; //$NON-NLS-1$

	
	String RenameTypeWizardInputPage_description= "RenameTypeWizardInputPage_description"; //$NON-NLS-1$
	

	/**
	 * Literal title text, as is MoveAction_update_references below.
	 */
	String MoveResourceWizard_defaultPageTitle= "Move";
	String MoveResourceWizard_inputPage_description= "MoveResourceWizard_inputPage_description";
	
	String MoveAction_update_references= "Update references";
	String ReorgMoveWizard_4= "ReorgMoveWizard_4";
	
	String MoveTypeProcessor_move_type= "MoveTypeProcessor_move_type";
	String MoveTypeProcessor_creating_changes= "MoveTypeProcessor_creating_changes";
}
