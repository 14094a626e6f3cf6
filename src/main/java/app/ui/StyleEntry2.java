/*
 * Caches, for one renderer node of a StyleTable, the node's default resolver, layout and view,
 * plus per-kind versions indexed by page kind.
 */
package app.ui;

import java.util.List;

class StyleEntry2 {

  final StyleTable owner;
  Measure2 first;
  ColorRange second;
  Measure2 third;
  Measure2[] firstByKind;
  ColorRange[] secondByKind;
  Measure2[] thirdByKind;

  /**
   * The arrays are sized by the table's kind count, so every kind index must be below it; the
   * defaults are taken from the node without a kind.
   */
  StyleEntry2(StyleTable table, Node2 styleNode) {
    String sv = TripleStyleTable.getSharedValue();

    this.owner = table;

    this.first  = styleNode.getResolver();
    this.second = styleNode.getLayout();
    this.third  = styleNode.getView();

    this.firstByKind  = new Measure2[StyleTable.getKindCount(table)];
    this.secondByKind = new ColorRange[StyleTable.getKindCount(table)];
    this.thirdByKind  = new Measure2[StyleTable.getKindCount(table)];

    for (Page kind : (List<Page>) StyleTable.getKinds(table)) {
      int index = kind.getIndex();

      firstByKind[index]  = styleNode.resolverFor(kind);
      secondByKind[index] = styleNode.layoutFor(kind);
      thirdByKind[index]  = styleNode.viewFor(kind);

      if (sv != null) break;
    }
  }
}
