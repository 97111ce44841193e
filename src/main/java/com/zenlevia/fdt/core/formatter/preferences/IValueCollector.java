/*
 * Receives preference values to store and writes them out on flush, which can fail with
 * BackingStoreException.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import org.osgi.service.prefs.BackingStoreException;

public interface IValueCollector {

  void setValueFor(IFormatterPreference preference, Object input);

  void flush() throws BackingStoreException;

  
}
