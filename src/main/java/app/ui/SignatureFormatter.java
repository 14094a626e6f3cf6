/*
 * Builds text descriptions of an item and of a tree element from a fixed table of string fragments
 * filled once at class load. Each method wraps the subject in fixed fragments, gathers settings by
 * walking up the parent chain, and for each non-empty group appends a heading from Messages and
 * then one entry per member. describeClass resolves bit sets against catalog nodes, visible layers
 * and categories, while describeEntity prints the sets it finds as they are. describeEntity may
 * also replace the SeriesBase cache that the other methods read.
 */
package app.ui;

import java.util.BitSet;
import java.util.Set;

public class SignatureFormatter {
  private static final String[] strings;

  // Decodes the packed string table: length-prefixed chunks, each XORed with a rolling key.
  static {
    // Every slot starts as an empty string, so an index the loop never fills gives an empty
    // fragment instead of null.
    String[] decoded = new String[42];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = packed.length();
    int chunk = 22;
    int pos = -1;
    int base = 63;
    boolean lastPart = false;
    while (true) {
      if (packed.isEmpty()) break;
      pos++;
      char[] decrypt = packed.substring(pos, pos + chunk).toCharArray();
      int k = 0;
      do {
        int salt = switch (k % 7) {
          case 0 -> 31;
          case 1 -> 20;
          case 2 -> 105;
          case 3 -> 64;
          case 4 -> 98;
          case 5 -> 73;
          default -> 115;
        };
        decrypt[k] ^= base ^ salt;
        k++;
      } while (k < decrypt.length);
      decoded[count++] = new String(decrypt).intern();
      pos += chunk;
      if (pos < length) {
        chunk = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      length = packed.length();
      chunk = 4;
      pos = -1;
      base = 84;
      lastPart = true;
    }
    strings = decoded;
  }

  public static String describeClass(Item2 cls, Project context) {
    StringBuilder builder = new StringBuilder();
    builder.append(strings[27]);
    builder.append(strings[17]);
    builder.append(strings[30]);
    builder.append(strings[24]);

    Messages[] instrs = SeriesBase.getCache();

    builder.append(strings[15]);
    builder.append(strings[16]);
    builder.append(strings[19]);
    builder.append(cls);
    builder.append(strings[6]);
    builder.append(strings[9]);

    BitSet flags = null;
    BitSet mask = null;
    BitSet bits = null;

    // Each of flags, mask and bits is taken from the nearest condition that supplies it, so a
    // child's set hides its ancestors' sets and the three are resolved separately. If
    // SeriesBase.getCache() returns null, no condition is read and all three sections below are
    // left out.
    for (Item2 cursor = cls; cursor != null; cursor = cursor.getParent()) {
      Condition cond = cursor.getCondition();
      if (instrs == null) {
        break;
      }
      if (cond != null) {
        if (flags == null) {

          flags = cond.getFlags();
        }
        if (mask == null) {

          mask = cond.getMask();
        }
        if (bits == null) {

          bits = cond.getBits();
        }
      }
    }
    

    if (flags != null && !flags.isEmpty()) {
      builder.append(strings[40]).append(Messages.get(strings[37])).append(strings[20]);

      builder.append(strings[18]);
      builder.append(strings[26]);
      // Nodes come out in catalog order, filtered by the bit at each node's index; e.g. flags {2,
      // 5} lists the catalog nodes whose indexes are 2 and 5.
      for (ResourceNode node : Session.getCatalog().getAllNodes()) {
        if (flags.get(node.getIndex())) {
          builder.append(strings[31]);
          builder.append(node);
        }
      }
      builder.append(strings[10]);
    }
    // The names come straight from cls, not from the parent walk.
    java.util.List<String> classes = cls.getNames();
    if (classes != null && !classes.isEmpty()) {
      builder.append(strings[39]).append(Messages.get(strings[25])).append(strings[11]);

      builder.append(strings[28]);
      builder.append(strings[23]);
      for (String node : classes) {
        builder.append(strings[29]);
        builder.append(node);
        if (instrs == null) {
          break;
        }
      }
      if (instrs != null) {
        builder.append(strings[2]);
      }
    }

    if (mask != null && !mask.isEmpty()) {

      builder.append(strings[39]).append(Messages.get(strings[32])).append(strings[11]);

      builder.append(strings[28]);
      builder.append(strings[23]);
      // Layers are listed in the project's visible-item order; a set bit with no visible layer at
      // that index adds nothing.
      for (LayerName layer : context.getVisibleItems()) {
        if (mask.get(layer.getIndex())) {
          builder.append(strings[29]);
          builder.append(layer);
        }
      }
      builder.append(strings[2]);
    }
    if (bits != null && !bits.isEmpty()) {
      builder.append(strings[39]).append(Messages.get(strings[3])).append(strings[11]);

      builder.append(strings[28]);
      builder.append(strings[23]);
      // Each category's id picks its bit, so categories whose id is not set are skipped.
      for (Category category : context.getCategories()) {
        if (bits.get(category.getId())) {
          builder.append(strings[29]);
          builder.append(category);
        }
      }
      builder.append(strings[2]);
    }
    builder.append(strings[34]);

    builder.append(strings[33]);
    builder.append(strings[41]);

    return builder.toString();
  }

  public static String describeEntity(TreeItem5 scope, Project ctx) {
    StringBuilder b = new StringBuilder();
    Messages[] instrs = SeriesBase.getCache();
    b.append(strings[12]);

    b.append(strings[5]);
    b.append(strings[14]);
    b.append(strings[7]);
    b.append(strings[13]);
    b.append(strings[0]);
    b.append(strings[4]);
    b.append(scope);
    b.append(strings[22]);

    b.append(strings[35]);

    Set<ResourceNode> nodes = null;
    Set<LayerName> layers = null;
    Set<Category> categories = null;

    // Uses the same nearest-ancestor rule as describeClass, but here the sets come from view
    // settings and are printed in their own iteration order.
    for (TreeNode3 cursor = scope; cursor != null; cursor = cursor.getParent()) {
      Predicate predicate = cursor.getViewSettings();
      if (instrs == null) {
        break;
      }
      if (predicate != null) {
        if (nodes == null) {
          nodes = predicate.getNodes();
        }
        if (layers == null) {
          layers = predicate.getLayers();
        }
        if (categories == null) {
          categories = predicate.getCategories();
        }
      }
    }
    if (nodes != null && !nodes.isEmpty()) {
      b.append(strings[39]).append(Messages.get(strings[25])).append(strings[11]);

      b.append(strings[28]);
      b.append(strings[23]);
      for (ResourceNode node : nodes) {
        b.append(strings[29]);
        b.append(node);
      }
      b.append(strings[2]);
    }
    if (layers != null && !layers.isEmpty()) {
      b.append(strings[39]).append(Messages.get(strings[8])).append(strings[11]);

      b.append(strings[28]);
      b.append(strings[23]);
      for (LayerName layer : layers) {
        b.append(strings[29]);
        b.append(layer);
      }
      b.append(strings[2]);
    }
    if (categories != null && !categories.isEmpty()) {
      b.append(strings[39]).append(Messages.get(strings[38])).append(strings[11]);

      b.append(strings[28]);
      b.append(strings[23]);
      for (Category category : categories) {
        b.append(strings[29]);
        b.append(category);
      }
      b.append(strings[2]);
    }
    b.append(strings[36]);

    b.append(strings[1]);
    b.append(strings[21]);

    String result = b.toString();
    // Once the text is built, a nonzero Messages counter makes this call pass a new one-element
    // array to SeriesBase.setCache.
    if (Messages.getCounter() != 0) {
      SeriesBase.setCache(new Messages[1]);
    }
    return result;
  }

}
