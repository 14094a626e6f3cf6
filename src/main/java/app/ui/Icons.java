/*
 * Loads class-path images as icons and wraps them in non-focusable labels for tool bars. A name
 * that is null, empty or not found gives a blank transparent square instead. Every named alias
 * calls label with its argument, and every argument-less logo method calls label(null).
 */
package app.ui;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/** Images from the class path and the logo labels of the tool bars; a missing image is a blank placeholder. */
public class Icons {

    /**
     * Side length of the blank placeholder image.
     */
    private static final int SIZE = 16;

    public static ImageIcon image(String name) {
        // The resource lookup is relative to this class's package unless the name starts with "/".
        URL url = name == null || name.isEmpty() ? null : Icons.class.getResource(name);
        if (url != null) {
            return new ImageIcon(url);
        }
        // The fallback is a fully transparent ARGB image, so nothing is drawn but the space is
        // kept.
        return new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
    }

    /** A tool bar label showing the image {@code name}. */
    public static JLabel label(String name) {
        JLabel label = new JLabel(image(name));
        // Not focusable, so clicking the tool bar never moves keyboard focus onto the logo.
        label.setFocusable(false);
        return label;
    }

    public static Component separator() {
        return new JToolBar.Separator();
    }

    /**
     * Same as separator(); each call makes a new separator.
     */
    public static Component toolbarSeparator() { return separator(); }

    /**
     * A text label rather than an image; the text sets how much room it takes.
     */
    public static JLabel createSpacer(String text) {
        JLabel label = new JLabel(text);
        label.setFocusable(false);
        return label;
    }

    public static JLabel load(String name) { return label(name); }
    public static JLabel create(String name) { return label(name); }
    public static JLabel get(String name) { return label(name); }
    public static JLabel getIcon(String name) { return label(name); }
    public static JLabel icon(String name) { return label(name); }
    public static JLabel toolbarItem(String name) { return label(name); }
    public static JLabel button(String name) { return label(name); }
    public static JLabel getButton(String name) { return label(name); }
    public static JLabel createButton(String name) { return label(name); }

    // the edition logos: no image ships, so each is the placeholder
    public static JLabel getDefault() { return label(null); }
    public static JLabel defaultIcon() { return label(null); }
    public static JLabel standard() { return label(null); }
    public static JLabel getStandardIcon() { return label(null); }
    public static JLabel getStandardIcon2() { return label(null); }
    public static JLabel getEnterpriseIcon() { return label(null); }
    public static JLabel getEnterpriseIcon2() { return label(null); }
    public static JLabel getImpactIcon() { return label(null); }
    public static JLabel getImpactIcon2() { return label(null); }
    public static JLabel impactIcon() { return label(null); }
    public static JLabel itemsIcon() { return label(null); }
    public static JLabel createIcon() { return label(null); }
    public static JLabel createButton() { return label(null); }
    public static JLabel createToolButton() { return label(null); }
    public static JLabel createToolbarItem() { return label(null); }
    public static JLabel createIndicator() { return label(null); }
    public static JLabel frameToolbarItem() { return label(null); }
    public static JLabel tabbedToolbarItem() { return label(null); }
    public static JLabel mainToolbarIcon() { return label(null); }
    public static JLabel listToolbarIcon() { return label(null); }
    public static JLabel getToolbarIcon() { return label(null); }
    public static JLabel saveButton() { return label(null); }
    public static JLabel undoButton() { return label(null); }
}
