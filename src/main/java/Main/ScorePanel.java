/*
 * Game-over screen with two options over the game-over image. Option 1 replays from the level
 * screen, and option 2 returns to the start menu. paint shows the current and best score of the
 * track that matches the mode panel's selection. Keys move and activate the selection, and a touch
 * on an option selects and activates it in one step. -1 opens the primary ad URL.
 */
package Main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScorePanel {

    private GameScreen owner;
	private Midlet midlet;
    private int screenHeight;
    private int screenWidth;
    private int optionCount = 2;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    private int itemX;
    private int itemY;
    private int selected = 1;
    private int minIndex;
    private int maxIndex;
    /**
     * Static, so the last shown scores carry over between instances and frames.
     */
    private static int secondValue = 0;
    private static int firstValue = 0;

    public ScorePanel(GameScreen owner,Midlet midlet) {
        this.owner = owner;
		this.midlet = midlet;
        minIndex = 1;
        maxIndex = optionCount;
        selected = 1;
        screenWidth = owner.screenWidth;
        screenHeight = owner.screenHeight;      
            // itemY and itemX place the first option box relative to the centred image, starting
            // one fifth of its width in from its left edge. reset leaves them as computed here.
            itemY = (screenHeight / 2) + owner.gameOverImage.getHeight() / 2 - owner.gameOverImage.getHeight()/5-owner.gameOverImage.getHeight()/10;
            itemX = screenWidth / 2 - owner.gameOverImage.getWidth()/2+owner.gameOverImage.getWidth()/5;       

    }

    public final void reset() {
        minIndex = 1;
        maxIndex = optionCount;
        selected = 1;
        screenWidth = owner.screenWidth;
        screenHeight = owner.screenHeight;

    }

   

    /**
     * Both options also reset the owner. Any other value of selected does nothing.
     */
    private void activate() {
        if (selected == 1) {

            owner.currentState = owner.levelState;
            owner.reset();

        } else if (selected == 2) {
			owner.midlet.StartMenuScreen();  
			owner.reset();
        }
    }

    final void paint(Graphics g) {
        g.setFont(font);
        int x = itemX;
        g.drawImage(owner.gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        // Boxes are w/5 square and step by 2w/5. With width 200 they sit 40 and 120 pixels from
        // the image's left edge.
        for (int i = 0; i < optionCount; i++) {
            if (selected == i + 1) {
                g.setColor(255, 114, 0);
                g.drawRect(x, itemY, owner.gameOverImage.getWidth()/5, owner.gameOverImage.getWidth()/5);
            }
            x += 2*owner.gameOverImage.getWidth()/5;
        }
        g.setColor(255, 255, 255);
		// Values come from the track matching the mode panel. If none matches, the previous
		// static values are kept.
		if(owner.gameModePanel.selected==1)
		{
       firstValue = owner.firstTrack.score;
       secondValue = owner.firstTrack.bestScore;
		}
		else if(owner.gameModePanel.selected==2)
		{
       firstValue = owner.secondTrack.score;
       secondValue = owner.secondTrack.maxScore;
		}
			if(owner.gameModePanel.selected==3)
		{
       firstValue = owner.timeTrialHud.score;
       secondValue = owner.timeTrialHud.maxScore;
		}
        // The current score is drawn just above the screen centre and the best score just below
        // it.
        g.drawString("" + firstValue, screenWidth / 2,(screenHeight / 2)-owner.gameOverImage.getHeight()/20-font.getHeight()/3,Graphics.TOP | Graphics.LEFT);
        g.drawString("" + secondValue, screenWidth / 2,(screenHeight / 2)+owner.gameOverImage.getHeight()/20,Graphics.TOP | Graphics.LEFT);
    }

    protected final void handlePointer(int x, int y) {
        if ((x > screenWidth / 2 - owner.gameOverImage.getWidth()/2) && (x < screenWidth / 2 + owner.gameOverImage.getWidth()/2)) {
            // The touch band's height comes from the owner's slider image.
            if ((y > itemY) && (y < itemY + owner.sliderImage.getHeight())) 
			{
                // Columns step by 2/5 of the image width, as the boxes in paint. With width 200 and
                // x-itemX = 90: 90/80+1 = 2. activate acts only on 1 or 2.
                selected =((x - itemX) / (2*owner.gameOverImage.getWidth()/5))+1;
                activate();
            }
        }
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
			// Left wraps from 1 to 2, while right stops at 2 instead of wrapping.
			case -3:
				selected--;
				if (selected < minIndex) {
					selected = maxIndex;
				}
				break;
			case -4:
				selected++;
				if (selected > maxIndex) {
					selected = maxIndex;
				}
				break;
			case -7:

				owner.returnToMenu();
				break;
			// Clears the owner's menuState, then opens the primary ad URL. Failures are ignored.
			case -1:
				try {

					owner.menuState = 0;
					midlet.platformRequest(MenuCanvas.primaryUrl);
				} catch (Exception e) {
				}
				break;
			case -5:
				activate();

        }
    }
}
