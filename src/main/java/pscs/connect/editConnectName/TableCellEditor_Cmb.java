/*
 * Edits a table cell with the given combo box. On start it selects the cell's String value, or the
 * first item when the cell is null; any other value type leaves the earlier selection. The
 * selected item is returned as the cell's value.
 */
package pscs.connect.editConnectName;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TableCellEditor_Cmb extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 1L;
	JComboBox<String> cmb = null;
	
	public TableCellEditor_Cmb(JComboBox<String> cmb)
	{
		this.cmb = cmb;
	}
	
	@Override
	public Object getCellEditorValue()
	{
		return (String)cmb.getSelectedItem();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (value == null)
			cmb.setSelectedIndex(0);
		else if (value instanceof String)
		{
			cmb.setSelectedItem(value);
		}
		
		return cmb;
	}

}
