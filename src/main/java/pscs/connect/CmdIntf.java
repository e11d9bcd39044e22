/*
 * Declares the operations a power-supply driver offers: reading limits, settings, live
 * voltage/current with CC/CV mode and three preset memories, and setting voltage, current, output,
 * key lock and presets. The implementations turn each call into a text command over a connection
 * and return the device reply from setters.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;

public interface CmdIntf {

	public int getABCSelected();

	public String getAll();

	public PairVC getMax();

	public String getModel();

	public boolean getOutputIsOn();

	public Object[][] getPresetMemory();

	public PairVC getSetting();
	
	public PairVC getSetting(int i);
	
	public PairVCS getVoltageAndCurrentAndStatus();

	public float getCurrentUppeLimit();

	public float getVoltageUppeLimit();

	public String setCurrent(float f);

	public String setCurrentUppeLimit(float f);

	public String setKeyBoard(boolean b);
	
	public String setMemoryIndex(int i);

	public String setOutput(boolean outputOn);

	public String setPresetMemory(Object[][] obj);
	
	public String getProgram();
	
	public String setProgram();

	public String setVoltage(float f);

	public String setVoltageCurrentOutput(float volt, float curr,
			boolean output);
	
	public String setVoltageUppeLimit(float f);

}
