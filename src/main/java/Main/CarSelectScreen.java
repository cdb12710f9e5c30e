/*
 * Shows a screen where the player picks one of three cars and one of three colours before going to
 * level selection. The constructor scales fixed images to GameScreen.minDimension, cuts each car
 * image into a three-frame Sprite and calls reset. The mode field drives both input and drawing:
 * mode 1 edits the colour row, mode 2 the car and mode 3 the Play button, and draw outlines the
 * active one. Moving on sets the owner's currentState to GameScreen.levelSelectState, and the
 * right soft key calls owner.returnToMenu.
 */
package Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CarSelectScreen {
	private Image playImage;
	private Image paintImage;
	private Image colorsImage;
	private Image[] carImages;
	private Sprite[] carSprites;
	private GameScreen owner;
	/**
	 * These are copied from Settings once, when this class initialises, so later changes to
	 * Settings are not seen here.
	 */
	private static int screenWidth = Settings.screenWidth;
	private static int screenHeight = Settings.screenHeight;
	public int selectedColor = 1;
	private int minColor = 1;
	private int maxColor = 3;
	private int carX;
	private int carY;
	private int mode = 1;
	private int minMode;
	private int maxMode;
	public int selectedCar = 1;
	private int maxCar = 3;
	private Image leftArrow, rightArrow;

	public CarSelectScreen(GameScreen owner) {

		this.carImages = new Image[3];
		this.carSprites = new Sprite[3];
		this.owner = owner;

		try {
			this.playImage = SplashCanvas.scaleImage(Image.createImage("/res/item/CarSelection/play.png"),
					(int) (0.25 * GameScreen.minDimension), (int) (0.125 * GameScreen.minDimension));
			this.colorsImage = SplashCanvas.scaleImage(Image.createImage("/res/item/CarSelection/colors.png"),
					(int) (0.625 * GameScreen.minDimension), (int) (0.125 * GameScreen.minDimension));
			this.paintImage = SplashCanvas.scaleImage(Image.createImage("/res/item/CarSelection/paint.png"),
					(int) (0.25 * GameScreen.minDimension), (int) (0.125 * GameScreen.minDimension));
			this.leftArrow = SplashCanvas.scaleImage(Image.createImage("/res/item/decorator/left.png"),
					(int) (0.25 * GameScreen.minDimension), (int) (0.125 * GameScreen.minDimension));
			this.rightArrow = SplashCanvas.scaleImage(Image.createImage("/res/item/decorator/right.png"),
					(int) (0.25 * GameScreen.minDimension), (int) (0.125 * GameScreen.minDimension));
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadCarSprites();
		reset();
	}

	public final void reset() {

		// carX is the left edge of the centred colours image, and carY, two paint-image heights
		// down, is its top. draw and handlePointer place the colour boxes, arrows and car relative
		// to these two values.
		this.carX = CarSelectScreen.screenWidth / 2 - this.colorsImage.getWidth() / 2;
		this.carY = this.paintImage.getHeight() * 2;
		this.selectedColor = 1;
		this.minColor = 1;
		this.maxColor = 3;
		this.minMode = 1;
		// maxMode takes maxCar's current value, 3, so up and down cycle modes 1 to 3.
		this.maxMode = this.maxCar;
		this.mode = 1;
		this.maxCar = 3;
		this.selectedCar = 1;

	}

	private void loadCarSprites() {

		// Each car image is stretched to hold three square frames side by side. For a minDimension
		// of 240, a frame is 130 pixels, giving a 390 by 130 image.
		int imgWidth = (int) (0.5416666666666666 * GameScreen.minDimension) * 3;
		int imgHeight = (int) (0.5416666666666666 * GameScreen.minDimension);

		try {

			for (int i = 0; i < 3; i++) {
				this.carImages[i] = SplashCanvas.scaleImage(Image.createImage("/res/item/CarSelection/Car" + i + ".png"),
						imgWidth, imgHeight);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// each car image holds three colour frames side by side
		for (int i = 0; i < 3; i++) {
			this.carSprites[i] = new Sprite(this.carImages[i], this.carImages[i].getWidth() / 3,
					this.carImages[i].getHeight());
		}

	}

	public final void draw(Graphics g) {

		g.drawImage(this.paintImage, CarSelectScreen.screenWidth / 2, this.paintImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.colorsImage, CarSelectScreen.screenWidth / 2, this.carY, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(this.playImage, 0, CarSelectScreen.screenHeight - this.playImage.getHeight(), Graphics.TOP | Graphics.LEFT);

		// Both arrows are centred vertically on the car sprite, which sits just below the colours
		// image. Anchor 20 is Graphics.TOP | Graphics.LEFT.
		g.drawImage(this.leftArrow, 0, this.carY + this.colorsImage.getHeight() + this.carSprites[0].getHeight() / 2
				- this.leftArrow.getHeight() / 2, 20);
		g.drawImage(this.rightArrow, CarSelectScreen.screenWidth - this.rightArrow.getWidth(),
				this.carY + this.colorsImage.getHeight() + this.carSprites[0].getHeight() / 2
						- this.leftArrow.getHeight() / 2,
				20);

		if (this.mode == 3)
			g.drawRect(0, CarSelectScreen.screenHeight - this.playImage.getHeight(), this.playImage.getWidth(),
					this.playImage.getHeight());

		if (this.mode == 1) {

			// Colour box i starts at carX plus i times two fifths of the colours width and is one
			// fifth wide. With a width of 150, the boxes sit at carX, carX+60 and carX+120, each
			// 30 square.
			int startX = this.carX;
			for (int i = 0; i < 3; i++) {
				if (this.selectedColor == (i + 1))
					g.drawRect(startX, this.carY, this.colorsImage.getWidth() / 5, this.colorsImage.getWidth() / 5);
				startX = startX + this.colorsImage.getWidth() / 5 + this.colorsImage.getWidth() / 5;
			}

		}

		// selectedColor picks the sprite frame and selectedCar picks the sprite. Both are 1-based,
		// so each must stay within 1 to 3.
		this.carSprites[this.selectedCar - 1].setFrame(this.selectedColor - 1);
		this.carSprites[this.selectedCar - 1].setPosition(
				CarSelectScreen.screenWidth / 2 - this.carSprites[this.selectedCar - 1].getWidth() / 2,
				this.carY + this.colorsImage.getHeight());
		this.carSprites[this.selectedCar - 1].paint(g);

		if (this.mode == 2) {

			g.drawRect(CarSelectScreen.screenWidth / 2 - this.carSprites[this.selectedCar - 1].getWidth() / 2,
					this.carY + this.colorsImage.getHeight(), this.carSprites[0].getWidth(),
					this.carSprites[0].getHeight());

		}

	}

	private void previousCar() {

		this.selectedCar--;
		// Cars wrap between minColor and maxColor, 1 to 3, which matches the three sprites.
		if (this.selectedCar < this.minColor) {
			this.selectedCar = this.maxColor;
		}
	}

	private void nextCar() {

		this.selectedCar++;
		if (this.selectedCar > this.maxColor) {
			this.selectedCar = this.minColor;
		}
	}

	public final void handleKey(int keyCode) {

		// Left and right act only in modes 1 and 2. Up, down and the soft keys are handled
		// afterwards in every mode, and select opens the modes from Play (mode 3).
		if (this.mode == 1) {
			switch (keyCode) {

			case -4: // right
				this.selectedColor++;
				if (this.selectedColor > this.maxColor) {
					this.selectedColor = this.minColor;
				}

				break;

			case -3: // left
				this.selectedColor--;
				if (this.selectedColor < this.minColor) {
					this.selectedColor = this.maxColor;
				}

				break;
			}
		} else if (this.mode == 2) {
			switch (keyCode) {

			case -4:
				nextCar();

				break;

			case -3:
				previousCar();

				break;
			}
		}
		switch (keyCode) {

		case -2: // down
			this.mode++;
			if (this.mode > this.maxMode) {
				this.mode = this.minMode;
			}
			break;

		case -1: // up
			this.mode--;
			if (this.mode < this.minMode) {
				this.mode = this.maxMode;
			}

			break;

		case -7:
			this.owner.returnToMenu();
			break;
		// The left soft key goes to level selection in any mode, while fire does so only when Play
		// (mode 3) is active.
		case -6:
			this.owner.currentState = GameScreen.levelSelectState;
			break;
		case -5:
			if (this.mode == 3) {
				this.owner.currentState = GameScreen.levelSelectState;
			}
			break;

		}

	}

	public final void handlePointer(int pX, int pY) {

		// Taps are checked regardless of mode: first the Play area at the lower left, then the
		// left or right arrow band, then the colour row.
		if (pX < this.playImage.getWidth()
				&& pY > CarSelectScreen.screenHeight - this.playImage.getHeight()) {
			this.owner.currentState = GameScreen.levelSelectState;
		}
		if (pX < this.leftArrow.getWidth() && pY > this.carY + this.colorsImage.getHeight()
				+ this.carSprites[0].getHeight() / 2 - this.leftArrow.getHeight() / 2
				&& pY < this.carY + this.colorsImage.getHeight() + this.carSprites[0].getHeight() / 2
						+ this.leftArrow.getHeight() / 2) {
			previousCar();
		} else if (pX > CarSelectScreen.screenWidth - this.leftArrow.getWidth()
				&& pY > this.carY + this.colorsImage.getHeight() + this.carSprites[0].getHeight() / 2
						- this.leftArrow.getHeight() / 2
				&& pY < this.carY + this.colorsImage.getHeight() + this.carSprites[0].getHeight() / 2
						+ this.leftArrow.getHeight() / 2) {
			nextCar();
		}
		if (pY < this.carY + this.paintImage.getHeight() && pY > this.carY && pX > this.carX
				&& pX < this.carX + this.colorsImage.getWidth()) {
			// The tap offset is divided by the box spacing of two fifths of the width. With a
			// width of 150, an offset of 70 gives 70/60+1 = 2, and a tap in the gap after a box
			// picks that box's colour.
			this.selectedColor = (pX - this.carX) / (this.colorsImage.getWidth() / 5 + this.colorsImage.getWidth() / 5)
					+ 1;
			System.out.println("selec" + this.selectedColor);
		}
	}

}
