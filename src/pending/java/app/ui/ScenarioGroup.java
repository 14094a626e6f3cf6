package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The scenarios of one kind of zone. */
class ScenarioGroup {

    private final ZoneKind kind;
    private final List<Scenario> scenarios = new ArrayList<>();

    ScenarioGroup(ZoneKind kind) {
        this.kind = kind;
    }

    ZoneKind getKind() {
        return kind;
    }

    List<Scenario> getScenarios() {
        return scenarios;
    }
}
