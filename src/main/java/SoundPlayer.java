import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
    // <editor-fold defaultstate="collapsed" desc=" Variable ">
    public static boolean enabled = true;
    private VolumeControl volumeControl;
    private Player player;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Constructor ">
    public SoundPlayer(String path) {
        player = loadPlayer(path);
    }

    public void play() {
        play(player);
    }

    // </editor-fold>
    public Player loadPlayer(String path) {
        Player p = null;
        try {
            p = Manager.createPlayer(
                    getClass().getResourceAsStream(path),
                    "audio/midi");
            p.realize();
            volumeControl = (VolumeControl) p.getControl("VolumeControl");
            // VolumeControl levels run 0 to 100. A player without one plays at its own level.
            if (volumeControl != null) {
                volumeControl.setLevel(80);
            }
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            // A player that was created but failed later is released.
            if (p != null) {
                p.close();
            }
        }
        return null;
    }

    /**
     * Each step has its own try so a failure in one still lets the later steps run. A player that
     * failed to load leaves nothing to close.
     */
    public void close() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e) {
            System.out.println("Sounds.close() error0");
        }
        try {
            player.deallocate();
        } catch (Exception e) {
            System.out.println("Sounds.close() error1");
        }
        try {
            player.close();
        } catch (Exception e) {
            System.out.println("Sounds.close() error2");
        }
        player = null;
    }

    public void play(Player p) {
        // enabled is checked only when starting, so turning it off does not stop a sound already
        // playing.
        if (p != null && enabled) {
            try {
                p.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
