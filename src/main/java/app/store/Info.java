/*
 * Shows short, centered message boxes for game events. setState picks a state, rewinds to the
 * first page and fills msgs with that state's lines. paint draws a white rounded box with red text
 * for the passed, saved and life-lost states. advance either steps to the next page or, past the
 * last one, asks GameCanvas to navigate with a command for that state. The static drawText also
 * serves Help for drawing any range of lines.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Info {

	public static final byte LEVEL_PASSED = 1;

	public static final byte SAVE_DONE = 2;

	public static final byte START_GAME = 3;

	public static final byte GAME_OVER = 4;

	public static final byte HOLD_SUCCESS = 5;

	public static final byte LIFE_LOST = 6;

	private byte state;

	/**
	 * Page within msgs; every state set here has a single page, so the first advance call already
	 * reaches the navigation branch.
	 */
	private byte messageIndex;

	private String msgs[][];
	
	private Font font = ImageUtil.font;

	private GameCanvas canvas;

	public Info(GameCanvas c) {
		this.canvas = c;
	}

	public void setState(byte state) {
		this.state = state;
		messageIndex = 0;

		switch (this.state) {
		case LEVEL_PASSED: {
			msgs = (new String[][] { { "恭喜过关", "按任意键继续" } });
			break;
		}
		case SAVE_DONE: {
			msgs = (new String[][] { { "保存进度成功", "按任意键返回" } });
			break;
		}
		case GAME_OVER: {
			msgs = (new String[][] { { "敌人占领阵地", "救部队还未赶", "到，游戏结束" } });
			break;
		}
		case HOLD_SUCCESS: {
			msgs = (new String[][] { { "成功守住阵地", "援救部队赶到" } });
			break;
		}
		case LIFE_LOST: {
			msgs = (new String[][] { { "有敌人登陆成功", "援救部队未赶到", "失去一条生命" } });
			break;
		}
		}

	}

	public void paint(Graphics g) {
		switch (this.state) {
		case LEVEL_PASSED: {
			// The box follows the first line only: on a 240 px screen with a 96 px line, x = 72,
			// and the box starts at 67 with width 106 and top 145.
			int x = (ImageUtil.screenWidth - this.font.stringWidth(this.msgs[this.messageIndex][0])) / 2;
			int w = this.font.stringWidth(this.msgs[this.messageIndex][0]) + 10;
			int y = 150;
			drawBox(g, x - 5, y - 5, w, 30 + this.font.getHeight());
			g.setColor(0xff0000);
			g.setFont(this.font);
			Info.drawText(g, msgs[messageIndex], 0, msgs[messageIndex].length,
					y, 0xff0000);
			break;
		}
		case SAVE_DONE: {
			int x = (ImageUtil.screenWidth - this.font.stringWidth(this.msgs[this.messageIndex][0])) / 2;
			int w = this.font.stringWidth(this.msgs[this.messageIndex][0]) + 10;
			int y = 150;
			drawBox(g, x - 5, y - 5, w, 30 + this.font.getHeight());
			g.setColor(0xff0000);
			g.setFont(this.font);
			Info.drawText(g, msgs[messageIndex], 0, msgs[messageIndex].length,
					y, 0xff0000);
			break;
		}
		case LIFE_LOST: {
			int x = (ImageUtil.screenWidth - this.font.stringWidth(this.msgs[this.messageIndex][0])) / 2;
			int w = this.font.stringWidth(this.msgs[this.messageIndex][0]) + 10;
			int y = 150;
			drawBox(g, x - 5, y - 5, w, 30 + this.font.getHeight());
			// No colour or font is set here first; drawText sets both itself.
			Info.drawText(g, msgs[messageIndex], 0, msgs[messageIndex].length,
					y, 0xff0000);
			break;
		}
		}
	}

	public static final void drawText(Graphics g, String msgs[], int startIndex,
			int endIndex, int top, int color) {
		// All lines share one left edge taken from the widest line in the range, so the block as a
		// whole is centered.
		int width = ImageUtil.maxWidth(msgs, startIndex, endIndex, ImageUtil.font);
		int xOffset = (ImageUtil.screenWidth - width) / 2;
		int rowOffset = ImageUtil.font.getHeight();
		g.setColor(color);
		g.setFont(ImageUtil.font);
		for (int i = startIndex, r = 0; i < endIndex; i++, r++) {
			// endIndex may run past the array, as on Help's last page; drawing stops at the end of
			// msgs.
			if (i >= msgs.length)
				break;
			// 含 "T" 的行去掉首字符后居中显示
			if (msgs[i].indexOf("T") != -1) {
				String p = msgs[i].substring(1, msgs[i].length());
				g.drawString(p, (ImageUtil.screenWidth - ImageUtil.font.stringWidth(p)) / 2,
						top + r * rowOffset, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString(msgs[i], xOffset, top + r * rowOffset, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	private void drawBox(Graphics g, int left, int top, int width, int height) {
		g.setColor(0x00ffffff);
		g.fillRoundRect(left, top, width, height, 10, 10);
	}

	/**
	 * The action value is not read. LEVEL_PASSED has no case here, so advancing past its last page
	 * does nothing.
	 */
	public void advance(int action) {
		if (messageIndex < msgs.length - 1) {
			this.messageIndex++;
		} else {
			switch (this.state) {
			case SAVE_DONE: {
				this.canvas.navigate("保存进度返回");
				break;
			}
			case START_GAME: {
				this.canvas.navigate("开始游戏");
				break;
			}
			case GAME_OVER: {
				this.canvas.navigate("游戏结束");
				break;
			}
			case HOLD_SUCCESS: {
				this.canvas.navigate("主菜单");
				break;
			}
			case LIFE_LOST: {
				this.canvas.navigate("主角死亡继续");
				break;
			}
			}
		}
	}
}
