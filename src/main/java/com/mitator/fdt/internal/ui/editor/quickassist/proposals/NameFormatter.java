/*
 * Proposes variable names derived from a parameter's name using the configured code-style
 * prefixes: configured parameter prefixes are stripped first, then each variable prefix is
 * applied. A prefix ending in a letter must be followed by an uppercase character, both when it is
 * added and when it is recognised or stripped.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IParameter;

import java.util.ArrayList;
import java.util.List;

public class NameFormatter
{
	private final CodeStyleConfiguration configuration;
	private final IParameter parameter;

	public NameFormatter(CodeStyleConfiguration configuration,
			IParameter parameter)
	{
		this.configuration = configuration;
		this.parameter = parameter;
	}

	public List<String> getProposedNames(boolean preferePrefix)
	{
		List<String> list = new ArrayList<String>();
		String variableName = trimParameter(parameter);
		// Without preferePrefix the bare name comes first. If that entry is skipped and no
		// variable prefixes are configured, the list falls back to an underscore prefix, so it is
		// never empty.
		if (preferePrefix == false)
		{
			list.add(variableName);
		}
		for (String prefix : configuration.getVariablePrefixes())
		{
			list.add(addPrefix(prefix, variableName));
		}
		if (list.size() == 0)
		{
			list.add(addPrefix("_", variableName));
		}
		return list;
	}

	private String addPrefix(String prefix, String name)
	{
		if (prefixRequiresFollowingUppercase(prefix))
		{
			return prefix + name.substring(0, 1).toUpperCase()
					+ name.substring(1);
		}
		else
		{
			return prefix + name;
		}
	}

	/**
	 * Expects a non-empty prefix, since it reads the prefix's last character.
	 */
	public static boolean prefixRequiresFollowingUppercase(String prefix)
	{
		return Character.isLetter(prefix.charAt(prefix.length() - 1));
	}

	public static boolean hasPrefix(String name, String prefix)
	{
		if (prefixRequiresFollowingUppercase(prefix))
		{
			// The name must be longer than the prefix: m alone does not count as prefixed, mWidth
			// does, and mwidth does not.
			if (name.startsWith(prefix) && !name.equals(prefix))
			{

				if (Character.isUpperCase(name.charAt(prefix.length())))
				{
					return true;
				}
			}
		}
		else
		{
			if (name.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	private String trimParameter(IParameter parameter)
	{
		return stripPrefix(parameter.getName(),
				configuration.getParameterPrefixes());
	}

	/**
	 * Prefixes are applied one after another in list order, so several can be stripped. For
	 * example, pWidth with prefix p becomes width, while pwidth stays unchanged.
	 */
	public String stripPrefix(String name, List<String> prefixes)
	{
		for (String prefix : prefixes)
		{
			if (prefixRequiresFollowingUppercase(prefix))
			{
				if (name.startsWith(prefix))
				{
					if (name.length() > prefix.length()
							&& Character.isUpperCase(name.charAt(prefix.length())))
					{
						name = name.substring(prefix.length());
						name = name.substring(0, 1).toLowerCase()
								+ name.substring(1);
					}
				}
			}
			else
			{
				if (name.startsWith(prefix))
				{
					name = name.substring(prefix.length());
				}
			}
		}

		return name;
	}

	public boolean hasCommonPrefix()
	{
		if (configuration.getVariablePrefixes().size() > 0)
		{
			return true;
		}
		return false;
	}
}
