package pscs;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

import pscs.enums.EnmMainPanelUI;

/* Program-wide settings and shared formats (one instance, App.getIt()).
 * _FrmPSCS creates it in its first field, so nothing here may call _FrmPSCS.getIt().
 */
public class App {
	private static App instance = null;

	public synchronized static App getIt() {
		if (instance == null) {
			instance = new App();
		}
		return instance;
	}

	public String name = "PSCS";
	public EnmMainPanelUI HcsMode = EnmMainPanelUI.Standard;
	public boolean isOldSDP = false;
	public int timeOutMs = 500;		// serial idle read time-out, from info.properties TimeOutMs
	public int synchroSleep = 100;	// sleep of a connection's polling loop
	public long rebootTimeMS = 5000L;	// wait for a supply to restart
	public boolean isZooming = false;
	public int cptsHieght = 22;
	public int PrintPageWidth = 595;
	public int PrintPageHeight = 842;

	public NumberFormat numberFormat = new DecimalFormat("0.00");
	public NumberFormat numberFormat1 = new DecimalFormat("0.0");
	public NumberFormat numberFormat2 = new DecimalFormat("0.00");
	public SimpleDateFormat sdfDTS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public Font font = new Font("Dialog", Font.PLAIN, 12);
	public Color gridLineColor = Color.LIGHT_GRAY;
	public Color colorVolt = new Color(0, 160, 0);
	public Color colorCurr = Color.RED;
	public Color colorPower = Color.BLUE;
	public Color colorTableSelectBackGround = new Color(184, 207, 229);

	public ClientModelMap clientModelMap = new ClientModelMap();

	private String focus = "";
	private String description = "";

	private App() {
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public String getDescription() {
		return description;
	}

	// a number as the supply sends it
	public float futFloat(String s) {
		return func.getFloat(s);
	}

	// a number as the supply sends it, in steps of 1/format
	public float futFloat(String s, int format) {
		return func.getFloat(s) / format;
	}

	/* Model code (as PowerSupply.getModel() holds it) -> model name, for the client's models */
	public static class ClientModelMap extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public void setClientNumber(String clientNumber) {
			clear();
			add("HCS", "2202", "2302", "2402", "3100", "3102", "3104", "3150", "3200", "3202", "3204", "3300", "3302", "3304", "3400", "3402", "3404", "3600", "3602", "3604");
			add("SDP", "2210", "2405", "2603", "2210O", "2405O", "2603O", "3618", "3636", "3660");
			add("KPS", "6100", "6102", "6104", "6200", "6202", "6204", "6300", "6302", "6304", "6400", "6402", "6404", "6600", "6602", "6604");
			add("NEP", "8186", "8323");
			add("NTP", "5521", "5531", "5561", "5621", "5631", "5661", "6521", "6531", "6561", "6621", "6631", "6661", "8521", "8531", "8561", "8621", "8631", "8661");
			add("SSP", "8080", "8160", "8162", "8320", "8322", "9081");
		}

		private void add(String family, String... numbers) {
			for (String n : numbers) {
				put(family + n, family + "-" + n);
			}
		}
	}
}
