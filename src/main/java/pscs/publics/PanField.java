/*
 * Lays out a title label, a caller-supplied text field and a unit label in one panel, each 22
 * pixels high with widths chosen by the caller.
 */
package pscs.publics;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanField extends JPanel 
{
	private static final long serialVersionUID = 1L;
	
	private JLabel labTitle;
	private JTextField txt;
	private JLabel labUnit;

	public PanField(String title, JTextField txt, String unit, int labTitleWidth, int txtWidth, int unitWidth)
	{
		labTitle = new JLabel(title);
		// The text field belongs to the caller and is shared, not created here.
		this.txt = txt;
		labUnit = new JLabel(unit);
		
		labTitle.setPreferredSize(new Dimension(labTitleWidth,22));
		this.txt.setPreferredSize(new Dimension(txtWidth,22));
		labUnit.setPreferredSize(new Dimension(unitWidth,22));
		
		add(labTitle);
		add(txt);
		add(labUnit);
	}

	public JLabel getLabTitle()
	{
		return labTitle;
	}

	/**
	 * The setters replace only the stored references; the components already added to the panel
	 * stay in place.
	 */
	public void setLabTitle(JLabel labTitle)
	{
		this.labTitle = labTitle;
	}

	public JTextField getTxt()
	{
		return txt;
	}

	public void setTxt(JTextField txt)
	{
		this.txt = txt;
	}
}
