/*
 * Builds dotted path strings for a tree of nodes: a named node starts a path, and each unnamed
 * node below it adds its counter.
 */
package app.ui;

public class QualifiedName 
{
    private String name;
    
    private QualifiedName parent;
    private int index;
    
    public QualifiedName(String name)
    {
        this.name = name;
    }
    
    public QualifiedName(QualifiedName parent)
    {
        this.parent = parent;
    }
    
    public String toPath()
    {
        // Every call bumps this node's counter first, so the same node yields a new path each
        // time. Ancestors keep whatever their own calls left, or 0 if never called. Example: a
        // child c of a node named "a" gives "a.1." and then "a.2."; the result always ends with a
        // dot.
        index++;
        QualifiedName current = this;
        StringBuilder builder = new StringBuilder();
        
        for (; current != null; current = current.parent)
        {
            // a named node ends the path
            if (current.name != null)
            {
                builder.insert(0, current.name + ".");
                break;
            }
            
            // With no named ancestor, the path starts at the topmost node's index.
            builder.insert(0, current.index + ".");
        }
        
        return builder.toString();
    }
}
