/*
 * Declares no fields or methods, so it carries no data.
 */
package com.mitator.fdt.core.asdoc.internal.model;

public class Metadata {
}
