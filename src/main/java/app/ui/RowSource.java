package app.ui;

import java.util.Collection;

/** A table model whose rows can be listed. */
interface RowSource {

    /**
     * Each element stands for one row of the table model.
     */
    Collection<?> getRowList();
}
