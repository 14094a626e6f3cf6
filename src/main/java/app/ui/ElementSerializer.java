package app.ui;

// Formats a node's details as text.
public class ElementSerializer {
   private static final String[] tags;

   // Intentionally does nothing.
   public void onEntry(ModelNode node) {
   }

   // Formats a string from the node's data.
   public String serialize(ModelNode node) {
      StringBuilder reportBuilder = new StringBuilder();
      reportBuilder.append(tags[6]);
      reportBuilder.append(node.getDisplayPath());
      reportBuilder.append(tags[3]);
      reportBuilder.append(Messages.translate(tags[0]));
      reportBuilder.append(tags[8]);
      reportBuilder.append(node.getFlags());
      reportBuilder.append(tags[5]);
      
      // Append linked cards, if any, when the edition check passes.
      if (EditionInfo.isPaidEdition()) {
         CardSet linkedCards = node.getLinkSet();
         if (linkedCards.size() > 0) {
            reportBuilder.append(Messages.translate(tags[7]))
                    .append(tags[1])
                    .append(linkedCards);
            reportBuilder.append(tags[5]);
         }
      }
      
      // For leaf nodes, also append the scope.
      if (!node.hasChildren()) {
         reportBuilder.append(Messages.translate(tags[4]))
                 .append(tags[1])
                 .append(node.getScope().toString());
      }
      reportBuilder.append(tags[2]);
      return reportBuilder.toString();
   }

   // Decodes the protected string constants from their length-prefixed packed form.
   static {
      String[] decoded = new String[9];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = packed.length();
      int chunkLength = '\b';
      int position = -1;
      int seed = 116;
      boolean lastPart = false;

      while (true) {
         if (length == 0) break;
         position++;
         if (length == 0) break;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 53;
                  break;
               case 1:
                  mask = 86;
                  break;
               case 2:
                  mask = 16;
                  break;
               case 3:
                  mask = 12;
                  break;
               case 4:
                  mask = 120;
                  break;
               case 5:
                  mask = 116;
                  break;
               default:
                  mask = 82;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < length) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         length = packed.length();
         chunkLength = '\u0007';
         position = -1;
         seed = 121;
         lastPart = true;
      }

      tags = decoded;
   }
}
