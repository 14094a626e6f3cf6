/*
 * Composite key of two values whose hash is computed in the constructor or in set and then cached.
 * The no-argument form leaves both values null and hash 0, and serves as a reusable lookup key
 * that must be set before it is compared.
 */
package app.ui;

class PairKey2<T, U>
{
   private T first;
   private U second;
   private int hash;
   
   PairKey2()
   {
      super();
      hash = 0;
   }

   PairKey2( T _first, U _second )
   {
      super();
      first = _first;
      second = _second;
      // because:
      // a.equals(b) implies a.hashcode == b.hashcode
      hash = first.hashCode() ^ second.hashCode();
   }
   
   void set( T _first, U _second )
   {
      first = _first;
      second = _second;
      // Recomputed on each set so a refilled lookup key lands in the bucket of an equal stored
      // key; a null argument throws.
      hash = first.hashCode() ^ second.hashCode();
   }

   @Override
   public boolean equals( Object obj )
   {
      if( obj == null )
         return false;
      if( obj == this )
         return true;
      if( obj.getClass() != this.getClass() )
         return false;
      
      PairKey2<?,?> rhs = (PairKey2<?,?>) obj;
      // Both components must be non-null; equality follows each component's own equals.
      return first.equals( rhs.first ) && second.equals( rhs.second );
   }

   // returns a combined hash code for both keys.  
   // Keep in mind that this means different pairs are
   // likely to return the same hash.
   @Override
   public int hashCode()
   {
      // XOR makes swapped pairs collide: hashes 5 and 3 give 6 in either order.
      return hash;
   }

   @Override
   public String toString()
   {
      return String.format( pattern, first, second );
   }
   private static final String pattern = decode( "" );

   private static String decode( String text )
   {
      char[] chars = text.toCharArray();
      int i = 0;
      if( chars.length == 0 ) return "";
      do
      {
         int key;
         switch( i % 7 )
         {
            case 0:
               key = 64;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 119;
               break;
            case 3:
               key = 69;
               break;
            case 4:
               key = 90;
               break;
            case 5:
               key = 38;
               break;
            default:
               key = 56;
               break;
         }
         chars[ i ] = (char) ( chars[ i ] ^ ( 112 ^ key ) );
         i++;
      }
      while( i < chars.length );
      return new String( chars ).intern();
   }
}
