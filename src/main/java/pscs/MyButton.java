/*
 * Plain text button with a narrow 3-pixel side margin and no vertical margin.
 */
package pscs;

import java.awt.Insets;

import javax.swing.JButton;

public class MyButton extends JButton {
	private static final long serialVersionUID = 1L;
	
	public MyButton(String txt) {
		setText(txt);
		setMargin(new Insets(0, 3, 0, 3));
	}	
}
