/*
 * Routes Swing change events from the main form's sliders, tab pane, cell slider and time spinner
 * to the matching text fields, table cells or log view window. Each branch compares the event
 * source with a component of the form singleton. Slider integers become units by dividing by the
 * current connection's format factor. The zoom and move sliders share the box's RowStart/RowEnd
 * window. Zoom sets App's isZooming flag before calling setSliMove, and while that flag is set,
 * move events leave the window alone.
 */
package pscs.publics;

import java.text.ParseException;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pscs.App;
import pscs._FrmPSCS;
import pscs.func;

public class MyChangeListener implements ChangeListener
{
	private _FrmPSCS frm = _FrmPSCS.getIt();
	
	
	@Override
	public void stateChanged(ChangeEvent event)
	{
		// Returns before any branch is tried, so even the cycle, tab and sampling events are
		// dropped while no connection is current.
		if (frm.getConnCurr() == null)return;
		
		if (event.getSource() == frm.cpts.sliSetV)
		{
			// Skipped while App names txtSetV as the focused field, so the slider does not rewrite
			// that field while it has focus.
			if (!App.getIt().getFocus().equals("txtSetV"))
			{
				// Slider integer over the setting factor, e.g. 1234 with factor 100 gives 12.34 V
				// before the model check and formatting.
				float value = ((float)((JSlider)event.getSource()).getValue())/frm.getConnCurr().ps.getVoltFormatSetting();
				value = func.getAndCheckVolt(frm.getConnCurr().ps.getModel(), value);
				String s = func.getDecimalFormat(frm.getConnCurr().ps.getVoltFormatSetting()).format(value);
				SwingUtilities.invokeLater(() -> frm.cpts.txtSetV.setText(s));
			}
		}
		else if (event.getSource() == frm.cpts.sliSetC)
		{
			if (!App.getIt().getFocus().equals("txtSetC"))
			{
				float value = ((float)((JSlider)event.getSource()).getValue())/frm.getConnCurr().ps.getCurrFormatSetting();
				String s = func.getDecimalFormat(frm.getConnCurr().ps.getCurrFormatSetting()).format(value);
				SwingUtilities.invokeLater(() -> frm.cpts.txtSetC.setText(s));
			}
		}
		else if (event.getSource() == frm.cpts.sliCycle)//receive toRunStop loop, but not input text
		{
			int val = 0;
			// Empty text counts as 0; the field is rewritten only when its number differs from the
			// slider.
			if (frm.cpts.txtCycleE.getText().length()>0) val = func.getInt(frm.cpts.txtCycleE.getText());
			if (val != ((JSlider)event.getSource()).getValue())
			{
				frm.cpts.txtCycleE.setText(""+((JSlider)event.getSource()).getValue());
			}
		}
		else if(event.getSource() == frm.cpts.txtCycleE)//if receive loop, toRunStop set text,but not input text
		{
			
		}
		else if (event.getSource() == frm.panTab)//left tab change
		{
			frm.setLeftTabIndexPageIO();
			
		}
		else if (event.getSource() == frm.cpts.sliSampling)
		{
			frm.cpts.txtSampling.setText(new StringBuilder().append(frm.cpts.sliSampling.getValue()).append("S").toString());
		}
		else if (event.getSource() == frm.sliCell)//write slider value into the selected table cell
		{
			// Cells are written only while the ETP tab is shown and its table is not running; the
			// IPM branch has no running check.
			if (frm.panTab.getSelectedComponent().getName().equals("ETP") && !frm.getConnCurr().isRunningTableETP )
			{
				int i =  frm.tableETP.getSelectedColumn();
				if (i == 1)//set V cell
				{
					// Column 1 holds volts: the slider value is divided by the display factor,
					// e.g. 500 with factor 100 gives 5.0.
					frm.tableETP.setValueAt((float)frm.sliCell.getValue()/frm.getConnCurr().ps.getVoltFormatDisplay(), frm.tableETP.getSelectedRow(), frm.tableETP.getSelectedColumn());
				}
				else if (i == 2)//set C cell
				{
					frm.tableETP.setValueAt((float)frm.sliCell.getValue()/frm.getConnCurr().ps.getCurrFormatDisplay(), frm.tableETP.getSelectedRow(), frm.tableETP.getSelectedColumn());
				}
				else if (i == 3)//run time cell
				{
					int val = 0;
					// The slider value indexes frm.runTime to get seconds; past the last index,
					// the value length-1 itself is used as the seconds.
					if (frm.sliCell.getValue() > frm.runTime.length-1) val = frm.runTime.length-1;
					else val = frm.runTime[frm.sliCell.getValue()];
					
					// Splits seconds into h:mm:ss, e.g. 3725 gives h=1, m=2, s=5 and the text
					// "1:02:05".
					int h = val/3600;
					int m = (val - h*3600)/60;
					int s = val - h*3600 - m*60;
					frm.tableETP.setValueAt(new StringBuilder().append(h).append(":").append(String.format("%02d",m)).append(":").append(String.format("%02d",s)).toString(), frm.tableETP.getSelectedRow(), frm.tableETP.getSelectedColumn());
				}	
			}
			else if (frm.panTab.getSelectedComponent().getName().equals("IPM"))
			{
				int i = frm.tableIPM.getSelectedColumn();
				if (i == 1)//set V cell
				{
					frm.tableIPM.setValueAt((float)frm.sliCell.getValue()/frm.getConnCurr().ps.getVoltFormatDisplay(), frm.tableIPM.getSelectedRow(), frm.tableIPM.getSelectedColumn());
				}
				else if (i == 2)//set C cell
				{
					frm.tableIPM.setValueAt((float)frm.sliCell.getValue()/frm.getConnCurr().ps.getCurrFormatDisplay(), frm.tableIPM.getSelectedRow(), frm.tableIPM.getSelectedColumn());
				}
				else
				{
					// Any other IPM column gets the raw slider value as a float.
					frm.tableIPM.setValueAt((float)frm.sliCell.getValue(), frm.tableIPM.getSelectedRow(), frm.tableIPM.getSelectedColumn());
				}
			}
		}
		else if (event.getSource() == frm.cpts.sliUVL)
		{
			// Undervoltage limit text: e.g. 2500 with factor 100 gives 25.00 followed by "V".
			float f = (float)frm.cpts.sliUVL.getValue()/frm.getConnCurr().ps.getVoltFormatSetting();
			frm.cpts.txtUVL.setText(new StringBuilder().append(func.getDecimalFormat(frm.getConnCurr().ps.getVoltFormatSetting()).format(f)).append("V").toString());
		}
		else if (event.getSource() == frm.cpts.sliUCL)
		{
			float f = (float)frm.cpts.sliUCL.getValue()/frm.getConnCurr().ps.getCurrFormatSetting();
			frm.cpts.txtUCL.setText(new StringBuilder().append(func.getDecimalFormat(frm.getConnCurr().ps.getCurrFormatSetting()).format(f)).append("A").toString());
		}
		else if (event.getSource() == frm.cpts.sliMove)
		{
			if (!App.getIt().isZooming)
			{
				int ts = frm.box.RowStart;
				int te = frm.box.RowEnd;
				int tl = te - ts;
				// The step is one tenth of the window length, at least 1. The slider maximum maps
				// to row 0, and each step lower moves the window later. For example, window 0..200
				// with max 10 and value 7 gives ts=60 and te=260.
				int td = (te - ts)/10;
				if (td < 1) td = 1;
				ts = (frm.cpts.sliMove.getMaximum() - frm.cpts.sliMove.getValue())*td;
				te = ts + tl;
				
				frm.box.RowStart = ts;
				frm.box.RowEnd = te;
				frm.panLog.repaint();
			}
		}
		else if (event.getSource() == frm.cpts.sliZoom)
		{
			int toLen = frm.zoom[frm.cpts.sliZoom.getValue()];
			int ts = frm.box.RowStart;
			int te = frm.box.RowEnd;
			// Half the length change is added on each side, e.g. 100..200 zoomed to 300 gives pad
			// 100 and a window of 0..300. A negative pad shrinks the window.
			int pad = (toLen-(te-ts))/2;
			int arrSize;
			// The row count comes from the live log when rbtNow is selected, otherwise from logO.
			if (frm.cpts.rbtNow.isSelected()) arrSize = frm.getConnCurr().logN.arr.size();
			else arrSize = frm.logO.arr.size();
			ts -= pad;
			te += pad;
			
			// A negative start is shifted to 0 and the end moves by the same amount, so the length
			// stays the same.
			if (ts < 0)
			{
				te -= ts;
				ts = 0;
			}
			
			// When the log has fewer rows than the window, the window restarts at row 0 with its
			// length kept.
			if (arrSize < te-ts)
			{
				te -= ts;
				ts = 0;
			}
			
			frm.box.RowStart = ts;
			frm.box.RowEnd = te;
			
			App.getIt().isZooming = true;
			frm.setSliMove();
		}
		else if (event.getSource() == frm.spnHMS)
		{
			int r = frm.tableETP.getSelectedRow();
			int c = frm.tableETP.getSelectedColumn();
			// The spinner writes only to the cell that was last double-clicked.
			if (frm.double_click_row == r && frm.double_click_col == c)
			{
				String hmsText = "";
				Date selected = (Date)frm.spnHMS.getValue();
				int h = selected.getHours();
				// Hours above 9 are out of range; the previous hour picks the end, with 0 keeping
				// "0:00:00" and any other giving "9:59:59".
				if (h > 9)//0:00:00~10:00:00 totoal = 10:00:00
				{
					if (frm.hourLast == 0) hmsText = "0:00:00";
					else hmsText = "9:59:59";
				}
				else
				{
					hmsText = frm.timeFormat.format(selected);
					// A formatted value of "12:00:00" is treated as zero time.
					if (hmsText.equals("12:00:00")) hmsText = "0:00:00";
				}
				
				
				frm.tableETP.setValueAt(hmsText, r, c);
				Date parsed = null;
				try
				{
					// On a parse failure, parsed stays null and that null is passed to sdmHMS.
					parsed = frm.timeFormat.parse(hmsText);
				}
				catch(ParseException e)
				{
					
				}
				
				frm.sdmHMS.setValue(parsed);
				
				// The hour is read from the first character, which is a single digit because hours
				// are kept in 0..9.
				frm.hourLast = func.getInt(hmsText.substring(0,1));
			}
		}
	}

}
