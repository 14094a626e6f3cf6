/*
 * Holds one rating change for a single ResultCache entry so it can be replayed either way. start
 * writes the old rating back and stop writes the new one. Both go through storeResult with the
 * cache's undo listener detached and then restored, so the replay is not recorded as a fresh
 * change.
 */
package app.ui;

class DeferredStore implements Lifecycle {
  private final Category3 target;
  private final Page kind;
  private final TreeNode3 item;
  private final Rating oldState;
  private final Rating newState;
  final ResultCache owner;

  DeferredStore(ResultCache cache, Category3 target, Page kind, TreeNode3 item, Rating oldState, Rating newState) {
    this.owner = cache;
    this.target = target;
    this.kind = kind;
    this.item = item;
    this.oldState = oldState;
    this.newState = newState;
  }

  @Override
  public void start() {
    applyState(oldState);
  }

  @Override
  public void stop() {
    applyState(newState);
  }

  private void applyState(Rating state) {
    UndoHistory listener = ResultCache.getListener(owner);
    ResultCache.assignListener(owner, null);
    owner.storeResult(target, kind, item, state);
    ResultCache.assignListener(owner, listener);
  }
}
