/*
 * Makes column 0 behave as a radio group. A click sets column 0 of every other row to false, and
 * stopping the edit then stores TRUE in the clicked row, because getCellEditorValue always returns
 * it.
 */
package pscs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * IPM表格第0列(选择)编辑器: 点选的行成为唯一选中的行
 */
public class CellEditor_Rbt extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;

	JRadioButton rbt = new JRadioButton();
	JTable table = null;
	int row = 0;

	public CellEditor_Rbt() {
		rbt.setOpaque(true);
		rbt.setHorizontalAlignment(SwingConstants.CENTER);
		rbt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int r = 0; r < table.getRowCount(); r++) {
					if (r != row) table.setValueAt(false, r, 0);
				}
				// Stopping after the others are cleared leaves exactly the clicked row TRUE before
				// the button state is refreshed.
				stopCellEditing();
				_FrmPSCS.getIt().setBut_SetEnabled_butMSet();
			}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return Boolean.TRUE;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_FrmPSCS frm = _FrmPSCS.getIt();
		this.table = table;
		this.row = row;
		rbt.setText(func.getIpmCol0Txt(frm.getConnCurr(), frm.lang.getString("Lang_Preset"), row));
		rbt.setSelected(Boolean.TRUE.equals(value));
		// Alternate row shading: odd rows such as row 3 are light gray and even rows are white.
		rbt.setBackground(row % 2 == 1 ? new Color(242, 242, 242) : Color.WHITE);
		return rbt;
	}
}
