/*
 * Maps a pair of keys to one value through a HashMap keyed by PairKey2; get and remove refill one
 * shared lookup key instead of allocating one per call.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BiKeyMap<T, U, V>
{
   private final Map<PairKey2<T, U>, V> map;
   private final PairKey2<T, U> lookupKey;
   
   public BiKeyMap()
   {
      super();
      map = new HashMap<PairKey2<T, U>, V>();
      lookupKey = new PairKey2<T, U>();
   }
   
   public void put( T tKey, U uKey, V value )
   {
      // A new key object is needed here because the map keeps it, and storing lookupKey would let
      // later lookups change a stored key.
      PairKey2<T, U> key = new PairKey2<T, U>( tKey, uKey );
      
      map.put( key, value );
   }
   
   public V get( T tKey, U uKey )
   {
      lookupKey.set( tKey, uKey );
      return map.get( lookupKey );
   }
   
   public V remove( T tKey, U uKey )
   {
      lookupKey.set( tKey, uKey );
      return map.remove( lookupKey );
   }
   
   public Collection<V> values()
   {
      return map.values();
   }
   
   public void clear()
   {
      map.clear();
   }

   public int size()
   {
      return map.size();
   }

   public boolean isEmpty()
   {
      return map.isEmpty();
   }
}
