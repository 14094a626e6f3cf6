/*
 * Represents a ratio, with shared instances for a blank value, zero and eleven common ratios, and
 * maps ratios onto five steps from 0.01 to 100 whose labels depend on a display type. parse and of
 * turn text or numbers into a Scale, reusing a shared level when within 1% of its value. format
 * and indexOf turn a value back into a step label through TABLE. Static helpers also build a table
 * cell editor for a display type and look up display names from message keys in LABELS.
 */
package app.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public abstract class Scale {
   public static final Scale DEFAULT;
   public static final Scale ZERO;
   /**
    * Shared instances that of returns when a ratio is within 1% of one of them.
    */
   private static Scale[] LEVELS;
   /**
    * Indexed by display type (0 to 4) and step (0 to 4); each LevelName is built from its type,
    * step index and step ratio.
    */
   private static final LevelName[][] TABLE;
   private static final double[] BOUNDARIES;
   /**
    * Message keys read by getKey and the name lookups, filled by the static initializer.
    */
   private static final String[] LABELS;

   static {
      // Decodes the string table.
      String[] decoded = new String[8];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\t';
      int position = -1;
      int key = 25;
      boolean secondPart = false;

      while(true) {
         if (encodedLength == 0) { LABELS = decoded; break; }
         ++position;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 47;
               break;
            case 1:
               mask = 27;
               break;
            case 2:
               mask = 86;
               break;
            case 3:
               mask = 23;
               break;
            case 4:
               mask = 117;
               break;
            case 5:
               mask = 101;
               break;
            default:
               mask = 20;
            }

            // Each character is XORed with the key combined with a mask cycling through seven
            // values by its position in the chunk.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         if (secondPart) {
            LABELS = decoded;
            break;
         }

         encoded = "";
         encodedLength = "".length();
         chunkLength = '\t';
         position = -1;
         key = 110;
         secondPart = true;
      }

      // format compares against DEFAULT and ZERO by identity, so these single instances must not
      // be replaced.
      DEFAULT = new BlankValue(null);
      ZERO = new ZeroValue(null);
      LEVELS = new Scale[]{new DoubleValue(0.01), new DoubleValue(0.1), new DoubleValue(0.5), new DoubleValue(1.0), new DoubleValue(2.0), new DoubleValue(3.0), new DoubleValue(4.0), new DoubleValue(5.0), new DoubleValue(10.0), new DoubleValue(50.0), new DoubleValue(100.0)};
      double[] steps = new double[]{0.01, 0.1, 1.0, 10.0, 100.0};
      TABLE = new LevelName[5][steps.length];

      for(int type = 0; type < 5; ++type) {
         for(int step = 0; step < steps.length; ++step) {
            TABLE[type][step] = new LevelName(type, step, steps[step]);
         }
      }

      // Boundaries between neighbouring steps are their geometric means.
      BOUNDARIES = new double[steps.length - 1];

      for(int boundary = 0; boundary < BOUNDARIES.length; ++boundary) {
         // Four cut points between the five steps: sqrt(0.01*0.1) ≈ 0.0316, sqrt(0.1*1) ≈ 0.316,
         // sqrt(1*10) ≈ 3.162 and sqrt(10*100) ≈ 31.6.
         BOUNDARIES[boundary] = Math.sqrt(steps[boundary] * steps[boundary + 1]);
      }
   }

   /**
    * Tries the number parser, then Float.parseFloat, then a bracketed decibel form. Null or empty
    * text gives null, and text that none of these accept gives DEFAULT.
    */
   public static Scale parse(String value) {
      Scale result;
      try {
         double number = NumberFormats.parseNumber(value);
         result = of(number);
         return result;
      } catch (Exception ex) {
         if (StringJoin.isNullOrEmpty(value)) {
            return null;
         }

         try {
            result = of((double)Float.parseFloat(value));
            return result;
         } catch (Exception floatException) {
            if (value.charAt(0) == '[') {
               try {
                  // Drops the first and last characters, taking whatever is between them as
                  // decibels.
                  double decibel = Double.parseDouble(value.substring(1, value.length() - 1));
                  // Converts decibels to a power ratio: "[3]" gives 10^0.3 ≈ 1.995, which is
                  // within 0.25% of 2.0 and can match that shared level.
                  double ratio = Math.pow(10.0, decibel / 10.0);
                  result = of(ratio);
                  return result;
               } catch (Exception ignored) {
               }
            }

            return DEFAULT;
         }
      }
   }

   /**
    * Ratios at or below 0.0001, negatives included, give ZERO; otherwise shared levels are checked
    * in order and a new DoubleValue is made when none match.
    */
   public static Scale of(double ratio) {
      boolean strict = Project.isStrictMode();
      if (ratio <= 1.0E-4) {
         return ZERO;
      } else {
         Scale[] levels = LEVELS;
         int count = levels.length;
         int index = 0;

         while(index < count) {
            Scale scale = levels[index];
            double value = scale.getValue();
            // Relative difference against the level's value, never zero here: 0.995 against 1.0
            // gives 0.005 and matches, while 0.98 gives 0.02 and does not.
            if (Math.abs((value - ratio) / value) < 0.01) {
               return scale;
            }

            ++index;
            if (strict) {
               break;
            }
         }

         Scale created = new DoubleValue(ratio);
         return created;
      }
   }

   public static Scale valueOf(double ratio) {
      return of(ratio);
   }

   public abstract double getValue();

   public double getScore() {
      return getValue();
   }

   public abstract String getLabel();

   /**
    * DEFAULT, ZERO and non-positive values format as an empty string. Formatter 2 prints the
    * number itself; any other formatter selects a row of TABLE, so it must lie between 0 and 4,
    * and getIndex must return 0 to 4.
    */
   public final String format(int formatter) {
      if (this == DEFAULT) {
         return "";
      } else if (this == ZERO) {
         return "";
      } else {
         double value = this.getValue();
         if (value < 0.0) {
            return "";
         } else if (value == 0.0) {
            return "";
         } else if (formatter == 2) {
            return NumberFormats.formatNumber(value);
         } else {
            int index = this.getIndex();
            return TABLE[formatter][index].getLabel();
         }
      }
   }

   public abstract void render(TableWriter2 out, int width);

   public abstract int getIndex();

   static int indexOf(double ratio) {
      boolean strict = Project.isStrictMode();

      for(int index = 0; index < BOUNDARIES.length; ++index) {
         double boundary = BOUNDARIES[index];
         int comparison = ratio < boundary ? -1 : (ratio == boundary ? 0 : 1);
         if (strict) {
            return comparison;
         }

         // A ratio below this boundary belongs to this step, and one exactly on it moves to the
         // next: 2.0 passes 0.0316 and 0.316 but is below 3.162, giving index 2, the 1.0 step.
         if (comparison < 0) {
            return index;
         }

         if (strict) {
            break;
         }
      }

      // Ratios at or above the last boundary, about 31.6, get the top step, index 4.
      return TABLE[0].length - 1;
   }

   /**
    * When one argument is null the other is returned, null if both are; with equal values the
    * second wins.
    */
   public static Scale max(Scale first, Scale second) {
      if (first == null) {
         return second;
      } else if (second == null) {
         return first;
      } else {
         return first.getValue() > second.getValue() ? first : second;
      }
   }

   /**
    * Type 2 gets a TableEditor; other types get a combo box starting with DEFAULT and ZERO
    * followed by LevelName entries from that type's TABLE row, so the type must lie between 0 and
    * 4.
    */
   public static TableCellEditor createEditor(Project ctx) {
      boolean lenient = Project.isLenient();
      OptionNames documentState = ctx.getDocumentState();
      int type = documentState.getType();
      if (type == 2) {
         return new TableEditor(ctx);
      } else {
         JComboBox box = new JComboBox();
         box.addItem(DEFAULT);
         box.addItem(ZERO);
         LevelName[] levels = TABLE[type];
         int count = levels.length;
         int index = 0;

         while(index < count) {
            LevelName lvl = levels[index];
            box.addItem(lvl);
            ++index;
            if (!lenient) {
               break;
            }
         }

         DefaultCellEditor editor = new DefaultCellEditor(box);
         // Editing starts only on a double click.
         editor.setClickCountToStart(2);
         return editor;
      }
   }

   public static LevelName[] levelsFor(int type) {
      // Returns the shared row itself, not a copy, so changes made through it alter TABLE.
      return TABLE[type];
   }

   /**
    * Types 0, 1, 3 and 4 map to a message key and any other type, including 2, gives null. Type 3
    * chooses between two keys depending on whether a further message exists.
    */
   static String getKey(int type) {
      String shortName;
      switch(type) {
      case 0:
         shortName = LABELS[2];
         break;
      case 1:
         shortName = LABELS[5];
         break;
      case 3:
         if (Messages.hasMessage(LABELS[7])) {
            shortName = LABELS[4];
         } else {
            shortName = LABELS[3];
         }
         break;
      case 4:
         shortName = LABELS[1];
         break;
      default:
         shortName = null;
      }

      return shortName;
   }

   public static String getDisplayName(int type) {
      String key = getKey(type);
      // Falls back to a fixed key when the type's key has no message.
      return Messages.hasMessage(key) ? Messages.getMessageText(key) : Messages.getMessageText(LABELS[6]);
   }

   public static String getShortName(int type) {
      String key = getKey(type);
      // Same lookup as getDisplayName, but it reads through getMessage and uses its own fallback
      // key.
      return Messages.hasMessage(key) ? Messages.getMessage(key) : Messages.getMessage(LABELS[0]);
   }
}
