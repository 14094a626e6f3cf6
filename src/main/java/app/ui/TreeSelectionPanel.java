/*
 * Shows the visible documents as leaves under one root in a JTree and tracks which of them are
 * selected. With maxSelections of 1 the selection holds one document; above 1 it holds up to
 * maxSelections, ordered oldest-first in recentSelections so the oldest is dropped when the limit
 * is reached. The constructor seeds the selection from the given documents, the selection listener
 * updates it on clicks, and the renderer marks selected documents in bold with an OK icon.
 * getSelection returns the live set, not a copy.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * This panel shows the documents in the form of a document tree
 * and allows the user to select documents.
 */
@SuppressWarnings("serial")
public class TreeSelectionPanel
    extends JPanel
{
    private final JTree tree;
    private final Set<DocumentModel> selection;
    /**
     * Selected documents in selection order, oldest at index 0; created only when maxSelections is
     * above 1.
     */
    private ArrayList<DocumentModel> recentSelections;
    private DocumentModel singleSelection = null;
    private final ArrayList<DocumentModel> allItems;
    private final int maxSelections;

    /**
     * @param selectedDocuments the documents selected initially
     * @param maxSelections - maximum number of documents we allow to select
     */
    public TreeSelectionPanel(
        Collection<DocumentModel> selectedDocuments, int maxSelections)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.maxSelections = maxSelections;
        this.setBackground(Color.WHITE);

        // The document list is copied once, so the tree does not follow later changes to the
        // session list; expandRow(0) opens the root so the documents are visible at once.
        allItems = new ArrayList<DocumentModel>(Session.getVisibleList());
        tree = new JTree(buildTree(allItems));
        tree.expandRow(0);
        tree.setCellRenderer(new TreeCellRenderer2());
        tree.addTreeSelectionListener(new TreeSelectionHandler5());
        tree.addTreeWillExpandListener(new ExpandListener());
        this.add(tree);

        // the last selected document in tree order wins
        for(DocumentModel dm: allItems)
        {
            if(selectedDocuments.contains(dm))
            {
                singleSelection = dm;
            }
        }

        // Starts as a copy of all given documents, including any not shown in the tree. In single
        // mode it is cleared and refilled with singleSelection only; for tree order A, B, C and
        // given {A, C}, the selection becomes {C}.
        selection = new HashSet<DocumentModel>(selectedDocuments);

        if(maxSelections == 1)
        {
            selection.clear();
        }

        if(singleSelection != null)
        {
            selection.add(singleSelection);
        }

        if(maxSelections > 1)
        {
            // Only given documents that appear in the tree are kept, in tree order, so the later
            // ones count as the most recent.
            recentSelections = new ArrayList<DocumentModel>();

            for(DocumentModel dm: allItems)
            {
                if(selectedDocuments.contains(dm))
                {
                    recentSelections.add(dm);
                }
            }

            // keep only the last maxSelections documents
            while(recentSelections.size() > maxSelections)
            {
                // Example: with a limit of 2 and A, B, C given in tree order, A is dropped,
                // leaving [B, C].
                recentSelections.remove(0);
            }

            // Replacing the set here drops given documents that are not in the tree or were
            // trimmed above.
            selection.clear();
            selection.addAll(recentSelections);
        }
    }

	/**
	 * Returns the selected documents
     * @return the selection
     */
    public Set<DocumentModel> getSelection()
    {
        return selection;
    }

    /**
     * Tree cell selection handler
     */
	private class TreeSelectionHandler5
	    implements TreeSelectionListener
	{
		/**
		 * Works on the node of the previous lead selection path; when there was none, as on the
		 * first selection, nothing changes.
		 */
		@Override
		public void valueChanged(TreeSelectionEvent tse)
		{
	        TreePath oldPath = tse.getOldLeadSelectionPath();

			if(oldPath == null)
			{
		        return;
			}

		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
		        oldPath.getLastPathComponent();
		    Object clicked = node.getUserObject();
		    DocumentModel dm = (DocumentModel)clicked;

		    // Single mode: the clicked document replaces whatever was selected before.
		    if(maxSelections == 1)
		    {
	    	   singleSelection = dm;		    
	    	   selection.clear();
	    	   selection.add(dm);
		       return;
		    }

		    // In multi mode a click toggles the document, removing it from both the set and the
		    // order list so they stay in step.
		    if(selection.contains(dm))
		    {
			    selection.remove(dm);
			    recentSelections.remove(dm);
		    }
		    else
		    {
		    	// At the limit the oldest entry is evicted first. Example: limit 2, order [A, B],
		    	// adding C removes A and gives [B, C].
		    	if(selection.size() == maxSelections)
		    	{
		    		selection.remove(recentSelections.get(0));
		    		recentSelections.remove(0);
		    	}

			    selection.add(dm);
			    recentSelections.add(dm);
		    }
		}
	}

    /**
     * Tree cell renderer
     */
	class TreeCellRenderer2
	    extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 7169016607856851287L;

		@Override
		public Component getTreeCellRendererComponent(JTree cellTree,
		    Object value, boolean selected, boolean expanded, boolean leaf,
		    int row, boolean hasFocus)
		{
			// The superclass sets up colours and selection state; the code below then overrides
			// text, font, icon and tooltip by node type.
			super.getTreeCellRendererComponent(cellTree, value, selected,
				expanded, leaf, row, hasFocus);

			if(value instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)value;
				DocumentModel document = null;

				Object userObject = node.getUserObject();

				// Only the root carries a String, its label; document nodes carry a DocumentModel.
				if(userObject instanceof String)
				{
					String s = (String)userObject;
					this.setText(s);

					this.setForeground(Color.BLACK);
	    	        this.setFont(UIManager.getFont("defaultFont"));
				}
				else
				{
					document = (DocumentModel)userObject;
				}

				if(document != null)
				{
				    this.setBackground(Color.WHITE);
                    this.setForeground(Color.BLACK);
				    this.setText(document.getDescription());

                    // Membership in the live selection set decides the marking, so the tree shows
                    // the current selection when repainted.
                    if(selection.contains(document))
                    {
           				this.setFont(UIManager.getFont("boldFont"));
			    		this.setToolTipText(Messages.getString("ok"));
                        this.setIcon(Images.getIcon(Images.OK));
                    }
                    else if (maxSelections == 1)
                    {
                    	this.setText(document.getDescription());
    					this.setToolTipText(document.getDescription());
                    	this.setIcon(Images.getIcon(Images.NODIMAGE));
                    }
                    else
                    {
                    	singleSelection = document;
                    	this.setText(document.getDescription());
    					this.setToolTipText(document.getDescription());
                    }
				}
				else
				{
					// Reached for any node without a document, which here is the root, so it gets
					// the folder icon.
					this.setIcon(Images.getIcon(Images.SHARED_FOLDER));
				}
			}

			return this;
		}
	}

    /**
     * This builds a tree from an array list of DocumentModels.
     * @param DocumentModels
     * @return the root node
     */
    private DefaultMutableTreeNode buildTree(ArrayList<DocumentModel> DocumentModels)
    {
        // The root is labelled with the message for rootLabelKey, and each document becomes a
        // direct leaf child, in list order, with the document as its user object.
        DefaultMutableTreeNode result;

        result = new DefaultMutableTreeNode(
            Messages.getString(rootLabelKey));

        for (Object item : DocumentModels)
        {
            DefaultMutableTreeNode node =
                new DefaultMutableTreeNode(item);
            result.add(node);
        }

        return result;
    }

    private static final String rootLabelKey;

    /**
     * Derives rootLabelKey by XORing each char with 127 ^ salt, the salt cycling through seven
     * values by position.
     */
    static
    {
        char[] chars = "".toCharArray();
        int pos = 0;

        // The guard keeps the do-while from indexing into an empty array, since a do body runs at
        // least once.
        if (chars.length > 0)
        do
        {
            int salt;
            if (chars.length == 0) break;

            switch (pos % 7)
            {
            case 0:
                salt = 13;
                break;
            case 1:
                salt = 83;
                break;
            case 2:
                salt = 119;
                break;
            case 3:
                salt = 117;
                break;
            case 4:
                salt = 42;
                break;
            case 5:
                salt = 33;
                break;
            default:
                salt = 118;
                break;
            }

            chars[pos] = (char) (chars[pos] ^ (127 ^ salt));
            pos++;
        }
        while (pos < chars.length);

        rootLabelKey = new String(chars).intern();
    }
}
