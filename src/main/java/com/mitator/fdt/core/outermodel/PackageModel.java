/*
 * Models one segment of a package tree and stores its dotted full name and a source object. The
 * full name is computed once at construction from the parent's package name. packageExist walks
 * nested packages segment by segment to test whether a split package name exists.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class PackageModel extends AbstractSourceUnitContainerModel {

    private final Object source;

    private final String packageName;

    public PackageModel(String name, Object source, IOuterModelElement parent) {
        super(name, parent);
        this.source = source;
        // Runs inside the constructor, so the parent must already be set by super and must be an
        // AbstractSourceUnitContainerModel, or the cast throws.
        this.packageName = createPackageName();
    }

    private String createPackageName() {
        String ppName = ((AbstractSourceUnitContainerModel) getParent()).getPackageName();
        // A null or empty parent name gives just this name; for example, a parent com and the name
        // foo give com.foo.
        return (ppName != null && !"".equals(ppName) ? ppName + "." : "") + getName();
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Compares parts[partNumber] with this package's name and recurses into sub-packages for the
     * later parts. For example, with parts {com, foo} from index 0, this package com matches, and
     * a child foo at index 1 is the last part, so the call returns true.
     */
    public boolean packageExist(String[] parts, int partNumber, boolean onlyExported, IBuildContext buildContext) {
        if (partNumber + 1 > parts.length)
            return false;
        if (!getName().equals(parts[partNumber]))
            return false;
        if (partNumber + 1 == parts.length) {
            // When only exported packages count, the final package must also be accessible.
            if (onlyExported) {
                if (!isAccessible(buildContext)) {
                    return false;
                }
            }
            return true;
        }
        for (PackageModel p : getPackages(buildContext, onlyExported)) {
            if (p.packageExist(parts, partNumber + 1, onlyExported, buildContext)) {
                // With onlyExported set, each enclosing package on a matching path must be
                // accessible as well, or the whole check fails.
                if (onlyExported) {
                    if (!isAccessible(buildContext)) {
                        return false;
                    }
                }
                return true;

            }
        }
        return false;
    }

    protected String getElementIdentifierSeperator() {
        return ElementSeperators.PACKAGE.id;
    }

    protected String getElementTypeName() {
        return "Package";
    }

    public Object getSource(IBuildContext buildContext) {
        return source;
    }

    public boolean isSdkBased() {
        return false;
    }

    public static boolean isValidPackageName(String name) {
        // A single segment is valid only if it has no dots; a null name throws.
        return !name.contains(".");
    }

}
