/*
 * Translates the application's power-supply operations into text commands sent through a Connect,
 * and parses the replies back into numbers, flags and tables. Most methods build a command from a
 * keyword plus a float with a "V" or "A" suffix, call conn.send, then strip "OK" and split the
 * reply on ";" or "," before parsing each field with func. Status polling writes into state shared
 * with the rest of the program: the connection's isRunningTableWFG flag, the cached output flag in
 * conn.ps, and button enablement on the singleton form. Program read and write turn off a fixed
 * set of form buttons while they talk to the device and turn them back on afterwards, and several
 * methods sleep between sends to pace the device.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetKpsNep implements CmdIntf{
    /**
     * Taken from the form singleton when this object is built, and used to toggle buttons and to
     * read the program table.
     */
    private _FrmPSCS frmPscs = _FrmPSCS.getIt();
    /**
     * Every command goes through this connection; its ps field caches the supply's settings and
     * output state.
     */
    Connect conn = null;

    public CmdSetKpsNep(Connect c){
        this.conn = c;
    }

    public String getAll() {
        return "";
    }
    
    /**
     * Picks the maximum voltage and current from the last digits of the model string; for example,
     * a model ending in "6202" gives 36.5 V and 11 A. Any unlisted suffix returns null.
     */
    public PairVC getMax()
    {
        PairVC ret = null;

        if (conn.ps.getModel().endsWith("6100")) ret = new PairVC(18.5f, 11f);
        else if (conn.ps.getModel().endsWith("6102")) ret = new PairVC(36.5f, 5.5f);
        else if (conn.ps.getModel().endsWith("6104")) ret = new PairVC(60.5f, 3.0f);
        
        else if (conn.ps.getModel().endsWith("6200")) ret = new PairVC(18.5f, 21f);
        else if (conn.ps.getModel().endsWith("6202")) ret = new PairVC(36.5f, 11f);
        else if (conn.ps.getModel().endsWith("6204")) ret = new PairVC(60.5f, 5.5f);

        else if (conn.ps.getModel().endsWith("6300")) ret = new PairVC(16.5f, 31.0f);
        else if (conn.ps.getModel().endsWith("6302")) ret = new PairVC(32.5f, 16.0f);
        else if (conn.ps.getModel().endsWith("6304")) ret = new PairVC(60.5f, 9.0f);

        else if (conn.ps.getModel().endsWith("6400")) ret = new PairVC(16.5f, 41.0f);
        else if (conn.ps.getModel().endsWith("6402")) ret = new PairVC(32.5f, 21.0f);
        else if (conn.ps.getModel().endsWith("6404")) ret = new PairVC(60.5f, 11.0f);

        else if (conn.ps.getModel().endsWith("6600")) ret = new PairVC(16.5f, 61.0f);
        else if (conn.ps.getModel().endsWith("6602")) ret = new PairVC(32.5f, 31.0f);
        else if (conn.ps.getModel().endsWith("6604")) ret = new PairVC(60.5f, 16.0f);
        
        else if (conn.ps.getModel().endsWith("8186")) ret = new PairVC(18.5f, 6.1f);
        else if (conn.ps.getModel().endsWith("8323")) ret = new PairVC(32.5f, 3.75f);

        return ret;
    }
    
    public String getModel() {
        return null;
    }
    
    /**
     * A reply starting with "1" means the output is on; any exception falls through to true, so a
     * failed query reads as "on".
     */
    public boolean getOutputIsOn() {
        try {
            String str = conn.send("OUTP?", 1);
            return str.startsWith("1");
        } catch (Exception e1) {
        }
        return true;

    }

    /**
     * Counts idx from the right-hand end: for "abcdef" with idx 2 and len 1 the substring is
     * (3,4), giving "d". It needs len no greater than idx+1 and idx less than the length, or
     * substring throws.
     */
    String getBit(String line, int idx, int len)
    {
        return line.substring(line.length()-idx-1, line.length()-idx-1+len);
    }

    /**
     * The float is appended with Java's default formatting, so 1.5f sends "CURR 1.5A".
     */
    public String setCurrent(float val) {
        return conn.send("CURR " + val + "A");
    }

    /**
     * Locking puts the supply in remote mode; unlocking returns it to local.
     */
    public String setKeyBoard(boolean lock) {

        if (lock) {
            return conn.send("SYST:REM");
        } else {
            return conn.send("SYST:LOC");
        }
    }

    public String setOutput(boolean outputOn) {
        if (outputOn) {
            conn.send("OUTP ON");
        } else {
            conn.send("OUTP OFF");
        }
        // "OK" only shows that the OUTP? reply was non-empty, not that it matches the requested
        // state.
        return (conn.send("OUTP?").length() > 0) ? "OK" : "";
    }

    public String setVoltage(float val) {
        conn.send("VOLT " + val + "V");
        // Returns the device's readback of the voltage, not a fixed status string.
        return conn.send("VOLT?");
    }

    /**
     * The reply is comma-separated: voltage, current, CC flag, output flag and run flag. For
     * example, "12.0,1.5,1,1,0" gives 12 V, 1.5 A, CC, output on and not running. Fields that are
     * missing keep their defaults of 0, CV, on and not running.
     */
    public PairVCS getVoltageAndCurrentAndStatus() {
        PairVCS vcs = new PairVCS();
        float v = 0.0f;
        float c = 0.0f;
        EnmCCCV cccv = EnmCCCV.CV;
        boolean outputOn = true;
        boolean isRun = false;

        String str = conn.send("SYST:STAT?", 19);
        try {
            str=str.replace("OK", "");
            String[] arr = str.split(",");
            if (arr.length>0) v = func.getFloat(arr[0]);
            if (arr.length>1) c = func.getFloat(arr[1]);
            if (arr.length>2) cccv = (func.getInt(arr[2])==1) ? EnmCCCV.CC : EnmCCCV.CV;
            if (arr.length>3) outputOn = (func.getInt(arr[3])==1) ? true : false;
            if (arr.length>4) isRun = (func.getInt(arr[4])==1) ? true : false;
            // Acts only on a change of the run flag, and refreshes buttons only when this
            // connection is the one the form currently shows.
            if (conn.isRunningTableWFG!=isRun){
                conn.isRunningTableWFG=isRun;
                if (_FrmPSCS.getIt().getConnCurr()==this.conn) frmPscs.refreshButsEnable();
            }

            // Caches the output state; setVoltageCurrentOutput compares against this cached value.
            conn.ps.setOutput(outputOn);
            
        } catch (NumberFormatException nfe) {
        }
        vcs.setVolt(v);
        vcs.setCurr(c);
        vcs.setCccv(cccv);
        return vcs;
    }

    /**
     * Sends both setpoints in one preset-0 command, and sends OUTP only when the requested state
     * differs from the cached one. It then records the requested state without reading it back.
     */
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        conn.send("SYSTem:PRESet0 " + volt + "V," + curr+"A");

        if (output != conn.ps.getOutput()) {
            conn.send(output ? "OUTP ON" : "OUTP OFF");
        }
        conn.ps.setOutput(output);
        return "OK";
    }

    /**
     * Waits 20 ms before each limit command to space it from the previous one; an interruption is
     * ignored.
     */
    public float getCurrentUppeLimit() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }

        String val = conn.send("CURRent:LIMit?", "A");
        return func.getFloat(val);
    }

    public float getVoltageUppeLimit() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }
        // Unlike the current-limit query, this strips "OK" before parsing.
        String val = conn.send("VOLTage:LIMit?", "V").replace("OK", "");
        return func.getFloat(val);
    }

    public String setCurrentUppeLimit(float val) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }
        conn.send("CURRent:LIMit " + val + "A");
        return "OK";
    }

    public String setVoltageUppeLimit(float val) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ex) {
        }
        conn.send("VOLTage:LIMit " + val + "V");
        return "OK";
    }
    

    /**
     * Expects exactly two ";"-separated fields, otherwise it returns zeros; for example,
     * "5.00;1.20OK" becomes 5.0 V and 1.2 A.
     */
    public PairVC getSetting() {
        float v = 0.0f;
        float c = 0.0f;
        String line = conn.send("VOLT?;CURR?", "A");
        line=line.replace("OK", "");
        String[] vc = line.split(";");
        if (vc.length == 2) {
            v = func.getFloat(vc[0]);
            c = func.getFloat(vc[1]);
        }
        return new PairVC(v, c);
    }

    /**
     * The index is ignored. Two separate queries are sent, and an empty reply maps to 0.
     */
    public PairVC getSetting(int abcSelectIndex) {

        String strV = conn.send("VOLT?");
        float v = strV.equals("") ? 0.0f : func.getFloat(strV);
        String strC = conn.send("CURR?");
        float c = strC.equals("") ? 0.0f : func.getFloat(strC);
        return new PairVC(v, c);

    }

    public int getABCSelected() {
        return 0;
    }

    /**
     * Reads program steps 1 to 10 into a 3x11 table and stores it in conn.ps. It returns "OK" only
     * when all ten steps parsed with at least three fields each.
     */
    public String getProgram() {
        boolean isITP_Runing = true;
        {
            frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
            frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
            frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
            if (frmPscs.panUpdateFirmware != null) {
                frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
            }
            if (frmPscs.panCalibration != null) {
                frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
            }
        }
        // Rows hold voltage, current and time; column 0 holds the localized row label and columns
        // 1 to 10 hold the steps.
        Object[][] arr = new Object[3][11];
        arr[0][0] = frmPscs.lang.getString("Lang_Voltage") + "(V)";
        arr[1][0] = frmPscs.lang.getString("Lang_Current") + "(A)";
        arr[2][0] = frmPscs.lang.getString("Lang_Time") + "(S)";
        int intOK = 0;
        String lineAll = "";
        for (int programStep_Index1base = 1; programStep_Index1base <= 10; programStep_Index1base++) {
            String line = conn.send("PROGram:DATA" + programStep_Index1base + "?", "S") + ";";
            lineAll += line;
        }
        // Each reply gets a ";" appended, so collapsing ";;" keeps a reply that already ended in
        // ";" from creating an empty entry.
        lineAll = lineAll.replace(";;", ";");
        String[] arrLine = lineAll.split(";");
        // With fewer than ten entries no step is filled, and the step cells stay null.
        if (arrLine.length >= 10) {
            for (int programStep_Index1base = 1; programStep_Index1base <= 10; programStep_Index1base++) {
                String line = arrLine[programStep_Index1base - 1];
                String[] aa = line.split(",");
                if (aa.length >= 3) {
                    intOK++;
                    float v = func.getFloat(aa[0]);
                    float c = func.getFloat(aa[1]);
                    // Strips the "S" unit before parsing, so "30S" becomes 30 seconds.
                    int t = func.getInt(aa[2].replace("S", ""));
                    arr[0][programStep_Index1base] = v;
                    arr[1][programStep_Index1base] = c;
                    arr[2][programStep_Index1base] = t;
                }
            }
        }
        // Stored even when only some steps parsed.
        conn.ps.setDataWfgSetting(arr);
        isITP_Runing = false;
        {
            frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
            frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
            frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
            if (frmPscs.panUpdateFirmware != null) {
                frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
            }
            if (frmPscs.panCalibration != null) {
                frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
            }
        }
        return (intOK == 10) ? "OK" : "";

    }

    /**
     * Writes rows 0 to 19 of the form's program table as steps 1 to 20, bracketed by "PROG:SEC
     * OFF" and "PROG:SEC ON", then saves. Table cells in columns 1 to 3 must be non-null, or
     * toString throws.
     */
    public String setProgram() {
        boolean isITP_Runing = true;
        {
            frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
            frmPscs.cpts.butERun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
            frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
            if (frmPscs.panUpdateFirmware != null) {
                frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
            }
            if (frmPscs.panCalibration != null) {
                frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
            }
        }
        conn.send("PROG:SEC OFF");
        for (int row = 0; row < 20; row++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            String volt = frmPscs.panITP.tableITP.getValueAt(row, 1).toString();
            String curr = frmPscs.panITP.tableITP.getValueAt(row, 2).toString();
            String time = frmPscs.panITP.tableITP.getValueAt(row, 3).toString();
            // A time in h:m:s form is converted to seconds; for example, "01:02:03" gives
            // 3600+120+3 = 3723. Any other format sends the default of 5.
            String timeSecond = "5";
            {
                String[] Arr = time.split(":");
                if (Arr.length == 3) {
                    timeSecond = (func.getInt(Arr[0]) * 3600 + func.getInt(Arr[1]) * 60 + func.getInt(Arr[2])) + "";
                }
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
            }
            // Volt and current go out as the table's text, not re-formatted floats.
            conn.send("PROG:DATA" + (row + 1) + " " + volt + "V," + curr + "A," + timeSecond + "S");
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        // Saving follows a 500 ms pause, and a further 800 ms pass before "PROG:SEC ON" is sent.
        conn.send("PROG:SAV");
        try {
            Thread.sleep(800);
        } catch (InterruptedException ex) {
        }
        conn.send("PROG:SEC ON");
        isITP_Runing = false;
        {
            frmPscs.cpts.butSetVCO.setEnabled(!isITP_Runing);
            frmPscs.cpts.butERun.setEnabled(!isITP_Runing);

            frmPscs.panITP.butIRun.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIRead.setEnabled(!isITP_Runing);
            frmPscs.panITP.butISave.setEnabled(!isITP_Runing);
            frmPscs.panITP.butIClear.setEnabled(!isITP_Runing);
            if (frmPscs.panUpdateFirmware != null) {
                frmPscs.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
            }
            if (frmPscs.panCalibration != null) {
                frmPscs.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
            }
        }
        return "OK";
    }

    /**
     * Presets are separated by ";" and their values by ",", so all ";" become "," to give six
     * fields. For example, "5,1;12,2;24,0.5" gives rows (5,1), (12,2) and (24,0.5).
     */
    public Object[][] getPresetMemory() {

        Object[][] arr = new Object[3][3];
        String readStr = conn.send("SYSTem:PRESet1?;PRESet2?;PRESet3?", 41);
        String[] aa = readStr.replaceAll(";", ",").split(",");
        float v, c;
        if (aa.length >= 6) {
            v = func.getFloat(aa[0]);
            c = func.getFloat(aa[1]);
            // A preset is marked selected only when both floats exactly equal the cached setting.
            boolean isSelect = (conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c);
            arr[0][0] = isSelect;
            arr[0][1] = v;
            arr[0][2] = c;

            v = func.getFloat(aa[2]);
            c = func.getFloat(aa[3]);
            isSelect = (conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c);
            arr[1][0] = isSelect;
            arr[1][1] = v;
            arr[1][2] = c;

            v = func.getFloat(aa[4]);
            c = func.getFloat(aa[5]);
            isSelect = (conn.ps.getSetting().getVolt() == v && conn.ps.getSetting().getCurr() == c);
            arr[2][0] = isSelect;
            arr[2][1] = v;
            arr[2][2] = c;


        }
        // With fewer than six fields the table stays all null but is still stored.
        conn.ps.setDataIPM(arr);
        return arr;

    }

    /**
     * Sending the keyword without parameters recalls that preset.
     */
    public String setMemoryIndex(int index) {
        conn.send("SYSTem:PRESet" + index);
        return "OK";

    }

    /**
     * Needs at least a 3x3 array laid out like getPresetMemory's result; column 0 is ignored and
     * columns 1 and 2 are voltage and current.
     */
    public String setPresetMemory(Object[][] arr) {
        conn.send("SYSTem:PRESet1 " + arr[0][1] + "V," + arr[0][2] + "A");
        conn.send("SYSTem:PRESet2 " + arr[1][1] + "V," + arr[1][2] + "A");
        conn.send("SYSTem:PRESet3 " + arr[2][1] + "V," + arr[2][2] + "A");
        return "OK";

    }
}
