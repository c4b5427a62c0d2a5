/*
 * Creates the game canvas once in the constructor and shows it each time the MIDlet starts; the
 * static instance and display let other code reach them, and exit clears GameCanvas.isRunning
 * before ending the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TheMIDlet extends MIDlet {
    // <editor-fold defaultstate="collapsed" desc=" Variable ">
    public static TheMIDlet instance;
    public static Display display;
    private GameCanvas gameScreen;
    // </editor-fold>

    public TheMIDlet() {
        instance = this;
        instance.gameScreen = new GameCanvas();
        display = Display.getDisplay(this);
    }

    public void startApp() {
        display.setCurrent(instance.gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        GameCanvas.isRunning = false;
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
