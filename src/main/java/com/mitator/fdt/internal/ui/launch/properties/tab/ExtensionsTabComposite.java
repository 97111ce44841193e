/*
 * Edits two launch properties in a tab: a project-relative extensions location and a list of
 * extension names. Every edit is written to the mobile property accessor at once, and then
 * validate() shows one status message. A location edit can come from typing or from the Browse
 * button, and both go through setExtensionsLocation. List edits go through updateExtensions, which
 * stores the whole list and revalidates. updateValues reloads both values from the accessor when
 * the tab becomes active.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.internal.ui.launch.properties.AbstractMobilePropertyPage;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.dialog.message.IDialogPageMessage;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.InputDialog;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class ExtensionsTabComposite extends AbstractFdtBaseTabComposite {

  private Text extensionsLocationText;
  private Button extensionsLocationBrowseButton;
  private IDialogPageMessage noMessage;
  private IDialogPageMessage locationNotSetMessage;
  /**
   * Starts empty, and validate() reads an empty path as "location not set".
   */
  private IPath extensionsLocation = Path.EMPTY;
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  private List extensionList ;
  private static final String LINK_URL = "http://developer.android.com/reference/android/Manifest.permission.html";
  private IDialogPageMessage locationNotExistMessage;
  private IDialogPageMessage locationNotDirectoryMessage;


  public ExtensionsTabComposite(Composite parent, AbstractMobilePropertyPage mobilePropertyPage) {
    super(parent, mobilePropertyPage);
    initGui();
  }

  @Override
  protected void initGui() {
    setLayout(new GridLayout(3, false));
    setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

    createLabel("Extensions location:");
    
    extensionsLocationText = createText();
    // Setting the text from code fires this listener again, but the equality guard in
    // setExtensionsLocation turns that call into a no-op, so there is no loop.
    extensionsLocationText.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {
        setExtensionsLocation(new Path(extensionsLocationText.getText()));

      }
    });

    // One listener serves all four buttons and the list, choosing the action by comparing the
    // event source with each widget field.
    SelectionListener listener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        if (e.getSource() == extensionsLocationBrowseButton) {
          browseExtensionsLocation();
        } else if (e.getSource() == addButton) {
          addExtension();
        } else if (e.getSource() == editButton) {
          editExtension();
        } else if (e.getSource() == removeButton) {
          removeExtension();
        } else if (e.getSource() == extensionList) {
          updateButtons();
        }
      }
    };
    extensionsLocationBrowseButton = createButton("Browse...", listener);
    extensionsLocationBrowseButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    Label label = createLabel("Extensions:");
    label.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
    
    extensionList = new List(this, SWT.BORDER);
    GridData listData = new GridData(SWT.FILL, SWT.FILL, true, false);
    listData.verticalSpan = 9;
    extensionList.setLayoutData(listData);
    extensionList.addSelectionListener(listener);

    Composite buttonComposite = new Composite(this, SWT.NONE);
    GridLayout buttonLayout = new GridLayout(1, false);
    buttonLayout.marginBottom = 0;
    buttonLayout.marginTop = 0;
    buttonLayout.marginLeft = 0;
    buttonLayout.marginRight = 0;
    buttonLayout.marginWidth = 0;
    buttonLayout.marginHeight = 0;
    buttonLayout.horizontalSpacing = 0;
    buttonComposite.setLayout(buttonLayout);
    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
    layoutData.verticalSpan = 1;
    buttonComposite.setLayoutData(layoutData);
    GridData buttonData = new GridData(SWT.FILL, SWT.FILL, true, true);

    addButton = createButton(buttonComposite, "Add");
    addButton.setLayoutData(buttonData);
    addButton.addSelectionListener(listener);

    editButton = createButton(buttonComposite, "Edit");
    editButton.setLayoutData(buttonData);
    editButton.addSelectionListener(listener);

    removeButton = createButton(buttonComposite, "Remove");
    removeButton.setLayoutData(buttonData);
    removeButton.addSelectionListener(listener);

    Link link = new Link(this, SWT.NONE);
    GridData linkData = new GridData(SWT.CENTER, SWT.NONE, false, false);
    linkData.horizontalSpan = 3;
    linkData.verticalIndent = 20;
    link.setLayoutData(linkData);
    link
        .setText("Some Native Extensions need additional Permissions in the Application Descriptor.\n"
            + "Please visit <A>Android Manifest Permissions</A> or the documentation of your native\n"
            + "extensions to check if you need additional permission tags for your application.");
    link.setToolTipText(LINK_URL);

    // Opens the permissions page in the workbench's external browser; a failure is only logged,
    // and the user sees no dialog.
    link.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
        URL browserURL;
        try {
          browserURL = new URL(LINK_URL);
          support.getExternalBrowser().openURL(browserURL);
        } catch (PartInitException e1) {
          FDTUIPlugin.log(e1);
        } catch (MalformedURLException e2) {
          FDTUIPlugin.log(e2);
        }
      }
    });

    layout();

    noMessage = createNoMessage();
    // The %1$s placeholder in the later messages is filled by enableWithArgs with the location in
    // OS form.
    locationNotSetMessage = createTabMessage("Extensions location not set.", IMessageProvider.ERROR,
        80);
    locationNotExistMessage = createTabMessage("Extensions location '%1$s' does not exist.",
        IMessageProvider.ERROR, 85);
    locationNotDirectoryMessage = createTabMessage("Extensions location '%1$s' is no directory.",
        IMessageProvider.ERROR, 86);
    // validate() enables exactly one of these four on every call, one per branch.
    mutualExclusive(noMessage, locationNotSetMessage, locationNotExistMessage, locationNotDirectoryMessage);

    updateButtons();
    // Starts empty; the stored extensions are loaded later by updateValues(true).
    extensionList.setItems(new String[] {});
  }

  /**
   * Edit needs exactly one selected item and Remove needs at least one; with two selected, only
   * Remove is enabled.
   */
  protected void updateButtons() {
    int length = extensionList.getSelectionIndices().length;
    editButton.setEnabled(length == 1);
    removeButton.setEnabled(length > 0);
  }

  /**
   * The list widget is the working copy, and the accessor always gets the full item array.
   * Validation runs again because the item count decides between "not set" and no message when the
   * location is empty.
   */
  private void updateExtensions() {
    getMobilePropertyAccessor().setExtensions(extensionList.getItems());
    validate();
    updateButtons();
  }

  protected void removeExtension() {
    // Removes every selected index in one call, which supports multi-selection.
    extensionList.remove(extensionList.getSelectionIndices());
    updateExtensions();
  }

  /**
   * Runs only while Edit is enabled, so exactly one item is selected, and index and selection[0]
   * refer to the same item.
   */
  protected void editExtension() {
    int index = extensionList.getSelectionIndex();
    String[] selection = extensionList.getSelection();
    // A null validator lets any text through, including an empty string.
    InputDialog inputDialog = new InputDialog(getShell(), "Edit Extension", "Extension", selection[0], null);
    if (inputDialog.open() == Window.OK) {
      extensionList.setItem(index, inputDialog.getValue());
      updateExtensions();
    }
  }

  protected void addExtension() {
    // Pushes the current list to the accessor before the dialog opens, so the accessor matches the
    // list even if the user cancels.
    updateExtensions();
    InputDialog inputDialog = new InputDialog(getShell(), "Add Extension", "Extension", "", null);
    if (inputDialog.open() == Window.OK) {
      // Adds the text at the end, with no check for duplicates or blanks.
      extensionList.add(inputDialog.getValue());
      updateExtensions();
    }
  }

  protected void browseExtensionsLocation() {
    // Browsing starts from the value stored in the accessor, not from the text field.
    IPath path = new Path(getMobilePropertyAccessor().getValue(MobileProperty.EXTENSIONS_LOCATION,
        String.class));
    IPath proRelativePath = browseDirProjectRelative(path);
    // A null result means the dialog was cancelled, and the location stays unchanged.
    if (proRelativePath != null) {
      setExtensionsLocation(proRelativePath);
    }
  }

  protected void setExtensionsLocation(IPath path) {
    // Without this guard, the setText below would call this method again through the modify
    // listener.
    if (!path.equals(extensionsLocation)) {
      getMobilePropertyAccessor().setValue(MobileProperty.EXTENSIONS_LOCATION, path.toString());
      this.extensionsLocation = path;
      String locationString = extensionsLocation.toString();
      // Setting the text only when it differs keeps the user's typing from being overwritten and
      // avoids firing the modify listener again.
      if (!extensionsLocationText.getText().equals(locationString)) {
        extensionsLocationText.setText(locationString);
      }
      validate();
    }
  }
  

  @Override
  public void updateValues(boolean active) {
    // Inactive calls do nothing.
    if (active) {
      String[] extensions = getMobilePropertyAccessor().getExtensions();
      extensionList.setItems(extensions);
      // Assigns the field directly rather than through setExtensionsLocation, so reloading does
      // not write the value back to the accessor. The setText that follows then reaches
      // setExtensionsLocation with an equal path and does nothing.
      extensionsLocation = new Path(getMobilePropertyAccessor().getValue(
          MobileProperty.EXTENSIONS_LOCATION, String.class));
      String locationString = extensionsLocation.toString();
      if (!extensionsLocationText.getText().equals(locationString)) {
        extensionsLocationText.setText(locationString);
      }
      validate();
      updateButtons();
    }
  }

  private void validate() {
    // An empty location is an error only when extensions exist. An empty list with no location
    // shows no message.
    if(extensionsLocation.isEmpty()){
      if(extensionList.getItemCount()>0){
        locationNotSetMessage.enable();
      } else {
        noMessage.enable();
      }
    } else {
     // The project-relative path is resolved to an absolute file. For example, a location that
     // resolves to a plain file gives the "is no directory" message with the path in OS form.
     File file = translateProjectRelativeToAbsolute(extensionsLocation).toFile();
     if(!file.exists()){
       locationNotExistMessage.enableWithArgs(new Object[]{extensionsLocation.toOSString()});
     } else if(!file.isDirectory()){
       locationNotDirectoryMessage.enableWithArgs(new Object[]{extensionsLocation.toOSString()});
     } else {
       noMessage.enable();
     }
    }
  }

  @Override
  public void performDefaults() {
    // Resets only the extension list; the extensions location is left as it is, and updateValues
    // then reloads the widgets from the accessor.
    getMobilePropertyAccessor().setExtensions(new String[] {});
    updateValues(true);
  }

}
