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

public class _FrmPSCS extends JFrame implements MouseListener {

	private static final long serialVersionUID = 1L;
	private static Connect connComport = null;
	public App app = App.getIt();
	String version = "";
	public String versionDevelog = "V0.0.1";
	public String versionRelease = "V1.0";
	public String VersionComport = "V1.0.g";
	public String VersionMaxVC = "V1.0.e";
	public String VersionUpdate = "V1.0.j";
	String clientNumber = "000";
	public static Boolean bootSingleWindows = null;
	boolean isPrintCmdLog = false;
	public boolean isHCS_RunExternalTimedProgram_Log = false;
	public BufferedWriter pscsCmdLog = null;
	public BufferedWriter HCS_RunExternalTimedProgram_Log = null;

	public Object[][] tableETP_data = func.getEtpInitData();

	public int[] zoom = new int[] { 0, 2400, 1800, 1200, 900, 600, 480, 420, 360, 300, 240, 180, 120, 90, 60, 48, 30, 24, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2 };
	public int[] runTime = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 20, 30, 45, 60, 90, 120, 150, 180, 240, 300, 360, 420, 480, 540, 600, 720, 900, 1200, 1500, 1800, 2400, 3000, 3600, 5400, 7200, 14400 };
	JTextField txtDesc = new JTextField();
	Font fontPrint;

	public String[] fieldNameETP = { "Step", "Voltage(V)", "Current(A)", "Time", "Output" };
	public String[] fieldNameIPM = { "Select", "Voltage(V)", "Current(A)" };

	int[] runArr;
	Object[][] dataIPM;
	public DefaultTableModel tableIPM_dtm;

	public JTable tableETP = null;
	public JTable tableIPM = null;

	MyButton butEditConnect = new MyButton("Edit");

	JButton butMoveL = new MyButtonIcon(Icons.class.getResource("mleft.png"));
	JButton butMoveR = new MyButtonIcon(Icons.class.getResource("mright.png"));
	JButton butZoomL = new MyButtonIcon(Icons.class.getResource("mmin.png"));
	JButton butZoomR = new MyButtonIcon(Icons.class.getResource("mmax.png"));
	public JButton butIconSingle = new MyButtonIcon(Icons.class.getResource("sms.png"));
	public JButton butIconMultiple = new MyButtonIcon(Icons.class.getResource("smm.png"));

	public PanCalibration panCalibration;
	public PanCommandTest panCmdTest;

	CardLayout cardLayoutTableLog = new CardLayout();

	ComboBox_String cmbLanguage = new ComboBox_String();

	public CmbConnect cmbConn = new CmbConnect();

	ComboBox_String cmbCommPort = new ComboBox_String();
	ComboBox_String cmbTableNameE = new ComboBox_String();

	ComboBox_String cmbTableNameM = new ComboBox_String();

	ComboBox_String cmbLogName = new ComboBox_String();
	DecimalFormat df0 = new DecimalFormat("0.000");
	DecimalFormat df1 = new DecimalFormat("0.0");
	public DecimalFormat df2 = new DecimalFormat("0.00");

	public int double_click_row = 0;

	public int double_click_col = 0;

	DateFormat dateFormat = DateFormat.getDateTimeInstance();

	Color frameColor = getBackground();
	Font fontEdit;

	public int hourLast = 0;

	JPanel panIpm;
	public PanLCD lcd = new PanLCD(null, true);
	public JButton lmAdd = new JButton("Add");
	public JButton lmEdit = new JButton("Edit");
	public JButton lmDel = new JButton("Delete");

	public LOG logO = new LOG();

	public ResourceBundle lang = null;

	JPanel panSetVC;
	JPanel panOIToolBar;
	JPanel panTableLog;
	JPanel panTableNameR;
	JPanel panTableDescLab;
	JPanel panTableDescTxt;
	JPanel panRunCycleI;
	JPanel panRunCycleE;

	public JTabbedPane panTab = new JTabbedPane();

	public JPanel panSingle = new JPanel(new BorderLayout());

	public PanMultiple panMultiple = new PanMultiple();

	public Panel_LOG panLog;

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

	public JSlider sliCell = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);

	JPopupMenu popTime = new JPopupMenu();

	public SpinnerDateModel sdmHMS = new SpinnerDateModel();

	public JSpinner spnHMS = null;

	JSpinner.DateEditor sjde = null;

	String month[] = new String[] { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Agu", "Sep", "Oct", "Nov", "Dec" };

	Map<String, String> mapLang = new HashMap<String, String>();

	JPanel panRunCycleIL = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel palSetRowUCLL = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JPanel palSetRowUCLR = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel palSetRowUVLL = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JPanel palSetRowUVLR = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public Map<String, SerialPort> mapRS485 = new HashMap<String, SerialPort>();

	private static _FrmPSCS instance = null;

	public boolean isMultRS485 = false;
	ArrayList<CommRs485Channel> listCommRs485Channel = new ArrayList<CommRs485Channel>();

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

	public static synchronized _FrmPSCS getIt(){
		if(instance==null) {
			instance = new _FrmPSCS(false);
		}
		return instance;
	}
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

		new _FrmPSCS(true).setVisible(true);

	}

	public _FrmPSCS(boolean isLoadConnect) {
		instance = this;

		setTitle("Rating: ");
		try {
			final ResourceBundle infoLang = ResourceBundle.getBundle("info");
			final String softVer = infoLang.getString("Software_Version");
			app.timeOutMs = func.getInt(infoLang.getString("TimeOutMs"));
			clientNumber = infoLang.getString("Client_Number");
			isPrintCmdLog = infoLang.getString("Print_CmdLog").equalsIgnoreCase("true") || infoLang.getString("Print_CmdLog").equalsIgnoreCase("yes");
			isHCS_RunExternalTimedProgram_Log = infoLang.getString("HCS_RunExternalTimedProgram_Log").equalsIgnoreCase("true") || infoLang.getString("HCS_RunExternalTimedProgram_Log").equalsIgnoreCase("yes");
			versionDevelog = infoLang.getString("VersionDevelog");
			versionRelease = infoLang.getString("VersionRelease");
			VersionComport = infoLang.getString("VersionComport");
			VersionMaxVC = infoLang.getString("VersionMaxVC");
			VersionUpdate = infoLang.getString("VersionUpdate");
			if(bootSingleWindows==null) {
				bootSingleWindows = infoLang.getString("BootSingleWindows").equalsIgnoreCase("true") || infoLang.getString("BootSingleWindows").equalsIgnoreCase("yes");
			}
			app.isOldSDP = func.getBoolean(infoLang.getString("isOldSDP"));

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
			version = versionDevelog;
		}
		try {
			lang = ResourceBundle.getBundle("language");
		} catch (MissingResourceException e) {
			lang = ResourceBundle.getBundle("language_en");
		}

		func.sleep(200L);
		panITP = new PanInternalTimedProgram(this);
		if (isPrintCmdLog) {
			try {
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
			setIconImage((new ImageIcon(Icons.class.getResource("Apps_Icon_16x16.png"))).getImage());
		} catch (NullPointerException ex) {
		}
		setBounds(200, 150, 990, 560);
		setLocationRelativeTo(null);

		initUI();

		panTab.setAutoscrolls(false);

		Properties props = new Properties();
		String tmpDefLang = null;
		try {
			InputStream inLang = new BufferedInputStream(new FileInputStream("./src/languageConfig.properties"));
			props.load(inLang);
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

		app.clientModelMap.setClientNumber(clientNumber);
		panConnectTableEdit.cmbCellEditor_Model.addItem("");
		for(String key : app.clientModelMap.keySet()) {
			panConnectTableEdit.cmbCellEditor_Model.addItem(app.clientModelMap.get(key));
		}

		cmbLanguage.addActionListener(new ButActionListener());
		for (int i = 0; i < cmbLanguage.getItemCount(); i++) {
			if (tmpDefLang != null && tmpDefLang.equals(cmbLanguage.getItemAt(i))) {
				cmbLanguage.setSelectedIndex(i);
				break;
			}
		}
		_showWindowsMultiple(!bootSingleWindows.booleanValue());
		cmbCommPort.refreshCommPort();

		if (!clientNumber.equals("327") && app.HcsMode == EnmMainPanelUI.Standard) {
			rw.refreshCmbConnect(cmbConn);
			for(int i=0;i<cmbConn.getItemCount();i++){
				setListCommRs485Channel_Updata(cmbConn.getItemAt(i));
			}
			return;
		}
		cmbCommPort.addActionListener(new ButActionListener());
		setCommPort();
	}

	// Probes every listed port in its own thread and selects the first one that answers GETD with OK
	private void setCommPort() {

		for (int i = 0; i < cmbCommPort.getItemCount(); i++) {
			final String currCommPort =  cmbCommPort.getItemAt(i).toString();
			if(currCommPort.trim().length()>0)
			new Thread(new Runnable() {
				@Override
				public void run() {
					Connect conn = new Connect(new BeanConnectInfo());
					conn.setCommPort(currCommPort);
					String mod = conn.send("GETD");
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

	public void _showWindowsMultiple(boolean isToMultiple) {
		panMultiple.setVisible(isToMultiple);
		panSingle.setVisible(!isToMultiple);
		butIconSingle.setEnabled(isToMultiple);
		butIconMultiple.setEnabled(!isToMultiple);
		add(isToMultiple?panMultiple:panSingle);
		if(isToMultiple) {
			panMultiple.requestFocus();
		}else {
			int index = panMultiple.getIndexFocus();
			if(index>=0 && index<cmbConn.getItemCount() && !bootSingleWindows){
				cmbConn.setSelectedIndex(index);
			}
		}
		panMultiple.setVisible(isToMultiple);
		panSingle.setVisible(!isToMultiple);
	}
}
