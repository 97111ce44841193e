/*
 * Wizard panel for creating a new MXML class. It has source folder, package and name inputs plus a
 * superclass field with a browse dialog. The constructor builds the widgets first, then focuses
 * the name field, and only then attaches listeners, because the listeners use fields that initGUI
 * fills. Editing the superclass text or picking one in the dialog calls updateControls.
 * updateControls checks the inputs in a fixed order and reports the first problem to the
 * IStatusListener as an error. If all checks pass it clears the error and may add a
 * naming-convention warning.
 */
package com.mitator.fdt.ui.mxml.internal.views.wizards;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.INewWizardComposite;
import com.mitator.fdt.ui.wizards.NameInputComposite;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;
import com.mitator.fdt.ui.wizards.SourcefolderBrowseComposite;

import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewMxmlClassWizardComposite extends Composite
implements INewWizardComposite
{
	private Text superclass_text;
	private Button superclass_btn;
	private SourcefolderBrowseComposite sourceFolderBrowse;
	private PackageBrowseComposite packageBrowse;
	private NameInputComposite nameInput;
	
	private final IResource resource;
	private final IProject project;
	private final IStatusListener listener;

	public NewMxmlClassWizardComposite(final Composite parent, final int style,
			final IResource resource, final IProject project, final IStatusListener listener)
	{
		super(parent, style);

		this.resource = resource;
		this.project = project;
		this.listener = listener;
		
		// Must run before createActions, which adds listeners to superclass_btn and
		// superclass_text created here.
		initGUI();
		nameInput.focusName();
		createActions();
	}
	
	private void initGUI()
	{
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite composite = new Composite(this, SWT.NONE);
				GridLayout groupLayout = new GridLayout();
				groupLayout.numColumns = 3;
				groupLayout.horizontalSpacing = 7;
				groupLayout.verticalSpacing = 7;
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				data.verticalAlignment = GridData.FILL;
				data.grabExcessHorizontalSpace = true;
				data.grabExcessVerticalSpace = true;
				composite.setLayoutData(data);
				composite.setLayout(groupLayout);
				
				sourceFolderBrowse = new SourcefolderBrowseComposite(this, composite, resource, project);
				packageBrowse = new PackageBrowseComposite(this, composite, resource, project);
				// Seeds the package browser with the initial source folder; updateControls repeats
				// this on every check to keep them in step.
				packageBrowse.setSourcefolder(getSourceFolder());
				nameInput = new NameInputComposite("Class Name:", this, composite, resource);
				
				{
					Label name_label = new Label(composite, SWT.NONE);
					name_label.setText("Superclass:");
				}
				{
					superclass_text = new Text(composite, SWT.SINGLE | SWT.BORDER);
					superclass_text.setOrientation(256);
					data = new GridData();
					data.verticalAlignment = GridData.FILL;
					data.horizontalAlignment = GridData.FILL;
					data.grabExcessHorizontalSpace = true;
					superclass_text.setLayoutData(data);
					// The project model may be null here, and that case falls back to the mx
					// superclass.
					ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
					// Prefer the Spark application class when it is available in the project
					if (projectModel != null && projectModel.getMaster("spark.components.Application") != null)
					{
						superclass_text.setText("spark.components.Application");						
					} else
					{
						superclass_text.setText("mx.core.Application");
					}
				}
				{
					superclass_btn = new Button(composite, SWT.PUSH | SWT.CENTER);
					superclass_btn.setAlignment(SWT.CENTER);
					data = new GridData();
					data.horizontalAlignment = GridData.FILL;
					superclass_btn.setLayoutData(data);
					superclass_btn.setText("Browse...");
				}
				
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void createActions() {
		superclass_btn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						openSuperclassBrowser();
						updateControls();
					}
				});
		
		superclass_text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e)
			{
				updateControls();
			}
		});
	}
	
	private void openSuperclassBrowser() {
		 ElementListSelectionDialog dialog = new ElementListSelectionDialog(
			 getShell(), new ClassLabelProvider());
		 dialog.setTitle("Superclass");
		 dialog.setMessage("Select a superclass.");
		 
		 ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		 Collection<IClassModel> list = projectModel.getAllModels(IClassModel.class);
		 // Fills the array in step with the collection's iteration; each class model is cast to
		 // IMasterModel to read its qualified name.
		 String[] elems = new String[list.size()];
		 int n = 0;
		 for (IClassModel c : list)
		 {
			elems[n] = ((IMasterModel) c).getQualifiedName();
			n++;
		 }
		 dialog.setElements(elems);
		 
		 // Only the first selected entry is used; cancelling leaves the superclass text unchanged.
		 if (dialog.open() == ElementListSelectionDialog.OK)
		 {
			 Object[] res = dialog.getResult();
			 if (res.length > 0) 
			 {
				 superclass_text.setText((String) res[0]);
			 }
		 }
	}
	
	/**
	 * Shows a qualified name as "simple name - package", so "spark.components.Application" reads
	 * "Application - spark.components". A name with no dot, or whose only dot is at index 0, is
	 * returned unchanged.
	 */
	public class ClassLabelProvider extends LabelProvider
	{
		public Image getImage(Object element)
		{
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		public String getText(Object element)
		{
			String name = (String) element;

			if (name.indexOf(".") > 0)
			{
				return name.substring(name.lastIndexOf(".") + 1) + " - "
						+ name.substring(0, name.lastIndexOf("."));
			}
			else
			{
				return name;
			}
		}
	}

	public String getSourceFolder()
	{
		return sourceFolderBrowse.getSourcefolder();
	}
	
	/**
	 * Order of checks: empty name, name pattern, source folder error, package error, classpath
	 * source folder, then superclass presence and lookup. The first failure is reported and the
	 * method returns, so only one error shows at a time.
	 */
	public void updateControls()
	{
		String className = getClassName();
		// Re-syncs the package browser with the current source folder before any check.
		packageBrowse.setSourcefolder(getSourceFolder());
		
		if (className.length() == 0)
		{
			fireError("You must set a classname.");
			return;
		}
		if (!classNameIsValid(className))
		{
			fireError("Classname is not valid.");
			return;
		}
		String sourceFolderErrorMessage = sourceFolderBrowse.getErrorMessage();
		if (sourceFolderErrorMessage != null)
		{
			fireError(sourceFolderErrorMessage);
			return;
		}
		String packageErrorMessage = packageBrowse.getErrorMessage();
		if (packageErrorMessage != null)
		{
			fireError(packageErrorMessage);
			return;
		}
		final IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		final IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
		if (!classpath.isSourceFolder(getSourceFolder()))
		{
			fireError("Sourcefolder is not a project sourcefolder.");
			return;
		}
		String superclassName = getSuperClassName();
		// An empty superclass gets its own error; a non-empty one must resolve to a master model
		// in the project.
		if (superclassName.length() > 0)
		{
			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
			IMasterModel master = projectModel.getMaster(superclassName);
			if (master == null)
			{
				fireError("Cannot not find superclass type.");
				return;
			}
		} else
		{
			fireError("You must set a super classname.");
			return;
		}
		// The error is cleared only when every check above has passed.
		fireError(null);
		// The name is non-empty here, so charAt(0) is in range. "myView" passes validation but
		// gets the warning, while "MyView" ends with the message cleared.
		if (Character.isLowerCase(className.charAt(0))
				|| !Character.isLetter(className.charAt(0)))
		{
			fireWarning("By convention classes start with a uppercase letter.");
			return;
		}
		fireMessage(null);
	}

	public String getClassName()
	{
		return nameInput.getName();
	}

	public String getSuperClassName()
	{
		return superclass_text.getText();
	}

	private boolean classNameIsValid(final String className)
	{
		// Requires a leading ASCII letter followed by letters, digits or underscores: "My_View2"
		// passes, while "2View" and "My-View" fail.
		if (!Pattern.matches("^([a-zA-Z]){1}([a-zA-Z0-9_])*$", className))
		{
			return false;
		}
		return true;
	}
	
	private void fireMessage(String message) {
		listener.setMessage(message);
	}

	private void fireWarning(String message) {
		listener.setWarning(message);
	}

	private void fireError(String message) {
		listener.setError(message);
	}
	
	public void setClassName(String name)
	{
		// Clears any error without running the checks in updateControls.
		nameInput.setName(name);
		fireError(null);
	}
	
	public void setSuperclassName(String name)
	{
		// setText fires the modify listener, which runs updateControls before the error is cleared
		// on the next line.
		superclass_text.setText(name);
		fireError(null);
	}
	
	public String getPackageName()
	{
		return packageBrowse.getPackage();
	}
}
