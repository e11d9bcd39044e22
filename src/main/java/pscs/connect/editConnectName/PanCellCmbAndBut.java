/*
 * Lays out a caller-supplied combo box beside a small button. Focus the panel receives is passed
 * to the combo box, and text is read and written through the combo's selected item.
 */
package pscs.connect.editConnectName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PanCellCmbAndBut extends JPanel{
	private static final long serialVersionUID = 1L;
	JComboBox<String> cmb = null;
	JButton butFind;

	PanCellCmbAndBut(JComboBox<String> cmb, JButton btn) {
		this.cmb = cmb;
		butFind = btn;
		initUI();
	}

	void initUI() {
		this.setLayout(new BorderLayout(0, 0));
		this.setBackground(new Color(255, 170, 100));

		butFind.setPreferredSize(new Dimension(20, 20));
		butFind.setOpaque(false);

		// Added with no constraint, so the combo takes BorderLayout's center and fills the width
		// the 20-pixel button leaves.
		this.add(cmb);
		this.add(butFind, BorderLayout.EAST);

		//当组件获取焦点时，Java会发送一个焦点事件给该组件,callback 
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			@Override
			public void focusGained(FocusEvent arg0) {
				// Forwards focus to the combo so keyboard input reaches it.
				cmb.requestFocus();
			}
		});
		
		cmb.setForeground(Color.BLUE);
		cmb.setBorder(null);
		
		// Clicking the button therefore never pulls focus away from the combo.
		butFind.setFocusable(false);
		butFind.setMargin(new Insets(0, 0, 0, 0));
	}

	public String getText() {
		// With no selection this returns an empty string rather than null.
		return cmb.getSelectedItem() == null ? "" : cmb.getSelectedItem()
				.toString();
	}

	public void setText(String text) {
		cmb.setSelectedItem(text);
	}
}
