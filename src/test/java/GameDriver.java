import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts TheMIDlet in MicroEmulator's headless mode with the game's JAD, presses keys the way the
 * emulator's input method does, and reads (or, to skip long stretches of play, sets) the canvas's
 * fields. The game itself runs on its own thread at its own pace.
 */
public class GameDriver {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_RIGHT = -7;

    /** A condition polled by waitFor. */
    public interface Check {
        boolean ok() throws Exception;
    }

    public final GameCanvas canvas;

    private GameDriver(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts the MIDlet with target/game.jad, its SettingName replaced by the given handset. */
    public static GameDriver start(String settingName) throws Exception {
        InputStream in = new FileInputStream("target/game.jad");
        byte[] data = new byte[in.available()];
        in.read(data);
        in.close();
        String jad = new String(data, "UTF-8").replaceAll("SettingName: .*", "SettingName: " + settingName);
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(jad.getBytes("UTF-8"));
        out.close();
        Headless.main(new String[]{"--appclassloader", "system", "TheMIDlet", "--propertiesjad", file.getPath()});
        Field screen = TheMIDlet.class.getDeclaredField("gameScreen");
        screen.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (TheMIDlet.instance == null || screen.get(TheMIDlet.instance) == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        return new GameDriver((GameCanvas) screen.get(TheMIDlet.instance));
    }

    public static GameDriver start() throws Exception {
        return start("SEK700C");
    }

    /** Ends the MIDlet, if it still runs, and gives its thread time to leave its loop. */
    public void stop() throws Exception {
        if (TheMIDlet.instance != null) {
            TheMIDlet.exit();
        }
        Thread.sleep(250);
    }

    public void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(20);
    }

    public void release(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(20);
    }

    /**
     * Presses and releases a key once the canvas takes keys again (it drops them until a frame is
     * painted), and returns once the display's event thread has handed both to the canvas: it runs
     * its events in order, so a task queued after them runs once keyPressed and keyReleased have.
     * A key that ends the MIDlet stops that thread, so its task never runs.
     */
    public void key(int keyCode) throws Exception {
        waitFor("loaded", Boolean.TRUE);
        press(keyCode);
        release(keyCode);
        final boolean[] handled = new boolean[1];
        TheMIDlet.display.callSerially(new Runnable() {
            public void run() {
                synchronized (handled) {
                    handled[0] = true;
                }
            }
        });
        waitFor(new Check() {
            public boolean ok() {
                synchronized (handled) {
                    return handled[0] || TheMIDlet.instance == null;
                }
            }
        }, 15000);
    }

    public Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    public int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    public boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    public Sprite sprite(String name) throws Exception {
        return (Sprite) get(name);
    }

    public Sprite[] sprites(String name) throws Exception {
        return (Sprite[]) get(name);
    }

    public void set(String name, Object value) throws Exception {
        Field f = field(name);
        if (f.getType() == byte.class) {
            f.setByte(canvas, ((Number) value).byteValue());
        } else {
            f.set(canvas, value);
        }
    }

    /** Calls a method of the canvas, private ones included. */
    public Object call(String name, Object[] args) throws Exception {
        Method[] methods = GameCanvas.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                methods[i].setAccessible(true);
                return methods[i].invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public Object call(String name) throws Exception {
        return call(name, new Object[0]);
    }

    public void waitFor(Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Waits up to 15 s for a field to hold a value. */
    public void waitFor(final String name, final Object value) throws Exception {
        waitFor(new Check() {
            public boolean ok() throws Exception {
                Object now = get(name);
                if (now instanceof Number && value instanceof Number) {
                    return ((Number) now).intValue() == ((Number) value).intValue();
                }
                return value.equals(now);
            }
        }, 15000);
    }

    /** Waits for the intro to end, then opens the main menu with a key. */
    public void toMenu() throws Exception {
        waitFor("gameState", 0);
        key(FIRE);
        waitFor("gameState", 1);
    }

    /** Starts a game from the main menu's first entry and waits for the level card to pass. */
    public void play() throws Exception {
        if (num("gameState") != 2) {
            toMenu();
            key(FIRE);
        }
        waitFor("gameState", 2);
        waitFor(new Check() {
            public boolean ok() throws Exception {
                return num("frame") > 12;
            }
        }, 5000);
    }

    /** Stops the game thread's frames, so that rules can be called without it racing them. */
    public void hold() throws Exception {
        set("paused", Boolean.TRUE);
        Thread.sleep(250);
    }

    /** The colour of a pixel of the screen, as the game last drew it. */
    public int pixel(int x, int y) throws Exception {
        int[] rgb = new int[1];
        ((Image) get("backBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The colour of a placeholder image, which is flat. */
    public static int colour(String image) throws Exception {
        int[] rgb = new int[1];
        Image.createImage("/" + image + ".png").getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    public static Sprite sprite(int width, int height, int frames) throws Exception {
        return new Sprite(Image.createImage(width * frames, height), frames);
    }

    private static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
