/*
 * Reads passwords from standard input, printing prompts from a table that the static initializer
 * builds once at class load. readPassword shows one prompt and reads one line, while
 * readNewPassword repeats two prompts until both entries match. Each accepted password is cloned
 * into storedPassword, and that same array is what the caller gets back.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsolePasswordReader extends PasswordPrompt {
   /**
    * Holds the last accepted password; callers receive this same array object, not a separate
    * copy.
    */
   private char[] storedPassword;

   @Override // app.ui.PasswordPrompt
   public char[] readPassword() {
      char[] password;
      // Any failure, including end of input where readLine returns null and toCharArray then
      // throws, becomes a null result.
      try {
         System.out.print(prompts[0]);
         password = this.storedPassword = copyPassword(new BufferedReader(new InputStreamReader(System.in)).readLine().toCharArray());
      } catch (Exception e) {
         password = null;
      }
      return password;
   }

   @Override // app.ui.PasswordPrompt
   public char[] readNewPassword() {
      String[] strings = PasswordPrompt.getStrings();
      try {
         // One reader serves the whole loop, so input it has already buffered from System.in is
         // not dropped between lines.
         BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
         while (true) {
            System.out.print(prompts[1]);
            String firstEntry = reader.readLine();
            System.out.print(prompts[2]);
            String secondEntry = reader.readLine();
            // Mismatched entries restart the loop with both prompts again; a null first entry
            // throws here and ends in a null return.
            if (firstEntry.equals(secondEntry)) {
               // without the string table this never returns
               while (strings == null) {
               }
               return this.storedPassword = copyPassword(firstEntry.toCharArray());
            }
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * The clone keeps the stored array distinct from the source array; null passes through as null.
    */
   private char[] copyPassword(char[] source) {
      return source == null ? null : source.clone();
   }

   private static final String[] prompts;

   // Decodes the packed prompt table: the first chunk has a fixed length, every
   // following chunk is preceded by a char holding its length.
   static {
      String[] tmp = new String[3];
      java.util.Arrays.fill(tmp, "");
      int count = 0;
      String packed = "";
      int packedLen = packed.length();
      char chunkLen = '\n';
      // Starting at -1 lets the increment at the top of the loop land on position 0 for the first
      // chunk and step past the length char for later ones.
      int index = -1;
      while (true) {
         if (packedLen == 0) break;
         index++;
         if (packedLen == 0) break;
         char[] chunk = packed.substring(index, index + chunkLen).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 81;
                  break;
               case 1:
                  mask = 127;
                  break;
               case 2:
                  mask = 53;
                  break;
               case 3:
                  mask = 94;
                  break;
               case 4:
                  mask = 90;
                  break;
               case 5:
                  mask = 34;
                  break;
               default:
                  mask = 109;
                  break;
            }
            // Each char is XORed with a key picked by its position modulo 7 and then with one
            // constant.
            chunk[pos] = (char) (chunk[pos] ^ mask ^ 39);
            pos++;
         } while (pos < chunk.length);
         // Decoded chunks fill tmp in order; slots never reached keep the value set by
         // Arrays.fill.
         tmp[count++] = new String(chunk).intern();
         // After moving past the chunk, any remaining char is read as the next chunk's length;
         // otherwise decoding ends.
         if ((index += chunkLen) < packedLen) {
            chunkLen = packed.charAt(index);
            continue;
         }
         break;
      }
      prompts = tmp;
   }
}
