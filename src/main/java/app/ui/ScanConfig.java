/*
 * Reads scan options from a config block in the constructor. These are the settings page, rating
 * mode, threshold, result limit, accepted answers, strictness, an enabled flag, and an initial
 * node set gathered by FindingCollector. computeIncluded later narrows that set for a group and
 * adds every ancestor of each match. From then on, isIncluded checks the derived set instead of
 * the initial one. Tags are kept separately as lowercased strings taken from child element names
 * or explicit arguments.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanConfig {
   private final DocumentModel host;
   private final RangeSource pathResolver;
   private final ColorWriterHelper environment;
   private Page settings;
   private Rating mode;
   private final Format threshold;
   public final int limit;
   private final EnumSet<Answer> answers;
   private final List<Card> rules;
   public final LinkFormatter formatter;
   private final Range2 scope;
   /**
    * Holds 1 to 3 when the configured value is in range, and 0 for any out-of-range value.
    */
   private int strictness;
   public boolean enabled;
   private final List<Page> settingsChain;
   private final Set<TreeNode3> visited = new HashSet<>();
   /**
    * Holds the collector's matches. isIncluded reads it until computeIncluded has run, and
    * setExcluded replaces its contents.
    */
   private final Set<TreeNode3> excluded;
   private Set<TreeNode3> included;
   /**
    * getTags returns this list itself, so changes made by callers show up here.
    */
   private final List<String> tags = new ArrayList<>();
   private static final String[] strings;

   static {
      String[] table = new String[13];
      java.util.Arrays.fill(table, "");
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      // The first chunk is 7 characters long. Each later chunk is preceded by one character
      // holding its length, which the increment at the loop top skips.
      int chunkLength = 7;
      int position = -1;
      int seed = 74;

      while(true) {
         if (blobLength == 0) break;
         position++;
         table[count++] = unscramble(blob.substring(position, position + chunkLength), seed);
         position += chunkLength;
         if (position < blobLength) {
            chunkLength = blob.charAt(position);
         } else if (seed == 74) {
            blob = "";
            blobLength = blob.length();
            chunkLength = 4;
            position = -1;
            seed = 64;
         } else {
            break;
         }
      }

      strings = table;
   }

   // Reverses the XOR scrambling of the embedded string constants.
   private static String unscramble(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;

      do {
         int key;
         switch(index % 7) {
            case 0:
               key = 31;
               break;
            case 1:
               key = 70;
               break;
            case 2:
               key = 80;
               break;
            case 3:
               key = 56;
               break;
            case 4:
               key = 124;
               break;
            case 5:
               key = 45;
               break;
            default:
               key = 103;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   ScanConfig(DocumentModel host, BlockNode config, ColorWriterHelper environment, RangeSource pathResolver) {
      this.host = host;
      this.pathResolver = pathResolver;
      this.environment = environment;
      this.settingsChain = environment.findSettings(environment.getSettingsList());
      String settingsName = config.getAttr(strings[1]);
      if (settingsName != null) {
         this.settings = Destinations.resolve(environment.getContext(), settingsName);
      }

      String modeName = config.getAttr(strings[5]);
      if (modeName != null) {
         this.mode = Rating.parse(modeName);
      }

      Filter documentMode = environment.getContext().getDocumentState().getMaturity();
      // Compliance mode falls back to maturity when ItemStore does not support the host document.
      // The resulting mode is passed to Format.parse together with the threshold attribute.
      if (documentMode == Filter.COMPLIANCE && !ItemStore.supports(host)) {
         documentMode = Filter.MATURITY;
      }

      this.threshold = Format.parse(config.getAttr(strings[3]), documentMode);
      // The limit defaults to 100 when the attribute is missing.
      this.limit = config.getIntAttr(strings[6], 100);
      this.answers = this.parseAnswers(config);
      this.rules = environment.getCards();
      this.formatter = new LinkFormatter(config);
      this.scope = pathResolver.getRange();
      // Defaults to 2. For example, 5 or 0 becomes 0, because only 1 through 3 are kept.
      this.strictness = config.getIntAttr(strings[4], 2);
      if (this.strictness < 1 || this.strictness > 3) {
         this.strictness = 0;
      }

      this.enabled = this.parseFlag(config.getAttr(strings[10]));
      FindingCollector collector = new FindingCollector(environment, config);
      this.excluded = collector.getMatches();
   }

   private EnumSet<Answer> parseAnswers(BlockNode config) {
      int[] flags = ColorWriterHelper.getIntCache();
      EnumSet answerSet = EnumSet.noneOf(Answer.class);
      // Slot 7 is the default when the attribute is absent. Three recognised values map to {YES},
      // {NO} and {YES, NO}, compared ignoring case, and any other value gives an empty set.
      String value = config.getAttrOr(strings[0], strings[7]);
      if (value.equalsIgnoreCase(strings[2])) {
         answerSet.add(Answer.YES);
         if (flags != null) {
            return answerSet;
         }
      }

      if (value.equalsIgnoreCase(strings[8])) {
         answerSet.add(Answer.NO);
         if (flags != null) {
            return answerSet;
         }
      }

      if (value.equalsIgnoreCase(strings[9])) {
         answerSet.add(Answer.YES);
         answerSet.add(Answer.NO);
      }

      return answerSet;
   }

   private boolean parseFlag(String value) {
      // A missing attribute makes equalsIgnoreCase throw on null, and the catch turns that into
      // false.
      try {
         if (value.equalsIgnoreCase(strings[11])) {
            return true;
         } else if (value.equalsIgnoreCase(strings[12])) {
            return true;
         } else {
            return value.equals("");
         }
      } catch (Exception e) {
         return false;
      }
   }

   public String formatPath(TreeItem4 item) {
      return this.formatter != null ? this.formatter.format(item) : item.toString();
   }

   Range2 getScope() {
      return this.scope;
   }

   void computeIncluded(Category3 group) {
      int[] flags = ColorWriterHelper.getIntCache();
      // filterSet narrows the initial node set by group, accepted answers and the environment's
      // cards.
      Set matches = FindingCollector.filterSet(this.excluded, group, this.answers, this.rules);
      this.included = new HashSet<>();

      // For example, a match c under b under a puts c, b and a in the set, and an ancestor shared
      // by several matches is stored once.
      for(TreeNode3 node : (Set<TreeNode3>)matches) {
         if (node == null && flags == null) {
            return;
         }

         // Adds the node together with all of its ancestors.
         while(node != null) {
            this.included.add(node);
            node = node.getParent();
            if (flags == null) {
               break;
            }
         }
      }
   }

   boolean isIncluded(TreeNode3 node) {
      // Before computeIncluded runs, membership in the initial node set decides the result.
      return this.included != null ? this.included.contains(node) : this.excluded.contains(node);
   }

   public int getStrictness() {
      return this.strictness;
   }

   public List<String> getTags() {
      return this.tags;
   }

   Format getThreshold() {
      return this.threshold;
   }

   /**
    * Null leaves the set untouched. Otherwise its contents are replaced, but a set already built
    * by computeIncluded is not refreshed.
    */
   public void setExcluded(List nodes) {
      if (nodes != null) {
         this.excluded.clear();
         this.excluded.addAll(nodes);
      }
   }

   /**
    * Child element names are lowercased with the default locale; null or empty names are skipped
    * and duplicates are kept.
    */
   public void addTagsFrom(BlockNode config) {
      int[] flags = ColorWriterHelper.getIntCache();
      if (config != null) {
         for(Node child : config.getChildElements()) {
            String name = child.nodeName();
            if (name != null && name.length() > 0) {
               this.tags.add(name.toLowerCase());
            }

            if (flags == null) {
               break;
            }
         }

      }
   }

   /**
    * Follows the same rules as addTagsFrom, applied to explicit names.
    */
   public void addTags(String... names) {
      int[] flags = ColorWriterHelper.getIntCache();
      if (names != null) {
         String[] values = names;
         int length = names.length;

         for(int index = 0; index < length; ++index) {
            String name = values[index];
            if (name != null && name.length() > 0) {
               this.tags.add(name.toLowerCase());
            }

            if (flags == null) {
               break;
            }
         }

      }
   }

   public Rating getMode() {
      return this.mode;
   }

   /**
    * Returns the same field as getMode.
    */
   public Rating getSettingsMode() {
      return this.mode;
   }

   public Page getSettings() {
      return this.settings;
   }
}
