/*
 * Sorts a key array in place with insertion sort and applies the same moves to a parallel array or
 * list of values, so each value stays paired with its key. getIntBuffer and getDoubleBuffer hand
 * out shared static scratch arrays that callers can fill with keys before sorting. A reused buffer
 * is not cleared and may be longer than asked for, so the sort methods take an explicit length and
 * touch only the first length slots.
 */
package app.ui;

import java.util.List;

public class ArraySorter 
{
    private static int buffer1Int[] = null;
    private static double buffer1Dbl[] = null;
    
    /**
     * Reallocates only when the cached array is missing or shorter than length. For example,
     * requests for 10 and then 5 both return the same 10-slot array; a new array starts zeroed,
     * but a reused one keeps its earlier data.
     */
    public static int[] getIntBuffer(int length)
    {
        if (buffer1Int == null || ((buffer1Int.length < length))) {
            buffer1Int = new int[length];
        }

        return buffer1Int;
    }
    
    /**
     * Same growth rule as getIntBuffer, with its own separate double array.
     */
    public static double[] getDoubleBuffer(int length)
    {
        if (buffer1Dbl == null || ((buffer1Dbl.length < length))) {
            buffer1Dbl = new double[length];
        }

        return buffer1Dbl;
    }
    
    /**
     * Each pass takes key i+1 and scans left while it is strictly smaller than its neighbour. It
     * then shifts the run from pos to i one slot right in both arrays and drops the key and its
     * value at pos. The strict comparison keeps equal keys in input order. Example: keys {3,1,2}
     * become {1,3,2}, then {1,2,3}, and the values move alike. A length of 0 or 1 does nothing,
     * and length must not exceed either array.
     */
    public static void sortAscending(int length, int indexes[], Object values[])
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            int tmp = indexes[pos];
            
            while (pos > 0 && tmp < indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                // An overlapping arraycopy behaves as if it copies through a temporary, so
                // shifting right by one does not repeat elements.
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                // tmp now holds the moved key's old slot, where its value still sits until values
                // is shifted.
                tmp = posIndex;
                
                // The value must be read before the shift below overwrites its slot.
                Object object = values[tmp];                
                System.arraycopy(values, pos, values, pos + 1, posIndex - pos);
                
                values[pos] = object;
            }
        }
    }

    /**
     * Mirrors the ascending int version with the comparison reversed, so larger keys move left;
     * equal keys still keep their order.
     */
    public static void sortDescending(int length, int indexes[], Object values[])
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            int tmp = indexes[pos];
            
            while (pos > 0 && tmp > indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                tmp = posIndex;
                
                Object object = values[tmp];                
                System.arraycopy(values, pos, values, pos + 1, posIndex - pos);
                
                values[pos] = object;
            }
        }
    }
    
    /**
     * Same moves for double keys. Any comparison with NaN is false, so a NaN key is never moved
     * left and keys to its right stop at it.
     */
    public static void sortAscending(int length, double indexes[], Object values[])
    {
        for (int i = 0; i < length - 1; i++)
        {
            int pos = i + 1;
            int posIndex = pos;
            double tmp = indexes[pos];

            while (pos > 0 && tmp < indexes[pos - 1])
            {
                pos--;
            }

            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                indexes[pos] = tmp;
                Object object = values[posIndex];
                System.arraycopy(values, pos, values, pos + 1, posIndex - pos);
                values[pos] = object;
            }
        }
    }

    /**
     * Descending double version; the value is read straight from posIndex.
     */
    public static void sortDescending(int length, double indexes[], Object values[])
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            double tmp = indexes[pos];
            
            while (pos > 0 && tmp > indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                
                Object object = values[posIndex];                
                System.arraycopy(values, pos, values, pos + 1, posIndex - pos);
                
                values[pos] = object;
            }
        }
    }
    
    /**
     * The value is moved by removing it at its old position and inserting it at pos. This shifts
     * the elements in between by one, just as arraycopy does in the array variants.
     */
    public static void sortAscending(int length, int indexes[], List values)
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            int tmp = indexes[pos];
            
            while (pos > 0 && tmp < indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                tmp = posIndex;
                
                // tmp is an int, so List.remove(int) removes by position rather than looking up an
                // equal object.
                Object object = values.remove(tmp);                
                values.add(pos, object);
            }
        }
    }
    
    /**
     * Same as the int list version, with long keys.
     */
    public static void sortAscending(int length, long indexes[], List values)
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            long tmp = indexes[pos];
            
            while (pos > 0 && tmp < indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                
                Object object = values.remove(posIndex);                
                values.add(pos, object);
            }
        }
    }
    
    /**
     * Descending list variant; larger keys move to the front.
     */
    public static void sortDescending(int length, int indexes[], List values)
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            int tmp = indexes[pos];
            
            while (pos > 0 && tmp > indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                tmp = posIndex;
                
                Object object = values.remove(tmp);                
                values.add(pos, object);
            }
        }
    }
    
    /**
     * Descending list variant for double keys.
     */
    public static void sortDescending(int length, double indexes[], List values)
    {
        // simple insertion sort
        for (int i = 0; i < length - 1; i++) 
        {
            int pos = i + 1;
            int posIndex = pos;
            double tmp = indexes[pos];
            
            while (pos > 0 && tmp > indexes[pos - 1])
            {
                pos--;
            }
            
            if (pos < posIndex)
            {
                System.arraycopy(indexes, pos, indexes, pos + 1, posIndex - pos);
                
                indexes[pos] = tmp;
                
                Object object = values.remove(posIndex);                
                values.add(pos, object);
            }
        }
    }
}
