package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music and its crash, tick and game-over sounds.
 */
public final class SoundPlayer {

    /** The music, looped while the car moves. */
    public Player player;
    private Player crash;
    private Player tick;
    private Player gameOver;

    public SoundPlayer() {
        player = load("/res/music.wav");
        crash = load("/res/crash.wav");
        tick = load("/res/tick.wav");
        gameOver = load("/res/gameover.wav");
        if (player != null) {
            player.setLoopCount(-1);
        }
    }

    private Player load(String path) {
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

    /** Plays a sound from its start. */
    private static void replay(Player p) {
        try {
            p.stop();
            p.setMediaTime(0);
            p.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void play() {
        try {
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pause() {
        try {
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
        rewind();
    }

    public final void playCrash() {
        replay(crash);
    }

    public final void playTick() {
        replay(tick);
    }

    public final void playGameOver() {
        replay(gameOver);
    }
}
