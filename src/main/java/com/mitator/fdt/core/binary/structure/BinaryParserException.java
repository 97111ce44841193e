/*
 * Unchecked parsing error that may carry the structure being processed. That constructor embeds
 * the structure's toString in the message, and getStructure returns null for the other
 * constructors.
 */
package com.mitator.fdt.core.binary.structure;

public class BinaryParserException extends RuntimeException
{

	private static final long serialVersionUID = 1L;
	private Structure structure;

	public BinaryParserException(final Throwable cause)
	{
		super(cause);
	}

	public BinaryParserException(final Throwable cause, final Structure structure)
	{
		super("Exception while processing structure '" + structure + "'.", cause);
		this.structure = structure;
	}

	public BinaryParserException(final String message)
	{
		super(message);
	}

	public Structure getStructure()
	{
		return structure;
	}

}
