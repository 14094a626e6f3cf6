/*
 * Holds a project's crypto policy state: two bit-packed level words for the PILAR and NIST
 * standards, and a lazily filled map from item names to PathPermission records. The read accessors
 * (lookupValue, isEnabledKey, isSelectedKey, isAcceptedKey, getModeForKey, getExceptions) create
 * and store a record from configured defaults the first time a key is seen. The setters for
 * enabled, selected and accepted state only change records that already exist, so a new key must
 * be read before it can be written. Eligible rules and the reachable set are cached until reset()
 * clears them, and refreshSummary logs a summary only when its text changes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CryptoPolicy {

  private static String label;

  /**
   * Shared instance built lazily by getInstance with a null project, so its levels stay at zero.
   */
  private static CryptoPolicy instance;

    private final Project context;


  /**
   * Bit flags for the PILAR standard: bit 0 is enabled, bit 2 is strict mode, bit 3 is locked.
   */
  private int pilarLevel;


  private int nistLevel;


  /**
   * Built on first call to getEligibleRules and kept until reset(); toggling strict mode does not
   * clear it.
   */
  private List<Item2> eligibleRules;


  /**
   * Indexed by Item2.getIndex(); a set bit means the node is an eligible rule or one of its
   * descendants.
   */
  private BitSet reachable;


  /**
   * One record per item name, created on first read with values from defaultEnabled,
   * defaultSelected and, where a tag applies, defaultAccepted.
   */
  private final Map<String, PathPermission> entries = new HashMap<String, PathPermission>();



  private final Map<String, PathPermission> overrides = new HashMap<String, PathPermission>();

  /**
   * Null means no global default has been set, which defaultSelected treats as selected.
   */
  private Integer globalDefault;

  private final Map<String, Integer> itemDefaults = new HashMap<String, Integer>();

  /**
   * Names whose enabled default is false when no per-key configuration exists; consulted only when
   * a record is first created.
   */
  private final Set<String> disabledKeys = new HashSet<String>();


  /**
   * Mode returned for null or empty keys; a value of -2 also makes new records start locked.
   */
  private int defaultMode = 0;


  /**
   * Package-visible so it can be set back to null, which makes isFeatureOn read the configuration
   * again.
   */
  Boolean enabledCache = null;


  /**
   * Last summary that was logged, compared in refreshSummary to suppress repeated identical logs.
   */
  private String summary = "";

  public CryptoPolicy(Project context) {
  try {
    this.context = context;

    // With no project there is nothing to read levels for, so both levels stay zero; the finally
    // block still builds the summary.
    if (this.context == null) {
      return;
    }

    pilarLevel = Strings.getPilarLevel();
    DebugLog.logLabeled(strings[12], Integer.valueOf(pilarLevel));
    nistLevel = Strings.getNistLevel();
  } finally {
    // Populate and emit the summary on success or exception.
    refreshSummary();
  }
  }



  /**
   * Case-insensitive, so for example 'Y' and 'T' give true while 'n' or '0' give false.
   */
  public static boolean isAffirmative(char c) {
    char lower = Character.toLowerCase(c);
    return lower == '1' || lower == 't' || lower == 'y';
  }

  public static CryptoPolicy getInstance() {
    if (instance == null) {
      instance = new CryptoPolicy(null);
    }
    return instance;
  }

  public int getLevel(Standard standard) {
    // Every standard other than PILAR reads the NIST word.
    return standard == Standard.PILAR ? pilarLevel : nistLevel;
  }

  /**
   * A NIST call only updates nistLevel; a PILAR call updates pilarLevel and returns there when the
   * marker is null.
   */
  public void setLevel(Standard standard, int level) {
    String sNode = TreeNode3.getMarker();

    if (standard == Standard.PILAR) {
      pilarLevel = level;
      if (sNode == null) {
        return;
      }
    }

    nistLevel = level;
  }

  public boolean isStrictMode(Standard standard) {
    // For example a level of 5 (binary 101) has bit 2 set, so strict mode is on.
    return isBitSet(getLevel(standard), 2);
  }

  public void setStrictMode(Standard standard, boolean on) {
    String sNode = TreeNode3.getMarker();

    if (standard == Standard.PILAR) {
      // withBit leaves the other flags untouched, so a level of 5 with strict mode off becomes 1.
      pilarLevel = withBit(pilarLevel, 2, on);
      if (sNode == null) {
        return;
      }
    }

    nistLevel = withBit(nistLevel, 2, on);
  }

  public boolean isEnabled(Standard standard) {
    return isBitSet(getLevel(standard), 0);
  }

  public void setEnabled(Standard standard, boolean on) {
    String sNode = TreeNode3.getMarker();

    if (standard == Standard.PILAR) {
      pilarLevel = withBit(pilarLevel, 0, on);
      if (sNode == null) {
        return;
      }
    }

    nistLevel = withBit(nistLevel, 0, on);
  }

  public boolean isLocked(Standard standard) {
    return isBitSet(getLevel(standard), 3);
  }

  public void setLocked(Standard standard, boolean on) {
    String sNode = TreeNode3.getMarker();

    if (standard == Standard.PILAR) {
      // For example, turning the lock on for a level of 5 sets bit 3 and gives 13.
      pilarLevel = withBit(pilarLevel, 3, on);
      if (sNode == null) {
        return;
      }
    }

    nistLevel = withBit(nistLevel, 3, on);
  }

  public int getRank(Standard standard) {
    // -2 for an enabled standard, 0 otherwise.
    return isEnabled(standard) ? -2 : 0;
  }

  /**
   * Dropping the two caches makes the next getEligibleRules or isReachable rebuild them from the
   * catalog with the current strict-mode flags.
   */
  public void reset() {
    context.clearRenderCache();
    context.clearSessionData();
    eligibleRules = null;
    reachable = null;
    String sNode = TreeNode3.getMarker();

    for (DocumentModel item : context.getOpenFiles()) {
      item.refreshItems();
      if (sNode != null) {
        return;
      }
    }

    // Document caches are cleared only after every open file has refreshed its items, and the
    // summary is rebuilt last so it reflects the refreshed state.
    context.clearDocumentCaches();
    refreshSummary();
  }

  public List<Item2> getEligibleRules() {
    String sNode = TreeNode3.getMarker();

    // The list is built once: categories that use NIST are added only while NIST strict mode is
    // on, and the other categories only while PILAR strict mode is on.
    if (eligibleRules == null) {
      eligibleRules = new ArrayList<Item2>();

      for (Item2 category : Session.getPrimaryCatalog().getCategories()) {
        if (category.usesNist()) {
          if (!isStrictMode(Standard.NIST)) {
            if (sNode != null) {
              break;
            }
            continue;
          }
          eligibleRules.add(category);
          if (sNode == null) {
            continue;
          }
        }

        if (isStrictMode(Standard.PILAR)) {
          eligibleRules.add(category);
        }
        if (sNode != null) {
          break;
        }
      }
    }

    return eligibleRules;
  }

  public boolean isReachable(Item2 node) {
    String sNode = TreeNode3.getMarker();

    // The first call marks every eligible rule and its whole subtree; later calls are a single bit
    // lookup until reset() clears the set.
    if (reachable == null) {
      reachable = new BitSet();

      for (Item2 category : getEligibleRules()) {
        if (sNode != null) {
          return reachable.get(node.getIndex());
        }
        this.markReachable(reachable, category);
      }
    }

    return reachable.get(node.getIndex());
  }

  /**
   * Recurses depth-first through getChildren, so the recursion depth equals the depth of the rule
   * tree.
   */
  private void markReachable(BitSet bits, Item2 node) {
    String sNode = TreeNode3.getMarker();

    bits.set(node.getIndex());

    for (Item2 category : node.getChildren()) {
      markReachable(bits, category);
      if (sNode == null) {
        continue;
      }
      break;
    }
  }

  public String getValueFor(DocumentModel item) {
    if (item == null) {
      return "";
    }
    return lookupValue(item.getName());
  }

  public String lookupValue(String key) {
    if (key == null || key.isEmpty()) {
      return "";
    }

    // A missing record is created and kept, so even a lookup adds the key to getKeys().
    PathPermission permission = entries.get(key);
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      entries.put(key, permission);
    }

    return permission.toFlagString();
  }

  public void putValue(DocumentModel item, String value) {
    if (item == null) {
      return;
    }

    putValue(item.getName(), value);
    // The item's items are reset after the new record is stored, so they see the new value.
    item.resetItems();
  }

  public void putValue(String key, String value) {
    if (key == null || key.isEmpty()) {
      return;
    }

    DebugLog.logFormat(strings[10], key, value);
    // The new record replaces any previous one entirely, dropping any tags it held.
    PathPermission permission = new PathPermission(key, value);
    entries.put(key, permission);
    ReportLog.logWithMenuUpdate(LogLevel.INFO, key + strings[11] + permission);
  }

  public void warnInvalidValue(String key, int value) {
    ReportLog.logFormatted(
        LogLevel.WARNING,
        strings[17],
        new Object[] {key});
  }

  public boolean isEnabledFor(DocumentModel item) {
    if (item == null) {
      return false;
    }
    return isEnabledKey(item.getName());
  }

  public boolean isEnabledKey(String key) {
    if (key == null || key.isEmpty()) {
      return false;
    }

    PathPermission permission = entries.get(key);
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      // Alias names also get the accepted flag for the current default tag, the same tag
      // isAcceptedFor checks.
      if (AliasIndex.isAliasName(key)) {
        // Aliases also start with the accepted state of the current default tag.
        String selectedTag = Defaults.current.getDefaultKey();
        permission.setTag(
            selectedTag, defaultAccepted(key, selectedTag));
      }
      entries.put(key, permission);
    }

    return permission.getReadable();
  }

  private boolean defaultEnabled(String key) {
    String sNode = TreeNode3.getMarker();
    String enabledKey = key + strings[1];
      // An explicit configuration entry for the key decides when the marker is null; otherwise the
      // key is enabled unless setDisabled listed it.
      if (Strings.find(enabledKey) != null) {
        boolean configured = Strings.isTrue(enabledKey);
        if (sNode == null) {
          return configured;
        }
      }

      return !disabledKeys.contains(key);
  }

  void setEnabledKey(String key, boolean value) {
    if (key == null || key.isEmpty()) {
      return;
    }

    PathPermission permission = entries.get(key);
    if (permission == null) {
      // No record is created here, so setting the flag for a key that was never read only logs and
      // has no effect.
      DebugLog.logLabeled(strings[7], (Object) key);
    }
    if (permission != null) {
      permission.setReadable(value);
    }
  }

  public boolean isSelected(DocumentModel item) {
    if (item == null) {
      return false;
    }
    return isSelectedKey(item.getName());
  }

  public boolean isSelectedKey(String key) {
    if (key == null || key.isEmpty()) {
      return false;
    }

    PathPermission permission = entries.get(key);
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      entries.put(key, permission);
    }

    return permission.getWritable();
  }

  /**
   * Precedence: a per-key configuration entry, then the global default, then the item's own
   * default. For example, a global value that is neither ALWAYS nor NEVER with an item default of
   * NEVER gives false, and any other item value gives true.
   */
  private boolean defaultSelected(String key) {
      String writableKey = key + strings[4];
      if (Strings.find(writableKey) != null) {
        return Strings.isTrue(writableKey);
      }

      if (globalDefault == null) {
        return true;
      }

      if (globalDefault.intValue() == ConfigWriter.ALWAYS) {
        return true;
      }

      if (globalDefault.intValue() == ConfigWriter.NEVER) {
        return false;
      }

      Integer perFile = itemDefaults.get(key);
      if (perFile == null) {
        return true;
      }

      if (perFile.intValue() == ConfigWriter.ALWAYS) {
        return true;
      }

      if (perFile.intValue() == ConfigWriter.NEVER) {
        return false;
      }

      return true;
  }

  public void setSelected(DocumentModel item, boolean value) {
    if (item == null) {
      return;
    }
    setSelectedKey(item.getName(), value);
  }

  void setSelectedKey(String key, boolean value) {
    // Unlike the other setters, a null or empty key is not rejected first; it reaches the map
    // lookup and then the log.
    PathPermission permission = entries.get(key);
    if (permission == null) {
      DebugLog.logLabeled(strings[2], (Object) key);
    }
    if (permission != null) {
      permission.setWritable(value);
    }
  }

  public boolean supports(Standard standard) {
    return isEnabled(standard);
  }

  public boolean isQueued(DocumentModel item) {
    return isEnabledFor(item);
  }

  public boolean isReady(DocumentModel item) {
    return isSelected(item);
  }

  /** Whether the row's catalog entry is reachable from the eligible rules. */
  public boolean contains(TreeNode3 row) {
    // A row with no catalog node counts as not contained instead of reaching isReachable.
    return row != null && row.getNode() != null && isReachable(row.getNode());
  }

  public boolean isAcceptedFor(DocumentModel item) {
    return isAcceptedWith(item, Defaults.current.getDefaultKey());
  }

  public boolean isAcceptedWith(DocumentModel item, String tag) {
    if (item == null) {
      return false;
    }
    return isAcceptedKey(item.getName(), tag);
  }

  public boolean isAcceptedKey(String key, String tag) {
    if (key == null || key.isEmpty()) {
      return false;
    }
    if (tag == null || tag.isEmpty()) {
      return false;
    }

    PathPermission permission = entries.get(key);
    // Defaults apply only when the record is new; an existing record answers through
    // PathPermission.hasTagFor even if this tag was never set on it.
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      permission.setTag(tag, defaultAccepted(key, tag));
      entries.put(key, permission);
    }

    return PathPermission.hasTagFor(permission, tag);
  }

  private boolean defaultAccepted(String key, String tag) {
      String testKey = key + strings[3];
      if (Strings.find(testKey) != null) {
        return Strings.isTrue(testKey);
      }
      return false;
  }

  void setAccepted(String key, String tag, boolean flag) {
    if (key == null || key.isEmpty()) {
      return;
    }
    if (tag == null || tag.isEmpty()) {
      return;
    }

    PathPermission permission = entries.get(key);
    if (permission == null) {
      DebugLog.logLabeled(strings[5], (Object) key);
    }
    if (permission != null) {
      permission.setTag(tag, flag);
    }
  }

  public void accept(String key, String tag) {
    setAccepted(key, tag, true);
  }

  public void reject(String key, String tag) {
    setAccepted(key, tag, false);
  }

  public int getMode(DocumentModel item) {
    if (item == null) {
      return defaultMode;
    }
    return getModeForKey(item.getName());
  }

  public int getModeForKey(String key) {
    if (key == null || key.isEmpty()) {
      return defaultMode;
    }

    PathPermission permission = entries.get(key);
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      // The lock state is fixed when the record is created, so a later setDefaultMode does not
      // change existing records.
      permission.locked = defaultMode == -2;
      entries.put(key, permission);
    }

    return permission.getLockCode();
  }

  public void setDefaultMode(int mode) {
    this.defaultMode = mode;
  }

  public void setGlobalDefault(int global) {
    this.globalDefault = global;
  }

  public void setItemDefault(DocumentModel item, int global) {
    if (item != null) {
      itemDefaults.put(item.getName(), global);
    }
  }

  public void setItemDefaultByKey(String key, int global) {
    if (key != null) {
      // Resolves the key to an open file through the project; if the lookup returns null,
      // setItemDefault records nothing.
      setItemDefault(context.findFile(key), global);
    }
  }

  public void setDisabled(String key, int mode) {
    String sNode = TreeNode3.getMarker();

    if (key == null) {
      return;
    }

    // Mode 0 disables the key; any other mode removes it from the disabled set. It only affects
    // records created afterwards.
    if (mode == 0) {
      disabledKeys.add(key);
      if (sNode == null) {
        return;
      }
    }

    disabledKeys.remove(key);
  }

  private static boolean isBitSet(int value, int index) {
    // Shifts the wanted bit down to position 0 and masks it, for example (13 >> 3) & 1 is 1.
    return ((value >> index) & 1) != 0;
  }

  /**
   * Sets or clears one bit and keeps the rest; for example withBit(13, 0, false) gives 12.
   */
  public static int withBit(int value, int index, boolean flag) {
    if (flag) {
      return value | (1 << index);
    }
    return value & ~(1 << index);
  }

  private static boolean charAtIsAffirmative(String s, int pos) {
    try {
      return isAffirmative(s.charAt(pos));
    } catch (Exception e) {
      return false;
    }
  }

  private void refreshSummary() {
    String sNode = TreeNode3.getMarker();

    StringBuilder sb =
        new StringBuilder(Strings.getString(strings[16]));
    sb.append(strings[8]);

    if (isEnabled(Standard.PILAR)) {
      sb.append(strings[6]);
    }

    if (isEnabled(Standard.NIST)) {
      sb.append(strings[9]);
    }

    // Only visible items accepted for the current default tag are listed, each followed by the
    // separator.
    for (DocumentModel item : Session.getVisibleList()) {
      if (isAcceptedFor(item)) {
        sb.append(item.getName()).append(strings[15]);
      }
      if (sNode != null) {
        break;
      }
    }

    String next = sb.toString();
    // When the text ends with that entry, the last three characters are cut off.
    if (!strings[13].isEmpty() && next.endsWith(strings[13])) {
      next = next.substring(0, next.length() - 3);
    }

    if (summary.equals(next)) {
      return;
    }

    summary = next;
    ReportLog.logWithMenuUpdate(LogLevel.INFO, summary);
  }

  public Set<String> getKeys() {
    // This is the map's live key view, so it grows as lookups create records and removing a key
    // through it removes that record.
    return entries.keySet();
  }

  public boolean isFeatureOn(Node trigger) {
    // Read once with true as the fallback and then cached; the trigger argument does not affect
    // the result.
    if (enabledCache == null) {
      enabledCache = Strings.getBoolean(strings[0], true);
    }
    return enabledCache;
  }

  public Collection<String> getExceptions(String key) {
    // Creates the record with defaults when missing, like the other read accessors, and returns
    // its tags collection.
    PathPermission permission = entries.get(key);
    if (permission == null) {
      permission = new PathPermission(key, (String) null);
      permission.setReadable(defaultEnabled(key));
      permission.setWritable(defaultSelected(key));
      entries.put(key, permission);
    }
    return permission.tags;
  }
  static boolean isAffirmativeAt(String s, int pos) {
    return charAtIsAffirmative(s, pos);
  }

  private static final String[] strings;
  static {
    String[] data = new String[18];
    // Every slot starts as an empty string, so a slot that no segment fills is never null.
    java.util.Arrays.fill(data, "");
    int count = 0;

    // First block: segments masked with key 55, the first one 17 chars long.
    String input = "";
    int len = input.length();
    int offset = 17;
    int pos = -1;
    // Each segment is followed by one character whose code is the next segment's length; the
    // pre-increment of pos steps over that character.
    while (true) {
      if (input.isEmpty()) break;
      pos++;
      data[count++] = unmask(input.substring(pos, pos + offset), 55);
      pos += offset;
      if (pos >= len) {
        break;
      }
      offset = input.charAt(pos);
    }

    // Second block: segments masked with key 50, the first one 5 chars long.
    input = "";
    len = input.length();
    offset = 5;
    pos = -1;
    while (true) {
      if (input.isEmpty()) break;
      pos++;
      data[count++] = unmask(input.substring(pos, pos + offset), 50);
      pos += offset;
      if (pos >= len) {
        break;
      }
      offset = input.charAt(pos);
    }

    strings = data;
    // Assigned here because the label depends on the table just built.
    label = strings[14];
  }

  private static String unmask(String segment, int key) {
    int[] mask = {72, 73, 75, 113, 119, 28, 117};
    char[] chars = segment.toCharArray();
    int i = 0;
    do {
      // Each character is XORed with the block key combined with a seven-entry mask cycled by
      // position; the do-while needs a segment of at least one character.
      chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
