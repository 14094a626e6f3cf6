/*
 * Keeps ratings for each group, page and item, and source mappings for each group and page, along
 * with a saved copy that restore() puts back. setState and clearState record undo steps on pages
 * without tags and call touch(), which stamps a new version and empties the placement cache; bulk
 * edits such as retarget, removeKind and reparentOwner also call touch(). getState returns the
 * stored rating, and resolve returns an effective Placement2, cached per key, that falls back to
 * inherited values along parent groups or visible parent pages depending on the project order
 * setting. pickSource chooses and records which child an item resolves to on a page, and
 * allSourcesMatch checks that choice along an item's ancestry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class StateTracker {
   private final Project context;
   /**
    * Cache of resolve() results keyed by group, page and item; touch() and restore() empty it
    * because any rating change can alter inherited placements. Null results are never stored here.
    */
   private final TripleKeyMap<Category3, Page, Item2, Placement2> placementCache;
   /**
    * Live ratings; a missing key reads as Rating.ANY, and setState removes a key rather than
    * storing a default rating.
    */
   private final Map<EntityKey, Rating> current;
   /**
    * Copy of current taken by snapshot() and put back by restore().
    */
   private final Map<EntityKey, Rating> saved;
   /**
    * Source mappings per group and page, filled by addEntry, replaceKind and copyEntry, read by
    * lookupSource and written out by applyChanges.
    */
   private final Map<RefKey, Mapping> entries;
   private final Map<RefKey, Mapping> savedEntries;
   /**
    * Clock.now() stamp from the last touch(); it stays at Long.MIN_VALUE until the first change.
    */
   private long version;
   private long savedVersion;
   /**
    * When set, setState and clearState push ScopedRun steps here for pages without tags.
    */
   private UndoHistory undoHistory;
   /**
    * These reusable keys are reset with set() before each get and never stored as map keys, since
    * a later set() would change a stored key's hash; every put uses a fresh key object.
    */
   private final RefKey scratchKey;
   private final EntityKey lookupKey;
   private static final String[] LABELS;
   /**
    * Trace logging in the methods below fires only for an item whose name equals this value.
    */
   public static final String traceName;

   static {
      // Decodes the packed label table: length-prefixed chunks, each XOR-ed with a per-pass seed.
      String[] decoded = new String[15];
      // Pre-filling keeps every slot non-null even when fewer than 15 chunks are decoded.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0019';
      int seed = 126;
      boolean lastPass = false;
      int pos = -1;

      while (true) {
         pos++;
         if (packedLength == 0) break;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int key;
            // The per-character key cycles through seven values by index and is XOR-ed with the
            // seed of the current pass.
            switch (index % 7) {
               case 0:
                  key = 127;
                  break;
               case 1:
                  key = 29;
                  break;
               case 2:
                  key = 69;
                  break;
               case 3:
                  key = 94;
                  break;
               case 4:
                  key = 122;
                  break;
               case 5:
                  key = 9;
                  break;
               default:
                  key = 45;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            // The character right after a chunk gives the length of the next chunk.
            chunkLength = packed.charAt(pos);
            continue;
         }

         // When the first table runs out, one more pass runs over a second table with a new seed,
         // and the end of that pass stops the loop.
         if (lastPass) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0019';
         pos = -1;
         seed = 71;
         lastPass = true;
      }

      LABELS = decoded;
      traceName = null;
   }

   StateTracker(Project context) {
      this.placementCache = new TripleKeyMap<>();
      this.lookupKey = new EntityKey();
      this.current = new HashMap<>();
      this.saved = new HashMap<>();
      this.entries = new HashMap<>();
      this.savedEntries = new HashMap<>();
      this.version = Long.MIN_VALUE;
      this.savedVersion = Long.MIN_VALUE;
      this.scratchKey = new RefKey();
      this.context = context;
   }

   /**
    * Called after changes to ratings or mappings; clearing the cache keeps resolve() from
    * returning placements computed from older ratings.
    */
   void touch() {
      this.version = Clock.now();
      this.placementCache.clear();
   }

   long getVersion() {
      return this.version;
   }

   /**
    * Ratings are copied by reference, while each mapping is stored as a new Mapping built from the
    * live one; savedVersion records which version the snapshot matches.
    */
   void snapshot() {
      this.saved.clear();
      this.saved.putAll(this.current);
      this.savedEntries.clear();

      for (Map.Entry<RefKey, Mapping> entry : this.entries.entrySet()) {
         RefKey key = entry.getKey();
         Mapping mapping = entry.getValue();
         this.savedEntries.put(key, new Mapping(mapping));
      }

      this.savedVersion = this.version;
   }

   /**
    * Brings back the ratings, mappings and version from the last snapshot(); the placement cache
    * is cleared because its placements were computed from the ratings being replaced.
    */
   void restore() {
      this.current.clear();
      this.current.putAll(this.saved);
      this.entries.clear();

      for (Map.Entry<RefKey, Mapping> entry : this.savedEntries.entrySet()) {
         RefKey key = entry.getKey();
         Mapping mapping = entry.getValue();
         this.entries.put(key, mapping);
      }

      this.version = this.savedVersion;
      this.placementCache.clear();
   }

   /**
    * A null rating is treated as Rating.ANY. A default rating removes the key, so current holds
    * only non-default values; any other rating is stored. An undo step is recorded only when the
    * page has no tags and isChanged sees a real change.
    */
   void setState(Category3 group, Page page, Item2 item, Rating rating) {
      if (traceName != null && item.getName().equals(traceName)) {
         DebugLog.logLabeled(LABELS[12], rating);
      }

      if (page != null && page != Page.EMPTY) {
         if (rating == null) {
            rating = Rating.ANY;
         }

         EntityKey key = new EntityKey(group, page, item);
         if (this.undoHistory != null && !page.hasTags()) {
            Rating previous = this.current.get(key);
            if (this.isChanged(previous, rating)) {
               this.undoHistory.add2(new ScopedRun(this, group, page, item, previous, rating));
            }
         }

         boolean changed;
         if (Rating.isDefault(rating)) {
            changed = this.current.remove(key) != null;
         } else {
            // put returns the previous value, and comparing by identity means that storing the
            // same Rating object again leaves the version and the cache untouched.
            changed = this.current.put(key, rating) != rating;
         }

         if (changed) {
            this.touch();
         }
      }
   }

   /**
    * A missing previous value counts as default, so setting a default over nothing is no change;
    * otherwise equals decides.
    */
   private boolean isChanged(Rating previous, Rating rating) {
      return previous == null ? !Rating.isDefault(rating) : !rating.equals(previous);
   }

   /**
    * On pages with tags, the rating comes from the group's field rule for the item through
    * resolveTier, or is Rating.NA when the group has no rule; other pages read current, where a
    * missing key gives Rating.ANY. A null or EMPTY page gives Rating.ANY without any lookup.
    */
   Rating getState(Category3 group, Page page, Item2 item) {
      if (page != null && page != Page.EMPTY) {
         if (page.hasTags()) {
            ItemRating rule = group.getFieldRule(item);
            if (rule != null) {
               Rating rating = rule.resolveTier(Keys.PILAR, page, group.getRatingCode());
               if (traceName != null && item.getName().equals(traceName)) {
                  DebugLog.logLabeled(LABELS[9], rating);
               }

               return rating;
            } else {
               if (traceName != null && item.getName().equals(traceName)) {
                  DebugLog.logLabeled(LABELS[9], Rating.ANY);
               }

               return Rating.NA;
            }
         } else {
            this.lookupKey.set(group, page, item);
            Rating rating = this.current.get(this.lookupKey);
            if (rating == null) {
               rating = Rating.ANY;
            }

            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[9], rating);
            }

            return rating;
         }
      } else {
         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[8], Rating.ANY);
         }

         return Rating.ANY;
      }
   }

   /**
    * A null group, a null page or an EMPTY page gives null. Otherwise a cached placement is
    * returned, or resolveDirect computes one; non-null results stay cached until the next touch()
    * or restore(), and null results are recomputed on every call.
    */
   Placement2 resolve(Category3 group, Page page, Item2 item) {
      if (group != null && page != null && page != Page.EMPTY) {
         Placement2 cached = this.placementCache.get(group, page, item);
         if (cached != null) {
            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[11], cached.rating);
            }

            return cached;
         } else {
            Placement2 placement = this.resolveDirect(group, page, item);
            if (placement == null) {
               this.placementCache.remove(group, page, item);
            } else {
               this.placementCache.put(group, page, item, placement);
            }

            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[11], placement == null ? (Object) LABELS[14] : (Object) placement.rating);
            }

            return placement;
         }
      } else {
         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[5], (Object) LABELS[14]);
         }

         return null;
      }
   }

   /**
    * Pages with tags always get getState's rating at Zone.HERE. On other pages, a stored rating at
    * the exact key wins, also at Zone.HERE; without one, project order 0 inherits through searchUp
    * (parent groups first) and any other order through searchDown (parent pages first).
    */
   private Placement2 resolveDirect(Category3 group, Page page, Item2 item) {
      if (page.hasTags()) {
         Rating rating = this.getState(group, page, item);
         Placement2 placement = new Placement2(rating, Zone.HERE);
         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[6], placement);
         }

         return placement;
      } else {
         this.lookupKey.set(group, page, item);
         Rating rating = this.current.get(this.lookupKey);
         if (rating != null) {
            return new Placement2(rating, Zone.HERE);
         } else if (this.context.getProjectSettings().getOrder() == 0) {
            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[4], (Object) LABELS[1]);
            }

            Placement2 placement = this.searchUp(group, group, page, item);
            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[4], placement);
            }

            return placement;
         } else {
            Placement2 placement = this.searchDown(page, group, page, item);
            if (traceName != null && item.getName().equals(traceName)) {
               DebugLog.logLabeled(LABELS[4], placement);
            }

            return placement;
         }
      }
   }

   // Walks up the group chain first; past the root it restarts at the origin group on the parent page.
   private Placement2 searchUp(Category3 origin, Category3 group, Page page, Item2 item) {
      // The starting key is skipped because resolveDirect already looked it up. Example with G1 as
      // parent of G2 and P1 as parent of P2, starting at G2/P2: it checks G1/P2 (PLANE_BELOW),
      // then G2/P1 (PHASE_BEFORE), then G1/P1 (PLANE_BELOW), and stops when P1 has no visible
      // parent. A null or NA rating keeps the walk going.
      if (group != null && page != null && page != Page.EMPTY) {
         while (true) {
            group = group.getParent();
            if (group == null) {
               group = origin;
               page = page.getVisibleParent();
            }

            if (group == null || page == null || page == Page.EMPTY) {
               break;
            }

            this.lookupKey.set(group, page, item);
            Rating rating = this.current.get(this.lookupKey);
            // The zone tells whether the hit is on the starting group, which can only happen on a
            // parent page, or on an ancestor group.
            Zone zone = group == origin ? Zone.PHASE_BEFORE : Zone.PLANE_BELOW;
            if (rating != null && rating != Rating.NA) {
               Placement2 placement = new Placement2(rating, zone);
               if (traceName != null && item.getName().equals(traceName)) {
                  DebugLog.logLabeled(LABELS[0], placement);
               }

               return placement;
            }
         }

         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[0], (Object) LABELS[14]);
         }

         return null;
      }

      if (traceName != null && item.getName().equals(traceName)) {
         DebugLog.logLabeled(LABELS[10], (Object) LABELS[14]);
      }

      return null;
   }

   // Walks up the page chain first; past the top it restarts at the origin page in the parent group.
   private Placement2 searchDown(Page origin, Category3 group, Page page, Item2 item) {
      // Example with the same chains, starting at G2/P2: it checks G2/P1 (PHASE_BEFORE); once the
      // pages run out it checks G1/P2 and then G1/P1 (both PLANE_BELOW), and returns null when G1
      // has no parent. After the group changes, the zone stays PLANE_BELOW.
      if (group != null && page != null && page != Page.EMPTY) {
         Zone zone = Zone.PHASE_BEFORE;
         Rating rating;

         do {
            page = page.getVisibleParent();
            if (page == null) {
               page = origin;
               group = group.getParent();
               zone = Zone.PLANE_BELOW;
            }

            if (group == null || page == null || page == Page.EMPTY) {
               if (traceName != null && item.getName().equals(traceName)) {
                  DebugLog.logLabeled(LABELS[13], (Object) LABELS[14]);
               }

               return null;
            }

            this.lookupKey.set(group, page, item);
            rating = this.current.get(this.lookupKey);
         } while (rating == null || rating == Rating.NA);

         Placement2 placement = new Placement2(rating, zone);
         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[13], placement);
         }

         return placement;
      } else {
         if (traceName != null && item.getName().equals(traceName)) {
            DebugLog.logLabeled(LABELS[7], (Object) LABELS[3]);
         }

         return null;
      }
   }

   /**
    * Removes the stored rating, so reads fall back to Rating.ANY or to inherited values. An undo
    * step to Rating.ANY is recorded only when a value was stored and the page has no tags, and
    * touch runs only when something was removed.
    */
   void clearState(Category3 group, Page page, Item2 item) {
      if (traceName != null && item.getName().equals(traceName)) {
         DebugLog.logLabeled(LABELS[2], (Object) "");
      }

      if (page != null && page != Page.EMPTY) {
         EntityKey key = new EntityKey(group, page, item);
         if (this.undoHistory != null && !page.hasTags()) {
            Rating previous = this.current.get(key);
            if (previous != null) {
               this.undoHistory.add2(new ScopedRun(this, group, page, item, previous, Rating.ANY));
            }
         }

         if (this.current.remove(key) != null) {
            this.touch();
         }
      }
   }

   /**
    * Copies ratings that are neither default nor weak from the source page to the target page for
    * the same group and item, without overwriting a target rating that is itself neither default
    * nor weak; the source entries stay. Copies are gathered first and added after the loop,
    * because putting into current while iterating its entry set would throw
    * ConcurrentModificationException. touch runs even when nothing was copied.
    */
   void retarget(Page source, Page target) {
      if (target == null) {
         return;
      }

      EntityKey targetKey = new EntityKey();
      Map<EntityKey, Rating> copies = new HashMap<>();

      for (Map.Entry<EntityKey, Rating> entry : this.current.entrySet()) {
         EntityKey key = entry.getKey();
         if (key.getPage() != source) {
            continue;
         }

         Rating value = entry.getValue();
         if (Rating.isDefault(value) || value.isWeak()) {
            continue;
         }

         // targetKey serves only for the lookup; a fresh EntityKey is made for the put.
         targetKey.set(key.getGroup(), target, key.getItem());
         Rating existing = this.current.get(targetKey);
         if (existing == null) {
            existing = Rating.ANY;
         }

         if (Rating.isDefault(existing) || existing.isWeak()) {
            copies.put(new EntityKey(targetKey), value);
         }
      }

      this.current.putAll(copies);
      this.touch();
   }

   /**
    * Returns the live map; edits made through it skip touch(), so neither the version nor the
    * placement cache is updated.
    */
   Map<EntityKey, Rating> getStates() {
      return this.current;
   }

   /**
    * Keys are collected into a list first, so removing them doesn't disturb the key set being
    * iterated.
    */
   void removeKind(Page page) {
      for (EntityKey key : this.keysOfKind(page)) {
         this.current.remove(key);
      }

      this.touch();
   }

   void removeOwner(Category3 group) {
      for (EntityKey key : this.keysOfOwner(group)) {
         this.current.remove(key);
      }

      this.touch();
   }

   /**
    * Moves every rating of the group to the group's parent, keeping page and item. Each key is
    * removed before set() mutates it, so the map never holds a key whose hash has changed; if the
    * parent already had a rating for that page and item, the moved rating replaces it.
    */
   void reparentOwner(Category3 group) {
      Category3 parent = group.getParent();

      for (EntityKey key : this.keysOfOwner(group)) {
         Rating rating = this.current.remove(key);
         if (rating == null) {
            continue;
         }

         key.set(parent, key.getPage(), key.getItem());
         this.current.put(key, rating);
      }

      this.touch();
   }

   private List<EntityKey> keysOfKind(Page page) {
      List<EntityKey> keys = new ArrayList<>();

      for (EntityKey key : this.current.keySet()) {
         if (page == key.getPage()) {
            keys.add(key);
         }
      }

      return keys;
   }

   private List<EntityKey> keysOfOwner(Category3 group) {
      List<EntityKey> keys = new ArrayList<>();

      for (EntityKey key : this.current.keySet()) {
         if (group == key.getGroup()) {
            keys.add(key);
         }
      }

      return keys;
   }

   /**
    * Rules are written before category mappings, and the flag is passed unchanged to both.
    */
   public void applyChanges(CompactDocumentWriter out, boolean flag) {
      RuleSetWriter writer = new RuleSetWriter(this.context);
      writer.writeRules(out, flag);
      writer.writeCategories(out, flag, this.entries);
   }

   /**
    * Rule mappings are read directly into current, followed by profile tags and annotations; a
    * null node does nothing.
    */
   public void applyBatch(Node node) {
      if (node == null) {
         return;
      }

      RuleSetWriter writer = new RuleSetWriter(this.context);
      writer.readRuleMappings(node, this.current);
      writer.readProfileTags(node);
      writer.readAnnotations(node);
   }

   /**
    * Creates the mapping for the group and page on first use, keyed by a fresh RefKey, then adds
    * the item as a source; touch() clears cached placements.
    */
   public void addEntry(Category3 group, Page page, Item2 item) {
      this.scratchKey.set(group, page);
      Mapping mapping = this.entries.get(this.scratchKey);
      if (mapping == null) {
         RefKey key = new RefKey(group, page);
         mapping = new Mapping(group, page);
         this.entries.put(key, mapping);
      }

      mapping.addSource(item);
      this.touch();
   }

   /**
    * Only items of kind 2 with children get a source; any other item, or a null or EMPTY page,
    * gives null. Reference nodes are swapped for their target. Pages with tags pick by rule score
    * and record nothing. Other pages use an existing mapping on this page first, then one found on
    * child pages, then the first preferred child, then the first child; any choice not already
    * mapped here is recorded through addEntry, so this call can change the state and the version.
    */
   public Item2 pickSource(Item2 item, Category3 group, Page page) {
      if (page != null && page != Page.EMPTY) {
         if (item != null && item.getKind() == 2 && !item.getChildren().isEmpty()) {
            if (item.getClass() == ReferenceNode.class) {
               item = item.getTarget();
            }

            if (page.hasTags()) {
               return this.bestScored(item, group);
            }

            Item2 found = this.lookupSource(item, group, page);
            if (found != null) {
               return found;
            }

            Item2 picked = this.pickFromCandidates(item, group, page);
            if (picked == null) {
               picked = this.firstCandidate(item);
            }

            if (picked != null) {
               this.addEntry(group, page, picked);
            }

            return picked;
         }

         return null;
      }

      return null;
   }

   /**
    * Returns the first mapped source found across the ChildPageIterable steps; each step gives a
    * group (step.item) and a page (step.node) to look up.
    */
   private Item2 pickFromCandidates(Item2 item, Category3 group, Page page) {
      Iterator iterator = new ChildPageIterable(this.context, page, group).iterator();

      while (iterator.hasNext()) {
         IterationStep step = (IterationStep) iterator.next();
         Item2 found = this.lookupSource(item, step.item, step.node);
         if (found != null) {
            return found;
         }
      }

      return null;
   }

   /**
    * Prefers the first child marked preferred, else index 0, which throws on an empty child list,
    * so callers must pass an item that has children.
    */
   private Item2 firstCandidate(Item2 item) {
      for (Item2 child : item.getChildren()) {
         if (child.isPreferred()) {
            return child;
         }
      }

      return item.getChildren().get(0);
   }

   /**
    * Excluded children are skipped. At the first non-excluded child, best is seeded with
    * firstCandidate(item) and bestRule with that child's rule. After that, a child with a rule
    * replaces best when no rule is held yet or its score is strictly higher, so ties keep the
    * earlier child. Example: scores 3, 5, 5 give the second child. Returns null when every child
    * is excluded.
    */
   private Item2 bestScored(Item2 item, Category3 group) {
      Item2 best = null;
      ItemRating bestRule = null;

      for (Item2 child : item.getChildren()) {
         if (child.isExcluded()) {
            continue;
         }

         if (best == null) {
            best = this.firstCandidate(item);
            bestRule = group.getFieldRule(child);
         }

         ItemRating rule = group.getFieldRule(child);
         if (rule == null) {
            continue;
         }

         if (bestRule == null || rule.getScore() > bestRule.getScore()) {
            best = child;
            bestRule = rule;
         }
      }

      return best;
   }

   /**
    * Resolves a reference node to its target before asking the mapping for this group and page;
    * gives null when no mapping exists there.
    */
   private Item2 lookupSource(Item2 item, Category3 group, Page page) {
      if (item.getClass() == ReferenceNode.class) {
         item = item.getTarget();
      }

      this.scratchKey.set(group, page);
      Mapping mapping = this.entries.get(this.scratchKey);
      if (mapping == null) {
         return null;
      }

      return mapping.findSource(item);
   }

   /**
    * Returns the live map, not a copy.
    */
   Map<RefKey, Mapping> getEntries() {
      return this.entries;
   }

   /**
    * The negation of allSourcesMatch, so it can also add entries through pickSource.
    */
   boolean isBlocked(Category3 group, Page page, Item2 item) {
      return !this.allSourcesMatch(group, page, item);
   }

   /**
    * For each node in the item's ancestry, the source chosen for that node's parent must be the
    * node itself; an empty ancestry gives true. Because pickSource records its choices, a check
    * can add mappings and touch the tracker.
    */
   public boolean allSourcesMatch(Category3 group, Page page, Item2 item) {
      for (Item2 node : item.getAncestry()) {
         if (this.pickSource(node.getParent(), group, page) != node) {
            return false;
         }
      }

      return true;
   }

   void setListener(UndoHistory undoHistory) {
      this.undoHistory = undoHistory;
   }

   /**
    * Static access to the undo listener of a given tracker; setListenerOf accepts null to detach
    * it.
    */
   static UndoHistory getListenerOf(StateTracker tracker) {
      return tracker.undoHistory;
   }

   static void setListenerOf(StateTracker tracker, UndoHistory undoHistory) {
      tracker.undoHistory = undoHistory;
   }

   /**
    * For each non-default rating on one of the listed pages whose group has a BitSet in usage,
    * sets the bits at the indices of the item and its ancestors; groups without a BitSet are
    * skipped, and current is never changed.
    */
   void markUsed(Map<Category3, BitSet> usage, List<Page> pages) {
      for (EntityKey key : this.current.keySet()) {
         if (Rating.isDefault(this.current.get(key)) || !pages.contains(key.getPage())) {
            continue;
         }

         BitSet used = usage.get(key.getGroup());
         if (used == null) {
            continue;
         }

         // Mark the item and its ancestors, stopping at the first one already marked.
         for (Item2 node = key.getItem(); node != null && !used.get(node.getIndex()); node = node.getParent()) {
            used.set(node.getIndex());
         }
      }
   }

   /**
    * Copies every rating and mapping from the source page to the target page, overwriting any
    * already on the target and keeping the source's. The key sets are copied into HashSets before
    * looping because the loops put into the same maps.
    */
   void replaceKind(Page target, Page source) {
      for (EntityKey key : new HashSet<>(this.current.keySet())) {
         if (key.getPage() != source) {
            continue;
         }

         EntityKey copyKey = new EntityKey(key.getGroup(), target, key.getItem());
         this.current.put(copyKey, this.current.get(key));
      }

      for (RefKey key : new HashSet<>(this.entries.keySet())) {
         if (key.getPage() != source) {
            continue;
         }

         RefKey copyKey = new RefKey(key.getGroup(), target);
         Mapping original = this.entries.get(key);
         Mapping copy = new Mapping(key.getGroup(), target);
         this.entries.put(copyKey, copy);
         copy.getSources().putAll(original.getSources());
      }
   }

   /**
    * Copies the mapping that the other tracker holds at fromGroup/fromPage into this tracker at
    * group/page, replacing any mapping already there; nothing happens when the other tracker has
    * none. The lookup uses this tracker's scratch key against the other tracker's map.
    */
   public void copyEntry(Category3 group, Page page, Category3 fromGroup, Page fromPage, StateTracker other) {
      this.scratchKey.set(fromGroup, fromPage);
      RefKey key = new RefKey(group, page);
      Mapping original = other.entries.get(this.scratchKey);
      if (original == null) {
         return;
      }

      Mapping copy = new Mapping(group, page);
      copy.getSources().putAll(original.getSources());
      this.entries.put(key, copy);
   }

   /**
    * Counts keys in current, which includes any values put by applyBatch or replaceKind without a
    * default check.
    */
   public int stateCount() {
      return this.current.size();
   }
}
