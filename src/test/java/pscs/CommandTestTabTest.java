package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/* F12 adds the Command Test tab in the develop build only; a typed command goes to the supply and
 * its reply shows */
public class CommandTestTabTest {
	@Test
	void f12ThenSendShowsTheReply() throws Exception {
		_FrmPSCS frm = Rig.open(Rig.eth("H", Rig.sim("HCS-3204")));
		// F12 is sent as a KEY_RELEASED event straight to the frame.
		Runnable f12 = () -> frm.dispatchEvent(new KeyEvent(frm, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED));
		Rig.edt(f12);
		assertEquals(-1, frm.panTab.indexOfComponent(frm.panCmdTest));	// info.properties ships R
		// With the version set as a develop build, the next F12 adds and selects the tab.
		frm.version = frm.versionDevelog;	// as Software_Version=D sets it
		Rig.edt(f12);
		assertEquals(frm.panCmdTest, frm.panTab.getSelectedComponent());
		Rig.edt(() -> {
			frm.panCmdTest.txtSend.setText("GETS");
			frm.panCmdTest.chkCR.setSelected(true);
		});
		Rig.click(frm.panCmdTest.butSend);
		Rig.waitFor(() -> frm.panCmdTest.txtRece.getText().contains("read: "), 20000);
		// The CR appears as backslash-r after the command.
		assertEquals("send: GETS\\r\nread: 050100OK\n", frm.panCmdTest.txtRece.getText());
	}
}
