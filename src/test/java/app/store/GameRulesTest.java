/*
 * Checks the game's rules by calling its objects directly instead of through keys. Each test gets
 * a fresh harness, plays into level 1, opens the game menu so the loop stops moving things, and
 * clears the sky. It then drives Bullet, Enemy, Tool, Role and the map by hand and checks score,
 * lives, states and the private vectors read by reflection through GameHarness.field. A Recorder
 * takes the drawing, so update-and-draw calls run without a screen. The last two tests resume play
 * with FIRE and let the running loop act on scores and positions the test plants.
 */
package app.store;

import static app.store.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules play rests on. Each test opens the game menu first, which freezes play, and then calls
 * the game's objects as its loop does.
 */
public class GameRulesTest {
    /**
     * JUnit makes one instance per test method, so every test starts its own emulated MIDlet from
     * the sound question.
     */
    private GameHarness game = new GameHarness();

    private GameCanvas canvas = game.canvas;

    /**
     * Swallows all drawing except the drawRegion cells, which the foreground test reads back.
     */
    private Recorder g = new Recorder();

    @Before
    public void freezePlay() {
        game.toPlay();
        // The order matters: toPlay waits out the opening power burst, SOFT_LEFT then freezes
        // play, and clearSky comes last so nothing from live play is left in the sky.
        game.press(SOFT_LEFT);
        game.clearSky();
    }

    @After
    public void close() {
        // Leaves through the game's own exit item unless the test has already ended the MIDlet.
        game.close();
    }

    private Vector list(Object owner, String name) {
        return (Vector) field(owner, name);
    }

    /**
     * Only nextInt() is overridden, so every drop decision that uses it gets the same value; with
     * 1 no pickup falls.
     */
    private void fixRandom(final int value) {
        canvas.random = new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    /**
     * Every other bullet field keeps its default, so checkHits sees a fresh live shot.
     */
    private Bullet shotAt(int x, int y) {
        Bullet b = new Bullet();
        b.posX = x;
        b.posY = y;
        return b;
    }

    @Test
    public void bulletHitsOnAParatrooperADroneAndAnEnemyNoLongerDescending() {
        // Each kill adds one explosion, so the vector's size counts the kills so far.
        Vector explosions = list(canvas.explosions, "explosions");
        Enemy e = canvas.enemies.enemies[0];
        int score = canvas.score;
        fixRandom(1);
        // A shot 5 px right of and 10 px above the enemy's position counts as a hit.
        e.init(Enemy.TYPE_GROUND, 100, 200);
        Bullet b = shotAt(105, 190);
        b.checkHits(canvas.enemies);
        assertFalse(e.alive);
        assertFalse(b.alive);
        // This kill adds 10; the drone below adds another 10, which brings the total to score +
        // 20.
        assertEquals(score + 10, canvas.score);
        assertEquals(1, explosions.size());
        assertEquals("four kills in five drop nothing", 0, list(canvas.tools, "tools").size());

        e.init(Enemy.TYPE_DRONE, 100, 200);
        b = shotAt(105, 190);
        b.checkHits(canvas.enemies);
        assertFalse(e.alive);
        assertEquals(score + 20, canvas.score);
        assertEquals(2, explosions.size());

        e.init(Enemy.TYPE_GROUND, 100, 200);
        // An enemy that is no longer descending still uses up the bullet, but it survives and
        // makes no explosion.
        e.kind = Enemy.STATE_FALL;
        b = shotAt(105, 190);
        b.checkHits(canvas.enemies);
        assertTrue("only a descending paratrooper dies", e.alive);
        assertFalse("the bullet is spent", b.alive);
        assertEquals(2, explosions.size());

        // A shot 100 px above the enemy misses and stays alive.
        b = shotAt(105, 100);
        b.checkHits(canvas.enemies);
        assertTrue("a miss flies on", b.alive);
    }

    private void catchPickup(int kind) {
        new Tool(kind, canvas.role.posX, canvas.role.posY).collectBy(canvas.role);
    }

    /**
     * Puts enemy 0 at y 0 and runs one group update, so the returned y is one tick's step in px.
     */
    private int enemyStep() {
        Enemy e = canvas.enemies.enemies[0];
        e.posY = 0;
        canvas.enemies.updateAndDraw(g);
        return e.posY;
    }

    @Test
    public void pickupsChangeTheEnemiesPace() {
        // A pickup 60 px to the soldier's side is too far away, so collectBy leaves it alive.
        Tool far = new Tool(Tool.KIND_SCORE, canvas.role.posX + 60, canvas.role.posY);
        far.collectBy(canvas.role);
        assertTrue("not under the soldier, not caught", far.alive);
        int score = canvas.score;
        catchPickup(Tool.KIND_SCORE);
        assertEquals(score + 100, canvas.score);

        // 3 is level 1's medium step. WAIT gives 0, ATTACK gives 4 and RETREAT gives 2, level 1's
        // slow and fast steps.
        assertEquals("level 1's medium pace", 3, enemyStep());
        catchPickup(Tool.KIND_WAIT);
        assertEquals("frozen", 0, enemyStep());
        catchPickup(Tool.KIND_ATTACK);
        assertEquals("sped up", 4, enemyStep());
        catchPickup(Tool.KIND_RETREAT);
        assertEquals("slowed down", 2, enemyStep());
        // Within these 100 ticks the retreat wears off.
        for (int i = 0; i < 100; i++) {
            canvas.enemies.updateAndDraw(g);
        }
        assertEquals("back to the medium pace", 3, enemyStep());
    }

    @Test
    public void enemySpeedsFollowTheLevel() {
        Enemy e = canvas.enemies.enemies[0];
        // One row per level, 1 to 4, with the step in px per update for slow, medium and fast.
        int[][] slowMediumFast = {{2, 3, 4}, {3, 4, 5}, {3, 5, 6}, {4, 6, 7}};
        for (int level = 1; level <= 4; level++) {
            canvas.level = level;
            int[] steps = new int[3];
            for (int pace = 0; pace < 3; pace++) {
                if (pace == 0) {
                    e.setSpeedSlow();
                } else if (pace == 1) {
                    e.setSpeedMedium();
                } else {
                    e.setSpeedFast();
                }
                e.posY = 0;
                e.update();
                steps[pace] = e.posY;
            }
            assertArrayEquals("level " + level, slowMediumFast[level - 1], steps);
        }
    }

    /**
     * Each render is one tick of the soldier, including his automatic fire. Emptying the vector
     * first makes the result the number of shots fired during these ticks.
     */
    private int shotsIn(int ticks) {
        Vector bullets = list(canvas.bullets, "bullets");
        bullets.removeAllElements();
        for (int i = 0; i < ticks; i++) {
            canvas.role.render(g);
        }
        return bullets.size();
    }

    @Test
    public void eachPoseShootsItsOwnWay() {
        // Pairs of key code and expected shot direction. 52, 50, 49 and 51 are the keypad keys 4,
        // 2, 1 and 3; with code 0 the shot goes right.
        int[][] keyDirections = {{0, Bullet.DIR_RIGHT}, {52, Bullet.DIR_LEFT},
            {50, Bullet.DIR_UP}, {49, Bullet.DIR_UP_LEFT}, {51, Bullet.DIR_UP_RIGHT}};
        Vector bullets = list(canvas.bullets, "bullets");
        for (int i = 0; i < keyDirections.length; i++) {
            canvas.role.handleAction(keyDirections[i][0]);
            // Seven ticks take in at least one automatic shot, so the last bullet shows the pose's
            // direction.
            shotsIn(7);
            assertEquals(keyDirections[i][1], ((Bullet) bullets.lastElement()).direction);
            canvas.role.handleRelease(keyDirections[i][0]);
        }
    }

    @Test
    public void autoFireEverySevenTicksAndRapidFireForAHundred() {
        // One shot every 7 ticks gives 3 in 21. After BOOST, one every 3 ticks gives 7.
        assertEquals(3, shotsIn(21));
        catchPickup(Tool.KIND_BOOST);
        assertEquals("rapid fire: every 3 ticks", 7, shotsIn(21));
        // 21 + 79 = 100 boosted ticks, after which the pace is back to 3 shots in 21.
        shotsIn(79);
        assertEquals(3, shotsIn(21));
    }

    @Test
    public void powerBurstPausesEnemiesFiresFiveVolleysAndClearsTheScreen() {
        Enemy onScreen = canvas.enemies.enemies[0];
        Enemy above = canvas.enemies.enemies[1];
        onScreen.posY = 100;
        // Enemy 0 is on screen at y 100, while enemy 1 is still parked at -3000 by clearSky.
        catchPickup(Tool.KIND_POWER);
        assertEquals(Role.STATE_SPAWN, canvas.role.kind);
        int shots = shotsIn(1);
        // The first burst tick puts the enemy group into its waiting state.
        assertEquals(ScreenEnemy.STATE_WAIT, field(canvas.enemies, "state"));
        shots += shotsIn(10);
        // Eleven ticks in all give the five volleys of five shots.
        assertEquals(25, shots);
        assertEquals(Role.STATE_IDLE, canvas.role.kind);
        assertFalse(onScreen.alive);
        assertTrue(above.alive);
        assertEquals(ScreenEnemy.STATE_IDLE, field(canvas.enemies, "state"));
    }

    @Test
    public void aDroneBlinksAndExplodesOnLandingAwayFromTheSoldier() {
        Enemy drone = canvas.enemies.enemies[0];
        // Lands the drone 60 px to the soldier's side, near the bottom. The second update changes
        // its frame and blows it up, and it costs no life.
        drone.init(Enemy.TYPE_DRONE, canvas.role.posX + 60, 290);
        drone.setSpeedMedium();
        drone.update();
        int frame = drone.frame;
        assertTrue(drone.alive);
        drone.update();
        assertNotEquals(frame, drone.frame);
        assertFalse(drone.alive);
        assertEquals(1, list(canvas.explosions, "explosions").size());
        assertEquals(5, canvas.lives);
        assertEquals(Role.STATE_IDLE, canvas.role.kind);
    }

    @Test
    public void theForegroundShowsFiveScoreDigitsAndTheLives() {
        // Only the last five digits, 23456, are drawn. Each is taken from source x digit × 7 and
        // placed from x 194, 7 px apart; the 3 lives become cell 21 at x 25.
        canvas.score = 123456;
        canvas.lives = 3;
        canvas.map.drawForeground(g);
        assertEquals(Arrays.asList("14@194", "21@201", "28@208", "35@215", "42@222", "21@25"),
                g.cells);
    }

    @Test
    public void eachLevelPassesAboveItsScoreIntoTheNext() {
        // FIRE on the game menu's first item resumes play, so the loop checks the score again.
        game.press(FIRE);
        int[] passScores = {1000, 3000, 5000, 10000};
        for (int level = 1; level <= 4; level++) {
            game.clearSky();
            canvas.level = level;
            canvas.score = passScores[level - 1];
            // A score exactly at the threshold still leaves play running after a few ticks; only
            // one point more passes the level.
            sleep(300);
            assertEquals(PLAY, canvas.state);
            // Passing level 4 ends the game instead of opening a fifth level, so its pass is not
            // triggered here.
            if (level == 4) {
                break;
            }
            canvas.score++;
            waitFor(() -> canvas.state == TALK, 5000);
            assertEquals(level + 1, canvas.level);
            while (canvas.state == TALK) {
                game.press(FIRE);
            }
        }
    }

    @Test
    public void aScoreNotBeatingTheFifthLeavesTheRankingsAsTheyWere() {
        // 50 is below the fifth best, 100. Landing the enemy at y 290 costs the last life and
        // leads to the defeat dialog.
        new SaveData().save(new int[] {500, 400, 300, 200, 100});
        game.press(FIRE);
        canvas.lives = 1;
        canvas.score = 50;
        canvas.enemies.enemies[0].posY = 290;
        waitFor(() -> canvas.state == TALK, 2000);
        game.press(FIRE);
        waitFor(() -> game.menuState() == MENU_MAIN && canvas.state == MENU, 5000);
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, new SaveData().load());
    }
}
