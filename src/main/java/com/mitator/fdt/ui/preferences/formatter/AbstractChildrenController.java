/*
 * Keeps an ordered list of child controllers and passes reading, saving and updating of preference
 * values on to each child in the order it was added. Children add themselves through addChild,
 * which AbstractController's parent-taking constructor calls, so the list fills as the child
 * controllers are built.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChildrenController extends AbstractController
		implements IController {

	/**
	 * Filled by the children's own constructors through addChild; the instance initializer sets it
	 * so that both constructors share it.
	 */
	private List<IController> children;
	{
		children = new ArrayList<IController>();
	}

	protected AbstractChildrenController(IController parentController,
			IFormatterPreference preference) {
		super(parentController, preference);
	}

	protected AbstractChildrenController(IFormatterPreference preference) {
		super(preference);
	}

	public void addChild(IController childController) {
		children.add(childController);
	}

	public void readValuesFrom(IValueDistributor distributor) {
		readChildrenValues(distributor);
	}

	public void readChildrenValues(IValueDistributor distributor) {
		// Each child reads in the order it was added, and nested children controllers repeat the
		// same walk for their own children.
		for (IController child : children) {
			child.readValuesFrom(distributor);
		}
	}

	public void saveValuesTo(IValueCollector collector) {
		saveChildrenValues(collector);
	}

	public void saveChildrenValues(IValueCollector collector) {
		for (IController child : children) {
			child.saveValuesTo(collector);
		}
	}

	public void update(IValueDistributor preferences) {
		for (IController child : children) {
			child.update(preferences);
		}

	}

	/**
	 * Ignores the value, since the values live in the child controllers.
	 */
	public void setValueDirect(Object newValue) {

	}

}
