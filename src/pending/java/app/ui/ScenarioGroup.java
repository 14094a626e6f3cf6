package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The scenarios of one kind of zone. */
class ScenarioGroup {

    private final Category3 kind;
    private final List<Scenario> scenarios = new ArrayList<>();

    ScenarioGroup(Category3 kind) {
        this.kind = kind;
    }

    Category3 getKind() {
        return kind;
    }

    List<Scenario> getScenarios() {
        return scenarios;
    }
}
