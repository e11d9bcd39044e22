/*
 * Shows a dialog where the user enters two small current readings for AUX.1 and AUX.2 and, on OK,
 * sends them to the device through the given Connect as a calibration-mode handshake followed by
 * one set command per channel. Leaving a field clamps its value to 0..0.9 and rewrites it with one
 * decimal. Every edit re-checks the fields, and OK is enabled only while their sum is positive.
 * Any button press or window close disposes the dialog.
 */
package pscs.calibration;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class DialogClear0 extends Dialog implements ActionListener, FocusListener, DocumentListener
{
	private static final long serialVersionUID = 1L;
	
    /**
     * Both fields share this dialog as focus and document listener, so each edit runs checkValid
     * and each focus loss runs the clamp in focusLost.
     */
    JTextField txtAux1 = new JTextField(5);
    JTextField txtAux2 = new JTextField(5);	
    JButton butOk = new JButton(_FrmPSCS.getIt().lang.getString("Lang_OK"));
    JButton butCancel = new JButton(_FrmPSCS.getIt().lang.getString("Lang_Cancel"));
	
    /**
     * May be null, in which case OK sends nothing and only closes the dialog.
     */
    private Connect conn=null;
    
    public DialogClear0(boolean modal, Connect conn)
    {
        super(_FrmPSCS.getIt(), modal);

        setTitle("AUX.1 and AUX.2 Ammeter clear 0.");
        this.conn = conn;
        JPanel panRoot = new JPanel(new BorderLayout());
        JPanel panContent = new JPanel();
        
        panRoot.setBorder(new EmptyBorder(15, 0, 10, 0));
        panContent.add(new JLabel("AUX. 1:"));
        panContent.add(txtAux1);
        panContent.add(new JLabel("A    "));
        panContent.add(new JLabel("AUX. 2:"));
        panContent.add(txtAux2);
        panContent.add(new JLabel("A    "));                    

        setBounds(200, 200, 400, 160);
        add(panRoot);
               
        JPanel panButs = new JPanel();
        panButs.add(butCancel);
        panButs.add(butOk);        
        // Stays disabled until checkValid sees a positive total, so an untouched dialog can only
        // be cancelled.
        butOk.setEnabled(false);
        
        panRoot.add(panContent);
        panRoot.add(panButs, BorderLayout.SOUTH);
        
        this.setLocationRelativeTo(null);

        txtAux1.addFocusListener(this);
        txtAux2.addFocusListener(this);      

        txtAux1.getDocument().addDocumentListener(this); 
        txtAux2.getDocument().addDocumentListener(this);            

        butOk.addActionListener(this);
        butCancel.addActionListener(this);

        this.addWindowListener(new WindowListener()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {

            }
            @Override
            public void windowIconified(WindowEvent e)
            {

            }
            @Override
            public void windowDeiconified(WindowEvent e)
            {

            }
            @Override
            public void windowDeactivated(WindowEvent e)
            {

            }
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Closing from the title bar goes through the same dispose as Cancel and sends
                // nothing.
                DialogClear0.this.dispose();
            }
            @Override
            public void windowClosed(WindowEvent e)
            {

            }
            @Override
            public void windowActivated(WindowEvent e)
            {

            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == butOk && conn!=null)
        {
        	// Automatic polling on the connection is switched off for the whole exchange and
        	// switched back on at the end, whether or not the handshake reply ended with OK.
        	conn.isRunerAutoAccess=false;
        	func.sleep(800L);
        	// Both channel values are sent only when the reply to the mode command ends with OK,
        	// otherwise nothing more is sent.
        	if(conn.send("SCALMODE4321", "OK").endsWith("OK"))
        	{  func.sleep(500L);                  
        		// The amps value is scaled to hundredths before formatting, e.g. 0.5 becomes 50,
        		// and 0.9 (the clamp maximum) becomes 90.
        		conn.send("SVFB01" + func.getFormatStr((int) (func.getFloat(txtAux1.getText()) * 100), 2));
        		func.sleep(100L); 
        		conn.send("SVFB02" + func.getFormatStr((int) (func.getFloat(txtAux2.getText()) * 100), 2));
        	}
    		conn.isRunerAutoAccess=true;
        }

        // Runs for Cancel and for OK alike, so the dialog always closes after one press.
        this.dispose();

    }

    @Override
    public void focusGained(FocusEvent e)
    {
    	
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        JTextField tf = (JTextField) e.getSource();
        float f = func.getFloat(tf.getText());
        
        // Keeps the value within 0..0.9, e.g. 1.5 is rewritten as 0.9 and -0.2 as 0.0.
        if (f < 0) f = 0;
        if (f > 0.9) f = (float) 0.9;
        
        tf.setText(func.getFormat(f, 1));
    }


    @Override
    public void changedUpdate(DocumentEvent e)
    {
        checkValid();
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        checkValid();
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        checkValid();
    }

    /**
     * OK is enabled when the two parsed values add up to more than zero, e.g. 0.0 and 0.3 enable
     * it, and 0.0 and 0.0 disable it.
     */
    private void checkValid() {
       float f1=func.getFloat(txtAux1.getText());
       float f2=func.getFloat(txtAux2.getText());
       
       butOk.setEnabled(f1+f2>0);
        
    }
}
