package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.format.IImportResolver;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

/**
 * Decorates a given IImportResolver to let it be called in the UI-Thread. The
 * resolveImportForType()-method calls the decorated IImportResolver by a job
 * that is executed in the UI-Thread and waits for its result.
 */
public class ImportResolverUIThreadWrap implements IImportResolver {

	private IImportResolver importResolver;

	public ImportResolverUIThreadWrap(IImportResolver importResolver) {
		this.importResolver = importResolver;
	}

	public String resolveImportForType(final String typeName,
			final List<IMasterModel> openChoises) {
		// A one-element array lets the anonymous job store a result that this method can read
		// after join().
		final String[] resultCarrier = new String[1];
		Job job = new UIJob("Import Select") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				resultCarrier[0] = importResolver.resolveImportForType(
						typeName, openChoises);
				return Status.OK_STATUS;
			}
		};
		// INTERACTIVE priority keeps the dialog from waiting behind longer background jobs.
		job.setPriority(Job.INTERACTIVE);
		try {
			job.schedule();
			// join() blocks until the UI job finishes, so this must be called off the UI thread or
			// the two wait on each other.
			job.join();
		} catch (InterruptedException e) {
			// On interrupt, whatever the job stored so far is returned, possibly null.
			FDTUIPlugin.log(e);
		}
		return resultCarrier[0];
	}

}
