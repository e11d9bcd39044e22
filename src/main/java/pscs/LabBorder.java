package pscs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/* A status-bar label with a lowered border */
public class LabBorder extends JLabel {
	private static final long serialVersionUID = 1L;

	/**
	 * The lowered bevel frames the text so it reads as a separate status-bar field.
	 */
	public LabBorder(String text) {
		super(text);
		setBorder(BorderFactory.createLoweredBevelBorder());
	}
}
