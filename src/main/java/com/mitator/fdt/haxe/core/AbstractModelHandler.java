/*
 * Collects class, typedef and enum declarations passed to the handler callbacks into two indexes,
 * one keyed by full path and one by the path's last segment, and builds a HaxeModel from both.
 * Callers set the declaration context first, and each newly indexed type is tagged with it. A path
 * seen again keeps its first model, whose context is combined with the new one by the subclass's
 * mergeContexts. Subclasses may override select to drop types before indexing.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.model.ClassDeclarationModel;
import com.mitator.fdt.haxe.core.model.EnumDeclarationModel;
import com.mitator.fdt.haxe.core.model.IDeclarationContext;
import com.mitator.fdt.haxe.core.model.IModelElementHandler;
import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;
import com.mitator.fdt.haxe.core.model.TypedefDeclarationModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

abstract class AbstractModelHandler implements IModelElementHandler
{
    private final Map<IPath, TypeDeclarationModel> typesByPath;
    /**
     * One short name can map to several models when types at different paths share a last segment,
     * e.g. a/Foo and b/Foo both listed under Foo.
     */
    private final Map<String, List<TypeDeclarationModel>> typesByShortName;
    /**
     * Null until setDeclarationContext is called, and that null is then stored on or merged into
     * handled types.
     */
    private IDeclarationContext currentContext;
    
    AbstractModelHandler()
    {
        typesByPath = new HashMap<IPath, TypeDeclarationModel>();
        typesByShortName = new HashMap<String, List<TypeDeclarationModel>>();
    }
    
    public void setDeclarationContext(IDeclarationContext context)
    {
        this.currentContext = context;
    }
    
    private void handleType(TypeDeclarationModel model)
    {
        // Rejected models are neither indexed nor given a context.
        if (!select(model)) return;
        TypeDeclarationModel existing = typesByPath.get(model.getPath());
        if (existing == null)
        {
            typesByPath.put(model.getPath(), model);
            String shortName = model.getPath().lastSegment();
            List<TypeDeclarationModel> shortNameList = typesByShortName.get(shortName);
            if (shortNameList == null)
            {
                shortNameList = new LinkedList<TypeDeclarationModel>();
                typesByShortName.put(shortName, shortNameList);
            }
            shortNameList.add(model);
            model.setDeclarationContext(currentContext);
        }
        else
        {
            // The later model for a known path is discarded, and only the first model's context
            // changes.
            IDeclarationContext existingContext = existing.getDeclarationContext();
            // mergeContexts is reached only with a non-null existing context, though newContext
            // can still be null.
            if (existingContext == null)
                existing.setDeclarationContext(currentContext);
            else
                existing.setDeclarationContext(mergeContexts(existingContext, currentContext));
        }
    }
    
    protected abstract IDeclarationContext mergeContexts(IDeclarationContext existingContext, IDeclarationContext newContext);
    
    protected boolean select(TypeDeclarationModel model)
    {
        return true;
    }
    
    public void handleClass(ClassDeclarationModel model)
    {
        handleType(model);
    }
    
    public void handleTypeDef(TypedefDeclarationModel model)
    {
        handleType(model);
    }
    
    public void handleEnum(EnumDeclarationModel model)
    {
        handleType(model);
    }
    
    public HaxeModel generateModel()
    {
        return new HaxeModel(typesByPath, typesByShortName);
    }
}
