/*
 * Logs messages through DebugLog only for labels found in traceNames, a set of two names decoded
 * at class load. The DocumentModel overload uses the document's name as the label and does nothing
 * for a null document.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public class TraceFilter
{
   public static void trace( DocumentModel doc, String... m )
   {
      if( doc != null )
         TraceFilter.trace( doc.getName(), m );
   }

   public static void trace( String lab, String... m )
   {
      String marker = StateMarker.current();
      if( !traceNames.contains( lab ) )
         return;
      for( String msg : m )
      {
         DebugLog.logLabeled( lab, (Object) msg );
         // Without a state marker only the first message is logged; with one, every message is. An
         // empty message array logs nothing.
         if( marker == null )
            break;
      }
   }

   private static final Set<String> traceNames;
   private static int initialized;
   static
   {
      // unpack returns a two-element array, so both indices exist; two equal names collapse to one
      // set entry.
      String[] names = unpack( "" );
      traceNames = new HashSet<String>();
      initialized = 1;
      traceNames.add( names[ 0 ] );
      traceNames.add( names[ 1 ] );
   }

   // splits a packed literal into length-prefixed parts and decodes each one.
   private static String[] unpack( String packed )
   {
      String[] result = new String[ 2 ];
      java.util.Arrays.fill( result, "" );
      int count = 0;
      int length = packed.length();
      // The first part is nine chars long; each later part's length is the char value that comes
      // just before it.
      int partLength = 9;
      int pos = -1;
      while( true )
      {
         pos++;
         if( length == 0 )
            return result;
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
               key = 99;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 38;
               break;
            case 4:
               key = 84;
               break;
            case 5:
               key = 58;
               break;
            default:
               key = 119;
               break;
         }
         // XOR with 20 combined with a key chosen by position modulo 7.
         chars[ i ] = (char) ( chars[ i ] ^ ( 20 ^ key ) );
         i++;
      }
      while( i < chars.length );
      return new String( chars ).intern();
   }
}
