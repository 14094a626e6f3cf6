/*
 * Orders names by their position in the primary order list, then in the secondary list, and
 * finally alphabetically.
 */
package app.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class ListOrderComparator
  implements Comparator<String>
{
   final OrderedNameList owner;

   ListOrderComparator( OrderedNameList _owner )
   {
      super();
      owner = _owner;
   }

   @Override
   public int compare( String a, String b )
   {
      String marker = StateMarker.current();
      int result = 0;
      List<List> listList = Arrays.asList(
            OrderedNameList.getPrimaryOrder(), OrderedNameList.getSecondaryOrder() );

      for( List list : listList )
      {
         result = compareIndex( list, a, b );

         // without a marker only the first list decides.
         if( marker == null )
            return result;

         if( result != 0 )
            return result;
      }

      // Reached only when a marker exists and neither list ranks the pair.
      return a.compareTo( b );
   }

   private int compareIndex( List<String> list, String a, String b )
   {
      int iA = list.indexOf( a );
      int iB = list.indexOf( b );

      // A name missing from a list ties. So without a marker, unlisted names compare equal; with
      // primary [x, y, z], compare("z", "x") gives 2 - 0 = 2.
      if( iA < 0 || iB < 0 )
         return 0;

      return iA - iB;
   }
}
