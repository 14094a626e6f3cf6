/*
 * Splits text into tokens on a set of delimiter chars, or on commas and spaces for words.
 * splitToList and splitWords run the same two-state scanner, and splitToArray wraps splitToList in
 * an array. Runs of adjacent delimiters never yield empty tokens.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextSplitter {

  public static String[] splitToArray(String text, char... delimiters) {
    if (null == text || text.length() == 0) {
      return new String[0];
    }

    if (!containsAnyChar(text, delimiters)) {
      // Unlike splitToList, this path returns the text untrimmed, so " a " with no delimiter stays
      // " a ".
      return new String[]{text};
    }

    List<String> strings = splitToList(text, delimiters);
    return strings.toArray(new String[0]);
  }

  public static String[] split(String text, char... delimiters) {
    return splitToArray(text, delimiters);
  }

  public static List<String> splitWords(String text) {
    if (null == text || text.length() == 0) {
      return Collections.emptyList();
    }

    // With neither a comma nor a space, the whole trimmed text is the single word.
    if (!containsAnyChar(text, ',', ' ')) {
      List<String> result = new ArrayList<>(1);
      result.add(text.trim());
      return result;
    }

    List<String> result = new ArrayList<>();
    // State 0 means between tokens, and state 1 means inside a token starting at tokenStart. For
    // "a,,b " the tokens "a" (cut at index 1) and "b" (cut at index 4) are emitted, and the second
    // comma is skipped in state 0.
    int state = 0;
    int tokenStart = -1;

    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      boolean delimiter = ch == ',' || ch == ' ';

      switch (state) {
        case 0:
          if (!delimiter) {
            tokenStart = i;
            state = 1;
          }
          break;
        case 1:
          if (delimiter) {
            result.add(text.substring(tokenStart, i).trim());
            tokenStart = -1;
            state = 0;
          }
          break;
      }
    }

    // Flushes a final token that runs to the end of the text with no trailing delimiter.
    if (tokenStart >= 0) {
      result.add(text.substring(tokenStart).trim());
    }

    return result;
  }

  public static List<String> splitToList(String text, char... delimiters) {
    if (null == text || text.length() == 0) {
      return Collections.emptyList();
    }

    if (!containsAnyChar(text, delimiters)) {
      List<String> result = new ArrayList<>(1);
      result.add(text.trim());
      return result;
    }

    List<String> result = new ArrayList<>();
    int state = 0;
    int tokenStart = -1;

    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      boolean delimiter = containsChar(delimiters, ch);

      switch (state) {
        case 0:
          if (!delimiter) {
            tokenStart = i;
            state = 1;
          }
          break;
        case 1:
          if (delimiter) {
            // Trimming matters when space is not a delimiter: splitting " a ;b" on ';' yields "a"
            // and "b", but "a; ;b" yields "a", "" and "b", because a whitespace-only token trims
            // to empty.
            result.add(text.substring(tokenStart, i).trim());
            tokenStart = -1;
            state = 0;
          }
          break;
      }
    }

    if (tokenStart >= 0) {
      result.add(text.substring(tokenStart).trim());
    }

    return result;
  }

  private static boolean containsAnyChar(String text, char... delimiters) {
    for (char ch : text.toCharArray()) {
      // With no delimiters passed, this never matches, so callers return the whole text as one
      // element.
      if (containsChar(delimiters, ch)) {
        return true;
      }
    }
    return false;
  }

  private static boolean containsChar(char[] chars, char ch) {
    for (char c : chars) {
      if (c == ch) {
        return true;
      }
    }
    return false;
  }
}
