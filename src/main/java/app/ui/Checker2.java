/*
 * Builds, on construction, a registry of names taken from a fixed table of decoded strings. A
 * group of names is admitted only if the current rating tier allows it, or, when a suffix is set,
 * the highest configured level among that suffix's letters does. The static initializer fills the
 * string table before any instance exists. populateAll then walks the table in a fixed order:
 * setKey or setKeyAndSuffix chooses the current key, and the addBasic, addMedia and addAlta calls
 * register it and its suffixed variants through addEntries and registerName. The ItemStore
 * overrides report on tree nodes and map ratings to outcomes, and a cached static helper tests
 * whether a dotted name ends in an R-plus-digits segment.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Checker2 extends ItemStore {

   /**
    * Maps each registered name to a count; registerName always stores 2, and countOf reports 0 for
    * names never registered.
    */
   private final Map<String, Integer> registered = new HashMap<>();
   /**
    * At most one of the three tier flags is true, set from the settings rating; for any rating
    * other than BASICA, MEDIA or ALTA all three are false, and groups without a suffix then
    * register nothing.
    */
   private final boolean basicTier;
   private final boolean mediaTier;
   private final boolean altaTier;
   private final Model context;
   private final Keys formatter;
   /**
    * Key and suffix state shared between setKey/setKeyAndSuffix and the add methods; a null suffix
    * means the tier flag decides, a non-null one means its letters are scored by matchesTier.
    */
   private String currentKey;
   private String currentSuffix;
   /**
    * Collects every name passed to markSeen while the registry is populated.
    */
   private Set<String> seen = new HashSet<>();
   /**
    * Static memo for isRClass, shared by every instance and caller, filled lazily with one entry
    * per distinct name tested.
    */
   private static Map<String, Boolean> checkCache;
   /**
    * Table of 269 decoded entries addressed by fixed index throughout the class, so any change to
    * the decoded order shifts every lookup.
    */
   private final static String[] strings;
   /**
    * Indexed by the highest level found in matchesTier; with 11 entries, a level outside 0 to 10
    * throws ArrayIndexOutOfBoundsException.
    */
   private static final String[] emptySlots;


   static {
      // Prefilling means a slot the decoding does not reach holds a String rather than null.
      String[] decoded = new String[269];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk length is fixed; each later chunk length is the character that follows the
      // previous chunk in the packed text.
      int chunkLength = 10;
      int position = -1;
      int key = 24;
      boolean secondPart = false;

      while(true) {
         // Starting at -1 puts the first chunk at 0. After a 10-char chunk, position becomes 10,
         // the length is read from index 10, and this increment moves to 11, the start of the next
         // chunk.
         ++position;
         // A packed text with no length ends decoding at once, leaving the remaining slots at
         // their prefilled value.
         if (packedLength == 0) break;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         // the first character is decoded before the length is checked
         do {
            int mask;
            // The mask repeats with period 7 over character positions within a chunk, so position
            // 7 uses the same mask as position 0.
            switch(index % 7) {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 35;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 15;
               break;
            case 4:
               mask = 1;
               break;
            case 5:
               mask = 48;
               break;
            default:
               mask = 98;
            }

            // XOR with (key ^ mask) is its own inverse, so applying the same step twice restores
            // the character.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // count is not reset between passes, so chunks from the second pass continue filling
         // slots after those of the first.
         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         // When text remains, the character at position is consumed as the next chunk length
         // rather than decoded.
         if(position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         // After the second pass the loop ends; after the first, the state is reset for a second
         // packed text with chunk length 8 and key 62.
         if(secondPart) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 8;
         position = -1;
         key = 62;
         secondPart = true;
      }

      strings = decoded;
      emptySlots = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
      checkCache = new HashMap<>();
   }
   /**
    * Arrays.asList returns a fixed-size view, so callers may set elements but add or remove throws
    * UnsupportedOperationException.
    */
   public static List<String> defaultPair() {
       return Arrays.asList(strings[48], strings[113]);
   }

   /**
    * Context, formatter and tier flags must be assigned before populateAll, because the add
    * methods read the flags and registerName reads the context's tree.
    */
   public Checker2(Model context) {
      this.context = context;
      this.formatter = Keys.of(context.getTree());
      Rating2 rating = context.getSettings().getRating();
      this.basicTier = rating == Rating2.BASICA;
      this.mediaTier = rating == Rating2.MEDIA;
      this.altaTier = rating == Rating2.ALTA;
      this.populateAll();
   }

   /**
    * Each group records names with markSeen, picks a key with setKey or setKeyAndSuffix, then
    * issues add calls that each use the most recent key. Moving a setKey line therefore reassigns
    * every add call below it. With basicTier true, setKey followed by addBasic registers the key,
    * while addMedia and addAlta in the same group register nothing.
    */
   private void populateAll() {
      this.markSeen(strings[25]);
      this.setKey(strings[49]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[46]);
      this.setKey(strings[89]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[224]);
      this.setKey(strings[157]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[194]);
      this.setKey(strings[130]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[13]);
      this.markSeen(strings[59]);
      this.markSeen(strings[4]);
      this.setKey(strings[165]);
      this.addBasic("");
      this.addMedia(strings[158]);
      this.addAlta(strings[187]);
      this.markSeen(strings[101]);
      this.markSeen(strings[235]);
      this.markSeen(strings[64]);
      this.markSeen(strings[154]);
      this.setKey(strings[188]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[79]);
      this.markSeen(strings[188]);
      this.setKey(strings[71]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[241]);
      this.markSeen(strings[58]);
      // From a setKeyAndSuffix call on, the add calls ignore the tier flags. All three test the
      // same matchesTier condition, so they succeed or fail together until the next setKey.
      this.setKeyAndSuffix(strings[255], "");
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[16]);
      this.setKey(strings[230]);
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[249]);
      this.markSeen(strings[26]);
      this.markSeen(strings[242]);
      this.setKeyAndSuffix(strings[195], strings[237]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[47]);
      this.markSeen(strings[28]);
      this.setKeyAndSuffix(strings[219], strings[223]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[155]);
      this.markSeen(strings[115]);
      this.setKeyAndSuffix(strings[117], strings[122]);
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[8]);
      this.setKeyAndSuffix(strings[137], strings[122]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[267]);
      this.markSeen(strings[168]);
      this.markSeen(strings[23]);
      this.markSeen(strings[44]);
      this.markSeen(strings[220]);
      this.markSeen(strings[127]);
      this.setKeyAndSuffix(strings[169], strings[122]);
      this.addBasic(strings[78]);
      this.addMedia(strings[2]);
      this.addAlta(strings[244]);
      this.markSeen(strings[253]);
      this.markSeen(strings[182]);
      this.markSeen(strings[268]);
      this.markSeen(strings[110]);
      this.markSeen(strings[86]);
      this.markSeen(strings[156]);
      this.markSeen(strings[258]);
      this.markSeen(strings[164]);
      this.markSeen(strings[226]);
      this.markSeen(strings[108]);
      this.setKeyAndSuffix(strings[106], strings[122]);
      this.addBasic(strings[24]);
      this.addMedia(strings[216]);
      this.addAlta(strings[141]);
      this.markSeen(strings[238]);
      this.setKey(strings[174]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[123]);
      this.setKey(strings[11]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[186]);
      this.markSeen(strings[236]);
      this.markSeen(strings[185]);
      this.markSeen(strings[92]);
      this.setKey(strings[260]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[133]);
      this.markSeen(strings[245]);
      this.markSeen(strings[252]);
      this.markSeen(strings[217]);
      this.setKey(strings[176]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[179]);
      this.markSeen(strings[147]);
      this.markSeen(strings[50]);
      this.setKey(strings[231]);
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[19]);
      this.markSeen(strings[77]);
      this.markSeen(strings[67]);
      this.markSeen(strings[152]);
      this.markSeen(strings[35]);
      this.setKey(strings[55]);
      this.addBasic("");
      this.addMedia(strings[221]);
      this.addAlta(strings[134]);
      this.markSeen(strings[42]);
      this.markSeen(strings[54]);
      this.markSeen(strings[140]);
      this.markSeen(strings[38]);
      this.setKey(strings[104]);
      this.addBasic("");
      this.addMedia(strings[221]);
      this.addAlta(strings[133]);
      this.markSeen(strings[1]);
      this.markSeen(strings[214]);
      this.markSeen(strings[132]);
      this.markSeen(strings[17]);
      this.markSeen(strings[94]);
      this.markSeen(strings[243]);
      this.setKeyAndSuffix(strings[200], "");
      this.addBasic("");
      this.addMedia(strings[134]);
      this.addAlta(strings[56]);
      this.markSeen(strings[112]);
      this.setKey(strings[143]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[166]);
      this.markSeen(strings[210]);
      this.setKey(strings[145]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[228]);
      this.setKey(strings[183]);
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[10]);
      this.setKey(strings[136]);
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[167]);
      this.setKey(strings[85]);
      this.addAlta("");
      this.markSeen(strings[193]);
      this.markSeen(strings[93]);
      this.setKey(strings[198]);
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[53]);
      this.markSeen(strings[144]);
      this.markSeen(strings[266]);
      this.setKey(strings[222]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[221]);
      this.markSeen(strings[41]);
      this.setKeyAndSuffix(strings[70], "");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[20]);
      this.setKeyAndSuffix(strings[206], "");
      this.addAlta("");
      this.markSeen(strings[111]);
      this.setKeyAndSuffix(strings[57], "");
      this.addAlta("");
      this.markSeen(strings[240]);
      this.setKeyAndSuffix(strings[239], "");
      this.addAlta("");
      this.markSeen(strings[192]);
      this.markSeen(strings[189]);
      this.markSeen(strings[129]);
      this.setKey(strings[96]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[221]);
      this.markSeen(strings[30]);
      this.markSeen(strings[171]);
      this.markSeen(strings[99]);
      this.setKey(strings[83]);
      this.addBasic("");
      this.addMedia(strings[221]);
      this.addAlta(strings[221]);
      this.markSeen(strings[178]);
      this.markSeen(strings[139]);
      this.markSeen(strings[196]);
      this.markSeen(strings[162]);
      this.markSeen(strings[211]);
      this.markSeen(strings[74]);
      this.markSeen(strings[88]);
      this.setKey(strings[126]);
      this.addBasic("");
      this.addMedia(strings[221]);
      this.addAlta(strings[159]);
      this.markSeen(strings[5]);
      this.setKey(strings[128]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[138]);
      this.setKey(strings[213]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[259]);
      this.setKey(strings[81]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[31]);
      this.markSeen(strings[116]);
      this.setKeyAndSuffix(strings[215], "");
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[76]);
      this.setKeyAndSuffix(strings[202], "");
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[250]);
      this.setKeyAndSuffix(strings[254], "");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[209]);
      this.setKey(strings[118]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[72]);
      this.setKey(strings[114]);
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[203]);
      this.markSeen(strings[227]);
      this.setKey(strings[32]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[60]);
      this.setKey(strings[109]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[61]);
      this.setKey(strings[62]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[103]);
      this.markSeen(strings[163]);
      this.setKey(strings[184]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[247]);
      this.markSeen(strings[218]);
      this.setKeyAndSuffix(strings[146], "");
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[204]);
      this.markSeen(strings[97]);
      this.markSeen(strings[177]);
      this.setKey(strings[232]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta(strings[221]);
      this.markSeen(strings[191]);
      this.markSeen(strings[98]);
      this.setKey(strings[36]);
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[75]);
      this.setKey(strings[149]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[124]);
      this.markSeen(strings[148]);
      this.markSeen(strings[251]);
      this.markSeen(strings[80]);
      this.setKeyAndSuffix(strings[12], "");
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[133]);
      this.markSeen(strings[29]);
      this.markSeen(strings[120]);
      this.markSeen(strings[131]);
      this.markSeen(strings[207]);
      this.markSeen(strings[262]);
      this.setKeyAndSuffix(strings[21], strings[22]);
      this.addBasic("");
      this.addMedia(strings[221]);
      this.addAlta(strings[134]);
      this.markSeen(strings[180]);
      this.markSeen(strings[190]);
      this.markSeen(strings[170]);
      this.markSeen(strings[173]);
      this.markSeen(strings[225]);
      this.setKey(strings[261]);
      this.addMedia(strings[133]);
      this.addAlta(strings[69]);
      this.markSeen(strings[63]);
      this.setKeyAndSuffix(strings[265], "");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[100]);
      this.markSeen(strings[248]);
      this.markSeen(strings[199]);
      this.setKeyAndSuffix(strings[150], strings[82]);
      this.addMedia("");
      this.addAlta(strings[221]);
      this.markSeen(strings[107]);
      this.setKey(strings[121]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[264]);
      this.setKey(strings[160]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[37]);
      this.markSeen(strings[6]);
      this.setKeyAndSuffix(strings[233], "");
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[102]);
      this.markSeen(strings[0]);
      this.markSeen(strings[45]);
      this.markSeen(strings[40]);
      this.markSeen(strings[65]);
      this.setKey(strings[7]);
      this.addMedia(strings[134]);
      this.addAlta(strings[134]);
      this.markSeen(strings[246]);
      this.markSeen(strings[205]);
      this.setKey(strings[151]);
      this.addMedia(strings[105]);
      this.addAlta(strings[105]);
      this.markSeen(strings[201]);
      this.setKey(strings[52]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[34]);
      this.setKeyAndSuffix(strings[153], "");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[43]);
      this.markSeen(strings[91]);
      this.markSeen(strings[66]);
      this.markSeen(strings[9]);
      this.markSeen(strings[39]);
      this.setKeyAndSuffix(strings[135], strings[87]);
      this.addBasic("");
      this.addMedia(strings[133]);
      this.addAlta(strings[134]);
      this.markSeen(strings[197]);
      this.setKeyAndSuffix(strings[263], "");
      this.addAlta("");
      this.markSeen(strings[84]);
      this.setKeyAndSuffix(strings[172], "");
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[161]);
      this.markSeen(strings[175]);
      this.markSeen(strings[27]);
      this.setKeyAndSuffix(strings[95], "");
      this.addBasic("");
      this.addMedia(strings[105]);
      this.addAlta(strings[221]);
      this.markSeen(strings[257]);
      this.setKey(strings[3]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta("");
      this.markSeen(strings[229]);
      this.markSeen(strings[234]);
      this.markSeen(strings[256]);
      this.markSeen(strings[14]);
      this.setKey(strings[181]);
      this.addBasic(strings[221]);
      this.addMedia(strings[221]);
      this.addAlta(strings[18]);
      this.markSeen(strings[51]);
      this.markSeen(strings[142]);
      this.setKey(strings[90]);
      this.addBasic("");
      this.addMedia("");
      this.addAlta(strings[105]);
      this.markSeen(strings[208]);
      this.markSeen(strings[119]);
      this.setKeyAndSuffix(strings[15], "");
      this.addMedia("");
      this.addAlta(strings[105]);
   }

   /**
    * Decides enablement from basicTier when no suffix is set, otherwise from matchesTier on the
    * current suffix; addMedia and addAlta differ only in the flag they read.
    */
   private void addBasic(String suffix) {
      this.addEntries(this.currentSuffix == null?this.basicTier:this.matchesTier(this.currentSuffix, ""), this.currentKey, suffix);
   }

   private void addMedia(String suffix) {
      this.addEntries(this.currentSuffix == null?this.mediaTier:this.matchesTier(this.currentSuffix, ""), this.currentKey, suffix);
   }

   private void addAlta(String suffix) {
      this.addEntries(this.currentSuffix == null?this.altaTier:this.matchesTier(this.currentSuffix, ""), this.currentKey, suffix);
   }

   /**
    * Clearing the suffix makes the following add calls use the tier flags again; without it a
    * previous group's suffix would keep deciding.
    */
   private void setKey(String key) {
      this.currentKey = key;
      this.currentSuffix = null;
   }

   /**
    * A non-null suffix, even one with no letters, switches the add calls to matchesTier; with no
    * letters the tier level stays 0.
    */
   private void setKeyAndSuffix(String key, String suffix) {
      this.currentKey = key;
      this.currentSuffix = suffix;
   }

   /**
    * Registers the prefix, then prefix plus each word of suffixes. Example: prefix "k" with words
    * "a" and "b" registers "k", "ka" and "kb". A disabled group registers nothing, and an empty
    * suffixes string registers only the prefix.
    */
   private void addEntries(boolean enabled, String prefix, String suffixes) {
       // The marker is read before the enabled check, so it is fetched even for skipped groups.
       final String marker = TreeNode3.getMarker();
      if(!enabled) {
         return;
      }

      this.registerName(prefix);
      if(suffixes.isEmpty()) {
         return;
      }

      for (String currentSuffix : TextSplitter.splitWords(suffixes)) {
         this.registerName(prefix + "" + currentSuffix);
         // With a non-null marker only the first suffix word is registered.
         if (marker != null) {
            return;
         }
      }

   }

   /**
    * Both checks only log; the name is stored either way, and a repeated name keeps the same value
    * 2.
    */
   private void registerName(String name) {
      if(this.context.getTree().findNode(name) == null) {
         DebugLog.logLabeled(strings[73], (Object) name);
      }

      if(this.registered.containsKey(name)) {
         DebugLog.logLabeled(strings[212], (Object) name);
      }

      this.registered.put(name, 2);
   }

   /**
    * Looks up each letter's level through tierFor and the settings, keeping the maximum starting
    * from 0. It then compares the emptySlots entry at that level with messageID. Example: letters
    * scoring levels 1 and 3 give tier 3, so emptySlots[3] is compared. A non-null marker stops
    * after the first letter.
    */
   private boolean matchesTier(String letters, String messageID) {
       final String marker = TreeNode3.getMarker();
      int tier = 0;
      char[] letterArray = letters.toCharArray();
      int count = letterArray.length;
      int index = 0;

      while(count > index) {
         char letter = letterArray[index];
         LayerName layerName = this.tierFor(letter);
         // Letters other than the five handled by tierFor pass null to getScoreFor.
         tier = Math.max(tier, this.context.getSettings().getScoreFor(layerName).getLevel());
         ++index;
         if (marker != null) {
            break;
         }
      }

      return emptySlots[tier].equals(messageID);
   }

   private LayerName tierFor(char level) {
      // Maps 'D', 'I', 'C', 'A' and 'T' (char codes 68, 73, 67, 65, 84) to the first through fifth
      // catalog entries in that order; any other character yields null.
      return level == 68?CatalogRegistry.getFirstEntry():(level == 73?CatalogRegistry.getSecondEntry():(level == 67?CatalogRegistry.getThirdEntry():(level == 65?CatalogRegistry.getFourthEntry():(level == 84?CatalogRegistry.getFifthEntry():null))));
   }

   /**
    * A node whose name was never registered counts as 0.
    */
   private int countOf(TreeNode3 node) {
      Integer count = this.registered.get(node.getName());
      return count == null?0:count.intValue();
   }

   @Override
   public String describeEntry(TreeNode3 node) {
      // The null check must come first, since countOf calls getName on the node.
      if(node == null) {
         return "";
      } else {
         int count = this.countOf(node);
         return count == 1?"":(count == 2?"":"");
      }
   }

   @Override
   public String describeKey(Page key) {
      return this.describeAll(this.context.getTree().getChildren(), key);
   }

   @Override
   public Outcome accessLevel(Rating ci, Category3 state) {
      if(ci.isUnrated()) {
         return Outcome.NA;
      } else if(Rating.isExcluded(ci)) {
         return Outcome.NO;
      } else if(ci == Rating.L0) {
         return Outcome.NO;
      } else {
         Rating minApproval = state.getRatingCode();
         return ci.getOrder() < minApproval.getOrder()?Outcome.PARTIAL:Outcome.FULL;
      }
   }

   @Override
   public String describeWith(Cell context, Page key) {
      return "";
   }

   /**
    * Walks the tree depth first and descends only into nodes the context resolves. It returns
    * strings[125] as soon as a child level returns strings[68]; otherwise, including for an empty
    * list, it returns strings[33].
    */
   private String describeAll(List<TreeNode3> nodes, Page key) {
       final String marker = TreeNode3.getMarker();
      for (TreeNode3 node : nodes) {
         // With a non-null marker the first node is entered whether or not lookup resolves it, and
         // the loop breaks after that node.
         if (this.context.lookup((TreeItem4) node) != null || marker != null) {
            String result = this.describeAll(node.getChildren(), key);
            if (result.equals(strings[68])) {
               return strings[125];
            }

            if (marker != null) {
               break;
            }
         }
      }

      return strings[33];
   }

   private void markSeen(String typeName) {
      this.seen.add(typeName);
   }


   /**
    * The result is computed at most once per name and cached, including false results. The
    * assignment inside put both stores the value and sets cached for the return.
    */
   public static boolean isRClass(String name) {
      Boolean cached = checkCache.get(name);
      if(cached == null) {
         checkCache.put(name, cached = checkRClass(name));
      }

      return cached;
   }

   /**
    * Splits on '.', requires at least two segments, and checks that the last one is 'r' or 'R'
    * followed only by digits. Examples: "a.b.R12" and "a.r" give true, "a.R1x" gives false, and
    * "R1" gives false because it has one segment.
    */
   private static Boolean checkRClass(String name) {
      final String marker = TreeNode3.getMarker();
      List<String> words = TextSplitter.splitToList(name, '.');
      if (words.size() < 2) {
         return false;
      }

      String lastWord = words.get(words.size() - 1);
      if (Character.toLowerCase(lastWord.charAt(0)) != 'r') {
         return false;
      } else {
         for (int i = 1; i < lastWord.length(); ++i) {
            if (!Character.isDigit(lastWord.charAt(i))) {
               return false;
            }
            // With a non-null marker, only the first character after 'r' is checked before
            // returning true.
            if (marker != null) {
               return true;
            }
         }

         return true;
      }
   }}
