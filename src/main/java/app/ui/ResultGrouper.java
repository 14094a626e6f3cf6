/*
 * Collapses result entries into ResultBucket groups when the requested token equals a fixed
 * constant, ignoring case; any other token returns the list unchanged. Entries are grouped by
 * model node and category. Buckets keep the order in which their first entry appeared, and each
 * bucket folds every matching entry into its totals.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultGrouper {
   private final Project source;
   private final Page settings;
   private static final String matchToken = unscramble("", 104);

   // Reverses the XOR scrambling of the embedded string constant.
   private static String unscramble(String text, int seed) {
      char[] chars = text.toCharArray();
      if (chars.length == 0) return "";
      int index = 0;

      do {
         int key;
         switch(index % 7) {
            case 0:
               key = 78;
               break;
            case 1:
               key = 31;
               break;
            case 2:
               key = 94;
               break;
            case 3:
               key = 100;
               break;
            case 4:
               key = 108;
               break;
            case 5:
               key = 31;
               break;
            default:
               key = 10;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   public ResultGrouper(Project source, Page settings) {
      this.source = source;
      this.settings = settings;
   }

   public List filterFor(String token, List entries) {
      // The pass-through case returns the same list object, not a copy.
      return matchToken.equalsIgnoreCase(token) ? this.groupEntries(entries) : entries;
   }

   private List groupEntries(List entries) {
      ArrayList buckets = new ArrayList();
      int[] flags = ColorWriterHelper.getIntCache();
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         Object entry = iterator.next();
         ModelNode key = ResultReader.readKey(entry);
         // Entries that lack a key or a type are dropped while the cache array is present.
         if (key == null && flags != null) {
            continue;
         }

         Category type = ResultReader.readType(entry);
         if (type == null && flags != null) {
            continue;
         }

         this.addToGroup(buckets, key, type, entry);
         if (flags == null) {
            break;
         }
      }

      return buckets;
   }

   /**
    * Finds a bucket by a linear search using equals on both key and type, so grouping n entries
    * into g buckets costs about n times g comparisons.
    */
   private void addToGroup(List<ResultBucket> buckets, ModelNode key, Category type, Object entry) {
      ResultBucket target = null;

      for(ResultBucket bucket : buckets) {
         if (key.equals(bucket.key) && type.equals(bucket.type)) {
            target = bucket;
            break;
         }
      }

      if (target == null) {
         // When no bucket matches, a new one is created through the access constructor with a null
         // marker and appended.
         target = new ResultBucket(key, type, this.settings, (BucketMarker)null);
         buckets.add(target);
      }

      target.accumulate(entry);
   }
}
