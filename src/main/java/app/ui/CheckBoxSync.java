package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckBoxSync implements ChangeListener, ItemListener
{
  final private IntSpinner source;
  final private JCheckBox checkBox;
  final GroupingPanel owner;
  final private ExpandableTree valueSetter;
  
  public CheckBoxSync(GroupingPanel owner,IntSpinner source,ExpandableTree valueSetter,JCheckBox checkBox)
  {
    this.owner = owner;
    this.valueSetter = valueSetter;
    this.source = source;
    this.checkBox = checkBox;
  }
  
  /**
   * State change in the spinner.
   */
  @Override
  public void stateChanged(ChangeEvent e)
  {
    this.sync();
  }

  /**
   * State change in the check box.
   */
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    this.sync();
  }

  /**
   * This method is called when the spinner or the check box changes.
   * In order to synchronize the threat-level and layer-level checkboxes
   * and spinners, this function should propagate changes from the source
   * to the target.
   */
  private void sync()
  {
    boolean debug = Flags3.getFlag();
    int value = source.getValue();
    boolean selected = checkBox != null && checkBox.isSelected();
    this.valueSetter.setExpandedRows(value,null,selected);
    owner.refresh();
    
    sliders:
    {
      if (source == GroupingPanel.layerSliderOf(owner) && GroupingPanel.threatSliderOf(owner).getValue() != value)
      {
        GroupingPanel.threatSliderOf(owner).setValue(value);
        if (!debug) break sliders;
      }
      if (GroupingPanel.layerSliderOf(owner).getValue() != value)
      {
        GroupingPanel.layerSliderOf(owner).setValue(value);
      }
    }
    
    if (checkBox == GroupingPanel.layerCheckBoxOf(owner))
    {
      GroupingPanel.threatCheckBoxOf(owner).setSelected(selected);
      if (!debug) return;
    }
    GroupingPanel.layerCheckBoxOf(owner).setSelected(selected);
  }
}
