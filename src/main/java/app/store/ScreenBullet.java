/*
 * Keeps the player's bullets in a Vector. Role adds bullets with add, and once per frame drawAll
 * draws each bullet still alive and checks its hits against canvas.enemies.
 */
package app.store;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenBullet {
    private Vector bullets;
    private GameCanvas canvas;

    public ScreenBullet(GameCanvas canvas) {
        this.canvas = canvas;
        bullets = new Vector();
    }

    public void add(Bullet b) {
        bullets.addElement(b);
    }

    public void drawAll(Graphics g) {
        int i = 0;
        // The index advances only when a bullet is kept, so removing a dead bullet does not skip
        // the one after it.
        while (i < bullets.size()) {
            Bullet b = (Bullet) bullets.elementAt(i);
            if (b.alive) {
                b.draw(g);
                b.checkHits(canvas.enemies);
                bullets.setElementAt(b, i);
                i++;
            } else {
                bullets.removeElementAt(i);
            }
        }
    }

    public void clear() {
        bullets.removeAllElements();
    }
}
