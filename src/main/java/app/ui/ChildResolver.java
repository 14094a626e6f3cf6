package app.ui;

import java.util.Collection;

/** Names the children an archive holds for an item of a source. */
public interface ChildResolver {

    Collection<String> resolveChildNames(String source, String item);
}
