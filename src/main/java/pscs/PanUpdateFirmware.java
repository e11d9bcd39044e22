package pscs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import pscs.connect.Connect;

/* Setting tab panel: update the firmware of the current supply */
public class PanUpdateFirmware extends JPanel {
	private static final long serialVersionUID = 1L;

	public JButton butUpdateFirmware = new JButton("Update firmware");
	public JLabel[] labLeft = { new JLabel("Load file"), new JLabel("Update process"), new JLabel("Update result") };
	public JButton butLoadFile = new JButton("Load firmware file");
	public JButton butStart = new JButton("Start update");
	public JButton butCancel0 = new JButton("Cancel");
	public JButton butCancel1 = new JButton("Cancel");
	public JButton butFinish = new JButton("Finish");
	public JCheckBox chkIsFactoryMode = new JCheckBox("Factory mode");
	public JLabel labFile = new JLabel(" ");
	public JLabel labReturn = new JLabel("OK");
	public JProgressBar proBar = new JProgressBar(0, 100);
	public JPanel panLoad = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JPanel panProcess = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public JPanel panResult = new JPanel(new FlowLayout(FlowLayout.LEFT));
	CardLayout cardLayout = new CardLayout();
	JPanel panCard = new JPanel(cardLayout);
	Connect conn;

	public PanUpdateFirmware(Connect conn) {
		this.conn = conn;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());

		JPanel panBut = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panBut.add(butUpdateFirmware);
		add(panBut, BorderLayout.NORTH);

		panLoad.add(labLeft[0]);
		panLoad.add(butLoadFile);
		panLoad.add(labFile);
		panLoad.add(chkIsFactoryMode);
		panLoad.add(butStart);
		panLoad.add(butCancel0);
		panProcess.add(labLeft[1]);
		panProcess.add(proBar);
		panProcess.add(butCancel1);
		panResult.add(labLeft[2]);
		panResult.add(labReturn);
		panResult.add(butFinish);

		JPanel panEmpty = new JPanel(new GridLayout(1, 1));
		panCard.add(panEmpty, "NONE");
		panCard.add(panLoad, "LOAD");
		panCard.add(panProcess, "PROCESS");
		panCard.add(panResult, "RESULT");
		add(panCard, BorderLayout.CENTER);
		butStart.setEnabled(false);
	}

	public void setButUpdateFirmwareEnabled(boolean enabled) {
		butUpdateFirmware.setEnabled(enabled);
	}
}
