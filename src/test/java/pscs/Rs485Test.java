package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import pscs.connect.Connect;
import pscs.publics.CommRs485Channel;

/* Two RS485 connections with different ids on one COM port, polled in turn by CommRs485Channel */
public class Rs485Test {
	@Test
	void twoIdsOnOnePortBothShownThenDeleteAndEdit() throws Exception {
		int p = Rig.sim("SDP2405", "--ids", "1,2");
		String dev = Rig.pty(p);
		Rig.ask(p, "SOUT020");	// only id 2's output on
		// Both lines name the same device, and the last field is the RS485 id.
		_FrmPSCS frm = Rig.open("R1|R1|RS485||0|" + dev + "|1", "R2|R2|RS485||0|" + dev + "|2");
		Connect r1 = frm.cmbConn.getItemAt(0), r2 = frm.cmbConn.getItemAt(1);
		// R2 above 4.9 V while R1 reads 0 shows each id is read apart.
		Rig.waitFor(() -> r1.ps.getDisplay() != null && r2.ps.getDisplay() != null && r2.ps.getDisplay().getVolt() > 4.9, 30000);
		assertEquals(0, r1.ps.getDisplay().getVolt(), 0.001);

		ConnectionsTest.openTable();	// Delete in the table (the first row, R1): its channel stops polling it
		// invokeLater, because the confirm dialog is modal and is answered below.
		SwingUtilities.invokeLater(ConnectionsTest.but("Lang_Connect_Delete")::doClick);
		Rig.answer(UIManager.getString("OptionPane.yesButtonText"));
		Rig.waitFor(() -> frm.cmbConn.getItemCount() == 1, 10000);
		for (CommRs485Channel ch : frm.listCommRs485Channel) {
			assertFalse(ch.getListRs485Conn().contains(r1));
		}

		String dev2 = Rig.pty(Rig.sim("SDP2603", "--ids", "2"));	// Edit R2's COM port: the live connection goes there
		Rig.click(ConnectionsTest.but("Lang_Connect_Edit"));
		ConnectionsTest.dialog((txt, cmb) -> cmb.get(1).setSelectedItem(dev2));
		// The model changes only once R2 reconnects through the new port.
		Rig.waitFor(() -> "SDP2603".equals(r2.ps.getModel()), 30000);
	}
}
