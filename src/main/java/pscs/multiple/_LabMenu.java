/*
 * A text label used as a menu item. Its own mouse listener, added once in the constructor, gives
 * hover and press feedback by changing colors: black at rest, blue on hover, white while pressed.
 */
package pscs.multiple;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class _LabMenu extends JLabel {

	public _LabMenu(String txt) {
		setText(txt);
		setBorder(new EmptyBorder(3, 5, 5, 5));
		setForeground(Color.BLACK);

		listener();
	}

	private void listener() {
		this.addMouseListener(new MouseListener() {
			@Override public void mouseReleased(MouseEvent e) {
				// On release, the label turns hover blue only if the pointer is still inside its
				// bounds, so letting go outside leaves it black.
				if (e.getX()>=0 & e.getY()>=0 & e.getX()<=getWidth() & e.getY()<=getHeight()) setForeground(Color.BLUE);
				else setForeground(Color.BLACK);
			}
			@Override public void mousePressed(MouseEvent e) { setForeground(Color.WHITE); }
			@Override public void mouseExited(MouseEvent e) { setForeground(Color.BLACK); setOpaque(false); }
			@Override public void mouseEntered(MouseEvent e) {
				setForeground(Color.BLUE);
				if (isEnabled()) { setOpaque(true); setBackground(new Color(200, 216, 239)); }
			}
			@Override public void mouseClicked(MouseEvent e) { }
		});
	}

	/* attribute */
	private static final long serialVersionUID = 1L;
}
