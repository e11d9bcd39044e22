/*
 * Reads the frame's tableETP_data and fieldNameETP on every call instead of copying them, so
 * replacing either array shows on the next query. setValueAt writes into the shared array and
 * fires a cell update, which refreshes listeners such as the time editor's label.
 */
package pscs.publics;

import javax.swing.table.AbstractTableModel;

import pscs._FrmPSCS;
import pscs.connect.Connect;

/**
 * ETP表格的数据模型: 数据是 _FrmPSCS.tableETP_data, 列名是 _FrmPSCS.fieldNameETP
 * (Step, V, A, "H:MM:SS", Output)
 */
public class TableModelE extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	_FrmPSCS pscs = _FrmPSCS.getIt();

	@Override
	public int getColumnCount() { return pscs.fieldNameETP.length; }

	@Override
	public int getRowCount() { return pscs.tableETP_data.length; }

	@Override
	public String getColumnName(int col) { return pscs.fieldNameETP[col]; }

	@Override
	public Object getValueAt(int row, int col) { return pscs.tableETP_data[row][col]; }

	// Output 列是 Boolean, 用复选框编辑
	@Override
	public Class<?> getColumnClass(int col) { return col == 4 ? Boolean.class : Object.class; }

	// Step 列不可编辑, 运行ETP时都不可编辑
	@Override
	public boolean isCellEditable(int row, int col) {
		Connect conn = pscs.getConnCurr();
		// With no current connection, every column after Step stays editable.
		return col > 0 && (conn == null || !conn.isRunningTableETP);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		pscs.tableETP_data[row][col] = value;
		fireTableCellUpdated(row, col);
	}
}
