/*
 * Holds one reported problem exactly as the constructor sets it, with no setters. The constructor
 * clamps the range so that offset is at least 0 and length at least 1. Equality and hashing use
 * the generator, ID, offset and length but not the text or severity, so two problems that differ
 * only in message or severity count as equal.
 */
package com.mitator.fdt.core.parser.problems;

public final class Problem implements IProblem {

	private IProblemGenerator problemGenerator;
	private String text;
	private String id;
	private int offset;
	private int length;
	private int severity;

	public Problem(final IProblemGenerator problemGenerator, final String text,
			final String id, final int severity, final int offset,
			final int length) {
		this.problemGenerator = problemGenerator;
		this.text = text;
		this.id = id;
		this.severity = severity;
		this.offset = offset;
		// A negative offset becomes 0; for example, -5 gives 0.
		if (this.offset < 0) {
			this.offset = 0;
		}
		this.length = length;
		// A zero or negative length becomes 1, so the range always covers at least one character.
		if (this.length <= 0) {
			this.length = 1;
		}
	}

	public int getLength() {
		return length;
	}

	public int getOffset() {
		return offset;
	}

	public String getText() {
		return text;
	}

	public String getID() {
		return id;
	}

	public int getSeverity() {
		return severity;
	}

	public IProblemGenerator getProblemGenerator() {
		return problemGenerator;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + length;
		result = prime * result + offset;
		result = prime * result + ((problemGenerator == null) ? 0 : problemGenerator.hashCode());
		// Unlike problemGenerator, id has no null guard here or in equals, so a Problem needs a
		// non-null id before it is hashed or compared.
		result = prime * result
				+ id.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Problem other = (Problem) obj;
		if (length != other.length)
			return false;
		if (offset != other.offset)
			return false;
		if (problemGenerator == null) {
			if (other.problemGenerator != null)
				return false;
		} else if (!problemGenerator.equals(other.problemGenerator))
			return false;
		if (!id.equals(other.id))
			return false;
		return true;
	}
	
}
