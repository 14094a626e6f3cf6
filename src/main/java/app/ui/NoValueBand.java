/*
 * Band that always paints a white background and whose text form is empty.
 */
package app.ui;

import java.awt.Color;

final class NoValueBand extends ColorBand
{
    NoValueBand(int level)
    {
        super(level);
    }

    public Color getBackground()
    {
        return Color.WHITE;
    }

    public String toString()
    {
        return "";
    }
}
