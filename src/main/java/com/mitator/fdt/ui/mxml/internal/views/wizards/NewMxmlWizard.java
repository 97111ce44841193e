/*
 * Creates a new MXML class file from the wizard's input and opens it in an editor. addPages takes
 * the selected resource and hands any preset names to the page. performFinish reads the page's
 * values on the UI thread and runs doFinish in the background. doFinish finds the source folder
 * and package, refuses to overwrite an existing .mxml or .as file of that name, writes a root tag
 * built from the superclass by createTextEdit and createDocument, and then opens the editor back
 * on the UI thread.
 */
package com.mitator.fdt.ui.mxml.internal.views.wizards;

import com.mitator.fdt.core.dom.rewrite.DummyRoot;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.swc.model.ComponentNameMapping;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.wizards.AbstractNewWizard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewMxmlWizard extends AbstractNewWizard
{

	/**
	 * Selection passed to init; addPages reads it, so init must come first.
	 */
	private IStructuredSelection fSelection;
	private String fullQualifiedString;
	/**
	 * Preset class name from setName; addPages passes it to the page, so it must be set before the
	 * pages are added.
	 */
	private String className;
	private String superclassName;
	/**
	 * First selected element if it is a resource, else null; doFinish and createTextEdit take the
	 * target project from it.
	 */
	private IResource fResource;
	private NewMxmlWizardPage page;

	public NewMxmlWizard()
	{
		super();

		setWindowTitle("New MXML Class");
		setNeedsProgressMonitor(false);
	}

	@Override
	public void addPages()
	{
		fResource = null;
		// Only the first selected element is used, and only when it is a workspace resource; any
		// other selection leaves the page without a resource.
		if (fSelection != null && fSelection.getFirstElement() instanceof IResource)
		{
			fResource = (IResource)fSelection.getFirstElement();
			FDTUIPlugin.ifProjectIsUnbuildBuildComplete(fResource.getProject(), null);
		}

		page = new NewMxmlWizardPage(fResource);
		addPage(page);
		
		if (className != null)
			page.setClassName(className);
		if (superclassName != null)
			page.setSuperclassName(superclassName);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		fSelection = selection;
	}

	/*
	 * @see Wizard#performFinish()
	 */
	@Override
	public boolean performFinish()
	{
		// The page is read here, on the UI thread, because the values come from its widgets and
		// the runnable below runs on another thread.
		final String sourceFolder = page.getSourceFolder();
		final String packageName = page.getPackageName();
		final String superclassName = page.getSuperclassName();
		final String finalClassName = page.getFinalClassName();
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException
			{
				// Any exception from doFinish is logged and shown here, so the run call below
				// never sees it and the wizard still returns true.
				try
				{
					doFinish(sourceFolder, packageName, finalClassName, superclassName, monitor);
				}
				catch (Exception e)
				{
					FDTUIPlugin.log(e);
					showError(e.getMessage());
					return;
				}
				finally
				{
					monitor.done();
				}
			}
		};
		try
		{
			// Forks a background thread (first argument) and offers no cancel button (second
			// argument).
			getContainer().run(true, false, op);
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void doFinish(String sourceFolder, String packageName, String finalClassName,
			String superclassName, IProgressMonitor monitor)
	{

		// Ten units are announced but only three are reported through worked.
		monitor.beginTask("Creating Class " + finalClassName, 10);


		// Assumes fResource is non-null; the page only offers its input fields when it was built
		// with a resource.
		IProject project = fResource.getProject();

		monitor.subTask("getting sourcefolder...");
		monitor.worked(1);
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject.getNamingEnvironment();
		final IContainer sourceFolderContainer = namingEnvironment
				.getContainerForSourceFolder(sourceFolder);
		if (sourceFolderContainer == null || !sourceFolderContainer.exists())
		{
			showError("Could not find sourcefolder.");
			return;
		}

		monitor.subTask("getting package...");
		monitor.worked(1);
		// createPackage may create the package folders on disk, not just look them up.
		final IContainer fileContainer = namingEnvironment.createPackage(sourceFolder,
				packageName);

		if (fileContainer == null || !fileContainer.exists())
		{
			showError("Could not find/create package.");
			return;
		}
		else
		{
			monitor.subTask("getting file...");
			monitor.worked(1);
			final IFile fFile = fileContainer.getFile(new Path(finalClassName + ".mxml"));
			// Both the .mxml and the .as name are checked, so the new class cannot clash with an
			// ActionScript class of the same name in this package.
			if (fFile.exists())
			{
				showError("MXML File already exists.");
				return;
			}
			final IFile asFile = fileContainer.getFile(new Path(finalClassName + ".as"));
			if (asFile.exists())
			{
				showError("AS File already exists.");
				return;
			}

			TextEdit textEdit = createTextEdit(superclassName);

			IDocument doc = createDocument(textEdit);
			// getBytes uses the platform default charset, while the template declares utf-8.
			ByteArrayInputStream is = new ByteArrayInputStream(doc.get().getBytes());
			try
			{
				// IResource.NONE does not force the write, so creation fails with a CoreException
				// if the file has appeared in the meantime.
				fFile.create(is, IResource.NONE, monitor);
				is.close();
			}
			catch (CoreException e1)
			{
				FDTUIPlugin.log(e1);
				showError(e1.getMessage());
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// Opening an editor must happen on the UI thread; asyncExec queues it there because
			// this method runs on the background thread.
			getShell().getDisplay().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage();
						IDE.openEditor(page, fFile);
					}
					catch (CoreException e)
					{
						FDTUIPlugin.log(e);
					}
				}
			});
		}
	}

	/**
	 * Builds the root-tag template for the superclass and wraps it as an edit that inserts the
	 * text at offset 0.
	 */
	private TextEdit createTextEdit(String fullQualifiedSuperclassName)
	{
		String DELIMITER = DocumentUtil.getDefaultLineDelimiter(fResource.getProject());

		String myNamespaceDeclaration = "xmlns:{Namespace}=\"{Package}\"";
		String additionalSparkNamespaceDeclaration = "";

		// Splits at the last dot: "com.foo.Base" gives package "com.foo" and name "Base"; a name
		// with no dot has the empty package.
		int namePackageSeparator = fullQualifiedSuperclassName.lastIndexOf(".");
		String superPackageName;
		String superName;
		if (namePackageSeparator == -1)
		{
			superPackageName = "";
			superName = fullQualifiedSuperclassName;
		}
		else
		{
			superPackageName = fullQualifiedSuperclassName.substring(0, namePackageSeparator);
			superName = fullQualifiedSuperclassName.substring(namePackageSeparator + 1);
		}

		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(fResource.getProject());
		IMasterModel master = projectModel.getMaster(fullQualifiedSuperclassName);
		boolean isSparkContext = false;
		// The template uses the spark layout if any master class among the superclass's inherited
		// super targets has a qualified name starting with "spark.".
		if (master instanceof IClassModel)
		{
			IClassModel classModel = (IClassModel)master;
			List<IClassModel> superTargetsIncludingInherited = classModel
					.getSuperTargetsIncludingInherited(projectModel.getBuildContext());
			for (IClassModel cm : superTargetsIncludingInherited)
			{
				if (cm instanceof IMasterClassModel)
				{
					IMasterClassModel mcm = (IMasterClassModel)cm;
					isSparkContext = mcm.getQualifiedName().startsWith("spark.");
					if (isSparkContext)
						break;
				}
			}
		}

		String componentClassName;
		if (superPackageName.equals(""))
		{
			componentClassName = superName;
		}
		else
		{
			// Mapping keys use a colon between package and name, for example "com.foo:Base".
			componentClassName = superPackageName + ":" + superName;
		}

		ComponentNameMapping componentNameMapping = projectModel
				.getComponentNameMappingForClass(componentClassName);
		String namespace;
		// With no component mapping, the prefix is "my", bound to the package wildcard:
		// "com.foo.Base" gives xmlns:my="com.foo.*", and a class in the default package gives "*".
		if (componentNameMapping == null)
		{
			namespace = "my";
			String uri = superPackageName.equals("") ? "*" : superPackageName + ".*";
			myNamespaceDeclaration = myNamespaceDeclaration.replace("{Package}", uri);
			if (isSparkContext)
			{
				additionalSparkNamespaceDeclaration = "{Delimitor}{Spaces}xmlns:s=\"library://ns.adobe.com/flex/spark\"";
			}
		}
		else
		{
			String standardURI = "http://www.adobe.com/2006/mxml";
			String flex4legacy = "library://ns.adobe.com/flex/mx";
			// The standard mxml URI, or the mx library URI outside a spark context, is already
			// declared as mx by the template, so no extra declaration is added.
			if (componentNameMapping.getUri().equals(standardURI) || (componentNameMapping.getUri().equals(flex4legacy) && !isSparkContext))
			{
				namespace = "mx";
				myNamespaceDeclaration = "";
			}
			else
			{
				namespace = isSparkContext ? "s" : "my";
				myNamespaceDeclaration = myNamespaceDeclaration.replace("{Package}",
						componentNameMapping.getUri());
			}

		}

		String template;
		if (isSparkContext)
		{
			template = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "{Delimitor}<{Namespace}:{SuperClass} xmlns:fx=\"http://ns.adobe.com/mxml/2009\""
					+ additionalSparkNamespaceDeclaration
					+ "{Delimitor}{Spaces}{MyNamespace}{Delimitor}{Spaces}xmlns:mx=\"library://ns.adobe.com/flex/mx\">"
					+ DELIMITER + "{Delimitor}</{Namespace}:{SuperClass}>";
			// {MyNamespace} must be replaced before {Namespace}, because the inserted declaration
			// still holds a {Namespace} placeholder of its own.
			template = template.replace("{Delimitor}", DELIMITER);
			template = template.replace("{SuperClass}", superName);
			template = template.replace("{MyNamespace}", myNamespaceDeclaration);
			template = template.replace("{Namespace}", namespace);
			// Aligns the later attributes under the first one: "<", the prefix, ":", the name and
			// a space; for "s:Group" that is 1+5+3 = 9 spaces.
			template = template.replace("{Spaces}", getSpaces(namespace.length()
					+ superName.length() + 3));
		}
		else
		{
			template = "<?xml version=\"1.0\" encoding=\"utf-8\"?>{Delimitor}<{Namespace}:{SuperClass} xmlns:mx=\"http://www.adobe.com/2006/mxml\" {MyNamespace}>{Delimitor}{Delimitor}</{Namespace}:{SuperClass}>";
			template = template.replace("{Delimitor}", DELIMITER);
			template = template.replace("{SuperClass}", superName);
			template = template.replace("{MyNamespace}", myNamespaceDeclaration);
			template = template.replace("{Namespace}", namespace);
		}

		// Non-spark example: "com.foo.Base" with no mapping gives <my:Base xmlns:mx="…"
		// xmlns:my="com.foo.*">, a blank line, then </my:Base>.
		return new InsertEdit(0, template.toString());
	}

	private String getSpaces(int count)
	{
		char[] s = new char[count];
		Arrays.fill(s, ' ');
		return new String(s);
	}

	/**
	 * Applies the edit to the document of a fresh DummyRoot compilation unit; if applying fails,
	 * the error is only printed and the document is returned as it is.
	 */
	private IDocument createDocument(TextEdit textEdit)
	{
		DummyRoot root = new DummyRoot();
		IDocument document = root.getCompilationUnit().getDocument();
		try
		{
			textEdit.apply(document);
		}
		catch (MalformedTreeException e)
		{
			e.printStackTrace();
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		return document;
	}

	public String getFullQualifiedString()
	{
		return fullQualifiedString;
	}

	/**
	 * Stores the name that addPages will preset on the page.
	 */
	public void setName(String name)
	{
		this.className = name;
	}
	
	public void setSuperclassName(String name)
	{
		this.superclassName = name;
	}

}
