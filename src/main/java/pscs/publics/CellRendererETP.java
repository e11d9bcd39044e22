/*
 * Renders ETP table cells from the selected connection's run state. The executing row gets the
 * selection background; that row is derived from runAllRowIndex modulo rowValid. The last column
 * is a centered checkbox on a striped panel, and the other cells get alternating backgrounds.
 * Voltage and current text is black for rows not yet run, red outside the supply's limits or power
 * rating, and green otherwise, and is reformatted to the supply's decimal settings.
 */
package pscs.publics;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import pscs.App;
import pscs._FrmPSCS;
import pscs.func;

/**
 * ETP表格，显示时列渲染器， 渲染部分单元格的设置
 */
public class CellRendererETP extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L; // --- 消除序列化警告
	
	_FrmPSCS pscs = _FrmPSCS.getIt();
	Color colorB1 = new Color(242,242,242);
	Color colorB2 = new Color(229,229,229);
	Color colorFore = null; // 字体
	Color colorGreen = new Color(0, 127, 0);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// 当前正在运行的、循环结束的行标识, 注意最终行运行到最后一行0时是一种状态
		boolean isRunRow = false;
		try {
			if (pscs.getConnCurr() != null && pscs.getConnCurr().isTableEtpValidData) {
				// Gives the position within the current pass: with rowValid 5 and runAllRowIndex 7
				// the result is 2, so row 1 is highlighted, while an index of 10 gives 0 and the
				// last row (4) is highlighted instead.
				int currRunRow = pscs.getConnCurr().runETP.runAllRowIndex % pscs.getConnCurr().runETP.rowValid;
				// 【运行完毕】最后一行高亮
				if (row == pscs.getConnCurr().runETP.rowValid - 1 && currRunRow == 0 && pscs.getConnCurr().runETP.runAllRowIndex > 0) {
					isRunRow = true;
				}
				// 【运行中】
				else if (row == currRunRow - 1 && pscs.getConnCurr().runETP.runAllRowIndex > 0)
					isRunRow = true;
			}
		} catch(ArithmeticException e) {
			//--- 未连接设备或设备关闭连接后，此这分母为0
		}
		// 最后一列复选框
		if (column == table.getColumnCount() - 1) {
			JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			JCheckBox cpt = new JCheckBox();
			cpt.setOpaque(true);
			cpt.setHorizontalAlignment(SwingConstants.CENTER);
			// The cast assumes the last column holds Boolean values.
			cpt.setSelected((Boolean) value);
			if (isRunRow) {
				pan.setBackground(App.getIt().colorTableSelectBackGround);
			}
			else {
				pan.setBackground(row % 2 == 1 ? colorB1 : Color.WHITE);
			}
			// A transparent checkbox lets the panel's striped or highlight color show behind it.
			cpt.setOpaque(false);
			pan.add(cpt);

			return pan;
		}
		// 非最后一列文本
		else {
			// 从第一行向后搜索，找到第一个未执行过的行
			int inactiveRow = 20; // 未执行过的行(包括第1行)
			// The first row whose column 3 still reads 0:00:00 marks where unrun rows begin; if
			// none matches, the value stays 20 and every row counts as run.
			for (int r = 0; r < table.getRowCount(); r++) {
				if (table.getValueAt(r, 3).toString().equals("0:00:00")) {
					inactiveRow = r;
					break;
				}
			}
			colorFore = colorGreen;
			float flo1 = 0.0f;
			float flo2 = 0.0f;
			if (row >= inactiveRow || pscs.getConnCurr() == null) {
				colorFore = Color.BLACK;
				if (column == 1 || column == 2) {
					flo1 = func.getFloat(value.toString());
				}
			}
			else if (column == 1) {
				flo1 = func.getFloat(value.toString());
				// Voltage turns red outside the min to upper-limit range; otherwise it is checked
				// against the power rating, so 30 V at 4 A is 120 W and turns red if max power is
				// 100.
				if (flo1 < pscs.getConnCurr().ps.getMin().getVolt() || flo1 > pscs.getConnCurr().ps.getUwl().getVolt()) {
					colorFore = Color.red;
				} else {
					flo2 = func.getFloat(table.getValueAt(row, 2).toString());
					if (flo1 * flo2 > pscs.getConnCurr().ps.getMaxPower())
						colorFore = Color.red;
				}
			} else if (column == 2) {
				flo1 = func.getFloat(value.toString());
				// Current is checked only against the upper limit before the same power check.
				if (flo1 > pscs.getConnCurr().ps.getUwl().getCurr()) {
					colorFore = Color.red;
				} else {
					flo2 = func.getFloat(table.getValueAt(row, 1).toString());
					if (flo1 * flo2 > pscs.getConnCurr().ps.getMaxPower())
						colorFore = Color.red;
				}
			}
			if (isRunRow)
				setBackground(App.getIt().colorTableSelectBackGround);
			else if (column == 0) {
				setBackground(row % 2 == 1 ? colorB2 : colorB1);
			}
			else
				setBackground(row % 2 == 1 ? colorB1 : Color.WHITE);
			if (column > 0)
				setForeground(colorFore);
			if (column == 0)
				setHorizontalAlignment(SwingConstants.CENTER);
			if (column == 1) {
				// Parsed values are reformatted with the supply's decimal pattern, or shown as
				// zero placeholders when nothing is connected.
				value = pscs.getConnCurr() == null ? "0.0" : func.getDecimalFormat(pscs.getConnCurr().ps.getVoltFormatSetting()).format(flo1);
			} else if (column == 2) {
				value = pscs.getConnCurr() == null ? "0.00" : func.getDecimalFormat(pscs.getConnCurr().ps.getCurrFormatSetting()).format(flo1);
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
