/*
 * Accumulates, for one key and category pair, running totals of the value, count and sum that
 * ResultReader extracts from each entry under the bucket's settings.
 */
package app.ui;

class ResultBucket {
   final Project owner;
   final ModelNode key;
   final Category type;
   final Page settings;
   /**
    * Starts null; each accumulate folds in the readValue result through Measure2.sum.
    */
   Measure2 minValue;
   ColorRange combined;
   Measure2 sumValue;

   private ResultBucket(ModelNode key, Category type, Page settings) {
      this.owner = key.context;
      this.key = key;
      this.type = type;
      this.settings = settings;
   }

   public void accumulate(Object entry) {
      Measure2 value = ResultReader.readValue(entry, this.settings);
      this.minValue = Measure2.sum(this.owner, this.minValue, value);
      ColorRange count = ResultReader.readCount(entry, this.settings);
      // Counts are merged through ColorBand.combine, starting from null.
      this.combined = ColorBand.combine(this.combined, count);
      Measure2 sum = ResultReader.readSum(entry, this.settings);
      this.sumValue = Measure2.sum(this.owner, this.sumValue, sum);
   }

   // Access constructor; the marker argument is unused.
   ResultBucket(ModelNode key, Category type, Page settings, BucketMarker marker) {
      this(key, type, settings);
   }
}
