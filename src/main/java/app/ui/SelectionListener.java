package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Listener used by the selection controls. It listens to slider changes and
 * checkbox changes, applying the requested level to the paired tree and
 * refreshing the optional table.
 */
public class SelectionListener implements ChangeListener, ItemListener {
/** Tree whose selection rows and levels are being managed. */
private final ExpandableTree model;

/** Table shown alongside the tree, if present. */
private final JTable table;

/** Slider containing the currently requested level. */
private final IntSpinner slider;

/** Optional checkbox whose state is passed to the tree. */
private final JCheckBox checkBox;

/**
 * Creates a listener that only reacts to slider changes.
 *
 * @param slider slider that selects the hierarchy depth
 * @param tree tree whose rows should be updated
 */
public SelectionListener(
	IntSpinner slider,
	ExpandableTree tree )
{
	model = tree;
	this.table = null;
	this.slider = slider;
	checkBox = null;
}

/**
 * Creates a listener that also updates a companion table and passes on the
 * checkbox state.
 *
 * @param slider slider that selects the hierarchy depth
 * @param tree tree whose rows should be updated
 * @param table table that should be refreshed after changes
 * @param checkbox checkbox whose state is passed to the tree
 */
public SelectionListener(
	IntSpinner slider,
	ExpandableTree tree,
	JTable table,
	JCheckBox checkbox )
{
	this.model = tree;
	this.table = table;
	this.slider = slider;
	this.checkBox = checkbox;
}

/**
 * Updates the tree when the slider value changes.
 *
 * @param event change event produced by the slider
 */
@Override
public void stateChanged(
	ChangeEvent event )
{
	applyChange();
}

/**
 * Updates the tree when the checkbox changes state.
 *
 * @param event item state changed notification
 */
@Override
public void itemStateChanged(
	ItemEvent event )
{
	applyChange();
}

/**
 * Applies the state requested by the slider and checkbox to the tree
 * and optional table.
 */
private void applyChange()
{
	// Retrieve the slider index together with the checkbox state
	int index = slider.getValue();

	boolean mode;

	if ( checkBox == null )
	{
		mode = false;
	}
	else
	{
		mode = checkBox.isSelected();
	}

	// Update the tree and refresh the optional table
	int[] rows =
		model.getSelectionRows();

	model.setExpandedRows(
		index, rows, mode );

	if ( table != null )
	{
		AbstractTableModel dataModel =
			(AbstractTableModel)table.getModel();

		dataModel.fireTableDataChanged();
	}
}

}
