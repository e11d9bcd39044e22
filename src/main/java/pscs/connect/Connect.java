/*
 * Keeps one connection to a power supply over a serial port, an RS485 bus or TCP, works out the
 * instrument model and drives it through a CmdIntf command set. _newComPortConnection probes the
 * model with _getSerialModel, picks the command set and scale factors, and loads limits, settings
 * and memories into ps. The auto-access constructor starts a thread in running(). Each pass of
 * that loop serves at most one request raised through the public boolean flags, may poll readings
 * through getDataGpal, and appends samples to logN. All device traffic goes through the
 * synchronized send, which opens the port or a new socket for each command, reads until a
 * terminator or timeout, and logs the exchange. The static isGetDataStop is shared by every
 * instance, so a paused RS485 exchange in one instance stops polling in all of them.
 */
package pscs.connect;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;

import jssc.SerialPort;
import jssc.SerialPortException;

import pscs.App;
import pscs.PairVC;
import pscs.PairVCS;
import pscs.PanLCD;
import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmConnType;
import pscs.enums.EnmSerial;
import pscs.func;
import pscs.powerSupply.PowerSupply;
import pscs.publics.LOG;
import pscs.publics.RunETP;

public class Connect {
	
	/**
	 * True from the start to the end of each getDataGpal poll, with lcd repaints on both edges so
	 * the panel can show the poll in progress.
	 */
	public boolean isGetDataing = false;

	private BeanConnectInfo connInfo;

	public PowerSupply ps = new PowerSupply();

	private SerialPort serialPort;
	private InputStream inputStreamTCP;
	private OutputStream outputStreamTCP;
	/**
	 * Set true at the start of _newComPortConnection and set back to false by each failed
	 * identification step; running() serves requests only while it is true, unless the link is
	 * RS485.
	 */
	private Boolean ConnectOK = false;
	/**
	 * Set by exit(); ends the running() loop and makes readCOM give up at once with an empty
	 * reply.
	 */
	private boolean isExit = false;

	/**
	 * Request flag read by running(): apply the slider voltage and current and the on/off radio in
	 * one command, then clear the flag.
	 */
	public boolean runCmdSetVCO;

	/**
	 * Request flag read by running(): put back oldSettingVC and oldOutput on the device.
	 */
	public boolean runCmdSetVC_old;

	public PairVC oldSettingVC;

	public boolean oldOutput;

	/**
	 * Request flag read by running(): apply the UVL/UCL text fields as new upper limits, lowering
	 * the setting first where it exceeds them.
	 */
	public boolean isSetUWL;
	
	public boolean isSaveFuncABC = false;

	public boolean isSaveProgram = false;

	/**
	 * Set by the SDP3 branch of _newComPortConnection two seconds after connecting; running() then
	 * reads the program table and clears it.
	 */
	public boolean isReadProgram;

	public boolean isSaveProgramToPS = false;

	public boolean isSetRangeChannel = false;
	
	public boolean isSaveTransitTime = false;

	public boolean isSetABC_Select = false;

	/**
	 * Toggle request: running() stops the waveform run if isRunningTableWFG is set, otherwise
	 * starts one.
	 */
	public boolean isRunWFG = false;

	public boolean isChangeFuncABC = false;
	
	public int cycleI = 0;
	public int cycleE = 0;

	/**
	 * Seconds between logged samples, default 3; running() multiplies it by 1000 and by logN.index
	 * to get the next sample time.
	 */
	private int Sampling = 3;

	public String descI = "";
	public String descE = "";
	public String descM = "";
	
	public boolean isRunITP;

	public boolean isCmdTest = false;

	public boolean isSetMemoryIdx = false;

	public boolean isReadM = false;

	public boolean isSaveM = false;

	/**
	 * Ten per-row change marks for the preset memory table; initChangeRowArr clears them after the
	 * memory is read or saved.
	 */
	public Boolean[] isChangeIpmRowArr = {false,false,false,false,false,false,false,false,false,false,};

	/**
	 * Gates the whole body of running(); the SDP3 clock thread clears it for about four seconds so
	 * that polling does not interleave with the date and time commands.
	 */
	public Boolean isRunerAutoAccess = false;

	/**
	 * Firmware version parsed by getVerMcu for SDP2 models; at 1.4 or above getDataGpal reads the
	 * SDP2new status flags with "0" meaning set.
	 */
	public double verMcu = 0.0;

	/**
	 * Set from the SDP2new status reply in getDataGpal.
	 */
	public boolean isFault = false;

	private ArrayList<String> Portlist = new ArrayList<String>();

	private DatagramSocket clientUDP = null;
	private Socket clientTCP = null;
	/**
	 * Stays a CmdSetEmpty until identification succeeds and replaces it with the model's command
	 * set.
	 */
	public CmdIntf cmdSet = new CmdSetEmpty();

	private String remoteIP;
	private Integer remotePort;

	private String commData = "";
	
	/**
	 * Sample history of display readings; running() caps it at 18001 entries by dropping the
	 * oldest.
	 */
	public LOG logN = new LOG();

	private _FrmPSCS frmPscs = _FrmPSCS.getIt();
	private App app = App.getIt();
	public PanLCD lcd = null;

	public RunETP runETP = new RunETP(this);

	/**
	 * Counts getDataGpal calls for SDP2 models; a value above 8 triggers a full status read, so
	 * the starting value 99 and the reset to 99 after an ITP run or stop make the next poll a full
	 * one.
	 */
	private int idxGetPanl = 99;

	public boolean isTableItpValidData = false;
	public boolean isTableEtpValidData = false;
	public boolean isRunningTableITP = false;
	public boolean isRunningTableETP = false;
	public boolean isRunningTableWFG = false;
	public boolean isChkOutputOff = false;

	/**
	 * Static, so a pause raised by one RS485 connection through _isRs485_StopGETD also makes
	 * getDataGpal return early in every other instance.
	 */
	static boolean isGetDataStop = false;

	public void initChangeRowArr() {
		// Resets every change mark to false.
		for (int i = 0; i < isChangeIpmRowArr.length; i++) {
			isChangeIpmRowArr[i] = false;
		}
	}

	/**
	 * Configures the port or address, builds the LCD panel and only then starts the polling
	 * thread, so running() sees a configured connection; the thread runs until exit() sets isExit.
	 */
	public Connect(BeanConnectInfo connInfo, boolean isRunerAutoAccess) {
		this.isRunerAutoAccess = isRunerAutoAccess;
		me = this;
		this.connInfo = connInfo;
		setConnectionType();
		lcd = new PanLCD(this, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				running();
			}
		}).start();
	}

	/**
	 * Starts no polling thread, and isRunerAutoAccess stays false, so the device is driven only by
	 * direct calls.
	 */
	public Connect(BeanConnectInfo connInfo) {
		me = this;
		this.connInfo = connInfo;
		setConnectionType();
		lcd = new PanLCD(this, true);
	}

	/**
	 * Identifies the device and loads its state into ps. On success the model string ends in "OK";
	 * any failed step or NullPointerException leaves ConnectOK false, which makes running() or
	 * getDataGpal try again later.
	 */
	public void _newComPortConnection() {

		// For USB the SerialPort object is re-created at 9600 baud before probing.
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.USB) {
			this.reSetCommPort();
		}
		try {

			System.out.println(new StringBuilder("_newComPortConnection...............getRs485Str: ").append(connInfo.getRs485Str()).append(" hashCode(): ").append(hashCode()).toString());
			ConnectOK = true;
			String strSerial = null;
				// The model is cleared before probing so that readCOM's SCPI test, which depends
				// on the model, does not drop replies to the probe commands that have no '?'.
				ps.setModel("");
				strSerial = _getSerialModel();
				
			if (strSerial != null && strSerial.length() != 0) {
				// A bare numeric reply starting with "3" gets the HCS prefix, e.g. "3104OK"
				// becomes "HCS3104OK" and then model "HCS3104".
				if (strSerial.startsWith("3")) {
					strSerial = new StringBuilder("HCS").append(strSerial).toString();
				}
				String mod = strSerial.replace("OK", "");
				connInfo.setModel(mod);
				ps.setModel(mod);
			} else if (isCurrConn()) {
				ps.setDisplay(null);
				ps.setDisplay(null);
				ConnectOK = false;
				return;
			}
			
			
			if (connInfo == null) {
				ConnectOK = false;
				return;
			}

			frmPscs.cpts.labStbUnits.setVisible(false);

			frmPscs.ps_setMachines(1);
			// Power ceiling used by running() to reject a slider setting whose volts times amps
			// exceeds it.
			ps.setMaxPower(10000);

			// indexOf > 0 requires model text before "OK", so a reply of just "OK" counts as
			// failure.
			if (strSerial != null && strSerial.indexOf("OK") > 0) {
				// Each branch picks the command set and the scale factors. The factors are
				// divisors between raw device integers and real units: with a voltage format of
				// 10, a raw 125 is 12.5 V.
				if (connInfo.getSerial() == EnmSerial.HCS2) {
					cmdSet = new CmdSetHCS2xxx(this);
					ps.setVoltFormatDisplay(10);
					// Substring match on the model number: "HCS3104" gives "3104", which is found,
					// so the current display format is 100; "HCS3300" is not found and gets 10.
					if ("3102/3104/3204".indexOf(ps.getModel().replace("HCS","")) >= 0) {
						ps.setCurrFormatDisplay(100);
					} else {
						ps.setCurrFormatDisplay(10);
					}
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(10);

					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.HCS3) {
					cmdSet = new CmdSetHCS3xxx(this);
					
					ps.setVoltFormatDisplay(10);

					ps.setVoltFormatSetting(10);
					if (ps.getModel() != null && "3102/3104/3204".indexOf(ps.getModel().replace("HCS","")) >= 0) {
						ps.setCurrFormatDisplay(100);
						ps.setCurrFormatSetting(100);
					} else {
						ps.setCurrFormatDisplay(10);
						ps.setCurrFormatSetting(10);
					}
 
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setDataIPM(cmdSet.getPresetMemory());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					
				} else if (connInfo.getSerial() == EnmSerial.KPS) {
					frmPscs.panWFG.panTopRunCycle.setVisible(true);

					cmdSet = new CmdSetKpsNep(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);

					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);

					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					ps.setDataITP(null);
					cmdSet.getProgram();
					ps.setDataIPM(cmdSet.getPresetMemory());
					
				} else if (connInfo.getSerial() == EnmSerial.NEP) {
					frmPscs.panWFG.panTopRunCycle.setVisible(true);

					cmdSet = new CmdSetKpsNep(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);

					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);

					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					ps.setDataITP(null);
					cmdSet.getProgram();
					ps.setDataIPM(cmdSet.getPresetMemory());
					// The reply holds "points,cycle". "5,3" selects 5 and sets cycle 3, while
					// "12,3" leaves the selection as it was because only 2 to 10 are accepted, but
					// still sets cycle 3.
					String line = send("PROGram:DATA0?");
					String[] aa = line.split(",");
					if (aa.length > 0) {
						int value = func.getInt(aa[0]);
						if (value >= 2 && value <= 10) {
							ps.setRunWfgSelectedValue(value);
						}
					}
					if (aa.length > 1) {
						ps.setRunCycle(func.getInt(aa[1]));
					}

					if (isCurrConn()) {
						frmPscs.panWFG.setCpts();
					}
					
				} else if (connInfo.getSerial() == EnmSerial.NTP) {
					cmdSet = new CmdSetNTP(this);

					ps.setVoltFormatDisplay(100);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatDisplay(1000);
					ps.setCurrFormatSetting(1000);

					ps.setMax(cmdSet.getMax());
					// For NTP the reported maximum also serves as the upper limit.
					ps.setUwl(ps.getMax());
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());

				} else if (connInfo.getSerial() == EnmSerial.SDP2new) {
					cmdSet = new CmdSetSDP2new(this);

					ps.setVoltFormatDisplay(100);
					// Inside this branch the condition holds, so the current display format is
					// 1000.
					ps.setCurrFormatDisplay(connInfo.getSerial() == EnmSerial.SDP2new ? 1000 : 100);
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(100);

					ps.setMax(cmdSet.getMax());
					// For SDP2new a null maximum, a negative upper-limit voltage or a null setting
					// each end the attempt with ConnectOK false.
					if (ps.getMax() == null) {
						ConnectOK = false;
						return;
					}
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					if (ps.getUwl().getVolt() < 0) {
						ConnectOK = false;
						return;
					}

					ps.setSetting(cmdSet.getSetting());
					if (ps.getSetting() == null) {
						ConnectOK = false;
						return;
					}
					ps.setDataITP(getProgram());
					ps.setDataIPM(cmdSet.getPresetMemory());
				} else if (connInfo.getSerial() == EnmSerial.SDP2old) {
					cmdSet = new CmdSetSDP2old(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(connInfo.getSerial() == EnmSerial.SDP2old ? 1000 : 100);
					ps.setVoltFormatSetting(10);
					ps.setCurrFormatSetting(100);

					// SDP2old reads no maximum here; ps max may already have been set by a GMAX
					// probe in _getSerialModel.
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					if (ps.getUwl().getVolt() < 0) {
						ConnectOK = false;
						return;
					}

					ps.setSetting(cmdSet.getSetting());
					if (ps.getSetting() == null) {
						ConnectOK = false;
						return;
					}

					ps.setDataITP(getProgram());
					ps.setDataIPM(cmdSet.getPresetMemory());
					ps.setOutput(cmdSet.getOutputIsOn());
				} else if (connInfo.getSerial() == EnmSerial.SDP3) {
					cmdSet = new CmdSetSDP3xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);

					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);

					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());
					cmdSet.setKeyBoard(true);

					// After two seconds asks the polling thread to read the program table, by
					// raising isReadProgram rather than reading on this thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}
							isReadProgram = true;
						}
					}).start();
					// After eleven seconds pauses polling, sends the date (format yyyy,M,d) and
					// then the time (H,m,s) with one-second gaps, prefixed by the RS485 address,
					// and resumes polling two seconds later.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(11000);
							} catch (InterruptedException e) {
							}
							isRunerAutoAccess = false;

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy,M,d");
							send(new StringBuilder(String.valueOf(connInfo.getRs485StrSDP3())).append("SYST:DATE ").append(sdf.format(new Date())).toString());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							SimpleDateFormat sdft = new SimpleDateFormat("H,m,s");
							send(new StringBuilder(String.valueOf(connInfo.getRs485StrSDP3())).append("SYST:TIME ").append(sdft.format(new Date())).toString());

							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}

							isRunerAutoAccess = true;
						}
					}).start();

				} else if (connInfo.getSerial() == EnmSerial.SSP8080) {
					frmPscs.panWFG.panTopRunCycle.setVisible(false);

					cmdSet = new CmdSetSSP8xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(1000);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(1000);

					// A GALL reply counts only if "OK" sits at index 56 or later. The digit at
					// index 1 picks the range: 0 gives 16 V/5 A, 1 gives 27 V/3 A, and any other
					// value gives 36 V/2.2 A.
					String strAll = cmdSet.getAll();
					if (strAll.indexOf("OK") >= 56) {
						int cha = func.getInt(strAll.substring(1, 2));
						ps.setChannel(cha);
						if (ps.getChannel() == 0) {
							ps.setMax(new PairVC(16, 5));
						} else if (ps.getChannel() == 1) {
							ps.setMax(new PairVC(27, 3));
						} else {
							ps.setMax(new PairVC(36, 2.2f));
						}
						// UVL/UCL from GALL (chars 2-5, 6-9) before the setting, which is clamped to them
						ps.setUwl(new PairVC(Math.min(func.getFloat(strAll.substring(2, 6)) / 100, ps.getMax().getVolt()), Math.min(func.getFloat(strAll.substring(6, 10)) / 1000, ps.getMax().getCurr())));
					}
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());

				} else if (connInfo.getSerial() == EnmSerial.SSP8XXX) {
					frmPscs.panWFG.panTopRunCycle.setVisible(false);

					cmdSet = new CmdSetSSP8xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(100);

					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(100);

					ps.setMax(cmdSet.getMax());

					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setSetting(cmdSet.getSetting());
					ps.setOutput(cmdSet.getOutputIsOn());

				} else if (connInfo.getSerial() == EnmSerial.SSP9) {

					frmPscs.panWFG.panTopRunCycle.setVisible(true);

					cmdSet = new CmdSetSSP9xxx(this);

					ps.setVoltFormatDisplay(100);
					ps.setCurrFormatDisplay(1000);
					ps.setVoltFormatSetting(100);
					ps.setCurrFormatSetting(1000);

					String strAll = cmdSet.getAll();
					// GALL layout used below: char 0 is the ABC slot, char 1 the channel, field 2
					// the output, fields 11 to 16 the A/B/C volt/current pairs, 17 the run cycle
					// and 18 the selected waveform. At least 41 ';'-separated fields are required.
					if (strAll.indexOf("OK") > 20) {
						String[] arr = strAll.split(";");
						if (arr.length >= 41) {

							int idx = func.getInt(strAll.substring(0, 1));
							ps.setABCSelected(idx);

							idx = func.getInt(strAll.substring(1, 2));
							ps.setChannel(idx);

							// Presets are scaled by the display formats, e.g. field "1250" over
							// 100 gives 12.5 V and "500" over 1000 gives 0.5 A.
							Float[][] arrFloat = { { func.getFloat(arr[11]) / ps.getVoltFormatDisplay(), func.getFloat(arr[12]) / ps.getCurrFormatDisplay() }, { func.getFloat(arr[13]) / ps.getVoltFormatDisplay(), func.getFloat(arr[14]) / ps.getCurrFormatDisplay() }, { func.getFloat(arr[15]) / ps.getVoltFormatDisplay(), func.getFloat(arr[16]) / ps.getCurrFormatDisplay() } };
							ps.setDataIPM(arrFloat);
							ps.setOutput(arr[2].equals("1") ? true : false);

							ps.setRunCycle(func.getInt(arr[17]));

							ps.setRunWfgSelectedValue(func.getInt(arr[18]));

							Object[][] dataWfgSetting = new Object[11][2];

							// Column c reads volts from arr[(c+8)*2+1] and time from
							// arr[(c+8)*2+2]: column 1 uses fields 19 and 20, column 10 uses
							// fields 37 and 38. Row 0 stays null.
							for (int column = 1; column < 11; column++) {
								float v = (float) func.getInt(arr[(column + 8) * 2 + 1]) / ps.getVoltFormatDisplay();
								int t = func.getInt(arr[(column + 8) * 2 + 2]);

								dataWfgSetting[column][0] = v;
								dataWfgSetting[column][1] = t;
							}
							ps.setDataWfgSetting(dataWfgSetting);

						}
					}

					// These re-reads run whether or not GALL parsed, and the preset memory read
					// here replaces the presets taken from GALL.
					ps.setMax(cmdSet.getMax());
					ps.setUwl(new PairVC(cmdSet.getVoltageUppeLimit(), cmdSet.getCurrentUppeLimit()));
					ps.setDataIPM(cmdSet.getPresetMemory());
					ps.setSetting(cmdSet.getSetting());
				} else {
					// An unrecognised serial falls back to the empty command set, so later calls
					// reach no model-specific code.
					cmdSet = new CmdSetEmpty();
				}

				frmPscs.panMultiple.refreshCptsLabInfo();
				frmPscs.setCpts(this);
				
				if (isCurrConn()) {
					frmPscs.setTitle(this);
				}
				
				frmPscs.setLeftTabIndexPageIO();

				// Resets the sample history and reloads the sampling period from the slider before
				// the first reading is stored.
				initLogN();

				// A first reading straight after identification, so the LCD shows values without
				// waiting for the polling interval.
				PairVCS vcs = cmdSet.getVoltageAndCurrentAndStatus();

				if (vcs != null) {

					ps.setDisplay(vcs);
					lcd.repaint();
					if (isCurrConn()) {
						frmPscs.lcd.repaint();
					}
				}
			} else {
				ConnectOK = false;
			}

			// The log clock restarts whether identification succeeded or not.
			logN.startTime = new Date().getTime();
			logN.startDateTime = new Date();
			logN.index = 0;
			
			// Polling is enabled even after a failure, which lets running() retry the connection.
			isRunerAutoAccess = true;

			if (isCurrConn()) {
				frmPscs.cpts.labStbModel.setText(new StringBuilder(" ").append(frmPscs.lang.getString("Lang_Model")).append(": ").append(ps.getModel() == null ? " " : new StringBuilder(String.valueOf(app.clientModelMap.get(ps.getModel()))).append(" ").toString()).toString());
			}
			isChangeFuncABC = false;

		} catch (NullPointerException e) {
			ConnectOK = false;
		}
	}

	/**
	 * Tries probe commands in turn (GMAX when isOldSDP is set, GMOD plain and addressed, *IDN?,
	 * GCHA, GALL, GMAX) and returns the first model string it recognises, ending in "OK". It
	 * returns "" once close() has set isClose; otherwise the last unrecognised reply.
	 */
	public String _getSerialModel() {
		String readStr = "";
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
		if (connInfo == null) {
			return "";
		}

		if (app.isOldSDP) {
			readStr = send(new StringBuilder("GMAX").append(connInfo.getRs485Str()).toString());
			if (isClose) {
				return "";
			}
			// The first three digits are volts in tenths and the next three are amps in
			// hundredths: "200500OK" gives 20.0 V and 5.00 A. The whole number 200500 is below
			// 402502, so "SDP2210OOK" is returned.
			if (readStr != null && readStr.indexOf("OK") > 0) {
				PairVC vc = new PairVC();

				vc.setVolt(func.getFloat(readStr.substring(0, 3)) / 10);
				String c = readStr.substring(3, 6);
				vc.setCurr(func.getFloat(c) / 100);

				ps.setMax(vc);
				int v = func.getInt(readStr.replace("OK", ""));
				if (v < 402502) {
					return "SDP2210OOK";
				} else if (v == 402502) {
					return "SDP2405OOK";
				} else {
					return "SDP2603OOK";
				}

			}
		}

		if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
			readStr = send(new StringBuilder("GMOD").append(connInfo.getBeanConnectType() == EnmBeanConnectType.RS485 ? connInfo.getRs485Str() : "").toString());
		} else {
			readStr = send("GMOD");
		}
		if (isClose) {
			return "";
		}

		// If the first GMOD reply has no "OK" after its start, the command is retried with the
		// RS485 address appended, even on non-RS485 links.
		if (readStr.indexOf("OK") <= 0) {
			readStr = send(new StringBuilder("GMOD").append(connInfo.getRs485Str()).toString());
		}

		if (isClose) {
			return "";
		}

		if (readStr.indexOf("OK") > 0) {
			// Maps reply prefixes to model names: "8080OK" becomes "SSP8080OK" and a reply
			// starting with "6" gets "KPS". The NTP and SDP cases rebuild the same text, and any
			// other reply only loses its hyphens.
			if (readStr.startsWith("8")) {
				return new StringBuilder("SSP").append(readStr).toString();
			} else if (readStr.startsWith("6")) {
				return new StringBuilder("KPS").append(readStr).toString();
			} else if (readStr.startsWith("NTP5")) {
				return new StringBuilder("NTP").append(readStr.substring(3)).toString();
			} else if (readStr.startsWith("SDP")) {

				if (readStr.startsWith("SDP2")) {
					// SDP2 replies also fetch the firmware version, which getDataGpal later uses
					// to read status flags.
					getVerMcu();
				}

				return new StringBuilder("SDP").append(readStr.substring(3)).toString();
			} else {
				return readStr.replace("-", "");
			}
		}

		if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
			readStr = send(new StringBuilder(String.valueOf(connInfo.getRs485StrSDP3())).append("*IDN?").toString());
		} else {
			readStr = send("*IDN?");
		}

		if (isClose) {
			return "";
		}

		// Needs at least three comma-separated fields; the second is the model, e.g. "A,B-1,C"
		// sets the model "B-1" and returns "B1OK".
		String[] para = readStr.toUpperCase().split(",");

		if (para.length > 2) {
			ps.setModel(para[1]);
			return new StringBuilder(para[1].replace("-", "")).append("OK").toString();
		}

		readStr = send("GCHA");

		if (isClose) {
			return "";
		}

		// Any "OK" reply to GCHA is taken as SSP8080.
		if (readStr.indexOf("OK") > 0) {
			return "SSP8080OK";
		}

		readStr = send("GALL");
		if (readStr.indexOf("OK") > 0) {
			return readStr.replace("-", "");
		}

		if (isClose) {
			return "";
		}

		// The GMAX probe runs here only when it did not already run first.
		if (!app.isOldSDP) {
			readStr = send(new StringBuilder("GMAX").append(connInfo.getRs485Str()).toString());
			if (isClose) {
				return "";
			}
			if (readStr != null && readStr.indexOf("OK") > 0) {
				PairVC vc = new PairVC();

				vc.setVolt(func.getFloat(readStr.substring(0, 3)) / 10);
				String c = readStr.substring(3, 6);
				vc.setCurr(func.getFloat(c) / 100);

				ps.setMax(vc);
				int v = func.getInt(readStr.replace("OK", ""));
				if (v < 402502) {
					return "SDP2210OOK";
				} else if (v == 402502) {
					return "SDP2405OOK";
				} else {
					return "SDP2603OOK";
				}

			}
		}

		// An unrecognised reply is handed back as it is; the caller treats the lack of "OK" after
		// position 0 as a failed identification.
		return readStr;
	}

	/**
	 * Up to three GVER attempts 100 ms apart while the reply is empty. Then 'V', "OK" and CR are
	 * stripped, so "V1.4OK" becomes 1.4.
	 */
	private void getVerMcu() {
		String line = send(new StringBuilder("GVER").append(connInfo.getRs485Str()).toString());
		if (line == null || line.length() == 0) {
			func.sleep(100);
			line = send(new StringBuilder("GVER").append(connInfo.getRs485Str()).toString());
		}
		if (line == null || line.length() == 0) {
			func.sleep(100);
			line = send(new StringBuilder("GVER").append(connInfo.getRs485Str()).toString());
		}

		if (line != null) {
			line = line.toUpperCase().replace("V", "").replace("OK", "").replace("\r", "");
		}
		verMcu = func.getDouble(line);
	}

	/**
	 * SDP3 delegates to its command set. Otherwise the program reply holds 20 rows of 10 digits
	 * and is used only if "OK" sits at index 200 or later; if not, every row is filled with zeros
	 * and "0:00:00".
	 */
	private Object[][] getProgram() {

		if (connInfo.getSerial() == EnmSerial.SDP3) {
			return ((CmdSetSDP3xxx) cmdSet).getProgramArr();
		}

		Object[][] data = new Object[20][3];
		String line = cmdSet.getProgram();
		if (line.indexOf("OK") >= 200) {
			for (int r = 0; r < data.length; r++) {
				// Each row has volts in tenths (chars 0-2), amps in hundredths (3-5), minutes
				// (6-7) and seconds (8-9). For "1205007530", the 75 minutes give h=1 and m=15, so
				// the row is 12.0 V, 5.00 A and "1:15:30".
				int m = func.getInt(line.substring(r * 10 + 6, r * 10 + 8));
				int h = m / 60;
				m = m % 60;
				data[r][0] = func.getFloat(line.substring(r * 10, r * 10 + 3)) / 10;
				data[r][1] = func.getFloat(line.substring(r * 10 + 3, r * 10 + 6)) / 100;
				data[r][2] = new StringBuilder().append(h).append(":").append(func.getFormatStr(m, 2)).append(":").append(line.substring(r * 10 + 8, r * 10 + 10)).toString();
			}
		} else {
			for (int r = 0; r < data.length; r++) {
				data[r][0] = 0f;
				data[r][1] = 0f;
				data[r][2] = "0:00:00";
			}
		}
		return data;
	}

	/**
	 * Self reference set by both constructors; running() reads ConnectOK through it.
	 */
	private Connect me;
	/**
	 * Set by close() and exit() and cleared by reStart(); _getSerialModel checks it after each
	 * probe to stop early.
	 */
	private boolean isClose;

	/**
	 * Polling loop. Each pass stamps dt and serves at most one request flag, in the if-else order
	 * below (an active ETP run comes before the program, memory and output requests). It then
	 * handles a command test, decides whether to poll, logs a sample, and sleeps for synchroSleep
	 * or until the next ETP step. Factory mode skips everything but the repaint and the sleep.
	 */
	private void running() {
		String strRead = "";
		float v = 0;
		float c = 0;
		long dtp = 0;
		while (!isExit) {
			dt = new Date().getTime();
			if (!ps.isFactoryMode()) {

				if (isRunerAutoAccess) {
					// RS485 links enter even while ConnectOK is false; their reconnect happens
					// inside getDataGpal.
					if (me.ConnectOK || connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {

						if (isSetUWL) {

							_isRs485_StopGETD();

							// Example: setting 30 V with a new UVL of 20 sends setVoltage(20)
							// first and then the 20 V limit, so the setting is not left above the
							// new limit.
							float fUvlV = func.getFloat(frmPscs.cpts.txtUVL.getText());
							float fUvlC = func.getFloat(frmPscs.cpts.txtUCL.getText());

							boolean changeSetting = false;

							if (ps.getSetting().getVolt() > fUvlV) {
								strRead = cmdSet.setVoltage(fUvlV);
								if (strRead.indexOf("OK") >= 0) {
									ps.getSetting().setVolt(fUvlV);
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								changeSetting = true;
							}

							if (ps.getSetting().getCurr() > fUvlC) {
								strRead = cmdSet.setCurrent(fUvlC);
								if (strRead.indexOf("OK") >= 0) {
									ps.getSetting().setCurr(fUvlC);
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								changeSetting = true;
							}

							if (changeSetting) {
								// SSP models re-read the setting for the selected ABC slot.
								if (ps.getModel().startsWith("SSP")) {
									ps.setSetting(cmdSet.getSetting(ps.getABCSelected()));
								} else {
									ps.setSetting(cmdSet.getSetting());
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								frmPscs.setCptsSetting(this);
							}

							// Each limit is stored in ps only when the device replies "OK".
							strRead = cmdSet.setVoltageUppeLimit(fUvlV);
							if (strRead.indexOf("OK") >= 0) {
								ps.getUwl().setVolt(fUvlV);
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}
							strRead = cmdSet.setCurrentUppeLimit(fUvlC);
							if (strRead.indexOf("OK") >= 0) {
								ps.getUwl().setCurr(fUvlC);
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}

							frmPscs.setCptsUwl(this);

							frmPscs.panWFG.setRunWFG_Enabled();
							ps.setOutput(cmdSet.getOutputIsOn());

							frmPscs.tableETP.repaint();
							isSetUWL = false;
							frmPscs.panMultiple.refreshCptsLabInfo(this);
							func.checkValidDataOfTableITP(frmPscs);
							func.checkValidDataOfTableETP(frmPscs);
							frmPscs.refreshButsEnable();

							_isRs485_RestoreGETD();
						} else if (runCmdSetVCO) {
							_isRs485_StopGETD();
							// Sliders hold scaled integers: 1250 with a setting format of 100
							// gives 12.50 V.
							v = (float) frmPscs.cpts.sliSetV.getValue() / ps.getVoltFormatSetting();
							c = (float) frmPscs.cpts.sliSetC.getValue() / ps.getCurrFormatSetting();

							// Example: 60 V times 200 A is 12000, above the 10000 ceiling set at
							// connect, so an error dialog is shown and the controls are reset to
							// the stored setting.
							if (v * c > ps.getMaxPower()) {

								String msg = frmPscs.lang.getString("Lang_Power_greater_than_%w_the_setting_is_invalid");

								msg = msg.replace("%", new StringBuilder().append((int) ps.getMaxPower()).toString());
								JOptionPane.showMessageDialog(new Frame(), msg, app.name, JOptionPane.ERROR_MESSAGE);
								ps.setSetting(ps.getSetting());
								frmPscs.setCptsSetting(this);
							} else {
								if (ps.getSerial() == EnmSerial.NEP) {
									send("SYSTem:PRESet0");
								}
								if (cmdSet.setVoltageCurrentOutput(v, c, frmPscs.cpts.rbtOn.isSelected()).indexOf("OK") >= 0) {
									ps.setOutput(frmPscs.cpts.rbtOn.isSelected());
									ps.setSetting(new PairVC(v, c));
									frmPscs.setCptsSetting(this);
									if (ps.getModel().startsWith("8") && !ps.getModel().endsWith("8080")) {
										frmPscs.panWFG.rbutD.setSelected(true);
									}
								}
							}

							runCmdSetVCO = false;

							_isRs485_RestoreGETD();
						} else if (runCmdSetVC_old) {

							_isRs485_StopGETD();
							// With output on, one combined command is sent; with output off, three
							// commands are sent and only the reply to the last one, setOutput,
							// decides success. That reply must be exactly "OK".
							if (oldOutput) {
								strRead = cmdSet.setVoltageCurrentOutput(oldSettingVC.getVolt(), oldSettingVC.getCurr(), oldOutput);
							} else {
								strRead = cmdSet.setVoltage(oldSettingVC.getVolt());
								strRead = cmdSet.setCurrent(oldSettingVC.getCurr());
								strRead = cmdSet.setOutput(false);
							}
							if (strRead.equals("OK")) {
								ps.setOutput(oldOutput);
								ps.setSetting(oldSettingVC);
								frmPscs.setCptsSetting(this);
							}

							runCmdSetVC_old = false;
							_isRs485_RestoreGETD();

						} else if (isSaveFuncABC) {
							saveSetFuncABC();
							isSaveFuncABC = false;

						} else if (isSetRangeChannel) {
							// Radio buttons map to channel 0, 1 or 2. After an "OK" reply to SCHA
							// the connection is marked down, so running() identifies it again and
							// reloads the range maximums.
							int cha = -1;
							if (frmPscs.panWFG.rbut16.isSelected()) {
								cha = 0;
							} else if (frmPscs.panWFG.rbut27.isSelected()) {
								cha = 1;
							} else if (frmPscs.panWFG.rbut36.isSelected()) {
								cha = 2;
							}
							if (cha >= 0) {
								if (send(new StringBuilder("SCHA").append(cha).toString()).indexOf("OK") >= 0) {
									setConnectOK(false);
								}
							}
							frmPscs.cpts.sliSetV.revalidate();
							frmPscs.cpts.sliSetC.revalidate();
							frmPscs.cpts.sliSetV.repaint();
							frmPscs.cpts.sliSetC.repaint();
							isSetRangeChannel = false;
						} else if (isSaveTransitTime) {
							SaveSetTime();
							isSaveTransitTime = false;

						} else if (isSetABC_Select) {
							// SSP9 numbers the slots 1 to 3 and other models 0 to 2: slot A sends
							// "SABC1" on SSP9 and "SABC0" elsewhere, and the window gets the index
							// converted back to 0-based.
							int i = -1;
							if (frmPscs.panWFG.rbutA.isSelected()) {
								i = 0;
							} else if (frmPscs.panWFG.rbutB.isSelected()) {
								i = 1;
							} else if (frmPscs.panWFG.rbutC.isSelected()) {
								i = 2;
							}
							if (i >= 0 && i <= 2) {
								if (ps.getModel().startsWith("SSP9")) {
									i = i + 1;
								}
								if (send(new StringBuilder("SABC").append(i).toString()).indexOf("OK") >= 0) {
									frmPscs.pssetABCSelected(ps.getModel().startsWith("SSP9") ? i - 1 : i);
									ps.setSetting(cmdSet.getSetting(i));
									frmPscs.setCptsSetting(this);
								}
							}
							isSetABC_Select = false;
						} else if (isRunWFG) {
							// 启动单独运行WFG
							// 停止单独运行WFG
							String lineStr = "";
							// A running waveform is stopped: KPS6 and NEP use PROG:STOP; other
							// models use STOP, resent once if the reply lacks "OK".
							if (isRunningTableWFG) {
								if (connInfo.getModel().startsWith("KPS6") || connInfo.getModel().startsWith("NEP")) {
									send("PROG:STOP");
								} else {
									lineStr = send("STOP");
									if (lineStr.indexOf("OK") < 0) {
										lineStr = send("STOP");
									}
								}
								isRunningTableWFG = false;
							} else {

								// Unsaved slot edits are written before the run starts.
								if (isChangeFuncABC) {
									saveSetFuncABC();
								}
								if (connInfo.getModel().startsWith("SSP9")) {
									// The point count is the first token of the combo text, e.g.
									// "5 ..." sends "RUNP05", then SWCN with a 3-digit cycle and
									// "RPOI05". Output is switched on first.
									String[] arr = frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().split(" ");
									int points = func.getInt(arr[0]);
									if (send("SOUT1").indexOf("OK") >= 0) {
										ps.setOutput(true);
									}
									lineStr = send(new StringBuilder("RUNP").append(String.format("%02d", points)).toString());
									int cycle = func.getInt(frmPscs.panWFG.txtRunCycle.getText());
									lineStr = send(new StringBuilder("SWCN").append(String.format("%03d", cycle)).toString());

									lineStr = send(new StringBuilder("RPOI").append(String.format("%02d", points)).toString());
								} else if (connInfo.getModel().startsWith("KPS6") || connInfo.getModel().startsWith("NEP")) {
									
									// KPS6 turns output on, checks "OUTP?" after 400 ms for a
									// reply starting with "1", and sends OUTP ON once more if it
									// is still off.
									if (!ps.getOutput() && connInfo.getModel().startsWith("KPS6")) {
										send("OUTP ON");
										func.sleep(400);
										ps.setOutput(send("OUTP?").startsWith("1"));
										if (!ps.getOutput()) {
											send("OUTP ON");
										}
									} 
									func.sleep(100);
									
									int start = 1;
									// The end row comes from the first two characters of the combo
									// text, trimmed, e.g. "5 ..." gives "PROG:START 1,5,<cycle>".
									int end = func.getInt(frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().substring(0, 2).trim());
									int cycle = func.getInt(frmPscs.panWFG.txtRunCycle.getText());
									send(new StringBuilder("PROG:START ").append(start).append(",").append(end).append(",").append(cycle).toString());
								} else {
									SaveSetTime();
									if (send("SOUT1").indexOf("OK") >= 0) {
										ps.setOutput(true);
									}
									String runStr = frmPscs.panWFG.cmbRunWfg.getSelectedItem().toString().trim();
									if (ps.getModel().startsWith("SSP9")) {
										lineStr = send(new StringBuilder("SWCN").append(String.format("%03d", (func.getInt(frmPscs.panWFG.txtRunCycle.getText())))).toString());

									}
									// Chars 0 and 2 of the combo text become slot digits: "A-C"
									// gives 'A'-'A'=0 and 'C'-'A'=2, i.e. "RUNP02". The command is
									// resent once if the reply lacks "OK".
									lineStr = send(new StringBuilder("RUNP").append(runStr.getBytes()[0] - 'A').append(runStr.getBytes()[2] - 'A').toString());
								
									if (lineStr.indexOf("OK") < 0) {
										lineStr = send(new StringBuilder("RUNP").append(runStr.getBytes()[0] - 'A').append(runStr.getBytes()[2] - 'A').toString());
									}
								}
								// Marked running regardless of the device replies.
								isRunningTableWFG = true;
							}
							frmPscs.refreshButsEnable();
							isRunWFG = false;

						} else if (isRunITP) {

							_isRs485_StopGETD();
							// The button caption decides between start and stop.
							if (frmPscs.panITP.butIRun.getText().equals(frmPscs.lang.getString("Lang_Run"))) {
								int start = func.getInt(frmPscs.cpts.txtRunStartRow.getText());
								int end = func.getInt(frmPscs.cpts.txtRunEndRow.getText());
								int cycle = func.getInt(frmPscs.cpts.txtCycleI.getText());

								if (ps.getModel().startsWith("SDP2")) {
									ps.setOutput(true);
									strRead = send(new StringBuilder("RUNP").append(getConnInfo().getRs485Str()).append(func.getFormatStr(cycle, 4)).toString());
									isRunningTableITP = true;
								} else if (ps.getModel().startsWith("SDP3")) {
									// The SDP3 start and stop paths leave isRunningTableITP
									// unchanged here.
									strRead = send(new StringBuilder(String.valueOf(getConnInfo().getRs485StrSDP3())).append("PROG:START ").append(start).append(",").append(end).append(",").append(cycle).toString());
								} else {
									strRead = send(new StringBuilder("PROG:START ").append(start).append(",").append(end).append(",").append(cycle).toString());
									isRunningTableITP = true;
								}
								frmPscs.panITP.butIRun.setText(frmPscs.lang.getString("Lang_Stop"));
							} else {

								if (ps.getModel().startsWith("SDP2")) {
									ps.setOutput(false);
									send(new StringBuilder("STOP").append(getConnInfo().getRs485Str()).toString());
									isRunningTableITP = false;
								} else if (ps.getModel().startsWith("SDP3")) {
									send(new StringBuilder(String.valueOf(getConnInfo().getRs485StrSDP3())).append("PROG:STOP").toString());
								} else {
									send("PROG:STOP");
									isRunningTableITP = false;
								}
								frmPscs.panITP.butIRun.setText(frmPscs.lang.getString("Lang_Run"));
							}
							isRunITP = false;
							// Forces the next SDP2 poll in getDataGpal to do a full status read,
							// so the run state shown is refreshed.
							idxGetPanl = 99;

							_isRs485_RestoreGETD();
						} else if (isRunningTableETP && runETP.runAllRowIndex >= 0) {
							// Setting runIndex above every poll threshold sends each pass to the
							// block at the end of the loop that polls or waits for the next step.
							runIndex = 1000;
							if (runETP != null && runETP.runTime != null && runETP.runAllRowIndex >= 0) {
								// A step fires at index 0, or once the loop time passes the
								// scheduled time runTime[index].
								if (runETP.runAllRowIndex == 0 || dt > runETP.runTime[runETP.runAllRowIndex]) {
									if (frmPscs.isHCS_RunExternalTimedProgram_Log) {
										
										String msg = new StringBuilder("预定[").append(runETP.runAllRowIndex).append("]:").append(app.sdfDTS.format(new Date(runETP.runTime[runETP.runAllRowIndex]))).append("\t运行:").append(app.sdfDTS.format(new Date())).toString();
										if(runETP.runAllRowIndex > 0) {
											// Scheduled and actual step intervals in seconds, e.g.
											// 10000 ms planned and 10250 ms measured log an error
											// of 0.25 s; dtp keeps the previous firing time.
											long dds = runETP.runTime[runETP.runAllRowIndex] - runETP.runTime[runETP.runAllRowIndex - 1];
											long dd1 = dt - dtp;
											msg = new StringBuilder(msg).append("\t设定:【").append(dds / 1000).append("s】\t实际:【").append(dd1 / 1000.0).append("s】\t误差:").append((dd1 - dds) / 1000.0).append("s").toString();
										}
										dtp = dt;
										final String msgFinal = msg;
										// The file write runs on its own thread so step timing
										// does not wait on disk output.
										new Thread(new Runnable() {
											@Override
											public void run() {
												if (frmPscs.HCS_RunExternalTimedProgram_Log != null) {
													try {
														frmPscs.HCS_RunExternalTimedProgram_Log.write(new StringBuilder(msgFinal).append("\r\n").toString());
													} catch (IOException e1) {
													}
												}												
											}
										}).start();

									}
									boolean o = false;
									// Table row for this step: with 4 valid rows, index 9 gives
									// row 1; with rowValid 0 the row is 0.
									int r = runETP.rowValid == 0 ? 0 : runETP.runAllRowIndex % runETP.rowValid;
									// The last scheduled slot applies no row: it only switches
									// output off when isChkOutputOff is set and renumbers column 0
									// of the table.
									if (runETP.runAllRowIndex == runETP.runTime.length - 1) {
										if(isChkOutputOff) {
											strRead = cmdSet.setOutput(false);
											ps.setOutput(false);
											
										}

										for (int row = 0; row < frmPscs.tableETP.getRowCount(); row++) {
											frmPscs.tableETP.setValueAt(new StringBuilder().append(row + 1).toString(), row, 0);
										}


									} else {
										if(runETP.runAllRowIndex == 0) {
											if(ps.getSerial() == EnmSerial.NEP) {
												send( "SYSTem:PRESet0");
											}
										}
										// Row columns used: 0 volts, 1 amps, 3 output on/off.
										v = func.getFloat(ps.getDataETP()[r][0]);
										c = func.getFloat(ps.getDataETP()[r][1]);
										o = (boolean) ps.getDataETP()[r][3];

										strRead = cmdSet.setVoltageCurrentOutput(v, c, o);
										// A reply that is not exactly "OK" causes one resend.
										if (!strRead.equals("OK")) {
											strRead = cmdSet.setVoltageCurrentOutput(v, c, o);
										}
										// The cycle counter moves on each time the index wraps to
										// a multiple of rowValid.
										if(runETP.rowValid == 0 || runETP.runAllRowIndex % runETP.rowValid == 0) {

											runETP.currRunCycleIndex++;
										}
										if(runETP.runAllRowIndex  < 4) {
											if(ps.getModel().equals("SSP8080")) {
												send("SABC3");
											}
										}
										if(!isRunningTableETP) {
											frmPscs.cpts.labStbDesc.setText("");
										} else if (isCurrConn()){
											try {
												frmPscs.tableETP.changeSelection(runETP.runAllRowIndex % frmPscs.tableETP.getRowCount(), 0, false, true);
											} catch (ClassCastException e) {
											}
											frmPscs.tableETP.repaint();
											// A cycle count of 0 shows only the current cycle;
											// otherwise current/total, plus the remaining time
											// unless versionDevelog equals the string tested.
											if(runETP.runCycleCount == 0) {
												frmPscs.cpts.labStbDesc.setText(new StringBuilder(" ").append(frmPscs.lang.getString("Lang_Running_Cycle")).append(": ").append(runETP.currRunCycleIndex).toString());
											} else if(frmPscs.versionDevelog.equals("V2.1.6")) {
												frmPscs.cpts.labStbDesc.setText(new StringBuilder(" ").append(frmPscs.lang.getString("Lang_Running_Cycle")).append(": ").append(runETP.currRunCycleIndex).append(" / ").append(runETP.runCycleCount).toString());
											} else {
												frmPscs.cpts.labStbDesc.setText(new StringBuilder(" ").append(frmPscs.lang.getString("Lang_Running_Cycle")).append(": ").append(runETP.currRunCycleIndex).append(" / ").append(runETP.runCycleCount).append(" (").append(frmPscs.lang.getString("Lang_Remain")).append(": ").append(runETP.getRemainTime()).append(")").toString());
											}
											
										}
										if (strRead.equals("OK")) {
											ps.setOutput(o);
											ps.setSetting(new PairVC(v, c));
										}
									}
									
									runETP.runAllRowIndex++;
									frmPscs.tableETP.repaint();

									// Past the last slot, a finite cycle count stops the run and a
									// count of 0 builds a new schedule and starts again.
									if (runETP.runAllRowIndex >= runETP.runTime.length) {
										if(runETP.runCycleCount > 0) {
											runETP.toRunStop(false);
										} else {
											
											runETP.runEtpStart();
										}
									}
								}
							}
						} else if (isSaveProgram) {
							_isRs485_StopGETD();
							// Marking the waveform busy disables buttons while the program is
							// written. The request is cleared only after an "OK" reply, so a
							// failed write is retried on the next pass.
							isRunningTableWFG = true;
							if (isCurrConn()) {
								frmPscs.refreshButsEnable();
							}
							String line = cmdSet.setProgram();
							if (line != null && line.indexOf("OK") >= 0) {
								isSaveProgram = false;
							}
							if (isCurrConn() && ps.getModel().startsWith("SDP2")) {
								// For SDP2 on the connection shown, the buttons stay disabled for
								// another five seconds on a separate thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										long d = System.currentTimeMillis();
										while (System.currentTimeMillis() - d < 5000) {
											func.sleep(200);
										}

										isRunningTableWFG = false;
										if (isCurrConn()) {
											frmPscs.refreshButsEnable();
										}
									}
								}).start();
							} else {
								isRunningTableWFG = false;
								if (isCurrConn()) {
									frmPscs.refreshButsEnable();
								}
							}
							_isRs485_RestoreGETD();
						} else if (isReadProgram) {
							_isRs485_StopGETD();
							if(isCurrConn()) {
								isRunningTableWFG = true;
							}
							if (isCurrConn()) {
								frmPscs.refreshButsEnable();
							}
							
							ps.setDataITP(getProgram());
							if(isCurrConn()) {
								frmPscs.setCptsITP(this);
							}
							isReadProgram = false;
							if(isCurrConn()) {
								isRunningTableWFG = false;
							}
							if (isCurrConn()) {
								frmPscs.refreshButsEnable();
							}
							_isRs485_RestoreGETD();
						} else if (isSetMemoryIdx) {

							_isRs485_StopGETD();
							// setIndex ends as the last row whose checkbox is ticked, or -1 if
							// none is. Column 0 of arr marks rows whose values equal the current
							// setting exactly, as floats.
							int setIndex = -1;

							Object[][] arr = new Object[frmPscs.tableIPM.getRowCount()][3];

							for (int r = 0; r < frmPscs.tableIPM.getRowCount(); r++) {
								v = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 1).toString());
								c = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 2).toString());
								boolean isSelectRow = (v == ps.getSetting().getVolt() && c == ps.getSetting().getCurr());

								arr[r][0] = isSelectRow;
								arr[r][1] = v;
								arr[r][2] = c;

								if ((boolean) frmPscs.tableIPM.getValueAt(r, 0)) {
									setIndex = r;
								}
							}

							cmdSet.setPresetMemory(arr);
							ps.setDataIPM(arr);

							// With no row ticked, KPS6 and NEP just re-read the setting.
							if (setIndex < 0 && (connInfo.getModel().startsWith("KPS6") || connInfo.getModel().startsWith("NEP"))) {
								ps.setSetting(cmdSet.getSetting());
							} else if (connInfo.getModel().startsWith("KPS6")) {
								// e.g. ticked row 1 holding 12.0 and 1.5 sends "SYSTem:PRESet2
								// 12.0V,1.5A".
								send(new StringBuilder("SYSTem:PRESet").append(setIndex + 1).append(" ").append(arr[setIndex][1]).append("V,").append(arr[setIndex][2]).append("A").toString());
								ps.setSetting(new PairVC((float) arr[setIndex][1], (float) arr[setIndex][2]));
								frmPscs.setCptsSetting(this);
							} else if (connInfo.getModel().startsWith("NEP")) {
								send(new StringBuilder("SYSTem:PRESet").append(setIndex + 1).toString());
								ps.setSetting(new PairVC((float) arr[setIndex][1], (float) arr[setIndex][2]));
								frmPscs.setCptsSetting(this);
							} else if (connInfo.getModel().startsWith("SSP9")) {
								send(new StringBuilder("SABC").append(setIndex + 1).toString());
								ps.setSetting(cmdSet.getSetting(setIndex + 1));
								frmPscs.setCptsSetting(this);

							} else {
								String ret = "";
								// HCS3 takes the 0-based row index; the other models here take it
								// 1-based.
								if (ps.getSerial() == EnmSerial.HCS3) {
									ret = cmdSet.setMemoryIndex(setIndex);
								} else {
									ret = cmdSet.setMemoryIndex(setIndex + 1);
								}
								if (ret != null && ret.equals("OK") && setIndex >= 0) {
									ps.setSetting(new PairVC((float) arr[setIndex][1], (float) arr[setIndex][2]));
									frmPscs.setCptsSetting(this);
								} else if (setIndex < 0) {

									ps.setSetting(cmdSet.getSetting());
								}
							}
							isSetMemoryIdx = false;

							_isRs485_RestoreGETD();

						} else if (isReadM) {
							_isRs485_StopGETD();

							ps.setDataIPM(cmdSet.getPresetMemory());

							if (getConnInfo().getSerial() == EnmSerial.SDP2new) {
								ps.setMemoryIdx(((CmdSetSDP2new) cmdSet).getMemoryIndex());
							} else if (getConnInfo().getSerial() == EnmSerial.SDP2old) {
								ps.setMemoryIdx(((CmdSetSDP2old) cmdSet).getMemoryIndex());
							}

							frmPscs.setCptsIPM(this);
							isReadM = false;
							initChangeRowArr();

							_isRs485_RestoreGETD();

						} else if (isSaveM) {

							_isRs485_StopGETD();

							Object[][] arr = new Object[frmPscs.tableIPM.getRowCount()][3];

							for (int r = 0; r < frmPscs.tableIPM.getRowCount(); r++) {
								v = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 1).toString());
								c = func.getFloat(frmPscs.tableIPM_dtm.getValueAt(r, 2).toString());
								boolean isSelectRow = (v == ps.getSetting().getVolt() && c == ps.getSetting().getCurr());

								arr[r][0] = isSelectRow;
								arr[r][1] = v;
								arr[r][2] = c;
							}

							cmdSet.setPresetMemory(arr);
							initChangeRowArr();

							isSaveM = false;

							initChangeRowArr();

							_isRs485_RestoreGETD();

						} else if (ps.isSetOutput()) {

							_isRs485_StopGETD();
							// Toggles the output from the stored state; ps changes only on an "OK"
							// reply, but the request is cleared either way.
							if (ps.getOutput()) {
								if (cmdSet.setOutput(false).indexOf("OK") >= 0) {
									ps.setOutput(false);
								}
							} else {
								if (cmdSet.setOutput(true).indexOf("OK") >= 0) {
									ps.setOutput(true);
								}
							}
							ps.setSetOutput(false);

							_isRs485_RestoreGETD();

						}
					} else {
						if (connInfo != null && connInfo.getName() != null) {
							// Reconnection is attempted only on passes where runIndex is 0. With
							// tcount 10 that is one try in every 12 passes, since runIndex counts
							// up to 11 and the poll branch below resets it.
							if (runIndex == 0) {
								func.sleep(100);
								_newComPortConnection();
							}
						}
					}

					if (isCmdTest) {

						// Literal "\r" and "\n" typed in the field become control characters; send
						// adds no CR and strips no echo while isCmdTest is set.
						String cmd = frmPscs.panCmdTest.txtSend.getText().replace("\\r", "\r").replace("\\n", "\n");
						String cr = frmPscs.panCmdTest.chkCR.isSelected() ? "\r" : "";
						frmPscs.panCmdTest.txtRece.append(new StringBuilder("send: " + frmPscs.panCmdTest.txtSend.getText() + cr.replace("\r", "\\r") + "\n").toString());

						frmPscs.panCmdTest.txtRece.append(new StringBuilder("read: " + send(cmd + cr) + "\n").toString());

						func.sleep(100);
						JScrollBar jscrollBar = frmPscs.panCmdTest.scrPan.getVerticalScrollBar();
						if (jscrollBar != null) {
							jscrollBar.setValue(jscrollBar.getMaximum());
						}
						isCmdTest = false;
					}

					// Passes between polls: 4 in single-window mode, 10 otherwise, 20 for RS485.
					int tcount = _FrmPSCS.bootSingleWindows ? 4 : 10;
					if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
						tcount = 20;
					}

					if (runIndex > tcount) {

						if(isRunningTableETP && runETP.runAllRowIndex < 0) {
							runETP.runEtpStart();
						} 
						
						// If the next ETP step is due within synchroSleep + 200 ms, the poll is
						// skipped so it does not run just before the step; RS485 links are not
						// polled from this loop.
						if(isRunningTableETP && runETP.runTime[runETP.runAllRowIndex] - dt < (app.synchroSleep + 200)) {
							runIndex++;
						} else {
							if (connInfo.getBeanConnectType() != EnmBeanConnectType.RS485) {
								getDataGpal();
							}
						}
					} else {
						runIndex++;
					}

					if(logN.startDateTime == null) {
						logN.startTime = new Date().getTime();
						logN.startDateTime = new Date();
						logN.index = 0;
					}
					// Example: with Sampling 3 and index 5, the sixth sample is taken once 15000
					// ms have passed since startTime. At 3 s the 18001-entry cap holds about 15
					// hours.
					if (dt > logN.startTime + (Sampling * logN.index * 1000)) {
						logN.arr.add(ps.getDisplay());
						if (logN.arr.size() > 18001) {
							logN.arr.remove(0);
						}
						logN.index++;
						if (isCurrConn()) {
							if (frmPscs.cpts.rbtNow.isSelected()) {
								
								frmPscs.box.initVCP_MaxMin(logN);
								if (frmPscs.panLog != null) {
									frmPscs.panLog.repaint();
								}
							}
						}
					}
				}
			}

			if (isCurrConn()) {
				frmPscs.lcd.repaint();
			}
			if(isRunningTableETP && runETP.runAllRowIndex >= 0) {
				// During an ETP run the sleep is shortened to reach the next scheduled step on
				// time.
				long d = runETP.runTime[runETP.runAllRowIndex] - dt;
				func.sleep(d < app.synchroSleep ? d : app.synchroSleep);
			} else {
				try {
					Thread.sleep(app.synchroSleep);
				} catch (InterruptedException e1) {
				}
			}
			
		}
	}

	/**
	 * Lifts the RS485 polling pause; does nothing on other links.
	 */
	private void _isRs485_RestoreGETD() {
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {

			isGetDataStop = false;
		}

	}

	/**
	 * On RS485, sets the shared pause flag and waits 100 ms before the caller talks to the device;
	 * does nothing on other links.
	 */
	private void _isRs485_StopGETD() {
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {

			isGetDataStop = true;
			func.sleep(100);
		}
	}
	
	/**
	 * Passes since the last poll; getDataGpal resets it to 0 after a reading.
	 */
	int runIndex = 0;
	/**
	 * Consecutive failed readings; the display is blanked after three.
	 */
	int getdErrCount = 0;
	/**
	 * Time stamp of the current running() pass, also compared with the ETP schedule.
	 */
	long dt = 0L;

	/**
	 * Reads the device state into ps. On SDP2, one call in ten does a full GALL status read in
	 * place of the reading, starting with the first call after idxGetPanl is set to 99. Returns
	 * early while the shared pause flag is set. On RS485 a down connection is re-identified first.
	 */
	public void getDataGpal() {
		if (!ConnectOK) {
			if(connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
				_newComPortConnection();
			}
		}
		if (isGetDataStop) {
			return;
		}
		isGetDataing = true;
		lcd.repaint();

		boolean doGetAll = false;
		if (ps.getModel().startsWith("SDP2")) {
			// Counter path: with idxGetPanl at 0, calls eight times increment it, and the ninth
			// finds 9 > 8 and does the full read.
			if (idxGetPanl > 8) {
				idxGetPanl = 0;
				runIndex = 0;
				String line = cmdSet.getAll();
				if (line != null && line.endsWith("OK")) {
					line = line.replace("OK", "").replace("\r", "");
					boolean isRun = false;
					boolean output = false;
					if (getConnInfo().getSerial() == EnmSerial.SDP2new) {
						// For firmware 1.4 and above a "0" in these status positions means set;
						// below 1.4 it is "1".
						if (verMcu >= 1.4) {
							isRun = func.getRightStr(line, 9, 1).equals("0");
							output = func.getRightStr(line, 3, 1).equals("0");
							isFault = func.getRightStr(line, 4, 1).equals("0");
						} else {
							isRun = func.getRightStr(line, 9, 1).equals("1");
							output = func.getRightStr(line, 3, 1).equals("1");
							isFault = func.getRightStr(line, 4, 1).equals("1");
						}
					} else if (getConnInfo().getSerial() == EnmSerial.SDP2old) {
						isRun = func.getRightStr(line, 8, 1).equals("0");
						output = func.getRightStr(line, 2, 1).equals("1");
					}
					isRunningTableITP = isRun;
					if(isCurrConn()) {
						frmPscs.panITP.butIRun.setText(isRunningTableITP ? frmPscs.lang.getString("Lang_Stop") : frmPscs.lang.getString("Lang_Run"));
						if(!isTableEtpValidData) {
							frmPscs.refreshButsEnable();
						}
					}
					ps.setOutput(output);
					doGetAll = true;
				}
			} else {
				idxGetPanl++;
			}
		}
		// Checked again because the full status read may overlap a pause raised by another thread.
		if(isGetDataStop) {
			return;
		}

		if (!doGetAll) {

			if (!ConnectOK) {
				ps.setDisplay(null);
			} else {
				PairVCS vcs = cmdSet.getVoltageAndCurrentAndStatus();
				if (vcs != null) {
					ps.setDisplay(vcs);
					getdErrCount = 0;
				} else {
					getdErrCount++;
					// Three misses in a row blank the display. Past 100000 the count drops back to
					// 10, which stays above 2, so the display stays blank and the int cannot
					// overflow.
					if(getdErrCount > 2) {
						ps.setDisplay(null);
						if(getdErrCount > 100000) {
							getdErrCount = 10;
						}
					}
				}
			}

			

			// Restarts the count towards the next poll in running().
			runIndex = 0;
		}

		isGetDataing = false;
		lcd.repaint();
		if (isCurrConn()) {
			frmPscs.lcd.repaint();
		}
	}

	public String toString() {
		return connInfo.getName();
	}

	/**
	 * 
	 * @方法描述 断开端口连接
	 */
	public void close() {
		try {
			if (serialPort != null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				serialPort.closePort();
				isClose = true;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the port and stops the polling thread by setting isExit; a readCOM in progress
	 * returns at its next check.
	 */
	public void exit() {
		close();
		isRunerAutoAccess = false;
		isClose = true;
		isExit = true;
	}

	/**
	 * Re-enables polling and probing; the port itself is reopened by send for each command.
	 */
	public void reStart() {
		isRunerAutoAccess = true;
		isClose = false;
	}

	public String getCommPort() {
		return connInfo == null ? "" : connInfo.getCommPort();
	}

	/**
	 * Re-creates the SerialPort object for serial and RS485 links; Ethernet needs no port.
	 */
	public void reSetCommPort() {
		if (connInfo.getBeanConnectType() != EnmBeanConnectType.Ethernet) {
			setCommPort(connInfo.getCommPort());
		} 
	}

	/**
	 * 
	 * @方法描述 创建指定端口,以 9600,8,1,0 参数初始化后关闭
	 */
	public void setCommPort(String port) {
		// In jssc terms the parameters are 8 data bits, 1 stop bit and no parity; the object is
		// replaced even if opening fails, and errors are ignored.
		serialPort = new SerialPort(port);
		try {
			serialPort.openPort();
			serialPort.setParams(9600, 8, 1, 0);
			serialPort.closePort();
		} catch (SerialPortException e) {
		}
	}

	/**
	 * Opens the port briefly to apply the baud rate; a null port or an error does nothing.
	 */
	public void setCommPortSpeed(int speed) {
		if (serialPort != null) {
			try {
				serialPort.openPort();
				serialPort.setParams(speed, 8, 1, 0);
				serialPort.closePort();
			} catch (SerialPortException e) {
			}
		}
	}

	/**
	 * 根据连接类型初始化端口或远程地址
	 */
	public void setConnectionType() {
		// Maps the bean type to a link type: Ethernet to TCP, RS485 to COM485, anything else to
		// COM. SDP3 over USB uses 19200 baud, others 9600.
		EnmConnType connType = EnmConnType.COM;
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.Ethernet) {
			connType = EnmConnType.TCP;
		} else if (connInfo.getBeanConnectType() == EnmBeanConnectType.RS485) {
			connType = EnmConnType.COM485;
		}
		Integer speed = 9600;
		if (connInfo.getModel() != null && connInfo.getModel().startsWith("SDP3") && connInfo.getBeanConnectType() == EnmBeanConnectType.USB) {
			speed = 19200;
		}

		try {
			if (connType == EnmConnType.COM || connType == EnmConnType.COM485) {
				setCommPort(connInfo.getCommPort());
				setCommPortSpeed(speed);
			} else if (connType == EnmConnType.TCP) {
				// For TCP only the address is stored; send makes a new socket for each command.
				remoteIP = connInfo.getRemoteIp();
				remotePort = connInfo.getRemotePort();
			} else if (connType == EnmConnType.UDP) {
				remoteIP = connInfo.getRemoteIp();
				remotePort = connInfo.getRemotePort();
				try {
					clientUDP = new DatagramSocket();
					clientUDP.setSoTimeout(400);// 超时时间ms
				} catch (SocketException e) {
				}
			}
		} catch (NullPointerException e) {
		}

	}

	public ArrayList<String> getListPort() {
		return Portlist;
	}

	/**
	 * Factory mode only: writes raw bytes and waits up to 2 s for a reply, stopping after the
	 * first chunk. Returns 0 if nothing arrives, else the sum of |b|+1 over the bytes, e.g. {5,
	 * -3} gives 6+4=10. On success the port is left open.
	 */
	public int futCommUpdateMode(byte[] bs) {
		if (!ps.isFactoryMode() || serialPort == null) {
			return 0;
		}
		try {
			Thread.sleep(5);
		} catch (InterruptedException e2) {
		}
		try {

			if (!serialPort.isOpened()) {
				serialPort.openPort();
			}
			serialPort.writeBytes(bs);

		} catch (SerialPortException e) {
			try {
				serialPort.closePort();
			} catch (SerialPortException e1) {
				e1.printStackTrace();
			}
		}
		int intRead = 0;

		byte[] readBuffer = new byte[100];
		long t = new Date().getTime();
		long waitMs = 2000;
		while ((new Date().getTime()) - t < waitMs && intRead == 0) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
			}
			try {
				int readLen = serialPort.getInputBufferBytesCount();
				if (readLen > 0) {
					t = new Date().getTime();

					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
					}

					readBuffer = serialPort.readBytes();
					int numBytes = readBuffer.length;
					for (int i = 0; i < numBytes; i++) {
						intRead += Math.abs(readBuffer[i]) + 1;
					}
				}

			} catch (SerialPortException e) {
				e.printStackTrace();
			}
		}
		System.out.println(new StringBuilder("intRead: ").append(intRead).toString());
		return intRead;

	}

	/**
	 * 
	 * @param cmd
	 *            向选定端口发送指定的命令字符串,返回读取到的应答
	 */

	public String send(String cmd) {
		// Uses the default "OK" terminator for serial reads.
		return send(cmd, null);
	}

	/**
	 * Synchronized, so exchanges from the polling thread, the SDP3 clock thread and other callers
	 * never interleave on the wire. A String in returnObj sets the serial terminator; an Integer
	 * sets the reply length to wait for.
	 */
	public synchronized String send(String cmd, Object returnObj) {
		final String cmdResource = cmd;
		String readStr = "";
		if (ps.isUpdateFirmwareMode()) {
			return "";
		}

		try {
			// Gap before each command: 100 ms on RS485, 50 ms otherwise.
			Thread.sleep(connInfo.getBeanConnectType() == EnmBeanConnectType.RS485 ? 100 : 50);
		} catch (InterruptedException e) {
		}
		if (!cmd.endsWith("\r")) {
			if (!isCmdTest) {
				cmd = new StringBuilder(cmd).append("\r").toString();
			}
		}
		if (connInfo.getBeanConnectType() == EnmBeanConnectType.Ethernet) {

			boolean isConn = false;
			long d = System.currentTimeMillis();
			// New sockets are tried for up to 2 s, but only until one connects. isConn is set
			// before the write, so a failed read is not retried. Each attempt closes its streams
			// and socket in finally.
			while (!isConn && System.currentTimeMillis() - d < 2000) {
				try {
					clientTCP = new Socket();
					clientTCP.setSoTimeout(1000);
					clientTCP.connect(new InetSocketAddress(remoteIP, remotePort));
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					outputStreamTCP = clientTCP.getOutputStream();
					inputStreamTCP = clientTCP.getInputStream();

					isConn = true;

					byte[] sendBuf = cmd.getBytes();
					try {
						outputStreamTCP.write(sendBuf);
					} catch (IOException e) {
					}

					readStr = readTCP(cmd);

				} catch (Exception e) {

				} finally {
					try {
						if (outputStreamTCP != null) {
							outputStreamTCP.close();
						}
						if (inputStreamTCP != null) {
							inputStreamTCP.close();
						}
						if (clientTCP != null) {
							clientTCP.close();
						}

					} catch (IOException e) {
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}

			}
		} else if (serialPort != null) {

			// A port with no name is re-created from the stored port name.
			if (serialPort.getPortName() == null) {
				reSetCommPort();
			}

			try {
				if (!serialPort.isOpened()) {
					serialPort.openPort();
				}
				if (serialPort.isOpened()) {
					serialPort.writeBytes(cmd.getBytes());
				}
				readStr = readCOM(cmd, returnObj);

				// The serial port is closed after each exchange and opened again by the next send.
				if (serialPort.isOpened()) {
					serialPort.closePort();
				}
			} catch (SerialPortException e) {
			}
		}
		String dt = app.sdfDTS.format(new Date());
		String cn = new StringBuilder("connName:").append(connInfo.getName()).toString();
		String rs485add = connInfo.getBeanConnectType() == EnmBeanConnectType.RS485 ? new StringBuilder("/").append(connInfo.getRs485Str()).toString() : "";
		String com = new StringBuilder("commPort:").append(serialPort == null ? "" : serialPort.getPortName()).append(rs485add).toString();
		String model = new StringBuilder("model:").append(ps.getModel()).toString();
		String ct = new StringBuilder("connType:").append(connInfo.getBeanConnectType()).toString();
		String send = new StringBuilder("send:").append(cmd.replace("\r", "\\r").replace("\n", "\\n")).toString();
		String read = new StringBuilder("read:").append(readStr).toString();
		// Tab-separated log line: time, connection name, model, link type, port with RS485
		// address, command with escaped CR/LF, and reply. It is printed and also appended to the
		// command log on its own thread.
		String msg = new StringBuilder(dt).append("\t").append(cn).append("\t").append(model).append("\t").append(ct).append("\t").append(com).append("\t").append(send).append("\t").append(read).toString();
		System.out.println(msg);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (frmPscs.pscsCmdLog != null) {
					try {
						frmPscs.pscsCmdLog.write(new StringBuilder(msg).append("\r\n").toString());
					} catch (IOException e2) {
					}
				}
			}
		}).start();

		// Drops an echoed command, e.g. reply "GMOD8080OK" to "GMOD" becomes "8080OK"; the check
		// uses the command as passed, before the CR was added.
		if (readStr.startsWith(cmdResource)) {
			if (!isCmdTest) {

				return readStr.substring(cmdResource.length());
			}
		}
		return readStr;
	}

	void ComClear() {
		// Discards whatever arrives on the serial input during 50 ms.
		long timeLast = System.currentTimeMillis();
		int timeOut = 50;
		try {
			while ((System.currentTimeMillis() - timeLast) < timeOut) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				int readLen = serialPort.getInputBufferBytesCount();
				serialPort.readString(readLen);
			}
		} catch (SerialPortException e) {

		}
	}

	String readCOM(String cmd) {
		return readCOM(cmd, null);
	}

	String readCOM(String cmd, Object returnObj) {
		// SCPI models (model starting SDP3 or KPS6) send no reply to commands without a '?' after
		// position 0, so those return "" at once.
		boolean isScpi = (ps.getModel() != null && (ps.getModel().startsWith("SDP3") || ps.getModel().startsWith("KPS6")));
		if (isScpi && cmd.indexOf("?") <= 0) {
			return "";
		}
		String strRead = "";
		long timeLast = System.currentTimeMillis();
		int timeOut = app.timeOutMs;
		String endStr = "OK";
		if (returnObj instanceof String) {
			endStr = (String) returnObj;
		}

		try {
			// The timeout counts from the last received bytes, so a slow but steady reply keeps
			// reading; the loop ends at the terminator, at the requested length, at the timeout or
			// on exit.
			while ((System.currentTimeMillis() - timeLast) < timeOut) {
				if (isExit) {
					return "";
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				int readLen = serialPort.getInputBufferBytesCount();
				if (readLen > 0) {
					timeLast = System.currentTimeMillis();
					String cs = serialPort.readString(readLen);
					strRead = new StringBuilder(strRead).append(cs).toString();
					if (returnObj instanceof Integer) {
						if (strRead.length() >= ((Integer) returnObj).intValue()) {
							break;
						}
					} else {
						if (strRead.indexOf(endStr) >= 0) {
							break;
						}
					}
				}
			}
		} catch (SerialPortException e) {
		}

		// All CR and LF are removed, so "12.50\r\n" becomes "12.50".
		strRead = strRead.replace("\r\r", "");
		strRead = strRead.replace("\n", "");
		strRead = strRead.replace("\r", "");
		return strRead;
	}

	String readTCP(String cmd) {
		if (isSCPI() && cmd.indexOf("?") <= 0) {
			return "";
		}
		String readStr = "";
		byte[] readBuffer = new byte[1000];
		long timeSart = System.currentTimeMillis();
		int timeOut = app.timeOutMs;
		// SYST:POWER and SYST:LOC commands get 1000 ms instead of the configured timeout.
		if (cmd.indexOf("SYST:POWER") >= 0 || cmd.indexOf("SYST:LOC") >= 0) {
			timeOut = 1000;
		}
		try {
			while ((System.currentTimeMillis() - timeSart) < timeOut) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				int numBytes = inputStreamTCP.read(readBuffer);
				if (numBytes > 0) {
					String lineStr = new String(readBuffer, 0, numBytes);
					readStr = new StringBuilder(readStr).append(lineStr).toString();
					// Queries end at a newline, other commands at "OK"; a socket read timeout is
					// an IOException, which ends the loop.
					if (cmd.indexOf("?") > 0) {
						if (readStr.indexOf("\n") >= 0) {
							break;
						}
					} else {
						if (readStr.indexOf("OK") >= 0) {
							break;
						}
					}
				}
			}

		} catch (IOException e) {
		}
		readStr = readStr.replace("\r", "");
		// Newlines become "OK", so "12.50\r\n" returns "12.50OK" and callers can test TCP and
		// serial replies for "OK" in the same way.
		readStr = readStr.replace("\n", "OK");
		return readStr;
	}

	/**
	 * Same model test as readCOM: SDP3 and KPS6 models count as SCPI.
	 */
	private boolean isSCPI() {
		if (ps.getModel() != null && (ps.getModel().startsWith("SDP3") || ps.getModel().startsWith("KPS6"))) {
			return true;
		}
		return false;
	}

	String readUDP(String cmd) {
		String readStr = "";
		byte[] readBuffer = new byte[100];
		long timeSart = System.currentTimeMillis();
		// Reads datagrams for up to 400 ms until the text holds "OK"; the socket's own 400 ms
		// timeout ends the wait with an IOException.
		int timeOut = 400;
		try {
			String lineStr = "";
			while ((System.currentTimeMillis() - timeSart) < timeOut) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}

				DatagramPacket recvPacket = new DatagramPacket(readBuffer, readBuffer.length);

				clientUDP.receive(recvPacket);
				lineStr = new String(recvPacket.getData(), 0, recvPacket.getLength());

				if (lineStr.length() > 0) {
					readStr = new StringBuilder(readStr).append(lineStr).toString();
					lineStr = "";
				}

				if (readStr.indexOf("OK") >= 0) {
					break;
				}
			}

		} catch (IOException e) {
		}
		readStr = readStr.replace("\r", "");
		return readStr;
	}

	public String getCommData() {
		return commData;
	}

	public void setCommData(String commData) {
		this.commData = commData;
	}

	public BeanConnectInfo getConnInfo() {
		return connInfo;
	}

	public void setConnInfo(BeanConnectInfo connInfo) {
		this.connInfo = connInfo;
	}

	public String getConnectName() {
		return connInfo == null ? null : connInfo.getName();
	}

	public void initLogN() {
		// The sampling slider value is taken as seconds between samples; the history is cleared
		// and the log clock restarts.
		setSampling(frmPscs.cpts.sliSampling.getValue());
		logN.arr.clear();
		logN.startTime = new Date().getTime();
		logN.startDateTime = new Date();
		logN.index = 0;

	}

	/**
	 * Writes the waveform slot table to the device, reading row 0 as volts, row 1 as amps and the
	 * last row as time for each column. SSP8080, SSP9 and KPS6/NEP send per-slot commands; other
	 * models send one combined SETM command.
	 */
	private String saveSetFuncABC() {
		String strRe = "";
		String cmd = "";
		isChangeFuncABC = false;

		if (connInfo.getModel().equals("SSP8080")) {
			for (int col = 1; col <= 3; col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString());
				int s = func.getInt(frmPscs.panWFG.tableSetting.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col).toString());

				// Example: 12.5 V with a display format of 100 in slot column 1 sends "VOLT01250";
				// SSWT takes a 3-digit time.
				send(new StringBuilder("VOLT").append(col - 1).append(String.format("%04d", Math.round(v * ps.getVoltFormatDisplay()))).toString());
				send(new StringBuilder("CURR").append(col - 1).append(String.format("%04d", Math.round(c * ps.getCurrFormatDisplay()))).toString());
				strRe = send(new StringBuilder("SSWT").append(col - 1).append(String.format("%03d", s)).toString());
			}
			return strRe;
		} else if (connInfo.getModel().startsWith("SSP9")) {
			for (int col = 1; col < frmPscs.panWFG.tableSetting.getColumnCount(); col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString()) / ps.getMachines();
				int s = func.getInt(frmPscs.panWFG.tableSetting.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col));

				cmd = "SWFP";

				// Example: column 3, 5.0 V with a setting format of 100 and 10 s gives
				// "SWFP0305000010"; the replies are joined and returned.
				cmd = new StringBuilder(cmd).append(String.format("%02d", col)).toString();
				cmd = new StringBuilder(cmd).append(String.format("%04d", Math.round(v * ps.getVoltFormatSetting()))).toString();
				cmd = new StringBuilder(cmd).append(String.format("%04d", s)).toString();
				strRe = new StringBuilder(strRe).append(send(cmd)).toString();
			}

			return strRe;
		} else if (connInfo.getModel().startsWith("KPS6") || connInfo.getModel().startsWith("NEP")) {
			for (int col = 1; col < frmPscs.panWFG.tableSetting.getColumnCount(); col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString()) / ps.getMachines();
				int s = func.getInt(frmPscs.panWFG.tableSetting.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col));
				// Sends plain decimal text, e.g. "PROGram:DATA1 12.5V,1.0A,10S", with the current
				// divided by the machine count.
				cmd = new StringBuilder("PROGram:DATA").append(col).append(" ").append(v).append("V,").append(c).append("A,").append(s).append("S").toString();

				strRe = new StringBuilder(strRe).append(send(cmd)).toString();
			}
			return strRe;
		} else {
			for (int col = 1; col <= 3; col++) {
				float v = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(0, col).toString());
				float c = func.getFloat(frmPscs.panWFG.tableSetting.getValueAt(1, col).toString());
				int s = func.getInt(frmPscs.panWFG.tableSetting.getValueAt(frmPscs.panWFG.tableSetting.getRowCount() - 1, col).toString());

				// Three slots of 4-digit volts, 4-digit amps and 3-digit time are joined, 33
				// digits in all after "SETM".
				cmd = new StringBuilder(cmd).append(String.format("%04d", Math.round(v * ps.getVoltFormatDisplay()))).toString();
				cmd = new StringBuilder(cmd).append(String.format("%04d", Math.round(c * ps.getCurrFormatDisplay()))).toString();
				cmd = new StringBuilder(cmd).append(String.format("%03d", s)).toString();
			}
			return send(new StringBuilder("SETM").append(cmd).toString());
		}

	}

	private String SaveSetTime() {
		String reStr = "";
		// Sends six SDLT commands for time columns 0 to 5 with 2-digit values, e.g. column 3 set
		// to 5 gives "SDLT305", and returns the joined replies.
		for (int col = 0; col <= 5; col++) {
			int s = func.getInt(frmPscs.panWFG.tableTime.getValueAt(0, col).toString());
			reStr = new StringBuilder(reStr).append(send(new StringBuilder("SDLT").append(col).append(String.format("%02d", s)).toString())).toString();
		}
		return reStr;
	}

	public boolean isCurrConn() {
		// Identity check against the window's current connection; many UI updates in this class
		// run only when it is true.
		if (frmPscs.getConnCurr() == this) {
			return true;
		}
		return false;
	}

	public boolean isConnectOK() {
		return ConnectOK;
	}

	public void setConnectOK(boolean connectOK) {
		ConnectOK = connectOK;
	}

	public int getSampling() {
		return Sampling;
	}

	public void setSampling(int sampling) {
		// Also copies the period into logN and, for the connection shown, updates the sampling
		// label.
		Sampling = sampling;
		logN.sampling = sampling;
		if(isCurrConn()) {
			_FrmPSCS.getIt().cpts.labStbSampl.setText(new StringBuilder(" ").append(_FrmPSCS.getIt().lang.getString("Lang_Sampling")).append(": ").append(Sampling).append("S ").toString());
		}
	}

}
