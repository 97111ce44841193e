/*
 * Evaluates editor templates for ActionScript so that the inserted text fits the surrounding code.
 * The template pattern's whitespace is first converted to the viewer's tab width and spaces
 * setting. Its variables are then created as MultiVariable and resolved by the context type. Every
 * buffer line after the first is then prefixed with the leading whitespace of the document line
 * where the replaced region starts, and line delimiters are normalised, with variable offsets
 * shifted to match. getStart widens the replaced region backwards over the identifier being typed.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.ui.editor.template.MultiVariable;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableType;
import org.eclipse.text.edits.ReplaceEdit;

public class ASContext extends
                                                                                                                 DocumentTemplateContext
{

  /**
   * evaluate casts this viewer to ASSourceViewer, so a viewer of another type makes evaluation
   * fail with a ClassCastException.
   */
  private final ITextViewer viewer;

  public ASContext(TemplateContextType type, IDocument document, int offset,
                                                                                                                 int length,
                                                                                                                 ITextViewer viewer)
  {
    super(type, document, offset, length);
    this.viewer = viewer;
  }

  public void setCompletionOffset(int newOffset)
  {
    super.setCompletionOffset(newOffset);
  }

  /*
   * @see DocumentTemplateContext#canEvaluate(Template templates)
   */
  public boolean canEvaluate(Template template)
  {
    // Returning true offers every template whatever prefix has been typed, and it also means the
    // check in evaluate never throws.
    return true;
  }

  public int getStart()
  {
    try
    {
      IDocument document = getDocument();
      int start = getCompletionOffset();
      int end = getCompletionOffset() + getCompletionLength();

      // Walks backwards over identifier characters so that the typed prefix is replaced too. For
      // example, with the line "  fo" and the completion offset at 4, start moves back to 2.
      while (start != 0
                                                                                                                 && Character
                                                                                                                 .isUnicodeIdentifierPart(document
                                                                                                                 .getChar(start - 1)))
        start--;

      // Leading whitespace inside the region is skipped. If the whole region is whitespace, start
      // falls back to the completion offset.
      while (start != end && Character.isWhitespace(document.getChar(start)))
        start++;

      if (start == end)
        start = getCompletionOffset();

      return start;
    } catch (BadLocationException e)
    {
      // An out-of-range offset falls back to the superclass start.
      return super.getStart();
    }
  }

  /*
   * @see DocumentTemplateContext#evaluate(Template template)
   */
  public TemplateBuffer evaluate(Template template)
                                                                                                                 throws BadLocationException,
                                                                                                                 TemplateException
  {
    if (!canEvaluate(template))
      throw new TemplateException();

    int tabWidth = ((ASSourceViewer) viewer).getTabWidth();
    boolean usingSpaces = ((ASSourceViewer) viewer).isUsingSpaces();
    // The template is copied so that rewriting its pattern leaves the caller's template unchanged.
    template = new Template(template);
    String pattern = StringUtil.correctWhitespace(template.getPattern(),
                                                                                                                 tabWidth,
                                                                                                                 usingSpaces);
    template.setPattern(pattern);

    // The anonymous translator makes every variable in the buffer a MultiVariable.
    TemplateTranslator translator = new TemplateTranslator()
    {
      protected TemplateVariable createVariable(TemplateVariableType type,
                                                                                                                 String name, int[] offsets)
      {
        return new MultiVariable(type, name, offsets);
      }
    };
    TemplateBuffer buffer = translator.translate(template);
    getContextType().resolve(buffer, this);

    // The indentation is taken from the document line that contains getStart(), not from the
    // template itself.
    final String indention = getIndention();
    boolean useCodeFormatter = false;
    if (useCodeFormatter)
    {
      // ToDo: Codeformatter?
    } else
    {
      correntIndention(buffer, indention);
    }

    return buffer;
  }

  private void correntIndention(TemplateBuffer templateBuffer, String indention)
  {
    TemplateVariable[] variables = templateBuffer.getVariables();
    IDocument document = new Document(templateBuffer.getString());

    try
    {
      String LD = DocumentUtil.getPreferedLineDelimiter(document);
      int lineCount = document.getNumberOfLines();
      for (int line = 0; line < lineCount; line++)
      {
        IRegion region = document.getLineInformation(line);
        int offset = region.getOffset();
        int lineEndOffset = region.getOffset() + region.getLength();

        int indentionLength = 0;
        ReplaceEdit edit;
        if (line != 0)
        {
          edit = new ReplaceEdit(offset, 0, indention);
          edit.apply(document);
          indentionLength = indention.length();
        }

        // The line region is read again because the inserted prefix has moved the line's end.
        region = document.getLineInformation(line);
        String ld = document.getLineDelimiter(line);
        int ldLength = 0;
        if (ld != null)
        {
          edit = new ReplaceEdit(region.getOffset() + region.getLength(), ld
                                                                                                                 .length(), LD);
          edit.apply(document);
          // This is the change in delimiter length, so it is 0 when the delimiter already matches
          // and 1 when "\r\n" replaces "\n".
          ldLength = LD.length() - ld.length();
        }

        for (TemplateVariable v : variables)
        {
          int[] offsets = v.getOffsets();
          for (int i = 0; i < offsets.length; i++)
          {
            int vOffset = offsets[i];
            if (offset <= vOffset)
              offsets[i] += indentionLength;
            // lineEndOffset is the line end as it was before this line's prefix was inserted.
            if (lineEndOffset <= vOffset)
              offsets[i] += ldLength;
          }
          v.setOffsets(offsets);
        }
      }
    } catch (Exception e)
    {
      // Failures are reported but do not abort: the buffer still receives whatever edits were
      // applied up to that point.
      FDTUIPlugin.catched(e);
    }
    // Writes the re-indented text and the shifted variables back into the template buffer.
    templateBuffer.setContent(document.get(), variables);
  }

  /**
   * Only '\n' and '\r' count as delimiter characters.
   */
  public static boolean isLineDelimiterChar(char ch)
  {
    if (ch == '\n' || ch == '\r')
      return true;
    return false;
  }

  private String getIndention() throws BadLocationException
  {
    IDocument document = getDocument();
    int line = document.getLineOfOffset(getStart());
    IRegion startLine = document.getLineInformation(line);
    String s = document.get(startLine.getOffset(), startLine.getLength());
    String prefix = "";
    // Collects the leading tabs and spaces up to the first other character. The prefix is empty
    // when the line starts with anything else.
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == '\t' || s.charAt(i) == ' ')
        prefix = prefix + s.charAt(i);
      else
        break;
    return prefix;
  }

}
