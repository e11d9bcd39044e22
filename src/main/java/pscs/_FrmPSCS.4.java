package pscs;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import pscs.enums.EnmSerial;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener {
	public App app = App.getIt();
	public JTable tableETP, tableIPM;
	
	public PanInternalTimedProgram panITP;
	public PanWaveFormGenerator panWFG;

	public Cpts cpts;
	DateFormat dateFormat;
	public JTabbedPane panTab;

	void fileOpen(String pathAndFile, LOG log) {
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(pathAndFile), "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			String line = br.readLine();
			String[] arr;
			if (panTab.getSelectedComponent().getName().equals("WFG")) {
				if (getConnCurr().ps.getSerial() == EnmSerial.SSP9 || getConnCurr().ps.getSerial() == EnmSerial.KPS|| getConnCurr().ps.getSerial() == EnmSerial.NEP) {
					if (!line.equals("FileType:PSCS_Data_wfg_" + getConnCurr().ps.getModel().substring(0, 5))) {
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
							if (arr.length == 11) {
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
							panWFG.txtRunCycle.setText(" " + line.substring(9));
						} else if (arr[0].indexOf("RunPort") >= 0) {
							int idx = func.getInt(line.substring(8)) - 2;
							if (idx >= 0 && idx < panWFG.cmbRunWfg.getItemCount()) panWFG.cmbRunWfg.setSelectedIndex(idx);
						} 
					}
				} else {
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
								for (i = 0; i < arr.length; i++) {
									panWFG.tableTime.setValueAt(arr[i], 0, i);
								}
							}
						} else if (arr[0].indexOf("Run") >= 0) {
							panWFG.cmbRunWfg.setSelectedItem(" " + line.substring(4));
						}
					}
				}
			} else if (panTab.getSelectedComponent().getName().equals("ITP")) { // itp file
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
								if (i < 20) {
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
								if (arr.length > 4) b = arr[4].equals("On");
								if (i < 20) {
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
					setDataETP(null);
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			} else if (panTab.getSelectedComponent().getName().equals("IPM")) {
				if (line.indexOf("FileType:PSCS_Data_ipm") >= 0) {
					int r = 0;
					int rowCount = tableIPM.getRowCount();
					while (br.ready()) {
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
						if (str.equals("Preset")) {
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
					if (log.arr != null) log.arr.clear();
					while (br.ready()) {
						PairVC vc = new PairVC();
						line = br.readLine();
						int i = line.indexOf(":");
						String str = line.substring(0, i);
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
								log.startDateTime = dateFormat.parse(line.substring(i + 1));
							} catch (ParseException e) {
								log.startDateTime = new Date();
							}
						} else if (str.equals("Sampling")) {
							log.sampling = func.getInt(line.substring(i + 1).replace("S", ""));
						} else if (str.equals("RecordID")) {

						}
					}
					if (log.arr.size() > 0) {
						cpts.rbtLog.setEnabled(true);
						cpts.rbtLog.setSelected(true);
					}
				} else {
					JOptionPane.showMessageDialog(new java.awt.Frame(), "lid.Unrecognized_file_format!", app.name, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			br.close();
			cpts.butLClear.setEnabled(cpts.rbtNow.isSelected());
		} catch (FileNotFoundException e1) {
		} catch (IOException e1) {
		}
	}
}
