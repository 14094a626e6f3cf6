/*
 * On each action, clears and refills the shared binding set from the owner's selection, walking
 * folders into groups, groups into nodes and nodes down to their leaves. It then hands each
 * binding to a router loaded from the owner's session and graphics configuration, and finally
 * refreshes the owner's table model. The set is a field reused across calls, so the clear must
 * come first.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Collects the bindings contained in the currently picked folders,
 * folder nodes and nodes and passes each of them to an event router.
 */
final class SelectionAction extends AbstractAction
{
    /**
     * Being a set, a binding reached through several picked items is dispatched only once.
     */
    private Set<Binding> selected;
    final BrowserFrame owner;

    SelectionAction(BrowserFrame owner)
    {this.owner = owner;
    this.selected = new HashSet<Binding>();
    Strings.a(this, key);
    // The action is enabled only when the owner is not editable, decided once at construction.
    setEnabled(!BrowserFrame.isEditable(owner));}

    @Override
    public void actionPerformed(ActionEvent ae)
    {try
        {selected.clear();

        // Collect all selected items under the respective picked objects
        for (Object item : BrowserFrame.getSelectedItems(owner))
            {if (item instanceof Folder)
                collectFolder((Folder)item);
            else if (item instanceof Category5)
                collectSection((Category5)item);
            else if (item instanceof ModelNode)
                collectNode((ModelNode)item);
            else if (item instanceof Binding)
                selected.add((Binding)item);}

        // In case there are no selected items, stop right here.
        if (selected.isEmpty())
            return;

        // Pass each collected binding to the router
        EventRouter router = EventRouter.load(
                BrowserFrame.getSession(owner),
                BrowserFrame.getFrame(owner).getGraphicsConfiguration());
        // A HashSet gives no iteration order, so the order of dispatch is unspecified.
        for (Binding actor : selected)
            router.dispatch(actor);

        // Runs only when at least one binding was dispatched; an empty selection returns earlier
        // and skips this refresh.
        BrowserFrame.getTableModel(owner).setTree(BrowserFrame.getTree(owner));
        BrowserFrame.getTableModel(owner).markUpdated();}
    catch (IOException e)
        {DialogReporter.reportExceptionFor(
                BrowserFrame.getSession(owner),
                BrowserFrame.getTitle(owner), e);}
    catch (ParseException2 ee)
        {DialogReporter.reportExceptionFor(
                BrowserFrame.getSession(owner),
                BrowserFrame.getTitle(owner), ee);}
    catch (Exception e)
        {DialogReporter.reportError(BrowserFrame.getTitle(owner), (Throwable) e);}}

    private void collectFolder(Folder folder)
    {for (Object page : folder.getGroups())
        collectSection((Category5)page);}

    private void collectSection(Category5 page)
    {for (Object node : page.getNodes())
        collectNode((ModelNode)node);}

    private void collectNode(ModelNode node)
    {if (node.hasChildren())
        {for (ModelNode child : node.getChildren())
            collectNode(child);
        // Only leaf nodes are looked up in the store; the bindings of a node that has children are
        // not collected.
        return;}

    List<Binding> events = BrowserFrame.getStore(owner).getByKey(node);
    // A null lookup means the node has no bindings and adds nothing.
    if (events != null)
        selected.addAll(events);}

    private static final String key;

    static
    {char[] www = "".toCharArray();
    for (int ix = 0, ixLmt = www.length; ix < ixLmt; ++ix)
        www[ix] = (char)
                ((www[ix] ^ 120) ^
                        ("\u007fj<\u0018UsY".charAt(ix % 7)));
    key = new String(www).intern();}
}
