/*
 * Declares what a binding exposes: getters for the item, key, slot variants, column, Flags value,
 * record and source it ties together; Page-taking methods that return a link, handle, setting or
 * color range for a given page; and refresh.
 */
package app.ui;

public interface Binding2 {

	public ModelNode getItem();

	public Context createLink(Page instance);

	public Scale createHandle(Page instance);

	public ColorRange getBinding();

	public Measure2 getSetting();

	public Measure2 getSettingOrNull();

	public Measure2 openSetting(Page instance);

	public CellValue2 getDetail();

	public Measure2 openSettingAt(Page instance);

	public ColorRange openBinding(Page instance);

	public Node2 getSource();

	public ModelNode getKey();

	public Spec getRecord();

	public Category getColumn();

	public LayerName getSlot();

	public LayerName getSlotKey();

	public LayerName getSlotAt();

	public Flags getValue();

	public void refresh();
}
