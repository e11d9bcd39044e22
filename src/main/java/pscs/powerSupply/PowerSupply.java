/*
 * Holds the state of one DC power supply: its model and derived series, voltage and current
 * limits, setting and display values, format numbers, and table data. setModel derives the series
 * and the input minimums from the model text. setSetting clamps a new setting to the uwl limit, so
 * uwl should be set first. Factory-mode changes are sent to registered ModeEventListeners, and
 * most other members are plain accessors.
 */
package pscs.powerSupply;

import java.util.Iterator;
import java.util.Vector;

import pscs.ModeEvent;
import pscs.ModeEventListener;
import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmSerial;
import pscs.func;

/* ps হচ্ছে DC Power Supply
 */
public class PowerSupply {
	/**
	 * Set by setModel, and null when the model text matches none of the known prefixes.
	 */
	private EnmSerial serial;
	private String model = "";
	private PairVC min = new PairVC(), max = new PairVC(), uwl = new PairVC(), setting = new PairVC();
	private PairVCS display = null;
	private float maxPower = 10000f;
	private int VoltFormatDisplay = 10, //format hiển thị DC
				CurrFormatDisplay = 100;
	/**
	 * getStrFormat formats any value, voltage or current, with the volt setting format through
	 * func.getDecimalFormat.
	 */
	private int VoltFormatSetting = 10, //format setting RS232
				CurrFormatSetting = 10;
	private int RunCycle = 0, RunWfgSelectedIndex = 0, RunWfgSelectedValue = 0;
	private int ABCSelected = 0;
	private int MemoryIndex = 0;
	private int Channel = 0;
	private boolean output = true;
	private boolean isSetOutput = false;
	private int machines = 1;
	private boolean isCalibration = false;
	/* IPM table data; the first column holds the selection flag */
	private Object[][] dataIPM;
	private Object[][] dataITP;
	private Object[][] dataETP;
	private Object[][] dataWfgSetting;
	private boolean factoryMode = false;
	private boolean isUpdateFirmwareMode = false;


	/* ModeEvent */
	private Vector<ModeEventListener> list = new Vector<ModeEventListener>();
	/**
	 * Listeners are kept in registration order, and notifyMyEvent calls them in that order. Adding
	 * the same listener twice makes it receive each event twice.
	 */
	public void addMyEventListener(ModeEventListener me) { list.add(me); }
	public void deleteMyEventListener(ModeEventListener me) { list.remove(me); }
	/**
	 * idx is 1-based: idx 3 sets row 2's first column to true and every other row's to false,
	 * while idx 0 or one past the row count clears them all. Any exception, such as having no
	 * table yet, is swallowed.
	 */
	public void setMemoryIdx(int idx) {
		try {
			for (int r = 0; r < dataIPM.length; r++) dataIPM[r][0] = (r == idx - 1);
		} catch (Exception e) { }
	}
	public boolean isFactoryMode() { return factoryMode; }
	public void setFactoryMode(boolean factory) {
		// XOR is true only when the new value differs, so setting the same mode again sends no
		// event.
		boolean change = factory ^ this.factoryMode;
		factoryMode = factory;
		if (change) notifyMyEvent(new ModeEvent(this, factoryMode));
	}
	public void notifyMyEvent(ModeEvent me) {
		     Iterator<ModeEventListener> it = list.iterator();
		     while (it.hasNext()) it.next().handleEvent(me);
	}
	public boolean isUpdateFirmwareMode() { return isUpdateFirmwareMode; }
	public void setUpdateFirmwareMode(boolean isUpdateFirmwareMode) { this.isUpdateFirmwareMode = isUpdateFirmwareMode; }

	/* constructor & get & set */
	public int getABCSelected() { return ABCSelected; }
	public void setABCSelected(int aBCSelected) { ABCSelected = aBCSelected; }
	public EnmSerial getSerial() { return serial; }
	public String getModel() { return model; }
	public void setModel(String model) {
		if (model==null) model = "";
		this.model = model;
		// Series matching ignores hyphens and case, so "sdp-2405o" becomes "SDP2405O" and maps to
		// SDP2old.
		String m = model.replace("-", "").toUpperCase();
		if (m.startsWith("HCS2")) serial = EnmSerial.HCS2;
		else if (m.startsWith("HCS3")) serial = EnmSerial.HCS3;
		else if (m.startsWith("KPS")) serial = EnmSerial.KPS;
		else if (m.startsWith("NEP")) serial = EnmSerial.NEP;
		else if (m.startsWith("NTP")) serial = EnmSerial.NTP;
		else if (m.startsWith("SDP2210O") || m.startsWith("SDP2405O") || m.startsWith("SDP2603O")) serial = EnmSerial.SDP2old;
		else if (m.startsWith("SDP2")) serial = EnmSerial.SDP2new;
		else if (m.startsWith("SDP3")) serial = EnmSerial.SDP3;
		else if (m.startsWith("SSP80")) serial = EnmSerial.SSP8080;
		else if (m.startsWith("SSP8")) serial = EnmSerial.SSP8XXX;
		else if (m.startsWith("SSP9")) serial = EnmSerial.SSP9;
		else serial = null;

		/* minimum Volt and Curr at input
		 */
		float minVolt = 0f, minCurr = 0f;
		// These prefix checks use the model text exactly as given, with its case and hyphens; only
		// the SSP9 case uses the derived series. A model that matches none of them keeps both
		// minimums at 0.
		if (model.startsWith("HCS")) {minVolt = 1;}
		else if (model.startsWith("KPS") || model.startsWith("NTP")) minVolt = .8f;
		else if (model.startsWith("NEP")) {minVolt = .1f; minCurr = .01f;}
		else if (model.startsWith("SDP")) {minVolt = 1; minCurr = .01f;}
		else if (serial == EnmSerial.SSP9) {minVolt = 1; minCurr = .25f;}
		// A new PairVC replaces min on every call, overwriting any earlier setMin value.
		min = new PairVC(minVolt, minCurr);
	}
	public PairVC getMax() { return max; }
	public void setMax(PairVC max) {
		func.getDecimalFormat(getVoltFormatSetting());
		this.max = max;
	}
	public PairVC getSetting() { return setting; }
	public void setSetting(PairVC vc) {
		if (vc == null) return;
		setting = vc;
		// With uwl at 30 V / 5 A, a request of 32 V / 2 A is stored as 30 V / 2 A. The passed
		// object itself is stored and changed.
		if (setting.getVolt()>uwl.getVolt()) setting.setVolt(uwl.getVolt());
		if (setting.getCurr()>uwl.getCurr()) setting.setCurr(uwl.getCurr());
		// For SDP2 models, the main frame's IPM selection is refreshed only when this supply
		// belongs to the current connection. Exceptions, such as having no frame or connection,
		// are swallowed.
		if (model!=null && model.replace("-", "").toUpperCase().startsWith("SDP2")) {
			_FrmPSCS pscs =_FrmPSCS.getIt();
			try { if (pscs.getConnCurr().ps==this) pscs.refreshIPM_selectValue(); }
			catch (java.lang.Exception e) {}
		}
	}
	public PairVC getUwl() { return uwl; }
	public void setUwl(PairVC uwl) { this.uwl = uwl; }
	public float getMaxPower() { return maxPower; }
	public void setMaxPower(float constPower) { this.maxPower = constPower; }
	public boolean getOutput() { return output; }
	public void setOutput(boolean output) { this.output = output; }
	public int getCurrFormatDisplay() { return CurrFormatDisplay; }
	public void setCurrFormatDisplay(int currFormatDisplay) { CurrFormatDisplay = currFormatDisplay; }
	public int getVoltFormatDisplay() { return VoltFormatDisplay; }
	public void setVoltFormatDisplay(int voltFormatDisplay) { VoltFormatDisplay = voltFormatDisplay; }
	public int getVoltFormatSetting() { return VoltFormatSetting; }
	public String getVoltFormatSetting(float volt) {
		return null;
	}
	public void setVoltFormatSetting(int voltFormatSetting) { VoltFormatSetting = voltFormatSetting; }
	public int getCurrFormatSetting() { return CurrFormatSetting; }
	public void setCurrFormatSetting(int currFormatSetting) { CurrFormatSetting = currFormatSetting; }
	public int getChannel() { return Channel; }
	public void setChannel(int channel) { Channel = channel; }
	public PairVC getMin() { return min; }
	public void setMin(PairVC min) { this.min = min; }
	public String getStrFormat(float f) {
		return func.getDecimalFormat(getVoltFormatSetting()).format(f);
	}
	public int getMachines() { return machines; }
	public void setMachines(int machines) { this.machines = machines; }
	public boolean isCalibration() { return isCalibration; }
	public void setCalibration(boolean isCalibration) { this.isCalibration = isCalibration; }
	public boolean isSetOutput() { return isSetOutput; }
	public void setSetOutput(boolean isSetOutput) { this.isSetOutput = isSetOutput; }

	public Object[][] getDataIPM() { return dataIPM; }
	public void setDataIPM(Object[][] arr) { this.dataIPM = arr; }
	public Object[][] getDataITP() { return dataITP; }
	public void setDataITP(Object[][] dataITP) { this.dataITP = dataITP; }
	public Object[][] getDataETP() { return dataETP; }
	public void setDataETP(Object[][] dataETP) { this.dataETP = dataETP; }
	public PairVCS getDisplay() { return display; }
	public void setDisplay(PairVCS display) { this.display = display; }

	public Object[][] getDataWfgSetting() { return dataWfgSetting; }
	public void setDataWfgSetting(Object[][] dataWfgSetting) { this.dataWfgSetting = dataWfgSetting; }
	public int getMemoryIndex() { return MemoryIndex; }
	public void setMemoryIndex(int memoryIndex) { MemoryIndex = memoryIndex; }
	public int getRunCycle() { return RunCycle; }
	public void setRunCycle(int runCycle) { RunCycle = runCycle; }
	public int getRunWfgSelectedIndex() { return RunWfgSelectedIndex; }
	/*
	 * The selected value is always kept equal to the selected index + 2.
	 * Negative indexes are ignored.
	 */
	public void setRunWfgSelectedIndex(int runWfgSelectedIndex) {
		if (runWfgSelectedIndex<0) return;
		RunWfgSelectedIndex = runWfgSelectedIndex;
		if (RunWfgSelectedValue!=RunWfgSelectedIndex+2) RunWfgSelectedValue = RunWfgSelectedIndex+2;
	}
	public int getRunWfgSelectedValue() { return RunWfgSelectedValue; }
	public void setRunWfgSelectedValue(int runWfgSelectedValue) {
		RunWfgSelectedValue = runWfgSelectedValue;
		// Keeps the index two below the value; for example, a value of 5 gives an index of 3.
		if (RunWfgSelectedIndex!=RunWfgSelectedValue-2) RunWfgSelectedIndex = RunWfgSelectedValue-2;
	}
}
