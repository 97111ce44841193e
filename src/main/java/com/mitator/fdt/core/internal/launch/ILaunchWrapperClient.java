package com.mitator.fdt.core.internal.launch;

/**
 * <p>
 * Interface that should be implemented by the launch wrapper clients.<br/>
 * </p>
 * 
 */
public interface ILaunchWrapperClient {

    /**
     * @return does this client provide data of not.
     */
    public boolean hasData();

    /**
     * @return gives the data of the client
     */
    public String getData();
}
