package pscs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import pscs.connect.Connect;

/* Setting tab panel: update the firmware of the current supply over its serial port.
 * Update firmware -> load a file, Start: the connection goes into factory mode (its polling stops) and
 * update-firmware mode (send() does nothing), and the file goes out in blocks through
 * Connect.futCommUpdateMode, with the progress shown; Cancel stops. The result card says OK or failed;
 * Finish leaves both modes and the connection detects the supply again.
 * The block format and the supply's acceptance reply are not in the source tree: the file is sent as it is,
 * in fixed blocks of BLOCK bytes, and any reply counts as accepted (futCommUpdateMode returns 0 only when
 * nothing came back within 2 s, which fails the update).
 */
public class PanUpdateFirmware extends JPanel implements ModeEventListener {
	private static final long serialVersionUID = 1L;
	static final int BLOCK = 256;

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
	private Connect connUpdate;	// the connection being updated, from Start to Finish
	private byte[] firmware;
	private volatile boolean cancel;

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
		chkIsFactoryMode.setEnabled(false);	// shows the connection's factory mode (handleEvent)
		proBar.setStringPainted(true);

		butUpdateFirmware.addActionListener(e -> cardLayout.show(panCard, "LOAD"));
		butLoadFile.addActionListener(e -> loadFile());
		butCancel0.addActionListener(e -> cardLayout.show(panCard, "NONE"));
		butStart.addActionListener(e -> start());
		butCancel1.addActionListener(e -> cancel = true);
		butFinish.addActionListener(e -> finish());
	}

	public void setButUpdateFirmwareEnabled(boolean enabled) {
		butUpdateFirmware.setEnabled(enabled);
	}

	@Override
	public void handleEvent(ModeEvent evt) {
		SwingUtilities.invokeLater(() -> chkIsFactoryMode.setSelected(evt.isFactoryModel()));
	}

	private void loadFile() {
		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		try {
			firmware = Files.readAllBytes(file.toPath());
			labFile.setText(file.getName() + " (" + firmware.length + " bytes)");
		} catch (IOException e) {
			firmware = null;
			labFile.setText(_FrmPSCS.getIt().lang.getString("Lang_Operation_failed") + ": " + file.getName());
		}
		butStart.setEnabled(firmware != null && firmware.length > 0);
	}

	private void start() {
		connUpdate = conn != null ? conn : _FrmPSCS.getIt().getConnCurr();
		if (connUpdate == null || firmware == null) {
			return;
		}
		cancel = false;
		proBar.setValue(0);
		cardLayout.show(panCard, "PROCESS");
		connUpdate.ps.addMyEventListener(this);
		connUpdate.ps.setFactoryMode(true);	// running() stops polling
		final Connect c = connUpdate;
		final byte[] fw = firmware;
		new Thread(() -> {
			while (c.isGetDataing) {	// a poll still under way ends first
				func.sleep(10);
			}
			c.ps.setUpdateFirmwareMode(true);	// every other send() does nothing
			boolean ok = true;
			for (int off = 0; off < fw.length && ok; off += BLOCK) {
				ok = !cancel && c.futCommUpdateMode(Arrays.copyOfRange(fw, off, Math.min(off + BLOCK, fw.length))) > 0;
				int pct = (int) (100L * Math.min(off + BLOCK, fw.length) / fw.length);
				if (ok) {
					SwingUtilities.invokeLater(() -> proBar.setValue(pct));
				}
			}
			String result = _FrmPSCS.getIt().lang.getString(ok ? "Lang_OK" : cancel ? "Lang_Cancel" : "Lang_Operation_failed");
			SwingUtilities.invokeLater(() -> {
				labReturn.setText(result);
				cardLayout.show(panCard, "RESULT");
			});
		}).start();
	}

	private void finish() {
		Connect c = connUpdate;
		cardLayout.show(panCard, "NONE");
		if (c == null) {
			return;
		}
		c.ps.setUpdateFirmwareMode(false);
		c.ps.setFactoryMode(false);
		c.ps.deleteMyEventListener(this);
		c.close();	// futCommUpdateMode leaves the port open
		c.reStart();
		c.setConnectOK(false);	// running() detects the supply again
		connUpdate = null;
	}
}
