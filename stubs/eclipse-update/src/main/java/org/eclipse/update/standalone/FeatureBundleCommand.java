/*
 * Stand-in for the removed Eclipse Update Manager (org.eclipse.update.standalone, Eclipse 3.x),
 * which is not served for Eclipse 4. Not the original code: written for the members this project
 * calls. A feature is mapped to the installed bundles whose symbolic name equals the feature id.
 */
package org.eclipse.update.standalone;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

/**
 * Common part of the enable and disable commands: finds the feature's bundles and applies the
 * command to each.
 */
abstract class FeatureBundleCommand {

	private final String featureId;

	private final String version;

	private final boolean verifyOnly;

	FeatureBundleCommand(String featureId, String version, String toSite, String verifyOnly) {
		this.featureId = featureId;
		this.version = version;
		this.verifyOnly = Boolean.parseBoolean(verifyOnly);
	}

	/**
	 * @return true if the feature has installed bundles and, unless only verifying, the command
	 *         succeeded on all of them
	 */
	public boolean run(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		List<Bundle> bundles = findBundles();
		if (bundles.isEmpty()) {
			return false;
		}
		if (verifyOnly) {
			return true;
		}
		monitor.beginTask(featureId, bundles.size());
		boolean ok = true;
		try {
			for (Bundle bundle : bundles) {
				try {
					apply(bundle);
				} catch (BundleException e) {
					ok = false;
				}
				monitor.worked(1);
			}
		} finally {
			monitor.done();
		}
		return ok;
	}

	protected abstract void apply(Bundle bundle) throws BundleException;

	private List<Bundle> findBundles() {
		List<Bundle> result = new ArrayList<Bundle>();
		Bundle own = FrameworkUtil.getBundle(FeatureBundleCommand.class);
		BundleContext context = own == null ? null : own.getBundleContext();
		if (context == null || featureId == null) {
			return result;
		}
		for (Bundle bundle : context.getBundles()) {
			if (featureId.equals(bundle.getSymbolicName())
					&& (version == null || version.equals(bundle.getVersion().toString()))) {
				result.add(bundle);
			}
		}
		return result;
	}
}
