/*
 * Swing panel that walks a user through calibrating the connected power supply: a password card
 * unlocks the controls, starting fills a voltage table and a current table with calibration
 * points, and each Next click sends the measured value for the row whose output cell holds "?" and
 * moves that marker on. Commands differ by supply family (SDP3, KPS, NTP with NTP8 as a sub-case,
 * and a default family), which is chosen from conn.ps at each step. Four CardLayout cards in
 * panSouth show the login, menu, in-progress and reboot states. doFinishOrCancel closes the
 * session, and page3RebootStart waits on a background thread before returning to the login card.
 * During a session conn.isRunerAutoAccess is false and conn.ps is flagged as calibrating; both are
 * restored on the way out.
 */
package pscs.calibration;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pscs.App;
import pscs.MyButton;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.enums.EnmVC;
import pscs.func;
import pscs.rw;

@SuppressWarnings("serial")
public class PanCalibration  extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Both tables have three columns: step number, setting in column 1, and the measured value in
	 * column 2. Column 2 is the one that carries the "?" marker.
	 */
	public JTable tableV=null, tableC=null;  //校正的表格.
	/**
	 * Row counts and setting values are rewritten through these models, or through the tables, for
	 * each family. The tables only show what the models hold.
	 */
	public DefaultTableModel dtmV=null, dtmC=null;
	
	JLabel labInput, labRebootPress=new JLabel("");
	JTextField txtInput = new JTextField(10);
	private Connect conn=null;  //连接电源并通讯.
	
	/**
	 * The constructor creates these buttons before initUI runs, because initUI adds them to the
	 * cards and listener() registers this panel on each of them.
	 */
	public MyButton butNext, butStartCalibration, butStartCancel, butCancel, butAuxClear0, butFinish, butPasswdEnter, butPasswdChange, butRecovery; //校正过程按钮.
	
	/**
	 * Index of the output column. doNext finds the pending step by looking for "?" in this column,
	 * and ColumnRenderer is installed on it.
	 */
	int column=2; //记录表格中第几列.
	/**
	 * setInitTableDataKPS stores the title it built the tables from here. It compares against this
	 * value on the next login to skip a rebuild when the same supply is connected again.
	 */
	private String kpsTitle; //KPS rating the table was set for.
	CardLayout layoutCard=new CardLayout(); //CardLayout布局.
	/**
	 * panSouth switches between the four cards below by the names "page0" to "page3".
	 */
	JPanel panSouth = new JPanel(layoutCard); //button按钮.
	JPanel panPage0 = new JPanel(); //显示：输入密码.
	JPanel panPage1 = new JPanel(); //显示：修改密码和启动校正.
	JPanel panPage2 = new JPanel(); //显示：校正过程按钮.
	JPanel panPage3 = new JPanel(); //显示：重启，复位等待提示.
	
	private _FrmPSCS f = _FrmPSCS.getIt(); //主窗体.

	/**
	 * Labels come from the main frame's language bundle, so f must already be available when this
	 * panel is constructed.
	 */
	public PanCalibration() {
		this.setName("CAL");
		
		labInput = new JLabel(f.lang.getString("Lang_Input_actual_Voltage(V)"));
		butNext = new MyButton(f.lang.getString("Lang_Next"));
		butStartCalibration = new MyButton(f.lang.getString("Lang_Start_calibration"));
		butStartCancel = new MyButton(f.lang.getString("Lang_Cancel"));
		butCancel = new MyButton(f.lang.getString("Lang_Cancel"));
		butAuxClear0 = new MyButton(f.lang.getString("Lang_Ammeter_Clear"));
		butFinish = new MyButton(f.lang.getString("Lang_Finish"));
		butPasswdEnter = new MyButton(f.lang.getString("Lang_Enter_Password"));
		butPasswdChange = new MyButton(f.lang.getString("Lang_Change_Password"));
		butRecovery = new MyButton(f.lang.getString("Lang_Recovery_Default"));
		
		initUI();
	}

	/**
	 * Builds the layout once. Both tables start with four placeholder rows that hold only step
	 * numbers. doStart or setInitTableDataKPS later replaces these rows according to the connected
	 * supply.
	 */
	protected void initUI() {
		setLayout(new BorderLayout());
		
		JPanel panCenter = new JPanel(new BorderLayout());
		JPanel panCenterVC = new JPanel(new GridLayout(1,2));
	    JPanel panTxtBut = new JPanel();
	    JPanel panSartFinish = new JPanel();
	 
	    String[] fieldsV = { f.lang.getString("Lang_Step"), f.lang.getString("Lang_Setting")+"(V)", f.lang.getString("Lang_Output")};
		String[] fieldsC = { f.lang.getString("Lang_Step"), f.lang.getString("Lang_Setting")+"(A)", f.lang.getString("Lang_Output")};
		// Each row gives only the step number; the setting and output cells stay null until a
		// family fills them.
		Object[][] dataV = { {1}, {2}, {3}, {4} };
		Object[][] dataC = { {1}, {2}, {3}, {4} };
	
		panPage0.add(butPasswdEnter);
		panPage1.add(butPasswdChange);
		panPage1.add(butRecovery);
		panPage1.add(butAuxClear0);
		panPage1.add(butStartCalibration);
		panPage1.add(butStartCancel);
		panPage2.add(panSartFinish);
		panPage3.add(labRebootPress);
		
		panSouth.add(panPage0, "page0");
		panSouth.add(panPage1, "page1");
		panSouth.add(panPage2, "page2");
		panSouth.add(panPage3, "page3");
		// The panel opens on the password card, so no calibration control is reachable until the
		// password has been checked.
		layoutCard.show(panSouth, "page0");
		
		dtmV = new DefaultTableModel(dataV, fieldsV);
		dtmC = new DefaultTableModel(dataC, fieldsC);
		
		// Cells cannot be edited by the user. Every value, including the "?" marker, is written
		// only by the code in this panel.
		tableV = new JTable(dtmV){
			private static final long serialVersionUID = 1L;
	        @Override
	        public boolean isCellEditable(int row, int column){
	            return false; // make this table cannot be edited
	        }
	    };  //电压校正表格.
	    
	    tableC = new JTable(dtmC){
			private static final long serialVersionUID = 1L;
	        @Override
	        public boolean isCellEditable(int row, int column){
	            return false; // make this table cannot be edited
	        }
	    };  //电流校正表格.
	    
	    DefaultTableCellRenderer r = new DefaultTableCellRenderer();
	    r.setHorizontalAlignment(SwingConstants.CENTER); //表格内容居中显示.
	    // The centring renderer covers every column except the output column, which listener()
	    // gives its own ColumnRenderer.
	    tableV.setDefaultRenderer(Object.class, r);
	    tableC.setDefaultRenderer(Object.class, r);
	    
		tableV.setGridColor(f.app.gridLineColor); 
	    tableV.setShowGrid(true);
		tableC.setGridColor(f.app.gridLineColor);
	    tableC.setShowGrid(true);
	
	    panTxtBut.setPreferredSize(new Dimension(40, 40));
	    // The input row, Cancel, Finish and the ammeter-clear button stay hidden until doStart or
	    // a successful login shows them.
	    labInput.setVisible(false);
	    txtInput.setVisible(false);
	    butNext.setVisible(false);
	    // Next starts disabled because the input field is empty. The document listener enables it
	    // once the text is not blank.
	    butNext.setEnabled(false);
	    butCancel.setVisible(false);
	    butAuxClear0.setVisible(false);
	    butFinish.setVisible(false);

	    panCenterVC.add(new JScrollPane(tableV) );
	    panCenterVC.add(new JScrollPane(tableC));
	    
	    panTxtBut.add(labInput);
	    panTxtBut.add(txtInput);
	    panTxtBut.add(butNext);
	    
	    panCenter.add(panCenterVC);
	    panCenter.add(panTxtBut, BorderLayout.SOUTH);
	    
	    panSartFinish.add(butCancel);
	    panSartFinish.add(butFinish);
	   
	    add(panCenter);
	    add(panSouth, BorderLayout.SOUTH);
	   
	    listener();
	}

	/**
	 * Called at the end of initUI, after both tables exist, because the column renderers are
	 * installed on them here.
	 */
	protected void listener() {
		butNext.addActionListener(this);
		butStartCalibration.addActionListener(this);
		butStartCancel.addActionListener(this);
		butCancel.addActionListener(this);
		butAuxClear0.addActionListener(this);
		butFinish.addActionListener(this);
		butPasswdEnter.addActionListener(this);
		butPasswdChange.addActionListener(this);
		butRecovery.addActionListener(this);
		
		//txtInput为空,Next按钮不可用.
		txtInput.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				// All three document callbacks apply the same rule: any non-blank text enables
				// Next, and blank or whitespace-only text disables it.
				butNext.setEnabled(txtInput.getText().trim().length() > 0);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				butNext.setEnabled(txtInput.getText().trim().length() > 0);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				butNext.setEnabled(txtInput.getText().trim().length() > 0);
			}	
		});
		
		//输出列: 待输入的"?"显示为红色.
		tableV.getColumn(tableV.getColumnName(column)).setCellRenderer(new ColumnRenderer());
		// getColumn takes the header text, so the renderer goes on whichever column currently sits
		// at index 2.
		tableC.getColumn(tableC.getColumnName(column)).setCellRenderer(new ColumnRenderer());
	}
		
	/**
	 * Returns null until a successful password entry has called setConnect.
	 */
	public Connect getConnect() {
		return conn;
	}
	
	/**
	 * Expects a non-null connection, because conn.ps is read at once. Only KPS supplies get preset
	 * table values at this point; other families fill their tables in doStart.
	 */
	public void setConnect(Connect conn) {
		this.conn = conn;
		if (conn.ps.getSerial() == EnmSerial.KPS) {
			setInitTableDataKPS();
		}
	}
	
	/*
	 * Polls the power supply until two successive readings of voltage or current are equal.
	 * Returns null when no reading is available at the start.
	 */
	private Float getLevelVC(EnmVC vc) {
		Float pv=null; 
		// The loop polls about once a second. The first reading costs an extra second of waiting,
		// and the loop ends only when two consecutive readings are exactly equal or a poll returns
		// null. In that second case the last reading is returned.
		while (true) {
			func.sleep(1000);
			PairVCS vcs = conn.cmdSet.getVoltageAndCurrentAndStatus();
			// Each reading is echoed to standard output.
			System.out.println(vcs);
			if (vcs==null) break;
			if (pv==null) { //first value.
				pv = vc==EnmVC.VOLT? vcs.getVolt():vcs.getCurr();
				func.sleep(1000);
			}
			else { //second and more.
				if (vc==EnmVC.VOLT) {
					// Example with voltage readings 5.01, 5.02, 5.02: the first reading is stored,
					// 5.02 replaces it, and the next equal 5.02 breaks the loop, so 5.02 is
					// returned.
					if (pv.floatValue() != vcs.getVolt()) pv = vcs.getVolt(); //not equal continue.
					else break;
				}
				else { //curr.
					if (pv.floatValue() != vcs.getCurr()) pv = vcs.getCurr(); //not equal continue.
					else break;
				}
			}
		} //while.
		return pv;
	}
	
	/**
	 * Puts the supply into calibration mode for its family and fills the tables. It marks the
	 * first voltage row with "?" and prefills the input, except for NTP, whose first Next click
	 * does that work. If a default-family reply is not accepted, the session is closed through
	 * doFinishOrCancel.
	 */
	void doStart() {
		// Returns without doing anything when the voltage table has no rows.
		if (!(tableV.getRowCount()!=0  && tableV.getRowCount()!=0))
			return;
		
		// Nothing is sent to the supply unless the user confirms with Yes.
		int re = JOptionPane.showConfirmDialog(null, f.lang.getString("Lang_Confirm_Calibration"), null, JOptionPane.YES_NO_OPTION);
		if (re!=JOptionPane.YES_OPTION){
			return;
		}
		
		// The in-progress card with Cancel and Finish replaces the menu before any command is
		// sent, so Start cannot be pressed again during the session.
		layoutCard.show(panSouth, "page2"); //toggle the page in the CardLayout.
		// Replies to conn.send are read in step order here. Polling stays off until
		// doFinishOrCancel or the reboot thread turns it back on.
		conn.isRunerAutoAccess=false;  //校正期间停止自动访问电源.
		conn.ps.setCalibration(true);
		// Repaints the main display after the calibration flag changes.
		f.lcd.repaint();
		
		try{ Thread.sleep(500); }catch(InterruptedException xe){}
		
		String line=null;
		if (conn.ps.getSerial() == EnmSerial.SDP3) {
			/*
			 * To show the calibration entry levels in the table.
			 */
			try{ Thread.sleep(50); }catch(InterruptedException xe){}
			dtmV.setRowCount(0);
			// The supply reports how many voltage calibration points it has, and the table is
			// rebuilt with one row per point, numbered from 1.
			int rowCountV = func.getInt(conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT:NUMS?"));
			for (int row = 0; row < rowCountV; row++) {
				Object[] obj = {row+1};
				dtmV.addRow(obj);
			}
			try{ Thread.sleep(50); }catch(InterruptedException xe){}
			dtmC.setRowCount(0);
			int rowCountC = func.getInt(conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR:NUMS?"));
			for (int row = 0; row < rowCountC; row++) {
				Object[] obj = {row+1};
				dtmC.addRow(obj);
			}
			
			// Output is switched on and the local model is updated to match, so the measured
			// output can be read during each step.
			conn.send(conn.getConnInfo().getRs485StrSDP3()+"OUTP ON");
			conn.ps.setOutput(true);
					
			/*
			 * Calibration: input voltage.
			 */
			conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:SEC OFF");
			// Selects point 1 and reads its data. Each later point is selected in doNext as
			// P(row+2).
			conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT:LEV P1"); //selecting calibration point for VOLT channel.
		    line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT:DATA? 1"); //reply in mV: setting, actual.
		    String[] arr = line.split(",");
		    // Example: a reply of "5000,4987" puts 5000/1000 into the setting cell and, below,
		    // 4987/1000 into the input field as the default.
		    tableV.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(arr[0])/1000),0 ,1);  //column 1: setting, column 2: output.
		    // The output is driven to the setting of step 1 so the user can measure it.
		    conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT "+func.getFloat(tableV.getValueAt(0, 1).toString())+"V");
		    
			//Mark the first voltage step as waiting for input.
		    butStartCalibration.setVisible(false);
			labInput.setVisible(true); txtInput.setVisible(true); butNext.setVisible(true); butCancel.setVisible(true);
		    tableV.setValueAt("?", 0, column);  //show the text.
			txtInput.setText(func.getDecimalFormat(1000).format(func.getFloat(arr[1])/1000));  //default enter the actual voltage to input text, or user input.
			labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
			txtInput.requestFocus();  //txt selected.
		}
		else if (conn.ps.getSerial() == EnmSerial.KPS) {
			// KPS uses the six rows that setInitTableDataKPS filled at login. No point count is
			// asked from the supply.
			conn.send("OUTP ON");
			conn.ps.setOutput(true);
			conn.send("CAL ON");
			conn.send("CAL?");
			
			//Voltage calibration.
				float f1 = func.getFloat(tableV.getValueAt(0, 1));
				// The first point sends the setting of row 0 with 0V as the second value. doNext
				// sends each later point together with the actual value measured for the step
				// before it.
				conn.send("CAL:VOLT1 "+func.getFormat(f1,3)+"V,0V");  //selecting calibration point for VOLT channel.
				
				//Mark the first voltage step as waiting for input.
			    butStartCalibration.setVisible(false);
				labInput.setVisible(true); txtInput.setVisible(true); butNext.setVisible(true); butCancel.setVisible(true);
			    tableV.setValueAt("?", 0, column);  //show the text.
				// The default input is the setting itself, since KPS returns no measured value
				// here.
				txtInput.setText(func.getDecimalFormat(1000).format(f1));  //default enter the actual voltage to input text, or user input.
				labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
				txtInput.requestFocus();  //txt selected.
		}
		else if (conn.ps.getSerial() == EnmSerial.NTP) {
			func.sleep(100);
			// NTP5 and NTP6 models use two rows in each table. Their settings are cleared because
			// doNext fills them with stable readings taken from the supply.
			if (conn.ps.getModel().startsWith("NTP5") || conn.ps.getModel().startsWith("NTP6")) {
				dtmV.setRowCount(2);
				dtmC.setRowCount(2);
				tableV.setValueAt(null, 0, 1);
				tableV.setValueAt(null, 0, 2);
				tableV.setValueAt(null, 1, 1);
				tableV.setValueAt(null, 1, 2);
				tableC.setValueAt(null, 0, 1);
				tableC.setValueAt(null, 0, 2);
				tableC.setValueAt(null, 1, 1);
				tableC.setValueAt(null, 1, 2);
			}
			else if (conn.ps.getModel().startsWith("NTP8")) {
				System.out.println("NTP8xxx model: "+conn.ps.getModel());
				// The model suffix picks the row counts: 21 gives 3 voltage and 5 current rows, 31
				// gives 5 and 4, 61 gives 5 and 3. Any other suffix leaves the row counts as they
				// were.
				if (conn.ps.getModel().endsWith("21")) {
					dtmV.setRowCount(3);
					dtmC.setRowCount(5);
				}
				else if (conn.ps.getModel().endsWith("31")) {
					dtmV.setRowCount(5);
					dtmC.setRowCount(4);
				}
				else if (conn.ps.getModel().endsWith("61")) {
					dtmV.setRowCount(5);
					dtmC.setRowCount(3);
				}
				
				for (int r=0; r<tableV.getRowCount(); r++){
					tableV.setValueAt(r+1, r, 0);
					
					if (conn.ps.getModel().endsWith("31") && r==tableV.getRowCount()-1)
						tableV.setValueAt(35.0, r, 1);
					else
						tableV.setValueAt(r==0? 1.0:1.0*r*10, r, 1);
					
					tableV.setValueAt(null, r, 2);
				}
				for (int r=0; r<tableC.getRowCount(); r++){
					tableC.setValueAt(r+1, r, 0);
					// Current settings are 0.1 for row 0 and r for the rest, so three rows give
					// 0.1, 1.0, 2.0.
					tableC.setValueAt(r==0? 0.1:1.0*r, r, 1);
					tableC.setValueAt(null, r, 2);
				}
				
				// For "61" models the last voltage becomes 55.0 and current row 2 becomes 1.5, so
				// the settings are 1.0, 10, 20, 30, 55 and 0.1, 1.0, 1.5.
				if (conn.ps.getModel().endsWith("61")) {
					tableV.setValueAt(55.0, tableV.getRowCount()-1, 1);
					tableC.setValueAt(1.5, 2, 1);
				}
			}
			
			if (conn.ps.getModel().startsWith("NTP8")) {
				// Each cancel command waits for "OK" and is followed by a 100 ms pause before the
				// next one is sent.
				conn.send("CANCEL_PRO", "OK");
				func.sleep(100);
				conn.send("CANCEL_SVOC", "OK");
				func.sleep(100);
				conn.send("CANCEL_SCOC", "OK");
				func.sleep(100);
				conn.send("CANCEL_COMP", "OK");
				func.sleep(100);
				
				labInput.setText("Please connect the load 0.005A CC model and restart the power supply.");
				labInput.setVisible(true);
				// The input field stays hidden for this first step. Next is enabled by hand
				// because the empty field would otherwise leave it disabled, and the first Next
				// click in doNext starts the voltage steps.
				txtInput.setVisible(false);
				butNext.setVisible(true); 
				butNext.setEnabled(true); 
				butCancel.setVisible(true);
				butAuxClear0.setVisible(true);
			}
			else {
				labInput.setText("Please apply loading 0.005A and then click the \"Next\" to calibrate the voltage.");
				labInput.setVisible(true);
				txtInput.setVisible(false);
				butNext.setVisible(true); 
				butNext.setEnabled(true); 
				butCancel.setVisible(true);
				butAuxClear0.setVisible(true);
			}
		}
		else {
			// The default family must answer ENCC with a reply containing "OK"; otherwise
			// calibration is abandoned through the same path as Cancel.
			String reply=conn.send("ENCC");
			if (reply.indexOf("OK")<0) {
				doFinishOrCancel(butCancel);
				return;
			}

			conn.send("RVCP");  //Recall default calibration parameters.
			try{ Thread.sleep(600); }catch(InterruptedException xe){}
		
			line = conn.send("GEVP");
			// The reply is a run of 4-character settings followed by "OK". An "OK" before index 16
			// (or no "OK" at all, giving -1) means fewer than four settings, and calibration is
			// abandoned.
			if (line.indexOf("OK")<16) {
				doFinishOrCancel(butCancel);
				return;
			}
			// Example: 16 characters before "OK" give 16/4 = 4 rows. A field "1250" becomes
			// 1250/100 = 12.5 before it is formatted with df2.
			dtmV.setRowCount(line.indexOf("OK")/4);
			for (int row = 0; row < tableV.getRowCount(); row++) {
				tableV.setValueAt(row+1, row, 0);
				float v = func.getFloat( line.substring(row*4,row*4+4));
				tableV.setValueAt(f.df2.format(v/100), row, 1);  //flush to the screen.			
				tableV.setValueAt(null, row, 2);
			}
			line = conn.send("GECP");
			if (line.indexOf("OK")<16) {
				doFinishOrCancel(butCancel);
				return;
			}
			dtmC.setRowCount(line.indexOf("OK")/4);
			for (int row = 0; row < tableC.getRowCount(); row++) {
				tableC.setValueAt(row+1, row, 0);
				float v = func.getFloat(line.substring(row*4,row*4+4));
				tableC.setValueAt(f.df2.format(v/100), row, 1);
				tableC.setValueAt(null, row, 2);
			}
			// SCAL must answer with text containing "VOL"; doNext then sends one CALV per voltage
			// row.
			line = conn.send("SCAL");
		
			if (line.indexOf("VOL")<0) {
				doFinishOrCancel(butCancel);
				return;
			}
			
			//Mark the first voltage step as waiting for input.
		    butStartCalibration.setVisible(false);
			labInput.setVisible(true); txtInput.setVisible(true); butNext.setVisible(true); butCancel.setVisible(true);
			butAuxClear0.setVisible(conn.ps.getSerial() == EnmSerial.NTP);
			tableV.setValueAt("?", 0, column);
			// The default input is the row's own setting, taken as the text already shown in the
			// table.
			txtInput.setText(tableV.getValueAt(0, 1).toString());  //default enter the actual voltage to input text, or user enter.
			labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
			txtInput.requestFocus();  //txt selected.
		}
	}

	/**
	 * Handles one Next click. NTP first handles its stage changes, such as entering voltage mode
	 * or starting the current steps. Then the first row of the voltage table, or failing that of
	 * the current table, whose output is "?" gets the typed value, and the marker moves to the
	 * next row, to current row 0, or to the Finish button.
	 */
	void doNext() {
		// Returns without action while the supply model is unknown.
		if (conn.ps.getModel() == null) return;
		
		float fInput=func.getFloat(txtInput.getText()); //input actual voltage.
		// Another example: 5.0 becomes 500 and is padded to "0500". This string is used only by
		// the default-family CALV and CALC commands.
		String strf = String.format("%04d", Math.round(fInput*100)); //48.763 -> 4876 -> "4876", CALV4876, 电压后面2位是小数位,不足4位前面补零.
	
		if (conn.ps.getSerial() == EnmSerial.NTP) {
			if (conn.ps.getModel().startsWith("NTP8")) {
				// A null output in row 0 means the voltage steps have not begun. SOUT1 must end
				// with "OK" before the output is set to row 0's setting, scaled by 100 and
				// zero-padded to four digits.
				if (tableV.getValueAt(0, 2)==null) {  //first click: input actual voltage.
					String str = conn.send("SOUT1", "OK");
					if (str.endsWith("OK")) {
						float volt = func.getFloat(tableV.getValueAt(0, 1));
						conn.send("VOLT"+String.format("%04d", func.getInt(volt*100)));
						butStartCalibration.setVisible(false);
						tableV.setValueAt("?", 0, column);
						txtInput.setVisible(true);				
						txtInput.setText(func.getDecimalFormat(1000).format(volt)); //输入默认值，直接enter.
						labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
						txtInput.requestFocus();
					}
					return;
				}
				else if (tableV.getValueAt(tableV.getRowCount()-1, 2)!=null && tableV.getValueAt(tableV.getRowCount()-1, 2).equals("?")) {
					float d=func.getFloat(txtInput.getText()); //input actual voltage.
					String v=func.getFormatStr(func.getInt(d*1000),5);
					String str = conn.send("SVOC"+v, "OK"); //SVOC 01000
					if (str.endsWith("OK")) {
						tableV.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), tableV.getRowCount()-1, column);
						
						conn.send("OVER_SVOC"); //电压校正完成.
						
						//current.
						float curr = func.getFloat(tableC.getValueAt(0, 1));
						conn.send("CURR"+String.format("%04d", func.getInt(curr*1000)));
						tableC.setValueAt("?", 0, column);
						labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
						txtInput.setText(func.getFormat(tableC.getValueAt(0, 1),3));
						txtInput.setVisible(true);
					}
					return;
				}
			}
			else { //模块.
				if (tableV.getValueAt(0, 2)==null) {  //first click: input actual voltage.
					// Each of the three commands must be answered with "OK" before the next one is
					// sent. Any refusal returns with the table unchanged, so the user can press
					// Next again.
					if (conn.send("SCALMODE4321", "OK").endsWith("OK")) {
						if (conn.send("SVOC", "OK").startsWith("OK")) {
							if (conn.send("SPRO0", "OK").endsWith("OK")) {
								// The settle wait in getLevelVC blocks this click for at least two
								// seconds before the stable voltage becomes row 0's setting.
								float volt = func.getFloat(getLevelVC(EnmVC.VOLT));
								tableV.setValueAt(volt, 0, 1);
								tableV.setValueAt("?", 0, 2);
								butStartCalibration.setVisible(false);
								tableV.setValueAt("?", 0, column);
								txtInput.setVisible(true);
								txtInput.setText(func.getDecimalFormat(1000).format(volt)); //输入默认值，直接enter.
								labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
								txtInput.requestFocus();
							}
						}
					}
					return;
				}
				else if (tableC.getValueAt(0, 1)==null && tableV.getValueAt(1, 2)!=null && !tableV.getValueAt(1, 2).equals("?")) {
					conn.send("SCOC"); //SCOC.
					tableC.setValueAt(getLevelVC(EnmVC.CURR), 0, 1);
					tableC.setValueAt("?", 0, column);
					labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
					txtInput.setText(func.getFormat(tableC.getValueAt(0, 1),3));
					txtInput.setVisible(true);
					return;
				}
			}
		} //NTP end.
		
		//电压校正.
		for (int row = 0; row < tableV.getRowCount(); row++) {
			// At most one output cell across both tables holds "?" at a time, so the first match
			// is the step being answered.
			if (tableV.getValueAt(row, column)!=null && tableV.getValueAt(row, column).equals("?")) {
				//1. write the actual voltage to the power supply.
				if (conn.ps.getSerial() == EnmSerial.SDP3) {
					// Example: typing 5.0123 sends round(5012.3) = 5012, so the command ends in
					// "5012mV".
					conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT "+Math.round(func.getFloat(txtInput.getText())*1000)+"mV");
					tableV.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
					
					//2. go to the next calibration point.
					if (row<tableV.getRowCount()-1) {
						tableV.setValueAt("?", row+1, column);  //readed actual voltage show question mark symbol.
						// The marker moves to the next row before that point is selected and read.
						// The reply fills the setting, the default input and the output level for
						// that row.
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT:LEV P"+(row+2));
						String line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:VOLT:DATA? "+(row+2)); //reply in mV: setting, actual.
						String[] arr = line.split(",");
						tableV.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(arr[0])/1000), row+1, 1);
						labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
						txtInput.setText(func.getDecimalFormat(1000).format(func.getFloat(arr[1])/1000)); //default enter the actual voltage to input text, or user input.
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT "+func.getFloat(tableV.getValueAt(row+1, 1).toString())+"V");
					}
					else {
						tableC.setValueAt("?", 0, column);
						// After the last voltage point the output is set to 5V, and current point
						// 1 is selected and driven the same way as the voltage points.
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT 5V");
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR:LEV P1");
						String line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR:DATA? 1");
						String[] arr = line.split(",");
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(arr[0])/1000), 0, 1);
						labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
						txtInput.setText(func.getDecimalFormat(1000).format(func.getFloat(arr[1])/1000));
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURR "+func.getFloat(tableC.getValueAt(0, 1).toString())+"A"); 
					}
				}
				else if (conn.ps.getSerial() == EnmSerial.KPS) {
					// Each KPS step sends CAL? before writing the typed value.
					conn.send("CAL?");
					tableV.setValueAt(func.getFormat(txtInput.getText(), 3), row, column);
					if (row<tableV.getRowCount()-1) {
						// fInput is appended as Java prints a float, so typing 4.98 sends "4.98V".
						conn.send("CAL:VOLT2 "+tableV.getValueAt(row+1, 1).toString()+"V,"+fInput+"V"); //next setting, actual voltage of this step.
						txtInput.setText(func.getFormat(tableV.getValueAt(row+1, 1),3));
						labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
						tableV.setValueAt("?", row+1, column);
					}
					else {
						// The last voltage step closes with VOLT3 and the actual value. The
						// sequence then moves to the current points, starting from current row 0's
						// setting with CURR4.
						conn.send("CAL:VOLT3 0V," + fInput + "V");
						conn.send("CAL?");
						conn.send("VOLT 5V");
						conn.send("CAL:CURR7 0A,0A");
						conn.send("CAL?");
						conn.send("CAL:CURR4 " +tableC.getValueAt(0, 1).toString()+"A,0A");
						labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
						txtInput.setText(func.getFormat(tableC.getValueAt(0, 1),3));
						tableC.setValueAt("?", 0, column);
					}
				}
				else if (conn.ps.getSerial() == EnmSerial.NTP) {
					if (conn.ps.getModel().startsWith("NTP8")) {
						tableV.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						float d=func.getFloat(txtInput.getText()); //input actual voltage.
						String v=func.getFormatStr(func.getInt(d*1000),5);
						// The typed voltage goes out in millivolts, padded to 5 digits. The marker
						// only moves if the reply ends with "OK"; otherwise it stays, so the step
						// can be retried.
						String str = conn.send("SVOC"+v, "OK"); //SVOC 01000
						if (str.endsWith("OK")) {
							if (row<tableV.getRowCount()-1) {
								d=func.getFloat(txtInput.getText()); //input actual voltage.
								float volt = func.getFloat(tableV.getValueAt(row+1, 1));
								conn.send("VOLT"+String.format("%04d", func.getInt(volt*100)));
								txtInput.setText(func.getDecimalFormat(1000).format(volt)); //输入默认值，直接enter.
								labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
								tableV.setValueAt("?", row+1, column);
							}
							else { //最后1行.
								func.sleep(100);
								// The "?" stays on this row and the input field is hidden. The
								// next Next click therefore reaches the last-row check near the
								// top of this method.
								labInput.setText("Please connect the load set voltage of output to 21V and click the Next to calibration current.");
								txtInput.setVisible(false);
							}
						}
					}
					else {
						// The typed text is stored as entered, without reformatting.
						tableV.setValueAt(txtInput.getText(), row, column);
						float d=func.getFloat(txtInput.getText()); //input actual voltage.
						String v=func.getFormatStr(func.getInt(d*1000),5);
		
						if (row<tableV.getRowCount()-1) {
							conn.send("SVOL"+v);
							// The next row's setting is read back as the settled voltage after
							// SVOL, not taken from a preset.
							tableV.setValueAt(getLevelVC(EnmVC.VOLT), row+1, 1);
							txtInput.setText(func.getFormat(tableV.getValueAt(row+1, 1),3));
							labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
							tableV.setValueAt("?", row+1, column);
						}
						else {
							// SVOH ends the voltage phase. With no "?" left in the voltage table,
							// the next click starts the current phase through the check on voltage
							// row 1.
							conn.send("SVOH" + v);
							func.sleep(100);
							labInput.setText("Please set Electronic load to C.R. mode and set load to 3"+"\u03A9"+".");
							txtInput.setVisible(false);
						}
					}
				}
				else {
					String line = conn.send("CALV" + strf); //send "CALV4876", reply "VOL?" or "CUR?".
					// The value is kept only if the reply asks for another point; otherwise the
					// "?" stays and the user can press Next again.
					if (line.indexOf("VOL?")>=0 || line.indexOf("CUR?")>=0) {
						tableV.setValueAt(txtInput.getText(), row, column);
						
						if (row<tableV.getRowCount()-1) {
							tableV.setValueAt("?", row+1, column);
							labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Voltage(V)"));
							txtInput.setText(tableV.getValueAt(row+1, 1).toString());
						}
						else { //最后1行.
							tableC.setValueAt("?", 0, column);
							labInput.setText(f.lang.getString("Lang_Step")+1+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
							txtInput.setText(tableC.getValueAt(0, 1).toString());
						}
					}
				}
				txtInput.requestFocus();
				return;
			} //if "?"
		} //for voltage table.
	
		//电流校正.
		for (int row = 0; row < tableC.getRowCount(); row++) {
			if (tableC.getValueAt(row, column)!=null && tableC.getValueAt(row, column).equals("?")) {
				//1. write the actual current to the power supply.
				if (conn.ps.getSerial() == EnmSerial.SDP3) {
					// Example: 1.2345 A sends round(1234.5) = 1235, so the command ends in
					// "1235mA".
					conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR "+Math.round(func.getFloat(txtInput.getText())*1000)+"mA");
					
					//2. go to the next calibration point.
					if (row<tableC.getRowCount()-1) {
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR:LEV P"+(row+2));
						String line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:CURR:DATA? "+(row+2)); //reply in mA: setting, actual.
						String[] arr = line.split(",");
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(arr[0])/1000), row+1, 1);
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURR "+func.getFloat(tableC.getValueAt(row+1, 1).toString())+"A");
						// Here the typed value is written into the row only after the next point
						// has been read, unlike the voltage steps, which write it first.
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						tableC.setValueAt("?", row+1, column);  //readed actual current show question mark symbol.
						txtInput.setText(func.getDecimalFormat(1000).format(func.getFloat(arr[1])/1000));
						labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
						txtInput.requestFocus();
					}
					else {
						// The last row hides the input controls and shows Finish. Data is saved
						// only when Finish is handled in doFinishOrCancel.
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						labInput.setVisible(false);
						txtInput.setText(null);
						txtInput.setVisible(false);
						butNext.setVisible(false);
						butCancel.setVisible(false);
						butAuxClear0.setVisible(false);
						butFinish.setVisible(true);
					}
				}
				else if (conn.ps.getSerial() == EnmSerial.KPS) {
					conn.send("CAL?");
					tableC.setValueAt(func.getFormat(txtInput.getText(),3), row, column);
					if (row<tableC.getRowCount()-1) {
						// Each current step sends the next setting together with the actual
						// current of this step, as with the voltage steps.
						conn.send("CAL:CURR5 "+ tableC.getValueAt(row+1, 1).toString()+"A, " + fInput + "A");  //next setting, actual current of this step.
						txtInput.setText(func.getFormat(tableC.getValueAt(row+1, 1),3));
						labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
						tableC.setValueAt("?", row+1, column);
						txtInput.requestFocus();
					}
					else {
						// CURR6 carries the last actual current and CURR7 closes the sequence, the
						// same command sent before the current steps began.
						conn.send("CAL:CURR6 0A, " + fInput + "A");
						conn.send("CAL?");
						conn.send("CAL:CURR7 0A,0A");
	
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						labInput.setVisible(false);
						txtInput.setText(null);
						txtInput.setVisible(false);
						butNext.setVisible(false);
						butCancel.setVisible(false);
						butAuxClear0.setVisible(false);
						butFinish.setVisible(true);
					}
				}
				else if (conn.ps.getSerial() == EnmSerial.NTP) {
					if (conn.ps.getModel().startsWith("NTP8")) {
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						float d=func.getFloat(txtInput.getText()); //input actual current.
						// Current is sent in milliamps padded to 4 digits, one digit fewer than
						// the voltage commands use. No reply is checked here.
						String v=func.getFormatStr(func.getInt(d*1000),4);
						conn.send("SCOC"+v); 
						
						if (row<tableC.getRowCount()-1) {
							d=func.getFloat(txtInput.getText()); //input actual current.
							float curr = func.getFloat(tableC.getValueAt(row+1, 1));
							// The output current is set to the next row's setting, scaled by 1000
							// and zero-padded to four digits.
							conn.send("CURR"+String.format("%04d", func.getInt(curr*1000)));
							txtInput.setText(func.getDecimalFormat(1000).format(curr)); //输入默认值，直接enter.
							labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
							tableC.setValueAt("?", row+1, column);
							txtInput.requestFocus();
						}
						else { //最后1行.
							func.sleep(100);
							tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
							// Sent after a 100 ms pause, once the last measured value is in the
							// table.
							conn.send("OVER_SCOC");
							
							labInput.setVisible(false);
							txtInput.setText(null);
							txtInput.setVisible(false);
							butNext.setVisible(false);
							butCancel.setVisible(false);
							butAuxClear0.setVisible(false);
							butFinish.setVisible(true);
						}
					}
					else {
						tableC.setValueAt(txtInput.getText(), row, column);
						float d=func.getFloat(txtInput.getText()); //input actual Current.
						String v=func.getFormatStr(func.getInt(d*1000),5);
		
						if (row<tableC.getRowCount()-1) {
							conn.send("SCOL"+v);
							// As with voltage, the next current setting is the settled reading
							// taken after SCOL.
							tableC.setValueAt(getLevelVC(EnmVC.CURR), row+1, 1);
							txtInput.setText(func.getFormat(tableC.getValueAt(row+1, 1),3));
							labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
							tableC.setValueAt("?", row+1, column);
							txtInput.requestFocus();
						}
						else {
							conn.send("SCOH" + v);
							// After SCOH the method waits 1.2 s and then until the current
							// settles. The reading is discarded and the typed value is shown.
							func.sleep(1200);
							getLevelVC(EnmVC.CURR);
							tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
							labInput.setVisible(false);
							txtInput.setText(null);
							txtInput.setVisible(false);
							butNext.setVisible(false);
							butCancel.setVisible(false);
							butAuxClear0.setVisible(false);
							butFinish.setVisible(true);
						}
					}
				}
				else {
					// The reply must contain "CUR?" for another point or "DONE" after the last
					// one; anything else leaves the step pending.
					String line = conn.send("CALC" + strf); //send "CALC4593", reply "CUR?" or "DONE".
					if (line.indexOf("CUR?")>=0 || line.indexOf("DONE")>=0) {
						tableC.setValueAt(func.getDecimalFormat(1000).format(func.getFloat(txtInput.getText())), row, column);
						
						if (row<tableC.getRowCount()-1) {
							tableC.setValueAt("?", row+1, column);
							txtInput.setText(tableC.getValueAt(row+1, 1).toString());
							labInput.setText(f.lang.getString("Lang_Step")+(row+2)+": "+f.lang.getString("Lang_Input_actual_Current(A)"));
							txtInput.requestFocus();
						}
						else { //最后1行.
							labInput.setVisible(false);
							txtInput.setText(null);
							txtInput.setVisible(false);
							butNext.setVisible(false);
							butCancel.setVisible(false);
							butAuxClear0.setVisible(false);
							butFinish.setVisible(true);
						}
					}
				}
				return;
			} //if "?"
		} //for current table.
	}
	
	/**
	 * Ends a session for either button, and doStart also calls it when a default-family reply is
	 * refused. The source decides whether SDP3 saves its data and whether NTP8 first cancels its
	 * steps. Afterwards the widgets are reset, polling and the calibration flag are restored, and
	 * the reboot card runs.
	 */
	void doFinishOrCancel(Object source) {
		if (conn.ps.getSerial() == EnmSerial.SDP3) {
			// SDP3 keeps new data only when the source is Finish. A cancelled session sends
			// nothing.
			if (butFinish == source)
				conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:SAV");
		}
		else if (conn.ps.getSerial() == EnmSerial.KPS) {
			// KPS leaves calibration mode whichever button was pressed, then waits two seconds on
			// the calling thread.
			conn.send("CAL OFF");	
			func.sleep(1000);
			func.sleep(1000);
		}
		else if (conn.ps.getSerial() == EnmSerial.NTP) {
			if (conn.ps.getModel().startsWith("NTP8")) {
				if (butFinish == source || butCancel == source) {
					if (butCancel == source) {
						conn.send("CANCEL_SVOC", "OK");
						func.sleep(100);
						conn.send("CANCEL_SCOC", "OK");
						func.sleep(100);
						conn.send("CANCEL_COMP", "OK");
					}
					
					// PRO is sent for both Finish and Cancel on NTP8; for Cancel it follows the
					// three cancel commands.
					conn.send("PRO", "OK");
				}
			}
			else {
				if (butFinish == source || butCancel == source)
					conn.send("SPRO1");
			} 
		}
		else {
			// Every default-family session ends with RSET, whichever button was pressed.
			conn.send("RSET");
		}
		
		labInput.setVisible(false);
		txtInput.setText(null);
		txtInput.setVisible(false);
		butNext.setVisible(false);
		butStartCalibration.setVisible(true);
		butCancel.setVisible(false);
		butAuxClear0.setVisible(false);
		butFinish.setVisible(false);
		// Polling and the flag are restored here, then turned off again by the reboot thread until
		// its wait ends.
		conn.isRunerAutoAccess = true;
		conn.ps.setCalibration(false);
		
		// The reboot card always follows, and then the login card, so a new session needs the
		// password again.
		page3RebootStart("reboot");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
			// Each button is matched by identity against the event source. Only the one matching
			// branch runs.
			if (butStartCalibration.equals(e.getSource())) {
				doStart();
			}
			else if (butStartCancel.equals(e.getSource())) {
				// Leaving the menu returns to the password card, and the next entry needs the
				// password again.
				layoutCard.show(panSouth, "page0"); //toggle the page0 in the CardLayout.
			}
			else if (butNext.equals(e.getSource())) {
				doNext();
			}
			else if (butPasswdEnter.equals(e.getSource())) {
				JPasswordField txtPasswd = new JPasswordField();             
				Object[] message = {f.lang.getString("Lang_Enter_Password"), txtPasswd};             

				int option = JOptionPane.showConfirmDialog(null, message, f.lang.getString("Lang_Enter_Password"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);              
				if (option == JOptionPane.OK_OPTION) {  
				    String strPasswd = String.valueOf(txtPasswd.getPassword());
				    String dbPasswd = rw.getPasswd();
				    // The typed password must equal the stored one exactly. On a match the current
				    // connection is bound, which for KPS also fills the tables.
				    if (strPasswd.equals(dbPasswd)) { 
				    	setConnect(f.getConnCurr());
				    	layoutCard.show(panSouth, "page1"); //toggle the page1 in the CardLayout.

				    	// Recovery is not offered for KPS, and ammeter clearing is offered only
				    	// for NTP.
				    	butRecovery.setVisible(conn.ps.getSerial() != EnmSerial.KPS); 
				    	butAuxClear0.setVisible(conn.ps.getSerial() == EnmSerial.NTP);
				    } 
				    else JOptionPane.showMessageDialog(null,  f.lang.getString("Lang_Password_error"), f.lang.getString("Lang_Enter_Password"), JOptionPane.ERROR_MESSAGE);               
				} 
			}
			else if (butPasswdChange.equals(e.getSource())) {
				JPasswordField txtNewPasswd = new JPasswordField();             
				JPasswordField txtReNewPasswd = new JPasswordField();
				Object[] message = {f.lang.getString("Lang_Enter_new_password"), txtNewPasswd, f.lang.getString("Lang_Re-enter_new_password"), txtReNewPasswd};             
			
				int option = JOptionPane.showConfirmDialog(null, message, f.lang.getString("Lang_Change_Password"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);              
				if (option == JOptionPane.OK_OPTION) {  
				    String strNewPasswd = String.valueOf(txtNewPasswd.getPassword());
				    String strReNewPasswd = String.valueOf(txtReNewPasswd.getPassword());
				    // The new password is stored only if it is non-empty and both fields match;
				    // otherwise an error dialog is shown and nothing changes.
				    if (strNewPasswd != null && strNewPasswd.length()>0 && strNewPasswd.equals(strReNewPasswd)) { 
				    	rw.setPasswd(strNewPasswd);
				    } 
				    else JOptionPane.showMessageDialog(null,  f.lang.getString("Lang_Password_error"), f.lang.getString("Lang_Change_Password"), JOptionPane.ERROR_MESSAGE);               
				} 
			}
			else if (butRecovery.equals(e.getSource())) {
				page3RebootStart("recoveryAndReboot");
			}
			else if (butAuxClear0.equals(e.getSource())) {
				// NTP8 models get their own clearing dialog; other supplies get DialogClear0. Both
				// are given the current connection.
				if (conn.ps.getModel().startsWith("NTP8"))
					new DialogClearAuxNTP8(true, conn).setVisible(true);
				else 
					new DialogClear0(true, conn).setVisible(true);
			}
			else if (butFinish.equals(e.getSource()) || butCancel.equals(e.getSource()))
				doFinishOrCancel(e.getSource());
	}
	
	//在后台线程中显示page3, 可选恢复出厂校正数据, 然后等待电源重启.
	private void page3RebootStart(String mode) {
		// The wait runs on its own thread so the event thread can repaint the countdown. Polling
		// and the calibration flag stay off until the wait ends.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				layoutCard.show(panSouth, "page3"); 
				conn.isRunerAutoAccess=false;  
				conn.ps.setCalibration(true);
				
				/*
				 * Restore to factory default.
				 */
				if (mode.equals("recoveryAndReboot")) {
					labRebootPress.setText(f.lang.getString("Lang_Recovery")+"...");
					f.lcd.repaint();
					
					try{ Thread.sleep(500); }catch(InterruptedException xe){}
					
					if (conn.ps.getSerial() == EnmSerial.SDP3) {
						conn.send(conn.getConnInfo().getRs485StrSDP3()+"CAL:INIT SYSTEM");
					}
					else {
						// Other families recall the default parameters between ENCC and RSET, with
						// 20 ms between commands.
						conn.send("ENCC");
						try{ Thread.sleep(20); }catch(InterruptedException xe){} 
						conn.send("RVCP");  //Recall default calibration parameters.
						try{ Thread.sleep(20); }catch(InterruptedException xe){} 
						conn.send("RSET");
						try{ Thread.sleep(20); }catch(InterruptedException xe){} 
					}	
				}

				// NTP supplies skip the countdown and return straight to the login card.
				if (conn.ps.getSerial() != EnmSerial.NTP) {
					long t=new Date().getTime(); //calculate the milliseconds since January 1, 1970.
					long rebootTimeMS=App.getIt().rebootTimeMS; //等待重启,线程阻塞.
					long b=0;
					
					// KPS always waits 1000 ms; other families wait App's rebootTimeMS.
					if (conn.ps.getSerial() == EnmSerial.KPS) rebootTimeMS = 1000;
					
					while (rebootTimeMS-b > 0) { 
						// The label is updated before the elapsed time is measured again. Example
						// with 5000 ms: 1200 ms later the label shows (5000-1200)/1000 = 3 whole
						// seconds, so "(3s)".
						int remain = (int)(rebootTimeMS-b)/1000;
						labRebootPress.setText(f.lang.getString("Lang_The_machine_is_rebooting")+" ("+remain+"s)");
						b=new Date().getTime()-t;
						
						try {
							// The countdown updates about every 200 ms until the elapsed time
							// reaches the wait.
							TimeUnit.MILLISECONDS.sleep(200); //sleep milliseconds.
						} catch (Exception ex) {}
					}
				}
				
				labRebootPress.setText("");
				conn.isRunerAutoAccess=true;  //恢复校正前状态.
				conn.ps.setCalibration(false);
				layoutCard.show(panSouth, "page0");
			}
		}).start();
	}
	
	/**
	 * Renders the output column, showing the pending "?" cell in red.
	 */
	class ColumnRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		float flo1;
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			// Each call resets the colour. A null cell keeps the previous colour, but it shows no
			// text.
			setHorizontalAlignment(SwingConstants.CENTER);
			
			if (value != null) {
				String strVal = value.toString();
				setForeground(strVal.equals("?") ? Color.RED:Color.BLACK);
			}
			
			return super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}
	}
	
	/**
	 * Set the KPS default display for the table cell.
	 */
	private void setInitTableDataKPS() {
		// Skips the rebuild when the tables already have six rows built for the same title, so
		// returning to the same supply keeps its tables.
		if (tableV.getRowCount()==6 && func.getTitle(conn).equals(kpsTitle))
			return;
		
		dtmV.setRowCount(6);
		dtmC.setRowCount(6);
		// Six rows in each table, numbered 1 to 6 in column 0.
		for (int i=1; i<=dtmV.getRowCount(); i++) {
			dtmV.setValueAt(i, i-1, 0); //step number.
			dtmC.setValueAt(i, i-1, 0); //step number.
		}
		
		// Rows 0 and 1 always get 1.0 and 3.3 volts. The voltage rating found in the title picks
		// rows 2 to 5, and if no listed rating matches, those cells keep their earlier values.
		String t=func.getTitle(conn); //" 30V  3A".
		kpsTitle = t;
		dtmV.setValueAt(1.0, 0, 1);
		dtmV.setValueAt(3.3, 1, 1);
		if (t.indexOf("16V") > 0) {
			dtmV.setValueAt(5.0, 2, 1);
			dtmV.setValueAt(8.0, 3, 1);
			dtmV.setValueAt(11.0, 4, 1);
			dtmV.setValueAt(15.0, 5, 1);
		}
		else if (t.indexOf("18V") > 0) {
			dtmV.setValueAt(5.0, 2, 1);
			dtmV.setValueAt(10.0, 3, 1);
			dtmV.setValueAt(16.0, 4, 1);
			dtmV.setValueAt(17.0, 5, 1);
		}
		else if (t.indexOf("32V") > 0) {
			dtmV.setValueAt(5.0, 2, 1);
			dtmV.setValueAt(15.0, 3, 1);
			dtmV.setValueAt(22.0, 4, 1);
			dtmV.setValueAt(31.0, 5, 1);
		}
		else if (t.indexOf("36V") > 0) {
			dtmV.setValueAt(8.0, 2, 1);
			dtmV.setValueAt(15.0, 3, 1);
			dtmV.setValueAt(25.0, 4, 1);
			dtmV.setValueAt(36.0, 5, 1);
		}
		else if (t.indexOf("60V") > 0) {
			dtmV.setValueAt(10.0, 2, 1);
			dtmV.setValueAt(25.0, 3, 1);
			dtmV.setValueAt(40.0, 4, 1);
			dtmV.setValueAt(60.0, 5, 1);
		}

		// Each current rating has a leading space, so " 5A" does not match a title containing "
		// 15A". indexOf must be above 0, which a title starting with a space, as in " 30V  3A",
		// allows.
		if (t.indexOf(" 3A") > 0) {
			dtmC.setValueAt(0.5, 0, 1);
			dtmC.setValueAt(0.8, 1, 1);
			dtmC.setValueAt(1.0, 2, 1);
			dtmC.setValueAt(1.5, 3, 1);
			dtmC.setValueAt(2.0, 4, 1);
			dtmC.setValueAt(2.5, 5, 1);
		}	
		else if (t.indexOf(" 5A") > 0) {
			dtmC.setValueAt(0.5, 0, 1);
			dtmC.setValueAt(1.0, 1, 1);
			dtmC.setValueAt(2.0, 2, 1);
			dtmC.setValueAt(3.0, 3, 1);
			dtmC.setValueAt(4.0, 4, 1);
			dtmC.setValueAt(5.0, 5, 1);
		}	
		else if (t.indexOf(" 8A") > 0) {
			dtmC.setValueAt(0.5, 0, 1);
			dtmC.setValueAt(1.0, 1, 1);
			dtmC.setValueAt(3.0, 2, 1);
			dtmC.setValueAt(5.0, 3, 1);
			dtmC.setValueAt(7.0, 4, 1);
			dtmC.setValueAt(8.5, 5, 1);
		}	
		else if (t.indexOf(" 10A") > 0) {
			dtmC.setValueAt(0.5, 0, 1);
			dtmC.setValueAt(1.0, 1, 1);
			dtmC.setValueAt(3.0, 2, 1);
			dtmC.setValueAt(5.0, 3, 1);
			dtmC.setValueAt(7.0, 4, 1);
			dtmC.setValueAt(9.0, 5, 1);
		}
		else if (t.indexOf(" 15A") > 0) {
			dtmC.setValueAt(0.8, 0, 1);
			dtmC.setValueAt(1.6, 1, 1);
			dtmC.setValueAt(5.0, 2, 1);
			dtmC.setValueAt(8.0, 3, 1);
			dtmC.setValueAt(11.0, 4, 1);
			dtmC.setValueAt(14.0, 5, 1);
		}	
		else if (t.indexOf(" 20A") > 0) {
			dtmC.setValueAt(0.8, 0, 1);
			dtmC.setValueAt(1.2, 1, 1);
			dtmC.setValueAt(3.0, 2, 1);
			dtmC.setValueAt(5.0, 3, 1);
			dtmC.setValueAt(15.0, 4, 1);
			dtmC.setValueAt(19.0, 5, 1);
		}
		else if (t.indexOf(" 30A") > 0) {
			dtmC.setValueAt(1.0, 0, 1);
			dtmC.setValueAt(6.0, 1, 1);
			dtmC.setValueAt(12.0, 2, 1);
			dtmC.setValueAt(18.0, 3, 1);
			dtmC.setValueAt(24.0, 4, 1);
			dtmC.setValueAt(29.0, 5, 1);
		}
		else if (t.indexOf(" 40A") > 0) {
			dtmC.setValueAt(2.0, 0, 1);
			dtmC.setValueAt(10.0, 1, 1);
			dtmC.setValueAt(18.0, 2, 1);
			dtmC.setValueAt(26.0, 3, 1);
			dtmC.setValueAt(34.0, 4, 1);
			dtmC.setValueAt(38.0, 5, 1);
		}
	}
}
