/*
 * Edits a voltage or current cell with a text field and a popup slider. Starting an edit picks the
 * ITP panel's slider or the frame's slider, sets scale and the upper limit from the supply for
 * that column, and adds a listener that mirrors the slider into the text. Enter or stopCellEditing
 * parses the text, and close() removes the listener and hides the popup.
 */
package pscs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import pscs.powerSupply.PowerSupply;

/**
 * 电压/电流单元格编辑器 (tableETP, tableIPM, tableITP 的第1、2列):
 * 文本框 + 单元格上的弹出滑杆. 滑杆的 ChangeListener 把值写入所选单元格,
 * 这里同时把滑杆值显示在文本框里.
 */
public class CellEditor_TxtSli extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;

	JTextField txt = new JTextField();
	JTable table = null;
	JPopupMenu pop = null;
	JSlider sli = null;
	int scale = 10;	// 滑杆值 = 数值 * scale, 与对应的 ChangeListener 相同
	/**
	 * Upper limit taken from the supply's Uwl for the column; both the slider range and typed
	 * values are clamped to it.
	 */
	float max = 0;

	ChangeListener sliListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			txt.setText(func.getDecimalFormat(scale).format((float) sli.getValue() / scale));
		}
	};

	public CellEditor_TxtSli() {
		txt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		});
	}

	// 双击开始编辑 (第一次单击已选中该单元格, ChangeListener 写入所选单元格)
	@Override
	public boolean isCellEditable(EventObject e) {
		if (_FrmPSCS.getIt().getConnCurr() == null) return false;
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
		_FrmPSCS frm = _FrmPSCS.getIt();
		PowerSupply ps = frm.getConnCurr().ps;
		boolean isITP = frm.panITP != null && table == frm.panITP.tableITP;
		// Drops the listener left on the previous slider before this edit may switch to the other
		// slider.
		close();
		this.table = table;
		// ITP 有自己的弹出滑杆, 其 ChangeListener 以 FormatSetting 换算; _FrmPSCS 的以 FormatDisplay 换算
		pop = isITP ? frm.panITP.pop : frm.pop;
		sli = isITP ? frm.panITP.sliCell : frm.sliCell;
		if (column == 1) {
			scale = isITP ? ps.getVoltFormatSetting() : ps.getVoltFormatDisplay();
			max = ps.getUwl().getVolt();
		} else {
			scale = isITP ? ps.getCurrFormatSetting() : ps.getCurrFormatDisplay();
			max = ps.getUwl().getCurr();
		}

		// The value is clamped into 0..max before scaling: with max 30 and scale 100, a cell value
		// of 45 shows as 30, and the slider gets maximum 3000 and value 3000.
		float val = Math.min(Math.max(func.getFloat(value), 0), max);
		txt.setBorder(new LineBorder(Color.BLACK));
		txt.setText(func.getDecimalFormat(scale).format(val));
		sli.setMaximum(Math.round(max * scale));
		sli.setValue(Math.round(val * scale));
		sli.addChangeListener(sliListener);

		final Rectangle rect = table.getCellRect(row, column, true);
		sli.setPreferredSize(new Dimension(rect.width - 41, 16));
		// 开始编辑的鼠标事件处理完后再弹出, 否则转发给编辑器的按下事件会关闭弹出菜单
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (table.getCellEditor() == CellEditor_TxtSli.this && table.isShowing())
					pop.show(table, rect.x + 40, rect.y + 1);
			}
		});
		return txt;
	}

	// 输入的数值限制在 0 ~ 上限; 不是数字时为 null
	@Override
	public Object getCellEditorValue() {
		try {
			// A comma decimal separator is accepted, so "1,5" reads as 1.5; a value above max,
			// such as 45 with max 30, returns 30.
			float f = Float.parseFloat(txt.getText().trim().replace(",", "."));
			// Float.parseFloat accepts "NaN", so that result is turned into null here like any
			// other non-number.
			return Float.isNaN(f) ? null : Math.min(Math.max(f, 0), max);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public boolean stopCellEditing() {
		Object value = getCellEditorValue();
		// Returning false keeps the editor open with a red border; the next edit resets the border
		// to black.
		if (value == null) {
			txt.setBorder(new LineBorder(Color.RED));
			return false;
		}
		if (table == _FrmPSCS.getIt().tableETP) {
			_FrmPSCS.getIt().setDataETP(value);
		}
		close();
		return super.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		close();
		super.cancelCellEditing();
	}

	void close() {
		if (sli != null) sli.removeChangeListener(sliListener);
		if (pop != null) pop.setVisible(false);
	}
}
