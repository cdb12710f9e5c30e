package Main;

import javax.microedition.lcdui.Font;

public final class ScreenLayout {

	public ScreenLayout(MenuCanvas owner) {
		// The font result is discarded.
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

}
