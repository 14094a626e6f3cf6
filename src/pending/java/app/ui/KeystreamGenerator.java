package app.ui;

class KeystreamGenerator {
   private final XteaCipher cipher;
   private final byte[] buffer = new byte[8];
   private int position;
   private static final String errorMessage;

   public KeystreamGenerator(int[] key, byte[] nonce) {
      if (nonce.length != 8) {
         throw new IllegalArgumentException(errorMessage);
      } else {
         this.cipher = new XteaCipher(key);
         System.arraycopy(nonce, 0, this.buffer, 0, 8);
         this.cipher.processBlock(this.buffer);
         this.position = 0;
      }
   }

   // Returns the next keystream byte, enciphering the buffer again once it is used up.
   byte nextByte() {
      try {
         if (this.position >= 8) {
            this.cipher.processBlock(this.buffer);
            this.position = 0;
         }
      } catch (IllegalArgumentException e) {
         throw unwrap(e);
      }

      return this.buffer[this.position++];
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
            mask = 69;
            break;
         case 1:
            mask = 31;
            break;
         case 2:
            mask = 111;
            break;
         case 3:
            mask = 21;
            break;
         case 4:
            mask = 100;
            break;
         case 5:
            mask = 44;
            break;
         default:
            mask = 28;
         }

         chars[index] = (char)(chars[index] ^ (49 ^ mask));
         ++index;
      } while(index < chars.length);

      errorMessage = (new String(chars)).intern();
   }
}
