/*
 * Plain text-field editor for tableTime whose field takes the table's font, centers its text and
 * has a black border; editing and value handling are left to DefaultCellEditor.
 */
package pscs.wfg;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * WFG 过渡时间表格(tableTime)单元格编辑器
 */
public class CellEditorTxtDataType extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	public CellEditorTxtDataType(JTable table) {
		super(new JTextField());
		JTextField txt = (JTextField) getComponent();
		txt.setFont(table.getFont());
		txt.setHorizontalAlignment(JTextField.CENTER);
		txt.setBorder(new LineBorder(Color.BLACK));
	}
}
