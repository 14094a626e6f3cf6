/*
 * Caches one binding's values for a TripleStyleTable; unlike PairStyleEntry, its defaults come
 * from getBinding and getSetting rather than from the openers called with null.
 */
package app.ui;

import java.util.List;

class TripleStyleEntry {

  final TripleStyleTable owner;
  Measure2 first;
  ColorRange second;
  Measure2 third;
  Measure2[] firstByKind;
  ColorRange[] secondByKind;
  Measure2[] thirdByKind;

  /**
   * Per-kind arrays are sized by the owner's kind count and indexed by each page's getIndex, which
   * must be below that count.
   */
  TripleStyleEntry(TripleStyleTable table, Binding2 styleBinding) {
    String sv = TripleStyleTable.getSharedValue();

    this.owner = table;

    this.first  = styleBinding.getSettingOrNull();
    this.second = styleBinding.getBinding();
    this.third  = styleBinding.getSetting();

    this.firstByKind  = new Measure2[TripleStyleTable.getKindCount(table)];
    this.secondByKind = new ColorRange[TripleStyleTable.getKindCount(table)];
    this.thirdByKind  = new Measure2[TripleStyleTable.getKindCount(table)];

    for (Page kind : (List<Page>) TripleStyleTable.getKinds(table)) {
      int index = kind.getIndex();

      firstByKind[index]  = styleBinding.openSetting(kind);
      secondByKind[index] = styleBinding.openBinding(kind);
      thirdByKind[index]  = styleBinding.openSettingAt(kind);

      if (sv != null) break;
    }
  }
}
