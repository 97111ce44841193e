package com.mitator.swfViewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Main viewer window: a toolbar and status label above a Browser. A local SWF is wrapped in a
 * generated HTML page; an http URL is loaded directly.
 */
public class MainWindow {

	private Shell shell;
	
	private Browser browser;
	
	/** Either an http or an file-path pointing to an SWF file - ViewerConfiguration is needed for the rest */
	private String url;

	/** The ViewerConfiguration object containing all information about the current
	 * content (SWF) to be displayed  */
	private ViewerConfiguration configuration;

	private Label status;
	
	/** Path of the generated temporary HTML file */
	private String tempFileName = "";
	
	/** The difference between the shell's width and the content width */
	private int widthDiff;

	/** The difference between the shell's height and the content height */
	private int heightDiff;

	/**
	 * Constructor for MainWindow.
	 * <p>
	 * Initializes all needed data elements.
	 * 
	 * @param display The Display parameter
	 */
	public MainWindow(Display display) throws FileNotFoundException, URISyntaxException {
		init(display);
	}
	
	/**
	 * @param display The Display parameter
	 */
	private void init(Display display) throws FileNotFoundException, URISyntaxException {
		// Activation.init gets the new shell before any widgets are added. Its reflection errors
		// are only printed, so the window is still built if it fails.
		shell = new Shell(display);

		try {
			Activation.init(shell);
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// Icons are loaded largest first from the data package. setImages gets them all so the
		// platform can choose a size.
		String[] iconsNames = { "256","128","64","32","16"	};
		Image[] icons = new Image[iconsNames.length];
		int index = 0;
		for (String iconName : iconsNames) {
			icons[index++] = getImage("icon_"+iconName+".gif");
		}
		shell.setImages(icons);		
		
		// Two columns: toolbar and status share the first row. The browser, added later with
		// horizontalSpan 2, takes the whole row below.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		shell.setLayout(gridLayout);

		ToolBar toolbar = new ToolBar(shell, SWT.NONE);
		final ToolItem itemRefresh = new ToolItem(toolbar, SWT.PUSH);
		itemRefresh.setImage(getImage("refresh.gif"));

		GridData data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalIndent = 4;
		toolbar.setLayoutData(data);

		status = new Label(shell, SWT.NULL);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		data.horizontalAlignment = SWT.END;
		status.setLayoutData(data);

		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				ToolItem item = (ToolItem) event.widget;
				// Refresh goes through setUrl, which also replaces the Browser widget so no cached
				// content is shown.
				if (item == itemRefresh) {
					setUrl(url);
				}
			}
		};

		itemRefresh.addListener(SWT.Selection, listener);

		shell.addControlListener(new ControlListener() {
			@Override
			public void controlMoved(ControlEvent e) {
			}

			@Override
			public void controlResized(ControlEvent e) {
				// Subtracting the shell chrome measured in initValues stores the content size, not
				// the shell size, in the configuration.
				resize(((Shell)e.widget).getSize().x - widthDiff, ((Shell)e.widget).getSize().y - heightDiff);
				
				// The maximized state is saved on every resize event, not only on close.
				PropertyManager propertyManager = PropertyManager.getInstance();
				propertyManager.setShellMaximized(shell.getMaximized());
				propertyManager.saveProperties();
			}
		});
		
		// The position is only saved on dispose, because resizes do not record it.
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				PropertyManager propertyManager = PropertyManager.getInstance();
				propertyManager.setShellPosition(shell.getLocation());
				propertyManager.setShellMaximized(shell.getMaximized());
				propertyManager.saveProperties();
			}
		});
	}

	/**
	 * Creates a new browser widget.
	 * <p>
	 * Also positions it and adds listeners.
	 */
	private void createBrowser() {
		// Dispose old Browser to remove cached content
		if (browser != null) {
			browser.stop();
			browser.dispose();
		}

		try {
			// On SWTError a console message is printed and the error is passed on to the
			// caller.
			browser = new Browser(shell, SWT.BORDER);
		} catch (SWTError e) {
			System.out.println("Could not instantiate Browser: " + e.getMessage());
			throw e;
		}
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		browser.setLayoutData(data);

		browser.addStatusTextListener(new StatusTextListener() {
			@Override
			public void changed(StatusTextEvent event) {
				// The status shows the configured content size, not the browser's own size.
				status.setText(MainWindow.this.getSizeText());
			}
		});

		browser.addControlListener(new ControlListener() {
			@Override
			public void controlMoved(ControlEvent e) {
			}

			@Override
			public void controlResized(ControlEvent e) {
				updatePositionText();
			}
		});

		browser.setFocus();
		// The new browser is created while the shell may already be open, so the layout must be
		// redone to place it.
		shell.layout(true);
	}

	/**
	 * Opens the window.
	 * <p>
	 * Initializes the content, restores the stored shell position and maximized state
	 * and opens the shell.
	 * 
	 * @param configuration the ViewerConfiguration
	 */
	public void open(ViewerConfiguration configuration) {
		// Initialize the values
		initValues(configuration);
		
		// initValues has already sized the shell. Position and maximized state are restored
		// afterwards.
		PropertyManager propertyManager = PropertyManager.getInstance();
		propertyManager.loadProperties();
		
		shell.setLocation(propertyManager.getShellPosition());
		shell.setMaximized(propertyManager.isShellMaximized());

		shell.open();
	}

	/**
	 * Initializes the shell's content.
	 * <p>
	 * The shell is only resized if a different file is loaded and the shell is not maximized;
	 * otherwise the browser's actual size is stored in the configuration.
	 * 
	 * @param configuration The ViewerConfiguration
	 */
	private void initValues(ViewerConfiguration configuration) {
		boolean firstAttempt = true;
		// The shell is resized only for a new file. Reloading the same file name keeps the user's
		// window size. The configuration must be non-null, because getFileName is called on it
		// below.
		if ((configuration != null) && (this.configuration != null) && configuration.getFileName().equals(this.configuration.getFileName())) {
			firstAttempt = false;
		}
		// Assigned before setUrl, which reads the flash vars from this.configuration.
		this.configuration = configuration;
		
		setUrl(configuration.getFileName());

		int width = configuration.getWidth();
		int height = configuration.getHeight();
		
		PropertyManager propertyManager = PropertyManager.getInstance();
		propertyManager.loadProperties();
		
		if (firstAttempt && ! propertyManager.isShellMaximized()) {
			// The shell is first set to the content size and laid out, so the browser's share can
			// be measured. Example: 800x600 requested, browser gets 780x550, border width 2,
			// BORDER 4. Then widthDiff = 800-780+4+4 = 28, heightDiff = 600-550+4+4 = 58, and the
			// shell becomes 828x658.
			shell.setSize(width, height);
			shell.layout(true, true);

			// Calc the differences between browser area and Shell
			final int BORDER = OSUtil.isMacOs() ? 2 : 4;
			widthDiff = width - browser.getSize().x + (browser.getBorderWidth() * 2) + BORDER;
			heightDiff = height - browser.getSize().y + (browser.getBorderWidth() * 2) + BORDER;
			shell.setSize(width + widthDiff, height + heightDiff);
			this.resize(width, height);
		} else {
			// Use the browser's actual size
			this.configuration.setWidth(browser.getSize().x);
			this.configuration.setHeight(browser.getSize().y);
		}

	}
	
	/**
	 * Stores the new content size in the configuration.
	 * 
	 * @param newWidth The content's new width
	 * @param newHeight The content's new height
	 */
	public void resize(int newWidth, int newHeight) {

		GridData gridData = (GridData) browser.getLayoutData();

		configuration.setWidth(newWidth);
		configuration.setHeight(newHeight);
	}

	/**
	 * @return Boolean indicator if shell is already disposed. 
	 */
	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * Sets the URL to be loaded.
	 * If the url points to a local SWF file, an HTML page embedding it will be generated.
	 * 
	 * @param url The URL - either HTTP or file-path
	 */
	public void setUrl(String url) {
		createBrowser();	// Always create a new Browser-widget to avoid issues with cached content
		this.url = url;
		
		if (url != null) {
			if (url.toLowerCase().startsWith("file:///") && url.toLowerCase().endsWith("swf")) {
				generateHTMLFileForSWF(url);
				browser.setUrl(tempFileName);
			} else {
				// For anything else the flash vars are appended to the URL as they are, so any "?"
				// must come from getFlashVars itself.
				browser.setUrl(url + this.configuration.getFlashVars());
			}
			
			// The title shows the URL without flash vars.
			updateTitleText();
			url += this.configuration.getFlashVars();
			browser.setFocus();				
		}
	}
	
    /**
     * Generates an HTML document containing the SWF file as payload. 
     * 
     * @param url The SWFs file URL
     */
    private void generateHTMLFileForSWF(String url) {
    	tempFileName = replaceFileName(url, "tempViewerHTML.html");
    	tempFileName = removeFilePrefix(tempFileName);
		
        try {
        	File tempHTML = new File(tempFileName);
        	
        	if (tempHTML.exists()) {
        		tempHTML.delete();
        	}
        	
        	// deleteOnExit removes the page when the JVM exits. A write error is only printed, and
        	// the browser still loads tempFileName.
        	tempHTML.createNewFile();
        	
            FileWriter writer = new FileWriter(tempHTML);
            try {
                writer.write(generateHTMLContent(url));
                writer.flush();
            } finally {
                writer.close();
            }
            
            tempHTML.deleteOnExit();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private String replaceFileName(String url, String newFileName) {
    	// Only the first run of word characters, spaces and hyphens followed by ".swf" is
    	// replaced. For "my.game.swf" that is "game.swf".
    	return url.replaceFirst("(?i)[\\s\\w-]*\\.swf", newFileName);
    }
    
    private String removeFilePrefix(String fileName) {
    	// Windows drops all three slashes, leaving "C:/...". Elsewhere two are dropped, keeping
    	// the leading "/" of the absolute path, e.g. "/home/u/x.html".
    	return (OSUtil.isWindows()) ? fileName.replaceFirst("file:///", "") : fileName.replaceFirst("file://", "");
    }

    private String generateHTMLContent(String url) {
    	StringBuffer html = new StringBuffer();
    	html.append("<html><head><title>");
    	html.append(url);
    	html.append("</title>");
    	// Zero margins and a 100% container let the movie fill the whole browser area.
    	html.append("<style><!--body {margin: 0;padding: 0;overflow: hidden;}#container {width: 100%;height: 100%;}").append(" //-->\n");
    	html.append("</style>");
    	html.append("</head>");
    	html.append("<body marginwidth=\"0\" marginheight=\"0\" topmargin=\"0\" leftmargin=\"0\">");
    	
    	html.append(generateHTMLBodyContent(url));
    	
    	html.append("</body></html>");
    	
    	return html.toString();
    }
    
    private String generateHTMLBodyContent(String url) {
    	String flashVars = this.configuration.getFlashVars();
    	// An empty string counts as no flash vars, so neither the param nor the attribute is
    	// written. A leading "?" is stripped: "?a=1&b=2" becomes "a=1&b=2".
    	flashVars = "".equals(flashVars) ? null : flashVars;
    	
        flashVars = ((flashVars != null) && (flashVars.startsWith("?"))) ? flashVars.substring(1) : flashVars;
    	
    	StringBuffer body = new StringBuffer();
    	
    	body.append("<object id=\"container\" classid=\"CLSID:D27CDB6E-AE6D-11cf-96B8-444553540000\" codebase=\"http://active.macromedia.com/flash2/cabs/swflash.cab#version=4,0,0,0\">");
    	// The URL and flash vars appear in both the object param and the embed attributes, so
    	// either element can load the movie.
    	body.append("<param name=\"movie\" value=\"").append(url).append("\"/>");
    	body.append("<param name=\"allowFullScreen\" value=\"true\"/>");
    	body.append((flashVars != null) ?
		    	("<param name=\"flashVars\" value=\"" + flashVars +"\">") : "");
    	body.append("<embed width=\"100%\" height=\"100%\" src=\"").append(url).append("\" ");
    	body.append((flashVars != null) ? ("flashVars=\"" + flashVars +"\" ") : "");
    	body.append("swLiveConnect=\"false\"");
    	body.append("allowFullScreen=\"true\"");
    	body.append("type=\"application/x-shockwave-flash\"");
    	body.append("pluginspage=\"http://www.macromedia.com/shockwave/download/download.cgi?P1_Prod_Version=ShockwaveFlash\">");
    	body.append("</embed>");
    	body.append("</object>");
    	
    	return body.toString();
    }
    
	/**
	 * Sets the current URL to the Shell's title.
	 */
	private void updateTitleText() {
		shell.setText("External SWF Viewer - " + this.url);
	}
	
	/**
	 * Sets the status text.
	 * <p>
	 * Called on each resize of the browser.
	 */
	private void updatePositionText() {
		status.setText(getSizeText());
	}
	
	/**
	 * @return The dimensions of the SWF to be loaded.
	 */
	private String getSizeText() {
		return this.configuration.getWidth() + "x" + this.configuration.getHeight() + "  ";
	}
	
	/**
	 * Restarts the Viewer.
	 * <p>
	 * Used to restart the viewer for each new SWF to be displayed.
	 * 
	 * @param configuration The ViewerConfiguration
	 */
	public void restart(ViewerConfiguration configuration) {
		// Unlike open, the stored position and maximized state are not applied again.
		initValues(configuration);
	}

	/**
	 * Opens the given image and returns it for further use.
	 * 
	 * @param name Name of the image in the data package
	 * @return The Image object
	 */
	private Image getImage(String name) throws FileNotFoundException, URISyntaxException {
        // Images are read from the classpath, not the file system.
        InputStream is = getClass().getClassLoader().getResourceAsStream("com/mitator/swfViewer/data/"+name);
        Image icon;
        try {
            icon = new Image(shell.getDisplay(), is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		
		return icon;
	}

	/**
	 * @return The shell.
	 */
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * Stops the browser and clears its content.
	 */
	public void reset() {
		browser.stop();
		browser.setText("");
	}

}
