/*
 * Single import line that is a declaration, referencable and a statement. It answers whether given
 * names match it and which masters it brings in, both short and qualified.
 */
package com.mitator.fdt.core.dom;

import java.util.Set;

/**
 * Any individual single import line, be it by wildcard or reference.
 */
public interface IImportDeclaration extends IDeclaration, IReferencable,
		IStatement {

	/**
	 * The overloads test a master either by package and name given separately or by one path
	 * string. qualifyMasterName also takes the path form.
	 */
	public abstract boolean isImportMaster(String packageName, String masterName);

	public abstract boolean isImportMaster(String masterPath);

	public abstract boolean isImportType(String packageName, String typeName);

	public abstract String qualifyMasterName(String masterPath);

	public IImportName getImportName();

	public abstract boolean isImportForSelfPackage();

	public abstract Set<String> getImportedMasters();

	public abstract Set<String> getImportedMastersQualified();

	public boolean isMultiImport();

	public String getPackageName();

}
