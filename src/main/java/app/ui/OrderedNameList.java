/*
 * Keeps a list of distinct, non-empty names and re-sorts it after each insertion with
 * ListOrderComparator against two fixed order lists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OrderedNameList
{
   /**
    * Arrays.asList gives fixed-size lists; the comparator ranks names by their index in them.
    */
   private static final List<String> primaryOrder =
         Arrays.asList( new String[] { "", "", "" } );
   private static final List<String> secondaryOrder =
         Arrays.asList( new String[] { "", "", "" } );
   
   private final List<String> items = new ArrayList<String>();
   
   public OrderedNameList()
   {
   }
   
   public Collection<String> getItems()
   {
      // Returns the list itself, so changes made through it skip the empty, duplicate and ordering
      // rules of add.
      return items;
   }
   
   public void add( String newItem )
   {
      if( newItem.isEmpty() )
         return;
      // don't add an item that's already in the list.
      if( items.contains( newItem ) )
         return;
      items.add( newItem );
      // sort the list.
      items.sort( new ListOrderComparator( this ) );
   }
   
   static List getPrimaryOrder()
   {
      return primaryOrder;
   }
   
   static List getSecondaryOrder()
   {
      return secondaryOrder;
   }
}
