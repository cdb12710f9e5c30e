package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music and its crash, tick and game-over sounds. Each play makes a new player, so it
 * starts from the beginning and works on hosts that close a player once it stops.
 */
public final class SoundPlayer {

    /** The music, looped while the car moves. */
    public Player player;

    public SoundPlayer() {
        player = create("/res/music.wav");
    }

    /**
     * Returns null when the resource cannot be read or played; start and pause then fail on null
     * and only print the trace.
     */
    private Player create(String path) {
        try {
            Player p = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
            p.realize();
            p.prefetch();
            return p;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a looped sound replaces player, so pause and rewind always reach the music. One-shot
     * sounds are not kept and play to their end.
     */
    private void start(String path, boolean looped) {
        try {
            Player p = create(path);
            if (looped) {
                // A loop count of -1 repeats the music until it is stopped.
                p.setLoopCount(-1);
                player = p;
            }
            p.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void play() {
        // Stops the current music first so the new loop does not play over it.
        pause();
        start("/res/music.wav", true);
    }

    public final void pause() {
        try {
            // If the music could not be created, player is null and this only prints the
            // exception.
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void rewind() {
        try {
            player.setMediaTime(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopMusic() {
        pause();
    }

    public final void playCrash() {
        start("/res/crash.wav", false);
    }

    public final void playTick() {
        start("/res/tick.wav", false);
    }

    public final void playGameOver() {
        start("/res/gameover.wav", false);
    }
}
