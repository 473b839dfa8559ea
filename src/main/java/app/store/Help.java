/*
 * Splits a string array into pages that fit the screen and shows one page at a time. setLines
 * stores the lines, rewinds to the first page and counts pages; drawPage passes the current slice
 * to Info.drawText and adds a centered (n/m) marker; handleKeyAction moves between pages, stopping
 * at either end.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Help {

	private String[] lines;

	private int linesPerPage = 275 / ImageUtil.font.getHeight();

	private int pageIndex = 0;

	private int pageCount;

	public static final int topMargin = 30;

	public Help() {
		// 根据字体高度计算每页可显示的行数
		if (Help.topMargin > ImageUtil.font.getHeight()) {
			// Example: with a 16 px font the margin is larger, so 260/16 gives 16 lines; with a 32
			// px font the else branch gives (320-32-2-30)/32 = 8.
			this.linesPerPage = 260 / ImageUtil.font.getHeight();
		} else {
			this.linesPerPage = (320 - ImageUtil.font.getHeight() - 2 - Help.topMargin)
					/ ImageUtil.font.getHeight();
		}
	}

	public void drawPage(Graphics g) {
		Info.drawText(g, this.lines, this.pageIndex * this.linesPerPage,
				this.pageIndex * this.linesPerPage + this.linesPerPage,
				Help.topMargin, 0x00ffffff);

		if (this.pageCount > 1) {
			String indicator = "(" + (this.pageIndex + 1) + "/" + pageCount
					+ ")";
			Font f = g.getFont();
			g.drawString(indicator, (ImageUtil.screenWidth - f.stringWidth(indicator)) / 2,
					320 - f.getHeight() - 1, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	public void setLines(String[] lines) {
		this.lines = lines;
		this.pageIndex = 0;
		// Ceiling division: 35 lines at 16 per page give 2 full pages plus 1 for the remainder.
		this.pageCount = lines.length / linesPerPage;
		if (lines.length % linesPerPage != 0) {
			pageCount++;
		}
	}

	public void handleKeyAction(int action) {
		switch (action) {
		case Canvas.UP: {
			if (pageIndex <= 0)
				return;
			pageIndex--;
			break;
		}
		case Canvas.DOWN: {
			if (pageIndex >= pageCount - 1)
				return;
			pageIndex++;
			break;
		}
		}
	}
}
