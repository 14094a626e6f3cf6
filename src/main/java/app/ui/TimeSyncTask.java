/*
 * Measures how far the local clock is from a server's clock by reading a date header from an HTTP
 * response, and records the outcome in the shared TimeSyncState. On success it stores the offset,
 * sets the sync flag to the given seconds, raises the level by one up to 5 and sets mode 0. On any
 * failure it lowers the level by one down to 0, resets the state and logs the error. The request
 * method, header name and message texts come from a table decoded when the class loads.
 */
package app.ui;

import java.net.HttpURLConnection;
import java.net.URL;

class TimeSyncTask
{
    private final String url;
    /**
     * Server time minus local time in milliseconds. It stays 0 until a sync succeeds, and a failed
     * sync keeps the previous value.
     */
    private long timeOffset;

    private TimeSyncTask(String url)
    {
        timeOffset = 0L;
        this.url = url;
    }

    public long getTimeOffset()
    {
        return timeOffset;
    }

    private void sync(int seconds)
    {
        HttpURLConnection connection = null;

        try
        {
            URL address = new URL(url);
            connection = (HttpURLConnection) address.openConnection();

            connection.setRequestMethod(strings[0]);
            connection.setDoOutput(true);
            // Allows 30 s to connect and 10 s to read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(10000);
            connection.connect();
            
            // getHeaderFieldDate returns the default 0 when the header is absent or unparsable, so
            // that case reaches the check below.
            long time = connection.getHeaderFieldDate(strings[2], 0L);
            
            // Values under one second count as failure and go to the catch block.
            if (time < 1000L)
            {
                throw new IllegalArgumentException(strings[3] + time);
            }

            // For example, a server time of 5,000 ms and a local time of 4,200 ms give +800.
            timeOffset = time - System.currentTimeMillis();

            synchronized (TimeSyncState.getSyncFlag())
            {
                // The flag is set while holding the flag object's own lock.
                TimeSyncState.getSyncFlag().set(seconds);
            }
            
            TimeSyncState.setLevel(Math.min(TimeSyncState.getLevel() + 1, 5));
            TimeSyncState.setMode(0);
        }
        catch (Exception ex)
        {
            // Clamped so that repeated failures stop at 0.
            TimeSyncState.setLevel(Math.max(TimeSyncState.getLevel() - 1, 0));
            TimeSyncState.reset();
            ErrorLog.logError(ex, strings[1]);
        }
        finally
        {
            // Runs on success and on failure, releasing the connection even when connect threw.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
    
    private static final String strings[];

    static
    {
        // Slots with no segment stay empty strings rather than null.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // two packed tables; in each, the first segment is 4 chars long and every
        // following segment is preceded by a char holding its length
        String[] packed = { "", "" };

        for (int table = 0; table < packed.length; table++)
        {
            String data = packed[table];
            // Each table has its own key, which is XORed in together with a position mask that
            // repeats every 7 chars.
            int key = table == 0 ? 13 : 65;
            int length = 4;
            int pos = -1;

            while (true)
            {
                // An empty table yields no entries.
                if (data.isEmpty()) break;
                pos++;
                if (data.length() == 0) break;
                char[] chars = data.substring(pos, pos + length).toCharArray();

                for (int i = 0; i < chars.length; i++)
                {
                    int mask;

                    switch (i % 7)
                    {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 127;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 49;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 90;
                            break;
                    }

                    chars[i] ^= key ^ mask;
                }

                decoded[count++] = new String(chars).intern();
                // After a segment, pos points at the char giving the next segment's length, and
                // the next pass's pos++ steps over it.
                pos += length;

                if (pos >= data.length())
                {
                    break;
                }

                // The char's numeric value is used as the next segment's length.
                length = data.charAt(pos);
            }
        }

        strings = decoded;
    }
}
