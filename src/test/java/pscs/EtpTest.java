package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import pscs.connect.Connect;

/* The ETP tab against the HCS3 stand-in: steps edited in place, two cycles sent on time, Stop restores, Clear */
public class EtpTest {
	/**
	 * Filled by the System.out wrapper from whichever thread logs a send, hence synchronized.
	 */
	static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

	/* double-clicks the cell, slides the popup slider, then leaves the cell */
	static void slide(JTable t, JSlider s, int row, int col, float val, int scale) throws Exception {
		Rig.edt(() -> { t.changeSelection(row, col, false, false); t.editCellAt(row, col); });
		// Slider units are the value times scale, e.g. 1.5 at scale 100 gives 150.
		Rig.edt(() -> s.setValue(Math.round(val * scale)));
		if (t == _FrmPSCS.getIt().tableETP) {
			assertEquals(val, (Float) t.getValueAt(row, col), 0.001);	// the slider writes the cell at once
		}
		Rig.edt(() -> t.getCellEditor().stopCellEditing());
	}

	/* double-clicks a time cell, spins the popup spinner to each time in turn, then Enter in it */
	static void spin(_FrmPSCS frm, JTable t, JSpinner sp, int row, String... times) throws Exception {
		Rig.edt(() -> { t.changeSelection(row, 3, false, false); t.editCellAt(row, 3); });
		for (String tm : times) {
			// parse throws a checked exception, so it is wrapped to run inside the lambda.
			Rig.edt(() -> { try { sp.setValue(frm.timeFormat.parse(tm)); } catch (Exception e) { throw new RuntimeException(e); } });
		}
		JTextField f = ((JSpinner.DefaultEditor) sp.getEditor()).getTextField();
		Rig.edt(() -> f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
		Rig.waitFor(() -> !t.isEditing() && !sp.getParent().isShowing(), 5000);	// and the popup is gone
	}

	static boolean is(int port, String cmd, String want) {
		try {
			return Rig.ask(port, cmd).equals(want);
		} catch (Exception e) {
			return false;
		}
	}

	/* chooses the same language again (the window's handlers run on their own threads) and waits until the labels are set */
	static void relabel(_FrmPSCS frm, AbstractButton but) throws Exception {
		// Cleared first, so the wait can tell when the handler has set the label again.
		Rig.edt(() -> but.setText(""));
		Rig.edt(() -> frm.cmbLanguage.setSelectedItem(frm.cmbLanguage.getSelectedItem()));
		Rig.waitFor(() -> !but.getText().isEmpty(), 20000);
	}

	static long ms(String line) throws Exception {
		// The first 23 characters of a log line are its timestamp in sdfDTS's format.
		return App.getIt().sdfDTS.parse(line.substring(0, 23)).getTime();
	}

	@Test
	void etpEditRunStopClear() throws Exception {
		// Wrapped with autoflush so lines are captured as they print; only SEVC sends are kept.
		System.setOut(new PrintStream(System.out, true) {
			@Override
			public void println(String s) {
				if (s != null && s.contains("send:SEVC")) sent.add(s);
				super.println(s);
			}
		});
		int port = Rig.sim("HCS-3204");
		_FrmPSCS frm = Rig.open(Rig.eth("E", port));
		Connect conn = Rig.conn(frm);
		JTable t = frm.tableETP;
		float[][] steps = { { 5, 1 }, { 6, 1.5f }, { 7, 2 } };
		for (int r = 0; r < 3; r++) {
			slide(t, frm.sliCell, r, 1, steps[r][0], conn.ps.getVoltFormatDisplay());
			slide(t, frm.sliCell, r, 2, steps[r][1], conn.ps.getCurrFormatDisplay());
			spin(frm, t, (JSpinner) frm.popTime.getComponent(0), r, "0:00:03", "0:00:01"); // the second change must reach the cell too
			assertEquals("0:00:01", t.getValueAt(r, 3));
		}
		// Clears the checkbox of the middle row; its other cells must stay as they were.
		Rig.edt(() -> { t.editCellAt(1, 4); ((JCheckBox) t.getEditorComponent()).doClick(); });
		assertEquals(6f, (Float) t.getValueAt(1, 1), 0.001);
		assertEquals(false, t.getValueAt(1, 4));

		// a language change while idle keeps "Run" on the Run button
		relabel(frm, frm.cpts.butERun);
		assertEquals(frm.lang.getString("Lang_Run"), frm.cpts.butERun.getText());

		// Run, then Stop in the second step: the setting from before the run comes back
		String gets = Rig.ask(port, "GETS"), gout = Rig.ask(port, "GOUT");
		Rig.edt(() -> frm.cpts.txtCycleE.setText("2"));
		Rig.click(frm.cpts.butERun);
		// Row 1 selected in cycle 1 of 2 means the run is in its second step.
		Rig.waitFor(() -> t.getSelectedRow() == 1 && frm.cpts.labStbDesc.getText().contains("1 / 2"), 20000);
		Rig.click(frm.cpts.butERun);
		Rig.waitFor(() -> is(port, "GETS", gets) && is(port, "GOUT", gout), 20000);

		// two full cycles, output off at the end
		Rig.click(frm.cpts.chkOutputOff);
		Rig.waitFor(() -> conn.isChkOutputOff && !conn.isRunningTableETP, 20000);
		sent.clear();
		Rig.click(frm.cpts.butERun);
		Rig.waitFor(() -> frm.cpts.labStbDesc.getText().contains("2 / 2"), 20000);
		Rig.waitFor(() -> !conn.isRunningTableETP, 20000);
		// Volts and amps in tenths, three digits each, then a last digit that is 1 only for the
		// middle row, whose checkbox was cleared: 6 V 1.5 A gives 060 150 1.
		String[] want = { "SEVC0501000", "SEVC0601501", "SEVC0702000" };
		assertEquals(6, sent.size(), sent.toString());
		for (int k = 0; k < 6; k++) {
			assertTrue(sent.get(k).contains("send:" + want[k % 3] + "\\r"), sent.get(k));
			// each step 1 s after the one before (the first may wait for a poll under way)
			long off = ms(sent.get(k)) - ms(sent.get(1)) - (k - 1) * 1000L;
			assertTrue(Math.abs(off) < 1000, "step " + k + " off by " + off + " ms");
		}
		Rig.waitFor(() -> !conn.ps.getOutput(), 20000);
		assertEquals("1OK", Rig.ask(port, "GOUT"));

		Rig.click(frm.cpts.butEClear);
		// Clear resets the times to 0:00:00 and disables Run.
		Rig.waitFor(() -> "0:00:00".equals(t.getValueAt(0, 3)) && !frm.cpts.butERun.isEnabled(), 20000);
	}
}
