/*
 * Shows a text screen over a hatched title image, chosen by mode: help, a score summary, an ending
 * or an about text. mode must be set before setScreen runs setup. activate reads and wraps the
 * three text resources once, and setup picks the line set and scroll range for the mode. update
 * moves scrollY within that range each frame and leaves for the menu or game screen on certain
 * keys, while paint draws only the lines that can be on screen.
 */
package unnamed;

import escape.Escape;

public final class InfoScreen extends Scene {
    private javax.microedition.ui.GameImage titleImage;
    private javax.microedition.ui.GameFont font;
    
    public byte mode;
    
    /**
     * Y of the first line's top, kept between minScrollY and maxScrollY by update.
     */
    private int scrollY;
    private int maxScrollY;
    private int minScrollY;
    private int scrollSpeed;

    private String[] helpLines;
    private String[] endingLines;
    private String[] aboutLines;
    private String[] visibleLines;
    
    public final boolean setup() {
        // Clearing held keys keeps a key still down from the previous screen from passing the exit
        // test in update at once.
        GameEngine.instance.keyState = 0;

        switch(this.mode) {
            case 0:
            case 3:
                visibleLines = helpLines;
            break;
            
            case 1: {
                String msg = Escape.texts[3] + "\n" + Escape.gameScreen.bestScore + "\n" + Escape.texts[4] + "\n" + Escape.gameScreen.maxLevel;
                visibleLines = GameEngine.wrapText(msg, GameEngine.getWidth() - 5, font, '\n');
            } break;
            
            case 2:
                visibleLines = endingLines;
            break;

            case 4:
                visibleLines = aboutLines;
            break;
            
            default: break;
        }

        int totalHeight = font.getHeight() * visibleLines.length;

        switch(this.mode) {
            case 0: // HELP
                scrollY = 0;
                maxScrollY = 0;
                scrollSpeed = 0;
                minScrollY = -Math.max(0, totalHeight - GameEngine.getHeight());
            break;
            
            case 1: // INFO
                scrollY = 0;
                // Both bounds are equal, so the block stays centred and still. With height 200 and
                // 4 lines of 12 px, update clamps scrollY from 0 to 76.
                minScrollY = maxScrollY = (GameEngine.getHeight() - totalHeight) >> 1;
                scrollSpeed = 0;
            break;
            
            case 2: // ENDING
                scrollY = GameEngine.getHeight();
                maxScrollY = scrollY;
                // Scrolls up 1 px a frame until the last line is 30 px above the top, and update
                // then returns to the menu.
                minScrollY = -totalHeight - 30;
                scrollSpeed = -1;
            break;

            case 3: // HELP
            case 4: // ABOUT
                scrollY = GameEngine.getHeight();
                maxScrollY = scrollY;
                
                // Long text stops with its last line at the bottom; short text stops centred.
                if (totalHeight > GameEngine.getHeight()) {
                    minScrollY = -Math.max(0, totalHeight - GameEngine.getHeight());
                } else {
                    minScrollY = (GameEngine.getHeight() - totalHeight) >> 1;
                }
                
                scrollSpeed = -1;
            break;
            
            default: break;
        }

        return true;
    }
    
    public final void activate() {
        super.activate();
        javax.microedition.ui.GameImage source = GameEngine.loadImage("/title.png");
        this.titleImage = javax.microedition.ui.GameImage.create(source.getWidth(), source.getHeight());
        int h = this.titleImage.getHeight();
        javax.microedition.ui.GameGraphics g = this.titleImage.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, this.titleImage.getWidth(), this.titleImage.getHeight());
        g.drawImage(source, 0, 0, 0);
        for(int x = -this.titleImage.getHeight(); x < this.titleImage.getWidth(); x += 2) g.drawLine(x, 0, x + h, h);
        this.font = javax.microedition.ui.GameFont.getFont(0, 1, 8);
        
        String rawHelp = GameEngine.instance.readText("/help.txt");
        helpLines = GameEngine.wrapText(rawHelp, GameEngine.getWidth() - 5, font, '\n');
        
        String rawEnding = GameEngine.instance.readText("/ending.txt");
        endingLines = GameEngine.wrapText(rawEnding, GameEngine.getWidth() - 5, font, '\n');
        
		String rawAbout = GameEngine.instance.readText("/about.txt");
        aboutLines = GameEngine.wrapText(rawAbout, GameEngine.getWidth() - 5, font, '\n');
    }
    
    public final void deactivate() {
        super.deactivate();
        this.titleImage = null;
        this.font = null;

        for(int i = 0; i < helpLines.length; i++) helpLines[i] = null;
        helpLines = null;
        
        for(int i = 0; i < endingLines.length; i++) endingLines[i] = null;
        endingLines = null;

		for(int i = 0; i < aboutLines.length; i++) aboutLines[i] = null;
        aboutLines = null;

        visibleLines = null;
    }
    
    /**
     * Ties update to visibility through the engine's paused flag, so resume clears that flag
     * again.
     */
    public final void setVisible(boolean v) {
        GameEngine.instance.paused = !v;
    }
    
    public final void update() {
        // Bits 4, 12, 13 and 14 leave the screen: mode 3 goes back to the game, the others to the
        // menu.
        if((GameEngine.instance.keyState & (16 | 4096 | 8192 | 16384)) != 0) {
            if (mode == 3) {
                GameEngine.instance.setScreen(Escape.gameScreen);
            } else {
                GameEngine.instance.setScreen(Escape.menuScreen);
            }
            return;
        }
        
        if (mode == 0) {
            // Only mode 0 scrolls by hand. Holding bit 8 raises the speed to at most 5 (text moves
            // down) and bit 9 lowers it to -5; with neither held it eases back toward 0 by 1 a
            // frame.
            if(GameEngine.instance.isKeyDown(8)) {
                if (scrollSpeed < 5) scrollSpeed++; 
            } else if(GameEngine.instance.isKeyDown(9)) {
                if (scrollSpeed > -5) scrollSpeed--;
            } else {
                if (scrollSpeed < 0) scrollSpeed++;
                if (scrollSpeed > 0) scrollSpeed--;
            }
        }
        
        scrollY += scrollSpeed;

        if (scrollY > maxScrollY) scrollY = maxScrollY;
        if (scrollY < minScrollY) scrollY = minScrollY;

        if (mode == 2 && scrollY <= minScrollY) {
             GameEngine.instance.setScreen(Escape.menuScreen);
        }
    }
    
    public final void paint(javax.microedition.ui.GameGraphics g) {
        if(titleImage != null) {
            g.setColor(0);
            g.fillRect(0, 0, GameEngine.getWidth(), GameEngine.getHeight());
            g.drawImage(titleImage, GameEngine.getWidth() >> 1, 0, 17);
            g.setFont(font);
            
            int lineHeight = font.getHeight();
            
            int startLine = -scrollY / lineHeight;
            if(startLine < 0) startLine = 0;
            int endLine = startLine + (GameEngine.getHeight() - scrollY) / lineHeight;
            if(endLine >= visibleLines.length) endLine = visibleLines.length - 1;
            
            int centerX = GameEngine.getWidth() >> 1;
            int currentY = scrollY + startLine * lineHeight;
            
            for(int i = startLine; i <= endLine; i++) {
                g.setColor(0);
                // A black copy 2 px right and down gives the white text a shadow.
                g.drawString(visibleLines[i], centerX + 2, currentY + 2, 17);
                g.setColor(0xFFFFFF);
                g.drawString(visibleLines[i], centerX, currentY, 17);
                currentY += lineHeight;
            }
        }
    }
}
