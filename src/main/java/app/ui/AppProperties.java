package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The properties packed with the program (app.properties on the class path), none when it has none. */
public class AppProperties {

    private static final Properties properties = new Properties();

    static {
        // A missing resource leaves the properties empty; a read error is logged, not thrown.
        try (InputStream in = AppProperties.class.getResourceAsStream("/app.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    /** The packed properties as a settings layer (the bottom layer of a report's settings). */
    static LayeredProperties toLayer() {
        LayeredProperties layer = new LayeredProperties();
        // Each call builds a new layer, so changing it leaves the packed properties as they are.
        for (String key : properties.stringPropertyNames()) {
            layer.put(key, properties.getProperty(key));
        }
        return layer;
    }

    public static String get(String key) {
        return properties.getProperty(key);
    }
}
