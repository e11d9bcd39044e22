package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.ethernet.FrmEthernetSetting;
import pscs.multiple.DlogConnectEdit;
import pscs.publics.ComboBox_String;

/* The Setting tab's connection table and DlogConnectEdit; ~/.pscs2, the chosen one in ~/.pscs0 */
public class ConnectionsTest {
	static _FrmPSCS frm;

	@BeforeAll
	static void start() throws Exception {
		// Written before main(), so the program starts with both connections and the saved choice.
		rw.writePscs2(new ArrayList<>(List.of(Rig.eth("A", Rig.sim("HCS-3204")), Rig.eth("B", Rig.sim("SSP-9081")))));
		rw.setCONNECTNAME("B");	// chosen at the last run
		_FrmPSCS.main(new String[0]);
		frm = _FrmPSCS.getIt();
		// Waits up to 30 s for the first reading of the chosen connection.
		Rig.waitFor(() -> frm.getConnCurr() != null && frm.getConnCurr().ps.getDisplay() != null, 30000);
	}

	@Test
	void startChoosesTheSavedConnection() throws Exception {
		assertEquals("B", frm.cmbConn.getSelectedItem().toString());
		rw.readPscs0();
		assertEquals("B", rw.getCONNECTNAME());

		openTable();	// renamed, it stays the chosen one
		JTable t = frm.panConnectTableEdit.table;
		Rig.edt(() -> t.changeSelection(1, 0, false, false));
		// A click at the row of B follows the selection, as a user's click would give both.
		Rig.edt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, t.getCellRect(1, 0, true).y + 5, 1, false)));	// the row of B
		Rig.click(but("Lang_Connect_Edit"));
		dialog((txt, cmb) -> txt.get(0).setText("B2"));
		rw.readPscs0();
		// Renaming the chosen connection rewrites the saved name in ~/.pscs0.
		assertEquals("B2", rw.getCONNECTNAME());
	}

	@Test
	void addEditModelDeleteInTheTable() throws Exception {
		int p3 = Rig.sim("KPS-6100"), p4 = Rig.sim("HCS-2302");
		openTable();
		Rig.click(but("Lang_Connect_Add"));
		dialog((txt, cmb) -> {
			txt.get(0).setText("C");
			txt.get(1).setText("c");
			cmb.get(0).setSelectedItem(EnmBeanConnectType.Ethernet);
			txt.get(2).setText("127.0.0.1");
			txt.get(3).setText("" + p3);
		});
		// The new row is third, after A and B.
		Connect c = frm.cmbConn.getItemAt(2);
		Rig.waitFor(() -> "KPS6100".equals(c.ps.getModel()), 30000);
		Rig.click(but("Lang_Connect_Edit"));	// the row just added
		dialog((txt, cmb) -> txt.get(3).setText("" + p4));	// a new port: the live connection goes there at once
		Rig.waitFor(() -> "HCS2302".equals(c.ps.getModel()), 30000);	// a legacy supply after a SCPI one
		// The saved line holds name, description, type, IP and port, separated by pipes.
		Rig.waitFor(() -> rw.readPscs2().toString().contains("C|c|Ethernet|127.0.0.1|" + p4 + "|"), 10000);

		JTable t = frm.panConnectTableEdit.table;	// the model column: a combo of App.clientModelMap's names
		// Column 7 is the model column.
		Rig.edt(() -> t.editCellAt(2, 7));
		Rig.edt(() -> frm.panConnectTableEdit.cmbCellEditor_Model.setSelectedItem("HCS-3102"));
		Rig.edt(() -> t.getCellEditor().stopCellEditing());
		assertEquals("HCS3102", c.getConnInfo().getModel());
		// The list's toString ends with "]", so this checks that the last row now ends with the
		// new model.
		Rig.waitFor(() -> rw.readPscs2().toString().endsWith("|0|HCS3102]"), 10000);

		// invokeLater instead of a click: the confirm dialog is modal, and the click would block
		// until it is answered.
		SwingUtilities.invokeLater(but("Lang_Connect_Delete")::doClick);
		Rig.answer(UIManager.getString("OptionPane.yesButtonText"));
		// Back to A and B in the file, the combo and the table.
		Rig.waitFor(() -> rw.readPscs2().size() == 2, 10000);
		assertEquals(2, frm.cmbConn.getItemCount());
		assertEquals(2, t.getRowCount());
	}

	/* The Ethernet setting window shows its second row, which holds only an ID; the client panel is built while
	 * its server waits for texts to show */
	@Test
	void ethernetSettingAndClientPanel() throws Exception {
		FrmEthernetSetting f = new FrmEthernetSetting(new ComboBox_String());
		Rig.edt(() -> f.setVisible(true));
		JTable t = Rig.all(f, JTable.class).get(0);
		Rig.edt(() -> t.setRowSelectionInterval(1, 1));
		assertEquals("2", Rig.all(f, JTextField.class).get(0).getText());
		Rig.edt(f::dispose);

		// The constructor must return within 10 s while its server waits on port 22222.
		PanClient p = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new PanClient());
		// One line ending in a newline becomes the text shown.
		try (Socket s = new Socket("127.0.0.1", 22222)) {
			s.getOutputStream().write("hello\n".getBytes());
		}
		Rig.waitFor(() -> "hello".equals(p.txtReturn.getText()), 10000);
	}

	/* Setting tab, Edit: the connection table */
	static void openTable() throws Exception {
		_FrmPSCS f = _FrmPSCS.getIt();
		for (Component k : f.panTab.getComponents()) {
			if ("SET".equals(k.getName())) {
				Rig.edt(() -> f.panTab.setSelectedComponent(k));
			}
		}
		// Clicked only when the table is hidden, so the tests can call this in any order.
		if (!f.panConnectTableEdit.isShowing()) {
			Rig.click(f.butEditConnect);	// the window acts in a thread of its own
		}
		Rig.waitFor(f.panConnectTableEdit::isShowing, 10000);
	}

	static AbstractButton but(String key) {
		_FrmPSCS f = _FrmPSCS.getIt();
		// Buttons are found by their text in the current language, looked up by key.
		return Rig.all(f.panConnectTableEdit, AbstractButton.class).stream().filter(b -> f.lang.getString(key).equals(b.getText())).findFirst().get();
	}

	/* changes the DlogConnectEdit that shows up (text fields: name, description, IP, port, RS485 id; combos: type,
	 * COM port) and saves it */
	@SuppressWarnings("rawtypes")
	static void dialog(BiConsumer<List<JTextField>, List<JComboBox>> change) throws Exception {
		// An array cell, so the lambda can hand the dialog out.
		DlogConnectEdit[] d = new DlogConnectEdit[1];
		Rig.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				// Keeps the last showing dialog; hidden ones left from earlier calls are passed
				// over.
				d[0] = w instanceof DlogConnectEdit && w.isShowing() ? (DlogConnectEdit) w : d[0];
			}
			return d[0] != null;
		}, 10000);
		Rig.edt(() -> change.accept(Rig.all(d[0], JTextField.class), Rig.all(d[0], JComboBox.class)));
		Rig.answer(_FrmPSCS.getIt().lang.getString("Lang_Save"));
		// Save must close the dialog.
		assertFalse(d[0].isShowing());
	}
}
