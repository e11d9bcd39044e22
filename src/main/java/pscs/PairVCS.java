/*
 * Adds a constant-current or constant-voltage mode to a voltage and current pair.
 */
package pscs;

import pscs.enums.EnmCCCV;

public class PairVCS extends PairVC {
	private EnmCCCV cccv;
	
	/**
	 * Leaves volt and curr at 0 and cccv null.
	 */
	public PairVCS() {
	}
	
	public PairVCS(float v, float c, EnmCCCV cccv) {
		setVolt(v);
		setCurr(c);
		this.cccv = cccv;
	}
	
	public EnmCCCV getCccv() {
		return cccv;
	}

	public void setCccv(EnmCCCV cccv) {
		this.cccv = cccv;
	}
	
	public String toString() {
		// Fields are tab-separated, and a null mode prints as "null".
		return "Volt:" + getVolt() + "\t Curr:" + getCurr() + "\t EnmCCCV:" + cccv;
	}
}
