/*
 * Checks the collision rules of Sprite.collidesWith by placing sprites and images at chosen
 * offsets and asserting the expected result just inside and just outside each boundary. The four
 * test methods share one GameDriver, started once before any of them and stopped after all of
 * them. Each test builds its own sprites, so settings changed in one test do not carry over to
 * another.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite.collidesWith in its rectangle, pixel and circle modes, against sprites and images. */
public class SpriteTest {
    private static GameDriver game;

    @BeforeClass
    public static void startEmulator() throws Exception {
        game = GameDriver.start();
    }

    @AfterClass
    public static void stopEmulator() throws Exception {
        game.stop();
    }

    @Test
    public void rectanglesCollideOnlyWhenBoxesOverlap() throws Exception {
        // Both sprites start with their frames together, so moving b alone sets the overlap: a
        // spans x 0 to 20, so b at x 20 only touches it.
        Sprite a = GameDriver.sprite(20, 16, 1);
        Sprite b = GameDriver.sprite(20, 16, 1);
        b.x = 20;
        assertFalse("touching edges", a.collidesWith(b));
        b.x = 19;
        assertTrue(a.collidesWith(b));
        b.y = 16;
        assertFalse("touching below", a.collidesWith(b));
        b.y = 15;
        assertTrue(b.collidesWith(a));

        // a's box runs from x 5 to 15.
        a.insetX = 5;
        a.boxWidth = 10;
        b.x = 15;
        assertFalse(a.collidesWith(b));
        b.x = 14;
        assertTrue(a.collidesWith(b));
        // With no box width, the box reaches the frame's right edge: 5 to 20.
        a.boxWidth = 0;
        b.x = 19;
        assertTrue(a.collidesWith(b));

        b.visible = false;
        assertFalse("invisible", a.collidesWith(b));
        assertFalse("invisible", b.collidesWith(a));
    }

    @Test
    public void pixelModeNeedsMoreOverlapThanBothMinimumAreas() throws Exception {
        Sprite a = GameDriver.sprite(20, 16, 1);
        Sprite b = GameDriver.sprite(20, 16, 1);
        // Overlap 5 by 16: 80 pixels.
        b.x = 15;
        a.minArea = 40;
        b.minArea = 39;
        // Overlap 5 by 16 gives 80 pixels, and 40 + 39 = 79 is less than that; 40 + 40 = 80 is
        // not, so the next check fails.
        assertTrue(a.collidesWith(b, Sprite.modePixel));
        b.minArea = 40;
        assertFalse(a.collidesWith(b, Sprite.modePixel));
        b.minArea = 0;
        b.x = 20;
        assertFalse("no overlap", a.collidesWith(b, Sprite.modePixel));
    }

    @Test
    public void circlesMustBeCloserThanTheirRadii() throws Exception {
        Sprite a = GameDriver.sprite(20, 20, 1);
        Sprite b = GameDriver.sprite(20, 20, 1);
        a.radius = 5;
        b.radius = 5;
        // Centres sit 10 apart, equal to the radii's sum 5 + 5, so it is not a collision; at (6,
        // 6) the distance is about 8.49, and at (6, 8) it is exactly 10.
        b.x = 10;
        assertFalse("touching circles", a.collidesWith(b, Sprite.modeCircle));
        b.x = 9;
        assertTrue(a.collidesWith(b, Sprite.modeCircle));
        b.x = 6;
        b.y = 6;
        assertTrue(a.collidesWith(b, Sprite.modeCircle));
        b.y = 8;
        assertFalse(a.collidesWith(b, Sprite.modeCircle));
    }

    @Test
    public void imageOverloadsUseTheImageBoundsAndOnlyTheSpritesOwnSettings() throws Exception {
        Sprite a = GameDriver.sprite(20, 16, 1);
        Image image = Image.createImage(10, 10);
        // The short form is the pixel test: overlap 4 by 10 against a minimum area of 40.
        a.minArea = 40;
        // The image adds no minimum area of its own: a 4 by 10 overlap gives 40 pixels, which must
        // exceed 40 alone.
        assertFalse(a.collidesWith(image, 16, 0));
        a.minArea = 39;
        assertTrue(a.collidesWith(image, 16, 0));

        // Rectangle: the sprite's frame less its inset; its box width is ignored.
        a.insetX = 5;
        a.boxWidth = 2;
        // At x 14 the image overlaps a box ending at x 15; at 15 it only touches it; at -10 it
        // ends at x 0.
        assertTrue(a.collidesWith(image, 14, 0, Sprite.modeRect));
        assertFalse(a.collidesWith(image, 15, 0, Sprite.modeRect));
        assertFalse(a.collidesWith(image, -10, 0, Sprite.modeRect));

        // Circle: only the sprite's radius counts.
        a.radius = 6;
        // The sprite's centre is (10, 8) and the image's is (15, 8), 5 apart, under radius 6; at x
        // 11 they are 6 apart, which fails.
        assertTrue(a.collidesWith(image, 10, 3, Sprite.modeCircle));
        assertFalse(a.collidesWith(image, 11, 3, Sprite.modeCircle));

        a.visible = false;
        assertFalse(a.collidesWith(image, 5, 0, Sprite.modeRect));
    }
}
