/*
 * Runs the title, help, ranking and in-game menus as a state machine held in state. paint draws
 * the screen for the current state and also advances the timed ones: splash fade to sound prompt,
 * and intro to main menu. onKeyPressed and onPointerPressed change the selection or the state, and
 * onCommand either switches menu state or hands the command to GameCanvas.navigate. Help paging is
 * delegated to a Help built over Def.texts, and rankings come from SaveData.load.
 */
package app.store;

import util.ImageUtil;

import hn.Pay;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu {

	private static final byte STATE_INTRO = 1;

	private static final byte STATE_SPLASH_FADE = 11;
	
	private static final byte STATE_MAIN = 2;

	private static final byte STATE_SOUND_ASK = 3;

	private static final byte STATE_HELP = 4;

	private static final byte STATE_GAME_MENU = 5;
	
	private static final byte STATE_RANKING = 6;

	/**
	 * Starts at the sound prompt; paint moves the timed states along.
	 */
	private int state = STATE_SOUND_ASK;

	/**
	 * 选择的菜单项.
	 */
	private int selectedItem;

	private Image mainSelectImg;

	private Image gameSelectImg;

	/**
	 * 封面图像.
	 */
	private Image introImg;

	/**
	 * 动画帧.
	 */
	private int animFrame;

	/**
	 * 屏宽
	 */
	private static int width = ImageUtil.screenWidth;

	/**
	 * 屏高
	 */
	private static int height = 320;

	private final Font font = ImageUtil.font;

	private GameCanvas canvas;

	/**
	 * State that the right soft key returns to from help: either the main menu or the game menu.
	 */
	private int oldState;

	private Image selectorImg;

	private int itemHeight;

	private Help help = new Help();

	/** <strong>位置设定</strong>：菜单项之间的间隔. */
	private int ySpace = 17;

	private int ranking[];

	/**
	 * Counts paint calls while in the intro and fade states.
	 */
	private int timer = 0;
	/**
	 * 创建 {@link Menu} 并载入菜单图像。
	 */
	public Menu(GameCanvas c) {
		this.canvas = c;
		this.mainSelectImg = ImageUtil.loadImage("/images/mainSelect.png");
		// Each sheet holds four item rows stacked vertically; the row height cut from the main
		// sheet is reused for the game sheet.
		this.itemHeight = mainSelectImg.getHeight() / 4;
		this.gameSelectImg = ImageUtil.loadImage("/images/gameSelect.png");
		this.selectorImg = ImageUtil.loadImage("/images/role.png");
		this.introImg = ImageUtil.loadImage("/images/splash.png");
	}

	/**
	 * Draws the splash image behind the menu, then a 28x39 selector cell beside item r, 27 px left
	 * of the items and 17 px above the row top. animFrame runs 0 to 4, so cells go 0,0,1,1,0 and
	 * the first cell shows on three of every five calls.
	 */
	private void drawRoleSelector(Graphics g, int left, int top, int rowOffset,
			int itemCount, int r) {
		if (this.introImg != null) {
			g.drawImage(this.introImg, ImageUtil.screenWidth / 2, 160,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		if (this.animFrame % 4 <= 1) {
			ImageUtil
					.drawRegion(g, this.selectorImg, left - 25 - 2, top + rowOffset * r
							- 15 - 2, 0, 0, 28, 39);
		} else {
			ImageUtil.drawRegion(g, this.selectorImg, left - 25 - 2, top + rowOffset
					* r - 15 - 2, 28, 0, 28, 39);
		}
		this.animFrame = this.animFrame == 4 ? 0 : this.animFrame + 1;
	}

	private void drawMainMenu(Graphics g) {
		int left = (Menu.width - this.mainSelectImg.getWidth()) / 2;
		// With ySpace 17, top = 320 - 68 - 20 = 232, putting the rows at 232, 249, 266 and 283.
		int top = Menu.height - 4 * ySpace - 20;

		drawRoleSelector(g, left, top, ySpace, 4, selectedItem);

		for (int i = 0; i < 4; i++) {
			ImageUtil.drawRegion(g, this.mainSelectImg, left, top + i * ySpace, 0,
					i * this.itemHeight, this.mainSelectImg.getWidth(), this.itemHeight);
		}
		g.setColor(0x00ffffff);
		// Label for the left soft key (-6), which confirms like FIRE.
		g.drawString("确定", 2, Menu.height - this.font.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}

	private void drawGameMenu(Graphics g) {
		int left = (Menu.width - this.gameSelectImg.getWidth()) / 2;
		int top = Menu.height - 4 * ySpace - 20;

		drawRoleSelector(g, left, top, ySpace, 4, selectedItem);
		for (int i = 0; i < 4; i++) {
			ImageUtil.drawRegion(g, this.gameSelectImg, left, top + i * ySpace, 0,
					i * this.itemHeight, this.gameSelectImg.getWidth(), this.itemHeight);
		}
		g.setColor(0x00ffffff);
		g.drawString("确定", 2, Menu.height - this.font.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}

	private void drawHelp(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Menu.width, Menu.height);
		help.drawPage(g);

		g.setColor(0x00ffffff);
		g.drawString("返回", Menu.width - 2 - this.font.stringWidth("返回"), Menu.height
				- this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	private void loadRankings() {
		this.ranking = (new SaveData()).load();
	}

	private void drawRankings(Graphics g, int left, int top, int rowOffset) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0x00ffffff);
		String no;
		int scoreWidth;
		// Five rows share the space between the margins: (320 - 60)/5 = 52 px per row. The rank
		// number sits at left, and the score is right-aligned to the mirrored margin.
		int rowSpace = (height - 2 * top) / 5;
		for (int i = 0; i < ranking.length; i++) {
			scoreWidth = this.font.stringWidth(Integer.toString(ranking[i]));
			// 排名序号
			no = (i + 1) + ".";
			g.drawString(no, left, top + rowSpace * i, Graphics.TOP
					| Graphics.LEFT);
			// 得分
			g.drawString(Integer.toString(ranking[i]), Menu.width - left
					- scoreWidth, top + rowSpace * i, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x00ffffff);
		g.drawString("返回", Menu.width - 2 - this.font.stringWidth("返回"), Menu.height
				- this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 根据状态机分别调用相应的draw方法
	 */
	public void paint(Graphics g) {
		// width is static, so it is refreshed from the current screen width on each paint.
		Menu.width = ImageUtil.screenWidth;
		switch (this.state) {
		case Menu.STATE_INTRO: {
			g.setColor(0x00ffffff);
			g.fillRect(0, 0, ImageUtil.screenWidth, 320);
			if(this.introImg != null){
				g.drawImage(this.introImg, ImageUtil.screenWidth / 2, 160,
						Graphics.HCENTER | Graphics.VCENTER); 
			}
			// With timer starting at 0, the 31st paint leaves the intro for the main menu, stops
			// sound and resets the timer.
			if (this.timer >= 30) {
				this.state = Menu.STATE_MAIN;
				this.timer = 0;
				Sounds.stopSound();
				if (!Pay.a()) {
					Pay.a(null);
				}
			} else {
				this.timer++;
			}
			break;
		}
		case Menu.STATE_MAIN: {
			this.drawMainMenu(g);
			break;
		}
		case Menu.STATE_SOUND_ASK: {
			g.setFont(ImageUtil.font);
			g.setColor(0);
			g.fillRect(0, 0, ImageUtil.screenWidth, 320);
			g.setColor(0xff0000);
			String msg = "是否开启音效？";
			Font f = g.getFont();
			g.drawString(msg, (ImageUtil.screenWidth - f.stringWidth(msg))
					/ 2, 160, Graphics.TOP | Graphics.LEFT);
			// The left label answers yes (FIRE or -6), and the right label answers no (-7).
			g.drawString("是", 1, 320 - f.getHeight(), Graphics.TOP
					| Graphics.LEFT);
			msg = "否";
			g.drawString(msg, ImageUtil.screenWidth - f.stringWidth(msg) - 1, 320
					- f.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;
		}
		case Menu.STATE_HELP: {
			this.drawHelp(g);
			break;
		}
		case Menu.STATE_GAME_MENU: {
			this.drawGameMenu(g);
			break;
		}
		case Menu.STATE_RANKING: {
			this.drawRankings(g, 25, 30, 30);
			break;
		}
		case STATE_SPLASH_FADE: {
			g.setColor(0xffffff);
			g.fillRect(0, 0, ImageUtil.screenWidth, 320);
			if (this.introImg != null) {
				g.drawImage(this.introImg, ImageUtil.screenWidth / 2, 160,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			this.timer++;
			// timer is incremented before the test, so the 18th paint moves on to the sound
			// prompt.
			if (this.timer >= 18) {
				this.introImg = null;
				// The splash is loaded again so the intro screen and drawRoleSelector still have
				// it to draw.
				this.introImg = ImageUtil.loadImage("/images/splash.png");
				this.state = Menu.STATE_SOUND_ASK;
				this.timer = 0;
			}
			break;
		}
		}
	}

	private boolean contains(int pointx, int pointy, int x, int y, int width,
			int height) {
		// Comparisons are strict, so a point on a row's edge is not a hit.
		return pointx > x && pointx < x + width && pointy > y
				&& pointy < y + height;
	}

	/**
	 * Always hit-tests the main-menu layout and mainSelectImg width, whatever the state. A hit
	 * selects the item and acts as FIRE in the current state.
	 */
	protected void onPointerPressed(int x, int y) {
		int left = (Menu.width - this.mainSelectImg.getWidth()) / 2;
		int top = Menu.height - 4 * ySpace - 20;
		for (int i = 0; i < 4; i++) {
			if (contains(x, y, left, top + i * ySpace, this.mainSelectImg.getWidth(),
					this.itemHeight)) {
				selectedItem = i;
				this.onKeyPressed(Canvas.FIRE);
			}
		}
	}

	/**
	 * 对按键作出反应
	 */
	public void onKeyPressed(int keyCode) {
		switch (this.state) {
		case Menu.STATE_MAIN: {
			switch (keyCode) {
			case Canvas.UP: {
				// Adding 3 mod 4 steps up with wrap-around, so item 0 goes to 3.
				selectedItem = (selectedItem + 3) % 4;
				Sounds.playSelect();
				break;
			}
			case Canvas.DOWN: {
				selectedItem = (selectedItem + 1) % 4;
				Sounds.playSelect();
				break;
			}
			case -6: // 左软键
			case Canvas.FIRE: {
				switch (selectedItem) {
				case 0:
					this.onCommand("新游戏");
					break;
				// oldState holds the main menu, so -7 in help returns here; setLines also rewinds
				// help to its first page.
				case 1:
					// 切换到"游戏帮助"状态
					this.oldState = this.state;
					// 映射当前帮助文本为行
					this.state = Menu.STATE_HELP;
					this.help.setLines(Def.texts);
					break;
				case 2:
					// Scores are read again each time the ranking screen opens.
					this.loadRankings();
					this.state = Menu.STATE_RANKING;
					break;
				case 3:
					this.onCommand("退出游戏");
					break;
				}
				break;
			}
			}
			break;
		}
		// Both answers lead to the splash. Only the FIRE or left-soft-key branch turns sound on
		// (setMuted(false)) and starts a sound, and canvas.soundOn records which answer was given.
		case Menu.STATE_SOUND_ASK: {
			switch (keyCode) {
			case -6: // 左软键
			case Canvas.FIRE: {
				this.state = Menu.STATE_INTRO;
				this.canvas.soundOn = true;
				Sounds.setMuted(false);
				Sounds.playSpecial();
				break;
			}
			case -7: { // 右软键
				this.state = Menu.STATE_INTRO;
				this.canvas.soundOn = false;
				Sounds.setMuted(true);
				break;
			}
			}
			break;
		}
		case Menu.STATE_HELP: {
			// 返回到之前的状态
			if (keyCode == -7) {
				this.state = this.oldState;
				break;
			}

			// 处理帮助文本翻页
			this.help.handleKeyAction(keyCode);
			break;
		}
		case Menu.STATE_GAME_MENU: {
			switch (keyCode) {
			case Canvas.UP: {
				selectedItem = (selectedItem + 3) % 4;
				Sounds.playSelect();
				break;
			}
			case Canvas.DOWN: {
				selectedItem = (selectedItem + 1) % 4;
				Sounds.playSelect();
				break;
			}
			case -6: // 左软键
			case Canvas.FIRE: {
				// Items here are continue, help, main menu and quit; help records the game menu as
				// the state to return to.
				switch (selectedItem) {
				case 0:
					this.onCommand("继续游戏");
					break;
				case 1:
					// 切换到"游戏帮助"状态
					this.oldState = this.state;
					// 映射当前帮助文本为行
					this.state = Menu.STATE_HELP;
					this.help.setLines(Def.texts);
					break;
				case 2:
					this.onCommand("主菜单");
					break;
				case 3:
					this.onCommand("退出游戏");
					break;
				}
				break;
			}
			}
			break;
		}
		case Menu.STATE_RANKING: {
			// Only the right soft key leaves, and always to the main menu rather than oldState.
			if (keyCode == -7) {
				this.state = Menu.STATE_MAIN;
			}
			break;
		}
		}
	}

	/**
	 * Commands are matched exactly. 主菜单 and 游戏菜单 only change this menu's state and reset the
	 * selection to the top item; the other known commands go to GameCanvas.navigate, and unknown
	 * ones are ignored.
	 */
	public void onCommand(String command) {
		if (command.equals("新游戏")) {

			this.canvas.navigate("新游戏");

		} else if (command.equals("继续游戏")) {

			this.canvas.navigate("继续游戏");

		} else if (command.equals("主菜单")) {

			this.selectedItem = 0;
			this.state = Menu.STATE_MAIN;

		} else if (command.equals("游戏菜单")) {

			this.selectedItem = 0;
			this.state = Menu.STATE_GAME_MENU;

		} else if (command.equals("保存进度")) {

			this.canvas.navigate("保存进度");

		} else if (command.equals("载入进度")) {

			this.canvas.navigate("载入进度");

		} else if (command.equals("退出游戏")) {

			this.canvas.navigate("退出游戏");

		}
	}
}
