package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;

@SuppressWarnings("restriction")
public class ExpandTreeNodesAction extends FlashExplorerAction {

	private TreeViewer fViewer;

	public ExpandTreeNodesAction(FlashExplorer navigator) {
		super(navigator, "Expand Selected");
		fViewer = navigator.viewer;
	}
	
	/* (non-Javadoc)
	 * Method declared on IAction.
	 */
	public void run() {
		Iterator<ITreeSelection> iter = ((ITreeSelection) fViewer.getSelection()).iterator();
		while (iter.hasNext()){
			// Each element is a selected tree node, whatever the iterator's type argument says.
			Object node = iter.next();
			expandTreeElements(node);

		}
	}
	
	private void expandTreeElements(Object node){
		// Accessible containers open one level, then recurse into accessible subfolders. Folders
		// whose names start with "." stay collapsed, along with everything below them.
		if(node instanceof IContainer && ((IContainer)node).isAccessible()){
			fViewer.expandToLevel(node, 1);
			IResource resources[];
			try {
				for (IResource c : resources = ((IContainer) node).members()) {
					if (c.isAccessible()
							&& c instanceof IContainer
							&& !c.getName().startsWith(".")) {
						fViewer.expandToLevel(c, 1);
						expandTreeElements(c);
					}
				}
			} catch (CoreException e) {
				// If members() fails, the container stays open one level and nothing beneath it is
				// expanded.
				FDTCorePlugin.log(e);
			}
		} else if(node instanceof VirtualNode || node instanceof IFile){
			// -1 expands every level below the node.
			fViewer.expandToLevel(node, TreeViewer.ALL_LEVELS);
		}
	}
	
	public static final String EXPAND_ID = "org.eclipse.ui.ExpandTreeNodesAction"; //$NON-NLS-1$
}
