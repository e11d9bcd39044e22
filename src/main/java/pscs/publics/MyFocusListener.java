/*
 * On focus gain, selects the whole text of the set-point, run-row and internal-cycle fields. On
 * focus loss, first clears App's focus name, then parses, clamps and rewrites the field that lost
 * focus. Set-point values are pushed into their sliders. Cycle counts and descriptions go into the
 * current connection, and the log description goes into whichever log is shown.
 */
package pscs.publics;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import pscs.App;
import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.func;

public class MyFocusListener implements FocusListener
{
	private Cpts cpts = Cpts.getIt();
	
	@Override
	public void focusGained(FocusEvent event)
	{
		if (event.getSource() == cpts.txtSetV)
		{
			cpts.txtSetV.setSelectionStart(0);
			cpts.txtSetV.setSelectionEnd(cpts.txtSetV.getText().length());
		}
		else if (event.getSource() == cpts.txtSetC)
		{
			cpts.txtSetC.setSelectionStart(0);
			cpts.txtSetC.setSelectionEnd(cpts.txtSetC.getText().length());
		}
		else if (event.getSource() == cpts.txtRunStartRow)
		{
			cpts.txtRunStartRow.setSelectionStart(0);
			cpts.txtRunStartRow.setSelectionEnd(cpts.txtRunStartRow.getText().length());
		}
		else if (event.getSource() == cpts.txtRunEndRow)
		{
			cpts.txtRunEndRow.setSelectionStart(0);
			cpts.txtRunEndRow.setSelectionEnd(cpts.txtRunEndRow.getText().length());
		}
		else if (event.getSource() == cpts.txtCycleI)
		{
			cpts.txtCycleI.setSelectionStart(0);
			cpts.txtCycleI.setSelectionEnd(cpts.txtCycleI.getText().length());
		}
	}

	@Override
	public void focusLost(FocusEvent event)
	{
		// Clearing the focus name lets MyChangeListener write slider changes back into txtSetV and
		// txtSetC again.
		App.getIt().setFocus("");
		if (event.getSource() == cpts.txtSetV)
		{
			// If any step throws, the rest of the block is skipped and nothing is reported.
			try
			{
				float f = func.getFloat(cpts.txtSetV.getText());
				// Voltage is clamped between 0 and the power supply's uwl voltage.
				if (f>_FrmPSCS.getIt().getConnCurr().ps.getUwl().getVolt()) f=_FrmPSCS.getIt().getConnCurr().ps.getUwl().getVolt();
				if (f<0) f = 0;
				// Models whose name starts with SDP3 use numberFormat2; all others use
				// numberFormat1.
				if (_FrmPSCS.getIt().getConnCurr().ps.getModel().startsWith("SDP3"))
				{
					cpts.txtSetV.setText(App.getIt().numberFormat2.format(f));
				}
				else
				{
					cpts.txtSetV.setText(App.getIt().numberFormat1.format(f));
				}
				// Volts times the setting factor give the slider integer, e.g. 3.25 × 100 = 325,
				// clamped to the slider's range.
				int intVal = Math.round(f*_FrmPSCS.getIt().getConnCurr().ps.getVoltFormatSetting());
				if (intVal < cpts.sliSetV.getMinimum()) cpts.sliSetV.setValue(cpts.sliSetV.getMinimum());
				else if (intVal > cpts.sliSetV.getMaximum()) cpts.sliSetV.setValue(cpts.sliSetV.getMaximum());
				else cpts.sliSetV.setValue(intVal);
			}
			catch(Exception e)
			{
			}
		}
		else if (event.getSource() == cpts.txtSetC)
		{
			try
			{
				float f = func.getFloat(cpts.txtSetC.getText());
				if (f>_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr())
				{
					// The raw limit is written here first, then reformatted below.
					cpts.txtSetC.setText(""+_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr());
					f=_FrmPSCS.getIt().getConnCurr().ps.getUwl().getCurr();
				}
				if (f<0) f = 0;
				if (_FrmPSCS.getIt().getConnCurr().ps.getModel().startsWith("SDP3"))
				{
					cpts.txtSetC.setText(App.getIt().numberFormat2.format(f));
				}
				else
				{
					cpts.txtSetC.setText(App.getIt().numberFormat1.format(f));
				}
				int intVal = Math.round(f*_FrmPSCS.getIt().getConnCurr().ps.getCurrFormatSetting());
				if (intVal < cpts.sliSetC.getMinimum()) cpts.sliSetC.setValue(cpts.sliSetC.getMinimum());
				else if (intVal > cpts.sliSetC.getMaximum()) cpts.sliSetC.setValue(cpts.sliSetC.getMaximum());
				else cpts.sliSetC.setValue(intVal);
			}
			catch(Exception e)
			{
			}
		}
		else if (event.getSource() == cpts.txtRunStartRow)
		{
			// The start row is kept within 1..20 and no greater than the end row, e.g. start 25
			// with end 10 becomes 20, then 10.
			int rowS = func.getInt(cpts.txtRunStartRow.getText());
			int rowE = func.getInt(cpts.txtRunEndRow.getText());
			if (rowS < 1) rowS = 1;
			if (rowS > 20) rowS = 20;
			if (rowS > rowE) rowS = rowE;
			cpts.txtRunStartRow.setText(new StringBuilder().append(rowS).toString());
		}
		else if (event.getSource() == cpts.txtRunEndRow)
		{
			int rowS = func.getInt(cpts.txtRunStartRow.getText());
			int rowE = func.getInt(cpts.txtRunEndRow.getText());
			// The end row is capped at 20 and raised to the start row if it is below it.
			if (rowE > 20) rowE = 20;
			if (rowS > rowE) rowE = rowS;
			cpts.txtRunEndRow.setText(new StringBuilder().append(rowE).toString());
		}
		else if (event.getSource() == cpts.txtCycleI)
		{
			Connect conn = _FrmPSCS.getIt().getConnCurr();
			int c = func.getInt(cpts.txtCycleI.getText());
			if (c < 0) c = 0;
			
			// Cycle limits by serial: SDP2new 1..9999, SDP3 1..999, SDP2old 0..256, and anything
			// else, including null, 0..999.
			if (conn.getConnInfo().getSerial()!=null && conn.getConnInfo().getSerial() == EnmSerial.SDP2new)
			{
				if (c < 1) c=1;
				if (c > 9999) c = 9999;
			}
			else if (conn.getConnInfo().getSerial()!=null && conn.getConnInfo().getSerial() == EnmSerial.SDP3)
			{
				if (c < 1) c=1;
				if (c > 999) c = 999;
			}
			else if (conn.getConnInfo().getSerial()!=null && conn.getConnInfo().getSerial() == EnmSerial.SDP2old)
			{
				if (c < 0) c = 0;
				if (c > 256) c = 256;
			}
			else
			{
				if (c > 999)c = 999;
			}
			cpts.txtCycleI.setText(new StringBuilder().append(c).toString());
			conn.cycleI = c;
		}
		else if (event.getSource() == cpts.txtCycleE)
		{
			int val = func.getInt(cpts.txtCycleE.getText());
			if (val > 999)val = 999;
			cpts.txtCycleE.setText(""+val);
			// The count is capped at 999. The slider moves only for positive counts, so 0 leaves
			// it where it is while cycleE still becomes 0.
			if (val >0)cpts.sliCycle.setValue(val);
			_FrmPSCS.getIt().getConnCurr().cycleE = val;
			System.out.println("2222getConnCurr().cycleE:"+_FrmPSCS.getIt().getConnCurr().cycleE+"\t"+val);
			_FrmPSCS.getIt().refreshButsEnable();
		}
		else if (event.getSource() == cpts.txtDescI)
		{
			_FrmPSCS.getIt().getConnCurr().descI = cpts.txtDescI.getText();
		}
		else if (event.getSource() == cpts.txtDescE)
		{
			_FrmPSCS.getIt().getConnCurr().descE = cpts.txtDescE.getText();
		}
		else if (event.getSource() == cpts.txtDescM)
		{
			_FrmPSCS.getIt().getConnCurr().descM = cpts.txtDescM.getText();
		}
		else if (event.getSource() == cpts.txtDescL)
		{
			(cpts.rbtNow.isSelected() ? _FrmPSCS.getIt().getConnCurr().logN : _FrmPSCS.getIt().logO).desc = cpts.txtDescL.getText();
		}
	}	

}
