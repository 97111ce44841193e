/*
 * A preference that holds other preferences as members and can list all leaf preferences beneath
 * it.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import java.util.List;

public interface IFormatterPreferenceGroup extends IFormatterPreference {
	List<IFormatterPreference> getMembers();

	void add(IFormatterPreference member);

	List<IFormatterPreference> getAllLeafs();

	String getExtraString();
}
