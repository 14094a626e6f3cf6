/*
 * Shows one small coloured square per impact level in a row, with the level's label as its
 * tooltip.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A tool bar legend of the impact levels and their colours. */
class ImpactPanel extends JPanel {

    ImpactPanel(JFrame owner, Project context) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setOpaque(false);
        for (OrderKind level : OrderKind.values()) {
            add(swatch(LevelLabels.levelColor(level), LevelLabels.levelLabel(level)));
        }
        // Caps the maximum at the preferred size so a box-layout tool bar doesn't stretch the
        // legend.
        setMaximumSize(getPreferredSize());
    }

    /**
     * A 16×16 opaque label with a grey border; the colour shows because the label is opaque.
     */
    static JLabel swatch(Color color, String label) {
        JLabel swatch = new JLabel();
        swatch.setOpaque(true);
        swatch.setBackground(color);
        swatch.setPreferredSize(new Dimension(16, 16));
        swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        swatch.setToolTipText(label);
        return swatch;
    }
}
