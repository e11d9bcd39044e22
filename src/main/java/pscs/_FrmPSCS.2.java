package pscs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import pscs.calibration.PanCalibration;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmMainPanelUI;
import pscs.publics.CmbConnect;
import pscs.publics.ComboBox_String;
import pscs.publics.Cpts;
import pscs.publics.Panel_LOG;
import pscs.publics.TableModelE;

/*
 * Main frame of the application. initUI builds the single-window user interface:
 * the left control column, the tabbed right panel, the settings area and the
 * status bar.
 */
public class _FrmPSCS extends JFrame implements MouseListener {

    public App app = App.getIt();
    public Cpts cpts;
    public Panel_LOG panLog;
    public JTabbedPane panTab;
    public JPanel panSingle;

    String version = "";
    public String versionDevelog = "V0.0.1";
    String clientNumber = "000";
    public static Boolean bootSingleWindows = null;
    public int[] zoom;
    JTextField txtDesc;
    public String[] fieldNameIPM;
    Object[][] dataIPM;
    public DefaultTableModel tableIPM_dtm;

    public JTable tableETP;
    public JTable tableIPM;

    MyButton butEditConnect;

    JButton butMoveL;
    JButton butMoveR;
    JButton butZoomL;
    JButton butZoomR;
    public JButton butIconSingle;
    public PanUpdateFirmware panUpdateFirmware;
    public PanCalibration panCalibration;
    public PanCommandTest panCmdTest;

    private JPanel panConnect;

    CardLayout cardLayoutTableLog;

    ComboBox_String cmbLanguage;
    public CmbConnect cmbConn;
    ComboBox_String cmbCommPort;
    ComboBox_String cmbTableNameE;
    ComboBox_String cmbTableNameM;
    ComboBox_String cmbLogName;

    DecimalFormat df0;
    JPanel panIpm;
    public PanLCD lcd;
    JPanel panOIToolBar;
    JPanel panTableLog;
    JPanel panRunCycleI;
    JPanel panRunCycleE;
    public SimpleDateFormat timeFormat;
    PanConnectTableEdit panConnectTableEdit;
    private JPanel panLanguage;
    JPopupMenu pop;
    public JSlider sliCell;
    JPopupMenu popTime;
    public SpinnerDateModel sdmHMS;
    public JSpinner spnHMS;
    JSpinner.DateEditor sjde;
    JPanel panRunCycleIL;
    JPanel palSetRowUCLL;
    JPanel palSetRowUCLR;

    JPanel palSetRowUVLL;
    JPanel palSetRowUVLR;

    void initUI() {

        df0.setMaximumFractionDigits(3);
        df0.setMinimumFractionDigits(0);

        JPanel panStatusBar = new JPanel(new BorderLayout());

        JPanel panLeft = new JPanel(new BorderLayout());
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
        cpts.txtSetV.setPreferredSize(new Dimension(50, app.cptsHieght));
        cpts.txtSetC.setPreferredSize(new Dimension(50, app.cptsHieght));

        cpts.txtSetV.setHorizontalAlignment(JTextField.RIGHT);
        cpts.txtSetC.setHorizontalAlignment(JTextField.RIGHT);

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

        if (!clientNumber.equals("327")) {
            palPageE.add(cpts.chkOutputOff);

        }
        cpts.sliCycle = new JSlider(0, 0, 999, 0);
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
        ButtonGroup bgNL = new ButtonGroup();
        bgNL.add(cpts.rbtNow);
        bgNL.add(cpts.rbtLog);
        cpts.rbtNow
                .setPreferredSize(new Dimension(cpts.rbtNow.getFontMetrics(cpts.rbtNow.getFont())
                        .stringWidth(cpts.rbtNow.getText()) + 38, 15));
        cpts.rbtLog
                .setPreferredSize(new Dimension(cpts.rbtLog.getFontMetrics(cpts.rbtLog.getFont())
                        .stringWidth(cpts.rbtLog.getText()) + 38, 15));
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

        panLeftBox.add(palLeftLCD, BorderLayout.NORTH);
        panLeftBox.add(palLeft3, BorderLayout.NORTH);
        panLeftBox.add(panOIToolBar, BorderLayout.NORTH);
        panLeftBox.add(panTableLog, BorderLayout.NORTH);

        // //// JTabbedPane ////
        JPanel panTabETP = new JPanel(new BorderLayout());
        panTab.addTab("External Timed Program", panTabETP);
        panIpm = new JPanel(new BorderLayout());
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
        tableETP = new JTable(new TableModelE());
        tableETP.getColumnModel().getColumn(0).setMaxWidth(60);
        tableETP.getColumnModel().getColumn(tableETP.getColumnCount() - 2).setMaxWidth(100);
        tableETP.getColumnModel().getColumn(tableETP.getColumnCount() - 1).setMaxWidth(100);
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
        dataIPM = new Object[][]{{false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},
                {false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},
                {false, app.numberFormat1.format(0.0), app.numberFormat1.format(0.0)},};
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
        panSetSVCflo.setPreferredSize(new Dimension(500, 200));
        panSetSVC.add(panSetSVCflo, BorderLayout.NORTH);
        JPanel palSetGridSVC = new JPanel(new GridLayout(4, 2, 0, 0));
        panSetSVCflo.add(palSetGridSVC);

        palSetGridSVC.setBorder(BorderFactory.createEtchedBorder());

        panTabSettings.add(palSetConnectionLanguage);
        panTabSettings.add(panConnectTableEdit);
        panTabSettings.add(panSetSVCflo);

        panUpdateFirmware = new PanUpdateFirmware(null);
        panUpdateFirmware.setVisible(false);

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

        panConnectTableEdit.setVisible(false);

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
        cpts.labRsAddress.setEnabled(false);
        cpts.butRs485Apply.setEnabled(false);
        panLanguage.setBorder(BorderFactory.createEtchedBorder());

        panLanguage.add(cpts.labSetLang);
        panLanguage.add(cmbLanguage);

        cmbConn.setPreferredSize(new Dimension(130, cmbLanguage.getPreferredSize().height));
        panConnect.setBorder(BorderFactory.createEtchedBorder());
        if (bootSingleWindows) {
            palSetConnectionLanguage.add(panLanguage);
            palSetConnectionLanguage.add(panConnect);
        }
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

        cpts.sliMove = new JSlider(JSlider.HORIZONTAL, 0, 0, 0);
        cpts.sliMove.setPreferredSize(new Dimension(100, app.cptsHieght));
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

        butIconSingle.setEnabled(false);
        StatusBarR.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 3));

        palStatusBarL.add(StatusBarL);
        palStatusBarR.add(StatusBarR);
        panSingle.add(panRight, BorderLayout.CENTER);
        panLeft.setPreferredSize(new Dimension(288, 0));
        panSingle.add(panLeft, BorderLayout.WEST);
        if (!bootSingleWindows) {
            add(getMyToolBar(), BorderLayout.NORTH);
        }
        add(panStatusBar, BorderLayout.SOUTH);
        panTab.setFont(new JTextField().getFont());

        listener();
        rw.readPscs0();
        // select the connection saved in the settings
        for (int i = 0; i < cmbConn.getItemCount(); i++) {
            Connect conn1 = cmbConn.getItemAt(i);
            if (conn1 != null && conn1.getConnInfo().getName().equals(rw.getCONNECTNAME())) {
                cmbConn.setSelectedIndex(i);
                break;
            }
        }
        cpts.labStbModel.setVisible(versionDevelog.equals("V2.1.6"));
        cpts.chkOutputOff.setVisible(!versionDevelog.equals("V2.1.6"));
        cpts.labStbMaxV.setVisible(false);
        cpts.labStbMaxC.setVisible(false);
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

}
