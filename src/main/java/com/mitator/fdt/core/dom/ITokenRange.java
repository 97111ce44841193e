/*
 * Describes an element's token span as a start index, a stop index and a token count.
 */
package com.mitator.fdt.core.dom;

public interface ITokenRange {

    int getTokenCount();

    int getTokenStart();

    int getTokenStop();

}
