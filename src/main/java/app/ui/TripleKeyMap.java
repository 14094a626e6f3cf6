/*
 * Maps three keys to one value through a HashMap keyed by TripleKey; put builds a new key, while
 * get and remove refill one shared lookup key.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TripleKeyMap<T, U, V, X>
{
   private final Map<TripleKey<T, U, V>, X> map;
   private final TripleKey<T, U, V> lookupKey;
   
   public TripleKeyMap()
   {
      super();
      map = new HashMap<TripleKey<T, U, V>, X>();
      lookupKey = new TripleKey<T, U, V>();
   }
   
   public X put( T tKey, U uKey, V vKey, X value )
   {
      // TripleKey hashes all three components here, so a null key throws; the previous value for
      // these keys, or null, is returned.
      TripleKey<T, U, V> key = new TripleKey<T, U, V>( tKey, uKey, vKey );
      
      return map.put( key, value );
   }
   
   public X get( T tKey, U uKey, V vKey )
   {
      lookupKey.set( tKey, uKey, vKey );
      return map.get( lookupKey );
   }
   
   public X remove( T tKey, U uKey, V vKey )
   {
      lookupKey.set( tKey, uKey, vKey );
      return map.remove( lookupKey );
   }
   
   public Collection<X> values()
   {
      return map.values();
   }
   
   public void clear()
   {
      map.clear();
   }
}
