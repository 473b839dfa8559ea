package app.store;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import util.ImageUtil;

/**
 * Starts GameMIDlet in-process as MicroEmulator's headless launcher does, and sends it keys and
 * touches through the emulator's display access. The game loop runs on its own, a tick about
 * every 100 ms.
 */
public class GameHarness {
    /** Key codes of the emulated device. */
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Menu's states. */
    public static final int MENU_INTRO = 1, MENU_MAIN = 2, MENU_SOUND_ASK = 3, MENU_HELP = 4,
            MENU_GAME = 5, MENU_RANKING = 6;

    /** GameCanvas' states. */
    public static final int MENU = 0, PLAY = 3, PASS = 5, INFO = 6, WIN = 8, FAIL = 9, TALK = 10;

    public final GameMIDlet midlet;

    public final GameCanvas canvas;

    public GameHarness() {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent displayComponent = new NoUiDisplayComponent();
            private InputMethod inputMethod = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common emulator = new Common(context);
        emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader",
                "system", "--resizableDevice", "240", "320", "app.store.GameMIDlet")), null,
                J2SEDevice.class);
        emulator.initMIDlet(true);
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> display().getCurrent() != null, 5000);
        canvas = (GameCanvas) display().getCurrent();
    }

    public DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    public void press(int keyCode) {
        hold(keyCode);
        release(keyCode);
    }

    public void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Waits until the display's event queue has handled what was sent before. */
    public void settle() {
        run(() -> { });
    }

    /** Runs r on the display's event thread, which also paints, so between two ticks. */
    public void run(Runnable r) {
        AtomicBoolean done = new AtomicBoolean();
        display().getDisplay().callSerially(() -> {
            r.run();
            done.set(true);
        });
        waitFor(done::get, 3000);
    }

    /** Answers the sound question with 否 and waits for the main menu. */
    public GameHarness toMainMenu() {
        press(SOFT_RIGHT);
        waitFor(() -> menuState() == MENU_MAIN, 8000);
        return this;
    }

    /**
     * Answers the sound question with 是, starts a new game, pages through the level's dialog and
     * waits until the opening power burst is over.
     */
    public GameHarness toPlay() {
        press(FIRE);
        waitFor(() -> menuState() == MENU_MAIN, 8000);
        press(FIRE);
        waitFor(() -> canvas.state == TALK, 2000);
        while (canvas.state == TALK) {
            press(FIRE);
        }
        waitFor(() -> canvas.role.kind == Role.STATE_IDLE, 4000);
        return this;
    }

    /** Drops the bullets in flight and moves every enemy far above the screen, out of play. */
    public void clearSky() {
        run(() -> {
            canvas.bullets.clear();
            for (int i = 0; i < canvas.enemies.enemies.length; i++) {
                canvas.enemies.enemies[i].posY = -3000;
            }
        });
    }

    public void hold(int keyCode) {
        display().keyPressed(keyCode);
        settle();
    }

    public void release(int keyCode) {
        display().keyReleased(keyCode);
        settle();
    }

    /** Ends the MIDlet, when a test has not already done so. */
    public void close() {
        if (running()) {
            canvas.navigate("退出游戏");
            waitFor(() -> !running(), 5000);
        }
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public int menuState() {
        return ((Integer) field(field(canvas, "menu"), "state")).intValue();
    }

    public static Object field(Object owner, String name) {
        try {
            Class c = owner instanceof Class ? (Class) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The strings one paint of the canvas draws, each as "text@x". Only for screens whose paint
     * changes nothing.
     */
    public List<String> screenText() {
        Recorder g = new Recorder();
        run(() -> canvas.paint(g));
        return g.texts;
    }

    /** A Graphics that only records the strings and image cells drawn. */
    public static class Recorder extends Graphics {
        public final List<String> texts = new ArrayList<String>();
        public final List<String> cells = new ArrayList<String>();
        private Font font = ImageUtil.font;

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(s + "@" + x);
        }

        public void setFont(Font f) {
            font = f;
        }

        public Font getFont() {
            return font;
        }

        public void setColor(int c) {
        }

        public void setClip(int x, int y, int w, int h) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        }

        public void drawImage(Image img, int x, int y, int anchor) {
        }

        public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y,
                int anchor) {
            cells.add(sx + "@" + x);
        }
    }
}
