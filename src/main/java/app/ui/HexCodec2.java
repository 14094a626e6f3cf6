/*
 * Converts a string to hex text and back. encode writes a random byte, the UTF-8 length and the
 * bytes into a buffer of at least 8 bytes. It then chains each byte with the previous output byte
 * and a fixed mask, and writes two hex digits per byte. decode undoes the chain and reads the
 * stored length. Every working array is static and shared by both methods.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class HexCodec2 {
   public static String encode(String str) {
      String[] strings = PasswordPrompt.getStrings();
      byte[] data = str.getBytes(StandardCharsets.UTF_8);
      // Two header bytes come before the data: a 3-byte string gives len 5, which is raised to
      // alloc 8.
      int len = data.length + 2;
      int alloc = Math.max(8, len);
      buffer[0] = (byte) random.nextInt();
      // Only one byte is kept for the length, so decode reads it back as 0 to 255 through & 255.
      buffer[1] = (byte) data.length;
      System.arraycopy(data, 0, buffer, 2, data.length);
      // The first output byte is the random byte unchanged and seeds the chain.
      encoded[0] = buffer[0];
      int i = 1;
      while (true) {
         if (i < alloc) {
            // Each output byte depends on the one before it, so decode has to walk the bytes in
            // the same order.
            encoded[i] = (byte) (encoded[i - 1] ^ buffer[i] ^ mask[i]);
            i++;
            if (strings == null) {
               break;
            }
            continue;
         }
         i = 0;
         break;
      }
      while (i < alloc) {
         // The high nibble comes first, so 0x3C becomes '3' then 'C'; & 15 clears the
         // sign-extended bits of negative bytes.
         hexBuffer[2 * i] = hexDigits[(encoded[i] >> 4) & 15];
         hexBuffer[(2 * i) + 1] = hexDigits[encoded[i] & 15];
         i++;
         if (strings == null) {
            break;
         }
      }
      return new String(hexBuffer, 0, alloc * 2);
   }

   public static String decode(String hex) {
      String[] strings = PasswordPrompt.getStrings();
      if (hex == null) {
         return nullValue;
      }
      // Integer division drops an odd trailing hex digit.
      int alen = hex.length() / 2;
      int i = 0;
      int previous;
      while (true) {
         if (i < alen) {
            char high = hex.charAt(i * 2);
            char low = hex.charAt((i * 2) + 1);
            encoded[i] = (byte) ((hexValue(high) << 4) + hexValue(low));
            i++;
            if (strings == null) {
               previous = i;
               break;
            }
            continue;
         }
         // The chain restarts from the random first byte, as in encode.
         previous = encoded[0];
         break;
      }
      int j = 1;
      int slen;
      while (true) {
         if (j < alen) {
            // This is the inverse of encode: buffer[j] = encoded[j] ^ mask[j] ^ encoded[j-1].
            buffer[j] = (byte) ((encoded[j] ^ mask[j] ^ previous) & 255);
            previous = encoded[j];
            j++;
            if (strings == null) {
               slen = j;
               break;
            }
            continue;
         }
         // The length comes from header byte 1, not from the hex length, so padding bytes are left
         // out of the result.
         slen = buffer[1] & 255;
         break;
      }
      return new String(buffer, 2, slen, StandardCharsets.UTF_8);
   }

   /**
    * Matches case-insensitively; a char that is not a hex digit maps to 0.
    */
   private static int hexValue(char c) {
      String[] strings = PasswordPrompt.getStrings();
      char upper = Character.toUpperCase(c);
      for (int i = 0; i < hexDigits.length; i++) {
         char digit = hexDigits[i];
         if (strings == null) {
            return digit;
         }
         if (digit == upper) {
            return i;
         }
      }
      return 0;
   }

   private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   private static final Random random = new Random();
   private static final byte[] mask = new byte[100];
   private static final byte[] buffer;
   private static final byte[] encoded;
   private static final char[] hexBuffer;
   private static final String nullValue;

   static {
      char[] chunk = "".toCharArray();
      int strIdx = 0;
      if (chunk.length > 0)
      do {
         int key;
         switch (strIdx % 7) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 71;
               break;
            case 2:
               key = 94;
               break;
            case 3:
               key = 106;
               break;
            case 4:
               key = 71;
               break;
            case 5:
               key = 44;
               break;
            default:
               key = 18;
               break;
         }
         // Uses the same position-keyed XOR scheme as the prompt table, with its own keys and
         // constant.
         chunk[strIdx] = (char) (chunk[strIdx] ^ 110 ^ key);
         strIdx++;
      } while (strIdx < chunk.length);
      nullValue = new String(chunk).intern();
      // A fixed seed yields the same mask on every run, so text encoded in one run decodes in
      // another.
      new Random(5320136496006604651L).nextBytes(mask);
      buffer = new byte[100];
      encoded = new byte[100];
      // Two hex chars per byte, so this is twice the size of the byte buffers.
      hexBuffer = new char[200];
   }
}
