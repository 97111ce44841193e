/*
 * Builds the source text of a new class declaration from parts collected through add and set
 * calls, then emits it as one MultiTextEdit. getTextEdit writes the comment, metadata tags,
 * modifiers and the class header with its extends and implements clauses, then namespaces, fields
 * and methods inside braces. Every piece is inserted at the same offset, so the order of the
 * addChild calls is the order in which the text appears. addTo records the target root before
 * add() runs.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.rewrite.IEditClass;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsClass;
import com.mitator.fdt.core.dom.rewrite.IEditField;
import com.mitator.fdt.core.dom.rewrite.IEditImplementsInterface;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IEditNamespace;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditClass extends AbstractEditDeclaration implements IEditClass {

    private String name;

    private IEditExtendsClass extendsClass;

    private List<IEditImplementsInterface> implementedInterfaces = new ArrayList<IEditImplementsInterface>();

    private List<IEditMemberFunction> methods = new ArrayList<IEditMemberFunction>();

    // The use of a List causes all fields to come first
    // sorted in order of insertion, and methods after.
    private List<IEditField> fields = new ArrayList<IEditField>();

    private final String packageName;

    private IEditComment comment;

    private List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

    /**
     * Has no getter; only addMetadataTag fills it, and getTextEdit writes its entries before the
     * modifiers.
     */
    private List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

    /**
     * Written after the opening brace and before the fields.
     */
    private List<IEditNamespace> namespaces = new ArrayList<IEditNamespace>();

    public AbstractEditClass(IRewriter rewriter, String packageName, String name) {
        super(rewriter);
        this.packageName = packageName;
        this.name = name;
    }

    public IEditComment getComment() {
        return comment;
    }

    public String getClassName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public IEditExtendsClass getExtendsClass() {
        return extendsClass;
    }

    /**
     * Returns the backing list itself, so changes made by callers alter the emitted text.
     */
    public List<IEditImplementsInterface> getImplementedInterfaces() {
        return implementedInterfaces;
    }

    public List<IEditMemberFunction> getMethods() {
        return methods;
    }

    public List<IEditField> getFields() {
        return fields;
    }

    public List<IEditModifier> getModifiers() {
        return modifiers;
    }

    public void setComment(IEditComment classComment) {
        this.comment = classComment;
    }

    public void setExtendsClass(IEditExtendsClass extendsClass) {
        this.extendsClass = extendsClass;
    }

    public void addImplementsInterface(IEditImplementsInterface implementsInterface) {
        implementedInterfaces.add(implementsInterface);
    }

    public void addMethod(IEditMemberFunction declaration) {
        methods.add(declaration);
    }
    
    public void addNamespace(IEditNamespace declaration) {
        namespaces.add(declaration);
    }

    public void addField(IEditField declaration) {
        fields.add(declaration);
    }

    public void addModifier(IEditModifier modifier) {
        modifiers.add(modifier);
    }

    public void addMetadataTag(IEditMetadataTag metadataTag) {
        metadataTags.add(metadataTag);
    }

    /**
     * Fixed at 0 regardless of the target's existing children.
     */
    public int getChildNumber() {
        return 0;
    }

    public TextEdit getTextEdit(int offset) {
        MultiTextEdit newEdit = new MultiTextEdit();
        // The comment is optional; when it is null, nothing is written before the tags.
        if (comment != null) {
            newEdit.addChild(comment.getTextEdit(offset));
        }
        for (IEditMetadataTag t : metadataTags) {
            newEdit.addChild(t.getTextEdit(offset));
        }
        for (IEditModifier m : modifiers) {
            newEdit.addChild(m.getTextEdit(offset));
        }
        // The name text comes from the subclass's getPossibleQualifiedClassName, not directly from
        // the name field.
        newEdit.addChild(new InsertEdit(offset, "class " + getPossibleQualifiedClassName()));
        if (extendsClass != null) {
            newEdit.addChild(new InsertEdit(offset, " extends "));
            newEdit.addChild(extendsClass.getTextEdit(offset));
        }
        // Example: interfaces A, B and C give " implements " then A, ", ", B, ", ", C, since the
        // counter adds a separator before every entry but the first.
        if (implementedInterfaces.size() > 0) {
            newEdit.addChild(new InsertEdit(offset, " implements "));
            int counter = 0;
            for (IEditImplementsInterface i : implementedInterfaces) {
                if (counter != 0) {
                    newEdit.addChild(new InsertEdit(offset, ", "));
                }
                newEdit.addChild(i.getTextEdit(offset));
                counter++;
            }
        }
        // The body opens with a brace and the rewriter's preferred line delimiter, so members
        // start on a new line.
        newEdit.addChild(new InsertEdit(offset, " {" + rewriter.getPreferedLineDelimiter()));
        for (IEditNamespace f : namespaces) {
            newEdit.addChild(f.getTextEdit(offset));
        }
        for (IEditField f : fields) {
            newEdit.addChild(f.getTextEdit(offset));
        }
        for (IEditMemberFunction m : methods) {
            newEdit.addChild(m.getTextEdit(offset));
        }
        // The closing brace is followed by a delimiter too, so any following text starts on its
        // own line.
        newEdit.addChild(new InsertEdit(offset, "}" + rewriter.getPreferedLineDelimiter()));
        return newEdit;
    }

    protected abstract String getPossibleQualifiedClassName();

    public void addTo(IRoot targetNode) {
        // The target must be set before add(), which is called last.
        this.targetNode = targetNode;
        add();
    }

}
