/*
 * Builds the token rules used to syntax-colour ActionScript code: a whitespace rule, then a single
 * word rule that maps each known word to a colour token looked up by its preference key. Any other
 * word gets the default token. Keywords come from the project service factory for each instance,
 * while primitive types, base classes and constants come from word lists shared by all instances.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.TextBaseClasses;
import com.mitator.fdt.core.resources.TextConstants;
import com.mitator.fdt.internal.ui.editor.ASWhitespaceDetector;
import com.mitator.fdt.internal.ui.editor.ASWordDetector;
import com.mitator.fdt.ui.ColorCache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

public class ASCodeScanner extends AbstractFlashScanner
{

  private String[] fKeywords;

  private static String[] fPrimitiveTypes = new String[] { "Void" };

  /**
   * These static lists are read once, when the class is initialised, and are reused by every
   * scanner created afterwards.
   */
  private static String[] fBaseTypes = TextBaseClasses.getInstance().getWords();

  private static String[] fConstants = TextConstants.getInstance().getWords();

  public ASCodeScanner(ColorCache manager, IPreferenceStore store,
      IFlashProjectServiceFactory languageStrategie)
  {
    super(manager, store);
    fKeywords = languageStrategie.getASKeywords();
    IToken keyword = getToken("AS_KEYWORD");
    IToken publicDecl = getToken("AS_PUBLIC");
    IToken protectedDecl = getToken("AS_PROTECTED");
    IToken privateDecl = getToken("AS_PRIVATE");
    IToken internalDecl = getToken("AS_INTERNAL");
    IToken returnDecl = getToken("AS_RETURN");
    IToken type = getToken("AS_TYPE");
    IToken constants = getToken("AS_CONSTANTS");
    IToken other = getToken("AS_DEFAULT");
    IToken baseType = getToken("AS_CORE");

    List<IRule> rules = new ArrayList<IRule>();

    // Add rule for whitespace and tabs
    rules.add(new WhitespaceRule(new ASWhitespaceDetector()));

    // Add word rule for keywords, types, and constants.
    WordRule wordRule = new WordRule(new ASWordDetector(), other);
    // WordRule keeps its words in a map, so adding a word that is already present replaces its
    // token. The later loops and the explicit access-modifier and "return" words therefore win
    // over earlier entries with the same spelling.
    for (int i = 0; i < fKeywords.length; i++)
      wordRule.addWord(fKeywords[i], keyword);
    for (int i = 0; i < fPrimitiveTypes.length; i++)
      wordRule.addWord(fPrimitiveTypes[i], type);
    for (int i = 0; i < fConstants.length; i++)
      wordRule.addWord(fConstants[i], constants);
    for (int i = 0; i < fBaseTypes.length; i++)
      wordRule.addWord(fBaseTypes[i], baseType);
    wordRule.addWord("private", privateDecl);
    wordRule.addWord("protected", protectedDecl);
    wordRule.addWord("public", publicDecl);
    wordRule.addWord("internal", internalDecl);
    wordRule.addWord("return", returnDecl);

    rules.add(wordRule);

    IRule[] result = new IRule[rules.size()];
    rules.toArray(result);
    setRules(result);
    // Characters that no rule matches also come back with the default token.
    setDefaultReturnToken(getToken("AS_DEFAULT"));
  }

}
