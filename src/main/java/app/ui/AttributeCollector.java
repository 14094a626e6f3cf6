/*
 * Collects one attribute value from each node it is offered and appends it to a shared result
 * sink. A static name table supplies the names used. The value comes from an element found by name
 * from the node when one exists, and otherwise from the node itself. The filter never asks for a
 * node to be kept.
 */
package app.ui;

class AttributeCollector implements NodeFilter3 {
   final ResultSink holder;
   /**
    * Name table filled once by the static block. Slot 0 names the node's own attribute, slot 1 the
    * element searched for, and slot 2 that element's attribute.
    */
   private static final String[] strings;

   // Decodes the packed string table: each chunk is xor-masked per character.
   static {
      final String[] decoded = new String[3];
      // Pre-filling with empty strings keeps any slot the packed data does not reach non-null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      final String packed = "";
      final int packedLength = packed.length();
      // The first chunk has a fixed length of 4. Each later chunk's length is read from the
      // character just before it, which pos++ then skips.
      int chunkLength = 4;
      int pos = -1;
      while (true) {
         if (packedLength == 0) break;
         pos++;
         final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            final int mask;
            switch (index % 7) {
               case 0:
                  mask = 17;
                  break;
               case 1:
                  mask = 49;
                  break;
               case 2:
                  mask = 73;
                  break;
               case 3:
                  mask = 120;
                  break;
               case 4:
                  mask = 106;
                  break;
               case 5:
                  mask = 119;
                  break;
               default:
                  mask = 19;
                  break;
            }
            // The mask cycles over seven values by character position, so character 7 reuses the
            // mask of character 0.
            chars[index] = (char) (chars[index] ^ (86 ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      strings = decoded;
   }

   AttributeCollector(final ResultSink holder) {
      this.holder = holder;
   }

   @Override
   public boolean accept(final Node n) {
      final Messages[] fallbacks = Binding.getFallbacks();
      String result;

      try {
         final Node dt = n.findElementByName(AttributeCollector.strings[1]);

         if (dt != null) {
            result = dt.getAttr(AttributeCollector.strings[2]);
             // When the fallback table is absent, the node's own attribute replaces the value read
             // from the found element.
             if (fallbacks == null)
               result = n.getAttr(AttributeCollector.strings[0]);
         }
         else {
            result = n.getAttr(AttributeCollector.strings[0]);
         }

         // A missing attribute adds nothing to the sink.
         if (result != null) {
            ResultSink.entriesOf(this.holder).add(result);
         }

      } catch (final Exception e) {
          DebugLog.logException(e);
      }

      // Returns false on every path, including after a logged exception, so the filter only
      // gathers values.
      return false;
   }
}
