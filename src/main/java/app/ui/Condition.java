/*
 * Builds Condition trees from parsed markup nodes. parse chooses between two forms. In the list
 * form, each listed element's outer markup becomes a RuleFilter, and several filters are joined
 * under one OrNode. In the nested form, parseNode dispatches on the element name to parseAll (an
 * AndNode), parseSequence (an OrNode) or parseFull, which fills one RuleFilter from the node's
 * attributes. parseAll and parseSequence recurse through parseNode, so nesting depth follows the
 * markup; element and attribute names come from the TOKENS table built once in the static
 * initializer, and every parser reads the string table shared through Evaluator.getStrings.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public abstract class Condition extends Evaluator {

  public abstract IndexMatcher getType();

  public abstract boolean accepts(RuleContext ctx);

  public abstract double weigh(RuleContext ctx);

  public abstract double measure(Category3 group, NodeSet set);

  public abstract void appendTo(StringBuilder sb);

  public abstract Expression getOperator();

  public abstract BitSet getFlags();

  public abstract BitSet getMask();

  public abstract BitSet getBits();

  /**
   * Returns null when the node has neither the list marker element nor the wrapper element; a
   * present list marker takes precedence over the wrapper, which is then not examined.
   */
  public static Condition parse(Node node) {
    if (node.findElementByName(TOKENS[1]) != null) {
      return parseList(node);
    }

    Node child = node.findElementByName(TOKENS[5]);

    if (child == null) return null;

    // The wrapper's child is found by any of three candidate names and handed to parseNode, which
    // returns null for an element name it does not dispatch on.
    return parseNode(child.findElementByNames(new String[] {TOKENS[6], TOKENS[8], TOKENS[4]}));
  }

  /**
   * Collects one RuleFilter per listed child, skipping children whose markup is null or only
   * whitespace, and returns null when no filter was collected.
   */
  private static Condition parseList(Node node) {
    List<Condition> conditions = null;
    String[] strings = getStrings();
    String haltedText = null;
    boolean halted = false;

    for (Node xmlNode : node.getChildElementsByName(TOKENS[0])) {
      try {
        // The whole element markup, tags included, is what RuleFilter receives as its expression
        // text.
        String expr = xmlNode.outerHtml();

        if (strings == null) {
          haltedText = expr;
          halted = true;
          break;
        }

        if ((expr != null) && (expr.trim().length() != 0)) {
          Condition condition = new RuleFilter(expr);

          if (conditions == null) conditions = new ArrayList<>();

          conditions.add(condition);
        }
      } catch (Exception err) {
        // A child whose filter construction throws is reported and skipped, so the remaining
        // children are still parsed.
        DialogReporter.reportError(TOKENS[2], err);
      }

      if (strings == null) break;
    }

    // Without a string table the scan stops at the first element and hands back its raw text.
    if (halted) return (Condition) (Object) haltedText;

    if (conditions == null) return null;

    // A single filter is returned directly rather than wrapped; two or more become children of one
    // OrNode in document order.
    if (conditions.size() == 1) return conditions.get(0);

    OrNode output = new OrNode();

    for (Condition condition : conditions) {
      if (strings == null) return output;
      output.addChild(condition);
    }
    return output;
  }

  /**
   * Names are compared case-insensitively, and any element name other than the three listed yields
   * null.
   */
  private static Condition parseNode(Node node) {
    String name = node.nodeName();

    if (name.equalsIgnoreCase(TOKENS[7])) return parseAll(node);

    if (name.equalsIgnoreCase(TOKENS[10])) return parseSequence(node);

    if (name.equalsIgnoreCase(TOKENS[9])) return parseFull(node);

    return null;
  }

  /**
   * Every child carrying one of the three recognised names becomes an operand of the AndNode, in
   * document order; an element with no such children yields an empty AndNode rather than null.
   */
  private static Condition parseAll(Node node) {
    AndNode output = new AndNode();

    String[] strings = getStrings();

    for (Node child : node.getChildElementsByNames(new String[] {TOKENS[7], TOKENS[10], TOKENS[9]})) {
      if (strings == null) return output;
      Condition condition = parseNode(child);
      output.addChild(condition);
      if (strings == null) break;
    }
    return output;
  }

  /**
   * Same traversal as parseAll, but the operands are joined under an OrNode.
   */
  private static Condition parseSequence(Node node) {
    OrNode output = new OrNode();

    String[] strings = getStrings();

    for (Node child : node.getChildElementsByNames(new String[] {TOKENS[7], TOKENS[10], TOKENS[9]})) {
      if (strings == null) return output;
      Condition condition = parseNode(child);
      output.addChild(condition);
      if (strings == null) break;
    }
    return output;
  }

  /**
   * Each word-list attribute is resolved against the catalog or a registry and added to one fresh
   * RuleFilter, in the fixed order entries, blocked ids, required ids, types, tags, excluded types
   * and flags, followed by the negation flag, the label and the kinds.
   */
  private static Condition parseFull(Node node) {
    TargetGraph work = Session.getCatalog();
    RuleFilter filter = new RuleFilter();
    String[] strings = getStrings();

    // Without a string table each list stops at its first token, which then stands in for the next attribute.
    String carried;

    String repl = node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      // Node tokens are looked up in the session catalog fetched once above, so every node list in
      // this call resolves against the same catalog.
      ResourceNode note = work.findNode(token);
      filter.addEntry(note);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      ResourceNode note = work.findNode(token);
      filter.addBlockedId(note);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      ResourceNode note = work.findNode(token);
      filter.addRequiredId(note);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      // Type tokens are resolved through CatalogRegistry, not through the catalog used for node
      // tokens.
      LayerName record = CatalogRegistry.find(token);
      filter.addType(record);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      Comment item = ChoiceRegistry.findItem(token);
      filter.addTag(item);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    carried = null;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) {
        carried = token;
        break;
      }
      LayerName record = CatalogRegistry.find(token);
      filter.addExcludedType(record);
    }

    repl = (carried != null) ? carried : node.getAttr("");

    boolean halted = false;
    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      // A flag token is first tried as a named category; only if that lookup returns null is it
      // read as a flag set, and a token matching neither is reported and skipped.
      Category category = PathRegistry.findCategory(token);

      if (strings == null) {
        halted = true;
        break;
      }

      if (category != null) filter.addFlag(category);
      else {
        BitSet flags = PathRegistry.findFlags(token);

        if (flags != null) filter.addFlags(flags);
        else ReportLog.reportDuplicateU(token);
      }
    }

    if (!halted) {
      // The negation setting comes from a boolean attribute rather than from a word list.
      boolean externalPhase = node.getBooleanAttr(TOKENS[3]);
      filter.setNegated(externalPhase);
    }

    String name = node.getAttr("");

    // setLabel is called only when the attribute is present.
    if (name != null) {
      filter.setLabel(name);
    }

    repl = node.getAttr("");

    if (repl != null) for (String token : TextSplitter.splitWords(repl)) {
      if (strings == null) return filter;
      // Each kind token is parsed by SecurityLevel.parse and added in order; kinds are read last,
      // after the label.
      SecurityLevel kind = SecurityLevel.parse(token);
      filter.addKind(kind);
    }

    return filter;
  }

  /**
   * Element and attribute names used by the parsers, indexed 0 to 10.
   */
  private static final String[] TOKENS;

  // Two packed tables: each chunk is XOR-masked and followed by the length of the next chunk.
  static {
    String[] out = new String[11];
    // Every slot starts as an empty string, so a slot the tables do not reach holds an empty
    // string rather than null.
    java.util.Arrays.fill(out, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 2;
    // pos starts one before the data because it is advanced past the length character before each
    // chunk is cut.
    int pos = -1;
    int key = 90;
    boolean secondTable = false;

    while (true) {
      pos++;
      if (packedLength == 0) break;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;

      do {
        int mask;
        // The mask cycles every seven characters and is combined with the table's key, so
        // character 7 of a chunk uses the same mask as character 0.
        switch (i % 7) {
          case 0: mask = 15; break;
          case 1: mask = 99; break;
          case 2: mask = 40; break;
          case 3: mask = 51; break;
          case 4: mask = 80; break;
          case 5: mask = 64; break;
          default: mask = 91; break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);

      // Decoded chunks fill the slots in order across both tables, and interning lets equal names
      // share one instance.
      out[count++] = new String(chars).intern();
      pos += chunkLength;

      if (pos < packedLength) {
        // The next chunk's length is the numeric value of that single character.
        chunkLength = packed.charAt(pos);
        continue;
      }

      // When the first table is exhausted, the loop restarts on the second table with its own key
      // and initial chunk length; exhausting the second ends decoding.
      if (secondTable) break;

      secondTable = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = 4;
      pos = -1;
      key = 7;
    }
    TOKENS = out;
  }
}
