package pscs;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import pscs.calibration.PanCalibration;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.publics.Box;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.publics.Panel_LOG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener {
    public App app = App.getIt();

    String version = "";
    public String versionDevelog = "V0.0.1";

    public PanCalibration panCalibration;
    public PanCommandTest panCmdTest;
    CardLayout cardLayoutTableLog;
    JPanel panIpm;
    public LOG logO;
    public ResourceBundle lang;

    JPanel panOIToolBar;
    JPanel panTableLog;

    public JTabbedPane panTab;

    public Panel_LOG panLog;
    public PanWaveFormGenerator panWFG;
    public PanInternalTimedProgram panITP;
    public PanUpdateFirmware panUpdateFirmware;
    public Cpts cpts;
    public Box box;

    public void refreshButsEnable() {
        Connect conn = getConnCurr();
        boolean isRunning = conn == null ? false
                : (conn.isRunningTableETP || conn.isRunningTableITP || conn.isRunningTableWFG);

        cpts.butSetVCO.setEnabled(!isRunning);
        cpts.butMSave.setEnabled(!isRunning);
        cpts.butMRead.setEnabled(!isRunning);
        cpts.butMClear.setEnabled(!isRunning);
        cpts.butEClear.setEnabled(!isRunning);
        cpts.butSetOK.setEnabled(!isRunning);
        cpts.txtCycleE.setEditable(!isRunning);
        panWFG.butRunWfg.setEnabled(!isRunning);

        if (conn != null
                && conn.getConnInfo().getSerial() == EnmSerial.SDP3) {
            int c = func.getInt(cpts.txtCycleI.getText());
            panITP.butIRun.setEnabled((conn.isRunningTableITP || !isRunning)
                    && conn.isTableItpValidData && c > 0 && c < 1000);

        } else {
            panITP.butIRun.setEnabled(conn != null
                    && (conn.isRunningTableITP || !isRunning)
                    && conn.isTableItpValidData);
        }
        cpts.butERun.setEnabled(conn != null
                && (conn.isRunningTableETP || !isRunning)
                && conn.isTableEtpValidData);

        if (isRunning) {
            cpts.butMSet.setEnabled(false);
        } else {
            setBut_SetEnabled_butMSet();
        }

        panWFG.butRunWfg.setEnabled(conn != null
                && (conn.isRunningTableWFG || !isRunning));
        panITP.butIRead.setEnabled(!isRunning);
        panITP.butISave.setEnabled(
                !isRunning && conn != null && conn.isTableItpValidData);
        panITP.butIClear.setEnabled(!isRunning);
        if (panUpdateFirmware != null) {
            panUpdateFirmware.setButUpdateFirmwareEnabled(!isRunning);
        }
        if (panCalibration != null) {
            panCalibration.butPasswdEnter.setEnabled(!isRunning);
        }

        panWFG.butSetSetting.setEnabled(!isRunning);
        panWFG.butSetRange.setEnabled(!isRunning);
        panWFG.butSetABCSelect.setEnabled(!isRunning);
        panWFG.butSetTransitTime.setEnabled(!isRunning);
        panWFG.tableSetting.setEnabled(!isRunning);
        panWFG.tableTime.setEnabled(!isRunning);

        panWFG.rbut16.setEnabled(!isRunning);
        panWFG.rbut27.setEnabled(!isRunning);
        panWFG.rbut36.setEnabled(!isRunning);
        panWFG.rbutA.setEnabled(!isRunning);
        panWFG.rbutB.setEnabled(!isRunning);
        panWFG.rbutC.setEnabled(!isRunning);

        panWFG.cmbRunWfg.setEnabled(!isRunning);
        panWFG.labRunCycle.setEnabled(!isRunning);
        panWFG.txtRunCycle.setEnabled(!isRunning);

        panWFG.butRunWfg.setText(lang.getString(conn != null && !conn.isRunningTableWFG ? "Lang_Run" : "Lang_Stop"));
        panITP.butIRun.setText(lang.getString(conn != null && !conn.isRunningTableITP ? "Lang_Run" : "Lang_Stop"));
        cpts.butERun.setText(lang.getString(conn != null && !conn.isRunningTableETP ? "Lang_Run" : "Lang_Stop"));
    }

    public void setStatusBarMessage(String msg) {
        cpts.labStbDesc.setText(msg);
    }

    public void setSliMove() {
        int ts = box.RowStart;
        int te = box.RowEnd;

        int arrSize;
        if (cpts.rbtNow.isSelected()) {
            arrSize = getConnCurr().logN.arr.size();
        } else {
            arrSize = logO.arr.size();
        }

        int max = arrSize - (te - ts) / 2;

        if (max <= 0) {
            cpts.sliMove.setMaximum(0);
            cpts.sliMove.setValue(0);

        } else if (ts == 0 && arrSize <= te) {
            cpts.sliMove.setMaximum(0);
            cpts.sliMove.setValue(0);

        } else {
            int td = (te - ts) / 10;
            if (td == 0) {
                td = 1;
            }

            // round max up to a multiple of the slider step
            while (max % td != 0) {
                max++;
            }
            max = max / td + 1;
            int val = max - ts / td;

            cpts.sliMove.setMaximum(max);
            cpts.sliMove.setValue(val);
        }

        app.isZooming = false;
        panLog.repaint();
    }

    boolean isExisTabIdxName(String tabIdxName) {
        try {
            for (int i = 0; i < panTab.getTabCount(); i++) {
                if (panTab.getComponent(i).getName() == null) {
                } else if (tabIdxName == null) {
                } else if (panTab.getComponent(i).getName().equals(tabIdxName)) {
                    return true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    void tabInsertTabComponentAs(String name) {
        try {
            if (isExisTabIdxName(name)) {
                return;
            }

            if (name.equals("WFG")) {
                panTab.insertTab(
                        lang.getString("Lang_Wave_Form_Generator"),
                        null, panWFG, null, 0);

            } else if (name.equals("ITP")) {
                panTab.insertTab(
                        lang.getString("Lang_Internal_Timed_Program"),
                        null, panITP, null, 0);

            } else if (name.equals("IPM")) {
                for (int i = 0; i < panTab.getTabCount(); i++) {
                    if (panTab.getComponent(i).getName().equals("LOG")) {
                        panTab.insertTab(
                                lang.getString("Lang_Internal_Preset_Memory"),
                                null, panIpm, null, i);
                        break;
                    }
                }

            } else if (name.equals("CAL")) {
                panTab.insertTab(
                        lang.getString("Lang_Calibration"),
                        null, panCalibration, null, panTab.getTabCount());

            } else if (name.equals("CMD") && version == versionDevelog) {
                panTab.insertTab(
                       "Command Test",
                        null, panCmdTest, null, panTab.getTabCount());
                panTab.setSelectedIndex(panTab.getTabCount() - 1);
            }

        } catch (IndexOutOfBoundsException e) {

        }
    }

    void tabRemoveTabComponentAs(String tabIdxName) {
        try {
            for (int i = 0; i < panTab.getTabCount(); i++) {
                if (panTab.getComponent(i).getName().equals(tabIdxName)) {
                    try {
                        panTab.remove(panTab.getComponent(i));
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    public void setLeftTabIndexPageIO() {
        String panName = panTab.getSelectedComponent().getName();
        panOIToolBar.setVisible(panName.equals("WFG") || panName.equals("ITP")
                || panName.equals("ETP") || panName.equals("IPM")
                || panName.equals("LOG"));
        panTableLog.setVisible(panOIToolBar.isVisible());

        if (getConnCurr() != null) {
            if (getConnCurr().isConnectOK()) {
                cardLayoutTableLog.show(panTableLog, panName);
            }
        }
    }

    class ButActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    dop(arg0);
                }
            });
            thread.start();
        }
    }
}
