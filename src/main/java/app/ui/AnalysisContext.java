/*
 * Holds the per-mode setup that WeightAccumulator reads while totalling ratings: either a set of
 * names with one rule per name, or, when that set is empty, a catalog graph with a PolicyEvaluator
 * over it. The constructor chooses between the two once. After that only the current category
 * changes, through setCurrent, which WeightAccumulator.accumulate calls before each pass. The
 * public verbose flag tells the accumulator whether to log sums per child.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AnalysisContext {
  private final ModelNode config;

	public boolean verbose;
  /**
   * Starts empty and is replaced only in LOG mode, so every other mode takes the catalog branch
   * below.
   */
  private Set<String> names = new HashSet();
  /**
   * Holds one entry per name that passed both key checks. Names that failed stay in names, but
   * getRule returns null for them, and the accumulator then skips their relations.
   */
  private final Map<String, PlotSeries> rules = new HashMap();
  /**
   * graph and ruleSet are set only when names is empty and stay null otherwise, so callers must
   * check getNames first, as WeightAccumulator.accumulate does.
   */
  private ParameterRegistry graph;
  private PolicyEvaluator ruleSet;
  private Category current;
  private final Category3 options;
  private final LayerType mode;

  public AnalysisContext(LayerType mode, ModelNode config) {
    int[] state = Component2.getSharedState();
    Category3 missing;
    Iterator it;
    this.mode = mode;
    this.config = config;
    options = config.getScope();
    boolean flag;
    label:
    {
      if(mode == LayerType.LOG) {
        String rs = TEXT_TABLE[1];
        names = Defaults.splitNames(rs);
        Project context = config.context;
        CryptoPolicy cfg = context.getPrinterQueue();
        it = names.iterator();

        String name;

        do {
          if(!it.hasNext()) break;
          name = (String) it.next();
          flag = cfg.isEnabledKey(name);
          if(state == null) break label;
          // A name gets a rule only if it passes both the enabled check and the acceptance check
          // against the same source string; the rule is built from that name's file model.
          if(flag && cfg.isAcceptedKey(name, rs)) {
            DocumentModel model = context.findFile(name);
            MethodAnalysis rule = new MethodAnalysis(Canvas.build(config.getScope(), model));
            rules.put(name, rule);
          }
        } while(state != null);
      }
      flag = names.isEmpty();
    }
    if(flag) {
      // missing may be null here. It is only logged and is still handed to PolicyEvaluator along
      // with the graph for this mode.
      missing = config.getFeature();
      if(missing == null)
        DebugLog.logLabeled(TEXT_TABLE[0], config);
      graph = Session.getCatalogFor(mode);
      ruleSet = new PolicyEvaluator(missing, graph);
    }
    refresh();
  }

  public ModelNode getConfig() {
    return config;
	}

  public Set<String> getNames() {
    return names;
  }

  public PlotSeries getRule(String name) {
    return rules.get(name);
  }

  public ParameterRegistry getGraph() {
    return graph;
  }

  public PolicyEvaluator getRuleSet() {
    return ruleSet;
  }

  public Category getCurrent() {
    return current;
  }

  /**
   * Replaces the category that WeightAccumulator's condition bits and predicates read, then runs
   * refresh.
   */
  public void setCurrent(Category label) {
    current = label;
    refresh();
  }

  private void refresh() {
	}

  private static final String[] TEXT_TABLE;
  static {
    // each segment is prefixed by its length; characters are xor-ed with the key and a position salt
    int count = 0, segmentLen = 12, key = 61;
    String[] segments = new String[2];
    java.util.Arrays.fill(segments, "");
    String encoded = "";
    int cursor = 0;
    char[] mask;

    while(true) {
      if (encoded.isEmpty()) break;
      mask = encoded.substring(cursor, cursor + segmentLen).toCharArray();
      int x = 0;
      do {
        int salt;
        // The salt cycles over positions with period seven, so position 7 reuses the salt of
        // position 0.
        switch(x % 7) {
          case 0 : salt = 100; break;
          case 1 : salt = 28; break;
          case 2 : salt = 31; break;
          case 3 : salt = 93; break;
          case 4 : salt = 27; break;
          case 5 : salt = 17; break;
          default: salt = 117; break;
        }
        mask[x] = (char)(mask[x] ^ (key ^ salt));
        x++;
      } while(x < mask.length);
      segments[count++] = new String(mask).intern();
      cursor += segmentLen;
      if(cursor >= encoded.length())
        break;
      segmentLen = encoded.charAt(cursor);
      cursor++;
    }

    TEXT_TABLE = segments;
  }
}
