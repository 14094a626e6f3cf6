/*
 * Collects text fragments until the buffered text ends with a newline, then stores the whole line
 * as one SeverityMessage with the severity passed on the completing call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class MessageBuffer
{
   List<SeverityMessage> messages = new ArrayList<SeverityMessage>();
   String buffer = "";
   
   private MessageBuffer()
   {
      super();
   }
   
   void append( LogLevel severity, String text )
   {
      if( text != null && !text.isEmpty() )
      {
         buffer += text;
         
         if( buffer.charAt( buffer.length() - 1 ) == '\n' )
         {
            messages.add( new SeverityMessage( severity, buffer) );
            buffer = "";
         }
      }
   }
}
