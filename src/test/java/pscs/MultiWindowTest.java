package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import pscs.enums.EnmBeanConnectType;
import pscs.multiple.PanCard;

/* Argument mult: a card with its LCD per saved connection, views switched by the toolbar icons,
 * double-click opens a card in the single view, Add/Edit/Delete act on the focused card */
public class MultiWindowTest {
	@Test
	void cardsLiveDoubleClickAndToolbar() throws Exception {
		new File(System.getProperty("user.home"), ".pscs0").delete();
		int pb = Rig.sim("SSP-9081");
		rw.writePscs2(new ArrayList<>(List.of(Rig.eth("A", Rig.sim("HCS-3204")), Rig.eth("B", pb))));
		_FrmPSCS.main(new String[] { "mult" });
		_FrmPSCS frm = _FrmPSCS.getIt();
		Rig.waitFor(() -> frm.panMultiple.getConnCount() == 2 && cards(frm).stream().allMatch(c -> c.getConn().ps.getDisplay() != null), 30000);
		for (PanCard c : cards(frm)) {
			assertTrue(c.isShowing() && c.getConn().lcd.isShowing());
		}
		// Cards follow the saved order, so index 1 is B.
		PanCard b = cards(frm).get(1);	// double-click on card B: B in the single view
		Point at = b.getLocationOnScreen();
		Robot r = new Robot();
		// 5 pixels in from the left edge, half way down.
		r.mouseMove(at.x + 5, at.y + b.getHeight() / 2);
		for (int i = 0; i < 3; i++) {	// a click focuses the card, then the double-click
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			if (i == 0) {
				Rig.waitFor(() -> frm.panMultiple.getIndexFocus() == 1, 10000);
				// The pause keeps the first click apart from the double-click that follows.
				r.delay(1000);
			}
		}
		Rig.waitFor(() -> frm.lcd.isShowing() && "B".equals(frm.cmbConn.getSelectedItem().toString()), 10000);
		Rig.click(frm.butIconMultiple);	// the toolbar icons switch views (the window acts in a thread of its own)
		Rig.waitFor(() -> frm.panMultiple.isShowing() && !frm.lcd.isShowing(), 10000);

		Rig.edt(() -> click(frm.lmEdit));	// Edit: the focused card B
		// The second text field holds the name, saved as the line's second field.
		ConnectionsTest.dialog((txt, cmb) -> txt.get(1).setText("bench 2"));
		Rig.waitFor(() -> rw.readPscs2().toString().contains("B|bench 2|"), 10000);

		// invokeLater, because the confirm dialog is modal and is answered from this thread.
		SwingUtilities.invokeLater(() -> click(frm.lmDel));	// Delete: the focused card B
		Rig.answer(UIManager.getString("OptionPane.yesButtonText"));
		Rig.waitFor(() -> rw.readPscs2().size() == 1, 10000);
		assertEquals("A", cards(frm).get(0).getConn().getConnectName());
		assertEquals(1, cards(frm).size());

		Rig.edt(() -> click(frm.lmAdd));	// Add: a new card, live
		ConnectionsTest.dialog((txt, cmb) -> {
			txt.get(0).setText("C");
			cmb.get(0).setSelectedItem(EnmBeanConnectType.Ethernet);
			txt.get(2).setText("127.0.0.1");
			txt.get(3).setText("" + pb);
		});
		Rig.waitFor(() -> cards(frm).size() == 2 && cards(frm).get(1).getConn().ps.getDisplay() != null, 30000);
		Rig.click(frm.butIconSingle);
		Rig.waitFor(() -> frm.lcd.isShowing() && !frm.panMultiple.isShowing(), 10000);
	}

	static List<PanCard> cards(_FrmPSCS frm) {
		return Rig.all(frm.panMultiple.panCards, PanCard.class);
	}

	/* the toolbar's Add/Edit/Delete take mouse clicks */
	static void click(Component c) {
		// A single click at (5, 5) with no modifiers.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
	}
}
