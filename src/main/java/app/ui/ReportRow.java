package app.ui;

// Represents a single row in the report table.
class ReportRow {
   private final String label; // Label of row.
   final ReportDialog owner; // Parent dialog (for column access).
   final int[] counts; // Per-column values.
   int total; // Aggregate value for row.
   private static final String spaceReplacement;

   ReportRow(ReportDialog parent, String label) {
      this.owner = parent;
      this.total = 0;
      this.label = label;
      this.counts = new int[ReportDialog.getColumnsOf(parent).size()];
   }

   // Increments count for a specific column item.
   void addCount(ResourceNode item) {
      int index = ReportDialog.getColumnsOf(owner).indexOf(item);
      ++this.counts[index];
   }

   // Gets the row label, guaranteeing a non-null return value.
   public String getLabel() {
      return this.label != null && !this.label.isEmpty() ? this.label : "";
   }

   // Gets the row label with spaces replaced, for the formatted table.
   public String getEscapedLabel() {
      return this.label != null && !this.label.isEmpty() ? this.label.replaceAll(" ", spaceReplacement) : "";
   }

   // Decodes the protected replacement string.
   static {
      char[] chars = "".toCharArray();
      int index = 0;
      if (chars.length > 0)
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 51;
               break;
            case 1:
               mask = 123;
               break;
            case 2:
               mask = 71;
               break;
            case 3:
               mask = 15;
               break;
            case 4:
               mask = 73;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 47;
               break;
         }
         chars[index] = (char) (chars[index] ^ (44 ^ mask));
         index++;
      } while (index < chars.length);

      spaceReplacement = new String(chars).intern();
   }
}
