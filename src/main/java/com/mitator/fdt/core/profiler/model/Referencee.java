/*
 * Value object that pairs an object sample with a member id and a member field name. equals
 * compares the field name, the member id and the samples' ids, while hashCode uses the sample's
 * own hashCode. compareTo orders by sample id alone.
 */
package com.mitator.fdt.core.profiler.model;

import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

public class Referencee implements Comparable<Referencee> {
	
	private final NewObjectSample nos;
	private final String memberField;
	private final int memberId;
	
	public Referencee(NewObjectSample nos, int memberId, String memberField) {
		this.nos = nos;
		this.memberId = memberId;
		this.memberField = memberField;
	}
	
	public NewObjectSample getNos() {
		return nos;
	}
	
	public String getMemberField() {
		return memberField;
	}
	
	@Override
    public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    result = prime * result + ((memberField == null) ? 0 : memberField.hashCode());
	    result = prime * result + memberId;
	    // Equal instances hash alike only when NewObjectSample's hashCode agrees for samples that
	    // have the same id.
	    result = prime * result + ((nos == null) ? 0 : nos.hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj)
    {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
	    Referencee other = (Referencee) obj;
	    if (memberField == null) {
		    if (other.memberField != null)
			    return false;
	    } else if (!memberField.equals(other.memberField))
		    return false;
	    if (memberId != other.memberId)
		    return false;
	    if (nos == null) {
		    if (other.nos != null)
			    return false;
	    } else if (nos.getId() != other.nos.getId())
		    return false;
	    return true;
    }
	/**
	 * Orders by sample id only, for example ids 3 and 7 give -1. Instances that differ in field or
	 * member id can compare as 0 while equals is false. Both samples must be non-null.
	 */
	public int compareTo(Referencee o) {
		if (getNos().getId() < o.getNos().getId())
			return -1;
		else if (getNos().getId() > o.getNos().getId())
			return 1;
		else
			return 0;
	}
}
