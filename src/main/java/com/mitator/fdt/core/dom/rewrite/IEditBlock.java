/*
 * An edit statement that exposes the statements it contains as a list.
 */
package com.mitator.fdt.core.dom.rewrite;

import java.util.List;

public interface IEditBlock extends IEditStatement {

	public List<IEditStatement> getStatements();

}
