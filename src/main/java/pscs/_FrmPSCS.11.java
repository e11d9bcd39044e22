package pscs;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.multiple.DlogConnectEdit;
import pscs.multiple.PanCard;
import pscs.multiple.PanMultiple;
import pscs.publics.Box;
import pscs.publics.CmbConnect;
import pscs.publics.ComboBox_String;
import pscs.publics.Cpts;
import pscs.publics.LOG;
import pscs.publics.Panel_LOG;
import pscs.wfg.PanWaveFormGenerator;

public class _FrmPSCS extends JFrame implements MouseListener
{

	public static Boolean		bootSingleWindows			= null;

	public DefaultTableModel	tableIPM_dtm;
	public JTable				tableETP;
	public JTable				tableIPM;

	public JButton				butIconSingle;
	public JButton				butIconMultiple;

	ComboBox_String				cmbLanguage;
	public CmbConnect			cmbConn;

	public PanLCD				lcd;

	public JButton				lmAdd;
	public JButton				lmEdit;
	public JButton				lmDel;

	public LOG					logO;
	public ResourceBundle		lang;

	public PanMultiple			panMultiple;

	public Panel_LOG			panLog;
	public PanWaveFormGenerator	panWFG;
	public PanInternalTimedProgram	panITP;
	public PanUpdateFirmware	panUpdateFirmware;

	public Cpts					cpts;
	public Box					box;

	private void setCptsInit()
	{
		try
		{
			lcd.repaint();

			cpts.labStbUnits.setVisible(false);
			cpts.labStbMaxP.setVisible(false);

			tabRemoveTabComponentAs("WFG");
			tabRemoveTabComponentAs("CAL");
			tabRemoveTabComponentAs("IPM");
			tabRemoveTabComponentAs("ITP");

			setCptsMax(null);
			setCptsUwl(null);
			setCptsSetting(null);
			setCptsETP(null);

			panUpdateFirmware.setVisible(false);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsMax(Connect conn)
	{
		try
		{
			if (conn == null)
			{
				cpts.labStbMaxV.setText(" " + lang.getString("Lang_MaxV") + ": 0V ");
				cpts.labStbMaxC.setText(" " + lang.getString("Lang_MaxC") + ": 0A ");
			}
			else
			{
				if (!conn.isCurrConn())
					return;

				cpts.labStbMaxV.setText(" " + lang.getString("Lang_MaxV") + ": "
						+ func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format(conn.ps.getMax().getVolt()) + "V ");

				cpts.labStbMaxC.setText(" " + lang.getString("Lang_MaxC") + ": "
						+ func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format(conn.ps.getMax().getCurr()) + "A ");
			}

			if (cpts.rbtNow.isSelected())
			{
				box.initVCP_MaxMin(conn == null ? null : conn.logN);
				cpts.txtDescL.setText(conn == null ? "" : conn.logN.desc);
			}
			else
			{
				box.initVCP_MaxMin(logO);
				cpts.txtDescL.setText(logO.desc);
			}

			panLog.repaint();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsUwL_Statusbar(Connect conn)
	{
		boolean isSDP2 = false;
		boolean isNTP = false;

		try
		{
			if (conn == null)
			{
				if (cpts.labStbUVL == null)
				{
					cpts.labStbUVL = new LabBorder(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(0.0F, conn) + "V ");
					cpts.labStbUCL = new LabBorder(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(0.0F, conn) + "A ");
				}
				else
				{
					cpts.labStbUVL.setText(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(0.0F, conn) + "V ");
					cpts.labStbUCL.setText(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(0.0F, conn) + "A ");
				}

				cpts.labStbSampl.setText(" " + lang.getString("Lang_Sampling") + ": 3S ");
			}
			else
			{
				cpts.labStbUVL.setText(" " + lang.getString("Lang_UVL") + ": " + func.getFormatVoltSetting(conn.ps.getUwl().getVolt(), conn) + "V ");
				cpts.labStbUCL.setText(" " + lang.getString("Lang_UCL") + ": " + func.getFormatCurrSetting(conn.ps.getUwl().getCurr(), conn) + "A ");

				isSDP2 = conn.getConnInfo().getSerial() != null && conn.getConnInfo().getModel().startsWith("SDP2");
				isNTP = conn.getConnInfo().getSerial() != null && conn.getConnInfo().getSerial() == EnmSerial.NTP;

				cpts.labStbSampl.setText(" " + lang.getString("Lang_Sampling") + ": " + conn.getSampling() + "S ");
			}

			cpts.labStbUCL.setVisible(!(isSDP2 || isNTP));
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsUwl(Connect conn)
	{
		setCptsUwL_Statusbar(conn);

		if (conn == null)
		{
			try
			{
				cpts.sliSetV.setMinimum(0);
				cpts.sliSetV.setValue(0);
				cpts.sliSetV.setMaximum(10);

				JLabel labSV_Min = new JLabel("0.0");
				JLabel labSV_Max = new JLabel("1.0");

				Hashtable<Integer, JLabel> labSV = new Hashtable<>();
				labSV.put(cpts.sliSetV.getMinimum(), labSV_Min);
				labSV.put(cpts.sliSetV.getMaximum(), labSV_Max);

				cpts.sliSetV.setLabelTable(labSV);


				cpts.sliSetC.setMinimum(0);
				cpts.sliSetC.setValue(0);
				cpts.sliSetC.setMaximum(10);

				Hashtable<Integer, JLabel> labSC = new Hashtable<>();
				labSC.put(cpts.sliSetC.getMinimum(), new JLabel("0.0"));
				labSC.put(cpts.sliSetC.getMaximum(), new JLabel("1.0"));

				cpts.sliSetC.setLabelTable(labSC);


				cpts.sliUVL.setMinimum(0);
				cpts.sliUVL.setValue(0);
				cpts.sliUVL.setMaximum(10);

				Hashtable<Integer, JLabel> labUV = new Hashtable<>();
				labUV.put(cpts.sliUVL.getMinimum(), new JLabel("0.0"));
				labUV.put(cpts.sliUVL.getMaximum(), new JLabel("1.0"));

				cpts.sliUVL.setLabelTable(labUV);


				cpts.sliUCL.setMinimum(0);
				cpts.sliUCL.setValue(0);
				cpts.sliUCL.setMaximum(10);

				Hashtable<Integer, JLabel> labUC = new Hashtable<>();
				labUC.put(cpts.sliUCL.getMinimum(), new JLabel("0.0"));
				labUC.put(cpts.sliUCL.getMaximum(), new JLabel("1.0"));

				cpts.sliUCL.setLabelTable(labUC);
			}
			catch (NullPointerException | ClassCastException e)
			{
			}
			catch (Exception e)
			{
			}

			return;
		}

		if (!conn.isCurrConn())
			return;

		try
		{
			if (conn.ps.getUwl().getVolt() > conn.ps.getMax().getVolt())
				conn.ps.getUwl().setVolt(conn.ps.getMax().getVolt());

			if (conn.ps.getUwl().getCurr() > conn.ps.getMax().getCurr())
				conn.ps.getUwl().setCurr(conn.ps.getMax().getCurr());

			int intUVL = (int) (conn.ps.getUwl().getVolt() * conn.ps.getVoltFormatSetting());
			int intUCL = (int) (conn.ps.getUwl().getCurr() * conn.ps.getCurrFormatSetting());

			int intVoltMin = (int) (conn.ps.getMin().getVolt() * conn.ps.getVoltFormatSetting());
			int intCurrMin = (int) (conn.ps.getMin().getCurr() * conn.ps.getCurrFormatSetting());


			cpts.sliUVL.setMinimum(intVoltMin);
			cpts.sliUVL.setMaximum((int) (conn.ps.getMax().getVolt() * conn.ps.getVoltFormatSetting()));
			cpts.sliUVL.setValue(intUVL);

			JLabel labUVL_Min = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliUVL.getMinimum() / conn.ps.getVoltFormatSetting()));
			JLabel labUVL_Max = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliUVL.getMaximum() / conn.ps.getVoltFormatSetting()));

			Hashtable<Integer, JLabel> labUV = new Hashtable<>();
			labUV.put(cpts.sliUVL.getMinimum(), labUVL_Min);
			labUV.put(cpts.sliUVL.getMaximum(), labUVL_Max);

			cpts.sliUVL.setLabelTable(labUV);


			cpts.sliUCL.setMinimum(intCurrMin);
			cpts.sliUCL.setMaximum((int) (conn.ps.getMax().getCurr() * conn.ps.getCurrFormatSetting()));
			cpts.sliUCL.setValue(intUCL);

			JLabel labUCL_Min = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliUCL.getMinimum() / conn.ps.getCurrFormatSetting()));
			JLabel labUCL_Max = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliUCL.getMaximum() / conn.ps.getCurrFormatSetting()));

			Hashtable<Integer, JLabel> labUC = new Hashtable<>();
			labUC.put(cpts.sliUCL.getMinimum(), labUCL_Min);
			labUC.put(cpts.sliUCL.getMaximum(), labUCL_Max);

			cpts.sliUCL.setLabelTable(labUC);


			if (cpts.sliSetV.getValue() > intUVL)
				cpts.sliSetV.setValue(intUVL);

			cpts.sliSetV.setMinimum(intVoltMin);
			cpts.sliSetV.setMaximum(intUVL);

			JLabel labSV_Min = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliSetV.getMinimum() / conn.ps.getVoltFormatSetting()));
			JLabel labSV_Max = new JLabel(func.getDecimalFormat(conn.ps.getVoltFormatDisplay()).format((float) cpts.sliSetV.getMaximum() / conn.ps.getVoltFormatSetting()));

			Hashtable<Integer, JLabel> labSV = new Hashtable<>();
			labSV.put(cpts.sliSetV.getMinimum(), labSV_Min);
			labSV.put(cpts.sliSetV.getMaximum(), labSV_Max);

			cpts.sliSetV.setLabelTable(labSV);


			if (cpts.sliSetC.getValue() > intUCL)
				cpts.sliSetC.setValue(intUCL);

			cpts.sliSetC.setMinimum(intCurrMin);
			cpts.sliSetC.setMaximum(intUCL);

			JLabel labSC_Min = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliSetC.getMinimum() / conn.ps.getCurrFormatSetting()));
			JLabel labSC_Max = new JLabel(func.getDecimalFormat(conn.ps.getCurrFormatDisplay()).format((float) cpts.sliSetC.getMaximum() / conn.ps.getCurrFormatSetting()));

			Hashtable<Integer, JLabel> labSC = new Hashtable<>();
			labSC.put(cpts.sliSetC.getMinimum(), labSC_Min);
			labSC.put(cpts.sliSetC.getMaximum(), labSC_Max);

			cpts.sliSetC.setLabelTable(labSC);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsSetting(Connect conn)
	{
		if (conn == null)
			return;

		if (!conn.isCurrConn())
			return;

		if (conn.ps.getSetting() == null)
			return;

		try
		{
			int intVal = (int) (conn.ps.getSetting().getVolt() * conn.ps.getVoltFormatSetting());

			if (intVal > cpts.sliSetV.getMaximum())
				cpts.sliSetV.setMaximum(intVal);

			cpts.sliSetV.setValue(intVal);

			intVal = (int) (conn.ps.getSetting().getCurr() * conn.ps.getCurrFormatSetting());

			if (intVal > cpts.sliSetC.getMaximum())
				cpts.sliSetC.setMaximum(intVal);

			cpts.sliSetC.setValue(intVal);
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsITP(Connect conn)
	{
		try
		{
			if (conn == null)
			{
				for (int r = 0; r < panITP.tableITP.getRowCount(); r++)
				{
					panITP.tableITP.setValueAt(r+1, r, 0);
					panITP.tableITP.setValueAt(func.getFormatVoltDisplay(0.0F, conn), r, 1);
					panITP.tableITP.setValueAt(func.getFormatCurrDisplay(0.0F, conn), r, 2);
					panITP.tableITP.setValueAt("0:00:00", r, 3);
				}
			}
			else
			{
				if (conn.ps.getDataITP() != null)
				{
					for (int r = 0; r < panITP.tableITP.getRowCount(); r++)
					{
						panITP.tableITP.setValueAt(r+1, r, 0);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][0], r, 1);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][1], r, 2);
						panITP.tableITP.setValueAt(conn.ps.getDataITP()[r][2], r, 3);
					}
				}
			}

			panITP.tableITP.repaint();

			if (conn != null && conn.getConnInfo().getSerial() == EnmSerial.SDP3)
                cpts.txtCycleI.setText((conn.cycleI < 1 ? 1 : (conn.cycleI > 9999 ? 9999 : conn.cycleI)) + "");
			else
                cpts.txtCycleI.setText((conn == null ? "0" : conn.cycleI) + "");

			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	private void setCptsETP(Connect conn)
	{
		try
		{
			if (conn != null && conn.ps.getDataETP() != null)
			{
				for (int r = 0; r < tableETP.getRowCount(); r++)
				{
					tableETP.setValueAt(r+1, r, 0);
					tableETP.setValueAt(func.getFormatVoltDisplay(func.getFloat(conn.ps.getDataETP()[r][0]), conn), r, 1);
					tableETP.setValueAt(func.getFormatCurrDisplay(func.getFloat(conn.ps.getDataETP()[r][1]), conn), r, 2);
					tableETP.setValueAt(conn.ps.getDataETP()[r][2], r, 3);
					tableETP.setValueAt(conn.ps.getDataETP()[r][3], r, 4);
				}
			}
			else
			{
				for (int r = 0; r < tableETP.getRowCount(); r++)
				{
					tableETP.setValueAt(r+1, r, 0);
					tableETP.setValueAt(func.getFormatVoltDisplay(0.0F, conn), r, 1);
					tableETP.setValueAt(func.getFormatCurrDisplay(0.0F, conn), r, 2);
					tableETP.setValueAt("0:00:00", r, 3);
					tableETP.setValueAt(true, r, 4);
				}
			}

			tableETP.repaint();

            cpts.txtCycleE.setText((conn == null ? "" : conn.cycleE) + "");
			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void setCptsIPM(Connect conn)
	{
		try
		{
			tableIPM_dtm.setRowCount(0);

			if (conn == null || conn.ps.getDataIPM() == null)
			{
				for (int r = 0; r < 3; r++)
					tableIPM_dtm.addRow(new Object[] { false, func.getFormatVoltDisplay(0.0F, conn), func.getFormatCurrDisplay(0.0F, conn) });
			}
			else
			{
				for (int r = 0; r < conn.ps.getDataIPM().length; r++)
				{
					try
					{
						tableIPM_dtm.addRow(new Object[] { conn.ps.getDataIPM()[r][0]
								, func.getFormatVoltDisplay((Float) conn.ps.getDataIPM()[r][1], conn)
								, func.getFormatCurrDisplay((Float) conn.ps.getDataIPM()[r][2], conn) });
					}
					catch (NullPointerException e)
					{
					}
				}
			}

			tableIPM.repaint();
			tableIPM.revalidate();

			setBut_SetEnabled_butMSet();
		}
		catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public void ps_setMachines(int machines)
	{
		if (getConnCurr() != null)
			getConnCurr().ps.setMachines(machines);

		cpts.labStbUnits.setText(" " + lang.getString("Lang_Units") + ": " + (getConnCurr() == null ? 1 : getConnCurr().ps.getMachines()) + " ");
	}

	private void setCptsChannel(Connect conn)
	{
		if (conn == null || conn.ps.getChannel() == 0)
			panWFG.rbut16.setSelected(true);
		else if (conn.ps.getChannel() == 1)
			panWFG.rbut27.setSelected(true);
		else if (conn.ps.getChannel() == 2)
			panWFG.rbut36.setSelected(true);
	}

	public void setTitle(Connect conn)
	{
		String title = func.getTitle(conn);
		super.setTitle(title);
	}

	private JToolBar getMyToolBar()
	{
		JToolBar tb = new JToolBar();
		tb.setPreferredSize(new Dimension(30, 30));
		tb.setFloatable(false);

		tb.addSeparator();

		tb.add(butIconMultiple);
		tb.add(butIconSingle);
		tb.add(new JLabel("  "));

		tb.addSeparator();

		tb.add(lmAdd);
		tb.add(lmEdit);
		tb.add(lmDel);

		tb.addSeparator();

		if (!bootSingleWindows)
		{
			cmbLanguage.setPreferredSize(new Dimension(100, 24));
			cmbConn.setPreferredSize(new Dimension(100, 24));

            cpts.labSetConnect.setForeground(Color.GRAY);
            tb.add(cpts.labSetConnect);
			tb.add(cmbConn);
			tb.add(new JLabel("  "));

			tb.addSeparator();

            cpts.labSetLang.setForeground(Color.GRAY);
            tb.add(cpts.labSetLang);
			tb.add(cmbLanguage, BorderLayout.EAST);
		}

		return tb;
	}

	@Override
	public void mouseClicked(MouseEvent arg0)
	{
		if (arg0.getSource() == lmAdd)
		{
			new DlogConnectEdit(null);
		}
		else if (arg0.getSource() == lmEdit)
		{
			new DlogConnectEdit(panMultiple.getConnOfIndexFocus());
		}
		else if (arg0.getSource() == lmDel)
		{
			if (!lmDel.isEnabled())
				return;

			int itx = panMultiple.getIndexFocus();
			if (itx >= 0 && itx < panMultiple.getConnCount())
			{
				Connect conn = ((PanCard) panMultiple.panCards.getComponent(itx)).getConn();
				if (JOptionPane.showConfirmDialog(new JPanel(), lang.getString("Lang_Connect_Are_You_Delete") + " '" + (conn == null ? "" : conn.getConnectName()) + "' ?"
						, lang.getString("Lang_Connect_Delete"), JOptionPane.YES_NO_OPTION) == 0)
				{
					setListCommRs485Channel_RemoveConnect(conn);
					if (conn != null)
						conn.exit();

					cmbConn.removeConnect(panMultiple.getIndexFocus());
					panMultiple.refreshCptsCards();

					if (itx > panMultiple.getConnCount() - 1)
						panMultiple.setIndexFocus(itx - 1);
				}
			}

			requestFocus();
			rw.saveCmbConnToTxt();
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}

	public void refreshIPM_selectValue()
	{
		Connect conn = getConnCurr();

		if (conn.ps.getMemoryIndex() > 0)
		{
			tableIPM.setValueAt(conn.ps.getSetting().getVolt(), conn.ps.getMemoryIndex()-1, 1);
			tableIPM.setValueAt(conn.ps.getSetting().getCurr(), conn.ps.getMemoryIndex()-1, 2);
		}
	}

}
