/*
 * Shows the frame's connection list (frame.cmbConn) as an eight-column table and lets the user
 * add, edit and delete connections and pick a model for each row. Table rows are matched to the
 * combo's Connect items by the name in column 0. currConnName holds the current row's name, and
 * edit, delete, refreshCurrRow and selectRow all look rows up by it. Edits go through
 * DlogConnectEdit, which is given this panel. rw.saveCmbConnToTxt runs after an edit, after a
 * delete and after each model change. Rows whose settings are complete for their connection type
 * are drawn green, and incomplete rows black.
 */
package pscs.connect.editConnectName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pscs.App;
import pscs._FrmPSCS;
import pscs.bean.BeanConnectInfo;
import pscs.connect.Connect;
import pscs.func;
import pscs.multiple.DlogConnectEdit;
import pscs.rw;

public class PanConnectTableEdit extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Backing model for the table. Only column 7 (Model) can be edited in place; every other
	 * column is filled from the Connect beans.
	 */
	DefaultTableModel dtm = new DefaultTableModel(new Object[][]{}, new String []{"Name", "Description", "Connection", "Remote IP", "Remote Port", "COMM Port", "RS485 ID", "Model"})
	{
		private static final long serialVersionUID = 1L;
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == 7;
		} 
		@Override
		public void setValueAt(Object value, int row, int column)
		{
			// The super call comes first so that getValueAt(row, 0) below reads the stored row.
			// The loop condition skips the loop for every column except 7.
			super.setValueAt(value, row, column);
			for (int i = 0; column == 7 && i < frame.cmbConn.getItemCount(); i++)
			{
				BeanConnectInfo bci = frame.cmbConn.getItemAt(i).getConnInfo();
				// Every combo item with this row's name is updated, and the file is saved once per
				// match.
				if (bci.getName().equals(getValueAt(row, 0)))
				{
					// Hyphens are stripped before the model is stored, so a chosen "AB-12" is
					// saved as "AB12".
					bci.setModel(func.getString(value).replace("-", ""));
					rw.saveCmbConnToTxt();
				}
			}
		}
	};
    public JTable table = new JTable(dtm);
	JButton butAdd = new JButton("Add");
	JButton butEdit = new JButton("Edit");
	JButton butDelete = new JButton("Delete");
	JButton butExitEdit = new JButton("Exit Edit");
	
	/**
	 * Name of the current connection, or null when none is chosen. It is set by clicks, addNewRow
	 * and refreshCurrRow, and by the Edit/Delete fallback to the first row.
	 */
	String currConnName = null;
	PanConnectTableEdit me = this;
	/**
	 * Combo used as the Model column's editor; its items are not filled in this class.
	 */
	public JComboBox<String> cmbCellEditor_Model = new JComboBox<>();
	private _FrmPSCS frame;
	public PanConnectTableEdit(_FrmPSCS frame)
	{
		this.frame = frame;
		initUI();
		listener();
	}
	
	protected void initUI()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setPreferredSize(new Dimension(180,180));
		table.setSelectionBackground(new Color(255,170,100));
		table.setGridColor(frame.app.gridLineColor);
		table.setShowGrid(true);//grid显示与否
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.getColumn(table.getColumnName(0)).setPreferredWidth(110);
		table.getColumn(table.getColumnName(1)).setPreferredWidth(75);
		table.getColumn(table.getColumnName(2)).setPreferredWidth(105);
		table.getColumn(table.getColumnName(3)).setPreferredWidth(95);
		table.getColumn(table.getColumnName(4)).setPreferredWidth(80);
		table.getColumn(table.getColumnName(5)).setPreferredWidth(75);
		table.getColumn(table.getColumnName(6)).setPreferredWidth(70);
		table.getColumn(table.getColumnName(7)).setPreferredWidth(90);
		// Column 7 is edited through a combo plus find button, which starts editing only on a
		// double click.
		table.getColumn(table.getColumnName(7)).setCellEditor(new TableCellEditor_CmbAndBut(cmbCellEditor_Model));
		table.setRowHeight(20);
		
		// Every column gets the renderer that colours a row by its checkRow result.
		for (int i = 0; i < table.getColumnCount(); i++)
			table.getColumn(table.getColumnName(i)).setCellRenderer(new ColumnRenderer());
		// With auto-resize off, the preferred widths above are kept and the scroll pane scrolls
		// horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JPanel panButs = new JPanel();
		panButs.add(butAdd);
		panButs.add(butEdit);
		panButs.add(butDelete);
		// A blank label serves as a spacer that sets Exit Edit apart from the other buttons.
		panButs.add(new JLabel("               "));
		panButs.add(butExitEdit);
		this.add(new JScrollPane(table));
		this.add(panButs, BorderLayout.SOUTH);
	}
	
	protected void listener()
	{
		butAdd.addActionListener(this);
		butEdit.addActionListener(this);
		butDelete.addActionListener(this);
		butExitEdit.addActionListener(this);
		table.addMouseListener(new MouseListener()
		{
			@Override public void mouseReleased(MouseEvent e){}
			@Override public void mousePressed(MouseEvent e){}
			@Override public void mouseExited(MouseEvent e){}
			@Override public void mouseEntered(MouseEvent e){}
			
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Any click records the selected row's name. A row with a null name leaves the
				// earlier value in place.
				if (table.getSelectedRow() >= 0 && table.getSelectedRow() < table.getRowCount())
				{
					Object val = table.getValueAt(table.getSelectedRow(), 0);
					if (val != null)
						currConnName = table.getValueAt(table.getSelectedRow(), 0).toString();
				}
				
				// A double click on the Model column starts its cell editor, so isEditing is true
				// and no dialog opens.
				if (e.getClickCount() == 2 && !table.isEditing())
					editRowConnect();
			}
		});
	}
	
	/**
	 * Appends seven values and leaves the Model column empty. A port or RS485 ID of 0 is shown as
	 * a blank cell. The new row then becomes current and is selected.
	 */
	public void addNewRow(Connect conn)
	{
		dtm.addRow(new Object[]{
				conn.getConnInfo().getName(),
				conn.getConnInfo().getDescription(),
				conn.getConnInfo().getBeanConnectType(),
				conn.getConnInfo().getRemoteIp(),
				(conn.getConnInfo().getRemotePort() == 0) ? null : conn.getConnInfo().getRemotePort(),
				conn.getConnInfo().getCommPort(),
				(conn.getConnInfo().getRs485id() == 0) ? null : conn.getConnInfo().getRs485id()});
		currConnName = conn.getConnInfo().getName();
		selectRow();
	}
	
	/**
	 * Opens DlogConnectEdit on the first combo item whose name equals currConnName and then saves.
	 * If no name matches, nothing happens.
	 */
	private void editRowConnect()
	{
		if (currConnName == null || currConnName.length() <= 0)
			return;

		for (int i = 0; i < frame.cmbConn.getItemCount(); i++)
		{
			Connect idxConn = frame.cmbConn.getItemAt(i);
			if (idxConn.getConnInfo().getName().equals(currConnName))
			{
				new DlogConnectEdit(idxConn, me);
				rw.saveCmbConnToTxt();
				break;
			}
		}
	}
	
	/**
	 * Finds the row by the current name, which may be the name before a rename, and rewrites
	 * columns 0 to 6. currConnName then takes the row's new name so later lookups follow the
	 * rename. Column 7 is left unchanged.
	 */
	public void refreshCurrRow(Connect conn)
	{
		for (int r = 0; r < table.getRowCount(); r++)
		{
			if (table.getValueAt(r, 0).toString().contentEquals(currConnName))
			{
				table.setValueAt(conn.getConnInfo().getName(), r, 0);
				table.setValueAt(conn.getConnInfo().getDescription(), r, 1);
				table.setValueAt(conn.getConnInfo().getBeanConnectType(), r, 2);
				table.setValueAt(conn.getConnInfo().getRemoteIp(), r, 3);
				table.setValueAt((conn.getConnInfo().getRemotePort() == 0) ? null : conn.getConnInfo().getRemotePort(), r, 4);
				table.setValueAt(conn.getConnInfo().getCommPort(), r, 5);
				table.setValueAt((conn.getConnInfo().getRs485id() == 0) ? null : conn.getConnInfo().getRs485id(), r, 6);
				currConnName = table.getValueAt(r, 0) == null ? null : table.getValueAt(r, 0).toString();
				return;
			}
		}
	}
	
	public void refreshLanguage()
	{
		butAdd.setText(frame.lang.getString("Lang_Connect_Add"));
		butEdit.setText(frame.lang.getString("Lang_Connect_Edit"));
		butDelete.setText(frame.lang.getString("Lang_Connect_Delete"));
		butExitEdit.setText(frame.lang.getString("Lang_Connect_Exit_Edit"));

		table.getColumnModel().getColumn(0).setHeaderValue(frame.lang.getString("Lang_Connect_Name"));
		table.getColumnModel().getColumn(1).setHeaderValue(frame.lang.getString("Lang_Description"));
	    table.getColumnModel().getColumn(2).setHeaderValue(frame.lang.getString("Lang_Connect_Type"));
	    table.getColumnModel().getColumn(3).setHeaderValue(frame.lang.getString("Lang_Connect_Remote_IP"));
	    table.getColumnModel().getColumn(4).setHeaderValue(frame.lang.getString("Lang_Connect_Remote_Port"));
	    table.getColumnModel().getColumn(5).setHeaderValue(frame.lang.getString("Lang_Connect_COMM_Port"));
	    table.getColumnModel().getColumn(6).setHeaderValue(frame.lang.getString("Lang_Connect_RS485ID"));
	    table.getColumnModel().getColumn(7).setHeaderValue(frame.lang.getString("Lang_Model"));
	}
	
	public void refreshTableConnect()
	{
		// autoLoad is true only while the rows are being cleared.
		frame.cmbConn.autoLoad = true;
        dtm.setRowCount(0);
        frame.cmbConn.autoLoad = false;
		boolean finded = false;
		// The combo selection moves to the connection named currConnName. If there is none, it
		// moves to the first item, provided the combo has any items.
		if (currConnName != null)
		{
			for (int i = 0; i < frame.cmbConn.getItemCount(); i++) 
			{
				Connect conn = frame.cmbConn.getItemAt(i);
				if (conn != null)
				{
					if (currConnName.equals(conn.getConnectName()))
					{
						frame.cmbConn.setSelectedIndex(i);
						finded = true;
						break;
					}
				}		
			}
		}
		if (!finded)
		{
			if (frame.cmbConn.getItemCount() > 0)
				frame.cmbConn.setSelectedIndex(0);
		}
		
		// Rebuilds one row per combo item, in combo order. A type is shown as its string. A null
		// IP or the text "null" is shown blank, and zero ports and IDs are left empty. The Model
		// column shows the clientModelMap entry for the stored model key.
		for (int i = 0; i < frame.cmbConn.getItemCount(); i++) 
		{
			BeanConnectInfo bci = frame.cmbConn.getItemAt(i).getConnInfo();
	        dtm.addRow(new Object[]
            {
	        	bci.getName(),
	        	bci.getDescription(),
	        	bci.getBeanConnectType() == null ? null : bci.getBeanConnectType().toString(),
	        	(bci.getRemoteIp() == null || bci.getRemoteIp().equals("null")) ? "" : bci.getRemoteIp(),
	        	bci.getRemotePort() == 0 ? null : bci.getRemotePort(),
	        	bci.getCommPort() == null ? null : bci.getCommPort(),
	        	bci.getRs485id() == 0 ? null : bci.getRs485id(),
	        	App.getIt().clientModelMap.get(bci.getModel())
            });
		}
		
		selectRow();
		// Runs only after the rows and the selection are rebuilt.
		frame.cmbConn.startRunAll();
	}

	/**
	 * Selects the first row whose name equals currConnName. If no row matches, the selection is
	 * left as it was.
	 */
	private void selectRow()
	{
		for (int row = 0; row < table.getRowCount(); row++)
		{
			String currName = func.getString(table.getValueAt(row, 0));
			if (currName != null && currName.equals(currConnName))
			{
				table.setRowSelectionInterval(row, row);
				break;
			}
		}
	}

	class ColumnRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// Text is dark green (0,128,0) when the row passes checkRow and black otherwise.
			// Colours and text otherwise come from the default renderer.
			Color fc = checkRow(row) ? new Color(0, 128, 0) : Color.BLACK;
			this.setForeground(fc);
			
			return this;
		}
	}
	
	/**
	 * A row needs a name and a type. Ethernet also needs a remote IP and a nonzero port, USB needs
	 * a COMM port, and RS485 needs a COMM port and a nonzero RS485 ID. Other types pass with a
	 * name and type alone. For example, an RS485 row with a COMM port but ID 0 fails.
	 */
	public boolean checkRow(int row)
	{
		boolean pass = true;
		
		try
		{
			if (isNull(table.getValueAt(row, 0)) || isNull(table.getValueAt(row, 2)))
				pass = false;
			else
			{
				String connType = table.getValueAt(row, 2).toString();
				if (connType.equals("Ethernet"))
				{
					if (isNull(table.getValueAt(row, 3)) || func.getInt(table.getValueAt(row, 4)) == 0)
						pass = false;
				}
				else if (connType.equals("USB"))
				{
					if (isNull(table.getValueAt(row, 5)))
						pass = false;
				}
				else if (connType.equals("RS485"))
				{
					if (isNull(table.getValueAt(row, 5)) || func.getInt(table.getValueAt(row, 6)) == 0)
						pass = false;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			pass = false;
		}
		
		return pass;
	}
	
	/**
	 * True for null or for text that is empty after trimming.
	 */
	private boolean isNull(Object obj)
	{
		if (obj == null || obj.toString().trim().length() == 0)
			return true;
		
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == butExitEdit)
		{
			// Only hides the panel; nothing is saved here.
			this.setVisible(false);
		}
		else if (e.getSource() == butAdd)
		{
			// A null connection asks the dialog for a new one.
			new DlogConnectEdit(null, me);
		}
		else if (e.getSource() == butEdit)
		{
			// If nothing has been chosen, Edit and Delete fall back to the first row.
			if ((currConnName == null || currConnName.length() == 0)
					&& table.getRowCount() > 0)
				currConnName = (String)table.getValueAt(0, 0);
			editRowConnect();
		}
		else if (e.getSource() == butDelete)
		{
			if ((currConnName == null || currConnName.length() == 0)
					&& table.getRowCount() > 0)
				currConnName = (String)table.getValueAt(0, 0);
			if (currConnName == null || currConnName.length() <= 0)
				return;
			
			for (int i = 0; i < frame.cmbConn.getItemCount(); i++)
			{
				Connect idxConn = frame.cmbConn.getItemAt(i);
				if (idxConn.getConnInfo().getName().equals(currConnName))
				{
	           		// After a Yes, the connection is removed from the channel list, exited,
	           		// removed from the combo and from the table, the list is saved and the current
	           		// name cleared. The loop then stops, because the combo indexes have shifted. A
	           		// No also ends the search.
	           		if (JOptionPane.showConfirmDialog(new JPanel(),
	           				frame.lang.getString("Lang_Connect_Are_You_Delete")
	           				+" '"+idxConn.getConnectName()+"' ?",
							frame.lang.getString("Lang_Connect_Delete"),
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
	           		{
	           			frame.setListCommRs485Channel_RemoveConnect(idxConn);
	           			idxConn.exit();
	           			frame.cmbConn.removeItemAt(i);
				           	for (int r = 0; r < table.getRowCount(); r++)
				           	{
								if (table.getValueAt(r, 0).toString().contentEquals(currConnName))
								{
									dtm.removeRow(r);
									break;
								}
				           	}
		           			rw.saveCmbConnToTxt();
			    			currConnName = null;
			           		break;
	           		}
	           		else
	           			break;
				}
			}
		}
	}
}
