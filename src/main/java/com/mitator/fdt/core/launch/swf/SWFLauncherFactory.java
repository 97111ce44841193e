/*
 * Wraps one registered launcher with a priority and hands out duplicates of it, so each launch
 * configures its own copy.
 */
package com.mitator.fdt.core.launch.swf;

public class SWFLauncherFactory {
    private final ISWFLauncher defaultLauncher;
    private int prio;

    public SWFLauncherFactory(ISWFLauncher defaultLauncher, int prio) {
        this.defaultLauncher = defaultLauncher;
        this.prio = prio;
    }

    /**
     * @return an ISWFLauncher.
     */
    public ISWFLauncher getLauncher() {
        return this.defaultLauncher.duplicate();
    }

    public int getPriority() {
        return this.prio;
    }
}
