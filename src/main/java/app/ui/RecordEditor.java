/*
 * Builds an editing frame for one task: the constructor copies the task's properties into form
 * fields, lays them out with labels and opens the frame through LayoutStore. When the task's
 * schedule fails checkValid, fields are made read-only and the toolbar gets no save action. save()
 * checks the id, writes the form values back to the task and reports 0 to the optional callback;
 * cancel() reports 1. Both then close the frame, and static accessors give package classes access
 * to private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Implements ExitListener so that onExit can refresh the summary shown in pathField.
 */
class RecordEditor implements ExitListener
{
private final Window owner;
/**
 * Optional; each exit path checks it for null before reporting 0 (saved, or closed while
 * read-only) or 1 (cancelled).
 */
private final ExitListener callback;
private final Task2 task;
/**
 * Fixed at construction from the schedule's checkValid result; it disables editing of the text
 * areas and key field and suppresses the save action.
 */
private final boolean readOnly;
private final String title;
private final JFrame frame;
private final Project store;
private final JTextField keyField;
private final JTextField startField;
private final JTextField endField;
private final JComboBox<Category3>typeBox;
private final JTextField pathField;
private final JTextArea summaryArea;
private final JTextArea descriptionArea;
private final JTextField durationField;
private final JTextArea commentArea;
private final JComboBox<Status>statusBox;

RecordEditor(Window owner,ExitListener callback,Task2 task,
String title,GraphicsConfiguration configuration)
{
statusBox=new JComboBox<>();
this.owner=owner;
this.callback=callback;
this.task=task;
store=task.getProject();
readOnly=!task.getSchedule().checkValid();
// The window title joins the caller's title with a localized suffix; save() also uses it as the
// heading of its warnings.
this.title=DialogReporter.combineMessages(title,Messages.getString(stringTable[3]));
frame=Messages.createFrame(this.title,configuration);
frame.addWindowListener(new RecordEditorWindowListener(this,null));
Container contentPane=frame.getContentPane();
keyField=new JTextField(10);
startField=new JTextField(10);
endField=new JTextField(10);
endField.setEditable(!readOnly);
// The FieldHint instances are created for their effect on the two date fields and are not stored.
new FieldHint(Messages.getDatePattern(),startField);
new FieldHint(Messages.getDatePattern(),endField);
typeBox=new JComboBox<>();
// The assignee choices are the project's page list, in the order it returns them.
for(Category3 group:store.getPageList())
	{
	typeBox.addItem(group);
	}
pathField=new JTextField(40);
// Typing is disabled here and in durationField; interaction goes through the attached mouse
// handlers and the select-path button, and the white background keeps them looking like inputs.
pathField.setEditable(false);
pathField.setBackground(Color.WHITE);
pathField.addMouseListener(new PathFieldMouseHandler(this,null));
JButton button=Messages.createButton(new SelectPathAction(this));
summaryArea=new JTextArea(5,40);
summaryArea.setWrapStyleWord(true);
summaryArea.setLineWrap(true);
summaryArea.setEditable(!readOnly);
descriptionArea=new JTextArea(5,40);
descriptionArea.setWrapStyleWord(true);
descriptionArea.setLineWrap(true);
descriptionArea.setEditable(!readOnly);
durationField=new JTextField(40);
durationField.setEditable(false);
durationField.setBackground(Color.WHITE);
durationField.addMouseListener(new DurationFieldMouseHandler(this,null));
commentArea=new JTextArea(5,40);
commentArea.setWrapStyleWord(true);
commentArea.setLineWrap(true);
commentArea.setEditable(!readOnly);
for(Status status:Status.values())
	{
	statusBox.addItem(status);
	}
// Populates the form from the task's current values; dates are rendered with Task2.formatTime.
keyField.setText(task.getTaskId());
keyField.setEditable(!readOnly);
startField.setText(Task2.formatTime(task.getStartTime()));
startField.setEditable(!readOnly);
endField.setText(Task2.formatTime(task.getEndTime()));
startField.setEditable(!readOnly);
typeBox.setSelectedItem(task.getAssignee());
pathField.setText(task.buildSummary());
summaryArea.setText(task.getTitle());
descriptionArea.setText(task.getNotes());
durationField.setText(task.getSchedule().toString());
statusBox.setSelectedItem(task.getStatus());
commentArea.setText(task.getCategory());
JPanel panel=new JPanel(new Host());
panel.add("",new JLabel(Messages.getString(stringTable[6])));
panel.add(stringTable[15],keyField);
panel.add(stringTable[16],new JLabel(Messages.getString(stringTable[7])));
panel.add(stringTable[0],startField);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[14])));
panel.add(stringTable[0],endField);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[17])));
panel.add(stringTable[0],typeBox);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[8])));
panel.add(stringTable[0],pathField);
// The select-path button is added with no constraint, directly after the path field.
panel.add(button);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[9])));
panel.add(stringTable[0],summaryArea);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[10])));
panel.add(stringTable[0],durationField);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[2])));
panel.add(stringTable[0],commentArea);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[11])));
panel.add(stringTable[0],statusBox);
panel.add(stringTable[5],new JLabel(Messages.getString(stringTable[4])));
panel.add(stringTable[0],descriptionArea);
JScrollPane scrollPane=new JScrollPane(panel);
contentPane.add(scrollPane,Strings.position(contentPane, scrollPane, stringTable[1]));
JToolBar toolbar=new JToolBar();
toolbar.setFloatable(false);
toolbar.add(Box.createHorizontalGlue());
toolbar.add(new CancelAction(this));
toolbar.add(Icons.create(stringTable[13]));
// Only editable records get a save action, so a read-only editor offers just cancel in its
// toolbar.
if(!readOnly)toolbar.add(new SaveAction(this));
contentPane.add(toolbar,Strings.position(contentPane, toolbar, stringTable[18]));
LayoutStore.openFrame(store,frame);
}

/**
 * Always reports the editor as unlocked.
 */
private boolean isLocked()
{
return false;
}

private void save()
{
// A read-only editor has nothing to write, so save reports 0 and closes the frame.
if(readOnly)
	{
	if(callback!=null)
		callback.onExit(0);
	LayoutStore.closeFrame(store);
	return;
	}
try{
String text=keyField.getText();
// An empty id is rejected with a warning and the frame stays open.
if(text.length()==0)
	{
	DialogReporter.showWarningFor(title,store,Messages.getString(stringTable[12]));
	return;
	}
//a duplicate task id? check it.
if(!text.equals(task.getTaskId()))
	{
	// Only a changed id is looked up, so keeping the task's own id never matches itself; any match
	// found keeps the frame open with a warning naming the id.
	Object matchTask=task.getProject().getSelectionModel().findTaskById(text);
	if(matchTask!=null)
		{
		DialogReporter.showWarningFor(title,store,Messages.format(stringTable[19],text));
		return;
		}
	}
task.setTaskId(text);
// parseDate throws DateTimeParseException when the text does not match Messages.dateFormatter;
// that exception is handled by the catch below.
task.setStartTime(parseDate(startField));
task.setEndTime(parseDate(endField));
task.setAssignee((Category3)typeBox.getSelectedItem());
task.setTitle(summaryArea.getText());
task.setNotes(descriptionArea.getText());
task.setCategory(commentArea.getText());
task.setStatus((Status)statusBox.getSelectedItem());
// The callback is notified before the frame is closed.
if(callback!=null)
	callback.onExit(0);
LayoutStore.closeFrame(task.getProject());
}catch(DateTimeParseException ex)
	{
	// The parse error message becomes the warning heading and the expected date pattern its body;
	// the frame stays open for correction.
	DialogReporter.showWarningFor(ex.getMessage(),store,Messages.getDatePattern());
	}
}

private long parseDate(JTextField textField)
{
// Non-empty text is parsed as a date, taken at the start of that day and converted to milliseconds
// by TimeUtil; an empty field skips parsing and yields 1L, so a blank end field stores 1L as the
// end time.
return !textField.getText().isEmpty()?TimeUtil.toMillis(LocalDate.parse(textField.getText(),
Messages.dateFormatter).atStartOfDay()):1L;
}

private void cancel()
{
if(callback!=null)
	callback.onExit(1);
LayoutStore.closeFrame(task.getProject());
}

@Override
public void onExit(int response)
{
// Whatever response arrives, the task's summary is cleared and then rebuilt so pathField shows the
// current value.
task.clearSummary();
pathField.setText(task.buildSummary());
}

/**
 * These static accessors let package classes such as the actions and listeners reach the editor's
 * private state and steps.
 */
static Project storeOf(RecordEditor editor)
{
return editor.store;
}

static JTextField pathFieldOf(RecordEditor editor)
{
return editor.pathField;
}

static Task2 taskOf(RecordEditor editor)
{
return editor.task;
}

static JFrame frameOf(RecordEditor editor)
{
return editor.frame;
}

static boolean isReadOnly(RecordEditor editor)
{
return editor.readOnly;
}

static Window ownerOf(RecordEditor editor)
{
return editor.owner;
}

static void saveEditor(RecordEditor editor)
{
editor.save();
}

static boolean checkLocked(RecordEditor editor)
{
return editor.isLocked();
}

static String titleOf(RecordEditor editor)
{
return editor.title;
}

static void cancelEditor(RecordEditor editor)
{
editor.cancel();
}

static JTextField keyFieldOf(RecordEditor editor)
{
return editor.keyField;
}

static JTextField durationFieldOf(RecordEditor editor)
{
return editor.durationField;
}

private static final String[]stringTable;

//decodes the packed string table: each chunk is preceded by its length,
//the first source uses key 80, the second key 86
static
{
String[]table=new String[20];
// Every slot starts as an empty string, so an entry the loop does not fill is never null.
java.util.Arrays.fill(table,"");
int tableIndex=0;
String source="";
int sourceLength=source.length();
int chunkLength=3;
int index=-1;
int base=80;
boolean lastPart=false;
while(true)
	{
	if(sourceLength==0)break;
	index++;
	String substring=source.substring(index,index+chunkLength);
	char[]chars=substring.toCharArray();
	int position=0;
	do
		{
		int shifted=position%7;
		// Each character is XORed with base combined with a key character chosen by its position
		// modulo 7; positions 5 and 6 share the same key character.
		chars[position]=(char)(chars[position]^(base^(shifted==0?'+':(shifted==1?'\u007F':(shifted==2?' ':(shifted==3?'%':(shifted==4?'<':'u')))))));
		position++;
		}
	while(position<chars.length);
	table[tableIndex++]=new String(chars).intern();
	index+=chunkLength;
	if(index<sourceLength)
		{
		// The character following a chunk gives the next chunk's length; the index++ at the top of
		// the loop then skips past that length character.
		chunkLength=source.charAt(index);
		continue;
		}
	// When the first source is used up, the loop switches once to the second source with base 86
	// and an initial chunk length of 5; lastPart ends the loop after it.
	if(lastPart)break;
	source="";
	sourceLength=source.length();
	chunkLength=5;
	index=-1;
	base=86;
	lastPart=true;
	}
stringTable=table;
}
}
