/*
 * Builds a Swing panel for editing and previewing a voltage waveform on the currently selected
 * power-supply connection. setCpts picks one of two layouts from the connection's serial and
 * model: a three-point A/B/C table with a six-column transition-time table, or a ten-point table
 * whose combo chooses how many points run. Table model listeners clamp each edit against limits
 * read from conn.ps, mark the connection changed and repaint PanCanvas. PanCanvas's paint first
 * rebuilds the shared ABC geometry from the tables and combo, then draws the curve plus a mouse
 * overlay, and its clicks pick up and drop points back into the tables. The Apply and Run buttons
 * send nothing themselves; they set flags and data on the current Connect.
 */
package pscs.wfg;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import pscs.App;
import pscs.MyButton;
import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.func;

/**
 * Acts as the ActionListener for the four Apply buttons and the Run button, all registered in
 * Listeners(); the other controls use anonymous listeners.
 */
public class PanWaveFormGenerator extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Outer holder for the canvas; panWFPS2 sits inside it to add padding around PanCanvas.
     */
    public JPanel panWFPS = new JPanel(new BorderLayout());
    private JPanel panWFPS2 = new JPanel(new BorderLayout());
    public PanCanvas panCanvas = new PanCanvas();
    public JPanel panTopFuncABC = new JPanel();
    public JPanel panTopABCSelect = new JPanel(new BorderLayout());
    public JPanel panTopRange = new JPanel(new BorderLayout());
    public JPanel panTopTransitTime = new JPanel();
    public JPanel panTopRunCycle = new JPanel();
    public JPanel panTopRunCmbBut = new JPanel();
    public JPanel panTopRun = new JPanel(new BorderLayout());

    /**
     * Scroll pane of tableSetting, kept as a field because setCpts resizes it for each layout.
     */
    public JScrollPane scpanABC = null;

    /**
     * Header names of tableSetting, with index 0 for the label column. isCellEditable, setCpts and
     * ABC.refreABC all index into this array, and setCpts replaces it with eleven entries for the
     * ten-point layout, so its length must cover every column the model has.
     */
    private String[] fieldNameABC = new String[]{"", "A", "B", "C"};//column
    /**
     * Transition names in the same order as tableTime's columns; refreABC finds a transition's
     * column index by searching this array.
     */
    private String[] fieldNameTime = new String[]{"A-B", "B-A", "A-C", "C-A", "B-C", "C-B"};

    /**
     * Rows are voltage, current and time; column 0 holds the row labels as strings and the data
     * cells start as Float zeros.
     */
    public DefaultTableModel dtmABC = new DefaultTableModel(new Object[][]{{"Voltage(V)", 0f, 0f, 0f}, {"Current(A)", 0f, 0f, 0f}, {"Time(S)", 0f, 0f, 0f}}, fieldNameABC) {
        private static final long serialVersionUID = 1L;

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The class comes from row 0, so for a data column it changes from Float to String
            // once the table listener writes a formatted voltage string back into that row.
            Object obj = getValueAt(0, columnIndex);
            return obj == null ? String.class : obj.getClass();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Columns whose header name is blank after trimming ("" or " ") are read-only, which
            // keeps the row-label column from being edited; column is a model index here.
            if (!fieldNameABC[column].trim().isEmpty()) {
                return true;
            } else {
                return false;
            }
        }

    };

    public JTable tableSetting = new JTable(dtmABC);
    /**
     * One row of six transition times stored as strings; its model listener keeps each within
     * 0..20 seconds.
     */
    public JTable tableTime = new JTable(new DefaultTableModel(new String[][]{{"0", "0", "0", "0", "0", "0"}}, fieldNameTime));

    /**
     * Exclusive choice among three range labels; butSetRange only raises isSetRangeChannel on the
     * current connection.
     */
    ButtonGroup buttonGroupRange = new ButtonGroup();
    public JRadioButton rbut16 = new JRadioButton("16V/5A");
    public JRadioButton rbut27 = new JRadioButton("27V/3A");
    public JRadioButton rbut36 = new JRadioButton("36V/2.2A");

    ButtonGroup buttonGroupABC = new ButtonGroup();
    public JRadioButton rbutA = new JRadioButton("A");
    public JRadioButton rbutB = new JRadioButton("B");
    public JRadioButton rbutC = new JRadioButton("C");
    /**
     * D joins the group but is hidden and never added to a panel, so only A, B and C are offered.
     */
    public JRadioButton rbutD = new JRadioButton("D");

    public MyButton butSetSetting = new MyButton("Apply");
    public MyButton butSetRange = new MyButton("Apply");
    public MyButton butSetABCSelect = new MyButton("Apply");
    public MyButton butSetTransitTime = new MyButton("Apply");
    public JLabel labRunCycle = new JLabel("Running Cycle:");
    /**
     * Cycle count for the ten-point layout; on focus loss values above 999 become 999 and the
     * parsed number is pushed to conn.ps.
     */
    public JTextField txtRunCycle = new JTextField("0", 3);
    public MyButton butRunWfg = new MyButton("Run");
    /**
     * Its item text is parsed elsewhere: the first and last characters give the start and end
     * letters ("A-C" gives A and C), and the first two characters, trimmed, give a point count
     * ("10 Point" gives 10, "3 Point" gives 3).
     */
    public JComboBox<String> cmbRunWfg = new JComboBox<String>(fieldNameTime);//initially holds the transition names

    /**
     * Geometry shared by the canvas, its mouse handlers and MyCellRenderer; refreABC rebuilds it
     * at the start of every canvas paint.
     */
    private ABC abc = new ABC();
    private Font fontB = new Font(getFont().getFontName(), Font.BOLD, 12);
    /**
     * Locale-default format with at most one fraction digit, used for the time labels under the
     * points: 2.5 prints as 2.5, 3.0 prints as 3.
     */
    NumberFormat df1 = NumberFormat.getInstance();
    private _FrmPSCS pscsFrm;
    public JPanel panWFG_Top = new JPanel(new BorderLayout());

    /**
     * Cleared while setCpts empties and refills cmbRunWfg, because a JComboBox fires action events
     * as its selection changes, and those would otherwise overwrite the index saved in conn.ps.
     */
    boolean isCmbRunWfgAction = true;

    /**
     * Builds the widget tree only; setCpts is not called here, so the panel starts in the
     * three-column A/B/C layout until the connection is known. Listeners() runs last so every
     * listener attaches to fully configured tables.
     */
    public PanWaveFormGenerator(_FrmPSCS frm) {
        this.pscsFrm = frm;
        setName("WFG");
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(3, 3, 3, 3));

        df1.setMaximumFractionDigits(1);
        df1.setMinimumFractionDigits(0);

        DefaultTableCellRenderer rc = new DefaultTableCellRenderer();
        rc.setHorizontalAlignment(SwingConstants.CENTER);
        rc.setBackground(Color.GRAY);

        // These per-column renderers take precedence over the class-based default renderer
        // installed a few steps below.
        tableSetting.getColumn(tableSetting.getColumnName(0)).setCellRenderer(new MyCellRenderer());
        tableSetting.getColumn(tableSetting.getColumnName(1)).setCellRenderer(new MyCellRenderer());
        tableSetting.getColumn(tableSetting.getColumnName(2)).setCellRenderer(new MyCellRenderer());
        tableSetting.getColumn(tableSetting.getColumnName(3)).setCellRenderer(new MyCellRenderer());

        tableSetting.setShowGrid(true);
        tableSetting.setGridColor(frm.app.gridLineColor);

        // For tableTime, whose model reports Object for every column, this centered renderer draws
        // all cells.
        DefaultTableCellRenderer r = new DefaultTableCellRenderer();
        r.setHorizontalAlignment(SwingConstants.CENTER);
        tableSetting.setDefaultRenderer(Object.class, r);
        tableTime.setDefaultRenderer(Object.class, r);

        tableSetting.setRowSelectionAllowed(false);
        tableTime.setRowSelectionAllowed(false);

        tableTime.setShowGrid(true);
        tableTime.setGridColor(frm.app.gridLineColor);

        tableSetting.setRowHeight(19);
        tableTime.setRowHeight(19);

        // Fixes each header's height at 19 pixels to match the row height set above.
        tableSetting.getTableHeader().setPreferredSize(new Dimension(1, 19));
        tableTime.getTableHeader().setPreferredSize(new Dimension(1, 19));

        tableSetting.getColumnModel().getColumn(1).setPreferredWidth(40);
        tableSetting.getColumnModel().getColumn(2).setPreferredWidth(40);
        tableSetting.getColumnModel().getColumn(3).setPreferredWidth(40);

        // Top
        buttonGroupRange.add(rbut16);
        buttonGroupRange.add(rbut27);
        buttonGroupRange.add(rbut36);
        JPanel panTopRangeCenter = new JPanel(new GridLayout(1, 3));
        JPanel panTopRangeButton = new JPanel();

        panTopRangeCenter.add(rbut16);
        panTopRangeCenter.add(rbut27);
        panTopRangeCenter.add(rbut36);
        panTopRangeButton.add(butSetRange);
        panTopRange.add(panTopRangeCenter);
        panTopRange.add(panTopRangeButton, BorderLayout.EAST);

        // Top
        buttonGroupABC.add(rbutA);
        buttonGroupABC.add(rbutB);
        buttonGroupABC.add(rbutC);
        buttonGroupABC.add(rbutD);
        rbutD.setVisible(false);

        scpanABC = new JScrollPane(tableSetting);
        JScrollPane scpanTime = new JScrollPane(tableTime);

        // Heights fit a header plus three rows and a header plus one row; setCpts widens the
        // settings pane to 460 pixels in the ten-point layout.
        scpanABC.setPreferredSize(new Dimension(240, 82));
        scpanTime.setPreferredSize(new Dimension(240, 44));

        panTopFuncABC.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(""), new EmptyBorder(3, 3, 3, 3)));
        panTopFuncABC.add(scpanABC);
        panTopFuncABC.add(butSetSetting);

        JPanel panTopABCSelectCenter = new JPanel();
        JPanel panTopABCSelectButton = new JPanel();
        panTopABCSelectCenter.setBorder(new EmptyBorder(7, 0, 0, 0));
        panTopABCSelectCenter.add(rbutA);
        panTopABCSelectCenter.add(rbutB);
        panTopABCSelectCenter.add(rbutC);
        panTopABCSelectButton.add(butSetABCSelect);
        panTopABCSelect.add(panTopABCSelectCenter);
        panTopABCSelect.add(panTopABCSelectButton, BorderLayout.EAST);

        panTopTransitTime.add(scpanTime);
        panTopTransitTime.add(butSetTransitTime);

        panTopRun.add(panTopRunCycle, BorderLayout.NORTH);
        panTopRun.add(panTopRunCmbBut, BorderLayout.SOUTH);
        panTopRunCycle.add(labRunCycle);
        panTopRunCycle.add(txtRunCycle);
        panTopRunCmbBut.add(cmbRunWfg);
        panTopRunCmbBut.add(butRunWfg);

        // Two vertical stacks side by side: settings and transition times on the left, range,
        // point selection and run controls on the right; the trailing empty panel takes the
        // leftover width.
        panWFG_Top.setLayout(new BoxLayout(panWFG_Top, BoxLayout.X_AXIS));
        JPanel panWFG_TopL1 = new JPanel(null);
        JPanel panWFG_TopL2 = new JPanel(null);
        panWFG_TopL1.setLayout(new BoxLayout(panWFG_TopL1, BoxLayout.Y_AXIS));
        panWFG_TopL2.setLayout(new BoxLayout(panWFG_TopL2, BoxLayout.Y_AXIS));
        panWFG_Top.add(panWFG_TopL1);
        panWFG_Top.add(panWFG_TopL2);
        panWFG_Top.add(new JPanel());

        panWFG_TopL1.add(panTopFuncABC);

        panWFG_TopL1.add(panTopTransitTime);
        panWFG_TopL2.add(panTopRange);
        panWFG_TopL2.add(panTopABCSelect);
        panWFG_TopL2.add(panTopRun);

        // Canvas
        panWFPS2.setBorder(new EmptyBorder(5, 6, 6, 6));
        panWFPS.add(panWFPS2);
        panWFPS2.add(panCanvas);
        panCanvas.repaint();

        add(panWFG_Top, BorderLayout.NORTH);
        add(panWFPS);

        Listeners();
    }

    /**
     * Enables the Apply-settings and Run buttons only while every voltage and current cell lies
     * within the limits conn.ps reports through getMin() and getUwl(); the time row is left out by
     * the loop bound. Nothing changes while a table waveform is running or isTableEtpValidData is
     * set. Example: with a getUwl() voltage of 30, a cell holding 32 disables both buttons, and
     * bringing it back to 30 re-enables them. MyCellRenderer colours the same out-of-range cells
     * red.
     */
    public void setRunWFG_Enabled() {
        if (_FrmPSCS.getIt().getConnCurr().isRunningTableWFG || _FrmPSCS.getIt().getConnCurr().isTableEtpValidData) {
            return;
        }
        boolean isErr = false;
        for (int column = 1; column < tableSetting.getColumnCount(); column++) {
            for (int row = 0; row < tableSetting.getRowCount() - 1; row++) {
                float f = func.getFloat(tableSetting.getValueAt(row, column));
                if (row == 0) {// Voltage
                    if (f < pscsFrm.getConnCurr().ps.getMin().getVolt() || f > pscsFrm.getConnCurr().ps.getUwl().getVolt()) {
                        isErr = true;
                    }
                } else if (row < tableSetting.getRowCount() - 1) { //current
                    if (f < pscsFrm.getConnCurr().ps.getMin().getCurr() || f > pscsFrm.getConnCurr().ps.getUwl().getCurr()) {
                        isErr = true;
                    }
                }
            }
        }
        // Comparing with the current enabled state means setEnabled is only called when the state
        // actually flips.
        if (isErr && butRunWfg.isEnabled()) {
            butSetSetting.setEnabled(false);
            butRunWfg.setEnabled(false);
        } else if (!isErr && !butRunWfg.isEnabled()) {
            butSetSetting.setEnabled(true);
            butRunWfg.setEnabled(true);
        }
    }

    /**
     * Reshapes the panel for the current connection: EnmSerial.SSP9, KPS and NEP, or a model
     * starting with "SDP2", get the ten-point layout, and every other connection gets the A/B/C
     * layout. Both branches refill the combo behind the isCmbRunWfgAction guard and then reinstall
     * renderers and header text, because changing the model's column count makes the JTable
     * rebuild its columns and drop per-column settings.
     */
    public void setCpts() {
        Connect conn = pscsFrm.getConnCurr();
        if (conn.getConnInfo().getSerial() == EnmSerial.SSP9 ||
                conn.getConnInfo().getSerial() == EnmSerial.KPS ||
                conn.getConnInfo().getSerial() == EnmSerial.NEP || conn.getConnInfo().getModel().startsWith("SDP2")) {
            fieldNameABC = new String[]{" ", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            panTopTransitTime.setVisible(false);
            panTopRunCycle.setVisible(true);
            // SSP9 keeps the range choice; the other ten-point devices hide it.
            if (conn.getConnInfo().getSerial() == EnmSerial.KPS || conn.getConnInfo().getSerial() == EnmSerial.NEP || conn.getConnInfo().getModel().startsWith("SDP2")) {
                panTopRange.setVisible(false);
            }
            isCmbRunWfgAction = false;
            cmbRunWfg.removeAllItems();
            // Items read "2 Point" through "10 Point"; the count prefix is what refreABC and
            // printSSP9_KPS parse.
            for (int i = 2; i <= 10; i++) {
                cmbRunWfg.addItem(i + " Point");
            }
            isCmbRunWfgAction = true;

            // Grows the model to eleven columns (labels plus points 1 to 10), adding only the
            // missing ones, so a repeated call adds nothing. The model keeps its first names, so
            // JTable.getColumnName still reports A, B and C for columns 1 to 3; only the visible
            // header text becomes 1, 2, 3 below.
            if (tableSetting.getColumnCount() < 11) {
                for (int column = tableSetting.getColumnCount(); column <= 10; column++) {
                    dtmABC.addColumn(fieldNameABC[column]);
                }
            }
            // Copies stored rows 0..2 back in the [row][column] shape that actionPerformed stores
            // for non-SSP9 serials; a shorter stored array ends the copy at the first missing
            // index and leaves later cells as they were.
            if (conn.ps.getDataWfgSetting() != null) {
                try {
                    for (int column = 1; column <= 10; column++) {
                        tableSetting.getModel().setValueAt(conn.ps.getDataWfgSetting()[0][column], 0, column);
                        tableSetting.getModel().setValueAt(conn.ps.getDataWfgSetting()[1][column], 1, column);
                        tableSetting.getModel().setValueAt(conn.ps.getDataWfgSetting()[2][column], 2, column); //time
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
            // Reinstalled because addColumn makes the JTable rebuild its columns, which loses the
            // renderers set earlier.
            for (int column = 1; column < tableSetting.getColumnCount(); column++) {
                tableSetting.getColumnModel().getColumn(column).setCellRenderer(new MyCellRenderer());
            }
            for (int column = 1; column < tableSetting.getColumnCount(); column++) {
                tableSetting.getColumnModel().getColumn(column).setHeaderValue(fieldNameABC[column]);
            }
            panTopABCSelect.setVisible(false);
            // Wider pane for ten data columns, and a shorter top area since the transition-time
            // table is hidden.
            scpanABC.setPreferredSize(new Dimension(460, 82));
            panWFG_Top.setPreferredSize(new Dimension(200, 150));
            panTopFuncABC.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    pscsFrm.lang.getString("Lang_Setting"), TitledBorder.LEFT,
                    TitledBorder.TOP, App.getIt().font));
        } else {
            // A/B/C branch: restores the three letter columns and the transition-time controls.
            fieldNameABC = new String[]{" ", "A", "B", "C"};
            panTopTransitTime.setVisible(true);
            panTopRunCycle.setVisible(false);
            isCmbRunWfgAction = false;
            cmbRunWfg.removeAllItems();
            cmbRunWfg.removeAllItems();
            for (int idx = 0; idx < fieldNameTime.length; idx++) {
                cmbRunWfg.addItem(fieldNameTime[idx]);
            }
            isCmbRunWfgAction = true;
            // Restores the transition last chosen on this connection.
            cmbRunWfg.setSelectedIndex(conn.ps.getRunWfgSelectedIndex());
            // Drops point columns 4..10 if present; the model keeps its original names "", A, B, C
            // for the first four.
            dtmABC.setColumnCount(4);

            //设置setting表格所有cell的渲染器
            for (int col = 0; col < tableSetting.getColumnCount(); col++) {
                tableSetting.getColumnModel().getColumn(col).setCellRenderer(new MyCellRenderer());
            }
            for (int column = 0; column < tableSetting.getColumnCount(); column++) {
                tableSetting.getColumnModel().getColumn(column).setHeaderValue(fieldNameABC[column]);
            }
            panTopABCSelect.setVisible(true);
            scpanABC.setPreferredSize(new Dimension(240, 82));
            panWFG_Top.setPreferredSize(new Dimension(200, 200));
            panTopFuncABC.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                    pscsFrm.lang.getString("Lang_Setting_Func_ABC"), TitledBorder.LEFT,
                    TitledBorder.TOP, App.getIt().font));
            // When the model holds only two rows, a current row is inserted at index 1 so the rows
            // are voltage, current and time again; the power checks in the table listener depend
            // on getRowCount() being 3.
            if (tableSetting.getRowCount() == 2) {
                dtmABC.insertRow(1, new String[]{pscsFrm.lang.getString("Lang_Current") + "(A)", "0", "0", "0"});
                scpanABC.setPreferredSize(new Dimension(240, 82));
            }
        }
        // Applied after either branch because rebuilt columns lose their width limits.
        tableSetting.getColumnModel().getColumn(0).setMinWidth(80);
    }

    /**
     * Wires every control's listener; called once, from the constructor.
     */
    void Listeners() {
        butSetSetting.addActionListener(this);
        butSetRange.addActionListener(this);
        butSetABCSelect.addActionListener(this);
        butSetTransitTime.addActionListener(this);
        butRunWfg.addActionListener(this);

        // Saves the chosen transition or point count in conn.ps and redraws, but only when the
        // change came from the user rather than from setCpts refilling the items.
        cmbRunWfg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isCmbRunWfgAction) {
                    pscsFrm.getConnCurr().ps.setRunWfgSelectedIndex(cmbRunWfg.getSelectedIndex());
                    panCanvas.repaint();
                }
            }
        });

        txtRunCycle.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                // Example: typing 1500 stores 999; there is no lower bound here.
                if (func.getInt(txtRunCycle.getText()) > 999) {
                    txtRunCycle.setText("999");
                }
                pscsFrm.getConnCurr().ps.setRunCycle(func.getInt(txtRunCycle.getText()));
            }

            @Override
            public void focusGained(FocusEvent e) {
            }
        });

        // Makes typing replace a cell's content: keyPressed opens the editor on the selected cell
        // if none is open, and keyTyped then clears the editor's text for any key other than Enter
        // and moves focus into it.
        tableSetting.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                Component editorComp = tableSetting.getEditorComponent();
                if (editorComp == null) {
                    tableSetting.editCellAt(tableSetting.getSelectedRow(), tableSetting.getSelectedColumn());
                }
                editorComp = tableSetting.getEditorComponent();
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                Component editorComp = tableSetting.getEditorComponent();
                if (editorComp != null) {
                    if (editorComp instanceof JTextField && e.getKeyChar() != KeyEvent.VK_ENTER) {
                        ((JTextField) editorComp).setText(null);
                    }
                    editorComp.requestFocus();
                }
            }
        });

        // Validates each edit by row and writes a corrected value back only when its text differs.
        // That write fires this listener again; the second pass finds the text unchanged and
        // stops, so the comparison is what ends the recursion.
        tableSetting.getModel().addTableModelListener(new TableModelListener() {@Override
            public void tableChanged(TableModelEvent e) {
                int row = e.getLastRow(), column = e.getColumn();
                // Also returns for structural events from addColumn or insertRow, which report
                // TableModelEvent.ALL_COLUMNS (-1) as the column.
                if (column <= 0) return;
                // The last row holds whole seconds, capped at 1200 for KPS and NEP and 600
                // otherwise. Example: entering 700 on SSP9 writes 600, and the re-fired event
                // reads "600" and stops.
                if (row == tableSetting.getRowCount() - 1) {
                    int intVal = 0;
                    try {
                        String strVal = tableSetting.getValueAt(row, column).toString();
                        intVal = func.getInt(tableSetting.getValueAt(row, column));
                        if (pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {
                            if (intVal > 1200) {
                                intVal = 1200;
                            }
                        } else {
                            if (intVal > 600) {
                                intVal = 600;
                            }
                        }
                        if (!String.valueOf(intVal).equals(strVal)) {
                            tableSetting.setValueAt(intVal, row, column);
                        }
                    } catch (NullPointerException e1) {
                        tableSetting.setValueAt(0, row, column);
                    } catch (NumberFormatException e1) {
                        tableSetting.setValueAt(0, row, column);
                    }
                } else if (row == 0) {
                    try {
                        float v = func.getFloat(tableSetting.getValueAt(row, column));
                        v = func.getAndCheckVolt(pscsFrm.getConnCurr().ps.getModel(), v);
                        if (v > pscsFrm.getConnCurr().ps.getUwl().getVolt()) {
                            v = pscsFrm.getConnCurr().ps.getUwl().getVolt();
                        }

                        if (tableSetting.getRowCount() == 3) {//判断是否超过机器最大功率
                            float c = func.getFloat(tableSetting.getValueAt(row + 1, column));
                            // Example: with a 150 W maximum and 5 A, entering 40 V (200 W) shows
                            // the error and sets 30 V. A current of 0 keeps the product at 0, so
                            // the division is never reached.
                            if (v * c > pscsFrm.getConnCurr().ps.getMaxPower()) {
                                String msg = pscsFrm.lang.getString("Lang_Power_greater_than_%w_the_setting_is_invalid");
                                // Every '%' in the localized message is replaced by the maximum
                                // power truncated to whole watts.
                                msg = msg.replace("%", (int) pscsFrm.getConnCurr().ps.getMaxPower() + "");
                                JOptionPane.showMessageDialog(pscsFrm, msg, App.getIt().name, JOptionPane.ERROR_MESSAGE);
                                v = pscsFrm.getConnCurr().ps.getMaxPower() / c;
                            }
                        }

                        // Formatted with the device's voltage format, so the written-back cell
                        // holds a String.
                        String strV = func.getDecimalFormat(pscsFrm.getConnCurr().ps.getVoltFormatSetting()).format(v);
                        if (tableSetting.getValueAt(row, column) != null && !strV.equals(tableSetting.getValueAt(row, column).toString())) {
                            tableSetting.setValueAt(strV, row, column);
                        }
                    } catch (NumberFormatException e1) {
                        tableSetting.setValueAt(0, row, column);
                    }
                } else if (row == 1 && tableSetting.getRowCount() == 3) {
                    try {
                        float c = func.getFloat(tableSetting.getValueAt(row, column));
                        if (c > pscsFrm.getConnCurr().ps.getUwl().getCurr()) {
                            c = pscsFrm.getConnCurr().ps.getUwl().getCurr();
                        }

                        float v = func.getFloat(tableSetting.getValueAt(row - 1, column));
                        if (c * v > pscsFrm.getConnCurr().ps.getMaxPower()) {
                            String msg = pscsFrm.lang.getString("Lang_Power_greater_than_%w_the_setting_is_invalid");
                            msg = msg.replace("%", (int) pscsFrm.getConnCurr().ps.getMaxPower() + "");
                            JOptionPane.showMessageDialog(pscsFrm, msg, App.getIt().name, JOptionPane.ERROR_MESSAGE);
                            c = pscsFrm.getConnCurr().ps.getMaxPower() / v;
                        }

                        String strC = func.getDecimalFormat(pscsFrm.getConnCurr().ps.getCurrFormatSetting()).format(c);
                        if (!strC.equals(tableSetting.getValueAt(row, column).toString())) {
                            tableSetting.setValueAt(strC, row, column);
                        }
                    } catch (NullPointerException e1) {
                        tableSetting.setValueAt(0, row, column);
                    } catch (NumberFormatException e1) {
                        tableSetting.setValueAt(0, row, column);
                    }
                }
                // Runs after every data-cell change, including the re-fired ones from write-backs:
                // flags the connection's A/B/C data as changed, redraws the curve and re-evaluates
                // the button state.
                pscsFrm.getConnCurr().isChangeFuncABC = true;
                panCanvas.repaint();
                setRunWFG_Enabled();
            }
        });

        // Caps each transition time at 20 seconds and replaces anything that fails to parse with
        // 0; both writes fire this listener again, and the second pass changes nothing because 20
        // and 0 are already in range.
        tableTime.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int row = e.getLastRow(), column = e.getColumn(), val = 0;
                try {
                    val = func.getInt(tableTime.getValueAt(row, column).toString());
                    if (val > 20) {
                        tableTime.setValueAt(20, row, column);
                    }
                } catch (Exception ex) {
                    tableTime.setValueAt(0, row, column);
                }
                panCanvas.repaint();
            }
        });

        tableTime.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
                // Installs a new CellEditorTxtDataType on whichever column becomes selected, so
                // the column gets that editor before typing starts.
                tableTime.getColumn(tableTime.getColumnName(tableTime.getSelectedColumn())).setCellEditor(new CellEditorTxtDataType(tableTime));
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }
        });

        // Same type-to-replace behaviour as on tableSetting.
        tableTime.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                Component editorComp = tableTime.getEditorComponent();
                if (editorComp == null) {
                    tableTime.editCellAt(tableTime.getSelectedRow(), tableTime.getSelectedColumn());
                }
                editorComp = tableTime.getEditorComponent();
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                Component editorComp = tableTime.getEditorComponent();
                if (editorComp != null) {
                    if (editorComp instanceof JTextField && e.getKeyChar() != KeyEvent.VK_ENTER) {
                        ((JTextField) editorComp).setText(null);
                    }
                    editorComp.requestFocus();
                }
            }
        });
    }

    /**
     * Dispatches on the button that fired. No branch talks to the device; each sets a flag on the
     * current Connect and, for settings and run, stores values on conn.ps.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == butSetSetting) {
            pscsFrm.getConnCurr().isSaveFuncABC = true;
            Object[][] arr;
            // SSP9 shape: indexed by point (columns 1..10) with entry 0 left null; each point
            // stores row 0 as a float and row 1 as an int.
            if (pscsFrm.getSerialCurr() == EnmSerial.SSP9) {// SSP9: [point][volt, time]
                arr = new Object[11][2];
                for (int column = 1; column < 11; column++) {
                    arr[column][0] = func.getFloat(tableSetting.getValueAt(0, column));
                    arr[column][1] = func.getInt(tableSetting.getValueAt(1, column));
                }
            } else {
                // Row-major copy of the whole table: localized labels in column 0, floats for
                // voltage and current, whole seconds for the time row. setCpts reads this same
                // [row][column] shape back.
                arr = new Object[3][tableSetting.getColumnCount()];

                arr[0][0] = pscsFrm.lang.getString("Lang_Voltage") + "(V)";
                arr[1][0] = pscsFrm.lang.getString("Lang_Current") + "(A)";
                arr[2][0] = pscsFrm.lang.getString("Lang_Time") + "(S)";

                for (int column = 1; column < tableSetting.getColumnCount(); column++) {
                    arr[0][column] = func.getFloat(tableSetting.getValueAt(0, column));
                    arr[1][column] = func.getFloat(tableSetting.getValueAt(1, column));
                    arr[2][column] = func.getInt(tableSetting.getValueAt(2, column));

                    System.out.println(arr[0][column] + "\t" + arr[1][column] + "\t" + arr[2][column]);
                }
            }
            pscsFrm.getConnCurr().ps.setDataWfgSetting(arr);
        } else if (evt.getSource() == butSetRange) {
            pscsFrm.getConnCurr().isSetRangeChannel = true;
        } else if (evt.getSource() == butSetABCSelect) {
            pscsFrm.getConnCurr().isSetABC_Select = true;
        } else if (evt.getSource() == butSetTransitTime) {
            pscsFrm.getConnCurr().isSaveTransitTime = true;
        } else if (evt.getSource() == butRunWfg) {
            // Saves the cycle count and combo index together with the run flag, so both match what
            // is on screen when Run is pressed.
            pscsFrm.getConnCurr().isRunWFG = true;
            pscsFrm.getConnCurr().ps.setRunCycle(func.getInt(txtRunCycle.getText()));
            pscsFrm.getConnCurr().ps.setRunWfgSelectedIndex(cmbRunWfg.getSelectedIndex());
        }
    }

    /**
     * Shades and colours settings cells. Columns whose model name is not empty and whose index is
     * at most abc.validPoint get white and light-grey stripes, others a darker pair: with "4
     * Point" chosen, columns 1..4 look active and 5..10 dimmed, and column 0, named "", is always
     * dimmed.
     */
    class MyCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            if (!table.getColumnName(column).equals("") && column <= abc.validPoint) {
                setBackground(row % 2 == 1 ? new Color(242, 242, 242) : Color.WHITE);//设置每一个单元格的背景
            } else {
                setBackground(row % 2 == 1 ? new Color(229, 229, 229) : new Color(242, 242, 242));
            }
            float f = func.getFloat(value);
            if (column == 0) {
                setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                if (row < table.getRowCount() - 1) {
                    if (row == 0) {
                        value = func.getDecimalFormat(pscsFrm.getConnCurr().ps.getVoltFormatSetting()).format(f);
                    } else {
                        value = func.getDecimalFormat(pscsFrm.getConnCurr().ps.getCurrFormatSetting()).format(f);
                    }
                }
                setHorizontalAlignment(SwingConstants.RIGHT);
                // While a point is held, the cells it will overwrite are red. Point i's voltage
                // lives in column i + 1, except the closing point (index validPoint), which
                // repeats point 0 in column 1; its time lives in column i. Example: holding point
                // 2 reddens voltage column 3 and time column 2.
                if (abc.isClickDown) {
                    if (row == 0) {
                        setForeground((abc.Click_Index < abc.validPoint && column == abc.Click_Index + 1) ||
                                (abc.Click_Index == abc.validPoint && column == 1) ? Color.RED : Color.BLACK);
                    } else if (row == tableSetting.getRowCount() - 1) {
                        setForeground(column == abc.Click_Index ? Color.RED : Color.BLACK);
                    } else {
                        setForeground(Color.BLACK);
                    }
                } else {
                    // Otherwise out-of-range voltages and currents are red, using the same limits
                    // as setRunWFG_Enabled.
                    boolean isRed = false;
                    if (row == 0) {
                        isRed = f < pscsFrm.getConnCurr().ps.getMin().getVolt() || f > pscsFrm.getConnCurr().ps.getUwl().getVolt();
                        setForeground(isRed ? Color.RED : Color.BLACK);
                    } else if (row < tableSetting.getRowCount() - 1) {
                        isRed = f < pscsFrm.getConnCurr().ps.getMin().getCurr() || f > pscsFrm.getConnCurr().ps.getUwl().getCurr();
                        setForeground(isRed ? Color.RED : Color.BLACK);
                    } else {
                        setForeground(Color.BLACK);
                    }
                }
            }
            // A grey line outlines the focused cell; other cells get 2 pixels of side padding.
            setBorder(hasFocus ? BorderFactory.createLineBorder(Color.GRAY) : new EmptyBorder(0, 2, 0, 2));
            return this;
        }
    }

    /**
     * Draws the waveform preview and handles point dragging. Mouse movement records the pointer
     * and repaints; paint then draws the curve and, on screen, the overlay from MouseMove or
     * MouseMoveSSP9_KPS, which also computes presetX and presetY. A left click alternates between
     * picking up the point nearest the pointer and dropping it, writing presetX and presetY into
     * the tables.
     */
    public class PanCanvas extends JPanel {
        private static final long serialVersionUID = 1L;
        /**
         * Plot rectangle rebuilt on every print call; cx, cy, xc and yc read it, so they depend on
         * a paint having run.
         */
        private BOX box;
        private int mouseX, mouseY;

        public PanCanvas() {
            addMouseMotionListener(new MouseMotionListener() {

                @Override
                public void mouseDragged(MouseEvent e) {
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    mouseX = e.getX();
                    mouseY = e.getY();
                    repaint();
                }
            });

            addMouseListener(new MouseListener() {

                @Override
                public void mouseReleased(MouseEvent e) {
                }

                @Override
                public void mousePressed(MouseEvent e) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Commits any open cell edit first, so the typed value reaches the model
                    // before the drop writes; a NullPointerException here only means no editor was
                    // open.
                    try{
                        tableSetting.getCellEditor().stopCellEditing();}catch(NullPointerException ex){}
                    try{
                        tableTime.getCellEditor().stopCellEditing();}catch(NullPointerException ex){}
                    // Clicks are ignored while the point-selection Apply button is disabled.
                    if (!butSetABCSelect.isEnabled()) return;
                    // Exact equality: a click with Shift or Ctrl held matches neither branch and
                    // only repaints. A right click releases the held point without writing
                    // anything.
                    if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                        if (abc.isClickDown) {
                            if (pscsFrm.getSerialCurr() == EnmSerial.SSP9 || pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {
                                // Multi-point drop: voltage goes to column Click_Index + 1, or
                                // column 1 for the closing point; time goes to column Click_Index
                                // as the gap from the previous point. Example: previous point at 5
                                // s, dropped at 12 s, writes 7.
                                tableSetting.setValueAt(App.getIt().numberFormat.format(abc.presetY), 0, (abc.Click_Index == abc.validPoint) ? 1 : abc.Click_Index + 1);
                                if (abc.Click_Index > 0) {
                                    tableSetting.setValueAt(abc.presetX - (int) abc.Point_XY[abc.Click_Index - 1][0], tableSetting.getRowCount() - 1, abc.Click_Index);
                                }
                            } else {
                                // A/B/C drop: the column is named by the point name's last letter,
                                // so transition A-B writes its voltage to column B, matching the
                                // height refreABC gives that point. Only drops left of the plot's
                                // right edge change times.
                                String pointNmae = abc.Point5Name[abc.Click_Index].substring(abc.Point5Name[abc.Click_Index].length() - 1);
                                for (int i = 1; i <= abc.validPoint; i++) {
                                    if (pointNmae.equals(tableSetting.getColumnName(i))) {
                                        tableSetting.setValueAt(App.getIt().numberFormat.format(abc.presetY), 0, i);
                                        if (mouseX <= box.x2) {
                                            if (abc.Point5Name[abc.Click_Index].length() == 1) {
                                                // Single-letter points are indices 0, 2 and 4. Index
                                                // 2 (the end) gets presetX as its time; index 4 gets
                                                // the gap after the end point. Example: end at 8 s,
                                                // closing point dropped at 14 s, writes 6 to the
                                                // start column.
                                                if (abc.Click_Index <= 2) {
                                                    if (abc.Click_Index == 0) {
                                                        tableSetting.setValueAt(func.getInt(tableSetting.getValueAt(tableSetting.getRowCount() - 1, i).toString()) + abc.presetX, tableSetting.getRowCount() - 1, i);
                                                    } else {
                                                        tableSetting.setValueAt(abc.presetX, tableSetting.getRowCount() - 1, i);
                                                    }
                                                } else {
                                                    tableSetting.setValueAt(abc.presetX - (int) abc.Point5_XY[2][0], tableSetting.getRowCount() - 1, i);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                                // Transition points write into tableTime: index 1 its absolute
                                // time, index 3 its time after the end point.
                                if (abc.Point5Name[abc.Click_Index].length() > 1) {
                                    for (int i = 0; i < tableTime.getColumnCount(); i++) {
                                        if (abc.Point5Name[abc.Click_Index].equals(tableTime.getColumnName(i))) {
                                            if (abc.Click_Index <= 2) {
                                                tableTime.setValueAt(abc.presetX, 0, i);
                                            } else {
                                                tableTime.setValueAt(abc.presetX - (int) abc.Point5_XY[2][0], 0, i);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Left click flips between holding and released; writing happens only on
                        // the click that releases.
                        abc.isClickDown = !abc.isClickDown;
                    } else if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                        abc.isClickDown = false;
                    }
                    repaint();
                }

            });
        }
        /**
         * Paints the frame and background, rebuilds abc from the widgets, then chooses the drawing
         * routine by serial alone: SSP9, KPS and NEP use the multi-point curve, every other serial
         * the five-point A/B/C curve.
         */
        @Override
        public void paint(Graphics g) {
            g.setColor(Color.white);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.setColor(new Color(150, 150, 150));
            g.drawLine(0, 0, 0, getHeight() - 1);
            g.drawLine(0, 0, getWidth() - 1, 0);
            g.setColor(new Color(200, 200, 200));
            g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);

            abc.refreABC();
            if (pscsFrm.getSerialCurr() == EnmSerial.SSP9 || pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {
                printSSP9_KPS(g, getWidth(), getHeight(), false);
            } else {
                print(g, getWidth(), getHeight(), false);
            }
        }

        /**
         * Seconds to pixels: x1 + round(boxWidth * x / xTotal). Example: boxWidth 400, xTotal 20,
         * x 5 gives x1 + 100. With xTotal 0 every time maps to x1.
         */
        int cx(int x) { //transform x coordinate into pixel
            int a = 0;
            if (abc.xTotal > 0) {
                a = Math.round((float) box.boxWidth * x / abc.xTotal);
            }
            return a + box.x1;
        }

        int cx(float x) {
            int a = 0;
            if (abc.xTotal > 0) {
                a = Math.round(box.boxWidth * x / abc.xTotal);
            }
            return a + box.x1;
        }

        /**
         * Volts to pixels, measured up from the box's bottom edge: y2 - round(boxHeight * y /
         * ValueBoxMax). Example: height 200, maximum 20 V, 5 V gives y2 - 50. A maximum of 0 maps
         * every value to y2.
         */
        int cy(int y) {//transform Y coordinate into pixel
            int a = 0;
            if (abc.ValueBoxMax > 0) {
                a = Math.round((float) box.boxHeight * y / abc.ValueBoxMax);
            }
            return box.y2 - a;
        }

        int cy(float y) {
            int a = 0;
            if (abc.ValueBoxMax > 0) {
                a = Math.round(box.boxHeight * y / abc.ValueBoxMax);
            }
            return box.y2 - a;
        }

        /**
         * Pixels back to whole seconds. Example: x1 60, boxWidth 400, xTotal 20, pointer at 160
         * gives 5.
         */
        int xc(int x) { //transform pixel into coordinate
            return Math.round(((x - box.x1) * abc.xTotal / (float) box.boxWidth));
        }

        /**
         * Pixels back to volts rounded to 0.1. Example: 37 pixels above y2 in a 200-pixel box with
         * a 20 V maximum gives 3.7.
         */
        float yc(int y) {
            float f = -(y - box.y2) * abc.ValueBoxMax / (float) box.boxHeight;
            f = (float) Math.round(f * 10) / 10;
            return f;
        }

        /**
         * A/B/C overlay. While nothing is held it marks the nearest of the five points by pixel
         * Manhattan distance, ties going to the higher index. While a point is held it turns the
         * pointer into presetX and presetY, clamps them, draws the candidate with a label and
         * leaves them for the drop in mouseClicked.
         */
        void MouseMove(Graphics g) {
            float[] a = new float[5];
            int x1 = 0, y1 = 0, r = abc.Circle_R;
            if (!abc.isClickDown) {//未点下
                g.setColor(Color.RED);
                abc.Click_Index = 0;
                for (int i = 0; i <= 4; i++) {
                    a[i] = Math.abs(mouseX - cx(abc.Point5_XY[i][0])) + Math.abs(mouseY - cy(abc.Point5_XY[i][1]));
                    if (a[i] <= a[abc.Click_Index]) {
                        abc.Click_Index = i;
                    }
                }
                g.drawOval(cx(abc.Point5_XY[abc.Click_Index][0]) - r / 2, cy(abc.Point5_XY[abc.Click_Index][1]) - r / 2, r, r);
            } else {
                // Holding the end or closing point past the right margin stretches that point's
                // time by one second per paint, up to 1200, with the table listener's own cap also
                // applying. Because the table change repaints the canvas, this repeats about every
                // 50 ms while the pointer stays there; a dotted line marks the trigger boundary.
                if (mouseX > box.x2 + 10 && (abc.Click_Index == 2 || abc.Click_Index == 4)) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    Graphics2D g2 = (Graphics2D) g;
                    Stroke stroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[]{1, 2}, 1f);
                    g2.setStroke(stroke);
                    g.setColor(Color.RED);
                    g.setColor(new Color(210, 100, 100));
                    for (int column = 1; column < tableSetting.getColumnCount(); column++) {
                        if (abc.Point5Name[abc.Click_Index].equals(tableSetting.getColumnName(column))) {
                            int row = tableSetting.getRowCount() - 1;
                            int s = func.getInt(tableSetting.getValueAt(row, column).toString());
                            if (s < 1200) tableSetting.setValueAt(s + 1, row, column);
                            break;
                        }
                    }
                    g.drawLine(box.x2 + 10, 0, box.x2 + 10, getHeight());
                    g2.setStroke(new BasicStroke(1f));
                }
                g.setColor(new Color(210, 100, 100));
                g.drawOval(cx(abc.Point5_XY[abc.Click_Index][0]) - r / 2, cy(abc.Point5_XY[abc.Click_Index][1]) - r / 2, r, r);
                g.setColor(Color.RED);
                abc.presetX = xc(mouseX);
                // The start point is fixed at 0 s. Transition points stay between their
                // neighbours, snap to the next point past the right edge and stay at most 20 s
                // after the previous point, the tableTime limit. End and closing points cannot
                // move before the previous point and keep their time past the edge.
                if (abc.Click_Index == 0) {
                    abc.presetX = 0;
                } else if (abc.Click_Index == 1 || abc.Click_Index == 3) {
                    if (mouseX >= box.x2) {
                        abc.presetX = Math.round(abc.Point5_XY[abc.Click_Index + 1][0]);
                    } else if (abc.presetX < abc.Point5_XY[abc.Click_Index - 1][0]) {
                        abc.presetX = Math.round(abc.Point5_XY[abc.Click_Index - 1][0]);
                    } else if (abc.presetX > abc.Point5_XY[abc.Click_Index + 1][0]) {
                        abc.presetX = Math.round(abc.Point5_XY[abc.Click_Index + 1][0]);
                    }
                    if ((abc.presetX - abc.Point5_XY[abc.Click_Index - 1][0]) > 20) {
                        abc.presetX = (int) (20 + abc.Point5_XY[abc.Click_Index - 1][0]);
                    }
                } else if (abc.Click_Index == 2 || abc.Click_Index == 4) {
                    if (mouseX >= box.x2) {
                        abc.presetX = Math.round(abc.Point5_XY[abc.Click_Index][0]);
                    } else if (abc.presetX < abc.Point5_XY[abc.Click_Index - 1][0]) {
                        abc.presetX = Math.round(abc.Point5_XY[abc.Click_Index - 1][0]);
                    }
                }

                // Voltage is kept between 0 and the getUwl() voltage, then limited so that times
                // the current of the point's column stays within getMaxPower(): indices 1 and 2
                // use the end column, the rest the start column.
                abc.presetY = yc(mouseY);
                if (abc.presetY < 0) {
                    abc.presetY = 0;
                }
                if (abc.presetY > pscsFrm.getConnCurr().ps.getUwl().getVolt()) {
                    abc.presetY = pscsFrm.getConnCurr().ps.getUwl().getVolt();
                }
                String point = abc.StrPointStart;
                if (abc.Click_Index == 1 || abc.Click_Index == 2) {
                    point = abc.StrPointEnd;
                }
                float c = func.getFloat(tableSetting.getValueAt(1, tableSetting.getColumn(point).getModelIndex()).toString());
                if (abc.presetY * c > pscsFrm.getConnCurr().ps.getMaxPower()) {
                    abc.presetY = pscsFrm.getConnCurr().ps.getMaxPower() / c;
                }

                // Label time: seconds after the previous point for transitions, after the point
                // two back for the end and closing points. Example: the end at 8 s is shown as 8 s
                // after the start at 0.
                String str = "";
                if (abc.Click_Index == 0) {
                    str = abc.Point5Name[abc.Click_Index] + " (0s, " + abc.presetY + "v)";
                } else if (abc.Point5Name[abc.Click_Index].length() > 1) {
                    str = abc.Point5Name[abc.Click_Index] + " (" + (abc.presetX - (int) abc.Point5_XY[abc.Click_Index - 1][0]) + "s, " + abc.presetY + "v)";
                } else {
                    str = abc.Point5Name[abc.Click_Index] + " (" + (abc.presetX - (int) abc.Point5_XY[abc.Click_Index - 2][0]) + "s, " + abc.presetY + "v)";
                }
                x1 = cx(abc.presetX);
                y1 = cy(abc.presetY);
                g.drawOval(x1 - r / 2, y1 - r / 2, r, r);
                g.drawString(str, x1 - g.getFontMetrics().stringWidth(str) / 2, y1 - 8);
            }
        }

        /**
         * Multi-point overlay with the same pick-and-hold pattern over points 0..validPoint; the
         * eleven slots fit ten points plus the closing copy. There is no power limit here, and
         * past the right margin the held point's time grows up to 1200 for KPS and NEP, 600
         * otherwise.
         */
        void MouseMoveSSP9_KPS(Graphics g) {
            float[] a = new float[11];
            int x1 = 0, y1 = 0, r = abc.Circle_R;
            if (!abc.isClickDown) {//未点下
                g.setColor(Color.RED);
                abc.Click_Index = 0;
                for (int i = 0; i <= abc.validPoint; i++) {
                    a[i] = Math.abs(mouseX - cx(abc.Point_XY[i][0])) + Math.abs(mouseY - cy(abc.Point_XY[i][1]));
                    if (a[i] <= a[abc.Click_Index]) {
                        abc.Click_Index = i;
                    }
                }
                g.drawOval(cx(abc.Point_XY[abc.Click_Index][0]) - r / 2, cy(abc.Point_XY[abc.Click_Index][1]) - r / 2, r, r);
            } else {
                if (mouseX > box.x2 + 10 && abc.Click_Index > 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    Graphics2D g2 = (Graphics2D) g;
                    Stroke stroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[]{1, 2}, 1f);
                    g2.setStroke(stroke);
                    g.setColor(Color.RED);
                    g.setColor(new Color(210, 100, 100));
                    int row = tableSetting.getRowCount() - 1;
                    int s = func.getInt(tableSetting.getValueAt(row, abc.Click_Index).toString());
                    if (pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {
                        if (s < 1200) tableSetting.setValueAt(s + 1, row, abc.Click_Index);
                    } else {
                        if (s < 600) tableSetting.setValueAt(s + 1, row, abc.Click_Index);
                    }
                    g.drawLine(box.x2 + 10, 0, box.x2 + 10, getHeight());
                    g2.setStroke(new BasicStroke(1f));
                }
                g.setColor(new Color(210, 100, 100));
                g.drawOval(cx(abc.Point_XY[abc.Click_Index][0]) - r / 2, cy(abc.Point_XY[abc.Click_Index][1]) - r / 2, r, r);
                g.setColor(Color.RED);
                abc.presetX = xc(mouseX);
                // Point 0 stays at 0 s; others cannot precede the previous point and snap to the
                // total time past the right edge.
                if (abc.Click_Index == 0) {
                    abc.presetX = 0;
                } else if (abc.presetX < abc.Point_XY[abc.Click_Index - 1][0]) {
                    abc.presetX = Math.round(abc.Point_XY[abc.Click_Index - 1][0]);
                } else if (mouseX >= box.x2) {
                    abc.presetX = Math.round(abc.Point_XY[abc.validPoint][0]);
                }
                abc.presetY = yc(mouseY);
                if (abc.presetY < 0) {
                    abc.presetY = 0;
                }
                if (abc.presetY > pscsFrm.getConnCurr().ps.getUwl().getVolt()) {
                    abc.presetY = pscsFrm.getConnCurr().ps.getUwl().getVolt();
                }

                String str = "";
                if (abc.Click_Index == 0) {
                    str = abc.PointName[abc.Click_Index] + " (0s, " + abc.presetY + "v)";
                } else {
                    str = abc.PointName[abc.Click_Index] + " (" + (abc.presetX - (int) abc.Point_XY[abc.Click_Index - 1][0]) + "s, " + abc.presetY + "v)";
                }
                x1 = cx(abc.presetX);
                y1 = cy(abc.presetY);
                g.drawOval(x1 - r / 2, y1 - r / 2, r, r);
                g.drawString(str, x1 - g.getFontMetrics().stringWidth(str) / 2, y1 - 8);
            }
        }

        /**
         * Five-point drawing for the A/B/C layout. isPage selects BOX's page margins and
         * suppresses the mouse overlay. Grid lines fall every second and every volt, so a long
         * cycle draws one line per second.
         */
        public void print(Graphics g, int width, int height, boolean isPage) {
            Graphics2D g2 = (Graphics2D) g;
            box = new BOX(width, height, isPage);
            g.setColor(Color.GRAY);
            for (int i = 0; i <= abc.xTotal; i++) {
                g.drawLine(cx((float) i), cy(0), cx((float) i), cy(abc.ValueBoxMax));
            }
            for (int i = 0; i <= abc.ValueBoxMax; i++) {
                g.drawLine(cx(0), cy((float) i), cx(abc.xTotal), cy((float) i));
            }
            g.drawRect(box.x1, box.y1, box.boxWidth, box.boxHeight);
            // Axis arrows: a vertical one above the box and a horizontal one past its right edge.
            g.drawLine(box.x1, box.y2, box.x1, box.y1 - 20);
            g.drawLine(box.x1, box.y1 - 20, box.x1 + 3, box.y1 - 10);
            g.drawLine(box.x1 + 3, box.y1 - 10, box.x1, box.y1 - 10);

            g.drawLine(box.x1, box.y2, box.x2 + 20, box.y2);
            g.drawLine(box.x2 + 20, box.y2, box.x2 + 10, box.y2 - 3);
            g.drawLine(box.x2 + 10, box.y2 - 3, box.x2 + 10, box.y2);

            for (int i = 0; i <= 4; i++) {
                g.drawString(df1.format(abc.Point5_XY[i][0]) + "S", cx(abc.Point5_XY[i][0]) - Math.round(g.getFontMetrics().stringWidth(df1.format(abc.Point5_XY[i][0]) + "S") / 2), cy(0) + 18);
            }
            // This local "0.0" format shadows the field df1 for the voltage labels, so volts
            // always show one decimal while the times above used the field's format.
            DecimalFormat df1 = new DecimalFormat("0.0");
            g.drawString(df1.format(0) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(0) + "V") - 10, box.y2 + 5);
            g.drawString(df1.format(abc.ValueStart) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueStart) + "V") - 10, cy(abc.ValueStart) + 5);
            g.drawString(df1.format(abc.ValueEnd) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueEnd) + "V") - 10, cy(abc.ValueEnd) + 5);
            g.drawString(df1.format(abc.ValueBoxMax) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueBoxMax) + "V") - 10, cy(abc.ValueBoxMax) + 5);
            g.setColor(Color.BLACK);
            g.drawOval(cx(abc.Point5_XY[0][0]) - 3, cy(abc.Point5_XY[0][1]) - 3, 6, 6);
            g.drawOval(cx(abc.Point5_XY[1][0]) - 3, cy(abc.Point5_XY[1][1]) - 3, 6, 6);
            g.drawOval(cx(abc.Point5_XY[2][0]) - 3, cy(abc.Point5_XY[2][1]) - 3, 6, 6);
            g.drawOval(cx(abc.Point5_XY[3][0]) - 3, cy(abc.Point5_XY[3][1]) - 3, 6, 6);
            g.setColor(Color.GRAY);
            // The closing point repeats the start and is drawn grey, like its label below.
            g.drawOval(cx(abc.Point5_XY[4][0]) - 3, cy(abc.Point5_XY[4][1]) - 3, 6, 6);
            g2.setStroke(new BasicStroke(2f));
            g.setColor(Color.BLACK);
            g.drawLine(cx(abc.Point5_XY[0][0]), cy(abc.Point5_XY[0][1]), cx(abc.Point5_XY[1][0]), cy(abc.Point5_XY[1][1]));
            g.drawLine(cx(abc.Point5_XY[1][0]), cy(abc.Point5_XY[1][1]), cx(abc.Point5_XY[2][0]), cy(abc.Point5_XY[2][1]));
            g.drawLine(cx(abc.Point5_XY[2][0]), cy(abc.Point5_XY[2][1]), cx(abc.Point5_XY[3][0]), cy(abc.Point5_XY[3][1]));
            g.drawLine(cx(abc.Point5_XY[3][0]), cy(abc.Point5_XY[3][1]), cx(abc.Point5_XY[4][0]), cy(abc.Point5_XY[4][1]));
            g.setFont(fontB);
            g.setColor(Color.BLACK);
            g.drawString(abc.StrPointStart, cx(abc.Point5_XY[0][0]) - g.getFontMetrics().stringWidth("A") - 1, cy(abc.Point5_XY[0][1]) - 5);
            g.drawString(abc.StrPointStart + "-" + abc.StrPointEnd, cx(abc.Point5_XY[1][0]) - g.getFontMetrics().stringWidth("A-A") / 2 + 13, cy(abc.Point5_XY[1][1]) + 15);
            g.drawString(abc.StrPointEnd, cx(abc.Point5_XY[2][0]) - g.getFontMetrics().stringWidth("A") - 1, cy(abc.Point5_XY[2][1]) - 5);
            g.drawString(abc.StrPointEnd + "-" + abc.StrPointStart, cx(abc.Point5_XY[3][0]) - g.getFontMetrics().stringWidth("A-A") / 2 + 13, cy(abc.Point5_XY[3][1]) + 15);
            g.setColor(Color.GRAY);
            g.drawString(abc.StrPointStart, cx(abc.Point5_XY[4][0]) + 2, cy(abc.Point5_XY[4][1]) - 5);
            g2.setStroke(new BasicStroke(1f));
            if (!isPage)
                MouseMove(g);
        }

        /**
         * Multi-point drawing: same frame, grid and axes as print, then points 0..validPoint with
         * a segment between each neighbouring pair.
         */
        public void printSSP9_KPS(Graphics g, int width, int height, boolean isPage) {
            Graphics2D g2 = (Graphics2D) g;
            box = new BOX(width, height, isPage);
            g.setColor(Color.GRAY);
            for (int i = 0; i <= abc.xTotal; i++) {
                g.drawLine(cx((float) i), cy(0), cx((float) i), cy(abc.ValueBoxMax));
            }
            for (int i = 0; i <= abc.ValueBoxMax; i++) {
                g.drawLine(cx(0), cy((float) i), cx(abc.xTotal), cy((float) i));
            }
            g.drawRect(box.x1, box.y1, box.boxWidth, box.boxHeight);
            g.drawLine(box.x1, box.y2, box.x1, box.y1 - 20);
            g.drawLine(box.x1, box.y1 - 20, box.x1 + 3, box.y1 - 10);
            g.drawLine(box.x1 + 3, box.y1 - 10, box.x1, box.y1 - 10);

            g.drawLine(box.x1, box.y2, box.x2 + 20, box.y2);
            g.drawLine(box.x2 + 20, box.y2, box.x2 + 10, box.y2 - 3);
            g.drawLine(box.x2 + 10, box.y2 - 3, box.x2 + 10, box.y2);

            for (int i = 0; i <= abc.validPoint; i++) {
                g.drawString(df1.format(abc.Point_XY[i][0]) + "S", cx(abc.Point_XY[i][0]) - Math.round(g.getFontMetrics().stringWidth(df1.format(abc.Point_XY[i][0]) + "S") / 2), cy(0) + 18);
            }
            DecimalFormat df1 = new DecimalFormat("0.0");
            g.drawString(df1.format(0) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(0) + "V") - 10, box.y2 + 5);
            g.drawString(df1.format(abc.ValueStart) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueStart) + "V") - 10, cy(abc.ValueStart) + 5);
            g.drawString(df1.format(abc.ValueEnd) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueEnd) + "V") - 10, cy(abc.ValueEnd) + 5);
            g.drawString(df1.format(abc.ValueBoxMax) + "V", cx(0) - g.getFontMetrics().stringWidth(df1.format(abc.ValueBoxMax) + "V") - 10, cy(abc.ValueBoxMax) + 5);

            // Example: "10 Point" gives 9 and "3 Point" gives 2. Since refreABC sets validPoint
            // from the same item, points 0..validPoint - 1 and every segment are black and only
            // the closing point is grey.
            int pointValid = func.getInt(cmbRunWfg.getSelectedItem().toString().substring(0, 2).trim()) - 1;

            for (int i = 0; i <= abc.validPoint; i++) {
                g.setColor(i <= pointValid ? Color.BLACK : Color.GRAY);
                g.drawOval(cx(abc.Point_XY[i][0]) - 3, cy(abc.Point_XY[i][1]) - 3, 6, 6);
            }

            g2.setStroke(new BasicStroke(2f));
            for (int i = 0; i < abc.validPoint; i++) {
                g.setColor(i <= pointValid ? Color.BLACK : Color.GRAY);
                g.drawLine(cx(abc.Point_XY[i][0]), cy(abc.Point_XY[i][1]), cx(abc.Point_XY[i + 1][0]), cy(abc.Point_XY[i + 1][1]));
            }

            g.setFont(fontB);
            for (int i = 0; i <= abc.validPoint; i++) {
                String pn = abc.PointName[i];
                int y;
                // Labels sit 15 pixels below a point lower than the one before it and 5 pixels
                // above otherwise, keeping them clear of the incoming segment.
                if (i <= abc.validPoint - 1) {
                    g.setColor(Color.BLACK);
                    y = cy(abc.Point_XY[i][1]) - 5;
                    if (i > 0) {
                        y = abc.Point_XY[i][1] < abc.Point_XY[i - 1][1] ? cy(abc.Point_XY[i][1]) + 15 : cy(abc.Point_XY[i][1]) - 5;
                    }
                    g.drawString(pn, cx(abc.Point_XY[i][0]) - g.getFontMetrics().stringWidth(pn) - 2, y);
                } else {
                    g.setColor(Color.GRAY);
                    g.drawString(pn, cx(abc.Point_XY[i][0]) + 4, cy(abc.Point_XY[i][1]) - 5);
                }
            }
            g2.setStroke(new BasicStroke(1f));
            if (!isPage)
                MouseMoveSSP9_KPS(g);
        }
    }

    /**
     * Plot rectangle within a drawing area. Screen margins are 60 left and right, 40 top and
     * bottom; page margins are 80 left, 70 right, 250 top and 60 bottom. Example: a 600×300 screen
     * area gives x1 60, x2 540, y1 40, y2 260, a 480×220 box.
     */
    class BOX {
        private int pageWidth, pageHeight, x1, y1, x2, y2, boxWidth, boxHeight;

        public BOX(int pageWidth, int pageHeight, boolean isPage) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            if (isPage) {
                x1 = 80;
                x2 = pageWidth - 70;
                y1 = 250;
                y2 = pageHeight - 60;
            } else {
                x1 = 60;
                x2 = pageWidth - 60;
                y1 = 40;
                y2 = pageHeight - 40;
            }
            boxWidth = x2 - x1;
            boxHeight = y2 - y1;
        }

        public int getPageWidth() {
            return pageWidth;
        }

        public void setPageWidth(int pageWidth) {
            this.pageWidth = pageWidth;
        }

        public int getPageHeight() {
            return pageHeight;
        }

        public void setPageHeight(int pageHeight) {
            this.pageHeight = pageHeight;
        }

        public int getWidth() {
            return boxWidth;
        }

        public void setWidth(int width) {
            this.boxWidth = width;
        }

        public int getHeight() {
            return boxHeight;
        }

        public void setHeight(int height) {
            this.boxHeight = height;
        }

        public int getX1() {
            return x1;
        }

        public void setX1(int x1) {
            this.x1 = x1;
        }

        public int getY1() {
            return y1;
        }

        public void setY1(int y1) {
            this.y1 = y1;
        }

        public int getY2() {
            return y2;
        }

        public void setY2(int y2) {
            this.y2 = y2;
        }

        public int getX2() {
            return x2;
        }

        public void setX2(int x2) {
            this.x2 = x2;
        }
    }

    /**
     * Mutable waveform state shared by the canvas, its mouse handlers and MyCellRenderer; refreABC
     * rebuilds the geometry on each paint and the mouse code writes the click and preset fields.
     */
    class ABC {
        public boolean MouseInBoxSide = false;
        int[] ABC_Defer = new int[3];
        /**
         * Transition times read from tableTime's six columns.
         */
        int[] A_B_Defer = new int[6];
        /**
         * A, B and C voltages in [i][0], read from row 0 of columns 1..3.
         */
        float[][] ABC_Set = new float[4][2];//电流电压
        String ABC_Select = "";
        /**
         * Five (seconds, volts) points of the A/B/C cycle: start, end of the outgoing transition,
         * end, end of the return transition, and start again.
         */
        float[][] Point5_XY = new float[5][2];
        /**
         * Up to ten points plus a closing point that repeats the first, used by the multi-point
         * drawing.
         */
        float[][] Point_XY = new float[11][2];
        String[] Point5Name = new String[5];
        /**
         * refreABC renames the first validPoint entries "1".."N" and makes the next one a copy of
         * the first.
         */
        String[] PointName = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "A"};
        /**
         * Number of points: 5 in the A/B/C layout, the combo's count otherwise; MyCellRenderer
         * dims columns beyond it.
         */
        public int validPoint = 5;
        /**
         * xTotal is the horizontal span in seconds; Len1 and Len2 are the start and end columns'
         * times, Len12 and Len21 the transition times there and back.
         */
        int xTotal, Len1, Len12, Len21, Len2;
        String StrPointStart = "", StrPointEnd = "";
        /**
         * ValueBoxMax is the vertical span in volts that cy and yc scale against.
         */
        float ValueStart, ValueEnd, ValueBoxMax;
        /**
         * True while a point is held after a left click.
         */
        boolean isClickDown;
        int Click_Index;//index of the point nearest the mouse
        /**
         * Diameter of the marker circles drawn around points
         */
        int Circle_R = 6;
        /**
         * Candidate position of the held point, in seconds and volts, written into the tables on
         * drop.
         */
        int presetX = 0;//保存预设点
        float presetY = 0;

        /**
         * Rebuilds the geometry from the combo and both tables; it runs at the start of every
         * canvas paint, so the drawing always follows the current cell values. BL1 and BL2 end the
         * two searches once a column is found.
         */
        void refreABC() {
            boolean BL1 = false, BL2 = false;
            StrPointStart = cmbRunWfg.getSelectedItem().toString().trim().substring(0, 1);
            StrPointEnd = cmbRunWfg.getSelectedItem().toString().substring(cmbRunWfg.getSelectedItem().toString().length() - 1);
            // ValueBoxMax is the larger of ValueStart and ValueEnd as they stand on entry, raised
            // to the getUwl() voltage when that is higher.
            if (ValueStart > ValueEnd) {
                ValueBoxMax = ValueStart;
            } else {
                ValueBoxMax = ValueEnd;
            }

            if (pscsFrm.getConnCurr().ps.getUwl().getVolt() > ValueBoxMax) {
                ValueBoxMax = pscsFrm.getConnCurr().ps.getUwl().getVolt();
            }
            // Any start or end letter other than A or B falls to the third entry.
            if (StrPointStart.equals("A")) {
                ValueStart = ABC_Set[0][0];
            } else if (StrPointStart.equals("B")) {
                ValueStart = ABC_Set[1][0];
            } else {
                ValueStart = ABC_Set[2][0];
            }
            if (StrPointEnd.equals("A")) {
                ValueEnd = ABC_Set[0][0];
            } else if (StrPointEnd.equals("B")) {
                ValueEnd = ABC_Set[1][0];
            } else {
                ValueEnd = ABC_Set[2][0];
            }

            // Len1 and Len2 come from the time row of the column whose fieldNameABC entry matches
            // the start or end letter.
            for (int i = 1; i <= 3; i++) {
                if (StrPointStart.equals(fieldNameABC[i])) { //fieldNameABC=new String[]{" ","1","2","3","4","5","6","7","8","9","10"}   fieldNameABC=new String[]{" ","A","B","C"}
                    Len1 = (int) func.getFloat(tableSetting.getValueAt(tableSetting.getRowCount() - 1, i).toString());
                } else if (StrPointEnd.equals(fieldNameABC[i])) {
                    Len2 = (int) func.getFloat(tableSetting.getValueAt(tableSetting.getRowCount() - 1, i).toString());
                }
            }

            // An item whose first letter is the end and last letter the start is the reverse of
            // the selection. When one exists, Len12 is read from the tableTime column named like
            // the selected item and Len21 from the column named like the reverse item. Example:
            // with "A-C" selected, "C-A" matches, so Len12 comes from column 2 and Len21 from
            // column 3. When no item matches, both keep their previous values.
            for (int i = 0; i < cmbRunWfg.getItemCount(); i++) {//fieldNameTime=new String[]{"A-B", "B-A", "A-C", "C-A", "B-C", "C-B"};
                if (StrPointEnd.equals(cmbRunWfg.getItemAt(i).trim().subSequence(0, 1))
                        && StrPointStart.equals(cmbRunWfg.getItemAt(i).substring(cmbRunWfg.getItemAt(i).length() - 1))) {
                    String strRunABC = cmbRunWfg.getItemAt(cmbRunWfg.getSelectedIndex()).trim();
                    for (int j = 0; j < 6; j++) {
                        if (fieldNameTime[j].equals(strRunABC)) {
                            Len12 = func.getInt(tableTime.getValueAt(0, j).toString());
                            BL1 = true;
                            break;
                        }
                    }
                    if (BL1)
                        break;
                }
            }
            for (int i = 0; i < cmbRunWfg.getItemCount(); i++) {//fieldNameTime=new String[]{"A-B", "B-A", "A-C", "C-A", "B-C", "C-B"};
                if (StrPointEnd.equals(cmbRunWfg.getItemAt(i).trim().subSequence(0, 1))
                        && StrPointStart.equals(cmbRunWfg.getItemAt(i).substring(cmbRunWfg.getItemAt(i).length() - 1))) {
                    for (int j = 0; j < 6; j++) {
                        if (fieldNameTime[j].equals(cmbRunWfg.getItemAt(i).trim())) {
                            Len21 = func.getInt(tableTime.getValueAt(0, j).toString());
                            BL2 = true;
                            break;
                        }
                    }
                    if (BL2)
                        break;
                }
            }

            // Multi-point layout: the count comes from the combo item, the names are renumbered
            // and the table is repainted so its shading follows the new validPoint.
            if (pscsFrm.getSerialCurr() == EnmSerial.SSP9 || pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {
                String val = cmbRunWfg.getSelectedItem().toString().substring(0, 2).trim();
                validPoint = func.getInt(val);
                for (int i = 1; i <= validPoint; i++) {
                    PointName[i - 1] = "" + i;
                }
                PointName[validPoint] = PointName[0];
                tableSetting.repaint();
            } else {
                // Transitions cannot outlast the point they lead to. Example: Len1 10, Len2 8 and
                // Len12 12 give Len12 8 and xTotal 18.
                validPoint = 5;
                if (Len12 > Len2) Len12 = Len2;
                if (Len21 > Len1) Len21 = Len1;
                xTotal = Len1 + Len2;
            }

            // Skipped for KPS; otherwise reads the voltages of columns 1..3, sets the start and
            // end voltages from them and loads the six transition times.
            if(pscsFrm.getSerialCurr() != EnmSerial.KPS) {
                for (int i = 0; i < 6; i++) {
                    if (i < 3) {
                        ABC_Set[i][0] = func.getFloat(tableSetting.getValueAt(0, i + 1));
                        if (StrPointStart.equals(fieldNameABC[i + 1])) {
                            ValueStart = ABC_Set[i][0];
                        } else if (StrPointEnd.equals(fieldNameABC[i + 1])) {
                            ValueEnd = ABC_Set[i][0];
                        }
                    }
                    A_B_Defer[i] = func.getInt(tableTime.getValueAt(0, i));
                }
            }
            // Each point sits at the running sum of the previous columns' times. Example: three
            // points with times 2, 3 and 5 lie at 0, 2 and 5 s, the closing copy at 10 s, and
            // xTotal is 10.
            if (pscsFrm.getSerialCurr() == EnmSerial.SSP9 || pscsFrm.getSerialCurr() == EnmSerial.KPS || pscsFrm.getSerialCurr() == EnmSerial.NEP) {//首位时间为0
                int s = 0;
                for (int column = 1; column <= validPoint; column++) {
                    Point_XY[column - 1][0] = s;
                    Point_XY[column - 1][1] = func.getFloat(tableSetting.getValueAt(0, column));
                    s += func.getInt(tableSetting.getValueAt(tableSetting.getRowCount() - 1, column));
                }
                Point_XY[validPoint][0] = s;
                Point_XY[validPoint][1] = Point_XY[0][1];
                xTotal = s;
            } else {
                // Example: Len12 3, Len2 8, Len21 4 and xTotal 18 place the points at 0, 3, 8, 12
                // and 18 s.
                Point5_XY[0][0] = 0;
                Point5_XY[1][0] = Len12;
                Point5_XY[2][0] = Len2;
                Point5_XY[3][0] = Len2 + Len21;
                Point5_XY[4][0] = xTotal;
            }
            // Heights alternate: the curve moves to the end voltage during the first transition,
            // holds until the end point, returns to the start voltage during the second transition
            // and holds there until the cycle closes.
            Point5_XY[0][1] = ValueStart;
            Point5_XY[1][1] = ValueEnd;
            Point5_XY[2][1] = ValueEnd;
            Point5_XY[3][1] = ValueStart;
            Point5_XY[4][1] = ValueStart;
            Point5Name[0] = abc.StrPointStart;
            Point5Name[1] = abc.StrPointStart + "-" + abc.StrPointEnd;
            Point5Name[2] = abc.StrPointEnd;
            Point5Name[3] = abc.StrPointEnd + "-" + abc.StrPointStart;
            Point5Name[4] = abc.StrPointStart;
        }
    }
}
