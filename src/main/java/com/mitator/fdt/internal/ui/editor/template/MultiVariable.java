package com.mitator.fdt.internal.ui.editor.template;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableType;

/**
 * Template variable holding several value arrays keyed by arbitrary set objects; getValues()
 * returns the default set.
 */
public class MultiVariable extends TemplateVariable {

	/** Internal map: [Object set -> [String name]]. */
	private final Map<Object,String[]> fValueMap= new HashMap<Object,String[]>();

	/** The current key of the value map. */
	private Object fSet;
	
	/** The default key of the value map. */
	private Object fDefaultKey= null;

	/**
	 * Creates a multi-valued variable.
	 *
	 * @param type the variable type
	 * @param name the name of the variable
	 * @param offsets the offsets into <code>definition</code> where the variable should be updated
	 */
	public MultiVariable(TemplateVariableType type, String name, int[] offsets)
	{
		super(type, name, name, offsets);
		
		// The default key is still null here, so the variable's own name is stored under the null
		// key.
		fValueMap.put(fDefaultKey, new String[] { name });
		fSet= getDefaultValue();
	}

	/**
	 * Sets the values associated with set <code>set</code> to <code>values</code>.
	 * The first value set becomes the default value set.
	 *
	 * @param set the value set to set
	 * @param values the new values
	 */
	public void setValues(Object set, String[] values)
	{
		fValueMap.put(set, values);
		
		// Only the first set with a non-null key becomes the default; later sets never replace it.
		if (fDefaultKey == null)
		{
			fDefaultKey= set;
			fSet= getDefaultValue();
		}
	}
	
	/*
	 * @see org.eclipse.jface.text.templates.TemplateVariable#setValues(java.lang.String[])
	 */
	@Override
	public void setValues(String[] values)
	{
		// This override can run from the superclass constructor, before field initializers run,
		// while fValueMap is still null.
		if (fValueMap != null)
		{
			// Replaces the values of whichever set is currently the default.
			fValueMap.put(fDefaultKey, values);
			fSet= getDefaultValue();
		}
	}

	/**
	 * Returns the values of the default set.
	 * @return the values of the default set
	 * @see org.eclipse.jface.text.templates.TemplateVariable#getValues()
	 */
	public String[] getValues()
	{
		return fValueMap.get(fDefaultKey);
	}
	
	/**
	 * Returns the values associated with set <code>set</code> or <code>null</code>.
	 * @return the values associated with set <code>set</code> or <code>null</code>
	 */
	public String[] getValues(Object set)
	{
		// Returns null for a set that was never given values.
		return fValueMap.get(set);
	}

	/**
	 * Returns the current set.
	 *
	 * @return the current set
	 */
	public Object getSet()
	{
		return fSet;
	}
	
	/**
	 * Sets the current set.
	 *
	 * @param set the current set
	 */
	public void setSet(Object set)
	{
		// The set is not checked against the keys of the value map.
		fSet= set;
	}

}
