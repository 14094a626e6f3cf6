package app.ui;

import java.util.HashSet;
import java.util.Set;

//--------------------------------------------------------------------------
// Class DebugLog
//
// This class allows logging based on "flags" which activate different
// aspects of software logging.
//
//--------------------------------------------------------------------------
public class DebugLog
{

    //--------------------------------------------------------------------------
    // setVerbosity
    //
    // This sets a numeric value which can be used to decide whether logging
    // should be done.
    //
    // Parameters:
    // level - the value as a decimal string; values that do not parse are
    // ignored.
    //--------------------------------------------------------------------------

    public static void setVerbosity(String level)
    {
        try
        {
            verbosity = Integer.parseInt(level);
        }
        catch (Exception exc)
        {
            // Keep the previous verbosity
        }
    }

    //--------------------------------------------------------------------------
    // logTagged
    //
    // Logs a value if a given tag is enabled.
    //
    // Parameters:
    // value - the value to be logged
    // tag - the tag to be checked
    //--------------------------------------------------------------------------

    public static void logTagged(Object value, String tag)
    {
        if (!FeatureFlags.isEnabled(strings[4]))
            return;
        if (enabledTags != null && enabledTags.contains(tag))
            System.err.printf(strings[0], tag, value);
    }

    //--------------------------------------------------------------------------
    // logValue
    //
    // Logs a value.
    //
    // Parameters:
    // value - the value to be logged
    //--------------------------------------------------------------------------

    public static void logValue(Object value)
    {
        if (FeatureFlags.isEnabled(strings[4]))
            System.err.println(value);
    }

    //--------------------------------------------------------------------------
    // logFormat
    //
    // Logs a formatted line.
    //
    // Parameters:
    // format - a format specifier
    // args - arguments associated with the format
    //--------------------------------------------------------------------------

    public static void logFormat(String format, Object ... args)
    {
        if (FeatureFlags.isEnabled(strings[4]))
            System.err.printf(format, args);
    }

    //--------------------------------------------------------------------------
    // logLabeled
    //
    // This logs a message with a specified label.  It is active only if debugging
    // is enabled.
    //
    // Parameters:
    // label - a label string
    // value - the value to be logged with its label
    //--------------------------------------------------------------------------

    public static void logLabeled(String label,
                                  Object value)
    {
        if (FeatureFlags.isEnabled(strings[4]))
        {
            System.err.print(label);
            System.err.print(' ');
            System.err.println(value);
        }
    }

    //--------------------------------------------------------------------------
    // logBlank
    //
    // This logs a blank line, if debugging is enabled.
    //--------------------------------------------------------------------------

    public static void logBlank()
    {
        if (FeatureFlags.isEnabled(strings[4]))
            System.err.println();
    }

    //--------------------------------------------------------------------------
    // logLine
    //
    // This logs a line containing a specified message, if its logging flag
    // is enabled.
    //
    // Parameters:
    // message - the message to be logged
    //--------------------------------------------------------------------------

    public static void logLine(String message)
    {
        if (FeatureFlags.isEnabled(strings[3]))
        {
            System.err.println(message);
        }
    }

    //--------------------------------------------------------------------------
    // logException
    //
    // This logs an exception which occurred.  It is a no-op if debugging is
    // not enabled.
    //--------------------------------------------------------------------------

    public static void logException(Throwable thrown)
    {
        if (FeatureFlags.isEnabled(strings[4]))
        {
            thrown.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------
    // logWithCaller
    //
    // This does a logLine followed by a logCaller.
    //
    // Parameters:
    // message - a string to use in the logLine.
    //--------------------------------------------------------------------------

    public static void logWithCaller(String message)
    {
        logLine(strings[2] + message);
        logCaller();
    }

    //--------------------------------------------------------------------------
    // logCaller
    //
    // This logs the caller's class name, method name, and source code line
    // number.  It is a no-op if debugging is disabled.
    //--------------------------------------------------------------------------

    public static void logCaller()
    {
        Exception temp = new Exception();
        temp.fillInStackTrace();
        StackTraceElement lastCall = temp.getStackTrace()[1];
        logFormat(strings[1], lastCall.getClassName(),
             lastCall.getMethodName(), lastCall.getLineNumber());
        logBlank();
    }

    public static void a(String label, Object value)
    {
        logLabeled(label, value);
    }

    public static void info(String label, Object value)
    {
        logLabeled(label, value);
    }

    public static void log(String message)
    {
        logLine(message);
    }

    public static void log(String label, Object value)
    {
        logLabeled(label, value);
    }

    public static void log(LogLevel level, String format, Object ... args)
    {
        logFormat(format, args);
    }

    public static void logFormatted(String format, Object ... args)
    {
        logFormat(format, args);
    }

    public static void logMessage(String label, Object value)
    {
        logLabeled(label, value);
    }

    public static void reportMismatch(String key)
    {
        logLine(key);
    }

    //--------------------------------------------------------------------------
    // Static fields

    private static int verbosity;
    private static Set<String> enabledTags;
    private static Set<String> loggedKeys;
    private static final String[] strings;

    //--------------------------------------------------------------------------
    // Static initialization

    static
    {
        // Decode the string table: two blocks of length-prefixed, XOR-masked chunks
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int seed = 94;
        boolean secondBlock = false;
        int pos = -1;
        while (true)
        {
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
                        mask = 2;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 1;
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
            chunkLength = '\f';
            seed = 43;
            pos = -1;
        }
        strings = decoded;

        enabledTags = null;

        loggedKeys = new HashSet<String> ();
        verbosity = 0;
    }

}
