/*
 * Produces one import line as a single InsertEdit: prefix, "import ", name and a semicolon, with
 * the line delimiter appended once whitespace creation is requested.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditImport;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditImportDeclaration extends AbstractEditNode implements IEditImport {

    private String name;

    /**
     * Set only through setChildNumber; defaults to 0.
     */
    private int childNumber;

    private boolean createWhitespace;

    /**
     * Defaults to empty, so no text precedes the keyword unless setPrefix is called.
     */
    private String prefix = "";

    public AbstractEditImportDeclaration(IRewriter rewriter) {
        super(rewriter);
    }

    public AbstractEditImportDeclaration(IRewriter rewriter, String name) {
        super(rewriter);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChildNumber() {
        return childNumber;
    }

    public void setChildNumber(int number) {
        this.childNumber = number;
    }

    public void setCreateWhitespace(boolean value) {
        // must always be created if there is already an import declaration
        // existing,
        // ie, if this is not the first import declaration
        createWhitespace = true;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Example: an empty prefix and the name a.b.C give "import a.b.C;", followed by the preferred
     * delimiter only after setCreateWhitespace has been called.
     */
    public TextEdit getTextEdit(int offset) {
        return new InsertEdit(offset, prefix + "import " + name + ";"
                + (createWhitespace ? rewriter.getPreferedLineDelimiter() : ""));
    }
}
