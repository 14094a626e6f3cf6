/*
 * Builds and shows a modal JDialog that edits an Effect through a RuleEditorPanel and reports
 * results through an ExitListener. show picks which Effect to edit and wires the buttons.
 * commitModel and commitDefaults read the panel's criteria, turn an empty result into null and
 * notify the listener, so show must run before either commit. The static accessors expose this
 * private state and these steps to package code.
 */
package app.ui;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class OptionDialog
{
	private final Window owner;
	private final ModelNode context;
	private final Project platform;
	/**
	 * True when Project.isEditable reports the platform as not editable; show then adds a single
	 * CancelAction3 button as the default button.
	 */
	private final boolean okFirst;
	private List<Comment> items;
	private final LayerName resources;
	private final Context actions;
	private Effect model;
	private Effect defaults;
	private String title = "";
	private JDialog dialog;
	private ExitListener listener;

	private RuleEditorPanel panel;

	public OptionDialog(Window owner, ModelNode context,
			LayerName resources, Effect model)
	{
		this.owner = owner;
		// A null model becomes Effect.NONE, so the first show after construction always has a
		// model to edit.
		this.model = model == null? Effect.NONE: model;
		this.context = context;
		this.platform = this.context.context;
		this.okFirst = !Project.isEditable(platform);
		this.resources = resources;
		this.actions = null;
	}

	/**
	 * When both model and defaults are set, the defaults branch runs second and replaces items,
	 * panel and title. When both are null, panel stays null and no dialog is built.
	 */
	public void show(ExitListener listener)
	{
		String marker = FlowState.getMarker();
		this.listener = listener;
		items = null;
		panel = null;
		if (model != null)
		{
			this.items = new ArrayList<Comment>(model.getSources());
			this.panel = new RuleEditorPanel(this.context, this.resources, this.actions, model);
			this.title = context.getFullLabel() + labels[0] + resources.getFull();
		}
		if (defaults != null)
		{
			this.items = new ArrayList<Comment>(defaults.getSources());
			this.panel = new RuleEditorPanel(this.context, this.resources, this.actions, defaults);
			this.title = context.getFullLabel() + labels[2] + actions.toString();
		}
		if (panel == null)
			return;

		// Without a marker the owned dialog is replaced by an unowned one
		boolean owned = false;
		if (owner instanceof JFrame)
		{
			dialog = new JDialog((Frame) owner, title, true);
			owned = marker != null;
		}
		else if (owner instanceof JDialog)
		{
			dialog = new JDialog((Dialog) owner, title, true);
			owned = marker != null;
		}
		if (!owned) dialog = new JDialog((Frame)null, title, true);

		Container contentPane = dialog.getContentPane();
		contentPane.add(panel);
		JPanel buttonPanel = new JPanel();
		JButton defaultButton;

		if (okFirst)
		{
			defaultButton = new JButton(new CancelAction3(this));
			buttonPanel.add(defaultButton);
			contentPane.add(buttonPanel, Strings.position(contentPane, buttonPanel, labels[3]));
			dialog.getRootPane().setDefaultButton(defaultButton);
		}

		if (!okFirst || marker == null)
		{
			defaultButton = new JButton(new OkAction3(this));
			buttonPanel.add(defaultButton);
			buttonPanel.add(new JButton(new ApplyAction(this)));
			buttonPanel.add(new JButton(new CancelAction3(this)));
			contentPane.add(buttonPanel, Strings.position(contentPane, buttonPanel, labels[1]));
			dialog.getRootPane().setDefaultButton(defaultButton);
		}

		dialog.pack();
		Strings.placeRelativeTo(dialog, owner);
		Strings.prepareDialog(dialog);
		// The dialog is modal, so setVisible(true) blocks here until the dialog is hidden or
		// disposed.
		dialog.setVisible(true);
	}

	public Effect getModel()
	{
		return model;
	}

	/**
	 * The panel's criteria replace model, and model becomes null when the result is NONE or null
	 * and also has no sources and no label.
	 */
	private void commitModel()
	{
		model = panel.getCriteria();
		String label = model.getLabel();
		if (Effect.isNoneOrNull(model) &&
			model.getSources().isEmpty() &&
			(label == null || label.length() == 0))
		{
			model = null;
		}
		fireListener();
	}

	/**
	 * Uses the same emptiness rule as commitModel, applied to defaults.
	 */
	private void commitDefaults()
	{
		defaults = panel.getCriteria();
		String label = defaults.getLabel();
		if (Effect.isNoneOrNull(defaults) &&
				defaults.getSources().isEmpty() &&
				(label == null || label.length() == 0))
		{
			defaults = null;
		}
		fireListener();
	}

	/**
	 * onExit always receives 0, whichever commit or accessor triggers it.
	 */
	private void fireListener()
	{
		if (listener != null)
			listener.onExit(0);
	}

	static boolean isOkFirst(OptionDialog target)
	{
		return target.okFirst;
	}

	static JDialog dialogOf(OptionDialog target)
	{
		return target.dialog;
	}

	static Effect modelOf(OptionDialog target)
	{
		return target.model;
	}

	static void commitModelOf(OptionDialog target)
	{
		target.commitModel();
	}

	static Effect defaultsOf(OptionDialog target)
	{
		return target.defaults;
	}

	static void commitDefaultsOf(OptionDialog target)
	{
		target.commitDefaults();
	}

	/**
	 * Returns the stored value so a caller can assign it and use it in one expression.
	 */
	static Effect setModel(OptionDialog target, Effect model)
	{
		target.model = model;
		return model;
	}

	static Effect setDefaults(OptionDialog target, Effect defaults)
	{
		target.defaults = defaults;
		return defaults;
	}

	static void fireListenerOf(OptionDialog target)
	{
		target.fireListener();
	}
	private static final String[] labels;

	// Decodes the masked string table, stored in two parts
	static
	{
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = decodeInto(decoded, 0, "", 4, 118);
		decodeInto(decoded, count, "", 4, 16);
		labels = decoded;
	}

	/**
	 * Uses the same chunk format and return value as the other decodeInto methods, with the empty
	 * check placed before the loop and run once.
	 */
	private static int decodeInto(String[] target, int count, String data, int chunkLength, int key)
	{
		int offset = 0;
		if (data.isEmpty()) return count;
		while (true)
		{
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= data.length()) return count;
			chunkLength = data.charAt(offset);
			offset++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
		case 0: return 11;
		case 1: return 2;
		case 2: return 27;
		case 3: return 7;
		case 4: return 114;
		case 5: return 67;
		default: return 27;
		}
	}

}
