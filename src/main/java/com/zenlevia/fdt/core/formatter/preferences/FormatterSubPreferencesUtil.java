/*
 * Encodes and decodes sub-preference values packed into one string, where each entry has the form
 * subIdentifier.key[#value#]. Text is converted to and from values according to the type's
 * valueClass. getValueOf reads one entry with a default fallback, updateValue replaces or appends
 * one, and combineValue builds a whole string from parallel arrays.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public class FormatterSubPreferencesUtil {

  /**
   * Integer text is parsed strictly, so "abc" throws NumberFormatException, while any Boolean text
   * other than "true" becomes false. Enums are resolved through the default value's declaring
   * class, so an unknown name throws IllegalArgumentException.
   */
  public static Object stringToValue(IFormatterSubPreference formatterSubPreference, String value) {
    Class<?> valueClass = formatterSubPreference.getType().valueClass();
    Object defaultValue = formatterSubPreference.getType().defaultValue();
    if (valueClass == null) {
      throw new UnsupportedOperationException();
    } else if (valueClass == Integer.class) {
      return Integer.parseInt(value);
    } else if (valueClass == Boolean.class) {
      return Boolean.parseBoolean(value);
    } else if (valueClass == String.class) {
      return value;
    } else if (Enum.class.isAssignableFrom(valueClass)) {
      Enum<?> enumDefaultValue = (Enum<?>) defaultValue;
      return Enum.valueOf(enumDefaultValue.getDeclaringClass(), value);
    } 
    throw new UnsupportedOperationException();
  }

  /**
   * Enums are written with name(), not toString, so the text matches what Enum.valueOf expects;
   * AttributeFolding.OnePerLine is stored as "OnePerLine", not "One per line".
   */
  public static String valueToString(
      IFormatterSubPreference formatterSubPreference,
      Object value) {
    Class<?> valueClass = formatterSubPreference.getType().valueClass();
    if (valueClass == null) {
      throw new UnsupportedOperationException();
    } else if (valueClass == Integer.class) {
      return "" + value;
    } else if (valueClass == Boolean.class) {
      return "" + value;
    } else if (valueClass == String.class) {
      return "" + value;
    } else if (Enum.class.isAssignableFrom(valueClass)) {
      return ((Enum<?>) value).name();
    } 
    throw new UnsupportedOperationException();
  }

  /**
   * For subIdentifier "a" and key "k", the start token is "a.k[#", and "a.k[#5#]" yields the text
   * "5" before conversion. If no entry matches, the type's default value is returned.
   */
  public static Object getValueOf(String value,
      String subIdentifier, IFormatterSubPreference formatterSubPreference) {
    String startToken = subIdentifier + "." + formatterSubPreference.getKey()
        + "[#";
    int startIndex = indexOfEntry(value, startToken);
    String subValue;
    if (startIndex >= 0) {
      int endIndex = value.indexOf("#]", startIndex);
      subValue = value.substring(startIndex + startToken.length(), endIndex);
      formatterSubPreference.getType().valueClass();
      return stringToValue(formatterSubPreference, subValue);
    } else {
      return formatterSubPreference.getType().defaultValue();
    }
  }

  /**
   * The replacement keeps everything up to the token and everything from the next "#]" on, so
   * "a.k[#1#]" updated to 2 becomes "a.k[#2#]". An absent entry is appended at the end.
   */
  public static String updateValue(String value,
      String subIdentifier, IFormatterSubPreference formatterSubPreference,
      Object subValue) {
    String startToken = subIdentifier + "." + formatterSubPreference.getKey()
        + "[#";
    int startIndex = indexOfEntry(value, startToken);
    String subValueString = valueToString(formatterSubPreference, subValue);
    if (startIndex >= 0) {
      int endIndex = value.indexOf("#]", startIndex);
      String prefix = value.substring(0, startIndex + startToken.length());
      String postfix = value.substring(endIndex);
      return prefix + subValueString + postfix;
    } else {
      return value + startToken
          + valueToString(formatterSubPreference, subValue) + "#]";
    }
  }

  /**
   * Entries are written in array order, pairing each preference with the subValues element at the
   * same index, so subValues must be at least as long.
   */
  public static String combineValue(String value,
      String subIdentifier, IFormatterSubPreference[] formatterSubPreferences,
      Object[] subValues) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    for (IFormatterSubPreference subPreference: formatterSubPreferences) {
      sb.append(subIdentifier);
      sb.append(".");
      sb.append(subPreference.getKey());
      sb.append("[#");
      sb.append(valueToString(subPreference, subValues[i]));
      sb.append("#]");
      i++;
    }
    return sb.toString();
  }

  /**
   * A match counts only at index 0 or right after a preceding "#]". In "ab.k[#1#]b.k[#2#]", the
   * token "b.k[#" is skipped at 1 and found at 9; -1 means no entry.
   */
  private static int indexOfEntry(String value, String startToken) {
    int index = value.indexOf(startToken);
    while (index > 0 && !value.startsWith("#]", index - 2)) {
      index = value.indexOf(startToken, index + 1);
    }
    return index;
  }

}
