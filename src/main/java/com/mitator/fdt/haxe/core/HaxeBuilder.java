package com.mitator.fdt.haxe.core;

import com.mitator.fdt.core.builder.IBuildListener;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.haxe.core.compiler.BasicDocumentMapper;
import com.mitator.fdt.haxe.core.compiler.CompilerErrorsParser;
import com.mitator.fdt.haxe.core.compiler.ContainerFileRefreshingPathMapper;
import com.mitator.fdt.haxe.core.compiler.HXMLParserFormatter;
import com.mitator.fdt.haxe.core.compiler.HaxeCompiler;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.core.compiler.ICompilerOutputParser;
import com.mitator.fdt.haxe.core.compiler.IPathMapper;
import com.mitator.fdt.haxe.core.compiler.Problem;
import com.mitator.fdt.haxe.core.compiler.ProblemAccumulatingErrorListener;
import com.mitator.fdt.haxe.core.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.text.Position;

public class HaxeBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "com.mitator.fdt.haxe.core.HaxeBuilder";
	
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

	@SuppressWarnings("rawtypes")
	@Override
	protected IProject[] build(int kind, Map args, final IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IResourceDelta delta = getDelta(project);
		if (kind == FULL_BUILD || delta == null) {
			rebuildProject(project, monitor);
		} else if (isRelevantDelta(project, delta)) {
			rebuildProject(project, monitor);
		}
		return null;
	}

	private void fireFullBuildCompleted(IProject project) {
		Activator activator = Activator.getInstance();
		if (activator == null)
			return;
		BuildListenerTracker tracker = activator.haxeBuildListenerTracker;
		if (tracker == null)
			return;
		List<IBuildListener> buildListeners = tracker.getBuildListeners();
		if (buildListeners == null)
			return;
		for (IBuildListener buildListener : buildListeners) {
			if (buildListener != null) {
				buildListener.fullBuildComplete(project, 0);
			}
		}
	}
	
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		HaxeProject hxProject = HaxeProject.create(getProject());
		try {
			List<IPath> outputPaths = hxProject.getOutputPaths();
            int remain = outputPaths.size() + 3;
			SubMonitor progress = SubMonitor.convert(monitor, remain);
			for (IPath path : outputPaths) {
				IResource r = getProject().findMember(path);
				if (r != null && r.exists()) {
					r.delete(false, progress.newChild(1));
				}
				progress.setWorkRemaining(--remain);
			}
			IFile typesXML = getProject().getFile(".hxtypes");
			if (typesXML != null && typesXML.exists()) {
				typesXML.delete(false, progress.newChild(1));
			}
			progress.setWorkRemaining(--remain);
			IFolder typesXMLFolder = getProject().getFolder(".hxtypes");
			if (typesXMLFolder != null && typesXMLFolder.exists()) {
				typesXMLFolder.delete(false, progress.newChild(1));
			}
			progress.setWorkRemaining(--remain);
			getProject().deleteMarkers("com.mitator.fdt.haxe.core", true, IResource.DEPTH_INFINITE);
			progress.worked(1);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error cleaning outputs", e));
		}
	}
	
	private File generateTempHXML(HaxeProject hxProject, IResourceDelta delta) throws CoreException {
		String projectHXMLPath = hxProject.getProjectHXMLPath();
		IFile projectHXMLIFile = hxProject.getProject().getFile(projectHXMLPath);
		FileOutputStream out = null;
		try {
			List<HaxeCompilerCall> compilerCalls = HXMLParserFormatter.parse(projectHXMLIFile.getContents());
			List<HaxeCompilerCall> usefulCompilerCalls = new LinkedList<HaxeCompilerCall>();
			int projIndex = 0;
			for (HaxeCompilerCall call : compilerCalls) {
				boolean needed = false;
				for (IPath ffp : call.getClassPaths()) {
					if (delta == null || delta.findMember(ffp) != null) {
						needed = true;
						break;
					}				
				}
				if (needed) {
					HaxeCompilerCall absoluteCall = call.makeAbsolute(hxProject.getProject());
					absoluteCall.addExtraArg("-xml .hxtypes/proj_" + projIndex + ".xml");
					usefulCompilerCalls.add(absoluteCall);
				}
				projIndex++;
			}
	        File tempHXMLFile = File.createTempFile("haxe", ".hxml");
	        out = new FileOutputStream(tempHXMLFile);
			HXMLParserFormatter.format(usefulCompilerCalls, out);
			
			return tempHXMLFile;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error generating temporary HXML", e));
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
	
	private void rebuildProject(IProject project, IProgressMonitor ipm) throws CoreException {
		
		SubMonitor progress = SubMonitor.convert(ipm, 3 + 1 + 1 + 1 + 1 + 1 + 1);
		
		HaxeProject hxProject = HaxeProject.create(project);
		if (hxProject != null) {
			
			File tempHXMLFile = null;
			
			final List<Problem> problems = new LinkedList<Problem>();			
			
			CompilerErrorsParser parser = new CompilerErrorsParser(hxProject);
			getProject().deleteMarkers("com.mitator.fdt.haxe.core.compileErrorMarker", true, IResource.DEPTH_INFINITE);

			try {
				buildSDKTypesXML(hxProject, progress.newChild(1));
				
				cleanProjectTypeXMLs(project, progress.newChild(1));
				
				tempHXMLFile = generateTempHXML(hxProject, null);

				IPathMapper pathMapper = new ContainerFileRefreshingPathMapper(getProject(), hxProject.getOutputContainers());
				final BasicDocumentMapper documentMapper = new BasicDocumentMapper(getProject(), pathMapper);

				parser.addErrorListener(new ProblemAccumulatingErrorListener(problems, pathMapper, documentMapper));
				
				HaxeCompiler hxcompiler = new HaxeCompiler(hxProject, parser);

				hxcompiler.setHXML(tempHXMLFile);
				hxcompiler.setTypesXml(new File(new File(".hxtypes"), "project.xml"));
				hxcompiler.setTraceCommandLine(true);

				hxcompiler.execute();

                progress.worked(3);

				refreshGeneratedResources(hxProject, progress.newChild(2));
				
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error launching HaXe compiler process", e));
			} catch (InterruptedException e) {
				throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Compiler process interrupted", e));
			} finally {
				if (tempHXMLFile != null)
					tempHXMLFile.delete();
			}
			progress.setWorkRemaining(1);
			refreshProblemMarkers(problems);
			progress.worked(1);
			
			writeOutputLog(project, parser.getOutput(), progress.newChild(1));
			
			fireFullBuildCompleted(project);
			LoadProjectModelJob reloadModelJob = new LoadProjectModelJob(Arrays.asList(project));
			reloadModelJob.schedule();
		}
	}

	void writeOutputLog(IProject project, String output, IProgressMonitor pm) {
		if (output != null && output.length() > 0) {
			StringBuilder completeLogOutput = new StringBuilder();			
			
			SubMonitor progress = SubMonitor.convert(pm, 2);
			
			completeLogOutput.append("===== HaXe Compiler Output at ").append(dateFormat.format(new Date())).append(" =====\n");
			completeLogOutput.append(output);
			completeLogOutput.append('\n');
			
			ByteArrayInputStream ins = new ByteArrayInputStream(completeLogOutput.toString().getBytes());
			try {
				IFile logFile = project.getFile("haxe.log");
				if (logFile.exists()) {
					logFile.appendContents(ins, false, false, progress.newChild(1));
				} else {
					logFile.create(ins, false, progress.newChild(1));
					logFile.setDerived(true, null);
				}
			} catch (CoreException e) {
				Activator.getInstance().getLog().log(
						new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error writing haXe compiler output to log.", e));
			}
		}
	}

	private void cleanProjectTypeXMLs(IProject project, IProgressMonitor monitor) throws CoreException {
		IFolder typesXMLFolder = project.getFolder(".hxtypes");
		if (typesXMLFolder.exists()) {
			IResource[] members = typesXMLFolder.members();
            int remain = members.length;
			SubMonitor progress = SubMonitor.convert(monitor, remain);
			for (IResource r : members) {
				if (r.getType() == IResource.FILE && r.getName().startsWith("proj_")) {
					r.delete(false, progress.newChild(1));
				}
				progress.setWorkRemaining(--remain);
			}
		}
	}

	private String readHaxeVersion(final HaxeProject hxProject) throws IOException, CoreException, InterruptedException {
		final StringBuilder sb = new StringBuilder();
		ICompilerOutputParser parser = new ICompilerOutputParser() {
			
			@Override 
			public void noOutput(String baseSDK) {
				try {
					createMarkerForProblem(new Problem(null, null, baseSDK));
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void consumeStreams(Process compilerProcess) throws IOException {
				// only the first line of the error stream carries the version banner
				String line = new BufferedReader(new InputStreamReader(compilerProcess.getErrorStream())).readLine();
				if (line == null) // newer compilers print the banner on the output stream
					line = new BufferedReader(new InputStreamReader(compilerProcess.getInputStream())).readLine();
				sb.append(line);
			}
		};
		HaxeCompiler compilerRun = new HaxeCompiler(hxProject, parser);
		compilerRun.setTraceCommandLine(true);
		if (compilerRun.execute()) {
			String[] segs = sb.toString().split(" ");
			if (segs.length > 2) {
				return getAvailableVersion(segs[2]);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private String getAvailableVersion(String selectedVersion) {
		String[] availableVersions = {
				"2.08",
				"2.00",
		};
		for (String check : availableVersions) {
			if (VersionTools.greaterOrEqual(selectedVersion, check)) {
				return check;
			}
		}
		return availableVersions[availableVersions.length - 1];
	}
	
	private void buildSDKTypesXML(HaxeProject hxProject, IProgressMonitor monitor) throws CoreException {
		System.out.println("--------------------------");

        int remain = 7;
		SubMonitor progress = SubMonitor.convert(monitor, remain);
        
        final IProject project = hxProject.getProject();
		File sdkDir = hxProject.getSDK();

		IFile activeTypesXML = project.getFile(".hxtypes");
		if (activeTypesXML.exists()) {
			activeTypesXML.delete(false, progress.newChild(1));
		}
		progress.setWorkRemaining(--remain);

		try {
			if (checkLastBuildSDK(hxProject)) {
				return;
			}
		} catch (IOException e) {
			Activator.getInstance().getLog().log(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error checking SDK status of previous build.", e));
		}
		
		IFolder typesXMLFolder = project.getFolder(".hxtypes");
		
		if (!typesXMLFolder.exists()) {
			typesXMLFolder.create(false, true, progress.newChild(1));
		}
		
		ICompilerOutputParser parser = new ICompilerOutputParser() {
			
			@Override 
			public void noOutput(String baseSDK) {
				try {
					createMarkerForProblem(new Problem(null, null, baseSDK));
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void consumeStreams(Process compilerProcess) throws IOException {
			}
		};
		
		try {
			String reportedHaxeVersion = readHaxeVersion(hxProject);
			HaxeCompiler compilerRun = new HaxeCompiler(hxProject, parser);
			compilerRun.setTraceCommandLine(true);
			setupCompilerForTypesXML(sdkDir, typesXMLFolder.getLocation().toFile(), compilerRun, reportedHaxeVersion);
			if (compilerRun.execute()) {
				progress.worked(4);
				saveLastBuildSDK(hxProject, progress.newChild(1));
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error generating types XML", e));
		} catch (InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error generating types XML: interrupted", null));
		}
	}

	/**
	 * Sets up the compiler to write the SDK types XML, using the SDK's std/all.hxml
	 * if it exists, otherwise a bundled template for the given Haxe version.
	 */
	private void setupCompilerForTypesXML(File sdkDir, File typesXMLFolder, HaxeCompiler compilerRun, String reportedHaxeVersion) throws IOException {
		File allHXML = new File(sdkDir, "std/all.hxml");
		if (allHXML.exists()) {
			compilerRun.setOverrideWorkingDir(typesXMLFolder);
			compilerRun.setHXML(allHXML);
		} else {
			if (reportedHaxeVersion == null)
				throw new IOException("Unable to determine haXe compiler version");
			String id = reportedHaxeVersion.replace(".", "_");
			File overrideDir = FileUtils.createTempDirectory("SdkImportAll", null);
			File overrideHX = new File(overrideDir, "ImportAll.hx");
			URL importAll = HaxeBuilder.class.getResource("ImportAll_" + id + ".hx");
			FileUtils.copy(importAll.openStream(), new FileOutputStream(overrideHX));
			
			allHXML = new File(overrideDir, "all.hxml");
			URL allHXMLTemplate = HaxeBuilder.class.getResource("all_" + id + ".hxml");
			String typesOutputFolder = typesXMLFolder.getAbsolutePath() + System.getProperty("file.separator");
			typesOutputFolder = typesOutputFolder.replace("\\", "\\\\");
			FileUtils.copyWithReplacement(
					new BufferedReader(new InputStreamReader(allHXMLTemplate.openStream())), 
					new PrintWriter(allHXML), 
					"-xml ", "-xml " + typesOutputFolder);
			compilerRun.setHXML(allHXML);
			compilerRun.setOverrideWorkingDir(overrideDir);
		}
	}

	private boolean checkLastBuildSDK(HaxeProject hxProject) throws CoreException, IOException {
		File sdkDir = hxProject.getSDK();
		boolean upToDate = false;
		IFile typesDirFile = hxProject.getProject().getFile(new Path(".hxtypes").append(".lastbuild.properties"));
		if (typesDirFile.exists()) {
			InputStream typesDir = typesDirFile.getContents();
			try {
				Properties props = new Properties();
				props.load(typesDir);
				String lastDir = props.getProperty("sdkDir");
				if (lastDir != null && lastDir.equals(sdkDir.getCanonicalPath())) {
					upToDate = true;
				}
			} finally {
				typesDir.close();
			}
		}
		return upToDate;
	}

	private void saveLastBuildSDK(HaxeProject hxProject, IProgressMonitor monitor) throws IOException, CoreException {
		Properties props = new Properties();
		props.setProperty("sdkDir", hxProject.getSDK().getCanonicalPath());
		IFile typesDirFile = hxProject.getProject().getFile(new Path(".hxtypes").append(".lastbuild.properties"));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			props.store(buf, "DO NOT EDIT THIS FILE");
		} finally {
			buf.close();
		}
		ByteArrayInputStream din = new ByteArrayInputStream(buf.toByteArray());
		if (typesDirFile.exists()) {
			typesDirFile.setContents(din, false, false, monitor);
		} else {
			typesDirFile.create(din, false, monitor);
		}
	}

	private void refreshGeneratedResources(HaxeProject hxProject,
			IProgressMonitor monitor) throws CoreException, IOException {

		List<IPath> outputPaths = hxProject.getOutputPaths();
        int remain = outputPaths.size() + 1;
		SubMonitor progress = SubMonitor.convert(monitor, remain);

		for (IPath path : outputPaths) {
			// a new output is not known to the workspace until its folder is refreshed
			getProject().getFile(path).getParent().refreshLocal(IResource.DEPTH_ONE, null);
			IResource r = getProject().findMember(path);
			if (r != null) {
				r.refreshLocal(IResource.DEPTH_INFINITE, progress.newChild(1));
				if (r.exists()) {
					r.setDerived(true, null);
				}
			}
			progress.setWorkRemaining(--remain);
		}
		
		IFolder typesFolder = getProject().getFolder(".hxtypes");
		if (typesFolder != null) {
			typesFolder.refreshLocal(IResource.DEPTH_ONE, progress.newChild(1));
			if (typesFolder.exists()) {
				typesFolder.setDerived(true, null);
			}
		}
	}

	private void refreshProblemMarkers(List<Problem> problems) throws CoreException {
		for (Problem problem : problems) {
			createMarkerForProblem(problem);
		}
	}
	
	public static boolean isRelevantDelta(IProject project, IResourceDelta delta) {
		ProjectScope ps = new ProjectScope(project);
		IPath location = ps.getLocation();
		if (project.getLocation().isPrefixOf(location)) {
			location = location.removeFirstSegments(project.getLocation().segmentCount());
			IResourceDelta memberDelta = delta.findMember(location);
			if (memberDelta != null) {
				return true;
			}
		}
		
		HaxeProject hxProject = HaxeProject.create(project);
		IResourceDelta memberDelta = delta.findMember(new Path(hxProject.getProjectHXMLPath()));
		if (memberDelta != null) {
			return true;
		}
		
		try {
			List<IPath> sourcePaths = hxProject.getSourcePaths();
			for (IPath sourcePath : sourcePaths) {
				memberDelta = delta.findMember(sourcePath);
				if (memberDelta != null) {
					return true;
				}
			}
			// no changes detected
			return false;
		} catch (CoreException e) {
			Activator.getInstance().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error scanning source folders", e));
			return true;
		} catch (IOException e) {
			Activator.getInstance().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, "Error scanning source folders", e));
			return true;
		}
	}	

	private void createMarkerForProblem(Problem problem) throws CoreException {
		IResource resource = null;
		IPath path = problem.getPath();
		IPath projectPath = getProject().getLocation();
		String location = problem.getLocationDescription();
		if (path == null) {
			// global problem
			resource = getProject();
		} else if (projectPath.equals(path)) {
			// global problem that was wrapped in a path
			resource = getProject();
		} else if (path.isAbsolute() && projectPath.isPrefixOf(path)) {
			IPath projectRel = path.makeRelativeTo(projectPath);
			resource = getProject().findMember(projectRel);
		} else {
			resource = getProject().getFile(path);
		}
		if (resource == null || !resource.exists()) {
			resource = getProject();
		}
		IMarker target = resource.createMarker("com.mitator.fdt.haxe.core.compileErrorMarker");
		target.setAttribute(IMarker.MESSAGE, problem.getMessage());
		target.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		Position pos = problem.getPosition();
		if (resource.getType() == IResource.FILE && pos != null) {
			target.setAttribute(IMarker.CHAR_START, pos.offset);
			target.setAttribute(IMarker.CHAR_END, pos.offset + pos.length);
		}
		if (location != null) {
			target.setAttribute("location", location);
		}
	}
}
