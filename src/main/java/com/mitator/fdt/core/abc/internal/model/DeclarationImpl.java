/*
 * Empty abstract base that the declaration implementations here extend.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.model.Declaration;

public abstract class DeclarationImpl implements Declaration {

}
