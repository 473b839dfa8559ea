/*
 * Falling pickups that grant an effect when they reach the player. setCanvas must be called before
 * spawn, render or collectBy, since all of them read the shared static canvas, and it loads the
 * shared icon sheet once. Each frame render moves the item down and draws it, and collectBy checks
 * overlap with the player and applies the effect tied to its kind to the canvas's role, enemies or
 * score. An item marks itself not alive when collected or when it falls past the ground.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tool extends BasicObject {

    public static final byte KIND_POWER = 1;

    public static final byte KIND_WAIT = 2;

    public static final byte KIND_ATTACK = 3;

    public static final byte KIND_RETREAT = 4;

    public static final byte KIND_BOOST = 5;

    public static final byte KIND_SCORE = 6;

    /**
     * One sheet shared by every tool, holding 16x16 frames side by side.
     */
    public static Image toolImage;

    private static GameCanvas canvas;

    public Tool() {
        this.width = 16;
        this.height = 16;
        this.alive = true;
    }

    public Tool(int kind, int x, int y) {
        this();
        this.kind = kind;
        this.posX = x;
        this.posY = y;
    }

    /**
     * nextInt() % 6 lies in -5..5, so abs gives 0..5 and the kind 1..6: a value of -13 gives -1,
     * then 1, then kind 2 (KIND_WAIT).
     */
    public static Tool spawn(int x, int y) {
        int kind = Math.abs(canvas.random.nextInt() % 6) + 1;
        return new Tool(kind, x, y);
    }

    public static void setCanvas(GameCanvas canvas) {
        Tool.canvas = canvas;
        if (Tool.toolImage == null) {
            Tool.toolImage = ImageUtil.loadImage("/images/tool.png");
        }
    }

    /**
     * Moving before drawing means the icon is shown at its new position for the frame.
     */
    public void render(Graphics g) {
        move();
        drawIcon(g);
    }

    /**
     * The frame starts at x = (kind - 1) * 16, except KIND_SCORE, which uses the frame at x = 112.
     */
    private void drawIcon(Graphics g) {
        switch (this.kind) {
        case KIND_POWER:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, 0, 0, this.width,
                    this.height);
            break;
        case KIND_WAIT:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, width, 0, this.width,
                    this.height);
            break;
        case KIND_ATTACK:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, 2 * width, 0,
                    this.width, this.height);
            break;
        case KIND_RETREAT:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, 3 * width, 0,
                    this.width, this.height);
            break;
        case KIND_BOOST:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, 4 * width, 0,
                    this.width, this.height);
            break;
        case KIND_SCORE:
            ImageUtil.drawRegion(g, Tool.toolImage, this.posX, this.posY - height, 7 * width, 0,
                    this.width, this.height);
            break;
        }
    }

    /**
     * The item falls 2 pixels per frame and dies once it is more than 5 pixels below groundY.
     */
    private void move() {
        this.posY += 2;
        if (this.posY > canvas.groundY + 5) {
            this.alive = false;
        }
    }

    /**
     * Horizontal spans must overlap, and the item's bottom must be below the player's top minus 26
     * pixels (height 16 plus 10). The item dies before its effect runs, so it takes effect once.
     * The effects act on canvas.role rather than the player passed in.
     */
    public void collectBy(Role player) {
        if (this.posX < player.posX + player.width && this.posX + this.width > player.posX
                && this.posY > player.posY - height - 10) {
            this.alive = false;
            switch (this.kind) {
            case KIND_POWER:
                canvas.role.respawn();
                break;
            case KIND_WAIT:
                canvas.enemies.setState(ScreenEnemy.STATE_WAIT);
                break;
            case KIND_ATTACK:
                canvas.enemies.setState(ScreenEnemy.STATE_ATTACK);
                break;
            case KIND_RETREAT:
                canvas.enemies.setState(ScreenEnemy.STATE_RETREAT);
                break;
            case KIND_BOOST:
                canvas.role.activateBoost();
                break;
            case KIND_SCORE:
                canvas.score += 100;
                break;
            }
        }
    }

}
