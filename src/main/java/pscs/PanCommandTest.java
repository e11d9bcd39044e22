/*
 * Builds a Swing panel named "CMD" with a read-only, scrollable receive area above a row holding a
 * Clear button, an input field with a "\r" check box, and a Send button. Releasing Enter in the
 * field and clicking Send have the same effect. Both set isCmdTest to true on the connection
 * returned by _FrmPSCS.getIt().getConnCurr(). Neither writes text anywhere itself.
 */
package pscs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PanCommandTest extends JPanel {
	private static final long serialVersionUID = 1L;
	public JTextArea txtRece = new JTextArea();
	public JTextField txtSend = new JTextField();
	public JCheckBox chkCR = new JCheckBox("\\r");
	JButton butClear = new JButton("Clear");
	JButton butSend = new JButton("Send");
	
	App app = null;
	public JScrollPane scrPan = new JScrollPane(txtRece);
	
	/**
	 * The UI is built before the listeners are attached, so listener() can rely on every component
	 * already existing.
	 */
	public PanCommandTest(App app) {
		this.app = app;
		setName("CMD");
		initUI();
		listener();
	}
	
	private void initUI() {
		txtSend.setText("at+ver");
		txtRece.setEditable(false);
		
		JPanel panSend = new JPanel(new BorderLayout());
		// The 18-pixel horizontal gap separates Clear and Send from the input row, and the 3-pixel
		// vertical gap is unused by this single row.
		JPanel panSendOut = new JPanel(new BorderLayout(18, 3));
		
		panSend.add(txtSend);
		panSend.add(chkCR, BorderLayout.EAST);
		
		panSendOut.add(butClear, BorderLayout.WEST);
		panSendOut.add(panSend);
		panSendOut.add(butSend, BorderLayout.EAST);
		
		this.setLayout(new BorderLayout());
		// Added without a constraint, the scroll pane goes to CENTER and takes all space left over
		// by the send row at SOUTH.
		this.add(scrPan);
		this.add(panSendOut, BorderLayout.SOUTH);
	}
	
	private void listener() {
		txtSend.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Checking on key release makes the flag get set once each time Enter is let go.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					_FrmPSCS.getIt().getConnCurr().isCmdTest = true;
				}
			}
			
		});
		
		butClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Empties both the log and the input, then puts focus back so the next command can
				// be typed at once.
				txtRece.setText("");
				txtSend.setText("");
				txtSend.requestFocus();
			}
		});
		
		butSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				_FrmPSCS.getIt().getConnCurr().isCmdTest = true;
			}
		});
	}

}
