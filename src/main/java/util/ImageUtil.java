package util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared screen width, font, image loading and the cell drawing the sprite sheets need.
 */
public class ImageUtil {
    /** The game is laid out for a 240x320 screen. */
    public static int screenWidth = 240;

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Returns null when the image can't be loaded.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the w x h cell at srcX, srcY of img with its top left corner at x, y.
     */
    public static void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w,
            int h) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the same cell as drawRegion, mirrored left to right.
     */
    public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int srcX, int srcY,
            int w, int h) {
        g.drawRegion(img, srcX, srcY, w, h, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The width of the widest of lines from..to-1, stopping at the end of the array.
     */
    public static int maxWidth(String[] lines, int from, int to, Font f) {
        int max = 0;
        for (int i = from; i < to && i < lines.length; i++) {
            int w = f.stringWidth(lines[i]);
            if (w > max) {
                max = w;
            }
        }
        return max;
    }
}
