/*
 * Resolves to the package name of the edited file, e.g. "xx.yy" for xx.yy.Clazz, taken from the
 * file's IFlashFile adapter.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.resources.IFile;

public class EnclosingPackageResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_package";

  public EnclosingPackageResolver() {
    super(PATTERN, "Full package name of the type e.g. \"xx.yy\" of \"xx.yy.Clazz\"");
  }

  public String resolve() {
    IFile f = getFile();
    IFlashFile flashFile = f.getAdapter(IFlashFile.class);
    String result = flashFile.getPackageName();
    // A null package name falls through to the placeholder "enclosing_package".
    if (result != null) return result;

    return PATTERN;
  }
}
