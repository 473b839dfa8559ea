/*
 * Holds the game state and drives it from paint. Each repaint reads the state field, draws the
 * matching screen and may move to another state, so menu, level start, play, pause, pass, loss,
 * info, win, fail and dialog screens form one state machine. Key and touch events map raw codes
 * and route them by state to the menu, role, info screen or dialog. navigate is the string-keyed
 * way to switch screens, and runLoop requests a repaint about every 100 ms until quit. resetGame
 * sets lives, score and level for a new game, and a level change leaves the score as it is.
 */
package app.store;

import util.ImageUtil;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏画布类，管理游戏状态、渲染和用户交互
public class GameCanvas extends Canvas {
    public int screenWidth = ImageUtil.screenWidth; // 屏幕宽度
    /**
     * Fixed at 320 and used for groundY, the button row and the enemy speed adjustments, while
     * screenWidth is refreshed from ImageUtil on each paint.
     */
    public int screenHeight = 320; // 屏幕高度
    /**
     * Computed once at construction: 320 - 32 = 288.
     */
    public final int groundY = this.screenHeight - 32; // 地面坐标
    private final byte STATE_MENU = 0; // 菜单
    private final byte STATE_START = 1; // 关卡开始
    public final byte STATE_PLAY = 3; // 游戏进行中
    private final byte STATE_PAUSE = 4; // 暂停
    private final byte STATE_PASS = 5; // 过关
    private final byte STATE_INFO = 6; // 展示信息
    public final byte STATE_LOSE = 7; // 失去一条生命
    public final byte STATE_WIN = 8; // 游戏胜利
    public final byte STATE_FAIL = 9; // 游戏失败
    private final byte STATE_TALK = 10; // 游戏对话
    public int state; // 当前游戏状态
    public int level; // 当前游戏关卡数
    public int lives; // 玩家当前生命数
    public int score; // 玩家当前分数
    public boolean soundOn = false;
    public Random random; // 随机数
    private Menu menu; // 游戏选单 
    private Info infoScreen; // 游戏信息
    public Role role; // 玩家信息
    public Map map; // 地图类
    public ScreenBullet bullets; // 子弹显示
    public ScreenEnemy enemies; // 敌军显示
    public ScreenExplode explosions; // 爆炸效果显示
    public ScreenTool tools; // 工具效果显示
    public TalkInfo talk; // 游戏对话
    private final Font font = ImageUtil.font; // 游戏字体
    /**
     * Counts paints on the pass, win and fail screens; the screen ends after the count passes 25,
     * about 2.6 seconds at the loop's 100 ms pace.
     */
    private int frameCounter; // 结果画面计时
    private Image winImage; // 胜利图片
    private Image passImage; // 通过图片
    private Image failImage; // 失败图片
    /**
     * The soft-key hit boxes are sized from the font, as wide as one word plus 8 pixels and one
     * line tall, and sit in the bottom corners of the 320-pixel screen.
     */
    private int buttonWidth = ImageUtil.font.stringWidth("确定") + 8; // 按钮宽度
    private int buttonHeight = ImageUtil.font.getHeight(); // 按钮高度
    private int leftButtonX = 0; // 左按钮X坐标
    private int rightButtonX = ImageUtil.screenWidth - this.buttonWidth; // 右按钮X坐标
    private int buttonY = 320 - this.buttonHeight; // 按钮Y坐标
    /**
     * Cleared only by the quit command; runLoop exits once it is false.
     */
    private boolean running = true; // 游戏运行标记

    // 构造方法，初始化全屏、随机数生成器、菜单和对象
    public GameCanvas() {
        this.setFullScreenMode(true);
        this.random = new Random();
        this.menu = new Menu(this);
        this.talk = new TalkInfo(this);
        this.infoScreen = new Info(this);
        // initObjects sets the static images and canvas references that Bullet and Enemy need
        // before any draw.
        this.initObjects();
        this.state = this.STATE_MENU;
    }

    // 重置游戏状态：生命、分数、关卡
    private void resetGame() {
        // STATE_START makes the next paint call startLevel.
        this.lives = 5;
        this.score = 0;
        this.level = 1;
        this.state = this.STATE_START;
    }

    // 初始化游戏对象：地图、玩家、子弹、敌军、爆炸、工具
    private void initObjects() {
        this.map = new Map(this);
        this.role = new Role(this);
        this.bullets = new ScreenBullet(this);
        Bullet.loadImages(this);
        this.enemies = new ScreenEnemy(this);
        Enemy.loadImages(this);
        Explode.loadImage();
        this.explosions = new ScreenExplode();
        Tool.setCanvas(this);
        this.tools = new ScreenTool(this);
    }

    // 开始关卡：加载地图和对象，播放开始音效
    private void startLevel() {
        // Ends in STATE_TALK, so the level's dialog is shown before play begins.
        this.map.loadImages();
        this.role.init();
        this.bullets.clear();
        this.enemies.reset();
        this.explosions.clear();
        this.tools.clear();
        this.talk.setDialogByStage();
        this.state = this.STATE_TALK;
        Sounds.playStart();
    }

    // 重启关卡：重置关卡内的对象
    private void restartLevel() {
        // Unlike startLevel, this keeps the map images and shows no dialog; navigate calls it to
        // continue after a lost life.
        this.role.init();
        this.bullets.clear();
        this.enemies.reset();
        this.explosions.clear();
        this.tools.clear();
    }

    // 绘制游戏内容
    public void paint(Graphics g) {
        this.screenWidth = ImageUtil.screenWidth;
        g.setFont(this.font);
        switch (this.state) {
            case STATE_MENU:
                this.menu.paint(g);
                break;
            case STATE_START:
                // This paint only sets up the level and draws nothing; the dialog appears on the
                // next paint.
                this.startLevel();
                break;
            case STATE_PLAY:
                // The draw order sets the layering: bullets sit under the foreground, and enemies,
                // tools and explosions sit above it. Enemy and tool updates happen inside their
                // draw calls, so game logic advances only while painting.
                this.map.drawBackground(g);
                this.role.render(g);
                this.bullets.drawAll(g);
                this.map.drawForeground(g);
                this.enemies.updateAndDraw(g);
                this.tools.updateAndDraw(g);
                this.explosions.drawAll(g);
                // Runs after this frame's hits, so a score that crosses the threshold ends play on
                // the same paint.
                this.checkLevelClear();
                this.role.drawFlash(g);
                break;
            case STATE_PAUSE:
                this.map.drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(this.font);
                g.drawString("暂停", (this.screenWidth - this.font.stringWidth("暂停")) / 2, this.screenHeight / 2 - 10, 0);
                break;
            case STATE_PASS:
                this.map.drawBackground(g);
                if (this.passImage == null) {
                    this.passImage = ImageUtil.loadImage("/images/pass.png");
                }
                g.drawImage(this.passImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.frameCounter++;
                if (this.frameCounter > 25) {
                    this.frameCounter = 0;
                    // Clearing the last level, 4, ends the game. checkLevelClear defines pass
                    // scores only for levels 1–4.
                    if (this.level >= 4) {
                        this.talk.setResultDialog();
                        this.state = this.STATE_TALK;
                        break;
                    }
                    // Otherwise STATE_START makes the next paint load the following level.
                    this.level++;
                    this.state = this.STATE_START;
                }
                break;
            case STATE_INFO:
                this.infoScreen.paint(g);
                break;
            case STATE_LOSE:
                this.map.drawBackground(g);
                // The landed enemy has already taken a life; with none left, the result dialog
                // replaces the info screen.
                if (this.lives < 1) {
                    this.talk.setResultDialog();
                    this.state = this.STATE_TALK;
                    break;
                }
                this.infoScreen.setState(Info.LIFE_LOST);
                this.state = this.STATE_INFO;
                break;
            case STATE_WIN:
                this.map.drawBackground(g);
                if (this.winImage == null) {
                    this.winImage = ImageUtil.loadImage("/images/win.png");
                }
                g.drawImage(this.winImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.frameCounter++;
                // The image is dropped so it reloads next time, the high score is saved, and
                // control returns to the main menu.
                if (this.frameCounter > 25) {
                    this.frameCounter = 0;
                    this.winImage = null;
                    this.saveScore();
                    this.navigate("主菜单");
                }
                break;
            case STATE_FAIL:
                this.map.drawBackground(g);
                if (this.failImage == null) {
                    this.failImage = ImageUtil.loadImage("/images/fail.png");
                }
                g.drawImage(this.failImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.frameCounter++;
                if (this.frameCounter > 25) {
                    this.frameCounter = 0;
                    this.failImage = null;
                    this.saveScore();
                    this.navigate("主菜单");
                }
                break;
            case STATE_TALK:
                this.talk.drawDialog(g, this.screenHeight - 60);
        }
    }

    // 检查关卡是否通过
    private void checkLevelClear() {
        // Thresholds are strict and apply to the running total, so level 1 needs more than 1000
        // and exactly 1000 is not enough. Level numbers outside 1 to 4 never pass.
        boolean isPass = false;
        switch (this.level) {
            case 1:
                if (this.score > 1000) {
                    isPass = true;
                }
                break;
            case 2:
                if (this.score > 3000) {
                    isPass = true;
                }
                break;
            case 3:
                if (this.score > 5000) {
                    isPass = true;
                }
                break;
            case 4:
                if (this.score > 10000) {
                    isPass = true;
                }
                break;
        }
        if (isPass) {
            this.state = this.STATE_PASS;
        }
    }

    // 保存最高分
    private void saveScore() {
        // Slot 4 of the stored array holds the best score; storage is rewritten only when the
        // current score beats it.
        SaveData store = new SaveData();
        int[] values = store.load();
        if (values[4] < this.score) {
            values[4] = this.score;
            store.save(values);
        }
    }

    // 检查触摸点是否在矩形内
    private boolean inRect(int x, int y, int rx, int ry, int rw, int rh) {
        // The strict comparisons exclude the border, so a touch exactly on an edge misses.
        return x > rx && x < rx + rw && y > ry && y < ry + rh;
    }

    // 处理屏幕触摸事件
    protected void pointerReleased(int x, int y) {
        // Touches in the two bottom corners act as the left (-6) and right (-7) soft keys;
        // elsewhere, only the menu screen takes touches.
        if (this.inRect(x, y, this.leftButtonX, this.buttonY, this.buttonWidth, this.buttonHeight)) {
            this.keyPressed(-6);
        } else if (this.inRect(x, y, this.rightButtonX, this.buttonY, this.buttonWidth, this.buttonHeight)) {
            this.keyPressed(-7);
        } else if (this.state == this.STATE_MENU) {
            this.menu.onPointerPressed(x, y);
        }
    }

    // 处理按键按下事件
    public void keyPressed(int keyCode) {
        int key = this.mapKey(keyCode);
        switch (this.state) {
            case STATE_MENU:
                this.menu.onKeyPressed(key);
                break;
            case STATE_PAUSE:
                // While paused, only the right soft key resumes play.
                if (key == -7) {
                    this.state = this.STATE_PLAY;
                }
                break;
            case STATE_PLAY:
                switch (key) {
                    // The left soft key opens the in-game menu; every other key goes to the role
                    // as an action.
                    case -6:
                        this.navigate("游戏菜单");
                        break;
                    default:
                        this.role.handleAction(key);
                }
                break;
            case STATE_INFO:
                this.infoScreen.advance(key);
                break;
            case STATE_TALK:
                this.talk.handleKey(key);
        }
    }

    // 处理按键释放事件
    public void keyReleased(int keyCode) {
        // Releases are forwarded only during play.
        int key = this.mapKey(keyCode);
        switch (this.state) {
            case STATE_PLAY:
                this.role.handleRelease(key);
        }
    }

    // 映射按键码：数字键、#键和软键保持原值，其余转为游戏动作
    private int mapKey(int keyCode) {
        // Digit keys, pound and the soft keys -6 and -7 pass through unchanged, which keeps them
        // apart from game actions. Other codes become getGameAction values such as UP or FIRE, or
        // 0 if the key has none.
        int mapped = 0;
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND) {
            mapped = keyCode;
        } else {
            switch (keyCode) {
                case -7:
                case -6:
                    mapped = keyCode;
                    break;
                default:
                    mapped = this.getGameAction(keyCode);
            }
        }
        return mapped;
    }

    // 导航到指定屏幕
    public void navigate(String screenName) {
        // Commands are matched by exact string, and an unknown name changes nothing.
        if (screenName.equals("主菜单")) {
            Sounds.stopSound();
            this.state = this.STATE_MENU;
            this.menu.onCommand("主菜单");
        } else if (screenName.equals("游戏菜单")) {
            if (this.role != null) {
                this.role.handleRelease(0);
            }
            Sounds.stopSound();
            this.state = this.STATE_MENU;
            this.menu.onCommand("游戏菜单");
        } else if (screenName.equals("新游戏")) {
            this.resetGame();
        } else if (screenName.equals("继续游戏")) {
            this.state = this.STATE_PLAY;
            Sounds.playStart();
        } else if (screenName.equals("主角死亡继续")) {
            this.restartLevel();
            this.state = this.STATE_PLAY;
        } else if (screenName.equals("开始游戏")) {
            this.state = this.STATE_PLAY;
        } else if (screenName.equals("退出游戏")) {
            // runLoop sees this and returns false, which GameMIDlet.run treats as a reason to
            // exit.
            this.running = false;
        }
    }

    // 主循环：以约100毫秒的间隔重绘
    public boolean runLoop() {
        while (this.running) {
            // repaint only queues a paint, so delta measures the request and not the drawing. With
            // a delta of 30 the thread sleeps 70 ms.
            long startTime = System.currentTimeMillis();
            this.repaint();
            long delta = System.currentTimeMillis() - startTime;
            if (delta < 100L) {
                try {
                    Thread.sleep(100L - delta);
                } catch (Exception e) {
                }
            }
        }
        // Always false, because it returns only after the loop ends.
        return false;
    }

    // 界面隐藏时，游戏中则切换到游戏菜单
    public void hideNotify() {
        // Called when the canvas leaves the screen and from GameMIDlet.pauseApp; outside play it
        // does nothing.
        if (this.state == this.STATE_PLAY) {
            this.navigate("游戏菜单");
            if (this.role != null) {
                this.role.handleRelease(0);
            }
        }
    }
}
