package pscs;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import pscs.calibration.PanCalibration;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmSerial;
import pscs.publics.ComboBox_String;
import pscs.publics.Cpts;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener {
	public App app = App.getIt();
	//[ basic variables
	public String versionDevelog = "V0.0.1";
	
	MyButton butEditConnect;
	public JTabbedPane panTab;
	PanConnectTableEdit panConnectTableEdit;
	public PanWaveFormGenerator panWFG;
	public PanInternalTimedProgram panITP;
	public PanUpdateFirmware panUpdateFirmware;
	
	public Cpts cpts;
		
	public String[] fieldNameETP;
	public String[] fieldNameIPM;
	
	public JTable tableETP;
	public JTable tableIPM;
	
	public JButton lmAdd, lmEdit, lmDel;
	
	public PanCalibration panCalibration;
	
	public ResourceBundle lang;
	Map <String, String> mapLang;
	ComboBox_String cmbLanguage;
	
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
		cpts.rbtNow.setPreferredSize(new Dimension(cpts.rbtNow.getFontMetrics(cpts.rbtNow.getFont()).stringWidth(cpts.rbtNow.getText()) + 38, 15));
		cpts.rbtLog.setPreferredSize(new Dimension(cpts.rbtLog.getFontMetrics(cpts.rbtLog.getFont()).stringWidth(cpts.rbtLog.getText()) + 38, 15));
		cpts.labSetConnect.setText(lang.getString("Lang_Connect_Connection") + ":");
		butEditConnect.setText(lang.getString("Lang_Connect_Edit"));
		
		//[ Tabs
		for(int i = 0; i < panTab.getTabCount(); ++i){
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
		if(conn != null && conn.isTableEtpValidData)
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
		panUpdateFirmware.butCancel0.setText(lang.getString("Lang_Cancel"));;
		panUpdateFirmware.butCancel1.setText(lang.getString("Lang_Cancel"));
		panUpdateFirmware.panProcess.setBorder(BorderFactory.createEtchedBorder());
		panUpdateFirmware.panResult.setBorder(BorderFactory.createEtchedBorder());
		panUpdateFirmware.labReturn.setText(lang.getString("Lang_OK"));
		panUpdateFirmware.butFinish.setText(lang.getString("Lang_Finish"));
		
		panUpdateFirmware.chkIsFactoryMode.setText(lang.getString("Lang_Factory_mode"));
		
		//Border
		Border bd = BorderFactory.createEtchedBorder();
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
		panWFG.tableSetting.setValueAt(lang.getString("Lang_Voltage") + "(V)", 0, 0);
		panWFG.tableSetting.setValueAt(lang.getString("Lang_Time") + "(S)", panWFG.tableSetting.getRowCount() - 1, 0);
		if(panWFG.tableSetting.getRowCount() == 3){
			panWFG.tableSetting.setValueAt(lang.getString("Lang_Current") + "(A)", 1, 0);
		}
		
		panWFG.labRunCycle.setText(lang.getString("Lang_Running_Cycle") + ":");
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
		panConnectTableEdit.refreshLanguage();
	}
	
	void saveLangChoose(){
		String key = "DefaultLanguage";
		if(cmbLanguage.getSelectedItem().toString().equals(mapLang.get(key)))
			return;
		
		String filePath = "./src/languageConfig.properties";
		Properties prop = new Properties();
	    try{ 
	        InputStream fis = new FileInputStream(filePath);  
	        prop.load(fis);
	        OutputStream fos = new FileOutputStream(filePath);  
	        prop.setProperty(key, cmbLanguage.getSelectedItem().toString());
	        prop.store(fos, "Update '" + key + "' value");  
	    }catch(IOException e){  
	    } 
	}
	
	public void setBut_SetEnabled_butMSet(){
		int row = 0;
		for (int r = 0; r < tableIPM.getRowCount(); r++) {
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
}
