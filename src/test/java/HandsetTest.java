/*
 * Starts the MIDlet once for each handset name and checks the static screen size and the canvas's
 * keySelect and keyMenu codes that the name selects. The helper stops the MIDlet in a finally
 * block, so one failed assertion does not leave a running MIDlet in the way of the next start.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** loadDeviceSettings' handset table, read from the JAD's SettingName at each start. */
public class HandsetTest {
    private static void assertHandset(String name, int width, int height, int leftSoftKey, int pauseKey)
            throws Exception {
        GameDriver game = GameDriver.start(name);
        try {
            assertEquals(name, width, GameCanvas.screenWidth);
            assertEquals(name, height, GameCanvas.screenHeight);
            assertEquals(name, leftSoftKey, game.num("keySelect"));
            assertEquals(name, pauseKey, game.num("keyMenu"));
        } finally {
            game.stop();
        }
    }

    @Test
    public void eachHandsetHasItsScreenAndSoftKeys() throws Exception {
        assertHandset("K506", 128, 160, -6, -7);
        assertHandset("MotoV600", 176, 208, 22, 21);
        assertHandset("MotoE398", 176, 204, -22, -21);
        assertHandset("MotoV3", 176, 220, -22, -21);
        assertHandset("SamSungD508", 176, 220, 42, 35);
        assertHandset("SEK700C", 176, 220, -6, -7);
        // A name outside the table is expected to get the same screen and keys as SEK700C.
        assertHandset("an unknown name", 176, 220, -6, -7);
        // PanasonicX800 is checked apart from the helper: only its fire key code and its 208-pixel
        // height are asserted.
        GameDriver game = GameDriver.start("PanasonicX800");
        assertEquals(-5, game.num("keyFire"));
        assertEquals(208, GameCanvas.screenHeight);
        game.stop();
    }
}
