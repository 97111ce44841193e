package com.mitator.fdt.ui.profiler.viewer;

import java.util.Map;

/**
 * getColumnOrder must return an empty array, never null, when nothing is stored; viewers keep the
 * creation order for an empty result.
 */
public interface IViewerUserConfigurationPreference {
  /**
   * Store integer values.
   * 
   * @param columnsWidthMap
   */
  public void saveIntegers(Map<String, Integer> columnsWidthMap);
  /**
   * Return an integer that is stored with the given key.
   * 
   * @param key
   * @param defaultValue
   */
  public int getInt(String key, int defaultValue);
  /**
   *  Get the current column order.
   *  <p>
   *  HINT: Only implement if header can be switch by
   *  the end user.
   *  
   * @param viewerId
   */
  public int[] getColumnOrder(String viewerId);
  /**
   * Set the column order.
   * 
   * @param viewerId
   * @param columnOrder
   */
  public void setColumnOrder(String viewerId, int[] columnOrder);
}
