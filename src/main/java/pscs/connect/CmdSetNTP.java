/*
 * Implements the device command set for one supply model by sending four-letter text commands
 * through the shared Connect and parsing its semicolon-separated replies. Values read back are
 * divided by the display scale factors held in conn.ps. Values sent are multiplied by the setting
 * scale factors, rounded and zero-padded to four digits. Several interface members return an empty
 * string or null without contacting the device. setVoltage also writes into the main window's
 * settings table.
 */
package pscs.connect;

import pscs.PairVC;
import pscs.PairVCS;
import pscs._FrmPSCS;
import pscs.enums.EnmCCCV;
import pscs.func;

public class CmdSetNTP implements CmdIntf {
    _FrmPSCS pscs = _FrmPSCS.getIt();
    Connect conn = null;

    public CmdSetNTP(Connect connect) {
        conn = connect;
    }

    @Override()
    public int getABCSelected() {
        // The first character of the reply is the selected channel index; an empty reply yields 0.
        String readStr = conn.send("GABC");
        if (readStr.length() > 0) {
            return func.getInt(readStr.substring(0, 1));
        }
        return 0;
    }

    @Override()
    public String getAll() {
        return conn.send("GALL");
    }

    @Override()
    public PairVC getMax() {
        PairVC vc = new PairVC();
        String readStr = conn.send("GMAX");
        // indexOf("OK") > 0 demands at least one character of data before the OK marker. Fields 0
        // and 1 are voltage and current, so with a display factor of 100 a field of 1200 becomes
        // 12.0.
        if (readStr.indexOf("OK") > 0) {
            String[] arr = readStr.split(";");
            vc.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
            vc.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay());
        }
        return vc;
    }

    @Override()
    public String getModel() {
        return conn.getConnInfo().getModel();
    }

    @Override()
    public boolean getOutputIsOn() {
        try {
            String readStr = conn.send("GOUT");
            // An empty reply makes substring throw, and that case falls through to the final
            // return of true.
            return readStr.substring(0, 1).equals("1");
        } catch (Exception ex) {
        }
        return true;
    }

    @Override()
    public Object[][] getPresetMemory() {
        // Three rows, one per stored preset, holding {false, volt, curr}; a row whose reply has
        // fewer than two fields stays all null.
        Object[][] arrFloat = new Object[3][3];
        // An exception part-way leaves the rows already filled and returns the array as it stands.
        try {
            String readStr = conn.send("GETS1");
            String[] arr = readStr.split(";");
            if (arr.length > 1) {
                arrFloat[0][0] = false;
                arrFloat[0][1] = func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay();
                arrFloat[0][2] = func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay();
            }
            readStr = conn.send("GETS2");
            arr = readStr.split(";");
            if (arr.length > 1) {
                arrFloat[1][0] = false;
                arrFloat[1][1] = func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay();
                arrFloat[1][2] = func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay();
            }
            readStr = conn.send("GETS3");
            arr = readStr.split(";");
            if (arr.length > 1) {
                arrFloat[2][0] = false;
                arrFloat[2][1] = func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay();
                arrFloat[2][2] = func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay();
            }
        } catch (Exception ex) {
        }
        return arrFloat;
    }

    @Override()
    public PairVC getSetting() {
        PairVC vc = new PairVC();
        String readStr = conn.send("GETS");
        if (readStr.indexOf("OK") > 0) {
            String[] arr = readStr.split(";");
            vc.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
            vc.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay());
        }
        return vc;
    }

    @Override()
    public PairVC getSetting(int abcSelectIndex) {
        PairVC vc = new PairVC();
        String readStr = conn.send("GETS");
        if (readStr.indexOf("OK") > 0) {
            String[] arr = readStr.split(";");
            vc.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
            vc.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay());
        }
        return vc;
    }

    @Override()
    public PairVCS getVoltageAndCurrentAndStatus() {
        PairVCS vcs = new PairVCS();
        String readStr = conn.send("GETD");
        // One retry when the first reply lacks OK; only the second reply is parsed then.
        if (readStr.indexOf("OK") < 0) {
            readStr = conn.send("GETD");
        }
        try {
            String[] arr = readStr.split(";");
            // Replies with three fields or fewer are treated as unusable and give null.
            if (arr.length <= 3) {
                return null;
            }
            vcs.setVolt(func.getFloat(arr[0]) / conn.ps.getVoltFormatDisplay());
            vcs.setCurr(func.getFloat(arr[1]) / conn.ps.getCurrFormatDisplay());
            // A third field of "0" means constant voltage; any other value is read as constant
            // current.
            EnmCCCV cccv = arr[2].equals("0") ? EnmCCCV.CV : EnmCCCV.CC;
            vcs.setCccv(cccv);
            return vcs;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override()
    public float getCurrentUppeLimit() {
        // Answered from the cached maximum in conn.ps, without a device query.
        return conn.ps.getMax().getCurr();
    }

    @Override()
    public float getVoltageUppeLimit() {
        return conn.ps.getMax().getVolt();
    }

    @Override()
    public String setCurrentUppeLimit(float val) {
        return "";
    }

    @Override()
    public String setVoltageUppeLimit(float val) {
        return "";
    }

    @Override()
    public String setMemoryIndex(int index) {
        return "";
    }

    @Override()
    public String setKeyBoard(boolean lock) {
        if (lock) {
            return conn.send("SESS");
        }
        return conn.send("ENDS");
    }

    @Override()
    public String setOutput(boolean outputOn) {
        if (outputOn) {
            return conn.send("SOUT" + "1");
        } else {
            return conn.send("SOUT" + "0");
        }
    }

    @Override()
    public String setPresetMemory(Object[][] arr) {
        String rs = "";
        // Cells 1 and 2 of each row must hold Float or the cast throws; 12.5 V with a setting
        // factor of 100 becomes "SETD11250" followed by the four-digit current.
        rs += conn.send(String.format("SETD1%04d", Math.round((Float) arr[0][1] * conn.ps.getVoltFormatSetting())) + String.format("%04d", Math.round((Float) arr[0][2] * conn.ps.getCurrFormatSetting())));
        rs += conn.send(String.format("SETD2%04d", Math.round((Float) arr[1][1] * conn.ps.getVoltFormatSetting())) + String.format("%04d", Math.round((Float) arr[1][2] * conn.ps.getCurrFormatSetting())));
        rs += conn.send(String.format("SETD3%04d", Math.round((Float) arr[2][1] * conn.ps.getVoltFormatSetting())) + String.format("%04d", Math.round((Float) arr[2][2] * conn.ps.getCurrFormatSetting())));
        return rs;
    }

    @Override()
    public String setCurrent(float val) {
        // The selected channel index sits between the command and the four-digit value.
        return conn.send("CURR" + conn.ps.getABCSelected() + String.format("%04d", Math.round(val * conn.ps.getCurrFormatSetting())));
    }

    @Override()
    public String setVoltage(float val) {
        String cmd = "VOLT" + conn.ps.getABCSelected() + String.format("%04d", Math.round(val * conn.ps.getVoltFormatSetting()));
        if (conn.ps.getABCSelected() < 3) pscs.panWFG.tableSetting.setValueAt(val + "", 0, conn.ps.getABCSelected() + 1); // D (after Set/ETP) has no column

        return conn.send(cmd);
    }

    @Override()
    public String setVoltageCurrentOutput(float volt, float curr, boolean output) {
        // Output is switched before the setpoint is written, each step retried once after 50 ms
        // when no OK comes back.
        int intOutput = output ? 1 : 0;
        String line = conn.send("SOUT" + intOutput);
        if (line.indexOf("OK") < 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            line = conn.send("SOUT" + intOutput);
        }

        // Fixed scaling here rather than the format factors: 5.0 V and 1.2 A encode as
        // "SETD05001200".
        line = conn.send("SETD" + String.format("%04d", Math.round(volt * 100)) + String.format("%04d", Math.round(curr * 1000)));
        if (line.indexOf("OK") < 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            line = conn.send("SETD" + String.format("%04d", Math.round(volt * 100)) + String.format("%04d", Math.round(curr * 1000)));
        }
        line = conn.send("SETD" + String.format("%04d", Math.round(volt * 100)) + String.format("%04d", Math.round(curr * 1000)));
        // Only the reply to the last SETD decides the result; the SOUT outcome does not affect it.
        if (line.indexOf("OK") >= 0) {
            // The cached setting in conn.ps changes only after the device confirms.
            conn.ps.setSetting(new PairVC(volt, curr));
            return "OK";
        }
        return "";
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
