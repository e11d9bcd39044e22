/*
 * Implements the device command set for a supply whose every command carries the RS485 address
 * suffix from getRs485Str. Replies are fixed-width digit fields followed by OK. Voltage is usually
 * three digits in tenths of a volt, and current is three digits scaled by the current setting
 * factor. getAll and getOutputIsOn parse the same GPAL status reply, and getAll also pushes memory
 * index, output, fault and program-running state into conn and conn.ps. getPresetMemory calls
 * conn.initChangeRowArr before reading, and setPresetMemory writes only rows whose flag in
 * conn.isChangeIpmRowArr is set. The device switches output on with 0 and off with 1.
 */
package pscs.connect;

import pscs.App;
import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmBeanConnectType;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSDP2new implements CmdIntf {

    _FrmPSCS pscs = _FrmPSCS.getIt();
    Connect conn = null;

    public CmdSetSDP2new(Connect connect) {
        conn = connect;
    }

    @Override()
    public String getAll() {
        String line = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
        // OK must follow data, and the reply must be at least 58 characters before any field is
        // read.
        if (line.indexOf("OK") > 0) {
            if (line.length() >= 58) {
                // Position 57 is counted after OK and carriage returns are stripped, so it is
                // measured on the data alone.
                String lineSub = line.toUpperCase().replace("OK", "").replace("\r", "");
                int idx = func.getInt(lineSub.substring(57, 58));
                // The same index is stored through both setters so both views of it agree.
                conn.ps.setMemoryIndex(idx);
                conn.ps.setMemoryIdx(idx);

                // status flags sit at the end of the reply; from firmware 1.4 on they are inverted
                if (conn.verMcu >= 1.4) {
                    conn.isRunningTableITP = (func.getRightStr(lineSub, 9, 1).equals("0"));
                    conn.ps.setOutput(func.getRightStr(lineSub, 3, 1).equals("0"));
                    conn.isFault = func.getRightStr(lineSub, 4, 1).equals("0");
                } else {
                    conn.isRunningTableITP = (func.getRightStr(lineSub, 9, 1).equals("1"));
                    conn.ps.setOutput(func.getRightStr(lineSub, 3, 1).equals("1"));
                    conn.isFault = func.getRightStr(lineSub, 4, 1).equals("1");
                }
            }
            // Over RS485 the voltage limit is also queried; its returned value is not used here.
            if (conn.getConnInfo().getBeanConnectType() == EnmBeanConnectType.RS485) {
                getVoltageUppeLimit();
            }
        }
        return line;
    }

    @Override()
    public PairVC getMax() {
        PairVC vc = new PairVC();
        String readStr = conn.send("GMAX" + conn.getConnInfo().getRs485Str());
        // OK at position 6 or later guarantees six digits: "300500OK" gives 30.0 V and 5.00 A. Any
        // other reply yields null, not an empty pair.
        if (readStr.indexOf("OK") >= 6) {
            vc.setVolt(func.getFloat(readStr.substring(0, 3)) / 10f);
            String c = readStr.substring(3, 6);
            vc.setCurr(func.getFloat(c) / 100f);
            return vc;
        }
        return null;
    }

    @Override()
    public String getModel() {
        return conn.send("GMOD" + conn.getConnInfo().getRs485Str());
    }

    @Override()
    public boolean getOutputIsOn() {
        // Reads the same output flag as getAll but leaves the cached state untouched; a short
        // reply or one without OK gives false.
        String line = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
        if (line.indexOf("OK") > 0) {
            if (line.length() >= 58) {
                String lineSub = line.toUpperCase().replace("OK", "").replace("\r", "");
                if (conn.verMcu >= 1.4) {
                    return func.getRightStr(lineSub, 3, 1).equals("0");
                } else {
                    return func.getRightStr(lineSub, 3, 1).equals("1");
                }
            }
        }
        return false;
    }

    @Override()
    public Object[][] getPresetMemory() {
    conn.initChangeRowArr();
    Object[][] arr = new Object[9][3];
    String readStr = conn.send("GETM" + conn.getConnInfo().getRs485Str());

    // A 56-character reply holds nine 6-digit presets from offset 0 followed by OK.
    if (readStr.length() == 56) {
        if (readStr.indexOf("OK") > 0) {
            arr[0][0] = false;
            // Voltage goes to futFloat with divisor 10 and current with the current setting
            // factor, matching how setPresetMemory encodes them.
            arr[0][1] = App.getIt().futFloat(readStr.substring(0, 3), 10); // 3digit
            arr[0][2] = App.getIt().futFloat(readStr.substring(3, 6), conn.ps.getCurrFormatSetting());//3digit

            arr[1][0] = false;
            arr[1][1] = App.getIt().futFloat(readStr.substring(6, 9), 10); // 3digit
            arr[1][2] = App.getIt().futFloat(readStr.substring(9, 12), conn.ps.getCurrFormatSetting());//3digit

            arr[2][0] = false;
            arr[2][1] = App.getIt().futFloat(readStr.substring(12, 15), 10); // 3digit
            arr[2][2] = App.getIt().futFloat(readStr.substring(15, 18), conn.ps.getCurrFormatSetting());//3digit

            arr[3][0] = false;
            arr[3][1] = App.getIt().futFloat(readStr.substring(18, 21), 10); // 3digit
            arr[3][2] = App.getIt().futFloat(readStr.substring(21, 24), conn.ps.getCurrFormatSetting());//3digit

            arr[4][0] = false;
            arr[4][1] = App.getIt().futFloat(readStr.substring(24, 27), 10); // 3digit
            arr[4][2] = App.getIt().futFloat(readStr.substring(27, 30), conn.ps.getCurrFormatSetting());//3digit

            arr[5][0] = false;
            arr[5][1] = App.getIt().futFloat(readStr.substring(30, 33), 10); // 3digit
            arr[5][2] = App.getIt().futFloat(readStr.substring(33, 36), conn.ps.getCurrFormatSetting());//3digit

            arr[6][0] = false;
            arr[6][1] = App.getIt().futFloat(readStr.substring(36, 39), 10); // 3digit
            arr[6][2] = App.getIt().futFloat(readStr.substring(39, 42), conn.ps.getCurrFormatSetting());//3digit

            arr[7][0] = false;
            arr[7][1] = App.getIt().futFloat(readStr.substring(42, 45), 10); // 3digit
            arr[7][2] = App.getIt().futFloat(readStr.substring(45, 48), conn.ps.getCurrFormatSetting());//3digit

            arr[8][0] = false;
            arr[8][1] = App.getIt().futFloat(readStr.substring(48, 51), 10); // 3digit
            arr[8][2] = App.getIt().futFloat(readStr.substring(51, 54), conn.ps.getCurrFormatSetting());//3digit

        } else {
            arr = null;
        }
    } else if (readStr.length() > 56) {
        if (readStr.indexOf("OK") > 0) {
            arr[0][0] = false;
            arr[0][1] = App.getIt().futFloat(readStr.substring(6, 9), 10); // 3digit
            arr[0][2] = App.getIt().futFloat(readStr.substring(9, 12), conn.ps.getCurrFormatSetting());//3digit

            arr[1][0] = false;
            arr[1][1] = App.getIt().futFloat(readStr.substring(12, 15), 10); // 3digit
            arr[1][2] = App.getIt().futFloat(readStr.substring(15, 18), conn.ps.getCurrFormatSetting());//3digit

            arr[2][0] = false;
            arr[2][1] = App.getIt().futFloat(readStr.substring(18, 21), 10); // 3digit
            arr[2][2] = App.getIt().futFloat(readStr.substring(21, 24), conn.ps.getCurrFormatSetting());//3digit

            arr[3][0] = false;
            arr[3][1] = App.getIt().futFloat(readStr.substring(24, 27), 10); // 3digit
            arr[3][2] = App.getIt().futFloat(readStr.substring(27, 30), conn.ps.getCurrFormatSetting());//3digit

            arr[4][0] = false;
            arr[4][1] = App.getIt().futFloat(readStr.substring(30, 33), 10); // 3digit
            arr[4][2] = App.getIt().futFloat(readStr.substring(33, 36), conn.ps.getCurrFormatSetting());//3digit

            arr[5][0] = false;
            arr[5][1] = App.getIt().futFloat(readStr.substring(36, 39), 10); // 3digit
            arr[5][2] = App.getIt().futFloat(readStr.substring(39, 42), conn.ps.getCurrFormatSetting());//3digit

            arr[6][0] = false;
            arr[6][1] = App.getIt().futFloat(readStr.substring(42, 45), 10); // 3digit
            arr[6][2] = App.getIt().futFloat(readStr.substring(45, 48), conn.ps.getCurrFormatSetting());//3digit

            arr[7][0] = false;
            arr[7][1] = App.getIt().futFloat(readStr.substring(48, 51), 10); // 3digit
            arr[7][2] = App.getIt().futFloat(readStr.substring(51, 54), conn.ps.getCurrFormatSetting());//3digit

            arr[8][0] = false;
            arr[8][1] = App.getIt().futFloat(readStr.substring(54, 57), 10); // 3digit
            arr[8][2] = App.getIt().futFloat(readStr.substring(57, 60), conn.ps.getCurrFormatSetting());//3digit

        } else {
            arr = null;
        }
    } else {
        // Any shorter reply, or one without OK, yields null instead of a partial array.
        arr = null;
    }

    return arr;
    }

    @Override()
    public PairVC getSetting() {
        PairVC vc = new PairVC();
        String readStr = conn.send("GETS" + conn.getConnInfo().getRs485Str());
        // One retry when the reply is null or empty.
        if (readStr == null || readStr.length() == 0) {
            readStr = conn.send("GETS" + conn.getConnInfo().getRs485Str());
        }
        if (readStr.indexOf("OK") > 0) {
            // Unlike getMax, both fields are divided by the setting factors rather than fixed
            // constants.
            vc.setVolt(func.getFloat(readStr.substring(0, 3)) / conn.ps.getVoltFormatSetting());
            vc.setCurr(func.getFloat(readStr.substring(3, 6)) / conn.ps.getCurrFormatSetting());
            return vc;
        }
        return null;
    }

    @Override()
    public PairVCS getVoltageAndCurrentAndStatus() {
        try {
            PairVCS vcs = new PairVCS();
            String readStr = conn.send("GETD" + conn.getConnInfo().getRs485Str());
            // The first four digits are voltage; current takes three digits when the display
            // factor is 10, else four. "120005001" with factors of 100 gives 12.00 V, 5.00 A, and
            // character 8 of "1" means CC.
            vcs.setVolt(func.getFloat(readStr.substring(0, 4)) / conn.ps.getVoltFormatDisplay());
            if (conn.ps.getCurrFormatDisplay() == 10) {
                vcs.setCurr(func.getFloat(readStr.substring(4, 7)) / conn.ps.getCurrFormatDisplay());
            } else {
                vcs.setCurr(func.getFloat(readStr.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
            }

            EnmCCCV cccv = EnmCCCV.CC;

            if (readStr.substring(8, 9).equals("0")) {
                cccv = EnmCCCV.CV;
            }
            vcs.setCccv(cccv);

            return vcs;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override()
    public float getVoltageUppeLimit() {
        String str = conn.send("GOVP" + conn.getConnInfo().getRs485Str());
        if (str == null || str.length() == 0) {
            str = conn.send("GOVP" + conn.getConnInfo().getRs485Str());
        }
        if (str.indexOf("OK") > 0) {
            return func.getFloat(str.substring(0, 3)) / 10f;
        }
        // -0.1 signals that no valid limit was read.
        return -0.1f;
    }

    @Override()
    public float getCurrentUppeLimit() {
        return conn.ps.getMax().getCurr();
    }

    @Override()
    public String setCurrent(float val) {
        // Three digits scaled by the setting factor: 2.5 A with a factor of 100 sends "250".
        return conn.send("CURR" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * conn.ps.getCurrFormatSetting())));
    }

    @Override()
    public String setCurrentUppeLimit(float val) {
        return conn.send("SOCP" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * conn.ps.getCurrFormatSetting())));
    }

    @Override()
    public String setVoltageUppeLimit(float val) {
        // Tenths of a volt: 30.0 V is sent as "300".
        return conn.send("SOVP" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * 10f)));
    }

    @Override()
    public String setMemoryIndex(int index) {
        // The local memory index is recorded before sending, whatever the device replies.
        conn.ps.setMemoryIndex(index);
        return conn.send("RUNM" + conn.getConnInfo().getRs485Str() + index);
    }
    
    public int getMemoryIndex() {
        String line = conn.send("GPAL" + conn.getConnInfo().getRs485Str());
        // Needs more than 67 characters, and position 57 is taken from the raw reply without
        // stripping OK; otherwise 0 is returned.
        if (line.length() > 67) {
            int idx = func.getInt(line.substring(57, 58));
            conn.ps.setMemoryIndex(idx);
            return idx;
        }
        return 0;
    }

    @Override()
    public String setKeyBoard(boolean lock) {
        if (lock) {
            return conn.send("SESS" + conn.getConnInfo().getRs485Str());
        }
        return conn.send("ENDS" + conn.getConnInfo().getRs485Str());
    }

    @Override()
    public String setOutput(boolean outputOn) {
        // The device's switch polarity is inverted, so true sends 0.
        String line = conn.send("SOUT" + conn.getConnInfo().getRs485Str() + (outputOn ? "0" : "1"));
        // The cached output changes only when the reply is exactly OK.
        if (line.equals("OK")) {
            conn.ps.setOutput(outputOn);
        }
        return line;
    }

    @Override()
    public String setPresetMemory(Object[][] arr) {
        String reStr = "";
        // Presets are numbered from 1 on the wire; row 0 holding 12.0 V and 1.5 A with a current
        // factor of 100 sends PROM, the address, then "1120150".
        for (int i = 0; i < arr.length; i++) {
            if (conn.isChangeIpmRowArr[i + 1]) { // change flags are offset by one against the rows
                reStr += conn.send("PROM" + conn.getConnInfo().getRs485Str() + (i + 1) + String.format("%03d", Math.round((Float) arr[i][1] * 10f)) + String.format("%03d", Math.round((Float) arr[i][2] * conn.ps.getCurrFormatSetting())));
                if (conn.getConnInfo().getBeanConnectType() == EnmBeanConnectType.RS485) {
                    // A pause after each write, longer on RS485, before the next preset is sent.
                    func.sleep(1000);
                } else {
                    func.sleep(500);
                }
            }
        }
        return reStr;
    }

    @Override()
    public String setVoltage(float val) {
        return conn.send("VOLT" + conn.getConnInfo().getRs485Str() + String.format("%03d", Math.round(val * 10f)));
    }

    @Override()
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        String line = conn.send("SVCO" + conn.getConnInfo().getRs485Str()
                + String.format("%03d", Math.round(volt * 10f))
                + String.format("%03d", Math.round(curr * conn.ps.getCurrFormatSetting()))
                + (output ? 0 : 1));// 0 switches the output on

        // Returns the raw reply, which may be null; the cached setting changes only on OK.
        if (line != null && line.indexOf("OK") >= 0) {
            conn.ps.setSetting(new PairVC(volt, curr));
        }
        return line;
    }
    
    @Override()
    public PairVC getSetting(int abcSelectIndex) {
        // Not supported by this device: returns null, and getABCSelected returns 0.
        return null;
    }

    @Override()
    public int getABCSelected() {
        return 0;
    }
    
    @Override
    public String setProgram() {
        String reStr = "";
        // Each row of the ITP table becomes one PROP step: column 1 volts, column 2 amps, column 3
        // a time of the form h:m:s with three parts.
        for (int r = 0; r < pscs.panITP.tableITP.getRowCount(); r++) {
            float v = func.getFloat(pscs.panITP.tableITP.getValueAt(r, 1));
            float c = func.getFloat(pscs.panITP.tableITP.getValueAt(r, 2));
            String line = pscs.panITP.tableITP.getValueAt(r, 3).toString();
            String[] arr = line.split(":");
            int h = func.getInt(arr[0]);
            // Hours fold into minutes, because the device takes only minutes and seconds:
            // "1:05:30" gives 65 minutes and 30 seconds.
            int m = h * 60 + func.getInt(arr[1]);
            int s = func.getInt(arr[2]);

            // The two-digit fields cap the values, so "2:00:00" is sent as 99 minutes.
            if (m > 99) {
                m = 99;
            }
            if (s > 59) {
                s = 59;
            }

            // The 0-based row number takes two digits. Volts in tenths and amps in hundredths are
            // truncated rather than rounded, so 1.259 A sends "125".
            String cmd = "PROP" + conn.getConnInfo().getRs485Str()
                    + func.getFormatStr(r, 2)
                    + func.getFormatStr((int) (v * 10f), 3)
                    + func.getFormatStr((int) (c * 100f), 3)
                    + func.getFormatStr(m, 2)
                    + func.getFormatStr(s, 2);
            reStr += conn.send(cmd);
        }

        return reStr;
    }

    @Override()
    public String getProgram() {
        // Returns the raw program listing reply without parsing.
        return conn.send("GETP" + conn.getConnInfo().getRs485Str());
    }
}
