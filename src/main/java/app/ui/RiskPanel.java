package app.ui;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** A tool bar legend of the risk phases and their colours. */
class RiskPanel extends JPanel {

    RiskPanel(JFrame owner) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setOpaque(false);
        // One swatch is added per phase, in declaration order.
        for (PatternKind phase : PatternKind.values()) {
            add(ImpactPanel.swatch(LevelLabels.phaseColor(phase), LevelLabels.phaseLabel(phase)));
        }
        // The panel is capped at its current size, so layouts do not stretch it.
        setMaximumSize(getPreferredSize());
    }
}
