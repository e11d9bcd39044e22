/*
 * Drives a power supply over a text command link: every command is the string from
 * `getRs485StrSDP3()` of the connection info followed by a command word such as `VOLT`, `CURR`,
 * `OUTP` or `PROG`, sent through `conn.send`, whose reply is parsed after any "OK" is stripped.
 * The status poll feeds the connection's program-running flag and output state back into the
 * shared main form, and can ask it to refresh button states. `setProgram` reads 20 rows from the
 * form's program table and writes them to the device, and `getProgramArr` reads the same 20 steps
 * back into an array. Many steps are separated by fixed sleeps.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSDP3xxx implements CmdIntf {
    _FrmPSCS frm = _FrmPSCS.getIt();
    Connect conn = null;
    
    public CmdSetSDP3xxx(Connect connect) {
        conn = connect;
    }

    @Override
    public String getAll() {
        return "";
    }

    @Override
    public PairVC getMax() {
        // Models are matched by prefix, so "SDP3618" followed by any suffix still matches; any
        // other model returns null.
        PairVC vc = null;
        if(conn.ps.getModel().startsWith("SDP3618")) {
            vc = new PairVC(18.2F, 21.5F);
        }else if(conn.ps.getModel().startsWith("SDP3636")) {
            vc = new PairVC(36.2F, 11.5F);
        }else if(conn.ps.getModel().startsWith("SDP3660")) {
            vc = new PairVC(60.5F, 6.5F);
        }
        return vc;
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public boolean getOutputIsOn() {
        // Any exception, from sending or from reading the reply, falls through to the final
        // `return true`, so a failed query reports the output as on.
        try {
            String str = conn.send(conn.getConnInfo().getRs485StrSDP3()+"OUTP?");
            return str.startsWith("1");
        }catch (Exception e1) {
        }
        return true;
    }

    @Override
    public Object[][] getPresetMemory() {
        return null;
    }

    @Override
    public PairVCS getVoltageAndCurrentAndStatus() {
        // Both replies are needed: voltage and current come from one query, and CC/CV,
        // program-running and output come from the status query. If parsing throws
        // NumberFormatException, the values already set are kept; otherwise they stay at 0 and CV.
        PairVCS vcs = new PairVCS();
        float v=0, c=0;
        EnmCCCV cccv = EnmCCCV.CV;
        String str = "";
        try {
            // Both values are asked for in one line; the reply must split into exactly two fields
            // on ';' or the status query is skipped.
            String line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"MEAS:VOLT?;CURR?");
            line = line.replace("OK", "");
            String[] vc = line.split(";");
            if(vc.length==2) {
                v = func.getFloat(vc[0]);
                c = func.getFloat(vc[1]);
                
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {}
                
                str = conn.send(conn.getConnInfo().getRs485StrSDP3()+"SYST:STAT?");
                str = str.replace("OK", "");
                // Status register as a bit string; bits are read from the right
                String sysInfo = Integer.toBinaryString(Integer.valueOf(str,10));
                boolean isRun = getRightStr(sysInfo, 9, 1).equals("1");
                // True when the run button already shows the label expected for the current flag:
                // "Lang_Run" while no program runs and "Lang_Stop" while one does.
                boolean isTxtSame = frm.panITP.butIRun.getText().equals(frm.lang.getString(((conn !=null) && (!conn.isRunningTableITP)) ? "Lang_Run":"Lang_Stop"));
                // This is computed before the flag is updated on the next line, so a change
                // between the stored flag and the device bit is still seen. The refresh happens
                // only for the current connection.
                boolean isRefreshBut = conn.isCurrConn() && ((conn.isRunningTableITP != isRun) || !isTxtSame);
                if(conn.isRunningTableITP != isRun)
                    conn.isRunningTableITP = isRun; 
                if(isRefreshBut)
                    frm.refreshButsEnable();
                    
                cccv = getRightStr(sysInfo, 0, 1).equals("0") ? EnmCCCV.CV : EnmCCCV.CC;
                boolean output = getRightStr(sysInfo, 2, 1).equals("1");
                conn.ps.setOutput(output);
            }
        }catch (NumberFormatException e) {
        }
        
        vcs.setVolt(v);
        vcs.setCurr(c);
        vcs.setCccv(cccv);
        return vcs;
    }
    /**
     * The string is left-padded with zeros until it is at least idx+len long. The start index is
     * counted from the right, so with len 1 this returns bit idx. For example, `("101", 9, 1)`
     * pads to "0000000101" and returns "0".
     */
    String getRightStr(String line, int idx, int len) {
        while (line.length() < idx + len) line = "0" + line;
        return line.substring(line.length()-idx-1, line.length()-idx-1+len);
    }

    @Override
    public String setCurrent(float val) {
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURR "+val+"A");
        return "OK";
    }

    @Override
    public String setMemoryIndex(int index) {
        // The index is appended with no separator, so index 2 sends "RUNM2".
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"RUNM"+index);
        return "OK";
    }

    @Override
    public String setKeyBoard(boolean lock) {
        if(lock) {
            conn.send(conn.getConnInfo().getRs485StrSDP3()+"SYST:REM");
        }else {
            conn.send(conn.getConnInfo().getRs485StrSDP3()+"SYST:LOC");
        }
        return "OK";
    }

    @Override
    public String setOutput(boolean outputOn) {
        // A state query follows the switch command. The method returns "OK" without reading either
        // reply.
        conn.send(conn.getConnInfo().getRs485StrSDP3()+(outputOn?"OUTP ON":"OUTP OFF"));
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"OUTP?");
        return "OK";
    }

    @Override
    public String setPresetMemory(Object[][] arr) {
        String writeStr = "";
        writeStr += String.format("%03d", Math.round(((Float)(arr[0][1]))*10));
        writeStr += String.format("%03d", Math.round(((Float)(arr[0][2]))*conn.ps.getCurrFormatDisplay()));
        
        writeStr += String.format("%03d", Math.round(((Float)(arr[1][1]))*10));
        writeStr += String.format("%03d", Math.round(((Float)(arr[1][2]))*conn.ps.getCurrFormatDisplay()));
        
        writeStr += String.format("%03d", Math.round(((Float)(arr[2][1]))*10));
        writeStr += String.format("%03d", Math.round(((Float)(arr[2][2]))*conn.ps.getCurrFormatDisplay()));
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROM"+writeStr);
        return "OK";
    }

    @Override
    public String setVoltage(float val) {
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT "+val+"V");
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT?");
        return "OK";
    }

    @Override
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT "+volt+"V");
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURR "+curr+"A");
        conn.send(conn.getConnInfo().getRs485StrSDP3()+(output?"OUTP ON":"OUTP OFF"));
        return "OK";
    }

    @Override
    public float getCurrentUppeLimit() {
        // A 20 ms pause comes before each limit command here and in the three methods below.
        try {Thread.sleep(20);}catch(InterruptedException ex) {}
        String val = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURRent:LIMit?");
        return func.getFloat(val);
    }

    @Override
    public float getVoltageUppeLimit() {
        try {Thread.sleep(20);}catch(InterruptedException ex) {}
        String val = conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLTage:LIMit?");
        val = val.replace("OK", "");
        return func.getFloat(val);
    }

    @Override
    public String setCurrentUppeLimit(float val) {
        try {Thread.sleep(20);}catch(InterruptedException ex) {}
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURRent:LIMit "+val+"A");
        return "OK";
    }

    @Override
    public String setVoltageUppeLimit(float val) {
        try {Thread.sleep(20);}catch(InterruptedException ex) {}
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLTage:LIMit "+val+"V");        
        return "OK";
    }

    @Override
    public PairVC getSetting() {
        float v=0, c=0;
        // Same single-line query and two-field split as the status poll; if the reply does not
        // split into exactly two fields, both values stay 0.
        String line = conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT?;CURR?");
        line = line.replace("OK", "");
        String[] vc = line.split(";");
        if(vc.length==2) {
            v = func.getFloat(vc[0]);
            c = func.getFloat(vc[1]);
        }
        return new PairVC(v, c);
    }

    @Override
    public PairVC getSetting(int abcSelectIndex) {
        // Voltage and current are queried separately, and an empty reply counts as 0 rather than
        // being parsed.
        String strV = conn.send(conn.getConnInfo().getRs485StrSDP3()+"VOLT?");
        float v = strV.equals("")?0:func.getFloat(strV);
        String strC = conn.send(conn.getConnInfo().getRs485StrSDP3()+"CURR?");
        float c = strC.equals("")?0:func.getFloat(strC);
        return new PairVC(v, c);
    }
    
    @Override
    public int getABCSelected() {
        return 0;
    }

    @Override
    public String setProgram() {
        boolean isITP_Runing = true;
        frm.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frm.cpts.butERun.setEnabled(!isITP_Runing);
        frm.panITP.butIRun.setEnabled(!isITP_Runing);
        frm.panITP.butIRead.setEnabled(!isITP_Runing);
        frm.panITP.butISave.setEnabled(!isITP_Runing);
        frm.panITP.butIClear.setEnabled(!isITP_Runing);
        if(frm.panUpdateFirmware!=null) frm.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        if(frm.panCalibration!=null) frm.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
            
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROG:SEC OFF");
        
        // Table rows 0 to 19 are sent as steps 1 to 20, using columns 1, 2 and 3 for voltage,
        // current and time. A null cell throws NullPointerException from `toString()`.
        for(int row=0; row<20; row++) { 
            try {Thread.sleep(50);}catch(InterruptedException ex) {}
            String volt = frm.panITP.tableITP.getValueAt(row, 1).toString();
            String curr = frm.panITP.tableITP.getValueAt(row, 2).toString();
            String time = frm.panITP.tableITP.getValueAt(row, 3).toString();
            
            // Time "h:mm:ss" becomes whole seconds; "0:01:30" gives 0*3600+1*60+30 = 90. Any text
            // without exactly three colon-separated parts is sent as 5 seconds.
            String[] Arr = time.split(":");
            String timeSecond;
            if(Arr.length==3) {
                timeSecond = (func.getInt(Arr[0])*3600
                            +func.getInt(Arr[1])*60
                            +func.getInt(Arr[2]))+"";
            }else {
                timeSecond = ("5");
            }
            try {Thread.sleep(200);}catch(InterruptedException ex) {}
            conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROG:DATA"+(row+1)+" "+volt+"V,"+curr+"A,"+timeSecond+"S");
        }
        try {Thread.sleep(500);}catch(InterruptedException ex) {}
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROG:SAV");
        
        try {Thread.sleep(800);}catch(InterruptedException ex) {}
        conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROG:SEC ON");
        isITP_Runing = false;
        frm.cpts.butSetVCO.setEnabled(!isITP_Runing);
        frm.cpts.butERun.setEnabled(!isITP_Runing);
        frm.panITP.butIRun.setEnabled(!isITP_Runing);
        frm.panITP.butIRead.setEnabled(!isITP_Runing);
        frm.panITP.butISave.setEnabled(!isITP_Runing);
        frm.panITP.butIClear.setEnabled(!isITP_Runing);
        if(frm.panUpdateFirmware!=null) frm.panUpdateFirmware.setButUpdateFirmwareEnabled(!isITP_Runing);
        if(frm.panCalibration!=null) frm.panCalibration.butPasswdEnter.setEnabled(!isITP_Runing);
        
        return "OK";
    }

    @Override
    public String getProgram() {
        return "";
    }
    
    public Object[][] getProgramArr() {
        // The 20 steps are queried five at a time in four requests. Each "OK" is turned into a
        // separator, and doubled separators are collapsed, so that the joined text splits into one
        // field per step.
        String lineAll1 = conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROGram:DATA1?;DATA2?;DATA3?;DATA4?;DATA5?");
        String lineAll2 = conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROGram:DATA6?;DATA7?;DATA8?;DATA9?;DATA10?");
        String lineAll3 = conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROGram:DATA11?;DATA12?;DATA13?;DATA14?;DATA15?");
        String lineAll4 = conn.send(conn.getConnInfo().getRs485StrSDP3()+"PROGram:DATA16?;DATA17?;DATA18?;DATA19?;DATA20?");
        String lineAll = lineAll1+";"+lineAll2+";"+lineAll3+";"+lineAll4;
        lineAll = lineAll.replace("OK", ";");
        lineAll = lineAll.replace(";;", ";");        
        Object[][] arr = new Object[20][3];
        String[] arrLine = lineAll.split(";");
        // Values are filled only when exactly 20 steps are found; otherwise the returned 20x3
        // array holds nulls. A step with fewer than three comma parts also leaves its row null.
        if(arrLine.length==20) {
            for(int row=0; row<20; row++) {
                String line = arrLine[row];
                Object[] aa = line.split(",");
                if(aa.length>=3) {
                    // Device values are divided by 1000, so "12000" gives 12.0. Seconds are turned
                    // into h:mm:ss; 3725 gives 1:02:05.
                    float v = func.getFloat(aa[0])/1000F;
                    float c = func.getFloat(aa[1])/1000F;
                    int s = func.getInt(aa[2]);
                    int h = s/3600;
                    int mm = (s%3600)/60;
                    int ss = (s%3600)%60;
                    String t = h+":"+String.format("%02d", mm)+":"+String.format("%02d", ss);
                    arr[row][0] = v;
                    arr[row][1] = c;
                    arr[row][2] = t;
                }
            }
            return arr;
        }else {
            return arr;
        }
    }
}
