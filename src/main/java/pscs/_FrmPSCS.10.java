package pscs;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import pscs.calibration.PanCalibration;
import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmMainPanelUI;
import pscs.enums.EnmSerial;
import pscs.publics.Cpts;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener {

    public App app = App.getIt();
            
    String clientNumber = "000";
                    
    
    public DefaultTableModel tableIPM_dtm;
    
    public JTable tableETP;
    public JTable tableIPM;
            
    public PanCalibration panCalibration;
    public ResourceBundle lang;
        
    public PanWaveFormGenerator panWFG;
    
    public PanUpdateFirmware panUpdateFirmware;

    public Cpts cpts;
    
    // Stores the selected A/B/C/D function and selects its radio button.
    public void pssetABCSelected(int abcIndex) {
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
       
    JPanel panRunCycleIL;
    JPanel palSetRowUCLL;
    JPanel palSetRowUCLR;
    JPanel palSetRowUVLL;
    JPanel palSetRowUVLR;
            
    public void setCpts(Connect connCurr) {
        try {
            setTitle(connCurr);          
            if(connCurr==null) {
                setCptsInit();
                return;
            }
            if(!connCurr.isCurrConn()) {
                return;
            }

            cpts.chkOutputOff.setSelected(connCurr.isChkOutputOff);

            tableETP.setEnabled(!connCurr.isRunningTableETP);

            if(connCurr.getConnInfo().getSerial() == null) {
                setCptsInit();
            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.HCS2) {

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);

                tabRemoveTabComponentAs("WFG");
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
                if(!clientNumber.equals("327") && (app.HcsMode == EnmMainPanelUI.Standard || app.HcsMode == EnmMainPanelUI.ComportMaxUpdatefiCalibration)) {
                    tabInsertTabComponentAs("CAL");
                }

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

                panUpdateFirmware.setVisible(!clientNumber.equals("327"));
                if(panUpdateFirmware!=null) {
                    panUpdateFirmware.setButUpdateFirmwareEnabled(true);
                }

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.KPS) {

                tabInsertTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");
                panWFG.setCpts();

                pssetABCSelected(connCurr.ps.getABCSelected());
                setCptsChannel(connCurr);

                setCptsMax(connCurr);
                setCptsUwl(connCurr);

                if(connCurr.ps.getDataIPM() != null) {
                    for(int col=0;col<3;col++) {
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[0][col], 0, col);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[1][col], 1, col);
                        this.tableIPM_dtm.setValueAt(connCurr.ps.getDataIPM()[2][col], 2, col);
                    }
                }

                panWFG.txtRunCycle.setText(""+connCurr.ps.getRunCycle());
                
                if(connCurr.ps.getRunWfgSelectedIndex()>=0 && connCurr.ps.getRunWfgSelectedIndex()<=panWFG.cmbRunWfg.getItemCount()) {
                    panWFG.cmbRunWfg.setSelectedIndex(connCurr.ps.getRunWfgSelectedIndex());
                }

                if(panWFG.tableSetting.getRowCount() == 2) {
                    panWFG.dtmABC.addRow(new String[]{});
                } else if(panWFG.tableSetting.getRowCount() == 3) {
                    
                }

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

                panWFG.panTopRange.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.NEP) {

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

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                tabRemoveTabComponentAs("WFG");
                tabRemoveTabComponentAs("ITP");
                tabRemoveTabComponentAs("IPM");
                tabInsertTabComponentAs("CAL");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);
                connCurr.ps.setOutput(connCurr.cmdSet.getOutputIsOn());
                
                setCptsSetting(connCurr);
                setCptsETP(connCurr);
                setCptsIPM(connCurr);

            } else if(connCurr.getConnInfo().getModel().startsWith("SDP2")) {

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

                cpts.labStbUnits.setVisible(false);
                cpts.labStbMaxP.setVisible(false);
                
                tabRemoveTabComponentAs("WFG");
                tabInsertTabComponentAs("ITP");
                tabRemoveTabComponentAs("IPM");
                tabInsertTabComponentAs("CAL");
                panRunCycleIL.setVisible(true);
                
                if(panCalibration.tableV.getRowCount() < 8) {
                    for(int rowV=panCalibration.tableV.getRowCount();rowV<8;rowV++) {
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

                panUpdateFirmware.butUpdateFirmware.setEnabled(connCurr.getConnInfo().getBeanConnectType()==EnmBeanConnectType.Ethernet);
                panUpdateFirmware.setVisible(true);
                
            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SSP8080) {

                cpts.labStbUnits.setVisible(false);
                
                tabRemoveTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");
                // The GETALL response is read field by field at fixed offsets.
                String strAll = connCurr.cmdSet.getAll();

                this.panWFG.setCpts();

                if(strAll.indexOf("OK") >= 56) {
                    int channel = func.getInt(strAll.substring(0, 1));
                    pssetABCSelected(channel);
                    setCptsChannel(connCurr);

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

                    setCptsMax(connCurr);
                    float vMax = func.getFloat(strAll.substring(2, 6)) / connCurr.ps.getVoltFormatDisplay();
                    float cMax = func.getFloat(strAll.substring(6, 10)) / connCurr.ps.getCurrFormatDisplay();
                    if(vMax > connCurr.ps.getMax().getVolt())vMax = connCurr.ps.getMax().getVolt();
                    if(cMax > connCurr.ps.getMax().getCurr())cMax = connCurr.ps.getMax().getCurr();
                    
                    setCptsUwl(connCurr);

                    setCptsETP(connCurr);
                    setCptsIPM(connCurr);

                    int ch = 0;
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(32, 36)) / connCurr.ps.getVoltFormatDisplay()), ch, 1);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(40, 44)) / connCurr.ps.getVoltFormatDisplay()), ch, 2);
                    this.panWFG.tableSetting.setValueAt(this.app.numberFormat.format(func.getFloat(strAll.substring(48, 52)) / connCurr.ps.getVoltFormatDisplay()), ch, 3);

                    ch = 1;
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
                if(connCurr.ps.getSetting().getCurr() > connCurr.ps.getUwl().getCurr()) {
                    connCurr.ps.getSetting().setCurr(connCurr.ps.getUwl().getCurr());
                }

                this.panUpdateFirmware.setVisible(false);
                
                cpts.labStbMaxP.setText("");
                cpts.labStbMaxP.setVisible(false);

            } else if(connCurr.getConnInfo().getSerial() == EnmSerial.SSP8XXX) {

                cpts.labStbUnits.setVisible(false);
                
                tabRemoveTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");

                setCptsMax(connCurr);
                setCptsUwl(connCurr);

                String strAll = connCurr.cmdSet.getAll();
                this.panWFG.setCpts();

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

                cpts.labStbUnits.setVisible(true);
                
                tabInsertTabComponentAs("IPM");
                tabRemoveTabComponentAs("CAL");
                tabInsertTabComponentAs("WFG");

                this.panWFG.setCpts();

                    pssetABCSelected(connCurr.ps.getABCSelected());
                    setCptsChannel(connCurr);

                    setCptsMax(connCurr);
                    setCptsUwl(connCurr);

                    if(connCurr.ps.getDataIPM() != null) {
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
                        this.panWFG.dtmABC.removeRow(1);
                    }

                if(connCurr.ps.getDataWfgSetting()!=null) {
                    int rSetting = this.panWFG.tableSetting.getRowCount()-1;
                    for(int col=1;col<panWFG.tableSetting.getColumnCount();col++) {
                        this.panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[col][0], 0, col);
                        this.panWFG.tableSetting.setValueAt(connCurr.ps.getDataWfgSetting()[col][1], rSetting, col);
                    }
                }

                this.tableIPM.repaint();

                setBut_SetEnabled_butMSet();

                setCptsSetting(connCurr);

                this.panWFG.panTopRange.setVisible(false);

            this.setCptsETP(connCurr);
            this.setCptsIPM(connCurr);

            panUpdateFirmware.setVisible(false);
            cpts.labStbMaxP.setText(" "+lang.getString("Lang_MaxP")+": "+ (int)connCurr.ps.getMaxPower() + "W ");
            cpts.labStbMaxP.setVisible(true);

            } else {
                setCptsInit();
            }
            connCurr.isChangeFuncABC = false;
            
            boolean isSDP2 = connCurr.getConnInfo().getSerial() != null && connCurr.getConnInfo().getModel().startsWith("SDP2");
            boolean isNTP = connCurr.getConnInfo().getSerial() != null && connCurr.getConnInfo().getSerial() == EnmSerial.NTP;

            palSetRowUCLL.setVisible(!isSDP2 && !isNTP);
            palSetRowUCLR.setVisible(!isSDP2 && !isNTP);
            cpts.labStbUCL.setVisible(!isSDP2 && !isNTP);

            palSetRowUVLL.setVisible(!isNTP);
            palSetRowUVLR.setVisible(!isNTP);
            cpts.labStbUVL.setVisible(!isNTP);
                            
            cpts.txtDescI.setText(connCurr.descI);
            cpts.txtDescE.setText(connCurr.descE);
            cpts.txtDescM.setText(connCurr.descM);
            cpts.txtDescL.setText(connCurr.descL);

            cpts.labStbSampl.setText(" "+lang.getString("Lang_Sampling")+": "+ connCurr.getSampling()+"S ");
        }
        catch(NullPointerException | IndexOutOfBoundsException | ClassCastException ex){}catch (Exception ex) {}
    }

}
