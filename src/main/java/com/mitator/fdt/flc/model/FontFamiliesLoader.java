/*
 * Collects the names of installed font families through AWT into a static array sorted by family
 * name. init groups each font's English face name under its English family in a TreeMap and keeps
 * only the keys. getFontFamiliesNames returns null until init has run.
 */
package com.mitator.fdt.flc.model;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

public class FontFamiliesLoader
{
	private static final Locale ENG = Locale.ENGLISH;
	static private String[] fontNames = null;

  	static public class FontDataStructure {
  		/**
  		 * The TreeMap merges repeated families and orders them by natural String order, which is
  		 * case-sensitive.
  		 */
  		TreeMap<String, ArrayList<String>> fontFamilies = new TreeMap<String, ArrayList<String> >();
 
  	}
	
  	public static String[] getFontFamiliesNames(){
  		return fontNames;
  	}
  	public static void init(){
  		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
  		FontDataStructure data = new FontDataStructure();
  		for (Font font : ge.getAllFonts())
  		{
  			String family = font.getFamily(ENG);
  			String face = font.getFontName(ENG);

  			ArrayList<String> faces = data.fontFamilies.get(family);
  			if (faces == null)
  			{
  				faces = new ArrayList<String>();
  				faces.add(face);
  				data.fontFamilies.put(family, faces);
  			} else
  			{
  				faces.add(face);
  			}
  		}
  		Set<String> familiesNames = data.fontFamilies.keySet();
  		fontNames = familiesNames.toArray(new String[0]);
	}
}
