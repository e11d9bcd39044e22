package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pscs.connect.Connect;
import pscs.wfg.PanWaveFormGenerator;

/* The WFG tab of each family against its stand-in, one connection per family, chosen in the window's combo */
public class WfgTest {
	/**
	 * The indices below follow this order.
	 */
	static final String[] MODELS = { "8080", "8160", "SSP-9081", "KPS-6100" };
	static final int S8080 = 0, S8XXX = 1, SSP9 = 2, KPS = 3;
	static int[] port = new int[MODELS.length];
	static _FrmPSCS frm;
	static PanWaveFormGenerator w;

	@BeforeAll
	static void open() throws Exception {
		String[] lines = new String[MODELS.length];
		for (int k = 0; k < MODELS.length; k++) {
			port[k] = Rig.sim(MODELS[k]);
			lines[k] = Rig.eth("W" + k, port[k]);
		}
		frm = Rig.open(lines);
		w = frm.panWFG;
		// open() waits for the first connection only.
		Rig.waitFor(() -> IntStream.range(0, MODELS.length).allMatch(k -> frm.cmbConn.getItemAt(k).ps.getDisplay() != null), 30000);
	}

	/* chooses the connection in the combo and waits until the window has shown it (the handler clears the status text last) */
	static Connect choose(int k) throws Exception {
		Rig.edt(() -> frm.cpts.labStbDesc.setText("choosing"));
		Rig.edt(() -> frm.cmbConn.setSelectedIndex(k));
		Rig.waitFor(() -> frm.cpts.labStbDesc.getText().isEmpty(), 30000);
		return frm.getConnCurr();
	}

	static void press(AbstractButton but, BooleanSupplier served) throws Exception {
		// Asserted, not waited for, so a disabled button fails at once.
		assertTrue(but.isEnabled());
		Rig.click(but);
		Rig.waitFor(served, 20000);
	}

	static void put(JTable t, int row, Object... vals) throws Exception {
		Rig.edt(() -> {
			for (int col = 0; col < vals.length; col++) {
				// tableSetting's values start at column 1 and tableTime's at column 0.
				t.setValueAt(vals[col], row, col + (t == w.tableTime ? 0 : 1));
			}
		});
	}

	static String ask(int k, String cmd) throws Exception {
		// Replies carry OK and spaces, and only the value is compared.
		return Rig.ask(port[k], cmd).replace("OK", "").trim();
	}

	static String row(int r) {
		StringBuilder b = new StringBuilder();
		for (int col = 1; col <= 3; col++) {
			// Floats print as "20.0" for whole numbers and "2.1" otherwise.
			b.append(func.getFloat(w.tableSetting.getValueAt(r, col))).append(' ');
		}
		return b.toString().trim();
	}

	/* A/B/C families: settings and transit times saved to the supply, C selected, A-B run and stopped, shown again */
	static void abc(int k, String gets0) throws Exception {
		Connect conn = choose(k);
		put(w.tableSetting, 0, "2.1", "4.25", "6.5");
		put(w.tableSetting, 1, "0.5", "0.75", "1.25");
		put(w.tableSetting, 2, "30", "40", "50");
		put(w.tableTime, 0, 1, 2, 3, 4, 5, 6);
		press(w.butSetSetting, () -> !conn.isSaveFuncABC);
		press(w.butSetTransitTime, () -> !conn.isSaveTransitTime);
		String all = ask(k, "GALL");
		// From offset 11 come the third row's 30, 40, 50 in nine digits, then times 1 to 6 in
		// twelve, so the times start at offset 20.
		assertEquals("030040050010203040506", all.substring(11, 32));
		// The GETS0 reply differs by family, so it is passed in.
		assertEquals(gets0, ask(k, "GETS0"));

		Rig.click(w.rbutC);
		press(w.butSetABCSelect, () -> !conn.isSetABC_Select);
		// C reads back as 2 from GABC.
		assertEquals("2", ask(k, "GABC"));

		Rig.edt(() -> w.cmbRunWfg.setSelectedItem("A-B"));
		press(w.butRunWfg, () -> !conn.isRunWFG);
		// While A-B runs the output shows A's 2.1; after Stop it shows C's 6.5, the selected one.
		assertEquals("0210", ask(k, "GETD").substring(0, 4));
		assertEquals("Stop", w.butRunWfg.getText());
		press(w.butRunWfg, () -> !conn.isRunWFG);
		assertEquals("0650", ask(k, "GETD").substring(0, 4));

		Rig.edt(() -> w.cmbRunWfg.setSelectedItem("B-C"));
		// B-C is chosen but not run before switching away and back, since the combo and table are
		// kept per connection.
		choose(SSP9);
		Rig.edt(() -> {	// a repaint while the table is rebuilt for SSP9, before the window refills it
			w.setCpts();
			w.panCanvas.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		});
		choose(k);
		assertEquals("B-C", w.cmbRunWfg.getSelectedItem());
		assertEquals("2.1 4.25 6.5", row(0));
		assertEquals("0.5 0.75 1.25", row(1));
		assertTrue(w.rbutC.isSelected());
		// The A/B/C families hide the run cycle, and the point families show it.
		assertFalse(w.panTopRunCycle.isVisible());
	}

	@Test
	void ssp8080() throws Exception {
		abc(S8080, "02100500");
		Connect conn = frm.getConnCurr();
		Rig.click(w.rbut27);
		press(w.butSetRange, () -> !conn.isSetRangeChannel);
		assertEquals("1", ask(S8080, "GCHA"));
		Rig.waitFor(() -> conn.ps.getMax().getVolt() == 27 && w.rbut27.isSelected(), 30000);
	}

	@Test
	void ssp8xxx() throws Exception {
		abc(S8XXX, "02100050");
	}

	/* Set on the left panel chose the hidden D; Apply with D left the select flag set and every later request of the connection unserved */
	@Test
	void abcSelectAfterSetOnLeftPanel() throws Exception {
		Connect conn = choose(S8XXX);
		assertFalse(w.rbutD.isSelected());
		Rig.click(frm.cpts.butSetVCO);
		// Set on the left panel selects D on this family.
		Rig.waitFor(() -> w.rbutD.isSelected() && !conn.runCmdSetVCO, 20000);
		assertEquals("3", ask(S8XXX, "GABC"));
		press(w.butSetABCSelect, () -> !conn.isSetABC_Select);
		put(w.tableTime, 0, 7);
		press(w.butSetTransitTime, () -> !conn.isSaveTransitTime);
		// Offset 20 holds the first transit time, as in abc().
		assertEquals("07", ask(S8XXX, "GALL").substring(20, 22));
		Rig.click(w.rbutB);
		press(w.butSetABCSelect, () -> !conn.isSetABC_Select);
		assertEquals("1", ask(S8XXX, "GABC"));
	}

	/* SSP9, KPS (NEP takes its path): the 10 points saved to the supply, a run of 3 points and 2 cycles started and stopped, shown again */
	static void points(int k, boolean curr) throws Exception {
		Connect conn = choose(k);
		// The last row holds the times.
		int t = w.tableSetting.getRowCount() - 1;
		put(w.tableSetting, 0, "2.1", "4.25", "6.5", "2", "2", "2", "2", "2", "2", "2");
		// Only KPS fills a current row here.
		if (curr) {
			put(w.tableSetting, 1, "0.5", "0.75", "1.25", "1", "1", "1", "1", "1", "1", "1");
		}
		put(w.tableSetting, t, "20", "30", "40", "5", "5", "5", "5", "5", "5", "5");
		press(w.butSetSetting, () -> !conn.isSaveFuncABC);

		Rig.edt(() -> {
			w.cmbRunWfg.setSelectedItem("3 Point");
			w.txtRunCycle.setText("2");
		});
		press(w.butRunWfg, () -> !conn.isRunWFG);
		assertEquals("Stop", w.butRunWfg.getText());
		// The running flag is read from the supply, not from the window.
		assertEquals("1", running(k));
		press(w.butRunWfg, () -> !conn.isRunWFG);
		assertEquals("0", running(k));
		assertEquals("Run", w.butRunWfg.getText());

		choose(S8080);
		choose(k);
		assertEquals("2.1 4.25 6.5", row(0));
		assertEquals("20.0 30.0 40.0", row(t));
		assertEquals("2", w.txtRunCycle.getText().trim());
		assertEquals("3 Point", w.cmbRunWfg.getSelectedItem());
		assertTrue(w.panTopRunCycle.isVisible());
	}

	static String running(int k) throws Exception {
		// SSP9 gives the flag as the fourth ;-field of GDAT, and KPS as the fifth ,-field of
		// SYST:STAT?.
		return k == SSP9 ? ask(k, "GDAT").split(";")[3] : ask(k, "SYST:STAT?").split(",")[4];
	}

	@Test
	void ssp9() throws Exception {
		points(SSP9, false);
		String[] all = ask(SSP9, "GALL").split(";");
		// Fields 17 to 24 of GALL.
		assertEquals("2;3;0210;20;0425;30;0650;40", String.join(";", Arrays.copyOfRange(all, 17, 25)));
	}

	/* SSP9 has no hidden D: after Set on the left panel the setting is slot 0, so a lower UVL lowers slot 0, not preset 3 */
	@Test
	void ssp9SetThenLowerUvl() throws Exception {
		Connect conn = choose(SSP9);
		String preset3 = ask(SSP9, "GETS3");
		// Slider value 1000 gives 10 V and 800 gives 8 V, so the steps are hundredths of a volt.
		Rig.edt(() -> frm.cpts.sliSetV.setValue(1000));
		Rig.click(frm.cpts.butSetVCO);
		Rig.waitFor(() -> conn.ps.getSetting().getVolt() == 10 && !conn.runCmdSetVCO, 20000);
		Rig.edt(() -> frm.cpts.sliUVL.setValue(800));
		Rig.click(frm.cpts.butSetOK);
		Rig.waitFor(() -> conn.ps.getUwl().getVolt() == 8 && !conn.isSetUWL, 20000);
		// The lowered UVL lands in slot 0, and preset 3 is left unchanged.
		assertTrue(ask(SSP9, "GETS0").startsWith("0800;"));
		assertEquals(preset3, ask(SSP9, "GETS3"));
	}

	@Test
	void kps() throws Exception {
		points(KPS, true);
		assertEquals("2.10V,0.500A,20S", ask(KPS, "PROG:DATA1?"));
		assertEquals("3,2", ask(KPS, "PROG:DATA0?"));
	}
}
