package app.ui;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Small state images of the selection trees; an image not shipped is a blank placeholder. */
final class Images {
    static final int OK = 0;
    static final int NODIMAGE = 1;
    static final int SHARED_FOLDER = 2;

    /**
     * One placeholder per key; every key, known or not, gets a blank 16 by 16 image.
     */
    private static final Map<Integer, Icon> icons = new HashMap<>();

    private Images() {
    }

    /**
     * Synchronized because HashMap is not thread-safe.
     */
    static synchronized Icon getIcon(int image) {
        return icons.computeIfAbsent(image, k -> new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
    }
}
