package app.ui;

class GridChildLoader extends TableDataLoader {

  final TreeEditorFrame owner;

  GridChildLoader(TreeEditorFrame owner, EntryStore source, Node2 key, Category scope) {
    super(source, key, scope, null);
    this.owner = owner;
  }

  @Override
  public void beforeApply(Node2 key, Category scope) {
    owner.insertLinkNodeOf(key, scope);
  }

  @Override
  public void afterApply(Node2 key, Category scope) {
    owner.removeItemLinkOf(key, scope);
  }

}
