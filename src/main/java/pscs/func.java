/*
 * Holds static helpers for a power-supply control program: parsing device replies into numbers and
 * text, translating hex and segment codes, building rating titles by model, formatting voltage and
 * current to each connection's digit settings, and checking the step tables before a run. The
 * format helpers read the digit settings from the connection's `ps` object, and the table checks
 * write a validity flag back onto the current connection. The step tables start from the rows made
 * by `getEtpInitData`, where the time "0:00:00" marks an unused step.
 */
package pscs;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import jssc.SerialPortList;

import pscs.connect.Connect;

public class func {
	/**
	 * Removes every "OK" from the reply, then takes `len` characters starting `idx` characters
	 * from the end. For example, "12.34OK" with idx 5 and len 2 gives "12". Out-of-range positions
	 * are caught and give "".
	 */
	public static String getRightStr(String line, int idx, int len) {
		if (line == null)
			return "";

		try {
			String noOk = line.replace("OK", "");
			return noOk.substring(noOk.length() - idx, noOk.length()
					- idx + len);
		} catch (java.lang.StringIndexOutOfBoundsException e) {
		}

		return "";
	}

	/**
	 * Turns comma-separated decimal character codes into text, so "72,105" gives "Hi". A part that
	 * is not an integer throws NumberFormatException.
	 */
	public static String asciiToString(String value) {
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}

	/**
	 * Strips "OK" and the letters V, A and m, and turns a decimal comma into a point before
	 * parsing, so "12,5V" gives 12.5. Null input or text that still fails to parse returns 0.
	 */
	public static double getDouble(String strVal) {
		if (strVal == null) {
			return 0;
		}

		double f = 0;
		try {
			f = Double.parseDouble(strVal.trim().replace("OK", "")
					.replace("V", "").replace("A", "").replace("m", "")
					.replace(",", "."));
		} catch (NumberFormatException e) {
		}
		return f;
	}

	/**
	 * Applies the same cleanup as `getDouble` but parses a float. Null input or a parse failure
	 * returns 0.
	 */
	public static float getFloat(String strVal) {
		if (strVal == null) {
			return 0;
		}

		float f = 0;
		try {
			f = Float.parseFloat(strVal.trim().replace("OK", "")
					.replace("V", "").replace("A", "").replace("m", "")
					.replace(",", "."));
		} catch (NumberFormatException e) {

		}
		return f;
	}

	/**
	 * Decodes a reply in which each byte is two hex digits. The characters ':' through '?' follow
	 * '9' in ASCII, so they are mapped to A through F first. Each byte's binary string is looked
	 * up in the table below to give a digit. The 8-bit patterns are the 7-bit ones plus 128, and
	 * they add a trailing "." after the digit. A byte that is not in the table adds nothing. The
	 * input must have an even length.
	 */
	public static String get16To10SDP(String strVal) {
		String s = strVal.replace(":", "A").replace(";", "B")
				.replace("<", "C").replace("=", "D").replace(">", "E")
				.replace("?", "F");
		String c = "";

		System.out.println("" + strVal + " " + s);
		for (int i = 0; i < s.length(); i += 2) {

			// 16 진수 스트링을 10진수 인티져로 변환
			int decimalNumber = Integer.parseInt(s.substring(i, i + 2), 16);

			// 10진수 인티져를 2진수 스트링으로 변환

			String binary = Integer.toBinaryString(decimalNumber);

			System.out.println("" + s.substring(i, i + 2) + " s2: " + binary);
			if (binary.equals("110")) {
				// Adding an int to a String appends its digit, so this appends "1". Likewise `c +=
				// 0` appends "0".
				c += 1;
			} else if (binary.equals("1011011")) {
				c += 2;
			} else if (binary.equals("1001111")) {
				c += 3;
			} else if (binary.equals("1100110")) {
				c += 4;
			} else if (binary.equals("1101101")) {
				c += 5;
			} else if (binary.equals("1111101")) {
				c += 6;
			} else if (binary.equals("1010")) {
				c += 7;
			} else if (binary.equals("1111111")) {
				c += 8;
			} else if (binary.equals("1101111")) {
				c += 9;
			} else if (binary.equals("111111")) {
				c += 0;
			} else if (binary.equals("10000110")) { // add 1.
				c += "1.";
			} else if (binary.equals("11011011")) {
				c += "2.";
			} else if (binary.equals("11001111")) {
				c += "3.";
			} else if (binary.equals("11100110")) {
				c += "4.";
			} else if (binary.equals("11101101")) {
				c += "5.";
			} else if (binary.equals("11111101")) {
				c += "6.";
			} else if (binary.equals("10001010")) {
				c += "7.";
			} else if (binary.equals("11111111")) {
				c += "8.";
			} else if (binary.equals("11101111")) {
				c += "9.";
			} else if (binary.equals("10111111")) {
				c += "0.";
			}

		}

		return c;
	}

	public static float getFloat(Object obj) {
		if (obj == null) {
			return 0;
		}
		return getFloat(obj.toString());
	}

	/**
	 * On SSP9 models, a reading below 0.5 is shown as 0. Every other model, or a null model,
	 * passes the value through unchanged.
	 */
	public static float getAndCheckVolt(String model, float f) {
		if (model != null && model.startsWith("SSP9") && f < 0.5) {
			return 0;
		}
		return f;
	}

	/**
	 * Rounds with Math.round after the float cleanup, so "2.5" gives 3 and unparsable text gives
	 * 0.
	 */
	public static int getInt(String strVal) {
		if (strVal != null) {
			return Math.round(getFloat(strVal));
		}
		return 0;
	}

	public static int getInt(Object obj) {
		if (obj != null) {
			return Math.round(getFloat(obj));
		}
		return 0;
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * Writes each character as hex, padded to two digits, then moves the first hex digit to the
	 * end. For example, "AB" becomes "4142" and then "1424". A character above 0xFF gives more
	 * than two hex digits.
	 */
	public static String getAddpassAsc16ByString(String anyStr) {
		char[] aa = anyStr.toCharArray();
		String ss = "";
		int v;
		String s;
		for (int i = 0; i < aa.length; i++) {
			v = aa[i];
			s = Integer.toHexString(v);
			if (s.length() == 1)
				s = "0" + s;
			ss = ss + s;
		}
		if (ss.length() > 1)
			ss = ss.substring(1) + ss.substring(0, 1);
		return ss;
	}

	/**
	 * Reverses `getAddpassAsc16ByString`: it moves the last digit back to the front, then reads
	 * two-digit hex pairs. "1424" becomes "4142" and then "AB". The round trip holds only for
	 * characters below 256.
	 */
	public static String getAddpassStringByAsc16(String asc16) {
		String para = asc16;
		if (para.length() > 1)
			para = para.substring(para.length() - 1)
					+ para.substring(0, para.length() - 1);
		char aa;
		String s;
		String bb = "";
		int v;
		for (int i = 0; i < para.length(); i = (i + 2)) {
			s = para.substring(i, i + 2);
			v = Integer.valueOf(s, 16);
			aa = (char) v;
			bb += aa;
		}
		return bb;
	}

	public static String getString(Object object) {
		if (object == null)
			return null;

		return object.toString();
	}

	/**
	 * Case-insensitive: "true" and "yes" give true; null and any other text give false.
	 */
	public static boolean getBoolean(String strBL) {
		if (strBL == null)
			return false;

		return (strBL.toUpperCase().equals("TRUE") || strBL.toUpperCase()
				.equals("YES"));
	}

	/**
	 * A negative duration does not sleep. An interruption ends the wait early and is not rethrown.
	 */
	public static void sleep(long ms) {
		try {
			if (ms >= 0)
				Thread.sleep(ms);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Builds 20 blank step rows: the step number, zero volt and zero current formatted by the
	 * app's `numberFormat1`, the time "0:00:00", and true. The table checks below treat that time
	 * as the end of the used steps.
	 */
	public static Object[][] getEtpInitData() {
		NumberFormat numberFormat1 = App.getIt().numberFormat1;
		Object[][] data = {
				{ "1", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "2", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "3", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "4", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "5", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "6", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "7", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "8", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "9", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "10", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "11", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "12", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "13", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "14", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "15", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "16", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "17", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "18", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "19", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true },
				{ "20", numberFormat1.format(0.0), numberFormat1.format(0.0),
						"0:00:00", true } };
		return data;
	}

	/**
	 * A null connection passes a null model, which yields the bare "Rating: ".
	 */
	public static String getTitle(Connect conn) {
		return getTitle(conn == null ? null : conn.ps.getModel());
	}

	/**
	 * Matches on the last four characters of the model after removing every letter "O". The first
	 * matching suffix wins. An unknown model yields "Rating: ".
	 */
	public static String getTitle(String strModel) {
		
		String m = strModel;
		String strTitle = "Rating: ";
		if (m == null || m.trim().length() == 0){
			return strTitle;
		}
		
		m = m.replace("O", "");
		
		
		if (m.endsWith("3100")) {
			strTitle = "Rating: 18V 10A";
		} else if (m.endsWith("3102")) {
			strTitle = "Rating: 36V 5A";
		} else if (m.endsWith("3104")) {
			// DecimalFormat uses the default locale, so the decimal separator of 2.5 follows that
			// locale.
			strTitle = "Rating: 60V " + new DecimalFormat("0.0").format(2.5)
					+ "A";
		} else if (m.endsWith("3150")) {
			strTitle = "Rating: 18V 15A";
		} else if (m.endsWith("3200")) {
			strTitle = "Rating: 18V 20A";
		} else if (m.endsWith("3202")) {
			strTitle = "Rating: 36V 10A";
		} else if (m.endsWith("3204")) {
			strTitle = "Rating: 60V 5A";
		} else if (m.endsWith("3300")) {
			strTitle = "Rating: 15V 30A";
		} else if (m.endsWith("3302")) {
			strTitle = "Rating: 30V 15A";
		} else if (m.endsWith("3304")) {
			strTitle = "Rating: 60V 8A";
		} else if (m.endsWith("3400")) {
			strTitle = "Rating: 15V 40A";
		} else if (m.endsWith("3402")) {
			strTitle = "Rating: 30V 20A";
		} else if (m.endsWith("3404")) {
			strTitle = "Rating: 60V 10A";
		} else if (m.endsWith("3600")) {
			strTitle = "Rating: 15V 60A";
		} else if (m.endsWith("3602")) {
			strTitle = "Rating: 30V 30A";
		} else if (m.endsWith("3604")) {
			strTitle = "Rating: 60V 15A";
		} else if (m.endsWith("3618")) {
			strTitle = "Rating: 18V 20A";
		} else if (m.endsWith("3636")) {
			strTitle = "Rating: 36V 10A";
		} else if (m.endsWith("3660")) {
			strTitle = "Rating: 60V 5A";
		} else if (m.endsWith("2210")) {
			strTitle = "Rating: 20V 9.99A";
		} else if (m.endsWith("2405")) {
			strTitle = "Rating: 40V 5A";
		} else if (m.endsWith("2603")) {
			strTitle = "Rating: 60V 3A";
		} else if (m.endsWith("6100")) {
			strTitle = "Rating: 18V 10A";
		} else if (m.endsWith("6102")) {
			strTitle = "Rating: 36V 5A";
		} else if (m.endsWith("6104")) {
			strTitle = "Rating: 60V 3A";
		} else if (m.endsWith("6200")) {
			strTitle = "Rating: 18V 20A";
		} else if (m.endsWith("6202")) {
			strTitle = "Rating: 36V 10A";
		} else if (m.endsWith("6204")) {
			strTitle = "Rating: 60V 5A";
		} else if (m.endsWith("6300")) {
			strTitle = "Rating: 16V 30A";
		} else if (m.endsWith("6302")) {
			strTitle = "Rating: 32V 15A";
		} else if (m.endsWith("6304")) {
			strTitle = "Rating: 60V 8A";
		} else if (m.endsWith("6400")) {
			strTitle = "Rating: 16V 40A";
		} else if (m.endsWith("6402")) {
			strTitle = "Rating: 32V 20A";
		} else if (m.endsWith("6404")) {
			strTitle = "Rating: 60V 10A";
		} else if (m.endsWith("6600")) {
			strTitle = "Rating: 16V 60A";
		} else if (m.endsWith("6602")) {
			strTitle = "Rating: 32V 30A";
		} else if (m.endsWith("6604")) {
			strTitle = "Rating: 60V 15A";
		} else if (m.endsWith("8186")) {
			strTitle = "Rating: 18V 6A";
		} else if (m.endsWith("8323")) {
			strTitle = "Rating: 32V 3.5A";
		} else if (m.endsWith("5521") || m.endsWith("5621")) {
			strTitle = "Rating: 20V 5A";
		} else if (m.endsWith("5531") || m.endsWith("5631")) {
			strTitle = "Rating: 36V 3A";
		} else if (m.endsWith("5561") || m.endsWith("5661")) {
			strTitle = "Rating: 60V 1.6A";
		} else if (m.endsWith("6521") || m.endsWith("6621")) {
			strTitle = "Rating: 20V 5A";
		} else if (m.endsWith("6531") || m.endsWith("6631")) {
			strTitle = "Rating: 36V 3A";
		} else if (m.endsWith("6561") || m.endsWith("6661")) {
			strTitle = "Rating: 60V 1.6A";
		} else if (m.endsWith("8521") || m.endsWith("8621")) {
			strTitle = "Rating: 20V 5A";
		} else if (m.endsWith("8531") || m.endsWith("8631")) {
			strTitle = "Rating: 36V 3A";
		} else if (m.endsWith("8561") || m.endsWith("8661")) {
			strTitle = "Rating: 60V 1.6A";
		} else if(m.endsWith("8080")){
			if (_FrmPSCS.getIt().getConnCurr().ps.getChannel() == 0) {
				strTitle = "Rating: 16V 5A";// (80w)
			} else if (_FrmPSCS.getIt().getConnCurr().ps.getChannel() == 1){
				strTitle = "Rating: 27V 3A";
			}else {
				strTitle = "Rating: 36V 2.2A"; // 80W
			}
		} else if(m.endsWith("8160")){
			strTitle="Rating: 42V 10A 160W";
		}else if(m.endsWith("8162")){
			strTitle="Rating: 84V 5A 160W";
		}else if(m.endsWith("8320")){
			strTitle="Rating: 42V 20A 320W";
		}else if(m.endsWith("8322")){
			strTitle="Rating: 84V 10A 320W";
		}else if(m.endsWith("9081")){
			// Scales with the machine count. For example, 2 machines give "Rating: 36V 10A 160W".
			strTitle="Rating: 36V " +(5*_FrmPSCS.getIt().getConnCurr().ps.getMachines()) +"A " + (80*_FrmPSCS.getIt().getConnCurr().ps.getMachines()) + "W";
		} else {
			strTitle = "Rating: ";
		}
		return strTitle;
	}

	/**
	 * Zero-pads an integer to the given width, so (7, 3) gives "007".
	 */
	public static String getFormatStr(int m, int length) {
		return String.format("%0" + length + "d", m);
	}

	/**
	 * Maps a scale of 10, 100 or 1000 to one, two or three decimals. Any other value falls back to
	 * one decimal.
	 */
	public static DecimalFormat getDecimalFormat(int digitFormat) {
		if (digitFormat == 10) {
			return new DecimalFormat("0.0");
		} else if (digitFormat == 100) {
			return new DecimalFormat("0.00");
		} else if (digitFormat == 1000) {
			return new DecimalFormat("0.000");
		}
		return new DecimalFormat("0.0");
	}

	/**
	 * Without a connection, returns a fixed "0.0" for volts. The current helpers return "0.00"
	 * instead.
	 */
	public static String getFormatVoltDisplay(float volt, Connect conn) {
		
		if (conn == null){
			return "0.0";
		}
		
		return getDecimalFormat(conn.ps.getVoltFormatDisplay()).format(volt);
	}

	public static String getFormatCurrDisplay(float curr, Connect conn) {
		
		if (conn == null){
			return "0.00";
		}
		
		return getDecimalFormat(conn.ps.getCurrFormatDisplay()).format(curr);
	}

	public static String getFormatVoltSetting(float volt, Connect conn) {
		if (conn == null){
			return "0.0";
		}
		return getDecimalFormat(conn.ps.getVoltFormatSetting()).format(volt);
	}

	public static String getFormatCurrSetting(float curr, Connect conn) {
		if (conn == null){
			return "0.00";
		}
		
		return getDecimalFormat(conn.ps.getCurrFormatSetting()).format(curr);
	}

	/**
	 * Formats with 0 to 4 decimals. Any other count gives one decimal. DecimalFormat rounds
	 * half-even by default.
	 */
	public static String getFormat(float f, int digitLength) {
		if (digitLength == 0) {
			return new DecimalFormat("0").format(f);
		} else if (digitLength == 1) {
			return new DecimalFormat("0.0").format(f);
		} else if (digitLength == 2) {
			return new DecimalFormat("0.00").format(f);
		} else if (digitLength == 3) {
			return new DecimalFormat("0.000").format(f);
		} else if (digitLength == 4) {
			return new DecimalFormat("0.0000").format(f);
		}
		return new DecimalFormat("0.0").format(f);
	}

	/**
	 * Copies the serial port names reported by jssc into a new list.
	 */
	public static ArrayList<String> getCommPorts() {
		ArrayList<String> al = new ArrayList<String>();
		String[] serialPortList = SerialPortList.getPortNames();
		for (int i = 0; i < serialPortList.length; i++) {
			al.add(serialPortList[i]);
		}
		return al;
	}

	public static String getFormat(Object valueAt, int digitLength) {
		float f = getFloat(valueAt.toString());
		return getFormat(f, digitLength);
	}

	/**
	 * For SSP9 and KPS6 models, rows 0 and 1 are labelled A and B, and every later row is C. Other
	 * models get 1-based numbers. For example, preset "M" at row 0 gives "M A" or "M 1".
	 */
	public static String getIpmCol0Txt(Connect conn, String langPreset, int row) {		
		String txt = "";
		if (langPreset == null)
			return "";
		
		if (conn != null && conn.ps.getModel() != null
				&& (conn.ps.getModel().startsWith("SSP9") || conn.ps.getModel().startsWith("KPS6"))) {
			if (row == 0) {
				txt = langPreset + " A";
			} else if (row == 1) {
				txt = langPreset + " B";
			} else {
				txt = langPreset + " C";
			}
		} else {
			txt = langPreset + " " + (row + 1);
		}

		return txt;
	}

	/**
	 * Formats with `len` decimals, then keeps `len` characters, plus one more if a '.' or ',' is
	 * present. For example, 5.0 with len 2 formats as "5.00" and gives "5.0".
	 */
	public static String getDecimalFormatLeftLen(float volt, int len) {
		String strV = getFormat(volt, len);
		int l = strV.indexOf(".") < 0 && strV.indexOf(",") < 0 ? len : len + 1 ;
		return strV.substring(0, l);
	}

	/**
	 * Sets the connection's ETP flag true only when all of these hold: the connection exists, its
	 * upper voltage limit is non-zero, at least one used step exists, and every used step passes
	 * the limits.
	 */
	public static void checkValidDataOfTableETP(_FrmPSCS pscs1) {
		Connect conn = pscs1.getConnCurr();		
		boolean isRun = true;
		boolean all = true;
		float v = 0,c = 0;
		
		// A zero upper voltage limit means the limits are not loaded yet, so no run is allowed.
		if (conn==null || conn.ps.getUwl().getVolt() == 0){
			isRun = false;
		}
		
		// Used steps are the rows before the first "0:00:00" time. If no row has that time, 20
		// rows are checked.
		int inactiveRow = 20;
		for (int r=0;r<pscs1.tableETP.getRowCount();r++){
			if (pscs1.tableETP.getValueAt(r, 3).toString().equals("0:00:00")){
				inactiveRow = r;
				break;
			}
		}
		
		for (int i=0;i<inactiveRow;i++){
			v = getFloat(pscs1.tableETP.getValueAt(i, 1));
			c = getFloat(pscs1.tableETP.getValueAt(i, 2));
			// Each step needs volts and current between the min and upper limits, and volt times
			// current within max power. For example, with a 100 W maximum, 10 V at 5 A (50 W)
			// passes, but 25 V at 5 A (125 W) fails and blocks the run.
			if (conn != null && v >= conn.ps.getMin().getVolt() && v <= conn.ps.getUwl().getVolt()
					&& c >= conn.ps.getMin().getCurr() && c <= conn.ps.getUwl().getCurr()
					&& v * c <= conn.ps.getMaxPower()){
				// Clearing `all` records that at least one step was checked. With no used steps it
				// stays true and the flag ends false.
				all = false;
			}else{				
				isRun = false;
			}
		}
		if (conn != null){
			conn.isTableEtpValidData = !all && isRun;
		}
	}

	/**
	 * Works like the ETP check, with two differences: a null time also ends the used steps, and
	 * current only needs to be at least 0, not the min current.
	 */
	public static void checkValidDataOfTableITP(_FrmPSCS pscs1) {
		Connect conn = pscs1.getConnCurr();		
		boolean isRun = true;
		boolean all = true;
		float v = 0,c = 0;
		
		if (conn==null || conn.ps.getUwl().getVolt() == 0){
			isRun = false;
		}
		
		int inactiveRow = 20;
		for (int r=0;r<pscs1.panITP.tableITP.getRowCount();r++){
			if (pscs1.panITP.tableITP.getValueAt(r, 3)==null || pscs1.panITP.tableITP.getValueAt(r, 3).toString().equals("0:00:00")){
				inactiveRow = r;
				break;
			}
		}
		
		for (int i=0;i<inactiveRow;i++){
			v = getFloat(pscs1.panITP.tableITP.getValueAt(i, 1));
			c = getFloat(pscs1.panITP.tableITP.getValueAt(i, 2));
			if (conn != null && v >= conn.ps.getMin().getVolt() && v <= conn.ps.getUwl().getVolt()
					&& c >= 0 && c <= conn.ps.getUwl().getCurr()
					&& v * c <= conn.ps.getMaxPower()){
				all = false;
			}else{				
				isRun = false;
			}
		}
		if (conn != null){
			conn.isTableItpValidData = !all && isRun;
		}
	}
}
