package app.ui;

import java.security.MessageDigest;

class KeyDeriver {
   static byte[] deriveKey(byte[] salt, char[] password) {
      byte[] firstHash = encodeAndDigest(labels[1], salt, password);
      String[] strings = PasswordPrompt.getStrings();
      byte[] secondHash = encodeAndDigest(labels[2], salt, password);
      byte[] key = new byte[32];
      int i = 0;
      while (i < key.length) {
         fill: {
            if (i < 12) {
               key[i] = firstHash[i];
               if (strings != null) {
                  break fill;
               }
            }
            if (i >= 12 && i < 16) {
               key[i] = (byte) (firstHash[i] ^ secondHash[i - 12]);
               if (strings != null) {
                  break fill;
               }
            }
            key[i] = secondHash[i - 12];
         }
         i++;
         if (strings == null) {
            break;
         }
      }
      return key;
   }

   static byte[] mixKeys(byte[] key1, byte[] key2) {
      byte[] firstMix = digestRounds(labels[5], key1, key2);
      byte[] secondMix = digestRounds(labels[4], key1, key2);
      String[] strings = PasswordPrompt.getStrings();
      byte[] result = new byte[32];
      int j = 0;
      String[] strs = strings;
      while (j < result.length) {
         fill: {
            if (j < 12) {
               result[j] = firstMix[j];
               if (strs != null) {
                  break fill;
               }
            }
            if (j >= 12 && j < 16) {
               result[j] = (byte) (firstMix[j] ^ secondMix[j - 12]);
               if (strs != null) {
                  break fill;
               }
            }
            result[j] = secondMix[j - 12];
         }
         j++;
         if (strs == null) {
            break;
         }
      }
      return result;
   }

   private static byte[] encodeAndDigest(String algorithm, byte[] salt, char[] password) {
      String[] strings = PasswordPrompt.getStrings();
      byte[] passwordBytes = new byte[password.length];
      for (int i = 0; i < passwordBytes.length; i++) {
         if (strings == null) {
            return passwordBytes;
         }
         passwordBytes[i] = (byte) password[i];
      }
      byte[] digest = digestRounds(algorithm, salt, passwordBytes);
      return digest;
   }

   private static byte[] digestRounds(String algorithm, byte[] data, byte[] seed) {
      String[] strings = PasswordPrompt.getStrings();
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance(algorithm);
      } catch (Exception e) {
         throw new RuntimeException(labels[0] + algorithm + labels[3]);
      }
      for (int i = 0; i < 10; i++) {
         digest.update(seed);
         if (strings == null) {
            break;
         }
         digest.update(data);
         if (strings == null) {
            break;
         }
      }
      return digest.digest();
   }

   private static final String[] labels;

   // Decodes the packed label table, which is split over two blocks with different seeds.
   static {
      String[] tmp = new String[6];
      java.util.Arrays.fill(tmp, "");
      int count = 0;
      String packed = "";
      int packedLen = packed.length();
      char chunkLen = '\r';
      int index = -1;
      int seed = 108;
      boolean lastBlock = false;
      while (true) {
         index++;
         if (packed.isEmpty()) break;
         char[] chunk = packed.substring(index, index + chunkLen).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 20;
                  break;
               case 1:
                  mask = 124;
                  break;
               case 2:
                  mask = 30;
                  break;
               case 3:
                  mask = 28;
                  break;
               case 4:
                  mask = 68;
                  break;
               case 5:
                  mask = 85;
                  break;
               default:
                  mask = 48;
                  break;
            }
            chunk[pos] = (char) (chunk[pos] ^ mask ^ seed);
            pos++;
         } while (pos < chunk.length);
         tmp[count++] = new String(chunk).intern();
         if ((index += chunkLen) < packedLen) {
            chunkLen = packed.charAt(index);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLen = packed.length();
         chunkLen = '\u0004';
         index = -1;
         seed = 113;
         lastBlock = true;
      }
      labels = tmp;
   }
}
