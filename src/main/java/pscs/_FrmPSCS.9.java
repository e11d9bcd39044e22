package pscs;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmMainPanelUI;
import pscs.enums.EnmSerial;
import pscs.multiple.PanMultiple;
import pscs.publics.Box;
import pscs.publics.CmbConnect;
import pscs.publics.ComboBox_String;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.publics.Panel_LOG;
import pscs.publics.PrintContent_EI;
import pscs.publics.PrintContent_LOG;
import pscs.publics.PrintContent_WFG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener  {

    private static Connect connComport = null;

    public App app = App.getIt();

    String clientNumber = "000";

    public DefaultTableModel tableIPM_dtm;

    public JTable tableETP, tableIPM;
    MyButton butEditConnect;
    JButton butMoveL, butMoveR, butZoomL, butZoomR;
    public JButton butIconSingle, butIconMultiple;

    ComboBox_String cmbLanguage;
    public CmbConnect cmbConn;
    ComboBox_String cmbCommPort;
    public PanLCD lcd;

    public LOG logO;

    public ResourceBundle lang;

    public JTabbedPane panTab;
    public PanMultiple panMultiple;
    public Panel_LOG panLog;
    PanConnectTableEdit panConnectTableEdit;

    public PanWaveFormGenerator panWFG;
    public PanInternalTimedProgram panITP;
    public Cpts cpts;
    public Box box;
    Map<String, String> mapLang;


    class ButActionListener implements ActionListener {
        private void dop(ActionEvent evt) {
            Connect conn = getConnCurr();
            if (evt.getSource() == cpts.butSetVCO) {
                conn.runCmdSetVCO = true;


                if ( ! conn.ps.getModel().endsWith("8080")) {
                    pssetABCSelected(3);
                }
            }
            else if (evt.getSource() == cpts.butSave) {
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
                    if (fileName.substring(fileName.length()-1).equals(".")) {
                        fileName = fileName.substring(0, fileName.length()-1);
                    }
                    if (!fileName.endsWith(".csv")) {
                        fileName += ".csv";
                    }
                    dia.setFile(fileName);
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

                if (dia.getFile() != null) {
                    if (panTab.getSelectedComponent().getName().equals("WFG")
                      || panTab.getSelectedComponent().getName().equals("ITP")
                      || panTab.getSelectedComponent().getName().equals("ETP")
                      || panTab.getSelectedComponent().getName().equals("IPM")) {
                        fileOpen(dia.getDirectory()+dia.getFile(), null);
                    }
                    else if (panTab.getSelectedComponent().getName().equals("LOG")) {
                        fileOpen(dia.getDirectory()+dia.getFile(), logO);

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
                    Printable p = new PrintContent_EI();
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
                            attributes.add(new MediaPrintableArea(0,0,app.PrintPageWidth,app.PrintPageHeight,MediaPrintableArea.INCH));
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
                            attributes.add(new MediaPrintableArea(0,0,app.PrintPageWidth,app.PrintPageHeight,MediaPrintableArea.INCH));
                            printerJob.print(attributes);
                        } catch (PrinterException exception) { }
                    }
                }
            }
            else if (evt.getSource() == cpts.rbtNow || evt.getSource() == cpts.rbtLog) {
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
                if (conn.isRunningTableETP) {
                    conn.isRunningTableETP = false;
                    conn.runETP.toRunStop(false);
                    conn.runCmdSetVC_old = true;
                }
                else {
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
                refreshButsEnable();
            }
            else if (evt.getSource() == cpts.butEClear) {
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
                conn.isSetMemoryIdx = true;
            }
            else if (evt.getSource() == cpts.butMRead) {
                conn.isReadM = true;
            }
            else if (evt.getSource() == cpts.butMSave) {
                conn.isSaveM = true;
            }
            else if (evt.getSource() == cpts.butMClear) {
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
            }
            else if (evt.getSource() == cmbLanguage) {
                lang = ResourceBundle.getBundle(mapLang.get(cmbLanguage.getSelectedItem().toString()));
                refreshLanguage();
                saveLangChoose();
            }
            else if (evt.getSource() == cmbCommPort) {
                if (clientNumber.equals("327")
                  || app.HcsMode != EnmMainPanelUI.Standard) {
                    if (connComport != null) {
                        connComport.exit();
                        connComport = null;
                    }

                    String comPort = cmbCommPort.getSelectedItem().toString();
                    if ((cmbCommPort.getSelectedIndex() == -1) || (comPort.length() == 0)) {
                        connComport = null;
                    }
                    else {
                        connComport = new Connect(new BeanConnectInfo(comPort
                                , "", "", EnmBeanConnectType.USB, "", Integer.valueOf(0), comPort, Integer.valueOf(0)), true);
                    }
                    if (lcd != null) {
                        lcd.conn = connComport;
                        lcd.repaint();
                    }
                }
            }
            else if (evt.getSource() == cpts.butSetOK) {
                if (conn.ps.getModel().startsWith("KPS")
                  || conn.ps.getModel().startsWith("HCS")) {
                    float sv = func.getFloat(cpts.txtUVL.getText());
                    float sc = func.getFloat(cpts.txtUCL.getText());

                    boolean isCheckOKV = true,
                            isCheckOKC = true;
                    float v, c;
                    int row, column;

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

                conn.isSetUWL = true;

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
                cpts.sliSampling.setValue(3);
                try {
                    cpts.sliUVL.setValue(cpts.sliUVL.getMaximum());
                    cpts.sliUCL.setValue(cpts.sliUCL.getMaximum());
                } catch (java.lang.NullPointerException exception){}
            }
            else if (evt.getSource() == butMoveL) {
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
                if (_FrmPSCS.this.panMultiple.isVisible()) {
                    _FrmPSCS.this.panMultiple.setIndexFocus( _FrmPSCS.this.cmbConn.getSelectedIndex() );
                }
                if (lcd != null) {
                    lcd.conn = conn;
                    lcd.repaint();
                }
                setCpts(conn);
                rw.setCONNECTNAME( cmbConn.getSelectedItem()==null ? "" : cmbConn.getSelectedItem().toString() );

                cpts.labStbDesc.setText("");
            }
            else if (evt.getSource() == butEditConnect) {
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
                _showWindowsMultiple(evt.getSource() == butIconMultiple);
            }
            else if (evt.getSource() == cpts.chkOutputOff) {
                _FrmPSCS.this.getConnCurr().isChkOutputOff = cpts.chkOutputOff.isSelected();
            }
        }

        public void actionPerformed(ActionEvent e) {
            dop(e);
        }
    }
}
