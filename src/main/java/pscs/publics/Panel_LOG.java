package pscs.publics;

import java.awt.Graphics;

import javax.swing.JPanel;

import pscs._FrmPSCS;
import pscs.connect.Connect;

/* The Data Log graph: the live log of the current connection (Now) or the opened one (Log) */
public class Panel_LOG extends JPanel {
	private static final long serialVersionUID = 1L;

	private _FrmPSCS frm;

	public Panel_LOG(_FrmPSCS frm) {
		this.frm = frm;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		LOG log = frm.logO;
		if (!frm.cpts.rbtLog.isSelected()) {	// the live log: asked of the current connection only then
			Connect conn = frm.getConnCurr();
			if (conn == null) {
				return;
			}
			log = conn.logN;
		}
		try {
			frm.print_LOG(g, log, getWidth(), getHeight(), false);
		} catch (IndexOutOfBoundsException e) {
			// the polling thread trimmed the live log while it was drawn; the next repaint draws it
		}
	}
}
