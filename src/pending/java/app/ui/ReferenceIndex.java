package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReferenceIndex {
    private final MainContext context;
    private boolean loadOnMiss;
    private Map<SecurityGroup, Collection<SecurityGroup>> childrenByParent = new HashMap<>();

    public ReferenceIndex(MainContext facade) {
        this.context = facade;
    }

    public void addChild(SecurityGroup group, SecurityGroup key) {
        Collection<SecurityGroup> children = this.childrenByParent.get(key);
        if (children == null) {
            children = new ArrayList<>();
            this.childrenByParent.put(key, children);
        }
        children.add(group);
    }

    public Collection<SecurityGroup> childrenOf(SecurityGroup key) {
        Collection<SecurityGroup> result = this.childrenByParent.get(key);
        if (result == null && this.loadOnMiss) {
            SecurityGroup parent = this.context.getDocumentIndex().lookup(key.getName());
            if (parent == null) {
                return Collections.emptyList();
            }
            this.addChild(parent, key);
            result = this.childrenByParent.get(key);
        } else if (result == null) {
            return Collections.emptyList();
        }
        return result;
    }

    public int size() {
        return this.childrenByParent.size();
    }
}
