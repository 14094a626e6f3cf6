package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A class that handles slider updates.
 */
class ValueChangeListener implements
	ChangeListener, ItemListener {
	private final IntSpinner slider;
	final BaseWindow owner;
	
	/**
	 * Creates a new instance for the given slider.
	 * @param owner the owning window
	 * @param slider    the slider
	 */
	ValueChangeListener(BaseWindow owner, IntSpinner slider) {
		this.owner = owner;
		this.slider = slider;
	}
	
	@Override
	public void stateChanged(ChangeEvent event) {
		propagateValue();
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		propagateValue();
	}

	/**
	 * Forwards the current slider value to the current panel.
	 */
	private void propagateValue() {
		int value = slider.getValue();
		AbstractEditorPanel panel = owner.getPanel();
		if (panel != null) {
			panel.setLevel(value);
		}
	}

}
