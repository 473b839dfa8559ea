/*
 * Runs one paratrooper or falling drone. init sets type, position, size and the descending state,
 * a speed setter picks the per-level speed, update moves it and applies its outcome, and draw
 * renders it with posY as the bottom edge. loadImages must run before update or draw, because it
 * stores the shared canvas and ground line. A descending soldier that lands costs a life and
 * switches the canvas to its losing state; a drone explodes on the ground or on touching the
 * player.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 敌人类，处理敌人状态、动画和移动
public class Enemy extends BasicObject {
    // 敌人类型
    public static final byte TYPE_GROUND = 1;
    public static final byte TYPE_FLYING = 2;
    public static final byte TYPE_HEAVY = 3;
    public static final byte TYPE_DRONE = 4; // 落地即爆炸的物体
    
    // 敌人状态
    public static final byte STATE_DESCEND = 1; // 降落中
    public static final byte STATE_FALL = 2; // 被击中后坠落
    public static final byte STATE_HIT = 3;
    public static final byte STATE_DIE = 4;
    public static final byte STATE_FLOAT = 5;

    public int type; // 敌人类型
    private final static byte ANIM_LENGTH = 3;
    private int speed; // 移动速度
    
    private static Image soldierImage1; // 敌人图片1
    private static Image soldierImage2; // 敌人图片2
    private static Image soldierImage3; // 敌人图片3
    private static Image currentImage; // 当前图片
    private static Image bloodImage; // 血液效果
    private static Image parachuteImage; // 降落伞
    private static GameCanvas canvas; // 游戏画布引用
    /**
     * Set from the canvas's groundY plus 5; with the 320-pixel screen height that is 288 + 5 =
     * 293.
     */
    private static int groundLimit; // 落地位置

    // 设置为低速
    public void setSpeedSlow() {
        // The level picks the base speed: level 1 gives 1, which becomes 2 on a screen at least
        // 320 tall. Levels outside 1 to 4 keep whatever speed was set before.
        switch (Enemy.canvas.level) {
            case 1:
                this.speed = 1;
                break;
            case 2:
                this.speed = 2;
                break;
            case 3:
                this.speed = 2;
                break;
            case 4:
                this.speed = 3;
                break;
        }
        if (Enemy.canvas.screenHeight >= 320) {
            this.speed++;
        }
    }

    // 设置为高速
    public void setSpeedFast() {
        switch (Enemy.canvas.level) {
            case 1:
                this.speed = 3;
                break;
            case 2:
                this.speed = 4;
                break;
            case 3:
                this.speed = 5;
                break;
            case 4:
                this.speed = 6;
                break;
        }
        // Small screens lose one and tall screens gain one: level 4 gives 6, then 7 at a height of
        // 320.
        if (Enemy.canvas.screenHeight <= 128) {
            this.speed--;
        }
        if (Enemy.canvas.screenHeight >= 320) {
            this.speed++;
        }
    }

    // 设置为中速
    public void setSpeedMedium() {
        switch (Enemy.canvas.level) {
            case 1:
                this.speed = 2;
                break;
            case 2:
                this.speed = 3;
                break;
            case 3:
                this.speed = 4;
                break;
            case 4:
                this.speed = 5;
                break;
        }
        if (Enemy.canvas.screenHeight >= 320) {
            this.speed++;
        }
    }

    // 初始化敌人属性
    public void init(int type, int posX, int posY) {
        // Every enemy starts in STATE_DESCEND, drones included, which is what lets a drone reach
        // hitPlayer. Drones get no size here, so width and height keep their previous values, 0 on
        // a fresh object.
        this.alive = true;
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.kind = STATE_DESCEND;
        switch (this.type) {
            case TYPE_GROUND:
            case TYPE_FLYING:
                this.width = 18;
                this.height = 28;
                break;
            case TYPE_HEAVY:
                this.width = 20;
                this.height = 28;
                break;
        }
    }

    // 加载图片资源
    public static void loadImages(GameCanvas canvas) {
        Enemy.canvas = canvas;
        // groundLimit depends on canvas.groundY, so it is recomputed on every call even though the
        // images load only once.
        Enemy.groundLimit = Enemy.canvas.groundY + 5;
        if (Enemy.soldierImage1 == null) {
            Enemy.soldierImage1 = ImageUtil.loadImage("/images/enemy1.png");
        }
        if (Enemy.soldierImage2 == null) {
            Enemy.soldierImage2 = ImageUtil.loadImage("/images/enemy2.png");
        }
        if (Enemy.soldierImage3 == null) {
            Enemy.soldierImage3 = ImageUtil.loadImage("/images/enemy3.png");
        }
        if (Enemy.parachuteImage == null) {
            Enemy.parachuteImage = ImageUtil.loadImage("/images/ballute.png");
        }
        if (Enemy.bloodImage == null) {
            Enemy.bloodImage = ImageUtil.loadImage("/images/blood.png");
        }
    }

    // 绘制敌人
    public void draw(Graphics g) {
        // currentImage is static and shared, so it is reassigned on each draw before use; drones
        // leave it alone because they draw from the tool image.
        switch (this.type) {
            case TYPE_GROUND:
                Enemy.currentImage = Enemy.soldierImage1;
                break;
            case TYPE_FLYING:
                Enemy.currentImage = Enemy.soldierImage2;
                break;
            case TYPE_HEAVY:
                Enemy.currentImage = Enemy.soldierImage3;
                break;
        }
        switch (this.type) {
            case TYPE_GROUND:
            case TYPE_FLYING:
                switch (this.kind) {
                    case STATE_DESCEND:
                        // The parachute cell sits 10 pixels left of the sprite and 25 above its
                        // top; cell x 0 is used while descending and x 39 once falling.
                        ImageUtil.drawRegion(g, Enemy.parachuteImage, this.posX - 10, this.posY - this.height - 25, 0, 0, 39, 31);
                        ImageUtil.drawRegion(g, Enemy.currentImage, this.posX, this.posY - this.height, 0, 0, 18, 28);
                        break;
                    case STATE_FALL:
                        ImageUtil.drawRegion(g, Enemy.parachuteImage, this.posX - 10, this.posY - this.height - 25, 39, 0, 39, 31);
                        ImageUtil.drawRegion(g, Enemy.currentImage, this.posX, this.posY - this.height, 0, 0, 18, 28);
                        // Here frame works as a one-shot flag. Blood is drawn only on the first
                        // draw in STATE_FALL, provided frame was 0 at that point.
                        if (this.frame == 0) {
                            g.drawImage(Enemy.bloodImage, this.posX, this.posY - this.height + 10, 0);
                            this.frame = 1;
                        }
                        break;
                }
                break;
            case TYPE_HEAVY:
                switch (this.kind) {
                    case STATE_DESCEND:
                        ImageUtil.drawRegion(g, Enemy.parachuteImage, this.posX - 10, this.posY - this.height - 25, 0, 0, 39, 31);
                        ImageUtil.drawRegion(g, Enemy.currentImage, this.posX, this.posY - this.height, 0, 0, 20, 28);
                        break;
                    case STATE_FALL:
                        ImageUtil.drawRegion(g, Enemy.parachuteImage, this.posX - 10, this.posY - this.height - 25, 39, 0, 39, 31);
                        // Falling heavy enemies switch to their second 20-pixel cell, while the
                        // other two types keep cell 0.
                        ImageUtil.drawRegion(g, Enemy.currentImage, this.posX, this.posY - this.height, 20, 0, 20, 28);
                        if (this.frame == 0) {
                            g.drawImage(Enemy.bloodImage, this.posX, this.posY - this.height + 10, 0);
                            this.frame = 1;
                        }
                        break;
                }
                break;
            case TYPE_DRONE:
                // update toggles frame between 0 and 1, choosing the 16x16 cell at x 80 or 96 of
                // the tool image.
                switch (this.frame) {
                    case 0:
                        ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - this.height, 80, 0, 16, 16);
                        break;
                    case 1:
                        ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - this.height, 96, 0, 16, 16);
                        break;
                }
                break;
        }
    }

    // 更新敌人状态和位置
    public void update() {
        switch (this.type) {
            case TYPE_GROUND:
            case TYPE_FLYING:
            case TYPE_HEAVY:
                switch (this.kind) {
                    case STATE_DESCEND:
                        // A descending enemy moves down speed pixels per update until posY reaches
                        // the ground line, where it is clamped.
                        if (this.posY < Enemy.groundLimit) {
                            this.moveY(this.speed);
                        } else {
                            // 敌人落地，玩家失去一条生命
                            this.posY = Enemy.groundLimit;
                            // The enemy stays alive at the ground line; the canvas state change
                            // carries the loss, and continuing after a lost life calls
                            // restartLevel, which resets the enemy pool.
                            Enemy.canvas.lives--;
                            Enemy.canvas.state = Enemy.canvas.STATE_LOSE;
                        }
                        break;
                    case STATE_FALL:
                        // Falling accelerates by 3 each update: from speed 2 the moves are 5, 8
                        // and 11 pixels, until posY passes screenHeight plus height (348 for a
                        // 28-tall enemy on a 320 screen) and the enemy is retired.
                        this.speed += 3;
                        this.moveY(this.speed);
                        if (this.posY > Enemy.canvas.screenHeight + this.height) {
                            this.alive = false;
                        }
                        break;
                }
                break;
            case TYPE_DRONE:
                // A drone animates while falling at its speed; on reaching the ground it is
                // clamped, killed and replaced by an explosion 5 pixels to the left.
                this.advanceFrame(1);
                if (this.posY < groundLimit) {
                    this.moveY(this.speed);
                } else {
                    this.posY = Enemy.groundLimit;
                    this.alive = false;
                    Enemy.canvas.explosions.addAt(this.posX - 5, this.posY);
                }
                // Only drones still in STATE_DESCEND can hit the player.
                if (this.kind == STATE_DESCEND) {
                    // This check still runs on the update in which the drone has just landed.
                    this.hitPlayer(Enemy.canvas.role);
                }
                break;
        }
    }

    // 检查是否击中玩家
    private void hitPlayer(Role role) {
        if (this.posX + this.width > role.posX && this.posX < role.posX + role.width 
                && this.posY > role.posY - role.height + 10) {
            this.alive = false;
            role.kind = Role.STATE_HIT;
            Enemy.canvas.explosions.addAt(this.posX - 5, this.posY);
        }
    }
}
