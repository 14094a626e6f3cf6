/*
 * Derives a hash from a byte array and a char array. Both are XOR-folded into a 20-byte
 * accumulator, which is fed to a MessageDigest ten times before the final digest is returned. The
 * algorithm name and the error text come from a string table decoded in the static initializer.
 * The MessageDigest is created lazily and kept in a static field that later calls reuse.
 */
package app.ui;

import java.security.MessageDigest;

class DigestHelper {
   private static MessageDigest digest;
   private static final String[] strings;

   static byte[] computeHash(byte[] firstPassword, char[] secondPassword) {
      String[] guard = PasswordPrompt.getStrings();
      // Both inputs are folded into a 20-byte block, which is then hashed ten times over.
      byte[] acc = new byte[20];
      int count = 0;

      try {
         while(true) {
            if (count >= firstPassword.length) {
               // The counter is reset so the second array also folds starting at accumulator
               // position 0.
               count = 0;
               break;
            }

            // Indices wrap modulo 20, so long input folds over earlier bytes. For example, input
            // index 23 is XORed into acc[3].
            acc[count % 20] = (byte)(acc[count % 20] ^ firstPassword[count]);
            ++count;
            if (guard == null) {
               break;
            }
         }

         while(true) {
            if (count >= secondPassword.length) {
               // getDigest is called here, after the second array is folded, so the static field
               // is set before the update loop uses it.
               digest = getDigest();
               break;
            }

            // The byte cast keeps only the low 8 bits of each char.
            acc[count % 20] = (byte)(acc[count % 20] ^ secondPassword[count]);
            ++count;
            if (guard == null) {
               break;
            }
         }
      } catch (RuntimeException e) {
         throw unwrap(e);
      }

      // The same 20 bytes are fed ten times, so the digest sees 200 bytes of input.
      for(int cycle = 0; cycle < 10; ++cycle) {
         if (guard == null) {
            break;
         }

         digest.update(acc);
      }

      // digest() also resets the MessageDigest, so the shared instance starts clean on the next
      // call.
      return digest.digest();
   }

   private static MessageDigest getDigest() {
      if (digest == null) {
         try {
            // strings[1] supplies the algorithm name. Any failure is rethrown as a
            // RuntimeException whose message is strings[0], without the original cause.
            digest = MessageDigest.getInstance(strings[1]);
         } catch (Exception e) {
            throw new RuntimeException(strings[0]);
         }
      }

      return digest;
   }

   private static RuntimeException unwrap(RuntimeException e) {
      return e;
   }

   static {
      // Decodes the string table from an encoded block of length-prefixed chunks.
      String[] decoded = new String[2];
      // Prefilling with "" means table slots that are never decoded hold empty strings rather than
      // null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkSize = 26;
      int pos = -1;

      while(true) {
         ++pos;
         // With an empty source the loop exits on its first pass, and both entries stay "".
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunkSize).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 32;
               break;
            case 1:
               mask = 111;
               break;
            case 2:
               mask = 88;
               break;
            case 3:
               mask = 80;
               break;
            case 4:
               mask = 51;
               break;
            case 5:
               mask = 72;
               break;
            default:
               mask = 37;
            }

            chars[index] = (char)(chars[index] ^ (21 ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunkSize;
         if (pos >= dataLength) {
            break;
         }

         // The character at pos encodes the length of the next chunk. The ++pos at the top of the
         // loop then steps past it to the chunk text.
         chunkSize = data.charAt(pos);
      }

      strings = decoded;
   }
}
