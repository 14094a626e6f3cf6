package app.ui;

/** Scores combined page by page as the highest of the scores handed in. */
public class GroupScore extends ListScore {

    public GroupScore(Project project, double level) {
        super(project.getEventBus().getItems().size(), level);
    }

    @Override
    void add(int pair, int i, double value, double weight) {
        // Entries with zero or negative weight are ignored.
        if (weight <= 0) {
            return;
        }
        // Keeping the maximum makes the result independent of the order values are added in.
        values[pair][i] = Math.max(values[pair][i], value);
        weights[pair][i] = Math.max(weights[pair][i], weight);
    }

    @Override
    double value(int pair, int i) {
        // Zero until a positive weight has been added; otherwise the highest value times the mix.
        // Values 0.4 and 0.7 give 0.7 × mix.
        return weights[pair][i] > 0 ? values[pair][i] * getMix() : 0.0;
    }
}
