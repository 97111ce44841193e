/*
 * Implemented by objects that are handed the ICommandChannel they issue orders through.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface ICommandChannelUser {
    void setCommandChannel(ICommandChannel channel);
}
