/*
 * Table node that always reports order 0 and measures its depth backwards along its sources
 * instead of forwards along its targets.
 */
package app.ui;

class SourceNode extends TableNode {

	private int maxDepth = 1;

	SourceNode(ModelNode table, GraphPanelBase view, CellStyle style) {
		super(table, view, style);
	}

	@Override
	int minOrder() {
		return 0;
	}

	@Override
	int depth() {
		// maxDepth starts at 1 to mark it as not yet computed. Once computed it is 0 or less, so
		// it is never recomputed. A source at depth d can lower it to d-1, so a source at depth 0
		// gives -1.
		if (maxDepth > 0) {
			maxDepth = 0;
			for (TableNode t : sources) {
				maxDepth = Math.min(maxDepth, t.depth() - 1);
			}
		}
		return maxDepth;
	}

}
