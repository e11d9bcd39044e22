/*
 * Turns Enter into a button click, or otherwise into the same apply step that losing focus runs.
 * It does this by handing a new MyFocusListener a synthetic FOCUS_LOST event on the source, and
 * only when there is a current connection.
 */
package pscs.publics;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import pscs._FrmPSCS;

/**
 * 回车键: 按钮上等于点击, 文本框(txtCycleE, txtDescL)上与失去焦点时一样应用输入
 */
public class keyAdapter extends KeyAdapter {
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ENTER) return;

		if (e.getSource() instanceof JButton) {
			((JButton) e.getSource()).doClick();
		} else if (_FrmPSCS.getIt().getConnCurr() != null) {
			new MyFocusListener().focusLost(new FocusEvent((Component) e.getSource(), FocusEvent.FOCUS_LOST));
		}
	}
}
