/*
 * Turns comma-separated glob lists into compiled regular expressions. readPatterns reads the list
 * from one of two node attributes. splitPatterns splits and trims it, and compileGlob passes each
 * glob through globToRegex and then Pattern.compile. globToRegex walks the glob once: it maps '*',
 * '?' and '+' to regex fragments, copies backslash escapes, and escapes the characters listed in
 * regexMeta. Attribute names and fragments come from a string table built once in the static
 * initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class GlobPatterns {
   /**
    * Copied from table slot 1 at class load; globToRegex puts a backslash before any glob
    * character found in this string.
    */
   private static String regexMeta;
   private static final String[] strings;

   static {
      String[] table = new String[10];
      // Pre-filling means any slot the decoder does not reach reads as an empty string, never
      // null.
      java.util.Arrays.fill(table, "");
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 6;
      int position = -1;
      int seed = 55;

      // The first chunk's length is the starting chunkLength. After each chunk, one character
      // holds the next chunk's length, and the increment at the loop top steps over it.
      while(true) {
         if (blobLength == 0) break;
         position++;
         if (blobLength == 0) break;
         // Each decoded chunk takes the next slot, so more than ten chunks would overflow the
         // array.
         table[count++] = unscramble(blob.substring(position, position + chunkLength), seed);
         position += chunkLength;
         if (position < blobLength) {
            chunkLength = blob.charAt(position);
         } else if (seed == 55) {
            blob = "";
            blobLength = blob.length();
            chunkLength = 2;
            position = -1;
            seed = 63;
         } else {
            break;
         }
      }

      strings = table;
      regexMeta = strings[1];
   }

   // Reverses the XOR scrambling of the embedded string constants.
   private static String unscramble(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int key;
         // The key repeats every seven characters, so characters 0 and 7 of a chunk are both XORed
         // with seed ^ 98.
         switch(index % 7) {
            case 0:
               key = 98;
               break;
            case 1:
               key = 82;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 49;
               break;
            case 4:
               key = 113;
               break;
            case 5:
               key = 116;
               break;
            default:
               key = 91;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   /**
    * The attribute in slot 6 wins, and slot 5 is read only when slot 6 is absent. A null result,
    * not an empty list, means no patterns were configured.
    */
   public static List<Pattern> readPatterns(BlockNode node) {
      String value = node.getAttrOr(strings[6], (String)null);
      if (value == null) {
         value = node.getAttrOr(strings[5], (String)null);
      }

      return value != null && value.length() != 0 ? splitPatterns(value) : null;
   }

   static List<Pattern> splitPatterns(String text) {
      int[] flags = ColorWriterHelper.getIntCache();
      ArrayList patterns = new ArrayList();
      // Each comma-separated part is trimmed, so " b" compiles the same as "b". Blank parts are
      // skipped while the cache array is present.
      Iterator parts = TextSplitter.splitToList(text, ',').iterator();

      while(parts.hasNext()) {
         String part = (String)parts.next();
         if (part == null && flags != null) {
            continue;
         }

         String trimmed = part.trim();
         if (trimmed.length() == 0 && flags != null) {
            continue;
         }

         patterns.add(compileGlob(trimmed));
         if (flags == null) {
            break;
         }
      }

      return patterns;
   }

   public static Pattern compileGlob(String glob) {
      return Pattern.compile(globToRegex(glob));
   }

   private static String globToRegex(String glob) {
      int[] flags = ColorWriterHelper.getIntCache();
      if (glob != null && glob.length() != 0) {
         if (glob.equals("")) {
            return strings[7];
         } else if (glob.equals("")) {
            return strings[3];
         } else if (glob.equals("")) {
            return strings[4];
         } else {
            // Bit i is set when the '*' at i forms a whole dot-separated segment: "*.log" marks 0,
            // "log.*" marks 4 and "a.*.b" marks 2. Marked stars get slot 2, and other stars get
            // slot 0.
            BitSet wildcards = new BitSet();
            int length = glob.length();
            marks: {
               // A one-character glob always leaves this block at the non-empty test, so the
               // checks below, which read charAt(1) and charAt(length - 2), see at least two
               // characters.
               if (length == 1) {
                  if (glob.equals("")) {
                     wildcards.set(0);
                  }

                  if (!glob.equals("")) {
                     break marks;
                  }

                  wildcards.set(0);
                  if (flags != null) {
                     break marks;
                  }
               }

               wildcards.set(0, glob.charAt(0) == '*' && glob.charAt(1) == '.');
               wildcards.set(length - 1, glob.charAt(length - 2) == '.' && glob.charAt(length - 1) == '*');
               int position = 1;

               while(position < length - 1) {
                  if (glob.charAt(position) == '*') {
                     wildcards.set(position, glob.charAt(position - 1) == '.' && glob.charAt(position + 1) == '.');
                  }

                  ++position;
                  if (flags == null) {
                     break;
                  }
               }
            }

            StringBuilder regex = new StringBuilder("");
            int index = 0;
            String result;

            while(index < length) {
               result = glob;
               if (flags == null) {
                  return result;
               }

               char ch = result.charAt(index++);
               handled: {
                  // A backslash and the character after it are copied as they are, so "\*" stays
                  // an escaped star; a trailing lone backslash is copied alone.
                  if (ch == '\\') {
                     regex.append(ch);
                     if (index >= length) {
                        break handled;
                     }

                     regex.append(glob.charAt(index++));
                     if (flags != null) {
                        break handled;
                     }
                  }

                  if (ch == '*') {
                     if (wildcards.get(index - 1)) {
                        regex.append(strings[2]);
                        if (flags != null) {
                           break handled;
                        }
                     }

                     regex.append(strings[0]);
                     if (flags != null) {
                        break handled;
                     }
                  }

                  if (ch == '?') {
                     regex.append('.');
                     if (flags != null) {
                        break handled;
                     }
                  }

                  if (ch == '+') {
                     regex.append(strings[8]);
                     if (flags != null) {
                        break handled;
                     }
                  }

                  // Remaining characters get a backslash when they are listed in regexMeta and are
                  // copied unchanged otherwise.
                  if (regexMeta.indexOf(ch) >= 0) {
                     regex.append('\\').append(ch);
                     if (flags == null) {
                        regex.append(ch);
                     }
                  } else {
                     regex.append(ch);
                  }
               }

               if (flags == null) {
                  break;
               }
            }

            result = regex.toString() + "";
            return result;
         }
      } else {
         return strings[9];
      }
   }
}
