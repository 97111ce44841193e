/*
 * Interface editor for the as3 rewriter that uses the bare interface name where a possibly
 * qualified one is asked for, never adding the package.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditInterface;

public class EditInterface extends AbstractEditInterface {

    public EditInterface(IRewriter rewriter, String packageName, String name) {
        super(rewriter, packageName, name);
    }

    @Override
    protected String getPossibleQualifiedInterfaceName() {
        return getName();
    }

}
