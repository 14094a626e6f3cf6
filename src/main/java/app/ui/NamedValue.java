/*
 * Pairs a name with a value in public final fields and formats both through a format string
 * decoded once at class load.
 */
package app.ui;

public class NamedValue
{
   public final String name;
   public final String value;
   
   NamedValue( String name, String value )
   {
      this.name = name;
      this.value = value;
   }

   @Override
   public String toString()
   {
      return String.format( format, name, value );
   }
   private static final String format = decode( "" );

   private static String decode( String text )
   {
      char[] chars = text.toCharArray();
      int i = 0;
      // Empty input returns at once, since the do-while below would otherwise index an empty
      // array.
      if( chars.length == 0 ) return "";
      do
      {
         int key;
         switch( i % 7 )
         {
            case 0:
               key = 112;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 12;
               break;
            case 4:
               key = 80;
               break;
            case 5:
               key = 88;
               break;
            default:
               key = 100;
               break;
         }
         // Each char is XORed with 99 combined with a key that cycles through seven values by
         // position.
         chars[ i ] = (char) ( chars[ i ] ^ ( 99 ^ key ) );
         i++;
      }
      while( i < chars.length );
      return new String( chars ).intern();
   }
}
