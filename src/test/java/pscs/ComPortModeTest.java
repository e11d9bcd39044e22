package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/* COM-port mode and the command logs need an info.properties other than the shipped one: Software_Version=G (COM-port mode),
 * Print_CmdLog and HCS_RunExternalTimedProgram_Log on. The program reads it with ResourceBundle.getBundle("info"),
 * which takes the first info.properties on the classpath; so the program runs in a JVM of its own with a folder
 * holding the changed copy first on the classpath, as a build with that file would, and main() below is its start. */
public class ComPortModeTest {
	@Test
	void answeringPortChosenAndConnectedLogsWritten() throws Exception {
		String dev = Rig.pty(Rig.sim("HCS-3204"));
		File dir = new File(System.getProperty("user.home"), "comport"), home = new File(dir, "home");
		home.mkdirs();
		// The copy is made from the source tree, so the test runs from the project root; each
		// replace needs the shipped value exactly, or that flag stays as shipped.
		Files.writeString(new File(dir, "info.properties").toPath(), Files.readString(new File("src/main/resources/info.properties").toPath())
				.replace("Software_Version=R", "Software_Version=G").replace("Print_CmdLog=false", "Print_CmdLog=true")
				.replace("HCS_RunExternalTimedProgram_Log=false", "HCS_RunExternalTimedProgram_Log=true"));
		// user.home points at the scratch home, so the command logs land where the asserts below
		// read them.
		Process p = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", dir + File.pathSeparator + System.getProperty("java.class.path"),
				ComPortModeTest.class.getName()).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		// 150 s covers the 60 s wait for a reading, the ETP run and the exit; an exit value of 0
		// means main() ran through.
		assertTrue(p.waitFor(150, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertTrue(Files.readString(new File(dir, "out.log").toPath()).contains("chosen " + dev + " HCS3204"));
		String log = Files.readString(new File(home, "Pscs_Command_Log.txt").toPath());
		// A serial port is logged with connType USB, and the carriage return as the two characters
		// backslash and r.
		assertTrue(log.contains("connName:" + dev + "\tmodel:HCS3204\tconnType:USB\tcommPort:" + dev + "\tsend:GETD\\r\tread:"), log);
		assertTrue(Files.readString(new File(home, "HCS_RunExternalTimedProgram_Log.txt").toPath()).contains("[1]:"));
	}

	/* in the program's JVM: waits for the chosen port's reading, runs a two-step ETP, closes the window */
	public static void main(String[] args) throws Exception {
		_FrmPSCS.main(args);
		_FrmPSCS frm = _FrmPSCS.getIt();
		// Waits until the port the program chose on its own gives its first reading.
		Rig.waitFor(() -> frm.getConnCurr() != null && frm.getConnCurr().ps.getDisplay() != null, 60000);
		System.out.println("chosen " + frm.cmbCommPort.getSelectedItem() + " " + frm.getConnCurr().ps.getModel());
		Rig.edt(() -> {
			for (int row = 0; row < 2; row++) {
				frm.tableETP.setValueAt("2.0", row, 1);
				frm.tableETP.setValueAt("0.50", row, 2);
				frm.tableETP.setValueAt("0:00:01", row, 3);
			}
			frm.cpts.txtCycleE.setText("1");
		});
		Rig.waitFor(frm.cpts.butERun::isEnabled, 20000);
		Rig.click(frm.cpts.butERun);
		// The first wait sees the run start, the second its end after both 1 s steps.
		Rig.waitFor(() -> frm.getConnCurr().isRunningTableETP, 20000);
		Rig.waitFor(() -> !frm.getConnCurr().isRunningTableETP, 30000);
		Rig.edt(() -> frm.dispatchEvent(new WindowEvent(frm, WindowEvent.WINDOW_CLOSING)));	// closes the logs and exits
	}
}
