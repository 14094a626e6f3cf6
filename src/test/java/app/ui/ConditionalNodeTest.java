/*
 * Records the calls that ConditionalNode.begin makes on two wrapped nodes under a condition that
 * accepts every item.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Beginning a conditional series begins both series it wraps. */
class ConditionalNodeTest {

    @Test
    void beginBeginsBothWrappedSeries() {
        Project project = new Project();
        DocumentModel document = new DocumentModel(project, "d");
        List<String> calls = new ArrayList<>();
        // Each recording node logs begin and end with its name into the shared list, so any end
        // call or a different order would break the equality.
        class Recording extends UnsupportedNode {
            final String name;
            Recording(String name) {
                super(document);
                this.name = name;
            }
            @Override public void begin() { calls.add(name + " begin"); }
            @Override public void end() { calls.add(name + " end"); }
        }
        new ConditionalNode(item -> true, project, new Recording("a"), new Recording("b")).begin();
        assertEquals(List.of("a begin", "b begin"), calls);
    }
}
