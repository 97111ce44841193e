/*
 * Resolves to the simple name of the type that encloses the caret. For AS3 projects it looks up
 * the AST node at the editor offset. It uses that node if it is a type declaration and otherwise
 * asks the node for its parent type. In other languages, or when the editor, unit, AST, node or
 * parent type is missing, it falls back to the type name reported by the file's IFlashFile
 * adapter.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class EnclosingTypeResolver extends AbstractResolver {

  private static final String PATTERN = "enclosing_type";

  public EnclosingTypeResolver() {
    super(PATTERN, "Name of the enclosing type e.g. \"Clazz\" of \"xx.yy.Clazz\"");
  }

  /**
   * For AS files with inner types the type may be user defined.
   * If the statement is inside a user defined inner class, the name is not its enclosing
   * file name, but the name of the class itself.
   */
  public String resolve() {
    IProject project = getFile().getProject();
    IFlashProject flashProject = project.getAdapter(IFlashProject.class);
    // Only AS3 source is inspected through the AST; every other language uses the name from the
    // file.
    if (flashProject.getLanguage() != Language.AS3) return getNameFromFile();

    IFDTEditor editor = getEditor();
    if (editor == null) return getNameFromFile();
    ICompilationUnit cu = editor.getCompilationUnit();
    if (cu == null || cu.getAST() == null) return getNameFromFile();

    CommonNode element = cu.getAST().getNodeAt(getOffset());
    if(element == null) return getNameFromFile();
    ITypeDeclaration parentType = null;
    if(element instanceof ITypeDeclaration)
      parentType = (ITypeDeclaration)element;
    // A type declaration node is used directly, so a caret on the declaration of an inner class
    // Helper gives "Helper"; anywhere else the node's parent type is used.
    if(element instanceof INode && parentType == null)
      parentType = ((INode)element).getParentType();
    if(parentType == null) return getNameFromFile();

    return parentType.getElementName().getName();
  }

  /**
   * Type name reported by the file's IFlashFile adapter; every fallback in resolve ends here.
   */
  private String getNameFromFile() {
    IFile file = getFile();
    IFlashFile flashFile = file.getAdapter(IFlashFile.class);
    return flashFile.getTypeName();
  }
}
