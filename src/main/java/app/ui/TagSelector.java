/*
 * Expression that is true when some catalog type has a positive maximum depth in the scoped
 * options, counting only the types in typeIndexes when that set is not empty; when indexMatcher is
 * set, that depth must also lie in it. It is built either from an element's attributes or directly
 * from a ready BitSet. From attributes, the type list is split into words and each word is
 * resolved through Destinations. The static block fills labels, which supply the attribute keys,
 * the debug log line and the text pieces that appendIndented writes.
 */
package app.ui;

import java.util.BitSet;
import java.util.List;

class TagSelector extends Expression {
  /**
   * An empty set means no restriction, so evaluate then considers every catalog type.
   */
  private BitSet typeIndexes = new BitSet();
  private IndexMatcher indexMatcher;
  
  private static final String[] labels;

  static {
    // restores the encoded labels, packed in two literals
    String[] strings = new String[7];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 12;
    int offset = -1;
    int seed = 108;
    boolean secondPart = false;
    while (true) {
      offset++;
      if (packedLength == 0) break;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 30;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 109;
            break;
          case 3:
            mask = 36;
            break;
          case 4:
            mask = 126;
            break;
          case 5:
            mask = 37;
            break;
          default:
            mask = 103;
            break;
        }
        // Each char is XORed with seed ^ mask, and mask cycles through seven values by the char's
        // position within the current part.
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < packedLength) {
        // After the first part, the char at offset gives the next part's length, and the offset++
        // at the top of the loop steps past that length char.
        partLength = packed.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      partLength = 6;
      offset = -1;
      seed = 86;
      secondPart = true;
    }
    labels = strings;
  }

  TagSelector(Node element) {
    String typeAt = element.getAttr(labels[4]);
    if (typeAt != null && typeAt.trim().length() != 0) {
      List<String> alNames = TextSplitter.splitWords(typeAt);
      for (String name : alNames) {
        LayerName recType = Destinations.find(name);
        // Names that Destinations cannot resolve are skipped without any report.
        if (recType != null)
          typeIndexes.set(recType.getIndex());
      }
    }
    
    String indexAt = element.getAttr(labels[3]);
    if (indexAt != null) {
      indexMatcher = new IndexMatcher(indexAt);
    }
  }

  TagSelector(BitSet typeIndexes) {
    this.typeIndexes = typeIndexes;
  }
  
  @Override
  public void appendIndented(int nIndent, StringBuilder sb) {
    appendIndent(nIndent, sb);
    sb.append(labels[5]);

    if (!typeIndexes.isEmpty())
      sb.append(labels[0]).append(typeNames()).append("");
    if (indexMatcher != null)
      sb.append(labels[1]).append(indexMatcher).append("");
    sb.append(labels[6]);
  }
  
  @Override
  public boolean evaluate(ScopedOptions scopedOptions) {
    int[] depths = scopedOptions.getMaxDepths();
    if (depths == null) {
      DebugLog.logLine(labels[2]);
      return false;
    }

    for (LayerName recType : CatalogRegistry.getEntries()) {
      if (typeIndexes.isEmpty() || typeIndexes.get(recType.getIndex())) {
        // depths is indexed by type index, so it must have an entry for every index that
        // CatalogRegistry returns.
        int depth = depths[recType.getIndex()];
        if (depth > 0) {
          if (indexMatcher == null)
            return true;
          else if (indexMatcher.contains(depth))
            return true;
        }
      }
    }
    return false; // no type found
  }

  // A space separated list of types
  private String typeNames() { 
    StringBuilder sb = new StringBuilder();
    for (LayerName rt : CatalogRegistry.getEntries()) {
      if (typeIndexes.get(rt.getIndex())) 
        sb.append(rt.getShortName()).append(" ");
    }
    return sb.toString();
  }

}
