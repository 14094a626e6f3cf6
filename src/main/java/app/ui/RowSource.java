package app.ui;

import java.util.Collection;

/** A table model whose rows can be listed and whose display mode can be asked. */
interface RowSource {

    Collection<?> getRowList();

    int getMode();
}
