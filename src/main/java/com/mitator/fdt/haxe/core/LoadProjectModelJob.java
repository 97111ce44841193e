/*
 * For each project given at construction that is still open and has the haXe nature, reads the
 * type files in its ".hxtypes" folder and hands the result to HaxeProject.setModels. Each
 * "proj_N.xml" is parsed with a fresh ProjectModelHandler tied to call N of the project hxml. The
 * SDK target files all feed one shared SDKModelHandler, so their types merge into a single SDK
 * model. Errors go into a MultiStatus instead of ending the run.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.HaxeProject.CallModel;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.core.model.ProjectDeclarationContext;
import com.mitator.fdt.haxe.core.model.SDKDeclarationContext;
import com.mitator.fdt.haxe.core.model.VisibilityType;
import com.mitator.fdt.haxe.core.xml.SimpleElement;
import com.mitator.fdt.haxe.core.xml.SimpleElementHandler;
import com.mitator.fdt.haxe.core.xml.SimpleElementParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.xml.sax.SAXException;

/**
 * Loads the type models of haXe projects from the type files the builder leaves in each project's
 * ".hxtypes" folder: "proj_N.xml" describes the N-th compiler call of the project hxml, and every
 * file named after a {@link VisibilityType} (e.g. "neko.xml") the SDK types of that target.
 */
public class LoadProjectModelJob extends Job {

	/** Depth of the type elements in a type file: the root element holds them directly. */
	private static final int TYPE_ELEMENT_DEPTH = 2;

	/**
	 * Group 1 is the call index: "proj_2.xml" gives 2. The whole name must match.
	 */
	private static final Pattern PROJECT_TYPES_FILE = Pattern.compile("proj_(\\d+)\\.xml"); //$NON-NLS-1$

	private static final String XML_EXTENSION = ".xml"; //$NON-NLS-1$

	private final Collection<IProject> projects;

	public LoadProjectModelJob(Collection<IProject> projects) {
		super("Loading haXe type models"); //$NON-NLS-1$
		// Copied, so later changes to the caller's collection do not reach the job.
		this.projects = new ArrayList<IProject>(projects);
		setPriority(Job.LONG);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		SubMonitor progress = SubMonitor.convert(monitor, projects.size());
		MultiStatus status = new MultiStatus(Activator.PLUGIN_ID, 0, "Errors occurred while loading haXe type models.", null); //$NON-NLS-1$
		for (IProject project : projects) {
			// Cancellation is checked between projects. Models already set for earlier projects
			// stay, and the errors collected so far are not reported.
			if (progress.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			progress.subTask(project.getName());
			try {
				// Checked again because the job runs some time after it was scheduled, and a
				// project may have closed or lost its nature by then.
				if (project.isOpen() && project.hasNature(HaxeNature.NATURE_ID)) {
					loadProject(project, status);
				}
			} catch (CoreException e) {
				status.add(e.getStatus());
			}
			// Projects that were skipped also count one unit, so the progress still adds up to the
			// project count.
			progress.worked(1);
		}
		return status.isOK() ? Status.OK_STATUS : status;
	}

	private void loadProject(IProject project, MultiStatus status) throws CoreException {
		HaxeProject hxProject = HaxeProject.create(project);
		if (hxProject == null) {
			return;
		}
		IPath typesLocation = project.getFolder(Constants.HXTYPES).getLocation();
		File typesDir = typesLocation != null ? typesLocation.toFile() : null;
		File[] typeFiles = typesDir != null ? typesDir.listFiles() : null;
		// A null location or a missing folder ends the load here, and any models set earlier for
		// the project stay.
		if (typeFiles == null) {
			// not built yet
			return;
		}
		// Sorting by path fixes the order of callModels, which is lexicographic: "proj_10.xml"
		// comes before "proj_2.xml".
		Arrays.sort(typeFiles);

		List<HaxeCompilerCall> calls;
		try {
			calls = hxProject.getCompilerCalls();
		} catch (IOException e) {
			status.add(new Status(IStatus.WARNING, Activator.PLUGIN_ID, 0,
					"Error reading the project configuration of " + project.getName(), e)); //$NON-NLS-1$
			// With no calls, every proj_N file falls back to a default HaxeCompilerCall.
			calls = Collections.emptyList();
		}

		SDKModelHandler sdkHandler = new SDKModelHandler();
		List<CallModel> callModels = new LinkedList<CallModel>();
		for (File typeFile : typeFiles) {
			String name = typeFile.getName();
			if (!typeFile.isFile() || !name.endsWith(XML_EXTENSION)) {
				continue;
			}
			Matcher projectFile = PROJECT_TYPES_FILE.matcher(name);
			if (projectFile.matches()) {
				int index = Integer.parseInt(projectFile.group(1));
				// An index with no matching call, e.g. proj_3 when the hxml has 2 calls, also gets
				// a default call.
				HaxeCompilerCall call = index < calls.size() ? calls.get(index) : new HaxeCompilerCall();
				ProjectModelHandler handler = new ProjectModelHandler(project);
				handler.setDeclarationContext(new ProjectDeclarationContext(project, call));
				parse(typeFile, handler, status);
				callModels.add(new CallModel(new ArrayList<IPath>(call.getClassPaths()), handler.generateModel()));
			} else {
				// Strips ".xml" and looks the rest up by exact, case-sensitive constant name:
				// "neko.xml" looks up "neko".
				VisibilityType visibility = getVisibility(name.substring(0, name.length() - XML_EXTENSION.length()));
				if (visibility != null) {
					// The context is replaced before each file, so the types read from it carry
					// only that target's visibility, and mergeContexts unites the visibilities
					// when a type appears again.
					sdkHandler.setDeclarationContext(new SDKDeclarationContext(EnumSet.of(visibility)));
					parse(typeFile, sdkHandler, status);
				}
			}
		}
		// Replaces the project's models as a whole, even when some type files failed to parse.
		HaxeProject.setModels(project, sdkHandler.generateModel(), callModels);
	}

	private static VisibilityType getVisibility(String name) {
		for (VisibilityType type : VisibilityType.values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		// Unlike valueOf, an unknown name gives null rather than an exception, and the file is
		// skipped.
		return null;
	}

	/**
	 * Parses one type file into the handler. A type the handler cannot read is left out, so one odd
	 * declaration does not cost the whole file.
	 */
	private void parse(File typeFile, AbstractModelHandler modelHandler, MultiStatus status) {
		final TypesElementHandler typesHandler = new TypesElementHandler(modelHandler);
		SimpleElementHandler handler = new SimpleElementHandler() {
			public void handle(SimpleElement element) {
				try {
					typesHandler.handle(element);
				} catch (RuntimeException e) {
					// left out of the model
				}
			}
		};
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general and parameter entities are turned off, so a type file cannot pull
			// in outside content.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			SAXParser parser = factory.newSAXParser();
			// A depth of 2 hands each direct child of the root element to the handler.
			parser.parse(typeFile, new SimpleElementParser(TYPE_ELEMENT_DEPTH, handler));
		} catch (ParserConfigurationException e) {
			// Only a parser setup failure is an error. Parse and read failures of single files are
			// warnings.
			status.add(new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0, "Error setting up the XML parser", e)); //$NON-NLS-1$
		} catch (SAXException e) {
			status.add(new Status(IStatus.WARNING, Activator.PLUGIN_ID, 0, "Error parsing type file " + typeFile, e)); //$NON-NLS-1$
		} catch (IOException e) {
			status.add(new Status(IStatus.WARNING, Activator.PLUGIN_ID, 0, "Error reading type file " + typeFile, e)); //$NON-NLS-1$
		}
	}
}
