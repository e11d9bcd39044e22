/*
 * Implements the command set for one power-supply protocol by turning each getter and setter into
 * a short text command sent through the shared Connect, then parsing the reply. Replies are split
 * on semicolons and scaled by the display or setting format factors held in conn.ps. Current is
 * multiplied or divided by the machine count so callers see the combined total. The status poll
 * also updates shared state on conn and conn.ps (machine count, output flag, waveform-table mode)
 * and refreshes the main window's buttons when this connection is the current one.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSSP9xxx implements CmdIntf{

	/**
	 * Main window singleton, used to refresh buttons and to write into the waveform settings
	 * table.
	 */
	_FrmPSCS frmPscs=_FrmPSCS.getIt();
	Connect conn=null;

	public CmdSetSSP9xxx(Connect connect) {
		this.conn = connect;
	}

	@Override
	public int getABCSelected() {
		// Only the first character of the reply is parsed as the selected slot; an empty reply
		// yields 0.
		String readStr = conn.send("GABC");
		if (readStr.length() > 0) {
			return func.getInt(readStr.substring(0, 1));
		}
		return 0;
	}

	@Override
	public String getAll() {
		return conn.send("GALL");
	}

	@Override
	public PairVC getMax() {
		PairVC vc = new PairVC();
		// Limits are filled only for this one model string; for any other model the returned pair
		// keeps its defaults. Example: with 2 machines, max current is 5.1 × 2 = 10.2 and max
		// power is 160.
		if (conn.ps.getModel().equals("SSP9081")) {
			vc.setVolt(36.4f);
			vc.setCurr(5.1f * conn.ps.getMachines());
			conn.ps.setMaxPower(80 * conn.ps.getMachines());
		}
		return vc;
	}

	@Override
	public String getModel() {
		return conn.getConnInfo().getModel();
	}

	@Override
	public boolean getOutputIsOn() {
		try {
			String str = conn.send("GOUT");
			// Any failure, including an empty reply, reports the output as on.
			return str.substring(0, 1).equals("1");
		} catch (Exception e) {
			return true;
		}		
	}

	@Override
	public Object[][] getPresetMemory() {// 读取存储器1-3的电压,电流值
		// Rows are slots 1 to 3, and columns are a flag, volt and current. A row whose reply has
		// fewer than two fields stays null, and an exception leaves every later row null too.
		Object[][] arrFloat = new Object[3][3];
		try {
			String readStr = conn.send("GETS1");
			String[] arr = readStr.split(";");
			if (arr.length > 1) {
				arrFloat[0][0] = false;
				arrFloat[0][1] = func.getFloat(arr[0])
						/ conn.ps.getVoltFormatDisplay();
				arrFloat[0][2] = func.getFloat(arr[1])
						/ conn.ps.getCurrFormatDisplay();

			}
			readStr = conn.send("GETS2");
			arr = readStr.split(";");
			if (arr.length > 1) {
				arrFloat[1][0] = false;
				arrFloat[1][1] = func.getFloat(arr[0])
						/ conn.ps.getVoltFormatDisplay();
				arrFloat[1][2] = func.getFloat(arr[1])
						/ conn.ps.getCurrFormatDisplay();
			}
			readStr = conn.send("GETS3");

			arr = readStr.split(";");
			if (arr.length > 1) {
				arrFloat[2][0] = false;
				arrFloat[2][1] = func.getFloat(arr[0])
						/ conn.ps.getVoltFormatDisplay();
				arrFloat[2][2] = func.getFloat(arr[1])
						/ conn.ps.getCurrFormatDisplay();

			}
		} catch (Exception e) {
		}
		return arrFloat;
	}

	@Override
	public PairVC getSetting() {
		PairVC vc = new PairVC();
		// Refreshes the selected slot on conn.ps first, because the following query is built from
		// it.
		conn.ps.setABCSelected(this.getABCSelected());

		String readStr = conn.send("GETS" + conn.ps.getABCSelected());
		// indexOf > 0 needs "OK" somewhere after the first character, so a reply that starts with
		// it counts as failed.
		if (readStr.indexOf("OK") > 0) {
			String[] arr = readStr.split(";");
			vc.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
			vc.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay()
					* conn.ps.getMachines());
		}
		return vc;
	}
	@Override
	public PairVC getSetting(int abcSelectIndex) {
		PairVC vc = new PairVC();
		String readStr = conn.send("GETS" + abcSelectIndex);
		if (readStr.indexOf("OK") > 0) {
			String[] arr = readStr.split(";");
			vc.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
			vc.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay()
					* conn.ps.getMachines());
		}
		return vc;
	}

	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		PairVCS vcs = new PairVCS();

		String readStr = conn.send("GDAT");

		// Retries once only; the second reply is used whatever it holds.
		if (readStr.indexOf("OK") < 0) {
			readStr = conn.send("GDAT");
		}

		try {
			String[] arr = readStr.split(";");
			// At least seven fields are needed, since indexes up to 6 are read.
			if (arr.length <= 6)
				return null;
			// In waveform-table mode, volt and current come from fields 5 and 6 instead of 0 and
			// 1.
			vcs.setVolt(func.getFloat(arr[conn.isRunningTableWFG ? 5 : 0])
					/ conn.ps.getVoltFormatDisplay());
			vcs.setCurr(func.getFloat(arr[conn.isRunningTableWFG ? 6 : 1])
					/ conn.ps.getCurrFormatDisplay() * conn.ps.getMachines());

			EnmCCCV cccv = arr[2].equals("0") ? EnmCCCV.CV : EnmCCCV.CC;
			vcs.setCccv(cccv);

			// Field 3 is compared with the local table-running flag. When they disagree, the flag
			// is toggled and output is marked off.
			if ((conn.isRunningTableWFG && arr[3].equals("0"))
					|| (!conn.isRunningTableWFG && arr[3].equals("1"))) {
				conn.isRunningTableWFG = !conn.isRunningTableWFG;
				conn.ps.setOutput(false);
				if (frmPscs.getConnCurr() == conn) {
					frmPscs.refreshButsEnable();
				}
			}
			// Field 4 is zero-based, so a reply of 0 means one machine.
			int m = func.getInt(arr[4]) + 1;
			if (conn.ps.getMachines() != m) {
				conn.ps.setMachines(m);
			}
			return vcs;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public float getCurrentUppeLimit() {
		String str = conn.send("GOCP");

		if (str.indexOf("OK") > 0) {
			return func.getFloat(str) / conn.ps.getCurrFormatSetting()
					* conn.ps.getMachines();
		}
		return 0;
	}

	@Override
	public float getVoltageUppeLimit() {
		String str = conn.send("GOVP");
		if (str.indexOf("OK") > 0) {
			return func.getFloat(str) / conn.ps.getVoltFormatSetting();
		}
		return 0;
	}

	@Override
	public String setCurrentUppeLimit(float val) {
		// The total current is split per machine before scaling, and a zero count is treated as
		// one. Example: 6.0 over 2 machines with a setting factor of 100 sends 0300.
		val /= (conn.ps.getMachines() == 0 ? 1 : conn.ps.getMachines());
		return conn.send("SOCP"+ String.format("%04d", Math.round(val * conn.ps.getCurrFormatSetting()) ));
	}

	@Override
	public String setVoltageUppeLimit(float val) {
		return conn
				.send("SOVP"+ String.format("%04d", Math.round(val * conn.ps.getVoltFormatSetting()) ));
	}

	@Override
	public String setMemoryIndex(int index) {//无用
		return null;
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
	public String setOutput(boolean outputOn) {
		if (outputOn) {
			return conn.send("SOUT1");
		} else {
			return conn.send("SOUT0");
		}
	}

	@Override
	public String setPresetMemory(Object[][] arr) {
		String rs = "";
		// Values are truncated by the int cast rather than rounded, and each field is zero-padded
		// to four digits; the three replies are joined.
		rs += conn.send("SETD1" + String.format("%04d", (int) ((float) arr[0][1]* conn.ps.getVoltFormatSetting()) )
				+ String.format("%04d", (int)((float) arr[0][2] * conn.ps.getCurrFormatSetting())));
		rs += (conn.send("SETD2" + String.format("%04d", (int)((float) arr[1][1]* conn.ps.getVoltFormatSetting() ))
				+ String.format("%04d",(int)((float) arr[1][2] * conn.ps.getCurrFormatSetting()))));
		rs += (conn.send("SETD3" + String.format("%04d", (int)((float) arr[2][1]* conn.ps.getVoltFormatSetting()))
				+ String.format("%04d",(int)((float) arr[2][2] * conn.ps.getCurrFormatSetting()) )));
		return rs;
	}

	@Override
	public String setCurrent(float val) {
		val /= conn.ps.getMachines();
		return conn.send("CURR" + conn.ps.getABCSelected()
				+ String.format("%04d", Math.round(val * conn.ps.getCurrFormatSetting() ) ));
	}

	@Override
	public String setVoltage(float val) {
		String cmd = "VOLT" + conn.ps.getABCSelected() + String.format("%04d", Math.round(val * conn.ps.getVoltFormatSetting()) );
		// The column is slot + 1, so slots 0 to 2 map to columns 1 to 3 of row 0. The table is
		// updated before the command is sent.
		if (conn.ps.getABCSelected() < 3) frmPscs.panWFG.tableSetting.setValueAt(val + "", 0, conn.ps.getABCSelected() + 1); // D (after Set/ETP) has no column
		return conn.send(cmd);
	}

	@Override
	public String setVoltageCurrentOutput(float volt, float curr,
			boolean output) {
		curr /= conn.ps.getMachines();
		// SABC0 is sent only while conn.runETP.runAllRowIndex is 1 or less.
		if (conn.runETP.runAllRowIndex <= 1) {
			conn.send("SABC0");
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e1) {
		}
		int intOutput = output ? 1 : 0;
		
		// Fixed factors 100 and 1000 are used here instead of the format factors. Example: 12.5 V
		// and 1.2 A per machine give SVCO012501200 followed by 1 or 0.
		String line = conn.send("SVCO0" + String.format("%04d",Math.round(volt * 100)) + String.format("%04d", Math.round(curr * 1000))	+ intOutput);
		
		// One retry after 50 ms.
		if (line.indexOf("OK") < 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			line = conn.send("SVCO0" + String.format("%04d", Math.round(volt * 100))
					+ String.format("%04d", Math.round(curr * 1000)) + intOutput);
		}
		// On success, the stored setting restores the total current by multiplying back by the
		// machine count; any other outcome returns an empty string.
		if (line.indexOf("OK") >= 0) {
			conn.ps.setABCSelected(0);//abcSelected =3 ==ABC.
			conn.ps.setSetting(new PairVC(volt, curr * conn.ps.getMachines()));
			return "OK";
		}
		return "";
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
