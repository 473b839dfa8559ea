/*
 * Runs a fixed group of enemies, one per entry of ENEMY_X_POSITIONS. reset stacks them above the
 * screen. Each updateAndDraw sets every live enemy's speed from the group state, moves it unless
 * the state is STATE_WAIT, and draws it, while a dead enemy is re-created above the highest one.
 * Role changes the state through setState and eraseEnemies during its power animation, and any
 * state other than idle falls back to idle after 100 ticks.
 */
package app.store;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class ScreenEnemy {
    public static final byte STATE_WAIT = 1;
    public static final byte STATE_ATTACK = 2;
    public static final byte STATE_RETREAT = 3;
    public static final byte STATE_IDLE = 4;

    private byte state;
    public Enemy[] enemies;
    private GameCanvas canvas;
    private Random random;
    /**
     * Column x for each enemy. The length of this array sets how many enemies exist.
     */
    private static final int[] ENEMY_X_POSITIONS = {10, 40, 70, 100, 130, 70, 140, 30};
    private static final int SPACING = 50;
    private int tick;

    public ScreenEnemy(GameCanvas canvas) {
        this.canvas = canvas;
        enemies = new Enemy[ENEMY_X_POSITIONS.length];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Enemy();
        }
        random = new Random();
    }

    public void setState(byte s) {
        this.state = s;
    }

    public void reset() {
        for (int i = 0; i < enemies.length; i++) {
            // Enemy i starts at y -50 * i. For example, enemy 3 starts at -150, so the enemies
            // drop in one after another.
            enemies[i].init(Enemy.TYPE_GROUND, ENEMY_X_POSITIONS[i], -50 * i);
            enemies[i].setSpeedMedium();
        }
        state = STATE_IDLE;
    }

    public void eraseEnemies() {
        for (int i = 0; i < enemies.length; i++) {
            // Only enemies already below y 0 explode and die. Enemies still above the screen are
            // left alone.
            if (enemies[i].posY > 0) {
                canvas.explosions.addAt(enemies[i].posX - 5, enemies[i].posY + 10);
                enemies[i].alive = false;
            }
        }
    }

    public void updateAndDraw(Graphics g) {
        // tick counts only while the state is not idle. On the 101st count it resets to 0 and the
        // state becomes STATE_IDLE again.
        if (state != STATE_IDLE) {
            tick++;
            if (tick > 100) {
                tick = 0;
                state = STATE_IDLE;
            }
        }

        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].alive) {
                switch (state) {
                    case STATE_ATTACK:
                        enemies[i].setSpeedFast();
                        break;
                    case STATE_RETREAT:
                        enemies[i].setSpeedSlow();
                        break;
                    case STATE_IDLE:
                        enemies[i].setSpeedMedium();
                        break;
                    default:
                        break;
                }
                if (state != STATE_WAIT) {
                    enemies[i].update();
                }
                enemies[i].draw(g);
            } else {
                // nextInt() % 4 lies in -3 to 3, so the abs value plus 1 gives a type from 1 to 4.
                int type = Math.abs(random.nextInt() % 4) + 1;
                enemies[i].init(type, ENEMY_X_POSITIONS[i], computeSpawnOffset());
            }
        }
    }

    // Spawns above the highest enemy, with a little random jitter
    private int computeSpawnOffset() {
        // minY starts at 0, so the result is based on the highest y at or above 0. Example: with
        // the highest enemy at -120, the spawn is -170 plus a jitter from -9 to 9, because % keeps
        // the sign of nextInt().
        int minY = 0;
        for (int j = 0; j < enemies.length; j++) {
            if (minY > enemies[j].posY) {
                minY = enemies[j].posY;
            }
        }
        return minY - SPACING + (random.nextInt() % 10);
    }
}
