/*
 * Tests the opening screens and menus by sending key presses and taps through GameHarness, the way
 * a player would. It reads the menu's state and selected item, and SoundPlayer's static muted flag
 * and player, through reflection. screenText records the strings of one paint together with their
 * x, which lets tests check the layout of the sound question, the help pages and the rankings. The
 * SaveData tests work on the emulator's in-memory record store that the harness sets up.
 */
package app.store;

import static app.store.GameHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import sound.SoundPlayer;
import util.ImageUtil;

/** Jobs 1-5, 15 and 16: start, sound question, main menu, help, rankings, exit, touch buttons. */
public class MenuTest {
    private GameHarness game = new GameHarness();

    @After
    public void close() {
        game.close();
    }

    /**
     * Both fields are private statics, so field gets the Class itself and reads them with no
     * instance.
     */
    private static boolean muted() {
        return ((Boolean) field(SoundPlayer.class, "muted")).booleanValue();
    }

    private static Object player() {
        return field(SoundPlayer.class, "player");
    }

    @Test
    public void startShowsTheSoundQuestion() {
        assertSame(game.canvas, game.display().getCurrent());
        assertEquals(MENU_SOUND_ASK, game.menuState());
        List<String> text = game.screenText();
        // 是 is drawn at the left edge, x 1. 否 is right-aligned so that it ends 1 px before the
        // screen's edge.
        assertTrue(text.toString(), text.contains("是@1"));
        String no = "否@" + (ImageUtil.screenWidth - ImageUtil.font.stringWidth("否") - 1);
        assertTrue(text.toString(), text.contains(no));
        assertTrue(text.toString(), text.get(0).startsWith("是否开启音效？@"));
    }

    @Test
    public void yesTurnsSoundOnAndTheSplashGivesWayToTheMenu() {
        game.press(FIRE);
        assertFalse(muted());
        // Answering 是 turns sound on, and the splash plays sp at once.
        assertNotNull("sp is played", player());
        assertEquals(MENU_INTRO, game.menuState());
        // The splash lasts 30 ticks at about 100 ms each, roughly 3 s, so it is still showing
        // after 1.5 s.
        sleep(1500);
        assertEquals("the splash lasts 30 ticks", MENU_INTRO, game.menuState());
        waitFor(() -> game.menuState() == MENU_MAIN, 6000);
        // unpaid, the refused purchase leaves the game running
        sleep(300);
        assertTrue(game.running());
        assertEquals(MENU_MAIN, game.menuState());
    }

    @Test
    public void noTurnsSoundOff() {
        game.press(SOFT_RIGHT);
        assertTrue(muted());
        assertNull(player());
        assertEquals(MENU_INTRO, game.menuState());
    }

    @Test
    public void mainMenuSelectionWrapsAndFireOpensTheItem() {
        game.toMainMenu();
        // The main menu has four items, 0 to 3, and the selection wraps at both ends. Two presses
        // of DOWN from 0 reach item 2, the rankings.
        game.press(UP);
        assertEquals("up from the first item wraps to the last", 3, field(field(game.canvas, "menu"), "selectedItem"));
        game.press(DOWN);
        assertEquals("down from the last wraps to the first", 0, field(field(game.canvas, "menu"), "selectedItem"));
        game.press(DOWN);
        game.press(DOWN);
        game.press(FIRE);
        assertEquals(MENU_RANKING, game.menuState());
    }

    @Test
    public void selectingPlaysTheSelectSound() {
        game.press(FIRE);
        waitFor(() -> game.menuState() == MENU_MAIN, 8000);
        // On reaching the main menu no player is held yet; moving the selection creates one for
        // the select sound.
        assertNull(player());
        game.press(DOWN);
        assertNotNull(player());
    }

    @Test
    public void touchOnAnItemOpensIt() {
        game.toMainMenu();
        // items are 16 px rows from y 232, 17 px apart, centred on the 240 px width
        game.tap(120, 232 + 17 + 8);
        assertEquals(MENU_HELP, game.menuState());
    }

    @Test
    public void helpPagesThroughEveryLineAndReturns() {
        game.toMainMenu();
        game.press(DOWN);
        // On item 1, help, SOFT_LEFT opens the item just as FIRE does.
        game.press(SOFT_LEFT);
        assertEquals(MENU_HELP, game.menuState());
        List<String> seen = new ArrayList<String>();
        List<String> page = game.screenText();
        game.press(UP);
        // Compares a fresh paint with the first one: UP on the first page changes nothing.
        assertEquals("up on the first page stays", page, game.screenText());
        int pages = 0;
        // Collects each page's lines except 返回 and the "(n/m)" counter. The loop stops when DOWN
        // no longer changes the page, which marks the last page.
        while (true) {
            pages++;
            for (String s : page) {
                String line = s.substring(0, s.lastIndexOf('@'));
                if (!line.equals("返回") && !line.startsWith("(")) {
                    seen.add(line);
                }
            }
            game.press(DOWN);
            List<String> next = game.screenText();
            if (next.equals(page)) {
                break;
            }
            page = next;
        }
        assertTrue(pages > 1);
        // The second-last string is the page counter; on the last page it reads (pages/pages).
        assertTrue(page.toString(), page.get(page.size() - 2).startsWith("(" + pages + "/" + pages + ")@"));
        List<String> expected = new ArrayList<String>();
        // The help shows Def.texts in order, with a leading "T" dropped.
        for (String line : Def.texts) {
            expected.add(line.startsWith("T") ? line.substring(1) : line);
        }
        assertEquals(expected, seen);
        game.press(SOFT_RIGHT);
        assertEquals(MENU_MAIN, game.menuState());
    }

    @Test
    public void rankingsShowTheFiveBestScoresAndReturn() {
        game.toMainMenu();
        // The scores are saved before the rankings screen is opened, so that screen shows them.
        new SaveData().save(new int[] {500, 400, 300, 200, 100});
        game.press(UP);
        game.press(UP);
        game.press(FIRE);
        assertEquals(MENU_RANKING, game.menuState());
        List<String> text = game.screenText();
        List<String> lines = new ArrayList<String>();
        for (String s : text) {
            lines.add(s.substring(0, s.lastIndexOf('@')));
        }
        assertEquals(Arrays.asList("1.", "500", "2.", "400", "3.", "300", "4.", "200", "5.", "100", "返回"), lines);
        game.press(SOFT_RIGHT);
        assertEquals(MENU_MAIN, game.menuState());
    }

    @Test
    public void saveDataKeepsTheFiveBestInOrder() {
        SaveData store = new SaveData();
        // A store with nothing saved yet loads as five zeros.
        assertArrayEquals(new int[5], store.load());
        // a new score written in the fifth slot moves up to its place
        store.save(new int[] {50, 30, 10, 0, 40});
        // A second SaveData reads the result back, so the order is kept in the store and not just
        // in the object.
        assertArrayEquals(new int[] {50, 40, 30, 10, 0}, new SaveData().load());
    }

    @Test
    public void exitEndsTheMidlet() {
        game.toMainMenu();
        game.press(UP);
        // the press ends the MIDlet, so no release can follow it
        game.display().keyPressed(FIRE);
        waitFor(() -> !game.running(), 3000);
    }

    @Test
    public void cornerTapsActAsSoftKeys() {
        int h = ImageUtil.font.getHeight();
        // Taps half a font height above the bottom edge, first in the left corner and later at x
        // 239 in the right. They act as the left and right soft keys.
        game.tap(1, 320 - h / 2);
        assertEquals("left corner answers 是", MENU_INTRO, game.menuState());
        assertFalse(muted());
        waitFor(() -> game.menuState() == MENU_MAIN, 8000);
        game.press(UP);
        game.press(UP);
        game.press(FIRE);
        game.tap(239, 320 - h / 2);
        assertEquals("right corner leaves the rankings", MENU_MAIN, game.menuState());
    }
}
