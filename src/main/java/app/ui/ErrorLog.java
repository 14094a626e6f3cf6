package app.ui;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLog
{

    public static String getLogFileName()
    {
        openLog();
        return strings[0] + logFileName;
    }

    public static void logMessage(String line)
    {
        openLog();
        writer.println(line);
    }

    public static void logError(Throwable exc)
    {
        logError(exc, String.valueOf(exc.getMessage()));
    }

    public static void logError(Throwable exc, String msg)
    {
        logErrorDetails(exc, msg, null);
    }

    public static void logErrorDetails
        (Throwable exc, String msg, String contextMsg, Object ... contextArgs)
    {
        openLog();
        if (msg != null)
            writer.println(msg);
        if (contextMsg != null)
            writer.println(contextMsg);
        if (contextArgs != null)
        {
            for (Object arg: contextArgs)
            {
                if (arg == null)
                    writer.println(strings[3]);
                else
                {
                    writer.println(arg.getClass().getSimpleName() +
                                strings[12] + arg);
                }
            }
        }
        if (exc != null)
        {
            exc.setStackTrace(trimStackTrace(exc));
            exc.printStackTrace(writer);
        }
    }

    // Cuts the trace after the first frame whose class name has the given prefix
    private static StackTraceElement[]
        trimStackTrace(Throwable exc)
    {
        StackTraceElement[] stkTrace = exc.getStackTrace();
        for (int i = 0; i < stkTrace.length; i++)
        {
            if (stkTrace[i].getClassName().startsWith(strings[8]))
            {
                StackTraceElement[] newTrace = new StackTraceElement[i + 1];
                System.arraycopy(stkTrace, 0, newTrace, 0, newTrace.length);
                return newTrace;
            }
        }
        return stkTrace;
    }

    private static void printProperty(String propertyName)
    {
        writer.println(propertyName + strings[11] +
            (propertyName.isEmpty() ? "" : System.getProperty(propertyName, "")));
    }

    private static void openLog()
    {
        if (writer != null)
            return;
        try
        {
            DateFormat dateFormat =
                new SimpleDateFormat(strings[4]);
            String dateStr = dateFormat.format(new Date());
            logFileName = dateStr + strings[9];
            final String logDir = System.getProperty(strings[10]);
            File logFile = new File(logDir, logFileName);
            Path logPath = logFile.toPath();
            OutputStream out = Files.newOutputStream(logPath);
            writer = new PrintWriter(out, true);
        }
        catch (Exception exc)
        {
            writer = new PrintWriter(System.err);
        }
        printProperty(strings[13]);
        printProperty(strings[7]);
        printProperty(strings[5]);
        printProperty(strings[6]);
        printProperty(strings[1]);
        writer.println(EditionInfo.getEditionName() +
                       strings[2] +
                       Environment.getInfo() + "");
        writer.println(Actions.getName() + " " +
                       Actions.getVersion());
    }

     private static PrintWriter writer;
     private static String logFileName;

     private static final String[] strings;

     static
     {
         // Decode the string table: two blocks of length-prefixed, XOR-masked chunks
         String[] decoded = new String[14];
         java.util.Arrays.fill(decoded, "");
         int count = 0;
         String data = "";
         int dataLength = ""
                 .length();
         char chunkLength = '\u0006';
         int seed = 66;
         boolean secondBlock = false;
         int pos = -1;
         while (true)
         {
             if (data.isEmpty()) break;
             pos++;
             if (dataLength == 0) break;
             char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
             int index = 0;
             do
             {
                 int mask;
                 switch (index % 7)
                 {
                     case 0:
                         mask = 110;
                         break;
                     case 1:
                         mask = 64;
                         break;
                     case 2:
                         mask = 48;
                         break;
                     case 3:
                         mask = 5;
                         break;
                     case 4:
                         mask = 18;
                         break;
                     case 5:
                         mask = 92;
                         break;
                     default:
                         mask = 13;
                         break;
                 }
                 chars[index] = (char) (chars[index] ^ (seed ^ mask));
                 index++;
             }
             while (index < chars.length);
             decoded[count++] = new String(chars).intern();
             if ((pos += chunkLength) < dataLength)
             {
                 chunkLength = data.charAt(pos);
                 continue;
             }
             if (secondBlock)
                 break;
             secondBlock = true;
             data = "";
             dataLength = "".length();
             chunkLength = '\u0002';
             seed = 115;
             pos = -1;
         }
         strings = decoded;
     }

}
