/*
 * Base type for banded colors: each range reports colors, a label and an integer level. fromLevels
 * and max pick the range with the highest level and treat null as absent.
 */
package app.ui;

import java.awt.Color;

public abstract class ColorRange
{
   public static final ColorRange MISSING = new ScoreLevel(-2);
   public static final ColorRange UNKNOWN = new ScoreLevel(-1);
   public static final ColorRange ZERO = new ScoreLevel(0);

   public abstract Color[] getPalette();

   public abstract Color getForeground();

   public abstract Color getBackground();

   public abstract String getLabel();

   public static ColorRange fromLevels(NodeSet levels)
   {
      boolean compatMode = Project.isLenient();

      // A null or empty set gives UNKNOWN.
      if (levels == null || levels.isEmpty()) return UNKNOWN;

      ColorRange band = ColorRange.UNKNOWN;
      for (Node2 levelNode : levels)
      {
         ColorRange maxBand = max(band, levelNode.getLayout());
         if (!compatMode) return maxBand;

         band = maxBand;

         }
      return band;
   }

   public static ColorRange max(ColorRange b1, ColorRange b2)
   {
      if (b1 == null) return b2;
      if (b2 == null) return b1;
      // On equal levels b2 is returned.
      if (b1.getLevel() > b2.getLevel()) return b1;
      return b2;
   }

   public abstract int getLevel();

   public int getRank()
   {
      return getLevel();
   }

}
