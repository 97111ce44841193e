/*
 * Stand-in for org.eclipse.update.standalone.EnableCommand of the removed Eclipse Update Manager
 * (not served for Eclipse 4). Not the original code: only the members this project calls. Enabling
 * starts the installed bundles named like the feature.
 */
package org.eclipse.update.standalone;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class EnableCommand extends FeatureBundleCommand {

	/**
	 * @param featureId the feature, i.e. the symbolic name of its bundles
	 * @param version a bundle version, or null for any
	 * @param toSite ignored; there are no install sites any more
	 * @param verifyOnly "true" to only check that the feature is installed
	 */
	public EnableCommand(String featureId, String version, String toSite, String verifyOnly) throws Exception {
		super(featureId, version, toSite, verifyOnly);
	}

	protected void apply(Bundle bundle) throws BundleException {
		bundle.start();
	}
}
