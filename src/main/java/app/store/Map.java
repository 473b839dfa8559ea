/*
 * Draws the play field and its status digits for GameCanvas. loadImages picks the background for
 * the current level and loads the shared images; drawBackground lays down background, rails and
 * ground; drawForeground adds the front overlay plus the score and lives read from the canvas.
 * loadImages has to run before either draw method, since both draw the images it sets.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {

    private Image backImage;

    private Image groundImage;

    private Image frontImage;

    private Image numberImage;

    private Image langanImage;

    private GameCanvas canvas;

    private final static int livesX = 25;

    private final static int livesY = 240 + 36 + 32;

    private final static int scoreX = 194;

    private final static int scoreY = 240 + 36 + 34;

    public Map(GameCanvas c) {
        this.canvas = c;
    }

    public void loadImages() {
        this.backImage = null;
        // Levels cycle through four backgrounds: level 5 gives back1, and level 8 gives 0 and so
        // back4.
        int bgNum = this.canvas.level % 4;
        if (bgNum == 0) {
            bgNum = 4;
        }
        this.backImage = ImageUtil.loadImage("/images/back" + bgNum
                + ".png");

        // The remaining images are loaded only once and kept across levels.
        if (this.groundImage == null) {
            this.groundImage = ImageUtil.loadImage("/images/ground.png");
        }
        if (this.frontImage == null) {
            this.frontImage = ImageUtil.loadImage("/images/front.png");
        }
        if (this.numberImage == null) {
            this.numberImage = ImageUtil.loadImage("/images/number.png");
        }
        if (this.langanImage == null) {
            this.langanImage = ImageUtil.loadImage("/images/langan.png");
        }
    }

    public void drawBackground(Graphics g) {
        g.drawImage(this.backImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        // Levels using the fourth background tile it four times across, at x = 0, w, 2w and 3w.
        if (this.canvas.level % 4 == 0) {
            g.drawImage(this.backImage, this.backImage.getWidth(), 0,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(this.backImage, this.backImage.getWidth() * 2, 0,
                    Graphics.LEFT | Graphics.TOP);
            g.drawImage(this.backImage, this.backImage.getWidth() * 3, 0,
                    Graphics.LEFT | Graphics.TOP);
        }

        // The rail sits 22 px above the 36 px ground strip and is drawn at x 0 and 176.
        g.drawImage(this.langanImage, 0, this.canvas.screenHeight - 36 - 22,
                Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.langanImage, 176, this.canvas.screenHeight - 36 - 22,
                Graphics.LEFT | Graphics.TOP);

        g.drawImage(this.groundImage, 0, this.canvas.screenHeight - 36,
                Graphics.LEFT | Graphics.TOP);
    }

    public void drawForeground(Graphics g) {
        g.drawImage(this.frontImage, 0, this.canvas.screenHeight
                - this.frontImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        this.drawNumber(g, this.canvas.score, 5, Map.scoreX, Map.scoreY);
        this.drawNumber(g, this.canvas.lives, 1, Map.livesX, Map.livesY);
    }

    private void drawDigit(Graphics g, int x, int y, int nr) {
        ImageUtil.drawRegion(g, this.numberImage, x, y, nr * 7, 0, 7, 9);
    }

    /**
     * Digits fill dgts from the least significant up and stop after len, so higher digits are
     * dropped and unused slots stay zero; drawing runs from the top digit, left to right. Example:
     * 1234 with len 5 draws 01234, and 123456 draws 23456.
     */
    private void drawNumber(Graphics g, int n, int len, int x, int y) {
        int dgts[] = new int[len];
        int dgn = 0;
        int n1 = n;

        for (int z = dgts.length - 1; z >= 0; z--) {
            dgts[z] = 0;
        }
        while (n1 != 0) {
            if (dgn >= dgts.length)
                break;

            dgts[dgn++] = n1 % 10;
            n1 /= 10;
        }
        for (int z = dgts.length - 1; z >= 0; z--) {
            this.drawDigit(g, x + 7 * (dgts.length - 1 - z), y, dgts[z]);
        }
    }
}
