/*
 * Holds a voltage and current pair as floats and formats it for display, either as a tuple or as
 * limit labels.
 */
package pscs;

public class PairVC {
	private float volt, curr;
	
	public PairVC() {
		volt = 0;
		curr = 0;
	}
	
	public PairVC(float v, float c) {
		volt = v;
		curr = c;
	}
	
	public PairVC(PairVC pvc) {
		// With a null argument both values keep their float default of 0.
		if (pvc != null) {
			volt = pvc.getVolt();
			curr = pvc.getCurr();
		}
	}
	
	public float getCurr() {
		return curr;
	}
	
	public void setCurr(float curr) {
		this.curr = curr;
	}
	
	public float getVolt() {
		return volt;
	}
	
	public void setVolt(float volt) {
		this.volt = volt;
	}
	
	public String toString() {
		return "(" + volt + "V," + curr + "A)";
	}
	
	public String toDescV() {
		// Negative voltages show as zero; the int 0 is promoted to float, so -1.5 prints "
		// UVL:0.0V". The current in toDesc is not clamped.
		return "  UVL:" + ((volt<0)?0:volt) + "V";
	}
	
	public String toDesc() {
		return "  UVL:" + ((volt<0)?0:volt) + "V" + "  UCL:" + curr + "A";
	}
}
