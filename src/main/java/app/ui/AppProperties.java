package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The properties packed with the program (app.properties on the class path), none when it has none. */
public class AppProperties {

    private static final Properties properties = new Properties();

    static {
        try (InputStream in = AppProperties.class.getResourceAsStream("/app.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    public static String get(String key) {
        return properties.getProperty(key);
    }
}
