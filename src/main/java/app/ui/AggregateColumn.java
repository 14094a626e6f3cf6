/*
 * Supplies a column value for a model node: in the standard edition it reads the node's link value
 * for the source's annotation filter. Otherwise it reads the node's style value for the source's
 * layer. When no layer is set, it starts from the main project's progress model and folds in each
 * visible layer's style value with Measure2.sum.
 */
package app.ui;

class AggregateColumn extends ColumnValue
{
    AggregateColumn(ColorWriterHelper source)
    {
        super(source);
    }

    @Override
    ChartAxis getContext()
    {
        // No chart axis is tied to this column, so callers of getContext must accept null.
        return null;
    }

    @Override
    Object getValue() {
        if (EditionInfo.isStandardEdition()) {
            return computeRowValue();
        }

        return aggregateValue();
    }

    private Object aggregateValue() {
        ModelNode node = this.source.getNode();

        int[] flags = ColorWriterHelper.getFlagArray();
        LayerName layer = this.source.getLayer();

        if (layer == null) {
            Project context = this.source.getMainContext();
            Measure2 value = context.getProgressModel();

            for (LayerName axis : context.getVisibleItems()) {
                Measure2 sum = Measure2.sum(context, value, node.getStyleValue(axis));
                if (flags == null) {
                    return sum;
                }
                value = sum;
            }
            return value;
        }
        return node.getStyleValue(layer);
    }

    private Object computeRowValue()
    {
        return this.source.getNode().getLinkDouble(this.source.getAnnotationFilter());
    }
}
