/*
 * Prints the log chosen on the form as a single page: the current connection's live log when
 * rbtNow is selected, otherwise logO. The form's print_LOG draws it using App's page size.
 */
package pscs.publics;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import pscs.App;
import pscs._FrmPSCS;

public class PrintContent_LOG implements Printable
{
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		if (pageIndex > 0) 
		{ /* We have only one page, and 'page' is zero-based */ 
			return NO_SUCH_PAGE;
		}
		if (_FrmPSCS.getIt().cpts.rbtNow.isSelected())_FrmPSCS.getIt().print_LOG(g, _FrmPSCS.getIt().getConnCurr().logN, App.getIt().PrintPageWidth, App.getIt().PrintPageHeight, true);
		else _FrmPSCS.getIt().print_LOG(g, _FrmPSCS.getIt().logO, App.getIt().PrintPageWidth, App.getIt().PrintPageHeight, true);

		return PAGE_EXISTS;
	}
}
