package unnamed;

import Main.AdHandler;
import Main.GameScreen;
import Main.Settings;
import Main.SplashCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Player car: draws the car for the selected type and level, steers it, tests it against
 * game.firstTrack.carSprites, and runs the crash and game-over sequence.
 */
public final class Controls {

    /**
     * These are copied from Settings once, at class initialisation.
     */
    private static int screenWidth = Settings.screenWidth;
    private static int screenHeight = Settings.screenHeight;

    private GameScreen game;

    private Image blastImage;
    private Sprite blastSprite;

    private Image[] car0Images = new Image[3];
    private Image[] car1Images = new Image[3];
    private Image[] car2Images = new Image[3];

    private Sprite[] car0Sprites = new Sprite[3];
    private Sprite[] car1Sprites = new Sprite[3];
    private Sprite[] car2Sprites = new Sprite[3];

    private int carY;
    private int carX;

    /**
     * Public and static, so any code may set them. reset() clears both.
     */
    public static boolean steerRight = false;
    public static boolean steerLeft = false;
    /**
     * This is static, so it is shared by all instances. Only reset() clears it.
     */
    private static boolean crashed = false;
    private int frameCounter = 1;

    // Controls constructor
    public Controls(GameScreen gc) {
        game = gc;

        // Call methods to load images and reset
        loadImages();
        reset();
    }

    // Reset method
    public final void reset() {
        // Reset the car position
        carX = (game.screenWidth / 2) - (car0Sprites[0].getWidth() / 2);
        // The car's bottom sits carImage height minus one sixth of the sprite height above the
        // screen bottom. With a 320 screen, a 60-pixel carImage and a 30-pixel sprite: 320 - 60 -
        // 30 + 5 = 235.
        carY = (game.screenHeight - game.sliderImage.getHeight()
                - car0Sprites[0].getHeight()) + (car0Sprites[0].getHeight() / 6);

        // Reset the steering flags and crash state
        steerRight = false;
        steerLeft = false;

        crashed = false;
        frameCounter = 1; // Reset the frame counter
    }

    // Load method used to load the car images and sprites
    private void loadImages() {
        // Calculate scaling factors
        int carWidth = (int) (GameScreen.minDimension * 0.22916666666666663) * 2;
        int carHeight = (int) (0.22916666666666663 * GameScreen.minDimension);

        try {
            // Load the three level variants of each car type (car0, car1, car2)
            for (int i = 0; i < 3; i++) {
                car0Images[i] = SplashCanvas.scaleImage(
                        Image.createImage("/res/item/gameobject/Maincar/car0_" + i + ".png"),
                        carWidth, carHeight);
                car1Images[i] = SplashCanvas.scaleImage(
                        Image.createImage("/res/item/gameobject/Maincar/car1_" + i + ".png"),
                        carWidth, carHeight);
                car2Images[i] = SplashCanvas.scaleImage(
                        Image.createImage("/res/item/gameobject/Maincar/car2_" + i + ".png"),
                        carWidth, carHeight);
                System.out.println("yes nnnnnnnnn");
            }
        } catch (IOException e) {
            // A failed load leaves the remaining entries null, and the sprite loop below then
            // throws.
            e.printStackTrace();
        }

        // Create sprites for each image
        for (int j = 0; j < 3; j++) {
            car0Sprites[j] = new Sprite(car0Images[j], car0Images[j].getWidth() / 2,
                    car0Images[j].getHeight());
            car1Sprites[j] = new Sprite(car1Images[j], car1Images[j].getWidth() / 2,
                    car1Images[j].getHeight());
            car2Sprites[j] = new Sprite(car2Images[j], car2Images[j].getWidth() / 2,
                    car2Images[j].getHeight());
        }

        // Calculate scale factor for blast effect
        int blastWidth = (int) (GameScreen.minDimension * 0.25) * 5;
        int blastHeight = (int) (0.25 * GameScreen.minDimension);

        // Load blast image and sprite
        try {
            blastImage = SplashCanvas.scaleImage(Image.createImage("/res/item/gameobject/blast.png"), blastWidth,
                    blastHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        blastSprite = new Sprite(blastImage, blastImage.getWidth() / 5, blastImage.getHeight());
    }

    // Render method to draw the car and handle movement and steering
    public final void render(Graphics g) {
        // Check which car type is selected and display it accordingly
        if (game.carSelectScreen.selectedCar == 1) {
            // Advance to the next frame of car animation if moving, not boosting and not paused
            if (game.isMoving && !game.boosting && !game.paused) {
                car0Sprites[game.carSelectScreen.selectedColor - 1].nextFrame();
            }
            // Position and render the car on the screen
            car0Sprites[game.carSelectScreen.selectedColor - 1].setPosition(carX, carY);
            car0Sprites[game.carSelectScreen.selectedColor - 1].paint(g);
        } else if (game.carSelectScreen.selectedCar == 2) {
            // Similar animation logic for car type 2
            if (game.isMoving && !game.boosting && !game.paused) {
                car1Sprites[game.carSelectScreen.selectedColor - 1].nextFrame();
            }
            car1Sprites[game.carSelectScreen.selectedColor - 1].setPosition(carX, carY);
            car1Sprites[game.carSelectScreen.selectedColor - 1].paint(g);
        } else if (game.carSelectScreen.selectedCar == 3) {
            // Similar animation logic for car type 3
            if (game.isMoving && !game.boosting && !game.paused) {
                car2Sprites[game.carSelectScreen.selectedColor - 1].nextFrame();
            }
            car2Sprites[game.carSelectScreen.selectedColor - 1].setPosition(carX, carY);
            car2Sprites[game.carSelectScreen.selectedColor - 1].paint(g);
        }

        // Handle car steering based on user input
        if (screenWidth > screenHeight) {
            if (steerRight && game.isMoving) {
                // If steering to the right
                if (carX < (screenWidth - (screenWidth / 4) - (screenWidth / 8)
                        - (car0Sprites[0].getWidth() / 4))) {
                    carX = carX + (car0Sprites[0].getWidth() / 4); // Move right
                }
            } else if (steerLeft && game.isMoving) {
                // If steering to the left
                if (carX > (((screenWidth / 4)) - screenWidth / 12 + car0Sprites[0].getWidth() / 3
                        + (car0Sprites[0].getWidth() / 4))) {
                    carX = carX - (car0Sprites[0].getWidth() / 4); // Move left
                }
            }
        } else {
            if (steerRight && game.isMoving) {
                // If steering to the right
                if (carX < (screenWidth - (screenWidth / 4) - (screenWidth / 8))) {
                    carX = carX + (car0Sprites[0].getWidth() / 4); // Move right
                }
            } else if (steerLeft && game.isMoving) {
                // If steering to the left
                if (carX > (((screenWidth / 4)) - screenWidth / 8)) {
                    carX = carX - (car0Sprites[0].getWidth() / 4); // Move left
                }
            }
        }

        // Check for collisions with other cars (obstacles)
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                // Collision detection using sprite's collision method, for the car on show only
                if (game.carSelectScreen.selectedCar == 1 && i == game.carSelectScreen.selectedColor - 1
                        && car0Sprites[i].collidesWith(game.firstTrack.carSprites[j], true)) {
                    if ((game.firstTrack.carSprites[j].getY() > screenHeight / 2
                            && game.firstTrack.carSprites[j].getY() < screenHeight)
                            && (car0Sprites[i].getX() < game.firstTrack.carSprites[j].getX()
                                    + game.firstTrack.carSprites[j].getWidth()
                            || car0Sprites[i].getX() < game.firstTrack.carSprites[j].getWidth())) {
                        crashed = true; // Set crashed flag

                        // Handle sound if enabled
                        if (game.midlet.isSoundOn && game.midlet.menuCanvas.soundOn == 1) {
                            game.sound.playCrash(); // Play crash sound
                        }
                    }
                }
            }
        }

        // Same check using the car1 sprites
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                if (game.carSelectScreen.selectedCar == 2 && i == game.carSelectScreen.selectedColor - 1
                        && car1Sprites[i].collidesWith(game.firstTrack.carSprites[j], true)) {
                    if ((game.firstTrack.carSprites[j].getY() > screenHeight / 2
                            && game.firstTrack.carSprites[j].getY() < screenHeight)
                            && (car1Sprites[i].getX() < game.firstTrack.carSprites[j].getX()
                                    + game.firstTrack.carSprites[j].getWidth()
                            || car1Sprites[i].getX() < game.firstTrack.carSprites[j].getWidth())) {
                        crashed = true;

                        // Handle sound if enabled
                        if (game.midlet.isSoundOn && game.midlet.menuCanvas.soundOn == 1) {
                            game.sound.playCrash(); // Play crash sound
                        }
                    }
                }
            }
        }

        // Same check using the car2 sprites
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                if (game.carSelectScreen.selectedCar == 3 && i == game.carSelectScreen.selectedColor - 1
                        && car2Sprites[i].collidesWith(game.firstTrack.carSprites[j], true)) {
                    if ((game.firstTrack.carSprites[j].getY() > screenHeight / 2
                            && game.firstTrack.carSprites[j].getY() < screenHeight)
                            && (car2Sprites[i].getX() < game.firstTrack.carSprites[j].getX()
                                    + game.firstTrack.carSprites[j].getWidth()
                            || car2Sprites[i].getX() < game.firstTrack.carSprites[j].getWidth())) {
                        crashed = true;

                        // Handle sound if enabled
                        if (game.midlet.isSoundOn && game.midlet.menuCanvas.soundOn == 1) {
                            game.sound.playCrash(); // Play crash sound
                        }
                    }
                }
            }
        }

        // If the car crashed, display the blast effect and move the car downwards
        if (crashed) {
            // Increase the y-coordinate of the car based on level
            if (game.gameModePanel.selected == 3) {
                carY = carY + car0Sprites[0].getWidth() / 5;
            } else {
                carY = carY + car0Sprites[0].getWidth() / 10;
            }

            blastSprite.nextFrame(); // Advance to the next frame of the blast
            blastSprite.setPosition(carX, carY); // Position the blast sprite
            blastSprite.paint(g); // Render the blast sprite
        }

        // If the car has moved off-screen, handle game over logic
        if (carY > screenHeight) {
            // Play game over sound
            if (game.midlet.isSoundOn && game.midlet.menuCanvas.soundOn == 1) {
                game.sound.stopMusic();
                game.sound.playGameOver();
            }

            // Reset the car sprites off-screen
            for (int i = 0; i < 3; i++) {
                car2Sprites[i].setPosition(-555, -500);
                car1Sprites[i].setPosition(-555, -500);
                car0Sprites[i].setPosition(-555, -500);
            }

            // Set the finished flag and prompt the user to rate the game
            TimeTrialHud.finished = true;
            game.midlet.checkRateMe();

            // If there is an ad, randomize it and go to the start state
            if (AdHandler.adImage != null) {
                AdHandler.chooseRandomIndex();
                game.currentState = game.startState;
            } else {
                // Otherwise, go to the game over state
                game.currentState = game.gameOverState;
            }
        }

        // Play sound at specific intervals if the game is moving and sound is enabled
        if (frameCounter % 160 == 0) {
            if (game.midlet.isSoundOn && game.midlet.menuCanvas.soundOn == 1) {
                if (game.isMoving) {
                    game.sound.playTick(); // Play tick sound
                }
            }
            frameCounter = 1;
        } else {
            frameCounter++; // Increment the frame counter
        }
    }

}
