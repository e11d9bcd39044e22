package pscs;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener {

	DateFormat dateFormat;
	Font fontPrint;
	public String[] fieldNameETP;
	public String[] fieldNameIPM;
	public JTable tableETP;
	public JTable tableIPM;

	public ResourceBundle lang;
	public JTabbedPane panTab;
	public PanWaveFormGenerator panWFG;
	public PanInternalTimedProgram panITP;
	
	
	public Cpts cpts;
	
	void fileSave(String pathAndFile, LOG log){
		String rn="\r\n";
		try {
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(pathAndFile), "UTF-8");//UTF-8
            BufferedWriter w = new BufferedWriter(osw);

            if (panTab.getSelectedComponent().getName().equals("WFG")){//波形產生器
				//Header
				if (getConnCurr().ps.getSerial()==EnmSerial.SSP9 ||
						getConnCurr().ps.getSerial()==EnmSerial.KPS ||
						getConnCurr().ps.getSerial()==EnmSerial.NEP           ) {//SSP9, KPS, NEP
					w.write("FileType:PSCS_Data_wfg_" + getConnCurr().ps.getModel().substring(0,5) + rn);                            
                    w.write("Description:" + cpts.txtDescW.getText()+ rn);
                    w.write("SaveTime:" + dateFormat.format(new Date())+ rn);
                    w.write(",1,2,3,4,5,6,7,8,9,10" + rn);
	
	                //序列訊號
	                String[] aa = new String[]{"Voltage(mV)", "Current(mA)", "Time(S)"};
	                for (int row=0; row<panWFG.tableSetting.getRowCount(); row++){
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
                w.write("Description:" + log.desc+ rn);
                w.write("StartTime:" + dateFormat.format(log.startDateTime)+ rn);		
                w.write("Sampling:" + getConnCurr().getSampling() + "S" + rn);		
	
                w.write("Record:ID,Voltage(mV),Current(mA)" + rn);
                for (int i=0; i<log.arr.size(); i++) {
                	if (log.arr.get(i)!=null)
						w.write("Rec:" + i 
								+ "," + Math.round(log.arr.get(i).getVolt()*1000)
								+ "," + Math.round(log.arr.get(i).getCurr()*1000)
								+ rn);				
				}
			}
			
            w.flush();
            w.close();
        } catch (IOException e) {
        }

	}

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
		final int rowHeight=20;

        g.setColor(Color.black);
        g.setFont(fontPrint);
            
		if (panTab.getSelectedComponent().getName().equals("ITP")){//自定程式
			for (int i=0; i<panITP.tableITP.getRowCount(); i++) {
				str = panITP.tableITP.getValueAt(i, 3).toString();
				str = str.replace(":", "");
				if (func.getInt(str)<=0) break;//不必印出來.
				row = i+1;
			}			
			column=4;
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
				g.drawString(str, boxLeft + colWidth*i + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop + 10);//標頭位置
			}
			//內容
            x1 = boxLeft + colWidth*4+colWidth/2 - 5; 
			for (int i=0; i<row; i++){
				for (int j=0; j<column-1; j++){
		            if (j==1) str = func.getFormatVoltSetting(func.getFloat(tableETP.getValueAt(i, j)), conn);
		            else if (j==2) str = func.getFormatCurrSetting(func.getFloat(tableETP.getValueAt(i, j)), conn);
		            else str = tableETP.getValueAt(i, j).toString();
					g.drawString(str, boxLeft + colWidth*j + (colWidth - g.getFontMetrics().stringWidth(str))/2, boxTop+(i+1)*rowHeight + 10);//內容位置
				}
				y1 = boxTop + (i+1)*rowHeight + 1;
				g.drawRect(x1, y1, 10, 10);
				if (Boolean.parseBoolean((tableETP.getValueAt(i, 4).toString()))){//勾選框
					g.drawLine(x1+3, y1+4, x1+3, y1+7);
					g.drawLine(x1+3, y1+7, x1+8, y1+2);
				}
			}
		}else if (panTab.getSelectedComponent().getName().equals("IPM")){
			//內容
			row = tableIPM.getRowCount();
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



}
