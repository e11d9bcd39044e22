package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pscs.connect.Connect;
import pscs.publics.PrintContent_EI;
import pscs.publics.PrintContent_LOG;
import pscs.publics.PrintContent_WFG;

/* The Data Log graph from the readings, Save/Open of the tables and the log, Print */
public class DataLogFilesPrintTest {
	static _FrmPSCS frm;
	static int kps, ssp, sdp;
	static final File dir = new File(System.getProperty("user.home"));

	@BeforeAll
	static void start() throws Exception {
		kps = Rig.sim("KPS-6100");
		ssp = Rig.sim("8160");
		sdp = Rig.sim("SDP3618");
		frm = Rig.open(Rig.eth("kps", kps), Rig.eth("ssp", ssp), Rig.eth("sdp", sdp));
	}

	@Test
	void logDrawnSavedOpenedPrinted() throws Exception {
		Connect conn = use(0, "LOG");
		for (String cmd : new String[] { "VOLT 6", "CURR 1", "OUTP ON" }) {	// 10 ohm load: 6 V 0.6 A 3.6 W
			Rig.ask(kps, cmd);
		}
		Rig.waitFor(() -> conn.ps.getDisplay().getCurr() > 0.5, 20000);
		// Clearing once the current has risen keeps readings taken before the output came on out
		// of the log.
		Rig.click(frm.cpts.butLClear);
		// Needs at least 4 readings, all present and above 0.5 A.
		Rig.waitFor(() -> conn.logN.arr.size() >= 4 && conn.logN.arr.stream().allMatch(r -> r != null && r.getCurr() > 0.5), 30000);
		BufferedImage img = new BufferedImage(frm.panLog.getWidth(), frm.panLog.getHeight(), BufferedImage.TYPE_INT_RGB);
		Rig.edt(() -> frm.panLog.paint(img.createGraphics()));
		for (Color c : new Color[] { App.getIt().colorVolt, App.getIt().colorCurr, App.getIt().colorPower }) {
			// Counts only inside the graph box, one pixel in from its top-left, so the frame is
			// left out.
			assertTrue(ink(img, c, frm.box.x1 + 1, frm.box.y1 + 1, frm.box.x2, frm.box.y2) > 10, "graph line " + c);
		}

		Rig.edt(() -> {	// the description typed, then Enter
			frm.cpts.txtDescL.setText("bench run 1");
			// Enter, sent as a key press, stores the description in the log that is saved next.
			frm.cpts.txtDescL.dispatchEvent(new KeyEvent(frm.cpts.txtDescL, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		File f = new File(dir, "log.csv"), g = new File(dir, "log2.csv");
		frm.fileSave(f.getPath(), conn.logN);
		List<String> saved = Files.readAllLines(f.toPath());
		assertEquals("Description:bench run 1", saved.get(1));
		assertEquals("Sampling:" + conn.getSampling() + "S", saved.get(3));
		// 6 V and 0.6 A are stored as thousandths: 6000 and 600.
		assertTrue(saved.size() >= 9 && saved.get(8).equals("Rec:3,6000,600"), saved.toString());

		frm.fileOpen(f.getPath(), frm.logO);
		assertTrue(frm.cpts.rbtLog.isSelected());
		assertEquals("bench run 1", frm.cpts.txtDescL.getText());
		frm.fileSave(g.getPath(), frm.logO);	// the opened log saves back to the same file
		assertEquals(saved, Files.readAllLines(g.toPath()));

		BufferedImage page = print(new PrintContent_LOG());
		assertTrue(ink(page, App.getIt().colorCurr, 0, 0, page.getWidth(), page.getHeight()) > 10);

		Rig.click(frm.butZoomR);	// 30 -> 24 readings wide
		Rig.waitFor(() -> frm.box.RowEnd - frm.box.RowStart == 24, 20000);
		Rig.edt(() -> frm.cpts.sliZoom.setValue(frm.cpts.sliZoom.getMaximum()));	// 2 wide: the log is longer, it can move
		int start = frm.box.RowStart;
		Rig.click(frm.butMoveR);
		// Moving needs room: at 2 readings wide the log is longer than the window.
		Rig.waitFor(() -> frm.box.RowStart != start && frm.box.RowEnd - frm.box.RowStart == 2, 20000);
		Rig.click(frm.cpts.rbtNow);
		Rig.waitFor(frm.cpts.butLClear::isEnabled, 10000);
		Rig.click(frm.cpts.butLClear);	// a new log, shown from its start
		// A new log resets the window to rows 0 to 30.
		Rig.waitFor(() -> frm.box.RowStart == 0 && frm.box.RowEnd == 30, 20000);
	}

	@Test
	void tablesSavedOpenedPrinted() throws Exception {
		use(0, "ETP");
		// Row r gets 12.5 * (r + 1) V and 1.25 * (r + 1) A: row 1 holds 25 V and 2.5 A.
		fill(frm.tableETP, 20, 12.5f, 1.25f, "0:00:05", false);
		roundTrip(frm.tableETP, "ETP");
		use(2, "ITP");	// SDP3
		fill(frm.panITP.tableITP, 20, 12.5f, 1.25f, "0:00:05");
		roundTrip(frm.panITP.tableITP, "ITP");
		use(0, "IPM");
		fill(frm.tableIPM, frm.tableIPM.getRowCount(), 12.5f, 1.25f);
		roundTrip(frm.tableIPM, "IPM");
		use(0, "WFG");	// KPS: 10 points and the Run choice
		// Index 3 is the "5 Point" choice checked below.
		Rig.edt(() -> frm.panWFG.cmbRunWfg.setSelectedIndex(3));
		wfg(10);
		roundTrip(frm.panWFG.tableSetting, "WFG");
		assertEquals("5 Point", frm.panWFG.cmbRunWfg.getSelectedItem());

		use(1, "WFG");	// SSP8160: A/B/C, transition times and the Run choice
		Rig.edt(() -> frm.panWFG.cmbRunWfg.setSelectedItem("B-C"));
		// Column 4 of the time table; the round trip must bring back "7".
		frm.panWFG.tableTime.setValueAt("7", 0, 4);
		wfg(3);
		roundTrip(frm.panWFG.tableSetting, "WFG");
		assertEquals("B-C", frm.panWFG.cmbRunWfg.getSelectedItem());
		assertEquals("7", frm.panWFG.tableTime.getValueAt(0, 4));
	}

	/** Row r, column c+1 gets vals[c] (numbers times r+1). */
	static void fill(JTable t, int rows, Object... vals) {
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < vals.length; c++) {
				// Floats scale by the row number; other values, such as time strings, go in as
				// given.
				t.setValueAt(vals[c] instanceof Float ? (Float) vals[c] * (r + 1) : vals[c], r, c + 1);
			}
		}
	}

	/** The WFG settings: volts, amps and seconds of each point. */
	static void wfg(int points) {
		for (int c = 1; c <= points; c++) {
			frm.panWFG.tableSetting.setValueAt(1.5f * c, 0, c);
			frm.panWFG.tableSetting.setValueAt(0.25f * c, 1, c);
			frm.panWFG.tableSetting.setValueAt("" + c, 2, c);
		}
	}

	/** Prints and saves the table, changes it, opens the file: the table is back. */
	static void roundTrip(JTable t, String tab) throws Exception {
		List<String> before = cells(t);
		BufferedImage page = print(tab.equals("WFG") ? new PrintContent_WFG() : new PrintContent_EI());
		// More than 500 black pixels in the top-left 700x300 of the landscape Letter page show
		// that the table was drawn.
		assertTrue(ink(page, Color.BLACK, 0, 0, 700, 300) > 500);
		File f = new File(dir, tab + ".csv");
		frm.fileSave(f.getPath(), null);
		// Column 1 is zeroed, so only a working open can bring the values back.
		for (int r = 0; r < t.getRowCount() - 1; r++) {
			t.setValueAt(0f, r, 1);
		}
		if (tab.equals("WFG")) {
			Rig.edt(() -> frm.panWFG.cmbRunWfg.setSelectedIndex(0));
			frm.panWFG.tableTime.setValueAt("0", 0, 4);
		}
		frm.fileOpen(f.getPath(), null);
		assertEquals(before, cells(t), tab);
	}

	static List<String> cells(JTable t) {
		List<String> l = new ArrayList<>();
		for (int r = 0; r < t.getRowCount(); r++) {
			for (int c = 1; c < t.getColumnCount(); c++) {
				l.add(String.valueOf(t.getValueAt(r, c)));
			}
		}
		return l;
	}

	/** Chooses connection i and tab name, as the user does, once its tab is shown. */
	static Connect use(int i, String name) throws Exception {
		Rig.edt(() -> frm.cpts.labStbDesc.setText("choosing"));	// the combo's handler clears it when it has shown the connection
		Rig.edt(() -> frm.cmbConn.setSelectedIndex(i));
		// The status text turns empty once the handler has shown the connection.
		Rig.waitFor(() -> frm.cpts.labStbDesc.getText().isEmpty(), 30000);
		Rig.edt(() -> {
			for (Component c : frm.panTab.getComponents()) {
				if (name.equals(c.getName())) frm.panTab.setSelectedComponent(c);
			}
		});
		return frm.getConnCurr();
	}

	static int ink(BufferedImage img, Color c, int x1, int y1, int x2, int y2) {
		int n = 0;
		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				// An exact RGB match, so antialiased edge pixels are not counted.
				if (img.getRGB(x, y) == c.getRGB()) n++;
			}
		}
		return n;
	}

	/** Draws p's page on an image, as a printer job does, on a landscape Letter page. */
	static BufferedImage print(Printable p) throws Exception {
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.LANDSCAPE);
		// The printables read the page size from App, so it is taken from the same PageFormat
		// first.
		App.getIt().PrintPageWidth = (int) pf.getWidth();
		App.getIt().PrintPageHeight = (int) pf.getHeight();
		BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.setColor(Color.BLACK);	// a printer's page starts in black
		assertEquals(Printable.PAGE_EXISTS, p.print(g, pf, 0));
		// Each printable has one page, so page 1 must not exist.
		assertEquals(Printable.NO_SUCH_PAGE, p.print(g, pf, 1));
		return page;
	}
}
