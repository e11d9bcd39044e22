/*
 * Drives a power supply that uses four-letter ASCII commands with fixed-width numeric fields, such
 * as `GETD`, `GETS`, `VOLT`, `CURR`, `SOUT` and `SOVP`. Readings are the first four-digit groups
 * of a reply, divided by the scale factors held on `conn.ps`. Setpoints are multiplied by the
 * setting factors and rounded into four digits. The selected A/B/C index, kept on `conn.ps`, is
 * part of the `GETS`, `VOLT` and `CURR` commands. Operations the device side does not handle here
 * return null.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetSSP8xxx implements CmdIntf {
    _FrmPSCS frm = _FrmPSCS.getIt();
    Connect conn = null;

    public CmdSetSSP8xxx(Connect connect) {
        conn = connect;
    }

    @Override
    public int getABCSelected() {
        // Only the first character of the reply is parsed; an empty reply gives 0.
        String readStr = conn.send("GABC");
        if (readStr.length() > 0) {
            return func.getInt(readStr.substring(0, 1));
        }
        return 0;
    }

    @Override
    public String getAll() {
        return conn.send("GALL");
    }

    @Override
    public PairVC getMax() {
        PairVC vc = new PairVC();
        if (conn.ps.getModel().equals("SSP8160")) {
            vc.setVolt(42.7F);
            vc.setCurr(10.2F);
            conn.ps.setMaxPower(160F);
        } else if (conn.ps.getModel().equals("SSP8162")) {
            vc.setVolt(84.7F);
            vc.setCurr(5.1F);
            conn.ps.setMaxPower(160F);
        } else if (conn.ps.getModel().equals("SSP8320")) {
            vc.setVolt(42.7F);
            vc.setCurr(20.4F);
            conn.ps.setMaxPower(320F);
        } else if (conn.ps.getModel().equals("SSP8322")) {
            vc.setVolt(84.7F);
            vc.setCurr(10.2F);
            conn.ps.setMaxPower(320F);
        }
        return vc;
    }

    @Override
    public String getModel() {
        return conn.getConnInfo().getModel();
    }

    @Override
    public boolean getOutputIsOn() {
        try {
            String str = conn.send("GOUT");
            return str.substring(0, 1).equals("1");
        } catch (Exception e1) {
        }
        return true;
    }

    @Override
    public Object[][] getPresetMemory() {
        return null;
    }

    @Override
    public PairVC getSetting() {
        PairVC vc = new PairVC();
        // The selected index is first read back from the device and stored, so the `GETS` query
        // that follows uses the device's current choice. Characters 0–3 are voltage and 4–7 are
        // current; "1200" with a factor of 100 gives 12.0.
        conn.ps.setABCSelected(getABCSelected());
        String readStr = conn.send("GETS" + conn.ps.getABCSelected());
        // "OK" must appear after position 0, so a bare "OK" with no data is treated as no reading.
        // A zero format factor leaves that value unset rather than dividing by it.
        if (readStr.indexOf("OK") > 0) {
            if (conn.ps.getVoltFormatDisplay() > 0) {
                vc.setVolt(func.getFloat(readStr.substring(0, 4)) / conn.ps.getVoltFormatDisplay());
            }
            if (conn.ps.getCurrFormatDisplay() > 0) {
                vc.setCurr(func.getFloat(readStr.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
            }
        }
        return vc;
    }

    @Override
    public PairVC getSetting(int abcSelectIndex) {
        PairVC vc = new PairVC();
        String readStr = conn.send("GETS" + abcSelectIndex);
        if (readStr.indexOf("OK") > 0) {
            if (conn.ps.getVoltFormatDisplay() > 0) {
                vc.setVolt(func.getFloat(readStr.substring(0, 4)) / conn.ps.getVoltFormatDisplay());
            }
            if (conn.ps.getCurrFormatDisplay() > 0) {
                vc.setCurr(func.getFloat(readStr.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
            }
        }
        return vc;
    }

    @Override
    public PairVCS getVoltageAndCurrentAndStatus() {
        PairVCS vcs = new PairVCS();

        // A reply without "OK" is retried once. Characters 0–3 are voltage, 4–7 are current and 8
        // is the mode, where '0' means CV and anything else CC. A reply too short to slice makes
        // this return null, which callers must handle.
        String readStr = conn.send("GETD");
        if (readStr.indexOf("OK") < 0) {
            readStr = conn.send("GETD");
        }
        try {
            vcs.setVolt(func.getFloat(readStr.substring(0, 4)) / conn.ps.getVoltFormatDisplay());
            vcs.setCurr(func.getFloat(readStr.substring(4, 8)) / conn.ps.getCurrFormatDisplay());
            EnmCCCV cccv = EnmCCCV.CC;
            if (readStr.substring(8, 9).equals("0")) {
                cccv = EnmCCCV.CV;
            }
            vcs.setCccv(cccv);
        }catch (Exception e1) {
            vcs = null;
        }
        return vcs;
    }

    @Override
    public float getCurrentUppeLimit() {
        // The whole reply is passed to `func.getFloat` and divided by the current setting factor,
        // not the display factor used for readings.
        String str = conn.send("GOCP");
        if (str.indexOf("OK") > 0) {
            return func.getFloat(str) / conn.ps.getCurrFormatSetting();
        }
        return 0;
    }

    @Override
    public float getVoltageUppeLimit() {
        String str = conn.send("GOVP");
        if (str.indexOf("OK") > 0) {
            return func.getFloat(str.substring(0, 4)) / conn.ps.getVoltFormatDisplay();
        }
        return 0;
    }

    @Override
    public String setCurrentUppeLimit(float val) {
        // The value is scaled and zero-padded to four digits; 5.2 with a factor of 100 gives
        // "SOCP0520".
        return conn.send("SOCP" + String.format("%04d", Math.round(val * conn.ps.getCurrFormatSetting())));
    }

    @Override
    public String setMemoryIndex(int index) {
        return null;
    }

    @Override
    public String setKeyBoard(boolean lock) {
        return null;
    }

    @Override
    public String setOutput(boolean outputOn) {
        if (outputOn) {
            return conn.send("SOUT1");
        } else {
            return conn.send("SOUT0");
        }
    }

    @Override
    public String setPresetMemory(Object[][] arr) {
        return null;
    }

    @Override
    public String setCurrent(float val) {
        // The command is `CURR`, then the selected index, then four digits, such as "CURR30520"
        // for index 3.
        return conn.send("CURR" + conn.ps.getABCSelected() + String.format("%04d", Math.round(val * conn.ps.getCurrFormatSetting())));
    }
    
    @Override
    public String setVoltage(float val) {
        String cmd = "VOLT" + conn.ps.getABCSelected() + String.format("%04d", Math.round(val * conn.ps.getVoltFormatSetting()));
        
        // On models ending in "8080", the value is also written into column index+1 of the
        // settings table for indexes 0 to 2. The command itself is built first and sent
        // afterwards.
        if ((conn.ps.getModel().endsWith("8080")) && (conn.ps.getABCSelected() >= 0) && (conn.ps.getABCSelected() <= 2)) {
            frm.panWFG.tableSetting.setValueAt(val + "", 0, conn.ps.getABCSelected() + 1);//第0行
        }
        return conn.send(cmd);
    }
    
    @Override
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        if (conn.ps.getModel().endsWith("8080")) {
            String line = setVoltage(volt);
            line += setCurrent(curr);
            line += setOutput(output);
            // The three replies are joined, and a total length of at least 6 counts as success;
            // three "OK" replies give exactly 6. Only then is the new pair stored as the supply's
            // setting.
            if (line.length() >= 6) {
                conn.ps.setSetting(new PairVC(volt, curr));
                return "OK";
            } else{
                return "";
            }
        } else {
            // Other models are first switched to index 3, both on the device and in `conn.ps`, so
            // that the `VOLT` and `CURR` commands below address index 3.
            conn.send("SABC3");
            conn.ps.setABCSelected(3);
            String line = setVoltage(volt);
            line += setCurrent(curr);
            line += setOutput(output);
            if (line.length() >= 6) {
                conn.ps.setSetting(new PairVC(volt, curr));
                return "OK";
            } else{
                return "";
            }
        }
    }
    
    @Override
    public String setVoltageUppeLimit(float val) {
        return conn.send("SOVP" + String.format("%04d", Math.round(val * conn.ps.getVoltFormatSetting())));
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
