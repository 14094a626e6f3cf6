/*
 * Composite key of four values, any of which may be null, whose hash is computed lazily and cached
 * until set clears it.
 */
package app.ui;

import java.util.Objects;

class QuadKey<T, U, V, X>
{
   private T first;
   private U second;
   private V third;
   private X fourth;
   private int hash;
   
   public QuadKey()
   {
      super();
      hash = 0;
   }

   QuadKey( T _first, U _second, V _third, X _fourth )
   {
      super();
      first = _first;
      second = _second;
      third = _third;
      fourth = _fourth;
      hash = 0;
   }
   
   void set( T _first, U _second, V _third, X _fourth )
   {
      first = _first;
      second = _second;
      third = _third;
      fourth = _fourth;
      // Clearing the cache makes hashCode recompute from the new values.
      hash = 0;
   }

   @Override
   public boolean equals( Object obj )
   {
      if( obj == null )
         return false;
      if( obj == this )
         return true;
      // The classes must match exactly, so a subclass instance never equals a QuadKey.
      if( obj.getClass() != this.getClass() )
         return false;
      
      QuadKey<?,?,?,?> rhs = (QuadKey<?,?,?,?>) obj;
      // Objects.equals treats two nulls as equal, which matches hashCode skipping null components.
      if( !Objects.equals( first, rhs.first ) )
         return false;
      if( !Objects.equals( second, rhs.second ) )
         return false;
      if( !Objects.equals( third, rhs.third ) )
         return false;
      if( !Objects.equals( fourth, rhs.fourth ) )
         return false;  
      
      return true;
   }

   // returns a combined hash code for all keys.  
   // Keep in mind that this means different key sets are
   // likely to return the same hash.
   @Override
   public int hashCode()
   {
      // Zero marks an uncomputed hash, so keys whose XOR is 0, such as two components that both
      // hash to 7, recompute on every call.
      if( hash == 0 )
      {
         hash = 0;
         if( first != null )
            hash ^= first.hashCode();
         if( second != null )
            hash ^= second.hashCode();
         if( third != null )
            hash ^= third.hashCode();
         if( fourth != null )
            hash ^= fourth.hashCode();
      }
      
      return hash;
   }
}
