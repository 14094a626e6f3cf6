/*
 * Prepares the project's page manager and report service, then builds one ResultTreeBuilder that
 * the primary view and the frame view share, and shows only the primary view. refresh saves the
 * project layout before it notifies the exit listener.
 */
package app.ui;

import javax.swing.JFrame;

public class AppWindow {
	private final Project context;

	private final ExitListener listener;
	private final MainWindow8 primaryView;
	private final FrameWindow frameView;

	public AppWindow(final JFrame parent, final Project context, final DisplayMode mode, final int rowId, final ExitListener listener,
				String caption) {
		super();

		this.context = context;
		this.listener = listener;
		final Folder foldersList = context.getPageManager();
		final EntryStore expectations = context.getReportService();

		// Both steps run before the session and views are created, so that the views start from
		// initialized pages and recomputed reports.
		foldersList.initialize();
		expectations.recompute();

		final ResultTreeBuilder session = new ResultTreeBuilder(caption, context,rowId, this);
		primaryView = new MainWindow8(session, mode,parent);
		frameView=new FrameWindow(session, mode,parent);
		primaryView.show();
	}

	MainWindow8 getPrimaryView() {
		return primaryView;
	}

	FrameWindow getFrameView() {
		return frameView;
	}
	void refresh(int returnCode) {
		LayoutStore.save(context);
		listener.onExit(0);
	}
}
