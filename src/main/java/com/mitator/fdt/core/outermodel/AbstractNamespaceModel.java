/*
 * Models a namespace declaration whose URL is either set directly or taken, at lookup time, from
 * another namespace it refers to through a binding.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNamespaceModel extends

AbstractOuterModelElement implements INamespaceModel {

    private String url;

    /**
     * Package-visible and Binding.ERROR by default. getURL consults it only when no URL of its own
     * is set.
     */
    Binding referingNamespace = Binding.ERROR;

    private List<MetaDataTagModel> metaDataTags = new ArrayList<MetaDataTagModel>();

    private boolean customURL;
    private boolean hasCondition;

    public AbstractNamespaceModel(String name, IOuterModelElement parent) {
        super(name, parent);
    }

    /**
     * Always a fresh empty list, so metadata tags are not reported as children.
     */
    @Override
    public List<IOuterModelElement> getChildren() {
        return new ArrayList<IOuterModelElement>();
    }

    /**
     * A set URL wins. Otherwise the referred namespace is asked, and it may in turn follow its own
     * reference. The result is null when neither gives a URL.
     */
    public String getURL(IBuildContext buildContext) {
        if (url == null) {
            INamespaceModel namespaceModel = (INamespaceModel) referingNamespace
                    .getTarget(buildContext);
            if (namespaceModel != null) {
                return namespaceModel.getURL(buildContext);
            }
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCustomURL(boolean customURL) {
        this.customURL = customURL;
    }

    public boolean isCustomURL() {
        return customURL;
    }

    public void addMetaDataTag(MetaDataTagModel metaDataTag) {
        this.metaDataTags.add(metaDataTag);

    }

    public List<MetaDataTagModel> getMetadataTags() {
        return this.metaDataTags;
    }

    public void setReferingNamespace(Binding referingNamespace) {
        this.referingNamespace = referingNamespace;
    }

    public Binding getReferingNamespace() {
        return this.referingNamespace;
    }

    /**
     * Does not resolve the URL: the marker text is fixed.
     */
    public String toString() {
        return super.toString() + " [url=???]";
    }

    public void setCompilationCondition(boolean hasCondition) {
        this.hasCondition = hasCondition;
    }

    public boolean hasCompilationCondition() {
        return this.hasCondition;
    }
}
