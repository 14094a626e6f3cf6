/*
 * Holds a credential's name, group and note as strings, built empty, copied, from three strings or
 * from a Node, and written out as one group of three string entries. Every tag and format string
 * comes from the table s, which unpack and decode fill once at class load.
 */
package app.ui;

public class Credential
{
   private String name = "";
   private String group = "";
   private String note = "";
   
   public Credential()
   {
      name = "";
      group = "";
      note = "";
   }
   
   public Credential( Credential credential )
   {
      name = credential.name;
      group = credential.group;
      note = credential.note;
   }
   
   public Credential( String userName, String credGroup, String notes )
   {
      // A null userName throws here. A null group or note, or an empty group, leaves that field at
      // its initial value.
      name = userName.trim();
      if( credGroup != null && credGroup.length() != 0 )
         group = credGroup.trim();
      if( notes != null )
         note = notes.trim();
   }
   
   public Credential( Node infoNode )
   {
      name = infoNode.findElementByNames( new String[] { s[ 10 ], s[ 5 ] } ).outerHtml();
      note = infoNode.findElementByNames( new String[] { s[ 0 ], s[ 6 ] } ).outerHtml();
      // The group element is optional, so group keeps its initial value when the lookup returns
      // null; name and note are dereferenced without that check.
      Node groupsNode = infoNode.findElementByNames( new String[] { s[ 2 ], s[ 7 ] } );
      if( groupsNode != null )
         group = groupsNode.outerHtml();
   }
   
   public void write( CompactDocumentWriter writer )
   {
      writer.beginGroup( s[ 4 ] );
      writer.putString( s[ 8 ], name );
      writer.putString( s[ 3 ], group );
      writer.putString( s[ 9 ], note );
      writer.endGroup();
   }
   
   public String getName()
   {
      return name;
   }
   
   public void setName( String userName )
   {
      name = userName.trim();
   }
   
   public String getGroup()
   {
      return group;
   }
   
   public void setGroup( String credGroup )
   {
      group = credGroup.trim();
   }
   
   public String getNote()
   {
      return note;
   }
   
   public void setNote( String notes )
   {
      note = notes.trim();
   }
   
   @Override
   public String toString()
   {
      return String.format( s[ 1 ], name, group, note );
   }
   
   public String getKey()
   {
      // The key joins group and note only, so credentials that differ only in name share a key;
      // group "web" and note "main" give "webmain".
      return group + "" + note;
   }

   private static final String[] s;

   static
   {
      String[] values = new String[ 11 ];
      java.util.Arrays.fill( values, "" );
      int count = unpack( "", 118, values, 0 );
      unpack( "", 1, values, count );
      s = values;
   }

   // splits a packed literal into length-prefixed parts and decodes each one.
   private static int unpack( String packed, int seed, String[] target, int index )
   {
      int length = packed.length();
      // The first part is three chars long, and each later part is preceded by one char whose
      // value is its length; three chars, then a char of value 2, then two chars give two entries.
      int partLength = 3;
      int pos = -1;
      while( true )
      {
         if( length == 0 )
            return index;
         pos++;
         target[ index++ ] = decode( packed.substring( pos, pos + partLength ), seed );
         pos += partLength;
         if( pos >= length )
            return index;
         partLength = packed.charAt( pos );
      }
   }

   private static String decode( String text, int seed )
   {
      char[] chars = text.toCharArray();
      int i = 0;
      do
      {
         int key;
         switch( i % 7 )
         {
            case 0:
               key = 41;
               break;
            case 1:
               key = 26;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 19;
               break;
            case 4:
               key = 60;
               break;
            case 5:
               key = 127;
               break;
            default:
               key = 1;
               break;
         }
         // Each char is XORed with the seed combined with a key chosen by position modulo 7, so
         // running the same routine again restores the input.
         chars[ i ] = (char) ( chars[ i ] ^ ( seed ^ key ) );
         i++;
      }
      while( i < chars.length );
      return new String( chars ).intern();
   }
}
