/*
 * Builds a lookup from each DocTagKind ordinal to a small case number (1 to 5), so that code can
 * switch on these kinds by number; any kind not listed keeps 0. Each assignment is wrapped so that
 * a constant missing from the enum at run time is skipped instead of failing class loading.
 */
package app.ui;

class FindingKindIndex {
   static final int[] ordinalMap = new int[DocTagKind.values().length];

   static {
      try {
         ordinalMap[DocTagKind.Control.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[DocTagKind.Question.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[DocTagKind.See.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[DocTagKind.Reference.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[DocTagKind.Contramedida.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

   }
}
