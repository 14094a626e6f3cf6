/*
 * Expression whose truth is the ScopedOptions flag named by value. That name is either given
 * directly or read from the element attribute keyed by labels[2]. appendIndented writes value
 * between labels[0] and labels[1]. The static block builds labels by splitting a packed literal
 * into parts, the first 11 chars long and each later one sized by the char just before it. It then
 * XORs each char with 73 ^ mask, and mask cycles through seven values by position.
 */
package app.ui;

/**
 * Tests a named flag of the scoped options.
 */
public class ValueSelector extends Expression {
  private static final String[] labels;

  static {
    // restores the encoded labels
    String[] strings = new String[3];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 11;
    int offset = -1;
    while (true) {
      offset++;
      if (packedLength == 0) break;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 95;
            break;
          case 1:
            mask = 95;
            break;
          case 2:
            mask = 34;
            break;
          case 3:
            mask = 6;
            break;
          case 4:
            mask = 114;
            break;
          case 5:
            mask = 44;
            break;
          default:
            mask = 48;
            break;
        }
        chars[index] = (char) (chars[index] ^ (73 ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < packedLength) {
        // The char at offset holds the next part's length, and the offset++ at the top of the loop
        // then steps past it.
        partLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    labels = strings;
  }
  
  private String value;

  ValueSelector(Node element) {
    value = element.getAttr(labels[2]);
  }
  
  ValueSelector(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public void appendIndented(int nIndent, StringBuilder sb) {
    appendIndent(nIndent, sb);
    sb.append(labels[0]).append(value).append(labels[1]); 
  }

  @Override
  public boolean evaluate(ScopedOptions scopedOptions) {
    return scopedOptions.getFlag(value);
  }

}
