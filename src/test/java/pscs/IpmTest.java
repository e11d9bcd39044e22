package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import pscs.connect.Connect;

/* The IPM tab against the SDP2 stand-in: Read, edit, Save, Clear, read back, choose a row and Set it */
public class IpmTest {
	/**
	 * The cell as a float, whatever type the table holds.
	 */
	static float at(JTable t, int row, int col) {
		return func.getFloat(t.getValueAt(row, col));
	}

	@Test
	void ipmReadEditSaveSet() throws Exception {
		int port = Rig.sim("SDP2405");
		Rig.ask(port, "PROM001050100");
		Rig.ask(port, "VOLT00060");
		Rig.ask(port, "CURR00150");
		_FrmPSCS frm = Rig.open(Rig.eth("M", port));
		Connect conn = Rig.conn(frm);
		JTable t = frm.tableIPM;
		Rig.edt(() -> frm.panTab.setSelectedComponent(frm.panIpm));
		Rig.waitFor(() -> t.getRowCount() == 9 && at(t, 0, 1) == 5f, 20000);
		Rig.click(frm.cpts.butMClear);
		// Clear empties only the table, so Read brings row 0 back from the supply.
		Rig.waitFor(() -> at(t, 0, 1) == 0f, 20000);
		Rig.click(frm.cpts.butMRead);
		Rig.waitFor(() -> at(t, 0, 1) == 5f, 20000);

		// an edited row is written by Save
		EtpTest.slide(t, frm.sliCell, 1, 1, 6, conn.ps.getVoltFormatDisplay());
		EtpTest.slide(t, frm.sliCell, 1, 2, 1.5f, conn.ps.getCurrFormatDisplay());
		Rig.click(frm.cpts.butMSave);
		// 12 digits of edited rows plus 42 zeros make 54 digits, then OK.
		Rig.waitFor(() -> EtpTest.is(port, "GETM00", "050100060150" + "0".repeat(42) + "OK"), 20000);

		Rig.click(frm.cpts.butMClear);
		Rig.waitFor(() -> at(t, 0, 1) == 0f, 20000);
		Rig.click(frm.cpts.butMRead);
		Rig.waitFor(() -> at(t, 1, 1) == 6f && at(t, 1, 2) == 1.5f && at(t, 0, 1) == 5f, 20000);

		// choose preset 1 and Set it; preset 2, equal to the setting before, is flagged as the selected row
		Rig.edt(() -> { t.editCellAt(0, 0); ((JRadioButton) t.getEditorComponent()).doClick(); });
		Rig.waitFor(frm.cpts.butMSet::isEnabled, 20000);
		Rig.click(frm.cpts.butMSet);
		Rig.waitFor(() -> conn.ps.getSetting().getVolt() == 5f, 20000);
		assertEquals("050100OK", Rig.ask(port, "GETS00"));
		assertEquals(1f, conn.ps.getSetting().getCurr());
		assertTrue((Boolean) conn.ps.getDataIPM()[1][0]);
		assertEquals(false, conn.ps.getDataIPM()[2][0]);
	}
}
