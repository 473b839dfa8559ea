/*
 * Keeps active explosions in a Vector. eraseEnemies adds them through addAt, and drawAll draws
 * live ones each frame and drops finished ones.
 */
package app.store;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScreenExplode {
    private Vector explosions = new Vector();

    public void drawAll(Graphics g) {
        int i = 0;
        // The index advances only past kept entries, so a removal does not skip the next
        // explosion.
        while (i < explosions.size()) {
            Explode e = (Explode) explosions.elementAt(i);
            if (e.alive) {
                e.draw(g);
                explosions.setElementAt(e, i);
                i++;
            } else {
                explosions.removeElementAt(i);
            }
        }
    }

    public void clear() {
        explosions.removeAllElements();
    }

    public void add(Explode e) {
        explosions.addElement(e);
    }

    public void addAt(int x, int y) {
        add(new Explode(x, y));
    }
}
