/*
 * Runs the ETP table for one connection. runEtpStart reads the row run times, builds absolute
 * millisecond times for every row of every cycle, and marks the connection running through
 * toRunStop. getRemainTime turns the total time, current cycle and row index into the remaining
 * h:mm:ss.
 */
package pscs.publics;

import java.text.ParseException;
import java.util.Date;

import pscs.PairVC;
import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class RunETP 
{
	long startTime;
	public int rowValid;
	public int runCycleCount;
	public int currRunCycleIndex;
	public long[] runTime;
	private long runTotalTime;
	private long oneCycleTime = 0;
	long[] interval = new long[20];
	public int runAllRowIndex = 0;//-1 when not running
	
	private _FrmPSCS frm = _FrmPSCS.getIt();
	private Connect conn = null;

	
	public RunETP(Connect conn)
	{
		this.conn = conn;
	}
	
	public void toRunStop(boolean isRun)
	{
		conn.isRunningTableETP = isRun;
		if(conn.isCurrConn())
		{
			frm.refreshButsEnable();
			
			if (!isRun)frm.cpts.labStbDesc.setText("");
			frm.cpts.butERun.setText(isRun?frm.lang.getString("Lang_Stop"):frm.lang.getString("Lang_Run"));
			frm.tableETP.setEnabled(!isRun);//disable input when running
			// The form's row index is set only when this connection is the current one; -1 marks
			// stopped.
			this.runAllRowIndex = isRun?0: -1;
			
			for (int row=0;row<frm.tableETP.getRowCount();row++)
			{
				frm.tableETP.setValueAt(""+(row+1), row, 0);//number all rows from 1
			}
			
			if (!isRun)return;
		}
	}
	
	public void runEtpStart()
	{
		conn.oldOutput = frm.getConnCurr().ps.getOutput();
		conn.oldSettingVC = new PairVC(conn.ps.getSetting());
		int cycle = func.getInt(frm.cpts.txtCycleE.getText());
		this.runCycleCount = func.getInt(frm.cpts.txtCycleE.getText());
		
		this.oneCycleTime = 0;
		this.rowValid = 0;
		
		for (int i=0;i<frm.tableETP.getRowCount();i++)
		{
			long t = 0;
			try
			{
				Date dt = frm.timeFormat.parse(frm.tableETP.getValueAt(i, 3).toString());
				// Converts h:mm:ss to seconds, e.g. "1:02:05" gives 3725. The first zero or
				// unparsable row ends the scan, so rowValid counts only the leading valid rows.
				t = dt.getHours()*3600+dt.getMinutes()*60+dt.getSeconds();
			}
			catch(ParseException e)
			{
				
			}
			
			if (t <= 0) break;	//if invalid run time
			
			interval[i] = t;
			oneCycleTime += t;
			this.rowValid = i+1;
		}
		
		// A cycle count of 0 gives a total time of 0.
		this.runTotalTime = this.oneCycleTime * runCycleCount;
		
		long[] ts = new long[rowValid];
		for (int i=0;i<rowValid;i++)
		{
			ts[i] = interval[i];
		}
		
		int runRowCount = rowValid*cycle;
		// A cycle count of 0 reserves entries for 1000 cycles. Otherwise the array gets
		// rows×cycles+1 entries, e.g. 3 rows × 2 cycles gives 7, each one being the previous entry
		// plus its row's interval in ms.
		if (cycle==0)this.runTime = new long[rowValid*1000+1];
		else this.runTime = new long[runRowCount+1];
		runTime[0] = new Date().getTime();
		for (int i=1;i<runTime.length;i++)
		{
			runTime[i] = runTime[i-1]+ts[(i-1)%rowValid]*1000;
		}
		
		toRunStop(true);
		this.runAllRowIndex = 0;
		conn.isRunningTableETP = true;
	}
	
	public String getRemainTime()
	{
		long sum = 0;
		// Example: intervals 10, 20 and 30 (one cycle is 60) over 2 cycles (total 120),
		// currRunCycleIndex 2 and runAllRowIndex 4 give idx 1, sum 10 and rt=50, shown as
		// "0:00:50".
		int idx = this.runAllRowIndex % this.rowValid;
		for (int i=0;i<idx;i++)
		{
			sum += this.interval[i];
		}
		
		long rt = this.runTotalTime - this.oneCycleTime*(this.currRunCycleIndex-1)-sum;
		
		long h = rt/3600;
		long m = (rt - h*3600)/60;
		long s = rt%60;
		return new StringBuilder().append(h).append(":").append(String.format("%02d",m)).append(":").append(String.format("%02d",s)).toString();
	}

}
