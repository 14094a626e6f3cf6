/*
 * Builds Cell2 values from text: HIDDEN type for sources, BOLD_HIDDEN for targets.
 */
package app.ui;

class DescriptorFactory {
   static Cell2 forSource(String text) {
      Cell2 node = new Cell2(CellType.HIDDEN, text);
      return node;
   }

   static Cell2 forTarget(String text) {
      return new Cell2(CellType.BOLD_HIDDEN, text);
   }
}
