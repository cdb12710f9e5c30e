/*
 * Runs a 60-second time-trial round inside draw, which must be called once per frame because it
 * both advances the state and paints. It counts down the timer, adds score while the game is
 * moving and saves the best score under "MaxScoreTimeTrial" through AdsStorage. When time runs out
 * it shows the time-over image, then switches the game state and sets the static finished flag,
 * which reset clears.
 */
package unnamed;

import Main.AdHandler;
import Main.GameScreen;
import Main.MenuCanvas;

import javax.microedition.lcdui.Graphics;

public final class TimeTrialHud {
    private int frameTicks;
    private GameScreen game;
    private int scoreTicks;
    private int endDelay;
    public int score;
    public int maxScore;
    private int secondsLeft;
    public static boolean finished;
    
    public TimeTrialHud(GameScreen game) {
        this.maxScore = 0;
        this.secondsLeft = 60;
        this.scoreTicks = 1;
        this.endDelay = 0;
        this.score = 0;
        this.game = game;
        this.reset();
    }
    
    /**
     * Loads the saved best score; text that fails to parse leaves the previous maxScore. The value
     * is written back so the record exists for later reads.
     */
    public final void reset() {
        this.frameTicks = 1;
        this.secondsLeft = 60;
        this.score = 0;
        String stored;
        if ((stored = AdsStorage.readValue("MaxScoreTimeTrial")).length() == 0) {
            this.maxScore = 0;
        } else {
            try {
                this.maxScore = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
            }
        }

        AdsStorage.writeValue("MaxScoreTimeTrial", "" + this.maxScore);
        this.scoreTicks = 1;
        this.endDelay = 0;
        finished = false;
    }
    
    public final void draw(Graphics graphics) {
        // frameTicks starts at 1 and rises to 30 over 29 calls, so the 30th call takes off one
        // second: 30 calls per second. The timer stops at 0.
        if (this.frameTicks % 30 == 0 && this.secondsLeft > 0) {
            --this.secondsLeft;
            this.frameTicks = 1;
        } else {
            ++this.frameTicks;
        }
        graphics.setFont(this.game.font);
        graphics.setColor(255, 45, 67);
        graphics.drawString("" + this.secondsLeft, this.game.screenWidth - this.game.timerImage.getWidth() / 2, 50 - MenuCanvas.adPadding + this.game.timerImage.getHeight() / 3 + this.game.timerImage.getHeight() / 10, Graphics.HCENTER | Graphics.TOP);
        // One point every 10 calls while the game moves. If the count passes a multiple of 10
        // while the game is stopped, the next point waits for the following multiple.
        if (this.scoreTicks % 10 == 0 && this.game.isMoving) {
            ++this.score;
            this.scoreTicks = 1;
        } else {
            ++this.scoreTicks;
        }

        // The new best is saved on every point that beats it, not only at the end of the round.
        if (this.score > this.maxScore) {
            this.maxScore = this.score;
            AdsStorage.writeValue("MaxScoreTimeTrial", "" + this.maxScore);
        }

        // After time runs out, endDelay counts 30 more calls while the time-over image shows. The
        // game-over sound plays only when both sound settings are on. When an ad image exists, the
        // game goes to the start state after choosing a random index; otherwise it goes to the
        // game-over state.
        if (this.secondsLeft == 0) {
            this.game.isMoving = false;
            graphics.drawImage(this.game.timeOverImage, this.game.screenWidth / 2, this.game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            if (this.endDelay == 30) {
                if (this.game.midlet.isSoundOn && this.game.midlet.menuCanvas.soundOn == 1) {
                    this.game.sound.stopMusic();
                    this.game.sound.playGameOver();
                }

                finished = true;
                if (AdHandler.adImage != null) {
                    AdHandler.chooseRandomIndex();
                    this.game.currentState = this.game.startState;
                } else {
                    this.game.currentState = this.game.gameOverState;
                }
            } else {
                ++this.endDelay;
            }
        }
    }
}
