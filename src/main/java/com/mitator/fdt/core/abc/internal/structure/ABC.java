package com.mitator.fdt.core.abc.internal.structure;

/**
 * A data structure class which represents the content of an ABC file. It is used as transfer object in this special
 * case.
 */
public class ABC
{

	// "header"
	public int minorVersion;
	public int majorVersion;

	// constant pool
	public CPoolInfo cPoolInfo;

	// methods
	public int methodCount;
	public MethodInfo[] methodInfo;

	// metadata
	public int metadataCount;
	public MetadataInfo[] metadataInfo;

	// classes and interfaces
	public int classCount;
	/**
	 * instanceInfo and classInfo are parallel: entry i of each describes the same class, so both
	 * hold classCount entries.
	 */
	public InstanceInfo[] instanceInfo;
	public ClassInfo[] classInfo;

	// scripts
	public int scriptCount;
	public ScriptInfo[] scriptInfo;

	// executables
	public int methodBodyCount;
	public MethodBodyInfo[] methodBodyInfo;
}
