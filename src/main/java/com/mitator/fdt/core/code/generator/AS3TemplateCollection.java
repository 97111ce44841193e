/*
 * A single shared template collection for ActionScript 3 code, read from the AS3Templates.stg
 * group with no parent group. It adds a package-declaration template, and it can skip the star
 * type based on a plugin preference that is fetched once, when the static instance is built at
 * class initialization.
 */
package com.mitator.fdt.core.code.generator;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.Type;

import org.eclipse.core.runtime.Preferences;

public class AS3TemplateCollection extends AbstractTemplateCollection {

    /**
     * The only instance, since the constructor is private.
     */
    public static final AS3TemplateCollection INSTANCE = new AS3TemplateCollection();

    public static final String PACKAGE_DECLARATION_TEMPLATE = "package";
    public static final String PACKAGE_NAME = "packageName";
    public static final String PACKAGE_HEADER = "packageHeader";

    protected Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();

    private AS3TemplateCollection() {
        super("AS3Templates.stg", null);
    }

    public CodeGenerator fullGenericType(Type scopedType, boolean scope) {
        // When the preference is off, the star type becomes null, so fullGenericTypeRecursive
        // returns null and the type attribute is left unset.
        if (scopedType == Type.STAR && !useTypeStarCodeAssist()) {
            scopedType = null;
        }
        return super.fullGenericTypeRecursive(scopedType, scope);
    }

    public boolean useTypeStarCodeAssist() {
        return store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.USE_STAR_IN_CODE_ASSIST");
    }

    public CodeGenerator packageDeclaration(String header, String name, CodeGenerator content) {
        // A null content is skipped by the wrapper's put, so the package can render empty.
        return packageDeclaration().put(PACKAGE_HEADER, header).put(PACKAGE_NAME, name).put(CONTENT, content).flush();
    }

    public CodeFactory packageDeclaration() {
        return use(PACKAGE_DECLARATION_TEMPLATE);
    }
}
