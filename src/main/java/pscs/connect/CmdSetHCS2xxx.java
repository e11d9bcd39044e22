/*
 * Drives a power supply over a text protocol. Each method sends a four-letter command through the
 * shared connection, and reads slice fixed-width digit fields out of the reply. Integer fields
 * become units through the display factors in conn.ps, so writing a value and reading it back must
 * use the same factor. Reads accept a reply only when it contains "OK". A failed read yields
 * defaults, 0, null or true, depending on the method.
 */
package pscs.connect;

import pscs.App;
import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetHCS2xxx implements CmdIntf {

	_FrmPSCS pscs = _FrmPSCS.getIt();
	Connect conn = null;

	public CmdSetHCS2xxx(Connect connect) {
		conn = connect;
	}

	@Override
	public String getAll() {
		return null;
	}

	@Override
	public PairVC getMax() {
		PairVC pv = new PairVC();
		String msg = conn.send("GMAX");
		// Needs "OK" at index 6 or later so the six digits before it exist. For example,
		// "150100OK" with both factors 10 gives 15.0 V and 10.0 A. Otherwise the pair keeps its
		// default values.
		if (msg.indexOf("OK") >= 6) {
			pv.setVolt(func.getFloat(msg.substring(0, 3)) / conn.ps.getVoltFormatDisplay());
			pv.setCurr(func.getFloat(msg.substring(3, 6)) / conn.ps.getCurrFormatDisplay());
		}
		return pv;
	}

	@Override
	public String getModel() {
		return conn.send("GMOD");
	}

	@Override
	public boolean getOutputIsOn() {
		try {
			String str = conn.send("GOUT");
			// A leading "0" reports output on. Any exception, such as a reply too short to slice,
			// also reports on.
			return str.substring(0, 1).equals("0");
		} catch (Exception e1) {
			return true;
		}
	}

	@Override
	public Object[][] getPresetMemory() {

		Object[][] pa = new Object[3][3];
		String str = conn.send("GETM");
		// Needs at least 19 characters (three rows of three-digit voltage and current) and "OK"
		// after the first character, else null. Column 0 is set to false, voltage is parsed with
		// the fixed 10 that setPresetMemory multiplies by, and current with the current factor.
		if (str.length() > 18) {
			if (str.indexOf("OK") > 0) {
				pa[0][0] = false;
				pa[0][1] = App.getIt().futFloat(str.substring(0, 3), 10);
				pa[0][2] = App.getIt().futFloat(str.substring(3, 6), conn.ps.getCurrFormatDisplay());
				pa[1][0] = false;
				pa[1][1] = App.getIt().futFloat(str.substring(6, 9), 10);
				pa[1][2] = App.getIt().futFloat(str.substring(9, 12), conn.ps.getCurrFormatDisplay());
				pa[2][0] = false;
				pa[2][1] = App.getIt().futFloat(str.substring(12, 15), 10);
				pa[2][2] = App.getIt().futFloat(str.substring(15, 18), conn.ps.getCurrFormatDisplay());
			} else {
				pa = null;
			}
		} else {
			pa = null;
		}
		return pa;
	}

	@Override
	public PairVC getSetting() {

		PairVC pv = new PairVC();
		String msg = conn.send("GETS");
		if (msg.indexOf("OK") > 0) {
			pv.setVolt(func.getFloat(msg.substring(0, 3)) / conn.ps.getVoltFormatDisplay());
			pv.setCurr(func.getFloat(msg.substring(3, 6)) / conn.ps.getCurrFormatDisplay());
		}
		return pv;
	}


	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		PairVCS vcs = new PairVCS();
		String msg = conn.send("GETD");
		// One retry; the second reply is parsed whatever it holds.
		if (msg.indexOf("OK") < 0) msg = conn.send("GETD");
		try {
			vcs.setVolt(func.getFloat(msg.substring(0, 3)) / 10);
			// Voltage is always three digits over 10, so "123" gives 12.3. Current starts at index
			// 4 and spans three digits at factor 10, four otherwise. Index 8 holds the mode, "0"
			// meaning CV. Any slicing or parsing failure returns null.
			if(conn.ps.getCurrFormatDisplay()==10){
				vcs.setCurr(func.getFloat(msg.substring(4, 7)) / conn.ps.getCurrFormatDisplay());
			}
			else{
				vcs.setCurr(func.getFloat(msg.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
			}
			

			EnmCCCV cccv = EnmCCCV.CC;
			if (msg.substring(8, 9).equals("0")) {
				cccv = EnmCCCV.CV;
			}
			vcs.setCccv(cccv);
		} catch (Exception e1) {
			vcs = null;
		}

		return vcs;
	}

	@Override
	public float getCurrentUppeLimit() {

		String str = conn.send("GOCP");
		// Three digits over the current factor, or 0 when "OK" is missing.
		if (str.indexOf("OK") > 0) {
			return func.getFloat(str.substring(0, 3)) / conn.ps.getCurrFormatDisplay();
		} else {
			return 0;
		}

	}

	@Override
	public float getVoltageUppeLimit() {

		String str = conn.send("GOVP");
		if (str.indexOf("OK") > 0) {
			return func.getFloat(str.substring(0, 3)) / 10f;
		} else {
			return 0;
		}

	}

	@Override
	public String setCurrent(float val) {
		// Scales and rounds to an integer padded to at least three digits. For example, 1.5 A at
		// factor 100 sends "CURR150", and at factor 10 sends "CURR015".
		return conn.send("CURR" + String.format("%03d", Math.round(val * conn.ps.getCurrFormatDisplay())));
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		return conn.send("SOCP" + String.format("%03d", Math.round(val * conn.ps.getCurrFormatDisplay())));
	}

	@Override
	public String setKeyBoard(boolean lock) {

		if (lock) {
			return conn.send("SESS");
		} else {
			return conn.send("ENDS");
		}
	}

	@Override
	public String setMemoryIndex(int i) {
		return conn.send("RUNM" + i);
	}

	@Override
	public String setOutput(boolean outputOn) {
		// the device takes 0 for on and 1 for off
		if (outputOn) {
			return conn.send("SOUT0");
		} else {
			return conn.send("SOUT1");
		}
	}

	@Override
	public String setPresetMemory(Object[][] data) {
		// Builds 18 digits: per row, voltage times 10 and current times the current factor. Column
		// 0 is ignored, and columns 1 and 2 must hold Float or a ClassCastException is thrown.
		String str = "";
		str += String.format("%03d", Math.round(((Float) data[0][1]) * 10));
		str += String.format("%03d", Math.round(((Float) data[0][2]) * conn.ps.getCurrFormatDisplay()));

		str += String.format("%03d", Math.round(((Float) data[1][1]) * 10));
		str += String.format("%03d", Math.round(((Float) data[1][2]) * conn.ps.getCurrFormatDisplay()));

		str += String.format("%03d", Math.round(((Float) data[2][1]) * 10));
		str += String.format("%03d", Math.round(((Float) data[2][2]) * conn.ps.getCurrFormatDisplay()));

		return conn.send("PROM" + str);
	}

	@Override
	public String setVoltage(float val) {
		return conn.send("VOLT" + String.format("%03d", Math.round(val * 10)));
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		// Six digits followed by the output flag. For example, 12.3 V and 1.5 A at factor 100 with
		// output on gives "SEVC1231500".
		String cmd = "SEVC" + String.format("%03d", Math.round(volt * 10)) + String.format("%03d", Math.round(curr * conn.ps.getCurrFormatDisplay()));
		if (output) {
			cmd += "0";
		} else {
			cmd += "1";
		}
		return conn.send(cmd);
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		return conn.send("SOVP" + String.format("%03d", Math.round(val * 10)));
	}

	/**
	 * These remaining queries have no device command and return null or 0.
	 */
	@Override
	public PairVC getSetting(int i) {
		return null;
	}

	@Override
	public int getABCSelected() {
		return 0;
	}

	@Override
	public String setProgram() {
		return null;
	}

	@Override
	public String getProgram() {
		return null;
	}

}
