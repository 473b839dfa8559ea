/*
 * Plays games through key presses while the game loop runs in real time, about one tick every 100
 * ms. Because the tests don't step the ticks themselves, each check waits for a state with waitFor
 * and a timeout. To reach the dialogs and outcomes quickly, tests write scores, levels, lives and
 * enemy positions straight into the canvas fields. They then watch the loop move from TALK to PLAY
 * and on to PASS, INFO, WIN or FAIL, and read the music player, bullets and background through
 * reflection.
 */
package app.store;

import static app.store.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sound.SoundPlayer;

/** Jobs 6-14: a game from its first dialog through play to a level pass, victory or defeat. */
public class PlayTest {
    private GameHarness game = new GameHarness();

    @After
    public void close() {
        game.close();
    }

    private static Object player() {
        return field(SoundPlayer.class, "player");
    }

    private Vector bullets() {
        return (Vector) field(game.canvas.bullets, "bullets");
    }

    /** Puts enemy 0 above the soldier, in the way of his upward shots. */
    private Enemy enemyAbove(final int type) {
        game.clearSky();
        Enemy e = game.canvas.enemies.enemies[0];
        // The placement runs on the display's event thread, between two ticks, so the loop cannot
        // move the enemy halfway through init.
        game.run(() -> e.init(type, game.canvas.role.posX, 200));
        return e;
    }

    @Test
    public void newGameShowsTheLevelDialogPageByPageThenPlaysWithMusic() {
        game.press(FIRE);
        waitFor(() -> game.menuState() == MENU_MAIN, 8000);
        game.press(FIRE);
        waitFor(() -> game.canvas.state == TALK && player() != null, 2000);
        assertEquals(1, game.canvas.level);
        // iLoopCount is the emulator player's loop count; -1 means it loops without end.
        assertEquals("the start music loops", -1, field(player(), "iLoopCount"));
        assertTrue(game.screenText().get(0).startsWith("前方阵地：@"));
        // UP does not turn the page. FIRE, DOWN, RIGHT and SOFT_LEFT each go forward one line, and
        // the fifth press ends the dialog.
        game.press(UP);
        assertEquals(0, field(game.canvas.talk, "lineIndex"));
        int[] pageKeys = {FIRE, DOWN, RIGHT, SOFT_LEFT};
        for (int i = 0; i < pageKeys.length; i++) {
            game.press(pageKeys[i]);
            assertEquals(i + 1, field(game.canvas.talk, "lineIndex"));
        }
        assertEquals(TALK, game.canvas.state);
        game.press(FIRE);
        assertEquals(PLAY, game.canvas.state);
    }

    @Test
    public void playWalksWithinTheScreenShootsAndKills() {
        game.toPlay();
        Role role = game.canvas.role;
        game.hold(RIGHT);
        assertEquals(Role.STATE_WALK, role.kind);
        // The soldier stops at x 210, which is 240 - 30, and 300 ms more of holding RIGHT does not
        // move him.
        waitFor(() -> role.posX == 240 - 30, 4000);
        sleep(300);
        assertEquals("kept on screen", 240 - 30, role.posX);
        game.release(RIGHT);
        assertEquals(Role.STATE_IDLE, role.kind);
        // Pairs of key and pose. The keypad keys 4 and 6 walk, 1 aims up-left and 3 slides, and
        // each release brings back the idle pose.
        int[][] keyPoses = {{LEFT, Role.STATE_WALK}, {52, Role.STATE_WALK}, {54, Role.STATE_WALK},
            {UP, Role.STATE_AIM_UP}, {49, Role.STATE_AIM_UP_LEFT}, {51, Role.STATE_SLIDE}};
        for (int i = 0; i < keyPoses.length; i++) {
            game.hold(keyPoses[i][0]);
            assertEquals(keyPoses[i][1], role.kind);
            game.release(keyPoses[i][0]);
            assertEquals(Role.STATE_IDLE, role.kind);
        }

        int score = game.canvas.score;
        Enemy e = enemyAbove(Enemy.TYPE_GROUND);
        // Key 2 aims straight up at the enemy placed above; the kill scores 10.
        game.hold(50);
        assertEquals(Role.STATE_AIM_UP, role.kind);
        waitFor(() -> game.canvas.score == score + 10, 4000);
        game.settle();
        assertTrue("killed and sent back up", e.posY < 0);
        game.release(50);
        assertEquals(Role.STATE_IDLE, role.kind);
    }

    @Test
    public void aDroppedPickupIsCaughtUnderIt() {
        game.toPlay();
        // every kill drops a pickup, and it is kind 6: +100
        game.canvas.random = new Random() {
            public int nextInt() {
                return 5;
            }
        };
        int score = game.canvas.score;
        enemyAbove(Enemy.TYPE_GROUND);
        game.hold(50);
        waitFor(() -> game.canvas.score == score + 10, 4000);
        // The dropped pickup falls to the soldier, and catching it adds another 100.
        waitFor(() -> game.canvas.score == score + 110, 6000);
    }

    @Test
    public void aDroneThatReachesTheSoldierCostsALife() {
        game.toPlay();
        Enemy drone = enemyAbove(Enemy.TYPE_DRONE);
        // A change of frame shows the drone blinking as it falls on the soldier, and the hit costs
        // one of the five lives.
        int frame = drone.frame;
        waitFor(() -> drone.frame != frame, 1000);
        waitFor(() -> game.canvas.state == INFO, 6000);
        assertEquals(4, game.canvas.lives);
    }

    @Test
    public void aLandedParatrooperCostsALifeAndAKeyRestartsTheLevel() {
        game.toPlay();
        game.clearSky();
        // The score is planted so the test can check that the restart keeps it.
        game.canvas.score = 50;
        Enemy e = game.canvas.enemies.enemies[0];
        e.posY = 290;
        waitFor(() -> game.canvas.state == INFO, 2000);
        assertEquals(4, game.canvas.lives);
        assertTrue(game.screenText().get(0).startsWith("有敌人登陆成功@"));
        game.press(FIRE);
        assertEquals(PLAY, game.canvas.state);
        assertEquals(50, game.canvas.score);
        assertEquals("the level restarts with the power burst", Role.STATE_SPAWN,
                game.canvas.role.kind);
        // After the restart enemy 3 is back above the screen at -150, which is -50 × 3.
        assertEquals(-50 * 3, game.canvas.enemies.enemies[3].posY);
    }

    @Test
    public void gameMenuOpensFromPlayAndFromAPause() {
        game.toPlay();
        game.press(SOFT_LEFT);
        assertEquals(MENU, game.canvas.state);
        assertEquals(MENU_GAME, game.menuState());
        assertNull("the music stops", player());
        game.press(DOWN);
        game.press(FIRE);
        assertEquals(MENU_HELP, game.menuState());
        game.press(SOFT_RIGHT);
        assertEquals("help returns to the game menu", MENU_GAME, game.menuState());
        game.press(UP);
        game.press(FIRE);
        assertEquals(PLAY, game.canvas.state);
        assertNotNull("the music plays again", player());

        // Pausing during play opens the game menu. Its third item, two presses of DOWN away, leads
        // back to the main menu.
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        assertEquals(MENU_GAME, game.menuState());
        game.press(DOWN);
        game.press(DOWN);
        game.press(FIRE);
        assertEquals(MENU_MAIN, game.menuState());
    }

    @Test
    public void exitFromTheGameMenuEndsTheMidlet() {
        game.toPlay();
        game.press(SOFT_LEFT);
        game.press(UP);
        // the press ends the MIDlet, so no release can follow it
        game.display().keyPressed(FIRE);
        waitFor(() -> !game.running(), 3000);
    }

    /**
     * The back image's top-left pixel serves as a sample of the current level's background.
     */
    private int backColour() {
        Image back = (Image) field(game.canvas.map, "backImage");
        int[] rgb = new int[1];
        back.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    @Test
    public void aLevelPassLeadsToTheNextLevel() {
        game.toPlay();
        game.clearSky();
        int back = backColour();
        // 1001 beats level 1's threshold of 1000. The game shows PASS first and then level 2's
        // dialog.
        game.canvas.score = 1001;
        waitFor(() -> game.canvas.state == PASS, 1000);
        waitFor(() -> game.canvas.state == TALK, 5000);
        assertEquals(2, game.canvas.level);
        assertTrue(game.screenText().get(1).startsWith("报告总部，敌人@"));
        assertNotEquals(back, backColour());
        while (game.canvas.state == TALK) {
            game.press(FIRE);
        }
        waitFor(() -> game.canvas.role.kind == Role.STATE_IDLE, 4000);
        game.clearSky();
        waitFor(() -> bullets().size() > 0, 2000);
        // Level 2's first bullet is of kind 2, and the score carries over from level 1.
        assertEquals("level 2 fires the double shot", 2, ((Bullet) bullets().elementAt(0)).kind);
        assertEquals(1001, game.canvas.score);
    }

    @Test
    public void clearingLevelFourIsAVictoryAndTheScoreIsRanked() {
        game.toPlay();
        game.clearSky();
        game.canvas.level = 4;
        // 10001 beats level 4's threshold of 10000, which brings the victory dialog. Three FIREs
        // page through it to WIN, and then the score is ranked first.
        game.canvas.score = 10001;
        waitFor(() -> game.canvas.state == TALK, 5000);
        assertTrue(game.screenText().get(0).startsWith("增援部队赶到！@"));
        game.press(FIRE);
        game.press(FIRE);
        game.press(FIRE);
        assertEquals(WIN, game.canvas.state);
        waitFor(() -> game.menuState() == MENU_MAIN && game.canvas.state == MENU, 5000);
        assertEquals(10001, new SaveData().load()[0]);
    }

    @Test
    public void losingTheLastLifeIsADefeatAndAScoreBeatingTheFifthIsRanked() {
        // 250 beats the fifth best, 100. It goes in between 300 and 200, and 100 drops out.
        new SaveData().save(new int[] {500, 400, 300, 200, 100});
        game.toPlay();
        game.clearSky();
        game.canvas.lives = 1;
        game.canvas.score = 250;
        game.canvas.enemies.enemies[0].posY = 290;
        waitFor(() -> game.canvas.state == TALK, 2000);
        assertEquals(0, game.canvas.lives);
        assertTrue(game.screenText().get(0).startsWith("敌人占领我军最@"));
        game.press(FIRE);
        assertEquals(FAIL, game.canvas.state);
        waitFor(() -> game.menuState() == MENU_MAIN && game.canvas.state == MENU, 5000);
        assertArrayEquals(new int[] {500, 400, 300, 250, 200}, new SaveData().load());
    }
}
