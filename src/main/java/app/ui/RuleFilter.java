/*
 * Parses a compact text filter into sets of indexes and objects, then tests rule contexts against
 * those sets. The private constructor reads a TokenQueue and dispatches on a one-letter key to a
 * list parser. That parser resolves names through registries and stores them through the add
 * methods, which create each set lazily, so a null set means that criterion does not constrain
 * anything. accepts runs the per-criterion checks in a fixed order, and matches scores the
 * separate range. appendTo and getOperator rebuild text or an expression tree from the same state,
 * and setNegated also edits the shared PathRegistry.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RuleFilter extends Condition {
   /**
    * Always created at the same moment as allowedIds in addEntry, so matchesEntries can iterate it
    * whenever allowedIds is non-null; the HashSet drops duplicate nodes.
    */
   private Set<ResourceNode> entries;
   /**
    * Indexes of the nodes named under key F. A null set means no entry constraint, while an empty
    * set is treated the same as null when matchesNothing is computed.
    */
   private BitSet allowedIds;
   private BitSet blockedIds;
   private BitSet requiredIds;
   private BitSet typeIds;
   private BitSet flags;
   private BitSet kinds;
   private List<Comment> tags;
   private BitSet excludedTypeIds;
   /**
    * Set either from the numeric R clause or by name through setLabel; matches returns 0 while it
    * is null.
    */
   private IndexMatcher range;
   private boolean negated;
   /**
    * Computed once at the end of parsing and checked first in accepts, so a filter with this flag
    * set rejects every context.
    */
   private boolean matchesNothing = false;
   /**
    * Set by both the F and the P parsers when a name is not found, so an unknown blocked name also
    * counts here.
    */
   private boolean hasUnknownEntry = false;
   private boolean hasUnknownFlag = false;
   /**
    * Never filled in this class; it is only exposed by getRules and tested by isEmpty.
    */
   private final List<Rule> rules = new ArrayList<>();
   private static final char[] numberStartChars;
   private static final char[] numberEndChars;
   /**
    * Filled once by the static initializer; every slot starts as an empty string, so lookups by
    * index never return null.
    */
   private static final String[] messages;

   RuleFilter() {
   }

   RuleFilter(String text) throws Exception {
      this(new TokenQueue(text));
   }

   /**
    * Input is a run of clauses such as F=name or D=prefix{a,b}, each chosen by its first
    * character. An unrecognised key logs an error and stops the loop, so later clauses are ignored
    * but the clauses parsed so far stay in effect.
    */
   private RuleFilter(TokenQueue input) throws Exception {
      while(!input.isEof()) {
         if (input.matchChar('F')) {
            this.parseIdList(input);
            continue;
         }

         if (input.matchChar('P')) {
            this.parseBlockedList(input);
            continue;
         }

         if (input.matchChar('S')) {
            this.parseRequiredList(input);
            continue;
         }

         if (input.matchChar('D')) {
            this.parseTypeList(input);
            continue;
         }

         if (input.matchChar('C')) {
            this.parseTagList(input);
            continue;
         }

         if (input.matchChar('V')) {
            this.parseExcludedTypeList(input);
            continue;
         }

         if (input.matchChar('Z')) {
            this.parseFlagList(input);
            continue;
         }

         if (input.matchChar('R')) {
            this.parseRange(input);
            continue;
         }

         if (input.matchChar('M')) {
            this.parseKindList(input);
            continue;
         }

         ReportLog.logWithMenuUpdate(LogLevel.ERROR, Messages.lookup(messages[7]));
         break;
      }

      // Nothing can match when every named entry or flag was unknown.
      this.matchesNothing = this.hasUnknownEntry && (this.allowedIds == null || this.allowedIds.isEmpty())
            || this.hasUnknownFlag && (this.flags == null || this.flags.isEmpty());
      if (this.matchesNothing) {
         DebugLog.logLine(messages[16]);
      }

   }

   /**
    * Null nodes are ignored. Adding the same node twice sets the same bit again and leaves the set
    * unchanged.
    */
   void addEntry(ResourceNode node) {
      if (node != null) {
         if (this.allowedIds == null) {
            this.allowedIds = new BitSet();
            this.entries = new HashSet<>();
         }

         this.allowedIds.set(node.getIndex());
         this.entries.add(node);
      }
   }

   void addBlockedId(ResourceNode node) {
      if (node != null) {
         if (this.blockedIds == null) {
            this.blockedIds = new BitSet();
         }

         this.blockedIds.set(node.getIndex());
      }
   }

   void addRequiredId(ResourceNode node) {
      if (node != null) {
         if (this.requiredIds == null) {
            this.requiredIds = new BitSet();
         }

         this.requiredIds.set(node.getIndex());
      }
   }

   void addType(LayerName type) {
      if (type != null) {
         if (this.typeIds == null) {
            this.typeIds = new BitSet();
         }

         this.typeIds.set(type.getIndex());
      }
   }

   void addKind(SecurityLevel security) {
      if (security != null) {
         if (this.kinds == null) {
            this.kinds = new BitSet();
         }

         this.kinds.set(security.ordinal());
      }
   }

   /**
    * Unlike the bit sets, tags keep duplicates and insertion order, which appendTags reproduces.
    */
   void addTag(Comment cls) {
      if (cls != null) {
         if (this.tags == null) {
            this.tags = new ArrayList<>();
         }

         this.tags.add(cls);
      }
   }

   void addExcludedType(LayerName type) {
      if (type != null) {
         if (this.excludedTypeIds == null) {
            this.excludedTypeIds = new BitSet();
         }

         this.excludedTypeIds.set(type.getIndex());
      }
   }

   void addFlag(Category flag) {
      if (flag != null) {
         if (this.flags == null) {
            this.flags = new BitSet();
         }

         this.flags.set(flag.getIndex());
      }
   }

   /**
    * Merges every bit of b into flags, creating the set first if needed; a null b leaves flags
    * untouched, even when flags is still null.
    */
   void addFlags(BitSet b) {
      if (b != null) {
         if (this.flags == null) {
            this.flags = new BitSet();
         }

         this.flags.or(b);
      }
   }

   /**
    * Replaces any numeric range from an R clause with a matcher built from the given name.
    */
   void setLabel(String name) {
      this.range = new IndexMatcher(name);
   }

   /**
    * Expects '=' and then either one name or a prefix followed by a braced group. A lone unknown
    * name sets hasUnknownEntry instead of raising an error, and an empty name adds nothing.
    */
   private void parseIdList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseIdGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            ResourceNode node = Destinations.findNode(name);
            if (node == null) {
               this.hasUnknownEntry = true;
            } else {
               this.addEntry(node);
            }
         }

      }
   }

   /**
    * Each comma-separated item is joined to the accumulated prefix, and a nested brace group
    * recurses with the longer prefix. Example: F=ab{c,d{e}} looks up abc and abde. An empty item
    * is reported with the shared syntax message.
    */
   private void parseIdGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         if (input.matchChar('{')) {
            this.parseIdGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            ResourceNode node = Destinations.findNode(prefix + name);
            if (node == null) {
               this.hasUnknownEntry = true;
            } else {
               this.addEntry(node);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * Same grammar as the F clause, but found nodes go to blockedIds, and unknown names still set
    * hasUnknownEntry.
    */
   private void parseBlockedList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseBlockedGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            ResourceNode node = Destinations.findNode(name);
            if (node == null) {
               this.hasUnknownEntry = true;
            } else {
               this.addBlockedId(node);
            }
         }

      }
   }

   private void parseBlockedGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         if (input.matchChar('{')) {
            this.parseBlockedGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            ResourceNode node = Destinations.findNode(prefix + name);
            if (node == null) {
               this.hasUnknownEntry = true;
            } else {
               this.addBlockedId(node);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * Same grammar as the F clause, but a name that is not found is skipped silently and never
    * affects matchesNothing.
    */
   private void parseRequiredList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseRequiredGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            ResourceNode node = Destinations.findNode(name);
            if (node != null) {
               this.addRequiredId(node);
            }
         }

      }
   }

   private void parseRequiredGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         if (input.matchChar('{')) {
            this.parseRequiredGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            ResourceNode node = Destinations.findNode(prefix + name);
            if (node != null) {
               this.addRequiredId(node);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * Single names are resolved through Destinations, while names inside a group are resolved
    * through CatalogRegistry. Unknown types are dropped without any report.
    */
   private void parseTypeList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseTypeGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            LayerName type = Destinations.findLayerName(name);
            if (type != null) {
               this.addType(type);
            }
         }

      }
   }

   private void parseTypeGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         if (input.matchChar('{')) {
            this.parseTypeGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            LayerName type = CatalogRegistry.find(prefix + name);
            if (type != null) {
               this.addType(type);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * Unlike the node lists, an unknown security level name is reported through errorFormatted,
    * with the offending name passed in.
    */
   private void parseKindList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseKindGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            SecurityLevel level = SecurityLevel.fromName(name);
            if (level == null) {
               input.errorFormatted(messages[9], name);
            } else {
               this.addKind(level);
            }
         }

      }
   }

   /**
    * An empty item here uses a different message from the other group parsers, and an unknown
    * joined name is reported with the full prefixed text.
    */
   private void parseKindGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[0]);
         }

         if (input.matchChar('{')) {
            this.parseKindGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            SecurityLevel level = SecurityLevel.fromName(prefix + name);
            if (level == null) {
               input.errorFormatted(messages[1], prefix + name);
            } else {
               this.addKind(level);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * A name not found as an item is logged as a warning and then looked up again by path. It is
    * added only if that second lookup succeeds.
    */
   private void parseTagList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseTagGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            Comment cls = ChoiceRegistry.findItem(name);
            if (cls == null) {
               ReportLog.logWarningWithType(name, (LayerName)null, -1);
               cls = ChoiceRegistry.findItemByPath(name);
            }

            if (cls != null) {
               this.addTag(cls);
            }
         }

      }
   }

   private void parseTagGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         String prepend = prefix + name;

         if (input.matchChar('{')) {
            this.parseTagGroup(input, prepend);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            Comment cls = ChoiceRegistry.findItem(prepend);
            if (cls == null) {
               ReportLog.logWarningWithType(prepend, (LayerName)null, -1);
               cls = ChoiceRegistry.findItemByPath(prepend);
            }

            if (cls != null) {
               this.addTag(cls);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * Types are resolved through CatalogRegistry, and any unknown name is reported with its text
    * instead of being skipped.
    */
   private void parseExcludedTypeList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseExcludedTypeGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            LayerName type = CatalogRegistry.find(name);
            if (type == null) {
               input.errorFormatted(messages[14], name);
            } else {
               this.addExcludedType(type);
            }
         }

      }
   }

   private void parseExcludedTypeGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         if (input.matchChar('{')) {
            this.parseExcludedTypeGroup(input, prefix + name);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            LayerName type = CatalogRegistry.find(prefix + name);
            if (type == null) {
               input.errorFormatted(messages[12], prefix + name);
            } else {
               this.addExcludedType(type);
            }
         }
      } while(input.matchChar(','));

   }

   /**
    * A name that cannot be resolved sets hasUnknownFlag, which can make the whole filter match
    * nothing when no flag resolves.
    */
   private void parseFlagList(TokenQueue input) throws Exception {
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      }

      String name = input.consumeWord();
      if (input.matchChar('{')) {
         this.parseFlagGroup(input, name);
         if (!input.matchChar('}')) {
            input.error(messages[3]);
         }

      } else {
         if (name != null && name.length() > 0) {
            Category flag;
            if (name.equals("")) {
               flag = Category.EMPTY;
            } else {
               flag = Destinations.findCategory(name);
            }

            if (flag == null) {
               this.hasUnknownFlag = true;
            } else {
               this.addFlag(flag);
            }
         }

      }
   }

   /**
    * Names are joined to the prefix the same way as in the other groups, and each resolved
    * category is stored through addFlag.
    */
   private void parseFlagGroup(TokenQueue input, String prefix) throws Exception {
      do {
         String name = input.consumeWord();
         if (name == null || name.length() == 0) {
            input.error(messages[3]);
         }

         String prepend = prefix + name;

         if (input.matchChar('{')) {
            this.parseFlagGroup(input, prepend);
            if (!input.matchChar('}')) {
               input.error(messages[3]);
            }
         } else {
            Category flag = Destinations.findCategory(prepend);
            if (flag == null) {
               this.hasUnknownFlag = true;
            } else {
               this.addFlag(flag);
            }
         }
      } while(input.matchChar(','));

   }

   // Reads either a single number or a delimited "min-max" range; a leading '-' leaves the minimum open.
   private void parseRange(TokenQueue input) throws Exception {
      // Example in the delimited form: -7 gives -99..7; 3-9 gives 3..9; a bare 4 gives 4..4. Any
      // negative bound is widened, the minimum to -99 and the maximum to 100, and a maximum below
      // the minimum is reported, as in 9-3.
      if (!input.matchChar('=')) {
         input.error(messages[3]);
      } else {
         int minLevel;
         int maxLevel;
         if (input.matchAny(numberStartChars)) {
            if (input.matchChar('-')) {
               minLevel = -99;
               maxLevel = input.consumeInteger();
            } else {
               minLevel = input.consumeInteger();
               if (input.matchChar('-')) {
                  maxLevel = input.consumeInteger();
               } else {
                  maxLevel = minLevel;
               }
            }

            // The delimited form must be closed by one of the end characters; otherwise the shared
            // syntax message is reported.
            if (!input.matchAny(numberEndChars)) {
               input.error(messages[3]);
            }
         } else {
            minLevel = maxLevel = input.consumeInteger();
         }

         if (minLevel < 0) {
            minLevel = -99;
         }

         if (maxLevel < 0) {
            maxLevel = 100;
         }

         if (maxLevel < minLevel) {
            input.error(messages[3]);
         }

         this.range = new IndexMatcher(minLevel, maxLevel);
      }
   }

   @Override
   public IndexMatcher getType() {
      return this.range;
   }

   /**
    * Checks run in a fixed order and stop at the first failure. Every check except matchesTags and
    * matchesExcludedType passes when its set is null, and those two also return true when their
    * set is null.
    */
   @Override
   public boolean accepts(RuleContext r) {
      if (this.matchesNothing) {
         return false;
      } else if (!this.matchesEntries(r.getCache())) {
         return false;
      } else if (!this.acceptsTag(r.getPolicy())) {
         return false;
      } else if (!this.acceptsBlocked(r.getCatalog())) {
         return false;
      } else if (!this.acceptsType(r.getTracker())) {
         return false;
      } else if (!this.acceptsKind(r.getPolicy())) {
         return false;
      } else if (!this.matchesTags(r.getCatalog())) {
         return false;
      } else {
         return this.matchesExcludedType(r.getCatalog());
      }
   }

   /**
    * The security level's ordinal is the bit index, matching how addKind stores it.
    */
   boolean acceptsKind(Category3 c) {
      return this.kinds == null ? true : this.kinds.get(c.getSecurityLevel().ordinal());
   }

   /**
    * First a quick check that the key's flag bits overlap allowedIds. Then the scope (the
    * binding's context, or else the key's effective scope) must have an edge from some stored
    * entry for the binding's column. Any exception is logged and treated as no match.
    */
   boolean matchesEntries(RowBinding d) {
      try {
         if (this.allowedIds == null) {
            return true;
         }

         ModelNode entry = d.getKey();
         Category col = d.getColumn();
         if (!entry.getFlags().intersectsBits(this.allowedIds)) {
            return false;
         }

         FileIndex scope = d.getContext();
         if (scope == null) {
            scope = entry.getScope().getEffectiveScope();
         }

         for (ResourceNode ctype : this.entries) {
            if (scope.hasEdge(ctype, col)) {
               return true;
            }
         }
      } catch (Exception ex) {
         DebugLog.logException(ex);
      }

      return false;
   }

   /**
    * Despite its name, this tests the P set: the category's inherited bits must overlap
    * blockedIds.
    */
   boolean acceptsTag(Category3 c) {
      return this.blockedIds == null ? true : c.intersectsInherited(this.blockedIds);
   }

   /**
    * Tests the S set. When the node's context reports a display path, the scope's reachable set is
    * checked; otherwise the node's own bits are checked.
    */
   boolean acceptsBlocked(ModelNode e) {
      if (this.requiredIds == null) {
         return true;
      } else {
         boolean onPath = e.context.getDisplayPath();
         return onPath ? e.getScope().intersectsReachable(this.requiredIds) : e.intersectsBits(this.requiredIds);
      }
   }

   /**
    * A null type passes even when types were listed, so only a known type can be rejected.
    */
   boolean acceptsType(LayerName type) {
      if (this.typeIds == null) {
         return true;
      } else {
         return type == null ? true : this.typeIds.get(type.getIndex());
      }
   }

   /**
    * Passes only if some related node has a style, for some registered layer name, whose sources
    * contain one of the tags. A node with no related nodes therefore fails whenever tags were
    * given.
    */
   boolean matchesTags(ModelNode e) {
      if (this.tags == null) {
         return true;
      }

      for (Object related : e.getRelated()) {
         ModelNode f = (ModelNode)related;
         Iterator types = CatalogRegistry.getEntries().iterator();

         while(types.hasNext()) {
            LayerName item = (LayerName)types.next();
            Effect layer = f.getStyle(item);
            if (layer == null) {
               continue;
            }

            for (Comment cls : this.tags) {
               if (layer.getSources().contains(cls)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Passes only if at least one listed type has a style value that valueOrZero makes greater than
    * zero. A filter with a V clause therefore requires the type to be present rather than absent.
    */
   boolean matchesExcludedType(ModelNode e) {
      if (this.excludedTypeIds == null) {
         return true;
      }

      Iterator types = CatalogRegistry.getEntries().iterator();

      while(types.hasNext()) {
         LayerName item = (LayerName)types.next();
         if (this.excludedTypeIds.get(item.getIndex()) && Measure2.valueOrZero(e.getStyleValue(item)) > 0) {
            return true;
         }
      }

      return false;
   }

   @Override
   public double measure(Category3 cat, NodeSet eList) {
      return MatchScorer.bestScore(this, cat, eList);
   }

   /**
    * Scores only the range. The rule set's level is scaled down by 100 before it is compared, and
    * a missing range or rule set scores 0.
    */
   @Override
   public int matches(RuleContext r) {
      if (this.range == null) {
         return 0;
      } else {
         ColorRange ruleSet = r.getRuleSet();
         return ruleSet == null ? 0 : this.range.scoreLevel(ruleSet.getLevel() / 100);
      }
   }

   @Override
   public double weigh(RuleContext r) {
      return SpecificityScorer.score(this, r);
   }

   /**
    * Writes the criteria in a fixed order, which differs from the parse order of the text. Each
    * part is preceded by a space unless the buffer is empty or ends in '('.
    */
   @Override
   public void appendTo(StringBuilder buf) {
      this.appendIds(buf, "", this.allowedIds);
      this.appendIds(buf, "", this.blockedIds);
      this.appendIds(buf, "", this.requiredIds);
      this.appendTypes(buf, "", this.typeIds);
      this.appendKinds(buf, this.kinds);
      this.appendTags(buf, this.tags);
      this.appendTypes(buf, "", this.excludedTypeIds);
      this.appendFlags(buf, this.flags);
      if (this.negated) {
         buf.append(messages[2]);
      }

      if (this.range != null) {
         String rangeString = this.range.toString();
         if (rangeString != null && rangeString.length() > 0) {
            int last = buf.length();
            if (last > 0 && buf.charAt(last - 1) != '(') {
               buf.append(' ');
            }

            buf.append(messages[13]).append(rangeString);
         }
      }

   }

   /**
    * Only non-empty sets produce an expression, and the blocked set and tags never do. Example:
    * with only typeIds and a range set, the result is an AndExpression of two parts.
    */
   @Override
   public Expression getOperator() {
      List<Expression> conflicts = new ArrayList<>();
      if (this.allowedIds != null && !this.allowedIds.isEmpty()) {
         conflicts.add(new AllowedIdsExpression(this.allowedIds));
      }

      if (this.requiredIds != null && !this.requiredIds.isEmpty()) {
         conflicts.add(new RequiredIdsExpression(this.requiredIds));
      }

      if (this.typeIds != null && !this.typeIds.isEmpty()) {
         conflicts.add(new TypeSelector(this.typeIds));
      }

      if (this.kinds != null && !this.kinds.isEmpty()) {
         conflicts.add(new KindsExpression(this.kinds));
      }

      if (this.excludedTypeIds != null && !this.excludedTypeIds.isEmpty()) {
         conflicts.add(new TagSelector(this.excludedTypeIds));
      }

      if (this.flags != null && !this.flags.isEmpty()) {
         conflicts.add(new FlagsExpression(this.flags));
      }

      if (this.range != null) {
         conflicts.add(new RangeExpression(null, null, this.range));
      }

      if (conflicts.size() == 0) {
         return null;
      } else {
         return conflicts.size() == 1 ? conflicts.get(0) : new AndExpression(conflicts);
      }
   }

   /**
    * The ids are rendered through Session.describeCategories, so the output lists names rather
    * than raw indexes.
    */
   private void appendIds(StringBuilder buf, String prefix, BitSet data) {
      if (data != null && !data.isEmpty()) {
         int last = buf.length();
         if (last > 0 && buf.charAt(last - 1) != '(') {
            buf.append(' ');
         }

         buf.append(prefix).append(messages[8]).append(Session.describeCategories(data));
      }

   }

   private void appendFlags(StringBuilder buf, BitSet data) {
      if (data != null && !data.isEmpty()) {
         int last = buf.length();
         if (last > 0 && buf.charAt(last - 1) != '(') {
            buf.append(' ');
         }

         buf.append(messages[10]).append(Session.describeCategories(data));
      }

   }

   /**
    * Names are listed in registry order, not in the order they were parsed, and indexes with no
    * registered type are left out.
    */
   private void appendTypes(StringBuilder buf, String prefix, BitSet data) {
      if (data != null && !data.isEmpty()) {
         StringBuilder sub = new StringBuilder();
         Iterator types = CatalogRegistry.getEntries().iterator();

         while(types.hasNext()) {
            LayerName type = (LayerName)types.next();
            if (data.get(type.getIndex())) {
               if (sub.length() > 0) {
                  sub.append(messages[5]);
               }

               sub.append(type.getShortName());
            }
         }

         int last = buf.length();
         if (last > 0 && buf.charAt(last - 1) != '(') {
            buf.append(' ');
         }

         buf.append(prefix).append(messages[4]).append(sub).append('}');
      }
   }

   /**
    * Levels follow the enum's declaration order, joined with their own separator.
    */
   private void appendKinds(StringBuilder buf, BitSet data) {
      if (data != null && !data.isEmpty()) {
         StringBuilder sub = new StringBuilder();

         for (SecurityLevel kind : SecurityLevel.values()) {
            if (data.get(kind.ordinal())) {
               if (sub.length() > 0) {
                  sub.append(messages[6]);
               }

               sub.append(kind.getLabel());
            }
         }

         int last = buf.length();
         if (last > 0 && buf.charAt(last - 1) != '(') {
            buf.append(' ');
         }

         buf.append(messages[11]).append(sub).append('}');
      }
   }

   /**
    * Writes the tag names in list order, including any duplicates.
    */
   private void appendTags(StringBuilder buf, Collection<Comment> data) {
      if (data != null && !data.isEmpty()) {
         StringBuilder sub = new StringBuilder();

         for (Comment tag : data) {
            if (sub.length() > 0) {
               sub.append(messages[5]);
            }

            sub.append(tag.getSimpleName());
         }

         int last = buf.length();
         if (last > 0 && buf.charAt(last - 1) != '(') {
            buf.append(' ');
         }

         Comment.incrementCount();
         buf.append(messages[15]).append(sub).append("");
      }
   }

   /**
    * Negating also removes from the shared PathRegistry every category whose index is set in
    * flags. Clearing negation later does not restore them, and no category is removed when flags
    * is null.
    */
   public void setNegated(boolean isNot) {
      this.negated = isNot;
      if (isNot && this.flags != null) {
         Iterator catalog = PathRegistry.getAll().iterator();

         while(catalog.hasNext()) {
            Category flag = (Category)catalog.next();
            if (this.flags.get(flag.getIndex())) {
               PathRegistry.remove(flag);
            }
         }

      }
   }

   /**
    * Exposes allowedIds (the F set), not the Z flags; getBits returns those.
    */
   @Override
   public BitSet getFlags() {
      return this.allowedIds;
   }

   /**
    * Exposes typeIds, which holds the types from the D clause.
    */
   @Override
   public BitSet getMask() {
      return this.typeIds;
   }

   @Override
   public BitSet getBits() {
      return this.flags;
   }

   public IndexMatcher getBounds() {
      return this.range;
   }

   public List<Rule> getRules() {
      return this.rules;
   }

   /**
    * A filter whose names were all unknown is not empty, because matchesNothing still makes it
    * reject everything.
    */
   public boolean isEmpty() {
      return this.rules.isEmpty() && this.allowedIds == null && this.blockedIds == null && this.requiredIds == null
            && this.typeIds == null && this.flags == null && this.kinds == null && this.tags == null
            && this.excludedTypeIds == null && this.range == null && !this.matchesNothing;
   }

   static {
      // Decodes the message table: two encoded sources, each a sequence of length-prefixed chunks.
      String[] tmp = new String[17];
      // Pre-filling the table keeps unused slots as empty strings rather than null.
      java.util.Arrays.fill(tmp, "");
      int count = 0;
      String data = "";
      int length = data.length();
      char chunk = 12;
      int pos = -1;
      int key = 23;
      boolean second = false;

      while(true) {
         ++pos;
         if (length == 0) break;
         // Chunks are read from one position past the length character. The length of each later
         // chunk is read from the character that follows the previous chunk.
         char[] chars = data.substring(pos, pos + chunk).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 7;
               break;
            case 1:
               mask = 31;
               break;
            case 2:
               mask = 15;
               break;
            case 3:
               mask = 48;
               break;
            case 4:
               mask = 61;
               break;
            case 5:
               mask = 34;
               break;
            default:
               mask = 28;
            }

            // Each character is XORed with the key combined with a mask that cycles through seven
            // values by position within the chunk.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         tmp[count++] = (new String(chars)).intern();
         pos += chunk;
         if (pos < length) {
            chunk = data.charAt(pos);
            continue;
         }

         // After the first source is used up, decoding restarts on a second source with its own
         // key and first chunk length; the second pass ends the loop.
         if (second) {
            break;
         }

         data = "";
         length = data.length();
         chunk = 4;
         pos = -1;
         key = 106;
         second = true;
      }

      messages = tmp;
      numberStartChars = new char[]{};
      numberEndChars = new char[]{};
   }
}
