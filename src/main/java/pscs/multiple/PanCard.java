/*
 * Shows one connection as a card: model title and name at the top, the connection's lcd component
 * in the middle, and description and UVL/UCL text at the bottom. A mouse press on the card, either
 * label or the lcd requests focus for the card, and a double click calls
 * _showWindowsMultiple(false) on the main frame. On gaining focus the card switches to
 * MyLineBorder and reports its index to the multiple-view panel; on losing focus it goes back to a
 * plain titled border.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.enums.EnmSerial;
import pscs.func;

public class PanCard extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The single space gives each label a line of height before refreshLabInfo fills it, since a
	 * JLabel with empty text and no icon has no text height.
	 */
	private JLabel labRating = new JLabel(" "); // 产品型号
	private JLabel labConnName = new JLabel(" ");
	private JLabel labConnDesc = new JLabel(" ");
	private JLabel labUwL = new JLabel(); // uvl ucl
	private Connect conn;
	
	public PanCard(Connect conn) {
		this.conn = conn;
		
		setLayout(new BorderLayout());

		JPanel panUp = new JPanel(new BorderLayout());
		JPanel panDn = new JPanel(new BorderLayout());
		panUp.setOpaque(false);
		panDn.setOpaque(false);
		
		panUp.add(labRating, BorderLayout.WEST);
		panUp.add(labConnName);
		panDn.add(labConnDesc);
		panDn.add(labUwL, BorderLayout.EAST);

		add(panUp, BorderLayout.NORTH);
		// A Swing component has only one parent, so placing conn.lcd here takes it out of any
		// container that held it before.
		add(conn.lcd);
		add(panDn, BorderLayout.SOUTH);

		// 默认边框
		this.setBorder(BorderFactory.createTitledBorder(""));

		// 设置可以得到焦点
		setFocusable(true); 
		
		// setFocusable is set first so that the requestFocus calls in these listeners can give the
		// panel focus and fire its focus listener.
		listener();
	}

	private void listener() {
		// 标签鼠标单击
		labConnName.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click on the name label returns to the main frame through
				// _showWindowsMultiple(false); the other three listeners do the same.
				if (e.getClickCount() == 2) {
					_FrmPSCS.getIt()._showWindowsMultiple(false);
				}
			}
		});

		labConnDesc.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					_FrmPSCS.getIt()._showWindowsMultiple(false);
				}
			}
		});

		// The lcd needs its own listener because mouse events go to the deepest component that has
		// mouse listeners, so clicks on it would not reach the card's listener.
		conn.lcd.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					_FrmPSCS.getIt()._showWindowsMultiple(false);
				}
			}
		});

		addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					_FrmPSCS.getIt()._showWindowsMultiple(false);
				}
			}
		});

		// 面板焦点监控
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				// 设置边框线
				setBorder(new MyLineBorder());

				// Finds this card's position by comparing each child's Connect by identity and
				// stops at the first match. Every child of panCards is cast to PanCard, so that
				// panel must hold only cards.
				for (int i = 0; i < _FrmPSCS.getIt().panMultiple.panCards.getComponentCount(); i++) {
					if (((PanCard) _FrmPSCS.getIt().panMultiple.panCards.getComponent(i)).getConn() == conn) {
						_FrmPSCS.getIt().panMultiple.setIndexFocus(i);
						break;
					}
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				// 默认边框
				setBorder(BorderFactory.createTitledBorder(""));
			}
		});
	}
	
	/**
	 * 显示LCD面板标题描述
	 */
	public void refreshLabInfo() {
		// The model title is blank until the connection has a ps object.
		labRating.setText(conn == null || conn.ps == null ? "" : func.getTitle(conn.ps.getModel()));
		labConnName.setText(conn.getConnInfo().getName());
		labConnName.setHorizontalAlignment(SwingConstants.RIGHT);
		labConnDesc.setText(conn.getConnInfo().getDescription());
		labUwL.setText(conn.ps != null && conn.ps.getUwl() != null ? conn.ps.getUwl().toDesc() : "  UVL:0V  UCL:0A");
		// SDP2 models, detected by name prefix once a serial is set, and NTP serial products show
		// limits through toDescV and the rest through toDesc. Without a ps or its limits, the
		// fixed text "  UVL:0V  UCL:0A" is shown.
		boolean isSDP2 = (conn.getConnInfo().getSerial() != null && conn.getConnInfo().getModel().startsWith("SDP2")); // SDP2系列产品
		boolean isNTP = (conn.getConnInfo().getSerial() != null && conn.getConnInfo().getSerial() == EnmSerial.NTP); // NTP系列产品
		if (isSDP2 || isNTP) {
			labUwL.setText(conn.ps != null && conn.ps.getUwl() != null ? conn.ps.getUwl().toDescV() : "  UVL:0V  UCL:0A");
		} else {
			labUwL.setText(conn.ps != null && conn.ps.getUwl() != null ? conn.ps.getUwl().toDesc() : "  UVL:0V  UCL:0A");
		}
	}

	public Connect getConn() { return conn; }
	public void setConn(Connect conn) { this.conn = conn; }

	public void refreshUwl() {
		// Refreshes only the limits text, using toDesc and the same fallback text.
		labUwL.setText(conn.ps != null && conn.ps.getUwl() != null ? conn.ps.getUwl().toDesc() : "  UVL:0V  UCL:0A");
	}
}
