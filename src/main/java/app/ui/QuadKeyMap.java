/*
 * Maps four keys to one value through a HashMap keyed by QuadKey; put stores a new key, while get
 * refills one shared lookup key.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class QuadKeyMap<T, U, V, X, Y>
{
   private final Map<QuadKey<T, U, V, X>, Y> map;
   private final QuadKey<T, U, V, X> lookupKey;
   
   public QuadKeyMap()
   {
      super();
      map = new HashMap<QuadKey<T, U, V, X>, Y>();
      lookupKey = new QuadKey<T, U, V, X>();
   }
   
   public void put( T tKey, U uKey, V vKey, X xKey, Y value )
   {
      QuadKey<T, U, V, X> key = new QuadKey<T, U, V, X>( tKey, uKey, vKey, xKey );
      
      map.put( key, value );
   }
   
   public Y get( T tKey, U uKey, V vKey, X xKey )
   {
      // set clears the cached hash, so the lookup key rehashes with the new values.
      lookupKey.set( tKey, uKey, vKey, xKey );
      return map.get( lookupKey );
   }

   public int size()
   {
      return map.size();
   }
}
