/*
 * Edits a time cell through a spinner popup shown beside it, while the cell itself shows a label.
 * Starting an edit loads the cell's time into either the ITP panel's spinner or the frame's
 * spinner, then adds a model listener and an Enter key listener. The spinner's ChangeListener
 * writes the table, and the label and getCellEditorValue read the value back from it. close()
 * removes both listeners and hides the popup on every start, stop and cancel.
 */
package pscs;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

/**
 * 时间单元格编辑器 (tableETP, tableITP 的第3列): 在单元格旁弹出 H:mm:ss 时间微调框.
 * 微调框的 ChangeListener 把时间写入所选单元格, 这里的标签显示该单元格的当前值.
 */
public class CellEditor_HMS extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;

	JLabel lab = new JLabel();
	JTable table = null;
	JPopupMenu pop = null;
	int row = 0;
	int col = 0;
	Component field = null;

	/**
	 * Keeps the label in step with the edited cell each time the spinner writes a new time into
	 * the model.
	 */
	TableModelListener modelListener = new TableModelListener() {
		@Override
		public void tableChanged(TableModelEvent e) {
			lab.setText(String.valueOf(table.getValueAt(row, col)));
		}
	};

	// 微调框里按 Enter 结束编辑 (先让微调框提交时间)
	KeyAdapter enterListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Deferred so the spinner commits its text first; the check skips the stop when
				// this editor is no longer the table's active one.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (table != null && table.getCellEditor() == CellEditor_HMS.this) stopCellEditing();
					}
				});
			}
		}
	};

	// 双击开始编辑 (第一次单击已选中该单元格, ChangeListener 写入所选单元格)
	@Override
	public boolean isCellEditable(EventObject e) {
		if (_FrmPSCS.getIt().getConnCurr() == null) return false;
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
		_FrmPSCS frm = _FrmPSCS.getIt();
		// Clears the listeners left by the previous cell, since this one instance edits every cell
		// and would otherwise add them twice.
		close();
		this.table = table;
		this.row = row;
		this.col = column;

		Date dt = null;
		try {
			dt = frm.timeFormat.parse(String.valueOf(value));
		} catch (ParseException e) {
			// An unparsable cell value starts the spinner at 0:00:00.
			try { dt = frm.timeFormat.parse("0:00:00"); } catch (ParseException e1) { }
		}
		// hourLast takes the first character of the formatted time, so 1:05:30 gives 1.
		int hour = func.getInt(frm.timeFormat.format(dt).substring(0, 1));

		if (frm.panITP != null && table == frm.panITP.tableITP) {
			frm.panITP.sdmHMS.setValue(dt);
			frm.panITP.hourLast = hour;
			pop = frm.panITP.popTime;
		} else {
			frm.sdmHMS.setValue(dt);
			frm.double_click_row = row;
			frm.double_click_col = column;
			frm.hourLast = hour;
			pop = frm.popTime;
		}

		field = ((JSpinner.DefaultEditor) ((JSpinner) pop.getComponent(0)).getEditor()).getTextField();
		field.addKeyListener(enterListener);
		lab.setText(String.valueOf(value));
		table.getModel().addTableModelListener(modelListener);
		final Rectangle rect = table.getCellRect(row, column, true);
		// 开始编辑的鼠标事件处理完后再弹出, 否则转发给编辑器的按下事件会关闭弹出菜单
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (table.getCellEditor() == CellEditor_HMS.this && table.isShowing())
					pop.show(table, rect.x + 50, rect.y);
			}
		});
		return lab;
	}

	// 时间由微调框的 ChangeListener 写入表格, 这里取表格当前值
	@Override
	public Object getCellEditorValue() {
		return table.getValueAt(row, col);
	}

	@Override
	public boolean stopCellEditing() {
		// Only tableETP passes the value on through setDataETP; in either case the cell already
		// holds it.
		if (table == _FrmPSCS.getIt().tableETP) {
			_FrmPSCS.getIt().setDataETP(getCellEditorValue());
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
		if (table != null) table.getModel().removeTableModelListener(modelListener);
		if (field != null) field.removeKeyListener(enterListener);
		if (pop != null) pop.setVisible(false);
	}
}
