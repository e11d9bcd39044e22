package pscs;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

import jssc.SerialPort;

import pscs.bean.BeanConnectInfo;
import pscs.calibration.PanCalibration;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmMainPanelUI;
import pscs.icons.Icons;
import pscs.multiple.PanMultiple;
import pscs.publics.Box;
import pscs.publics.CmbConnect;
import pscs.publics.ComboBox_String;
import pscs.publics.CommRs485Channel;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.publics.Panel_LOG;
import pscs.wfg.PanWaveFormGenerator;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import pscs.publics.TableModelE;
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import pscs.connect.CmdSetEmpty;
import pscs.publics.CellRendererETP;
import pscs.publics.ColumnRendererIPM;
import pscs.publics.MyChangeListener;
import pscs.publics.MyFocusListener;
import pscs.publics.keyAdapter;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import javax.swing.JOptionPane;
import pscs.enums.EnmSerial;
import java.awt.Graphics;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import javax.swing.border.TitledBorder;
import java.io.OutputStream;
import javax.swing.border.Border;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import pscs.publics.PrintContent_EI;
import pscs.publics.PrintContent_LOG;
import pscs.publics.PrintContent_WFG;
import java.util.Hashtable;
import pscs.multiple.DlogConnectEdit;
import pscs.multiple.PanCard;

/**
 * The frame is also the MouseListener for the lmAdd, lmEdit and lmDel toolbar buttons (see
 * mouseClicked). The constructor records itself in the static instance field, so getIt returns
 * this frame.
 */
public class _FrmPSCS extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Connection used in COM-port mode, that is when the client number is 327 or HcsMode is not
	 * Standard. The cmbCommPort handler exits the previous one and builds a new one for each
	 * selected port. getConnCurr returns it unchanged, so it may be null.
	 */
	private static Connect connComport = null;
	public App app = App.getIt();
	/**
	 * Version string shown in the status bar. The constructor picks it from the version fields
	 * below according to Software_Version. tabInsertTabComponentAs compares it with versionDevelog
	 * before it will add the CMD tab.
	 */
	String version = "";
	/**
	 * These defaults last only until the constructor overwrites them from the info bundle. If
	 * reading the bundle fails part-way, fields read before the failure keep their bundle values
	 * and the rest keep these defaults.
	 */
	public String versionDevelog = "V0.0.1";
	public String versionRelease = "V1.0";
	public String VersionComport = "V1.0.g";
	public String VersionMaxVC = "V1.0.e";
	public String VersionUpdate = "V1.0.j";
	/**
	 * Read from Client_Number. The value "327" makes the settings tab offer a COM port chooser,
	 * makes getConnCurr return connComport, leaves the output-off checkbox out of the ETP card and
	 * keeps the update-firmware panel hidden for HCS3.
	 */
	String clientNumber = "000";
	/**
	 * Three-state flag, where null means not yet decided. main sets false for a "mult..."
	 * argument, the constructor otherwise reads BootSingleWindows, and the failure path defaults
	 * it to true. It is therefore non-null before initUI unboxes it.
	 */
	public static Boolean bootSingleWindows = null;
	/**
	 * When true, the constructor opens pscsCmdLog. It is read from Print_CmdLog, which counts as
	 * true for "true" or "yes" in any letter case.
	 */
	boolean isPrintCmdLog = false;
	public boolean isHCS_RunExternalTimedProgram_Log = false;
	/**
	 * Writers are opened in the user's home directory at start and closed in windowClosing. They
	 * stay null when logging is off or the file could not be created, which is why the close calls
	 * check for null first.
	 */
	public BufferedWriter pscsCmdLog = null;
	public BufferedWriter HCS_RunExternalTimedProgram_Log = null;

	public Object[][] tableETP_data = func.getEtpInitData();

	/**
	 * Zoom steps indexed by sliZoom. The slider's range of 1 to length-1 skips the leading 0. The
	 * default slider value 16 selects entry 30, which matches the RowEnd of 30 that the open and
	 * clear-log handlers set next to sliZoom.setValue(16).
	 */
	public int[] zoom = new int[] { 0, 2400, 1800, 1200, 900, 600, 480, 420, 360, 300, 240, 180, 120, 90, 60, 48, 30, 24, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2 };
	public int[] runTime = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 20, 30, 45, 60, 90, 120, 150, 180, 240, 300, 360, 420, 480, 540, 600, 720, 900, 1200, 1500, 1800, 2400, 3000, 3600, 5400, 7200, 14400 };
	JTextField txtDesc = new JTextField();
	Font fontPrint;

	/**
	 * Column titles for the ETP and IPM tables. refreshLanguage overwrites them with translated
	 * text, and print_ItpEtpIpm draws them as printed headers, so their order must match the table
	 * columns.
	 */
	public String[] fieldNameETP = { "Step", "Voltage(V)", "Current(A)", "Time", "Output" };
	public String[] fieldNameIPM = { "Select", "Voltage(V)", "Current(A)" };

	int[] runArr;
	Object[][] dataIPM;
	/**
	 * Model behind tableIPM. Its listener marks edited rows on the connection, and setCptsIPM
	 * clears and refills it for each device.
	 */
	public DefaultTableModel tableIPM_dtm;

	public JTable tableETP = null;
	public JTable tableIPM = null;

	/**
	 * Shows or hides panConnectTableEdit. It is only added to the connection panel when the app
	 * boots in single-window mode.
	 */
	MyButton butEditConnect = new MyButton("Edit");

	JButton butMoveL = new MyButtonIcon(Icons.class.getResource("mleft.png"));
	JButton butMoveR = new MyButtonIcon(Icons.class.getResource("mright.png"));
	JButton butZoomL = new MyButtonIcon(Icons.class.getResource("mmin.png"));
	JButton butZoomR = new MyButtonIcon(Icons.class.getResource("mmax.png"));
	/**
	 * Mode-switch buttons on the multi-window toolbar. _showWindowsMultiple keeps only the button
	 * for the view not currently shown enabled.
	 */
	public JButton butIconSingle = new MyButtonIcon(Icons.class.getResource("sms.png"));
	public JButton butIconMultiple = new MyButtonIcon(Icons.class.getResource("smm.png"));

	public PanCalibration panCalibration;
	public PanCommandTest panCmdTest;

	/**
	 * Left-hand card panel keyed by the same names as the tabs (WFG, ITP, ETP, IPM, LOG).
	 * setLeftTabIndexPageIO shows the card whose name equals the selected tab's component name.
	 */
	CardLayout cardLayoutTableLog = new CardLayout();

	/**
	 * Holds language display names; mapLang turns the chosen name back into a resource bundle
	 * name.
	 */
	ComboBox_String cmbLanguage = new ComboBox_String();

	public CmbConnect cmbConn = new CmbConnect();

	ComboBox_String cmbCommPort = new ComboBox_String();
	ComboBox_String cmbTableNameE = new ComboBox_String();

	ComboBox_String cmbTableNameM = new ComboBox_String();

	ComboBox_String cmbLogName = new ComboBox_String();
	/**
	 * Three-decimal pattern; initUI relaxes its minimum so only the decimals needed are shown.
	 */
	DecimalFormat df0 = new DecimalFormat("0.000");
	DecimalFormat df1 = new DecimalFormat("0.0");
	public DecimalFormat df2 = new DecimalFormat("0.00");

	public int double_click_row = 0;

	public int double_click_col = 0;

	/**
	 * Default-locale date-time format. It writes SaveTime and StartTime and parses StartTime back
	 * in fileOpen. A StartTime that does not parse makes fileOpen use the current time instead.
	 */
	DateFormat dateFormat = DateFormat.getDateTimeInstance();

	Color frameColor = getBackground();
	Font fontEdit;

	public int hourLast = 0;

	JPanel panIpm;
	/**
	 * Display panel whose conn field the cmbConn and cmbCommPort handlers point at the chosen
	 * connection. A press on it focuses the frame, and a double click can switch to the
	 * multi-window view.
	 */
	public PanLCD lcd = new PanLCD(null, true);
	public JButton lmAdd = new JButton("Add");
	public JButton lmEdit = new JButton("Edit");
	public JButton lmDel = new JButton("Delete");

	/**
	 * Log loaded from a file. The LOG tab shows either this log (Import selected) or the current
	 * connection's live logN (Now selected).
	 */
	public LOG logO = new LOG();

	/**
	 * Active translation bundle. refreshLanguage and the print routines look up every text here,
	 * so a missing key makes getString throw MissingResourceException.
	 */
	public ResourceBundle lang = null;

	JPanel panSetVC;
	JPanel panOIToolBar;
	JPanel panTableLog;
	JPanel panTableNameR;
	JPanel panTableDescLab;
	JPanel panTableDescTxt;
	JPanel panRunCycleI;
	JPanel panRunCycleE;

	/**
	 * Tabs are inserted and removed per device series, so code finds them by component name rather
	 * than by index.
	 */
	public JTabbedPane panTab = new JTabbedPane();

	public JPanel panSingle = new JPanel(new BorderLayout());

	public PanMultiple panMultiple = new PanMultiple();

	public Panel_LOG panLog;

	/**
	 * Parses the "0:00:00" start value of the H:mm:ss time spinner.
	 */
	public SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");

	PanConnectTableEdit panConnectTableEdit = new PanConnectTableEdit(this);

	public PanWaveFormGenerator panWFG = new PanWaveFormGenerator(this);
	public PanInternalTimedProgram panITP = null;

	public PanUpdateFirmware panUpdateFirmware;

	private JPanel panConnect = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));

	private JPanel panLanguage = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));

	public Cpts cpts = Cpts.getIt();
	public Box box = new Box();

	JPopupMenu pop = new JPopupMenu();

	/**
	 * Slider placed inside the pop popup. Its changes are handled by a MyChangeListener added in
	 * listener().
	 */
	public JSlider sliCell = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);

	JPopupMenu popTime = new JPopupMenu();

	public SpinnerDateModel sdmHMS = new SpinnerDateModel();

	public JSpinner spnHMS = null;

	JSpinner.DateEditor sjde = null;

	/**
	 * Month abbreviations indexed from 1. The empty entry at 0 lets a month number from 1 to 12
	 * index the array directly.
	 */
	String month[] = new String[] { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Agu", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Maps a language display name (the property value) to its bundle base name (the property
	 * key), as read from languageConfig.properties.
	 */
	Map<String, String> mapLang = new HashMap<String, String>();

	JPanel panRunCycleIL = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * Row panels for the UVL and UCL settings. They are fields rather than locals because setCpts
	 * hides them for SDP2 and NTP devices.
	 */
	JPanel palSetRowUCLL = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JPanel palSetRowUCLR = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel palSetRowUVLL = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JPanel palSetRowUVLR = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public Map<String, SerialPort> mapRS485 = new HashMap<String, SerialPort>();

	/**
	 * Singleton reference set by the constructor. getIt creates a frame only if none has been
	 * constructed yet.
	 */
	private static _FrmPSCS instance = null;

	public boolean isMultRS485 = false;
	/**
	 * One CommRs485Channel per COM port, shared by every RS485 connection on that port. The two
	 * methods below keep this list in step with the connections.
	 */
	ArrayList<CommRs485Channel> listCommRs485Channel = new ArrayList<CommRs485Channel>();

	/**
	 * Registers a connection with the channel for its COM port. A connection that is not RS485 is
	 * instead removed from whatever channel holds it. Otherwise the first channel whose port name
	 * equals the connection's port gets refreshConnAddOrRemove. If no channel matches, a new one
	 * is created for that port, given the connection and appended.
	 */
	public void setListCommRs485Channel_Updata(final Connect conn) {
		if(conn.getConnInfo().getBeanConnectType() != EnmBeanConnectType.RS485) {
			setListCommRs485Channel_RemoveConnect(conn);
			return;
		}
		for (int i = 0; i < listCommRs485Channel.size(); i++) {
			if(listCommRs485Channel.get(i).getCommPort().contentEquals(conn.getConnInfo().getCommPort())) {
				listCommRs485Channel.get(i).refreshConnAddOrRemove(conn);
				return;
			}
		}
		CommRs485Channel commRs485Channel = new CommRs485Channel(conn.getConnInfo().getCommPort());
		commRs485Channel.refreshConnAddOrRemove(conn);
		listCommRs485Channel.add(commRs485Channel);
	}

	/**
	 * Removes the connection from the first channel list that contains it, compared with equals,
	 * and stops there. The channel itself stays in the list even when it becomes empty. Nothing
	 * happens if no channel holds the connection.
	 */
	public void setListCommRs485Channel_RemoveConnect(Connect conn) {
		for (int i = 0; i < listCommRs485Channel.size(); i++) {
			CommRs485Channel crc = listCommRs485Channel.get(i);
			for (int j = 0; j < crc.getListRs485Conn().size(); j++) {
				if (crc.getListRs485Conn().get(j).equals(conn)) {
					crc.getListRs485Conn().remove(j);
					return;
				}
			}
		}
	}

	/**
	 * Returns the frame built by main when there is one. Otherwise it builds one with
	 * isLoadConnect false, without making it visible.
	 */
	public static synchronized _FrmPSCS getIt(){
		if(instance==null) {
			instance = new _FrmPSCS(false);
		}
		return instance;
	}
	/**
	 * A first argument starting with "mult", in any letter case, forces the multi-window layout
	 * before the constructor reads BootSingleWindows. Any look-and-feel failure is ignored and the
	 * default look stays.
	 */
	public static void main(final String[] args) {
		if(args != null && args.length>0) {
			String str = args[0].toLowerCase();
			if(str.startsWith("mult")) {
				bootSingleWindows = false;
			}
		}
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (UnsupportedLookAndFeelException e) {
		}

		// The only frame made visible; its constructor stores it as the singleton instance.
		new _FrmPSCS(true).setVisible(true);

	}

	/**
	 * Construction order matters. Configuration is read first because initUI relies on
	 * clientNumber, HcsMode and bootSingleWindows. The connection or COM port setup runs last,
	 * after every widget and listener exists.
	 */
	public _FrmPSCS(boolean isLoadConnect) {
		// Set before anything else, so calls to getIt made while the frame is still being built,
		// such as from the ETP table listener, return this frame instead of building a second one.
		instance = this;

		setTitle("Rating: ");
		// Any missing key makes getString throw and jumps to the catch below, so a partial bundle
		// leaves the later settings at their defaults.
		try {
			final ResourceBundle infoLang = ResourceBundle.getBundle("info");
			final String softVer = infoLang.getString("Software_Version");
			app.timeOutMs = func.getInt(infoLang.getString("TimeOutMs"));
			clientNumber = infoLang.getString("Client_Number");
			// Flag values count as true when they are "true" or "yes" in any letter case; anything
			// else is false.
			isPrintCmdLog = infoLang.getString("Print_CmdLog").equalsIgnoreCase("true") || infoLang.getString("Print_CmdLog").equalsIgnoreCase("yes");
			isHCS_RunExternalTimedProgram_Log = infoLang.getString("HCS_RunExternalTimedProgram_Log").equalsIgnoreCase("true") || infoLang.getString("HCS_RunExternalTimedProgram_Log").equalsIgnoreCase("yes");
			versionDevelog = infoLang.getString("VersionDevelog");
			versionRelease = infoLang.getString("VersionRelease");
			VersionComport = infoLang.getString("VersionComport");
			VersionMaxVC = infoLang.getString("VersionMaxVC");
			VersionUpdate = infoLang.getString("VersionUpdate");
			// Only consulted when main has not already chosen the layout from the command line.
			if(bootSingleWindows==null) {
				bootSingleWindows = infoLang.getString("BootSingleWindows").equalsIgnoreCase("true") || infoLang.getString("BootSingleWindows").equalsIgnoreCase("yes");
			}
			app.isOldSDP = func.getBoolean(infoLang.getString("isOldSDP"));

			// Software_Version picks both the version string and the UI mode. "D" and "R" give
			// Standard, "G" gives Comport, "E" gives ComportMax, and every other value gives
			// ComportMaxUpdatefiCalibration.
			if (softVer.equals("D")) {
				version = versionDevelog;
				app.HcsMode = EnmMainPanelUI.Standard;
			} else if (softVer.equals("R")) {
				version = versionRelease;
				app.HcsMode = EnmMainPanelUI.Standard;
			} else if (softVer.equals("G")) {
				version = VersionComport;
				app.HcsMode = EnmMainPanelUI.Comport;
			} else if (softVer.equals("E")) {
				version = VersionMaxVC;
				app.HcsMode = EnmMainPanelUI.ComportMax;
			} else {
				version = VersionUpdate;
				app.HcsMode = EnmMainPanelUI.ComportMaxUpdatefiCalibration;
			}
		} catch (Exception ex) {
			// Fallback when the info bundle cannot be read completely. The development version
			// string is shown and, unless main chose the layout, the app boots in single-window
			// mode.
			version = versionDevelog;
			if (bootSingleWindows == null) bootSingleWindows = true;
		}
		try {
			// The bundle "language" is tried first; when it is missing, "language_en" is loaded
			// instead.
			lang = ResourceBundle.getBundle("language");
		} catch (MissingResourceException e) {
			lang = ResourceBundle.getBundle("language_en");
		}

		func.sleep(200L);
		// Created before the language selection below triggers refreshLanguage, which calls
		// panITP.refreshLanguage.
		panITP = new PanInternalTimedProgram(this);
		if (isPrintCmdLog) {
			try {
				// FileWriter is opened without the append flag, so each run starts a fresh file in
				// the user's home directory. An IOException leaves pscsCmdLog null.
				pscsCmdLog = new BufferedWriter(new FileWriter(System.getProperty("user.home") + "/Pscs_Command_Log.txt"));
			} catch (IOException e) {
			}
		}
		if (isHCS_RunExternalTimedProgram_Log) {
			try {
				HCS_RunExternalTimedProgram_Log = new BufferedWriter(new FileWriter(System.getProperty("user.home") + "/HCS_RunExternalTimedProgram_Log.txt"));
			} catch (IOException e) {
			}
		}

		try {
			// getResource returns null when the icon is not on the class path, and ImageIcon then
			// throws NullPointerException. The exception is caught, so the frame keeps the default
			// icon.
			setIconImage((new ImageIcon(Icons.class.getResource("Apps_Icon_16x16.png"))).getImage());
		} catch (NullPointerException ex) {
		}
		// The 200,150 origin is replaced at once by centring on the screen; only the 990 by 560
		// size lasts.
		setBounds(200, 150, 990, 560);
		setLocationRelativeTo(null);

		// Must run after bootSingleWindows is decided. initUI unboxes it and places the connection
		// and language widgets either in the settings tab or on the toolbar.
		initUI();

		panTab.setAutoscrolls(false);

		// languageConfig.properties is read relative to the working directory. Every key except
		// DefaultLanguage is a bundle base name whose value appears in the language combo. An
		// unreadable file only prints a stack trace and leaves the combo empty.
		Properties props = new Properties();
		String tmpDefLang = null;
		try {
			InputStream inLang = new BufferedInputStream(new FileInputStream("./src/languageConfig.properties"));
			props.load(inLang);
			inLang.close();
			Enumeration<?> keys = props.propertyNames();
			while (keys.hasMoreElements()) {
				String s = (String) keys.nextElement();
				if (s.equals("DefaultLanguage")) {
					tmpDefLang = props.getProperty(s);
				} else {
					cmbLanguage.addItem(props.getProperty(s));
					mapLang.put(props.getProperty(s), s);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Model names for the connection-table editor come from clientModelMap once it is keyed to
		// the client number. The leading empty item lets a row have no model.
		app.clientModelMap.setClientNumber(clientNumber);
		panConnectTableEdit.cmbCellEditor_Model.addItem("");
		for(String key : app.clientModelMap.keySet()) {
			panConnectTableEdit.cmbCellEditor_Model.addItem(app.clientModelMap.get(key));
		}

		// The listener is added before the saved default is selected, so selecting it loads that
		// bundle, applies it through refreshLanguage and writes it back. If DefaultLanguage
		// matches no listed entry, no selection is made and lang keeps the bundle loaded above.
		cmbLanguage.addActionListener(new ButActionListener());
		for (int i = 0; i < cmbLanguage.getItemCount(); i++) {
			if (tmpDefLang != null && tmpDefLang.equals(cmbLanguage.getItemAt(i))) {
				cmbLanguage.setSelectedIndex(i);
				break;
			}
		}
		// bootSingleWindows cannot be null here, because both the bundle path and the fallback
		// assign it.
		_showWindowsMultiple(!bootSingleWindows.booleanValue());
		// Fills the COM port combo before either setup path below uses it.
		cmbCommPort.refreshCommPort();

		// Connection-list mode: saved connections are loaded into cmbConn, each is registered with
		// its RS485 channel, and the one whose name was saved as CONNECTNAME is selected. The
		// early return skips COM port probing entirely.
		if (!clientNumber.equals("327") && app.HcsMode == EnmMainPanelUI.Standard) {
			String connName = rw.getCONNECTNAME();
			rw.refreshCmbConnect(cmbConn);
			for(int i=0;i<cmbConn.getItemCount();i++){
				setListCommRs485Channel_Updata(cmbConn.getItemAt(i));
				if (cmbConn.getItemAt(i).getConnInfo().getName().equals(connName)) {
					cmbConn.setSelectedIndex(i);	// select the connection saved in the settings
				}
			}
			return;
		}
		// COM-port mode: the handler is attached before probing, so a probe that selects a port
		// also fires the handler, which builds connComport for that port.
		cmbCommPort.addActionListener(new ButActionListener());
		setCommPort();
	}

	// Probes every listed port in its own thread and selects the first one that answers GETD with OK
	private void setCommPort() {

		// Starts one thread per non-blank port name. The threads run in parallel, so the order in
		// which devices answer decides which port is picked, not the order of the list.
		for (int i = 0; i < cmbCommPort.getItemCount(); i++) {
			final String currCommPort =  cmbCommPort.getItemAt(i).toString();
			if(currCommPort.trim().length()>0)
			new Thread(new Runnable() {
				@Override
				public void run() {
					Connect conn = new Connect(new BeanConnectInfo());
					conn.setCommPort(currCommPort);
					// A throwaway Connect with empty connection info sends GETD to the port. It is
					// exited once the reply has been checked, whatever the answer.
					String mod = conn.send("GETD");
					// The reply must contain "OK" after its first character (indexOf greater than
					// 0). A port is selected only while the combo's selected index is 0 or -1, so
					// once one probe has chosen a port, later successful probes leave that choice
					// alone.
					if (mod.indexOf("OK")> 0 && cmbCommPort.getSelectedIndex()<=0) {
						for (int j = 0; j < cmbCommPort.getItemCount(); j++) {
							if(cmbCommPort.getItemAt(j).toString().equals(currCommPort)) {
								cmbCommPort.setSelectedIndex(j);
								break;
							}
						}
					}
					conn.exit();
					conn = null;
				}
			}).start();
		}
	}

	/**
	 * Swaps between the multi-device panel and the single-device panel. Both panels end up as
	 * children of the content pane; each add places the panel in the BorderLayout centre, and the
	 * visibility calls hide whichever panel is not wanted. When returning to the single view in
	 * multi-window boot, the card focused in the multi panel becomes the selected connection if
	 * its index is within cmbConn's range.
	 */
	public void _showWindowsMultiple(boolean isToMultiple) {
		panMultiple.setVisible(isToMultiple);
		panSingle.setVisible(!isToMultiple);
		butIconSingle.setEnabled(isToMultiple);
		butIconMultiple.setEnabled(!isToMultiple);
		add(isToMultiple?panMultiple:panSingle);
		if(isToMultiple) {
			panMultiple.requestFocus();
		}else {
			// getIndexFocus can be negative or past the end of the list, for example after a
			// deletion, so its bounds are checked before the combo is changed.
			int index = panMultiple.getIndexFocus();
			if(index>=0 && index<cmbConn.getItemCount() && !bootSingleWindows){
				cmbConn.setSelectedIndex(index);
			}
		}
		panMultiple.setVisible(isToMultiple);
		panSingle.setVisible(!isToMultiple);
	}


    /**
     * Builds every widget of the single-device view and the status bar, adds them to the frame and
     * then calls listener(). Several cpts sliders are created here, so listener() must run
     * afterwards; otherwise its listeners would be attached to objects that are later replaced.
     * The last block adapts the visible panels and tabs to HcsMode.
     */
    void initUI() {

        // After this, df0 formats 2.5 as "2.5" and 0.12345 as "0.123".
        df0.setMaximumFractionDigits(3);
        df0.setMinimumFractionDigits(0);

        JPanel panStatusBar = new JPanel(new BorderLayout());

        JPanel panLeft = new JPanel(new BorderLayout());
        // The panel must exist before BoxLayout is built, because BoxLayout needs its target
        // container; the layout is then set on that same panel.
        JPanel panLeftBox = new JPanel(null);
        JPanel panModel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));

        BoxLayout blo = new BoxLayout(panLeftBox, BoxLayout.Y_AXIS);
        panLeftBox.setLayout(blo);

        panLeft.add(panLeftBox, BorderLayout.NORTH);

        JPanel panRight = new JPanel(new BorderLayout());
        panLeft.setBorder(new EmptyBorder(12, 16, 1, 6));
        panRight.setBorder(new EmptyBorder(12, 8, 1, 13));

        JPanel palLeft1 = new JPanel(new BorderLayout());
        palLeft1.setBorder(new EmptyBorder(0, 0, 2, 0)); // up left down right
        JPanel palLeft2 = new JPanel(new BorderLayout());
        palLeft2.setBorder(new EmptyBorder(0, 0, 8, 0));

        palLeft1.add(cpts.labLetDesc);
        palLeft2.add(txtDesc);

        JPanel palLeftLCD = new JPanel(new BorderLayout());
        palLeftLCD.setBorder(new EmptyBorder(9, 0, 6, 0));
        palLeftLCD.add(lcd);

        JPanel palLeft3 = new JPanel(new BorderLayout(3, 0));
        palLeft3.setBorder(BorderFactory.createEtchedBorder());

        ButtonGroup rbgSetOutput = new ButtonGroup();
        rbgSetOutput.add(cpts.rbtOn);
        rbgSetOutput.add(cpts.rbtOff);
        cpts.rbtOn.setSelected(true);
        cpts.txtSetV.setMinimumSize(new Dimension(2, 2));
        cpts.txtSetC.setMinimumSize(new Dimension(2, 2));
        // Text fields take their height from app.cptsHieght, so they line up with the sliders
        // sized from the same value.
        cpts.txtSetV.setPreferredSize(new Dimension(50, app.cptsHieght));
        cpts.txtSetC.setPreferredSize(new Dimension(50, app.cptsHieght));

        cpts.txtSetV.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtSetC.setHorizontalAlignment(JTextField.RIGHT);

        // Fresh sliders replace whatever cpts held; setCptsUwl sets their ranges and labels later.
        cpts.sliSetV = new JSlider();
        cpts.sliSetV.setPaintLabels(true);
        cpts.sliSetC = new JSlider();
        cpts.sliSetC.setPaintLabels(true);
        JPanel palLeft3Ct = new JPanel(new GridLayout(2, 1));
        JPanel palTxtV = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel palTxtC = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        palTxtV.add(cpts.labSetVolt);
        palTxtV.add(cpts.txtSetV);
        palTxtV.add(new JLabel("V"));

        palTxtC.add(cpts.labSetCurr);
        palTxtC.add(cpts.txtSetC);
        palTxtC.add(new JLabel("A"));

        palLeft3Ct.add(palTxtV);
        palLeft3Ct.add(palTxtC);

        JPanel palLeft3Cs = new JPanel(new GridLayout(2, 1));
        palLeft3Cs.add(cpts.sliSetV);
        palLeft3Cs.add(cpts.sliSetC);

        JPanel palLeft3C = new JPanel(new BorderLayout());
        palLeft3C.setBorder(new EmptyBorder(4, 0, 0, 4));
        palLeft3C.add(palLeft3Ct, BorderLayout.WEST);
        palLeft3C.add(palLeft3Cs, BorderLayout.CENTER);
        palLeft3C.setPreferredSize(new Dimension(100, 114));

        cpts.labLetSetVoltVal = new JLabel("0V");
        cpts.labLetSetVoltVal.setHorizontalAlignment(SwingConstants.CENTER);

        cpts.labLetSetCurrVal = new JLabel("0A");
        cpts.labLetSetCurrVal.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel palLeft3B21 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        palLeft3B21.add(cpts.labSetOutput);
        palLeft3B21.add(cpts.rbtOn);
        palLeft3B21.add(cpts.rbtOff);

        JPanel palLeft3B22 = new JPanel();
        palLeft3B22.add(cpts.butSetVCO);
        palLeft3B22.setBorder(new EmptyBorder(0, 0, 0, 10));

        JPanel palLeft3Cb = new JPanel(new BorderLayout());
        palLeft3Cb.add(palLeft3B21);
        palLeft3Cb.add(palLeft3B22, BorderLayout.EAST);

        palLeft3C.add(palLeft3Cb, BorderLayout.SOUTH);

        palLeft3.add(palLeft3C);

        // File toolbar with save, open and print. setLeftTabIndexPageIO hides it on tabs that have
        // no file format, such as SET.
        panOIToolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));

        Dimension disIO = new Dimension(28, 28);
        cpts.butSave.setPreferredSize(disIO);
        cpts.butOpen.setPreferredSize(disIO);
        cpts.butPrint.setPreferredSize(disIO);

        cpts.butSave.setToolTipText("Save");
        cpts.butOpen.setToolTipText("Open");
        cpts.butPrint.setToolTipText("Print");

        panOIToolBar.add(cpts.butSave);
        panOIToolBar.add(cpts.butOpen);
        panOIToolBar.add(cpts.butPrint);
        panOIToolBar.setBorder(new EmptyBorder(14, 0, 0, 0));

        // Card names equal the tab component names, so setLeftTabIndexPageIO can pass the selected
        // tab's name straight to cardLayoutTableLog.show.
        panTableLog = new JPanel(cardLayoutTableLog);
        JPanel palPageW = new JPanel(new GridLayout(4, 1));
        panTableLog.add(palPageW, "WFG");

        JPanel palPageI = new JPanel(new GridLayout(4, 1));
        panTableLog.add(palPageI, "ITP");

        JPanel palPageE = new JPanel(new GridLayout(4, 1));
        panTableLog.add(palPageE, "ETP");

        JPanel palPageM = new JPanel(new GridLayout(4, 1));
        panTableLog.add(palPageM, "IPM");

        JPanel palPageL = new JPanel(new GridLayout(4, 1));
        panTableLog.add(palPageL, "LOG");

        JPanel palTableDescW_lab = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        palTableDescW_lab.setBorder(new EmptyBorder(5, 0, 0, 0));
        palTableDescW_lab.add(cpts.labDescW);
        palPageW.add(palTableDescW_lab);

        JPanel palTableDescW_txt = new JPanel(new BorderLayout());
        palTableDescW_txt.setBorder(new EmptyBorder(0, 0, 5, 0));
        // A 5 by 5 preferred size keeps a long description from widening the left column; the
        // BorderLayout still stretches the field across it.
        cpts.txtDescW.setPreferredSize(new Dimension(5, 5));
        palTableDescW_txt.add(cpts.txtDescW);
        palPageW.add(palTableDescW_txt);

        JPanel palTableDescI_lab = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        palTableDescI_lab.setBorder(new EmptyBorder(5, 0, 0, 0));
        palTableDescI_lab.add(cpts.labDescI);
        JPanel palTableDescI_txt = new JPanel(new BorderLayout());
        palTableDescI_txt.setBorder(new EmptyBorder(0, 0, 5, 0));
        cpts.txtDescI.setPreferredSize(new Dimension(5, 5));
        palTableDescI_txt.add(cpts.txtDescI);
        panRunCycleI = new JPanel(new BorderLayout(0, 0));
        panRunCycleI.setBorder(new EmptyBorder(0, 0, 0, 0));
        panRunCycleI.setPreferredSize(new Dimension(22, 18));
        palPageI.add(palTableDescI_lab);
        palPageI.add(palTableDescI_txt);
        palPageI.add(panRunCycleI);

        JPanel panRunCycleIR = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        panRunCycleIL.setBorder(new EmptyBorder(0, 0, 0, 0));

        panRunCycleIR.setBorder(new EmptyBorder(0, 0, 0, 0));

        panRunCycleIL.add(cpts.labRunFrom);
        panRunCycleIL.add(cpts.txtRunStartRow);

        panRunCycleIL.add(cpts.labRunTo);
        panRunCycleIL.add(cpts.txtRunEndRow);

        panRunCycleIR.add(cpts.labCycle);
        panRunCycleIR.add(cpts.txtCycleI);

        panRunCycleI.add(panRunCycleIL, BorderLayout.WEST);
        panRunCycleI.add(panRunCycleIR, BorderLayout.EAST);

        cpts.txtRunStartRow.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtRunStartRow.setPreferredSize(new Dimension(5, app.cptsHieght));
        cpts.txtRunEndRow.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtRunEndRow.setPreferredSize(new Dimension(5, app.cptsHieght));
        cpts.txtCycleI.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtCycleI.setPreferredSize(new Dimension(20, app.cptsHieght));
        cpts.txtCycleE.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtCycleE.setPreferredSize(new Dimension(5, 5));

        // ETP//
        JPanel palTableDescE_lab = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        palTableDescE_lab.setBorder(new EmptyBorder(5, 0, 0, 0));
        palTableDescE_lab.add(cpts.labDescE);
        JPanel palTableDescE_txt = new JPanel(new BorderLayout());
        palTableDescE_txt.setBorder(new EmptyBorder(0, 0, 5, 0));
        cpts.txtDescE.setPreferredSize(new Dimension(5, 5));
        palTableDescE_txt.add(cpts.txtDescE);

        panRunCycleE = new JPanel(new BorderLayout(5, 0));
        panRunCycleE.setBorder(new EmptyBorder(5, 0, 0, 0));
        palPageE.add(palTableDescE_lab);
        palPageE.add(palTableDescE_txt);
        palPageE.add(panRunCycleE);

        JPanel panRunCycleR = new JPanel(new BorderLayout(5, 0));
        panRunCycleE.add(cpts.labRunCycleE, BorderLayout.WEST);
        panRunCycleE.add(panRunCycleR);

        // The output-off checkbox is left out of the ETP card for client 327.
        if (!clientNumber.equals("327")) {
            palPageE.add(cpts.chkOutputOff);

        }
        // Cycle-count slider from 0 to 999 for the ETP card, next to txtCycleE.
        cpts.sliCycle = new JSlider(JSlider.HORIZONTAL, 0, 999, 0);
        cpts.sliCycle.setPreferredSize(new Dimension(20, app.cptsHieght));
        panRunCycleR.add(cpts.txtCycleE, BorderLayout.WEST);
        panRunCycleR.add(cpts.sliCycle);

        // IPM//
        JPanel palTableDescM_lab = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        palTableDescM_lab.setBorder(new EmptyBorder(5, 0, 0, 0));
        palTableDescM_lab.add(cpts.labDescM);
        palPageM.add(palTableDescM_lab);
        JPanel palTableDescM_txt = new JPanel(new BorderLayout());
        palTableDescM_txt.setBorder(new EmptyBorder(0, 0, 5, 0));
        cpts.txtDescM.setPreferredSize(new Dimension(5, 5));
        palTableDescM_txt.add(cpts.txtDescM);
        palPageM.add(palTableDescM_txt);

        // LOG//
        JPanel palLogDesc_lab = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        palLogDesc_lab.setBorder(new EmptyBorder(5, 0, 0, 0));
        palLogDesc_lab.add(cpts.labDescL);
        palPageL.add(palLogDesc_lab);
        JPanel palLogDesc_txt = new JPanel(new BorderLayout());
        palLogDesc_txt.setBorder(new EmptyBorder(0, 0, 5, 0));
        cpts.txtDescL.setPreferredSize(new Dimension(5, 5));
        palLogDesc_txt.add(cpts.txtDescL);
        palPageL.add(palLogDesc_txt);
        // Now and Import are exclusive. Now shows the live log of the current connection; Import
        // shows the file loaded into logO.
        ButtonGroup bgNL = new ButtonGroup();
        bgNL.add(cpts.rbtNow);
        bgNL.add(cpts.rbtLog);
        // Width is the text width plus 38 pixels, height 15. refreshLanguage recomputes it after
        // translating the text, since the new text can be longer.
        cpts.rbtNow
                .setPreferredSize(new Dimension(cpts.rbtNow.getFontMetrics(cpts.rbtNow.getFont())
                        .stringWidth(cpts.rbtNow.getText()) + 38, 15));
        cpts.rbtLog
                .setPreferredSize(new Dimension(cpts.rbtLog.getFontMetrics(cpts.rbtLog.getFont())
                        .stringWidth(cpts.rbtLog.getText()) + 38, 15));
        // Import stays disabled until fileOpen loads at least one record into logO.
        cpts.rbtNow.setSelected(true);
        cpts.rbtLog.setEnabled(false);
        palPageL.add(cpts.rbtNow);
        palPageL.add(cpts.rbtLog);

        cmbTableNameE.setEditable(true);
        cmbTableNameM.setEditable(true);
        cmbLogName.setEditable(true);
        cmbTableNameE.addItem("(Untitled)");
        cmbTableNameM.addItem("(Untitled)");
        cmbLogName.addItem("(Untitled)");

        // BoxLayout stacks these from top to bottom in the order added: LCD, set-value panel, file
        // toolbar, description cards.
        panLeftBox.add(palLeftLCD, BorderLayout.NORTH);
        panLeftBox.add(palLeft3, BorderLayout.NORTH);
        panLeftBox.add(panOIToolBar, BorderLayout.NORTH);
        panLeftBox.add(panTableLog, BorderLayout.NORTH);

        // //// JTabbedPane ////
        JPanel panTabETP = new JPanel(new BorderLayout());
        // Only ETP, Data Log and Setting exist at start. IPM, WFG, ITP, CAL and CMD are inserted
        // later by tabInsertTabComponentAs when the current device or an F12 press calls for them.
        panTab.addTab("External Timed Program", panTabETP);
        panIpm = new JPanel(new BorderLayout());
        // Built here but only shown when a device series inserts the CAL tab.
        panCalibration = new PanCalibration();
        panCmdTest = new PanCommandTest(app);

        JPanel panTabLOG = new JPanel(new BorderLayout());
        panTab.addTab("Data Log", panTabLOG);
        JPanel panTabSET = new JPanel(new BorderLayout());
        panTab.addTab("Setting", panTabSET);

        // Button//
        JPanel palButtonTab0 = new JPanel(new BorderLayout());
        JPanel palButtonTab1 = new JPanel(new BorderLayout());
        JPanel palButtonTab2B = new JPanel(new BorderLayout());
        JPanel palButtonTab2 = new JPanel(new GridLayout(1, 2));

        // These names are the keys for every tab lookup, the card panel, fileSave, fileOpen and
        // the print code; renaming one changes all of those paths.
        panTabETP.setName("ETP");
        panIpm.setName("IPM");
        panTabLOG.setName("LOG");
        panTabSET.setName("SET");

        // setInsets
        panTabETP.setBorder(new EmptyBorder(10, 10, 10, 10));
        panIpm.setBorder(new EmptyBorder(10, 10, 10, 10));
        panTabLOG.setBorder(new EmptyBorder(10, 10, 5, 10));
        panTabSET.setBorder(new EmptyBorder(10, 10, 10, 10));

        palButtonTab0.setBorder(new EmptyBorder(10, 30, 0, 30));
        palButtonTab1.setBorder(new EmptyBorder(10, 30, 0, 30));// up left down right
        // The step-number column and the last two columns (time and output) are capped in width,
        // so voltage and current get the spare space.
        tableETP = new JTable(new TableModelE());
        tableETP.getColumnModel().getColumn(0).setMaxWidth(60);
        tableETP.getColumnModel().getColumn(tableETP.getColumnCount() - 2).setMaxWidth(100);
        tableETP.getColumnModel().getColumn(tableETP.getColumnCount() - 1).setMaxWidth(100);
        // Row selection is turned off, so clicks select single cells. setDataETP reads
        // getSelectedRow and getSelectedColumn to place an editor's pending value.
        tableETP.setRowSelectionAllowed(false);
        tableETP.setRowHeight(20);
        tableETP.setGridColor(app.gridLineColor);
        tableETP.setShowGrid(true);

        panTabETP.add(new JScrollPane(tableETP));
        panTabETP.add(palButtonTab0, BorderLayout.SOUTH);

        sliCell.setOpaque(false);

        pop.setBackground(Color.WHITE);
        pop.setBorder(new EmptyBorder(0, 0, 0, 0));
        pop.add(sliCell);

        // Time setting

        popTime.setBorder(new EmptyBorder(0, 0, 0, 0));

        Date dt = null;
        try {
            // Parses midnight in the default time zone; the spinner then edits only hours, minutes
            // and seconds through the H:mm:ss editor. A parse failure leaves dt null and prints a
            // stack trace.
            dt = timeFormat.parse("0:00:00");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        sdmHMS.setValue(dt);
        spnHMS = new JSpinner(sdmHMS);
        sjde = new JSpinner.DateEditor(spnHMS, "H:mm:ss");
        spnHMS.setEditor(sjde);

        spnHMS.setPreferredSize(new Dimension(75, 22));

        popTime.add(spnHMS);
        // Three preset rows, each unselected with zero voltage and current. setCptsIPM replaces
        // them once a device is selected.
        dataIPM = new Object[][]{{false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},
                {false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},
                {false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},};
        // DefaultTableModel reports every cell as editable; the IPM editors installed in
        // listener() decide how each column is edited.
        tableIPM_dtm = new DefaultTableModel(dataIPM, fieldNameIPM);
        tableIPM = new JTable(tableIPM_dtm);
        tableIPM.getColumnModel().getColumn(0).setPreferredWidth(30);
        tableIPM.setPreferredScrollableViewportSize(new Dimension(20, 240));
        tableIPM.setRowHeight(20);
        tableIPM.setGridColor(app.gridLineColor);
        tableIPM.setShowGrid(true);
        tableIPM.setRowSelectionAllowed(false);
        panIpm.add(new JScrollPane(tableIPM));
        panIpm.add(palButtonTab1, BorderLayout.SOUTH);

        // LOG
        panLog = new Panel_LOG(this);
        panTabLOG.add(panLog);
        panTabLOG.add(palButtonTab2B, BorderLayout.SOUTH);
        palButtonTab2B.add(palButtonTab2);
        // The clear-log button sits at the east end of the log tab's bottom row, beside the move
        // and zoom controls.
        JPanel panTmp = new JPanel();
        panTmp.add(cpts.butLClear);
        palButtonTab2B.add(panTmp, BorderLayout.EAST);

        // Settings
        JPanel panTabSettings = new JPanel();
        panTabSettings.setLayout(new BoxLayout(panTabSettings, BoxLayout.Y_AXIS));

        panTabSET.add(panTabSettings, BorderLayout.NORTH);

        JPanel palSetConnectionLanguage = new JPanel(new GridLayout(1, 2));
        JPanel panSetSVC = new JPanel(new BorderLayout());
        JPanel panSetSVCflo = new JPanel(new BorderLayout());
        // Fixed 500 by 200 preferred size for the sampling, UVL and UCL block in the settings
        // column.
        panSetSVCflo.setPreferredSize(new Dimension(500, 200));
        panSetSVC.add(panSetSVCflo, BorderLayout.NORTH);
        JPanel palSetGridSVC = new JPanel(new GridLayout(4, 2, 0, 0));
        panSetSVCflo.add(palSetGridSVC);

        palSetGridSVC.setBorder(BorderFactory.createEtchedBorder());

        panTabSettings.add(palSetConnectionLanguage);
        panTabSettings.add(panConnectTableEdit);
        panTabSettings.add(panSetSVCflo);

        // The update-firmware panel starts hidden; HcsMode or the device series later decides
        // whether it shows.
        panUpdateFirmware = new PanUpdateFirmware(null);
        panUpdateFirmware.setVisible(false);
        panTabSettings.add(panUpdateFirmware);

        // setSVC
        JPanel palSetRowSimpL = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel palSetRowSimpR = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel palSetRowDeOKR = new JPanel(new FlowLayout(FlowLayout.LEFT, 35, 0));

        palSetRowSimpL.setBorder(new EmptyBorder(8, 0, 0, 0));
        palSetRowSimpR.setBorder(new EmptyBorder(8, 0, 0, 0));
        palSetRowUVLL.setBorder(new EmptyBorder(7, 0, 0, 0));
        palSetRowUVLR.setBorder(new EmptyBorder(0, 0, 0, 0));
        palSetRowUCLL.setBorder(new EmptyBorder(7, 0, 0, 0));
        palSetRowUCLR.setBorder(new EmptyBorder(0, 0, 0, 0));
        palSetRowDeOKR.setBorder(new EmptyBorder(0, 0, 8, 0));

        panModel.setBorder(BorderFactory.createEtchedBorder());

        // The connection editor starts hidden; butEditConnect toggles it.
        panConnectTableEdit.setVisible(false);

        // Client 327 and every non-Standard mode choose a raw COM port. Otherwise the user picks a
        // saved connection, with an Edit button only in single-window boot.
        if (clientNumber.equals("327") || app.HcsMode != EnmMainPanelUI.Standard) {
            panConnect.add(cpts.labCommPort);
            panConnect.add(cmbCommPort);
        } else {
            panConnect.add(cpts.labSetConnect);
            panConnect.add(cmbConn);
            if (bootSingleWindows) {
                panConnect.add(butEditConnect);
            }
        }
        // The RS485 address label and apply button start disabled.
        cpts.labRsAddress.setEnabled(false);
        cpts.butRs485Apply.setEnabled(false);
        panLanguage.setBorder(BorderFactory.createEtchedBorder());

        panLanguage.add(cpts.labSetLang);
        panLanguage.add(cmbLanguage);

        cmbConn.setPreferredSize(new Dimension(130, cmbLanguage.getPreferredSize().height));
        panConnect.setBorder(BorderFactory.createEtchedBorder());
        // In single-window boot the language and connection choosers live in the settings tab. In
        // multi-window boot getMyToolBar puts them on the toolbar instead, since a component can
        // have only one parent.
        if (bootSingleWindows) {
            palSetConnectionLanguage.add(panLanguage);
            palSetConnectionLanguage.add(panConnect);
        }
        // May be null when there are no saved connections or no COM port connection yet; the
        // sampling slider and label then default to 3 seconds.
        Connect conn = getConnCurr();
        cpts.txtSampling = new JTextField("3S");

        cpts.txtSampling.setPreferredSize(new Dimension(60, app.cptsHieght));
        cpts.txtSampling.setEditable(false);
        cpts.txtSampling.setHorizontalAlignment(JTextField.RIGHT);

        cpts.txtUVL = new JTextField("0V");

        cpts.txtUVL.setPreferredSize(new Dimension(60, app.cptsHieght));
        cpts.txtUVL.setEditable(false);
        cpts.txtUVL.setHorizontalAlignment(JTextField.RIGHT);

        cpts.txtUCL = new JTextField("0A");
        cpts.txtUCL.setPreferredSize(new Dimension(60, app.cptsHieght));
        cpts.txtUCL.setEditable(false);
        cpts.txtUCL.setHorizontalAlignment(JTextField.RIGHT);
        // Sampling time from 1 to 300 seconds, starting at the current connection's value.
        cpts.sliSampling = new JSlider(JSlider.HORIZONTAL, 1, 300,
                (conn == null ? 3 : conn.getSampling()));
        cpts.sliSampling.setPreferredSize(new Dimension(160, app.cptsHieght));

        cpts.sliUVL = new JSlider();
        cpts.sliUVL.setPreferredSize(new Dimension(160, 34));
        cpts.sliUVL.setPaintLabels(true);
        cpts.sliUCL = new JSlider();
        cpts.sliUCL.setPreferredSize(new Dimension(160, 34));
        cpts.sliUCL.setPaintLabels(true);

        palSetRowSimpL.add(cpts.labSetSampling);
        palSetRowSimpR.add(cpts.txtSampling);
        palSetRowSimpR.add(cpts.sliSampling);

        palSetRowUVLL.add(cpts.labSetUVL);
        palSetRowUVLR.add(cpts.txtUVL);
        palSetRowUVLR.add(cpts.sliUVL);

        palSetRowUCLL.add(cpts.labSetUCL);
        palSetRowUCLR.add(cpts.txtUCL);
        palSetRowUCLR.add(cpts.sliUCL);

        palSetGridSVC.add(palSetRowSimpL);
        palSetGridSVC.add(palSetRowSimpR);
        palSetGridSVC.add(palSetRowUVLL);
        palSetGridSVC.add(palSetRowUVLR);
        palSetGridSVC.add(palSetRowUCLL);
        palSetGridSVC.add(palSetRowUCLR);

        palSetRowDeOKR.add(cpts.butSetDefault);
        palSetRowDeOKR.add(cpts.butSetOK);
        palSetRowDeOKR.setBorder(new EmptyBorder(10, 0, 0, 0));
        palSetGridSVC.add(new JLabel());
        palSetGridSVC.add(palSetRowDeOKR);

        panRight.add(panTab);
        palButtonTab0.add(cpts.butERun, BorderLayout.WEST);
        palButtonTab0.add(cpts.butEClear, BorderLayout.EAST);
        JPanel palButtonTabc = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        palButtonTabc.setBorder(new EmptyBorder(0, 0, 0, 0));
        palButtonTabc.add(cpts.butRowCopy);
        palButtonTabc.add(cpts.butRowPaste);

        // IPM buttons
        JPanel palButtonTab1R_W = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel palButtonTab1R_C = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
        JPanel palButtonTab1R_E = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        palButtonTab1.add(palButtonTab1R_W, BorderLayout.WEST);
        palButtonTab1.add(palButtonTab1R_C);
        palButtonTab1.add(palButtonTab1R_E, BorderLayout.EAST);

        palButtonTab1R_W.add(cpts.butMSet);
        palButtonTab1R_C.add(cpts.butMRead);
        palButtonTab1R_C.add(cpts.butMSave);
        palButtonTab1R_E.add(cpts.butMClear, BorderLayout.EAST);

        // Log move and zoom controls
        JPanel palButtonTab2L = new JPanel();
        JPanel palButtonTab2R = new JPanel();

        // Range 0 to 0 until setSliMove sizes it from the log length and the visible window.
        cpts.sliMove = new JSlider(JSlider.HORIZONTAL, 0, 0, 0);
        cpts.sliMove.setPreferredSize(new Dimension(100, app.cptsHieght));
        // zoom holds 28 entries, so this slider runs from 1 to 27, with 16 as the default step.
        cpts.sliZoom = new JSlider(JSlider.HORIZONTAL, 1, zoom.length - 1, 16);
        cpts.sliZoom.setPreferredSize(new Dimension(100, app.cptsHieght));

        cpts.sliMove.setToolTipText("Horizontal movement");
        cpts.sliZoom.setToolTipText("Zoom");

        palButtonTab2L.add(cpts.labMove);
        palButtonTab2L.add(butMoveL);
        palButtonTab2L.add(cpts.sliMove);
        palButtonTab2L.add(butMoveR);

        palButtonTab2R.add(cpts.labZoom);
        palButtonTab2R.add(butZoomL);
        palButtonTab2R.add(cpts.sliZoom);
        palButtonTab2R.add(butZoomR);

        palButtonTab2.add(palButtonTab2L);
        palButtonTab2.add(palButtonTab2R);
        palButtonTab2L.setBorder(new EmptyBorder(5, 0, 0, 0));
        palButtonTab2R.setBorder(new EmptyBorder(5, 0, 0, 0));

        // ===StatusBar====//
        JPanel palStatusBarL = new JPanel(new BorderLayout());
        panStatusBar.add(palStatusBarL, BorderLayout.CENTER);
        JPanel palStatusBarR = new JPanel(new BorderLayout());
        panStatusBar.add(palStatusBarR, BorderLayout.EAST);
        JToolBar StatusBarL = new JToolBar();
        JToolBar StatusBarR = new JToolBar();
        StatusBarL.setFloatable(false);
        StatusBarR.setFloatable(false);
        StatusBarL.setBorderPainted(false);
        StatusBarR.setBorderPainted(false);
        StatusBarL.setLayout(new BorderLayout());
        StatusBarL.setBorder(new EmptyBorder(3, 3, 3, 0));

        StatusBarR.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Status bar labels. labStbUnits and labStbMaxP start hidden and are shown only for series
        // that report them.
        cpts.labStbDesc = new LabBorder(" Description: " + app.getDescription());
        cpts.labStbModel = new LabBorder(" Model:  ");
        cpts.labStbMaxV = new LabBorder(" MaxV: 0V ");
        cpts.labStbMaxC = new LabBorder(" MaxC: 0A ");
        cpts.labStbUnits = new LabBorder(" Units:  ");
        cpts.labStbUnits.setVisible(false);
        cpts.labStbMaxP = new LabBorder(" MaxP: 0W ");
        cpts.labStbMaxP.setVisible(false);
        cpts.labStbSampl = new LabBorder(" Sampling: " + (conn == null ? 3 : conn.getSampling())
                + "S ");

        // Called with null so setCptsUwL_Statusbar creates labStbUVL and labStbUCL before they are
        // added to the status bar below. It also gives the set and limit sliders a placeholder
        // range of 0 to 10.
        setCptsUwl(null);

        cpts.labStbVer = new LabBorder(" Ver: " + version + " ");

        StatusBarL.add(cpts.labStbDesc);
        StatusBarR.add(cpts.labStbModel);
        StatusBarR.add(cpts.labStbMaxV);
        StatusBarR.add(cpts.labStbMaxC);
        StatusBarR.add(cpts.labStbUnits);
        StatusBarR.add(cpts.labStbMaxP);
        StatusBarR.add(cpts.labStbSampl);
        StatusBarR.add(cpts.labStbUVL);
        StatusBarR.add(cpts.labStbUCL);
        StatusBarR.add(cpts.labStbVer);
        cpts.labStbDesc.setForeground(Color.BLUE);
        cpts.labStbModel.setForeground(Color.BLUE);
        cpts.labStbMaxV.setForeground(Color.BLUE);
        cpts.labStbMaxC.setForeground(Color.BLUE);
        cpts.labStbUnits.setForeground(Color.BLUE);
        cpts.labStbMaxP.setForeground(Color.BLUE);
        cpts.labStbSampl.setForeground(Color.BLUE);
        cpts.labStbUVL.setForeground(Color.BLUE);
        cpts.labStbUCL.setForeground(Color.BLUE);
        cpts.labStbVer.setForeground(Color.BLUE);

        // Starts disabled; _showWindowsMultiple, called later in the constructor, sets both mode
        // buttons to match the view actually shown.
        butIconSingle.setEnabled(false);
        StatusBarR.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 3));

        palStatusBarL.add(StatusBarL);
        palStatusBarR.add(StatusBarR);
        panSingle.add(panRight, BorderLayout.CENTER);
        panLeft.setPreferredSize(new Dimension(288, 0));
        panSingle.add(panLeft, BorderLayout.WEST);
        // Multi-window boot gets the toolbar with the mode switch, connection add/edit/delete and
        // the two choosers.
        if (!bootSingleWindows) {
            add(getMyToolBar(), BorderLayout.NORTH);
        }
        add(panStatusBar, BorderLayout.SOUTH);
        panTab.setFont(new JTextField().getFont());

        // Listeners are attached only after every widget they reference has been created above.
        listener();
        rw.readPscs0();
        // The model label shows and the output-off checkbox hides only when versionDevelog equals
        // "V2.1.6"; otherwise it is the other way round.
        cpts.labStbModel.setVisible(versionDevelog.equals("V2.1.6"));
        cpts.chkOutputOff.setVisible(!versionDevelog.equals("V2.1.6"));
        cpts.labStbMaxV.setVisible(false);
        cpts.labStbMaxC.setVisible(false);
        // ComportMaxUpdatefiCalibration keeps the firmware panel and shows both max labels.
        // ComportMax removes the CAL tab and the firmware panel but shows the max labels. Comport
        // removes both and keeps the labels hidden. Standard leaves the labels hidden and the
        // firmware panel to setCpts.
        if (app.HcsMode == EnmMainPanelUI.ComportMaxUpdatefiCalibration) {
            panUpdateFirmware.setVisible(true);
            cpts.labStbMaxV.setVisible(true);
            cpts.labStbMaxC.setVisible(true);
        } else if (app.HcsMode == EnmMainPanelUI.ComportMax) {
            tabRemoveTabComponentAs("CAL");
            panUpdateFirmware.setVisible(false);
            panTabSettings.remove(panUpdateFirmware);
            cpts.labStbMaxV.setVisible(true);
            cpts.labStbMaxC.setVisible(true);
        } else if (app.HcsMode == EnmMainPanelUI.Comport) {
            tabRemoveTabComponentAs("CAL");
            panUpdateFirmware.setVisible(false);
            panTabSettings.remove(panUpdateFirmware);
            cpts.labStbMaxV.setVisible(false);
            cpts.labStbMaxC.setVisible(false);
        }

    }

	
	/**
	 * Wires every listener in one place. Most action sources share ButActionListener, which
	 * dispatches on the event source; most sliders and fields share MyChangeListener and
	 * MyFocusListener. It also installs the table model listeners, the window close handler and an
	 * application-wide F12 key hook.
	 */
	void listener(){//監聽
		lmAdd .addMouseListener(this);
		lmEdit.addMouseListener(this);
		lmDel .addMouseListener(this);
		
				 
		//CPC.PNL
		cpts.txtSetV.addFocusListener(new MyFocusListener());
		// Each registration creates a separate listener object of the shared type.
		cpts.txtSetC.addFocusListener(new MyFocusListener());
		cpts.sliSetV.addChangeListener(new MyChangeListener());
		cpts.sliSetC.addChangeListener(new MyChangeListener());
		cpts.butSetVCO.addActionListener(new ButActionListener());
		// keyAdapter adds key handling to the Set button alongside its action listener.
		cpts.butSetVCO.addKeyListener(new keyAdapter());
		
		cpts.butSave.addActionListener(new ButActionListener());
		cpts.butOpen.addActionListener(new ButActionListener());
		cpts.butPrint.addActionListener(new ButActionListener());
		
		cpts.txtRunStartRow.addFocusListener(new MyFocusListener());
		cpts.txtRunEndRow  .addFocusListener(new MyFocusListener());
		
		// Every insert, removal or attribute change reruns refreshButsEnable. For SDP3 devices the
		// ITP run button depends on the cycle count typed here lying between 1 and 999.
		cpts.txtCycleI.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) { refreshButsEnable(); }
			@Override
			public void insertUpdate(DocumentEvent e) { refreshButsEnable(); }
			@Override
			public void changedUpdate(DocumentEvent e) { refreshButsEnable(); }
		});
		cpts.txtCycleI.addFocusListener(new MyFocusListener());
		
		cpts.txtCycleE.addFocusListener(new MyFocusListener());
		
		cpts.txtDescI.addFocusListener(new MyFocusListener());
		cpts.txtDescE.addFocusListener(new MyFocusListener());
		cpts.txtDescM.addFocusListener(new MyFocusListener());
		cpts.txtDescL.addFocusListener(new MyFocusListener());
		
		cpts.sliCycle.addChangeListener(new MyChangeListener());
		cpts.chkOutputOff.addActionListener(new ButActionListener());
		cpts.txtCycleE.addKeyListener(new keyAdapter());
		cpts.txtDescL.addKeyListener(new keyAdapter());

		cpts.txtRunStartRow.addFocusListener(new MyFocusListener());
		cpts.txtRunEndRow  .addFocusListener(new MyFocusListener());
		cpts.rbtNow.addActionListener(new ButActionListener());
		cpts.rbtLog.addActionListener(new ButActionListener());


		//ETP.PNL
		tableETP.getColumnModel().getColumn(1).setCellEditor(new CellEditor_TxtSli());
		// Voltage and current columns use the text-plus-slider editor; the time column uses
		// CellEditor_HMS.
		tableETP.getColumnModel().getColumn(2).setCellEditor(new CellEditor_TxtSli());
		tableETP.getColumnModel().getColumn(3).setCellEditor(new CellEditor_HMS());
		
		sliCell.addChangeListener(new MyChangeListener());
		spnHMS .addChangeListener(new MyChangeListener());
		
		// Every ETP column gets its own CellRendererETP instance, looked up by column name.
		for (int column = 0; column < tableETP.getColumnCount(); column++) {
			tableETP.getColumn(tableETP.getColumnName(column)).setCellRenderer(new CellRendererETP());
		}		
		
		//IPM.PNL
		tableIPM.getColumnModel().getColumn(0).setCellRenderer(new ColumnRendererIPM());
		tableIPM.getColumnModel().getColumn(1).setCellRenderer(new ColumnRendererIPM());
		tableIPM.getColumnModel().getColumn(2).setCellRenderer(new ColumnRendererIPM());
		
		// Column 0 holds the preset selection flag and uses CellEditor_Rbt; columns 1 and 2 use
		// the same voltage/current editor class as ETP.
		tableIPM.getColumnModel().getColumn(0).setCellEditor(new CellEditor_Rbt());
		tableIPM.getColumnModel().getColumn(1).setCellEditor(new CellEditor_TxtSli());
		tableIPM.getColumnModel().getColumn(2).setCellEditor(new CellEditor_TxtSli());
		
		cpts.sliSampling.addChangeListener(new MyChangeListener());
		cpts.sliUVL.addChangeListener(new MyChangeListener());
		cpts.sliUCL.addChangeListener(new MyChangeListener());
		
		cpts.butSetDefault.addActionListener(new ButActionListener());
		cpts.butSetOK.addActionListener(new ButActionListener());
		
		
		//Y-Plot Setting
		cpts.butERun.addActionListener(new ButActionListener());
		cpts.butEClear.addActionListener(new ButActionListener());
		
		cpts.butMSet.addActionListener(new ButActionListener());
		// Set-preset starts disabled; setBut_SetEnabled_butMSet enables it once a selected row
		// holds values inside the device limits.
		cpts.butMSet.setEnabled(false);
		
		cpts.butMRead.addActionListener(new ButActionListener());
		cpts.butMSave.addActionListener(new ButActionListener());
		cpts.butMClear.addActionListener(new ButActionListener());
		
		cpts.butLClear.addActionListener(new ButActionListener());
		
		
		//Y-Plot
		butMoveL.addActionListener(new ButActionListener());
		butMoveR.addActionListener(new ButActionListener());
		butZoomL.addActionListener(new ButActionListener());
		butZoomR.addActionListener(new ButActionListener());
		
		//Multi Window
		butIconSingle.addActionListener(new ButActionListener());
		butIconMultiple.addActionListener(new ButActionListener());
		// The log plot's move and zoom sliders report to MyChangeListener; the move buttons also
		// call setSliMove directly.
		cpts.sliMove.addChangeListener(new MyChangeListener());
		cpts.sliZoom.addChangeListener(new MyChangeListener());
		
		//CPT
		panTab.addChangeListener(new MyChangeListener());
				
		butEditConnect.addActionListener(new ButActionListener());
		
		// Selecting a connection goes through ButActionListener to setCpts, which rebuilds the UI
		// for that device.
		cmbConn.addActionListener(new ButActionListener());
				
		lcd.addMouseListener(new MouseListener() { //滑鼠
			@Override public void mouseReleased(MouseEvent arg0) {}
			// A press on the LCD moves keyboard focus to the frame.
			@Override public void mousePressed(MouseEvent arg0) {
				_FrmPSCS.this.requestFocus();
			}
			@Override public void mouseExited(MouseEvent arg0) {}
			@Override	public void mouseEntered(MouseEvent arg0) {}
			@Override public void mouseClicked(MouseEvent arg0) {
				int clk = arg0.getClickCount();   
				if(clk==2){//双击
					// A double click switches to the multi view only when the app booted in
					// multi-window mode and the single view is showing, which a disabled
					// butIconSingle indicates.
					if(bootSingleWindows==false && butIconSingle.isEnabled() == false){
//						桌面切换成多窗
						_showWindowsMultiple(true);
					}
				}
			}
		});
				
		
		//EventListener
		tableETP.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Any ETP cell change revalidates the table through func, then recomputes which
				// run and edit buttons may be used.
				func.checkValidDataOfTableETP(_FrmPSCS.getIt());
				refreshButsEnable();
			}
		});
		tableIPM_dtm.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Only edits to the voltage or current columns count. Column 0 and the ALL_COLUMNS
				// value -1 of row insert or delete events are skipped, so setCptsIPM rebuilding
				// rows does not mark them. The flag array is indexed from 1, so an edit in row 0
				// sets index 1.
				if (getConnCurr() != null && e.getColumn() > 0) getConnCurr().isChangeIpmRowArr[e.getFirstRow() + 1] = true;//SDP2 saves the edited rows
			}
		});
		
		//关闭程序
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The frame is hidden at once. The shutdown below then takes at least 200 ms per
				// connection because of its two 100 ms sleeps, so five connections delay exit by
				// about a second.
				_FrmPSCS.this.setVisible(false);
				for(int i=0; i<cmbConn.getItemCount(); i++) {					
					Connect conn = cmbConn.getItemAt(i);
					// Auto access is switched off first and given 100 ms before anything else is
					// sent to the device.
					conn.isRunerAutoAccess = false;
					try { Thread.sleep(100); } catch (InterruptedException e1) { }
					// RS485 connections additionally have their port set to null before they are
					// closed.
					if(conn.getConnInfo().getBeanConnectType()==EnmBeanConnectType.RS485) {
						conn.setCommPort(null);  //关闭RS485
					}
					// setKeyBoard(false) is sent to each device before its connection closes.
					conn.cmdSet.setKeyBoard(false);
					try { Thread.sleep(100); } catch (InterruptedException e1) { }
					
					conn.close();
				}
				if(pscsCmdLog!=null) try { pscsCmdLog.close(); } catch (IOException e1) {}
				if(HCS_RunExternalTimedProgram_Log!=null) try {
					HCS_RunExternalTimedProgram_Log.close();
				} catch (IOException e1) {
				}
				// Ends the JVM, so no later window events are handled.
				System.exit(0);
			}
			@Override
			public void windowActivated(WindowEvent e) {
				// In multi-window boot, reactivating the frame returns focus to the multi panel.
				if(bootSingleWindows == false) {
					panMultiple.requestFocus();
				}
			}
		});
		
		// F12 toggles the CMD tab
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			// Registered with the Toolkit, so it sees key events from every window of the
			// application, not only this frame.
			@Override
			public void eventDispatched(AWTEvent event) {
				// Exact class check; subclasses of KeyEvent are ignored.
				if (event.getClass() == KeyEvent.class) {
					KeyEvent key = (KeyEvent) event;
					if (key.getID() == KeyEvent.KEY_RELEASED) {
						if(key.getKeyCode() == KeyEvent.VK_F12) {
							String tabIdxName = "CMD";
							// F12 toggles the CMD tab: it is removed when present; otherwise
							// tabInsertTabComponentAs adds it, but only for the development
							// version.
							if(isExisTabIdxName(tabIdxName)){
								tabRemoveTabComponentAs(tabIdxName);
							}else{
								tabInsertTabComponentAs(tabIdxName);
							}
						}
					}
				}
			}
		}, AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Resolves the device every action works on. In COM-port mode (client 327 or a non-Standard
	 * HcsMode) it is connComport, which may be null. Otherwise it returns null when no connection
	 * is listed. When the combo has no current connection, it returns a new empty Connect built
	 * for that call, so two calls then give two different objects.
	 */
	public Connect getConnCurr() {
		if(clientNumber.equals("327")) {
			return connComport;			
		}else {
			if(app.HcsMode != EnmMainPanelUI.Standard) return connComport;
			
			if(cmbConn.getItemCount()==0) return null;

			Connect conn = cmbConn.getConnCurr();
			if (conn == null) {
				conn = new Connect(new BeanConnectInfo(), false);
			}
			return conn;
		}
	}
	
	public Object getSerialCurr() {
		// Throws NullPointerException when getConnCurr returns null.
		return getConnCurr().ps.getSerial();
	}
	
	/**关闭连接*/
	public void colseConnection(){
		// Marks the current connection as disconnected and strips the device-specific tabs and
		// limits back to their empty state.
		getConnCurr().setConnectOK(false);
		tabRemoveTabComponentAs("WFG");
		tabRemoveTabComponentAs("ITP");
		tabRemoveTabComponentAs("IPM");
		tabRemoveTabComponentAs("CAL");
		panUpdateFirmware.setVisible(false);
		
		setCptsMax(null);
		setCptsUwl(null);
		// An empty model string sends later model checks, such as startsWith "SSP9" or endsWith
		// "8080", down their non-matching paths.
		getConnCurr().ps.setModel("");
		setTitle("Rating: ");
	}
	
	/**关闭串口
	 * 
	 */
	void closePort(){
		// setKeyBoard(false) is sent first. cmdSet is then replaced by CmdSetEmpty, so later
		// cmdSet calls on this connection go to that object instead.
		getConnCurr().cmdSet.setKeyBoard(false);
		getConnCurr().cmdSet = new CmdSetEmpty();
	}

	/**
	 * Loads a file saved by fileSave into the tab selected now. The first line must be that tab's
	 * FileType header; otherwise an error dialog is shown and nothing is loaded. The loop reads
	 * while br.ready() is true, and each branch parses "Name:value" or comma-separated lines.
	 * Values saved in mV and mA are divided by 1000 to give volts and amps. The LOG branch needs a
	 * non-null log; the other tabs ignore it.
	 */
	void fileOpen(String pathAndFile, LOG log) {
		try (InputStreamReader isr = new InputStreamReader(new FileInputStream(pathAndFile), "UTF-8");
			BufferedReader br = new BufferedReader(isr)) {

			String line = br.readLine();
			String[] arr;
			if (panTab.getSelectedComponent().getName().equals("WFG")) {
				// SSP9, KPS and NEP use a ten-column WFG table and a header ending in the first
				// five characters of the model; a model string shorter than five characters makes
				// substring throw.
				if (getConnCurr().ps.getSerial() == EnmSerial.SSP9 || getConnCurr().ps.getSerial() == EnmSerial.KPS|| getConnCurr().ps.getSerial() == EnmSerial.NEP) {
					if (!line.equals("FileType:PSCS_Data_wfg_" + getConnCurr().ps.getModel().substring(0, 5))) {
						JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The second line is "Description:text"; everything after its first colon
					// becomes the WFG description.
					line = br.readLine();
					int i = line.indexOf(":");
					line.substring(0, i);
					cpts.txtDescW.setText(line.substring(i + 1));
					// Skips the ",1,2,...,10" column header line.
					line = br.readLine();
					while (br.ready()) {
						line = br.readLine();
						arr = line.split(",");
						if (arr[0].equals("Voltage(mV)")) {
							if (arr.length == 11) {
								// Each field is read as an integer and divided by 1000, so
								// "Voltage(mV),12000,..." puts 12.0 into row 0, column 1.
								panWFG.tableSetting.setValueAt(func.getInt(arr[1]) / 1000f, 0, 1);
								panWFG.tableSetting.setValueAt(func.getInt(arr[2]) / 1000f, 0, 2);
								panWFG.tableSetting.setValueAt(func.getInt(arr[3]) / 1000f, 0, 3);
								panWFG.tableSetting.setValueAt(func.getInt(arr[4]) / 1000f, 0, 4);
								panWFG.tableSetting.setValueAt(func.getInt(arr[5]) / 1000f, 0, 5);
								panWFG.tableSetting.setValueAt(func.getInt(arr[6]) / 1000f, 0, 6);
								panWFG.tableSetting.setValueAt(func.getInt(arr[7]) / 1000f, 0, 7);
								panWFG.tableSetting.setValueAt(func.getInt(arr[8]) / 1000f, 0, 8);
								panWFG.tableSetting.setValueAt(func.getInt(arr[9]) / 1000f, 0, 9);
								panWFG.tableSetting.setValueAt(func.getInt(arr[10]) / 1000f, 0, 10);
							}
						}
						else if (arr[0].equals("Current(mA)")) {
							if (arr.length == 11) {
								// The current row exists only when the table has three rows; with
								// a two-row table, saved currents are dropped.
								if (panWFG.tableSetting.getRowCount() == 3) {
									panWFG.tableSetting.setValueAt(func.getInt(arr[1]) / 1000f, 1, 1);
									panWFG.tableSetting.setValueAt(func.getInt(arr[2]) / 1000f, 1, 2);
									panWFG.tableSetting.setValueAt(func.getInt(arr[3]) / 1000f, 1, 3);
									panWFG.tableSetting.setValueAt(func.getInt(arr[4]) / 1000f, 1, 4);
									panWFG.tableSetting.setValueAt(func.getInt(arr[5]) / 1000f, 1, 5);
									panWFG.tableSetting.setValueAt(func.getInt(arr[6]) / 1000f, 1, 6);
									panWFG.tableSetting.setValueAt(func.getInt(arr[7]) / 1000f, 1, 7);
									panWFG.tableSetting.setValueAt(func.getInt(arr[8]) / 1000f, 1, 8);
									panWFG.tableSetting.setValueAt(func.getInt(arr[9]) / 1000f, 1, 9);
									panWFG.tableSetting.setValueAt(func.getInt(arr[10]) / 1000f, 1, 10);
								}
							}
						}						
						else if (arr[0].equals("Time(S)")) {
							if (arr.length == 11) {
								// Time values go to the last row as the raw strings from the file,
								// because fileSave also wrote them unscaled.
								panWFG.tableSetting.setValueAt(arr[1], panWFG.tableSetting.getRowCount() - 1, 1);
								panWFG.tableSetting.setValueAt(arr[2], panWFG.tableSetting.getRowCount() - 1, 2);
								panWFG.tableSetting.setValueAt(arr[3], panWFG.tableSetting.getRowCount() - 1, 3);
								panWFG.tableSetting.setValueAt(arr[4], panWFG.tableSetting.getRowCount() - 1, 4);
								panWFG.tableSetting.setValueAt(arr[5], panWFG.tableSetting.getRowCount() - 1, 5);
								panWFG.tableSetting.setValueAt(arr[6], panWFG.tableSetting.getRowCount() - 1, 6);
								panWFG.tableSetting.setValueAt(arr[7], panWFG.tableSetting.getRowCount() - 1, 7);
								panWFG.tableSetting.setValueAt(arr[8], panWFG.tableSetting.getRowCount() - 1, 8);
								panWFG.tableSetting.setValueAt(arr[9], panWFG.tableSetting.getRowCount() - 1, 9);
								panWFG.tableSetting.setValueAt(arr[10], panWFG.tableSetting.getRowCount() - 1, 10);
							}							
						}
						else if (arr[0].indexOf("RunCycle") >= 0) {
							// "RunCycle:" is nine characters long, so substring(9) keeps the
							// value, which is stored with a leading space.
							panWFG.txtRunCycle.setText(" " + line.substring(9));
						} else if (arr[0].indexOf("RunPort") >= 0) {
							// fileSave writes the selected index plus 2, so "RunPort:3" selects
							// index 1. Values outside the combo's range are ignored.
							int idx = func.getInt(line.substring(8)) - 2;
							if (idx >= 0 && idx < panWFG.cmbRunWfg.getItemCount()) panWFG.cmbRunWfg.setSelectedIndex(idx);
						} 
					}
				} else {
					// Other series use three columns A, B and C and a header without a model
					// suffix.
					if (!line.equals("FileType:PSCS_Data_wfg")) {
						JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
						return;
					}
					line = br.readLine();
					int i = line.indexOf(":");
					line.substring(0, i);
					cpts.txtDescW.setText(line.substring(i + 1));
					line = br.readLine();
					while (br.ready()) {
						line = br.readLine();
						arr = line.split(",");
						if (arr[0].equals("Voltage(mV)")) {
							// A row must have exactly the label and three values; otherwise the
							// line is skipped.
							if (arr.length == 4) {
								panWFG.tableSetting.setValueAt(func.getInt(arr[1]) / 1000f, 0, 1);
								panWFG.tableSetting.setValueAt(func.getInt(arr[2]) / 1000f, 0, 2);
								panWFG.tableSetting.setValueAt(func.getInt(arr[3]) / 1000f, 0, 3);
							}
						} else if (arr[0].equals("Current(mA)")) {
							if (arr.length == 4) {
								if (panWFG.tableSetting.getRowCount() == 3) {
									panWFG.tableSetting.setValueAt(func.getInt(arr[1]) / 1000f, 1, 1);
									panWFG.tableSetting.setValueAt(func.getInt(arr[2]) / 1000f, 1, 2);
									panWFG.tableSetting.setValueAt(func.getInt(arr[3]) / 1000f, 1, 3);
								}
							}
						} else if (arr[0].equals("Time(S)")) {
							if (arr.length == 4) {
								panWFG.tableSetting.setValueAt(arr[1], panWFG.tableSetting.getRowCount() - 1, 1);
								panWFG.tableSetting.setValueAt(arr[2], panWFG.tableSetting.getRowCount() - 1, 2);
								panWFG.tableSetting.setValueAt(arr[3], panWFG.tableSetting.getRowCount() - 1, 3);
							}
						} else if (arr[0].equals("A-B")) { // the line after this header holds the time table row
							line = br.readLine();
							arr = line.split(",");
							if (arr.length == 6) {
								// Reuses i. The six values go into row 0 of the transit-time table
								// in the order A-B, B-A, A-C, C-A, B-C, C-B.
								for (i = 0; i < arr.length; i++) {
									panWFG.tableTime.setValueAt(arr[i], 0, i);
								}
							}
						} else if (arr[0].indexOf("Run") >= 0) {
							// "Run:" is four characters long. The rest must equal an item's text
							// in cmbRunWfg to change the selection.
							panWFG.cmbRunWfg.setSelectedItem(line.substring(4));
						}
					}
				}
			} else if (panTab.getSelectedComponent().getName().equals("ITP")) { // itp file
				// ITP and ETP files are interchangeable: either header is accepted on either tab.
				if (line.indexOf("FileType:PSCS_Data_itp") >= 0 || line.indexOf("FileType:PSCS_Data_etp") >= 0) {
					int r = 0;
					while (br.ready()) {
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
						if (str.equals("Step")) {
							// substring(i) keeps the colon, so arr[0] holds ":ID" or ":3", and
							// fields 1 to 3 are voltage in mV, current in mA and time. The header
							// line is recognised by its "Voltage(mV)" field and skipped. The saved
							// step number is not used; rows are filled in file order.
							arr = line.substring(i).split(",");
							if (arr.length >= 4 && !arr[1].equals("Voltage(mV)")) {
								float v = func.getInt(arr[1]);
								float c = func.getInt(arr[2]);
								String t = arr[3];
								// Only the first 20 steps are stored; r keeps counting past them
								// without effect. For example, the third data line
								// "Step:3,5000,1200,0:01:00" fills row 2 with 5.0, 1.2 and
								// "0:01:00".
								if (r < 20) {
									panITP.tableITP.setValueAt(v / 1000f, r, 1);
									panITP.tableITP.setValueAt(c / 1000f, r, 2);
									panITP.tableITP.setValueAt(t, r, 3);
								}
								r++;
							}
						} else if (str.equals("Description")) {
							cpts.txtDescI.setText(line.substring(i + 1));
						}
					}
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (panTab.getSelectedComponent().getName().equals("ETP")) {
				if (line.indexOf("FileType:PSCS_Data_itp") >= 0 || line.indexOf("FileType:PSCS_Data_etp") >= 0) {
					int r = 0;
					while (br.ready()) {
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
						if (str.equals("Step")) {
							arr = line.substring(i).split(",");
							if (arr.length >= 4 && !arr[1].equals("Voltage(mV)")) {
								float v = func.getInt(arr[1]);
								float c = func.getInt(arr[2]);
								String t = arr[3];
								boolean b = true;
								// The output flag is true unless a fifth field exists and is not
								// exactly "On". An ITP file loaded here therefore gives every step
								// output on.
								if (arr.length > 4) b = arr[4].equals("On");
								if (r < 20) {
									tableETP.setValueAt(v / 1000f, r, 1);
									tableETP.setValueAt(c / 1000f, r, 2);
									tableETP.setValueAt(t, r, 3);
									tableETP.setValueAt(Boolean.valueOf(b), r, 4);
								}
								r++;
							}
						} else if (str.equals("Description")) {
							cpts.txtDescE.setText(line.substring(i + 1));
						}
					}
					// Pushes the loaded table into the device model through setDataETP, with no
					// pending editor value.
					setDataETP(null);
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (panTab.getSelectedComponent().getName().equals("IPM")) {
				if (line.indexOf("FileType:PSCS_Data_ipm") >= 0) {
					int r = 0;
					// Rows beyond the table's row count (three at start) are read but not stored.
					int rowCount = tableIPM.getRowCount();
					while (br.ready()) {
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
						if (str.equals("Preset")) {
							// Skips the ID before the first comma. The next field is voltage and
							// the rest of the line is current, both read as floats in mV and mA;
							// the header line is recognised by its "Voltage(mV)" field.
							i = line.indexOf(",");
							str = line.substring(i + 1);
							i = str.indexOf(",");
							if (!str.substring(0, i).equals("Voltage(mV)")) {
								float v = func.getFloat(str.substring(0, i));
								str = str.substring(i + 1);
								float c = func.getFloat(str);
								if (r < rowCount) {
									tableIPM.setValueAt(v / 1000f, r, 1);
									tableIPM.setValueAt(c / 1000f, r, 2);
								}
								r++;
							}
						} else if (str.equals("Description")) {
							cpts.txtDescM.setText(line.substring(i + 1));
						}
					}
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (panTab.getSelectedComponent().getName().equals("LOG")) {
				if (line.equals("FileType:PSCS_Data_Log")) {
					// Old records are dropped only once the header has matched. log is logO when
					// this is called from the open button.
					if (log.arr != null) log.arr.clear();
					while (br.ready()) {
						PairVC vc = new PairVC();
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
						// "Rec:ID,mV,mA" lines skip the ID and turn the two values into volts and
						// amps, so "Rec:4,12000,500" adds 12.0 V and 0.5 A. The "Record:" header
						// line matches no branch and is skipped.
						if (str.equals("Rec")) {
							i = line.indexOf(",");
							String s = line.substring(i + 1);
							i = s.indexOf(",");
							vc.setVolt(func.getFloat(s.substring(0, i)) / 1000f);
							vc.setCurr(func.getFloat(s.substring(i + 1)) / 1000f);
							log.arr.add(vc);
						} else if (str.equals("Description")) {
							log.desc = line.substring(i + 1);
						} else if (str.equals("StartTime")) {
							try {
								// StartTime is parsed with dateFormat; an unparsable value becomes
								// the current time instead of failing the load.
								log.startDateTime = dateFormat.parse(line.substring(i + 1));
							} catch (ParseException e) {
								log.startDateTime = new Date();
							}
						} else if (str.equals("Sampling")) {
							// "Sampling:3S" becomes 3 once the S is removed.
							log.sampling = func.getInt(line.substring(i + 1).replace("S", ""));
						} else if (str.equals("RecordID")) {

						}
					}
					// When records were read, Import is enabled and selected and the log
					// description is shown. An empty log leaves the radio buttons as they were.
					if (log.arr.size() > 0) {
						cpts.rbtLog.setEnabled(true);
						cpts.rbtLog.setSelected(true);
						cpts.txtDescL.setText(log.desc);
					}
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Runs after every successful branch: the log can be cleared only while the live log
			// (Now) is shown.
			cpts.butLClear.setEnabled(cpts.rbtNow.isSelected());
		} catch (IOException e1) {
			// Only IOException is reported here, using the translated "operation failed" text plus
			// the exception message.
			JOptionPane.showMessageDialog(this, lang.getString("Lang_Operation_failed") + ": " + e1.getMessage(), app.name, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes the selected tab's data in the format fileOpen reads: UTF-8 text with CRLF line ends,
	 * starting with a FileType header, Description and SaveTime, then the data lines. Voltages and
	 * currents are stored as integer mV and mA by multiplying by 1000 and rounding. For the LOG
	 * tab, log must be the log to save; the other tabs ignore it.
	 */
	void fileSave(String pathAndFile, LOG log){
		String rn="\r\n";
		try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(pathAndFile), "UTF-8");//UTF-8
            BufferedWriter w = new BufferedWriter(osw)) {

            if (panTab.getSelectedComponent().getName().equals("WFG")){//波形產生器
				//Header
				if (getConnCurr().ps.getSerial()==EnmSerial.SSP9 ||
						getConnCurr().ps.getSerial()==EnmSerial.KPS ||
						getConnCurr().ps.getSerial()==EnmSerial.NEP           ) {//SSP9, KPS, NEP
					// The model's first five characters tie the file to its series; fileOpen
					// rejects the file unless the current model produces the same header.
					w.write("FileType:PSCS_Data_wfg_" + getConnCurr().ps.getModel().substring(0,5) + rn);                            
                    w.write("Description:" + cpts.txtDescW.getText()+ rn);
                    w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
                    // Column header for the ten WFG columns; fileOpen skips this line.
                    w.write(",1,2,3,4,5,6,7,8,9,10" + rn);
	
	                //序列訊號
	                String[] aa = new String[]{"Voltage(mV)", "Current(mA)", "Time(S)"};
	                for (int row=0; row<panWFG.tableSetting.getRowCount(); row++){
	                	// The last row holds times and is written unscaled. Every other row is
	                	// scaled to integer mV or mA, so 12.345 V becomes 12345.
	                	if (row==panWFG.tableSetting.getRowCount()-1){//if
	                		w.write(aa[aa.length-1] + "," +
	                			panWFG.tableSetting.getValueAt(row, 1).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 2).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 3).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 4).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 5).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 6).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 7).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 8).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 9).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 10).toString()+ rn);
	                	}else{//else
			                // Row labels come from aa by row index: row 0 is Voltage(mV) and row 1
			                // is Current(mA). In a two-row table, the branch above writes the last
			                // row with the Time(S) label, so no current line appears.
			                w.write(aa[row] + "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 1).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 2).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 3).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 4).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 5).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 6).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 7).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 8).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 9).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 10).toString())*1000)+ rn);
	                	}//if
	                }
	
	                //循環
	                w.write("RunCycle:" + func.getInt(panWFG.txtRunCycle.getText()) + rn);
	                //最後執行的通道
	                w.write("RunPort:" + (panWFG.cmbRunWfg.getSelectedIndex() + 2) + rn);
					
				}else{//其他機種
                    // Three-column files for the other series; the transit-time line and the
                    // selected run item follow the setting rows.
                    w.write("FileType:PSCS_Data_wfg" + rn);
                    w.write("Description:" + cpts.txtDescW.getText()+ rn);
                    w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
                    
                    w.write(",A,B,C" + rn);
	
	                //序列訊號
	                String[] aa = new String[]{"Voltage(mV)", "Current(mA)", "Time(S)"};
	                for (int row=0; row<panWFG.tableSetting.getRowCount(); row++){
	                	if (row==panWFG.tableSetting.getRowCount()-1){//if
	                		w.write(aa[aa.length-1] + "," +
	                			panWFG.tableSetting.getValueAt(row, 1).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 2).toString()+ "," +
	                			panWFG.tableSetting.getValueAt(row, 3).toString()+ rn);
	                	}else{//else
			                w.write(aa[row] + "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 1).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 2).toString())*1000)+ "," +
			                	Math.round(func.getFloat(panWFG.tableSetting.getValueAt(row, 3).toString())*1000)+ rn);
	                	}//if
	                }
	
	                // The "A-B" header line tells fileOpen that the next line carries the six
	                // transit times.
	                w.write("A-B,B-A,A-C,C-A,B-C,C-B" + rn);
	                w.write(panWFG.tableTime.getValueAt(0, 0).toString()+ "," +
	                		panWFG.tableTime.getValueAt(0, 1).toString()+ "," +
	                		panWFG.tableTime.getValueAt(0, 2).toString()+ "," +
	                		panWFG.tableTime.getValueAt(0, 3).toString()+ "," +
	                		panWFG.tableTime.getValueAt(0, 4).toString()+ "," +
	                		panWFG.tableTime.getValueAt(0, 5).toString()+ rn);

	                //執行
	                w.write("Run:" + panWFG.cmbRunWfg.getSelectedItem().toString().trim() + rn);				
				}
					
			}else if (panTab.getSelectedComponent().getName().equals("ITP")){//自定程式
				//Header
				w.write("FileType:PSCS_Data_itp" + rn);
                w.write("Description:" + cpts.txtDescI.getText()+ rn);
                w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
	
                w.write("Step:ID,Voltage(mV),Current(mA),Time" + rn);
                // Exactly 20 steps are written, with IDs 1 to 20, so tableITP must have at least
                // 20 rows.
                for (int i=0; i<20; i++) {
					w.write("Step:" 
							+ (i+1) 
							+ "," + Math.round(func.getFloat(panITP.tableITP.getValueAt(i, 1).toString())*1000)
							+ "," + Math.round(func.getFloat(panITP.tableITP.getValueAt(i, 2).toString())*1000)
							+ "," + panITP.tableITP.getValueAt(i, 3) + rn);
				}
			}else if (panTab.getSelectedComponent().getName().equals("ETP")){//外部定時器
				//Header
				w.write("FileType:PSCS_Data_etp" + rn);
                w.write("Description:" + cpts.txtDescE.getText()+ rn);
                w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
	
                w.write("Step:ID,Voltage(mV),Current(mA),Time,Output" + rn);
                for (int i=0; i<20; i++) {
                	String strOut;
                	// The output column is written as On or Off; fileOpen turns only "On" back
                	// into true.
                	if (tableETP.getValueAt(i, 4).toString()=="true") strOut= "On";
                	else strOut="Off";
					w.write("Step:" 
							+ (i+1) 
							+ "," + Math.round(func.getFloat(tableETP.getValueAt(i, 1).toString())*1000)
							+ "," + Math.round(func.getFloat(tableETP.getValueAt(i, 2).toString())*1000)
							+ "," + tableETP.getValueAt(i, 3) 
							+ "," + strOut
							+ rn);
				}
			}else if (panTab.getSelectedComponent().getName().equals("IPM")){
				//Header
				w.write("FileType:PSCS_Data_ipm" + rn);
                w.write("Description:" + cpts.txtDescM.getText()+ rn);
                w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
	
                w.write("Preset:ID,Voltage(mV),Current(mA)" + rn);
				for (int i=0;i<tableIPM.getRowCount();i++){
					// SSP9 presets are labelled A, B and C; other models are numbered 1, 2, 3 and
					// so on. fileOpen ignores the label. For SSP9 the letter lookup covers only
					// three rows.
					if (getConnCurr().ps.getModel().startsWith("SSP9")){
						byte[] b={0x41,0x42,0x43};//ABC
						String a=new String(b);						
						w.write("Preset:" + a.substring(i,i+1)
								+ "," + Math.round(func.getFloat(tableIPM.getValueAt(i, 1).toString())*1000)
								+ "," + Math.round(func.getFloat(tableIPM.getValueAt(i, 2).toString())*1000)
								+ rn);
					}else{
						w.write("Preset:" + (i+1)
								+ "," + Math.round(func.getFloat(tableIPM.getValueAt(i, 1).toString())*1000)
								+ "," + Math.round(func.getFloat(tableIPM.getValueAt(i, 2).toString())*1000)
								+ rn);
					}
				}
			}else if (panTab.getSelectedComponent().getName().equals("LOG")){
				//Header
				w.write("FileType:PSCS_Data_Log" + rn);
                // Description, start time and sampling come from the passed log, not from the UI
                // fields. The log needs a non-null startDateTime for the format call.
                w.write("Description:" + log.desc+ rn);
                w.write("StartTime:" + dateFormat.format(log.startDateTime)+ rn);		
                w.write("Sampling:" + log.sampling + "S" + rn);		
	
                w.write("Record:ID,Voltage(mV),Current(mA)" + rn);
                // Null records are skipped, but the running index still advances, so saved IDs can
                // have gaps; fileOpen ignores IDs anyway.
                for (int i=0; i<log.arr.size(); i++) {
                	if (log.arr.get(i)!=null)
						w.write("Rec:" + i 
								+ "," + Math.round(log.arr.get(i).getVolt()*1000)
								+ "," + Math.round(log.arr.get(i).getCurr()*1000)
								+ rn);				
				}
			}
			
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, lang.getString("Lang_Operation_failed") + ": " + e.getMessage(), app.name, JOptionPane.ERROR_MESSAGE);
        }

	}

	/**
	 * Draws the selected tab's ITP, ETP or IPM table as a printed grid: a centred title at y 47,
	 * the description at y 77, then a header row and data rows 20 px apart below boxTop 90. Each
	 * cell's text is centred in its column. The box spans the page width minus 20 px margins on
	 * both sides and is split into equal columns. Lines are drawn last, once the number of printed
	 * rows is known.
	 */
	public void print_ItpEtpIpm(Graphics g, int width, int height) {
        Connect conn = getConnCurr();

		int x1, y1;
		String str = "";
		int row=0, column=1;
		int boxLeft=20;
		int boxTop=90;
		int boxHeight=10;
		int boxWidth=width-boxLeft*2;
		int colWidth=10;
		// Row pitch of the printed table; text baselines sit 10 px below each row's top.
		final int rowHeight=20;

        g.setColor(Color.black);
        g.setFont(fontPrint);
            
		if (panTab.getSelectedComponent().getName().equals("ITP")){//自定程式
			// ITP and ETP print rows only up to the first step whose time is zero. Removing colons
			// turns "0:01:30" into "00130", read as 130, so that row is printed, while "0:00:00"
			// reads as 0 and ends the list.
			for (int i=0; i<panITP.tableITP.getRowCount(); i++) {
				str = panITP.tableITP.getValueAt(i, 3).toString();
				str = str.replace(":", "");
				if (func.getInt(str)<=0) break;//不必印出來.
				row = i+1;
			}			
			column=4;
			// Columns are equal; for example, an 842 px wide page gives boxWidth 802 and 200 px
			// per ITP column.
			colWidth= boxWidth/column;			

			//Title1
			str = lang.getString("Lang_Internal_Timed_Program");
			g.drawString(str, (width - g.getFontMetrics().stringWidth(str))/2, 47);
			//Title2
			str = lang.getString("Lang_Description") + ": " + cpts.txtDescI.getText();
			g.drawString(str, boxLeft, 77);
			//Header
			for (int i=0; i<column; i++){
				str = panITP.tableITP.getColumnName(i);
				g.drawString(str, boxLeft + colWidth*i + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+10);
			}
			for (int i=0; i<row; i++){
				for (int j=0; j<column; j++){
		            // Voltage and current columns use the connection's setting formats; other
		            // columns are printed as their string values.
		            if (j==1) str = func.getFormatVoltSetting(func.getFloat(panITP.tableITP.getValueAt(i, j)), conn);
		            else if (j==2) str = func.getFormatCurrSetting(func.getFloat(panITP.tableITP.getValueAt(i, j)), conn);
		            else str = panITP.tableITP.getValueAt(i, j).toString();
					g.drawString(str, boxLeft + colWidth*j + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+(i+1)*rowHeight + 10);
				}
			}
		}else if (panTab.getSelectedComponent().getName().equals("ETP")){//外部定時器
			for (int i=0; i<tableETP.getRowCount(); i++) {
				str = tableETP.getValueAt(i, 3).toString();
				str = str.replace(":", "");
				if (func.getInt(str)<=0) break;//不必印出來.
				row = i+1;
			}
			column=5;
			colWidth= boxWidth/column;			

			//Title
			str = lang.getString("Lang_External_Timed_Program");
			g.drawString(str, (width - g.getFontMetrics().stringWidth(str))/2, 47);
			//Title2
			str = lang.getString("Lang_Description") + ": " + cpts.txtDescE.getText();
			g.drawString(str, boxLeft, 77);
			//Header
			for (int i=0; i<column; i++){
				str = fieldNameETP[i];
				// Header texts come from fieldNameETP, which refreshLanguage keeps in step with
				// the table.
				g.drawString(str, boxLeft + colWidth*i + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop + 10);//標頭位置
			}
			//內容
            x1 = boxLeft + colWidth*4+colWidth/2 - 5; 
			for (int i=0; i<row; i++){
				// Only the first four ETP columns are printed as text. The fifth, Output, is drawn
				// as a 10 px box near that column's centre, with a two-line tick when the value is
				// true.
				for (int j=0; j<column-1; j++){
		            if (j==1) str = func.getFormatVoltSetting(func.getFloat(tableETP.getValueAt(i, j)), conn);
		            else if (j==2) str = func.getFormatCurrSetting(func.getFloat(tableETP.getValueAt(i, j)), conn);
		            else str = tableETP.getValueAt(i, j).toString();
					g.drawString(str, boxLeft + colWidth*j + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+(i+1)*rowHeight + 10);//內容位置
				}
				y1 = boxTop + (i+1)*rowHeight + 1;
				// The box starts 1 px below the row's top edge; the tick strokes stay inside its
				// 10 px square.
				g.drawRect(x1, y1, 10, 10);
				if (Boolean.parseBoolean((tableETP.getValueAt(i, 4).toString()))){//勾選框
					g.drawLine(x1+3, y1+4, x1+3, y1+7);
					g.drawLine(x1+3, y1+7, x1+8, y1+2);
				}
			}
		}else if (panTab.getSelectedComponent().getName().equals("IPM")){
			//內容
			row = tableIPM.getRowCount();
			// IPM prints every row. Each row gets a small circle, filled for the selected preset,
			// followed by the preset name from func.getIpmCol0Txt.
			column=3;
			colWidth= boxWidth/column;			

			//Tile
			str = lang.getString("Lang_Internal_Preset_Memory");
			g.drawString(str, (width - g.getFontMetrics().stringWidth(str))/2, 47);
			//Title2
			str = lang.getString("Lang_Description") + ": " + cpts.txtDescM.getText();
			g.drawString(str, boxLeft, 77);
				
			for (int i=0; i<column; i++){
				str = fieldNameIPM[i];
				g.drawString(str, boxLeft + colWidth*i + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop + 10);//標頭位置
			}
			
			x1 = boxLeft + (colWidth - g.getFontMetrics().stringWidth(str))/2 + 5; 
			for (int i=0; i<row; i++){
				str = func.getIpmCol0Txt(this.getConnCurr(), lang.getString("Lang_Preset"), i);
				g.drawOval(x1-13, boxTop + (i+1)*rowHeight + 1, 8, 8);
				//單選鈕
				if ((Boolean)tableIPM.getValueAt(i, 0))	g.fillOval(x1-11, boxTop + (i+1)*rowHeight + 3, 4, 4);
				g.drawString(str, x1, boxTop+(i+1)*rowHeight + 10);//內容位置
	            str = func.getFormatVoltSetting(func.getFloat(tableIPM.getValueAt(i, 1)), conn);
				g.drawString(str, boxLeft + colWidth*1 + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+(i+1)*rowHeight + 10);//內容位置
	            str = func.getFormatCurrSetting(func.getFloat(tableIPM.getValueAt(i, 2)), conn);
				g.drawString(str, boxLeft + colWidth*2 + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+(i+1)*rowHeight + 10);//內容位置
			}
		}

		// Adds one row for the header; the lines are then drawn 4 px higher than the text rows.
		// With three printed ETP steps, row becomes 4, the box is 80 px tall, and the loops draw 6
		// vertical and 5 horizontal lines.
		row = row+1;//加上標頭.
		boxTop-=4;//框線位置上移
		boxHeight= row*rowHeight;

        for (int i=0; i<=column; i++){
            g.drawLine(boxLeft+colWidth*i, boxTop, boxLeft+colWidth*i, boxTop + boxHeight);//直
        }
        for (int i=0; i<=row; i++){
        	g.drawLine(boxLeft, boxTop+rowHeight*i, boxLeft+boxWidth, boxTop+rowHeight*i);//橫
        }

	}

	//-------------------------
	//-- Main functions --//

	// Print Data Log
	public void print_LOG(Graphics g, LOG log, int pWidth, int pHeight, boolean pIsOrigin){
		// This function is for printing Log data.
		final Graphics2D g2d = (Graphics2D) g;
		g.setFont(fontPrint);
		g.setColor(Color.black);

		// Exit if in case this function does not need to be processed.
		if(pHeight==0|pWidth==0) return;

		String str = "";
		// Colors
		Color colBlack= Color.black;
		Color colHead = new Color(200,200,200);	// Grid line color for the printed report

		// Draw Background
		box.setBox(pWidth,pHeight);	// Set dimensions of box.
		// Only the on-screen version paints a background.
		if(pIsOrigin==false){	// On Screen Canvas
			// Draw Board (Back Color)
			g.setColor(new Color(0,0,0));
			g.fillRect(box.x1, box.y1, box.Width, box.Height);	// Draw Board
		}

		// Draw Main Line
		for(byte i=1;i<10;i++){
			if(pIsOrigin==false){
				// On Screen Canvas
				g.setColor(new Color(50,50,50));
			} else {
				// Printed Report
				g.setColor(colHead);
			}
			// Nine inner grid lines in each direction at tenths of the box. For a 300 px tall box,
			// the horizontal lines fall at 30, 60 and so on up to 270 px below y1; vertical
			// positions are shifted left by one pixel.
			int pos=Math.round((float)box.Height / 10 * i);
			g.drawLine(box.x1, box.y1 + pos, box.x2, box.y1 + pos);	// Horizontal
			pos= Math.round(((float)box.Width / 10 * i))-1;
			g.drawLine(box.x1 + pos, box.y1, box.x1 + pos, box.y2);	// Vertical
		}
		if(pIsOrigin==false){
			// On Screen Canvas
			g.setColor(new Color(100,100,100));
		} else {
			// Printed Report
			g.setColor(new Color(160,160,160));
		}
		// The middle lines, at five tenths, are redrawn in a stronger grey.
		int pos=Math.round((float)box.Height / 10 * 5);
		g.drawLine(box.x1, box.y1 + pos, box.x2, box.y1 + pos);	// Horizontal
		pos= Math.round(((float)box.Width / 10 * 5))-1;
		g.drawLine(box.x1 + pos, box.y1, box.x1 + pos, box.y2);	// Vertical

		// Titles
		g.setColor(colBlack);
		// Draw Title. Data Log
		str = lang.getString("Lang_Data_Log");	// Data Log
		int centerWidth=(pWidth-g.getFontMetrics().stringWidth(str))/2;
		g.drawString(str, centerWidth,27);
		// Get Description
		g.drawString(lang.getString("Lang_Description") + ": " + log.desc, 36, box.y1-23);	// Description
		// Y axis
		g2d.setStroke(new BasicStroke(2.0f));	// 線寬
		g.setColor(this.app.colorVolt);	// => Voltage
		// Each quantity gets three labels: minimum at the bottom, midpoint in the middle and
		// maximum at the top. The midpoint is min plus half the range, so a 0 to 30 V scale labels
		// 15V. Voltage labels sit left of the box, current labels 9 px right of it and power
		// labels 48 px right of it.
		str = box.voltMin + "V";
		g.drawString(str, box.x1-8-g.getFontMetrics().stringWidth(str), box.y2+4);
		str = box.voltMin + (box.voltMax-box.voltMin)/2 + "V";
		g.drawString(str, box.x1-8-g.getFontMetrics().stringWidth(str), box.y1+(box.y2-box.y1)/2 + 4);
		str = box.voltMax + "V";
		g.drawString(str, box.x1-8-g.getFontMetrics().stringWidth(str), box.y1 + 4);
		g.setColor(this.app.colorCurr);	// => Current
		str = box.currMin + "A";
		g.drawString(str, box.x2 + 9, box.y2 + 4);
		str = box.currMin + (box.currMax-box.currMin)/2 + "A";
		g.drawString(str, box.x2 + 9, box.y1 + (box.y2-box.y1)/2 + 4);
		str = box.currMax + "A";
		g.drawString(str, box.x2 + 9, box.y1 + 4);
		g.setColor(this.app.colorPower);	// => Power
		str = box.powerMin + "W";
		g.drawString(str, box.x2 + 48, box.y2 + 4);
		str = box.powerMin + (box.powerMax-box.powerMin)/2 + "W";
		g.drawString(str, this.box.x2 + 48, this.box.y1 + (this.box.y2-this.box.y1)/2 + 4);
		str = box.powerMax + "W";
		g.drawString(str, this.box.x2 + 48, this.box.y1 + 4);
		// X axis
		g.setColor(colBlack);
		// Time labels run right to left, with RowStart at the right edge and RowEnd at the left,
		// each multiplied by the sampling seconds. With RowStart 0, RowEnd 30 and 3 s sampling,
		// the labels read 0S at the right, 45S in the middle and 90S at the left.
		str = box.RowStart * log.sampling+"S";
		g.drawString(str, box.x2-g.getFontMetrics().stringWidth(str)/2, box.y2+24);
		str = (box.RowStart + (box.RowEnd-box.RowStart)/2) * log.sampling+"S";
		g.drawString(str, box.x1+box.Width/2-g.getFontMetrics().stringWidth(str)/2, box.y2+24);
		str = box.RowEnd * log.sampling+"S";
		g.drawString(str, box.x1-g.getFontMetrics().stringWidth(str)/2, box.y2+24);

		// Draw Border at bottom
		int posYStart= box.y2+50;
		// The legend row is 50 px below the box; text baselines are 3 px under the colour lines.
		int posY=posYStart+3;
		int gap0=12;	// Gap bwtween group
		int gap1=16;	// Gap bwtween text and line
        int gap2=5;

		// = Column Header. Start Time ...
		if(log.startDateTime!=null){
			// Month
			SimpleDateFormat formaterM= new SimpleDateFormat("MM");
			func.getInt(formaterM.format(log.startDateTime));
			str = lang.getString("Lang_Start_Time") + ": " + dateFormat.format(log.startDateTime);
			g.drawString(str, 36, posY);	// Start time
		}
		// = Column Footer. Power ...
		int posX=pWidth-36;
		// The legend is laid out from the right margin leftwards. Each label is right-aligned,
		// then a 16 px line in that quantity's colour is drawn 5 px to its left, then a 12 px gap
		// precedes the next label.
		str = lang.getString("Lang_Power");	// Power
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorPower);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);
		posX-=gap1+gap0;
		str = lang.getString("Lang_Current");	// Current
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorCurr);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);
		posX-=gap1+gap0;
		str = lang.getString("Lang_Voltage")	;	// Voltage
		posX= posX - g.getFontMetrics().stringWidth(str);
		g.setColor(colBlack);
		g.drawString(str, posX, posY);
		posX-=gap2;
		g.setColor(this.app.colorVolt);
		g.drawLine(posX, posYStart, posX-gap1, posYStart);

		// Draw Data
		if(log.arr.size()>1){
			// idx counts samples from the newest one (idx 0 is the last element), so the visible
			// window RowStart..RowEnd is measured back from the most recent record.
			int idx=0;
			for(int i=log.arr.size()-1;i>0;i--){
				// Each step draws the segment from sample i to the older sample i-1. Samples whose
				// idx is below RowStart are skipped, and reaching RowEnd ends the loop. A plot
				// needs at least two records.
				if (idx >= box.RowStart && idx < box.RowEnd) {
					if(log.arr.get(i)!=null && log.arr.get(i-1)!=null){	// Check correctness !!

					// Linear mapping with max at y1 and min at y2. For y1 50, y2 350 and a 0 to 30
					// V scale, 15 V gives (50·15 + 15·350) / 30 = 200, the vertical midpoint.
					// Current and power below use the same formula with their own ranges, power
					// being volts times amps.
					float y= ( this.box.y1*(log.arr.get(i).getVolt() - this.box.voltMin) + (this.box.voltMax - log.arr.get(i).getVolt())*this.box.y2) / (this.box.voltMax - this.box.voltMin);
					float y1=( this.box.y1*(log.arr.get(i-1).getVolt() - this.box.voltMin) + (this.box.voltMax - log.arr.get(i-1).getVolt())*this.box.y2) / (this.box.voltMax - this.box.voltMin);
					g.setColor(this.app.colorVolt);	// Volt
					// x runs leftwards from x2 by ColWidth per sample, so the segment spans from
					// idx-RowStart to idx-RowStart+1 columns left of the right edge.
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));

					y= ( this.box.y1*(log.arr.get(i).getCurr() - this.box.currMin) + (this.box.currMax - log.arr.get(i).getCurr())*this.box.y2) / (this.box.currMax - this.box.currMin);
					y1=( this.box.y1*(log.arr.get(i-1).getCurr() - this.box.currMin) + (this.box.currMax - log.arr.get(i-1).getCurr())*this.box.y2) / (this.box.currMax - this.box.currMin);
					g.setColor(this.app.colorCurr);	// Curr
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));

					// Draw Power
					y= (  this.box.y1*(log.arr.get(i).getVolt()*log.arr.get(i).getCurr() - this.box.powerMin) + (this.box.powerMax - log.arr.get(i).getVolt()*log.arr.get(i).getCurr())*this.box.y2) / (this.box.powerMax - this.box.powerMin);
					y1=( this.box.y1*(log.arr.get(i-1).getVolt()*log.arr.get(i-1).getCurr() - this.box.powerMin) + (this.box.powerMax - log.arr.get(i-1).getVolt()*log.arr.get(i-1).getCurr())*this.box.y2) / (this.box.powerMax - this.box.powerMin);
					g.setColor(this.app.colorPower);	// Power
					g.drawLine(this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart)), Math.round(y), this.box.x2 - Math.round(this.box.ColWidth*(idx-this.box.RowStart + 1)), Math.round(y1));
					}
				} else {
					if (idx >= box.RowEnd) {
						break;
					}
				}
				idx++;
			}
		}

		// Draw Box
		g.setColor(new Color(150,150,150));	// Color Line for Printing
		// The printed frame is drawn in grey and one pixel wider. The on-screen frame is light
		// grey, with darker edge lines added for a raised-border effect.
		if(pIsOrigin){
			// Printed Report
			g.drawRect(this.box.x1, this.box.y1, this.box.Width+1, this.box.Height);		// Draw Board
		} else {
			// On Screen Canvas
			g.setColor(new Color(240,240,240));
			g.drawRect(this.box.x1, this.box.y1, this.box.Width, this.box.Height);		// Draw Board

			// Board 3D Effect
			g2d.setStroke(new BasicStroke(1.0f));	// 線寬
			Color colBorderDrak = new Color(60,60,60);
			Color colBorderWhite = new Color(120,120,120);
			// Dark Color
			g.setColor(colBorderDrak);
			// Dark lines run one pixel outside the top and left edges; lighter ones run just
			// inside them.
			g.drawLine(this.box.x1-1, this.box.y1-1, this.box.x1-1, this.box.y2);	// Board
			g.drawLine(this.box.x1-1, this.box.y1-1, this.box.x2, this.box.y1-1);	// Board
			// Bright Color
			g.setColor(colBorderWhite);
			g.drawLine(this.box.x1, this.box.y1, this.box.x1, this.box.y2-1);	// Board
			g.drawLine(this.box.x1, this.box.y1, this.box.x2-1, this.box.y1);	// Board
		}
	}




	//-----------------------
	// for Print WFG
	public void print_WFG(final Graphics g, final int pWidth, final int pHeight){	//填入圖像
		// Two printed WFG layouts share the title, description and preview heading. Models other
		// than SSP9, KPS and NEP get a three-column settings grid, a six-column transit-time grid
		// and the run mode. SSP9, KPS and NEP get a ten-column grid with the run cycle and run
		// mode. Each layout then hands the rest of the page to the matching print method of the
		// preview canvas.
		if(!this.getConnCurr().ps.getModel().startsWith("SSP9") && this.getConnCurr().ps.getSerial()!=EnmSerial.KPS && this.getConnCurr().ps.getSerial()!=EnmSerial.NEP){

		// Tittle
		int posX=0, posY=0;
		int posXTab=80;
		String str="";
		g.setFont(fontPrint);
        // The title is the tab's current, already translated title.
        str= panTab.getTitleAt(panTab.getSelectedIndex());
        g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, posY+47);

		// Description
		posY+=47+33;
		str = lang.getString("Lang_Description") + ": " + cpts.txtDescW.getText();
		g.drawString(str, posXTab, posY);	// Description

		// Wave Function Settings
		posY+=25;
		// Section titles are read from the panels' TitledBorder objects, which refreshLanguage
		// sets, so the printout uses the same text as the screen.
		g.drawString(((TitledBorder)panWFG.panTopFuncABC.getBorder()).getTitle(), posXTab, posY);
		posY+=10;
		int posXLeft=posXTab;
		int posYUp=posY;
		// Each row is drawn as a 220 by 22 px rectangle. The last of the three value columns
		// starts at 20 + 3·50 = 170 px and is 50 px wide, so 220 covers it.
		posX=220; posY=22;	// Cell Width and Cell Height
		// Horizontal Line
		for(int r=0; r<=panWFG.tableSetting.getRowCount(); r++){
			g.drawRect(posXLeft, posYUp+posY*r, posX, posY);
		}
		// Vertical Line
		for(int c=0; c<panWFG.tableSetting.getColumnCount(); c++){
			// Column 0 labels are centred around 10+25 px. Column c's separator is at 20 + 50c px,
			// so column 1 starts at 70 and column 3 at 170.
			posX=(c>0)?20 + (c*50):10;
			if(c>0){
				g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY*(panWFG.tableSetting.getRowCount()+1));
				g.drawString(panWFG.tableSetting.getColumnName(c), posXLeft+posX+25-g.getFontMetrics().stringWidth("A")/2, posYUp+15);
			}
			for(int r=0; r<panWFG.tableSetting.getRowCount(); r++){
				if(c==0){
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+25-g.getFontMetrics().stringWidth(str)/2, posYUp+15+(r+1)*posY);
				} else {

					// Value
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					// Values are right-aligned to 45 px past their column's separator.
					g.drawString(str, posXLeft+posX+45-g.getFontMetrics().stringWidth(str), posYUp+15+(r+1)*posY);
				}
			}
		}

		// 暫態時間
		posXLeft=320; posX=300; posY=44;
		// The transit-time grid is 320 px from the left edge and 300 by 44 px. A line splits it in
		// half, with names on top and values below, and each of its six columns is 50 px wide.
		g.drawString(((TitledBorder)this.panWFG.panTopTransitTime.getBorder()).getTitle(), posXLeft, posYUp-10);
			g.drawRect(posXLeft, posYUp, posX, posY);
			g.drawLine(posXLeft, posYUp+posY/2, posXLeft+posX, posYUp+posY/2);
			for(int c=0; c<this.panWFG.tableTime.getColumnCount(); c++){
				posX=(c>0)?(c*50):0;
				if(c>0) g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY);
				g.drawString(this.panWFG.tableTime.getColumnName(c), posXLeft+posX+25-g.getFontMetrics().stringWidth("A-A")/2, posYUp+15);
				str = this.panWFG.tableTime.getValueAt(0, c).toString();
				g.drawString(str, posXLeft+posX+25-g.getFontMetrics().stringWidth(str)/2, posYUp+37);
			}

		// 運行模式
		posXTab=640;
		posYUp=posYUp-10;
		// The run mode text is placed at x 640 on the title row of the settings grid.
		g.drawString(((TitledBorder)panWFG.panTopRun.getBorder()).getTitle() + ": " + this.panWFG.cmbRunWfg.getSelectedItem(), posXTab, posYUp);

		// Model (Power Supply ...)
		str = ((TitledBorder)panWFG.panWFPS.getBorder()).getTitle();
		// The preview heading is centred at y 230 above the canvas.
		g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, 230);	// Centering

		// Canvas
		panWFG.panCanvas.print(g, pWidth, pHeight, true);

		}else{
		// SSP9 / KPS / NEP models
		// Tittle
		int posX=0, posY=0;
		int posXTab=80;
		String str="";
		g.setFont(fontPrint);
        str= panTab.getTitleAt(panTab.getSelectedIndex());
        g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, posY+47);

		// Description
		posY+=47+33;
		str = lang.getString("Lang_Description") + ": " + cpts.txtDescW.getText();
		g.drawString(str, posXTab, posY);	// Description

		// Wave Function Settings
		posY+=25;
		g.drawString(((TitledBorder)panWFG.panTopFuncABC.getBorder()).getTitle(), posXTab, posY);
		posY+=10;
		int posXLeft=posXTab;
		int posYUp=posY;
		// Ten columns need 20 + 10·50 + 50 = 570 px, the width of each row rectangle here.
		posX=570; posY=22;	// Cell Width and Cell Height
		// Horizontal Line
		for(int r=0; r<=panWFG.tableSetting.getRowCount(); r++){
			g.drawRect(posXLeft, posYUp+posY*r, posX, posY);
		}
		// Vertical Line
		for(int c=0; c<panWFG.tableSetting.getColumnCount(); c++){
			posX=(c>0)?20 + (c*50):10;
			if(c>0){
				g.drawLine(posXLeft+posX, posYUp, posXLeft+posX, posYUp+posY*(panWFG.tableSetting.getRowCount()+1));
				// Column headers are the numbers 1 to 10 rather than the table's column names.
				g.drawString(c+"", posXLeft+posX+25-g.getFontMetrics().stringWidth("A")/2, posYUp+15);
			}
			for(int r=0; r<panWFG.tableSetting.getRowCount(); r++){
				if(c==0){
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+25-g.getFontMetrics().stringWidth(str)/2, posYUp+15+(r+1)*posY);
				} else {

					// Value
					str = panWFG.tableSetting.getValueAt(r, c).toString();
					g.drawString(str, posXLeft+posX+45-g.getFontMetrics().stringWidth(str), posYUp+15+(r+1)*posY);
				}
			}
		}

		// 運行模式
		posXTab=670;
		// Run cycle and run mode are stacked at x 670, 25 and 67 px below the settings title row.
		posYUp=posYUp+25;
		g.drawString(this.panWFG.labRunCycle.getText()+" "+this.panWFG.txtRunCycle.getText(), posXTab, posYUp);
		posYUp+=42;
		g.drawString(((TitledBorder)this.panWFG.panTopRun.getBorder()).getTitle() + ": " + this.panWFG.cmbRunWfg.getSelectedItem(), posXTab, posYUp);

		// Model (Power Supply ...)
		str = ((TitledBorder)panWFG.panWFPS.getBorder()).getTitle();
		g.drawString(str, (pWidth-g.getFontMetrics().stringWidth(str))/2, 235);	// Centering

		// Canvas
		this.panWFG.panCanvas.printSSP9_KPS(g, pWidth, pHeight, true);
	}
	}
	
	/**
	 * Pushes the translation in lang into every text the frame and its sub-panels show: labels,
	 * buttons, tab titles matched by component name, table headers, status-bar values for the
	 * current connection, WFG section borders, and the calibration and firmware panels. Run/Stop
	 * captions and the status description reflect the current connection's running state at the
	 * time of the call. A missing key makes getString throw before the rest is updated.
	 */
	private void refreshLanguage(){
		
		lmAdd.setText(lang.getString("Lang_Connect_Add"));
		lmEdit.setText(lang.getString("Lang_Connect_Edit"));
		lmDel.setText(lang.getString("Lang_Connect_Delete"));
		
		cpts.labSetVolt.setText(lang.getString("Lang_Voltage") + ":");
		cpts.labSetCurr.setText(lang.getString("Lang_Current") + ":");
		cpts.labSetOutput.setText(lang.getString("Lang_Output") + ":");
		cpts.rbtOn.setText(lang.getString("Lang_On"));
		cpts.rbtOff.setText(lang.getString("Lang_Off"));
		cpts.butSetVCO.setText(lang.getString("Lang_Set"));
		cpts.butSetVCO.setToolTipText(lang.getString("Lang_Set"));
		cpts.butSave.setToolTipText(lang.getString("Lang_Save"));
		cpts.butOpen.setToolTipText(lang.getString("Lang_Open"));
		cpts.butPrint.setToolTipText(lang.getString("Lang_Print"));
		
		cpts.labDescW.setText(lang.getString("Lang_Wave_Form_Generator_Description") + ":");
		cpts.labDescI.setText(lang.getString("Lang_Internal_Timed_Program_Description") + ":");
		cpts.labDescE.setText(lang.getString("Lang_External_Timed_Program_Description") + ":");
		cpts.labDescM.setText(lang.getString("Lang_Internal_Preset_Memory_Description") + ":");
		cpts.labDescL.setText(lang.getString("Lang_Data_Log_Description") + ":");
		cpts.labRunFrom.setText(lang.getString("Lang_Run_From") + ":");
		cpts.labRunTo.setText(lang.getString("Lang_To") + ":");
		cpts.labCycle.setText(lang.getString("Lang_Cycle") + ":");
		cpts.labRunCycleE.setText(lang.getString("Lang_Running_Cycle") + ":"  );
		cpts.chkOutputOff.setText(lang.getString("Lang_Output_off_when_end_of_cycle"));
		cpts.rbtNow.setText(lang.getString("Lang_Now"));
		cpts.rbtLog.setText(lang.getString("Lang_Import"));
		// Preferred widths are recomputed because the translated text can be longer or shorter.
		cpts.rbtNow.setPreferredSize(new Dimension(cpts.rbtNow.getFontMetrics(cpts.rbtNow.getFont()).stringWidth(cpts.rbtNow.getText()) + 38, 15));
		cpts.rbtLog.setPreferredSize(new Dimension(cpts.rbtLog.getFontMetrics(cpts.rbtLog.getFont()).stringWidth(cpts.rbtLog.getText()) + 38, 15));
		cpts.labSetConnect.setText(lang.getString("Lang_Connect_Connection") + ":");
		butEditConnect.setText(lang.getString("Lang_Connect_Edit"));
		
		//[ Tabs
		for(int i = 0; i < panTab.getTabCount(); ++i){
			// Tabs are matched by name because their positions change as tabs are inserted and
			// removed.
			String name = panTab.getComponentAt(i).getName();
			if(name.equals("WFG")){
				panTab.setTitleAt(i, lang.getString("Lang_Wave_Form_Generator"));
			}else if(name.equals("ITP")){
				panTab.setTitleAt(i, lang.getString("Lang_Internal_Timed_Program"));
			}else if(name.equals("ETP")){
				panTab.setTitleAt(i, lang.getString("Lang_External_Timed_Program"));	
			}else if(name.equals("IPM")){
				panTab.setTitleAt(i, lang.getString("Lang_Internal_Preset_Memory"));
				panTab.setAutoscrolls(false);
			}else if(name.equals("LOG")){	
				panTab.setTitleAt(i, lang.getString("Lang_Data_Log"));
			}else if(name.equals("SET")){		
				panTab.setTitleAt(i, lang.getString("Lang_Setting"));
			}else if(name.equals("CAL")){		
				panTab.setTitleAt(i, lang.getString("Lang_Calibration"));
			}
		}

		//[ ETP
		fieldNameETP[0] = lang.getString("Lang_Step");
		// Header texts are also stored in fieldNameETP so print_ItpEtpIpm prints the same
		// translated headers.
		fieldNameETP[1] = lang.getString("Lang_Voltage") + "(V)";
		fieldNameETP[2] = lang.getString("Lang_Current") + "(A)";
		fieldNameETP[3] = lang.getString("Lang_Time");
		fieldNameETP[4] = lang.getString("Lang_Output");
		
		tableETP.getColumnModel().getColumn(0).setHeaderValue(fieldNameETP[0]);
		tableETP.getColumnModel().getColumn(1).setHeaderValue(fieldNameETP[1]);
		tableETP.getColumnModel().getColumn(2).setHeaderValue(fieldNameETP[2]);
		tableETP.getColumnModel().getColumn(3).setHeaderValue(fieldNameETP[3]);
		tableETP.getColumnModel().getColumn(4).setHeaderValue(fieldNameETP[4]);
		Connect conn = getConnCurr();
		if(conn != null && conn.isRunningTableETP)
			cpts.butERun.setText(lang.getString("Lang_Stop"));			
		else
			cpts.butERun.setText(lang.getString("Lang_Run"));	
		cpts.butEClear.setText(lang.getString("Lang_Clear_Table"));
		
		//[ IPM
		fieldNameIPM[0] = lang.getString("Lang_Select");
		fieldNameIPM[1] = lang.getString("Lang_Voltage") + "(V)";
		fieldNameIPM[2] = lang.getString("Lang_Current") + "(A)";
		
		tableIPM.getColumnModel().getColumn(0).setHeaderValue(fieldNameIPM[0]);
		tableIPM.getColumnModel().getColumn(1).setHeaderValue(fieldNameIPM[1]);
		tableIPM.getColumnModel().getColumn(2).setHeaderValue(fieldNameIPM[2]);
		
		cpts.butMSet.setText(lang.getString("Lang_Set"));
		cpts.butMRead.setText(lang.getString("Lang_Read_From_PS"));
		cpts.butMSave.setText(lang.getString("Lang_Save_To_PS"));
		cpts.butMClear.setText(lang.getString("Lang_Clear_Table"));
		cpts.butLClear.setText(lang.getString("Lang_Clear_Log")); 
		cpts.labModel.setText(lang.getString("Lang_Model") + ":");
		cpts.labCommPort.setText(lang.getString("Lang_COM_Port") + ":");
		cpts.labSetLang.setText(lang.getString("Lang_Language") + ":");
		cpts.labRsAddress.setText(lang.getString("Lang_RS485_Address"));
		cpts.butRs485Apply.setText(lang.getString("Lang_Apply")); 
		cpts.labSetSampling.setText(lang.getString("Lang_Data_Log_Sampling_Time") + ":");
		cpts.labSetUVL.setText(lang.getString("Lang_Voltage_Upper_Limit_UVL_Setting") + ":");
		cpts.labSetUCL.setText(lang.getString("Lang_Current_Upper_Limit_UCL_Setting") + ":");
		
		cpts.butSetDefault.setText(lang.getString("Lang_Default"));
		cpts.butSetOK.setText(lang.getString("Lang_OK")); 
	
		if(conn != null && conn.isRunningTableETP){
			// With no cycle count set, the cycle shown is the number of full passes over the valid
			// rows plus one; when both counters are integers, 25 rows run with 10 valid rows gives
			// 25 / 10 + 1 = 3. Otherwise the current cycle over the total is shown, with the
			// remaining time added unless versionDevelog is "V2.1.6".
			if(conn.runETP.runCycleCount == 0)
				cpts.labStbDesc.setText(" " + lang.getString("Lang_Running_Cycle") + ": " + (conn.runETP.runAllRowIndex / conn.runETP.rowValid + 1));
			else{
				if(versionDevelog.equals("V2.1.6"))
					cpts.labStbDesc.setText(" " + lang.getString("Lang_Running_Cycle") + ": " + (conn.runETP.currRunCycleIndex) + " / " + conn.runETP.runCycleCount);
				else
					cpts.labStbDesc.setText(" " + lang.getString("Lang_Running_Cycle") + ": " + (conn.runETP.currRunCycleIndex) + " / " + conn.runETP.runCycleCount + " (" + lang.getString("Lang_Remain") + ": " + conn.runETP.getRemainTime() + ")");
			}		
		}else{
			cpts.labStbDesc.setText("");
		}
		// Status values fall back to placeholders when there is no current connection: a blank
		// model, 0 V, "0.0" A, 1 unit, 0 W and 3 s.
		cpts.labStbModel.setText(" " + lang.getString("Lang_Model") + ": " + (conn == null ? " " : app.clientModelMap.get(conn.ps.getModel()) + " "));
		cpts.labStbMaxV.setText(" " + lang.getString("Lang_MaxV") + ": " + func.getFormat(conn == null ? 0 : conn.ps.getMax().getVolt(), 1) + "V ");
		cpts.labStbMaxC.setText(" " + lang.getString("Lang_MaxC") +": " + (conn == null ? "0.0" : func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format(conn.ps.getMax().getCurr())) + "A ");
		cpts.labStbUnits.setText(" " + lang.getString("Lang_Units") + ": " + (conn == null ? 1 : conn.ps.getMachines()) + " ");
		cpts.labStbMaxP.setText(" " + lang.getString("Lang_MaxP") + ": " + (conn == null ? "0" : (int)conn.ps.getMaxPower()) + "W ");
		cpts.labStbSampl.setText(" " + lang.getString("Lang_Sampling") + ": " + (conn == null ? 3 : conn.getSampling()) + "S ");
		cpts.labStbUVL.setText(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(conn == null ? 0 : conn.ps.getUwl().getVolt(), conn) + "V ");
		cpts.labStbUCL.setText(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(conn == null ? 0 : conn.ps.getUwl().getCurr(), conn) + "A ");
		
		cpts.labMove.setText(" " + lang.getString("Lang_Move") + ": ");
		cpts.labZoom.setText(" " + lang.getString("Lang_Zoom") + ":");
		
		//[ UpdateFirmware
		panUpdateFirmware.butUpdateFirmware.setText(lang.getString("Lang_Update_Firmware"));
		panUpdateFirmware.labLeft[0].setText(lang.getString("Lang_Load_file"));
		panUpdateFirmware.labLeft[1].setText(lang.getString("Lang_Update_process"));
		panUpdateFirmware.labLeft[2].setText(lang.getString("Lang_Update_result"));

		panUpdateFirmware.butLoadFile.setText(lang.getString("Lang_Load_firmware_file"));
		panUpdateFirmware.butStart.setText(lang.getString("Lang_Start_update"));
		panUpdateFirmware.butCancel0.setText(lang.getString("Lang_Cancel"));
		panUpdateFirmware.butCancel1.setText(lang.getString("Lang_Cancel"));
		panUpdateFirmware.panProcess.setBorder(BorderFactory.createEtchedBorder());
		panUpdateFirmware.panResult.setBorder(BorderFactory.createEtchedBorder());
		panUpdateFirmware.labReturn.setText(lang.getString("Lang_OK"));
		panUpdateFirmware.butFinish.setText(lang.getString("Lang_Finish"));
		
		panUpdateFirmware.chkIsFactoryMode.setText(lang.getString("Lang_Factory_mode"));
		
		//Border
		Border bd = BorderFactory.createEtchedBorder();
		// The "Func ABC" title is used only for a connection whose model is known and is neither
		// SSP9 nor KPS; otherwise the plain "Setting" title is used.
		if(conn != null && conn.ps.getModel() != null && !conn.ps.getModel().startsWith("SSP9") && !conn.ps.getModel().startsWith("KPS"))
			panWFG.panTopFuncABC.setBorder(BorderFactory.createTitledBorder(bd,
					lang.getString("Lang_Setting_Func_ABC"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		else
			panWFG.panTopFuncABC.setBorder(BorderFactory.createTitledBorder(bd,
					lang.getString("Lang_Setting"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		panWFG.panTopRange.setBorder(BorderFactory.createTitledBorder(bd,
				lang.getString("Lang_Range"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		panWFG.panTopABCSelect.setBorder(BorderFactory.createTitledBorder(bd,
				lang.getString("Lang_ABC_Recalls"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		panWFG.panTopTransitTime.setBorder(BorderFactory.createTitledBorder(bd,
				lang.getString("Lang_Setting_Transit_Time") + " (S)", TitledBorder.LEFT, TitledBorder.TOP, app.font));
		panWFG.panTopRun.setBorder(BorderFactory.createTitledBorder(bd,
				lang.getString("Lang_Run"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		panWFG.panWFPS.setBorder(BorderFactory.createTitledBorder(bd,
				lang.getString("Lang_Wave_form_preview_set"), TitledBorder.LEFT, TitledBorder.TOP, app.font));
		// Row labels in the WFG settings table: the first row is voltage, the last row is time,
		// and the middle row is current only when the table has three rows.
		panWFG.tableSetting.setValueAt(lang.getString("Lang_Voltage") + "(V)", 0, 0);
		panWFG.tableSetting.setValueAt(lang.getString("Lang_Time") + "(S)", panWFG.tableSetting.getRowCount() - 1, 0);
		if(panWFG.tableSetting.getRowCount() == 3){
			panWFG.tableSetting.setValueAt(lang.getString("Lang_Current") + "(A)", 1, 0);
		}
		
		panWFG.labRunCycle.setText(lang.getString("Lang_Running_Cycle") + ":");
		// Shows Stop while the current connection runs the WFG program, Run otherwise.
		panWFG.butRunWfg.setText((conn != null && conn.isRunningTableWFG) ? lang.getString("Lang_Stop") : lang.getString("Lang_Run"));
		panWFG.butSetABCSelect.setText(lang.getString("Lang_Save"));
		panWFG.butSetSetting.setText(lang.getString("Lang_Save"));
		panWFG.butSetRange.setText(lang.getString("Lang_Save"));
		panWFG.butSetTransitTime.setText(lang.getString("Lang_Save"));
		
		//[ Calibration
		panCalibration.tableV.getColumnModel().getColumn(0).setHeaderValue(lang.getString("Lang_Step"));
		panCalibration.tableV.getColumnModel().getColumn(1).setHeaderValue(lang.getString("Lang_Setting") + "(V)");
		panCalibration.tableV.getColumnModel().getColumn(2).setHeaderValue(lang.getString("Lang_Output"));
		panCalibration.tableC.getColumnModel().getColumn(0).setHeaderValue(lang.getString("Lang_Step"));
		panCalibration.tableC.getColumnModel().getColumn(1).setHeaderValue(lang.getString("Lang_Setting") + "(A)");
		panCalibration.tableC.getColumnModel().getColumn(2).setHeaderValue(lang.getString("Lang_Output"));
		
		panCalibration.butNext.setText(lang.getString("Lang_Next"));
		panCalibration.butStartCalibration.setText(lang.getString("Lang_Start_calibration"));
		panCalibration.butStartCancel.setText(lang.getString("Lang_Cancel"));
		panCalibration.butCancel.setText(lang.getString("Lang_Cancel"));
		panCalibration.butAuxClear0.setText(lang.getString("Lang_Ammeter_Clear"));
		panCalibration.butFinish.setText(lang.getString("Lang_Finish"));
		panCalibration.butPasswdEnter.setText(lang.getString("Lang_Enter_Password"));
		panCalibration.butPasswdChange.setText(lang.getString("Lang_Change_Password"));
		panCalibration.butRecovery.setText(lang.getString("Lang_Recovery_Default"));
		
		//[ Sub panel
		panITP.refreshLanguage();
		// Sub-panels translate their own widgets.
		panConnectTableEdit.refreshLanguage();
	}
	
	/**
	 * Rewrites languageConfig.properties with DefaultLanguage set to the selected display name,
	 * the same text the constructor compares with the combo items at the next start. The file is
	 * read first so the other entries are kept. Any IOException is ignored, and the choice is then
	 * simply not saved.
	 */
	void saveLangChoose(){
		String key = "DefaultLanguage";
		String filePath = "./src/languageConfig.properties";
		Properties prop = new Properties();
	    try{ 
	        InputStream fis = new FileInputStream(filePath);  
	        prop.load(fis);
	        fis.close();
	        OutputStream fos = new FileOutputStream(filePath);  
	        prop.setProperty(key, cmbLanguage.getSelectedItem().toString());
	        prop.store(fos, "Update '" + key + "' value");  
	        fos.close();
	    }catch(IOException e){  
	    } 
	}
	
	/**
	 * Enables the IPM Set button only when a preset row is selected and its values suit the
	 * current device. The first row whose Select flag is true is taken. Its voltage and current
	 * must lie between the device minimum and the UVL/UCL limits, and their product must not
	 * exceed the maximum power. Example with limits 30 V and 5 A and a 100 W maximum: 12 V at 5 A
	 * (60 W) passes, 12 V at 9 A fails on current, and 30 V at 4 A fails on power.
	 */
	public void setBut_SetEnabled_butMSet(){
		int row = 0;
		for (int r = 0; r < tableIPM.getRowCount(); r++) {
			// The Select column must hold Boolean values; anything else there makes the cast
			// throw.
			if ((Boolean)tableIPM.getValueAt(r, 0)) {
				row = r + 1;
				break;
			}
		}
		
		if (row > 0 && row <= tableIPM.getRowCount()) {
			float v = func.getFloat(tableIPM.getValueAt(row - 1, 1));
			float c = func.getFloat(tableIPM.getValueAt(row - 1, 2));
			
			Connect conn = getConnCurr();
			boolean bl = conn != null
						&& v >= conn.ps.getMin().getVolt()
						&& v <= conn.ps.getUwl().getVolt() 
						&& c >= conn.ps.getMin().getCurr()
						&& c <= conn.ps.getUwl().getCurr()
						&& v * c <= conn.ps.getMaxPower();
			cpts.butMSet.setEnabled( bl && conn != null 
					&& (row > 0 || conn.getConnInfo().getSerial() == EnmSerial.SDP2new));
		} else {
			cpts.butMSet.setEnabled(false);
		}
	}

    /**
     * Recomputes which controls may be used from the current connection's running state. While any
     * of the ETP, ITP or WFG programs runs, editing and device-write controls are disabled, but
     * each program's own run button stays enabled while that program runs, so it can be stopped.
     * Run buttons also need the program's table to be valid, and their captions switch between Run
     * and Stop.
     */
    public void refreshButsEnable() {
        Connect conn = getConnCurr();
        // No connection counts as not running, but the run buttons below still require a
        // connection.
        boolean isRunning = conn == null ? false
                : (conn.isRunningTableETP || conn.isRunningTableITP || conn.isRunningTableWFG);

        cpts.butSetVCO.setEnabled(!isRunning);
        cpts.butMSave.setEnabled(!isRunning);
        cpts.butMRead.setEnabled(!isRunning);
        cpts.butMClear.setEnabled(!isRunning);
        cpts.butEClear.setEnabled(!isRunning);
        cpts.butSetOK.setEnabled(!isRunning);
        cpts.txtCycleE.setEditable(!isRunning);
        panWFG.butRunWfg.setEnabled(!isRunning);

        if (conn != null
                && conn.getConnInfo().getSerial() == EnmSerial.SDP3) {
            // SDP3 devices also need the ITP cycle count typed in the field to be from 1 to 999
            // before a run can start; 0 or 1000 keeps the button disabled.
            int c = func.getInt(cpts.txtCycleI.getText());
            panITP.butIRun.setEnabled((conn.isRunningTableITP || !isRunning)
                    && conn.isTableItpValidData && c > 0 && c < 1000);

        } else {
            panITP.butIRun.setEnabled(conn != null
                    && (conn.isRunningTableITP || !isRunning)
                    && conn.isTableItpValidData);
        }
        cpts.butERun.setEnabled(conn != null
                && (conn.isRunningTableETP || !isRunning)
                && conn.isTableEtpValidData);

        // butMSet is forced off while running; otherwise its own range check decides.
        if (isRunning) {
            cpts.butMSet.setEnabled(false);
        } else {
            setBut_SetEnabled_butMSet();
        }

        // Final state of the WFG run button. It replaces the plain !isRunning value set above, so
        // the button stays usable for stopping a running WFG program.
        panWFG.butRunWfg.setEnabled(conn != null
                && (conn.isRunningTableWFG || !isRunning));
        panITP.butIRead.setEnabled(!isRunning);
        panITP.butISave.setEnabled(
                !isRunning && conn != null && conn.isTableItpValidData);
        panITP.butIClear.setEnabled(!isRunning);
        // panUpdateFirmware and panCalibration are created in initUI; these checks skip them while
        // they are still null.
        if (panUpdateFirmware != null) {
            panUpdateFirmware.setButUpdateFirmwareEnabled(!isRunning);
        }
        if (panCalibration != null) {
            panCalibration.butPasswdEnter.setEnabled(!isRunning);
        }

        panWFG.butSetSetting.setEnabled(!isRunning);
        panWFG.butSetRange.setEnabled(!isRunning);
        panWFG.butSetABCSelect.setEnabled(!isRunning);
        panWFG.butSetTransitTime.setEnabled(!isRunning);
        panWFG.tableSetting.setEnabled(!isRunning);
        panWFG.tableTime.setEnabled(!isRunning);

        panWFG.rbut16.setEnabled(!isRunning);
        panWFG.rbut27.setEnabled(!isRunning);
        panWFG.rbut36.setEnabled(!isRunning);
        panWFG.rbutA.setEnabled(!isRunning);
        panWFG.rbutB.setEnabled(!isRunning);
        panWFG.rbutC.setEnabled(!isRunning);

        panWFG.cmbRunWfg.setEnabled(!isRunning);
        panWFG.labRunCycle.setEnabled(!isRunning);
        panWFG.txtRunCycle.setEnabled(!isRunning);

        // Run is shown only when a connection exists and that program is not running; otherwise
        // the caption is Stop.
        panWFG.butRunWfg.setText(lang.getString(conn != null && !conn.isRunningTableWFG ? "Lang_Run" : "Lang_Stop"));
        panITP.butIRun.setText(lang.getString(conn != null && !conn.isRunningTableITP ? "Lang_Run" : "Lang_Stop"));
        cpts.butERun.setText(lang.getString(conn != null && !conn.isRunningTableETP ? "Lang_Run" : "Lang_Stop"));
    }

    public void setStatusBarMessage(String msg) {
        cpts.labStbDesc.setText(msg);
    }

    /**
     * Sizes and positions the horizontal move slider of the log plot from the visible window
     * box.RowStart..RowEnd and the length of the log being shown (the live logN for Now, logO for
     * Import). The slider moves in steps of one tenth of the window, and its value is highest when
     * RowStart is 0, the newest data. It also clears app.isZooming and repaints the plot.
     */
    public void setSliMove() {
        int ts = box.RowStart;
        int te = box.RowEnd;

        int arrSize;
        if (cpts.rbtNow.isSelected()) {
            // In Now mode the current connection must not be null.
            arrSize = getConnCurr().logN.arr.size();
        } else {
            arrSize = logO.arr.size();
        }

        // The window may move until half of it runs past the oldest record: max is the record
        // count minus half the window width.
        int max = arrSize - (te - ts) / 2;

        // Example: 10 records with a 30-row window give max = 10 - 15, which is negative, so the
        // slider collapses to 0.
        if (max <= 0) {
            cpts.sliMove.setMaximum(0);
            cpts.sliMove.setValue(0);

        } else if (ts == 0 && arrSize <= te) {
            // When the window starts at the newest record and already covers the whole log, there
            // is nothing to scroll; for example, 20 records with a 0..30 window.
            cpts.sliMove.setMaximum(0);
            cpts.sliMove.setValue(0);

        } else {
            // The step size is a tenth of the window, at least 1.
            int td = (te - ts) / 10;
            if (td == 0) {
                td = 1;
            }

            // round max up to a multiple of the slider step
            while (max % td != 0) {
                // Rounds max up to a multiple of td, so it divides evenly into slider steps.
                max++;
            }
            // Example: 100 records with window 0..30 give max = 100 - 15 = 85, td = 3, rounded up
            // to 87, so max = 87/3 + 1 = 30 and value 30 - 0 = 30. With RowStart 30, the value
            // would be 30 - 10 = 20.
            max = max / td + 1;
            int val = max - ts / td;

            cpts.sliMove.setMaximum(max);
            cpts.sliMove.setValue(val);
        }

        // Marks any zoom step as finished before the plot repaints.
        app.isZooming = false;
        panLog.repaint();
    }

    /**
     * Looks for a tab component with the given name. Components without a name and a null argument
     * never match, and an index exception during the scan ends it with false.
     */
    boolean isExisTabIdxName(String tabIdxName) {
        try {
            for (int i = 0; i < panTab.getTabCount(); i++) {
                if (panTab.getComponent(i).getName() == null) {
                } else if (tabIdxName == null) {
                } else if (panTab.getComponent(i).getName().equals(tabIdxName)) {
                    return true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    /**
     * Adds one of the optional tabs unless a tab with that name already exists. Unknown names do
     * nothing.
     */
    void tabInsertTabComponentAs(String name) {
        try {
            if (isExisTabIdxName(name)) {
                return;
            }

            // WFG and ITP are inserted at index 0, so whichever was inserted last sits leftmost.
            if (name.equals("WFG")) {
                panTab.insertTab(
                        lang.getString("Lang_Wave_Form_Generator"),
                        null, panWFG, null, 0);

            } else if (name.equals("ITP")) {
                panTab.insertTab(
                        lang.getString("Lang_Internal_Timed_Program"),
                        null, panITP, null, 0);

            } else if (name.equals("IPM")) {
                // IPM goes just before the Data Log tab; if no LOG tab exists, it is not added.
                for (int i = 0; i < panTab.getTabCount(); i++) {
                    if (panTab.getComponentAt(i).getName().equals("LOG")) {
                        panTab.insertTab(
                                lang.getString("Lang_Internal_Preset_Memory"),
                                null, panIpm, null, i);
                        break;
                    }
                }

            } else if (name.equals("CAL")) {
                // CAL is appended as the last tab.
                panTab.insertTab(
                        lang.getString("Lang_Calibration"),
                        null, panCalibration, null, panTab.getTabCount());

            } else if (name.equals("CMD") && version == versionDevelog) {
                panTab.insertTab(
                       "Command Test",
                        null, panCmdTest, null, panTab.getTabCount());
                // CMD, allowed only for the development version, is appended and selected at once.
                panTab.setSelectedIndex(panTab.getTabCount() - 1);
            }

        } catch (IndexOutOfBoundsException e) {

        }
    }

    /**
     * Removes the first tab component with the given name; nothing happens when it is absent.
     */
    void tabRemoveTabComponentAs(String tabIdxName) {
        try {
            for (int i = 0; i < panTab.getTabCount(); i++) {
                if (panTab.getComponent(i).getName().equals(tabIdxName)) {
                    try {
                        panTab.remove(panTab.getComponent(i));
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Shows the file toolbar and description card only for the data tabs; SET, CAL and CMD hide
     * both. The card switches to the selected tab only while the current connection reports that
     * it is connected; otherwise the previous card stays.
     */
    public void setLeftTabIndexPageIO() {
        String panName = panTab.getSelectedComponent().getName();
        panOIToolBar.setVisible(panName.equals("WFG") || panName.equals("ITP")
                || panName.equals("ETP") || panName.equals("IPM")
                || panName.equals("LOG"));
        panTableLog.setVisible(panOIToolBar.isVisible());

        if (getConnCurr() != null) {
            if (getConnCurr().isConnectOK()) {
                cardLayoutTableLog.show(panTableLog, panName);
            }
        }
    }


    /**
     * Handles every action source registered in listener(). actionPerformed starts a new thread
     * for each event, so dop runs off the Swing event thread and two quick events can be processed
     * at the same time. File dialogs, file reading and writing, and printing all run on that
     * worker thread.
     */
    class ButActionListener implements ActionListener {
        private void dop(ActionEvent evt) {
            // Fetched once per event. Device actions need it to be non-null, which in COM-port
            // mode means a port has been chosen.
            Connect conn = getConnCurr();
            if (evt.getSource() == cpts.butSetVCO) {
                // Only raises a flag; the command that applies voltage, current and output is sent
                // by code that reads this flag.
                conn.runCmdSetVCO = true;


                // Models not ending in 8080 have their ABC selection moved to index 3, which
                // pssetABCSelected shows as the D button.
                if ( ! conn.ps.getModel().endsWith("8080")) {
                    pssetABCSelected(3);
                }
            }
            else if (evt.getSource() == cpts.butSave) {
                // Suggested name: the tab name, a dash, the date and time as MMM.dd.yyyy-hh.mm.ss
                // with English month names, and ".csv". hh is the 12-hour clock.
                String fileName = panTab.getSelectedComponent().getName()
                        +"-"+new SimpleDateFormat("MMM.dd.yyyy-hh.mm.ss", Locale.ENGLISH).format(new Date())
                        +".csv";
                FileDialog dia = new FileDialog(new Frame());
                dia.setFile(fileName);
                dia.setMode(FileDialog.SAVE);
                dia.setVisible(true);
                if (dia.getFile() != null) {
                    fileName = dia.getFile();
                    fileName = fileName.trim();
                    // A trailing dot is removed and ".csv" is added when missing, so "data."
                    // becomes "data.csv" and "log.csv" stays as it is.
                    if (fileName.substring(fileName.length()-1).equals(".")) {
                        fileName = fileName.substring(0, fileName.length()-1);
                    }
                    if (!fileName.endsWith(".csv")) {
                        fileName += ".csv";
                    }
                    dia.setFile(fileName);
                    // The LOG tab saves the live log in Now mode and the imported log in Import
                    // mode; other tabs pass no log.
                    if (panTab.getSelectedComponent().getName().equals("LOG")) {
                        if (cpts.rbtNow.isSelected()) {
                            fileSave(dia.getDirectory()+dia.getFile(), conn.logN);
                        }
                        else {
                            fileSave(dia.getDirectory()+dia.getFile(), logO);
                        }
                    }
                    else {
                        fileSave(dia.getDirectory()+dia.getFile(), null);
                    }
                }
            }
            else if (evt.getSource() == cpts.butOpen) {
                FileDialog dia = new FileDialog(new Frame(), "Open", FileDialog.LOAD);
                dia.setMode(FileDialog.LOAD);
                dia.setVisible(true);

                // Cancelling the dialog leaves getFile null and loads nothing, but the repaint and
                // button refresh below still run.
                if (dia.getFile() != null) {
                    if (panTab.getSelectedComponent().getName().equals("WFG")
                      || panTab.getSelectedComponent().getName().equals("ITP")
                      || panTab.getSelectedComponent().getName().equals("ETP")
                      || panTab.getSelectedComponent().getName().equals("IPM")) {
                        fileOpen(dia.getDirectory()+dia.getFile(), null);
                    }
                    else if (panTab.getSelectedComponent().getName().equals("LOG")) {
                        fileOpen(dia.getDirectory()+dia.getFile(), logO);

                        // After a log is loaded, the plot scale is recomputed from logO and the
                        // view is reset to the newest 30 records at zoom step 16.
                        box.initVCP_MaxMin(logO);
                        box.RowStart = 0;
                        box.RowEnd   = 30;
                        cpts.sliZoom.setValue(16);
                    }
                }
                panLog.repaint();
                _FrmPSCS.this.refreshButsEnable();
            }
            else if (evt.getSource() == cpts.butPrint) {
                if (panTab.getSelectedComponent().getName().equals("ITP")
                  || panTab.getSelectedComponent().getName().equals("ETP")
                  || panTab.getSelectedComponent().getName().equals("IPM")) {
                    // ITP, ETP and IPM print through PrintContent_EI; WFG and LOG use their own
                    // Printable classes below.
                    Printable p = new PrintContent_EI();
                    PrinterJob printerJob = PrinterJob.getPrinterJob();
                    if (printerJob.printDialog()) {
                        // A second job supplies the default page, turned to landscape. Its size is
                        // stored in app.PrintPageWidth and app.PrintPageHeight for the Printable
                        // to lay out against.
                        PrinterJob pj = PrinterJob.getPrinterJob();
                        PageFormat pf = pj.defaultPage();
                        pf.setOrientation(PageFormat.LANDSCAPE);
                        app.PrintPageWidth  = (int)pf.getWidth();
                        app.PrintPageHeight = (int)pf.getHeight();
                        printerJob.setPrintable(p, pf);
                        try {
                            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                            // The printable area is set to the whole paper, converted from points
                            // to inches by dividing by 72; a 612 by 792 pt page gives 8.5 by 11
                            // inches. Printer errors are ignored.
                            attributes.add(new MediaPrintableArea(0,0,(float)pf.getPaper().getWidth()/72,(float)pf.getPaper().getHeight()/72,MediaPrintableArea.INCH));
                            printerJob.print(attributes);
                        } catch (PrinterException exception) { }
                    }
                }
                else if (panTab.getSelectedComponent().getName().equals("WFG")
                  || panTab.getSelectedComponent().getName().equals("LOG")) {
                    Printable p = null;

                    if (panTab.getSelectedComponent().getName().equals("WFG")) {
                        p = new PrintContent_WFG();
                    }
                    else if (panTab.getSelectedComponent().getName().equals("LOG")) {
                        p = new PrintContent_LOG();
                    }
                    PrinterJob printerJob = PrinterJob.getPrinterJob();
                    if (printerJob.printDialog()) {
                        PrinterJob pj = PrinterJob.getPrinterJob();
                        PageFormat pf = pj.defaultPage();
                        pf.setOrientation(PageFormat.LANDSCAPE);
                        app.PrintPageWidth  = (int)pf.getWidth();
                        app.PrintPageHeight = (int)pf.getHeight();
                        printerJob.setPrintable(p, pf);
                        try {
                            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                            attributes.add(new MediaPrintableArea(0,0,(float)pf.getPaper().getWidth()/72,(float)pf.getPaper().getHeight()/72,MediaPrintableArea.INCH));
                            printerJob.print(attributes);
                        } catch (PrinterException exception) { }
                    }
                }
            }
            else if (evt.getSource() == cpts.rbtNow || evt.getSource() == cpts.rbtLog) {
                // Switching the log source rescales the plot to the chosen log and shows its
                // description. Clearing is allowed only for the live log.
                if (cpts.rbtNow.isSelected()) {
                    box.initVCP_MaxMin(conn.logN);
                    cpts.txtDescL.setText(conn.logN.desc);
                }
                else {
                    box.initVCP_MaxMin(logO);
                    cpts.txtDescL.setText(logO.desc);
                }
                panLog.repaint();
                cpts.butLClear.setEnabled(cpts.rbtNow.isSelected());
            }
            else if (evt.getSource() == cpts.butERun) {
                // Stopping clears the running flag, stops the ETP runner and raises
                // runCmdSetVC_old, the flag paired with the oldSettingVC copy taken when the run
                // started.
                if (conn.isRunningTableETP) {
                    conn.isRunningTableETP = false;
                    conn.runETP.toRunStop(false);
                    conn.runCmdSetVC_old = true;
                }
                else {
                    // Starting copies the current setting into oldSettingVC and pushes the table
                    // into the device model. It then selects ABC index 3 for non-8080 models,
                    // points SDP2new devices at memory 0, resets the cycle counter and starts the
                    // runner.
                    conn.oldSettingVC = new PairVC( conn.ps.getSetting() );
                    setDataETP(null);

                    if ( ! conn.ps.getModel().endsWith("8080")) {
                        pssetABCSelected(3);
                    }
                    if (conn.ps.getSerial() == EnmSerial.SDP2new) {
                        conn.cmdSet.setMemoryIndex(0);
                    }
                    conn.runETP.currRunCycleIndex = 0;
                    conn.runETP.runEtpStart();
                }
                // Run/Stop captions and the other buttons follow the new running state.
                refreshButsEnable();
            }
            else if (evt.getSource() == cpts.butEClear) {
                // Clears exactly 20 rows to 0 V, 0 A, "0:00:00" and output on. Each setValueAt
                // fires the ETP model listener, which revalidates the table.
                for (int row=0; row<20; row++) {
                    tableETP.setValueAt(0.0f, row, 1);
                    tableETP.setValueAt(0.0f, row, 2);
                    tableETP.setValueAt("0:00:00", row, 3);
                    tableETP.setValueAt(true, row, 4);
                }
                cpts.txtDescE.setText("");
                refreshButsEnable();
            }
            else if (evt.getSource() == cpts.butMSet) {
                // Set, Read and Save only raise flags on the connection; the device exchange
                // happens where those flags are read.
                conn.isSetMemoryIdx = true;
            }
            else if (evt.getSource() == cpts.butMRead) {
                conn.isReadM = true;
            }
            else if (evt.getSource() == cpts.butMSave) {
                conn.isSaveM = true;
            }
            else if (evt.getSource() == cpts.butMClear) {
                // Clearing goes through the model, so the IPM listener sees the voltage and
                // current edits and marks each row as changed.
                for (int row=0; row<tableIPM_dtm.getRowCount(); row++) {
                    tableIPM_dtm.setValueAt(false, row, 0);
                    tableIPM_dtm.setValueAt(0.0f, row, 1);
                    tableIPM_dtm.setValueAt(0.0f, row, 2);
                }
                cpts.txtDescM.setText("");
                cpts.butMSet.setEnabled(false);
            }
            else if (evt.getSource() == cpts.butLClear) {
                conn.initLogN();
                box.RowStart = 0;
                box.RowEnd   = 30;
                cpts.sliZoom.setValue(16);
            }
            else if (evt.getSource() == cmbLanguage) {
                // The chosen display name is mapped back to its bundle name. The new bundle is
                // applied to every widget and saved as the default for the next start.
                lang = ResourceBundle.getBundle(mapLang.get(cmbLanguage.getSelectedItem().toString()));
                refreshLanguage();
                saveLangChoose();
            }
            else if (evt.getSource() == cmbCommPort) {
                if (clientNumber.equals("327")
                  || app.HcsMode != EnmMainPanelUI.Standard) {
                    // The previous COM port connection is exited before a new one is made, so at
                    // most one connComport is open.
                    if (connComport != null) {
                        connComport.exit();
                        connComport = null;
                    }

                    String comPort = cmbCommPort.getSelectedItem().toString();
                    // An empty or missing selection leaves connComport null; otherwise a USB-type
                    // connection named after the port is opened on it.
                    if ((cmbCommPort.getSelectedIndex() == -1) || (comPort.length() == 0)) {
                        connComport = null;
                    }
                    else {
                        connComport = new Connect(new BeanConnectInfo(comPort
                                , "", "", EnmBeanConnectType.USB, "", Integer.valueOf(0), comPort, Integer.valueOf(0)), true);
                    }
                    // The LCD follows the new connection, or shows none when it is null.
                    if (lcd != null) {
                        lcd.conn = connComport;
                        lcd.repaint();
                    }
                }
            }
            else if (evt.getSource() == cpts.butSetOK) {
                // KPS and HCS models check the new limits before applying them. The UVL and UCL
                // typed values must not be below any voltage or current in the WFG settings, the
                // ITP table, the IPM table (HCS only) or the present output setting. Within each
                // table the first offending row ends the scan, and voltage is checked before
                // current in a row. On failure a warning is shown, the slider goes back to the
                // device's stored limit and nothing is applied. Example: a UVL of 20 V while a WFG
                // column holds 24 V fails on voltage.
                if (conn.ps.getModel().startsWith("KPS")
                  || conn.ps.getModel().startsWith("HCS")) {
                    float sv = func.getFloat(cpts.txtUVL.getText());
                    float sc = func.getFloat(cpts.txtUCL.getText());

                    boolean isCheckOKV = true,
                            isCheckOKC = true;
                    float v, c;
                    int row, column;

                    // WFG column 0 holds row labels, so the scan starts at column 1; row 1 is read
                    // as current.
                    for (column=1; column<panWFG.tableSetting.getColumnCount(); column++) {
                        v = func.getFloat(panWFG.tableSetting.getValueAt( 0, column ));
                        c = func.getFloat(panWFG.tableSetting.getValueAt( 1, column ));
                        if (sv < v) {
                            isCheckOKV = false;
                            break;
                        }
                        else if (sc < c) {
                            isCheckOKC = false;
                            break;
                        }
                    }
                    if (isCheckOKV && isCheckOKC){
                        for (row=0; row<panITP.tableITP.getRowCount(); row++) {
                            v = func.getFloat(panITP.tableITP.getValueAt(row, 1));
                            c = func.getFloat(panITP.tableITP.getValueAt(row, 2));
                            if (sv < v) {
                                isCheckOKV = false;
                                break;
                            }
                            else if (sc < c) {
                                isCheckOKC = false;
                                break;
                            }
                        }
                    }
                    if (conn.ps.getModel().startsWith("HCS")) {
                        for (row=0; row<tableIPM.getRowCount(); row++) {
                            v = func.getFloat(tableIPM.getValueAt(row, 1));
                            c = func.getFloat(tableIPM.getValueAt(row, 2));
                            if (sv < v) {
                                isCheckOKV = false;
                                break;
                            }
                            else if (sc < c) {
                                isCheckOKC = false;
                                break;
                            }
                        }
                    }

                    if (sv < conn.ps.getSetting().getVolt()) {
                        isCheckOKV = false;
                    }
                    if (sc < conn.ps.getSetting().getCurr()) {
                        isCheckOKC = false;
                    }

                    if ( ! isCheckOKV) {
                        JOptionPane.showMessageDialog(null
                            , lang.getString("Lang_Set_UVL_Warning_Content")
                            , lang.getString("Lang_Set_UVL_Warning_Title")
                            , JOptionPane.WARNING_MESSAGE);

                        // The slider goes back to the stored UVL in slider units, the volts
                        // multiplied by getVoltFormatSetting.
                        int intUVL = (int)(conn.ps.getUwl().getVolt() * conn.ps.getVoltFormatSetting());
                        cpts.sliUVL.setValue( intUVL );
                        return;
                    }
                    else if ( ! isCheckOKC) {
                        JOptionPane.showMessageDialog(null
                            , lang.getString("Lang_Set_UCL_Warning_Content")
                            , lang.getString("Lang_Set_UCL_Warning_Title")
                            , JOptionPane.WARNING_MESSAGE);

                        int intUCL = (int)(conn.ps.getUwl().getCurr() * conn.ps.getCurrFormatSetting());
                        cpts.sliUCL.setValue( intUCL );
                        return;
                    }
                }

                // Raises isSetUWL; the limits are applied by code that reads this flag.
                conn.isSetUWL = true;

                // A changed sampling time asks for confirmation and, when accepted, clears the
                // live log; the limit flag above is raised either way.
                if (conn.getSampling() != cpts.sliSampling.getValue()) {
                    String ms = lang.getString("Lang_To_change_sampling_time_NOW")+"\n"
                              + lang.getString("Lang_Will_erase_existing_sampled_data")+"\n\n"
                              + lang.getString("Lang_Are_you_sure_you_want_to_do_it")+"\n\n";
                    int cont = JOptionPane.showConfirmDialog(null, ms, "", JOptionPane.YES_NO_OPTION);
                    if (cont == JOptionPane.YES_OPTION) {
                        conn.initLogN();
                    }
                }
            }
            else if (evt.getSource() == cpts.butSetDefault) {
                // Defaults are 3 s sampling and both limits at their slider maximum, which
                // setCptsUwl ties to the device maximum. Nothing is applied until Set OK.
                cpts.sliSampling.setValue(3);
                try {
                    cpts.sliUVL.setValue(cpts.sliUVL.getMaximum());
                    cpts.sliUCL.setValue(cpts.sliUCL.getMaximum());
                } catch (java.lang.NullPointerException exception){}
            }
            else if (evt.getSource() == butMoveL) {
                // Moves one step back; setSliMove then recomputes the slider's range and value
                // from box.RowStart and box.RowEnd.
                if (cpts.sliMove.getValue() > cpts.sliMove.getMinimum()) {
                    cpts.sliMove.setValue(cpts.sliMove.getValue()-1);
                }
                setSliMove();
            }
            else if (evt.getSource() == butMoveR) {
                if (cpts.sliMove.getValue() < cpts.sliMove.getMaximum()) {
                    cpts.sliMove.setValue(cpts.sliMove.getValue()+1);
                }
                setSliMove();
            }
            else if (evt.getSource() == butZoomL) {
                // Zoom steps stay within the slider range of 1 to 27; the slider's change listener
                // applies the zoom.
                if (cpts.sliZoom.getValue() > cpts.sliZoom.getMinimum()) {
                    cpts.sliZoom.setValue(cpts.sliZoom.getValue()-1);
                }
            }
            else if (evt.getSource() == butZoomR) {
                if (cpts.sliZoom.getValue() < cpts.sliZoom.getMaximum()) {
                    cpts.sliZoom.setValue(cpts.sliZoom.getValue()+1);
                }
            }
            else if (evt.getSource() == cmbConn) {
                // In the multi view, focus follows the chosen connection. Then the LCD, all device
                // widgets through setCpts and the saved connection name are updated, and the
                // status text is cleared.
                if (_FrmPSCS.this.panMultiple.isVisible()) {
                    _FrmPSCS.this.panMultiple.setIndexFocus( _FrmPSCS.this.cmbConn.getSelectedIndex() );
                }
                if (lcd != null) {
                    lcd.conn = conn;
                    lcd.repaint();
                }
                setCpts(conn);
                // Saved so the constructor can reselect this connection at the next start.
                rw.setCONNECTNAME( cmbConn.getSelectedItem()==null ? "" : cmbConn.getSelectedItem().toString() );

                cpts.labStbDesc.setText("");
            }
            else if (evt.getSource() == butEditConnect) {
                // Toggles the connection editor. When it opens, the table row whose first column
                // equals the selected connection's name is selected.
                panConnectTableEdit.setVisible(! panConnectTableEdit.isVisible());
                if (panConnectTableEdit.isVisible() == true
                  && cmbConn.getSelectedItem() != null) {
                    for (int row=0; row<panConnectTableEdit.table.getRowCount(); row++) {
                        String connName = (String)panConnectTableEdit.table.getValueAt(row, 0);
                        if (connName != null
                          && connName.equals(cmbConn.getSelectedItem().toString())) {
                            panConnectTableEdit.table.getSelectionModel()
                                    .setSelectionInterval(row,row);
                            panConnectTableEdit.table.changeSelection(row,0,false,true);
                            break;
                        }
                    }
                }
            }
            else if (evt.getSource() == butIconSingle
              || evt.getSource() == butIconMultiple) {
                // Both mode buttons land here; the multiple button shows the multi view.
                _showWindowsMultiple(evt.getSource() == butIconMultiple);
            }
            else if (evt.getSource() == cpts.chkOutputOff) {
                // The checkbox state is stored per connection; setCpts copies it back when that
                // connection is selected again.
                _FrmPSCS.this.getConnCurr().isChkOutputOff = cpts.chkOutputOff.isSelected();
            }
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // actionPerformed returns at once; the event is processed later on the new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dop(arg0);
                }
            }).start();
        }
    }
    
    // Stores the selected A/B/C/D function and selects its radio button.
    public void pssetABCSelected(int abcIndex) {
        // Indexes 0, 1 and 2 select A, B and C; any other value, 3 included, selects D.
        getConnCurr().ps.setABCSelected(abcIndex);
        if(abcIndex==0) {
            panWFG.rbutA.setSelected(true);
        } else if(abcIndex==1) {
            panWFG.rbutB.setSelected(true);
        } else if(abcIndex==2) {
            panWFG.rbutC.setSelected(true);
        } else {
            panWFG.rbutD.setSelected(true);
        }
    }
    
    // Copies the ETP table into the power supply, using the edited value for the selected cell.
    public void setDataETP(final Object editingValue){    
        try{
            // Array column col is table column col+1, so row r holds the voltage, current, time
            // and output of step r+1, and the table must have 20 rows. The pending value goes to
            // whichever cell the table reports as selected. Any exception leaves the model
            // unchanged.
            Object[][] dataETP = new Object[20][4];
            for(int row=0;row<20;row++) {
                for(int col=0;col<4;col++){
                    if(editingValue==null) {
                        dataETP[row][col] = tableETP.getValueAt(row, col+1);
                    } else {
                        if(tableETP.getSelectedRow() == row && tableETP.getSelectedColumn() == col+1) {
                            dataETP[row][col] = editingValue;
                        } else {
                            dataETP[row][col] = tableETP.getValueAt(row, col+1);
                        }
                    }
                }
            }
            getConnCurr().ps.setDataETP(dataETP);
        }
        catch(NullPointerException | IndexOutOfBoundsException | ClassCastException ex){}catch (Exception ex) {}
    }
            
    /**
     * Rebuilds the whole single-device UI for a connection. It updates the title, falls back to
     * setCptsInit for null or an unknown series, and returns early for a connection that is not
     * the current one. Otherwise one branch per series chooses the optional tabs and fills
     * sliders, tables and status labels from the device model; some series also parse a GETALL
     * reply. Shared steps afterwards set limit-row visibility, descriptions and the sampling
     * label. Any exception stops the refresh silently, leaving later widgets as they were.
     */
    public void setCpts(Connect connCurr) {
        try {
            // The title changes only for null or the current connection; a non-current connection
            // leaves the window untouched.
            if(connCurr==null || connCurr.isCurrConn()) {
                setTitle(connCurr);
            }
            if(connCurr==null) {
                setCptsInit();
                return;
            }
            if(!connCurr.isCurrConn()) {
                return;
            }
            // The model label text comes from clientModelMap for the device's model code.
            cpts.labStbModel.setText(" " + lang.getString("Lang_Model") + ": " + app.clientModelMap.get(connCurr.ps.getModel()) + " ");

            cpts.chkOutputOff.setSelected(connCurr.isChkOutputOff);

            // ETP cells are locked while this connection runs the ETP program.
            tableETP.setEnabled(!connCurr.isRunningTableETP);

            if(connCurr.getConnInfo().getSerial() == null) {
                setCptsInit();
            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.HCS2) {

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);

                // HCS2 has no WFG, ITP or CAL tab; IPM is added.
                tabRemoveTabComponentAs("WFG");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("IPM");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                panUpdateFirmware.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.HCS3) {

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                tabRemoveTabComponentAs("WFG");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("IPM");
                // HCS3 adds CAL only in Standard or ComportMaxUpdatefiCalibration mode and not for
                // client 327.
                if(!clientNumber.equals("327") && (app.HcsMode == EnmMainPanelUI.Standard || app.HcsMode == EnmMainPanelUI.ComportMaxUpdatefiCalibration)) {
                    tabInsertTabComponentAs("CAL");
                }

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                // The firmware panel is shown for HCS3 except for client 327.
                panUpdateFirmware.setVisible(!clientNumber.equals("327"));
                if(panUpdateFirmware!=null) {
                    panUpdateFirmware.setButUpdateFirmwareEnabled(true);
                }

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.KPS) {

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                // KPS gets the IPM and WFG tabs and no CAL. Its preset and WFG tables are filled
                // straight from the device model's arrays.
                tabInsertTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");
                panWFG.setCpts();

                pssetABCSelected(connCurr.ps.getABCSelected());
                setCptsChannel(connCurr);

                setCptsMax(connCurr);
                setCptsUwl(connCurr);

                // dataIPM is read as three rows of three columns, matching the table's Select,
                // Voltage and Current columns.
                if(connCurr.ps.getDataIPM() != null) {
                    for(int col=0;col<3;col++) {
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[0][col], 0, col);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[1][col], 1, col);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[2][col], 2, col);
                    }
                }

                // Run cycle and run-mode selection come from the device model.
                panWFG.txtRunCycle.setText(""+connCurr.ps.getRunCycle());
                
                if(connCurr.ps.getRunWfgSelectedIndex()>=0 && connCurr.ps.getRunWfgSelectedIndex()<=panWFG.cmbRunWfg.getItemCount()) {
                    panWFG.cmbRunWfg.setSelectedIndex(connCurr.ps.getRunWfgSelectedIndex());
                }

                // KPS needs three settings rows (voltage, current, time), so a missing current row
                // is added here.
                if(panWFG.tableSetting.getRowCount() == 2) {
                    panWFG.dtmABC.addRow(new String[]{});
                } else if(panWFG.tableSetting.getRowCount() == 3) {
                    
                }

                // Copies three rows of the device's WFG settings, in table layout, row by row.
                if(connCurr.ps.getDataWfgSetting()!=null) {
                    for(int col=0;col<panWFG.tableSetting.getColumnCount();col++) {
                        panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[0][col], 0, col);
                        panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[1][col], 1, col);
                        panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[2][col], 2, col);
                    }
                }

                this.tableIPM.repaint();

                setBut_SetEnabled_butMSet();

                setCptsSetting(connCurr);

                // The range panel is hidden for KPS.
                panWFG.panTopRange.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.NEP) {

                // NEP gets the same tabs as KPS, with settings, ETP and IPM filled through the
                // shared setters.
                tabInsertTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);

                panWFG.setCpts();

                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);
                
                panWFG.txtRunCycle.setText(connCurr.ps.getRunCycle()+"");
                // ABC index 0 to 3 selects A to D; other values leave the radio buttons unchanged.
                if(connCurr.ps.getABCSelected() == 0) {
                    panWFG.rbutA.setSelected(true);
                } else if(connCurr.ps.getABCSelected() == 1) {
                    panWFG.rbutB.setSelected(true);
                } else if(connCurr.ps.getABCSelected() == 2) {
                    panWFG.rbutC.setSelected(true);
                } else if(connCurr.ps.getABCSelected() == 3) {
                    panWFG.rbutD.setSelected(true);
                }
                
                panUpdateFirmware.setVisible(false);
                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                
                panWFG.txtRunCycle.setText(connCurr.ps.getRunCycle()+"");
                if(connCurr.ps.getRunWfgSelectedIndex()>=0 && connCurr.ps.getRunWfgSelectedIndex()<=panWFG.cmbRunWfg.getItemCount()) {
                    panWFG.cmbRunWfg.setSelectedIndex(connCurr.ps.getRunWfgSelectedIndex());
                }

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.NTP) {

                // NTP gets no WFG, ITP or IPM tab but does get CAL. The output state is read from
                // the device before the settings are shown.
                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                tabRemoveTabComponentAs("WFG");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("IPM");
                tabInsertTabComponentAs("CAL");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                // The output flag in the device model is refreshed from the device itself.
                connCurr.ps.setOutput(connCurr.cmdSet.getOutputIsOn());
                
                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

            } else if(connCurr.getConnInfo().getModel().startsWith("SDP2")) {

                // Unlike the other series, SDP2 is matched by model prefix. It gets IPM and ITP
                // without the run-from/to fields.
                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);

                tabRemoveTabComponentAs("WFG");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("IPM");
                tabInsertTabComponentAs("ITP");
                panRunCycleIL.setVisible(false);

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                setCptsSetting(connCurr);
                setCptsITP(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                panUpdateFirmware.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SDP3) {

                // SDP3 gets ITP with the run range and CAL, but no IPM. The calibration tables are
                // padded to eight numbered rows.
                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                
                tabRemoveTabComponentAs("WFG");
                tabInsertTabComponentAs("ITP");
                tabRemoveTabComponentAs("IPM");
                tabInsertTabComponentAs("CAL");
                panRunCycleIL.setVisible(true);
                
                if(panCalibration.tableV.getRowCount() < 8) {
                    for(int rowV=panCalibration.tableV.getRowCount();rowV<8;rowV++) {
                        // New rows carry their 1-based step number in column 0; rows already
                        // present are kept.
                        this.panCalibration.dtmV.addRow(new Object[]{rowV+1});
                    }
                }
                if(panCalibration.tableC.getRowCount() < 8) {
                    for(int rowC=panCalibration.tableC.getRowCount();rowC<8;rowC++) {
                        this.panCalibration.dtmC.addRow(new Object[]{rowC+1});
                    }
                }
                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                setCptsSetting(connCurr);
                setCptsITP(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                // Firmware update is offered only on Ethernet connections.
                panUpdateFirmware.butUpdateFirmware.setEnabled(connCurr.getConnInfo().getBeanConnectType()==EnmBeanConnectType.Ethernet);
                panUpdateFirmware.setVisible(true);
                
            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SSP8080) {

                // SSP8080 settings come from one GETALL reply parsed at fixed character positions,
                // plus three GETS replies.
                cpts.labStbUnits.setVisible(false);
                
                tabRemoveTabComponentAs("IPM");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");
                // The GETALL response is read field by field at fixed offsets.
                String strAll = connCurr.cmdSet.getAll();

                this.panWFG.setCpts();

                // The reply is used only when "OK" appears at position 56 or later. Every
                // fixed-offset read from the GETALL reply below ends before that position.
                if(strAll.indexOf("OK") >= 56) {
                    // Character 0 is the ABC channel index and character 10 the output flag, where
                    // '1' means on. Characters 11 to 20 hold three 3-digit values for the last
                    // settings row, and characters 20 to 32 hold six 2-digit transit times.
                    int channel = func.getInt(strAll.substring(0, 1));
                    pssetABCSelected(channel);
                    setCptsChannel(connCurr);

                    connCurr.ps.setOutput(strAll.substring(10, 11).equals("1"));
                    // rSetting is the last row, the time row, whatever the row count.
                    int rSetting = this.panWFG.tableSetting.getRowCount()-1;

                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(11, 14)), rSetting, 1);
                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(14, 17)), rSetting, 2);
                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(17, 20)), rSetting, 3);

                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(20, 22)), 0,0);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(22, 24)), 0,1);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(24, 26)), 0,2);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(26, 28)), 0,3);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(28, 30)), 0,4);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(30, 32)), 0,5);

                    setCptsMax(connCurr);
                    // Characters 2 to 6 and 6 to 10 carry the UVL and UCL scaled by the display
                    // factors, and each is capped at the device maximum. For example, "3000" with
                    // a display factor of 100 gives 30.0 V.
                    float vMax = func.getFloat(strAll.substring(2, 6)) / connCurr.ps.getVoltFormatDisplay();
                    float cMax = func.getFloat(strAll.substring(6, 10)) / connCurr.ps.getCurrFormatDisplay();
                    if(vMax > connCurr.ps.getMax().getVolt())vMax = connCurr.ps.getMax().getVolt();
                    if(cMax > connCurr.ps.getMax().getCurr())cMax = connCurr.ps.getMax().getCurr();
                    connCurr.ps.setUwl(new PairVC(vMax, cMax));
                    setCptsUwl(connCurr);

                    setCptsETP(connCurr);
                    setCptsIPM(connCurr);

                    // ch is the settings row: 0 for voltages, then 1 for currents.
                    int ch = 0;
                    // The voltages for A, B and C are the 4-character fields at 32, 40 and 48.
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(32, 36)) / connCurr.ps.getVoltFormatDisplay()), ch, 1);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(40, 44)) / connCurr.ps.getVoltFormatDisplay()), ch, 2);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(48, 52)) / connCurr.ps.getVoltFormatDisplay()), ch, 3);

                    ch = 1;
                    // The currents for A, B and C come from separate GETS0 to GETS2 replies, four
                    // characters from index 4 of each.
                    String getS0 = connCurr.send("GETS0");
                    String getS1 = connCurr.send("GETS1");
                    String getS2 = connCurr.send("GETS2");
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(getS0.substring(4, 8)) / connCurr.ps.getCurrFormatDisplay()), ch, 1);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(getS1.substring(4, 8)) / connCurr.ps.getCurrFormatDisplay()), ch, 2);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(getS2.substring(4, 8)) / connCurr.ps.getCurrFormatDisplay()), ch, 3);

                    this.panWFG.panTopRange.setVisible(true);
                }

                if(connCurr.ps.getABCSelected()==0) {
                    this.panWFG.rbutA.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==1) {
                    this.panWFG.rbutB.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==2) {
                    this.panWFG.rbutC.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==3) {
                    this.panWFG.rbutD.setSelected(true);
                }

                setCptsSetting(connCurr);
                // A set current above the new UCL is lowered to the UCL.
                if(connCurr.ps.getSetting().getCurr() > connCurr.ps.getUwl().getCurr()) {
                    connCurr.ps.getSetting().setCurr(connCurr.ps.getUwl().getCurr());
                }

                this.panUpdateFirmware.setVisible(false);
                
                // The MaxP label is blanked and hidden for this series.
                cpts.labStbMaxP.setText("");
                cpts.labStbMaxP.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SSP8XXX) {

                // SSP8XXX gets the same tabs as SSP8080, but its GETALL reply also carries the
                // currents, so no GETS queries are sent.
                cpts.labStbUnits.setVisible(false);
                
                tabRemoveTabComponentAs("IPM");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);

                String strAll = connCurr.cmdSet.getAll();
                this.panWFG.setCpts();

                // Needs "OK" at position 68 or later. The A, B and C voltages are read at 36, 44
                // and 52 and the currents at 40, 48 and 56, as interleaved 4-character fields.
                // Unlike SSP8080, the limits are not read from this reply.
                if(strAll!=null && strAll.indexOf("OK") >= 68) {
                    int channel = func.getInt(strAll.substring(0, 1));

                    pssetABCSelected(channel);
                    connCurr.ps.setOutput(strAll.substring(10, 11).equals("1"));
                    int rSetting = this.panWFG.tableSetting.getRowCount()-1;

                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(11, 14)), rSetting, 1);
                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(14, 17)), rSetting, 2);
                    this.panWFG.tableSetting.setValueAt(func.getInt(strAll.substring(17, 20)), rSetting, 3);

                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(20, 22)), 0,0);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(22, 24)), 0,1);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(24, 26)), 0,2);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(26, 28)), 0,3);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(28, 30)), 0,4);
                    this.panWFG.tableTime.setValueAt(func.getInt(strAll.substring(30, 32)), 0,5);

                    int ch = 0;
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(36, 40)) / connCurr.ps.getVoltFormatDisplay()), ch, 1);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(44, 48)) / connCurr.ps.getVoltFormatDisplay()), ch, 2);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(52, 56)) / connCurr.ps.getVoltFormatDisplay()), ch, 3);

                    ch = 1;
                    float fS0 = func.getFloat(strAll.substring(40, 44)) / connCurr.ps.getCurrFormatDisplay();
                    float fS1 = func.getFloat(strAll.substring(48, 52)) / connCurr.ps.getCurrFormatDisplay();
                    float fS2 = func.getFloat(strAll.substring(56, 60)) / connCurr.ps.getCurrFormatDisplay();
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(fS0), ch, 1);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(fS1), ch, 2);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(fS2), ch, 3);

                    this.panWFG.panTopRange.setVisible(false);
                }


                if(connCurr.ps.getABCSelected()==0) {
                    this.panWFG.rbutA.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==1) {
                    this.panWFG.rbutB.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==2) {
                    this.panWFG.rbutC.setSelected(true);
                } else if(connCurr.ps.getABCSelected()==3) {
                    this.panWFG.rbutD.setSelected(true);
                }

                setCptsSetting(connCurr);

                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                this.panUpdateFirmware.setVisible(false);

                cpts.labStbMaxP.setText(" "+lang.getString("Lang_MaxP")+": "+ (int)connCurr.ps.getMaxPower() + "W ");
                cpts.labStbMaxP.setVisible(true);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SSP9) {

                // SSP9 shows the unit count and gets the IPM and WFG tabs. Its settings table
                // shrinks to two rows, voltage and time.
                cpts.labStbUnits.setVisible(true);
                
                tabInsertTabComponentAs("IPM");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");

                this.panWFG.setCpts();

                    pssetABCSelected(connCurr.ps.getABCSelected());
                    setCptsChannel(connCurr);

                    setCptsMax(connCurr);
                    setCptsUwl(connCurr);

                    if(connCurr.ps.getDataIPM() != null) {
                        // Only voltage and current are copied, into IPM columns 1 and 2; the
                        // Select column is left as it was.
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[0][0], 0, 1);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[0][1], 0, 2);

                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[1][0], 1, 1);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[1][1], 1, 2);

                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[2][0], 2, 1);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[2][1], 2, 2);
                    }

                    panWFG.txtRunCycle.setText(""+connCurr.ps.getRunCycle());
                    if(connCurr.ps.getRunWfgSelectedIndex()>=0 && connCurr.ps.getRunWfgSelectedIndex()<=panWFG.cmbRunWfg.getItemCount()) {
                        panWFG.cmbRunWfg.setSelectedIndex(connCurr.ps.getRunWfgSelectedIndex());
                    }
                    
                    if(panWFG.tableSetting.getRowCount() == 2) {
                    } else if(panWFG.tableSetting.getRowCount() == 3) {
                        // Row 1, the current row, is removed when present.
                        this.panWFG.dtmABC.removeRow(1);
                    }

                if(connCurr.ps.getDataWfgSetting()!=null) {
                    int rSetting = this.panWFG.tableSetting.getRowCount()-1;
                    for(int col=1;col<panWFG.tableSetting.getColumnCount();col++) {
                        // The device's WFG data is stored per column here: [col][0] is the voltage
                        // and [col][1] the time for table column col.
                        this.panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[col][0], 0, col);
                        this.panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[col][1], rSetting, col);
                    }
                }

                this.tableIPM.repaint();

                setBut_SetEnabled_butMSet();

                setCptsSetting(connCurr);

                this.panWFG.panTopRange.setVisible(false);

            // ETP and IPM are then filled through the shared setters; setCptsIPM rebuilds the IPM
            // model from the device's data.
            this.setCptsETP(connCurr);
            this.setCptsIPM(connCurr);

            panUpdateFirmware.setVisible(false);
            cpts.labStbMaxP.setText(" "+lang.getString("Lang_MaxP")+": "+ (int)connCurr.ps.getMaxPower() + "W ");
            cpts.labStbMaxP.setVisible(true);

            } else {
                setCptsInit();
            }
            // The device's ABC function has just been shown, so its change flag is cleared.
            connCurr.isChangeFuncABC = false;
            
            // UCL controls are hidden for SDP2 and NTP, UVL controls for NTP only.
            boolean isSDP2 = connCurr.getConnInfo().getSerial() != null && connCurr.getConnInfo().getModel().startsWith("SDP2");
            boolean isNTP = connCurr.getConnInfo().getSerial() != null && connCurr.getConnInfo().getSerial() == EnmSerial.NTP;

            palSetRowUCLL.setVisible(!isSDP2 && !isNTP);
            palSetRowUCLR.setVisible(!isSDP2 && !isNTP);
            cpts.labStbUCL.setVisible(!isSDP2 && !isNTP);

            palSetRowUVLL.setVisible(!isNTP);
            palSetRowUVLR.setVisible(!isNTP);
            cpts.labStbUVL.setVisible(!isNTP);
                            
            // The description fields hold per-connection text, so switching connections swaps
            // them.
            cpts.txtDescI.setText(connCurr.descI);
            cpts.txtDescE.setText(connCurr.descE);
            cpts.txtDescM.setText(connCurr.descM);
            cpts.txtDescL.setText(cpts.rbtNow.isSelected() ? connCurr.logN.desc : logO.desc);

            cpts.labStbSampl.setText(" "+lang.getString("Lang_Sampling")+": "+ connCurr.getSampling()+"S ");
        }
        catch(NullPointerException | IndexOutOfBoundsException | ClassCastException ex){}catch (Exception ex) {}
    }

	/**
	 * Returns the UI to its no-device state. It hides the series-only status labels and optional
	 * tabs and resets the max, limit, setting and ETP widgets through their null paths. The IPM
	 * and ITP tables keep their contents, and exceptions are swallowed.
	 */
	private void setCptsInit()
	{
		try
		{
			lcd.repaint();

			cpts.labStbUnits.setVisible(false);
			cpts.labStbMaxP.setVisible(false);

			tabRemoveTabComponentAs("WFG");
			tabRemoveTabComponentAs("CAL");
			tabRemoveTabComponentAs("IPM");
			tabRemoveTabComponentAs("ITP");

			setCptsMax(null);
			setCptsUwl(null);
			setCptsSetting(null);
			setCptsETP(null);

			panUpdateFirmware.setVisible(false);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Shows the device's maximum voltage and current in the status bar, formatted with the
	 * device's display precision, or 0 without a connection. It also rescales the log plot to the
	 * log in view (the connection's live log for Now, logO for Import) and repaints it. A
	 * connection that is not current changes nothing.
	 */
	public void setCptsMax(Connect conn)
	{
		try
		{
			if (conn == null)
			{
				cpts.labStbMaxV.setText(" " + lang.getString("Lang_MaxV") + ": 0V ");
				cpts.labStbMaxC.setText(" " + lang.getString("Lang_MaxC") + ": 0A ");
			}
			else
			{
				if (!conn.isCurrConn())
					return;

				cpts.labStbMaxV.setText(" " + lang.getString("Lang_MaxV") + ": "
						+ func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format(conn.ps.getMax().getVolt()) + "V ");

				cpts.labStbMaxC.setText(" " + lang.getString("Lang_MaxC") + ": "
						+ func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format(conn.ps.getMax().getCurr()) + "A ");
			}

			if (cpts.rbtNow.isSelected())
			{
				// With no connection in Now mode, initVCP_MaxMin receives null and the description
				// is cleared.
				box.initVCP_MaxMin(conn == null ? null : conn.logN);
				cpts.txtDescL.setText(conn == null ? "" : conn.logN.desc);
			}
			else
			{
				box.initVCP_MaxMin(logO);
				cpts.txtDescL.setText(logO.desc);
			}

			panLog.repaint();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes UVL, UCL and sampling into the status bar. On the first call with null, from initUI,
	 * the two limit labels do not exist yet and are created here; later null calls only reset
	 * their text to zero and sampling to 3 s. The UCL label is hidden for SDP2 and NTP devices.
	 */
	public void setCptsUwL_Statusbar(Connect conn)
	{
		boolean isSDP2 = false;
		boolean isNTP = false;

		try
		{
			if (conn == null)
			{
				if (cpts.labStbUVL == null)
				{
					cpts.labStbUVL = new LabBorder(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(0.0F, conn) + "V ");
					cpts.labStbUCL = new LabBorder(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(0.0F, conn) + "A ");
				}
				else
				{
					cpts.labStbUVL.setText(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(0.0F, conn) + "V ");
					cpts.labStbUCL.setText(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(0.0F, conn) + "A ");
				}

				cpts.labStbSampl.setText(" " + lang.getString("Lang_Sampling") + ": 3S ");
			}
			else
			{
				cpts.labStbUVL.setText(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(conn.ps.getUwl().getVolt(), conn) + "V ");
				cpts.labStbUCL.setText(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(conn.ps.getUwl().getCurr(), conn) + "A ");

				isSDP2 = conn.getConnInfo().getSerial() != null && conn.getConnInfo().getModel().startsWith("SDP2");
				isNTP = conn.getConnInfo().getSerial() != null && conn.getConnInfo().getSerial() == EnmSerial.NTP;

				cpts.labStbSampl.setText(" " + lang.getString("Lang_Sampling") + ": " + conn.getSampling() + "S ");
			}

			cpts.labStbUCL.setVisible(!(isSDP2 || isNTP));
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sets the ranges, values and end labels of the UVL/UCL sliders and of the set-voltage/current
	 * sliders. With null, all four get a placeholder range of 0 to 10 labelled 0.0 and 1.0. With
	 * the current connection, stored limits above the device maximum are first clamped, and slider
	 * units are the value times the setting scale, so a 30 V maximum at scale 100 gives a UVL
	 * slider of 0 to 3000. The set sliders are capped at the UVL/UCL, so with a UVL of 20 V a set
	 * slider at 2500 drops to 2000.
	 */
	public void setCptsUwl(Connect conn)
	{
		// The status bar is updated even when conn is null or not the current connection.
		setCptsUwL_Statusbar(conn);

		if (conn == null)
		{
			try
			{
				cpts.sliSetV.setMinimum(0);
				cpts.sliSetV.setValue(0);
				cpts.sliSetV.setMaximum(10);

				JLabel labSV_Min = new JLabel("0.0");
				JLabel labSV_Max = new JLabel("1.0");

				Hashtable<Integer, JLabel> labSV = new Hashtable<>();
				labSV.put(cpts.sliSetV.getMinimum(), labSV_Min);
				labSV.put(cpts.sliSetV.getMaximum(), labSV_Max);

				cpts.sliSetV.setLabelTable(labSV);


				cpts.sliSetC.setMinimum(0);
				cpts.sliSetC.setValue(0);
				cpts.sliSetC.setMaximum(10);

				Hashtable<Integer, JLabel> labSC = new Hashtable<>();
				labSC.put(cpts.sliSetC.getMinimum(), new JLabel("0.0"));
				labSC.put(cpts.sliSetC.getMaximum(), new JLabel("1.0"));

				cpts.sliSetC.setLabelTable(labSC);


				cpts.sliUVL.setMinimum(0);
				cpts.sliUVL.setValue(0);
				cpts.sliUVL.setMaximum(10);

				Hashtable<Integer, JLabel> labUV = new Hashtable<>();
				labUV.put(cpts.sliUVL.getMinimum(), new JLabel("0.0"));
				labUV.put(cpts.sliUVL.getMaximum(), new JLabel("1.0"));

				cpts.sliUVL.setLabelTable(labUV);


				cpts.sliUCL.setMinimum(0);
				cpts.sliUCL.setValue(0);
				cpts.sliUCL.setMaximum(10);

				Hashtable<Integer, JLabel> labUC = new Hashtable<>();
				labUC.put(cpts.sliUCL.getMinimum(), new JLabel("0.0"));
				labUC.put(cpts.sliUCL.getMaximum(), new JLabel("1.0"));

				cpts.sliUCL.setLabelTable(labUC);
			}
			catch (NullPointerException | ClassCastException e)
			{
			}
			catch (Exception e)
			{
			}

			return;
		}

		// Only the current connection may change the shared sliders.
		if (!conn.isCurrConn())
			return;

		try
		{
			// These clamps change the device model itself, not just the sliders.
			if (conn.ps.getUwl().getVolt() > conn.ps.getMax().getVolt())
				conn.ps.getUwl().setVolt(conn.ps.getMax().getVolt());

			if (conn.ps.getUwl().getCurr() > conn.ps.getMax().getCurr())
				conn.ps.getUwl().setCurr(conn.ps.getMax().getCurr());

			int intUVL = Math.round(conn.ps.getUwl().getVolt() * conn.ps.getVoltFormatSetting());
			int intUCL = Math.round(conn.ps.getUwl().getCurr() * conn.ps.getCurrFormatSetting());

			int intVoltMin = (int) (conn.ps.getMin().getVolt() * conn.ps.getVoltFormatSetting());
			int intCurrMin = (int) (conn.ps.getMin().getCurr() * conn.ps.getCurrFormatSetting());


			cpts.sliUVL.setMinimum(intVoltMin);
			cpts.sliUVL.setMaximum(Math.round(conn.ps.getMax().getVolt() * conn.ps.getVoltFormatSetting()));
			cpts.sliUVL.setValue(intUVL);

			// The end labels convert slider units back to volts and format them with the display
			// precision.
			JLabel labUVL_Min = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliUVL.getMinimum() / conn.ps.getVoltFormatSetting()));
			JLabel labUVL_Max = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliUVL.getMaximum() / conn.ps.getVoltFormatSetting()));

			Hashtable<Integer, JLabel> labUV = new Hashtable<>();
			labUV.put(cpts.sliUVL.getMinimum(), labUVL_Min);
			labUV.put(cpts.sliUVL.getMaximum(), labUVL_Max);

			cpts.sliUVL.setLabelTable(labUV);


			cpts.sliUCL.setMinimum(intCurrMin);
			cpts.sliUCL.setMaximum(Math.round(conn.ps.getMax().getCurr() * conn.ps.getCurrFormatSetting()));
			cpts.sliUCL.setValue(intUCL);

			JLabel labUCL_Min = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliUCL.getMinimum() / conn.ps.getCurrFormatSetting()));
			JLabel labUCL_Max = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliUCL.getMaximum() / conn.ps.getCurrFormatSetting()));

			Hashtable<Integer, JLabel> labUC = new Hashtable<>();
			labUC.put(cpts.sliUCL.getMinimum(), labUCL_Min);
			labUC.put(cpts.sliUCL.getMaximum(), labUCL_Max);

			cpts.sliUCL.setLabelTable(labUC);


			// The value is lowered to the limit before the range shrinks to it.
			if (cpts.sliSetV.getValue() > intUVL)
				cpts.sliSetV.setValue(intUVL);

			cpts.sliSetV.setMinimum(intVoltMin);
			cpts.sliSetV.setMaximum(intUVL);

			JLabel labSV_Min = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliSetV.getMinimum() / conn.ps.getVoltFormatSetting()));
			JLabel labSV_Max = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliSetV.getMaximum() / conn.ps.getVoltFormatSetting()));

			Hashtable<Integer, JLabel> labSV = new Hashtable<>();
			labSV.put(cpts.sliSetV.getMinimum(), labSV_Min);
			labSV.put(cpts.sliSetV.getMaximum(), labSV_Max);

			cpts.sliSetV.setLabelTable(labSV);


			if (cpts.sliSetC.getValue() > intUCL)
				cpts.sliSetC.setValue(intUCL);

			cpts.sliSetC.setMinimum(intCurrMin);
			cpts.sliSetC.setMaximum(intUCL);

			JLabel labSC_Min = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliSetC.getMinimum() / conn.ps.getCurrFormatSetting()));
			JLabel labSC_Max = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliSetC.getMaximum() / conn.ps.getCurrFormatSetting()));

			Hashtable<Integer, JLabel> labSC = new Hashtable<>();
			labSC.put(cpts.sliSetC.getMinimum(), labSC_Min);
			labSC.put(cpts.sliSetC.getMaximum(), labSC_Max);

			cpts.sliSetC.setLabelTable(labSC);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Moves the set sliders to the device's present voltage and current setting. A setting above
	 * the slider maximum raises the maximum instead of being cut; for example, 12.34 V at scale
	 * 100 gives position 1234. Nothing happens for null, a non-current connection or a missing
	 * setting.
	 */
	public void setCptsSetting(Connect conn)
	{
		if (conn == null)
			return;

		if (!conn.isCurrConn())
			return;

		if (conn.ps.getSetting() == null)
			return;

		try
		{
			int intVal = Math.round(conn.ps.getSetting().getVolt() * conn.ps.getVoltFormatSetting());

			if (intVal > cpts.sliSetV.getMaximum())
				cpts.sliSetV.setMaximum(intVal);

			cpts.sliSetV.setValue(intVal);

			intVal = Math.round(conn.ps.getSetting().getCurr() * conn.ps.getCurrFormatSetting());

			if (intVal > cpts.sliSetC.getMaximum())
				cpts.sliSetC.setMaximum(intVal);

			cpts.sliSetC.setValue(intVal);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Fills the ITP table. With null, every row is numbered from 1 with zero volts and amps and
	 * "0:00:00". With a connection, its getDataITP rows supply columns 1 to 3, and a null array
	 * leaves the table as it is. The cycle field shows the connection's cycle count, clamped to
	 * 1..9999 for SDP3, and the IPM Set button is re-evaluated.
	 */
	public void setCptsITP(Connect conn)
	{
		try
		{
			if (conn == null)
			{
				for (int r = 0; r < panITP.tableITP.getRowCount(); r++)
				{
					panITP.tableITP.setValueAt(r+1, r, 0);
					panITP.tableITP.setValueAt(func.getFormatVoltDisplay(0.0F, conn), r, 1);
					panITP.tableITP.setValueAt(func.getFormatCurrDisplay(0.0F, conn), r, 2);
					panITP.tableITP.setValueAt("0:00:00", r, 3);
				}
			}
			else
			{
				if (conn.ps.getDataITP() != null)
				{
					for (int r = 0; r < panITP.tableITP.getRowCount(); r++)
					{
						panITP.tableITP.setValueAt(r+1, r, 0);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][0], r, 1);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][1], r, 2);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][2], r, 3);
					}
				}
			}

			panITP.tableITP.repaint();

			// Clamp example: 0 shows as 1 and 12000 as 9999. Other series show the raw count, or 0
			// without a connection.
			if (conn != null && conn.getConnInfo().getSerial() == EnmSerial.SDP3)
                cpts.txtCycleI.setText((conn.cycleI < 1 ? 1 : (conn.cycleI > 9999 ? 9999 : conn.cycleI)) + "");
			else
                cpts.txtCycleI.setText((conn == null ? "0" : conn.cycleI) + "");

			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Fills every ETP row from the device model's ETP array, formatting voltage and current for
	 * display and copying time and output. Without that array, rows get zeros, "0:00:00" and
	 * output on. Each setValueAt fires the ETP model listener. The cycle field shows the
	 * connection's ETP cycle count, and is empty without a connection.
	 */
	private void setCptsETP(Connect conn)
	{
		try
		{
			if (conn != null && conn.ps.getDataETP() != null)
			{
				for (int r = 0; r < tableETP.getRowCount(); r++)
				{
					tableETP.setValueAt(r+1, r, 0);
					tableETP.setValueAt(func.getFormatVoltDisplay(func.getFloat(conn.ps.getDataETP()[r][0]), conn), r, 1);
					tableETP.setValueAt(func.getFormatCurrDisplay(func.getFloat(conn.ps.getDataETP()[r][1]), conn), r, 2);
					tableETP.setValueAt(conn.ps.getDataETP()[r][2], r, 3);
					tableETP.setValueAt(conn.ps.getDataETP()[r][3], r, 4);
				}
			}
			else
			{
				for (int r = 0; r < tableETP.getRowCount(); r++)
				{
					tableETP.setValueAt(r+1, r, 0);
					tableETP.setValueAt(func.getFormatVoltDisplay(0.0F, conn), r, 1);
					tableETP.setValueAt(func.getFormatCurrDisplay(0.0F, conn), r, 2);
					tableETP.setValueAt("0:00:00", r, 3);
					tableETP.setValueAt(true, r, 4);
				}
			}

			tableETP.repaint();

            cpts.txtCycleE.setText((conn == null ? "" : conn.cycleE) + "");
			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Rebuilds the IPM table from scratch: three zero rows without data, else one row per device
	 * preset with its select flag, voltage and current. The inner catch skips a row whose values
	 * are missing while the others are still added. Rows added this way fire insert events, which
	 * the IPM listener ignores, so they are not marked as edited.
	 */
	public void setCptsIPM(Connect conn)
	{
		try
		{
			tableIPM_dtm.setRowCount(0);

			if (conn == null || conn.ps.getDataIPM() == null)
			{
				for (int r = 0; r < 3; r++)
					tableIPM_dtm.addRow(new Object[] { false, func.getFormatVoltDisplay(0.0F, conn), func.getFormatCurrDisplay(0.0F, conn) });
			}
			else
			{
				for (int r = 0; r < conn.ps.getDataIPM().length; r++)
				{
					try
					{
						tableIPM_dtm.addRow(new Object[] { conn.ps.getDataIPM()[r][0]
								, func.getFormatVoltDisplay((Float) conn.ps.getDataIPM()[r][1], conn)
								, func.getFormatCurrDisplay((Float) conn.ps.getDataIPM()[r][2], conn) });
					}
					catch (NullPointerException e)
					{
					}
				}
			}

			tableIPM.repaint();
			tableIPM.revalidate();

			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Stores the unit count on the current device and shows it, or 1 without a connection.
	 */
	public void ps_setMachines(int machines)
	{
		if (getConnCurr() != null)
			getConnCurr().ps.setMachines(machines);

		cpts.labStbUnits.setText(" " + lang.getString("Lang_Units") + ": " + (getConnCurr() == null ? 1 : getConnCurr().ps.getMachines()) + " ");
	}

	/**
	 * Channel 0, or no connection, selects the 16 button, 1 selects the 27 button and 2 the 36
	 * button. Other values leave the selection unchanged.
	 */
	private void setCptsChannel(Connect conn)
	{
		if (conn == null || conn.ps.getChannel() == 0)
			panWFG.rbut16.setSelected(true);
		else if (conn.ps.getChannel() == 1)
			panWFG.rbut27.setSelected(true);
		else if (conn.ps.getChannel() == 2)
			panWFG.rbut36.setSelected(true);
	}

	/**
	 * The title text comes from func.getTitle; setCpts also calls this with null when no
	 * connection is selected.
	 */
	public void setTitle(Connect conn)
	{
		super.setTitle(func.getTitle(conn));
	}

	/**
	 * Builds the multi-window toolbar: mode-switch buttons, connection add/edit/delete and, in
	 * multi-window boot, the connection and language choosers instead of the settings tab.
	 */
	private JToolBar getMyToolBar()
	{
		JToolBar tb = new JToolBar();
		tb.setPreferredSize(new Dimension(30, 30));
		tb.setFloatable(false);

		tb.addSeparator();

		tb.add(butIconMultiple);
		tb.add(butIconSingle);
		tb.add(new JLabel("  "));

		tb.addSeparator();

		tb.add(lmAdd);
		tb.add(lmEdit);
		tb.add(lmDel);

		tb.addSeparator();

		if (!bootSingleWindows)
		{
			cmbLanguage.setPreferredSize(new Dimension(100, 24));
			cmbConn.setPreferredSize(new Dimension(100, 24));

            cpts.labSetConnect.setForeground(Color.GRAY);
            tb.add(cpts.labSetConnect);
			tb.add(cmbConn);
			tb.add(new JLabel("  "));

			tb.addSeparator();

            cpts.labSetLang.setForeground(Color.GRAY);
            tb.add(cpts.labSetLang);
			tb.add(cmbLanguage, BorderLayout.EAST);
		}

		return tb;
	}

	/**
	 * Handles the connection toolbar buttons. Add opens an empty connection dialog, and Edit opens
	 * it for the focused card's connection. Delete asks for confirmation, then drops the
	 * connection from its RS485 channel, exits it, removes it from cmbConn and the cards, and
	 * moves focus back one card if the last card was deleted. The connection list is saved whether
	 * or not anything was deleted.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0)
	{
		if (arg0.getSource() == lmAdd)
		{
			new DlogConnectEdit(null);
		}
		else if (arg0.getSource() == lmEdit)
		{
			new DlogConnectEdit(panMultiple.getConnOfIndexFocus());
		}
		else if (arg0.getSource() == lmDel)
		{
			if (!lmDel.isEnabled())
				return;

			int itx = panMultiple.getIndexFocus();
			// Example: with three cards and focus on index 2, deleting leaves two cards, so focus
			// moves to index 1.
			if (itx >= 0 && itx < panMultiple.getConnCount())
			{
				Connect conn = ((PanCard) panMultiple.panCards.getComponent(itx)).getConn();
				if (JOptionPane.showConfirmDialog(new JPanel(), lang.getString("Lang_Connect_Are_You_Delete") + " '" + (conn == null ? "" : conn.getConnectName()) + "' ?"
						, lang.getString("Lang_Connect_Delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					setListCommRs485Channel_RemoveConnect(conn);
					if (conn != null)
						conn.exit();

					cmbConn.removeConnect(panMultiple.getIndexFocus());
					panMultiple.refreshCptsCards();

					if (itx > panMultiple.getConnCount() - 1)
						panMultiple.setIndexFocus(itx - 1);
				}
			}

			requestFocus();
			rw.saveCmbConnToTxt();
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}

	/**
	 * Writes the device's present setting into the preset row of its active memory. The memory
	 * index is 1-based and 0 means none, so index 2 updates table row 1. getConnCurr must not be
	 * null.
	 */
	public void refreshIPM_selectValue()
	{
		Connect conn = getConnCurr();

		if (conn.ps.getMemoryIndex() > 0)
		{
			tableIPM.setValueAt(conn.ps.getSetting().getVolt(), conn.ps.getMemoryIndex()-1, 1);
			tableIPM.setValueAt(conn.ps.getSetting().getCurr(), conn.ps.getMemoryIndex()-1, 2);
		}
	}
}
