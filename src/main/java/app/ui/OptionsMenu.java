package app.ui;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** Check box menu item for a view option, handing each change to a consumer. */
class OptionsMenu {
    private final Consumer<Boolean> consumer;
    private final JCheckBoxMenuItem item = new JCheckBoxMenuItem("");

    OptionsMenu(Project context, Consumer<Boolean> consumer) {
        this(context, null, consumer);
    }

    OptionsMenu(Project context, DocumentModel view, Consumer<Boolean> consumer) {
        this.consumer = consumer;
        // Fires only on user clicks. setSelected does not send an action event, so the consumer
        // learns the initial state only through refresh.
        item.addActionListener(event -> consumer.accept(item.isSelected()));
    }

    /** Adds the item to the menu with the given initial state. */
    void install(JMenu menu, boolean selected) {
        item.setSelected(selected);
        menu.add(item);
    }

    void attachTo(JMenu menu, boolean selected) {
        install(menu, selected);
    }

    /** Hands the current state on again, e.g. once the window shows. */
    void refresh() {
        // Sends the current state again, since setting the initial state sent nothing.
        consumer.accept(item.isSelected());
    }
}
