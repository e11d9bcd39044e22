/*
 * Holds one recorded log: its sampling interval, start time and date, description, a running index
 * and the list of PairVC samples.
 */
package pscs.publics;

import java.util.ArrayList;
import java.util.Date;

import pscs.PairVC;

public class LOG 
{
	public int sampling=1;
	
	public long startTime=0;
	public Date startDateTime;
	public String desc="";
	public int index = 0;
	
	public ArrayList<PairVC> arr = new ArrayList<PairVC>();
	
	public LOG()
	{
		
	}
}
