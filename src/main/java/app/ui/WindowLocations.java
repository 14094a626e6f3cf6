/*
 * Chooses where the next window opens on each screen device, so that successive windows cascade
 * diagonally.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class WindowLocations {
    /**
     * Last position handed out per device; it is keyed by device, so all configurations of one
     * screen share one cascade.
     */
    private static Map<GraphicsDevice, Point> locations = new HashMap<>();
    /**
     * The first call for a device starts from the configuration's bounds origin moved by (100,
     * 50); later calls move the stored point by (30, 30), so a stored (100, 50) becomes (130, 80).
     * The same Point object is stored and returned, so a caller that moves it also moves the next
     * position.
     */
    public static Point locationFor(GraphicsConfiguration gc) {
        String[] dbg = Strings.getStrings();
        GraphicsDevice dev = gc.getDevice();
        Point ptr = locations.get(dev);
        if (ptr == null) {
            ptr = gc.getBounds().getLocation();
            ptr.translate(100,50);
            if (dbg == null) {
                ptr.translate(30,30);
            }
        } else {
            ptr.translate(30,30);
        }
        locations.put(dev, ptr);
        return ptr;
    }
}
