/*
 * Draws a three-lane road of cars that grow as they scroll down toward the viewer, and keeps a
 * one-way score. The constructor loads a ten-frame tile strip and eight car pictures, then
 * `resetState` builds small car sprites and reads the stored best score. `loadLayout` must fill
 * the 128×3 `cellMap` before `paintLanes` is useful; an unfilled map holds zeros, so nothing is
 * drawn. Each `paintLanes` call walks every lane's rows bottom to top and picks the visible car
 * cells. It hands each one to a per-lane painter, which grows the car through `advanceCar` and
 * `scaleImage`. It then advances the scroll positions and the score.
 */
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

public final class TrackA {
  /**
   * Car pictures scaled once at load; every sprite is rebuilt from these at the current scaled
   * size, so quality does not degrade across rebuilds.
   */
  public Image[] carImages = new Image[8];

  /**
   * Each sprite has two frames side by side, because its frame width is half the scaled image
   * width.
   */
  public Sprite[] carSprites = new Sprite[8];

  /**
   * Current scaled size per car, starting at 10×5; `advanceCar` keeps width at twice height so
   * each of the two frames is square.
   */
  public int[] scaledWidths = new int[8], scaledHeights = new int[8];

  private GameScreen game;

  private static int screenWidth  = Settings.screenWidth;

  private static int screenHeight = Settings.screenHeight;

  /**
   * 128 rows by 3 lanes of signed bytes from `loadLayout`; only values 6 to 9 draw anything,
   * selecting cars 4 to 7.
   */
  private int[][] cellMap;

  /**
   * These lane positions are static, so they are shared by every `TrackA` instance.
   */
  private static int laneCenterX  = 0;

  /**
   * Y of the row currently being painted in lane one; it starts at `laneOneStartY` for row 127 and
   * moves up one tile height per row.
   */
  private static int laneOneY;

  /**
   * Y of row 127 in lane one; it grows by `game.sliderStep` each frame while moving, which scrolls
   * the whole lane down.
   */
  private static int laneOneStartY;

  private static int laneTwoY;

  private static int laneThreeY;

  private static int laneTwoStartY;

  private static int laneThreeStartY;

  private Image      tileImage;

  private Sprite     tileSprite;

  public int         score        = 0;

  public int         bestScore    = 0;

  /**
   * Counts paint calls between score increments in mode 1.
   */
  private int        frameCounter = 1;

  /**
   * Horizontal drift of lane one to the left; one value is shared by every car drawn in that lane
   * during a pass.
   */
  private int        offsetOne    = 0;

  /**
   * Horizontal drift of lane three to the right, shared the same way as `offsetOne`.
   */
  private int        offsetTwo    = 2;

  /**
   * Row and column cursors serve as loop variables in `paintLanes`; their values between calls
   * carry no meaning.
   */
  private int        rowOne       = 127;

  private int        columnOne    = 0;

  private int        rowTwo       = 127;

  private int        columnTwo    = 1;

  private int        rowThree     = 127;

  private int        columnThree  = 2;

  public TrackA(GameScreen gc) {
    this.game = gc;
    cellMap = new int[128][3];
    // Ten square tile frames laid side by side, each 0.229 of the smaller screen dimension.
    int tileWidth = (int) (GameScreen.minDimension * 0.22916666666666663) * 10;
    int tileHeight = (int) (0.22916666666666663 * GameScreen.minDimension);
    try {
      tileImage = SplashCanvas.scaleImage(Image.createImage("/res/item/gameobject/cartiles.png"), tileWidth,
          tileHeight);

    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    // Slices the strip into ten frames; frame height sets the vertical spacing of layout rows.
    tileSprite = new Sprite(tileImage, tileImage.getWidth() / 10, tileImage.getHeight());

    // Car images must be loaded before `resetState`, which builds sprites from them.
    loadCarImages();
    resetState();
  }

  public final void loadLayout(final String fileName) throws IOException {

    InputStream inStream = getClass().getResourceAsStream(fileName);

    DataInputStream din = new DataInputStream(inStream);

    // Needs 384 bytes, one per cell; a shorter resource ends in an `IOException` from `readByte`.
    readLayout(din);

    inStream.close();
  }

  private void readLayout(final DataInput din) throws IOException {
    for (int r = 0; r < 128; r++) {
      // Echoes each row to standard output as it is read.
      System.out.print("{");
      for (int c = 0; c < 3; c++) {
        cellMap[r][c] = din.readByte();
        System.out.print(cellMap[r][c] + " , ");
      }
      System.out.print("}");
      System.out.println("");

    }

  }

  /**
   * Returns lanes, score and car sizes to their start. It reloads the best score and writes it
   * straight back to storage.
   */
  public final void resetState() {
    laneCenterX = screenWidth / 2;

    score = 0;

    laneOneY = laneOneStartY = screenHeight / 3;
    laneTwoY = laneTwoStartY = screenHeight / 3;
    laneThreeY = laneThreeStartY = screenHeight / 3;

    frameCounter = 1;
    String tmp = AdsStorage.readValue("MaxScoreOneWay");
    // An empty stored value means no best score yet. A value that fails to parse leaves the
    // previous `bestScore` untouched.
    if (tmp.length() == 0) {
      bestScore = 0;
    } else {
      try {
        bestScore = Integer.parseInt(tmp);
      } catch (NumberFormatException e) {
      }
    }
    AdsStorage.writeValue("MaxScoreOneWay", "" + bestScore);

    for (int i = 0; i < 8; i++) {
      this.scaledWidths[i] = 10;
      this.scaledHeights[i] = 5;
    }

    for (int i = 0; i < 8; i++) {
      // A 10×5 image gives each sprite two 5×5 frames.
      carSprites[i] = new Sprite(scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]),
          scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]).getWidth() / 2,
          scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]).getHeight());
      System.out.println("oponentCarss[i]" + carSprites[i].getHeight());
      System.out.println("oponentCarss[i]" + carSprites[i].getWidth());
    }

    this.offsetTwo = 0;
    this.offsetOne = 0;

  }

  private void loadCarImages() {

    int carWidth = (int) (GameScreen.minDimension * 0.22916666666666663);
    int carHeight = (int) (0.22916666666666663 * GameScreen.minDimension);
    try {
      for (int i = 0; i < 8; i++) {

        carImages[i] = SplashCanvas.scaleImage(Image.createImage("/res/item/gameobject/car" + i + ".png"), carWidth,
            carHeight);
        this.scaledWidths[i] = 10;
        this.scaledHeights[i] = 5;
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }

    for (int i = 0; i < 8; i++) {
      carSprites[i] = new Sprite(scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]),
          scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]).getWidth() / 2,
          scaleImage(carImages[i], this.scaledWidths[i], this.scaledHeights[i]).getHeight());

    }
  }

  public final void paintLanes(final Graphics g) {

    // Row 127 is drawn at the start Y and row 0 furthest up, so lower rows reach the viewer first.
    laneOneY = laneOneStartY;
    rowOne = 127;

    for (; rowOne >= 0; rowOne--) {

      for (columnOne = 0; columnOne <= 0; columnOne++) {

        // Only rows between just above the upper third and a quarter screen below the bottom edge
        // are painted.
        if (laneOneY > screenHeight / 3 - game.sliderImage.getWidth() / 2
            && laneOneY < screenHeight + screenHeight / 4) {
          // Cell value minus 2 picks the car, so 6 to 9 map to sprites 4 to 7.
          if (cellMap[rowOne][columnOne] == 6) {
            paintLaneOne(cellMap[rowOne][columnOne] - 2, g);
          }

          if (cellMap[rowOne][columnOne] == 7) {
            paintLaneOne(cellMap[rowOne][columnOne] - 2, g);
          }
          if (cellMap[rowOne][columnOne] == 8) {
            paintLaneOne(cellMap[rowOne][columnOne] - 2, g);
          }

          if (cellMap[rowOne][columnOne] == 9) {
            paintLaneOne(cellMap[rowOne][columnOne] - 2, g);
          }
        }
      }
      laneOneY -= tileSprite.getHeight();
    }
    // After the loop, `laneOneY` equals the start Y minus 128 tile heights. Scrolling continues
    // while that top lies above the upper third and the game is moving; otherwise the lane
    // restarts at the upper third.
    if (laneOneY < screenHeight / 3 && game.isMoving) {
      laneOneStartY += game.sliderStep;
    } else {
      laneCenterX = screenWidth / 2;
      laneOneY = laneOneStartY = screenHeight / 3;
      rowTwo = 127;
      columnTwo = 0;
    }

    laneTwoY = laneTwoStartY;
    rowTwo = 127;

    for (; rowTwo >= 0; rowTwo--) {

      for (columnTwo = 1; columnTwo < 2; columnTwo++) {

        if (laneTwoY > screenHeight / 3 - game.sliderImage.getWidth() / 2
            && laneTwoY < screenHeight + screenHeight / 4) {
          if (cellMap[rowTwo][columnTwo] == 6) {
            paintLaneTwo(cellMap[rowTwo][columnTwo] - 2, g);
          }

          if (cellMap[rowTwo][columnTwo] == 7) {
            paintLaneTwo(cellMap[rowTwo][columnTwo] - 2, g);
          }
          if (cellMap[rowTwo][columnTwo] == 8) {
            paintLaneTwo(cellMap[rowTwo][columnTwo] - 2, g);
          }

          if (cellMap[rowTwo][columnTwo] == 9) {
            paintLaneTwo(cellMap[rowTwo][columnTwo] - 2, g);
          }
        }
      }
      laneTwoY -= tileSprite.getHeight();
    }
    if (laneTwoY < screenHeight / 3 && game.isMoving) {
      laneTwoStartY += game.sliderStep;
    } else {
      laneCenterX = screenWidth / 2;
      laneTwoY = laneTwoStartY = screenHeight / 3;
      rowTwo = 127;
      columnTwo = 1;
    }

    laneThreeY = laneThreeStartY;
    rowThree = 127;
    for (; rowThree >= 0; rowThree--) {

      for (columnThree = 2; columnThree < 3; columnThree++) {

        if (laneThreeY > screenHeight / 3 - game.sliderImage.getWidth() / 2
            && laneThreeY < screenHeight + screenHeight / 4) {
          if (cellMap[rowThree][columnThree] == 6) {
            paintLaneThree(cellMap[rowThree][columnThree] - 2, g);
          }

          if (cellMap[rowThree][columnThree] == 7) {
            paintLaneThree(cellMap[rowThree][columnThree] - 2, g);
          }
          if (cellMap[rowThree][columnThree] == 8) {
            paintLaneThree(cellMap[rowThree][columnThree] - 2, g);
          }

          if (cellMap[rowThree][columnThree] == 9) {
            paintLaneThree(cellMap[rowThree][columnThree] - 2, g);
          }
        }
      }
      laneThreeY -= tileSprite.getHeight();
    }
    // Lane three keeps scrolling until its top passes a fifth of a screen below the bottom edge,
    // not the upper-third bound used by the other two lanes.
    if (laneThreeY < screenHeight + screenHeight / 5 && game.isMoving) {
      laneThreeStartY += game.sliderStep;
    } else {
      laneCenterX = screenWidth / 2;
      laneThreeY = laneThreeStartY = screenHeight / 3;
      rowThree = 127;
      columnThree = 2;
    }

    if (game.gameModePanel.selected == 1) {
      // In mode 1, scoring happens only while moving. The counter climbs from 1 to 10 over nine
      // calls, so the tenth call adds a point and resets it to 1. If the game is stopped when the
      // counter reaches 10, it keeps climbing until the next multiple of ten.
      if (frameCounter % 10 == 0) {
        if (game.isMoving) {
          score++;
          frameCounter = 1;
        } else {
          frameCounter++;
        }
      } else {
        frameCounter++;
      }

      // A new best is written to storage on every frame that it rises.
      if (score > bestScore) {
        bestScore = score;
        AdsStorage.writeValue("MaxScoreOneWay", "" + bestScore);
      }
    }

  }

  /**
   * Moves one car in lane one using its Y from the previous paint. Between `halfHeight` and the
   * bottom it grows and drifts left; past the bottom it shrinks back to 10×5 and its drift resets.
   */
  private void paintLaneOne(final int tileIndex, final Graphics g) {
    if ((game.firstTrack.carSprites[tileIndex].getY() < screenHeight)
        && game.firstTrack.carSprites[tileIndex].getY() > game.halfHeight) {

      // The drift grows by (slider width / 2) / 4 + step / 4 per call. For example, width 40 and
      // step 8 give 5 + 2 = 7 pixels, and the result is never below 1.
      offsetOne = (offsetOne + (game.sliderImage.getWidth()) / 2 / 4 + (game.sliderStep) / 4);
      if (offsetOne < 2)
        offsetOne = 1;
      advanceCar(tileIndex);

    } else if ((game.firstTrack.carSprites[tileIndex].getY() > screenHeight)) {
      offsetOne = 0;
      game.firstTrack.scaledWidths[tileIndex] = 10;
      game.firstTrack.scaledHeights[tileIndex] = 5;

      carSprites[tileIndex] = new Sprite(scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]), scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getWidth() / 2, scaleImage(
          carImages[tileIndex], this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getHeight());
    }
    game.firstTrack.carSprites[tileIndex].nextFrame();
    // Centres the car on `laneCenterX`, then shifts it left by the drift.
    game.firstTrack.carSprites[tileIndex].setPosition(laneCenterX
        - game.firstTrack.carSprites[tileIndex].getWidth() / 2 - offsetOne, laneOneY);
    game.firstTrack.carSprites[tileIndex].paint(g);
  }

  /**
   * Same as lane one but with no sideways drift, so cars stay centred.
   */
  private void paintLaneTwo(final int tileIndex, final Graphics g) {
    if ((game.firstTrack.carSprites[tileIndex].getY() < screenHeight)
        && game.firstTrack.carSprites[tileIndex].getY() > game.halfHeight) {
      advanceCar(tileIndex);
    } else if ((game.firstTrack.carSprites[tileIndex].getY() > screenHeight)) {
      game.firstTrack.scaledWidths[tileIndex] = 10;
      game.firstTrack.scaledHeights[tileIndex] = 5;
      carSprites[tileIndex] = new Sprite(scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]), scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getWidth() / 2, scaleImage(
          carImages[tileIndex], this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getHeight());

    }
    game.firstTrack.carSprites[tileIndex].nextFrame();
    game.firstTrack.carSprites[tileIndex].setPosition(laneCenterX
        - game.firstTrack.carSprites[tileIndex].getWidth() / 2, laneTwoY);
    game.firstTrack.carSprites[tileIndex].paint(g);
  }

  /**
   * Mirror of lane one: the drift is added to x, so cars move right as they grow.
   */
  private void paintLaneThree(final int tileIndex, final Graphics g) {
    if ((game.firstTrack.carSprites[tileIndex].getY() < screenHeight)
        && game.firstTrack.carSprites[tileIndex].getY() > game.halfHeight) {

      offsetTwo = (offsetTwo + game.sliderImage.getWidth() / 2 / 4 + (game.sliderStep) / 4);
      if (offsetTwo < 2)
        offsetTwo = 1;
      advanceCar(tileIndex);
    } else if ((game.firstTrack.carSprites[tileIndex].getY() > screenHeight)) {

      offsetTwo = 0;
      this.scaledWidths[tileIndex] = 10;
      this.scaledHeights[tileIndex] = 5;

      carSprites[tileIndex] = new Sprite(scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]), scaleImage(carImages[tileIndex],
          this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getWidth() / 2, scaleImage(
          carImages[tileIndex], this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getHeight());
    }
    game.firstTrack.carSprites[tileIndex].nextFrame();
    game.firstTrack.carSprites[tileIndex].setPosition(laneCenterX
        - game.firstTrack.carSprites[tileIndex].getWidth() / 2 + offsetTwo, laneThreeY);
    game.firstTrack.carSprites[tileIndex].paint(g);
  }

  /**
   * Nearest-neighbour resize using 16.16 fixed-point ratios; target height is raised to at least 1
   * and alpha is kept.
   */
  private static Image scaleImage(final Image src, final int w2, int h2) {
    if (h2 <= 1)
      h2 = 1;
    Image image;
    int w1 = src.getWidth();
    int h1 = src.getHeight();

    int[] rgb1 = new int[w1 * h1];
    int[] rgb2 = new int[w2 * h2];

    src.getRGB(rgb1, 0, w1, 0, 0, w1, h1);

    // For example, 40 source pixels to 10 gives f1 = 4 << 16, so target x 3 samples source x 12.
    int f1 = (w1 << 16) / w2;
    int f2 = (h1 << 16) / h2;
    int i2 = 0;

    for (int y2 = 0; y2 < h2; ++y2) {
      int y1 = (y2 * f2) >> 16;
      for (int x2 = 0; x2 < w2; ++x2) {
        int x1 = (x2 * f1) >> 16;
        rgb2[i2++] = rgb1[y1 * w1 + x1];
      }
    }
    image = Image.createRGBImage(rgb2, w2, h2, true);

    return image;

  }// end of scaleImage(Image,int,int)

  /**
   * Grows the car only while its width is below half the screen minus half the slider width. It
   * then always rebuilds the sprite at the current size.
   */
  private void advanceCar(int tileIndex) {
    if ((game.firstTrack.scaledWidths[tileIndex]) < screenWidth / 2 - game.sliderImage.getWidth() / 2) {
      // For example, height 5 with slider width 42 and step 8 becomes 5 + 6 + 2 = 13, and width
      // becomes 26.
      game.firstTrack.scaledHeights[tileIndex] += game.sliderImage.getWidth() / 7 + game.sliderStep / 4;
      game.firstTrack.scaledWidths[tileIndex] = game.firstTrack.scaledHeights[tileIndex] << 1;
    }
    // Half the scaled width is the frame width, so the 26×13 image yields two 13×13 frames.
    carSprites[tileIndex] = new Sprite(scaleImage(carImages[tileIndex], this.scaledWidths[tileIndex],
        this.scaledHeights[tileIndex]), scaleImage(carImages[tileIndex], this.scaledWidths[tileIndex],
        this.scaledHeights[tileIndex]).getWidth() / 2, scaleImage(carImages[tileIndex],
        this.scaledWidths[tileIndex], this.scaledHeights[tileIndex]).getHeight());
  }
}
