/*
 * Records a group box's left edge, top edge and width on the canvas.
 */
package app.ui;

class NodeBox {

	final DiagramWindow diagram;
	int left, top, width;

	NodeBox(DiagramWindow diagram, int left, int top, int width) {
		this.diagram = diagram;
		this.left = left;
		this.top = top;
		this.width = width;
	}

}
