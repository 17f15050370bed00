package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Cursor;
import java.awt.Window;

/**
 * Change the cursor of a window to WAIT_CURSOR, restores the default cursor at close.
 */
public class WaitingCursor implements AutoCloseable {
    
    private final Window window;
    
    /**
     * Use this in try-with-resources so the cursor is reset even on exceptions. close sets the
     * default cursor, not the one that was there before.
     */
    public WaitingCursor(Window window){
        this.window = window;
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    @Override
    public void close(){
        window.setCursor(Cursor.getDefaultCursor());
    }

    
}
