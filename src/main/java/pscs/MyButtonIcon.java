/*
 * Icon-only toolbar-style button that draws no background and prefers a 22x22 size. Its border
 * shows the mouse state: a raised bevel on hover and a lowered bevel while pressed. The text
 * colour turns white during a press and is restored on release. Both constructors load the icon
 * and then share init, which builds the borders and installs one mouse listener that routes each
 * event to a handler below.
 */
package pscs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MyButtonIcon extends JButton {
	private static final long serialVersionUID = 1L;
	private Border borderOut, borderIn, borderPressed;
	/**
	 * Foreground colour saved at press time so that release can put it back.
	 */
	private Color bc;
	
	public MyButtonIcon(String pngFile) {
		setIcon(new ImageIcon(pngFile));
		init();
	}
	
	public MyButtonIcon(URL url) {
		setIcon(new ImageIcon(url));
		init();
	}
	
	private void init() {
		this.setContentAreaFilled(false);
		this.setPreferredSize(new Dimension(22, 22));
			
		borderIn = BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(230, 232, 234), new Color(170, 175, 178), new Color(200, 202, 204), new Color(140, 145, 148));
		// The background colour is read once here, so the pressed bevel does not follow later
		// background changes.
		borderPressed = BorderFactory.createBevelBorder(BevelBorder.LOWERED, getBackground(), Color.WHITE, new Color(98, 101, 103), getBackground());
	
		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				thisButton_mouseEntered(e);
			}
			public void mouseExited(MouseEvent e) {
				thisButton_mouseExited(e);
			}
			public void mousePressed(MouseEvent e) {
				thisButton_mousePressed(e);				
			}
			public void mouseReleased(MouseEvent e) {
				thisButton_mouseReleased(e);
			}
		});
	}
	
	void thisButton_mouseEntered(MouseEvent e) {
		// Disabled buttons get no hover highlight.
		if (isEnabled()) setBorder(borderIn);
	}
	
	void thisButton_mouseExited(MouseEvent e) {
		setBorder(borderOut);
	}
	
	void thisButton_mousePressed(MouseEvent e) {
		// The colour is captured before it is overwritten, and mouseReleased relies on this saved
		// value.
		bc = getForeground();
		setForeground(Color.WHITE);
		
		if (isEnabled()) setBorder(borderPressed);
	}
	
	void thisButton_mouseReleased(MouseEvent e) {
		setForeground(bc);
		
		// The raised border is set whether or not the button is enabled, unlike in the enter and
		// press handlers.
		setBorder(borderIn);
	}
	
}
