package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import pscs.connect.Connect;

/* The ITP tab against the SDP2 and SDP3 stand-ins: Read, edit, Save, Clear, read back, Run/Stop */
public class ItpTest {
	static _FrmPSCS frm;

	static Connect choose(int k) throws Exception {
		// The marker text makes the wait below depend on the choice clearing the label, not on a
		// label that was already empty.
		Rig.edt(() -> frm.cpts.labStbDesc.setText("choosing"));
		Rig.edt(() -> frm.cmbConn.setSelectedIndex(k));
		Rig.waitFor(() -> frm.cpts.labStbDesc.getText().isEmpty(), 30000);
		Rig.edt(() -> frm.panTab.setSelectedIndex(frm.panTab.indexOfComponent(frm.panITP)));	// the ITP tab, as a user edits it
		return frm.getConnCurr();
	}

	static void press(AbstractButton but) throws Exception {
		// Buttons stay disabled while a previous command is still in progress, so a click is sent
		// only once the button is enabled again.
		Rig.waitFor(but::isEnabled, 30000);
		Rig.click(but);
	}

	/* Read, edit row 2, Save, Clear, Read again: the supply keeps row 1 and the edited row 2 */
	static void readEditSaveReadBack(Connect conn, String time) throws Exception {
		PanInternalTimedProgram p = frm.panITP;
		JTable t = p.tableITP;
		press(p.butIRead);
		// Read is complete only once row 1 shows the seeded five-second time.
		Rig.waitFor(() -> "0:00:05".equals(t.getValueAt(0, 3)), 30000);
		EtpTest.slide(t, p.sliCell, 1, 1, 6, conn.ps.getVoltFormatSetting());
		EtpTest.slide(t, p.sliCell, 1, 2, 1.5f, conn.ps.getCurrFormatSetting());
		EtpTest.spin(frm, t, (JSpinner) p.popTime.getComponent(0), 1, time);
		press(p.butISave);
		Rig.waitFor(() -> !conn.isSaveProgram, 60000);
		press(p.butIClear);
		// Clear resets row 2's time at once, so the values checked after the next Read must come
		// back from the supply.
		assertEquals("0:00:00", t.getValueAt(1, 3));
		press(p.butIRead);
		Rig.waitFor(() -> time.equals(t.getValueAt(1, 3)), 30000);
		assertEquals(6f, (Float) t.getValueAt(1, 1), 0.001);
		assertEquals(1.5f, (Float) t.getValueAt(1, 2), 0.001);
		assertEquals("0:00:05", t.getValueAt(0, 3));
	}

	@Test
	void itpOnSdp2AndSdp3() throws Exception {
		int p2 = Rig.sim("SDP2405"), p3 = Rig.sim("SDP3618");
		Rig.ask(p2, "PROP0000050100" + "0005");
		Rig.ask(p3, "PROG:DATA1 5V,1A,5S");
		frm = Rig.open(Rig.eth("S2", p2), Rig.eth("S3", p3));
		Rig.waitFor(() -> frm.cmbConn.getItemAt(1).ps.getDisplay() != null, 30000);

		Connect c2 = choose(0);
		readEditSaveReadBack(c2, "0:01:10");
		assertTrue(Rig.ask(p2, "GETP00").startsWith("050100000506015001100"));
		// after a language change while idle, Run still starts the program
		EtpTest.relabel(frm, frm.panITP.butIRun);
		assertEquals(frm.lang.getString("Lang_Run"), frm.panITP.butIRun.getText());
		Rig.edt(() -> frm.cpts.txtCycleI.setText("2"));
		press(frm.panITP.butIRun);
		// isRunITP drops once the Run request has been handled, while isRunningTableITP stays true
		// for the running program.
		Rig.waitFor(() -> !c2.isRunITP, 20000);
		assertTrue(c2.isRunningTableITP);
		press(frm.panITP.butIRun);
		Rig.waitFor(() -> !c2.isRunITP && !c2.isRunningTableITP, 20000);

		Connect c3 = choose(1);
		readEditSaveReadBack(c3, "0:00:03");
		// from row 1 to row 2, three cycles, on the supply
		Rig.edt(() -> {
			frm.cpts.txtRunStartRow.setText("1");
			frm.cpts.txtRunEndRow.setText("2");
			frm.cpts.txtCycleI.setText("3");
		});
		press(frm.panITP.butIRun);
		Rig.waitFor(() -> c3.isRunningTableITP, 20000);
		// The test reads bit 512 of the SYST:STAT? reply as set while the program runs and clear
		// after Stop.
		assertTrue((Integer.parseInt(Rig.ask(p3, "SYST:STAT?")) & 512) != 0);
		press(frm.panITP.butIRun);
		Rig.waitFor(() -> !c3.isRunningTableITP, 20000);
		assertEquals(0, Integer.parseInt(Rig.ask(p3, "SYST:STAT?")) & 512);
	}
}
