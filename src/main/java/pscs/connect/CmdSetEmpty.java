/*
 * Implements CmdIntf with no behaviour: every getter returns null, false or 0, every setter
 * ignores its arguments and returns null, and no state is kept, so callers must handle null
 * results from each method.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;

public class CmdSetEmpty implements CmdIntf {

	@Override
	public String getAll() {
		return null;
	}

	@Override
	public PairVC getMax() {
		return null;
	}

	@Override
	public String getModel() {
		return null;
	}

	@Override
	public boolean getOutputIsOn() {
		// Output therefore always reads as off.
		return false;
	}

	@Override
	public Object[][] getPresetMemory() {
		return null;
	}

	@Override
	public PairVC getSetting() {
		return null;
	}

	@Override
	public PairVCS getVoltageAndCurrentAndStatus() {
		return null;
	}

	@Override
	public float getCurrentUppeLimit() {
		// Both upper limits read as zero, so any range check against them sees no allowed span
		// above zero.
		return 0;
	}

	@Override
	public float getVoltageUppeLimit() {
		return 0;
	}

	@Override
	public String setCurrent(float current) {
		return null;
	}

	@Override
	public String setCurrentUppeLimit(float upperLimit) {
		return null;
	}

	@Override
	public String setMemoryIndex(int i) {
		return null;
	}
	
	@Override
	public String setKeyBoard(boolean b) {
		return null;
	}

	@Override
	public String setOutput(boolean outputOn) {
		return null;
	}

	@Override
	public String setPresetMemory(Object[][] objs) {
		return null;
	}

	@Override
	public String setVoltage(float voltage) {
		return null;
	}

	/**
	 * All three arguments are discarded together; nothing is applied.
	 */
	@Override
	public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
		return null;
	}

	@Override
	public String setVoltageUppeLimit(float upperLimit) {
		return null;
	}

	
	
	

	/**
	 * Returns null for any index, matching the no-argument overload.
	 */
	@Override
	public PairVC getSetting(int i) {
		return null;
	}

	@Override
	public int getABCSelected() {
		// Always reports selection 0.
		return 0;
	}

	@Override
	public String setProgram() {
		return null;
	}

	@Override
	public String getProgram() {
		return null;
	}

}
