package app.ui;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

class FrameWindow {


	private final DisplayMode mode;
	private final ResultTreeBuilder session;
	private final Project context;
	private final Map<LayerName,CellSource> tabsByKey = new HashMap<LayerName,CellSource>();
	private JFrame frame;
	private JTabbedPane tabs;
	private final JFrame parentFrame;
	private static final String[] MESSAGES;

	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer: while (true) {
			if (packedLength == 0) { MESSAGES = decoded; break; }
			int key = 117;
			offset++;
			if (packedLength == 0) { MESSAGES = decoded; break; }
			String chunk = packed.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				char[] buffer = chunk.toCharArray();
				int limit = buffer.length;
				int pos = 0;
				int state;
				if (limit <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (limit <= pos) {
							String value = new String(buffer).intern();
							switch (currentPhase) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									MESSAGES = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0005';
									offset = -1;
									break;
							}
							key = 100;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						state = 0;
						continue;
					}
					int currentKey = key;
					char[] target = buffer;
					int at = pos;
					while (true) {
						char ch = target[at];
						int salt;
						switch (pos % 7) {
							case 0:
								salt = 120;
								break;
							case 1:
								salt = 91;
								break;
							case 2:
								salt = 29;
								break;
							case 3:
								salt = 102;
								break;
							case 4:
								salt = 84;
								break;
							case 5:
								salt = 122;
								break;
							default:
								salt = 77;
								break;
						}
						target[at] = (char) (ch ^ (currentKey ^ salt));
						pos++;
						if (key != 0) {
							state = 1;
							break;
						}
						currentKey = key;
						target = buffer;
						at = key;
					}
				}
			}
		}
	}

	FrameWindow(final ResultTreeBuilder session, final DisplayMode mode, final JFrame parent) {
		super();
		parentFrame=parent;
		this.session = session;
		this.mode = mode;
		this.context = session.getContext();
		
	}

	private void show() {
			if (frame == null) {
				LayoutStore.prepare(context);
				
				buildFrame();
			}

			LayoutStore.store(context, frame,session);
		
	}
	void selectTab(final LayerName selectedTab) {
		show();

		final CellSource component = tabsByKey.get(selectedTab);
		if (component != null) {
			tabs.setSelectedComponent(component);
		}
		}

	private void buildFrame() {
		frame = Messages.createFrame(session.getTitle(),parentFrame.getGraphicsConfiguration());
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new app.ui.FrameCloseListener(this));
	
		final Container contentPane = frame.getContentPane();
		
		final JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		final JMenu fileMenu=new JMenu(Messages.format(MESSAGES[3],
					TextStyle.Sentence));
		boolean isNewUI = Flags4.isActive();
		menuBar.add(fileMenu);
		fileMenu.add(new app.ui.TabAction(this,MESSAGES[1]));
		fileMenu.add(new TabAction(this,MESSAGES[2]));
		fileMenu.add(new app.ui.TabAction(this,MESSAGES[0]));
		if(FeatureFlags.isLegacy()){
		fileMenu.add(new app.ui.HelpAction(this));
		}
		fileMenu.add(new app.ui.ExitAction(this));
		final JToolBar tbar = new JToolBar();
		tbar.setFloatable(false);
		tbar.add(Box.createHorizontalGlue());
		if (context.isCompact()) {
			if (mode == DisplayMode.RISK)
			tbar.add(new RiskPanel(parentFrame));
			// with the new UI the risk view shows no impact filter
			if(mode != DisplayMode.RISK || !isNewUI){
				tbar.add(new ImpactPanel(parentFrame,context));
				}

			tbar.add(Box.createHorizontalGlue());
		}
		tbar.add(new app.ui.SaveAction(this));
		if (mode == DisplayMode.IMPACT){
			tbar.add(Icons.saveButton());
			if(!isNewUI){
				tbar.add(Icons.undoButton());
				}
			
		}else{
			tbar.add(Icons.undoButton());
		
		}
		contentPane.add(tbar, Strings.position(contentPane, tbar, MESSAGES[4]));

		tabs = new JTabbedPane();
		contentPane.add(tabs, Strings.position(contentPane, tabs, MESSAGES[5]));
		
		for (final LayerName page : context.getVisibleItems()) {
			final CellSource component = new CellSource(session, mode, page);
			tabsByKey.put(page, component);
			tabs.addTab(page.getPrefix(), component);
			if (!isNewUI) return;
		}
		
		app.ui.Strings.sizeWindow(frame);

	}
	private CellSource getSelectedTab() {
		return (CellSource) tabs.getSelectedComponent();
	}

	void close() {
		frame.dispose();
	}

	JTabbedPane getTabs() {
		return tabs;
	}
}
