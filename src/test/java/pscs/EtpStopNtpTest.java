package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import pscs.connect.Connect;

/* ETP on NTP: Stop after Run (which chose preset D) restores the old setting, output off, and polling goes on */
public class EtpStopNtpTest {
	@Test
	void stopRestoresAndKeepsPolling() throws Exception {
		int port = Rig.sim("NTP-5531");
		_FrmPSCS frm = Rig.open(Rig.eth("N", port));
		Connect conn = Rig.conn(frm);
		JTable t = frm.tableETP;
		float v0 = conn.ps.getSetting().getVolt();
		EtpTest.slide(t, frm.sliCell, 0, 1, 3, conn.ps.getVoltFormatDisplay());
		EtpTest.slide(t, frm.sliCell, 0, 2, 1, conn.ps.getCurrFormatDisplay());
		EtpTest.spin(frm, t, (JSpinner) frm.popTime.getComponent(0), 0, "0:00:02");
		Rig.click(frm.cpts.butERun);
		// Run has reached the first step's 3 V.
		Rig.waitFor(() -> conn.ps.getDisplay().getVolt() == 3f, 20000);
		// The same button stops the run.
		Rig.click(frm.cpts.butERun);
		Rig.waitFor(() -> conn.ps.getSetting().getVolt() == v0 && conn.ps.getDisplay().getVolt() == 0f, 20000);
		// Preset D stays selected: 3, counting A as 0.
		assertEquals(3, conn.ps.getABCSelected());
	}
}
