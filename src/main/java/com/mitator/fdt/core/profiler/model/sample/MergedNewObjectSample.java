/*
 * Aggregates allocations of one type: size and currentCount follow live objects as they are added
 * and subtracted, while cumulatedSize and cumulatedCount only grow. The copy constructor rebuilds
 * the display description from the source's counts. Relative size and count percentages are stored
 * only when their calculate methods run.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class MergedNewObjectSample extends NewObjectSample {

    private long cumulatedSize;
    private long cumulatedCount;
    private int currentCount;
    private int relativeSize, relativeCount;

    public MergedNewObjectSample(int id, long time, int size, String type, int initialCount) {
        super(id, time, size, type, StackFrame.EMPTY_ARRAY);
        cumulatedSize = size;
        cumulatedCount = initialCount;
        currentCount = initialCount;
        relativeSize = 0;
        relativeCount = 0;
    }

    public MergedNewObjectSample(MergedNewObjectSample mergedNos) {
        super(mergedNos.getId(), mergedNos.getTime(), mergedNos.size, mergedNos.getType(), StackFrame.EMPTY_ARRAY);
        cumulatedSize = mergedNos.cumulatedSize;
        cumulatedCount = mergedNos.cumulatedCount;
        currentCount = mergedNos.currentCount;
        // The description becomes package.Class (count), e.g. type flash.display::Sprite with 3
        // live objects gives flash.display.Sprite (3); relative values are not copied and start at
        // zero.
        StringBuilder sb = new StringBuilder();
        sb.append(packageName);
        // A dot is added only when the package name is not empty.
        if (sb.length() > 0) {
            sb.append(".");
        }
        sb.append(className);
        sb.append(" (");
        sb.append(currentCount);
        sb.append(")");
        description = sb.toString();
    }

    public void addSize(int size) {
        this.size += size;
        this.cumulatedSize += size;
        currentCount++;
        cumulatedCount++;
    }

    public void subtractSize(int size) {
        this.size -= size;
        // Size is clamped at zero, but currentCount is not and can go below zero.
        if (this.size < 0) {
            this.size = 0;
        }
        currentCount--;
    }

    public long getCumulatedSize() {
        return this.cumulatedSize;
    }

    @Override
    public float calculateRelativeSize(long currentMemory) {
        if (currentMemory == 0) {
            return 0;
        }
        // Truncated integer percent, e.g. 512 bytes of 2048 gives 25.
        relativeSize = (int) (size * 100L / currentMemory);
        return relativeSize;
    }

    public int getRelativeSize() {
        return relativeSize;
    }

    public int calculateRelativeCount(long overallCount) {
        // An overallCount of zero throws ArithmeticException; the result truncates like the
        // relative size.
        relativeCount = (int) (currentCount * 100 / overallCount);
        return relativeCount;
    }

    public int getRelativeCount() {
        return relativeCount;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public long getCumulatedCount() {
        return cumulatedCount;
    }
    
    public void setId(int id) {
    	this.id = id;
    }

}
