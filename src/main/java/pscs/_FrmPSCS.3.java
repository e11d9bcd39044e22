package pscs;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import pscs.bean.BeanConnectInfo;
import pscs.connect.CmdSetEmpty;
import pscs.connect.Connect;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmMainPanelUI;
import pscs.multiple.PanMultiple;
import pscs.publics.CellRendererETP;
import pscs.publics.CmbConnect;
import pscs.publics.ColumnRendererIPM;
import pscs.publics.Cpts;
import pscs.publics.MyChangeListener;
import pscs.publics.MyFocusListener;
import pscs.publics.keyAdapter;

public class _FrmPSCS extends JFrame implements MouseListener {

	private static Connect connComport = null;
	public App app = App.getIt();
	String clientNumber = "000";
	public static Boolean bootSingleWindows = null;
	public BufferedWriter pscsCmdLog = null;
	public BufferedWriter HCS_RunExternalTimedProgram_Log = null;
	
	
	//組件
	public JTable tableETP, tableIPM;
	MyButton butEditConnect;
    JButton butMoveL, butMoveR, butZoomL, butZoomR;
    public JButton butIconSingle, butIconMultiple;

//	组件  左侧菜单 start
	public CmbConnect cmbConn;
	public PanLCD lcd;
	public JButton lmAdd, lmEdit, lmDel;
//	组件  左侧菜单 End
	
	public JTabbedPane panTab;
	public PanMultiple panMultiple;
	public PanUpdateFirmware panUpdateFirmware;
	
	public Cpts cpts;
	
	public JSlider sliCell;
	public JSpinner spnHMS;

	
	void listener(){//監聽
		lmAdd .addMouseListener(this);
		lmEdit.addMouseListener(this);
		lmDel .addMouseListener(this);
		
				 
		//CPC.PNL
		cpts.txtSetV.addFocusListener(new MyFocusListener());
		cpts.txtSetC.addFocusListener(new MyFocusListener());
		cpts.sliSetV.addChangeListener(new MyChangeListener());
		cpts.sliSetC.addChangeListener(new MyChangeListener());
		cpts.butSetVCO.addActionListener(new ButActionListener());
		cpts.butSetVCO.addKeyListener(new keyAdapter());
		
		cpts.butSave.addActionListener(new ButActionListener());
		cpts.butOpen.addActionListener(new ButActionListener());
		cpts.butPrint.addActionListener(new ButActionListener());
		
		cpts.txtRunStartRow.addFocusListener(new MyFocusListener());
		cpts.txtRunEndRow  .addFocusListener(new MyFocusListener());
		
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
		tableETP.getColumnModel().getColumn(2).setCellEditor(new CellEditor_TxtSli());
		tableETP.getColumnModel().getColumn(3).setCellEditor(new CellEditor_HMS());
		
		sliCell.addChangeListener(new MyChangeListener());
		spnHMS .addChangeListener(new MyChangeListener());
		
		for (int column = 0; column < tableETP.getColumnCount(); column++) {
			tableETP.getColumn(tableETP.getColumnName(column)).setCellRenderer(new CellRendererETP());
		}		
		
		//IPM.PNL
		tableIPM.getColumnModel().getColumn(0).setCellRenderer(new ColumnRendererIPM());
		tableIPM.getColumnModel().getColumn(1).setCellRenderer(new ColumnRendererIPM());
		tableIPM.getColumnModel().getColumn(2).setCellRenderer(new ColumnRendererIPM());
		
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
		cpts.butMSet.setEnabled(false);
		
		cpts.butMRead.addActionListener(new ButActionListener());
		cpts.butMSave.addActionListener(new ButActionListener());
		cpts.butMClear.addActionListener(new ButActionListener());
		
		cpts.butLClear.addActionListener(new ButActionListener());
		
		
		//Y-Plot
		butMoveL.addActionListener(new ButActionListener());
		butMoveR.addActionListener(new ButActionListener());;
		butZoomL.addActionListener(new ButActionListener());;
		butZoomR.addActionListener(new ButActionListener());;
		
		//Multi Window
		butIconSingle.addActionListener(new ButActionListener());
		butIconMultiple.addActionListener(new ButActionListener());
		cpts.sliMove.addChangeListener(new MyChangeListener());
		cpts.sliZoom.addChangeListener(new MyChangeListener());
		
		//CPT
		panTab.addChangeListener(new MyChangeListener());
				
		butEditConnect.addActionListener(new ButActionListener());
		
		cmbConn.addActionListener(new ButActionListener());
				
		lcd.addMouseListener(new MouseListener() { //滑鼠
			@Override public void mouseReleased(MouseEvent arg0) {}
			@Override public void mousePressed(MouseEvent arg0) {
				_FrmPSCS.this.requestFocus();
			}
			@Override public void mouseExited(MouseEvent arg0) {}
			@Override	public void mouseEntered(MouseEvent arg0) {}
			@Override public void mouseClicked(MouseEvent arg0) {
				int clk = arg0.getClickCount();   
				if(clk==2){//双击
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
				func.checkValidDataOfTableETP(_FrmPSCS.getIt());
				refreshButsEnable();
			}
		});
		
		//关闭程序
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				_FrmPSCS.this.setVisible(false);
				for(int i=0; i<cmbConn.getItemCount(); i++) {					
					Connect conn = cmbConn.getItemAt(i);
					conn.isRunerAutoAccess = false;
					try { Thread.sleep(100); } catch (InterruptedException e1) { }
					if(conn.getConnInfo().getBeanConnectType()==EnmBeanConnectType.RS485) {
						conn.setCommPort(null);  //关闭RS485
					}
					conn.cmdSet.setKeyBoard(false);
					try { Thread.sleep(100); } catch (InterruptedException e1) { }
					
					conn.close();
				}
				if(pscsCmdLog!=null) try { pscsCmdLog.close(); } catch (IOException e1) {}
				if(HCS_RunExternalTimedProgram_Log!=null) try {
					HCS_RunExternalTimedProgram_Log.close();
				} catch (IOException e1) {
				}
				System.exit(0);
			}
			@Override
			public void windowActivated(WindowEvent e) {
				if(bootSingleWindows == false) {
					panMultiple.requestFocus();
				}
			}
		});
		
		// F12 toggles the CMD tab
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event.getClass() == KeyEvent.class) {
					KeyEvent key = (KeyEvent) event;
					if (key.getID() == KeyEvent.KEY_RELEASED) {
						if(key.getKeyCode() == KeyEvent.VK_F12) {
							String tableIndexName = "CMD";
							if(isExisTabIdxName(tableIndexName)){
								tabRemoveTabComponentAs(tableIndexName);
							}else{
								tabInsertTabComponentAs(tableIndexName);
							}
						}
					}
				}
			}
		}, AWTEvent.KEY_EVENT_MASK);
	}
	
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
		return getConnCurr().ps.getSerial();
	}
	
	/**关闭连接*/
	public void colseConnection(){
		getConnCurr().setConnectOK(false);
		tabRemoveTabComponentAs("WFG");
		tabRemoveTabComponentAs("ITP");
		tabRemoveTabComponentAs("IPM");
		tabRemoveTabComponentAs("CAL");
		panUpdateFirmware.setVisible(false);
		
		setCptsMax(null);
		setCptsUwl(null);
		getConnCurr().ps.setModel("");
		setTitle("Rating: ");
	}
	
	/**关闭串口
	 * 
	 */
	void closePort(){
		getConnCurr().cmdSet.setKeyBoard(false);
		getConnCurr().cmdSet = new CmdSetEmpty();
	}
	
	
}
