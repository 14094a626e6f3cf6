/*
 * TableDataLoader without a table model whose hooks update the owner frame: it inserts a link node
 * after a binding is restored and removes the item link before the entry is cleared.
 */
package app.ui;

class GridChildLoader extends TableDataLoader {

  final TreeEditorFrame owner;

  GridChildLoader(TreeEditorFrame owner, EntryStore source, ModelNode key, Category scope) {
    super(source, key, scope, null);
    this.owner = owner;
  }

  @Override
  public void beforeApply(ModelNode key, Category scope) {
    owner.insertLinkNodeOf(key, scope);
  }

  @Override
  public void afterApply(ModelNode key, Category scope) {
    owner.removeItemLinkOf(key, scope);
  }

}
