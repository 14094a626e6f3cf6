/*
 * Band with the messages background color, whose text is ColorBand's shared missing label.
 */
package app.ui;

import java.awt.Color;

final class UnknownBand extends ColorBand
{
   UnknownBand(int level)
   {
      super(level);
   }

   public Color getBackground()
   {
      return Messages.BACKGROUND;
   }

   public String toString()
   {
      return ColorBand.missingLabel();
   }
}
