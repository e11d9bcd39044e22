package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pscs.connect.Connect;
import pscs.enums.EnmCCCV;

/* Connect, set values and settings for every family against the stand-in: one window on a saved Ethernet connection per family
 * (and one serial connection through socat), each chosen in turn in the combo as a user switches. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FamiliesTest {
	/* family, --model, detected model, tabs, max V, max A, stand-in query of the setting and its reply after
	 * Set 4.2 V 1 A, query of the voltage limit ("" where the limit lives in the host) and its reply after UVL = max/2.
	 * KPS/NEP come before the SDP rows: their branch leaves an ITP tab as it finds it. */
	static final String[][] F = {
			{ "HCS2", "HCS-2302", "HCS2302", "ETP,IPM,LOG,SET", "36", "5", "GETS", "042010OK", "GOVP", "180OK" },
			{ "HCS3", "HCS-3204", "HCS3204", "ETP,IPM,LOG,SET,CAL", "60", "5", "GETS", "042100OK", "", "" },
			{ "KPS", "KPS-6100", "KPS6100", "WFG,ETP,IPM,LOG,SET", "18.5", "11", "VOLT?;CURR?", "4.20V;1.000A", "VOLT:LIM?", "9.25V" },
			{ "NEP", "NEP-8323", "NEP8323", "WFG,ETP,IPM,LOG,SET", "32.5", "3.75", "VOLT?;CURR?", "4.20V;1.000A", "VOLT:LIM?", "16.25V" },
			{ "NTP", "NTP-5531", "NTP5531", "ETP,LOG,SET,CAL", "36", "5", "GETS", "0420;1000OK", "", "" },
			{ "SDP2new", "SDP2405", "SDP2405", "ITP,ETP,IPM,LOG,SET", "40.2", "5.02", "GETS00", "042100OK", "GOVP00", "201OK" },
			{ "SDP2old", "SDP2405O", "SDP2405O", "ITP,ETP,IPM,LOG,SET", "40.2", "5.02", "GETS00", "042100OK", "GOVP00", "201OK" },
			{ "SDP3", "SDP3618", "SDP3618", "ITP,ETP,LOG,SET,CAL", "18.2", "21.5", "VOLT?;CURR?", "4.20;1.000", "VOLT:LIM?", "9.10" },
			{ "SSP8080", "8080", "SSP8080", "WFG,ETP,LOG,SET", "36", "2.2", "GETS", "04201000OK", "GOVP", "1800OK" },
			{ "SSP8xxx", "8160", "SSP8160", "WFG,ETP,LOG,SET", "42.7", "10.2", "GETS", "04200100OK", "GOVP", "2135OK" },
			{ "SSP9", "SSP-9081", "SSP9081", "WFG,ETP,IPM,LOG,SET", "36.4", "5.1", "GETS", "0420;1000OK", "GOVP", "1820OK" } };
	/**
	 * One slot more than F, for the serial HCS3 behind socat.
	 */
	static final int[] port = new int[F.length + 1];
	static String tty;
	static _FrmPSCS frm;

	@BeforeAll
	static void open() throws Exception {
		List<String> lines = new ArrayList<>();
		for (int k = 0; k < F.length; k++) {
			port[k] = Rig.sim(F[k][1]);
			lines.add(Rig.eth(F[k][0], port[k]));
		}
		port[F.length] = Rig.sim("HCS-3204");
		try {
			tty = Rig.pty(port[F.length]);
		} catch (Exception | AssertionError e) {	// no socat, or /dev not writable
			tty = null;
		}
		if (tty != null) {
			// A USB line with a blank IP and port 0, and the tty as its COM port.
			lines.add("HCS3serial|HCS3serial|USB| |0|" + tty + "|0");
		}
		frm = Rig.open(lines.toArray(new String[0]));
	}

	@Order(1)
	@ParameterizedTest
	@ValueSource(ints = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 })
	void connectWatchSetLimits(int k) throws Exception {
		String[] f = F[k];
		Connect c = choose(k, f[2]);
		assertEquals(Float.parseFloat(f[4]), c.ps.getMax().getVolt(), 1e-4);
		assertEquals(Float.parseFloat(f[5]), c.ps.getMax().getCurr(), 1e-4);
		// Until a limit is set, the upper limit equals the maximum.
		assertEquals(c.ps.getMax().getVolt(), c.ps.getUwl().getVolt(), 1e-4);
		assertEquals(f[3], tabs());
		assertTrue(frm.cpts.labStbUVL.getText().contains(func.getFormatVoltSetting(c.ps.getMax().getVolt(), c)), frm.cpts.labStbUVL.getText());

		setVCO(c, "4.2", "1", true, 4.2f, 0.42f, EnmCCCV.CV); // 10 ohm load: 0.42 A, constant voltage
		setVCO(c, "12.3", "0.5", true, 5f, 0.5f, EnmCCCV.CC); // 1.23 A wanted, held at 0.5 A
		setVCO(c, "4.2", "1", false, 0f, 0f, null);
		assertFalse(c.ps.getOutput());
		assertEquals(f[7], Rig.ask(port[k], f[6]));

		// upper limits from the Setting tab, then Default
		float v = Math.round(c.ps.getMax().getVolt() * c.ps.getVoltFormatSetting()) / 2 / (float) c.ps.getVoltFormatSetting();
		float a = Math.round(c.ps.getMax().getCurr() * c.ps.getCurrFormatSetting()) / 2 / (float) c.ps.getCurrFormatSetting();
		boolean isUcl = frm.cpts.labStbUCL.isVisible(), isUvl = frm.cpts.labStbUVL.isVisible();
		Rig.edt(() -> {
			// Sliders at half their maximum must give the same v and a.
			frm.cpts.sliUVL.setValue(frm.cpts.sliUVL.getMaximum() / 2);
			frm.cpts.sliUCL.setValue(frm.cpts.sliUCL.getMaximum() / 2);
		});
		Rig.click(frm.cpts.butSetOK);
		if (isUvl) {
			// isSetUWL clears when the write is done; the current limit is checked only where its
			// label shows.
			Rig.waitFor(() -> !c.isSetUWL && c.ps.getUwl().getVolt() == v && (!isUcl || c.ps.getUwl().getCurr() == a), 10000);
			assertTrue(frm.cpts.labStbUVL.getText().contains(func.getFormatVoltSetting(v, c)), frm.cpts.labStbUVL.getText());
			if (!f[8].isEmpty()) {
				assertEquals(f[9], Rig.ask(port[k], f[8]));
			}
		}
		Rig.click(frm.cpts.butSetDefault);
		// Default moves the slider back to its maximum before the second OK.
		Rig.waitFor(() -> frm.cpts.sliUVL.getValue() == frm.cpts.sliUVL.getMaximum(), 5000);
		Rig.click(frm.cpts.butSetOK);
		Rig.waitFor(() -> !c.isSetUWL && c.ps.getUwl().getVolt() == c.ps.getMax().getVolt() && c.ps.getUwl().getCurr() == c.ps.getMax().getCurr(), 10000);
	}

	@Order(2)
	@Test
	void samplingAsksFirst() throws Exception {
		Connect c = choose(0, F[0][2]);
		Rig.edt(() -> frm.cpts.sliSampling.setValue(5));
		Rig.click(frm.cpts.butSetOK);
		// A change of sampling asks for confirmation first.
		Rig.answer("Yes");
		Rig.waitFor(() -> c.getSampling() == 5, 10000);
		assertEquals(5, c.logN.sampling);
		assertTrue(frm.cpts.labStbSampl.getText().contains("5S"), frm.cpts.labStbSampl.getText());
		Rig.click(frm.cpts.butSetDefault);
		// The default sampling is 3.
		Rig.waitFor(() -> frm.cpts.sliSampling.getValue() == 3, 5000);
		Rig.click(frm.cpts.butSetOK);
		Rig.answer("Yes");
		Rig.waitFor(() -> c.getSampling() == 3, 10000);
	}

	@Order(3)
	@Test
	void serialThroughSocat() throws Exception {
		Assumptions.assumeTrue(tty != null, "socat missing or /dev not writable");
		Connect c = choose(F.length, "HCS3204");
		assertEquals(60f, c.ps.getMax().getVolt(), 1e-4);
		setVCO(c, "4.2", "1", true, 4.2f, 0.42f, EnmCCCV.CV);
		assertEquals("042100OK", Rig.ask(port[F.length], "GETS"));
	}

	@Order(4)
	@Test
	void presetSetWithNoRowMarked() throws Exception {	// KPS: the setting is read back and the polling goes on
		Connect c = choose(2, F[2][2]);
		Rig.edt(() -> {
			for (int r = 0; r < frm.tableIPM.getRowCount(); r++) {
				frm.tableIPM_dtm.setValueAt(false, r, 0);
			}
		});
		// The flag is raised directly with no row marked; it must clear, and polling must go on.
		c.isSetMemoryIdx = true;
		Rig.waitFor(() -> !c.isSetMemoryIdx, 10000);
		Rig.ask(port[2], "OUTP ON");
		Rig.waitFor(() -> c.ps.getDisplay() != null && c.ps.getDisplay().getVolt() > 4f, 10000);
		Rig.ask(port[2], "OUTP OFF");
	}

	/** Chooses connection k in the combo and waits until the window shows it connected. */
	static Connect choose(int k, String model) throws Exception {
		Rig.edt(() -> {
			// setCpts clears "?", so an empty field means the switch has finished.
			frm.cpts.txtDescI.setText("?"); // setCpts, run by the choice, ends with the descriptions
			frm.cmbConn.setSelectedIndex(k);
		});
		Connect c = frm.cmbConn.getItemAt(k);
		Rig.waitFor(() -> c.isConnectOK() && c.ps.getDisplay() != null && model.equals(c.ps.getModel())
				&& frm.cpts.txtDescI.getText().isEmpty(), 30000);
		return c;
	}

	/** Types V and A into the left panel, chooses On/Off and presses Set; waits for the LCD's reading. */
	static void setVCO(Connect c, String v, String a, boolean on, float dv, float da, EnmCCCV mode) throws Exception {
		Rig.edt(() -> {
			type(frm.cpts.txtSetV, v);
			type(frm.cpts.txtSetC, a);
			(on ? frm.cpts.rbtOn : frm.cpts.rbtOff).doClick();
		});
		Rig.click(frm.cpts.butSetVCO);
		// 1.5 display steps: 0.15 A when the display scale is 10, 0.015 A at 100.
		float tol = 1.5f / c.ps.getCurrFormatDisplay(); // HCS2 shows tenths of an ampere
		Rig.waitFor(() -> {
			PairVCS d = c.ps.getDisplay();
			// runCmdSetVCO clears when the command is done; 0.011 V allows about one hundredth.
			return !c.runCmdSetVCO && d != null && Math.abs(d.getVolt() - dv) < 0.011 && Math.abs(d.getCurr() - da) < tol
					&& (mode == null || d.getCccv() == mode) && c.ps.getOutput() == on;
		}, 15000);
		assertEquals(Float.parseFloat(v), c.ps.getSetting().getVolt(), 1e-4);
	}

	/** Text typed into the field, then the focus moves on (to the Set button) */
	static void type(JTextField t, String s) {
		t.setText(s);
		// The focus listeners run by hand take in the typed text, as leaving the field would.
		for (FocusListener l : t.getFocusListeners()) {
			l.focusLost(new FocusEvent(t, FocusEvent.FOCUS_LOST));
		}
	}

	static String tabs() {
		StringBuilder b = new StringBuilder();
		for (int t = 0; t < frm.panTab.getTabCount(); t++) {
			// Tab names joined by commas, compared with column 3 of F.
			b.append(t > 0 ? "," : "").append(frm.panTab.getComponentAt(t).getName());
		}
		return b.toString();
	}
}
