/*
 * Defines an SDK through a dialog: the user picks a root folder and a name, and the dialog scans
 * that folder for SWC libraries, shows them in a tree and lets the user attach source folders and
 * AsDoc URLs to them. Every edit of the path field goes through valuesModified. That method checks
 * the path and then the name, enables the buttons and, for a valid path, scans the SWCs into a new
 * tree unless that same path was scanned last. Per-SWC settings are kept in swcMap by absolute
 * file path, so they survive rescans and can be seeded from an existing SDK with readValueFrom.
 * Callers read the result back with getSdkPath, getSdkName and writeValuesTo.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.outermodel.swc.SWCViewCache;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SourceAttachmentGenerator;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.internal.ui.util.TreeNodeContentProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class SdkDialog extends TitleAreaDialog {

    /**
     * Builds the SWC tree from scanned entries and refreshes per-node state. Each edit path calls
     * its updateNode on the changed nodes and then errorUp once on treeRoot.
     */
    private ExtendedSdkSwcTreeFactory treeFactory = new ExtendedSdkSwcTreeFactory();

    private static final String OK_MESSAGE = "Specify attributes for the SDK.";

    private Text pathInput;

    private Text nameInput;

    private String pathInputValue = "";

    private String nameInputValue = "";

    private String shellTitle;

    private TreeViewer treeViewer;

    /**
     * Path of the last SWC scan. rescanSwcs skips the scan while the path field still equals it,
     * and rescanSdkFolder resets it to null to force a new scan.
     */
    private String lastSwcScanPath = null;

    /**
     * Last known SWC for each absolute SWC file path. updateSwcMap copies the stored source and
     * AsDoc locations onto newly scanned SWCs with the same path, so user settings outlive a
     * rescan.
     */
    private Map<String, ISdkSwc> swcMap = new HashMap<String, ISdkSwc>();

    /**
     * Root of the tree last built by rescanSwcs; its children, not the root itself, are the viewer
     * input.
     */
    private TreeNode<ISdkSwc> treeRoot;

    private SwcTreeLabelProvider treeLabelProvider;

    /**
     * SWC list from the last completed scan or from readValueFrom; writeValuesTo copies it into
     * the SDK.
     */
    private List<ISdkSwc> swcs;

    /**
     * IMessageProvider severity of the title-area message. valuesModified resets it to NONE, and
     * once a check sets ERROR the later checks return false at once, so the first error found
     * stays shown.
     */
    private int validationStatus;

    private String validationMessage;

    private Button sourceLocationButton;

    private Button clearSourceLocationButton;

    private Button scanSourceLocationButton;

    private Button setSdkSourceLocationButton;

    /**
     * Names already taken; a trimmed name found here is rejected, and the list is also passed to
     * SdkFactory when it proposes an SDK for a chosen folder.
     */
    private List<String> forbiddenNames;

    private Button directoryButton;

    /**
     * Last folder chosen in this dialog, used as the starting folder when the selected SWC has no
     * source location yet.
     */
    private String lastSourceFolder = "";

    /**
     * Last non-null AsDoc URL entered, used to prefill the AsDoc dialog when the SWC has none.
     */
    private URI lastAsDocUri;

    /**
     * Outcome of the last path check; Refresh and Set SDK Source Location depend only on it, OK
     * also on the name check.
     */
    private boolean validPathValue;

    private boolean validNameValue;

    private Button rescanButton;

    /**
     * forbiddenNames must not be null, because validateNameValue calls contains on it; shellTitle
     * becomes the window title in createDialogArea.
     */
    public SdkDialog(Shell parentShell, List<String> forbiddenNames, String shellTitle) {
        super(parentShell);
        this.forbiddenNames = forbiddenNames;
        this.shellTitle = shellTitle;
    }

    protected boolean isResizable() {
        return true;
    }

    protected Control createDialogArea(Composite parent) {
        Composite parentComposite = (Composite) super.createDialogArea(parent);
        Composite top = new Composite(parentComposite, SWT.NONE);

        // Three columns hold a label, a wide input and a button on each row; the tree and the
        // button column below it span ten rows.
        GridLayout grid;
        grid = new GridLayout();
        grid.numColumns = 3;
        grid.marginLeft = 10;
        grid.marginRight = 10;
        top.setLayout(grid);
        top.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Path edits rerun full validation and may rescan, while name edits use the lighter
        // nameValueModified.
        ModifyListener textListener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                valuesModified();
            }
        };

        addLabel(top, "Path:");
        pathInput = addTextInput(top, pathInputValue, textListener);

        GridData layoutData;
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.widthHint = 300;
        pathInput.setLayoutData(layoutData);

        // One listener serves all six buttons and dispatches by event source, so a new button
        // needs its own branch here.
        SelectionListener buttonListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (e.getSource() == directoryButton) {
                    selectSdkFolder();
                } else if (e.getSource() == rescanButton) {
                    rescanSdkFolder();
                } else if (e.getSource() == sourceLocationButton) {
                    selectSourceFolder();
                } else if (e.getSource() == clearSourceLocationButton) {
                    clearSourceLocations();
                } else if (e.getSource() == scanSourceLocationButton) {
                    scanSourceLocations();
                } else if (e.getSource() == setSdkSourceLocationButton) {
                    setSdkSourceLocation();
                }

            }
        };

        directoryButton = createButton(top, "Directory...", buttonListener);
        directoryButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));
        addLabel(top, "Name:");

        nameInput = addTextInput(top, nameInputValue, new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                nameValueModified();
            }
        });

        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.horizontalSpan = 1;
        layoutData.widthHint = 300;
        nameInput.setLayoutData(layoutData);

        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        rescanButton = createButton(top, "Refresh", buttonListener);
        rescanButton.setLayoutData(layoutData);

        // Aligned to the top so the label stays beside the first tree row as the tree grows.
        addLabel(top, "SWCs:").setLayoutData(
                new GridData(SWT.LEFT, SWT.TOP, false, false));

        // The verticalSpan of 10 matches the button column's span, so the tree and the buttons
        // share the same rows.
        layoutData = new GridData(GridData.FILL_BOTH);
        layoutData.horizontalSpan = 1;
        layoutData.verticalSpan = 10;
        layoutData.widthHint = 300;
        layoutData.heightHint = 400;

        treeViewer = new TreeViewer(top, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Tree tree = treeViewer.getTree();
        tree.setLinesVisible(true);
        tree.setLayoutData(layoutData);

        treeLabelProvider = new SwcTreeLabelProvider();
        treeViewer.setLabelProvider(treeLabelProvider);

        // hides the first child of an SWC node; it is only reachable by double click
        treeViewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Child nodes carry their parent SWC node in data; top-level and SWC nodes have
                // null data and always pass.
                TreeNode<ISdkSwc> item = (TreeNode<ISdkSwc>) element;
                if (item.data != null) {
                    TreeNode<ISdkSwc> parent = (TreeNode<ISdkSwc>) item.data;
                    if (parent.children.get(0) != item) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
        } });

        treeViewer.setContentProvider(new TreeNodeContentProvider());

        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                updateTreeButtons();
            }
        });

        // On a child row, the first child opens the AsDoc URL dialog and any other child opens the
        // source folder dialog; on any other row a double click toggles expansion by one level.
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                IStructuredSelection sel = (IStructuredSelection) event.getSelection();
                TreeNode<ISdkSwc> item = (TreeNode<ISdkSwc>) sel.getFirstElement();
                if (item.data != null) {
                    TreeNode<ISdkSwc> parent = (TreeNode<ISdkSwc>) item.data;
                    if (parent.children.get(0) == item) {
                        selectAsDocFolder();
                    } else {
                        selectSourceFolder();
                    }
                } else {
                    if (treeViewer.getExpandedState(item)) {
                        treeViewer.collapseToLevel(item, 1);
                    } else {
                        treeViewer.expandToLevel(item, 1);
                    }
                }
            }

        });

        setTitle("SDK Definition");
        // getShell works here because the dialog area is created after the shell.
        this.getShell().setText(shellTitle);

        // Vertical column of tree action buttons beside the tree, aligned to its top.
        Composite btns = new Composite(top, SWT.NONE);

        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
        layoutData.grabExcessVerticalSpace = true;

        GridLayout btnsGrid;
        btnsGrid = new GridLayout();
        btnsGrid.numColumns = 1;
        btnsGrid.marginWidth = 0;
        btnsGrid.marginHeight = 0;
        btns.setLayout(btnsGrid);

        layoutData.horizontalIndent = 0;
        layoutData.verticalIndent = 0;
        layoutData.verticalSpan = 10;
        btns.setLayoutData(layoutData);

        sourceLocationButton = createButton(btns, "Source Location...", buttonListener);
        sourceLocationButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));

        scanSourceLocationButton = createButton(btns, "Scan Source Locations...", buttonListener);
        scanSourceLocationButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));

        clearSourceLocationButton = createButton(btns, "Clear Source Location", buttonListener);
        clearSourceLocationButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));

        // An empty label with a 30 pixel height hint separates the actions on the selection from
        // the SDK-wide action below.
        GridData spacerData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER);
        spacerData.heightHint = 30;
        Label spacer = new Label(btns, SWT.NONE);
        spacer.setLayoutData(spacerData);

        setSdkSourceLocationButton = createButton(btns, "Set SDK Source Location", buttonListener);
        setSdkSourceLocationButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));

        setTitleImage(FDTPluginImages.get("icons/full/wizban/newsdk_wiz.png"));

        return top;
    }

    /**
     * Asks for confirmation, then clears the source folder of each SWC in the selection. Through
     * getSelectedNodes, child rows resolve to their SWC and folder rows to all SWCs below them.
     */
    protected void clearSourceLocations() {
        List<TreeNode<ISdkSwc>> nodes = getSelectedNodes();
        String text = createMessageTextForSelection(nodes, false);
        // Example: two selected SWCs give the dialog title "Clear Source locations".
        String plural = (nodes.size() > 1) ? "s" : "";
        String message = "Do you really want to clear Source Location" + plural + " of" + text;
        boolean confirmed = MessageDialog.openConfirm(getShell(), "Clear Source location" + plural
                , message);
        if (confirmed) {

            // Each changed node is updated first, then errorUp runs once from the root before the
            // viewer redraws.
            for (TreeNode<ISdkSwc> node : nodes) {
                node.entry.setSourceLocation(null);
                treeFactory.updateNode(node);
            }
            treeFactory.errorUp(treeRoot);
            treeViewer.refresh();
        }
    }

    /**
     * Same confirm-then-clear flow as clearSourceLocations, applied to the AsDoc URL.
     */
    protected void clearAsDocLocations() {
        List<TreeNode<ISdkSwc>> nodes = getSelectedNodes();
        String text = createMessageTextForSelection(nodes, false);
        String plural = (nodes.size() > 1) ? "s" : "";
        String message = "Do you really want to clear AsDoc Location" + plural + " of" + text;
        boolean confirmed = MessageDialog.openConfirm(getShell(), "Clear AsDoc location" + plural
                , message);
        if (confirmed) {

            for (TreeNode<ISdkSwc> node : nodes) {
                node.entry.setAsDocLocation(null);
                treeFactory.updateNode(node);
            }

            treeFactory.errorUp(treeRoot);
            treeViewer.refresh();
        }
    }

    /**
     * Returns the SWC nodes for the viewer selection, expanded by flatten; selecting an SWC
     * together with one of its children yields that SWC twice.
     */
    private List<TreeNode<ISdkSwc>> getSelectedNodes() {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        List<TreeNode<ISdkSwc>> nodes = new ArrayList<TreeNode<ISdkSwc>>();
        flatten(selection.toList(), nodes);
        return nodes;
    }

    /**
     * Every SWC node in the tree, reached by flattening from treeRoot.
     */
    private List<TreeNode<ISdkSwc>> getAllNodes() {
        List<TreeNode<ISdkSwc>> nodes = new ArrayList<TreeNode<ISdkSwc>>();
        flatten(Collections.singletonList(treeRoot), nodes);
        return nodes;
    }

    private Button createButton(Composite parent, String name, SelectionListener listener) {
        Button button = new Button(parent, SWT.NONE);
        button.setText(name);
        button.addSelectionListener(listener);
        return button;
    }

    /**
     * Clears the shared SWC view cache and forgets the last scan path, so the following
     * valuesModified rescans even though the path is unchanged.
     */
    protected void rescanSdkFolder() {
        SWCViewCache.INSTANCE.clearSdkCache();
        lastSwcScanPath = null;
        valuesModified();
    }

    /**
     * pathInput.setText fires the modify listener, so valuesModified has already run for the new
     * path before the SDK proposal below.
     */
    private void selectSdkFolder() {
        String res = openFolderDialog("Select the root directory of the SDK.", pathInputValue);
        if (res != null) {
            // Path turns the chosen folder into an absolute, OS-specific string before it goes
            // into the field.
            String pathValue = new Path(res).makeAbsolute().toOSString();
            pathInput.setText(pathValue);

            String oldName = nameInput.getText().trim();
            // SdkFactory proposes an SDK for the folder, and a name the user already typed
            // replaces the proposed one. If no SDK comes back, the fields keep the values set by
            // the modify listener.
            ISdk sdk = SdkFactory.createEmptySdkForPath(new File(pathValue), forbiddenNames);
            if(oldName.length() > 0 && sdk != null) {
                sdk.setName(oldName);
            }
            
            if (sdk != null) {
                nameInputValue = sdk.getName();

                pathInputValue = sdk.getPath().getAbsolutePath();
            }
            
            // updateGui writes the proposed name and path back into both fields, and
            // valuesModified then validates the final pair.
            updateGui();
            valuesModified();
        }
    }

    /**
     * Asks for one AsDoc URL and applies it to each selected SWC. The dialog is prefilled from the
     * first selected SWC, or with the last URL entered when that SWC has none.
     */
    private void selectAsDocFolder() {
        List<TreeNode<ISdkSwc>> nodes = getSelectedNodes();

        TreeNode<ISdkSwc> node = nodes.get(0);
        if (node.data != null) {
            node = (TreeNode) node.data;
        }
        URI asDocLocation = node.entry.getAsDocLocation();
        URI uri = (asDocLocation == null) ? lastAsDocUri : asDocLocation;

        String text = createMessageTextForSelection(nodes, true);
        UriInputDialog uriInputDialog = new UriInputDialog(getShell(), "Select AsDoc URL",
                "Select AsDoc URL for selected Swc" + text, uri, null);
        int res = uriInputDialog.open();
        // A null URI clears the AsDoc location on the selected SWCs and is not remembered as the
        // next default.
        if (res == Window.OK) {
            URI newLocation = uriInputDialog.getUri();
            if (newLocation != null) {
                lastAsDocUri = newLocation;
            }
            for (TreeNode<ISdkSwc> snode : nodes) {
                if (snode.data != null) {
                    snode = (TreeNode<ISdkSwc>) node.data;
                }
                snode.entry.setAsDocLocation(newLocation);
                treeFactory.updateNode(snode);
            }
        }
        // Also runs when the URI dialog is cancelled, so the tree is refreshed either way.
        treeFactory.errorUp(treeRoot);
        treeViewer.refresh();

    }

    /**
     * Builds the list part of confirmation texts. For one node it is a colon, a blank line and the
     * SWC file name; otherwise it is an optional plural "s", a colon, a blank line and the
     * comma-joined file names. Example: addPlural true with a.swc and b.swc gives "s:\n\na.swc,
     * b.swc".
     */
    private String createMessageTextForSelection(List<TreeNode<ISdkSwc>> nodes, boolean addPlural) {
        // This "swcs" value is always replaced by one of the branches below.
        String text = "swcs";
        if (nodes.size() != 1) {
            text = addPlural ? "s" : "";
            text += ":\n\n";
            String comma = "";
            for (TreeNode<ISdkSwc> snode : nodes) {
                // The length is checked before a name is added, so the text can pass 150
                // characters by one name before ", ..." ends it.
                if (text.length() > 150) {
                    text += ", ...";
                    return text;
                }
                String name = snode.entry.getPath().getName();
                text += comma + name;
                comma = ", ";
            }
        } else {
            text = ":\n\n " + nodes.get(0).entry.getPath().getName();
        }
        return text;
    }

    /**
     * Resolves viewer nodes to SWC nodes. A child node yields its parent from data, a node with an
     * entry yields itself, and a node with neither is a folder whose children are searched
     * recursively.
     */
    private void flatten(List<TreeNode<ISdkSwc>> nodes, List<TreeNode<ISdkSwc>> target) {
        for (TreeNode<ISdkSwc> node : nodes) {
            if (node.data != null) {
                target.add((TreeNode<ISdkSwc>) node.data);
            } else if (node.entry != null) {
                target.add(node);
            } else {
                flatten(node.children, target);
            }
        }
    }

    /**
     * Lets the user pick a source folder for the first selected SWC only, resolving a child row to
     * its SWC. The folder dialog starts at the current source location, or at the last folder
     * chosen in this dialog.
     */
    private void selectSourceFolder() {
        Object firstElement = ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
        TreeNode<ISdkSwc> node = (TreeNode) firstElement;
        if (node.data != null) {
            node = (TreeNode) node.data;
        }
        File sourceLocation = node.entry.getSourceLocation();
        String absolutePath = sourceLocation == null ? lastSourceFolder : sourceLocation
                .getAbsolutePath();
        String res = openFolderDialog("Select source folder for SWC: "
                + node.entry.getPath().getName(), absolutePath);
        if (res != null) {
            lastSourceFolder = res;
            node.entry.setSourceLocation(new File(res));
            treeFactory.updateNode(node);
            treeFactory.errorUp(treeRoot);
            treeViewer.refresh();
        }
    }

    /**
     * Looks for SDK sources at the standard place derived from the SDK path and, if that folder
     * exists, scans it for every SWC in the tree. Only SWCs that got a source attachment are
     * listed in the result message; if the folder is missing, a warning is shown instead.
     */
    private void setSdkSourceLocation() {
        List<TreeNode<ISdkSwc>> nodes = getAllNodes();
        SourceAttachmentGenerator sag = new SourceAttachmentGenerator();
        File sdkPath = new File(getSdkPath());
        File sourceAttachPath = SourceAttachmentGenerator
                .extendSdkPathToStandardSourceAttachPath(sdkPath);
        if (sourceAttachPath.exists()) {
            sag.usePath(sourceAttachPath);
            nodes = scanFolderForSourceAttachmentOf(nodes, sag);
            String text = createMessageTextForSelection(nodes, false);
            String plural = (nodes.size() > 1) ? "s" : "";
            MessageDialog.openInformation(getShell(), "SDK Source Locations",
                    "Source locations found for " + text);
        } else {
            MessageDialog.openWarning(getShell(), "SDK Source Locations",
                    "SDK sources could not be found at:\n\n\t" + sourceAttachPath);
        }

    }

    /**
     * Lets the user pick a folder holding the projects of the selected SWCs, then scans it for
     * their sources.
     */
    private void scanSourceLocations() {
        List<TreeNode<ISdkSwc>> nodes = getSelectedNodes();

        String text = createMessageTextForSelection(nodes, false);
        String plural = (nodes.size() > 1) ? "s" : "";
        String title = "Select common projects folder of" + text;
        scanForSourceLocationsOfNodes(nodes, title);
    }

    /**
     * The folder dialog starts at the first projects path SourceAttachmentGenerator finds for a
     * selected SWC, or else at the standard source path under the SDK. Cancelling the folder
     * dialog leaves all SWCs unchanged.
     */
    private void scanForSourceLocationsOfNodes(List<TreeNode<ISdkSwc>> nodes, String title) {
        SourceAttachmentGenerator sag = new SourceAttachmentGenerator();
        File projectsPath = null;

        for (TreeNode<ISdkSwc> node : nodes) {
            projectsPath = sag.gainSdkProjectsPath(node.entry);
            if (projectsPath != null) {
                break;
            }
        }
        String absolutePath = (projectsPath == null) ? SourceAttachmentGenerator
                .extendSdkPathToStandardSourceAttachPath(new File(getSdkPath())).toString()
                : projectsPath.toString();
        String res = openFolderDialog(title, absolutePath);
        if (res != null) {
            sag.usePath(new File(res));
            scanFolderForSourceAttachmentOf(nodes, sag);
        }
    }

    /**
     * Runs the scan in a forked, cancellable progress dialog with one unit of work per node. A
     * node is returned when sag.hasSet reports true right after its addSourceAttachment call.
     * Cancelling stops before the next node and keeps what was found so far; an exception is
     * logged and ends the loop. The tree is refreshed afterwards in every case.
     */
    private List<TreeNode<ISdkSwc>> scanFolderForSourceAttachmentOf(List<TreeNode<ISdkSwc>> nodes,
            SourceAttachmentGenerator sag) {
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
        final List<TreeNode<ISdkSwc>> result = new ArrayList<TreeNode<ISdkSwc>>();
        try {
            pmd.run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException {
                    monitor.beginTask("Scan for source folder of swcs: ", nodes.size());
                    try {
                        for (TreeNode<ISdkSwc> node : nodes) {
                            if (monitor.isCanceled()) {
                                monitor.done();
                                return;
                            }
                            monitor.subTask(node.entry.getName());
                            sag.addSourceAttachment(node.entry);
                            if (sag.hasSet()) {
                                result.add(node);
                            }
                            treeFactory.updateNode(node);
                            monitor.worked(1);
                        }
                    } catch (Exception e) {
                        FDTUIPlugin.log(e);
                    }
                    monitor.done();
                }

            });
        } catch (InvocationTargetException e) {
            FDTUIPlugin.log(e);
        } catch (InterruptedException e) {
            FDTUIPlugin.log(e);
        }
        treeFactory.errorUp(treeRoot);
        treeViewer.refresh();
        return result;
    }

    /**
     * Returns the chosen folder, or null when the user cancels; callers treat null as no change.
     */
    private String openFolderDialog(String title, String path) {
        DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SHEET);
        dialog.setMessage(title);
        dialog.setFilterPath(path);
        return dialog.open();
    }

    /**
     * Full revalidation after a path edit. Both trimmed fields are read and the status is reset.
     * The path is checked before the name, so a path error wins, and then the tree is rescanned or
     * cleared.
     */
    protected void valuesModified() {
        pathInputValue = pathInput.getText().trim();
        nameInputValue = nameInput.getText().trim();
        validationStatus = IMessageProvider.NONE;
        validPathValue = validatePathValue();
        validNameValue = validateNameValue();
        updateButtonsAndStatesAndTree();
    }

    /**
     * Resets the status only when the path is valid, so a path error stays in place and the name
     * check then returns false at once. The tree is not touched.
     */
    protected void nameValueModified() {
        nameInputValue = nameInput.getText().trim();
        if (validPathValue) {
            validationStatus = IMessageProvider.NONE;
        }
        validNameValue = validateNameValue();
        updateButtonsAndStates();
    }

    private void updateButtonsAndStatesAndTree() {
        updateButtonsAndStates();
        updateTreeData(validPathValue);
    }

    /**
     * Returns whether both fields are valid; OK is enabled only in that case.
     */
    private boolean updateButtonsAndStates() {
        boolean sdkAttributesValid = validPathValue && validNameValue;
        // getButton returns the OK button only after createButtonBar has created it, which is why
        // the first validation runs from there.
        getButton(IDialogConstants.OK_ID).setEnabled(sdkAttributesValid);
        rescanButton.setEnabled(validPathValue);
        updateTreeButtons();
        return sdkAttributesValid;
    }

    /**
     * Source Location needs exactly one SWC or child row, clear and scan need any non-empty
     * selection, and the SDK-wide action needs only a valid path.
     */
    private void updateTreeButtons() {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        sourceLocationButton.setEnabled(checkSelectionForSourceLocation(selection));
        boolean checkSelectionForMultipleSelection = checkSelectionForMultipleSelection(selection);
        clearSourceLocationButton.setEnabled(checkSelectionForMultipleSelection);
        scanSourceLocationButton.setEnabled(checkSelectionForMultipleSelection);

        setSdkSourceLocationButton.setEnabled(validPathValue);
    }

    private boolean checkSelectionForSourceLocation(IStructuredSelection selection) {
        if (selection.size() != 1) {
            return false;
        }
        TreeNode<?> node = (TreeNode<?>) selection.getFirstElement();
        if (node.data instanceof TreeNode<?>) {
            return true;
        }
        if (node.entry != null) {
            return true;
        }
        return false;
    }

    private boolean checkSelectionForMultipleSelection(IStructuredSelection selection) {
        if (selection.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * A valid path shows the root's top-level nodes expanded two levels; an invalid path empties
     * the tree.
     */
    private void updateTreeData(boolean valid) {
        if (valid) {
            treeViewer.setInput(rescanSwcs().children);
            treeViewer.expandToLevel(2);
        } else {
            treeViewer.setInput(null);
        }
    }

    /**
     * Scans only when the path differs from the last scan path, so repeated validation of one path
     * reuses treeRoot. The scan runs forked in a non-cancellable progress dialog, and a failed
     * scan is logged and yields an empty list. The path is recorded before the scan starts, so a
     * failed scan is not retried until the path changes or Refresh is pressed.
     */
    private TreeNode<ISdkSwc> rescanSwcs() {

        if (!pathInputValue.equals(lastSwcScanPath)) {
            lastSwcScanPath = pathInputValue;
            // A single-element array lets the runnable hand its result back to this thread.
            final List[] result = new List[1];
            ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
            try {
                pmd.run(true, false, new IRunnableWithProgress() {

                    public void run(IProgressMonitor monitor) throws InvocationTargetException,
                            InterruptedException {
                        try {

                            result[0] = SdkFactory.createAllSwcsForPath(new File(pathInputValue),
                                    monitor);
                        } catch (Exception e) {
                            FDTUIPlugin.log(e);
                            result[0] = new ArrayList<ISdkSwc>();
                        }

                    }

                });
                // The list, map and tree take the new result only when the run was not cancelled;
                // otherwise the previous treeRoot is returned.
                if (pmd.getReturnCode() != Window.CANCEL) {
                    swcs = result[0];
                    updateSwcMap(swcs);
                    treeRoot = treeFactory.createSwcTree(swcs, pathInputValue);
                }
            } catch (InvocationTargetException e) {
                FDTUIPlugin.log(e);
            } catch (InterruptedException e) {
                FDTUIPlugin.log(e);
            }
        }
        return treeRoot;
    }

    /**
     * For each scanned SWC with a stored predecessor at the same absolute path, copies the
     * predecessor's settings onto it, then stores the new SWC as the current one for that path.
     */
    private void updateSwcMap(List<ISdkSwc> swcs) {

        for (ISdkSwc swc : swcs) {
            String absolutePath = swc.getPath().getAbsolutePath();
            ISdkSwc lastSwc = swcMap.get(absolutePath);
            if (lastSwc != null) {
                updateWith(swc, lastSwc);
            }
            swcMap.put(absolutePath, swc);
        }

    }

    private void updateWith(ISdkSwc target, ISdkSwc source) {
        target.setPath(source.getPath());
        target.setSourceLocation(source.getSourceLocation());
        target.setAsDocLocation(source.getAsDocLocation());
    }

    /**
     * Checks in order for an empty path, a path that is not an existing directory, and a folder
     * with no SDK descriptor according to SdkScanner. The first failure sets the message, and
     * allowFinish makes the later checks skip. Returns false at once when an error is already
     * pending.
     */
    private boolean validatePathValue() {
        if (validationStatus == IMessageProvider.ERROR) {
            return false;
        }

        boolean allowFinish = true;
        String message = OK_MESSAGE;
        int newValidationStatus = IMessageProvider.NONE;

        if (pathInputValue.length() == 0) {
            newValidationStatus = IMessageProvider.ERROR;
            message = "Enter path to SDK.";
            allowFinish = false;
        }

        File path = new File(pathInputValue);

        if (allowFinish && (!path.exists() || !path.isDirectory())) {
            newValidationStatus = IMessageProvider.ERROR;
            message = "Entered path to SDK is invalid.";
            allowFinish = false;
        }

        if (allowFinish && !SdkScanner.isValidSdkPath(path)) {
            newValidationStatus = IMessageProvider.ERROR;
            message = "Path contains no SDK descriptor.";
            allowFinish = false;
        }

        // A new status replaces the current one only when none is set or the new one is more
        // severe, so an earlier message is never overwritten by a milder one.
        if (validationStatus == IMessageProvider.NONE || newValidationStatus > validationStatus) {
            validationStatus = newValidationStatus;
            validationMessage = message;
        }

        setMessage(validationMessage, validationStatus);
        return allowFinish;
    }

    /**
     * Validates the raw field text. Empty text, whitespace only and a name in forbiddenNames are
     * errors, each with its own message. The OK message is shown only when no earlier check set a
     * status.
     */
    private boolean validateNameValue() {
        if (validationStatus == IMessageProvider.ERROR) {
            return false;
        }

        String text = nameInput.getText();
        if (text.length() == 0) {
            validationStatus = IMessageProvider.ERROR;
            validationMessage = "Enter a name for the SDK.";
            setMessage(validationMessage, validationStatus);
            return false;
        }

        String trimmed = text.trim();
        if (trimmed.length() == 0) {
            validationStatus = IMessageProvider.ERROR;
            validationMessage = "The SDK name may not only contain whitespace.";
            setMessage(validationMessage, validationStatus);
            return false;
        }

        if (forbiddenNames.contains(trimmed)) {
            validationStatus = IMessageProvider.ERROR;
            validationMessage = "The SDK name is already in use.";
            setMessage(validationMessage, validationStatus);
            return false;
        }
        if (validationStatus == IMessageProvider.NONE) {
            validationMessage = OK_MESSAGE;
            setMessage(validationMessage, validationStatus);
        }
        return true;
    }

    private Text addTextInput(Composite parent, String value, ModifyListener textListener) {
        Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        text.setText(value);
        text.addModifyListener(textListener);
        return text;
    }

    private Label addLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    /**
     * super creates the OK button, which the first valuesModified call needs in order to enable or
     * disable it.
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        Control comp = super.createButtonBar(parent);
        valuesModified();
        return comp;
    }

    /**
     * Trimmed path as of the last valuesModified or selectSdkFolder.
     */
    public String getSdkPath() {
        return pathInputValue;
    }

    public String getSdkName() {
        return nameInputValue;
    }

    /**
     * Seeds the fields and swcMap from an existing SDK, so its SWC settings carry over to the
     * first scan of the path. The text fields take these values when createDialogArea builds them;
     * once the fields exist, updateGui pushes the values in.
     */
    public void readValueFrom(ISdk sdk) {
        nameInputValue = sdk.getName();
        pathInputValue = sdk.getPath().getAbsolutePath();
        swcs = sdk.getSwcs();
        updateSwcMap(swcs);
    }

    /**
     * Replaces the SDK's name, path and SWC list with the dialog's values and resets its error
     * state to NONE.
     */
    public void writeValuesTo(ISdk sdk) {
        sdk.setName(nameInputValue);
        sdk.setPath(new File(pathInputValue));
        sdk.getSwcs().clear();
        sdk.getSwcs().addAll(swcs);
        sdk.setErrorState(ISdk.State.NONE);
    }

    /**
     * setText fires the modify listeners, so each call here also reruns validation.
     */
    public void updateGui() {
        nameInput.setText(nameInputValue);
        pathInput.setText(pathInputValue);
    }
}
