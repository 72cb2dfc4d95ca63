package unnamed;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads the program's icon from its resources.
 */
public class IconLoader {

    private IconLoader() {
    }

    /**
     * The icon image, or null when it is missing or unreadable.
     */
    public static Image load() {
        URL url = IconLoader.class.getResource("icon.png");
        if (url == null) return null;
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            Log.debug("Cannot read the icon: " + e);
            return null;
        }
    }
}
