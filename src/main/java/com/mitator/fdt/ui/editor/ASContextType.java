package com.mitator.fdt.ui.editor;

import com.mitator.fdt.internal.ui.editor.template.resolvers.ArrayResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingMethodArgumentsResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingMethodResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingPackageAndTypeResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingPackageResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingProjectResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.EnclosingTypeResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.FileResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.IndexResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.PathResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.UserResolver;
import com.mitator.fdt.internal.ui.editor.template.resolvers.ValueListResolver;
import com.mitator.fdt.ui.FDTUIConstants;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * Context type of the ActionScript templates: the global variables (cursor, selections, date,
 * time, dollar) and the ActionScript ones (enclosing type, method, package and project, file,
 * path, user, array, index, value lists). When the context type is contributed through the
 * templates extension point, the registry sets the id and name given there.
 */
public class ASContextType extends TemplateContextType {

	public ASContextType() {
		this(FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE);
	}

	protected ASContextType(String id) {
		super(id);
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		// replaces the global user variable with the one that honours the user name preference
		addResolver(new UserResolver());
		addResolver(new ArrayResolver());
		addResolver(new IndexResolver());
		addResolver(new ValueListResolver());
		addResolver(new EnclosingMethodArgumentsResolver());
		addResolver(new EnclosingMethodResolver());
		addResolver(new EnclosingPackageAndTypeResolver());
		addResolver(new EnclosingPackageResolver());
		addResolver(new EnclosingProjectResolver());
		addResolver(new EnclosingTypeResolver());
		addResolver(new FileResolver());
		addResolver(new PathResolver());
	}
}
