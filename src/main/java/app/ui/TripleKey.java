package app.ui;

class TripleKey<T, U, V>
{
   private T first;
   private U second;
   private V third;
   private int hash;
   
   public TripleKey()
   {
      super();
      hash = 0;
   }

   TripleKey( T _first, U _second, V _third )
   {
      super();
      first = _first;
      second = _second;
      third = _third;
      // because:
      // a.equals(b) implies a.hashcode == b.hashcode
      hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
   }
   
   void set( T _first, U _second, V _third )
   {
      first = _first;
      second = _second;
      third = _third;
      hash = first.hashCode() ^ second.hashCode() ^ third.hashCode();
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
      
      TripleKey<?,?,?> rhs = (TripleKey<?,?,?>) obj;
      return first.equals( rhs.first ) && second.equals( rhs.second ) &&
             third.equals( rhs.third );
   }

   // returns a combined hash code for all keys.  
   // Keep in mind that this means different key sets are
   // likely to return the same hash.
   @Override
   public int hashCode()
   {
      return hash;
   }
}
