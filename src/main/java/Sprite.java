/*
 * Draws one frame of a horizontal strip image, moves it by dx and dy per update, and tests it for
 * overlap with another sprite or a bare image. The constructor cuts the strip into equal-width
 * frame rectangles that paint and every collision test read through frameIndex. Collision uses one
 * of three modes named by the int constants: frame bounds with a minimum shared area, an inset
 * box, or circles around frame centres.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    // <editor-fold defaultstate="collapsed" desc=" Const ">
    public static final int modeRect = 0;
    public static final int modePixel = 1;
    public static final int modeCircle = 2;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Variable ">
    public Image image;
    public int x;
    public int y;
    public int frameCount;
    public int frameIndex;
    /**
     * One row per frame: source x, source y, width, height in the strip image.
     */
    public int[][] frames;
    public boolean visible = true;
    public int dx;
    public int dy;
    //collide box
    public int insetX = 0;
    public int insetY = 0;
    public int boxWidth = 0;
    public int boxHeight = 0;
    //pixel check
    public int minArea = 0;
    public int radius = 0;

    public int spareState = 0;
    public int spareTimer = 0;
    public int spareCounter = 0;
    public int spareFlags = 0;
    public int spareType = 0;
    public int spareValue = 0;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Constructor ">
    public Sprite(Image image, int frameCount) throws Exception {
        this.image = image;
        this.frameCount = frameCount;
        frames = new int[frameCount][4];
        for (int i = 0; i < frameCount; i++) {
            // Integer division: a 100-pixel strip with 3 frames gives offsets 0, 33, 66 and width
            // 33 each.
            frames[i][0] = i * image.getWidth() / frameCount;
            frames[i][1] = 0;
            frames[i][2] = image.getWidth() / frameCount;
            frames[i][3] = image.getHeight();
        }
        frameIndex = 0;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" method ">
    public void paint(Graphics g) {
        if (visible) {
            if (frameCount != 1) {
                // Clipping to the frame and shifting the strip left by the frame offset shows only
                // that frame; anchor 0 means top-left.
                g.setClip(x, y, frames[frameIndex][2], frames[frameIndex][3]);
                g.drawImage(image, x - frames[frameIndex][0], y - frames[frameIndex][1], 0);
                // Reset so later drawing on the same Graphics is not cut to this frame.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            } else {
                // A single frame starts at offset 0 and fills the image, so no clip is needed.
                g.drawImage(image, x - frames[frameIndex][0], y - frames[frameIndex][1], 0);
            }
        }
    }

    public void update() {
        if (visible) {
            x += dx;
            y += dy;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" collisionDetect ">
    public boolean collidesWith(Sprite sprite) {
        return collidesWith(sprite, 0);
    }

    public boolean collidesWith(Sprite sprite, int type) {
        if (visible && sprite.visible) {
            if (type == modePixel) {
                // smallX is the smaller right-edge-minus-other-left-edge distance: x 0 width 10
                // against x 6 width 10 gives min(16, 4) = 4; zero or less means no overlap.
                int smallX = sprite.x + sprite.frames[sprite.frameIndex][2] - x > x + frames[frameIndex][2] - sprite.x ? x + frames[frameIndex][2] - sprite.x : sprite.x + sprite.frames[sprite.frameIndex][2] - x;
                int smallY = sprite.y + sprite.frames[sprite.frameIndex][3] - y > y + frames[frameIndex][3] - sprite.y ? y + frames[frameIndex][3] - sprite.y : sprite.y + sprite.frames[sprite.frameIndex][3] - y;
                // The combined minArea of both sprites sets how much area must be shared before a
                // hit counts.
                if (smallX > 0 && smallY > 0 && smallX * smallY > minArea + sprite.minArea) {
                    return true;
                }
                return false;
            } else if (type == modeRect) {
                // Each test returns false when one box ends at or before the other starts, so
                // touching boxes miss; insetX 2 with boxWidth 0 on a 20-wide frame gives a box at
                // x+2, 18 wide.
                if (sprite.x + sprite.insetX + ((sprite.boxWidth == 0) ? (sprite.frames[sprite.frameIndex][2] - sprite.insetX) : sprite.boxWidth) <= x + insetX) {
                    return false;
                }
                if (x + insetX + ((boxWidth == 0) ? (frames[frameIndex][2] - insetX) : boxWidth) <= sprite.x + sprite.insetX) {
                    return false;
                }
                if (sprite.y + sprite.insetY + ((sprite.boxHeight == 0) ? (sprite.frames[sprite.frameIndex][3] - sprite.insetY) : sprite.boxHeight) <= y + insetY) {
                    return false;
                }
                if (y + insetY + ((boxHeight == 0) ? (frames[frameIndex][3] - insetY) : boxHeight) <= sprite.y + sprite.insetY) {
                    return false;
                }
                return true;
            } else {
                // Distances between frame centres are squared and compared with the squared sum of
                // radii, avoiding a square root; equal distance does not count as a hit.
                int xd = Math.abs(x + frames[frameIndex][2] / 2 - sprite.x - (sprite.frames[sprite.frameIndex][2] + 1) / 2);
                int yd = Math.abs(y + frames[frameIndex][3] / 2 - sprite.y - (sprite.frames[sprite.frameIndex][3] + 1) / 2);
                if (xd * xd + yd * yd < (radius + sprite.radius) * (radius + sprite.radius)) {
                    return true;
                }
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean collidesWith(Image image, int x, int y) {
        return collidesWith(image, x, y, modePixel);
    }

    /**
     * The image is taken at full size at (x, y); only this sprite's visibility, insets, minArea
     * and radius take part.
     */
    public boolean collidesWith(Image image, int x, int y, int type) {
        if (!visible) {
            return false;
        }
        if (type == modePixel) {
            int smallX = (x + image.getWidth() - this.x > this.x + frames[frameIndex][2] - x) ? this.x + frames[frameIndex][2] - x : x + image.getWidth() - this.x;
            int smallY = (y + image.getHeight() - this.y > this.y + frames[frameIndex][3] - y) ? this.y + frames[frameIndex][3] - y : y + image.getHeight() - this.y;
            if (smallX > 0 && smallY > 0 && smallX * smallY > minArea) {
                return true;
            }
            return false;
        } else if (type == modeRect) {
            if (x + image.getWidth() <= this.x) {
                return false;
            }
            if (this.x + frames[frameIndex][2] - insetX <= x) {
                return false;
            }
            if (y + image.getHeight() <= this.y) {
                return false;
            }
            if (this.y + frames[frameIndex][3] - insetY <= y) {
                return false;
            }
            return true;
        } else {
            int xd = Math.abs(this.x + frames[frameIndex][2] / 2 - x - (image.getWidth() + 1) / 2);
            int yd = Math.abs(this.y + frames[frameIndex][3] / 2 - y - (image.getHeight() + 1) / 2);
            if (xd * xd + yd * yd < radius * radius) {
                return true;
            }
            return false;
        }
    }
    // </editor-fold>
}
