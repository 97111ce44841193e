/*
 * Kinds of MXML attribute a proposal may stand for.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

public enum MXMLAttributeType {
    SETTER,
    EVENT,
    STYLE,
    EFFECT,
    FIELD,
    SPECIAL,
    UNKNOWN;
}
