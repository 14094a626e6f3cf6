/*
 * Splits a command-line array into options and positional arguments, then hands two chosen option
 * values to Actions.applyOption and DebugLog.setVerbosity. A token starting with '-' becomes an
 * option key, and it takes the next token as its value only when that token does not start with
 * '-'. The two option keys come from a table that a static initializer builds before any
 * constructor runs, by XOR-decoding length-prefixed chunks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArgParser {
   /**
    * Option key to value, with "" for a flag given no value; a repeated key keeps its last value.
    */
   public final Map<String, String> options;
   /**
    * Tokens not starting with '-', in their original order.
    */
   public final List<String> positional;
   /**
    * Holds the two option names: index 0 is the key for Actions.applyOption and index 1 is the key
    * for DebugLog.setVerbosity.
    */
   private static final String[] optionKeys;

   /**
    * Each argument must be non-empty, because its first character is read; for example
    * {"-v","2","file","-q"} gives options {-v:"2", -q:""} and positional [file].
    */
   public ArgParser(String[] args) {
      String supportUrl = DialogReporter.getSupportUrl();
      this.options = new HashMap();
      String guard = supportUrl;
      this.positional = new ArrayList();
      int i = 0;

      String key;
      String value;
      while(true) {
         if (i < args.length) {
            key = args[i++];
            // When getSupportUrl returns null, parsing stops at the first token, applyOption is
            // skipped, and that raw token is what reaches setVerbosity.
            if (guard == null) {
               break;
            }

            if (key.charAt(0) != '-') {
               this.positional.add(key);
            } else {
               value = "";
               // A following token that starts with '-' is left for the next pass as its own key,
               // so "-a -b" records both with empty values.
               if (i < args.length && args[i].charAt(0) != '-') {
                  value = args[i++];
               }

               this.options.put(key, value);
            }
            continue;
         }

         // A missing option yields null from get, and that null is what gets passed on.
         Actions.applyOption(this.options.get(optionKeys[0]));
         key = this.options.get(optionKeys[1]);
         break;
      }

      DebugLog.setVerbosity(key);
   }

   static {
      // Filling with "" keeps every slot non-null if fewer chunks are decoded than the array
      // holds.
      String[] decoded = new String[2];
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      int block = -1;
      String name = "";
      int length = name.length();
      char zipKey = 10;

      // every chunk after the first is preceded by its length
      while(true) {
         if (length == 0) break;
         // Skips past the length character, or for the first chunk moves from -1 to 0, so that
         // block points at the chunk's first character.
         ++block;
         if (length == 0) break;
         decoded[index++] = new String(xorCipher(name.substring(block, block + zipKey), 75)).intern();
         block += zipKey;
         if (block >= length) {
            break;
         }

         // The character just after a chunk, read as a number, gives the length of the next chunk.
         zipKey = name.charAt(block);
      }

      optionKeys = decoded;
   }

   /**
    * XORs each character with base ^ key, where key cycles through seven constants by position;
    * position 8 uses the constant for 8 % 7 = 1.
    */
   private static char[] xorCipher(String chunk, int base) {
      char[] chars = chunk.toCharArray();
      int pos = 0;

      do {
         int key;
         switch(pos % 7) {
         case 0:
            key = 107;
            break;
         case 1:
            key = 120;
            break;
         case 2:
            key = 94;
            break;
         case 3:
            key = 56;
            break;
         case 4:
            key = 93;
            break;
         case 5:
            key = 30;
            break;
         default:
            key = 65;
            break;
         }

         chars[pos] = (char)(chars[pos] ^ (base ^ key));
         ++pos;
      } while(pos < chars.length);

      return chars;
   }
}
