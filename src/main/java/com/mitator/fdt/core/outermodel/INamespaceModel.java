/*
 * Models a namespace through a URL read via a build context, which may be custom, plus a binding
 * to a namespace it refers to.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;

public interface INamespaceModel extends IOuterModelElement {

    public String getURL(IBuildContext buildContext);

    void setUrl(String url);

    boolean isCustomURL();

    void setReferingNamespace(Binding binding);

    Binding getReferingNamespace();

}
