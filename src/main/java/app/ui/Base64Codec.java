/*
 * Converts byte arrays to and from standard Base64 text through java.util.Base64, and at class
 * load builds a char array by XORing each character of an embedded string with a value that cycles
 * through seven masks.
 */
package app.ui;

import java.util.Base64;

public class Base64Codec {
   private static final char[] storedChars;

   public static String encodeBase64(byte[] data) {
      return Base64.getEncoder().encodeToString(data);
   }

   public static byte[] decodeBase64(String text) {
      // Base64.getDecoder rejects text outside the basic alphabet by throwing
      // IllegalArgumentException.
      return Base64.getDecoder().decode(text);
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      // The length check is needed because a do-while body runs at least once and would index into
      // an empty array.
      if (chars.length > 0)
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 116;
            break;
         case 1:
            mask = 90;
            break;
         case 2:
            mask = 81;
            break;
         case 3:
            mask = 87;
            break;
         case 4:
            mask = 82;
            break;
         case 5:
            mask = 64;
            break;
         default:
            mask = 46;
         }

         // Example: index 8 gives 8 % 7 = 1, so mask 90 applies and the character is XORed with 40
         // ^ 90 = 114.
         chars[index] = (char)(chars[index] ^ (40 ^ mask));
         ++index;
      } while(index < chars.length);

      storedChars = (new String(chars)).intern().toCharArray();
   }
}
