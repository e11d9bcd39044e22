/*
 * Adds a new connection when given null, or edits an existing one, through a seven-row grid of
 * name, description, type, remote IP, remote port, COM port and RS485 ID. Each text edit in the
 * listened fields and each combo selection reruns setCptsEnabled, which enables the fields that
 * match the chosen type and turns Save on only when that type's required values are present. Save
 * builds a BeanConnectInfo and rejects it if getSameConnInfoName finds a clash. Otherwise it
 * creates and registers a new Connect or updates the edited one, rebuilds its channel entries,
 * persists the list and restarts the connection.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.connect.editConnectName.PanConnectTableEdit;
import pscs.enums.EnmBeanConnectType;
import pscs.func;
import pscs.publics.ComboBox_String;
import pscs.rw;

/**
 * 连接新增/编辑弹出框
 */
public class DlogConnectEdit extends JDialog implements ActionListener, DocumentListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared main frame: supplies the language strings, holds the cmbConn list that conflict
	 * checks scan, and is disabled while this dialog is shown.
	 */
	_FrmPSCS pscsFrm = _FrmPSCS.getIt(); 
	
	
	/**
	 * Index 0 is null and means no type chosen; setCptsEnabled disables every type-specific field
	 * for it and keeps Save off for any index of 0 or below.
	 */
	JComboBox<EnmBeanConnectType> cmbConnectType = new JComboBox<EnmBeanConnectType>(new EnmBeanConnectType[] {null, EnmBeanConnectType.USB, EnmBeanConnectType.Ethernet, EnmBeanConnectType.RS485});
	/**
	 * Save needs a selected index above 0, so the first entry never counts as a chosen port.
	 */
	ComboBox_String cmbCommPort = new ComboBox_String(func.getCommPorts());
	JTextField txtName;
	JTextField txtDesc;
	JTextField txtRemoteIP;
	JTextField txtRemotePort;
	JTextField txtRS485;
	JButton butSave = new JButton(pscsFrm.lang.getString("Lang_Save"));
	JButton butCancel = new JButton(pscsFrm.lang.getString("Lang_Cancel"));
	
	
	/**
	 * Null means add mode; Save replaces it with the newly created Connect.
	 */
	Connect conn = null;
	/**
	 * Info of the connection being edited, captured before any change, so getSameConnInfoName can
	 * skip that connection instead of reporting it as its own clash.
	 */
	BeanConnectInfo oldCi = null;
	
	/**
	 * Set only by the two-argument constructor; Save uses it when _FrmPSCS.bootSingleWindows is
	 * true.
	 */
	PanConnectTableEdit panConnectTableEdit = null;
	
	public DlogConnectEdit(Connect conn) {
		this.conn = conn;
		oldCi = (conn == null ? null : conn.getConnInfo());
		// initUI runs before listener(), so the initial combo selections fire no events; initUI
		// calls setCptsEnabled itself to set the starting state.
		initUI();
		listener();
	}
	
	/**
	 * table表连接编辑弹出框
	 */
	public DlogConnectEdit(Connect conn, PanConnectTableEdit panConnectTableEdit) {
		this.panConnectTableEdit = panConnectTableEdit;
		
		this.conn = conn;
		
		oldCi = (conn == null ? null : conn.getConnInfo());
		initUI();
		listener();
	}

	private void initUI() {
		this.setTitle(conn == null ? pscsFrm.lang.getString("Lang_Connect_Add") : pscsFrm.lang.getString("Lang_Connect_Edit"));
		this.setLayout(new BorderLayout());
		JPanel panCenter = new JPanel();
		JPanel panConn = new JPanel(new GridLayout(7, 2));
		
		// Add mode starts with no type and the first port entry; edit mode selects the stored type
		// and COM port.
		if (conn == null) {
			cmbConnectType.setSelectedIndex(0);
			cmbCommPort.setSelectedIndex(0);
		} else {
			cmbConnectType.setSelectedItem(conn.getConnInfo().getBeanConnectType());
			cmbCommPort.setSelectedItem(conn.getConnInfo().getCommPort());
		}
		txtName = new JTextField(conn == null ? "" : conn.getConnInfo().getName());
		// A null description, or the literal text "null", shows as an empty field; the remote IP
		// gets the same treatment.
		txtDesc = new JTextField(conn == null ? "" : (conn.getConnInfo().getDescription() != null && !conn.getConnInfo().getDescription().equals("null") ? conn.getConnInfo().getDescription() : ""));
		txtRemoteIP = new JTextField(conn == null ? "" : (conn.getConnInfo().getRemoteIp() != null && !conn.getConnInfo().getRemoteIp().equals("null") ? conn.getConnInfo().getRemoteIp() : ""));
		// A stored port of 0 shows as blank rather than "0"; the RS485 ID below works the same
		// way.
		txtRemotePort = new JTextField(conn == null ? "" : conn.getConnInfo().getRemotePort() == 0 ? "" : conn.getConnInfo().getRemotePort() + "");
		txtRS485 = new JTextField(conn == null ? "" : conn.getConnInfo().getRs485id() == 0 ? "" : conn.getConnInfo().getRs485id()+"");
		
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_Name") + ": "));
		panConn.add(txtName);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Description") + ": "));
		panConn.add(txtDesc);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_Type") + ": "));
		panConn.add(cmbConnectType);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_Remote_IP") + ": "));
		panConn.add(txtRemoteIP);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_Remote_Port") + ": "));
		panConn.add(txtRemotePort);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_COMM_Port") + ": "));
		panConn.add(cmbCommPort);
		panConn.add(new JLabel(pscsFrm.lang.getString("Lang_Connect_RS485ID") + ": "));
		panConn.add(txtRS485);
		
		JPanel panBut = new JPanel();
		panBut.add(butSave);
		panBut.add(butCancel);
		panCenter.add(panConn);
		this.add(panCenter);
		this.add(panBut, BorderLayout.SOUTH);
		
		// setLocationRelativeTo then replaces the 100,100 position, so only the 400x300 size takes
		// effect.
		this.setBounds(100, 100, 400, 300);
		this.setLocationRelativeTo(this.getOwner());
		this.setAlwaysOnTop(true);
		// Goes through the overridden setVisible, which also disables the main frame.
		this.setVisible(true);
		setCptsEnabled();
	}

	private void listener() {
		// The description field gets no listener because setCptsEnabled never reads it.
		txtName.getDocument().addDocumentListener(this);
		txtRemoteIP.getDocument().addDocumentListener(this);
		txtRemotePort.getDocument().addDocumentListener(this);
		txtRS485.getDocument().addDocumentListener(this);
		
		cmbConnectType.addActionListener(this);
		cmbCommPort.addActionListener(this);
		
		butSave.addActionListener(this);
		butCancel.addActionListener(this);
		
		// Pulls focus back whenever the dialog loses it while still shown, keeping it in front of
		// other windows.
		this.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				if (isVisible()) {
					requestFocus();
				}
			}
			
			@Override
			public void windowGainedFocus(WindowEvent e) {
			}
		});
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Disables the main frame while shown and re-enables it when hidden; the Save and Cancel
		// paths also re-enable it explicitly before hiding.
		pscsFrm.setEnabled(!visible);
		if (pscsFrm.isVisible()) {
			pscsFrm.requestFocus();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cmbConnectType) {
			setCptsEnabled();
		} else if (e.getSource() == cmbCommPort) {
			setCptsEnabled();
		} else if (e.getSource() == butSave) {
			// Every field is copied whatever the type, so values left in disabled fields are saved
			// too; name and description are trimmed, the remote IP is not.
			BeanConnectInfo ci = new BeanConnectInfo();
			ci.setName(txtName.getText().trim());
			ci.setDescription(txtDesc.getText().trim());
			ci.setBeanConnectType((EnmBeanConnectType) cmbConnectType.getSelectedItem());
			ci.setRemoteIp(txtRemoteIP.getText());
			ci.setRemotePort(func.getInt(txtRemotePort.getText()));
			ci.setCommPort((String) cmbCommPort.getSelectedItem());
			ci.setRs485id(func.getInt(txtRS485.getText()));
			
			// The check runs before anything changes, so a rejected save leaves the list and the
			// connection untouched.
			String connName = getSameConnInfoName(ci);
			
			if (connName != null) { // 相同设备，提示
				JOptionPane.showMessageDialog(this, pscsFrm.lang.getString("Lang_Interface_already_used_for") + " \"" + connName + "\"", pscsFrm.lang.getString("Lang_Operation_failed"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if (conn == null) { // 新增
				// Adding to cmbConn makes the new connection visible to later conflict checks and
				// to the saved list.
				conn = new Connect(ci, true);
				pscsFrm.cmbConn.addItem(conn);
				if (_FrmPSCS.bootSingleWindows) {
					panConnectTableEdit.addNewRow(conn);
				} else {
					pscsFrm.panMultiple.refreshCptsCards(); // 刷新窗口
					// Focus goes to the last card index after the cards are rebuilt.
					pscsFrm.panMultiple.setIndexFocus(pscsFrm.panMultiple.panCards.getComponentCount() - 1); // 焦点移到新增的连接
				}
			} else { // 编辑
				// The connection is closed before its info is rewritten, and it is reopened by
				// reStart at the end of Save.
				conn.close();
				// 新建判断
				boolean isNewConn = conn.getConnInfo().setConnectNew(ci);
				conn.setConnectionType();
				if (isNewConn) { // 新的连接信息
					// When setConnectNew reports new connection details, the OK flag is cleared so
					// the connection is treated as not yet connected.
					conn.setConnectOK(false);
				}
				if (conn == pscsFrm.cmbConn.getSelectedItem()) {
					// If the edited connection is the selected one, its stored current name is
					// updated to match.
					rw.setCONNECTNAME(conn.toString());
				}
				if (_FrmPSCS.bootSingleWindows) {
					panConnectTableEdit.refreshCurrRow(conn);
				} else { // 刷新当前conn.lcd名称和描述
					pscsFrm.panMultiple.refreshCptsLabInfo(conn);
				}
			}
			
			// 移除该连接原有的接口通道，再按当前连接更新
			pscsFrm.setListCommRs485Channel_RemoveConnect(conn);
			// Old channel entries are removed first so that a COM port or RS485 ID changed by this
			// edit leaves no stale entry before the new ones are added.
			pscsFrm.setListCommRs485Channel_Updata(conn);
			
			pscsFrm.setEnabled(true);
			this.setVisible(false);
			if (!_FrmPSCS.bootSingleWindows) {
				pscsFrm.panMultiple.requestFocus();
			}
			// The list is saved after all in-memory updates, and reStart runs last so the
			// connection starts with the saved settings.
			rw.saveCmbConnToTxt();
			
			conn.reStart();
		} else if (e.getSource() == butCancel) {
			// Cancel only restores the main frame and hides the dialog; conn and its info are left
			// unchanged.
			pscsFrm.setEnabled(true);
			this.setVisible(false);
			if (!_FrmPSCS.bootSingleWindows) {
				pscsFrm.panMultiple.requestFocus();
			}
		}
	}

	/**
	 * 获取相同的连接信息
	 * @param ci 新连接信息
	 * @return 已占用该名称或接口的连接名称，没有则为null
	 */
	private String getSameConnInfoName(BeanConnectInfo ci) {
		// Scans every connection in cmbConn and returns the first one that shares the name, the
		// same Ethernet IP and port, the same USB COM port, the same RS485 COM port and ID, or a
		// COM port used by USB on one side and RS485 on the other. For example, a new USB
		// connection on COM3 clashes with an existing RS485 connection on COM3 whatever its ID.
		for (int i = 0; i < pscsFrm.cmbConn.getItemCount(); i++) {
			BeanConnectInfo idxi = pscsFrm.cmbConn.getItemAt(i).getConnInfo();
			
			// The name check runs for every type, before any interface check, and is
			// case-sensitive.
			if (ci.getName().equals(idxi.getName())) { // 名称重复
System.out.println(1111);
				if (ci.getName().equals(idxi.getName())) { // 名称重复
System.out.println(2222);
					// An entry whose info has the same hashCode as oldCi is taken to be the
					// connection being edited and is not reported.
					if (oldCi == null || (oldCi != null && oldCi.hashCode() != idxi.hashCode())) {
						return idxi.getName();
					}
				}
			}

			if (ci.getBeanConnectType() == EnmBeanConnectType.Ethernet && idxi.getBeanConnectType() == EnmBeanConnectType.Ethernet) { // 都是网口
				// Both IP and port must match: the same IP on a different port is allowed.
				if (ci.getRemoteIp().equals(idxi.getRemoteIp()) && ci.getRemotePort().equals(idxi.getRemotePort())) {
					if (oldCi == null || (oldCi != null && oldCi.hashCode() != idxi.hashCode())) {
						return idxi.getName();
					}
				}
			} else if (ci.getBeanConnectType() == EnmBeanConnectType.USB && idxi.getBeanConnectType() == EnmBeanConnectType.USB){ // 都是串口
				if (ci.getCommPort().equals(idxi.getCommPort())) {
					if (oldCi == null || (oldCi != null && oldCi.hashCode() != idxi.hashCode())) {
						return idxi.getName();
					}
				}
			} else if (ci.getBeanConnectType() == EnmBeanConnectType.RS485 && idxi.getBeanConnectType() == EnmBeanConnectType.RS485){ // 都是RS485
				// Two RS485 connections may share a COM port as long as their IDs differ.
				if (ci.getCommPort().equals(idxi.getCommPort()) && ci.getRs485id() == idxi.getRs485id()) {
					if (oldCi == null || (oldCi != null && oldCi.hashCode() != idxi.hashCode())) {
						return idxi.getName();
					}
				}
				// 判断：usb和rs485使用同一个com口号也是不可以的
			} else if ((ci.getBeanConnectType() == EnmBeanConnectType.USB && idxi.getBeanConnectType() == EnmBeanConnectType.RS485)
					|| (ci.getBeanConnectType() == EnmBeanConnectType.RS485 && idxi.getBeanConnectType() == EnmBeanConnectType.USB)) { // 都是串口
				if (ci.getCommPort().equals(idxi.getCommPort())) {
					if (oldCi == null || (oldCi != null && oldCi.hashCode() != idxi.hashCode())) { // 新增或者编辑两者不相同
						return idxi.getName();
					}
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * 根据连接信息，设置相应组件
	 */
	private void setCptsEnabled() {
		// USB enables only the COM port, Ethernet only IP and port, and RS485 the COM port and ID;
		// disabled fields keep their text.
		if (cmbConnectType.getSelectedItem() == null) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(false);
			txtRS485.setEnabled(false);
			
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.USB) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(true);
			txtRS485.setEnabled(false);
			
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.Ethernet) {
			txtRemoteIP.setEnabled(true);
			txtRemotePort.setEnabled(true);
			cmbCommPort.setEnabled(false);
			txtRS485.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.RS485) {
			txtRemoteIP.setEnabled(false);
			txtRemotePort.setEnabled(false);
			cmbCommPort.setEnabled(true);
			txtRS485.setEnabled(true);
		}
		
		
		// Save needs a non-blank name and a chosen type, then the type's own values. For example,
		// USB with the COM combo still at index 0 keeps Save disabled. For Ethernet and RS485, the
		// number read by func.getInt must be above 0.
		if (txtName.getText().trim().length() == 0 || cmbConnectType.getSelectedIndex() <= 0) {
			butSave.setEnabled(false);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.USB) {
			butSave.setEnabled(cmbCommPort.getSelectedIndex() > 0);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.Ethernet) {
			butSave.setEnabled(txtRemoteIP.getText().trim().length() > 0 && func.getInt(txtRemotePort.getText()) > 0);
		} else if (cmbConnectType.getSelectedItem() == EnmBeanConnectType.RS485) {
			butSave.setEnabled(cmbCommPort.getSelectedIndex() > 0 && func.getInt(txtRS485.getText()) > 0);
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) { setCptsEnabled(); }

	@Override
	public void insertUpdate(DocumentEvent e) { setCptsEnabled(); }

	@Override
	public void changedUpdate(DocumentEvent e) { setCptsEnabled(); }
}
