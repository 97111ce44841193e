/*
 * Declares the per-project facade that ties an Eclipse IProject to its Flash settings and
 * services: language, SDK, player and runtime choices, compiler arguments, problem and formatter
 * options, the project model, build path and service factory. It extends IClasspathListener, so
 * every implementation must also provide that listener's methods. It also carries build
 * bookkeeping, namely the build flags, the last build state and a lock. It also gives the
 * project's relations to other projects: referenced, dependent and ordered build-tree projects,
 * plus a cycle check.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.PlatformType;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.builder.NamespaceMappings;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.problems2.RegionType;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.service.prefs.Preferences;

/**
 * A facade for the following:
 * <ul>
 * <li>Classpath</li>
 * <li>ProjectModel</li>
 * <li>Project Preferences</li>
 * <li>EclipseProject bridge</li>
 * </ul>
 */
public interface IFlashProject extends IClasspathListener {

    /**
     * Both nature methods report progress through the given monitor and signal failure with
     * CoreException instead of a return value; the builder methods below also take a monitor but
     * declare no checked exception.
     */
    public void addNature(IProgressMonitor monitor) throws CoreException;

    public void removeNature(IProgressMonitor monitor) throws CoreException;

    public void setProjectType(IProjectType projectType);

    public boolean hasFlashBuilder();

    public void removeFlashBuilder(IProgressMonitor monitor);

    public void addFlashBuilder(IProgressMonitor monitor);

    public String getNameForResource(IResource resource);

    public void setLanguage(Language language);

    public Language getLanguage();

    /**
     * Whether project problem configurations are used is kept per RegionType, while formatter
     * configuration use below is one flag for the whole project.
     */
    public boolean getUseProjectProblemConfigurations(RegionType regionType);

    public void setUseProjectProblemConfigurations(RegionType regionType,
                                                   boolean use);

    public void setUseProjectFormatterConfigurations(boolean use);

    public boolean isUseProjectFormatterConfigurations();

    boolean isBuild();

    boolean isBuilding();

    void setBuild(boolean build);

    void setBuilding(boolean b);

    public IFlashProjectServiceFactory getServiceFactory();

    public IBuildPathService getBuildPathService();

    public String getSdkName();

    public ICompilationUnit getTopLevel();

    public IProject getProject();

    public ProjectModel getProjectModel();

    public List<IProject> getDependentProjects();

    public INamingEnvironment getNamingEnvironment();

    public void clear();

    public IDefaultOutputFolder getDefaultOutputFolder();

    public NamespaceMappings getNamespaceMappings();

    public AbstractDocumentLinks getDocumentLinks();

    public boolean isSupported();

    public String getUnsupportedMessage();

    public String getLastProjectTypeHint();

    public void setLastProjectTypeHint(String hint);

    /**
     * Like setLocked, these setters return a boolean, while setLanguage and setProjectType return
     * nothing.
     */
    public boolean setPlayerVersion(String version);

    public String getPlayerVersion();

    public boolean setSdkName(String sdkName);

    public IProjectType.Runtime getRuntime();

    public Preferences getProjectPreferences();

    public boolean setCompilerArgumentSettings(
            ICompilerArgumentSettings settings);

    public ICompilerArgumentSettings getCompilerArgumentSettings();

    /**
     * Takes the SDK name, player version and project type in one call; each also has its own
     * accessor, but only this method can fail with CoreException.
     */
    public void configure(String sdkName, String playerVersion,
                          IProjectType projectType) throws CoreException;

    public IProjectType.Player getDefaultPlayer();

    public boolean setDefaultPlayer(IProjectType.Player player);

    public EnumSet<IProjectType.Player> getCompatiblePlayers();

    public boolean setCompatiblePlayers(EnumSet<IProjectType.Player> players);

    public List<IProject> getReferencedProjects();

    public boolean isDependentOn(IProject project);

    public IProject[] getProjectsOfIntrest();

    public boolean isCyclic();

    /**
     * The last build state is passed as a plain int in both directions.
     */
    public int getLastBuildState();

    public void setLastBuildState(int lastBuildState);

    public List<IProject> getOrderedReferencedBuildTreeProjects(boolean self);

    /**
     * true if value was changed
     */
    public boolean setLocked(boolean locked);

    public boolean isLocked();

    public boolean isReferencable();

    public void setReferencable(boolean referencable);

    public void setPlatformType(PlatformType platformType);

    public PlatformType getPlaformType();

}
