/*
 * Draws the help text in the band between the top and bottom ad images, with ad separator bars and
 * a back icon at the bottom-right, and routes keys and touches to the menu or to the primary ad
 * URL. Each paint re-wraps helpText into lines that fit the screen width, treating a word that
 * begins with "!" as the start of a new line. On screens shorter than 240 pixels the text scrolls
 * upward as a ticker, driven by the scroll field across successive paints. Taller screens draw the
 * text in a fixed position.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AdsScreen {

    public MenuCanvas canvas;
    int screenHeight;
    private int screenWidth;
    /**
     * lineIndex and textY are loop state for paint, reset on every call.
     */
    private int lineIndex, textY;
    /**
     * Pixels the text has moved upward. It only changes on short screens and can become negative
     * to restart the ticker from below.
     */
    private int scroll = 0;
    private String helpText = "How to use application : !1.Select start game to"
            + "  begin. !2.Use Left/Right Key or touch Left/Right side of car to"
            + "  move. !3. Use Key 5 or Slider to manage"
            + "  speed. !4. Use Right/Left/Up/Down keys for selection of cars and colors. ";
    private String[] lines;
    /**
     * lines is rebuilt from helpText on every paint, so a changed screen width takes effect on the
     * next frame.
     */
    private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public AdsScreen(MenuCanvas canvas) {
        this.canvas = canvas;
        screenHeight = canvas.getHeight();
        screenWidth = canvas.getWidth();

    }

    final void paint(Graphics g) {
        screenHeight = canvas.getHeight();
        screenWidth = canvas.getWidth();
        g.setColor(255, 255, 255);
        String nextChar = "";

        String breakMarker = "!";
        Vector lineList = new Vector();
        StringBuffer currentStr = new StringBuffer();
        int d = 0;
        int strWidth, nlPos;
        {
            // Finds the end of the first word. A missing space makes the whole text a single word.
            nlPos = helpText.indexOf(' ', d);
            if (nlPos == -1) nlPos = helpText.length();
        }

        int currentLineWidth = 0;
        // The width of one space is added between words when measuring a line.
        int charWidth = textFont.stringWidth(" ");
        // nlPos is never -1 inside the loop because every indexOf miss is replaced by the text
        // length. The loop ends only through the break once the last word is placed.
        while (nlPos != -1) {

            String str = helpText.substring(d, nlPos);

            // The look-ahead runs only while at least 3 characters remain. Near the end, nextChar
            // keeps its last value.
            if (nlPos < helpText.length() - 3) {
                nextChar = helpText.substring(nlPos + 1, nlPos + 2);
            }

            strWidth = textFont.stringWidth(str);
            currentLineWidth = currentLineWidth + strWidth;

            if (currentStr.length() > 0) {
                currentLineWidth = currentLineWidth + charWidth;
            }
            // A line closes when the word would overflow a non-empty line, or when the next word
            // begins with "!". In the overflow case the word starts the next line.
            if (((currentStr.length() > 0) && (currentLineWidth > screenWidth))
                    || (breakMarker.equalsIgnoreCase(nextChar))) 
					{
                if (breakMarker.equalsIgnoreCase(nextChar)) 
					{
                    currentStr.append(str);
                }
                lineList.addElement(currentStr.toString());
                currentStr.setLength(0);
                if (!breakMarker.equalsIgnoreCase(nextChar)) 
				{
                    currentStr.append(str);
                }
                // After a forced break the word stays on the closed line, so the new one is empty.
                currentLineWidth = breakMarker.equalsIgnoreCase(nextChar) ? 0 : strWidth;
            } else 
				{
                if (currentStr.length() > 0) 
					{
                    currentStr.append(' ');
                }
                currentStr.append(str);
            }

            // The last word has just been placed, so the remainder goes to the leftover line
            // below.
            if (nlPos == helpText.length()) break;

            if (breakMarker.equalsIgnoreCase(nextChar)) 
				{
                // Skips the space and the "!" so the next word starts after the marker. For
                // "begin. !2.Use" the next word is "2.Use".
                d = nlPos + 2;

            }

            else 
				{
					d = nlPos + 1;
				}
            nlPos = helpText.indexOf(' ', d);
            if (nlPos == -1) nlPos = helpText.length();

        }

        if (currentStr.length() > 0) 
			{
            lineList.addElement(currentStr.toString());
        }

        String[] strArray = new String[lineList.size()];
        lineList.copyInto(strArray);
        lines = strArray;
        if (screenHeight < (240)) {
            // Text starts 5 pixels below the top ad image and moves up by scroll. The clip keeps
            // it inside the band between the two ad images.
            textY = (canvas.topAdImage.getHeight() + 5) - scroll;

            lineIndex = 0;
            g.setFont(textFont);
            g.setClip(0, canvas.topAdImage.getHeight() + 5, screenWidth, screenHeight - 2 * (canvas.topAdImage.getHeight()) - 10);
            while (lineIndex < lines.length) {
                g.drawString(lines[lineIndex], 2, textY + screenHeight / 16, 0);
                textY = textY + textFont.getHeight();
                lineIndex++;
            }
            // While the last line still reaches below the band, scroll grows by 5 pixels per
            // paint. Once it ends above the band, scroll resets so the text re-enters from below.
            // With height 220 and ad height 50, scroll becomes -110 and the first line restarts at
            // y 165. An exact fit changes neither.
            if (((textY + textFont.getHeight()) > (screenHeight - canvas.topAdImage.getHeight()))) {
                scroll = scroll + 5;
            }

            if (((textY + textFont.getHeight()) < (screenHeight - canvas.topAdImage.getHeight()))) {
                scroll = -screenHeight + 2 * (canvas.topAdImage.getHeight() + 5);

            }
        } else {
            textY = (canvas.topAdImage.getHeight() + 5);

            lineIndex = 0;
            g.setFont(textFont);
            g.setClip(0, canvas.topAdImage.getHeight() + 5, screenWidth, screenHeight - 2 * (canvas.topAdImage.getHeight()) - 10);
            while (lineIndex < lines.length) {
                g.drawString(lines[lineIndex], 2, textY + screenHeight / 16, 0);
                textY = textY + textFont.getHeight();
                lineIndex++;
            }
        }

        try {
            if (canvas.topAdImage != null) {
                g.setColor(246, 234, 46);
                // Yellow 2-pixel bars mark the inner edge of each ad area, shifted by
                // MenuCanvas.adPadding. Failures here are ignored so the back icon is still drawn.
                g.fillRect(0, 50 - MenuCanvas.adPadding, screenWidth, 2);

            }
            if (canvas.bottomAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, ((screenHeight - 50) - 2) + MenuCanvas.adPadding, screenWidth, 2);
            }
        } catch (Exception e) {
        }

        // The full clip is restored because the band clip above would hide the bottom-right back
        // icon.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(SplashCanvas.backImage, screenWidth - SplashCanvas.backImage.getWidth(), screenHeight - SplashCanvas.backImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);

    }

    /**
     * -7 returns to the menu and -5 opens the primary ad URL. The other listed codes do nothing.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
                break;
            case -7:
                canvas.mode = canvas.MODE_MENU;
                break;
            case -6:
                break;
            case -5:
                try {

                    canvas.midlet.platformRequest(canvas.primaryUrl);
                } catch (Exception e) {
                    System.out.println("Add");
                }
                break;
        }
    }

    protected final void handlePointer(int x, int y) {
        // Regions are tested in order: the bottom band above the back icon's row, the bottom band
        // left of the back icon, then the top band all open the ad. Only the back icon's
        // bottom-right box returns to the menu. The bottom band's height comes from topAdImage.
        if (x > 0 && (x < screenWidth) && (y > screenHeight - canvas.topAdImage.getHeight()) && (y < screenHeight - SplashCanvas.backImage.getHeight())) {
            handleKey(-5);
        }else if(x > 0 && (x < screenWidth - SplashCanvas.backImage.getWidth()) && (y > screenHeight - canvas.topAdImage.getHeight()) && (y < screenHeight)) {
            handleKey(-5);
        }else if(x > 0 && (x < screenWidth) && (y > 0) && (y< canvas.topAdImage.getHeight())) {
            handleKey(-5);
        }else if(x> screenWidth - SplashCanvas.backImage.getWidth() && (y > screenHeight - SplashCanvas.backImage.getHeight())) {            
            canvas.mode = canvas.MODE_MENU;
        }


    }

}
