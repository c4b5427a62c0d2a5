import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire;
    private static int frameCounter;
    private static int keyMenu;
    /**
     * Values for gameState. resetGameData sets gameState to -1, which matches none of these.
     */
    private static final byte stateIdle = 0;
    private static final byte stateRunning = 1;
    private static final byte statePaused = 2;
    private static final byte stateOver = 3;
    private static final byte stateWin = 4;

    /**
     * Font.getFont(0, 0, 8) is the system face, plain style, small size. fontHeight below reads
     * its height once, when the canvas is built.
     */
    private static final Font font = Font.getFont(0, 0, 8);
    private int fontHeight = this.font.getHeight();
    private int fontPadding = 0;
    public static final int defaultState = 0;
    public static final int menuOptions = 1;
    public static final int menuResume = 2;
    public static final int menuExit = 3;
    public static int level = 0;

    private Image bgImage;
    private Image gameOverImage;
    private Image titleImage;
    private Image logoImage;
    private Image logoImage2;
    private Image arrowImage;
    private Image bulletImage2;
    private Image explosionImage2;
    private Thread gameThread;
    private boolean paused;
    private String[] helpLines;
    private byte gameState;
    private int introFrame;
    private int hitCount;
    private int bonusCount;
    private boolean loaded = false;
    private boolean gameOver2 = false;
    private boolean dirty = false;
    public Graphics graphics;
    private int phase = 0;
    private Image backBuffer;
    private Image shipImage;
    private Image backgroundImage;
    private Image bossImage2;
    private Image backgroundImage2;
    private Sprite playerSprite;
    private Sprite player;
    private Image enemyImage;
    private Image backImage;
    private Sprite[] backSprites;
    private Image coinImage2;
    private Sprite bonusSprite;
    private Image cloudImage;
    private Sprite cloudSprite;
    private Sprite[] cloudSprites;
    private Image heartImage2;
    private int level2 = 1;
    private Image auxImage;
    private Image starImage;
    private int score2 = 0;
    private int timer;
    private int bottomOffset;
    private Image panelImage;
    private Image heartImage;
    private Image digitImage;
    private Image iconImage;
    private Image ballImage3;
    private Image ballImage2;
    private int lives2 = 3;
    private int bulletType = 0;
    private int shakeCount = 0;
    private boolean gameOver = false;
    private boolean inputLocked = false;
    private boolean gameWon = false;
    private int bannerTimer = -25;
    private Image frameImage;
    private Image levelImage;
    private int deathTimer = 0;
    private Image bombImage;
    private Sprite[] bombSprites;
    private boolean pendingReset = false;
    private Sprite goal;
    private Sprite[] items;
    private int difficulty = 1;
    private int bossFrame = 0;
    private Image bossImage;
    private Image buttonImage2;
    private boolean bossAlive = false;
    private int lives = 3;
    private Sprite[] bullets2;
    private Sprite[] bulletSprites;
    private int combo = 0;
    private Image bombIcon;
    private SoundPlayer bgMusic;
    private SoundPlayer bossMusic;
    private SoundPlayer effects;
    private SoundPlayer exitMenu;
    private String[] menuLabels = new String[]{"继      续", "退      出"};
    public static boolean isRunning = true;
    private Image glowImage;
    private Sprite player2;
    private Image ballImage;
    private Image ball1Image;
    private Image bulletImage;
    private Image explosionImage;
    private Image bonusImage;
    private Image coinImage;
    private Image brickImage;
    private Sprite[] enemies;
    private Image doorImage;
    private Sprite[] bullets3;
    private Sprite[] bigEnemies;
    private Sprite[] aimedShots;
    private Sprite[] playerShots;
    private Image menuImage;
    private Image crateImage;
    private Image crateImage2;
    private Sprite[] spawns;
    private Sprite[] shots;
    private Sprite[] ballsLarge;
    private Sprite[] ballsSmall;
    private Sprite[] ballPool;
    private Image blockImage;
    private int killCount = 0;
    private Sprite[] enemySprites2;
    private int[][] offsets;
    private Sprite[] extraSprites;
    private Sprite[] coins;
    private Sprite[] mineSprites;
    private Sprite boss;
    private Sprite[] enemySprites;
    private int[][] escortOffsets;
    private int[][] crossOffsets;
    private int bossTimer = 0;
    private boolean bossActive = false;
    private Image titleImage2;
    private int stepCount = 0;
    private boolean toggleFlag = false;
    private Image overlayImage;
    private Sprite menuSprite;
    private boolean needsRestart;
    private int ticks;
    private int frame = 0;
    private int[] scores;
    private int[] bossTriggers;
    private int bossDelay;
    private int[][] waypoints;
    private int charge = 100;
    private int hitTimer = 0;
    private int bonusStage = 0;
    private boolean firstRun = true;
    private int flashTimer = 0;
    private int pulse = 0;
    private int bossTimer2 = 0;
    int animStep = 0;
    int animStep2 = 0;
    private boolean bossFlash = false;
    private int tickCounter = 0;
    private int distance = 0;
    private int animTimer = 0;
    private Image endingImage;
    private Sprite[] menuItems;
    private int score = 0;
    private int direction = 1;
    private boolean ended = false;
    int cameraX = 0;
    int cameraY = 2;
    private Image introImage;

    private int animStep3 = 0;
    int cursorFrame = 0;
    private Image endImage;

    public GameCanvas() {
        try {
            this.setFullScreenMode(true);

            screenWidth = 176;
            screenHeight = 220;
            // getKeyCode takes MIDP game actions: UP=1, DOWN=6, LEFT=2, RIGHT=5, FIRE=8. The
            // result is the handset's own code for each action.
            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            // Raw key code, set together with keyMenu. Each handset entry in loadDeviceSettings
            // gives its own pair.
            frameCounter = -6;
            keyMenu = -7;
            // The back buffer is sized from the screen size just set above. Everything is drawn
            // through graphics into this image, not straight onto the canvas.
            this.backBuffer = Image.createImage(screenWidth, screenHeight);
            this.graphics = this.backBuffer.getGraphics();
            // A new int array is already zero-filled. The explicit zeros only make the three
            // starting scores visible.
            scores = new int[3];
            scores[0] = 0;
            scores[1] = 0;
            scores[2] = 0;
            // Runs last, so screenHeight and the key codes are already set when initState derives
            // timer from them.
            this.resetGameData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void resetGameData() {
        // -1 lies outside the state constants, so no regular state is active until the game thread
        // moves on.
        gameState = -1;
        introFrame = 0;
        hitCount = 0;
        bonusCount = 0;
        // Fields are reset before the thread starts, so run() never sees them half set.
        initState();
        startThread();
    }

    // Screen size and key codes per handset, chosen by the "SettingName" JAD property
    private void loadDeviceSettings() {
        // settings is never read.
        String settings = "";
        // Property values are compared exactly, case included. An unknown name matches no branch
        // and keeps the constructor's 176x220 screen and key codes.
        String appProperty = ((MIDlet) TheMIDlet.instance).getAppProperty("SettingName");
        if (appProperty.equals("MotoC650")) {
            screenWidth = 128;
            screenHeight = 116;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -6;
            keyMenu = -7;
        } else if (appProperty.equals("K506")) {
            screenWidth = 128;
            screenHeight = 160;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -6;
            keyMenu = -7;
        } else if (appProperty.equals("MotoV600")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = 22;
            keyMenu = 21;
        } else if (appProperty.equals("MotoE398")) {
            screenWidth = 176;
            screenHeight = 204;

            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -22;
            keyMenu = -21;
        } else if (appProperty.equals("MotoE375")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -22;
            keyMenu = -21;
        } else if (appProperty.equals("MotoV303")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = 22;
            keyMenu = 21;
        } else if (appProperty.equals("MotoV3")) {
            screenWidth = 176;
            screenHeight = 220;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -22;
            keyMenu = -21;
        } else if (appProperty.equals("SEK700C")) {
            screenWidth = 176;
            screenHeight = 220;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = -6;
            keyMenu = -7;
        } else if (appProperty.equals("PanasonicX800")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            // This handset uses the raw code -5 for fire instead of the FIRE game action.
            keyFire = -5;
            frameCounter = -6;
            keyMenu = -7;
        } else if (appProperty.equals("SamSungD508")) {
            screenWidth = 176;
            screenHeight = 220;

            keyUp = this.getKeyCode(1);
            keyDown = this.getKeyCode(6);
            keyLeft = this.getKeyCode(2);
            keyRight = this.getKeyCode(5);
            keyFire = this.getKeyCode(8);
            frameCounter = 42;
            keyMenu = 35;
        }

    }

    private void initState() {
        // One entry per level index 0 to 4, with values 4, 1, 4, 6, 6.
        bossTriggers = new int[5];
        bossTriggers[0] = 4;
        bossTriggers[1] = 1;
        bossTriggers[2] = 4;
        bossTriggers[3] = 6;
        bossTriggers[4] = 6;
        isRunning = true;
        paused = false;
        introFrame = 0;
        frame = 0;
        level2 = 1;
        lives = 3;
        difficulty = 1;
        // Starts at half the screen height, for example 220 / 2 = 110 with the default screen.
        timer = screenHeight / 2;
        bottomOffset = 0;
        score2 = 0;
        needsRestart = true;
        combo = 0;
        firstRun = true;
        gameOver2 = false;
        // The static level is reset too, so it is shared by every GameCanvas instance.
        level = 0;
    }

    /**
     * Only one game thread is ever started. Later calls do nothing while gameThread is non-null.
     */
    public void startThread() {
        if (null == this.gameThread) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    private void spawnEnemies() {

        try {
            Random random = new Random();
            // Picks one of the regular patterns 0 to 5. The block below may replace it with 6 or
            // 7.
            int direction = Math.abs(random.nextInt()) % 6;

            // Special patterns 6 and 7 come up periodically depending on the level
            if (enemySprites == null) {
                // On level 1, any bossFrame divisible by 3 forces pattern 6, including 0 right
                // after a reset.
                if (this.level2 == 1 && this.bossFrame % 3 == 0) {
                    direction = 6;
                    this.bossFrame = 0;
                }

                // && binds tighter than ||. This reads as (level 2 or 3 and bossFrame % 4 == 3) or
                // (level 5 and bossFrame % 5 == 4). Level 4 never gets pattern 7 here.
                if ((this.level2 == 2 || this.level2 == 3) && this.bossFrame % 4 == 3 || this.level2 == 5 && this.bossFrame % 5 == 4) {
                    direction = 7;
                    this.bossFrame = 0;
                }
            }


            switch (direction) {
                case 0:
                    // A new formation is only built when none exists and a boss sprite is present.
                    // Otherwise this case does nothing.
                    if (enemySprites == null && boss != null) {
                        // If escortOffsets still holds an earlier pattern's table, that table and
                        // its length are used instead of this ring.
                        if (escortOffsets == null) {
                            // Twelve points at roughly 30-degree steps on a ring of radius about
                            // 8. For example, (7,4) gives a length of about 8.06.
                            escortOffsets = new int[12][2];
                            escortOffsets[0][0] = 8;
                            escortOffsets[0][1] = 0;
                            escortOffsets[1][0] = 7;
                            escortOffsets[1][1] = 4;
                            escortOffsets[2][0] = 4;
                            escortOffsets[2][1] = 7;
                            escortOffsets[3][0] = 0;
                            escortOffsets[3][1] = 8;
                            escortOffsets[4][0] = -4;
                            escortOffsets[4][1] = 7;
                            escortOffsets[5][0] = -7;
                            escortOffsets[5][1] = 4;
                            escortOffsets[6][0] = -8;
                            escortOffsets[6][1] = 0;
                            escortOffsets[7][0] = -7;
                            escortOffsets[7][1] = -4;
                            escortOffsets[8][0] = -4;
                            escortOffsets[8][1] = -7;
                            escortOffsets[9][0] = 0;
                            escortOffsets[9][1] = -8;
                            escortOffsets[10][0] = 4;
                            escortOffsets[10][1] = -7;
                            escortOffsets[11][0] = 7;
                            escortOffsets[11][1] = -4;
                        }

                        // enemySprites is assigned before any image loads. If a load throws, it
                        // stays non-null with empty slots, and the null checks skip rebuilding it.
                        enemySprites = new Sprite[escortOffsets.length];
                        // Level 1 always takes the iball_ branch. On other levels, a random coin
                        // flip chooses.
                        if (Math.abs(random.nextInt()) % 2 != 0 && this.level2 != 1) {
                            if (ball1Image == null) {
                                ball1Image = loadImage("iball1_");
                            }

                            // The local direction is reused as a loop index. This is harmless
                            // because the case has already been chosen.
                            for (direction = 0; direction < enemySprites.length; ++direction) {
                                enemySprites[direction] = new Sprite(ball1Image, 2);
                                enemySprites[direction].frameIndex = 0;
                                // All formation sprites start hidden.
                                enemySprites[direction].visible = false;
                            }

                            // bulletType follows the chosen image: 3 for iball1_, 1 for iball_.
                            this.bulletType = 3;
                        } else {

                            if (ballImage == null) {
                                ballImage = loadImage("iball_");
                            }

                            for (direction = 0; direction < enemySprites.length; ++direction) {
                                enemySprites[direction] = new Sprite(ballImage, 2);
                                enemySprites[direction].frameIndex = 1;
                                enemySprites[direction].frames[1][0] = 8;
                                enemySprites[direction].visible = false;
                            }

                            this.bulletType = 1;
                        }
                    }
                    break;
                case 1:
                    this.buildPattern(1);
                    break;
                case 2:
                    this.buildPattern(2);
                    break;
                case 3:
                    this.buildPattern(3);
                    break;
                case 4:
                    this.buildPattern(4);
                    break;
                case 5:
                    this.buildPattern(5);
                    break;
                case 6:
                    this.buildPattern(6);
                    break;
                case 7:
                    this.buildPattern(7);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the formation for patterns 1 to 7 around the boss. It does nothing while a formation
     * exists or while there is no boss.
     */
    private void buildPattern(int pattern) {
        if (enemySprites == null && boss != null) {
            // Each table is built only while escortOffsets is null. A table left from an earlier
            // call is reused whatever pattern is passed.
            if (escortOffsets == null && pattern == 1) {
                // The first 8 entries trace an outer ring of radius 10, with 5,5 diagonals.
                // Entries 8 to 11 are the four axis points at 8. Entries 12 to 23 repeat the
                // 12-point ring of radius about 8.
                escortOffsets = new int[24][2];
                escortOffsets[0][0] = 10;
                escortOffsets[0][1] = 0;
                escortOffsets[1][0] = 5;
                escortOffsets[1][1] = 5;
                escortOffsets[2][0] = 0;
                escortOffsets[2][1] = 10;
                escortOffsets[3][0] = -5;
                escortOffsets[3][1] = 5;
                escortOffsets[4][0] = -10;
                escortOffsets[4][1] = 7;
                escortOffsets[5][0] = -5;
                escortOffsets[5][1] = -5;
                escortOffsets[6][0] = -10;
                escortOffsets[6][1] = 0;
                escortOffsets[7][0] = 5;
                escortOffsets[7][1] = -5;
                escortOffsets[8][0] = 8;
                escortOffsets[8][1] = 0;
                escortOffsets[9][0] = 0;
                escortOffsets[9][1] = 8;
                escortOffsets[10][0] = -8;
                escortOffsets[10][1] = 0;
                escortOffsets[11][0] = 0;
                escortOffsets[11][1] = -8;
                escortOffsets[12][0] = 8;
                escortOffsets[12][1] = 0;
                escortOffsets[13][0] = 7;
                escortOffsets[13][1] = 4;
                escortOffsets[14][0] = 4;
                escortOffsets[14][1] = 7;
                escortOffsets[15][0] = 0;
                escortOffsets[15][1] = 8;
                escortOffsets[16][0] = -4;
                escortOffsets[16][1] = 7;
                escortOffsets[17][0] = -7;
                escortOffsets[17][1] = 4;
                escortOffsets[18][0] = -8;
                escortOffsets[18][1] = 0;
                escortOffsets[19][0] = -7;
                escortOffsets[19][1] = -4;
                escortOffsets[20][0] = -4;
                escortOffsets[20][1] = -7;
                escortOffsets[21][0] = 0;
                escortOffsets[21][1] = -8;
                escortOffsets[22][0] = 4;
                escortOffsets[22][1] = -7;
                escortOffsets[23][0] = 6;
                escortOffsets[23][1] = -3;
            } else if (escortOffsets == null && pattern == 2) {
                // Four axis rings of 4 points at radii 5, 7, 9 and 11 (entries 0 to 15), then the
                // 12-point ring of radius about 8.
                escortOffsets = new int[28][2];
                escortOffsets[0][0] = 5;
                escortOffsets[0][1] = 0;
                escortOffsets[1][0] = 0;
                escortOffsets[1][1] = 5;
                escortOffsets[2][0] = -5;
                escortOffsets[2][1] = 0;
                escortOffsets[3][0] = 0;
                escortOffsets[3][1] = -5;
                escortOffsets[4][0] = 7;
                escortOffsets[4][1] = 0;
                escortOffsets[5][0] = 0;
                escortOffsets[5][1] = 7;
                escortOffsets[6][0] = -7;
                escortOffsets[6][1] = 0;
                escortOffsets[7][0] = 0;
                escortOffsets[7][1] = -7;
                escortOffsets[8][0] = 9;
                escortOffsets[8][1] = 0;
                escortOffsets[9][0] = 0;
                escortOffsets[9][1] = 9;
                escortOffsets[10][0] = -9;
                escortOffsets[10][1] = 0;
                escortOffsets[11][0] = 0;
                escortOffsets[11][1] = -9;
                escortOffsets[12][0] = 11;
                escortOffsets[12][1] = 0;
                escortOffsets[13][0] = 0;
                escortOffsets[13][1] = 11;
                escortOffsets[14][0] = -11;
                escortOffsets[14][1] = 0;
                escortOffsets[15][0] = 0;
                escortOffsets[15][1] = -11;
                escortOffsets[16][0] = 8;
                escortOffsets[16][1] = 0;
                escortOffsets[17][0] = 7;
                escortOffsets[17][1] = 4;
                escortOffsets[18][0] = 4;
                escortOffsets[18][1] = 7;
                escortOffsets[19][0] = 0;
                escortOffsets[19][1] = 8;
                escortOffsets[20][0] = -4;
                escortOffsets[20][1] = 7;
                escortOffsets[21][0] = -7;
                escortOffsets[21][1] = 4;
                escortOffsets[22][0] = -8;
                escortOffsets[22][1] = 0;
                escortOffsets[23][0] = -7;
                escortOffsets[23][1] = -4;
                escortOffsets[24][0] = -4;
                escortOffsets[24][1] = -7;
                escortOffsets[25][0] = 0;
                escortOffsets[25][1] = -8;
                escortOffsets[26][0] = 4;
                escortOffsets[26][1] = -7;
                escortOffsets[27][0] = 6;
                escortOffsets[27][1] = -3;
            } else if (escortOffsets == null && pattern == 3) {
                // Reads player2, which must be non-null here. Together the two branches cover
                // every x. The chosen table stays cached, so the side is not checked again while
                // the table is kept.
                if (boss.x >= this.player2.x) {
                    // Thirteen entries that alternate x between -5 and -8 while y runs from -6 to
                    // 6.
                    escortOffsets = new int[13][2];
                    escortOffsets[0][0] = -5;
                    escortOffsets[0][1] = -6;
                    escortOffsets[1][0] = -8;
                    escortOffsets[1][1] = -5;
                    escortOffsets[2][0] = -5;
                    escortOffsets[2][1] = -4;
                    escortOffsets[3][0] = -8;
                    escortOffsets[3][1] = -3;
                    escortOffsets[4][0] = -5;
                    escortOffsets[4][1] = -2;
                    escortOffsets[5][0] = -8;
                    escortOffsets[5][1] = -1;
                    escortOffsets[6][0] = -5;
                    escortOffsets[6][1] = 0;
                    escortOffsets[7][0] = -8;
                    escortOffsets[7][1] = 1;
                    escortOffsets[8][0] = -5;
                    escortOffsets[8][1] = 2;
                    escortOffsets[9][0] = -8;
                    escortOffsets[9][1] = 3;
                    escortOffsets[10][0] = -5;
                    escortOffsets[10][1] = 4;
                    escortOffsets[11][0] = -8;
                    escortOffsets[11][1] = 5;
                    escortOffsets[12][0] = -5;
                    escortOffsets[12][1] = 6;
                } else if (boss.x < this.player2.x) {
                    // Nineteen entries in diagonal and straight rows, with x from -4 to -7.
                    escortOffsets = new int[19][2];
                    escortOffsets[0][0] = -4;
                    escortOffsets[0][1] = 4;
                    escortOffsets[1][0] = -5;
                    escortOffsets[1][1] = 5;
                    escortOffsets[2][0] = -6;
                    escortOffsets[2][1] = 6;
                    escortOffsets[3][0] = -7;
                    escortOffsets[3][1] = 7;
                    escortOffsets[4][0] = -4;
                    escortOffsets[4][1] = -4;
                    escortOffsets[5][0] = -5;
                    escortOffsets[5][1] = -5;
                    escortOffsets[6][0] = -6;
                    escortOffsets[6][1] = -6;
                    escortOffsets[7][0] = -7;
                    escortOffsets[7][1] = -7;
                    escortOffsets[8][0] = -5;
                    escortOffsets[8][1] = 0;
                    escortOffsets[9][0] = -6;
                    escortOffsets[9][1] = 0;
                    escortOffsets[10][0] = -7;
                    escortOffsets[10][1] = 0;
                    escortOffsets[11][0] = -4;
                    escortOffsets[11][1] = 5;
                    escortOffsets[12][0] = -5;
                    escortOffsets[12][1] = 6;
                    escortOffsets[13][0] = -6;
                    escortOffsets[13][1] = 7;
                    escortOffsets[14][0] = -7;
                    escortOffsets[14][1] = 8;
                    escortOffsets[15][0] = -4;
                    escortOffsets[15][1] = -5;
                    escortOffsets[16][0] = -5;
                    escortOffsets[16][1] = -6;
                    escortOffsets[17][0] = -6;
                    escortOffsets[17][1] = -7;
                    escortOffsets[18][0] = -7;
                    escortOffsets[18][1] = -8;
                }
            } else if (escortOffsets == null && pattern == 4) {
                // Eleven points on the left half of a circle of radius 4, running from (0,4)
                // through (-4,0) to (0,-4).
                escortOffsets = new int[11][2];
                escortOffsets[0][0] = 0;
                escortOffsets[0][1] = 4;
                escortOffsets[1][0] = -1;
                escortOffsets[1][1] = 4;
                escortOffsets[2][0] = -2;
                escortOffsets[2][1] = 3;
                escortOffsets[3][0] = -3;
                escortOffsets[3][1] = 2;
                escortOffsets[4][0] = -4;
                escortOffsets[4][1] = 1;
                escortOffsets[5][0] = -4;
                escortOffsets[5][1] = 0;
                escortOffsets[6][0] = -4;
                escortOffsets[6][1] = -1;
                escortOffsets[7][0] = -3;
                escortOffsets[7][1] = -2;
                escortOffsets[8][0] = -2;
                escortOffsets[8][1] = -3;
                escortOffsets[9][0] = -1;
                escortOffsets[9][1] = -4;
                escortOffsets[10][0] = 0;
                escortOffsets[10][1] = -4;
            } else if (escortOffsets == null && pattern == 5) {
                // The left half of a ring of radius 8 (entries 0 to 6), plus four extra points
                // near (-6,±6) and (-3,±7).
                escortOffsets = new int[11][2];
                escortOffsets[0][0] = 0;
                escortOffsets[0][1] = 8;
                escortOffsets[1][0] = -4;
                escortOffsets[1][1] = 7;
                escortOffsets[2][0] = -7;
                escortOffsets[2][1] = 4;
                escortOffsets[3][0] = -8;
                escortOffsets[3][1] = 0;
                escortOffsets[4][0] = -7;
                escortOffsets[4][1] = -4;
                escortOffsets[5][0] = -4;
                escortOffsets[5][1] = -7;
                escortOffsets[6][0] = 0;
                escortOffsets[6][1] = -8;
                escortOffsets[7][0] = -6;
                escortOffsets[7][1] = 6;
                escortOffsets[8][0] = -3;
                escortOffsets[8][1] = 7;
                escortOffsets[9][0] = -6;
                escortOffsets[9][1] = -6;
                escortOffsets[10][0] = -3;
                escortOffsets[10][1] = -7;
            } else if (escortOffsets == null && pattern == 6) {
                // Five identical entries of (-9,0).
                escortOffsets = new int[5][2];
                escortOffsets[0][0] = -9;
                escortOffsets[0][1] = 0;
                escortOffsets[1][0] = -9;
                escortOffsets[1][1] = 0;
                escortOffsets[2][0] = -9;
                escortOffsets[2][1] = 0;
                escortOffsets[3][0] = -9;
                escortOffsets[3][1] = 0;
                escortOffsets[4][0] = -9;
                escortOffsets[4][1] = 0;
            } else if (escortOffsets == null && pattern == 7) {
                // Three zero entries.
                escortOffsets = new int[3][2];
                escortOffsets[0][0] = 0;
                escortOffsets[0][1] = 0;
                escortOffsets[1][0] = 0;
                escortOffsets[1][1] = 0;
                escortOffsets[2][0] = 0;
                escortOffsets[2][1] = 0;
            }

            try {
                Random random = new Random();
                // If pattern is outside 1 to 7 and no table exists, escortOffsets is null. The
                // exception is then caught below, and enemySprites stays null.
                enemySprites = new Sprite[escortOffsets.length];
                if (pattern != 6 && pattern != 7) {
                    // && binds tighter than ||. Levels 2 and 3 always get iball1_. Other levels
                    // except 1 get it on a random coin flip. Level 1 always gets iball_.
                    if (Math.abs(random.nextInt()) % 2 != 0 && this.level2 != 1 || this.level2 == 2 || this.level2 == 3) {
                        if (ball1Image == null) {
                            ball1Image = loadImage("iball1_");
                        }

                        // Unlike case 0 in spawnEnemies, patterns 1 to 5 leave bulletType
                        // unchanged.
                        for (int index = 0; index < enemySprites.length; ++index) {
                            enemySprites[index] = new Sprite(ball1Image, 2);
                            enemySprites[index].frameIndex = 0;
                            enemySprites[index].visible = false;
                        }
                    } else {

                        if (ballImage == null) {
                            ballImage = loadImage("iball_");
                        }

                        for (int index = 0; index < enemySprites.length; ++index) {
                            enemySprites[index] = new Sprite(ballImage, 2);
                            enemySprites[index].frameIndex = 1;
                            enemySprites[index].frames[1][0] = 8;
                            enemySprites[index].visible = false;
                        }
                    }
                } else {


                    // Patterns 6 and 7 load the same "bossliz" image, but into separate fields, so
                    // each loads at most once.
                    if (pattern == 6 && this.bossImage2 == null) {
                        this.bossImage2 = loadImage("bossliz");
                    }

                    if (pattern == 7 && this.backgroundImage2 == null) {
                        this.backgroundImage2 = loadImage("bossliz");
                    }

                    for (int index = 0; index < enemySprites.length; ++index) {
                        if (pattern == 6) {
                            enemySprites[index] = new Sprite(this.bossImage2, 3);
                            // The frames rows are written by index directly. Only the last
                            // frameIndex assignment, 2, remains.
                            enemySprites[index].frameIndex = 0;
                            enemySprites[index].frames[0][0] = 0;
                            enemySprites[index].frames[0][2] = 26;
                            enemySprites[index].frameIndex = 1;
                            // frames[i][0] steps by 180 (0, 180, 360). frames[i][2] is 26 for all
                            // three rows.
                            enemySprites[index].frames[1][0] = 180;
                            enemySprites[index].frames[1][2] = 26;
                            enemySprites[index].frameIndex = 2;
                            enemySprites[index].frames[2][0] = 360;
                            enemySprites[index].frames[2][2] = 26;
                            // bulletType and bossActive get the same values on every pass, so one
                            // sprite would be enough to set them.
                            this.bulletType = 3;
                            this.bossActive = true;
                        }

                        if (pattern == 7) {
                            enemySprites[index] = new Sprite(this.backgroundImage2, 3);
                            enemySprites[index].frameIndex = 2;
                            // Pattern 7 uses bulletType 5, and pattern 6 uses 3. Both set
                            // bossActive.
                            this.bulletType = 5;
                            this.bossActive = true;
                        }

                        enemySprites[index].visible = false;
                    }
                }
            } catch (Exception e) {
                // Any failure while building sprites is only printed. enemySprites may then be
                // partly filled.
                e.printStackTrace();
            }
        }
    }
}
