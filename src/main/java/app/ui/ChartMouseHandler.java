package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChartMouseHandler extends MouseAdapter {

	final GroupingPanel panel;
	final TreeTablePanel treePanel;

	/**
	 * Constructor.
	 *
	 * @param treePanel  The parent tree table panel
	 * @param panel      The parent combo panel
	 */
	ChartMouseHandler( TreeTablePanel treePanel, GroupingPanel panel ) {
		this.treePanel = treePanel;
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int i = e.getX();
		int columnIndex = TreeTablePanel.getColumnModel( treePanel ).getColumnIndexAtX(i);

		//region Clear the selected nodes
		if( columnIndex == 0 ) {
			TreeTablePanel.getSelectedNodes( treePanel ).clear();
			TreeTablePanel.getTableModel( treePanel ).fireTableDataChanged();
			return;
		}
		//endregion

		// See if this applies to us
		if( panel.getLevel() != 1 || panel.getLayerControls() == null ) return;

		//region Show the layer controls for the column at the x value
		panel.getLayerControls().showTab( TreeTablePanel.getTableModel( treePanel ).getColumnAt( columnIndex ) );
		//endregion
	}
}
