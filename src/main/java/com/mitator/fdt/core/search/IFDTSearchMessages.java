/*
 * Integer constants for search element kinds, search modes, limit flags and readiness policies.
 * Kinds and modes use overlapping values, such as 0 for both TYPE and ALL_OCCURRENCES, so each
 * value has meaning only in its own parameter. The readiness values reuse IJob's 1 to 3.
 */
package com.mitator.fdt.core.search;

public interface IFDTSearchMessages {

    int UNKNOWN = -1;

    int TYPE = 0;
    int METHOD = 1;
    int GETTER = 2;
    int SETTER = 3;
    int CONSTRUCTOR = 4;
    int FIELD = 5;
    int PACKAGE = 6;
    int CLASS = 7;
    int INTERFACE = 8;

    int ALL_OCCURRENCES = 0;
    int DECLARATIONS = 1;
    int REFERENCES = 2;
    int IMPLEMENTORS = 3;
    int READ_ACCESSES = 4;
    int WRITE_ACCESSES = 5;

    //Limit Search
    int IGNORE_DECLARING_TYPE = 0x10;
    int IGNORE_RETURN_TYPE = 0x20;

    //When is result returned
    int FORCE_IMMEDIATE_SEARCH = IJob.ForceImmediate;
    int CANCEL_IF_NOT_READY_TO_SEARCH = IJob.CancelIfNotReady;
    int WAIT_UNTIL_READY_TO_SEARCH = IJob.WaitUntilReady;

    //Search for Elements
    int EXTENDED_SEARCH_MODE_USE_SINGLE_ELEMENT = 1;

}
