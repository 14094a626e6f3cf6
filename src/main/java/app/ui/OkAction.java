package app.ui;

import java.awt.event.ActionEvent;

/** Confirms the window's edits and closes it; in a result dialog, shows the chart of the choice. */
class OkAction extends OwnerCommand {
	OkAction(Object owner) {
		super(owner, null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A result panel draws a chart of the collected choice. When nothing was collected, it
		// does nothing.
		if (owner instanceof ResultPanelBase) {
			ChartModel model = ResultPanelBase.collectResultFor((ResultPanelBase) owner);
			if (model != null) {
				new ChartPainter(ResultPanelBase.getReport((ResultPanelBase) owner), model, false,
						ResultPanelBase.getDialog((ResultPanelBase) owner).getGraphicsConfiguration()).paint();
			}
		} else if (owner instanceof CommandOwner) {
			// Owners that handle commands themselves go through the default dispatch.
			super.actionPerformed(event);
		} else {
			// Any other owner has its save method run by name.
			new MethodAction(owner, "save").actionPerformed(event);
		}
	}
}
