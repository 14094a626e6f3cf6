/*
 * Maps numeric values to one of ten color bands and gives each band a label for display. initScale
 * builds two tables of bounds from Bounds2 the first time forValue or getScale runs. forValue
 * squares the value relative to the scale base, multiplies it by a divisor and binary-searches
 * those tables for an integer level. forLevel turns that level into a shared instance from one of
 * two caches, and each instance takes its colors from row level / 100 and its text from a
 * formatted pattern. Tables of labels, names and colors are filled once when the class loads and
 * are read by index.
 */
package app.ui;

import java.awt.Color;
import java.text.DecimalFormatSymbols;

public class ColorBand extends ColorRange
{
   /**
    * Declared before the band constants because their constructor reads an entry of this table
    * while the class initializes.
    */
   private static final String[] strings = decodeStrings();

   public static final ColorBand MISSING_BAND = new UnknownBand(-2);
   public static final ColorBand UNKNOWN_BAND = new NoValueBand(-1);
   public static final ColorBand ZERO_BAND = new BaseLevel(0);

   private static final String missingText = String.format(
         strings[0], Messages.translate(strings[4]));
   /**
    * Read once from the default locale; only labels for levels above zero use it.
    */
   private static final char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();

   /**
    * Foreground first and background second.
    */
   private static final Color[][] bandColors = new Color[][]
    {
          {Color.BLACK, new Color(0xff, 0xff, 0xff)},// #ffffff
          {Color.BLACK, new Color(0xff, 0xfa, 0xcd)},// #fffacd
          {Color.BLACK, new Color(0xff, 0xff, 0)},// #ffff00
          {Color.BLACK, new Color(0xff, 0xd7, 0)},// #ffd700
          {Color.BLACK, new Color(0xff, 0x96, 0x1e)},// #ff961e
          {Color.WHITE, new Color(0xff, 0x63, 0x47)},// #ff6347
          {Color.WHITE, new Color(0xff, 0x45, 0)},// #ff4500
          {Color.WHITE, new Color(0xff, 0, 0)},// #ff0000
          {Color.WHITE, new Color(0xb2, 0x22, 0x22)},// #b22222
          {Color.WHITE, new Color(0x8b, 0, 0)}// #8b0000
    };
   /**
    * One label per color row, formatted with the row index.
    */
   private static final String[] rangeLabels = new String[bandColors.length];
   private static final String[] rangeNames = new String[bandColors.length];
   /**
    * Bands for levels 100 and up, indexed by level / 10.
    */
   private static final ColorBand[] bandCache;
   /**
    * Bands for levels 0 to 99, indexed by the level itself.
    */
   private static final ColorBand[] smallBandCache;

   static
   {
      for (int i = 0; i < bandColors.length; i++)
      {
         // The key is a fixed prefix followed by the row index, so row 3 uses the prefix plus "3".
         String tooltipKey = strings[5] + i;
         rangeLabels[i] = String.format(strings[1], i);
         rangeNames[i] = Messages.translate(tooltipKey);
         // When translate returns the key unchanged there is no translation, so the name is left
         // blank instead of showing the raw key.
         if (rangeNames[i].equals(tooltipKey))
            rangeNames[i] = "";
      }
      smallBandCache = new ColorBand[100];
      bandCache = new ColorBand[100];
      // Runs after decimalSeparator is set, which this band's label needs; forLevel returns this
      // band for every level above 990.
      bandCache[bandCache.length - 1] = new ColorBand(990); // Allow 'extreme'
   }

   /**
    * Stays null until initScale runs; forValue and getScale test this to build the scale lazily.
    */
   private static double[] upperBounds;
   private static double[] lowerBounds;
   private static double scaleBase;
   /**
    * forValue searches lowerBounds for ratios below this value and upperBounds for the rest.
    */
   private static double threshold;
   private final int level;
   private final String label;

   // Decodes the packed string table used by this class.
   private static String[] decodeStrings()
   {
      // Every slot starts as a non-null string, so slots the loop never reaches are still safe to
      // format.
      String[] decoded = new String[10];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 4;
      int pos = -1;
      int key = 7;
      boolean secondPart = false;
      while (true)
      {
         if (dataLength == 0) break;
         pos++;
         if (dataLength == 0) break;
         decoded[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
         // After each chunk, the character at the next position gives the length of the following
         // chunk.
         if ((pos += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(pos);
            continue;
         }
         // When the first data string runs out, the loop switches once to a second string with its
         // own key and starting chunk length, and stops when that string runs out too.
         if (secondPart) break;
         secondPart = true;
         data = "";
         dataLength = data.length();
         chunkLength = 8;
         pos = -1;
         key = 103;
      }
      return decoded;
   }

   /**
    * XORs each character with the key combined with one of seven masks, chosen by the character's
    * position mod 7, and interns the result.
    */
   private static String decodeChunk(String chunk, int key)
   {
      char[] chars = chunk.toCharArray();
      int n = 0;
      do
      {
         int mask;
         switch (n % 7)
         {
            case 0:
               mask = 32;
               break;
            case 1:
               mask = 119;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 124;
               break;
            case 4:
               mask = 57;
               break;
            case 5:
               mask = 99;
               break;
            default:
               mask = 9;
               break;
         }
         chars[n] = (char) (chars[n] ^ (key ^ mask));
         n++;
      }
      while (n < chars.length);
      return new String(chars).intern();
   }

   /**
    * Levels at or below zero share one fixed text. Above 99 the pattern gets level / 100 and
    * (level / 10) % 10, so 250 gives 2 and 5. Otherwise it gets the separator, then level / 10 and
    * level % 10, so 37 gives 3 and 7.
    */
   ColorBand(int level)
   {
      this.level = level;
      if (level <= 0)
         label = strings[7];
      else if (level > 99)
         label = String.format(strings[2], level / 100, decimalSeparator, (level / 10) % 10);
      else
         label = String.format(strings[3], decimalSeparator, level / 10, level % 10);
   }

   public static int size()
   {
      return bandColors.length;
   }

   public static Color colorAt(int index)
   {
      return bandColors[index][1];
   }

   public Color[] getPalette()
   {
      if (level < 0) return bandColors[0];

      // The row is level / 100, capped at the last row: levels 0 to 99 use row 0, 350 uses row 3,
      // and 990 or more uses row 9.
      return bandColors[Math.min(bandColors.length - 1, level / 100)];
   }

   public Color getForeground()
   {
      // Same row choice as getPalette; negative levels fall back to black text.
      if (level < 0) return Color.BLACK;

      return bandColors[Math.min(bandColors.length - 1, level / 100)][0];
   }

   public Color getBackground()
   {
      if (level < 0) return Color.WHITE;

      return bandColors[Math.min(bandColors.length - 1, level / 100)][1];
   }

   public String toString()
   {
      return label;
   }

   public String getLabel()
   {
      if (level < 0) return label;

      // Rebuilt on each call from patterns that take no decimal separator, using the same digit
      // split as the constructor.
      if (level > 99)
         return String.format(strings[9], level / 100, (level / 10) % 10);
      else
         return String.format(strings[8], level / 10, level % 10);
   }

   /**
    * Returns the band for the value scaled by the given scale, or the
    * unknown band if that fails.
    */
   public static ColorBand fromValue(double value, Scale scale)
   {
      try
         {
            // Any exception from the scale or the search ends in UNKNOWN_BAND.
            return forValue(value, scale.getValue());
      }
      catch (Exception ex) { return UNKNOWN_BAND; }
   }

   public static ColorBand forValue(double value, double divisor)
   {
      boolean enableAssert = Project.isStrictMode();
      // A zero value or zero divisor returns before the scale is ever built.
      if (value == 0.0 || divisor == 0.0) return ZERO_BAND;

      if (upperBounds == null) initScale();

      // The ratio is the squared relative value times the divisor: a value of twice scaleBase with
      // divisor 3 gives 4 * 3 = 12.
      double relative = value / scaleBase;
      relative = relative * relative;
      double ratio = relative * divisor;

      int cmp;
      int low;
      int high;
      double check;
      if (ratio < threshold)
      {
         low = 0;
         high = lowerBounds.length;
         // Ratios at or below lowerBounds[1] map straight to level 1.
         if (ratio <= lowerBounds[1])
            return forLevel(1);

         while (high > low)
         {
            int mid = (low + high) / 2;
            check = lowerBounds[mid - 1];
            cmp = (check < ratio) ? -1 : (check == ratio) ? 0 : 1;

            if (enableAssert)
               return forLevel(cmp);

            // Returns mid when ratio lies above lowerBounds[mid - 1] and at or below
            // lowerBounds[mid].
            if (cmp < 0 && ratio <= lowerBounds[mid])
               return forLevel(mid);
            if (ratio < lowerBounds[mid])
            {
               high = mid;
               if (enableAssert) low = mid + 1;
            }
            else
               low = mid + 1;
         }
         return forLevel(low);
      }

      // The search starts at index 10, so levels from the upper table are multiples of ten from
      // 100 up.
      low = 10;
      high = upperBounds.length;
      // Beyond the last upper bound, use the extreme band
      if (ratio > upperBounds[high - 1])
         return forLevel(999);

      while (high > low)
      {
         int mid = (low + high) / 2;
         check = upperBounds[mid - 1];
         cmp = (check < ratio) ? -1 : (check == ratio) ? 0 : 1;

         if (enableAssert)
            return forLevel(cmp);

         // mid 25 gives level 250, which getPalette puts in row 2.
         if (cmp < 0 && ratio <= upperBounds[mid])
            return forLevel(10 * mid);
         if (ratio < upperBounds[mid])
         {
            high = mid;
            if (enableAssert) low = mid + 1;
         }
         else
            low = mid + 1;
      }

      return forLevel(10 * low);
   }

   public static ColorRange combine(ColorRange first, ColorRange second)
   {
      // Returns whichever argument has the higher level; on a tie the second wins.
      return max(first, second);
   }

   public static ColorRange merge(ColorRange first, ColorRange second)
   {
      return max(first, second);
   }

   public double getAmount()
   {
      return getLevel();
   }

   public double getPercentage()
   {
      return getLevel();
   }

   public int getIndex()
   {
      return getLevel();
   }

   public static ColorRange of(NodeSet levels)
   {
      return fromLevels(levels);
   }

   public static double getScale()
   {
      // Building the scale here lets callers read scaleBase before any forValue call.
      if (upperBounds == null) initScale();
      return scaleBase;
   }

   public static ColorBand forLevel(int level)
   {
      if (level > 900)
         DebugLog.logLabeled(strings[6], level);

      // Every level above 990, including the 999 from forValue, gets the band built when the class
      // loaded.
      if (level > 990) return bandCache[bandCache.length - 1];
      if (level > 99)
      {
         // Ten levels share each slot, for example 250 to 259, so the first level requested for a
         // slot fixes the label returned for all ten.
         ColorBand cb = bandCache[level / 10];
         if (cb == null)
         {
            cb = new ColorBand(level);
            bandCache[level / 10] = cb;
         }
         return cb;
      }
      else
      {
         // Each level from 0 to 99 has its own slot.
         ColorBand cb = smallBandCache[level];
         if (cb == null)
         {
            cb = new ColorBand(level);
            smallBandCache[level] = cb;
         }
         return cb;
      }
   }

   private static void initScale()
   {
      double base = Bounds2.getBase();
      scaleBase = base;
      // The limit is taken relative to the same base that forValue divides by.
      double twiceLog2 = Bounds2.getLimit() / base;

      double log1 = 1.0;
      boolean enableAssert = Project.isLenient();

      // Here's our exponential base:
      double exponent = Math.pow(twiceLog2 * twiceLog2 / 10.0 / log1, 1 / 50.0);

      upperBounds = new double[100];

      int i;
      int j;

      // The upper bound at index 9 is the unit value.
      upperBounds[9] = log1;

      // Bounds below index 9.
      i = 8;
      while (true)
      {
         if (i >= 0)
         {
            // An entry below index 9 is the entry above it divided by exponent.
            upperBounds[i] = upperBounds[i + 1] / exponent;
            i--;
            if (!enableAssert) break;
            continue;
         }
         i = 10;
         break;
      }

      // Bounds from index 10 on.
      while (true)
      {
         if (i < upperBounds.length)
         {
            // An entry from index 10 on is the entry before it times exponent.
            upperBounds[i] = upperBounds[i - 1] * exponent;
            i++;
            if (!enableAssert) break;
            continue;
         }
         // Lower bounds step by the square root of the upper step.
         exponent = Math.pow(exponent, 0.5);
         lowerBounds = new double[100];
         break;
      }

      // Lower bounds, stepping down from the upper bound at index 10:
      double level = upperBounds[10];

      for (j = 99; j > 0; j--)
      {
         // Each lower bound is the previous one divided by the square-root step, starting from
         // upperBounds[10], so lowerBounds[99] is upperBounds[10] / sqrt(original exponent).
         level /= exponent;
         lowerBounds[j] = level;
         if (!enableAssert) return;
         }

      // Now we know the extremes for both ends, derive a threshold:
      threshold = Math.sqrt(lowerBounds[99] * upperBounds[10]);
   }

   public int getLevel()
   {
      return level;
   }

   public static String nameAt(int i)
   {
      // An out-of-range index gives an empty string instead of throwing.
      if (i < 0 || i >= bandColors.length) return "";

      return rangeNames[i];
   }

   public static String labelAt(int i)
   {
      if (i < 0 || i >= bandColors.length) return "";

      return rangeLabels[i];
   }

   static String missingLabel()
   {
      return missingText;
   }

   static Color[][] palettes()
   {
      // Returns the live array, so a change made by a caller is seen by every band.
      return bandColors;
   }

   static String[] labels()
   {
      return rangeLabels;
   }

   static String[] names()
   {
      return rangeNames;
   }
}
