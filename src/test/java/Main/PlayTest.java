/*
 * Plays through car and mode selection, the one-way, two-way and time-trial modes, pausing,
 * crashes and game over on the shared emulated MIDlet, using Game's key, tap and paint helpers.
 * Best scores are seeded and read through AdsStorage, and some tests set GameScreen.currentState
 * directly instead of playing up to that state. GameScreen's state is static and carries over, so
 * tests re-enter through Game's helpers rather than relying on one another.
 */
package Main;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.AdsStorage;

/** Car and mode selection, the three modes, crash, pause, game over and what shows after. */
public class PlayTest {

    @Test
    public void carSelectionWrapsColourAndCarThenPlayOpensModes() throws Exception {
        GameScreen game = Game.carSelection();
        CarSelectScreen cars = game.carSelectScreen;
        // Colour and car each run 1 to 3 and wrap: right from 1 gives 2, 3, then 1, and left from
        // 1 wraps to 3.
        int[] rights = { 2, 3, 1 };
        for (int colour : rights) {
            Game.key(game, -4);
            assertEquals(colour, cars.selectedColor);
        }
        Game.key(game, -3);
        assertEquals(3, cars.selectedColor);
        // Down moves from the colour row to the car row, so the car keys below leave the colour at
        // 3.
        Game.key(game, -2);
        for (int car : rights) {
            Game.key(game, -4);
            assertEquals(car, cars.selectedCar);
        }
        Game.key(game, -3);
        assertEquals(3, cars.selectedCar);
        assertEquals(3, cars.selectedColor);
        // The left soft key confirms the choice and opens mode selection.
        Game.key(game, -6);
        assertEquals(GameScreen.levelSelectState, GameScreen.currentState);
    }

    @Test
    public void modeSelectionShowsBestScoresAndStartsChosenMode() throws Exception {
        // Written before the -6 below, so the mode panel it opens shows these bests.
        AdsStorage.writeValue("MaxScoreOneWay", "11");
        AdsStorage.writeValue("MaxScoreTwoWay", "22");
        AdsStorage.writeValue("MaxScoreTimeTrial", "33");
        GameScreen game = Game.carSelection();
        Game.key(game, -6);
        assertEquals(11, game.firstTrack.bestScore);
        assertEquals(22, game.secondTrack.maxScore);
        assertEquals(33, game.timeTrialHud.maxScore);
        // Right moves to mode 2, and select starts it in the ready boost.
        Game.key(game, -4);
        Game.key(game, -5);
        assertEquals(GameScreen.playingState, GameScreen.currentState);
        assertEquals(2, game.gameModePanel.selected);
        assertTrue(GameScreen.boosting);
    }

    /** The score rises while moving, its best is stored, and a new game starts from 0 with it. */
    private static void scoreIsKept(int mode, String key, java.util.function.IntSupplier score,
            java.util.function.IntSupplier best) throws Exception {
        // Resetting the stored best to 0 makes the later equality check mean that this run wrote
        // it.
        AdsStorage.writeValue(key, "0");
        GameScreen game = Game.play(mode);
        Game.waitFor(() -> score.getAsInt() >= 2);
        // The best is already in storage while the car moves, not only at game over.
        int stored = Integer.parseInt(AdsStorage.readValue(key));
        assertTrue(stored >= 2);
        assertEquals(best.getAsInt(), stored);
        // Pause, right, select: the keys that lead back to car selection in
        // pauseResumeRestartMenuAndHiding, where the score is back at 0 and the best is kept.
        Game.key(game, -1);
        Game.key(game, -4);
        Game.key(game, -5);
        assertEquals(0, score.getAsInt());
        assertEquals(stored, best.getAsInt());
    }

    @Test
    public void oneWayScoreRisesAndBestIsKept() throws Exception {
        GameScreen game = Game.start().gameCanvas;
        scoreIsKept(1, "MaxScoreOneWay", () -> game.firstTrack.score, () -> game.firstTrack.bestScore);
    }

    @Test
    public void twoWayScoreRisesAndBestIsKept() throws Exception {
        GameScreen game = Game.start().gameCanvas;
        // Mode 2 keeps its best in maxScore, where mode 1 uses bestScore.
        scoreIsKept(2, "MaxScoreTwoWay", () -> game.secondTrack.score, () -> game.secondTrack.maxScore);
    }

    @Test
    public void timeTrialClockRunsDownFromSixtyToGameOver() throws Exception {
        GameScreen game = Game.play(3);
        // Showing another screen pauses the game, so from here on only the paints below advance
        // it, one frame per paint.
        Display.getDisplay(Game.midlet).setCurrent(new Form(""));
        Game.waitFor(() -> GameScreen.paused);
        // Counting 30 paints as one second, 58 seconds of the sixty-second clock leave it playing
        // and 4 more end it.
        for (int frame = 0; frame < 30 * 58; frame++) {
            Game.paint(game);
        }
        assertEquals(GameScreen.playingState, GameScreen.currentState);
        for (int frame = 0; frame < 30 * 4; frame++) {
            Game.paint(game);
        }
        assertNotEquals(GameScreen.playingState, GameScreen.currentState);
        // The game is shown again so that gameOver can close an ad on it and reach the game over
        // state.
        Display.getDisplay(Game.midlet).setCurrent(game);
        Game.waitFor(() -> Game.current() == game);
        Game.gameOver(game);
    }

    @Test
    public void crashLeadsToGameOverWhereReplayAndMenuWork() throws Exception {
        // Without steering, the one-way run ends in a crash.
        GameScreen game = Game.play(1);
        Game.gameOver(game);
        // Select on the first game over option replays, which leads back to car selection.
        Game.key(game, -5);
        assertEquals(GameScreen.levelState, GameScreen.currentState);
        // The state is set directly to reach game over again without a second run; right then
        // select picks the menu.
        GameScreen.currentState = GameScreen.gameOverState;
        Game.key(game, -4);
        Game.key(game, -5);
        Game.waitFor(() -> Game.current() == Game.midlet.menuCanvas);
    }

    /** Whether the host's clip behind SoundPlayer's music is running. */
    private static boolean musicPlaying(GameScreen game) {
        try {
            // Reads the host Player's private clip field by reflection, so this works only while
            // the emulator's player class holds a Clip under that name.
            java.lang.reflect.Field clip = game.sound.player.getClass().getDeclaredField("clip");
            clip.setAccessible(true);
            return ((javax.sound.sampled.Clip) clip.get(game.sound.player)).isRunning();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pauseResumeRestartMenuAndHiding() throws Exception {
        GameScreen game = Game.play(1);
        Game.key(game, -1);
        assertTrue(GameScreen.paused);
        assertFalse(GameScreen.isMoving);
        Game.key(game, -5);
        assertFalse(GameScreen.paused);
        assertTrue(GameScreen.isMoving);
        // A final copy for the lambda, since game is reassigned below.
        GameScreen playing = game;
        // The host's clip may start after the key returns, so its running state is awaited rather
        // than asserted.
        Game.waitFor(() -> musicPlaying(playing));
        Game.key(game, -1);
        Game.key(game, -4);
        Game.key(game, -5);
        assertEquals(GameScreen.levelState, GameScreen.currentState);

        game = Game.play(1);
        Game.key(game, -1);
        // Pause, left, select leaves for the menu instead.
        Game.key(game, -3);
        Game.key(game, -5);
        Game.waitFor(() -> Game.current() == Game.midlet.menuCanvas);

        game = Game.play(1);
        // Hiding the game behind a Form pauses it and stops the car.
        Display.getDisplay(Game.midlet).setCurrent(new Form(""));
        Game.waitFor(() -> GameScreen.paused && !GameScreen.isMoving);
    }

    @Test
    public void fullScreenAdShowsBeforeStartAndCloseLeadsToCarSelection() throws Exception {
        Game.start();
        // The full-screen ad must be loaded before Start, or the game screen would go straight to
        // car selection.
        Game.waitFor(() -> AdHandler.adImage != null);
        SplashCanvas.pressed = false;
        Game.key(Game.menu(), -5);
        GameScreen game = Game.midlet.gameCanvas;
        Game.waitFor(() -> Game.current() == game);
        assertEquals(GameScreen.startState, GameScreen.currentState);
        // The ad fills the middle of the screen, and a tap near the bottom left closes it so car
        // selection follows.
        assertEquals(0xE040A0, Game.pixel(Game.paint(game), 120, 200));
        Game.run(() -> game.pointerPressed(10, 340));
        assertEquals(GameScreen.levelState, GameScreen.currentState);
    }

    @Test
    public void rateMeAlertOnSecondGameOverAndCancelReturnsToGame() throws Exception {
        GameScreen game = Game.play(1);
        // Written while playing, after play stored 3, so the check at this run's game over sees 1
        // and prompts.
        Game.rateMeCount(1);
        Game.waitFor(() -> Game.current() instanceof Alert);
        // Cancel removes the alert, and the game screen returns.
        Game.midlet.commandAction(Midlet.RATEME_CANCEL, Game.current());
        Game.waitFor(() -> Game.current() == game);
    }
}
