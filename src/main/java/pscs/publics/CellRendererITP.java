/*
 * Renders the ITP table, drawing column 0 as a centered label on gray stripes and choosing a text
 * color for columns 1 to 3 per row. A row is black if it lies at or after the first row whose
 * column 3 is empty or 0:00:00, or if no connection is selected. Otherwise it is green when
 * voltage, current and their product all fall within the supply's min, upper-limit and power
 * bounds, and red when any falls outside. Voltage and current are reformatted to the supply's
 * decimal settings.
 */
package pscs.publics;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import pscs._FrmPSCS;
import pscs.func;

/** ITP表格，显示时列渲染器，渲染部分单元格的设置 */
public class CellRendererITP extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		_FrmPSCS pscs = _FrmPSCS.getIt();
		if (column == 0) {
			JLabel cpt = new JLabel(value.toString());
			cpt.setOpaque(true);
			cpt.setHorizontalAlignment(SwingConstants.CENTER);
			cpt.setBackground(row % 2 == 1 ? new Color(229, 229, 229) : new Color(242, 242, 242));
			return cpt;
		} else if (column == 1 || column == 2 || column == 3) {
			// 从第一行向后搜索，找到第一个未执行过或不存在的行
			int inactiveRow = 20; // 未执行过的行(包括第1行)
			// A null in column 3 also ends the scan, so missing rows count as unrun; with no match
			// the boundary stays 20.
			for (int r = 0; r < table.getRowCount(); r++) {
				if (table.getValueAt(r, 3) == null || table.getValueAt(r, 3).toString().equals("0:00:00")) {
					inactiveRow = r;
					break;
				}
			}
			Color color = new Color(0, 127, 0);
			// Both voltage and current are read for every data cell because the color depends on
			// the pair; 12 V at 2 A gives 24 W to compare with max power.
			float v = func.getFloat(table.getValueAt(row, 1));
			float c = func.getFloat(table.getValueAt(row, 2));
			if (row >= inactiveRow || pscs.getConnCurr() == null) {
				color = Color.BLACK;
				if (column == 1) {
					value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(v);
				} else if (column == 2) {
					value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(c);
				}
			}
			else if (v >= pscs.getConnCurr().ps.getMin().getVolt() && v <= pscs.getConnCurr().ps.getUwl().getVolt() && c >= pscs.getConnCurr().ps.getMin().getCurr()
					&& c <= pscs.getConnCurr().ps.getUwl().getCurr() && v * c <= pscs.getConnCurr().ps.getMaxPower()) {
				if (column == 1) {
					if (v < pscs.getConnCurr().ps.getMin().getVolt() || v > pscs.getConnCurr().ps.getUwl().getVolt()) {
						color = Color.red;
					} else {
						// Within bounds, a zero value is shown black rather than green.
						if (v > 0)
							color = new Color(0, 127, 0);
						else
							color = Color.BLACK;
					}
					value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(v);
				} else if (column == 2) {
					if (c > pscs.getConnCurr().ps.getUwl().getCurr()) {
						color = Color.red;
					} else {
						if (c > 0)
							color = new Color(0, 127, 0);
						else
							color = Color.BLACK;
					}
					value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(c);
				}
			} else {
				if (column == 1) {
					value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(v);
				} else if (column == 2) {
					value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(c);
				}
				// Any failed bound marks every one of columns 1 to 3 red.
				color = Color.red;
			}
			setForeground(color);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		return null;
	}
}
