/*
 * Runs the story conversations shown between stages and the end-of-game message, one page of text
 * at a time. setDialogByStage or setResultDialog must be called first: each resets the page index
 * and fills lines and nextState, which drawDialog and handleKey then read. drawDialog paints the
 * current page over the map background with a speaker avatar and flag picked from the page's first
 * line. handleKey turns the page and, past the last one, sets canvas.state to the stored next
 * state.
 */
package app.store;

import util.ImageUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkInfo {

    private GameCanvas canvas;

    /**
     * State written into canvas.state once the last page is dismissed.
     */
    private byte nextState;

    // Dialog data organized per stage
    private String[][] lines;

    /**
     * Index into lines of the page now shown; reset to 0 whenever a new conversation is loaded.
     */
    private int lineIndex;

    /**
     * Sprite sheet holding two 49x46 speaker portraits side by side.
     */
    private Image avatarImage;

    private Image flagImage;

    public TalkInfo(GameCanvas canvas) {
        this.canvas = canvas;
        loadImages();
    }

    /**
     * The null checks mean each image is loaded at most once per instance.
     */
    private void loadImages() {
        if (this.avatarImage == null) {
            this.avatarImage = ImageUtil.loadImage("/images/avatal.png");
        }
        if (this.flagImage == null) {
            this.flagImage = ImageUtil.loadImage("/images/flag.png");
        }
    }

    /**
     * Loads the conversation for canvas.level 1 to 4 and leads to STATE_PLAY when it ends. For any
     * other level, lines keeps whatever it held before.
     */
    public void setDialogByStage() {
        lineIndex = 0;
        nextState = canvas.STATE_PLAY;
        switch (canvas.level) {
        case 1:
            lines =
                 new String[][] { 
                new String[] { "前方阵地：", "报告总部，我方", "遭到敌人猛烈攻", "击！请求支援！" },
                new String[] { "总部：", "有多少敌人？" },
                new String[] { "前方阵地：", "至少一个空降师。" },
                new String[] { "总部：", "你们要坚持住，", "增援部队马上", "出发！" },
                new String[] { "前方阵地：", "是！" },
            };
            break;
        case 2:
            lines =
                 new String[][] { 
                new String[] { "前方阵地：", "报告总部，敌人", "又增加一个师的", "兵力！火力异常", "猛烈！" },
                new String[] { "总部：", "知道！增援部队", "已经出发了！你", "们一定要坚持住！" },
                new String[] { "前方阵地：", "是！" },
            };
            break;
        case 3:
            lines =
                 new String[][] { 
                new String[] { "增援部队：", "你们还能坚持多久？" },
                new String[] { "前方阵地：", "最多1个小时！" },
                new String[] { "增援部队：", "坚持住！我们30分", "钟后赶到！" },
                new String[] { "前方阵地：", "是！" },
            };
            break;
        case 4:
            lines =
                 new String[][] { 
                new String[] { "增援部队：", "现在的情况如何？" },
                new String[] { "前方阵地：", "我方损失惨重！", "全体将士剩下不", "足200人，机枪", "弹药也快要耗尽！" },
                new String[] { "增援部队：", "我们已经接近战", "斗区，3分钟后", "赶到！" },
                new String[] { "前方阵地：", "太棒了！", "狗娘养的，我们", "跟你们拼了！" },
            };
            break;
        }
    }

    /**
     * With no lives left, the single defeat page leads to STATE_FAIL. Otherwise the three
     * victory pages lead to STATE_WIN.
     */
    public void setResultDialog() {
        lineIndex = 0;
        if (canvas.lives <= 0)
        {
            nextState = canvas.STATE_FAIL;
            lines =
                 new String[][] { 
                new String[] { "敌人占领我军最", "后阵地，至此我", "军腹背受敌，已", "经回天乏术……" },
            };
        }
        else{
            nextState = canvas.STATE_WIN;
            lines =
                 new String[][] { 
                new String[] { "增援部队赶到！", "经过16小时的浴", "血奋战，我军终", "于将敌军击退！" },
                new String[] { "歼灭敌人1372人，", "击毁敌机233架，", "重创敌人的空中", "力量。我军发动" },
                new String[] { "全面反攻的时机", "成熟了！" },
            };
        }
    }

    /**
     * Draws the page at lineIndex so its box ends 10 pixels above baseY. With a screen 176 wide
     * and a widest line of 96 pixels, left is (176 - 96) / 2 - 10 = 30 and the box spans 176 - 60
     * = 116 pixels, leaving equal margins.
     */
    public void drawDialog(Graphics g, int baseY) {
        g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.map.drawBackground(g);
        g.setColor(0x000000);
        int left = (canvas.screenWidth - this.maxWidth(this.lines[this.lineIndex])) / 2 - 10;
        int boxHeight = this.lines[this.lineIndex].length * ImageUtil.font.getHeight();
        // The rectangle starts 10 pixels above startY and is 20 taller than the text, giving 10
        // pixels of padding above and below.
        int startY = baseY - boxHeight - 10;
        g.fillRoundRect(left, startY - 10, canvas.screenWidth - 2 * left, boxHeight + 20, 10, 10);
        g.setColor(0x000000);
        // Text is drawn in red; drawLines sets that color itself, so the black set above is only
        // used for the box fill.
        drawLines(g, this.lines[this.lineIndex], 0, this.lines[this.lineIndex].length, startY, 0xFF0000);

        // The first line of a page names its speaker: these two labels take the left portrait at x
        // 0, the other label the right portrait at x 49, each placed below the flag.
        if (lines[this.lineIndex][0].indexOf("增援部队") != -1 || lines[this.lineIndex][0].indexOf("总部") != -1) {
            ImageUtil.drawRegion(g, this.avatarImage, left - 10, startY + boxHeight + this.flagImage.getHeight() + 10, 0, 0, 
                    49, 46);
        } else if (lines[this.lineIndex][0].indexOf("前方阵地") != -1) {
            ImageUtil.drawRegion(g, this.avatarImage, left - 10, startY + boxHeight + this.flagImage.getHeight() + 10, 49,
                    0, 49, 46);
        }
        if ((lines[this.lineIndex][0].indexOf("前方阵地") != -1) || (lines[this.lineIndex][0].indexOf("总部") != -1)
                || (lines[this.lineIndex][0].indexOf("增援部队") != -1)) {
            // The flag sits 10 pixels below the box, and the portrait is drawn one flag height
            // lower again.
            g.drawImage(this.flagImage, left + 20, startY + boxHeight + 10, 0);
        }
    }

    /**
     * Draws lines from..to-1, stopping at the array end, as rows one font height apart. A line
     * containing "T" loses its first character and is centered on its own. The rest share one left
     * edge taken from ImageUtil.maxWidth over the range.
     */
    public static void drawLines(Graphics g, String[] lines, int from, int to, int y,
            int color) {
        int x = (ImageUtil.screenWidth - ImageUtil.maxWidth(lines, from, to, ImageUtil.font)) / 2;
        int rowHeight = ImageUtil.font.getHeight();
        g.setColor(color);
        g.setFont(ImageUtil.font);
        for (int i = from, row = 0; i < to && i < lines.length; i++, row++) {
            if (lines[i].indexOf("T") != -1) {
                String s = lines[i].substring(1, lines[i].length());
                g.drawString(s, (ImageUtil.screenWidth - ImageUtil.font.stringWidth(s)) / 2, y
                        + row * rowHeight, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(lines[i], x, y + row * rowHeight,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Pixel width of the widest string in the font; 0 for an empty array.
     */
    private int maxWidth(String[] lines) {
        int max = 0;
        for (int i = 0; i < lines.length; i++) {
            int w = ImageUtil.font.stringWidth(lines[i]);
            if (w > max) {
                max = w;
            }
        }
        return max;
    }

    /**
     * Only FIRE, DOWN, RIGHT and key code -6 react. Calling this before a dialog is loaded fails,
     * since lines is still null.
     */
    public void handleKey(int keyCode) {
        if (keyCode == Canvas.FIRE || keyCode == -6 || keyCode == Canvas.DOWN || keyCode == Canvas.RIGHT) {
            // Pages advance until the last one; a further press leaves the dialog by switching the
            // canvas state.
            if (lineIndex < lines.length - 1) {
                lineIndex++;
            } else {
                canvas.state = nextState;
            }
        }
    }

}
