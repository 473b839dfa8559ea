/*
 * Moves one projectile per paint by a direction-dependent step, animates heavy and flame kinds,
 * and picks a sprite cell from kind, direction and frame. loadImages must run first because it
 * sets the shared canvas used for screen bounds, explosions, tools and score. Each draw call both
 * advances and renders the bullet, so its speed follows the paint rate. checkHits is a separate
 * call that tests the bullet against the enemy pool, retires it on a hit and adds score.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 子弹类
// 继承基础属性，扩展子弹方向
public class Bullet extends BasicObject {
    // 方向枚举
    public static final byte DIR_LEFT = 1;       // 向左
    public static final byte DIR_RIGHT = 2;      // 向右
    public static final byte DIR_UP = 3;         // 向上
    public static final byte DIR_UP_LEFT = 4;    // 左上
    public static final byte DIR_UP_RIGHT = 5;   // 右上

    // 子弹类型
    public static final byte KIND_PLAIN = 1;
    public static final byte KIND_FAST = 2;
    public static final byte KIND_HEAVY = 3;
    public static final byte KIND_FLAME = 4;

    /**
     * Straight shots move 10 pixels per draw, while diagonal ones move 7 on each axis, about 9.9
     * pixels along the path, so every direction travels at nearly the same speed.
     */
    private static final byte WIDTH = 10;        // 类型1子弹宽度，也是直线移动步长
    private static final byte HEIGHT = 10;       // 类型1子弹高度，也是直线移动步长
    private static final byte SHORT_WIDTH = 7;   // 斜向横移步长
    private static final byte SHORT_HEIGHT = 7;  // 斜向纵移步长

    private static Image plainImage;  // 子弹图片1
    private static Image fastImage;   // 子弹图片2
    private static Image heavyImage;  // 子弹图片3
    private static Image currentImage; // 当前绘制图片

    public int direction; // 子弹方向

    /**
     * Static, so every bullet shares the canvas passed to the latest loadImages call; draw and
     * checkHits throw a NullPointerException if it has never been set.
     */
    private static GameCanvas canvas; // 所属画布引用

    // 构造方法，设置子弹为存活状态
    public Bullet() {
        this.alive = true;
    }

    // 加载子弹图片
    public static void loadImages(GameCanvas canvas) {
        // Images load once and are kept across calls, while the canvas reference is replaced on
        // every call.
        Bullet.canvas = canvas;
        if (Bullet.plainImage == null) {
            Bullet.plainImage = ImageUtil.loadImage("/images/bullet1.png");
        }
        if (Bullet.fastImage == null) {
            Bullet.fastImage = ImageUtil.loadImage("/images/bullet2.png");
        }
        if (Bullet.heavyImage == null) {
            Bullet.heavyImage = ImageUtil.loadImage("/images/bullet3.png");
        }
    }

    // 更新并绘制子弹
    public void draw(Graphics graphics) {
        // Position is updated before drawing, so a new bullet first appears one step away from
        // where it was placed.
        this.updatePosition();
        this.drawFrame(graphics);
    }

    // 更新子弹位置
    private void updatePosition() {
        // A direction outside 1 to 5 leaves the bullet still. No direction moves downward, which
        // is why the bounds check below has no bottom edge.
        switch (this.direction) {
            case DIR_LEFT:
                this.moveX(-WIDTH);
                break;
            case DIR_RIGHT:
                this.moveX(WIDTH);
                break;
            case DIR_UP:
                this.moveY(-HEIGHT);
                break;
            case DIR_UP_LEFT:
                this.moveY(-SHORT_HEIGHT);
                this.moveX(-SHORT_WIDTH);
                break;
            case DIR_UP_RIGHT:
                this.moveY(-SHORT_HEIGHT);
                this.moveX(SHORT_WIDTH);
                break;
        }

        // 类型3和4的子弹推进动画帧
        if (this.kind == KIND_HEAVY || this.kind == KIND_FLAME) {
            // maxFrame 1 makes frame alternate between 0 and 1 on each draw, matching the two
            // cells drawn for these kinds.
            this.advanceFrame(1);
        }

        // 子弹超出边界后标记为不存活
        if (this.posX < -5 || this.posX > canvas.screenWidth || this.posY < -5) {
            this.alive = false;
        }
    }

    // 绘制子弹帧图像
    private void drawFrame(Graphics graphics) {
        // Kinds outside 1 to 4 draw nothing but still move. The flame kind reuses the fast image
        // and toggles between its 8x8 cells at x 0 and 8.
        switch (this.kind) {
            case KIND_FLAME:
                currentImage = fastImage;
                switch (this.frame) {
                    case 0:
                        ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 0, 0, 8, 8);
                        break;
                    case 1:
                        ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 8, 0, 8, 8);
                        break;
                }
                break;

            case KIND_FAST:
                currentImage = fastImage;
                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 0, 0, 8, 8);
                break;

            case KIND_HEAVY:
                currentImage = heavyImage;
                // Heavy cells are 19x20: left uses x 0 and 19, up-left uses 38 and 57, and the
                // right-facing variants draw those cells mirrored. The upward shot is a
                // 5-pixel-wide slice at x 76 or 95.
                switch (this.direction) {
                    case DIR_LEFT:
                        switch (this.frame) {
                            case 0:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 0, 0, 19, 20);
                                break;
                            case 1:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 19, 0, 19, 20);
                                break;
                        }
                        break;

                    case DIR_RIGHT:
                        switch (this.frame) {
                            case 0:
                                ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 0, 0, 19, 20);
                                break;
                            case 1:
                                ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 19, 0, 19, 20);
                                break;
                        }
                        break;

                    case DIR_UP:
                        switch (this.frame) {
                            case 0:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 76, 0, 5, 20);
                                break;
                            case 1:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 95, 0, 5, 20);
                                break;
                        }
                        break;

                    case DIR_UP_LEFT:
                        switch (this.frame) {
                            case 0:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 38, 0, 19, 20);
                                break;
                            case 1:
                                ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 57, 0, 19, 20);
                                break;
                        }
                        break;

                    case DIR_UP_RIGHT:
                        switch (this.frame) {
                            case 0:
                                ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 38, 0, 19, 20);
                                break;
                            case 1:
                                ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 57, 0, 19, 20);
                                break;
                        }
                        break;
                }
                break;

            case KIND_PLAIN:
                currentImage = plainImage;
                // Plain bullets use 10x10 cells at x 0 for sideways, 10 for diagonal and 20 for
                // upward, mirrored for the rightward directions.
                switch (this.direction) {
                    case DIR_LEFT:
                        ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 0, 0, WIDTH, HEIGHT);
                        break;
                    case DIR_RIGHT:
                        ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 0, 0, WIDTH, HEIGHT);
                        break;
                    case DIR_UP:
                        ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 20, 0, WIDTH, HEIGHT);
                        break;
                    case DIR_UP_LEFT:
                        ImageUtil.drawRegion(graphics, currentImage, this.posX, this.posY, 10, 0, WIDTH, HEIGHT);
                        break;
                    case DIR_UP_RIGHT:
                        ImageUtil.drawRegionFlipped(graphics, currentImage, this.posX, this.posY, 10, 0, WIDTH, HEIGHT);
                        break;
                }
                break;
        }
    }

    // 判断子弹是否击中敌人
    private boolean hitEnemy(Enemy enemy) {
        // 在X轴范围内且Y轴重叠时碰撞
        if (this.posX + this.width > enemy.posX - 3
                && this.posX < enemy.posX + enemy.width
                && this.posY > enemy.posY - enemy.height
                && this.posY < enemy.posY) {
            // 类型4的敌人被击中后直接爆炸
            if (enemy.type == Enemy.TYPE_DRONE) {
                // The overlap test matches the bullet against the enemy's x-range widened 3 pixels
                // to the left, with the bullet's y strictly between the enemy's top and its posY
                // bottom. A drone explodes and dies whatever its state, and explosions are placed
                // 5 pixels left of the enemy.
                canvas.explosions.addAt(enemy.posX - 5, enemy.posY);
                enemy.alive = false;
            } else if (enemy.kind == Enemy.STATE_DESCEND) {
                // A non-drone dies only while still descending. One that is already falling still
                // consumes the bullet and makes this return true, so checkHits still counts it.
                canvas.explosions.addAt(enemy.posX - 5, enemy.posY);
                enemy.alive = false;
                // 约 20% 概率掉落工具
                if (canvas.random.nextInt() % 5 == 0) {
                    // nextInt may be negative, but a remainder of 0 by 5 still occurs for about
                    // one value in five. The tool appears at the bullet's position, not the
                    // enemy's.
                    canvas.tools.addAt(this.posX, this.posY);
                }
            }
            // 子弹消亡
            this.alive = false;
            return true;
        }
        return false;
    }

    // 检测子弹与所有敌人的碰撞
    public void checkHits(ScreenEnemy screenEnemy) {
        // Stops at the first enemy that overlaps, so one bullet adds at most 10 points and affects
        // at most one enemy; enemies are tested in array order.
        for (int i = 0; i < screenEnemy.enemies.length; i++) {
            if (this.hitEnemy(screenEnemy.enemies[i])) {
                canvas.score = canvas.score + 10;
                return;
            }
        }
    }
}
