package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

/**
 * Der IAttributeBox passender Controller um eine Strömung von Werten nach oben
 * und nach unten zu ermöglichen.
 */
public interface IController {
    /**
     * Pushes the widget's current value into the collector. readValuesFrom works the other way,
     * from the distributor into the widgets.
     */
    void saveValuesTo(IValueCollector collector);

    void readValuesFrom(IValueDistributor distributor);

    IValueCollector getUpdateCollector();

    IValueDistributor getInitDistributor();

    IFormatterPreference getPreference();

    void addChild(IController child);

    void update(IValueDistributor preferences);

    ITopController getTopController();

    /**
     * Sets widget state directly, without going through any collector.
     */
    void setValueDirect(Object newValue);

    void setEnabled(boolean enabled);
}
