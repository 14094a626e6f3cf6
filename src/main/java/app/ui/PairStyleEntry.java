/*
 * Caches, for one binding of a PairStyleTable, a default triple of values plus one triple per page
 * kind, so that lookups become plain field or array reads.
 */
package app.ui;

import java.util.List;

class PairStyleEntry {

  final PairStyleTable owner;
  Measure2 first;
  ColorRange second;
  Measure2 third;
  Measure2[] firstByKind;
  ColorRange[] secondByKind;
  Measure2[] thirdByKind;

  /**
   * The defaults come from the binding with a null kind; the per-kind arrays are sized by the
   * owning table's kind count and filled at each kind's own index, so every getIndex must lie
   * below that count.
   */
  PairStyleEntry(PairStyleTable table, Binding2 styleBinding) {
    String sv = TripleStyleTable.getSharedValue();

    this.owner = table;

    this.first  = styleBinding.getSettingOrNull();
    this.second = styleBinding.openBinding(null);
    this.third  = styleBinding.openSettingAt(null);

    this.firstByKind  = new Measure2[PairStyleTable.getKindCount(table)];
    this.secondByKind = new ColorRange[PairStyleTable.getKindCount(table)];
    this.thirdByKind  = new Measure2[PairStyleTable.getKindCount(table)];

    for (Page kind : (List<Page>) PairStyleTable.getKinds(table)) {
      int index = kind.getIndex();

      firstByKind[index]  = styleBinding.openSetting(kind);
      secondByKind[index] = styleBinding.openBinding(kind);
      thirdByKind[index]  = styleBinding.openSettingAt(kind);

      if (sv != null) break;
    }
  }
}
