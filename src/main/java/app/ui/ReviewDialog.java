package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class ReviewDialog implements ExitListener {
  private final ExitListener listener;
  private final ModelNode context;
  private final boolean readOnly;
  private final String title;
  private final JFrame frame;
  private final Project mode;
  private final boolean[] optionOne = new boolean[1];
  private final boolean[] optionTwo = new boolean[1];
  private final boolean[] optionThree = new boolean[1];
  private final boolean[] optionFour = new boolean[1];
  private final boolean[] optionFive = new boolean[1];
  private final JLabel statusLabel;
  private final Set<Component2> items;
  private final StatusFlags summary;
  private static final String[] STRINGS;

  static {
    // Decodes the packed string table.
    String[] decoded = new String[14];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '>';
    int position = -1;
    int key = 48;
    boolean lastPart = false;
    while (true) {
      if (packedLength == 0) break;
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 74;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 34;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 107;
            break;
          case 5:
            mask = 90;
            break;
          default:
            mask = 86;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0002';
      position = -1;
      key = 44;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  ReviewDialog(ExitListener listener, ModelNode context, LayerType category, GraphicsConfiguration configuration) {
    this.listener = listener;
    this.context = context;
    this.items = context.getData(category);
    this.summary = context.getHistory();
    this.optionOne[0] = summary.isEnabled();
    this.optionTwo[0] = summary.isHidden();
    this.optionThree[0] = summary.isLocked();
    this.optionFour[0] = summary.isPinned();
    this.optionFive[0] = summary.isArchived();
    this.mode = context.context;

    readOnly = !Project.isEditable(mode);

    title = new StringBuilder().append(Messages.get(STRINGS[1])).append(context.getTitle()).toString();

    frame =
        Messages.createFrame(title, configuration);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowCloseListener(this::isChanged, this::save, this::cancel));

    final Container pane = frame.getContentPane();

    JPanel tableUtil = new JPanel(new Host());
    tableUtil.add("", new JLabel(STRINGS[3]));
    for (Iterator<Component2> iterator = items.iterator(); iterator.hasNext(); ) {
      Component2 item = iterator.next();
      JTextField txtItem = new JTextField(item.toString());
      txtItem.setEditable(false);
      txtItem.setBackground(Color.white);
      tableUtil.add("", txtItem);
    }

    addChoiceRow(tableUtil, STRINGS[2], optionOne);
    addChoiceRow(tableUtil, STRINGS[0], optionTwo);
    addChoiceRow(tableUtil, STRINGS[11], optionThree);
    addChoiceRow(tableUtil, STRINGS[4], optionFour);
    addChoiceRow(tableUtil, STRINGS[6], optionFive);

    statusLabel = new JLabel(STRINGS[7]);
    statusLabel.setText(summary.describe());
    statusLabel.setBackground(Color.white);
    tableUtil.add("", statusLabel);

    pane.add(tableUtil, Strings.position(pane, tableUtil, STRINGS[13]));

    JToolBar tools = new JToolBar();
    tools.setFloatable(false);
    tools.add(Box.createHorizontalGlue());
    tools.add(new CancelAction(this));
    tools.add(Icons.load(STRINGS[9]));
    if (Project.isEditable(mode)) {
      tools.add(new ExtraAction(this));
    }
    pane.add(tools, Strings.position(pane, tools, STRINGS[5]));
    frame.pack();
    LayoutStore.restore(mode, frame);
  }

  private void addChoiceRow(JPanel target, String label, final boolean[] holder) {
    target.add("", new JLabel(label));
    JRadioButton positive = new JRadioButton(Messages.get(STRINGS[8]));
    JRadioButton negative = new JRadioButton(Messages.get(STRINGS[10]));
    ButtonGroup group = new ButtonGroup();
    group.add(positive);
    group.add(negative);
    if (holder[0]) {
      positive.setSelected(true);
    } else {
      negative.setSelected(true);
    }
    positive.addActionListener(event -> setChoice(holder, true));
    negative.addActionListener(event -> setChoice(holder, false));
    target.add(STRINGS[12], positive);
    target.add(negative);
  }

  private void setChoice(boolean[] holder, boolean state) {
    holder[0] = state;
    int computed =
        StatusFlags.classify(optionOne[0], optionTwo[0], optionThree[0], optionFour[0], optionFive[0]);
    statusLabel.setText(StatusFlags.labelFor(computed));
  }

  private boolean isChanged() {
    return false;
  }

  private void save() {
    summary.setFlags(optionOne[0], optionTwo[0], optionThree[0], optionFour[0], optionFive[0]);
    if (listener != null) listener.onExit(0);

    LayoutStore.save(mode);
  }

  private void cancel() {
    if (listener != null) listener.onExit(1);

    LayoutStore.save(mode);
  }

  @Override
  public void onExit(int exitCode) {}
}
