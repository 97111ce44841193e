/*
 * Checks a stored license key and sets the plugin's edition from it; when the key is missing,
 * invalid or expired, it switches to a restricted mode by overwriting static fields and filling a
 * static map in other classes through reflection. The key and e-mail live in a config file whose
 * lines are encoded with a bundled public key, read back with the matching private key, and
 * accepted only when a hardware string matches. The same object serves as handler for the
 * key-entry dialog: labels, getValidStatus, setValue and validateResult feed keyIsValid, which
 * decodes the key and fills the current* fields. Calling toString on this object, or on the object
 * stored in FDTCorePlugin.coreObject, opens the license dialogs.
 */
package com.mitator.fdt.ui.keyManagement;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.IErrorMessageDialog;
import com.mitator.fdt.core.asdoc.internal.model.AbstractAsDocModelGenerator;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.VirtualDOMElement;
import com.mitator.fdt.core.dom.VirtualNode;
import com.mitator.fdt.core.dom.rewrite.DummyRoot;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.util.Counter;
import com.mitator.fdt.core.util.EmailValidator;
import com.mitator.fdt.core.util.IKeyReactor;
import com.mitator.fdt.core.util.IMultiInput;
import com.mitator.fdt.core.util.IMultiInputHandler;
import com.mitator.fdt.core.util.IMultiOutput;
import com.mitator.fdt.core.util.RuntimeUtil;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.core.util.os.MacAddress;
import com.mitator.fdt.internal.core.parser.ASTWithStatement;
import com.mitator.fdt.keyCrypto.ElGamalKeyFactory;
import com.mitator.fdt.keyCrypto.IPrivateKey;
import com.mitator.fdt.keyCrypto.IPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.text.edits.TextEdit;
import org.osgi.service.prefs.BackingStoreException;

/**
 * License checker and key-entry dialog handler. Its dialog methods take an input id, where 0 is
 * the e-mail field and 1 is the key field, and these ids index labels.
 */
@SuppressWarnings("restriction")
public class KeyManagment extends PlatformObject implements IMultiInputHandler, IKeyReactor {
	/**
	 * Largest TextEdit child count or Change count that restricted mode lets through; anything
	 * above it is refused with an info dialog.
	 */
	private static final int MAXIMUM_NUMBER_REFACTORINGS = 5;
    /**
     * Sentinel meaning no edition has been decoded yet; showDialog relies on it to decide whether
     * the restricted-mode notice is still needed.
     */
    private static final char UNSET = '\0';

    /**
     * Result codes of keyIsValid; showDialog and validateResult treat any nonzero value as not
     * valid.
     */
    private static final int KeyIsValid = 0;
    private static final int InvalidKey = 1;
    private static final int ExpiredKey = 2;

    /**
     * Indexed by input id, so getInputCount must keep returning the length of this array.
     */
    private static final String[] labels = new String[] { //
            "E-Mail:",
            "Key:"
    };

    /**
     * The version field of a decoded key must start with this prefix.
     */
    private static final String CURRENT_VERSION = "5";
    /**
     * Preference node that holds the first-run flags read by runsForFirstTime.
     */
    private static final String FDT_UI_PLUGIN_ID = "com.mitator.fdt.ui";

	/**
	 * All three keys come from bundled resources. publicLocalKey encodes the config lines and
	 * privateLocalKey decodes them, while highKey decodes license keys. All three are null if
	 * loading fails.
	 */
	private final IPublicKey publicLocalKey;
	private final IPrivateKey privateLocalKey;
    private final IPublicKey highKey;

    /**
     * First character of the decoded key's first field; '0' and 'c' are the values updateEdition
     * and getEditionName act on.
     */
    private char currentEdition = UNSET;
    private String currentKey = "";
    private String currentEmail = "";
    /**
     * Expiry as a day count since the epoch, taken from the key, or -1 for keys that never expire.
     */
    private long currentDays = 0;
    /**
     * Shortened key shown in the current-license dialog.
     */
    private String currentPartKey = "";
    /**
     * Raw values typed into the dialog through setValue; validateResult checks them.
     */
    private String inputKey = "";
    private String inputEmail = "";
    /**
     * Makes showKeyPopup do its check only once per instance.
     */
    private boolean checked = false;

    /**
     * Failed validation count; once it exceeds 10, getValidStatus returns an error for every
     * field.
     */
    private int inputCounter = 0;
    /**
     * True when the dialog was opened for a key that is not valid; getButtonLabel then relabels
     * button 1.
     */
    private boolean quit = false;
    private final boolean debug;
    /**
     * Time of the last throttled info dialog, in milliseconds; it limits such dialogs to one per
     * second.
     */
    private long lastFreeInfoShown;
    /**
     * Only a value of "true", in any case, for the command-line option turns debug logging on. The
     * constructor assigns each key to a local first, so every final field is assigned exactly once
     * even when loading throws. It then publishes a hook object whose string conversion shows the
     * license dialog.
     */
    public KeyManagment() {
    	debug = Boolean.parseBoolean(RuntimeUtil.anlayzeCommandLine("-FDTKM876234", "false"));
    	if (debug) {
    		System.out.println("Logging for KeyManagement activated " + System.currentTimeMillis());
		}
        IPublicKey iHighKey;
		IPrivateKey iLocalPrivateKey;
		IPublicKey iLocalPublicKey;
        try {
            // The resources are resolved relative to this class's package.
            iHighKey = ElGamalKeyFactory.readPublicKey(getClass().getResourceAsStream("HighKey.public"));
            iLocalPrivateKey = ElGamalKeyFactory.readPrivateKey(getClass().getResourceAsStream(
		            "LocalKey.private"), null);
            iLocalPublicKey = ElGamalKeyFactory.readPublicKey(getClass().getResourceAsStream(
		            "LocalKey.public"));
              
		} catch (IOException e) {
			if (debug) {
				FDTCorePlugin.log(e);
			}
			// With all keys null, keyIsValid counts every key as invalid, and loadValues fails
			// inside its own catch and returns empty values.
			iHighKey = null;
			iLocalPrivateKey = null;
			iLocalPublicKey = null;
		}   
		highKey = iHighKey;
		privateLocalKey = iLocalPrivateKey;
		publicLocalKey = iLocalPublicKey;
		// The return value is discarded, so only side effects of pureObject's equals matter here.
		FDTCorePlugin.pureObject.equals(this);
		// Converting coreObject to a string is used as a trigger: it opens the current-license
		// dialog and yields an empty string.
		FDTCorePlugin.coreObject = new Object() {
			@Override
			public String toString() {
				showCurrentDialog();
				return "";
			}
		};
    }

    /**
     * Widens the int to long and wraps it in a BigInteger.
     */
    private BigInteger toBigInteger(int value) {
		return BigInteger.valueOf((long) value);
	}
    
    /**
     * Loads the stored key and e-mail, validates them, and returns quietly if the key is valid.
     * Otherwise it hands the result to showDialog, which opens the entry dialog only on the first
     * run.
     */
    public synchronized void showKeyPopup() {
        if (!checked) {
            checked = true;
            String message = "";
            String[] values = loadValues();
            // runsForFirstTime is called before validation and writes its flag at once, so it is
            // true for only one start.
            final boolean forceShow = runsForFirstTime();
            // values[0] is the key and values[1] the e-mail, the same order in which store writes
            // them.
            int res = keyIsValid(values[0], values[1]);
            switch (res) {
                case KeyIsValid:
                    return;
                case ExpiredKey:
                    message += "\nYour license key is expired!";
                    break;
            }
            showDialog(res, forceShow);
        }
    }

    /**
     * Opens the entry dialog only when forceShow is set, and publishes the dialog adapter in
     * FDTCorePlugin.inputObject before calling read. A key accepted in the dialog sets
     * currentEdition through validateResult, which suppresses the restricted notice that follows.
     */
    private void showDialog(int res, final boolean forceShow) {
    	quit = res != 0;
        if (forceShow) {
        	final IMultiInput adapter = (IMultiInput) getAdapter(IMultiInput.class);
        	FDTCorePlugin.inputObject = adapter;
        	adapter.read();
            if (res != 0 && currentEdition == UNSET) {
                showRestricted();
            }
        }
    }

    /**
     * Returns true only when the "useFlashNature" flag was not yet set, and sets it together with
     * the update-check flag. If the flush fails, the flags may not persist, and the next start can
     * count as a first run again.
     */
    private boolean runsForFirstTime() {
        final IEclipsePreferences preferences = new InstanceScope().getNode(FDT_UI_PLUGIN_ID);
        final String key = "useFlashNature";
		final boolean b = preferences.getBoolean(key, false);
        if (!b) {
            preferences.putBoolean(key, true);
            final String key1 = "FdtUpdateCheck";
			preferences.putBoolean(key1, true);
            try {
                preferences.flush();
            } catch (BackingStoreException e) {
            	// should we ever get here, not much we could do
            }
        }
        return !b;
    }

    /**
     * Shows the one-button notice that the plugin is running in free mode.
     */
    private void showRestricted() {
        final IErrorMessageDialog emd = (IErrorMessageDialog) getAdapter(IErrorMessageDialog.class);
		String restextMsg = "FDT 5 is running in free mode.";
		emd.showError("FDT", restextMsg, new String[] { "OK" }, null, "INFO");
    }

    /**
     * With no e-mail on record, this opens the entry dialog as if the key were invalid, so free
     * mode is shown. Otherwise it shows the current e-mail, shortened key, edition name and
     * expiry. A positive result from that view opens the entry dialog with quit cleared.
     * Exceptions are swallowed and logged only in debug mode.
     */
    private void showCurrentDialog() {
        if (currentEmail.length() == 0) {
            showDialog(InvalidKey, true);
            return; // let free mode show
        }
        try {
            final CurrentOutput currentOuput;
            if (currentEmail.length() == 0) {
                currentOuput = new CurrentOutput("", "", "");
            } else {
                currentOuput = new CurrentOutput(currentEmail, currentPartKey, getEditionName(currentEdition)
                        + getExpireIn(currentDays));
            }
            final IMultiOutput iMultiOutput = (IMultiOutput) currentOuput.getAdapter(IMultiOutput.class);
            iMultiOutput.show();
            if (currentOuput.getResult() > 0) {
                showDialog(KeyIsValid, true);
            }
        } catch (Exception e) {
        	if (debug) {
        		FDTCorePlugin.log(e);
        	}
        }
    }

	/**
	 * Subtracts today's epoch day from the stored expiry day; for example, 20000 and today 19990
	 * give " expires in 10 days". A negative value, meaning the key never expires, gives an empty
	 * string.
	 */
	private String getExpireIn(long days) {
        if (days < 0) {
            return "";
        }
        return " expires in " + (days - getDays(System.currentTimeMillis())) + " days";
    }

    public boolean buttonPressed(int buttonId) {
        return false;
    }

	private int keyIsValid(String key, String email) {
		int returnKey = InvalidKey;
        try {
            // Without the signing key every key counts as invalid, so free mode is set up.
            final String plainKey = highKey == null ? "" : highKey.sigDecode(key);
			if (plainKey.length() > 0) {
                final String[] parts = plainKey.split("\\|");
				String kemail = parts[1];
				String version = parts[2];
                final long iDays = Long.parseLong(parts[3]);
                // A null e-mail argument gives null here, so the comparison fails.
                boolean keok = kemail.toLowerCase().equals(toLowerCase(email));
				boolean vok = version.startsWith(CURRENT_VERSION);
                final long days = getDays(System.currentTimeMillis());
                if (keok && vok) {
                    // The comparison is strict, so a key stops being valid on its expiry day
                    // itself.
                    if (days < iDays) {
                        // very large day counts mean the key never expires
                        long addDays = iDays > 1000000 ? -1 : iDays;
                        currentDays = addDays;
                        currentKey = key; 
                        currentEmail = toLowerCase(email); 
                        currentPartKey = getPartKey(key); 
                        currentEdition = parts[0].charAt(0); 
                        
                        // The current* fields are already set at this point, so if updateEdition
                        // throws, they keep the new key while the result becomes InvalidKey.
                        updateEdition();
                        returnKey = KeyIsValid;
                    } else {
                        returnKey = ExpiredKey;
                    }
                }
            } else {
            	returnKey = InvalidKey; 
            }
            // Every non-valid result, expired included, re-applies the restricted-mode setup.
            if (returnKey != KeyIsValid) {
                updateFreeEdition();
            }
        } catch (Exception e) {
        	if (debug) {
        		FDTCorePlugin.log(e);
        	}
        	returnKey = InvalidKey;
        }
        return returnKey;
    }

    /**
     * Null-tolerant lower-casing, used so a null e-mail does not throw.
     */
    private String toLowerCase(String input) {
        return input == null ? null : input.toLowerCase();
    }

    /**
     * Keys shorter than 15 characters, and null, are returned as they are. Longer keys become the
     * first 15 characters, "...", and the last 15, with whitespace removed; for example, a
     * 40-character key gives at most 33 characters.
     */
    private String getPartKey(String key) {
        if (key == null || key.length() < 15) {
            return key;
        }
		return (key.substring(0, 15) + "..." + key.substring(key.length() - 15)).replaceAll("\\s", "");
    }

    /**
     * Starts from an emptied adapter map. Edition '0' applies the restricted setup. Edition 'c'
     * registers objects whose equals always returns true for IScope and IRoot, along with plain
     * node and element objects. Any other edition leaves the map empty. The welcome-screen flag is
     * written last, so it ends false even after the restricted setup has set it to true.
     */
    private void updateEdition() throws Exception {
        final Map<Object, Object> map = getNodeAdapterFactoryMap();
		switch (currentEdition) {
            case '0':
				updateFreeEdition();
				break;
            case 'c':
                map.put(IScope.class, new ASTWithStatement(0) {
                    public boolean equals(Object obj) {
                        return true;
                    }
                    public String toString() {
                        return "";
                    }

                });
                map.put(IRoot.class, new ASTWithStatement(0) {
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
				map.put(INode.class, new VirtualNode(null));
				map.put(IDOMElement.class, new VirtualDOMElement());
				map.put(CommonRoot.class, new DummyRoot());
                break;
            default:
                break;
        }
        handleWelcomeScreen(false);
    }

	/**
	 * Reads the first declared field of the named class as a static map and clears it, so every
	 * caller starts from an empty map. Field order from getDeclaredFields is not specified by the
	 * JDK, and a non-map field would throw ClassCastException.
	 */
	protected Map<Object, Object> getNodeAdapterFactoryMap() throws ClassNotFoundException, IllegalAccessException {
        final Class<?> loadClass = getClass().getClassLoader().loadClass("com.mitator.fdt.core.dom.NodeAdapterFactory");
        final Field[] declaredFields = loadClass.getDeclaredFields();
        final Field field = declaredFields[0];
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
		final Map<Object, Object> map = (Map<Object, Object>) field.get(null);
        map.clear();
        return map;
    }

    /**
     * Opens the generic info dialog later on the UI thread, without blocking the caller.
     */
    private void createFreeInfoRunnable() {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                openFreeInfo();
            }
        });
    }


	/**
	 * Overwrites static message fields in other classes through reflection. It then registers an
	 * IScope object whose equals acts as a gate: callers pass an object in, true allows the
	 * action, and false blocks it, often showing an info dialog. IRoot gets an object whose equals
	 * always returns true, and the welcome screen is set to show on startup.
	 */
	@SuppressWarnings("restriction")
	private void updateFreeEdition() throws Exception {
		@SuppressWarnings("rawtypes")
		Class c;
		Field field;
		c = getClass().getClassLoader().loadClass("com.mitator.fdt.internal.core.builder.FlashBuilder");
		field = c.getDeclaredField("PROJECT_P_IS_UNACCESSIBLE");
		field.setAccessible(true);
		// The note is appended to the field's current value, so each call of this method appends
		// it again.
		field.set(null, (String)field.get(null) + " - Project references are only available in FDT MAX");
		
		c = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil");
		field = c.getDeclaredField("PROPERTIES");
		field.setAccessible(true);
		field.set(null, "Propeties");
		
		field = c.getDeclaredField("ICONS");
		field.setAccessible(true);
		field.set(null, "Icoms");

		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil").getDeclaredField("APPL_LABEL");
		field.setAccessible(true);
		field.set(null, "This Property Page is only available in FDT MAX");

		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil").getDeclaredField("ICONS_LABEL");
		field.setAccessible(true);
		field.set(null, "This Property Page is only available in FDT MAX");

		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil").getDeclaredField("LAUNCHER_LABEL");
		field.setAccessible(true);
		field.set(null, "Launcher Chain is only available in FDT MAX");

		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil").getDeclaredField("ERRORMESSAGE");
		field.setAccessible(true);
		field.set(null, "Launcher Chain is only available in FDT MAX");

		// These two fields are set without setAccessible, so they must already be accessible. If
		// they are not, the IllegalAccessException stops the method before the map is filled.
		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.FdtCoreLocalizableStrings").getDeclaredField("ANT_BUILD_EXCEPTION");
		field.set(null, " task is only available in FDT Max.");
		field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.FdtCoreLocalizableStrings").getDeclaredField("FORMATTER_NEEDS_NEW_EDITORS");
		field.set(null, "These features are only available in FDT Max.");
        final Map<Object, Object> map = getNodeAdapterFactoryMap();
		map.put(IScope.class, new ASTWithStatement(0) {
            public boolean equals(Object obj) {
                // A non-empty AsDoc comment is cut to about 100 characters of HTML with an
                // ellipsis. A comment that starts with an empty paragraph is dropped entirely, and
                // the notice is appended in both cases. Empty comments stay untouched, and the
                // answer is always false.
                if (obj instanceof AbstractAsDocModelGenerator) {
                    AbstractAsDocModelGenerator ad = (AbstractAsDocModelGenerator) obj;
                    String comment = ad.getComment();
                    if (comment.length() > 0) {
                        final String msg = "<br /><p><strong>Complete AsDoc support is only available in FDT Max.</strong></p>";
                        if (comment.startsWith("<p></p>")) {
                            comment = "";
                        } else {
                            comment = StringUtil.shortenHtml(comment, 100) + "...<br />";
                        }
                        comment += msg;
                        ad.setComment(comment);
                    }
                    return false;
                }
                // Returns false at once; later, on the UI thread, it calls the static
                // switchToDebugPerspective of the class stored in modelTemp, shows the info
                // dialog, and counts the latch down. The countdown happens even when the
                // reflective call fails, because that failure is caught first.
                if (obj instanceof CountDownLatch) {
                    Display.getDefault().asyncExec(new Runnable() {
						@SuppressWarnings("rawtypes")
						public void run() {
                            try {
                                Class c;
                                Method method;
								c = getClass().getClassLoader().loadClass("com.mitator.fdt.core.FDTCorePlugin");
                                Field field = c.getDeclaredField("modelTemp");
                                c = (Class) field.get(null);
                                method = c.getMethod("switchToDebugPerspective", new Class[] {});
                                method.invoke(null);
                            } catch (Exception e) {
            					if (debug) {
            						FDTCorePlugin.log(e);
            					}
                            }
                            openFreeInfo();
                            ((CountDownLatch) obj).countDown();
                        }
                    });
                    return false;
                }
                // For example, 5 child edits pass, while 6 show the refactoring limit message and
                // are refused.
                if (obj instanceof TextEdit) {
                	TextEdit te = (TextEdit) obj;
					final int numberExtractions = te.getChildren().length;
					if (numberExtractions <= MAXIMUM_NUMBER_REFACTORINGS) {
						return true;
					}
					openFreeInfo("FDT Free allows only up to " + MAXIMUM_NUMBER_REFACTORINGS + " refactoring.");
					return false;
					
				}
				// Same limit as for TextEdit, applied to the count Counter.changeCount returns.
				if (obj instanceof Change) {
					int changeCount = Counter.changeCount(((Change) obj));
					if (changeCount <= MAXIMUM_NUMBER_REFACTORINGS) {
						return true;
					}
					openFreeInfo("FDT Free allows only up to " + MAXIMUM_NUMBER_REFACTORINGS + " refactoring.");
					return false;
				}
				// Only strings containing "Extract to constant" are allowed.
				if (obj instanceof String) {
					String restext = (String) obj;
					if (restext.contains("Extract to constant")) {
						return true;
					}
					return false;
				}
                // Any other object is refused, except those whose class name contains
                // ProfilingSessionModel or ExtractConstant. The asynchronous runnable picks a
                // message by type: the classpath notice for ClasspathEntry, none for TabFolder or
                // extract-constant objects, and the generic notice otherwise.
                final String objClassName = obj.getClass().getName();
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        if (obj instanceof ClasspathEntry) {
                            openClasspathInfo();
                        } else if (obj instanceof TabFolder) {
                            // no info for tab folders
                        } else if (objClassName.contains("ExtractConstant")) {
                            // extract constant stays allowed
                        } else if (objClassName.contains("ProfilingSessionModel")) {
                            // handleProfiler can block for up to 30 seconds, so it runs on its own
                            // thread rather than on the UI thread.
                            Thread t = new Thread(new Runnable() {
                                public void run() {
                                    handleProfiler(obj, objClassName);
                                }
                            });
                            t.start();
                        } else {
                            openFreeInfo();
                        }
                    }
                });
                if (objClassName.contains("ProfilingSessionModel")) {
                    return true;
                }
                if (objClassName.contains("ExtractConstant")) {
                    return true;
                }
                return false;
            }
            // Converting this gate object to a string schedules the generic info dialog.
            public String toString() {
            	createFreeInfoRunnable();
                return "";
            }

        });
        map.put(IRoot.class, new ASTWithStatement(0) {
            public boolean equals(Object obj) {
                return true;
            }
        });
        handleWelcomeScreen(true);
    }

    /**
     * Stores whether the welcome screen shows on every startup; a flush failure is ignored, so the
     * value may not persist.
     */
    private void handleWelcomeScreen(boolean startInFreeMode) {
        final IEclipsePreferences preferences = FDTCorePlugin.getDefault().getPreferenceStore();
        final String key = "showWelcomeScreenOnStartUpAlways";
		preferences.putBoolean(key, startInFreeMode);
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
        	// should we ever get here, not much we could do
        }
    }

    /**
     * Registers a dynamic proxy for the listener interface whose Class is stored in
     * MobileUtil.TEST. It then waits until the session reports "TERMINATED" or 30 seconds pass,
     * stops any active profiling, and unregisters the proxy. Errors are logged only in debug mode.
     */
    protected void handleProfiler(Object obj, String objClassName) {
        final CountDownLatch cl = new CountDownLatch(1);
        try {
            // add stateListener
            Field field = getClass().getClassLoader().loadClass("com.mitator.fdt.core.util.MobileUtil").getDeclaredField("TEST");

            // The handler answers hashCode, equals and toString itself; every other method,
            // stateChange included, returns null.
            InvocationHandler handler = new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    final String name = method.getName();
                    if (name.equals("stateChange")) {
                        if (args[0] != null && args[0].equals("TERMINATED"))
                            cl.countDown();
                    } else if (name.equals("hashCode"))
                        return System.identityHashCode(this);
                    else if (name.equals("equals"))
                        if (args[0] == this)
                            return true;
                        else
                            return false;
                    else if (name.equals("toString"))
                        return "Profiler";
                    return null;
                }

                public boolean equals(Object arg0) {
                    if (arg0 == this)
                        return true;
                    return false;
                }

                public int hashCode() {
                    return System.identityHashCode(this);
                }

                public String toString() {
                    return "Profiler";
                }
            };

            // The stored field value must be an interface Class, since Proxy.newProxyInstance
            // accepts only interfaces.
            Class<?> clazz = (Class<?>) field.get(null);
            Object newProxyInstance = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, handler);

            Class<?> loadClass = obj.getClass();
            Method method = loadClass.getMethod("addProfileStateChangeListener", clazz);
            method.invoke(obj, newProxyInstance);

            // wait for terminate
            cl.await(30, TimeUnit.SECONDS);

            // shutdown profiler
            killProfiler(obj);

            // remove stateListener
            method = loadClass.getMethod("removeProfileStateChangeListener", clazz);
            method.invoke(obj, newProxyInstance);
        } catch (Exception e) {
        	if (debug) {
        		FDTCorePlugin.log(e);
        	}        	
        }
    }

    /**
     * Reaches the profiler registry singleton through obj's own class loader. It terminates active
     * processes only if there are any, and only then schedules the 30-second limit message.
     */
    protected void killProfiler(Object obj) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class<?> registry = obj.getClass().getClassLoader().loadClass("com.mitator.fdt.core.profiler.model.ModelRegistry");
        Method getInstance = registry.getMethod("getInstance", new Class[] {});
        Object instance = getInstance.invoke(null, new Object[] {});

        Method hasProcess = registry.getMethod("hasActiveProfilingProcess", new Class[] {});
        boolean canBeTerminated = (Boolean) hasProcess.invoke(instance, new Object[] {});
        if (canBeTerminated) {
            Method terminate = registry.getMethod("terminateActiveProfilingProcesses", new Class[] {});
            terminate.invoke(instance, new Object[] {});
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    openFreeInfo("Profiling in FDT Free is limited to 30 seconds.");
                }
            });
        }
    }

    /**
     * Returns 0 without showing anything when the last throttled dialog was less than 1000 ms ago;
     * otherwise it returns the dialog's result. It opens the dialog directly, so the caller must
     * already be on the UI thread, as its runnables are.
     */
    protected int openFreeInfo() {
    	long currentMillis = System.currentTimeMillis();
		if (currentMillis -lastFreeInfoShown < 1000) {
    		return 0;
    	}
		lastFreeInfoShown = currentMillis;
        final IErrorMessageDialog emd = (IErrorMessageDialog) getAdapter(IErrorMessageDialog.class);
        return emd.showErrorWithLink("FDT", "This feature is only available in FDT Max edition.\n\n",
                "Please consider to purchase a license at <a>http://licensing.example/getlicense </a>",
                "http://licensing.example/getlicense", new String[] { "OK" }, null, "INFO");

    }

    /**
     * Uses the same one-second throttle before showing the single-source-folder notice;
     * openFreeInfo(String) itself is not throttled.
     */
    private void openClasspathInfo() {
    	long currentMillis = System.currentTimeMillis();
		if (currentMillis -lastFreeInfoShown < 1000) {
    		return;
    	}
		lastFreeInfoShown = currentMillis;
        openFreeInfo("Multiple source folders in one project are not available in FDT Free.");
    }

    /**
     * syncExec blocks the calling thread until the dialog has run on the UI thread. When called
     * from the UI thread, SWT runs it immediately.
     */
    protected void openFreeInfo(final String text) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                final IErrorMessageDialog emd = (IErrorMessageDialog) getAdapter(IErrorMessageDialog.class);
				emd.showErrorWithLink("FDT", text + "\n\n",
                        "Please consider to purchase a license at <a>http://licensing.example/getlicense </a>",
                        "http://licensing.example/getlicense", new String[] { "OK" }, null, "INFO");
            }
        });
    }

    /**
     * Whole days since the epoch by integer division; for example, 86,399,999 ms gives 0 and
     * 86,400,000 gives 1.
     */
    private long getDays(final long millis) {
        return millis / 1000 / 60 / 60 / 24;
    }

    /**
     * Reads the encoded hardware string, key and e-mail lines. It returns the decoded key and
     * e-mail only if the first line decodes to the current hardware string. A missing file, a null
     * key or a decode failure falls through to two empty strings, which keyIsValid reports as
     * invalid.
     */
    private String[] loadValues() {
        try {
            final String file = checkForConfigFolderAndCreate();

            BufferedReader reader = new BufferedReader(new FileReader(file));
            final String hw = reader.readLine();
			final String keyLine = reader.readLine();
            final String emailLine = reader.readLine();

            reader.close();
            if (getHwString(file).equals(privateLocalKey.decode(hw))) {
                return new String[] { privateLocalKey.decode(keyLine), privateLocalKey.decode(emailLine) };
            }
        } catch (Exception e) {
        }
        return new String[] { "", "" };
    }

    /**
     * Overwrites the config file with the three encoded lines, in the order loadValues reads them.
     * Any failure is swallowed, so the key may not be saved.
     */
    public void store(String key, String email) {
        try {
            final String file = checkForConfigFolderAndCreate();
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(publicLocalKey.encode(getHwString(file)) + '\n');
            fileWriter.write(publicLocalKey.encode(key) + '\n');
            fileWriter.write(publicLocalKey.encode(email) + '\n');
            fileWriter.close();
        } catch (Exception e) {
        	//schluck e
        }
    }

    /**
     * Uses the MAC address when one is found and otherwise the config file path, so the stored key
     * is bound to one of these.
     */
    private String getHwString(String file) {
    	final String address = new MacAddress().get();
        return address.length() == 0 ? file : address ;
    }

    /**
     * Creates the config folder under the platform configuration location if needed and returns
     * the path of the kmconfig file inside it. The file itself is not created here.
     */
    private static String checkForConfigFolderAndCreate() {
        File fConfigFolder = new Path(Platform.getConfigurationLocation().getURL().getPath()
                + File.separator + "com.mitator.fdt.core" + File.separator + ".config").toFile();
        if (!fConfigFolder.exists()) {
            fConfigFolder.mkdirs();
        }
        return fConfigFolder.getAbsolutePath() + File.separator + "kmconfig";
    }

    public static void put(Object adaptableObject) {
	}

	/**
	 * Two inputs, e-mail and key, matching labels.
	 */
	public int getInputCount() {
        return 2;
    }

    public String getLabel(int index) {
        return labels[index];
    }

    public String getMessage() {
    	return null;
    }

    /**
     * A null result means the text is accepted. Id 0 must be a valid e-mail address and id 1 must
     * be non-empty, while other ids always pass. After more than 10 failed attempts, every field
     * reports the assistance error instead.
     */
    public IStatus getValidStatus(int id, String text) {
        if (inputCounter > 10) {
            return new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), "Please contact our sales team if you need any assistance entering your license details.");
        }
        switch (id) {
            case 0:
                if (text==null || !EmailValidator.isEmailAddress(text)) {
                    return new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), "Please enter a valid e-mail address.");
                }
                break;
            case 1:
                if (text==null || text.length()==0) {
                    return new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), "Please enter a valid license key.");
                }
                break;
        }
        return null;
    }

    /**
     * Result codes 0 and 100 validate the typed values, and every other code returns true without
     * checking. A valid key is stored and announced, with the dialog shown only for code 0, so 100
     * activates silently. Invalid and expired keys count a failure and return false. The default
     * label sits with InvalidKey, so any unexpected code is handled as invalid.
     */
    public boolean validateResult(int res) {
        if (res == 0 || res == 100) {
            final int kres = keyIsValid(inputKey, inputEmail);
            switch (kres) {
                case KeyIsValid:
                    currentPartKey = getPartKey(currentKey);
                    // currentEmail is the lower-cased e-mail set by keyIsValid, so that form is
                    // what gets stored.
                    store(currentKey, currentEmail);

                    String message;
                    IErrorMessageDialog emd = (IErrorMessageDialog) getAdapter(IErrorMessageDialog.class);
                    if (currentDays<0) {
                        message = "Congratulations! Your " + getEditionName(currentEdition) + " license is now activated. Please restart FDT to enable all features.\nThank you and happy coding!";
                    } else {
                        // For example, an expiry day of 20010 and today at 20000 give 10 days.
                        final long restDays = currentDays - getDays(System.currentTimeMillis());
                        message = "Congratulations! Your " + getEditionName(currentEdition) + " license is now activated. Please restart FDT to enable all features. It will expire in " + restDays + " days.\nThank you and happy coding!";
					}
                    if (res == 0) {
(emd).showError("FDT", message, new String[] { "OK" }, null, getImagePath());
					}
                    return true;
                default:
                case InvalidKey:
                case ExpiredKey:
                    inputCounter++;
                    String msg;
					final IErrorMessageDialog messageDialog = (IErrorMessageDialog) getAdapter(IErrorMessageDialog.class);
					if (kres == ExpiredKey) {
						msg = "License key is expired."; 
					} else {
						msg = "License key is invalid.";
					}
					messageDialog.showError("FDT", msg, new String[] { "OK" }, null, null);
                    return false;
            }
        }
        return true;
    }

    /**
     * Maps the edition character to a display name, with "Unknown" for any other value.
     */
    private String getEditionName(char currentEdition) {
        switch (currentEdition) {
            case '0':
                return "FDT 5 Free";
            case 'c':
                return "FDT 5 Max";
        }
        return "Unknown";
    }

    /**
     * The key is kept exactly as typed, while the e-mail is trimmed and lower-cased. Other ids are
     * ignored.
     */
    public void setValue(int id, String value) {
        if (id == 1) {
            inputKey = value;
        } else
            if (id == 0) {
				inputEmail = value!=null ? value.trim().toLowerCase() : null;
            }
    }

    public String getContent(int id) {
        return null;
    }

    /**
     * One line for the e-mail field and two for the key field.
     */
    public int getLines(int id) {
        int i = id + 1;
        return i;
    }

    /**
     * Only the key field gets a size hint; 0 is returned for the others.
     */
    public int getHeightHint(int id) {
		return (id == 1 ? 100 : 0);
    }

    public int getWidthHint(int id) {
        return (id == 1 ? 350 : 0);
    }

    /**
     * Converting this object to a string runs the one-time license check.
     */
    public String toString() {
    	showKeyPopup();
    	return "";
    }
    /**
     * The link text and its target are separated by '|'.
     */
    public String getLinkAttach(int id) {
        if (id == 1) {
            return "<a>Don't have a key? Apply for a trial or purchase one.</a>|http://licensing.example/getlicense";
        }
        return null;
    }

    /**
     * When the dialog was opened for a key that is not valid, button 1 offers to continue in free
     * mode.
     */
    public String getButtonLabel(int id, int buttonId, String defaultLabel) {
		if (buttonId == 1 && quit) {
            return "Use Free";
        }
        return defaultLabel;
    }

    /**
     * Also passed as the image of the activation message in validateResult.
     */
    public String getImagePath() {
        return "/icons/full/license.gif";
    }

    public String getTitleMessage() {
        return "FDT is free to use, but to unlock all the features, please enter a Max key.\n ";
    }

    public String getShellTitle() {
        return "FDT";
    }

    public String getTitle() {
        return "FDT Max Key";
    }


}
