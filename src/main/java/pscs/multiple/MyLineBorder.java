/*
 * Draws a rounded border: a light-blue fill framed by three nested round outlines that get darker
 * toward the outside. PanCard puts it on the focused card.
 */
package pscs.multiple;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public class MyLineBorder extends LineBorder {
	
	private static final long serialVersionUID = 1L;

	public MyLineBorder() {
		// The 10-pixel thickness passed here sets the border insets, while paintBorder draws its
		// own colours.
		super(new Color(88, 88, 120), 10, true);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		
		RenderingHints rh = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Color previousColor = g.getColor();

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHints(rh);
		int arc = 10;

		g2d.setColor(new Color(200, 216, 239));
		// Each outline sits one pixel further out and two pixels larger, and the caller's colour
		// is restored afterwards.
		g2d.fillRect(x + 4, y + 2, width - 9, height - 9);

		g2d.setColor(new Color(153, 185, 215));
		g2d.drawRoundRect(x + 4, y + 2, width - 9, height - 9, arc, arc);

		g2d.setColor(new Color(109, 156, 199));
		g2d.drawRoundRect(x + 3, y + 1, width - 7, height - 7, arc, arc);

		g2d.setColor(new Color(70, 128, 179));
		g2d.drawRoundRect(x + 2, y, width - 5, height - 5, arc, arc);

		g2d.setColor(previousColor);
	}
	
}
