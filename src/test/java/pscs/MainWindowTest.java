package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/* The program starts in the single window with its LCD, set panel, tabs and status bar; with no connection
 * its tables still draw */
public class MainWindowTest {
	@Test
	void mainOpensSingleWindow() throws Exception {
		_FrmPSCS frm = Rig.open();
		assertTrue(frm.isShowing());
		assertTrue(frm.lcd.isShowing());
		assertTrue(frm.cpts.butSetVCO.isShowing());
		assertEquals("ETP", frm.panTab.getComponentAt(0).getName());
		assertTrue(frm.cpts.labStbVer.isShowing());
		// The spaces around the version are part of the label.
		assertEquals(" Ver: V1.0 ", frm.cpts.labStbVer.getText());

		Rig.edt(() -> {	// a step with a time counts as run: its limits come from the connection
			frm.tableETP.setValueAt("0:00:05", 0, 3);
			frm.panITP.tableITP.setValueAt("0:00:05", 0, 3);
			// With no connection, the test passes if rendering column 1 of each table does not
			// throw.
			for (JTable t : new JTable[] { frm.tableETP, frm.panITP.tableITP, frm.tableIPM }) {
				t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
			}
		});
	}
}
