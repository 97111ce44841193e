/*
 * Resolves to the qualified type name of the edited file, e.g. "xx.yy.Clazz", read from the file's
 * IFlashFile adapter.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.resources.IFile;

public class EnclosingPackageAndTypeResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_package_and_type";

  public EnclosingPackageAndTypeResolver() {
    super(PATTERN, "Fullname of the type e.g. \"xx.yy.Clazz\" of \"xx.yy.Clazz\"");
  }

  public String resolve() {
    IFile file = getFile();
    IFlashFile flashFile = file.getAdapter(IFlashFile.class);
    String result = flashFile.getPackageAndTypeName();
    // When the adapter reports no name, the placeholder "enclosing_package_and_type" is used
    // instead.
    if (result != null) return result;

    return PATTERN;
  }
}
