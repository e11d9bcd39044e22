/*
 * Paints a rounded LCD face, takes one reading from the connection's supply, and turns it into
 * volt, current and power strings, with dashes when there is no reading. These go into three
 * right-aligned rows whose fonts shrink to fit. An optional status column on the right lights CV,
 * CC, output and fault labels from the same reading. drawValue and drawStatus do the font sizing
 * and placement for each text.
 */
package pscs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import pscs.connect.Connect;
import pscs.enums.EnmCCCV;

/* The LCD of the main window and of each multi-window card: live volt, current, power,
 * CV/CC, output and fault of conn (placeholders without a connection or a reading).
 * Connect and _FrmPSCS call repaint() when the reading changes.
 */
public class PanLCD extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color colorFace = new Color(232, 238, 228);
	private static final Color colorEdge = new Color(120, 120, 120);
	private static final Color colorOff = new Color(200, 205, 198);	// an unlit segment

	/* the connection shown; null shows placeholders */
	public Connect conn;
	/* draw the CV/CC, output and fault column */
	private final boolean isShowStatus;

	public PanLCD(Connect conn, boolean isShowStatus) {
		this.conn = conn;
		this.isShowStatus = isShowStatus;
		setPreferredSize(new Dimension(280, 130));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		int w = getWidth(), h = getHeight();
		g2.setColor(colorFace);
		g2.fillRoundRect(0, 0, w - 1, h - 1, 12, 12);
		g2.setColor(colorEdge);
		g2.drawRoundRect(0, 0, w - 1, h - 1, 12, 12);

		Connect c = conn;
		// Copying conn into c means the whole paint uses one connection even if the field is
		// reassigned meanwhile.
		PairVCS vcs = (c == null) ? null : c.ps.getDisplay();	// read once, the polling thread may clear it
		String v, a, p;
		if (vcs == null) {
			// A zero goes through the connection's own format and its digits become dashes, so the
			// placeholder has as many decimals as a live value would.
			v = dashes(func.getFormatVoltDisplay(0f, c));
			a = dashes(func.getFormatCurrDisplay(0f, c));
			p = "--.--";
		} else {
			float pw = vcs.getVolt() * vcs.getCurr();
			v = func.getFormatVoltDisplay(vcs.getVolt(), c);
			a = func.getFormatCurrDisplay(vcs.getCurr(), c);
			// Below 100 W the power takes getDecimalFormat(100), and from 100 W up
			// getDecimalFormat(10); for example, 6 V times 0.6 A gives 3.6 W and takes the first.
			p = func.getDecimalFormat(pw < 100 ? 100 : 10).format(pw);
		}

		int pad = 8;
		int statusW = isShowStatus ? w / 5 : 0;
		int right = w - statusW - pad;	// right edge of the numbers
		// At the preferred 280 by 130 with status shown, statusW is 56, right is 216 and rowH is
		// 114*3/8 = 42, so the power row gets 114 - 84 = 30.
		int rowH = (h - pad * 2) * 3 / 8;	// volt and current rows; power gets the rest
		App app = App.getIt();
		drawValue(g2, v + " V", app.colorVolt, right, pad, rowH, right - pad);
		drawValue(g2, a + " A", app.colorCurr, right, pad + rowH, rowH, right - pad);
		drawValue(g2, p + " W", app.colorPower, right, pad + rowH * 2, h - pad * 2 - rowH * 2, right - pad);

		if (isShowStatus) {
			boolean isLive = c != null && c.isConnectOK() && vcs != null;
			EnmCCCV mode = (vcs == null) ? null : vcs.getCccv();
			int x = w - statusW - pad / 2;
			int sh = (h - pad * 2) / 4;
			Font f = new Font(Font.DIALOG, Font.BOLD, Math.max(9, sh * 3 / 5));
			int fw = g2.getFontMetrics(f).stringWidth("FAULT");
			// Each of the four status rows is a quarter of the inner height (28 at 130 high), and
			// the font is 3/5 of that but at least 9. If "FAULT" is wider than the column less 4,
			// the size scales down in proportion, to no less than 8.
			if (fw > statusW - 4) {
				f = f.deriveFont(Math.max(8f, f.getSize2D() * (statusW - 4) / fw));
			}
			drawStatus(g2, f, "CV", mode == EnmCCCV.CV ? app.colorVolt : colorOff, x, pad, sh, statusW);
			drawStatus(g2, f, "CC", mode == EnmCCCV.CC ? app.colorCurr : colorOff, x, pad + sh, sh, statusW);
			// "OFF" shows only for a live supply whose output is off. Otherwise "ON" is drawn, but
			// in the unlit colour unless the supply is live.
			drawStatus(g2, f, isLive && !c.ps.getOutput() ? "OFF" : "ON", isLive ? Color.DARK_GRAY : colorOff, x, pad + sh * 2, sh, statusW);
			drawStatus(g2, f, "FAULT", c != null && c.isFault ? Color.RED : colorOff, x, pad + sh * 3, sh, statusW);
			if (c != null && c.isGetDataing) {	// a reading is under way
				g2.setColor(app.colorVolt);
				g2.fillOval(w - 9, 4, 5, 5);
			}
		}
	}

	/* "0.00" -> "--.--" */
	private static String dashes(String zero) {
		int i = zero.indexOf('.');
		// The part from the dot onward keeps its length with zeros turned to dashes, and a format
		// with no dot gives just "--".
		return "--" + (i < 0 ? "" : zero.substring(i).replace('0', '-'));
	}

	private static void drawValue(Graphics2D g2, String s, Color col, int right, int top, int height, int maxWidth) {
		int size = Math.max(8, height * 4 / 5);
		Font f = new Font(Font.MONOSPACED, Font.BOLD, size);
		int sw = g2.getFontMetrics(f).stringWidth(s);
		if (sw > maxWidth && sw > 0) {
			// The size starts at 4/5 of the row height (33 for a 42 row) and scales by maxWidth/sw
			// in integer arithmetic, but the floor of 8 wins over the width.
			f = f.deriveFont((float) Math.max(8, size * maxWidth / sw));
		}
		g2.setFont(f);
		g2.setColor(col);
		int asc = g2.getFontMetrics().getAscent();
		// The text's right end sits at right, and the ascent is centred in the row, then lifted 2
		// px.
		g2.drawString(s, right - g2.getFontMetrics().stringWidth(s), top + (height + asc) / 2 - 2);
	}

	private static void drawStatus(Graphics2D g2, Font f, String s, Color col, int x, int top, int height, int width) {
		g2.setFont(f);
		g2.setColor(col);
		int sw = g2.getFontMetrics().stringWidth(s);
		// The label is centred in the column, or left-aligned at x when it is wider than the
		// column.
		g2.drawString(s, x + Math.max(0, (width - sw) / 2), top + (height + g2.getFontMetrics().getAscent()) / 2 - 1);
	}
}
