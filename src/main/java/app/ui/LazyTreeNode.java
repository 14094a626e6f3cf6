package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/*
    Tree node that creates its children when they are first asked for.
 */

class LazyTreeNode extends DefaultMutableTreeNode  {

    private final static String logTag;

    static {
        // decodes the stored text
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length > 0)
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 56;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (20 ^ key));
            i++;
        } while (i < length);
        logTag = new String(chars).intern();
    }

    private boolean            childrenLoaded  =  false;

    private final LayerName           filter;

    LazyTreeNode(Object userObject, LayerName filter) {
        super(userObject);
        this.filter = filter;

    }
    public boolean isLeaf() {
        Object o = getUserObject();
        if (o instanceof ModelNode) {
            return (filter == null) ? false : true;
        }
        else if (o instanceof ColumnBinding)
            return true;
        else if (o instanceof SourceValue)
            return true;
        else
            return false;
    }

    public int getChildCount() {
       if (!childrenLoaded)
           loadChildren();
       return super.getChildCount();
    }

    public TreeNode getChildAt(int i) {
        if (!childrenLoaded)
            loadChildren();
        return super.getChildAt(i);
    }

    public int getIndex(TreeNode node) {
        if (!childrenLoaded)
            loadChildren();
        return super.getIndex(node);
    }

    public Enumeration children() {
        if (!childrenLoaded)
            loadChildren();
        return super.children();
    }

    public TreeNode getFirstChild() {
        if (!childrenLoaded)
            loadChildren();
        return super.getFirstChild();
    }

    public TreeNode getLastChild() {
        if (!childrenLoaded)
            loadChildren();
        return super.getLastChild();
    }

    private void loadChildren() {

        childrenLoaded = true;
        final boolean quick = Flags4.isQuick();

        Object userObject = getUserObject();

        if(userObject instanceof Folder){
            addGroupChildren((Folder) userObject);
            if (!quick) return;
        }

        if(userObject instanceof ModelNode) {
            addColumnChildren((ModelNode) userObject);
            if (!quick) return;
        }

        if (userObject instanceof ZoneFilter) {
            addRefChildren((ZoneFilter) userObject);
            if (!quick) return;
        }
        if (userObject instanceof ItemRef) {
            addLinkChildren((ItemRef) userObject );
            if (!quick) return;
        }
        // leaf types have no children to load
        if (userObject instanceof SourceValue) {
            if (!quick) return;
        }
        if (userObject instanceof ColumnBinding) {
            if (!quick) return;
        }

       if (userObject instanceof Category) {
            if (!quick) return;
       }
        DebugLog.logLabeled (logTag,   userObject.getClass()  );
    }

    private void addGroupChildren(Folder manager){

        final boolean brief  =  Flags4.isFast() ;
        final Project context = manager.context;

        for(ModelNode item: manager.getAllItems()) {

            if (item.isHidden() && brief)
                continue;

            if ( item.isChecked() && brief )
                continue;

            if (item.hasChildren() && brief )
                continue ;

            // only items that are visible or have layout entries are added
            if(item.isVisible() || context.getLayoutEngine().gather(item).size() > 0){
                add(new LazyTreeNode(item, filter));
            }
            if ( !brief )   break ;
        }
    }

    /**
     * Adds a child for each visible layer of the node that has a measure or layout entries.
     * @param node the node whose children are loaded
     */

    private void addColumnChildren(ModelNode node){

        final boolean brief  =  Flags4.isQuick() ;

        if ( filter  !=  null )   return ;
        Project context = node.context;

        for(LayerName layerName: context.getVisibleItems()) {

            Measure2 m  =  node.getStyleValue(layerName);
            if (m  ==  null )   m = Measure2.EMPTY ;
            if (Measure2.isPositive (m)   || context.getLayoutEngine().gather(node, layerName).size() > 0){
                ZoneFilter refLink = new ZoneFilter(node, layerName);
                add( new LazyTreeNode(refLink, filter));
            }
            if (brief)  break;
        }
    }

    /**
     * Adds a child for each neighbour of the given filter.
     *
     * @param filter the filter whose neighbours are added
     */

    private void addRefChildren(ZoneFilter filter){

        final boolean quick  =  Flags4.isQuick();

        for(ModelNode item : filter.getNeighbours()) {
            ItemRef itemRef  =   new ItemRef(filter, item);
            add(  new LazyTreeNode(itemRef, this.filter)    ) ;
            if (quick)   break;
        }
    }

    /**
     * Adds the link, group value and key value children of an item.
     *
     * @param item  the item whose links are shown
     */

    private void addLinkChildren(ItemRef item){

        final boolean quick  =  Flags4.isQuick();

        List<Node2> perfs2 = new ArrayList<>();
        Map<Category, List<Binding2>> columnGroups = new HashMap<>();

        // 1. sort the links of this item into lists by category
        ZoneFilter filter  =  item.getOwner();

        ModelNode selectedNode  =  null;

        for (Binding2 inline  :  filter.getLinks()) {

            selectedNode = inline.getKey();
            if (quick)  break;

            if (!(selectedNode == item.getKey() || quick ) ||
               !(inline.getSlotKey() == item.getSlot() || quick))
                continue;

            Node2 source =  inline.getSource();
            Class cls    =   source.getClass() ;
            if (cls == GroupColumn.class  &&  (!quick) )
                continue ;

            // key sources of the item's kind are shown as values
            if (cls == PrimaryKey.class  ||  cls == ForeignKeyConstraint.class) {
                if (item.getItem() != source.getKind())
                    continue;
                perfs2.add(source) ;
                if (!quick)    continue ;
            }
            Category columnType =   inline.getColumn() ;
            List<Binding2> columnGroup = columnGroups.get(columnType);

            if (columnGroup  ==  null) {

                columnGroup   =   new ArrayList<Binding2>();
                columnGroups.put (columnType, columnGroup);
            }
            columnGroup  .add(inline);
            if (!quick )   continue;
        }

        // a quick pass keeps the key of the first link
        if (!quick || selectedNode == null)   selectedNode   = item.getKey();
        Project context = selectedNode.context;

        // 2. add the links of each category, first those of the context, then those linked to the key
        Iterator<Category> categories = context.getCategories().iterator();
        boolean interrupted = false;
        while (categories.hasNext()) {

            List<Binding2> linkBindings  =  columnGroups.get(categories.next());
            addLinkItems(item, linkBindings);
            if (quick) {
                interrupted = true;
                break;
            }
        }

        // an interrupted pass goes on over the remaining categories
        if (!interrupted)
            categories = context.getAlertService().getSlotsFor(item.getKey()).iterator();
        while (categories.hasNext()) {

            List<Binding2> linkBindings;
            linkBindings    =   columnGroups.get(categories.next());

            addLinkItems(item, linkBindings);
            if (quick)    break;
        }


        // 3. add one value node per group key
        Set<Object> visitedIds  = new HashSet<Object>();
        for(Binding2 inline     : filter.getLinks()) {

            Object key  =   inline.getKey();
            if (quick) {
                // a quick pass shows only the first key as a value
                add(new LazyTreeNode(new SourceValue(item, (Node2) key), this.filter));
                return;
            }

            if (!(key == item.getKey() || quick ) ||
                !(inline.getSlotKey() == item.getSlot() || quick))
                continue;

            final Node2 source = inline.getSource();
            if (source instanceof GroupColumn) {

                Object id = ((GroupColumn) source).getGroupKey();
                if (visitedIds.add(id)) {
                    add(
                            new LazyTreeNode(new ValueBinding(item, inline), this.filter )
                    );
                }
            }
            if (!quick )    continue;
        }

        // 4. add the collected key sources as value nodes
        for(Node2 node :  perfs2){

            SourceValue value  =   new SourceValue(item, node);
            add(  new LazyTreeNode(value, this.filter)    );
            if (quick)  break;
        }
    }

    /**
     * Adds the links of one category as children.
     * @param item the item whose links are shown
     * @param forwardLinkList the links of the category, may be null
     */
    private void addLinkItems(ItemRef item, List<Binding2>forwardLinkList ){

        final boolean brief  =  Flags4.isFast() ;
        if (forwardLinkList  ==  null    ||
                forwardLinkList.size() ==  0 )
            return;

        // a single link is shown directly
        if (forwardLinkList.size() == 1) {

            add(  new LazyTreeNode(new ColumnBinding(item, forwardLinkList.get(0)), this.filter )    );

            return;

        }

        // links with the same bounds are dropped, leg links come before the others
        Set<Object> span = new HashSet<Object>();
        boolean spans = false ;
        List<Binding2> list = new ArrayList<Binding2>();
        List<Binding2> low = new ArrayList<Binding2>();

        Iterator<Binding2> iterator = forwardLinkList.iterator();
        while (iterator.hasNext()) {

                Binding2 link = iterator.next();
                spans = span.add(link.getSource().getBounds() );
                if (!brief)   break;
                if (!spans  && brief)    continue;
                if (link.getSource() instanceof LegBase) {
                    list.add(link);
                    if (!brief)
                        low.add(link);
                } else
                    low.add (link);
                if (brief)    continue;
        }

        if (brief) {
            for (Binding2 link : list)
                add(  new LazyTreeNode(new ColumnBinding(item, link), this.filter  )    ) ;
            iterator =  low.iterator();
        } else if (spans) {
            // otherwise the links after the first one are taken in their given order
            add(  new LazyTreeNode(new ColumnBinding(item, iterator.next()), this.filter  )    ) ;
        } else {
            iterator =  low.iterator();
        }

        while (iterator.hasNext()) {

                add(   new LazyTreeNode(   new ColumnBinding(item, iterator.next()), this.filter )   );
                if (!brief)  break ;
        }
    }
}
