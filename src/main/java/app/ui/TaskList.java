/*
 * Keeps a project's ordered list of tasks, with one snapshot for restoring an earlier list.
 * Selected rows can be moved up or down. The list is saved as a wrapper element whose children
 * Task2.read turns back into tasks.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class TaskList {
	public TaskList(Project project)
	{
		this.project = project;
	}
	/**
	 * The snapshot copies references only, so changes made inside a task are not undone;
	 * restoreSnapshot clears it, so a second restore without a new takeSnapshot empties the list.
	 */
	public void takeSnapshot()
	{
		snapshot.clear();
		snapshot.addAll(tasks);
	}
	public void clearSnapshot()
	{
		snapshot.clear();
	}
	public void restoreSnapshot()
	{
		tasks.clear();
		tasks.addAll(snapshot);
		snapshot.clear();
	}
	/**
	 * Removes tasks with a locked assignee from the stored list itself and returns that internal
	 * list, not a copy.
	 */
	public List<Task2> getPendingTasks()
	{
		List<Task2> locked = new ArrayList<Task2>();
		for ( Task2 task : tasks )
		{
			if ( task.getAssignee().isLocked() )
				locked.add(task);
		}	
		tasks.removeAll(locked);
		return tasks;
	}
	public void addTask(Task2 task)
	{
		tasks.add(task);
	}
	public int getTaskCount()
	{
		return tasks.size();
	}
	public Task2 getTask(int index)
	{
		return tasks.get(index);
	}
	public Task2 findTaskById(String id)
	{
		try
		{
		for ( Task2 task : tasks )
		{
			if ( task.getTaskId().equals(id) )
				return task;
		}
		}catch ( Exception e )
		{
		}
		return null;
	}
	/**
	 * If one task throws, the remaining tasks are not written, the error is reported, and the
	 * wrapper element is still closed.
	 */
	public void save(CompactDocumentWriter cdw, boolean addtrial)
	{
		cdw.startElement(s[1]);
		try
		{
		for ( Task2 task : tasks )
		{
			task.save(cdw, addtrial);
		}
		}catch (Exception exception) {
			DialogReporter.reportErrorFor(project, s[2], exception);
		}
		cdw.endElement(s[0]);
	}
	/**
	 * In the trial edition this does nothing. Otherwise it appends readable tasks without clearing
	 * the list first.
	 */
	public void load(Node node)
	{
		if ( EditionInfo.isTrialEdition() )
			return;
		if ( node == null )
			return;
		for ( Node child : node.getChildElementsByName(s[3]) )
		{
			Task2 task = Task2.read(child, project);
			if ( task != null )
				tasks.add(task);
		}
	}
	/**
	 * Expects selrows ascending and contiguous. For {3,4}, row 2 is reinserted at 4, leaving the
	 * selection at 2 and 3; at the top, remove throws and nothing changes.
	 */
	public void moveTaskUp(int[] selrows)
	{
		try {
			Task2 task = tasks.remove(selrows[0] - 1);
			tasks.add(selrows[selrows.length-1], task);
		}catch ( Exception e )
		{
		}
	}
	/**
	 * For {3,4}, row 5 is reinserted at 3, moving the selection to 4 and 5; at the bottom, nothing
	 * changes.
	 */
	public void moveTaskDown(int[] selrows)
	{
		try {
			Task2 task = tasks.remove(selrows[selrows.length-1] + 1);
			tasks.add(selrows[0], task);
		}catch ( Exception e )
		{
		}
	}
	private final Project project;
	private final List<Task2> tasks = new ArrayList<Task2>();
	private final List<Task2> snapshot = new ArrayList<Task2>();
	private static final String[] s;
	// Decodes the string table: length-prefixed chunks from two sources, each XOR-ed with its own key.
	static {
	String t = "";
	int v = t.length();
	int l = -1, c = 11, f = 0x64;
	int k = 0;
	boolean last = false;
	String[] b = new String[4];
	java.util.Arrays.fill(b, "");
	while ( true )
	{
		if (v == 0) break;
		l ++;
		char[] r = t.substring(l, l + c).toCharArray();
		int i = 0;
		do
		{
			r[i] = (char)( r[i] ^ ( f ^ ( (i % 7) == 0 ? 0x7b : ( (i % 7) == 1 ? 0x45 : ( (i % 7) == 2 ? 0x6 : ( (i % 7) == 3 ? 0x5f : ( (i % 7) == 4 ? 0x58 : ( (i % 7) == 5 ? 0x1d : ( i % 7 == 6 ? 0x45 : 0x00 ) ) ) ) ) ) ) ) );
			i ++;
		}
		while ( i < r.length );
		b[k++] = new String(r).intern();
		l += c;
		if ( l < v )
		{
			c = t.charAt(l);
			continue;
		}
		if ( last )
			break;
		last = true;
		t = "";
		v = t.length();
		l = -1;
		c = 7;
		f = 0x44;
	}
	s = b;
	}
}
