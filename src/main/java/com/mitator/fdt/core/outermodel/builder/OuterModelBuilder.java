/*
 * Builds a project's outer model by pairing each source container with a generator, then drives
 * those generators through model generation, post-processing and two binding steps. initModel (or
 * the first constructor) sets projectModel, which every later method writes into. fillModel
 * creates two generator maps, one keyed by resource and one by SDK SWC relative path. The bind
 * methods and the single-container build methods reuse these maps, and the build methods create a
 * missing map themselves.
 */
package com.mitator.fdt.core.outermodel.builder;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.outermodel.ISourceContainerModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.swc.SdkSwcModelGenerator;
import com.mitator.fdt.core.resourcemodel.ResourceProject;
import com.mitator.fdt.core.resourcemodel.ResourceSdkSwcModel;
import com.mitator.fdt.core.resourcemodel.SourceUnitContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class OuterModelBuilder {


  /**
   * Generators for SDK SWC containers, keyed by the container's relative path rather than by a
   * resource; generateModel removes entries whose model came out null.
   */
  private Map<IPath, IOuterModelSourceGenerator> sdkSwcGeneratorMap;

  /**
   * Generators for the other source containers, keyed by resource; a container appears only if the
   * extension point found a generator for it.
   */
  private Map<IResource, IOuterModelSourceGenerator> generatorMap;

  private ProjectModel projectModel;

  public OuterModelBuilder(ProjectModel projectModel) {
    this.projectModel = projectModel;
  }

  public OuterModelBuilder() {
  }

  /**
   * Replaces projectModel with a fresh model named after the project; the resource is cast to
   * IProject, so the ResourceProject must wrap a project.
   */
  public ProjectModel initModel(ResourceProject project) {
    IProject resource = (IProject) project.getResource();
    projectModel = new ProjectModel(resource, resource.getName());
    return projectModel;
  }

  /**
   * Rebuilds both generator maps from scratch, so generators from an earlier call are discarded;
   * projectModel must already be set, by the constructor or by initModel.
   */
  public void fillModel(ResourceProject resourceProject) {
    generatorMap = createGeneratorMap(resourceProject);
    sdkSwcGeneratorMap = createSdkSwcGeneratorMap(resourceProject);
    projectModel.addProjectFileManager(new ProjectFileManager("PFM", projectModel));

    List<SourceUnitContainer> sdkSwcsContainers = resourceProject.getSdkSwcsContainers();

    // First pass: generate each container's model in the project's container order, so models are
    // added in that order; SDK SWC containers are looked up by relative path, all others by
    // resource.
    for (SourceUnitContainer c : resourceProject.getAllContainersInOrder()) {
      if (sdkSwcsContainers.contains(c)) {
        generateModel(sdkSwcGeneratorMap, ((ResourceSdkSwcModel) c).getRelativePath(),
            projectModel);
      } else {
        generateModel(generatorMap, c.getResource(), projectModel);
      }
    }

    // The second pass starts only after every model has been added, so each postProcessModel sees
    // the complete set; generators dropped in the first pass for returning null fail the
    // containsKey check and are skipped.
    for (SourceUnitContainer c : resourceProject.getAllContainersInOrder()) {
      if (sdkSwcsContainers.contains(c)) {
        IPath key = ((ResourceSdkSwcModel) c).getRelativePath();
        if (sdkSwcGeneratorMap.containsKey(key)) {
          sdkSwcGeneratorMap.get(key).postProcessModel(projectModel);
        }
      } else {
        IResource resource = c.getResource();
        if (generatorMap.containsKey(resource)) {
          generatorMap.get(resource).postProcessModel(projectModel);
        }
      }
    }

  }

  /**
   * The wildcard key type lets both maps share this code; a key with no generator, such as a
   * container the extension point matched nothing for, is skipped without effect.
   */
  private void generateModel(Map<?, IOuterModelSourceGenerator> generatorMap, Object key,
      ProjectModel projectModel) {
    IOuterModelSourceGenerator generator = generatorMap.get(key);
    if (generator != null) {
      ISourceContainerModel generatorModel = generator.generatorModel(projectModel);
      if (generatorModel == null) {
        // No model could be generated, so the generator is dropped from the map.
        generatorMap.remove(key);
      } else {
        projectModel.addSourceContainerModel(generatorModel);
      }
    }
  }

  /**
   * Generates and post-processes one container at once, without fillModel's two-pass ordering; the
   * needed map is built on first use from the container's parent, which must be a ResourceProject.
   */
  public void buildAndAddModel(SourceUnitContainer resourceContainer) {
    IResource resource = resourceContainer.getResource();

    if (resourceContainer instanceof ResourceSdkSwcModel) {
      IPath path = ((ResourceSdkSwcModel) resourceContainer).getRelativePath();
      if (sdkSwcGeneratorMap == null) {
        sdkSwcGeneratorMap =
            createSdkSwcGeneratorMap((ResourceProject) resourceContainer.getParent());
      }

      if (sdkSwcGeneratorMap.containsKey(path)) {
        projectModel.addSourceContainerModel(sdkSwcGeneratorMap.get(path)
            .generatorModel(projectModel));
        sdkSwcGeneratorMap.get(path).postProcessModel(projectModel);
      }
    } else {
      if (generatorMap == null) {
        generatorMap = createGeneratorMap((ResourceProject) resourceContainer.getParent());
      }

      if (generatorMap.containsKey(resource)) {
        projectModel.addSourceContainerModel(generatorMap.get(resource).generatorModel(
            projectModel));
        generatorMap.get(resource).postProcessModel(projectModel);
      }

    }

  }

  /**
   * Like buildAndAddModel, but first removes the model currently registered for the container's
   * resource, so the regenerated model takes its place instead of sitting beside it; nothing is
   * removed when no generator is mapped.
   */
  public void buildAndReplaceModel(SourceUnitContainer resourceContainer) {
    IResource resource = resourceContainer.getResource();

    if (resourceContainer instanceof ResourceSdkSwcModel) {

      if (sdkSwcGeneratorMap == null) {
        sdkSwcGeneratorMap =
            createSdkSwcGeneratorMap((ResourceProject) resourceContainer.getParent());
      }

      IPath path = ((ResourceSdkSwcModel) resourceContainer).getRelativePath();

      if (sdkSwcGeneratorMap.containsKey(path)) {

        projectModel.removeSourceContainerModel(projectModel.getSourceContainer(resourceContainer
            .getResource()));

        projectModel.addSourceContainerModel(sdkSwcGeneratorMap.get(path).generatorModel(
            projectModel));
        sdkSwcGeneratorMap.get(path).postProcessModel(projectModel);
      }

    } else {

      if (generatorMap == null) {
        generatorMap = createGeneratorMap((ResourceProject) resourceContainer.getParent());
      }

      if (generatorMap.containsKey(resource)) {
        projectModel.removeSourceContainerModel(projectModel.getSourceContainer(resourceContainer
            .getResource()));

        projectModel.addSourceContainerModel(generatorMap.get(resource).generatorModel(
            projectModel));
        generatorMap.get(resource).postProcessModel(projectModel);
      }

    }

  }


  /**
   * Binds every mapped resource generator, then every SDK SWC generator; both maps must be
   * non-null, as after fillModel, or keySet throws NullPointerException.
   */
  public void bindModelStep1() {
    bindResourcesStep1(generatorMap.keySet());
    bindSdkSwcsStep1(sdkSwcGeneratorMap.keySet());
  }

  public void bindModelStep2() {
    bindResourcesStep2(generatorMap.keySet());
    bindSdkSwcsStep2(sdkSwcGeneratorMap.keySet());
  }

  /**
   * Checks each key against generatorMap, so a caller may pass any set and resources without a
   * generator are skipped.
   */
  public void bindResourcesStep1(Set<IResource> resources) {
    for (IResource resource : resources) {
      if (generatorMap.containsKey(resource)) {
        generatorMap.get(resource).bindModelStep1(projectModel);
      }
    }
  }

  public void bindResourcesStep2(Set<IResource> resources) {
    for (IResource resource : resources) {
      if (generatorMap.containsKey(resource)) {
        generatorMap.get(resource).bindModelStep2(projectModel);
      }
    }
  }

  /**
   * Same filtering as bindResourcesStep1, against the path-keyed SDK SWC map.
   */
  public void bindSdkSwcsStep1(Set<IPath> sdkSwcs) {
    for (IPath sdkSwcPath : sdkSwcs) {
      if (sdkSwcGeneratorMap.containsKey(sdkSwcPath)) {
        sdkSwcGeneratorMap.get(sdkSwcPath).bindModelStep1(projectModel);
      }
    }
  }

  public void bindSdkSwcsStep2(Set<IPath> sdkSwcs) {
    for (IPath sdkSwcPath : sdkSwcs) {
      if (sdkSwcGeneratorMap.containsKey(sdkSwcPath)) {
        sdkSwcGeneratorMap.get(sdkSwcPath).bindModelStep2(projectModel);
      }
    }
  }

  /**
   * Holds one entry per source container that has a generator. getGenerator returns null when no
   * extension matches, and such containers are left out.
   */
  private Map<IResource, IOuterModelSourceGenerator> createGeneratorMap(
      ResourceProject resourceProject) {
    IOuterModelSourceContainerExtensionPoint omscExtensionPoint =
        FDTCoreExtensionPoints.INSTANCE.getOuterModelSourceContainerExtensionPoint();
    HashMap<IResource, IOuterModelSourceGenerator> result =
        new HashMap<IResource, IOuterModelSourceGenerator>();
    for (SourceUnitContainer c : resourceProject.getSourceContainers()) {
      IResource resource = c.getResource();
      IOuterModelSourceGenerator generator = omscExtensionPoint.getGenerator(resource);
      if (generator != null) {
        result.put(resource, generator);
      }
    }

    return result;
  }

  private Map<IPath, IOuterModelSourceGenerator> createSdkSwcGeneratorMap(
      ResourceProject resourceProject) {
    HashMap<IPath, IOuterModelSourceGenerator> result =
        new HashMap<IPath, IOuterModelSourceGenerator>();
    // Every SDK SWC container gets a new SdkSwcModelGenerator bound to the owning project and its
    // relative path; containers sharing a relative path leave only the last generator in the map.
    for (SourceUnitContainer c : resourceProject.getSdkSwcsContainers()) {
      IPath relativePath = ((ResourceSdkSwcModel) c).getRelativePath();
      SdkSwcModelGenerator sdkSwcModelGenerator = new SdkSwcModelGenerator();
      IProject project = ((IProject) resourceProject.getResource());
      sdkSwcModelGenerator.setResource(project, relativePath, relativePath);
      result.put(relativePath, sdkSwcModelGenerator);
    }

    return result;
  }

  public ProjectModel getProjectModel() {
    return projectModel;
  }

}
