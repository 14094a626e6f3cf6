/*
 * Holds the cost of one row-category binding, with base values taken from the binding at
 * construction and per-page values computed lazily the first time a page-indexed query needs them.
 * ensureComputed fills parallel arrays of limits, rates, scales, sums and colour bands indexed by
 * page index. It starts each slot from the base values and adjusts it by the page's resolved
 * scale, peak and stage limit. Every query first consults the attached OverrideMap, then falls
 * back to base values for a null or empty page, then to the computed arrays. reset clears the
 * computed flag so the arrays are refilled on next use.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteEntry implements Node2 {
  /**
   * The binding this entry describes; RouteCache uses the same binding as its map key.
   */
  final RowBinding edge;
  /**
   * Base values are derived once in the constructor and seed every page slot before per-page
   * adjustments.
   */
  private final Context baseLimit;
  private final Measure2 baseRate;
  private final Scale baseValue;
  private final ColorBand baseBounds;
  /**
   * Base rate times base scale, or null in banded projects while mode is nonzero.
   */
  private Measure2 defaultRate;
  /**
   * Static, so one value is shared by every entry; getParent sets it lazily.
   */
  private static LayerName sharedValue;
  /**
   * Indexed by Page.getIndex and sized to the page count; sums is allocated in banded projects
   * only while mode is 0, and bounds only in banded ones.
   */
  private Context[] limits;
  private Measure2[] rates;
  private Scale[] values;
  private Measure2[] sums;
  private ColorBand[] bounds;
  private OverrideMap overrides;
  private List<TreeItem4> listeners = new ArrayList<>();
  /**
   * Set at the start of ensureComputed and cleared only by reset.
   */
  private boolean computed;
  private static final String[] messages;

  // Unpacks the message table, which is stored in two packed parts
  static {
    String[] decoded = new String[4];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\t';
    int keyBase = 46;
    boolean secondPart = false;
    int pos = -1;
    while(true) {
      if (packed.isEmpty()) break;
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch(index % 7) {
          case 0:
            key = 16;
            break;
          case 1:
            key = 100;
            break;
          case 2:
            key = 125;
            break;
          case 3:
            key = 105;
            break;
          case 4:
            key = 111;
            break;
          case 5:
            key = 113;
            break;
          default:
            key = 39;
            break;
        }
        chars[index] = (char)(chars[index] ^ (keyBase ^ key));
        index++;
      } while(index < chars.length);
      decoded[count++] = new String(chars).intern();
      if((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // After the first packed part ends, the loop restarts once on a second part with its own
      // first chunk length and key base.
      if(secondPart) break;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0013';
      pos = -1;
      keyBase = 39;
      secondPart = true;
    }
    messages = decoded;
  }

  public RouteEntry(RowBinding dataPoint) {
    // defaultMode is 0 while the static mode is nonzero, so in banded projects defaultRate
    // normally stays null.
    int reportMode = RouteCache.defaultMode();
    this.edge = dataPoint;
    ModelNode sourceRow = dataPoint.getKey();
    Project context = sourceRow.context;
    baseLimit = dataPoint.getUnit();
    baseRate = sourceRow.getLinkDouble(baseLimit);
    double baseNeed = Measure2.valueOrZero(baseRate);
    baseValue = dataPoint.getMode();
    baseBounds = ColorBand.fromValue(baseNeed, baseValue);
    if(context.isBanded()) {
      defaultRate = null;
      if(reportMode == 0) return;
    }
    // Example: a base rate of 4.0 and a scale value of 0.5 give 2.0; a missing rate counts as 0.0
    // and gives 0.0.
    defaultRate = Measure2.fromValue(context, baseNeed*baseValue.getValue());
  }
  /**
   * Runs at most once per reset. The flag is set first, so a call reached again during computing
   * returns at once, and if a step throws, the flag stays set with the arrays partly filled.
   * reportMode here is the raw mode, unlike the constructor's defaultMode.
   */
  private void ensureComputed() {
    int reportMode = RouteCache.getMode();
    if(computed) return;
    computed = true;
    Project context = edge.getKey().context;
    context.startWorker();
    ModelNode sourceRow = edge.getKey();
    CurveInterpolator interpolation = context.getSearchPane();
    List<Page> readPoints = context.getEventBus().getPages();
    int readPointCount = readPoints.size();
    Processor capTracker = Processor.create(new RuleContext(this, null));
    // Arrays are reallocated only when the page count has changed; otherwise they are reused and
    // refilled below.
    if(limits == null || limits.length != readPointCount) {
      limits = new Context[readPointCount];
      values = new Scale[readPointCount];
      rates = new Measure2[readPointCount];
      if(context.isBanded()) {
        bounds = new ColorBand[readPointCount];
        if(reportMode == 0) sums = new Measure2[readPointCount];
      } else {
        sums = new Measure2[readPointCount];
      }
    }
    // Every slot starts from the base values, so pages with no adjustment keep them.
    Arrays.fill(limits, baseLimit);
    Arrays.fill(rates, baseRate);
    Arrays.fill(values, baseValue);
    if(context.isBanded()) {
      Arrays.fill(bounds, baseBounds);
      if(reportMode == 0) Arrays.fill(sums, defaultRate);
    } else {
      Arrays.fill(sums, defaultRate);
    }
    for(Page readPoint: readPoints) {
      int dataIndex = readPoint.getIndex();
      // Negative peaks are clamped to 0.0, which also turns off the scaleBy step below.
      double bottleneck = Math.max(0.0, capTracker.getPeak(dataIndex));
      Scale filledState = context.resolveScale(sourceRow, getRole(), readPoint);
      // While mode is nonzero, a resolved scale is unscaled by the peak and copied into this
      // page's slot and every later one, so later slots keep it until a page handled afterwards
      // overwrites them; with four pages and a scale resolved on page 1, slots 1 to 3 take it.
      // While mode is 0, only this slot is written and the labelled block is left.
      scaling: {
        if(filledState != null) {
          Scale filledValue = Scale.of(interpolation.unscaleBy(filledState.getValue(), bottleneck));
          for(int i = dataIndex; i < values.length; ++i) {
            values[i] = filledValue;
            if(reportMode == 0) break scaling;
          }
        }
        // While mode is nonzero this also runs after a copied scale, so the current page gets both
        // unscaleBy and scaleBy with the same peak.
        if(bottleneck > 0.0) {
          values[dataIndex] = Scale.of(interpolation.scaleBy(values[dataIndex].getValue(), bottleneck));
        }
      }
      double baseNeed = Measure2.valueOrZero(baseRate);
      Context stageLimit = sourceRow.findValue(readPoint);
      // A stage limit can only lower the page's limit; it then picks the page's rate from the
      // row's values by a level index.
      if(stageLimit != null) {
        if(limits[dataIndex].getValue() > stageLimit.getValue()) {
          limits[dataIndex] = stageLimit;
        }
        Rating hierarchy = sourceRow.findType(readPoint);
        if(hierarchy.getWeight() < 0.0f) {
          hierarchy = Rating.L0;
        }
        // Example: a limit of 3.0 with weight 1.0 gives index 2; with weight 0.5 it gives (int)4.5
        // - 1 = 3.
        int sublevelIndex = (int)(limits[dataIndex].getValue()*(2.0f - hierarchy.getWeight())) - 1;
        Measure2 sublevelNeed = sourceRow.getValueAt(sublevelIndex);
        rates[dataIndex] = sublevelNeed;
        // The selected rate replaces the base need for the band and sum below; pages without a
        // stage limit keep the base rate.
        baseNeed = Measure2.valueOrZero(sublevelNeed);
      }
      // Banded projects store a colour band from need and scale, and a sum only while mode is 0;
      // other projects store need times scale value.
      if(context.isBanded()) {
        bounds[dataIndex] = ColorBand.fromValue(baseNeed, values[dataIndex]);
        if(reportMode == 0) {
          double sumView = baseNeed*values[dataIndex].getValue();
          sums[dataIndex] = Measure2.fromValue(context, sumView);
        }
      } else {
        double sumView = baseNeed*values[dataIndex].getValue();
        sums[dataIndex] = Measure2.fromValue(context, sumView);
      }
      // While mode is 0, only the first page in the list is processed.
      if(reportMode == 0) break;
    }
  }
  /**
   * sharedValue stays null until some entry's getParent has run, so this and getMeta pass null
   * before then.
   */
  @Override
  public Spec getSpec() {
    return edge.getNumber(sharedValue);
  }
  @Override
  public CellValue2 getMeta() {
    return edge.getValue(sharedValue);
  }
  @Override
  public double weightOf(Page readPoint) {
    return 0.0;
  }
  /**
   * Triggers computation; any exception there yields 0 instead of propagating.
   */
  @Override
  public int getCount() {
    try {
      ensureComputed();
      return rates.length;
    } catch(Exception kill) {
      return 0;
    }
  }
  /**
   * Unlike the other page queries this one has no catch, so a failure in ensureComputed or an
   * index past the arrays reaches the caller.
   */
  @Override
  public Scale stateFor(Page readPoint) {
    ChartFactory costView = findOverride(readPoint);
    if(costView != null) return costView.scale;
    if(readPoint == null || readPoint == Page.EMPTY) return baseValue;
    ensureComputed();
    return values[readPoint.getIndex()];
  }
  @Override
  public Context lookupIn(Page readPoint) {
    try {
      ChartFactory costView = findOverride(readPoint);
      if(costView != null) return costView.context;
      if(readPoint == null || readPoint == Page.EMPTY) return baseLimit;
      ensureComputed();
      return limits[readPoint.getIndex()];
    } catch(Exception kill) {
      DebugLog.logException(kill);
      return null;
    }
  }
  /**
   * An override supplies only a context, and its value becomes a zero-based index into the row's
   * values, so 3.0 selects index 2. Exceptions are logged and give null.
   */
  @Override
  public Measure2 resolverFor(Page readPoint) {
    try {
      ChartFactory costView = findOverride(readPoint);
      if(costView != null) {
        Context layer = costView.context;
        int entryIndex = (int) layer.getValue() - 1;
        return edge.getKey().getValueAt(entryIndex);
      }
      if(readPoint == null || readPoint == Page.EMPTY) return baseRate;
      ensureComputed();
      return rates[readPoint.getIndex()];
    } catch(Exception kill) {
      DebugLog.logException(kill);
      return null;
    }
  }
  @Override
  public Measure2 viewFor(Page readPoint) {
    try {
      ChartFactory costView = findOverride(readPoint);
      if(costView != null) return costView.formulaValue;
      if(readPoint == null || readPoint == Page.EMPTY) return defaultRate;
      ensureComputed();
      return sums[readPoint.getIndex()];
    } catch(Exception kill) {
      DebugLog.logException(kill);
      return null;
    }
  }
  @Override
  public ColorBand layoutFor(Page readPoint) {
    try {
      ChartFactory costView = findOverride(readPoint);
      if(costView != null) return costView.numberValue;
      if(readPoint == null || readPoint == Page.EMPTY) return baseBounds;
      ensureComputed();
      return bounds[readPoint.getIndex()];
    } catch(Exception kill) {
      DebugLog.logException(kill);
      return null;
    }
  }
  @Override
  public ModelNode getKind() {
    return edge.getKey();
  }
  @Override
  public Flags getGroup() {
    return edge.getColumn();
  }
  @Override
  public Category getRole() {
    return edge.getColumn();
  }
  @Override
  public CacheEntry getPhase() {
    return null;
  }
  /**
   * Initialises the static sharedValue on the first call, for every entry at once.
   */
  @Override
  public LayerName getParent() {
    if(sharedValue == null) sharedValue = CatalogRegistry.getFirstEntry();
    return sharedValue;
  }
  @Override
  public Scale getState() {
    ChartFactory costView = findOverride(Page.EMPTY);
    if(costView != null) return costView.scale;
    return baseValue;
  }
  /**
   * With an override, the rate comes from the override's context through the row's link lookup,
   * not the index lookup resolverFor uses; with no base rate this returns Measure2.EMPTY rather
   * than null.
   */
  @Override
  public Measure2 getResolver() {
    ChartFactory costView = findOverride(Page.EMPTY);
    if(costView != null) {
      Context layer = costView.context;
      return getKind().getLinkDouble(layer);
    }
    if(baseRate == null) return Measure2.EMPTY;
    return baseRate;
  }
  @Override
  public ColorBand getLayout() {
    ChartFactory costView = findOverride(Page.EMPTY);
    if(costView != null) return costView.numberValue;
    return baseBounds;
  }
  @Override
  public Measure2 getView() {
    ChartFactory costView = findOverride(Page.EMPTY);
    if(costView != null) return costView.formulaValue;
    return defaultRate;
  }
  @Override
  public String toString() {
    StringBuilder description = new StringBuilder();
    description.append(messages[2]);
    description.append(edge.getKey().getPathName()).append(messages[3]);
    description.append(edge.getColumn().getName());
    return description.toString();
  }
  @Override
  public RowBinding getBounds() {
    return edge;
  }
  /**
   * A value of another type leaves the current overrides in place and shows an error dialog; null
   * clears them.
   */
  @Override
  public void setValue(Object value) {
    try {
      overrides = (OverrideMap)value;
    } catch(Exception kill) {
      DialogReporter.showErrorMessage(messages[1], messages[0]);
    }
  }
  /**
   * The arrays are kept, so recomputing reuses them when the page count is unchanged.
   */
  @Override
  public void reset() {
    computed = false;
    listeners.clear();
  }
  @Override
  public void attach(TreeItem4 listener) {
    listeners.add(listener);
  }
  /**
   * Returns the live list, which reset empties.
   */
  @Override
  public List<TreeItem4> getChildren() {
    return listeners;
  }
  /**
   * Null when no map is attached or the page has no entry; a null page is looked up as Page.EMPTY.
   */
  private ChartFactory findOverride(Page readPoint) {
    if(overrides == null) return null;
    return overrides.get(readPoint);
  }
}
