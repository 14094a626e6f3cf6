/*
 * Converts between byte arrays and hexadecimal text. A static initializer fills a string table:
 * its second entry supplies the digit characters that toHex indexes by nibble, and its first entry
 * is the message that hexValue throws for a character that is not a hex digit. Class
 * initialization builds the table before any of these methods can run.
 */
package app.ui;

public class HexCodec {
    private static char[] hexDigits;
    
    private static final String[] errorMessages;

    // decodes the packed string table
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            if (packedLength == 0) break;
            // pos starts at -1, so the first chunk begins at index 0 and uses the initial length.
            // Each later chunk begins one position after the length character that precedes it.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0: key = 87; break;
                    case 1: key = 102; break;
                    case 2: key = 32; break;
                    case 3: key = 17; break;
                    case 4: key = 16; break;
                    case 5: key = 111; break;
                    default: key = 96; break;
                }
                // Each character is XORed with 104 combined with a key that cycles every seven
                // positions; because j restarts at 0, the cycle restarts with each chunk.
                chars[j] = (char) (chars[j] ^ (104 ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            // The character right after a chunk gives the length of the next chunk.
            chunkLength = packed.charAt(pos);
        }
        errorMessages = decoded;
        hexDigits = errorMessages[1].toCharArray();
    }
  
    /** Returns the two digit hex representation of a byte[]. */
    public static String  toHex( byte[] b )              {
		StringBuffer s = new StringBuffer();
        for( int i = 0; i < b.length; i++ ) {
            // The shift keeps the sign bit, but masking with 0xF keeps only the nibble, so
            // negative bytes still give indices 0 to 15. For example, byte 0xA3 gives indices 10
            // and 3.
            char c0 = hexDigits[ (b[i] >> 4) & 0xF    ];
            char c1 = hexDigits[ b[i]        & 0xF    ];
            s.append(c0).append(c1);
        }
        return s.toString();
    }
  
  /** Reverses toHex(). */
  public static byte[] fromHex(String s) {
    int size = s.length();
    // Two characters make one byte; for example, "a3" gives (10<<4)|3 = 163, which is stored as
    // byte -93.
    byte[] outputBytes = new byte[ size / 2 ];
    for(int i = 0; i < size; i+=2) {
      int b1 = hexValue( s.charAt(i   ) );
      int b2 = hexValue( s.charAt(i +1) );
      outputBytes[i / 2] = (byte) ((((b1 << 4) | b2) & 0xff));
    }
    return outputBytes;
  }
  
  public static int hexValue(char c) {
    switch(c) {
      case '0' : return 0x0;
      case '1' : return 0x1;
      case '2' : return 0x2;
      case '3' : return 0x3;
      case '4' : return 0x4;
      case '5' : return 0x5;
      case '6' : return 0x6;
      case '7' : return 0x7;
      case '8' : return 0x8;
      case '9' : return 0x9;
      case 'a' : case 'A' : return 0xa;
      case 'b' : case 'B' : return 0xb;
      case 'c' : case 'C' : return 0xc;
      case 'd' : case 'D' : return 0xd;
      case 'e' : case 'E' : return 0xe;
      case 'f' : case 'F' : return 0xf;
      // Any other character, such as whitespace, a sign or a prefix letter, throws with the first
      // table entry as its message.
      default : throw new RuntimeException( errorMessages[0] );
    }
  }
}
