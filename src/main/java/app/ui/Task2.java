/*
 * Holds one task of a project: an id, a start and end time, a status, an assignee group, text
 * fields, a schedule and a list of links to catalog items or document nodes. save writes these as
 * one element through CompactDocumentWriter. read rebuilds a task from such a node and resolves
 * each link through addLinkTarget, looking in the primary catalog or in the project's documents.
 * buildSummary turns the links into a cached display string, and clearSummary must be called after
 * the links change. All element and attribute names come from the static row table.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Task2 {
	/**
	 * Each new task takes the next value of the static counter as its id, even when read later
	 * replaces it with a stored id; the assignee starts as the project's default group.
	 */
	public Task2(Project project)
	{
		this.project = project;
		taskId = String.valueOf(nextId ++);
		assignee = project.getSecurityGroups().getDefaultGroup();
		schedule = new CardSet(project);
	}
	public Project getProject()
	{
		return project;
	}
	/**
	 * Times are written only when above TimeUtil.NONE and status only when non-null; the schedule
	 * is written only when it has content, and null links are skipped.
	 */
	public void save(CompactDocumentWriter writer, boolean addtrial)
	{
		writer.startElement(row[12]);
		writer.attribute(row[7], getTaskId());
		if ( startTime > TimeUtil.NONE )
			writer.attribute(row[5], Long.toString(startTime));
		if ( endTime > TimeUtil.NONE )
			writer.attribute(row[10], Long.toString(endTime));
		if ( status != null )
			writer.attribute(row[14], status.ordinal());
		writer.element(row[19], assignee == null ? project.getSecurityGroups().getDefaultGroup() : assignee.getName());
		writer.element(row[16], title);
		writer.element(row[23], notes);
		writer.element(row[9], category);
		if ( schedule != null && !schedule.isEmpty() )
			schedule.write(writer, addtrial);
		for ( TreeItem4 link : links )
		{
			if ( link == null )
				continue;
			writer.startElement(row[20]);
			link.write(writer, null);
			writer.endElement(row[18]);
		}
		writer.endElement(row[17]);
	}
	/**
	 * Returns null for a node with another element name, or when any step throws: a time attribute
	 * that isn't a valid long, a status number outside Status.values(), or a failing child. A
	 * failed assignee lookup alone is ignored.
	 */
	public static Task2 read(Node node, Project project)
	{
		if ( !row[17].equals(node.nodeName()) )
			return null;
		Task2 t = new Task2(project);
		try
		{
		// setTaskId ignores a null or empty value, so the id generated by the constructor then
		// stays.
		t.setTaskId(node.getAttr(row[6]));
		t.startTime = Long.parseLong(node.getAttr(row[2], ""));
		t.endTime = Long.parseLong(node.getAttr(row[26], ""));
		if ( node.hasAttr(row[22]) )
			t.status = Status.values()[node.getIntAttr(row[22], 0)];
		try {
			String asg = node.findElementByName(row[3]).getText();
			t.assignee = project.getSecurityGroups().findNode(asg);
		} catch (Exception exception)
		{
		}
		t.schedule.read(node);
		// Children with unrecognised names are ignored; title, notes and category keep the
		// element's whole outer HTML, not just its text.
		for ( Iterator<Node> iterator = node.getChildElements().iterator(); iterator.hasNext();)
		{
			Node child = iterator.next();
			String type = child.nodeName();
			try
			{
				if ( type.equals(row[8]) )
				{
					t.title = child.outerHtml();
				}
				else
				if ( type.equals(row[13]))
				{
					t.notes = child.outerHtml();
				}
				else
				if ( type.equals(row[0]))
				{
					t.category = child.outerHtml();
				}
				else
				if ( type.equals(row[18]))
				{
					addLinkTarget(project, t.links, child);
				}
			}catch ( Exception e )
			{
				return null;
			}
		}
		return t;
		}catch ( Exception e )
		{
			return null;
		}
	}
	/**
	 * Adds at most one link. If the node names a catalog item, only the primary catalog is
	 * searched, whether or not the item is found. Otherwise the node needs a document name, that
	 * document must exist, and a node name is taken from the first of two attributes that is
	 * present.
	 */
	private static void addLinkTarget(Project project, List<TreeItem4> links, Node node)
	{
		if ( node == null )
			return;
		String catalogName;
		catalogName = node.getAttr(row[24]);
		if ( catalogName != null )
		{
			Item2 t = Session.getPrimaryCatalog().findItem(catalogName);
			if ( t != null )
			{
				links.add(t);
			}
			return;
		}
		String docname = node.getAttr(row[21]);
		if ( docname == null )
			return;
		DocumentModel doc = project.getDocument(docname);
		if ( doc == null )
			return;
		catalogName = node.getAttr(row[25]);
		if ( catalogName == null )
			catalogName = node.getAttr(row[1]);
		if ( catalogName == null )
			return;
		TreeNode3 entry = doc.findNode(catalogName);
		if ( entry != null )
		{
			links.add(entry);
		}
	}
	public String getTaskId()
	{
		if ( taskId == null )
			return "";
		return taskId;
	}
	public void setTaskId(String taskId)
	{
		if ( taskId == null || taskId.length() == 0 )
			return;
		this.taskId = taskId;
	}
	public Category3 getAssignee()
	{
		return assignee;
	}
	public void setAssignee(Category3 assignee)
	{
		this.assignee = assignee;
	}
	public List<TreeItem4> getLinks()
	{
		return links;
	}
	void clearSummary()
	{
		summary = null;
	}
	/**
	 * The result is cached and rebuilt only when null or empty, so changes to the links show only
	 * after clearSummary. Item links form one tag list, and node links are grouped by document.
	 * For an item X and nodes Y and Z of document D, the result is X, then a separator, then D's
	 * formatted part naming Y and Z. A link that throws is logged and left out.
	 */
	String buildSummary()
	{
		if ( summary == null || summary.length() == 0 )
		{
			List<TreeItem4> tags = new ArrayList<TreeItem4>();
			
			Map<DocumentModel, List<TreeItem4>> paths = new HashMap<DocumentModel, List<TreeItem4>>();
			for ( TreeItem4 link : links )
			{
				try {
					if ( link.getItem() != null )
					{
						tags.add(link.getItem());
					} else
					{
						TreeNode3 en = link.getTreeNode();
						DocumentModel doc = en.getDocument();
						List<TreeItem4> list = paths.get(doc);
						if ( list == null )
						{
							list = new ArrayList<TreeItem4>();
							paths.put(doc, list);
						}
						list.add(en);
					}
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
			summary = joinTagNames(tags);
			// HashMap iteration gives the document groups no fixed order.
			for ( DocumentModel doc : paths.keySet() )
			{
				List<TreeItem4> en = paths.get(doc);
				String names = joinEntryNames(doc, en);
				if ( names.isEmpty() )
					continue;
				if ( summary.length() > 0 )
					summary += row[15];
				summary += String.format(row[11], doc.getName(), names);
			}
		}
		return summary;
	}
	/**
	 * Tags follow the primary catalog's order, not the order of the links, and items with empty
	 * names are skipped.
	 */
	private String joinTagNames(List<TreeItem4> links)
	{
		if ( links == null || links.isEmpty() )
			return "";
		StringBuilder str = new StringBuilder();
		for ( Item2 t : Session.getPrimaryCatalog().getItems() )
		{
			if ( !links.contains(t) )
				continue;
			String tag = t.getName();
			if ( tag == null || tag.length() == 0 )
				continue;
			if ( str.length() > 0 )
				str.append(row[4]);
			str.append(tag);
		}
		return str.toString();
	}
	/**
	 * Names follow the document's node order, again skipping empty names.
	 */
	private String joinEntryNames(DocumentModel doc, List<TreeItem4> links)
	{
		if ( links == null || links.isEmpty() )
			return "";
		StringBuilder str = new StringBuilder();
		for ( TreeNode3 entry : doc.getNodes() )
		{
			if ( !links.contains(entry) )
				continue;
			String path = entry.getName();
			if ( path == null || path.length() == 0 )
				continue;
			if ( str.length() > 0 )
				str.append(row[15]);
			str.append(path);
		}
		return str.toString();
	}
	/**
	 * Both the getter and the setter clamp times below TimeUtil.NONE up to it, while hasStartTime,
	 * hasEndTime and formatTime count only values strictly above it as set.
	 */
	public long getStartTime()
	{
		if ( startTime < TimeUtil.NONE )
			startTime = TimeUtil.NONE;
		return startTime;
	}
	public void setStartTime(long startTime)
	{
		if ( startTime < TimeUtil.NONE )
			startTime = TimeUtil.NONE;
		this.startTime = startTime;
	}
	public long getEndTime()
	{
		if ( endTime < TimeUtil.NONE )
			endTime = TimeUtil.NONE;
		return endTime;
	}
	public void setEndTime(long endTime)
	{
		if ( endTime < TimeUtil.NONE )
			endTime = TimeUtil.NONE;
		this.endTime = endTime;
	}
	public CardSet getSchedule()
	{
		return schedule;
	}
	public String getTitle()
	{
		return title == null ? "" : title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getNotes()
	{
		return notes == null ? "" : notes;
	}
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	public String getCategory()
	{
		return category == null ? "" : category;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public Status getStatus()
	{
		return status == null ? Status.Unknown : status;
	}
	public void setStatus(Status status)
	{
		this.status = status;
	}
	public String toString()
	{
		return getTaskId();
	}
	public static String formatTime(long time)
	{
		if ( time <= TimeUtil.NONE )
			return "";
		return TimeUtil.toDateTime(time).format(Messages.DATE_TIME_FORMAT);
	}
	public boolean hasEndTime()
	{
		return endTime > TimeUtil.NONE;
	}
	public boolean hasStartTime()
	{
		return startTime > TimeUtil.NONE;
	}
	private final Project project;
	private String taskId;
	private Category3 assignee;
	private String title;
	private String category;
	private String notes;
	/**
	 * getLinks hands out this live list, so callers add and remove links on it directly.
	 */
	private final List<TreeItem4> links = new ArrayList<TreeItem4>();
	private String summary;
	
	private CardSet schedule;
	private long endTime = TimeUtil.NONE;
	private long startTime = TimeUtil.NONE;
	private Status status;
	private static int nextId;
	private static final String[] row;
	// Decodes the string table: length-prefixed chunks from two sources, each XOR-ed with its own key.
	static {
	String s = "";
	int l = s.length();
	
	int n = 0;
	String[] z = new String[27];
	java.util.Arrays.fill(z, "");
	
	int key = 41;
	boolean last = false;
	for ( int i = -1, p = 9; ; )
	{
		if (l == 0) break;
		i ++;
		String t = s.substring(i, i + p);
		
		int m = 0;
		char[] b = t.toCharArray();
		do
		{
			b[m] = (char)( b[m] ^ ( key ^ ( m % 7 == 0 ? 0x55 : m % 7 == 1 ? 0x1c : m % 7 == 2 ? 0x50 : m % 7 == 3 ? 0x5e : m % 7 == 4 ? 0x38
					: m % 7 == 5 ? 0x1d : 0x60 ) ) );
			m ++;
		}
		while ( m < b.length );
		z[n ++] = new String(b).intern();
		i += p;
		if ( i < l )
		{
			p = s.charAt(i);
			continue;
		}
		if ( last )
			break;
		last = true;
		s = "";
		l = s.length();
		p = 7;
		i = -1;
		key = 75;
	}
	row = z;
	// The id counter starts again from 0 each time the class is loaded.
	nextId = 0;
	}
}
