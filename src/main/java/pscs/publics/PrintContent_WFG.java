/*
 * Prints a single page: page 0 is drawn by _FrmPSCS.print_WFG at App's print size of 595 by 842,
 * and any later index returns NO_SUCH_PAGE.
 */
package pscs.publics;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import pscs.App;
import pscs._FrmPSCS;

public class PrintContent_WFG implements Printable
{
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		if (pageIndex > 0) 
		{ /* We have only one page, and 'page' is zero-based */ 
			return NO_SUCH_PAGE;
		}
		_FrmPSCS.getIt().print_WFG(g, App.getIt().PrintPageWidth, App.getIt().PrintPageHeight);

		return PAGE_EXISTS;
	}
}
