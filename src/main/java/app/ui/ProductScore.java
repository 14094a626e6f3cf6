/*
 * Combines each pair's values at an index as 1 minus the product of their complements. Weights
 * only decide whether an entry counts. The arrays are sized by ListScore from the number of event
 * bus items.
 */
package app.ui;

/** Scores combined page by page as independent chances: 1 - (1 - a)(1 - b)... */
public class ProductScore extends ListScore {

    public ProductScore(Project project, double level) {
        super(project.getEventBus().getItems().size(), level);
    }

    @Override
    void add(int pair, int i, double value, double weight) {
        if (weight <= 0) {
            return;
        }
        double v = Math.max(0.0, Math.min(1.0, value));
        // The value is clamped to 0..1 first. For example, 0.5 and then 0.5 give 0.5 and then
        // 0.75.
        values[pair][i] = 1.0 - (1.0 - values[pair][i]) * (1.0 - v);
        weights[pair][i] += weight;
    }

    @Override
    double value(int pair, int i) {
        // Entries that never received a positive weight report 0; the others are scaled by getMix.
        return weights[pair][i] > 0 ? values[pair][i] * getMix() : 0.0;
    }
}
