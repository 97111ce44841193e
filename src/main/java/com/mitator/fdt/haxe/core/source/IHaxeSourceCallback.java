/*
 * Receives the package, import and end-of-header events that HaxeSourceScanner reports.
 */
package com.mitator.fdt.haxe.core.source;

public interface IHaxeSourceCallback {

	void handlePackageDeclaration(String packageName, int offset, int length);

	void handleImportStatement(String importName, int offset, int length);

	void headerTerminated(int offset);
}
