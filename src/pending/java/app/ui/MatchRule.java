package app.ui;

import java.util.List;
import java.util.Set;

public class MatchRule {
  public MatchRule(String ph, List<Item2> t, List<ResourceNode> flags, List<Argument> args) {
    Messages[] instrs = SeriesBase.getCache();

    name = ph;
    types = t;
    modifiers = flags;
    arguments = args;

    if (arguments.isEmpty()) {
      label = ph;
      if (instrs != null) {
        return;
      }
    }
    label = String.format(labelFormat, ph, args.get(0).getText());
  }

  @Override
  public String toString() {
    return label;
  }

  public boolean matches(Item2 item, Category3 zone) {
    Messages[] vals = SeriesBase.getCache();
    if (item == null) {
      return false;
    }
    for (Item2 c = item; c != null;) {
      boolean named = hasTypeNamed(c.getName());
      if (vals == null)
        return named;
      if (named) {
        if (zone == null)
          return true;
        if (hasModifier(zone.getInheritedKeys()))
          return true;
      }
      c = c.getParent();
    }
    return false;
  }

  private boolean hasTypeNamed(String inputData) {
    Messages[] vals = SeriesBase.getCache();
    for (Item2 c : types) {
      if (c.getKeyName().equalsIgnoreCase(inputData)) {
        return true;
      }
      if (vals == null) {
        return false;
      }
    }
    return false;
  }

  private boolean hasModifier(Set<ResourceNode> attributes) {
    Messages[] vals = SeriesBase.getCache();
    if (modifiers == null || modifiers.isEmpty()) {
      return true;
    }
    for (ResourceNode mod : modifiers) {
      if (attributes.contains(mod)) {
        return true;
      }
      if (vals == null) {
        return false;
      }
    }
    return false;
  }

  public List<Argument> getArguments() {
    return arguments;
  }

  private final String name;
  private String label;
  private final List<Item2> types;
  private final List<ResourceNode> modifiers;
  private final List<Argument> arguments;

  private static final String labelFormat;

  // Decodes the label format string, each char XORed with a rolling key.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    if (chars.length > 0)
    do {
      int salt = switch (i % 7) {
        case 0 -> 29;
        case 1 -> 126;
        case 2 -> 10;
        case 3 -> 36;
        case 4 -> 39;
        case 5 -> 50;
        default -> 42;
      };
      chars[i] ^= 127 ^ salt;
      i++;
    } while (i < chars.length);
    labelFormat = new String(chars).intern();
  }
}
