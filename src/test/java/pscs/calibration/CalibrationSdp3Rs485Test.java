package pscs.calibration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pscs.Rig;
import pscs._FrmPSCS;

/* Calibration over RS485: an SDP3 with id 2 on a bus shared with id 1 gets every calibration command with its
 * prefix (char 2), the current steps, CAL:SAV and CAL:INIT SYSTEM included */
public class CalibrationSdp3Rs485Test {
	@Test
	void everyStepSaveAndRecoveryCarryThePrefix() throws Exception {
		int p = Rig.sim("SDP3618", "--ids", "1,2", "--scpi-ok");
		_FrmPSCS frm = Rig.open("S2|S2|RS485||0|" + Rig.pty(p) + "|2");
		Rig.waitFor(() -> {	// the SDP3 start-up sends the date and time 11-13 s after connecting
			try {
				return CalibrationTest.log(p).contains("SYST:TIME");
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		Rig.waitFor(() -> frm.getConnCurr().isRunerAutoAccess, 10000);	// polling again after the start-up
		PanCalibration cal = CalibrationTest.calibrate(frm, 0, "password", null, null, null, null, "1.004");
		CalibrationTest.password(cal, "password");
		CalibrationTest.showing(cal.butRecovery);
		Rig.click(cal.butRecovery);
		Rig.waitFor(cal.butPasswdEnter::isShowing, 30000);
		String log = CalibrationTest.log(p);
		assertTrue(log.matches("(?s).*< \\\\x02CAL:SEC OFF .*(< \\\\x02CAL:VOLT \\d+mV .*){4}< \\\\x02CAL:CURR 1004mA .*"
				+ "(< \\\\x02CAL:CURR \\d+mA .*){3}< \\\\x02CAL:SAV .*< \\\\x02CAL:INIT SYSTEM .*"), log);
		assertFalse(log.matches("(?s).*< (CAL|CURR|VOLT).*"), log);
	}
}
