/*
 * Shows one card per connection listed in the main frame's connection combo box, laid out left to
 * right in a panel that scrolls only vertically. The cards panel is rebuilt from the combo box,
 * and its preferred height is recomputed on each resize so the flow layout wraps cards into rows.
 * An index into the cards tracks the focused card and drives the edit and delete menu items, the
 * frame title and the status bar.
 */
package pscs.multiple;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pscs._FrmPSCS;
import pscs.connect.Connect;
import pscs.func;

public class PanMultiple extends JPanel {

	/* Constructor */
	public PanMultiple() {
		setLayout(new BorderLayout());
		panScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		panScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(panScroll);
		setFocusable(true);
		listener();
		refreshCardAndScroll();
	}

	private void listener() {
		this.addComponentListener(new ComponentListener() {
			@Override public void componentShown(ComponentEvent e) { }
			// Width changes alter how many cards fit per row, so the height is recomputed here.
			@Override public void componentResized(ComponentEvent e) { refreshCardAndScroll(); }
			@Override public void componentMoved(ComponentEvent e) { }
			@Override public void componentHidden(ComponentEvent e) { }
		});

		this.addMouseListener(new MouseListener() {
			@Override public void mouseReleased(MouseEvent e) { }
			// Calls this class's requestFocus override, which passes focus on to the focused card.
			@Override public void mousePressed(MouseEvent e) { requestFocus(); }
			@Override public void mouseExited(MouseEvent e) { }
			@Override public void mouseEntered(MouseEvent e) { }
			@Override public void mouseClicked(MouseEvent e) { requestFocus(); }
		});

		panCards.addComponentListener(new ComponentListener() {
			@Override public void componentShown(ComponentEvent e) { }
			@Override public void componentResized(ComponentEvent e) { }
			@Override public void componentMoved(ComponentEvent e) { }
			@Override public void componentHidden(ComponentEvent e) { }
		});
	}

	public void refreshCptsCards() {
		panCards.removeAll();
		// Cards are added in combo box order, so card index i matches combo item i.
		for (int i = 0; i < _FrmPSCS.getIt().cmbConn.getItemCount(); i++) {
			PanCard card = new PanCard(_FrmPSCS.getIt().cmbConn.getItemAt(i));
			card.refreshLabInfo();
			panCards.add(card);
		}
		refreshCardAndScroll();
	}

	public void refreshCardAndScroll() {
		/* each card takes 300 px of width and 182 px of height including the gap */
		int cardCols = (panScroll.getWidth() - 10) /* scroll width */ / 300;
		if (cardCols==0) {
			panCards.setPreferredSize(new Dimension(panScroll.getWidth() - 20, 100));
			return;
		} else {
			// Example: width 910 gives 900 / 300 = 3 columns; 7 connections give 7 / 3 = 2 rows
			// plus 1 for the remainder, so 3 rows and 3 * 182 - 5 = 541 px.
			int cardRows = getConnCount() / cardCols;
			if (getConnCount() % cardCols > 0) cardRows++;
			int panCardsHeight = cardRows * 182 - 5;
			panCards.setPreferredSize(new Dimension(panScroll.getWidth() - 20, getConnCount()==0? 100 : panCardsHeight));
		}
		panCards.repaint(); panCards.revalidate();
		panScroll.repaint(); panScroll.revalidate();
	}

	public void refreshCptsLabInfo() {
		// Every child of panCards is cast to PanCard, so only cards may be added to it.
		for (int i = 0; i < getConnCount(); i++) ((PanCard)panCards.getComponent(i)).refreshLabInfo();
	}

	/**
	 * Refreshes the info label of the first card showing the given connection.
	 */
	public void refreshCptsLabInfo(Connect conn) {
		for (int i = 0; i < getConnCount(); i++) {
			// Matches by reference identity, not by equals.
			if (((PanCard)panCards.getComponent(i)).getConn()==conn) {
				((PanCard)panCards.getComponent(i)).refreshLabInfo(); break;
			}
		}
	}

	private int indexFocus = 0;
	public int getIndexFocus() { return indexFocus; }
	/**
	 * Any int is accepted; a value outside the card range, such as -1, disables edit and delete
	 * and clears the title and status bar.
	 */
	public void setIndexFocus(int idx) {
		indexFocus = idx;
		if (indexFocus>=0 && indexFocus<getConnCount()) {
			_FrmPSCS.getIt().lmEdit.setEnabled(true);
			_FrmPSCS.getIt().lmDel.setEnabled(true);
			_FrmPSCS.getIt().setTitle(getConnOfIndexFocus());
			_FrmPSCS.getIt().setCptsUwL_Statusbar(getConnOfIndexFocus());
			try { panCards.getComponent(indexFocus).requestFocus(); } catch (ArrayIndexOutOfBoundsException e) { }
		} else {
			_FrmPSCS.getIt().lmEdit.setEnabled(false);
			_FrmPSCS.getIt().lmDel.setEnabled(false);
			_FrmPSCS.getIt().setTitle(func.getTitle((String)null));
			_FrmPSCS.getIt().setCptsUwL_Statusbar(null);
		}
	}

	public Connect getConnOfIndexFocus() {
		// Returns null when the index is outside the current card range.
		if (indexFocus>=0 && indexFocus<getConnCount())
			return ((PanCard)panCards.getComponent(indexFocus)).getConn();
		else return null;
	}

	public int getConnCount() { return panCards.getComponentCount(); }

	@Override
	public void requestFocus() {
		try { if (indexFocus>=0 && indexFocus<getConnCount()) panCards.getComponent(indexFocus).requestFocus(); }
		catch (ArrayIndexOutOfBoundsException e) { }
	}

	/* Attribute */
	private static final long serialVersionUID = 1L;
	/**
	 * Public, so outside code may change its children, and the cast in the methods above relies on
	 * them all being cards.
	 */
	public JPanel panCards = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JScrollPane panScroll = new JScrollPane(panCards);
}
