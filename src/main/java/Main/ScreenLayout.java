package Main;

import javax.microedition.lcdui.Font;

public final class ScreenLayout {

	public ScreenLayout(MenuCanvas owner) {
		
		int height = Settings.screenHeight;
		int width = Settings.screenWidth;
		// The font result is discarded, as are the local sizes.
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

}
