package pscs.calibration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import pscs.Rig;
import pscs._FrmPSCS;
import pscs.func;

/* The CAL tab's password (kept in ~/.pscs0), the clear dialogs, and calibrations run to Finish */
public class CalibrationTest {
	static String log(int port) throws Exception {
		return Files.readString(Path.of(System.getProperty("user.home"), "sim-" + port + ".log"));
	}

	static <T extends Dialog> T dialog(Class<T> type) {
		Dialog[] d = new Dialog[1];
		Rig.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					d[0] = (Dialog) w;
				}
			}
			return d[0] != null;
		}, 20000);
		return type.cast(d[0]);
	}

	/* Waits until the button shows, selecting the CAL tab (setCpts may take it out and put it back) */
	static void showing(javax.swing.JComponent c) {
		_FrmPSCS frm = _FrmPSCS.getIt();
		Rig.waitFor(() -> {
			if (!c.isShowing() && frm.panTab.indexOfComponent(frm.panCalibration) >= 0) {
				SwingUtilities.invokeLater(() -> frm.panTab.setSelectedComponent(frm.panCalibration));
			}
			return c.isShowing();
		}, 30000);
	}

	/* Types the password into the Enter Password dialog */
	static void password(PanCalibration cal, String pw) throws Exception {
		showing(cal.butPasswdEnter);
		SwingUtilities.invokeLater(cal.butPasswdEnter::doClick);
		JPasswordField f = Rig.all(dialog(javax.swing.JDialog.class), JPasswordField.class).get(0);
		Rig.edt(() -> f.setText(pw));
		Rig.answer(UIManager.getString("OptionPane.okButtonText"));
	}

	/* Chooses connection idx, opens the CAL tab with the password, then Start, Next at every step (typing
	 * inputs[k] at step k where given), Finish */
	static PanCalibration calibrate(_FrmPSCS frm, int idx, String pw, String... inputs) throws Exception {
		PanCalibration cal = frm.panCalibration;
		Rig.edt(() -> frm.cmbConn.setSelectedIndex(idx));
		Rig.waitFor(() -> frm.getConnCurr() == frm.cmbConn.getItemAt(idx), 30000);
		password(cal, pw);
		showing(cal.butStartCalibration);
		SwingUtilities.invokeLater(cal.butStartCalibration::doClick);
		Rig.answer(UIManager.getString("OptionPane.yesButtonText"));
		for (int k = 0; !cal.butFinish.isVisible(); k++) {
			Rig.waitFor(() -> cal.butNext.isVisible() && cal.butNext.isEnabled() || cal.butFinish.isVisible(), 30000);
			if (k < inputs.length && inputs[k] != null) {
				String s = inputs[k];
				Rig.edt(() -> cal.txtInput.setText(s));
			}
			if (!cal.butFinish.isVisible()) {
				Rig.click(cal.butNext);
			}
		}
		Rig.click(cal.butFinish);
		return cal;
	}

	@Test
	void passwordClearDialogsAndCalibrationsNtpNtp8Hcs3() throws Exception {
		int ntp = Rig.sim("NTP-5531"), ntp8 = Rig.sim("NTP-8531"), hcs = Rig.sim("HCS-3204");
		_FrmPSCS frm = Rig.open(Rig.eth("N5", ntp), Rig.eth("N8", ntp8), Rig.eth("H3", hcs));
		PanCalibration cal = frm.panCalibration;
		password(cal, "wrong");	// a wrong password leaves the first page
		Rig.answer(UIManager.getString("OptionPane.okButtonText"));
		assertTrue(cal.butPasswdEnter.isShowing());
		password(cal, "password");	// the default; a new one is kept in ~/.pscs0
		showing(cal.butPasswdChange);
		SwingUtilities.invokeLater(cal.butPasswdChange::doClick);
		for (JPasswordField f : Rig.all(dialog(javax.swing.JDialog.class), JPasswordField.class)) {
			Rig.edt(() -> f.setText("pw2"));
		}
		Rig.answer(UIManager.getString("OptionPane.okButtonText"));
		Rig.waitFor(() -> {
			try {
				return Files.readAllLines(Path.of(System.getProperty("user.home"), ".pscs0")).stream()
						.anyMatch(l -> func.getAddpassStringByAsc16(l).equals("PASSWORD|pw2"));
			} catch (Exception e) {
				return false;
			}
		}, 10000);

		SwingUtilities.invokeLater(cal.butAuxClear0::doClick);	// NTP5: AUX.1/AUX.2 clear 0
		DialogClear0 d0 = dialog(DialogClear0.class);
		Rig.edt(() -> { d0.txtAux1.setText("0.5"); d0.txtAux2.setText("0.2"); });
		Rig.click(d0.butOk);
		assertTrue(log(ntp).matches("(?s).*< SCALMODE4321 .*< SVFB0150 .*< SVFB0220 .*"));
		Rig.click(cal.butStartCancel);

		calibrate(frm, 0, "pw2");
		assertTrue(log(ntp).matches("(?s).*< SVOC .*< SVOL\\d{5} .*< SVOH\\d{5} .*< SCOC .*< SCOL\\d{5} .*< SCOH\\d{5} .*< SPRO1 .*"), log(ntp));

		calibrate(frm, 1, "pw2");
		assertTrue(log(ntp8).matches("(?s).*< CANCEL_PRO .*(< SVOC\\d{5} .*){5}< OVER_SVOC .*(< SCOC\\d{4} .*){4}< OVER_SCOC .*< PRO .*"), log(ntp8));
		password(cal, "pw2");	// NTP8: the aux dialog sends three points per ammeter at each OK
		showing(cal.butAuxClear0);
		SwingUtilities.invokeLater(cal.butAuxClear0::doClick);
		DialogClearAuxNTP8 d8 = dialog(DialogClearAuxNTP8.class);
		for (int k = 0; k < 7; k++) {
			Rig.click(d8.butOk);
		}
		assertTrue(log(ntp8).matches("(?s).*< S1OC000 .*< S1OC100 .*< S1OC200 .*< OVER_S1OC .*< S2OC000 .*< S2OC100 .*< S2OC200 .*< OVER_S2OC .*"));
		Rig.click(cal.butStartCancel);

		// HCS3 after NTP8: 4 points each again; the typed 15.02 V and 1.17 A go out as CALV1502 and CALC0117
		calibrate(frm, 2, "pw2", "15.02", null, null, null, "1.17");
		assertTrue(log(hcs).matches("(?s).*< ENCC .*< SCAL .*< CALV1502 .*(< CALV\\d{4} .*){3}< CALC0117 .*(< CALC\\d{4} .*){3}< RSET .*"), log(hcs));

		// the confirm dialog closed starts nothing; a supply that no longer answers ENCC gives the first page back
		password(cal, "pw2");
		showing(cal.butStartCalibration);
		SwingUtilities.invokeLater(cal.butStartCalibration::doClick);
		Window d = dialog(javax.swing.JDialog.class);
		Rig.edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		Rig.edt(() -> {});
		assertFalse(frm.getConnCurr().ps.isCalibration());
		ProcessHandle.current().children().filter(h -> h.info().commandLine().orElse("").contains("--port " + hcs)).forEach(ProcessHandle::destroy);
		SwingUtilities.invokeLater(cal.butStartCalibration::doClick);
		Rig.answer(UIManager.getString("OptionPane.yesButtonText"));
		Rig.waitFor(() -> cal.butPasswdEnter.isShowing() && !frm.getConnCurr().ps.isCalibration(), 30000);
	}
}
