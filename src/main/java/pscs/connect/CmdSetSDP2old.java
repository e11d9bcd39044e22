/*
 * Drives a power supply through a Connect by sending four-letter text commands, each followed by
 * the RS-485 suffix from the connection info, and parsing the fixed-width digit fields in the
 * replies. Query methods check the reply for "OK", cut out the digit groups and divide them by
 * scale factors: fixed ones (10, 100) or ones held in conn.ps. Setters do the reverse, rounding
 * values into zero-padded digits, and some copy accepted values into conn.ps. Preset writes depend
 * on the per-row change flags in conn.isChangeIpmRowArr, and program upload reads its steps from
 * the ITP table of the shared form.
 */
package pscs.connect;

import pscs.App;
import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSDP2old implements CmdIntf {

	/**
	 * Form singleton, taken when the object is built; only setProgram reads it.
	 */
	_FrmPSCS frmPscs = _FrmPSCS.getIt();

	Connect conn = null;

	public CmdSetSDP2old(Connect conn) {
		this.conn = conn;
	}

	@Override
	public String getAll() {
		// Over RS-485, a successful GPAL also triggers a GOVP query whose result is thrown away.
		// The raw GPAL reply is always returned.
		String s = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
		if (conn.getConnInfo().getBeanConnectType() == EnmBeanConnectType.RS485) {
			if (s.indexOf("OK") >= 0) {
				this.getVoltageUppeLimit();
			}
		}
		return s;
	}

	@Override
	public PairVC getMax() {
		PairVC vc = new PairVC();
		String s = conn.send("GMAX" + conn.getConnInfo().getRs485Str());
		// A position of 6 or more for "OK" means two 3-digit fields come before it. For example,
		// if func.getFloat reads them as numbers, "300500OK" gives 30.0 V and 5.00 A.
		if (s.indexOf("OK") >= 6) {
			float vo = func.getFloat(s.substring(0, 3));
			vc.setVolt(vo / 10);
			String c = s.substring(3, 6);
			float cur = func.getFloat(c);
			vc.setCurr(cur / 100);
			return vc;
		} else {
			return null;
		}
	}

	@Override
	public String getModel() {
		return conn.send("GMOD" + conn.getConnInfo().getRs485Str());
	}

	@Override
	public boolean getOutputIsOn() {
		boolean ret = false;
		String s = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
		// Only replies ending in "OK" are inspected. A "1" at the character picked by getRightStr
		// means on; every other case returns false.
		if (s.endsWith("OK")) {
			String t = func.getRightStr(s, 2, 1);
			ret = (t.equals("1") ? true : false);
		}
		return ret;
	}

	@Override
	public Object[][] getPresetMemory() {
		conn.initChangeRowArr();

		// Nine memory slots, each row holding a flag (always false here), a voltage in tenths and
		// a current scaled by the current setting factor.
		Object[][] ret = new Object[9][3];
		String s = conn.send("GETM" + conn.getConnInfo().getRs485Str());
		// A 56-character reply holds nine 6-digit pairs (54 characters) plus "OK". Longer replies
		// are read from offset 6, so their first six characters are skipped. Any other length, or
		// a reply with no "OK" after position 0, gives null.
		if (s.length() == 56) {
			if (s.indexOf("OK") > 0) {
				ret[0][0] = false;
				ret[0][1] = App.getIt().futFloat(s.substring(0, 3), 10);
				ret[0][2] = App.getIt().futFloat(s.substring(3, 6), conn.ps.getCurrFormatSetting());

				ret[1][0] = false;
				ret[1][1] = App.getIt().futFloat(s.substring(6, 9), 10);
				ret[1][2] = App.getIt().futFloat(s.substring(9, 12), conn.ps.getCurrFormatSetting());

				ret[2][0] = false;
				ret[2][1] = App.getIt().futFloat(s.substring(12, 15), 10);
				ret[2][2] = App.getIt().futFloat(s.substring(15, 18), conn.ps.getCurrFormatSetting());

				ret[3][0] = false;
				ret[3][1] = App.getIt().futFloat(s.substring(18, 21), 10);
				ret[3][2] = App.getIt().futFloat(s.substring(21, 24), conn.ps.getCurrFormatSetting());

				ret[4][0] = false;
				ret[4][1] = App.getIt().futFloat(s.substring(24, 27), 10);
				ret[4][2] = App.getIt().futFloat(s.substring(27, 30), conn.ps.getCurrFormatSetting());

				ret[5][0] = false;
				ret[5][1] = App.getIt().futFloat(s.substring(30, 33), 10);
				ret[5][2] = App.getIt().futFloat(s.substring(33, 36), conn.ps.getCurrFormatSetting());

				ret[6][0] = false;
				ret[6][1] = App.getIt().futFloat(s.substring(36, 39), 10);
				ret[6][2] = App.getIt().futFloat(s.substring(39, 42), conn.ps.getCurrFormatSetting());

				ret[7][0] = false;
				ret[7][1] = App.getIt().futFloat(s.substring(42, 45), 10);
				ret[7][2] = App.getIt().futFloat(s.substring(45, 48), conn.ps.getCurrFormatSetting());

				ret[8][0] = false;
				ret[8][1] = App.getIt().futFloat(s.substring(48, 51), 10);
				ret[8][2] = App.getIt().futFloat(s.substring(51, 54), conn.ps.getCurrFormatSetting());
			} else {
				ret = null;
			}
		} else if (s.length() > 56) {
			if (s.indexOf("OK") > 0) {
				ret[0][0] = false;
				ret[0][1] = App.getIt().futFloat(s.substring(6, 9), 10);
				ret[0][2] = App.getIt().futFloat(s.substring(9, 12), conn.ps.getCurrFormatSetting());

				ret[1][0] = false;
				ret[1][1] = App.getIt().futFloat(s.substring(12, 15), 10);
				ret[1][2] = App.getIt().futFloat(s.substring(15, 18), conn.ps.getCurrFormatSetting());

				ret[2][0] = false;
				ret[2][1] = App.getIt().futFloat(s.substring(18, 21), 10);
				ret[2][2] = App.getIt().futFloat(s.substring(21, 24), conn.ps.getCurrFormatSetting());

				ret[3][0] = false;
				ret[3][1] = App.getIt().futFloat(s.substring(24, 27), 10);
				ret[3][2] = App.getIt().futFloat(s.substring(27, 30), conn.ps.getCurrFormatSetting());

				ret[4][0] = false;
				ret[4][1] = App.getIt().futFloat(s.substring(30, 33), 10);
				ret[4][2] = App.getIt().futFloat(s.substring(33, 36), conn.ps.getCurrFormatSetting());

				ret[5][0] = false;
				ret[5][1] = App.getIt().futFloat(s.substring(36, 39), 10);
				ret[5][2] = App.getIt().futFloat(s.substring(39, 42), conn.ps.getCurrFormatSetting());

				ret[6][0] = false;
				ret[6][1] = App.getIt().futFloat(s.substring(42, 45), 10);
				ret[6][2] = App.getIt().futFloat(s.substring(45, 48), conn.ps.getCurrFormatSetting());

				ret[7][0] = false;
				ret[7][1] = App.getIt().futFloat(s.substring(48, 51), 10);
				ret[7][2] = App.getIt().futFloat(s.substring(51, 54), conn.ps.getCurrFormatSetting());

				ret[8][0] = false;
				ret[8][1] = App.getIt().futFloat(s.substring(54, 57), 10);
				ret[8][2] = App.getIt().futFloat(s.substring(57, 60), conn.ps.getCurrFormatSetting());
			} else {
				ret = null;
			}
		} else {
			ret = null;
		}

		return ret;
	}

	@Override
	public PairVC getSetting() {
		String s = conn.send("GETS" + conn.getConnInfo().getRs485Str());
		// Unlike getMax, both fields here are divided by the configurable setting factors in
		// conn.ps.
		if (s.indexOf("OK") > 0) {
			PairVC vc = new PairVC();
			float vo = func.getFloat(s.substring(0, 3));
			vc.setVolt(vo / conn.ps.getVoltFormatSetting());

			float cur = func.getFloat(s.substring(3, 6));
			vc.setCurr(cur / conn.ps.getCurrFormatSetting());

			return vc;
		} else {
			return null;
		}
	}

	@Override
	public PairVC getSetting(int abcSelectIndex) {
		// This device has no A/B/C selection, so null is always returned.
		return null;
	}

	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		PairVCS vcs = new PairVCS();

		String s = conn.send("GETD" + conn.getConnInfo().getRs485Str());

		// GETD is retried once. The second reply is used whatever it contains, and a short or
		// malformed reply ends in the catch block, which returns null.
		if (s.indexOf("OK") < 0) {
			s = conn.send("GETD" + conn.getConnInfo().getRs485Str());
		}

		try {
			float vo = func.getFloat(s.substring(0, 4));
			vcs.setVolt(vo / conn.ps.getVoltFormatDisplay());

			// The current field is 3 digits when the display factor is 10 and 4 digits otherwise.
			// The character at index 8 selects the mode: "0" means CV, anything else CC.
			if (conn.ps.getCurrFormatDisplay() == 10) {
				float cur = func.getFloat(s.substring(4, 7));
				vcs.setCurr(cur / conn.ps.getCurrFormatDisplay());
			} else {
				float cur = func.getFloat(s.substring(4, 8));
				vcs.setCurr(cur / conn.ps.getCurrFormatDisplay());
			}

			EnmCCCV cccv = EnmCCCV.CC;
			if (s.substring(8, 9).equals("0")) {
				cccv = EnmCCCV.CV;
			}
			vcs.setCccv(cccv);
		} catch (Exception e) {
			vcs = null;
		}

		return vcs;
	}

	@Override
	public float getCurrentUppeLimit() {
		// No device query; this returns the cached maximum from conn.ps.
		return conn.ps.getMax().getCurr();
	}

	@Override
	public float getVoltageUppeLimit() {
		String s = conn.send("GOVP" + conn.getConnInfo().getRs485Str());
		if (s.indexOf("OK") > 0) {
			s = s.replace("OK", "");
			// The remaining digits are tenths of a volt, so "150" gives 15.0. The value -0.1f
			// marks a failed reply.
			return func.getFloat(s) / 10;
		} else {
			return -0.1f;
		}
	}

	@Override
	public int getABCSelected() {
		return 0;
	}

	@Override
	public String setMemoryIndex(int index) {
		// The index is stored in conn.ps before RUNM is sent, whether or not the device accepts
		// it.
		conn.ps.setMemoryIndex(index);
		return conn.send("RUNM" + conn.getConnInfo().getRs485Str() + index);
	}

	public int getMemoryIndex() {
		int ret = 0;
		String s = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
		// The memory index digit at position 57 is read only when the GPAL reply is longer than 67
		// characters. Otherwise the method returns 0 and leaves conn.ps unchanged.
		if (s.length() > 67) {
			String m = s.substring(57, 58);
			int mi = func.getInt(m);
			conn.ps.setMemoryIndex(mi);
			ret = mi;
		}
		return ret;
	}

	@Override
	public String setKeyBoard(boolean lock) {
		String s= (lock ? "SESS" : "ENDS") + conn.getConnInfo().getRs485Str();
		return conn.send(s);
	}

	@Override
	public String setOutput(boolean outputOn) {
		// The flag is inverted on the wire: "0" turns the output on and "1" turns it off. conn.ps
		// is updated only when the reply is exactly "OK".
		String s = "SOUT" + conn.getConnInfo().getRs485Str() + (outputOn ? "0" : "1");
		String ret = conn.send(s);
		if (ret.equals("OK")) {
			conn.ps.setOutput(outputOn);
		}
		return ret;
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		String reStr = "";
		for (int i = 0; i < arr.length; i++) {
			// The flags are offset by one: row i uses flag i+1 and memory slot i+1. For example,
			// 12.5 V and 3.2 A with factor 100 send "125" and "320". Each write is followed by a
			// pause of 1000 ms on RS-485 or 500 ms otherwise, and all replies are joined together.
			if (conn.isChangeIpmRowArr[i + 1]) {
				String str = "PROM" + conn.getConnInfo().getRs485Str() + (i + 1);
				str += String.format("%03d", Math.round((Float) arr[i][1] * 10));
				str += String.format("%03d", Math.round((Float) arr[i][2] * conn.ps.getCurrFormatSetting()));
				reStr += conn.send(str);

				if (conn.getConnInfo().getBeanConnectType() == EnmBeanConnectType.RS485) {
					func.sleep(1000);
				} else {
					func.sleep(500);
				}
			}
		}
		return reStr;
	}

	@Override
	public String setProgram() {
		String reStr = "";
		// Each row holds volts in column 1, amps in column 2 and an "h:m:s" time in column 3.
		// Hours are folded into minutes, so "1:45:30" gives m=105, which is then capped to 99,
		// with s=30.
		for (int r = 0; r < frmPscs.panITP.tableITP.getRowCount(); r++) {
			float v = func.getFloat(frmPscs.panITP.tableITP.getValueAt(r, 1));
			float c = func.getFloat(frmPscs.panITP.tableITP.getValueAt(r, 2));
			String line = frmPscs.panITP.tableITP.getValueAt(r, 3).toString();
			String[] arr = line.split(":");
			int h = func.getInt(arr[0]);
			int m = h * 60 + func.getInt(arr[1]);
			int s = func.getInt(arr[2]);

			if (m > 99) {
				m = 99;
			}
			if (s > 59) {
				s = 59;
			}

			// The step number r starts at zero and is padded to 2 digits. Volts ×10 and amps ×100
			// are truncated by the int cast rather than rounded, so 12.34 V becomes "123".
			String cmd = "PROP" + conn.getConnInfo().getRs485Str() + func.getFormatStr(r, 2) + func.getFormatStr((int) (v * 10), 3) + func.getFormatStr((int) (c * 100), 3) + func.getFormatStr(m, 2) + func.getFormatStr(s, 2);

			reStr += conn.send(cmd);

		}
		return reStr;
	}

	@Override
	public String getProgram() {
		return conn.send("GETP" + conn.getConnInfo().getRs485Str());
	}

	@Override
	public String setCurrent(float val) {
		// The current is scaled by the setting factor, so 1.5 A with factor 100 sends "150".
		// Voltage commands always use a fixed factor of 10.
		return conn.send("CURR" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * conn.ps.getCurrFormatSetting())));
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		return conn.send("SOCP" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * conn.ps.getCurrFormatSetting())));
	}

	@Override
	public String setVoltage(float val) {
		return conn.send("VOLT" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * 10)));
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		String r = setVoltage(volt);
		try {
			// A 50 ms pause separates the commands, and an interruption during it is ignored.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// ignored
		}
		r += setCurrent(curr);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// ignored
		}
		// both commands answered with a bare "OK"
		if (r.length() == 4) {
			// The settings are cached only when both commands succeed; the output command is sent
			// either way.
			conn.ps.setSetting(new PairVC(volt, curr));
		}
		r += setOutput(output);
		return r;
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		// The limit is sent in tenths of a volt, so 30.0 sends "300".
		return conn.send("SOVP" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * 10)));
	}

}
