package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The scenarios of one kind of zone. */
class ScenarioGroup {

    private final LayerType kind;
    private final List<Scenario> scenarios = new ArrayList<>();

    ScenarioGroup(LayerType kind) {
        this.kind = kind;
    }

    List<Scenario> getScenarios() {
        // This is the live list, so adding to it changes the group.
        return scenarios;
    }
}
