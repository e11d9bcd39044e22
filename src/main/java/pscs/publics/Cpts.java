/*
 * Holds the application's shared Swing controls as public fields of one lazily created instance,
 * so every screen reaches the same button, label, text field, radio button or slider through
 * Cpts.getIt(). Controls with fixed text or icons are built by field initializers when the
 * instance is first created. Fields declared without a value start as null until something assigns
 * them.
 */
package pscs.publics;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import pscs.LabBorder;
import pscs.MyButton;
import pscs.icons.Icons;

/** 所有GUI控件统一定义 */
public class Cpts {
	private static Cpts instance = null;

	/**
	 * This is synchronized so two threads calling getIt at once cannot create two instances. The
	 * first call also constructs every initialized control on the calling thread.
	 */
	public static synchronized Cpts getIt() {
		if (instance == null) {
			instance = new Cpts();
		}
		return instance;
	}

	/**
	 * The constructor is private so getIt is the only way to obtain the instance.
	 */
	private Cpts() {
	}

	// ----------------------------- 按钮 -----------------------------

	public MyButton butSetVCO = new MyButton("Set");
	/**
	 * Icons are looked up with getResource relative to the Icons class, so the png files resolve
	 * from that class's package on the classpath.
	 */
	public JButton butSave = new JButton(new ImageIcon(Icons.class.getResource("save.png"))); // --- 日志另存为
	public JButton butOpen = new JButton(new ImageIcon(Icons.class.getResource("open.png"))); // --- 日志打开文件
	public JButton butPrint = new JButton(new ImageIcon(Icons.class.getResource("print.png"))); // --- 打印波形图
	public MyButton butERun = new MyButton("Run");
	public MyButton butEClear = new MyButton("Clear Table");
	public MyButton butMSet = new MyButton("Set");
	public MyButton butMRead = new MyButton("Read From PS");
	public MyButton butMSave = new MyButton("Save To PS");
	public MyButton butMClear = new MyButton("Clear Table");
	public MyButton butLClear = new MyButton("Clear");
	public MyButton butRs485Apply = new MyButton("Apply");
	public MyButton butSetDefault = new MyButton("Default"); // 设置页下方的默认按钮
	public MyButton butSetOK = new MyButton("OK"); // 设置页下方的OK按钮
	public MyButton butRowCopy = new MyButton("Copy Row"); // 复制行
	public MyButton butRowPaste = new MyButton("Paste Row"); // 粘贴行
	// ---------------------------- 标签 --------------------------------
	public JLabel labRsAddress = new JLabel("Address:");
	public JCheckBox chkOutputOff = new JCheckBox("Output off when end of cycle.");
	public JLabel labSetVolt = new JLabel("Voltage:");
	public JLabel labSetCurr = new JLabel("Current:");
	public JLabel labSetOutput = new JLabel("Output:");
	public JLabel labLetDesc = new JLabel("Description:");
	/**
	 * These two labels get no text or instance here and stay null until assigned.
	 */
	public JLabel labLetSetVoltVal;
	public JLabel labLetSetCurrVal;
	public JLabel labLetTableNameE = new JLabel("Table Name:");
	public JLabel labLetTableNameM = new JLabel("Table Name:");
	public JLabel labLetLogName = new JLabel("Log Name:");
	public JLabel labDescW = new JLabel("Wave Form Generator Description:");
	public JLabel labDescI = new JLabel("Internal Timed Program Description:");
	public JLabel labDescE = new JLabel("External Timed Program Description:");
	public JLabel labDescM = new JLabel("Internal Preset Memory Description:");
	public JLabel labDescL = new JLabel("Data Log Description:");
	public JLabel labRunCycleE = new JLabel("Running Cycle:");
	public JLabel labRunFrom = new JLabel("Run From:");
	public JLabel labRunTo = new JLabel("To");
	public JLabel labCycle = new JLabel("Cycle:");
	public JLabel labRunCycleStatus = new JLabel("Cycle:");
	public JLabel labMove = new JLabel("Move:"); // 绘图区图表上下移动的滑块
	public JLabel labZoom = new JLabel("Zoom:"); // 绘图区图表上下缩放的滑块
	// --- 设置页中的
	public JLabel labSetLang = new JLabel("Language:");
	public JLabel labSetSampling = new JLabel("Data Log Sampling Time:");
	public JLabel labSetUVL = new JLabel("Voltage Upper Limit (UVL) Setting:");
	/**
	 * The lower bounds for the UVL and UCL ranges are fixed at 0, while the matching _Max labels
	 * start empty.
	 */
	public JLabel labSetUVL_Min = new JLabel("0");
	public JLabel labSetUVL_Max = new JLabel();
	public JLabel labSetUCL = new JLabel("Current Upper Limit (UCL) Setting:");
	public JLabel labSetUCL_Min = new JLabel("0");
	public JLabel labSetUCL_Max = new JLabel();
	public JLabel labCommPort = new JLabel("Comm Port:");
	public JLabel labModel = new JLabel("Model:");
	public JLabel labSetConnect = new JLabel("Connect:");

	// 主UI中TabViews下方统一的状态栏标签
	public LabBorder labStbDesc;
	public LabBorder labStbModel;
	public LabBorder labStbMaxV;
	public LabBorder labStbMaxC;
	public LabBorder labStbUnits;
	public LabBorder labStbMaxP;
	public LabBorder labStbSampl;
	public LabBorder labStbUVL;
	public LabBorder labStbUCL;
	public LabBorder labStbVer; // 版本
	// ----------------------------- 文本框 ------------------------------
	public JTextField txtSetV = new JTextField("0.0");
	public JTextField txtSetC = new JTextField("0.0");
	public JTextField txtDescW = new JTextField();
	public JTextField txtDescI = new JTextField();
	public JTextField txtDescE = new JTextField();
	public JTextField txtDescM = new JTextField();
	public JTextField txtDescL = new JTextField();
	/**
	 * The second argument is the column count that sizes the field's preferred width: 3 columns
	 * for the cycle fields and 2 for the row-range fields, which start as rows 1 to 20.
	 */
	public JTextField txtCycleE = new JTextField("0", 3); // 外部运行设置中的循环数
	public JTextField txtCycleI = new JTextField("1", 3); // 内部运行设置中的循环数
	public JTextField txtRunStartRow = new JTextField("1", 2);
	public JTextField txtRunEndRow = new JTextField("20", 2);
	// -- 设置页中的
	public JTextField txtSampling;
	public JTextField txtUVL;
	public JTextField txtUCL;
	// ------------------------------ 单选框 ------------------------------
	public JRadioButton rbtOn = new JRadioButton("On");
	public JRadioButton rbtOff = new JRadioButton("Off");
	public JRadioButton rbtNow = new JRadioButton("Now");
	public JRadioButton rbtLog = new JRadioButton("Log");
	// -----------------------------  拉动条 ------------------------------
	public JSlider sliSetV;
	public JSlider sliSetC;
	public JSlider sliSampling; // 采样时间
	public JSlider sliUVL; // 电压上限
	public JSlider sliUCL; // 电流上限
	public JSlider sliCycle; // 循环数
	public JSlider sliMove; // 绘图区图表上下移动的滑块
	public JSlider sliZoom; // 绘图区图表上下缩放的滑块
}
