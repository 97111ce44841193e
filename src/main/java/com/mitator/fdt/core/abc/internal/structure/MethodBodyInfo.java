/*
 * Holds the executable part of a method: stack, local and scope limits, the raw bytecode, its
 * ExceptionInfo table and traits. The method field is kept as a raw int.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class MethodBodyInfo {

	public  int method;
	public  int maxStack;
	public  int localCount;
	public  int initScopeDepth;
	public  int maxScopeDepth;
	public  int codeLength;
	/**
	 * Raw bytes as stored, with codeLength kept separately.
	 */
	public  byte code[];
	public  int exceptionCount;
	public ExceptionInfo[] exception;
	public  int traitCount;
	public  TraitInfo trait[];	
}
