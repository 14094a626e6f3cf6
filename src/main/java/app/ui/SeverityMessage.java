/*
 * Holds a log line with its level; getColor gives red for ERROR, orange for WARNING and white for
 * any other level, including null.
 */
package app.ui;

import java.awt.Color;

class SeverityMessage
{
   final LogLevel level;
   final String text;
   
   SeverityMessage( LogLevel _level, String _text )
   {
      super();
      level = _level;
      text = _text;
   }
   
   Color getColor()
   {
      if( level == LogLevel.ERROR )
         return Color.RED;
      if( level == LogLevel.WARNING )
         return Color.ORANGE;
      return Color.WHITE;
   }
}
