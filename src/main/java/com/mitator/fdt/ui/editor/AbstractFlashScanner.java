package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.ColorCache;

import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Generic base class to create FlashScanners
 */
public abstract class AbstractFlashScanner extends RuleBasedScanner {

	private ColorCache fColorManager;
	private IPreferenceStore fPreferenceStore;
	/**
	 * Each Token is shared by fTokens and the three preference-key maps, so updating its data
	 * affects every rule using it.
	 */
	private HashMap<String, Token> fTokens; // the tokens
	private HashMap<String, Token> fPropertyNamesColor; // color preference
	// prefence keys
	private HashMap<String, Token> fPropertyNamesBold; // font preference keys
	private HashMap<String, Token> fPropertyNamesItalic;

	public AbstractFlashScanner(ColorCache manager, IPreferenceStore store) {
		fColorManager = manager;
		fPreferenceStore = store;
		fTokens = new HashMap<String, Token>();
		fPropertyNamesColor = new HashMap<String, Token>();
		fPropertyNamesBold = new HashMap<String, Token>();
		fPropertyNamesItalic = new HashMap<String, Token>();
	}

	/**
	 * Returns the token for the given keyword, creating it on first use. Its
	 * color and style are read from the preferences keyword_color,
	 * keyword_bold and keyword_italic.
	 * 
	 * @param keyword
	 *            the keyword to create the token for
	 */
	protected IToken getToken(String keyword) {
		// Cached per keyword, so repeated calls return the same Token instance that preference
		// changes later update.
		if (fTokens.containsKey(keyword))
			return fTokens.get(keyword);
		else {
			String colorKey = keyword + "_color";
			String boldKey = keyword + "_bold";
			String italicKey = keyword + "_italic";

			Token t = new Token(createTextAttribute(colorKey, boldKey, italicKey));
			fTokens.put(keyword, t);
			fPropertyNamesColor.put(colorKey, t);
			fPropertyNamesBold.put(boldKey, t);
			fPropertyNamesItalic.put(italicKey, t);

			return t;
		}
	}

	/**
	 * See if the property change is related to this scanners tokens.
	 * 
	 * @param event
	 *            the PropertyChangeEvent to adapt to
	 * @return true when one of the tokens reacts on this event
	 */
	public boolean affectsBehavior(PropertyChangeEvent event) {
		if (getTokenForPropertyName(event.getProperty()) != null)
			return true;
		else
			return false;
	}

	/**
	 * Adapt the affected token to a property change
	 * 
	 * @param event
	 *            the PropertyChangeEvent to adapt to
	 */
	public void adaptToPreferenceChange(PropertyChangeEvent event) {
		// Call only when affectsBehavior returned true; for an unregistered key t is null.
		String p = event.getProperty();
		Token t = getTokenForPropertyName(p);
		TextAttribute attr = (TextAttribute) t.getData();

		// prepare text attribute
		Color oldColor = attr.getForeground();
		int oldStyle = attr.getStyle();
		int newStyle = oldStyle;
		Color newColor = null;

		// Color changed
		if (p.endsWith("_color")) {
			// The store may deliver RGB or its string form. Any other type leaves newRGB null.
			Object value = event.getNewValue();
			RGB newRGB = null;
			if (value instanceof RGB)
				newRGB = (RGB) value;
			else if (value instanceof String)
				newRGB = StringConverter.asRGB((String) value);

			newColor = fColorManager.getColor(newRGB);
		}

		// The font style changed ?
		if (p.endsWith("_bold")) {
			// A string value is true only for "true" ignoring case. Anything else, including null,
			// gives false.
			boolean newV = false;
			if (event.getNewValue() instanceof Boolean)
				newV = ((Boolean) event.getNewValue()).booleanValue();
			else
				newV = new Boolean((String) event.getNewValue()); // yes
			// this
			// happens

			if (newV) {
				// A style-only change keeps the current foreground color.
				newColor = oldColor;
				// Setting or clearing only when needed keeps the XOR from toggling the bit back.
				if ((newStyle & SWT.BOLD) == 0)
					newStyle |= SWT.BOLD;
			} else {
				newColor = oldColor;
				if ((newStyle & SWT.BOLD) != 0)
					newStyle ^= SWT.BOLD;
			}
		}

		// The font style changed ?
		if (p.endsWith("_italic")) {
			boolean newV = false;
			if (event.getNewValue() instanceof Boolean)
				newV = ((Boolean) event.getNewValue()).booleanValue();
			else
				newV = new Boolean((String) event.getNewValue()); // yes
			// this
			// happens

			if (newV) {
				newColor = oldColor;
				if ((newStyle & SWT.ITALIC) == 0)
					newStyle |= SWT.ITALIC;
			} else {
				newColor = oldColor;
				if ((newStyle & SWT.ITALIC) != 0)
					newStyle ^= SWT.ITALIC;
			}
		}

		// create and set a new TextAttribute with the new color and style
		TextAttribute newAttr = new TextAttribute(newColor, null, newStyle);
		t.setData(newAttr);
	}

	private Token getTokenForPropertyName(String name) {
		if (fPropertyNamesColor.containsKey(name))
			return fPropertyNamesColor.get(name);
		else if (fPropertyNamesBold.containsKey(name))
			return fPropertyNamesBold.get(name);
		else if (fPropertyNamesItalic.containsKey(name))
			return fPropertyNamesItalic.get(name);
		else
			return null;
	}

	private TextAttribute createTextAttribute(String colorKey, String boldKey, String italicKey) {
		Color color = null;

		if (colorKey != null)
			color = fColorManager.getColor(PreferenceConverter.getColor(fPreferenceStore, colorKey));

		// E.g. bold and italic both true give SWT.BOLD | SWT.ITALIC; both false give SWT.NORMAL.
		int style = fPreferenceStore.getBoolean(boldKey) ? SWT.BOLD : SWT.NORMAL;
		if (fPreferenceStore.getBoolean(italicKey))
			style |= SWT.ITALIC;

		return new TextAttribute(color, null, style);
	}

}
