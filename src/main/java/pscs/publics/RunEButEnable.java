/*
 * Keeps the cycle and isRunETP flags and recomputes butERun after each setter. The button is
 * enabled only with a current connection, both flags true, and neither the ITP nor the WFG table
 * running.
 */
package pscs.publics;

import pscs._FrmPSCS;

public class RunEButEnable 
{
	private boolean cycle = true;
	private boolean isRunETP = false;

	public boolean isCycle()
	{
		return cycle;
	}

	public void setCycle(boolean cycle, Cpts cpts)
	{
		this.cycle = cycle;
		refreshERunEnable(cpts);
	}

	public boolean isRunETP()
	{
		return isRunETP;
	}

	public void setRunETP(boolean isRunETP, Cpts cpts)
	{
		this.isRunETP = isRunETP;
		refreshERunEnable(cpts);
	}
	
	public void refreshERunEnable(Cpts cpts)
	{
		if (_FrmPSCS.getIt().getConnCurr() == null)
		{
			cpts.butERun.setEnabled(false);
		}
		else cpts.butERun.setEnabled(!_FrmPSCS.getIt().getConnCurr().isRunningTableITP && cycle && isRunETP && !_FrmPSCS.getIt().getConnCurr().isRunningTableWFG);
	}
}
