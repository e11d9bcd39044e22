/*
 * Persists the program's settings and its connection list in two files in the user's home
 * directory, passing each line through func.getAddpassAsc16ByString on write and
 * func.getAddpassStringByAsc16 on read. The settings (connection name, password, IP, port, RS485
 * address) live in static fields; readPscs0 loads them and writePscs0 saves them. Connection lines
 * are BeanConnectInfo.getLineWrite records. saveCmbConnToTxt writes the combo box's connections
 * out, and refreshCmbConnect rebuilds the combo box from that file and then refreshes dependent
 * panels of the _FrmPSCS instance.
 */
package pscs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.publics.CmbConnect;
import pscs.publics.ComboBox_String;

//read file and write file  读取文件 写入文件
public class rw {

	// 电源部分文件名
	private static String file0 = System.getProperty("user.home") + "/" + ".pscs0";
	// 连接部分文件名
	private static String file2 = System.getProperty("user.home") + "/" + ".pscs2";

	// 密码
	private static String PASSWORD = "password";

	/**
	 * Defaults stay in use until readPscs0 finds IPADDRESS or PORT lines.
	 */
	static String IPADDRESS = "192.168.1.178";
	static String PORT = "8888";

	static String RS485ADDRESS = "1";

	// 连接名称
	private static String CONNECTNAME = "";

	public static String getCONNECTNAME() {
		return CONNECTNAME;
	}

	public static void setCONNECTNAME(String connName) {
		CONNECTNAME = connName;
		// Rewrites the whole settings file on every call, even when the name is unchanged.
		writePscs0();
	}

	public static String getPasswd() {
		return PASSWORD;
	}

	public static void setPasswd(String passwd) {
		if (!PASSWORD.equals(passwd)) {
			PASSWORD = passwd;
			writePscs0();
		}
	}


	/**
	 * Updates memory only; the value reaches disk on the next writePscs0, for example from
	 * setCONNECTNAME or a changed password.
	 */
	public static void setRemoteIP(String ip){
		if (!IPADDRESS.equals(ip)) {
			IPADDRESS = ip;
		}
	}

	public static void setRemotePort(String port){
		if (!PORT.equals(port)) {
			PORT = port;
		}
	}

	// 读取电源文件
	public static void readPscs0() {
		// 假如文件不存在就返回
		File file = new File(file0);
		// With no file, the static defaults stay in place.
		if (!file.exists()) {
			return;
		}
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			// 打开电源文件和缓冲区
			try {
				fileReader = new FileReader(file0);
				bufferedReader = new BufferedReader(fileReader);
				try {
					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						line = line.replace("\r", "").replace("\n", "");
						// 解密每一行
						line = func.getAddpassStringByAsc16(line);
						// The value is everything after the key prefix, so it may itself contain
						// "|". Unknown keys are ignored, and a repeated key keeps the last value
						// read.
						if (line.startsWith("CONNECTNAME|")) {
							CONNECTNAME = line.substring("CONNECTNAME|".length());
						} else if (line.startsWith("PASSWORD|")) {
							PASSWORD = line.substring("PASSWORD|".length());
						} else if (line.startsWith("IPADDRESS|")) {
							IPADDRESS = line.substring("IPADDRESS|".length());
						} else if (line.startsWith("PORT|")) {
							PORT = line.substring("PORT|".length());
						} else if (line.startsWith("RS485ADDRESS|")) {
							RS485ADDRESS = line.substring("RS485ADDRESS|".length());
						}
					}
				} catch (Exception e) {
					// After a read failure, keys already applied stay set.
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 写PSCS0文件
	public static void writePscs0() {
		try {
			// Overwrites the file, writing all five keys every time in a fixed order.
			FileOutputStream out = new FileOutputStream(file0);

			// 每一行加密后写入
			String line = "CONNECTNAME|" + CONNECTNAME;
			line = func.getAddpassAsc16ByString(line);
			line = line + "\r\n";
			out.write(line.getBytes());

			line = "PASSWORD|" + PASSWORD;
			line = func.getAddpassAsc16ByString(line);
			line = line + "\r\n";
			out.write(line.getBytes());

			line = "IPADDRESS|" + IPADDRESS;
			line = func.getAddpassAsc16ByString(line);
			line = line + "\r\n";
			out.write(line.getBytes());

			line = "PORT|" + PORT;
			line = func.getAddpassAsc16ByString(line);
			line = line + "\r\n";
			out.write(line.getBytes());

			line = "RS485ADDRESS|" + RS485ADDRESS;
			line = func.getAddpassAsc16ByString(line);
			line = line + "\r\n";
			out.write(line.getBytes());

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reloads the file just written, so the statics hold the values as decoded from disk.
		readPscs0();
	}

	public static ArrayList<String> readPscs2() {

		ArrayList<String> arr = new ArrayList<>();

		File file = new File(file2);
		// 文件不存在 返回空arr
		if (!file.exists()) {
			// Callers get an empty list, not null, when the file is missing.
			return arr;
		}
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			// 文件存在 打开文件并按行读取 加入arr 返回arr
			try {
				fileReader = new FileReader(file2);
				bufferedReader = new BufferedReader(fileReader);
				try {
					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						line = line.replace("\r", "").replace("\n", "");
						line = func.getAddpassStringByAsc16(line);
						// Lines are kept in file order with no filtering; callers skip malformed
						// ones.
						arr.add(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}

		return arr;
	}

	// 写PSCS2文件
	public static void writePscs2(ArrayList<String> arr) {
		String rn = "\r\n";
		try {
			// Replaces the whole file; an empty list leaves an empty file.
			FileOutputStream o = new FileOutputStream(file2);
			for (int row = 0; row < arr.size(); row++) {
				o.write((func.getAddpassAsc16ByString(arr.get(row)) + rn).getBytes());
			}
			o.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将文本文件连接信息刷新下拉框
	public static void refreshCmbConnect(CmbConnect cmbConn) {
		// 清空原来的连接
		cmbConn.closeAndRemoveAllConnect();

		// Existing connections are closed and removed first, so the combo box ends up holding only
		// the file's entries.
		ArrayList<String> arr = readPscs2();

		int RS485Count = 0;
		_FrmPSCS.getIt().mapRS485.clear();
		for (int i = 0; i < arr.size(); i++) {
			String line = arr.get(i);
			String[] fields = line.split("\\|");
			// Lines with fewer than seven fields are skipped; a type other than Ethernet, USB or
			// RS485 leaves the type null.
			if (fields.length >= 7) {
				EnmBeanConnectType ebct = null;
				String beanConnectType = fields[2];
				if (beanConnectType.equals("Ethernet")) {
					ebct = EnmBeanConnectType.Ethernet;
				} else if (beanConnectType.equals("USB")) {
					ebct = EnmBeanConnectType.USB;
				} else if (beanConnectType.equals("RS485")) {
					ebct = EnmBeanConnectType.RS485;
					RS485Count++;
				}

				BeanConnectInfo connInfo = new BeanConnectInfo();
				connInfo.setName(fields[0]);
				connInfo.setDescription(fields[1]);
				connInfo.setBeanConnectType(ebct);
				// An empty IP field, as getLineWrite writes for a null IP, is restored as null.
				connInfo.setRemoteIp(fields[3].trim().equals("") ? null : fields[3]);
				connInfo.setRemotePort(func.getInt(fields[4]));
				connInfo.setCommPort(fields[5]);
				connInfo.setRs485id(func.getInt(fields[6]));
				// The model field is optional, so seven-field lines load with no model and no
				// serial.
				if (fields.length > 7) {
					connInfo.setModel(fields[7]);
				}

				cmbConn.addItem(new Connect(connInfo, false));
			}
		}
		// Set only after the loop has counted every RS485 line: two lines make it true, one makes
		// it false. The table and card refreshes come after, so they see the new combo contents.
		_FrmPSCS.getIt().isMultRS485 = RS485Count > 1;
		_FrmPSCS.getIt().panConnectTableEdit.refreshTableConnect();
		_FrmPSCS.getIt().panMultiple.refreshCptsCards();
	}

	// 将文本文件连接信息刷新下拉框 只刷新工控机COM 扫描连接并全部关闭
	public static void refreshCmbConnectOnlyCom(CmbConnect cmbConn, ComboBox_String cmbCommPort) {
		// 清空原来的连接
		cmbConn.closeAndRemoveAllConnect();

		int RS485Count = 0;
		_FrmPSCS.getIt().mapRS485.clear();
		// Each non-empty entry in the port combo box becomes a USB connection named after its
		// port, with id 0 and no IP.
		for (int i = 0; i < cmbCommPort.getItemCount(); i++) {
			String line = cmbCommPort.getItemAt(i);
			if (line == null || line.length() <= 0)
				continue;
			BeanConnectInfo connInfo = new BeanConnectInfo();
			connInfo.setName(line);
			connInfo.setDescription(line);
			connInfo.setBeanConnectType(EnmBeanConnectType.USB);
			connInfo.setRemoteIp(null);
			connInfo.setRemotePort(0);
			connInfo.setCommPort(line);
			connInfo.setRs485id(0);
			cmbConn.addItem(new Connect(connInfo, true));
		}
		// No RS485 entries are made here, so RS485Count stays 0 and isMultRS485 always becomes
		// false.
		_FrmPSCS.getIt().isMultRS485 = RS485Count > 1;
		_FrmPSCS.getIt().panConnectTableEdit.refreshTableConnect();
		_FrmPSCS.getIt().panMultiple.refreshCptsCards();
	}

	// 将下拉框连接信息刷新文本文件
	public static void saveCmbConnToTxt() {
		// Runs on a new thread and reads the combo box when that thread runs, skipping null items.
		// It writes the same file that refreshCmbConnect reads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> al = new ArrayList<>();
				for (int row = 0; row < _FrmPSCS.getIt().cmbConn.getItemCount(); row++) {
					Connect c = _FrmPSCS.getIt().cmbConn.getItemAt(row);
					if (c != null) {
						al.add(c.getConnInfo().getLineWrite());
					}
				}
				writePscs2(al);
			}
		}).start();
	}
}
