package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class EditFrame {
   private final Project model;
   private final ExitListener listener;
   private boolean dirty = false;
   private final JFrame frame;
   private JTextField nameField;
   private JTextField pathField;
   private JComboBox<String> choiceCombo;
   private JComboBox<SecurityLevel> typeCombo;
   private final OptionsTable pageTable;
   private final JButton saveButton;
   private final String title;
   private final boolean readOnly;
   private final DocumentChangeListener changeListener;
   private static final String[] TEXTS;

   static {
      // Decodes the text table from two encoded sources, each split into length-prefixed chunks.
      String[] decoded = new String[21];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\u0007';
      int position = -1;
      int key = 126;
      boolean secondSource = false;
      while (true) {
         if (sourceLength == 0) break;
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 60;
                  break;
               case 1:
                  mask = 22;
                  break;
               case 2:
                  mask = 121;
                  break;
               case 3:
                  mask = 44;
                  break;
               case 4:
                  mask = 65;
                  break;
               case 5:
                  mask = 110;
                  break;
               default:
                  mask = 17;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < sourceLength) {
            chunkLength = source.charAt(position);
         } else if (!secondSource) {
            source = "";
            sourceLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 53;
            secondSource = true;
         } else {
            break;
         }
      }
      TEXTS = decoded;
   }

   public EditFrame(Project m, ExitListener l, String title, GraphicsConfiguration gc) {
      String[] defaults = Strings.getDefaults();
      this.model = m;
      this.listener = l;
      this.readOnly = !Project.isWritable(m);
      this.changeListener = new DocumentChangeListener(this, null);
      this.title = title;
      this.frame = Messages.createFrame(this.title, gc);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new EditFrameWindowListener(this, null));
      Container cp = this.frame.getContentPane();
      Component form = this.buildForm();
      cp.add(form, Strings.position(cp, form, TEXTS[16]));
      this.pageTable = new OptionsTable(m.getOptions(), ConfigLoader.getRegistry(), this.readOnly);
      JScrollPane tableScroll = new JScrollPane(this.pageTable.getView());
      cp.add(tableScroll, Strings.position(cp, tableScroll, TEXTS[6]));
      SaveAction saveAction = new SaveAction(this);
      this.saveButton = new JButton(saveAction);
      String actionDescription = saveAction.getDescription();
      if (actionDescription == null || actionDescription.length() == 0) {
         this.saveButton.setBackground(HelpViewer.GRAY);
         if (defaults == null) {
            this.saveButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
         }
      } else {
         this.saveButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
      }

      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(this.saveButton);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(this.pageTable.firstGroupLeft());
      toolbar.add(this.pageTable.firstGroupRight());
      toolbar.add(Box.createHorizontalStrut(10));
      toolbar.add(this.pageTable.secondGroupLeft());
      toolbar.add(this.pageTable.secondGroupRight());
      toolbar.add(Box.createHorizontalStrut(10));
      toolbar.add(this.pageTable.thirdGroupLeft());
      toolbar.add(this.pageTable.thirdGroupRight());
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new EditLeadingAction(this));
      toolbar.add(Icons.create(TEXTS[2]));
      toolbar.add(new EditTrailingAction(this));
      cp.add(toolbar, Strings.position(cp, toolbar, TEXTS[3]));
      Strings.sizeToFit(this.frame);
      LayoutStore.load(this.model, this.frame);
   }

   private Component buildForm() {
      String[] defaults = Strings.getDefaults();
      FormBuilder builder = new FormBuilder(2);
      builder.addColumnAndRow(5, 2);
      builder.setAlignments(new String[]{TEXTS[15], TEXTS[5]});
      builder.addLabel(Messages.getText(TEXTS[17]));
      builder.addLabel(String.format(TEXTS[18], Session.getTitleName(), Session.getVersion(), Session.getFileName()));
      builder.nextRow();
      this.nameField = new JTextField(this.model.getName(), 20);
      this.nameField.setEditable(!this.readOnly);
      this.nameField.getDocument().addDocumentListener(this.changeListener);
      builder.addLabel(Messages.getText(TEXTS[20]));
      builder.add(this.nameField);
      builder.nextRow();
      this.pathField = new JTextField(this.model.getVersion(), 40);
      this.pathField.setEditable(!this.readOnly);
      this.pathField.getDocument().addDocumentListener(this.changeListener);
      builder.addLabel(Messages.getText(TEXTS[7]));
      builder.add(this.pathField);
      builder.nextRow();
      this.typeCombo = new JComboBox<>(SecurityLevel.values());
      this.typeCombo.setEnabled(!this.readOnly);
      this.typeCombo.setSelectedItem(this.model.getDocumentState().getSecurityLevel());
      if (FeatureFlags.isEnabled(TEXTS[13])) {
         builder.addLabel(Messages.getText(TEXTS[11]));
         builder.add(this.typeCombo);
         builder.nextRow();
      }

      this.choiceCombo = new JComboBox<>(OptionNames.getNames());
      this.choiceCombo.setEnabled(!this.readOnly);
      this.choiceCombo.setSelectedIndex(this.model.getDocumentState().getChoiceIndex());
      builder.addLabel(String.format(TEXTS[0], Messages.getText(TEXTS[14]), Messages.getText(TEXTS[10])));
      builder.add(this.choiceCombo);
      builder.nextRow();
      if (!EditionInfo.isStandardEdition()) {
         if (ResourceTree.hasValue(TEXTS[8])) {
            try {
               JButton actionButton = new JButton();
               KeyAction action = new KeyAction(this, TEXTS[19], actionButton);
               actionButton.setAction(action);
               Map<String, String> desc = this.model.getActionStates().get(TEXTS[19]);
               if (HelpViewer.hasNoValues(desc)) {
                  actionButton.setBackground(HelpViewer.GRAY);
                  if (defaults == null) {
                     actionButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
                  }
               } else {
                  actionButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
               }

               builder.addLabel(ResourceTree.lookup(TEXTS[19]).getLabel());
               builder.add(actionButton);
               builder.nextRow();
            } catch (Exception e) {
               DebugLog.logException(e);
            }
         }

         if (ResourceTree.hasValue(TEXTS[12])) {
            try {
               JButton actionButton = new JButton();
               KeyAction action = new KeyAction(this, TEXTS[1], actionButton);
               actionButton.setAction(action);
               Map<String, String> desc = this.model.getActionStates().get(TEXTS[1]);
               if (HelpViewer.hasNoValues(desc)) {
                  actionButton.setBackground(HelpViewer.GRAY);
                  if (defaults == null) {
                     actionButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
                  }
               } else {
                  actionButton.setBackground(HelpViewer.HIGHLIGHT_GREEN);
               }

               builder.addLabel(ResourceTree.lookup(TEXTS[1]).getLabel());
               builder.add(actionButton);
               builder.nextRow();
            } catch (Exception e) {
               DebugLog.logException(e);
            }
         }
      }

      JPanel panel = builder.getPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
      return panel;
   }

   private void save() {
      if (this.readOnly) {
         this.notifyClosed(1);
      } else {
         String name = this.nameField.getText().trim();
         if (name.length() == 0) {
            DialogReporter.showWarningFor(Messages.getText(TEXTS[4]), this.model, Messages.getText(TEXTS[9]));
         } else {
            this.model.setName(name);
            this.model.setVersion(this.pathField.getText().trim());
            this.pageTable.commitEdits();
            this.model.setOptions(this.pageTable.getOptions());
            SecurityLevel selected = (SecurityLevel)this.typeCombo.getSelectedItem();
            this.model.getDocumentState().setSecurityLevel(selected.getCode());
            this.model.getDocumentState().setChoiceIndex(String.valueOf(this.choiceCombo.getSelectedIndex()));
            this.model.markDirty();
            this.notifyClosed(0);
         }
      }
   }

   private void cancel() {
      this.notifyClosed(1);
   }

   private void notifyClosed(int status) {
      LayoutStore.save(this.model);
      if (this.listener != null) {
         this.listener.onExit(status);
      }
   }

   private boolean hasChanges() {
      if (this.readOnly) {
         return false;
      } else if (this.typeCombo.getSelectedItem() != this.model.getDocumentState().getSecurityLevel()) {
         return true;
      } else if (this.choiceCombo.getSelectedIndex() != this.model.getDocumentState().getChoiceIndex()) {
         return true;
      } else {
         return this.dirty ? true : this.pageTable.isModified();
      }
   }

   private void markChanged() {
      this.dirty = true;
   }

   static JTextField accessNameField(EditFrame editFrame) {
      return editFrame.nameField;
   }

   static Project accessModel(EditFrame editFrame) {
      return editFrame.model;
   }

   static boolean accessReadOnly(EditFrame editFrame) {
      return editFrame.readOnly;
   }

   static JFrame accessFrame(EditFrame editFrame) {
      return editFrame.frame;
   }

   static JButton accessSaveButton(EditFrame editFrame) {
      return editFrame.saveButton;
   }

   static void accessSave(EditFrame editFrame) {
      editFrame.save();
   }

   static boolean accessHasChanges(EditFrame editFrame) {
      return editFrame.hasChanges();
   }

   static void accessCancel(EditFrame editFrame) {
      editFrame.cancel();
   }

   static String accessTitle(EditFrame editFrame) {
      return editFrame.title;
   }

   static void accessMarkChanged(EditFrame editFrame) {
      editFrame.markChanged();
   }

   static JTextField accessPathField(EditFrame editFrame) {
      return editFrame.pathField;
   }
}
