package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OwnerAction extends AbstractAction {
	final MainWindow7 owner;
	
	OwnerAction(MainWindow7 owner) {
		this.owner = owner;
		Messages.bindLabel(this, label);
	}

	OwnerAction(MainWindow7 owner, ConstructorMarker marker) {
		this(owner);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (MainWindow7.hasPendingChanges(owner) 
				&& DialogReporter.askYesNo(MainWindow7.getDialogParent(owner), 
						MainWindow7.getPendingMessage(owner))){
			return;
		}
		MainWindow7.closeWindow(owner);
	}
	
	private static final String label;
	
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0)
		do {
			int mask;
			switch (i % 7) {
			case 0: mask = 10; break;
			case 1: mask = 17; break;
			case 2: mask = 40; break;
			case 3: mask = 58; break;
			case 4: mask = 36; break;
			case 5: mask = 28; break;
			default: mask = 97; break;
			}
			chars[i] = (char) (chars[i] ^ (126 ^ mask));
			i++;
		} while (i < chars.length);
		label = new String(chars).intern();
	}
	
}
