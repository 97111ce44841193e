package com.mitator.fdt.core.profiler.model;

import java.util.Date;

/**
 * Common data of every snapshot type: date, owning session and ids.
 */
public interface ISnapshot
{

	Date getDate();

	IProfilingSessionModel getModel();

	/**
	 *	Returns id which is uniquely identifies this snapshot per application
	 */
	int getId();
	
	/**
	 *	Returns id which is the index of the profiling model of this model 
	 *	(unique per profiling session)
	 */
	int getModelId();

}
