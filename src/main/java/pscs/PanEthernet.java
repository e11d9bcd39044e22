/*
 * Settings panel for an Ethernet link, built once and shared through getInstance. It shows a
 * checkbox row on top and, below it, one grid row with five cells: IP label, IP field, port label,
 * port field and Apply button. Every control except the checkbox starts disabled and prefilled
 * with a default address and port. saveIpAndPort copies the current field texts onward.
 */
package pscs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class PanEthernet extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Lazily created single instance; the private constructor stops other code from making more.
	 */
	private static PanEthernet panEthernet = null;
	
	JCheckBox chkUseEthernet = new JCheckBox("Use Ethernet");
	JLabel labRemoteIP = new JLabel("Remote IP:");
	JLabel labRemotePort = new JLabel("Remote Port:");
	JTextField txtRemoteIP = new JTextField(15);
	JTextField txtRemotePort = new JTextField(10);
	MyButton butApply = new MyButton("Apply");
	
	private PanEthernet() {
		initUI();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two panels.
	 */
	public static synchronized PanEthernet getInstance() {
		if (panEthernet == null) {
			panEthernet = new PanEthernet();
		}
		return panEthernet;
	}
	
	void initUI() {
		// One row of five equal cells, matching the five components added below in order.
		JPanel panCpts = new JPanel(new GridLayout(1, 5));
		JPanel panChk = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The 11-pixel vertical gap moves each text field down inside its grid cell so it lines up
		// with the centred labels.
		JPanel pantxtRI = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 11));
		JPanel pantxtRP = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 11));
		JPanel panBut = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 11));
		
		setLayout(new BorderLayout());
		panChk.setBorder(new EmptyBorder(5, 20, 0, 0));
		
		labRemoteIP.setHorizontalAlignment(SwingConstants.RIGHT);
		labRemoteIP.setVerticalAlignment(SwingConstants.CENTER);
		labRemotePort.setHorizontalAlignment(SwingConstants.RIGHT);
		labRemotePort.setVerticalAlignment(SwingConstants.CENTER);
		
		txtRemoteIP.setText("192.168.1.178");
		txtRemotePort.setText("4001");
				
		// These stay disabled until something enables them; initUI itself only enables the
		// checkbox.
		labRemoteIP.setEnabled(false);
		txtRemoteIP.setEnabled(false);
		labRemotePort.setEnabled(false);
		txtRemotePort.setEnabled(false);
		butApply.setEnabled(false);
		
		pantxtRI.add(txtRemoteIP);
		pantxtRP.add(txtRemotePort);
		panCpts.add(labRemoteIP);
		panCpts.add(pantxtRI);
		panCpts.add(labRemotePort);
		panCpts.add(pantxtRP);
		panBut.add(butApply);
		panCpts.add(panBut);
		
		panChk.add(chkUseEthernet);
		
		add(panChk, BorderLayout.NORTH);
		add(panCpts);
	}
	
	void saveIpAndPort() {
		String ip = txtRemoteIP.getText();
		// The port is read as raw text and is not parsed or range-checked here.
		String port = txtRemotePort.getText();
		rw.setRemoteIP(ip);
		rw.setRemotePort(port);
	}

}
