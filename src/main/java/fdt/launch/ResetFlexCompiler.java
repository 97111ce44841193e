/*
 * Resets the shared compiler through a static call, once the workbench is found to adapt to
 * IDOMElement.
 */
package fdt.launch;

import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.ui.IWorkbench;

/**
 * Resets the flex compiler.
 */

public class ResetFlexCompiler extends Task {

	public void execute() throws BuildException {
		IWorkbench workbench = FDTUIPlugin.getDefault().getWorkbench();
		Object adapter = workbench.getAdapter(IDOMElement.class);
		// Without the adapter, the build fails with the task name followed by ANT_BUILD_EXCEPTION.
		// Exceptions from the reset itself are not caught here.
		if (adapter == null)
			throw new BuildException("fdt.launch.resetFlexCompiler"
					+ FdtCoreLocalizableStrings.ANT_BUILD_EXCEPTION);
		CompilerRunnableMananger.resetCompiler();
	}
}
