/*
 * Plays a one-shot explosion from a strip of 31x35 cells, with posY as the bottom edge. Each draw
 * shows one cell and advances the frame, and the object marks itself dead on the last cell.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 爆炸效果类，显示爆炸动画
public class Explode extends BasicObject {
    private static Image explodeImage; // 爆炸图片

    // 默认构造方法
    public Explode() {
    }

    // 带参数构造方法，初始化爆炸位置
    public Explode(int x, int y) {
        this.alive = true;
        this.posX = x;
        this.posY = y;
        this.resetFrame();
        this.width = 31;
        this.height = 35;
    }

    // 加载爆炸图片
    public static void loadImage() {
        if (Explode.explodeImage == null) {
            Explode.explodeImage = ImageUtil.loadImage("/images/explode.png");
        }
    }

    // 绘制爆炸动画
    public void draw(Graphics g) {
        // The cell x is 31 times frame, so frames 0 to 6 are drawn (x 0 to 186). alive turns false
        // while frame 6 is on screen, before advanceFrame moves it to 7.
        ImageUtil.drawRegion(g, Explode.explodeImage, 
            this.posX, this.posY - this.height, 
            this.width * this.frame, 0, 
            this.width, this.height);
        if (this.frame >= 6) {
            this.alive = false;
        }
        this.advanceFrame(7);
    }
}
