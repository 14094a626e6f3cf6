/*
 * Accepts file names that end with the first suffix in EXT, and also those ending with the second
 * suffix when the major version read in the constructor is above 4. Both suffixes are unpacked and
 * decoded at class load.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter2
  implements FilenameFilter
{
   private final int version;

   private ExtensionFilter2()
   {
      super();
      // Read once, so a filter keeps the version it saw when it was created.
      version = Environment.getMajor();
   }
   
   @Override
   public boolean accept( File dir, String name )
   {
      return name.endsWith( EXT[ 0 ] ) ||
             ( version > 4 && name.endsWith( EXT[ 1 ] ) );
   }
   private static final String[] EXT = unpack( "" );

   // splits a packed literal into length-prefixed parts and decodes each one.
   private static String[] unpack( String packed )
   {
      String[] result = new String[ 2 ];
      java.util.Arrays.fill( result, "" );
      int count = 0;
      int length = packed.length();
      // The first part is four chars long; each later part's length is the char value that comes
      // just before it.
      int partLength = 4;
      int pos = -1;
      while( true )
      {
         if( length == 0 ) return result;
         pos++;
         result[ count++ ] = decode( packed.substring( pos, pos + partLength ) );
         pos += partLength;
         if( pos >= length )
            return result;
         partLength = packed.charAt( pos );
      }
   }

   private static String decode( String text )
   {
      char[] chars = text.toCharArray();
      int i = 0;
      do
      {
         int key;
         switch( i % 7 )
         {
            case 0:
               key = 107;
               break;
            case 1:
               key = 69;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 41;
               break;
            case 4:
               key = 55;
               break;
            case 5:
               key = 59;
               break;
            default:
               key = 49;
               break;
         }
         // XOR with 36 combined with a key picked by position modulo 7.
         chars[ i ] = (char) ( chars[ i ] ^ ( 36 ^ key ) );
         i++;
      }
      while( i < chars.length );
      return new String( chars ).intern();
   }
}
