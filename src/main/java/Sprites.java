import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The popup's images. The game's art is not part of this project: the arrows are blank
 * placeholders.
 */
public final class Sprites {

    /**
     * Mutable 20 x 10 images, which MIDP fills white.
     */
    public static Image upArrow = Image.createImage(20, 10);

    public static Image downArrow = Image.createImage(20, 10);

    public static void draw(Graphics graphics, Image image, int x, int y, boolean flag) {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
