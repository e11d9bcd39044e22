package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/* Setting tab, update firmware over the serial port: load a file, Start (factory mode), blocks sent
 * with futCommUpdateMode, progress, result; Finish leaves both modes and reconnects; no answer -> failed */
public class FirmwareUpdateTest {
	/**
	 * The socat process feeding the serial port now; bridge() replaces it.
	 */
	static Process bridge;

	/* The supply behind the serial port changes (boot loader, then normal again): socat to another stand-in */
	static void bridge(String dev, int port) throws Exception {
		// Wait for the old socat to exit before a new one links the same device name.
		bridge.destroy();
		bridge.waitFor();
		bridge = new ProcessBuilder("socat", "pty,link=" + dev + ",raw,echo=0", "tcp:127.0.0.1:" + port).start();
		// Added to Rig.sims so the shutdown hook kills it too.
		Rig.sims.add(bridge);
		Rig.waitFor(() -> new File(dev).exists(), 10000);
	}

	static void start(PanUpdateFirmware pan) throws Exception {
		Rig.click(pan.butUpdateFirmware);
		Rig.click(pan.butStart);
		// Finish shows once the run has ended, whether it worked or failed.
		Rig.waitFor(pan.butFinish::isShowing, 30000);
	}

	@Test
	void fileSentInFactoryModeThenFinishReconnects() throws Exception {
		int normal = Rig.sim("HCS-3204"), update = Rig.sim("HCS-3204", "--update");
		String dev = Rig.pty(normal);
		// Rig.pty added its socat last.
		bridge = Rig.sims.get(Rig.sims.size() - 1);
		_FrmPSCS frm = Rig.open("U|U|USB||0|" + dev + "|0");
		PanUpdateFirmware pan = frm.panUpdateFirmware;
		Rig.waitFor(() -> {
			for (int i = 0; i < frm.panTab.getTabCount(); i++) {
				if ("SET".equals(frm.panTab.getComponentAt(i).getName())) {
					int k = i;
					// This runs off the event thread, so the tab is chosen by invokeLater and
					// checked again at the next poll.
					SwingUtilities.invokeLater(() -> frm.panTab.setSelectedIndex(k));
				}
			}
			return pan.butUpdateFirmware.isShowing();
		}, 30000);
		Rig.click(pan.butUpdateFirmware);
		// 10 bytes repeated 100 times make a 1000-byte file, the floor checked below.
		Path fw = Files.write(Path.of(System.getProperty("user.home"), "fw.bin"), "ABCDEFGHIJ".repeat(100).getBytes());
		// invokeLater, because the modal chooser would block invokeAndWait until it closes.
		SwingUtilities.invokeLater(pan.butLoadFile::doClick);
		Rig.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (JFileChooser fc : Rig.all((JDialog) w, JFileChooser.class)) {
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(fw.toFile());
							fc.approveSelection();
						});
						// Only the first chooser found is answered.
						return true;
					}
				}
			}
			return false;
		}, 20000);
		Rig.waitFor(pan.butStart::isEnabled, 10000);

		bridge(dev, update);	// the supply in its boot loader: one ACK per block
		start(pan);
		assertEquals(frm.lang.getString("Lang_OK"), pan.labReturn.getText());
		assertEquals(100, pan.proBar.getValue());
		Matcher m = Pattern.compile("update mode: (\\d+) bytes in").matcher(Files.readString(Path.of(System.getProperty("user.home"), "sim-" + update + ".log")));
		int sent = 0;
		while (m.find()) {
			sent += Integer.parseInt(m.group(1));
		}
		assertTrue(sent >= 1000, "bytes in: " + sent);	// a poll under way when the bridge switched may add its GETD

		bridge(dev, normal);	// restarted with the new firmware
		Rig.click(pan.butFinish);
		// Checked right after Finish, before the reconnect is done.
		assertFalse(frm.getConnCurr().ps.isFactoryMode() || frm.getConnCurr().ps.isUpdateFirmwareMode());
		Rig.waitFor(() -> frm.getConnCurr().isConnectOK() && frm.getConnCurr().ps.getDisplay() != null, 30000);

		start(pan);	// the normal firmware does not answer the blocks: failed
		assertEquals(frm.lang.getString("Lang_Operation_failed"), pan.labReturn.getText());
		Rig.click(pan.butFinish);
	}
}
