/*
 * Empty panel with a 10-pixel padded border layout, a settable title and a static table with five
 * step columns (voltage, current, time and output).
 */
package pscs;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class PanExternalTimedProgram extends JPanel 
{
	private static final long serialVersionUID = 1L;

	private String Title;
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Shared by all instances and starts null.
	 */
	static JTable fg1 = null;
	static String[] fg1_FieldName = {"Step", "Voltage","Current", "Time", "Output"};
	
	JPanel palButtonTab0 = new JPanel(new BorderLayout());
	
	/**
	 * Package-private, so only classes in pscs can create it.
	 */
	PanExternalTimedProgram()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(10,10,10,10));
	}
	
}
