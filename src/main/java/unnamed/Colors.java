package unnamed;

import java.awt.Color;

/**
 * The colours of the window.
 */
class Colors {

    /**
     * Highlights what the user chose, and steps that wait for them.
     */
    static final Color ACCENT = new Color(0x1E5AA8);

    static final Color OK = new Color(0x2E7D32);

    static final Color ERROR = new Color(0xC62828);

    private Colors() {
    }
}
