package unnamed;

import Main.GameScreen;
import Main.Settings;
import Main.SplashCanvas;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws columns 0, 1 and 2 of obstacleGrid as three scrolling columns of cars, using the sprites
 * held in game.firstTrack, and keeps the score with its best value under the "MaxScoreTwoWay" key.
 */
public final class TrackB {

    // Game screen reference
    private GameScreen game;

    // Screen dimensions
    private static int screenWidth = Settings.screenWidth;
    private static int screenHeight = Settings.screenHeight;

    // === Obstacle grid ===
    // Stores the map layout: each row is a vertical "slice" of the road
    // Each column represents one of 3 possible obstacle lanes
    private int[][] obstacleGrid;

    // === Lane positions ===
    private static int centerX = 0;
    private static int lane1Y; // Vertical position for lane 1
    private static int lane1BaseY; 
    private static int lane2Y; // Vertical position for lane 2
    private static int lane3Y; // Vertical position for lane 3
    private static int lane2BaseY;
    private static int lane3BaseY;

    // === Road tile sprites ===
    private Image roadTiles;     // Road graphics tilemap
    private Sprite tileSprite;   // Used for lane spacing/size

    // === Scoring system ===
    public int score = 0;
    public int maxScore = 0;
    private int frameCounter = 1; // Tracks when score should increase

    // === Lane animation/perspective offsets ===
    private int lane1Offset = 0; // For slight lane movement simulation in 3D
    private int lane3Offset = 2; // Different offset for lane 3

    // === Loop indexes into the obstacle grid for each lane ===
    private int row1Index = 127; // Last row in obstacleGrid
    private int col1Index = 0;   // Lane index for lane 1
    private int row2Index = 127;
    private int col2Index = 1;
    private int row3Index = 127;
    private int col3Index = 2;

    // TrackB constructor
    public TrackB(GameScreen game) {
        this.game = game;

        // Create an empty obstacle grid with 128 rows and 3 columns
        obstacleGrid = new int[128][3];

        // Load and scale road graphics (dynamically sized based on screen size)
        int tileWidth = (int) (GameScreen.minDimension * 0.22916666666666663) * 10;
        int tileHeight = (int) (0.22916666666666663 * GameScreen.minDimension);
        try {
            roadTiles = SplashCanvas.scaleImage(
                    Image.createImage("/res/item/gameobject/cartiles.png"),
                    tileWidth, tileHeight);
        } catch (IOException e) {
            // If the image cannot be loaded, roadTiles stays null and the Sprite construction
            // below throws.
            e.printStackTrace();
        }

        // Load road tiles tilemap sprite
        tileSprite = new Sprite(roadTiles, roadTiles.getWidth() / 10, roadTiles.getHeight());

        // Initialize game/track state
        reset();
    }

    // === Loads obstacle grid from a binary file ===
    public final void loadGrid(String resource) throws IOException {
        // The resource must hold at least 128 * 3 = 384 bytes. A shorter stream makes readByte
        // throw EOFException, leaving the rows already read in place.
        InputStream in = getClass().getResourceAsStream(resource);
        DataInput din = new DataInputStream(in);
        readGrid(din);
        in.close();
    }

    // Reads obstacle map from a data stream
    private void readGrid(DataInput din) throws IOException {
        // Row-major order: byte k of the stream goes to row k / 3, column k % 3.
        for (int i = 0; i < 128; ++i) {
            for (int j = 0; j < 3; ++j) {
                // readByte is signed, so cells range from -128 to 127. Only 1-4 and 6-9 are ever
                // drawn.
                obstacleGrid[i][j] = din.readByte();
            }
        }
    }

    // === Reset for new track/session ===
    public final void reset() {
        // Reset center position of screen
        centerX = (screenWidth / 2);

        // Set base positions for all 3 lanes
        lane1BaseY = screenHeight / 3;
        // All three columns start with their last row at one third of the screen height, for
        // example 106 on a 320-pixel screen.
        lane2BaseY = screenHeight / 3;
        lane3BaseY = screenHeight / 3;

        // Initialize lane positions at base
        lane1Y = lane1BaseY;
        lane2Y = lane2BaseY;
        lane3Y = lane3BaseY;

        // Reset lane offsets
        lane3Offset = 0;
        lane1Offset = 0;

        // === Load max score from persistent storage ===
        String maxScoreStr = AdsStorage.readValue("MaxScoreTwoWay");

        // If no previous max score is stored, start from 0
        if (maxScoreStr.length() == 0) {
            maxScore = 0;
        } else {
            try {
                // Parse the stored score from string to int
                maxScore = Integer.parseInt(maxScoreStr);
            } catch (NumberFormatException e) {
                // Keep the current max score when the stored value is invalid
            }
        }
        // Writing the value back stores "0" when nothing was saved. On a parse failure it stores
        // whatever maxScore already held, which is 0 for a new instance.
        AdsStorage.writeValue("MaxScoreTwoWay", String.valueOf(maxScore));

        // Frame counter and score reset
        frameCounter = 1;
        score = 0;
    }

    // === Main render method ===
    public final void render(Graphics g) {
        // === Lane 1 rendering and movement ===
        lane1Y = lane1BaseY; // Reset lane 1 position to starting position

        // Loop through obstacle grid rows in reverse, simulating scrolling road
        for (row1Index = 127; row1Index >= 0; row1Index--) {
            // This loop runs once, for column 0 only. A row is drawn only while its y lies
            // strictly between screenHeight / 3 - carImage width / 2 and screenHeight * 5 / 4.
            // Cell values 1-4 map to sprite indices 0-3 and 6-9 map to 4-7. Values 0, 5 and
            // anything else leave a gap. Row 127 sits at the base y and each earlier row sits one
            // tile height higher. With a 22-pixel tile, row 0 is 127 * 22 = 2794 pixels above the
            // base.
            for (col1Index = 0; col1Index <= 0; col1Index++) {
                // Only draw if lane1Y is within screen bounds
                if (lane1Y > (screenHeight / 3) - (game.sliderImage.getWidth() / 2) &&
                        lane1Y < screenHeight + (screenHeight / 4)) {
                    // Render corresponding obstacle type (1 through 9)
                    if (obstacleGrid[row1Index][col1Index] == 1) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 1, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 2) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 1, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 3) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 1, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 4) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 1, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 6) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 2, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 7) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 2, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 8) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 2, g);
                    }
                    if (obstacleGrid[row1Index][col1Index] == 9) {
                        drawLane1(obstacleGrid[row1Index][col1Index] - 2, g);
                    }
                }
            }
            // Move to next row above (simulating forward motion)
            lane1Y = lane1Y - tileSprite.getHeight();
        }

        // === Advance lane 1 while moving, otherwise reset it ===
        if (lane1Y < screenHeight + (screenHeight / 3)) {
            // After the loop lane1Y equals base - 128 * tileHeight. The column restarts at
            // screenHeight / 3 once that point passes screenHeight * 4 / 3. Lanes 2 and 3 use the
            // limits 3/2 and 6/5, so the three columns wrap at different times. When the car is
            // not moving the column also snaps back to its start.
            if (game.isMoving) {
                // The column scrolls down by game.sliderStep pixels per frame while moving.
                lane1BaseY = lane1BaseY + game.sliderStep;
            } else {

                centerX = (screenWidth / 2);
                lane1BaseY = screenHeight / 3;
                lane1Y = lane1BaseY;
            }
        } else {

            centerX = (screenWidth / 2);
            lane1BaseY = screenHeight / 3;
            lane1Y = lane1BaseY;
        }

        // === Lane 2 rendering and movement ===
        lane2Y = lane2BaseY;
        for (row2Index = 127; row2Index >= 0; row2Index--) {
            for (col2Index = 1; col2Index < 2; col2Index++) {
                if (lane2Y > (screenHeight / 3) - (game.sliderImage.getWidth() / 2) &&
                        lane2Y < screenHeight + (screenHeight / 4)) {
                    if (obstacleGrid[row2Index][col2Index] == 1) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 1, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 2) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 1, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 3) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 1, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 4) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 1, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 6) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 2, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 7) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 2, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 8) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 2, g);
                    }
                    if (obstacleGrid[row2Index][col2Index] == 9) {
                        drawLane2(obstacleGrid[row2Index][col2Index] - 2, g);
                    }
                }
            }
            lane2Y = lane2Y - tileSprite.getHeight();
        }

        // Lane 2 wraps once base - 128 * tileHeight passes screenHeight * 3 / 2.
        if (lane2Y < screenHeight + (screenHeight / 2)) {
            if (game.isMoving) {
                lane2BaseY = lane2BaseY + game.sliderStep;
            } else {

                centerX = (screenWidth / 2);
                lane2BaseY = screenHeight / 3;
                lane2Y = lane2BaseY;
                row2Index = 127;
                col2Index = 1;
            }
        } else {

            centerX = (screenWidth / 2);
            lane2BaseY = screenHeight / 3;
            lane2Y = lane2BaseY;
            row2Index = 127;
            col2Index = 1;
        }

        // === Lane 3 rendering and movement (wraps) ===
        lane3Y = lane3BaseY;
        for (row3Index = 127; row3Index >= 0; row3Index--) {
            for (col3Index = 2; col3Index < 3; col3Index++) {
                if (lane3Y > (screenHeight / 3) - (game.sliderImage.getWidth() / 2) &&
                        lane3Y < screenHeight + (screenHeight / 4)) {
                    if (obstacleGrid[row3Index][col3Index] == 1) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 1, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 2) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 1, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 3) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 1, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 4) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 1, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 6) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 2, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 7) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 2, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 8) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 2, g);
                    }
                    if (obstacleGrid[row3Index][col3Index] == 9) {
                        drawLane3(obstacleGrid[row3Index][col3Index] - 2, g);
                    }
                }
            }
            lane3Y -= tileSprite.getHeight();
        }

        // === Advance or reset lane 3 ===
        if (lane3Y < screenHeight + (screenHeight / 5)) {
            if (game.isMoving) {
                lane3BaseY = lane3BaseY + game.sliderStep;
            } else {

                centerX = (screenWidth / 2);
                lane3BaseY = screenHeight / 3;
                lane3Y = lane3BaseY;
                row3Index = 127;
                col3Index = 2;
            }
        } else {

            centerX = (screenWidth / 2);
            lane3BaseY = screenHeight / 3;
            lane3Y = lane3BaseY;
            row3Index = 127;
            col3Index = 2;
        }

        // === Score logic ===
        if (frameCounter % 10 == 0) {
            // One point per ten frames while moving. The counter counts 1 through 10, then scores
            // and returns to 1. If the car is stopped when the counter reaches 10, the counter
            // goes on to 11 and the next chance to score comes at 20.
            if (game.isMoving) {
                score = score + 1;
                frameCounter = 1;
            } else {
                frameCounter++;
            }
        } else {
            frameCounter++;
        }

        // === Max score persistence ===
        if (score > maxScore) {
            maxScore = score;
            // This is written to storage on every frame in which the score passes the stored best,
            // so once per new point.
            AdsStorage.writeValue("MaxScoreTwoWay", String.valueOf(maxScore));
        }
    }

    // === Lane-specific draw methods ===
    private void drawLane1(int row, Graphics g) {
        // If obstacle is in midrange
        if (game.firstTrack.carSprites[row].getY() < screenHeight &&
            game.firstTrack.carSprites[row].getY() > game.halfHeight) {

            // lane1Offset is a single field shared by every lane-1 draw in the frame, so it grows
            // with each visible obstacle drawn in the middle band. With a 40-pixel carImage and a
            // sliderStep of 8, each call adds 5 + 2. The sprite is shifted left by this offset,
            // lane 3 shifts right, and lane 2 stays centred.
            lane1Offset = lane1Offset + (game.sliderImage.getWidth() / 2) / 4;
            lane1Offset = lane1Offset + game.sliderStep / 4;

            if (lane1Offset < 2) {
                lane1Offset = 1;
            }

            // The band test above reads the sprite's y from its previous setPosition. That sprite
            // index is shared with every row and lane that uses the same value, and with
            // game.firstTrack.
            recycleSprite(row); // Grow sprite as it approaches

        } else {
            // If obstacle has passed screen bottom
            if (game.firstTrack.carSprites[row].getY() > screenHeight) {
                // Reset position and size
                lane1Offset = 0;
                // The 10x5 restart size keeps the 2:1 ratio that recycleSprite maintains.
                game.firstTrack.scaledWidths[row] = 10;
                game.firstTrack.scaledHeights[row] = 5;
                // The frame width is half the scaled image, so each car image holds two frames
                // side by side.
                game.firstTrack.carSprites[row] = new Sprite(scaleImage(
                        game.firstTrack.carImages[row], game.firstTrack.scaledWidths[row],
                        game.firstTrack.scaledHeights[row]),
                        scaleImage(game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getWidth() / 2,
                        scaleImage(
                                game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getHeight());
            }
        }

        // Advance animation frame
        game.firstTrack.carSprites[row].nextFrame();
        // Position obstacle on correct lane (with offset applied)
        game.firstTrack.carSprites[row].setPosition(
                centerX - (game.firstTrack.carSprites[row].getWidth() / 2) - lane1Offset, lane1Y);
        // Draw it
        game.firstTrack.carSprites[row].paint(g);
    }

    // Same structure as drawLane1 but for lane2 obstacles
    private void drawLane2(int row, Graphics g) {

        if (game.firstTrack.carSprites[row].getY() < screenHeight &&
                game.firstTrack.carSprites[row].getY() > game.halfHeight) {

            recycleSprite(row);
        } else {
            if (game.firstTrack.carSprites[row].getY() > screenHeight) {
                game.firstTrack.scaledWidths[row] = 10;
                game.firstTrack.scaledHeights[row] = 5;
                game.firstTrack.carSprites[row] = new Sprite(scaleImage(game.firstTrack.carImages[row],
                        game.firstTrack.scaledWidths[row],
                        game.firstTrack.scaledHeights[row]),
                        scaleImage(game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getWidth() / 2,
                        scaleImage(game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getHeight());
            }
        }

        // This alternates between the two frames of the car image.
        game.firstTrack.carSprites[row].nextFrame();
        game.firstTrack.carSprites[row].setPosition(
                centerX - (game.firstTrack.carSprites[row].getWidth() / 2), lane2Y);

        game.firstTrack.carSprites[row].paint(g);
    }

    /**
     * Mirror of drawLane1, but lane3Offset moves the sprite right of centre.
     */
    private void drawLane3(int row, Graphics g) {

        if (game.firstTrack.carSprites[row].getY() < screenHeight &&
                game.firstTrack.carSprites[row].getY() > game.halfHeight) {
            lane3Offset = lane3Offset + (game.sliderImage.getWidth() / 2) / 4;
            lane3Offset = lane3Offset + game.sliderStep / 4;
            if (lane3Offset < 2) {
                lane3Offset = 1;
            }

            recycleSprite(row);
        } else {
            if (game.firstTrack.carSprites[row].getY() > screenHeight) {
                lane3Offset = 0;
                game.firstTrack.scaledWidths[row] = 10;
                game.firstTrack.scaledHeights[row] = 5;
                game.firstTrack.carSprites[row] = new Sprite(scaleImage(game.firstTrack.carImages[row],
                        game.firstTrack.scaledWidths[row], game.firstTrack.scaledHeights[row]),
                        scaleImage(game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getWidth() / 2,
                        scaleImage(game.firstTrack.carImages[row],
                                game.firstTrack.scaledWidths[row],
                                game.firstTrack.scaledHeights[row]).getHeight());
            }
        }

        game.firstTrack.carSprites[row].nextFrame();
        game.firstTrack.carSprites[row].setPosition(
                centerX - (game.firstTrack.carSprites[row].getWidth() / 2) + lane3Offset, lane3Y);

        game.firstTrack.carSprites[row].paint(g);
    }

    // === Utility: scale image ===
    private static Image scaleImage(Image src, int newWidth, int newHeight) {

        // Only the height is clamped to at least 1. A newWidth of 0 throws ArithmeticException at
        // the xRatio division.
        newHeight = (newHeight <= 1 ? 1 : newHeight);

        int oldWidth = src.getWidth();
        int oldHeight = src.getHeight();

        int[] rgbData = new int[oldWidth * oldHeight];

        // Copies the source ARGB pixels, one row of oldWidth ints after another.
        src.getRGB(rgbData, 0, oldWidth, 0, 0, oldWidth, oldHeight);

        int[] newData = new int[newWidth * newHeight];

        // The ratios are 16.16 fixed point, and sampling is nearest-neighbour from the top-left.
        // Scaling 40 to 20 gives xRatio = (40 << 16) / 20 = 131072 (2.0), so target x 5 reads
        // source x (5 * 131072) >> 16 = 10. The source side must stay below 32768 or the shift
        // overflows.
        int xRatio = (oldWidth << 16) / newWidth;
        int yRatio = (oldHeight << 16) / newHeight;

        int pos = 0;
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                newData[pos++] = rgbData[(oldWidth * ((y * yRatio) >> 16)) + ((x * xRatio) >> 16)];
            }
        }

        // Passing true keeps the alpha channel, so transparent pixels stay transparent.
        return Image.createRGBImage(newData, newWidth, newHeight, true);
    }

    // === Utility: rebuild sprite, growing it while it is still small ===
    private void recycleSprite(int row) {

        // The sprite grows only while its width is below screenWidth / 2 - carImage width / 2.
        // Each call adds carImage width / 7 + sliderStep / 4 to the height, and the width is
        // always twice the height. With a 42-pixel carImage and a sliderStep of 8, the size goes
        // from 10x5 to 26x13.
        if (game.firstTrack.scaledWidths[row] < screenWidth / 2 - (game.sliderImage.getWidth() / 2)) {
            game.firstTrack.scaledHeights[row] = game.firstTrack.scaledHeights[row] + (game.sliderImage.getWidth() / 7);
            game.firstTrack.scaledHeights[row] = game.firstTrack.scaledHeights[row] + game.sliderStep / 4;
            game.firstTrack.scaledWidths[row] = (game.firstTrack.scaledHeights[row]) << 1;
        }

        // A new scaled image and Sprite are built on every call, even after growth stops.
        game.firstTrack.carSprites[row] = new Sprite(
                scaleImage(game.firstTrack.carImages[row], game.firstTrack.scaledWidths[row],
                        game.firstTrack.scaledHeights[row]),
                scaleImage(game.firstTrack.carImages[row],
                        game.firstTrack.scaledWidths[row],
                        game.firstTrack.scaledHeights[row]).getWidth() / 2,
                scaleImage(game.firstTrack.carImages[row],
                        game.firstTrack.scaledWidths[row],
                        game.firstTrack.scaledHeights[row]).getHeight());
    }
}
