/*
 * Renders the IPM preset table. Column 0 becomes a radio button labeled from the current
 * connection and selected from the model's column 0. The other columns show voltage and current
 * reformatted to the supply's decimal settings. Text is green when the row's voltage, current and
 * power sit within the supply's bounds, black for zero values within bounds, and red when a bound
 * fails or nothing is connected.
 */
package pscs.publics;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import pscs._FrmPSCS;
import pscs.func;

/**
 * IPM内部预设表格，列渲染器，渲染部分单元格的设置
 */
public class ColumnRendererIPM extends DefaultTableCellRenderer {
	_FrmPSCS pscs = _FrmPSCS.getIt();
	private static final long serialVersionUID = 1L; // --- 消除序列化警告

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column == 0) {
			JRadioButton rbt = new JRadioButton(func.getIpmCol0Txt(pscs.getConnCurr(), pscs.lang.getString("Lang_Preset"), row));
			// Selection is read from pscs.tableIPM_dtm at the given row rather than from the
			// passed value.
			rbt.setSelected((Boolean) pscs.tableIPM_dtm.getValueAt(row, 0));
			rbt.setOpaque(true);
			rbt.setHorizontalAlignment(SwingConstants.CENTER);
			rbt.setBackground(row % 2 == 1 ? new Color(242, 242, 242) : Color.WHITE);
			return rbt;
		} else {
			float v = func.getFloat(table.getValueAt(row, 1));
			float c = func.getFloat(table.getValueAt(row, 2));
			// The null check comes first so the limit getters are only reached with a connection;
			// without one the row falls to the red branch with zero placeholders.
			if (pscs.getConnCurr() != null && v >= pscs.getConnCurr().ps.getMin().getVolt() && v <= pscs.getConnCurr().ps.getUwl().getVolt() && c >= pscs.getConnCurr().ps.getMin().getCurr()
					&& c <= pscs.getConnCurr().ps.getUwl().getCurr() && v * c <= pscs.getConnCurr().ps.getMaxPower()) {
				if (column == 1) {
					if (v < pscs.getConnCurr().ps.getMin().getVolt() || v > pscs.getConnCurr().ps.getUwl().getVolt()) {
						setForeground(Color.red);
					} else {
						if (v > 0)
							setForeground(new Color(0, 127, 0));
						else
							setForeground(Color.BLACK);
					}
					value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(v);
				} else if (column == 2) {
					if (c > pscs.getConnCurr().ps.getUwl().getCurr()) {
						setForeground(Color.red);
					} else {
						if (c > 0)
							setForeground(new Color(0, 127, 0));
						else
							setForeground(Color.BLACK);
					}
					value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(c);
				}
			} else {
				if (column == 1) {
					value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(v);
				} else {
					// Any column other than 1 here shows the current value.
					value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(c);
				}
				setForeground(Color.red);
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
