package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;

/**
 * 
 * Connects the indirect model.<br> The job of a CompilationUnit is to build
 * model elements which represents the resource like ast, scope, markers for the
 * annotation model.<br> The CompilationUnitManager manages the whole of all
 * CompilationUnits.
 */
public interface ICompilationUnit {
	
	public void parse();
	
	/**
	 * Binds all package qualified nodes.
	 */
	public void resolveBindingsFirstPass();
	public void resolveBindingsModifiersPass();
	
	public void resolveBindingsSecondPass();
	
	
	public void unbind();
	
	/**
	 * Generators receive this unit. CriticalProblemGenerator ignores it and returns everything it
	 * was fed.
	 */
	public void generateProblems(IProblemStates states, List<IProblemGenerator> problemgenerators, ProjectModel projectModel);

	public void generateTODOs();

	public List<IProblem> getProblems();
	
	public List<IProblem> getProblemsInRange(int start, int end);

	/**
	 * 
	 * WARNING: May return null.
	 */
	public IProblem getProblem(IMarker marker);

	public IProject getProject();

	public IFlashProject getFlashProject();

	public IDocument getDocument();
	
	public IAnnotationModel getAnnotationModel();
	
	public IFile getFile();
	
	public String getPackageName();

	public void setPackageName(String packageName);

	public CommonRoot getAST();

	public void setFile(IFile file);

	public void setDocument(IDocument document);
	
	public void setAnnotationModel(IAnnotationModel model);

	public void setBuildState(int state);
	public int getBuildState();

	public void setProject(IProject project);

	public boolean containsCriticalParseErrors();

	/**
	 * The wildcard element type lets callers read the list but not add exceptions to it.
	 */
	public List<? extends Exception> getCriticalParseErrors();
	
	public String getMasterName();
	
	public String getMasterNameFromFile();
	
	public FileType getType();
	
	public String getFullQualifiedName();

	public void writeDocumentToFile();

	/**
	 * Parse exceptions may not be critical, but should be presented to the user.
	 */
	public List<? extends Exception> getParseExceptions();
	
	public IBuildContext getBuildContext();
	
}
