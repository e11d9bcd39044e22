/*
 * Edits a cell with a shared combo box and a find button, placed together in PanCellCmbAndBut.
 * Mouse events start editing only on a double click, while other events always start it. The table
 * is remembered when the editor component is requested, so that the combo's focus listener can
 * stop editing when focus leaves. Editing is not stopped while the find button's action runs. The
 * editor's value is the selected item as text, or an empty string when nothing is selected.
 */
package pscs.connect.editConnectName;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

import pscs.func;
import pscs.icons.Icons;

public class TableCellEditor_CmbAndBut extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 1L;
	// set while the find button acts, so the combo's focus loss does not end editing
	private boolean isActionStatus = false;
	JButton butFind = new JButton();

	PanCellCmbAndBut panel = null;
	JTable table = null;

	private JComboBox<String> cmb = null;
	public TableCellEditor_CmbAndBut(JComboBox<String> cmb)
	{
		this.cmb = cmb;
		butFind.setBorder(new EmptyBorder(0, 0, 0, 0));
		butFind.setIcon(new ImageIcon(Icons.class.getResource("find.png")));
		init();
	}
	
	void init()
	{
		panel = new PanCellCmbAndBut(cmb, butFind);
		butFind.addActionListener(new ButFindActionListener());
		cmb.addFocusListener(new FocusListener()
			{
				@Override
				public void focusGained(FocusEvent e){}
				@Override public void focusLost(FocusEvent e)
				{
					try
					{
						// Any exception is swallowed, such as when no table has been set yet or
						// the table has no active editor.
						if (!isActionStatus)
							table.getCellEditor().stopCellEditing();
					}
					catch (Exception e2){}
				}
			});
	}
	
	@Override
	public boolean isCellEditable(EventObject anEvent)//抽象类实现了该方法返回true，如果子类用户修改一般都需要实现
	{
		// A single click only selects the row, so a table's own double-click handling can tell
		// editing apart by checking isEditing.
		if (anEvent instanceof MouseEvent)
		{
			if (((MouseEvent)anEvent).getClickCount() >= 2)
				return true;
			else
				return false;
		}
		
		return true;
	}
	
	@Override
	public Object getCellEditorValue()
	{
		return cmb.getSelectedItem() == null ? "" : cmb.getSelectedItem().toString();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this.table = table;
		cmb.setSelectedItem(value);
		return panel;
	}
	
	class ButFindActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			isActionStatus = true;
			// Selects the current item again in its string form while the flag holds off the
			// focus-loss stop.
			String sourceValue = func.getString(cmb.getSelectedItem());
			cmb.setSelectedItem(sourceValue);
			isActionStatus = false;
		}
		
	}
}
