package pscs.wfg;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * WFG 过渡时间表格(tableTime)单元格编辑器: 只能输入 0 ~ 20 的整数秒
 */
public class CellEditorTxtDataType extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	static final int MAX_SECOND = 20;

	JTextField txt;

	public CellEditorTxtDataType(JTable table) {
		super(new JTextField());
		txt = (JTextField) getComponent();
		txt.setFont(table.getFont());
		txt.setHorizontalAlignment(JTextField.CENTER);
		txt.setBorder(new LineBorder(Color.BLACK));
		((AbstractDocument) txt.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, str, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
				String s = fb.getDocument().getText(0, fb.getDocument().getLength());
				s = s.substring(0, offset) + (str == null ? "" : str) + s.substring(offset + length);
				if (s.matches("\\d{0,2}") && (s.isEmpty() || Integer.parseInt(s) <= MAX_SECOND)) {
					super.replace(fb, offset, length, str, attrs);
				}
			}
		});
	}

	// 空白为 0
	@Override
	public Object getCellEditorValue() {
		String s = txt.getText().trim();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}
}
