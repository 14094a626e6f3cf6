/*
 * Decides whether an item passes a set of optional constraints built up through setters. The
 * constraints are a size or depth cap, primary and secondary requirements, an access-policy mode,
 * lookup cards, include and exclude sets, and type and kind filters. matches tests the scalar
 * limits first. It then walks the item and its ancestors for the lookup, include and exclude
 * checks, and finally consults a RuleTree built from catalog nodes that pass the type and kind
 * filters. That tree is built on the first call that needs it and never rebuilt, so filters must
 * be set before then.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class QueryFilter {
   private final Category3 context;
   private final Project catalog;
   /**
    * The size and depth caps exclude each other: each setter turns one on and sets the other to
    * -1, which disables its check.
    */
   private int maxSize = 1000;
   private int maxDepth = -1;
   private Set<Item2> includeSet;
   private Set<Item2> excludeSet;
   private boolean requirePrimary = false;
   private boolean requireSecondary = false;
   private Collection<Category> typeFilter;
   private Collection<LayerName> kindFilter;
   private RuleTree resultFilter;
   /**
    * Mode 0 ignores the access policy, 1 rejects items whose state is NO, and 2 keeps only those
    * items.
    */
   private int matchMode = 0;
   private List<Card> lookupFilters;
   /**
    * Logged when no catalog node survives the type and kind filters.
    */
   private static final String warningText = unscramble("", 69);

   // Reverses the XOR scrambling of the embedded string constant.
   private static String unscramble(String text, int seed) {
      char[] chars = text.toCharArray();
      // Returns "" for empty input before the do-while, which would otherwise index a zero-length
      // array.
      if (chars.length == 0) return "";
      int index = 0;

      do {
         int key;
         switch(index % 7) {
            case 0:
               key = 104;
               break;
            case 1:
               key = 67;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 122;
               break;
            case 4:
               key = 85;
               break;
            case 5:
               key = 9;
               break;
            default:
               key = 58;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   QueryFilter(Category3 context) {
      this.context = context;
      this.catalog = context.getProject();
   }

   /**
    * Values of zero or below are ignored. For example, setMaxSize(50) followed by setMaxDepth(3)
    * leaves maxSize at -1, so only depth 3 is checked.
    */
   void setMaxSize(int maxSize) {
      if (maxSize > 0) {
         this.maxSize = maxSize;
         this.maxDepth = -1;
      }

   }

   void setMaxDepth(int maxDepth) {
      if (maxDepth >= 0) {
         this.maxSize = -1;
         this.maxDepth = maxDepth;
      }

   }

   /**
    * Null or empty input is ignored, so this setter and the collection setters below cannot clear
    * a filter set earlier.
    */
   void setLookupFilters(List<Card> lookupFilters) {
      if (lookupFilters != null && !lookupFilters.isEmpty()) {
         this.lookupFilters = lookupFilters;
      }

   }

   void setIncludeSet(Set<Item2> includeSet) {
      if (includeSet != null && !includeSet.isEmpty()) {
         this.includeSet = includeSet;
      }

   }

   void setExcludeSet(Set<Item2> excludeSet) {
      if (excludeSet != null && !excludeSet.isEmpty()) {
         this.excludeSet = excludeSet;
      }

   }

   public void setMatchMode(int matchMode) {
      this.matchMode = matchMode;
   }

   void setRequirePrimary() {
      this.requirePrimary = true;
   }

   void setRequireSecondary() {
      this.requireSecondary = true;
   }

   public void setTypeFilter(Collection<Category> typeFilter) {
      if (typeFilter != null && !typeFilter.isEmpty()) {
         this.typeFilter = typeFilter;
      }

   }

   public void setKindFilter(Collection<LayerName> kindFilter) {
      if (kindFilter != null && !kindFilter.isEmpty()) {
         this.kindFilter = kindFilter;
      }

   }

   Category3 getContext() {
      return this.context;
   }

   boolean matches(Item2 item) {
      int[] flags = ColorWriterHelper.getIntCache();
      if (this.maxSize >= 0 && item.getSize() > this.maxSize) {
         return false;
      } else if (this.maxDepth >= 0 && item.getDepth() > this.maxDepth) {
         return false;
      } else if (this.requirePrimary && !item.isPrimary()) {
         return false;
      } else if (this.requireSecondary && !item.isSecondary()) {
         return false;
      } else if (this.matchMode == 1 && this.context.getAccessPolicy().getState(item) == Answer.NO) {
         return false;
      } else if (this.matchMode == 2 && this.context.getAccessPolicy().getState(item) != Answer.NO) {
         return false;
      } else {
         // Each flag starts true when its filter is absent, so a missing filter never causes a
         // rejection.
         boolean lookupMatched = this.lookupFilters == null;
         boolean included = this.includeSet == null;

         // Walks up through getParent. One included ancestor is enough to pass, and one excluded
         // ancestor rejects the item even if it is also included. For example, with includeSet
         // {folder}, a file inside folder passes.
         Item2 current = item;
         while(current != null) {
            // lookup runs on every ancestor even when no lookup filters are set; matchesAny then
            // returns true.
            lookupMatched |= this.matchesAny(current.lookup(this.context), this.lookupFilters);
            if (flags == null) {
               break;
            }

            included |= this.includeSet != null && this.includeSet.contains(current);
            if (this.excludeSet != null && this.excludeSet.contains(current)) {
               return false;
            }

            current = current.getParent();
         }

         if (!included || !lookupMatched) {
            return false;
         } else if (this.typeFilter == null && this.kindFilter == null) {
            return true;
         } else {
            // Type and kind are checked through the cached RuleTree; the item passes when its
            // lookup returns non-null.
            if (this.resultFilter == null) {
               this.buildResultFilter();
            }

            return this.resultFilter.lookup(item) != null;
         }
      }
   }

   /**
    * Returns true when filters are null or empty; otherwise it returns true as soon as any filter
    * card is in cards.
    */
   private boolean matchesAny(CardSet cards, List<Card> filters) {
      int[] flags = ColorWriterHelper.getIntCache();
      if (filters != null && !filters.isEmpty()) {
         boolean found;
         for(Card card : filters) {
            found = cards.contains(card);
            if (flags == null) {
               return found;
            }

            if (found) {
               return true;
            }
         }

         found = false;
         return found;
      } else {
         return true;
      }
   }

   private void buildResultFilter() {
      int[] flags = ColorWriterHelper.getIntCache();
      NodeSet nodes;
      source: {
         // Standard edition takes its nodes from the layout's entries, and other editions take
         // them from the renderer's nodes.
         if (EditionInfo.isStandardEdition()) {
            nodes = new NodeSet(this.catalog.getLayout().getEntries());
            if (flags != null) {
               break source;
            }
         }

         nodes = new NodeSet(this.catalog.getRenderer().getNodes());
      }

      Iterator iterator = nodes.iterator();

      while(iterator.hasNext()) {
         Node2 node = (Node2)iterator.next();
         Category role = node.getRole();
         if (flags == null) {
            break;
         }

         // A node with a null role or a null parent layer is not removed by the matching test.
         if (this.typeFilter != null && role != null && !this.typeFilter.contains(role)) {
            nodes.remove(node);
         }

         LayerName layer = node.getParent();
         if (this.kindFilter != null && layer != null && !this.kindFilter.contains(layer)) {
            nodes.remove(node);
         }
      }

      this.resultFilter = new RuleTree(Session.getPrimaryCatalog(), this.context, nodes);
      // The warning is logged after the tree is built, so a tree over an empty node set is still
      // cached.
      if (nodes.isEmpty()) {
         DebugLog.logLine(warningText);
      }

   }
}
