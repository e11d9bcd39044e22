/*
 * Shows Ethernet terminal entries (ID, description, remote IP, remote port) in a read-only table,
 * with an edit panel on the right. Selecting a row builds a BeanTerminal from it, copies that into
 * the text fields and keeps it as the baseline snapshot. Each key release in an editable field
 * compares the field contents with the snapshot to decide which of the Delete, Update and Create
 * buttons are enabled. Closing the window empties the combo box passed to the constructor.
 */
package pscs.ethernet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pscs.MyButton;
import pscs.func;
import pscs.publics.ComboBox_String;

public class FrmEthernetSetting extends JFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Combo box shared with the caller; this class only clears it, when the window is closing.
	 */
	private ComboBox_String cmbEthernet = null;
	private JTextField txtID = new JTextField(9);
	private JTextField txtDescription = new JTextField(9);
	private JTextField txtRemoteIP = new JTextField(9);
	private JTextField txtRemotePort = new JTextField(9);
	private MyButton butDelete = new MyButton("Delete");
	private MyButton butUpdate = new MyButton("Update");
	private MyButton butCreate = new MyButton("Create");
	/**
	 * The second seed row supplies only an ID; DefaultTableModel pads short rows with nulls up to
	 * the column count, so its other cells read as null.
	 */
	private JTable table = new JTable(
		new DefaultTableModel(
			new Object[][] {{1, "ITD-Test", "192.168.1.178", 4001}, {2}},
			new String[] {"ID", "Description", "Remote IP", "Remote Port"}
		)
	)
		{
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column) {
				// Returning false for every cell keeps edits out of the table itself, so values
				// change only through the side panel.
				return false;
			}
		};
	/**
	 * Snapshot of the most recently selected row, null until the first selection;
	 * refreshButtonEnable compares the text fields against it.
	 */
	private BeanTerminal benTerminal = null;
	
	public FrmEthernetSetting(ComboBox_String _cmbEthernet) {
		cmbEthernet = _cmbEthernet;
		initUI();
	}

	void initUI() {
		JPanel panEdit = new JPanel();
		JPanel panID = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
		JPanel panDescription = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
		JPanel panRemoteIP = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
		JPanel panRemoteOprt = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
		JPanel panRemoteButs = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 20));
		JLabel labID = new JLabel("ID:");
		JLabel labDescription = new JLabel("Description:");
		JLabel labRemoteIP = new JLabel("Remote IP:");
		JLabel labRemotePort = new JLabel("Remote Port:");
		
		Dimension dim = new Dimension(80, 20);
		super.setTitle("Ethernet setting");
		this.setBounds(100, 100, 580, 240);
		// A JFrame normally has no owner, so this centres the window on screen and replaces the
		// 100,100 position given to setBounds.
		this.setLocationRelativeTo(getOwner());
		
		panEdit.setPreferredSize(new Dimension(200, 200));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumn(table.getColumnName(0)).setPreferredWidth(50);
		table.getColumn(table.getColumnName(1)).setPreferredWidth(100);
		table.getColumn(table.getColumnName(2)).setPreferredWidth(100);
		table.getColumn(table.getColumnName(3)).setPreferredWidth(90);
		labID.setHorizontalAlignment(JLabel.RIGHT);
		labDescription.setHorizontalAlignment(JLabel.RIGHT);
		labRemoteIP.setHorizontalAlignment(JLabel.RIGHT);
		labRemotePort.setHorizontalAlignment(JLabel.RIGHT);
		labID.setPreferredSize(dim);
		labDescription.setPreferredSize(dim);
		labRemoteIP.setPreferredSize(dim);
		labRemotePort.setPreferredSize(dim);
		// The ID can only come from a table selection, never from typing.
		txtID.setEditable(false);
		// All three buttons start disabled until a selection or key release calls
		// refreshButtonEnable.
		butDelete.setEnabled(false);
		butUpdate.setEnabled(false);
		butCreate.setEnabled(false);
		
		panID.add(labID);
		panID.add(txtID);
		panDescription.add(labDescription);
		panDescription.add(txtDescription);
		panRemoteIP.add(labRemoteIP);
		panRemoteIP.add(txtRemoteIP);
		panRemoteOprt.add(labRemotePort);
		panRemoteOprt.add(txtRemotePort);
		panRemoteButs.add(butDelete);
		panRemoteButs.add(butUpdate);
		panRemoteButs.add(butCreate);
		
		panEdit.add(panID);
		panEdit.add(panDescription);
		panEdit.add(panRemoteIP);
		panEdit.add(panRemoteOprt);
		panEdit.add(panRemoteButs);
		
		// With no constraint the table goes to the centre of the frame's default BorderLayout,
		// leaving the east side to the edit panel.
		this.add(new JScrollPane(table));
		this.add(panEdit, BorderLayout.EAST);
		
		listener();
	}
	
	void listener() {
		this.addWindowListener(new WindowListener() {
			@Override
			public void windowOpened(WindowEvent arg0) {}
			
			@Override
			public void windowIconified(WindowEvent arg0) {}
			
			@Override
			public void windowDeiconified(WindowEvent arg0) {}
			
			@Override
			public void windowDeactivated(WindowEvent arg0) {}
			
			@Override
			public void windowClosing(WindowEvent arg0) {
				cmbEthernet.removeAllItems();
			}
			
			@Override
			public void windowClosed(WindowEvent arg0) {}
			
			@Override
			public void windowActivated(WindowEvent arg0) {}
		});
		
		table.getColumn(table.getColumnName(0)).setCellRenderer(new MyCelRenderer());
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a selection is still being dragged, so
				// the fields update once per final selection.
				if(e.getValueIsAdjusting()) return;
				
				BeanTerminal bt = tableRowToObject();
				// The fields are filled and the snapshot stored before refreshing, so the fields
				// equal the snapshot and Update starts disabled.
				ObjectToText(bt);
				benTerminal = bt;
				refreshButtonEnable();
			}
		});
		txtDescription.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			// keyReleased runs after the typed character is in the field, so the enable check sees
			// the new text.
			public void keyReleased(KeyEvent e) {
				refreshButtonEnable();
			}
			public void keyPressed(KeyEvent e) {}
		});
		txtRemoteIP.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				refreshButtonEnable();
			}
			public void keyPressed(KeyEvent e) {}
		});
		txtRemotePort.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				refreshButtonEnable();
			}
			public void keyPressed(KeyEvent e) {}
		});
	}
	
	private void ObjectToText(BeanTerminal bt) {
		// Integers are turned into text by string concatenation.
		txtID.setText(bt.getId() + "");
		txtDescription.setText(bt.getDescription());
		txtRemoteIP.setText(bt.getRemoteIP());
		txtRemotePort.setText(bt.getRemotePort() + "");
	}
	
	/**
	 * Reads the selected row; null description or IP cells become empty strings.
	 */
	private BeanTerminal tableRowToObject() {
		int row = table.getSelectedRow();
		int id = func.getInt(table.getValueAt(row, 0).toString());
		String desc = Objects.toString(table.getValueAt(row, 1), "");
		String ip = Objects.toString(table.getValueAt(row, 2), "");
		int port = func.getInt(table.getValueAt(row, 3));
		return new BeanTerminal(id, desc, ip, port);
	}
	
	private BeanTerminal TextToObject() {
		// Values are trimmed, so leading or trailing spaces never count as a change.
		int id = func.getInt(txtID.getText().trim());
		String desc = txtDescription.getText().trim();
		String ip = txtRemoteIP.getText().trim();
		int port = func.getInt(txtRemotePort.getText().trim());
		return new BeanTerminal(id, desc, ip, port);
	}
	
	/**
	 * Example: after selecting the first row, Delete is on and Create and Update are off. Changing
	 * the port to 4002 enables Update only. Changing the description to ITD-Test2 enables both
	 * Create and Update.
	 */
	private void refreshButtonEnable() {
		boolean blID = txtID.getText() != null && txtID.getText().trim().length() > 0;
		boolean blDesc = txtDescription.getText() != null && txtDescription.getText().trim().length() > 0;
		boolean blIP = txtRemoteIP.getText() != null && txtRemoteIP.getText().trim().length() > 0;
		boolean blPort = txtRemotePort.getText() != null && txtRemotePort.getText().trim().length() > 0;
		// The ID is left out here because Create needs no ID.
		boolean all = blDesc && blIP && blPort;
		BeanTerminal bt = TextToObject();
		
		butDelete.setEnabled(blID);
		// Create looks only at the description: it is enabled when nothing is selected yet or the
		// description differs from the snapshot.
		butCreate.setEnabled(
			all && (
				benTerminal == null ||
				!Objects.equals(benTerminal.getDescription(), bt.getDescription())
			)
		);
		// Update needs an ID, all three fields filled, a snapshot, and a difference in
		// description, IP or port.
		butUpdate.setEnabled(
			blID &&
			all &&
			benTerminal != null &&
			(!Objects.equals(benTerminal.getDescription(), bt.getDescription()) ||
			!Objects.equals(benTerminal.getRemoteIP(), bt.getRemoteIP()) ||
			benTerminal.getRemotePort() != bt.getRemotePort())
		);
	}
	
	/**
	 * Renders the ID column centred on the header's background colour, so it looks like a row
	 * header.
	 */
	class MyCelRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column
		) {
			// The background is set on each call because one renderer component is reused for
			// every cell in the column.
			this.setBackground(table.getTableHeader().getBackground());
			this.setHorizontalAlignment(SwingConstants.CENTER);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		
	}
}
