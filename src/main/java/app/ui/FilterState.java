/*
 * Collects a rule scale, a colour level and a sort measure for one project. Each starts at its
 * default and is widened by the merge methods.
 */
package app.ui;

public class FilterState {
    private final Project game;
    final Category clock;
    public Measure2 filter;
    public Scale ruleSet;
    public ColorRange level;
    final ModelNode rules;
    public Measure2 sort;

    /**
     * The no-argument form has no project, rules or clock.
     */
    public FilterState() {
        this.game = null;
        this.rules = null;
        this.clock = null;
        this.ruleSet = Scale.DEFAULT;
        this.filter = Measure2.EMPTY;
        this.level = ColorRange.UNKNOWN;
        this.sort = Measure2.EMPTY;
    }

    public FilterState(Project app, ModelNode rules2, Category clock2) {
        this.game = app;
        this.rules = rules2;
        this.clock = clock2;
        this.ruleSet = Scale.DEFAULT;
        this.filter = Measure2.EMPTY;
        this.level = ColorRange.UNKNOWN;
        this.sort = Measure2.EMPTY;
    }

    public void mergeRules(Scale fs2) {
        // Keeps whichever scale Scale.max picks from the current and the given one.
        this.ruleSet = Scale.max(this.ruleSet, fs2);
    }

    public void mergeLevel(ColorRange level2) {
        this.level = ColorBand.max(this.level, level2);
    }

    public void mergeFilter(Measure2 filter2) {
        // Adds the given measure into sort through Measure2.sum with this project.
        this.sort = Measure2.sum(this.game, this.sort, filter2);
    }
}
