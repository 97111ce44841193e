/*
 * Records one allocated object: its id, size, type, capture stack and the objects it references.
 * The constructor splits the type once into package and class names, builds a display description
 * and fixes the filter flag. References accumulate in a set and are served as a sorted array that
 * is cached until the set grows.
 */
package com.mitator.fdt.core.profiler.model.sample;

import com.mitator.fdt.core.profiler.model.IFilterable;
import com.mitator.fdt.core.profiler.model.Referencee;
import com.mitator.fdt.core.profiler.utils.FilterFlag;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class NewObjectSample extends Sample implements IFilterable, ISample {

    protected int id;
    protected int size;
    private final String type;
    protected final String className, packageName;
    protected String description;
    private final Collection<Referencee> referencees;
    private final int filterFlag;
    private Referencee[] sortedReferencees;
    
    public NewObjectSample(int id, long time, int size, String type, StackFrame[] stack) {
        super(time, stack);
        this.id = id;
        this.size = size;
        this.type = type;
        this.filterFlag = FilterFlag.getFlag(type);
        // Splits on the first "::", e.g. flash.display::Sprite gives package flash.display and
        // class Sprite; without it the package is empty and the whole type is the class.
        int idx = type.indexOf("::");
        if (idx != -1) {
            className = type.substring(idx + 2);
            packageName = type.substring(0, idx);
        } else {
            packageName = "";
            className = type;
        }
        // The initial description is id - class, e.g. 42 - Sprite; the MergedNewObjectSample copy
        // constructor replaces it.
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append(" - ");
        sb.append(className);
        description = sb.toString();
        referencees = new HashSet<Referencee>();
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void addReferencee(NewObjectSample newObjectSample, int memberId, String memberName) {
        referencees.add(new Referencee(newObjectSample, memberId, memberName));
    }
    
    public Referencee[] getSortedReferencees() {
        // The cache is rebuilt only when its length differs from the set size; sorting uses
        // Referencee's natural ordering.
        if (sortedReferencees == null || sortedReferencees.length != referencees.size()) {
            sortedReferencees = referencees.toArray(new Referencee[referencees.size()]);
            Arrays.sort(sortedReferencees);
        }
        return sortedReferencees;
    }

    @Override
    public int getFilterFlag() {
        return this.filterFlag;
    }
    
    public float calculateRelativeSize(long currentMemory) {
        if (currentMemory == 0) {
            return 0;
        }
        // Float percentage, e.g. 512 of 2048 gives 25.0; zero memory returns 0.
        return size * 100.f / currentMemory;
    }
    
}
