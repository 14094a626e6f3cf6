package app.ui;

import java.nio.charset.StandardCharsets;

public class XteaCipher {
   private final int[] key;
   private static final String errorMessage;

   public XteaCipher(int[] key) {
      this.key = key;
   }

   void encipher(int[] v) {
      int v0 = v[0];
      int v1 = v[1];
      String[] guard = PasswordPrompt.getStrings();
      int sum = 0;
      int delta = -1640531527;

      try {
         for(int i = 0; i < 32; ++i) {
            v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ sum + this.key[sum & 3]);
            sum += delta;
            v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ sum + this.key[sum >> 11 & 3]);
            if (guard == null) {
               return;
            }
         }
      } catch (IllegalArgumentException e) {
         throw unwrap(e);
      }

      v[0] = v0;
      v[1] = v1;
   }

   void processBlock(byte[] block) {
      if (block.length != 8) {
         throw new IllegalArgumentException(errorMessage);
      } else {
         int[] words = this.bytesToInts(block);
         this.encipher(words);
         System.arraycopy(this.intsToBytes(words), 0, block, 0, 8);
      }
   }

   private int[] bytesToInts(byte[] bytes) {
      String[] guard = PasswordPrompt.getStrings();
      int[] result = new int[2];

      try {
         int i = 0;

         while(true) {
            if (i >= 4) {
               i = 4;
               break;
            }

            result[0] = result[0] << 8 | bytes[i] & 255;
            ++i;
            if (guard == null) {
               break;
            }
         }

         while(true) {
            if (i >= 8) {
               break;
            }

            if (guard == null) {
               return result;
            }

            result[1] = result[1] << 8 | bytes[i] & 255;
            ++i;
         }
      } catch (IllegalArgumentException e) {
         throw unwrap(e);
      }

      return result;
   }

   private byte[] intsToBytes(int[] words) {
      byte[] result = new byte[8];
      result[0] = (byte)(words[0] >> 24 & 255);
      result[1] = (byte)(words[0] >> 16 & 255);
      result[2] = (byte)(words[0] >> 8 & 255);
      result[3] = (byte)(words[0] & 255);
      result[4] = (byte)(words[1] >> 24 & 255);
      result[5] = (byte)(words[1] >> 16 & 255);
      result[6] = (byte)(words[1] >> 8 & 255);
      result[7] = (byte)(words[1] & 255);
      return result;
   }

   // XORs the data in place with a keystream derived from the key and the 8-byte nonce.
   public void crypt(byte[] nonce, byte[] data) {
      String[] guard = PasswordPrompt.getStrings();
      KeystreamGenerator gen = new KeystreamGenerator(this.key, nonce);
      int i = 0;

      while(i < data.length) {
         data[i] = (byte)(data[i] ^ gen.nextByte());
         ++i;
         if (guard == null) {
            break;
         }
      }

   }

   public static byte[] toKeyBytes(String password) {
      byte[] result = new byte[8];
      String[] guard = PasswordPrompt.getStrings();
      byte[] passBytes = password.getBytes(StandardCharsets.UTF_8);
      int i = 0;

      try {
         while(i < result.length) {
            if (guard == null) {
               return result;
            }

            result[i] = passBytes[i * 3 % passBytes.length];
            ++i;
         }
      } catch (IllegalArgumentException e) {
         throw unwrap(e);
      }

      return result;
   }

   public static int[] toKeyInts(String password) {
      String[] guard = PasswordPrompt.getStrings();
      int[] result = new int[4];
      byte[] passBytes = password.getBytes(StandardCharsets.UTF_8);
      int i = 0;

      while(i < result.length) {
         for(int j = 0; j < 4; ++j) {
            result[i] = (result[i] << 8) + passBytes[(i + j) * 5 % passBytes.length];
            if (guard == null) {
               return result;
            }
         }

         ++i;
      }

      return result;
   }

   private static IllegalArgumentException unwrap(IllegalArgumentException e) {
      return e;
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      if (chars.length > 0)
      do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 25;
            break;
         case 1:
            mask = 68;
            break;
         case 2:
            mask = 55;
            break;
         case 3:
            mask = 56;
            break;
         case 4:
            mask = 58;
            break;
         case 5:
            mask = 14;
            break;
         default:
            mask = 85;
         }

         chars[index] = (char)(chars[index] ^ (102 ^ mask));
         ++index;
      } while(index < chars.length);

      errorMessage = (new String(chars)).intern();
   }
}
