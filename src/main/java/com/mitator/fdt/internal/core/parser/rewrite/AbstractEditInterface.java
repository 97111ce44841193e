/*
 * Emits the source text of an interface declaration into the rewrite tree. Callers fill the
 * builder through its add and set methods, then addTo records the target root and registers the
 * builder with the rewriter. getTextEdit turns every collected part into insert edits at one
 * offset, in a fixed order: comment, metadata tags, modifiers, header, extends clause, methods,
 * closing brace. Subclasses decide only how the interface name is written.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsInterface;
import com.mitator.fdt.core.dom.rewrite.IEditInterface;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditMetadataTag;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractEditInterface extends AbstractEditDeclaration
		implements IEditInterface {

	private String name;

	private String packageName;

	/**
	 * Kept in insertion order; getTextEdit writes them in this order, separated by commas.
	 */
	private List<IEditExtendsInterface> extendsInterface = new ArrayList<IEditExtendsInterface>();

	private List<IEditMemberFunction> methods = new ArrayList<IEditMemberFunction>();

	private IEditComment comment;

	private List<IEditModifier> modifiers = new ArrayList<IEditModifier>();

	private List<IEditMetadataTag> metadataTags = new ArrayList<IEditMetadataTag>();

	public AbstractEditInterface(IRewriter rewriter, String packageName, String name) {
		super(rewriter);
		this.packageName = packageName;
		this.name = name;
	}

	public void addTo(IRoot targetNode) {
		// The target is recorded first, so it is already set when add hands this builder to the
		// rewriter.
		this.targetNode = targetNode;
		add();
	}

	public int getChildNumber() {
		// Always 0, whatever the target.
		return 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void addMethod(IEditMemberFunction declaration) {
		methods.add(declaration);
	}

	public void addExtendsInterface(IEditExtendsInterface extendsInterface) {
		this.extendsInterface.add(extendsInterface);
	}

	public void setComment(IEditComment interfaceComment) {
		comment = interfaceComment;
	}

	public void addModifier(IEditModifier modifier) {
		modifiers.add(modifier);
	}

	public List<IEditModifier> getModifiers() {
		// Returns the live list, so a caller that changes it also changes what getTextEdit emits.
		return modifiers;
	}

	public void addMetadataTag(IEditMetadataTag metadataTag) {
		metadataTags.add(metadataTag);
	}

	public TextEdit getTextEdit(int offset) {
		// All children insert at the same offset, so the text comes out in the order the children
		// are added. Reordering these steps reorders the output.
		MultiTextEdit newEdit = new MultiTextEdit();
		if (comment != null)
			newEdit.addChild(comment.getTextEdit(offset));
		for (IEditMetadataTag t : metadataTags)
			newEdit.addChild(t.getTextEdit(offset));
		for (IEditModifier m : modifiers)
			newEdit.addChild(m.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, "interface "
				+ getPossibleQualifiedInterfaceName()));
		// Example: extending A and B yields " extends ", then A, ", ", B. The counter skips the
		// comma before the first entry.
		if (extendsInterface.size() > 0) {
			newEdit.addChild(new InsertEdit(offset, " extends "));
			int counter = 0;
			for (IEditExtendsInterface i : extendsInterface) {
				if (counter != 0)
					newEdit.addChild(new InsertEdit(offset, ", "));
				newEdit.addChild(i.getTextEdit(offset));
				counter++;
			}
		}
		// Methods go between the opening-brace line and the closing brace, and each method emits
		// its own text.
		newEdit.addChild(new InsertEdit(offset, " {"
				+ rewriter.getPreferedLineDelimiter()));
		for (IEditMemberFunction m : methods)
			newEdit.addChild(m.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, "}"
				+ rewriter.getPreferedLineDelimiter()));
		return newEdit;
	}

	/**
	 * Supplies the name written after "interface ", qualified or not as each subclass chooses.
	 */
	protected abstract String getPossibleQualifiedInterfaceName();
}
