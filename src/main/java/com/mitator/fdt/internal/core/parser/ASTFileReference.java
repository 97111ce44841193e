/*
 * Name node for a file reference whose offset, length, line and column span and text can each be
 * overridden, so it can stand for a slice of a parent node's text. Each correction field starts at
 * -1 or null and, once set to a non-negative value or non-null text, replaces what the parser
 * recorded. The content doubles as the relative path. Binding state lives in declarationBinding,
 * which starts as Binding.ERROR and counts as successful once any other binding is set.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IFileReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * The ASTFileReference Node
 */
public class ASTFileReference extends AbstractName implements IFullCorrectableNode,IFileReference {

	/**
	 * Every corrected position uses -1 for "not corrected"; getters fall back to the parsed value
	 * for any negative number.
	 */
	private int correctOffset = -1;

	private int correctLength = -1;

	private int correctBeginColumn = -1;

	private int correctEndColumn = -1;

	private int correctBeginLine = -1;

	private int correctEndLine = -1;

    /**
     * Null means no correction, so getContent and getRelativePath return the parsed text.
     */
    private String correctContent;

    /**
     * Starts at ERROR so isBoundSuccessful stays false until setDeclarationBinding stores another
     * binding.
     */
    private Binding declarationBinding = Binding.ERROR;

	public ASTFileReference(int id) {
		super(id);
	}

	public ASTFileReference(AbstractParser p, int id) {
		super(p, id);
	}
    
    @Override
	public boolean isBindable() {
    	return true;
    }
    
    @Override
	public String toString() {
    	return "File Referene: " + getRelativePath() + " " + declarationBinding;
    }

	@Override
    public int getOffset() {
		if (correctOffset >= 0)
			return correctOffset;
		return super.getOffset();
	}

	@Override
    public int getLength() {
		if (correctLength >= 0)
			return correctLength;
		return super.getLength();
	}

	@Override
    public void correctLength(int length) {
		correctLength = length;
	}

	@Override
    public void correctOffset(int offset) {
		correctOffset = offset;
	}

	@Override
    public int getBeginColumn() {
		if (correctBeginColumn >= 0)
			return correctBeginColumn;
		return super.getBeginColumn();
	}

	@Override
    public int getEndColumn() {
		if (correctEndColumn >= 0)
			return correctEndColumn;
		return super.getEndColumn();
	}

	@Override
    public int getBeginLine() {
		if (correctBeginLine >= 0)
			return correctBeginLine;
		return super.getBeginLine();
	}

	@Override
    public int getEndLine() {
		if (correctEndLine >= 0)
			return correctEndLine;
		return super.getEndLine();
	}

	@Override
    public void correctBeginLine(int beginLine) {
		correctBeginLine = beginLine;
	}

	@Override
    public void correctEndLine(int endLine) {
		correctEndLine = endLine;
	}

	@Override
    public void correctContent(String content) {
		correctContent = content;
	}

	@Override
    public void correctBeginColumn(int p_beginColumn) {
		correctBeginColumn = p_beginColumn;
	}

	@Override
    public void correctEndColumn(int p_endColumn) {
		correctEndColumn = p_endColumn;
	}

	@Override
    public String getContent() {
		if (correctContent != null)
			return correctContent;
		return super.getContent();
	}

	/**
	 * correctToPartOfParentInOneLine - it creates a correction Package to the
	 * Parent Note
	 * 
	 * @param parent
	 *            the parentNote
	 * @param childNumber
	 *            this is the number of this iCorrectable in relation to his
	 *            siblings
	 * @param offsetInParent
	 *            the offset of this Note
	 * @param length
	 *            the length of this Note
	 */
	public void correctToPartOfParentInOneLine(Node parent, int childNumber,
			int offsetInParent, int length) {
		// Adds this node as child childNumber of parent, then copies the parent's position shifted
		// by the offset. For a parent starting at column 5 and offset 120, offsetInParent 3 and
		// length 4 give columns 8 to 12, offset 123 and parent text characters 3 to 6.
		parent.jjtAddChild(this, childNumber);
		correctBeginColumn(parent.getBeginColumn() + offsetInParent);
		correctEndColumn(parent.getBeginColumn() + offsetInParent + length);
		// Both lines take the parent's begin line, since the slice is taken to lie on the parent's
		// first line.
		correctBeginLine(parent.getBeginLine());
		correctEndLine(parent.getBeginLine());
		correctOffset(parent.getOffset() + offsetInParent);
		// Throws StringIndexOutOfBoundsException when offsetInParent plus length exceeds the
		// parent's content length.
		correctContent(parent.getContent().substring(offsetInParent,
				offsetInParent + length));
		correctLength(length);
		// Sets the back-link to parent explicitly, in addition to adding the child above.
		jjtSetParent(parent);
	}

    @Override
	public boolean canContainStatements() {
		return false;
	}

    public String getRelativePath() {
    	// Uses the corrected content when set, so a reference built by
    	// correctToPartOfParentInOneLine yields only its slice of the parent text.
    	return getContent();
    }
    
    @Override
	public boolean isBoundSuccessful() {
    	if(declarationBinding != Binding.ERROR) {
    		return true;
    	}
    	return false;
    }

    @Override
	public Binding getDeclarationBinding() {
    	return declarationBinding;
    }
    
    @Override
	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext) {
    	// Resolves the target through the root's build context, not the buildContext argument.
    	return declarationBinding.getTarget(getRoot().getBuildContext());
    }
    
    @Override
	public void setDeclarationBinding(Binding declarationBinding) {
		this.declarationBinding = declarationBinding;
	}
}
