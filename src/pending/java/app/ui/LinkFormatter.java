package app.ui;

public class LinkFormatter {

  private final String pattern;

  /**
   * Creates a formatter with the pattern read from an attribute of the node.
   */
  LinkFormatter(BlockNode node) {
    this(node.getAttrOr(labels[2], null));
  }

  /**
   * Creates a formatter that optionally uses the provided pattern. If the
   * pattern is <code>null</code>, a default format is used.
   */
  private LinkFormatter(String pattern) {
    this.pattern = pattern;
  }

  /**
   * Create a display text for the link specified by <code>node</code>
   * using a user-defined pattern or a default pattern.
   *
   * @param node represents the link
   * @return a display for the link
   */
  public String format(TreeItem4 node) {
    if (node instanceof Item2) {
      return formatLink((Item2)node);
    }

    if (node instanceof TreeNode3) {
      return formatRef((TreeNode3)node);
    }

    return labels[3];
  }

  String formatLink(Item2 link) {
    return applyPattern(link.getName(), link.getText());
  }

  String formatRef(TreeNode3 ref) {
    String title = ref.getTitle();
    String location = ref.getText();

    Item2 link = ref.getNode();
    if (link != null) {
      title = link.getName();
    }

    TreeItem5 item = ref.getDelegate();
    if (item != null) {
      title = item.getName();
    }

    return applyPattern(title, location);
  }

  private String applyPattern(String title, String location) {
    if (pattern == null) {
      return String.format(labels[1], title, location);
    }

    return pattern.replaceAll(labels[4], title).replaceAll(labels[0], location);
  }

  private static final String[] labels;
  // Decodes the encoded label strings, read from two length-prefixed blocks.
  static
  {
    String[] selected = new String[5];
    java.util.Arrays.fill(selected, "");
    int found = 0;
    String keys = "";
    int length = keys.length();
    int mode = 4;
    int base = -1;
    int key = 108;
    boolean second = false;

    while (true) {
      if (length == 0) break;
      base++;
      char[] content = keys.substring(base, base + mode).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0 :
            salt = 111;
            break;
          case 1 :
            salt = 18;
            break;
          case 2 :
            salt = 60;
            break;
          case 3 :
            salt = 55;
            break;
          case 4 :
            salt = 123;
            break;
          case 5 :
            salt = 63;
            break;
          default :
            salt = 112;
            break;
        }
        content[index] = (char) (content[index] ^ (key ^ salt));
        index++;
      } while (index < content.length);

      selected[found++] = new String(content).intern();
      base += mode;
      if (base < length) {
        mode = keys.charAt(base);
        continue;
      }
      if (second) {
        break;
      }
      keys = "";
      length = keys.length();
      mode = 2;
      base = -1;
      key = 13;
      second = true;
    }
    labels = selected;
  }

}
