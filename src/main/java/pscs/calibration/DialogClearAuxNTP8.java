/*
 * Shows a guided three-point calibration of the AUX.1 and AUX.2 ammeters, where successive OK
 * presses step through six readings. The idx counter picks which field is read. Points 0A are
 * always sent as zero, and the 1A and 2A points are clamped, written back to their field and sent
 * as hundredths with an S1OC or S2OC prefix. After each channel's third point a closing OVER_
 * command is sent. Only the field for the current step is enabled, and a seventh press closes the
 * dialog.
 */
package pscs.calibration;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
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
import pscs.publics.PanField;

public class DialogClearAuxNTP8 extends Dialog implements ActionListener, FocusListener, DocumentListener
{
	private static final long serialVersionUID = 1L;
	
    /**
     * Fields ending in 1, 2 and 3 hold the 0A, 1A and 2A points, with txtAux1x for AUX.1 and
     * txtAux2x for AUX.2.
     */
    JTextField txtAux11 = new JTextField(5);
    JTextField txtAux12 = new JTextField(5);
    JTextField txtAux13 = new JTextField(5);
    JTextField txtAux21 = new JTextField(5);
    JTextField txtAux22 = new JTextField(5);
    JTextField txtAux23 = new JTextField(5);	 	
    JButton butOk = new JButton(_FrmPSCS.getIt().lang.getString("Lang_OK"));
	
    private Connect conn=null;
    /**
     * Step counter: values 0..2 select the AUX.1 points, 3..5 the AUX.2 points, and anything above
     * 5 closes the dialog on the next press.
     */
    int idx=0;
    
    public DialogClearAuxNTP8(boolean modal, Connect conn)
    {
        super(_FrmPSCS.getIt(), modal);

        setTitle("AUX.1 and AUX.2 Ammeter clear 0.");
        this.conn = conn;
        JPanel panRoot = new JPanel(new BorderLayout());
        JPanel panContent = new JPanel(new GridLayout(4,2));
        
        panRoot.setBorder(new EmptyBorder(15, 0, 10, 0));
        panContent.add(new JLabel("  AUX. 1:"));
        panContent.add(new JLabel("  AUX. 2:"));        
        panContent.add(new PanField("First point 0A:", txtAux11, "A (0.0)", 110, 90, 120));
        panContent.add(new PanField("First point 0A:", txtAux21, "A (0.0)", 110, 90, 120));
        
        panContent.add(new PanField("Second point 1A:", txtAux12, "A (>=1.0 and <=1.20)", 110, 90, 120)); 
        panContent.add(new PanField("Second point 1A:", txtAux22, "A (>=1.0 and <=1.20)", 110, 90, 120)); 
        
        panContent.add(new PanField("Third point 2A:", txtAux13, "A (>=2.0 and <=2.50)", 110, 90, 120));     
        panContent.add(new PanField("Third point 2A:", txtAux23, "A (>=1.3 and <=2.50)", 110, 90, 120)); 
                            

        setBounds(200, 200, 700, 260);
        add(panRoot);
               
        JPanel panButs = new JPanel();
        panButs.add(butOk);          
        panRoot.add(panContent);
        panRoot.add(panButs, BorderLayout.SOUTH);
        
        this.setLocationRelativeTo(null);
        
        // Default readings, so pressing OK without edits sends 0, 100 and 200 for each channel
        // once clamping is applied.
        txtAux11.setText("0.0");
        txtAux12.setText("1.0");
        txtAux13.setText("2.0");
        txtAux21.setText("0.0");
        txtAux22.setText("1.0");
        txtAux23.setText("2.0");
        
        txtAux11.addFocusListener(this);
        txtAux12.addFocusListener(this);
        txtAux13.addFocusListener(this);

        txtAux21.addFocusListener(this);
        txtAux22.addFocusListener(this);
        txtAux23.addFocusListener(this);

        // Only the first AUX.1 field starts editable, matching idx 0. actionPerformed moves the
        // enabled field forward after each press.
        txtAux11.setEnabled(true);
        txtAux12.setEnabled(false);
        txtAux13.setEnabled(false);
        txtAux21.setEnabled(false);
        txtAux22.setEnabled(false);
        txtAux23.setEnabled(false);
        
        idx=0;
        
        txtAux11.getDocument().addDocumentListener(this); 
        txtAux12.getDocument().addDocumentListener(this); 
        txtAux13.getDocument().addDocumentListener(this);
        
        txtAux21.getDocument().addDocumentListener(this); 
        txtAux22.getDocument().addDocumentListener(this); 
        txtAux23.getDocument().addDocumentListener(this); 
        
        butOk.addActionListener(this);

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
                DialogClearAuxNTP8.this.dispose();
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
        	// each OK press sends the next calibration point: AUX.1 points 0..2, then AUX.2 points 3..5
        	if(idx==0) 
        	{
        		// The first point ignores whatever is typed: the field is overwritten with zero
        		// and zero is sent.
        		txtAux11.setText(func.getFormat(Double.valueOf(0.0),2));
        		conn.send("S1OC"+func.getFormatStr((int)(func.getFloat(txtAux11.getText())*100),3));
        	}
        	else if(idx==1) 
        	{
        		float f=func.getFloat(txtAux12.getText());
        		// Clamped to 1.0..1.99 before sending, e.g. 2.3 is shown as 1.99 and sent as 199,
        		// and 0.8 becomes 1.00 and 100.
        		if(f<1.0f) f=1.0F;
        		if(f>1.99) f=1.99F;
        		
            	txtAux12.setText(func.getFormat(f,2));
            	conn.send("S1OC"+func.getFormatStr((int)(func.getFloat(txtAux12.getText())*100),3));
        	}
        	else if(idx==2) 
        	{
        		// Clamped to 2.0..2.5, e.g. 2.25 is sent as 225. The text is written back first,
        		// so the sent number is parsed from what the field displays.
        		float f=func.getFloat(txtAux13.getText());
        		if(f<2.0f) f=2.0F;
        		if(f>2.5) f=2.5F;
        		
            	txtAux13.setText(func.getFormat(f,2));
            	conn.send("S1OC"+func.getFormatStr((int)(func.getFloat(txtAux13.getText())*100),3));            	
            	// Sent straight after the third AUX.1 point so that the AUX.1 sequence is closed
            	// before the AUX.2 steps begin.
            	conn.send("OVER_S1OC");
        	}
        	else if(idx==3) 
        	{
        		txtAux21.setText(func.getFormat(Double.valueOf(0.0),2));
        		conn.send("S2OC"+func.getFormatStr((int)(func.getFloat(txtAux21.getText())*100),3));
        	}
        	else if(idx==4) 
        	{
        		float f=func.getFloat(txtAux22.getText());
        		if(f<1.0f) f=1.0F;
        		if(f>1.99) f=1.99F;
        		
            	txtAux22.setText(func.getFormat(f,2));
            	conn.send("S2OC"+func.getFormatStr((int)(func.getFloat(txtAux22.getText())*100),3));
        	}       
        	else if(idx==5) 
        	{
        		float f=func.getFloat(txtAux23.getText());
        		// The lower bound here is 1.3 rather than the 2.0 used for AUX.1's third point, so
        		// 1.5 is sent as 150.
        		if(f<1.3) f=1.3F;
        		if(f>2.5) f=2.5F;
        		
            	txtAux23.setText(func.getFormat(f,2));
            	conn.send("S2OC"+func.getFormatStr((int)(func.getFloat(txtAux23.getText())*100),3));            	
            	conn.send("OVER_S2OC");
        	}             
        	else if(idx>5) this.dispose();
        	
        	// Advancing before the enable updates means the field for the next step becomes
        	// editable and the one just sent is locked. After step 5 no field stays enabled.
        	idx++;
        	
        	txtAux11.setEnabled(idx==0);
            txtAux12.setEnabled(idx==1);
            txtAux13.setEnabled(idx==2);       
        	txtAux21.setEnabled(idx==3);
            txtAux22.setEnabled(idx==4);
            txtAux23.setEnabled(idx==5);
        }
        else this.dispose();
        
    }

    @Override
    public void focusGained(FocusEvent e)
    {
    	
    }

    /**
     * No clamping on focus loss here; the ranges are enforced only when OK is pressed.
     */
    @Override
    public void focusLost(FocusEvent e)
    {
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
     * Document events from all six fields land here and do nothing, so OK stays enabled at every
     * step.
     */
    private void checkValid() { }
}
