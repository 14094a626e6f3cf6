/*
 * Wraps a new ModelNode in the project's default scope in a RowBinding, a RouteEntry and a
 * RuleContext with a null second argument. It then checks that Processor.create returns a
 * ListScore for it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Estimator: the estimate a rule context gets. */
class EstimatorTest {

    @Test
    void aContextWithoutAProfileGetsTheEmptyScore() {
        Project project = new Project();
        ModelNode node = new ModelNode(project.getDocumentIndex().getDefaultScope());
        RuleContext context = new RuleContext(new RouteEntry(new RowBinding(node, null)), null);
        assertTrue(Processor.create(context) instanceof ListScore);
    }
}
