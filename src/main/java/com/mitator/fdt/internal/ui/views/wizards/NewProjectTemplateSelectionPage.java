/*
 * Extends the standard new-project page with a category list, a template list, a read-only
 * description and a scrollable box of template variables. Picking a category fills the template
 * list and selects its first entry. Picking a template hands it to the wizard, takes its variable
 * interpretation and rebuilds the variable box. A variable edit, a project name or location
 * change, or a closed variable dialog re-evaluates the raw template with projectName, projectPath
 * and newline bound. That evaluation gives the template passed to the wizard and sets which boxes
 * are enabled. The page is complete only when the parent's checks pass and a template is selected
 * and evaluates without error.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionEvaluator;
import com.mitator.fdt.internal.core.preferences.projectTemplate.ProjectTemplatesManager;
import com.mitator.fdt.ui.settingsTree.composite.BoxFactory;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBox;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxController;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxListener;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxVisitor;
import com.mitator.fdt.ui.settingsTree.composite.TopBox;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Wizard page that shows a list of available project templates for selection.
 * 
 */
public class NewProjectTemplateSelectionPage extends WizardNewProjectCreationPage implements ISettingsTreeBoxController {
	private TableViewer categoryList;
	private TableViewer templateList;
	private Text descriptionText;
	/**
	 * Key set of templates, so it follows the map's iteration order and is replaced on each
	 * fillData call.
	 */
	private Set<String> categoriesSet;
	/**
	 * Category name to its raw templates, reloaded by every getProjectTemplateManager call.
	 */
	private Map<String, List<IRawProjectTemplate>> templates;
	protected IProjectTemplate selectedProjectTemplate;
	private final NewProjectWizard wizard;
	private IRawProjectTemplate selectedRawProjectTemplate;
	private ScrolledComposite primaryGroupContainer;
	private TopBox primaryGroup;
	/**
	 * Taken from the selected raw template and kept when the selection becomes null, so variable
	 * edits and evaluations share this one object.
	 */
	private IPTExpressionInterpretation variableInterpretation;
	private Group variableGroupsContainer;
	/**
	 * The name and location last seen by isPageComplete; a difference from the current values
	 * triggers re-evaluation.
	 */
	private String lastProjectName = "";
	private IPath lastLocationPath = Platform.getLocation();
	/**
	 * Overwritten by getProjectTemplateManager in createControl before it is first read, so the
	 * initial true only matters if that call is skipped.
	 */
	private boolean debugMode = true;
	/**
	 * Set as a side effect of each evaluation with a selected template; null before the first one.
	 */
	private String currentProjectName;

	/**
	 * Creates the new wizard page.
	 * 
	 * @param pageName
	 *            The name of the page.
	 */
	public NewProjectTemplateSelectionPage(String pageName, NewProjectWizard wizard) {
		super(pageName);
		this.wizard = wizard;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Builds the parent's name and location controls first; the template group is then added
		// to the same control.
		super.createControl(parent);
		// Must run before the debugMode checks and fillData, because it loads both the templates
		// map and the debug flag.
		ProjectTemplatesManager projectTemplatesManager = getProjectTemplateManager();
		Composite parentComposite = (Composite) getControl();

		// outer group
		Group group = new Group(parentComposite, SWT.NONE);
		// hide non-sense controls of parent
		for (Control c : parent.getParent().getChildren()) {
			// Only siblings whose class name starts with "WizardDialog" and that use GridData are
			// excluded from layout; other siblings keep their space.
			if (parent != c && c.getClass().getSimpleName().startsWith("WizardDialog")) { //$NON-NLS-1$
				Object layoutData = c.getLayoutData();
				if (layoutData instanceof GridData) {
					((GridData) layoutData).exclude = true;
				}
			}
		}

		// selection, description and variables part
		SashForm sashForm = new SashForm(group, SWT.VERTICAL);

		// type selection part
		SashForm cSashForm = new SashForm(sashForm, SWT.HORIZONTAL);
		// outer group
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText("Choose a template for your new project"); //$NON-NLS-1$
		group.setLayout(new GridLayout(1, false));

		Composite clParent = cSashForm;

		// In debug mode the category list is wrapped in a zero-margin column so a Refresh button
		// can sit below it.
		if (debugMode) {
			clParent = new Composite(clParent, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 2;
			clParent.setLayout(layout);
		}

		// list of categories
		categoryList = new TableViewer(clParent, SWT.BORDER | SWT.SINGLE);
		categoryList.setContentProvider(ArrayContentProvider.getInstance());

		if (debugMode) {
			categoryList.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			Button refreshButton = new Button(clParent, SWT.NONE);
			refreshButton.setText("Refresh");
			refreshButton.setToolTipText("");
			refreshButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			refreshButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					reloadTemplates();
				}
			});
		}

		// add listener, so that the list of templates changes when selecting
		// another category
		categoryList.addSelectionChangedListener(new ISelectionChangedListener() {
			// Remembers the last non-empty selection so an empty selection is reverted and one
			// category stays selected.
			private int lastSelectedIndex = 0;

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.isEmpty()) {
					categoryList.getTable().select(lastSelectedIndex);
				} else {
					lastSelectedIndex = categoryList.getTable().getSelectionIndex();
					String category = (String) selection.getFirstElement();
					// The category comes from the map's key set, so the lookup finds a list; an
					// empty list leads to a null template below.
					Object[] data = templates.get(category).toArray();
					templateList.setInput(data);
					if (data.length > 0) {
						// Selecting the first template here does not rely on the template
						// listener, so the raw template is also set directly.
						templateList.setSelection(new StructuredSelection(data[0]));
						setSelectedRawProjectTemplate((IRawProjectTemplate) data[0]);
					} else {
						setSelectedRawProjectTemplate(null);
					}
					validate();
				}
			}
		});

		// list of templates
		templateList = new TableViewer(cSashForm, SWT.BORDER);
		templateList.setContentProvider(ArrayContentProvider.getInstance());
		templateList.setLabelProvider(new TemplateSelectionLabelProvider(getShell()));

		// add selection listener, so that the variables change when
		// another template is selected.
		templateList.addSelectionChangedListener(new ISelectionChangedListener() {
			// Same reverting rule as the category list: an empty selection snaps back to the last
			// chosen row.
			private int lastSelectedIndex = 0;

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.isEmpty()) {
					templateList.getTable().select(lastSelectedIndex);
				} else {
					lastSelectedIndex = templateList.getTable().getSelectionIndex();
					IRawProjectTemplate firstElement = (IRawProjectTemplate) selection.getFirstElement();
					setSelectedRawProjectTemplate(firstElement);
					validate();
				}
			}
		});

		// The category list gets 4 of 14 parts of the width and the template list the other 10.
		cSashForm.setWeights(new int[] { 4, 10 });

		// description
		descriptionText = new Text(sashForm, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);

		// variables
		createVariableGroupsContainer(sashForm);

		// sash layout
		GridData sashLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashLayoutData.widthHint = 300;
		sashLayoutData.heightHint = 300;
		sashForm.setLayoutData(sashLayoutData);
		// Weights for the three children in creation order: selection sash, description,
		// variables, out of 165 parts.
		sashForm.setWeights(new int[] { 45, 30, 90 });
		sashForm.setSize(100, 300);

		// Selecting the first category fires the category listener, which fills the template list
		// and evaluates its first template.
		fillData(0, projectTemplatesManager);
	}

	/**
	 * Keeps the current category index and the selected template's file, reloads, then restores
	 * both where possible. Selecting the category fires the listener, which picks the first
	 * template. The loop then looks for a template with the same file and selects it. If none
	 * matches, the first template stays selected.
	 */
	protected void reloadTemplates() {
		// remember selection (index + element)

		// current category index
		int clIndex = categoryList.getTable().getSelectionIndex();
		// The file identifies the template across reloads, since reloading builds new template
		// objects.
		File file = selectedRawProjectTemplate != null ? selectedRawProjectTemplate.getFile() : null;

		// reload all templates and fill viewers with new data
		ProjectTemplatesManager projectTemplatesManager = getProjectTemplateManager();
		fillData(clIndex, projectTemplatesManager);

		// reselect template category and template if possible
		int i = 0;
		if (file != null) {
			for (Object elem : (Object[]) templateList.getInput()) {
				if (elem instanceof IRawProjectTemplate) {
					IRawProjectTemplate rawProjectTemplate = (IRawProjectTemplate) elem;
					if (file.equals(rawProjectTemplate.getFile())) {
						// Selecting a table row directly raises no viewer event, so the raw
						// template is set explicitly on the next line.
						templateList.getTable().select(i);
						setSelectedRawProjectTemplate(rawProjectTemplate);
						return;
					}
				}
				// Counts every element, not only raw templates, so i stays equal to the table row
				// index.
				i++;
			}
		}
	}

	private void createVariableGroupsContainer(Composite parent) {
		variableGroupsContainer = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		variableGroupsContainer.setLayout(layout);
		// The scrolled composite stretches its content to the visible area; its content is swapped
		// by updatePrimaryGroupView.
		primaryGroupContainer = new ScrolledComposite(variableGroupsContainer, SWT.V_SCROLL);
		primaryGroupContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		primaryGroupContainer.setExpandHorizontal(true);
		primaryGroupContainer.setExpandVertical(true);
	}

	private void updateVariableGroups(IRawProjectTemplate rawProjectTemplate) {
		updatePrimaryGroupView(rawProjectTemplate);
		// Needed after the content swap so the group re-lays out with the new label and box.
		variableGroupsContainer.layout(true);
	}

	private void updatePrimaryGroupView(IRawProjectTemplate rawProjectTemplate) {
		if (primaryGroup != null) {
			// The old box is disposed before a new one is built, and the field is cleared so
			// evaluation never visits a disposed box when the new template has no primary group.
			primaryGroup.getControl().dispose();
		}
		primaryGroup = null;
		ISettingsTreeGroup configPrimaryGroup = rawProjectTemplate == null ? null : rawProjectTemplate
				.getConfigPrimaryGroup();

		if (configPrimaryGroup != null) {
			// Passing this page as controller lets the boxes report errors, warnings and popup
			// requests back to it.
			primaryGroup = BoxFactory.create(primaryGroupContainer, configPrimaryGroup, this);
			variableGroupsContainer.setText(configPrimaryGroup.getLabel());
			variableGroupsContainer.setToolTipText(configPrimaryGroup.getDescription());
			primaryGroup.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// The preferred size becomes the scrolled composite's minimum, so a scrollbar appears
			// once the area is smaller than the box.
			Point computeSize = primaryGroup.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			primaryGroup.getControl().setSize(computeSize);
			primaryGroupContainer.setMinWidth(computeSize.x);
			primaryGroupContainer.setMinHeight(computeSize.y);
			primaryGroupContainer.setContent(primaryGroup.getControl());
			primaryGroup.addSettingsTreeBoxListener(new ISettingsTreeBoxListener() {
				public void changed(ISettingsTreeVariable variable, Object value) {
					// The value is turned into text by the variable's own type and stored under
					// the variable's name, replacing any earlier value, before the whole template
					// is re-evaluated.
					PTResult content = PTResult.fromString(variable.getType().toString(value));
					variableInterpretation.putVariable(variable.getName(), content);
					evaluateRawProjectTemplate();
				}
			});
		} else {
			primaryGroupContainer.setContent(null);
			variableGroupsContainer.setText("");
			variableGroupsContainer.setToolTipText("");
		}
	}

	/**
	 * The order matters: the interpretation and the boxes must be current before evaluation, or
	 * enable states would be applied to the old boxes. With null, the old interpretation is kept
	 * and evaluation yields no template.
	 */
	protected void setSelectedRawProjectTemplate(IRawProjectTemplate rawProjectTemplate) {
		selectedRawProjectTemplate = rawProjectTemplate;
		wizard.setRawProjectTemplate(rawProjectTemplate);
		if (selectedRawProjectTemplate != null) {
			variableInterpretation = selectedRawProjectTemplate.getVariableInterpretation();
		}
		updateVariableGroups(rawProjectTemplate);
		evaluateRawProjectTemplate();
	}

	private void evaluateRawProjectTemplate() {
		setSelectedProjectTemplate(evaluateRawProjectTemplate(primaryGroup, variableInterpretation));
	}

	/**
	 * Returns null when no raw template is selected. Otherwise it rebinds projectName, projectPath
	 * and newline on every call, so the template sees the current name and location. Then it
	 * evaluates the raw template and walks the box tree to set each box's enabled state.
	 */
	public IProjectTemplate evaluateRawProjectTemplate(ISettingsTreeBox group,
			IPTExpressionInterpretation interpretation) {
		IProjectTemplate projectTemplate = null;
		if (selectedRawProjectTemplate != null) {
			interpretation.putVariable("projectName", PTResult.fromString(currentProjectName = getProjectName()));
			interpretation.putVariable("projectPath", PTResult.fromString(getLocationURI().getRawPath()));
			interpretation.putVariable("newline", PTResult.fromString(System.getProperty("line.separator")));

			projectTemplate = selectedRawProjectTemplate.evaluate(interpretation);

			// calculate the disable state of all elements
			if (group != null) {

				final IPTExpressionEvaluator evaluator = new PTExpressionEvaluator(interpretation);
				group.apply(new ISettingsTreeBoxVisitor() {

					public void visitVariable(ISettingsTreeBox treeBox, ISettingsTreeVariable variable) {
						checkEnabledBox(treeBox, variable, evaluator);
					}

					public void visitHyperlink(ISettingsTreeBox treeBox, ISettingsTreeHyperlink hyperlink) {
						checkEnabledBox(treeBox, hyperlink, evaluator);
					}

					// The group's enabled result is returned to apply, unlike the void variable
					// and hyperlink visits.
					public boolean visitGroup(ISettingsTreeBox treeBox, ISettingsTreeGroup group) {
						return checkEnabledBox(treeBox, group, evaluator);
					}

					public void leaveGroup(ISettingsTreeBox treeBox, ISettingsTreeGroup group) {
					}

				});
			}

		}
		return projectTemplate;
	}

	/**
	 * Returns true without touching the box when either argument is null or the element has no
	 * condition. Otherwise the element's data must be an IPTExpression, since it is cast. Its
	 * boolean result becomes the box's enabled state and the return value.
	 */
	protected boolean checkEnabledBox(ISettingsTreeBox treeBox, ISettingsTreeElement element,
			IPTExpressionEvaluator evaluator) {
		if (treeBox != null && element != null) {
			IPTExpression enableIf = (IPTExpression) element.getData();
			if (enableIf != null) {
				PTResult result = enableIf.evaluate(evaluator);
				boolean enabled = result.getBoolean();
				treeBox.setEnabled(enabled);
				return enabled;
			}
		}
		return true;
	}

	private void setSelectedProjectTemplate(IProjectTemplate projectTemplate) {
		selectedProjectTemplate = projectTemplate;
		wizard.setProjectTemplate(selectedProjectTemplate);
		// Only the null branch checks descriptionText; a non-null template assumes createControl
		// has built the controls.
		if (projectTemplate != null) {
			descriptionText.setText(projectTemplate.getDescription());
		} else if (descriptionText != null) {
			descriptionText.setText("");
		}
	}

	/**
	 * Triggers an immediate check of the page's completeness.
	 */
	protected void validate() {
		setPageComplete(validatePage());
	}

	/**
	 * Fills the category list box with data and selects the category at the given index, or the first one.
	 */
	private void fillData(int index, ProjectTemplatesManager projectTemplatesManager) {
		// The label provider is rebuilt on each call so icons follow the freshly loaded icon map.
		categoryList.setLabelProvider(new StringIconLabelProvider(projectTemplatesManager.getCategoryIconFileMap(),
				getShell()));
		categoriesSet = templates.keySet();
		String[] data = categoriesSet.toArray(new String[categoriesSet.size()]);
		categoryList.setInput(data);

		// An out-of-range index falls back to the first category, for example index 5 with three
		// categories selects index 0.
		if (data.length <= index || index < 0) {
			index = 0;
		}

		// With no categories nothing is selected, and the template list keeps its previous input.
		if (data.length > 0) {
			categoryList.setSelection(new StructuredSelection(data[index]));
		}
	}

	/**
	 * Each call reloads the templates map and the debug flag as side effects, besides returning
	 * the manager.
	 */
	private ProjectTemplatesManager getProjectTemplateManager() {
		ProjectTemplatesManager projectTemplatesManager = FDTCorePlugin.getDefault().getProjectTemplatesManager();
		templates = projectTemplatesManager.readProjectTemplatesCategories();
		debugMode = projectTemplatesManager.isDebugMode();
		return projectTemplatesManager;
	}

	public boolean isPageComplete() {
		// Detects name or location edits between calls, for example typing "a" after ""
		// re-evaluates, so projectName and projectPath in the template follow the text fields.
		if (!lastProjectName.equals(getProjectName()) || !lastLocationPath.equals(getLocationPath())) {
			lastProjectName = getProjectName();
			lastLocationPath = getLocationPath();
			evaluateRawProjectTemplate();
		}
		if (super.isPageComplete() && !templateList.getSelection().isEmpty() && selectedProjectTemplate != null
				&& !selectedProjectTemplate.isError()) {
			return true;
		}
		return false;
	}

	protected boolean validatePage() {
		if (!super.validatePage()) {
			return false;
		}
		// A null template list does not count against the page, as when validatePage runs before
		// createControl builds it; an evaluated template without error is still required.
		boolean templateSelected = (templateList == null || !templateList.getSelection().isEmpty())
				&& (selectedProjectTemplate != null && !selectedProjectTemplate.isError());
		if (!templateSelected) {
			setMessage("Please select a template");
		}
		return templateSelected;
	}

	/**
	 * The valid flag is ignored; both overloads behave the same.
	 */
	public void setError(String message, boolean valid) {
		showError(message);
	}

	public void setError(String message) {
		showError(message);
	}

	public void setWarning(String message) {
		setMessage(message, WARNING);
	}

	private void showError(String message) {
		// A null message clears both message and error and recomputes completeness; any other
		// message blocks completion.
		if (message == null) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(validatePage());
		} else {
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	public IProjectTemplate getProjectTemplate() {
		return selectedProjectTemplate;
	}

	public void setStatus(int severity, String message) {
	}

	public void openPopupFor(ISettingsTreeBox treeBox, ISettingsTreeGroup group) {
		// The dialog gets the same interpretation object, so the evaluation below sees any values
		// it stores there.
		ConfigVariableDialog dialog = new ConfigVariableDialog(getShell(), group, variableInterpretation, this);
		dialog.open();

		// refresh all GUI elements, because the dialog may have modified other variables
		evaluateRawProjectTemplate();
	}

	public String getCurrentProjectName() {
		return currentProjectName;
	}

}
