/*
 * Keeps one ChartFactory per Page for a single row and category, storing and looking up a null
 * page under Page.EMPTY so both calls agree; a later put for the same page replaces the earlier
 * one.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class OverrideMap {
  private Map<Page, ChartFactory> overrides = new HashMap<Page, ChartFactory>();
  public void put(Page readPoint, Context usedLayer, ChartFactory costView) {
    if(readPoint == null) readPoint = Page.EMPTY;
    overrides.put(readPoint, costView);
  }
  public ChartFactory get(Page readPoint) {
    if(readPoint == null) readPoint = Page.EMPTY;
    return overrides.get(readPoint);
  }
}
