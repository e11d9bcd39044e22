package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/* The program starts in the single window with its LCD, set panel, tabs and status bar */
public class MainWindowTest {
	@Test
	void mainOpensSingleWindow() throws Exception {
		_FrmPSCS frm = Rig.open();
		assertTrue(frm.isShowing());
		assertTrue(frm.lcd.isShowing());
		assertTrue(frm.cpts.butSetVCO.isShowing());
		assertEquals("ETP", frm.panTab.getComponentAt(0).getName());
		assertTrue(frm.cpts.labStbVer.isShowing());
		assertEquals(" Ver: V1.0 ", frm.cpts.labStbVer.getText());
	}
}
