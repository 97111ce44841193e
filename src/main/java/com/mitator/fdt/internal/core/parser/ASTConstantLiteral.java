package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * A number or string constant. The kind and the value come from the image of its single token:
 * integers (decimal, hex or octal), floating point numbers, single-quoted strings (the character
 * kind) and double-quoted strings.
 */
public class ASTConstantLiteral extends SimpleNode implements IConstantLiteral {

	public ASTConstantLiteral(int id) {
		super(id);
	}

	public ASTConstantLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	private int getTokenKind() {
		return first == null ? -1 : first.kind;
	}

	private String getImage() {
		return first == null || first.image == null ? "" : first.image;
	}

	public boolean isInteger() {
		return getTokenKind() == AS3ParserConstants.INTEGER_LITERAL;
	}

	public boolean isFloat() {
		return getTokenKind() == AS3ParserConstants.FLOATING_POINT_LITERAL;
	}

	public boolean isCharacter() {
		return getTokenKind() == AS3ParserConstants.CHARACTER_LITERAL;
	}

	public boolean isString() {
		return getTokenKind() == AS3ParserConstants.STRING_LITERAL;
	}

	/**
	 * Hex ("0x") and octal (leading 0) literals are read in their base. Values beyond the int
	 * range keep their low 32 bits, so 0xFFFFFFFF gives -1. A non-integer image gives 0.
	 */
	public int getIntegerValue() {
		String image = getImage();
		try {
			if (image.startsWith("0x") || image.startsWith("0X")) {
				return (int) Long.parseLong(image.substring(2), 16);
			}
			if (image.length() > 1 && image.startsWith("0") && image.matches("0[0-7]+")) {
				return (int) Long.parseLong(image.substring(1), 8);
			}
			if (isFloat()) {
				return (int) Double.parseDouble(image);
			}
			return (int) Long.parseLong(image);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public float getFloatValue() {
		if (isInteger()) {
			return getIntegerValue();
		}
		try {
			return Float.parseFloat(getImage());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The first character between the quotes, or 0 for an empty string.
	 */
	public char getCharacterValue() {
		String value = getStringValue();
		return value.length() > 0 ? value.charAt(0) : 0;
	}

	/**
	 * The text between the quotes. For a number it is the image itself.
	 */
	public String getStringValue() {
		String image = getImage();
		if (!isString() && !isCharacter()) {
			return image;
		}
		int end = image.length();
		if (end > 1 && image.charAt(end - 1) == image.charAt(0)) {
			end--;
		}
		return image.substring(Math.min(1, end), end);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Strings are String, integers int and floating point numbers Number.
	 */
	public Type getType() {
		String typeName;
		if (isString() || isCharacter()) {
			typeName = "String";
		} else if (isInteger()) {
			typeName = "int";
		} else {
			typeName = "Number";
		}
		return Type.getUniversalType(getTopLevelClassBinding(typeName), getRoot().getBuildContext());
	}

	public boolean isTyped() {
		return true;
	}

}
