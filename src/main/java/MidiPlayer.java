import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer
{
	private Player player;
	private VolumeControl volumeControl;

	// global switch to enable/disable playback for all players
	public static boolean playbackEnabled = true;

	// constructor; takes the resource path of the sound file
	public MidiPlayer(String entry)
	{
		player = loadPlayer(entry);
	}

	public void play()
	{
		// start the midi player
		startPlayer(player);
	}

	// loads midi sounds
	public Player loadPlayer(String entry)
	{
		Player p = null;
		try
		{
			p = Manager.createPlayer(this.getClass().getResourceAsStream(entry), "audio/midi");
			// Controls exist only after realize, so this must precede getControl.
			p.realize();
			volumeControl = (VolumeControl) p.getControl("VolumeControl");
			// A player without a volume control plays at its own level.
			if (volumeControl != null)
				volumeControl.setLevel(90);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A player that was created is closed; null makes play() and close() no-ops.
			if (p != null)
				p.close();
			p = null;
		}
		return p;
	}

	public void close()
	{
		if (player == null)
			return;

		// Ensure the sequence is no longer playing
		try
		{
			player.stop();
		}
		catch (MediaException e)
		{
			System.out.println("Sounds.close() error0");
		}
		// Deallocate resources used in the sequence
		try
		{
			player.deallocate();
		}
		catch (Exception e)
		{
			System.out.println("Sounds.close() error1");
		}
		// Close the sequence
		try
		{
			player.close();
		}
		catch (Exception e)
		{
			System.out.println("Sounds.close() error2");
		}
		// Later close() and play() calls then do nothing.
		player = null;
	}

	public void startPlayer(Player p)
	{
		// Read only at start; clearing it leaves sounds already playing running.
		if (p != null && playbackEnabled)

		{
			try
			{
				p.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
