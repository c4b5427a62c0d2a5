/*
 * Runs a side-scrolling shooter on an MIDP full-screen canvas that is also the body of its own
 * game-loop thread. The constructor fixes the screen size and key codes, creates an off-screen
 * back buffer and starts run(), which asks for a repaint about every 100 ms. paint draws the scene
 * chosen by gameState (-1 intro, 0 title, 1 menu, 2 play) into the buffer, then copies the buffer
 * to the display. During play, paintGame calls the update methods in a fixed order each frame, and
 * they share state only through fields: sprite arrays are built lazily while null, and setting an
 * array back to null is how waves, weapons, bosses and levels reset. Key callbacks only set flags
 * and velocities for the next frame to read, and the top three scores persist as three 4-byte
 * records in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * One object is both the canvas and the thread body. run() paces the frames, paint does each
 * frame's logic and drawing, and keyPressed and keyReleased only change fields that the next frame
 * reads.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Static, so every instance sees one size. The constructor sets 176 by 220 first.
     * loadDeviceSettings may replace both values before the back buffer is created from them, so
     * every layout formula that divides these values follows the chosen profile.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * These hold the codes that getKeyCode returns for the game actions. keySelect and keyMenu
     * below hold raw soft-key codes picked per handset profile instead.
     */
    private static int keyUp;
    private static int keyDown;
    private static int keyLeft;
    private static int keyRight;
    private static int keyFire;
    private static int keySelect;
    private static int keyMenu;
    private static final byte stateIdle = 0;
    private static final byte stateRunning = 1;
    private static final byte statePaused = 2;
    private static final byte stateOver = 3;
    private static final byte stateWin = 4;

    /**
     * The system face, plain style, small size. fontHeight below reads its height once, when the
     * canvas is built.
     */
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int fontHeight = font.getHeight();
    private int menuIndex = 0;
    public static final int defaultState = 0;
    public static final int menuOptions = 1;
    public static final int menuResume = 2;
    public static final int menuExit = 3;
    /**
     * Row of the pause list under the cursor, from 0 to 3. handlePauseKey acts on it: 0 starts the
     * slide-out and resume, 1 opens the sound page, 2 opens the help page and 3 drops back to the
     * main menu. Up and down wrap between 0 and 3.
     */
    public static int pauseIndex = 0;

    private Image bgImage;
    private Image gameOverImage;
    private Image titleImage;
    private Image logoImage;
    private Image logoImage2;
    private Image arrowImage;
    private Image upArrowImage;
    private Image downArrowImage;
    private Thread gameThread;
    /**
     * While true, run() skips the curtain step, the frameTicks count and the repaint for that
     * tick, but it keeps sleeping. initState clears it.
     */
    private boolean paused;
    private String[] helpLines;
    /**
     * Scene selector read by paint and keyPressed: -1 flash intro, 0 title, 1 main menu, 2 play.
     * resetGameData starts it at -1, and drawFlashIntro increments it to reach the title.
     */
    private byte gameState;
    /**
     * Counts frames of the flash intro. run() moves the curtain only while this is 0, so the
     * curtain holds still during the intro and closes once drawFlashIntro resets the count.
     */
    private int introFrame;
    /**
     * drawTextList draws its scroll arrows only when this equals 2. resetGameData and
     * checkSerpentHit set it to 0.
     */
    private int hitCount;
    /**
     * Index of the first help line on screen. Key handlers step it by one, and drawHelpScreen
     * stores back the clamped value that drawTextList returns, so it cannot drift past the text.
     */
    private int currentLine;
    /**
     * paint sets this true after each frame it completes, and keyPressed ignores input while it is
     * false. Scene changes set it false, so a key pressed before the new scene has drawn once is
     * dropped.
     */
    private boolean loaded = false;
    /**
     * True from the keyMenu press until slidePauseMenuOut finishes or initState resets it. While
     * it is set, paintGame skips the whole update block, frame stops counting and updateGameOver
     * is not called.
     */
    private boolean pauseOpen = false;
    /**
     * Set while a pause choice is active, whether the resume slide, the sound page or the help
     * page. Keys then act on that page instead of moving pauseIndex.
     */
    private boolean pauseSubScreen = false;
    /**
     * Graphics of backBuffer, shared by every draw method. Nothing reaches the display until paint
     * copies the buffer.
     */
    public Graphics graphics;
    private int phase = 0;
    /**
     * Off-screen image the size of the screen, created after loadDeviceSettings so that it matches
     * the chosen profile.
     */
    private Image backBuffer;
    private Image shipImage;
    private Image backgroundImage;
    private Image bosslizImage;
    private Image bosslizImage2;
    private Sprite playerSprite;
    private Sprite player;
    private Image chaserImage;
    private Image backImage;
    private Sprite[] backSprites;
    private Image coinImage2;
    private Sprite scoreDigits;
    private Image sparkImage;
    private Sprite sparkSprite;
    private Sprite[] cloudSprites;
    private Image digitsImage;
    /**
     * Current stage, 1 to 5. wavesPerLevel is read at level - 1, many spawn and threshold tables
     * branch on it, and updateLevel raises it by one, never beyond 5.
     */
    private int level = 1;
    private Image auxImage;
    private Image starImage;
    private int playerScore = 0;
    /**
     * Height of the top black bar drawn by drawLetterbox. initState sets it to half the screen,
     * and run() shrinks it by 2 per tick. With a screen 220 high it starts at 110 and is gone
     * after 55 ticks, while curtainOffset grows by the same 2.
     */
    private int curtainHeight;
    private int curtainOffset;
    private Image panelImage;
    private Image heartImage;
    private Image digitImage;
    private Image iconImage;
    private Image ballImage3;
    private Image ballImage2;
    /**
     * Starts at 3, and the life bonus caps it at 5. updateGameOver starts the game-over sequence
     * only once it drops below 0, so a player at 0 lives is still flying.
     */
    private int lives = 3;
    private int bulletType = 0;
    private int shakeCount = 0;
    private boolean gameOver = false;
    private boolean levelChanging = false;
    private boolean gameWon = false;
    /**
     * Shared countdown for the boss-defeat banner, the level change, advanceBossRound, game over
     * and the win screen. Its resting value is -25. Each sequence counts up from there and puts it
     * back at -25 when it ends, except the win screen, which puts it at 0.
     */
    private int bannerTimer = -25;
    private Image frameImage;
    private Image levelImage;
    /**
     * Frames since the player was marked dead. updateDeath uses the values 3, 6, 7 and 20 as the
     * steps of the respawn sequence.
     */
    private int deathTimer = 0;
    private Image bombImage;
    /**
     * Six explosion sprites. Slot 0 is left to the overlay helpers alignShotToHazard,
     * drawShipOnRock and drawShipOnEnemy. The explode and spawnEffect helpers only search slots 1
     * to 5 for a free one.
     */
    private Sprite[] explosions;
    /**
     * Set when waveCount reaches this level's trigger, meaning the boss phase may start. The
     * boss-defeat code and the level change clear it again.
     */
    private boolean wavesCleared = false;
    private Sprite goal;
    private Sprite[] items;
    /**
     * Id of the formation in enemies: 1 to 8 for the regular cycle, 81 for the chevron that boss
     * hits call in and 82 for a second chevron. updateEnemies, updateEnemyAttacks and the kill
     * thresholds in checkCollisions all branch on it.
     */
    private int wave = 1;
    /**
     * Pattern counter read by spawnEnemies. updateEscortMovement raises it once per escort set,
     * and spawnEnemies zeroes it whenever it picks special pattern 6 or 7.
     */
    private int bossFrame = 0;
    private Image bossImage;
    private Image buttonImage2;
    /**
     * Set by a key press and consumed by updateBomb, which spends a bomb on the first frame and
     * clears the flag after about 11 frames.
     */
    private boolean bombRequested = false;
    /**
     * Bombs left, starting at 3. updateBomb lowers it only while it is above 0, and drawHud draws
     * one icon per bomb.
     */
    private int bombCount = 3;
    /**
     * Twenty ordinary enemy bullets. The firing loops in updateEnemyAttacks stop EXTRA_ENEMIES
     * slots before the end, so they fire only slots 0 to 17.
     */
    private Sprite[] enemyShots;
    private Sprite[] bombs;
    /**
     * Frames since the current bomb started. It drives the bomb's frame cycle and its end after
     * the count passes 10.
     */
    private int bombTicks = 0;
    private Image bombIcon;
    private SoundPlayer bgMusic;
    private SoundPlayer gameOverMusic;
    private SoundPlayer winMusic;
    private SoundPlayer menuMusic;
    private String[] menuLabels = new String[]{"继      续", "退      出"};
    /**
     * Loop condition of run(). initState sets it true, and it is static, so clearing it stops the
     * loop of every instance.
     */
    public static boolean isRunning = true;
    private Image heroImage;
    /**
     * Player sprite. spareState 1 marks the death and re-entry sequence, spareCounter collects
     * damage toward the 4 that costs a life, and spareFlags 1 hides the sprite for one frame as a
     * hit flash.
     */
    private Sprite hero;
    private Image ballImage;
    private Image ball1Image;
    private Image bulletImage;
    private Image explosionImage;
    private Image bonusImage;
    private Image coinImage;
    private Image brickImage;
    private Sprite[] enemies;
    private Image doorImage;
    private Sprite[] missiles;
    private Sprite[] gunners;
    private Sprite[] gunnerShots;
    private Sprite[] playerShots;
    private Image menuImage;
    private Image foodImage1;
    private Image foodImage2;
    private Sprite[] spawns;
    private Sprite[] shots;
    /**
     * Ten large balls, refilled by createBallPool on every game frame. They fire in every weapon
     * stage.
     */
    private Sprite[] ballsLarge;
    private Sprite[] ballsSmall;
    /**
     * Twenty heavy balls, built the first time updateEnemyAttacks runs on level 4 or 5. A hit from
     * one adds 3 to the player's damage.
     */
    private Sprite[] heavyShots;
    /**
     * Image of the current formation. Every wave end in updateEnemies sets it to null, so the next
     * startWave loads the image for its own wave and level.
     */
    private Image waveImage;
    private int killCount = 0;
    /**
     * Single lead enemy created by initEnemies. Its spareCounter collects weighted hits until the
     * per-level threshold in checkCollisions.
     */
    private Sprite[] chasers;
    private int[][] offsets;
    private Sprite[] extraSprites;
    private Sprite[] coins;
    private Sprite[] mineSprites;
    /**
     * Boss sprite created by updateLevel once the waves are cleared. spareCounter collects damage,
     * spareFlags counts hits for the flash in updateBoss, and spareState 1 starts the defeat
     * banner.
     */
    private Sprite boss;
    private Sprite[] escorts;
    /**
     * Per-escort (dx, dy) rows. Every setEscort call passes row i as escort i's velocity, so each
     * table is a spray of speeds, and its length decides how many escorts spawnEnemies creates.
     */
    private int[][] escortOffsets;
    private int[][] crossOffsets;
    /**
     * Frames since the current escort set was built. In levels 2, 3 and 5 with a special pattern
     * active, passing 50 forces a rebuild.
     */
    private int bossTimer = 0;
    /**
     * True while the escort set is special pattern 6 or 7. It changes how escorts are placed,
     * animated and retired.
     */
    private boolean bossActive = false;
    private Image bossSpriteImage;
    private int stepCount = 0;
    private boolean toggleFlag = false;
    private Image overlayImage;
    private Sprite menuSprite;
    /**
     * Gate for every player weapon. It is cleared during the game-over explosion and the level
     * change, and set again when a life blinks back in or a level starts.
     */
    private boolean firingEnabled;
    private int ticks;
    /**
     * Play frames since the game or a level started. Frames 1 to 10 show the level banner and
     * loading bar, and game logic runs only from frame 11.
     */
    private int frame = 0;
    /**
     * Top three scores in descending order, index 0 highest. loadScores and saveScores fill it
     * from the record store.
     */
    private int[] scores;
    /**
     * How many completed wave-8 endings each level needs before its boss. It is indexed by level -
     * 1, so levels 1 to 5 need 4, 1, 4, 6 and 6.
     */
    private int[] wavesPerLevel;
    /**
     * Frames of background shake before the boss is created. updateLevel counts it up to 30 and
     * zeroes it when the level changes.
     */
    private int bossDelay;
    private int[][] waypoints;
    /**
     * Frames since the last respawn, starting at 100 so a new game begins solid. The death
     * sequence sets it to 0. Below 50 the player blinks, ignores damage and cannot be rammed.
     */
    private int respawnTimer = 100;
    private int hitTimer = 0;
    /**
     * Player weapon: 0 paired shots, 1 small balls with a single shot, 2 a four-ball fan. Each
     * weapon bonus raises it by one, and any lost life sets it back to 0.
     */
    private int weaponStage = 0;
    private boolean firstRun = true;
    /**
     * Counts visible escort steps in updateEscortMovement. When it equals the escort count, pulse
     * is set and the escorts start moving.
     */
    private int flashTimer = 0;
    /**
     * Becomes 1 once flashTimer has counted a full escort set. Escorts are moved and drawn only
     * while it is 1. A rebuild sets it back to 0.
     */
    private int pulse = 0;
    private int bossTimer2 = 0;
    int animStep = 0;
    int animStep2 = 0;
    /**
     * While set, drawBackground shakes the background tiles between y 8 and y 4. updateLevel holds
     * it for the 30 frames before the boss appears.
     */
    private boolean bossFlash = false;
    private int tickCounter = 0;
    /**
     * Number of completed wave-8 endings on this level. updateLevel compares it with
     * wavesPerLevel[level - 1].
     */
    private int waveCount = 0;
    private int animTimer = 0;
    private Image pauseImage;
    private Sprite[] pauseItems;
    private int score = 0;
    private int direction = 1;
    private boolean pauseResuming = false;
    /**
     * Counts run() ticks that were not paused. Firing tests frameTicks modulo (fireDelay + 1) or
     * (fireDelay + 2), so it sets the fire rate.
     */
    int frameTicks = 0;
    /**
     * With 2, paired shots and small balls can start on every third tick and large balls on every
     * fourth.
     */
    int fireDelay = 2;
    private Image introImage;

    private int animStep3 = 0;
    int cursorFrame = 0;
    private Image endImage;

    /**
     * Full screen is set before the sizes, and the back buffer is created afterwards. Any
     * exception in the chain is only printed, which leaves the fields set so far.
     */
    public GameCanvas() {
        try {
            this.setFullScreenMode(true);

            // Default size and keys, kept when the profile property matches none of the names that
            // loadDeviceSettings knows.
            screenWidth = 176;
            screenHeight = 220;
            // getKeyCode takes a MIDP game action and gives the handset's own code for it.
            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            // Raw soft-key codes, not game actions. handleMenuKey compares keySelect with fire,
            // and handlePauseKey uses keyMenu to open the pause menu.
            keySelect = -6;
            keyMenu = -7;
            this.loadDeviceSettings();
            // Created after the profile is applied, so every frame draws into a buffer exactly the
            // size that paint clips to.
            this.backBuffer = Image.createImage(screenWidth, screenHeight);
            this.graphics = this.backBuffer.getGraphics();
            // Zeros until loadScores or saveScores read the stored records.
            scores = new int[3];
            scores[0] = 0;
            scores[1] = 0;
            scores[2] = 0;
            // Runs last, so screenHeight and the key codes are already set when initState derives
            // curtainHeight from them.
            this.resetGameData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the canvas into the flash intro with fresh counters, then resets the play fields and
     * starts the loop thread.
     */
    private void resetGameData() {
        gameState = -1;
        introFrame = 0;
        hitCount = 0;
        currentLine = 0;
        initState();
        startThread();
    }

    // Screen size and key codes per handset, chosen by the "SettingName" JAD property
    private void loadDeviceSettings() {
        // The property value is compared with a fixed set of profile names. Each branch sets the
        // size and the two soft keys, and it re-reads the game-action codes the same way the
        // constructor does.
        String appProperty = TheMIDlet.instance.getAppProperty("SettingName");
        if (appProperty.equals("MotoC650")) {
            screenWidth = 128;
            screenHeight = 116;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -6;
            keyMenu = -7;
        } else if (appProperty.equals("K506")) {
            screenWidth = 128;
            screenHeight = 160;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -6;
            keyMenu = -7;
        } else if (appProperty.equals("MotoV600")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = 22;
            keyMenu = 21;
        } else if (appProperty.equals("MotoE398")) {
            screenWidth = 176;
            screenHeight = 204;

            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -22;
            keyMenu = -21;
        } else if (appProperty.equals("MotoE375")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -22;
            keyMenu = -21;
        } else if (appProperty.equals("MotoV303")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = 22;
            keyMenu = 21;
        } else if (appProperty.equals("MotoV3")) {
            screenWidth = 176;
            screenHeight = 220;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -22;
            keyMenu = -21;
        } else if (appProperty.equals("SEK700C")) {
            screenWidth = 176;
            screenHeight = 220;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = -6;
            keyMenu = -7;
        } else if (appProperty.equals("PanasonicX800")) {
            screenWidth = 176;
            screenHeight = 208;


            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            // In this profile fire is a raw key code instead of the FIRE game action's mapping.
            keyFire = -5;
            keySelect = -6;
            keyMenu = -7;
        } else if (appProperty.equals("SamSungD508")) {
            screenWidth = 176;
            screenHeight = 220;

            keyUp = this.getKeyCode(UP);
            keyDown = this.getKeyCode(DOWN);
            keyLeft = this.getKeyCode(LEFT);
            keyRight = this.getKeyCode(RIGHT);
            keyFire = this.getKeyCode(FIRE);
            keySelect = 42;
            keyMenu = 35;
        }

    }

    /**
     * Resets the fields for a fresh game without touching images or sprite arrays, which
     * resetState and resetLevel clear. handleMenuKey calls it right before loadResources when a
     * game starts.
     */
    private void initState() {
        wavesPerLevel = new int[5];
        wavesPerLevel[0] = 4;
        wavesPerLevel[1] = 1;
        wavesPerLevel[2] = 4;
        wavesPerLevel[3] = 6;
        wavesPerLevel[4] = 6;
        isRunning = true;
        paused = false;
        introFrame = 0;
        frame = 0;
        level = 1;
        bombCount = 3;
        wave = 1;
        // Half the screen, so run() closes the curtain in screenHeight / 4 ticks, for example 55
        // ticks for 220.
        curtainHeight = screenHeight / 2;
        curtainOffset = 0;
        playerScore = 0;
        firingEnabled = true;
        bombTicks = 0;
        firstRun = true;
        pauseOpen = false;
        // The static pauseIndex is reset too, so it is shared by every GameCanvas instance.
        pauseIndex = 0;
    }

    /**
     * The null check keeps a second call from starting another loop on this canvas.
     */
    public void startThread() {
        if (null == this.gameThread) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
    }

    /**
     * Called on every game frame. In practice it only does work when escorts is null while a boss
     * exists, because each case checks that. It builds a new escort set of a random or special
     * pattern.
     */
    private void spawnEnemies() {

        try {
            Random random = new Random();
            // A random pattern from 0 to 5. Patterns 6 and 7 come only from the bossFrame checks
            // below, which may overwrite this value.
            int pattern = Math.abs(random.nextInt()) % 6;

            // Special patterns 6 and 7 come up periodically depending on the level
            if (escorts == null) {
                // Because bossFrame is zeroed whenever a special pattern is chosen, at level 1 it
                // stays a multiple of 3, and so pattern 6 keeps winning, until
                // updateEscortMovement advances it.
                if (this.level == 1 && this.bossFrame % 3 == 0) {
                    pattern = 6;
                    this.bossFrame = 0;
                }

                // Levels 2 and 3 need bossFrame % 4 == 3, level 5 needs % 5 == 4, and level 4
                // never gets a special pattern here. For example, bossFrame 7 on level 2 gives 7 %
                // 4 = 3, so pattern 7.
                if ((this.level == 2 || this.level == 3) && this.bossFrame % 4 == 3 || this.level == 5 && this.bossFrame % 5 == 4) {
                    pattern = 7;
                    this.bossFrame = 0;
                }
            }


            switch (pattern) {
                case 0:
                    // Pattern 0 is handled inline with the same twelve-direction ring that
                    // loadResources builds. The other patterns go to buildPattern.
                    if (escorts == null && boss != null) {
                        if (escortOffsets == null) {
                            // Twelve speeds of about 8 px per frame at 30-degree steps, so the
                            // escorts burst outward in a full ring from the boss centre.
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

                        // escorts is assigned before any image loads. If a load throws, it
                        // stays non-null with empty slots, and the null checks skip rebuilding it.
                        escorts = new Sprite[escortOffsets.length];
                        // At level 1 this is always the iball_ branch. Elsewhere it is a coin
                        // flip.
                        if (Math.abs(random.nextInt()) % 2 != 0 && this.level != 1) {
                            if (ball1Image == null) {
                                ball1Image = loadImage("iball1_");
                            }

                            // The local pattern is reused as a loop index. This is harmless
                            // because the case has already been chosen.
                            for (pattern = 0; pattern < escorts.length; ++pattern) {
                                escorts[pattern] = new Sprite(ball1Image, 2);
                                escorts[pattern].frameIndex = 0;
                                escorts[pattern].visible = false;
                            }

                            this.bulletType = 3;
                        } else {

                            if (ballImage == null) {
                                ballImage = loadImage("iball_");
                            }

                            for (pattern = 0; pattern < escorts.length; ++pattern) {
                                escorts[pattern] = new Sprite(ballImage, 2);
                                escorts[pattern].frameIndex = 1;
                                // Every iball_ pool in this class gives frame 1 column 0 the value
                                // 8 and shows frame 1.
                                escorts[pattern].frames[1][0] = 8;
                                escorts[pattern].visible = false;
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
     * Fills escortOffsets for the given pattern, but only while it is null. An existing table is
     * kept whatever pattern is asked for, and its length still sets the escort count. The sprites
     * are then built from the ball images for patterns 1 to 5 or from bossliz for 6 and 7.
     */
    private void buildPattern(int pattern) {
        if (escorts == null && boss != null) {
            // Twenty-four speeds: a ring of eight at speed 10 (diagonals at 5, 5), four axis
            // speeds of 8 and a twelve-step ring of 8.
            if (escortOffsets == null && pattern == 1) {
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
                escortOffsets[4][1] = 0;
                escortOffsets[5][0] = -5;
                escortOffsets[5][1] = -5;
                escortOffsets[6][0] = 0;
                escortOffsets[6][1] = -10;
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
                escortOffsets[23][0] = 7;
                escortOffsets[23][1] = -4;
            } else if (escortOffsets == null && pattern == 2) {
                // Twenty-eight speeds: four axis directions at each of the speeds 5, 7, 9 and 11,
                // then the twelve-step ring of 8, which gives a plus-shaped spray with a ring
                // around it.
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
                escortOffsets[27][0] = 7;
                escortOffsets[27][1] = -4;
            } else if (escortOffsets == null && pattern == 3) {
                // Reads hero, which must be non-null here. Together the two branches cover
                // every x. The chosen table stays cached, so the side is not checked again while
                // the table is kept.
                if (boss.x >= this.hero.x) {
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
                } else if (boss.x < this.hero.x) {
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
                // Eleven speeds, all with dx 0 or less, sweeping from straight down through left
                // to straight up at about speed 4: a half fan that opens to the left.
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
                // Eleven leftward speeds: a half ring of 8 from down to up, plus four extra
                // diagonals at (-6, ±6) and (-3, ±7).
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
                // Five identical rows of (-9, 0), so pattern 6 escorts all leave straight left at
                // 9 px per frame. updateEscorts staggers their start positions instead.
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
                // Three zero speeds. updateEscortMovement later copies the boss's dx and dy into
                // these escorts, so they travel with the boss.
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
                // exception is then caught below, and escorts stays null.
                escorts = new Sprite[escortOffsets.length];
                if (pattern != 6 && pattern != 7) {
                    // Levels 2 and 3 always take the iball1_ branch, level 1 never does, and
                    // levels 4 and 5 take it at random.
                    if (Math.abs(random.nextInt()) % 2 != 0 && this.level != 1 || this.level == 2 || this.level == 3) {
                        if (ball1Image == null) {
                            ball1Image = loadImage("iball1_");
                        }

                        for (int index = 0; index < escorts.length; ++index) {
                            escorts[index] = new Sprite(ball1Image, 2);
                            escorts[index].frameIndex = 0;
                            escorts[index].visible = false;
                        }
                    } else {

                        if (ballImage == null) {
                            ballImage = loadImage("iball_");
                        }

                        for (int index = 0; index < escorts.length; ++index) {
                            escorts[index] = new Sprite(ballImage, 2);
                            escorts[index].frameIndex = 1;
                            escorts[index].frames[1][0] = 8;
                            escorts[index].visible = false;
                        }
                    }
                } else {


                    // Both special patterns share the bossliz image, each cached in its own field.
                    if (pattern == 6 && this.bosslizImage == null) {
                        this.bosslizImage = loadImage("bossliz");
                    }

                    if (pattern == 7 && this.bosslizImage2 == null) {
                        this.bosslizImage2 = loadImage("bossliz");
                    }

                    for (int index = 0; index < escorts.length; ++index) {
                        // Pattern 6 sprites get three frames, with column 0 at 0, 180 and 360 and
                        // column 2 at 26. frameIndex ends at 2 after the setup.
                        if (pattern == 6) {
                            escorts[index] = new Sprite(this.bosslizImage, 3);
                            escorts[index].frameIndex = 0;
                            escorts[index].frames[0][0] = 0;
                            escorts[index].frames[0][2] = 26;
                            escorts[index].frameIndex = 1;
                            escorts[index].frames[1][0] = 180;
                            escorts[index].frames[1][2] = 26;
                            escorts[index].frameIndex = 2;
                            escorts[index].frames[2][0] = 360;
                            escorts[index].frames[2][2] = 26;
                            this.bulletType = 3;
                            this.bossActive = true;
                        }

                        if (pattern == 7) {
                            escorts[index] = new Sprite(this.bosslizImage2, 3);
                            // Pattern 7 keeps the frame layout from the Sprite constructor and
                            // shows frame 2.
                            escorts[index].frameIndex = 2;
                            this.bulletType = 5;
                            this.bossActive = true;
                        }

                        escorts[index].visible = false;
                    }
                }
            } catch (Exception e) {
                // Any failure while building sprites is only printed. escorts may then be
                // partly filled.
                e.printStackTrace();
            }
        }
    }
		
	private boolean stateFlag = false;
	private Image item;

	/**
	 * Twelve (dx, dy) rows built by loadResources. initEnemies sizes missiles from its length, and
	 * spawnMissiles gives missile i row i as its velocity.
	 */
	private int[][] missileSpeeds;


  	// Creates the level's lead enemy, its bullets and, on level 3, its side parts
  	private void initEnemies() {
  		try {
  			// The same caching rule applies here: the level picks the image only on first load. A
  			// level outside 1 to 5 leaves chaserImage null.
  			if (chaserImage == null && level == 1) {chaserImage = loadImage("enemy9_");}
  			else if (chaserImage == null && level == 2) {chaserImage = loadImage("f7_");}
  			else if (chaserImage == null && level == 3) {chaserImage = loadImage("boss2_");}
  			else if (chaserImage == null && (level == 4 || level == 5)) {chaserImage = loadImage("boss3_");}
  			// Built once per level. After that, updateEnemies and updateMissiles only re-show or
  			// re-aim the existing chaser.
  			if (chasers == null) {

  				chasers = new Sprite[1];
  				chasers[0] = new Sprite(chaserImage, 1);
  				// Starts just beyond the right edge, for example 176 + 30 + 2 = 208 for a 30 px
  				// wide frame, and then drives left at 3 px per frame.
  				chasers[0].x = screenWidth + chasers[0].frames[chasers[0].frameIndex][2] + 2;
  				chasers[0].y = (screenHeight - chasers[0].frames[chasers[0].frameIndex][3]) / 2;
  				chasers[0].dx = -3;
  				
  				if(level == 1) {
  					// These four fields shrink the collision box inside the frame. Levels 4 and 5
  					// keep the values the constructor gave.
  					chasers[0].insetX = 7;
					chasers[0].insetY = 0;
					chasers[0].boxWidth = 13;
					chasers[0].boxHeight = 17;
  				} else if(level == 2) {
  					chasers[0].insetX = 2;
					chasers[0].insetX = 5;
					chasers[0].boxWidth = 28;
					chasers[0].boxHeight = 11;
  				} else if(level == 3) {
  					chasers[0].insetX = 4;
					chasers[0].insetY = 1;
					chasers[0].boxWidth = 27;
					chasers[0].boxHeight = 16;
  				}
  			}
  			
  			if (missiles == null) {
  				// One bullet per row of missileSpeeds, so missileSpeeds and chasers[0] must be
  				// set before this runs.
  				missiles = new Sprite[missileSpeeds.length];
  				for (int i = 0; i < missiles.length; i++) {
  					// Odd levels use iball_ frame 1, and levels 2, 4 and 5 use iball1_ frame 0.
  					// ballImage must already be loaded by loadResources for the first branch.
  					if(level == 1 || level == 3) {
  						missiles[i] = new Sprite(ballImage, 2);
  						missiles[i].visible = false;
  						missiles[i].frames[1][0] = 8;
  						missiles[i].frameIndex = 1;
  						bulletType = 1;
  					} else if(level == 2|| level == 4 || level == 5) {
  						if(ball1Image == null) {
  	  						ball1Image = loadImage("iball1_");
  	  					}
  	  					missiles[i] = new Sprite(ball1Image, 2);
  	  					missiles[i].visible = false;
  	  					bulletType = 3;
  	  					missiles[i].frameIndex = 0;
  					}

  					// bullets start centred on the lead enemy
  					missiles[i].x = chasers[0].x + (chasers[0].frames[chasers[0].frameIndex][2] / 2)
  							- (missiles[i].frames[missiles[i].frameIndex][2] / 2);
  					missiles[i].y = chasers[0].y + (chasers[0].frames[chasers[0].frameIndex][3] / 2)
  							- (missiles[i].frames[missiles[i].frameIndex][3] / 2);
  				}
  			}
  			// Only level 3 gets the three side parts. They are created hidden, and spawnMissiles
  			// launches them later.
  			if(level == 3 && coins == null) {
  				if(bosslizImage == null) {
  					bosslizImage = loadImage("bossliz");
  				}
  				coins = new Sprite[3];
  				for (int i = 0; i < coins.length; i++) {
  					coins[i] = new Sprite(bosslizImage, 3);
					coins[i].frameIndex = 0;
					coins[i].frames[coins[i].frameIndex][0] = 0;
					coins[i].frames[coins[i].frameIndex][2] = 26;
					coins[i].frameIndex = 1;
					coins[i].frames[coins[i].frameIndex][0] = 180;
					coins[i].frames[coins[i].frameIndex][2] = 26;
					coins[i].frameIndex = 2;
					coins[i].frames[coins[i].frameIndex][0] = 360;
					coins[i].frames[coins[i].frameIndex][2] = 26;
					coins[i].visible = false;
				}
  				bulletType = 3;
				// Coin 0 sits flush against the chaser's left edge 9 px down. Coins 1 and 2 sit 17
				// px further right at the chaser's top and 16 px down, all measured with coin 0's
				// frame width.
				coins[0].y = chasers[0].y+9;
  				coins[0].x =  chasers[0].x - coins[0].frames[0][2];

  				coins[1].y = chasers[0].y;
  				coins[1].x =  chasers[0].x - coins[0].frames[0][2] + 17;
  				
  				coins[2].y =  chasers[0].y + 16;
  				coins[2].x = chasers[0].x - coins[0].frames[0][2] + 17;
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}

	/**
	 * Lines up five bonus-image sprites below the middle of the screen, off the right edge,
	 * sliding left at 3 px per frame. Each sprite is built in its own try, so a failed
	 * construction leaves that slot with its earlier value.
	 */
	private void initBonus() {
		if (bonusImage == null) {
			bonusImage = loadImage("f9_");
		}
		if(items == null) {
			items = new Sprite[5];
		}
		for (int i = 0; i < items.length; i++) {			
			try {
				items[i] = new Sprite(bonusImage, 1);
				// Spaced by image width plus 20. A 16 px wide image gives x values 176, 212, 248
				// and so on for a 176 px screen.
				items[i].x = screenWidth + (bonusImage.getWidth() + 20)*i;
				// The bottom edge sits 22 px above the screen's bottom, just clear of the 24 px
				// HUD bar.
				items[i].y = screenHeight-(bonusImage.getHeight())-22;
				items[i].visible = true;
				items[i].dy = 0;
				items[i].dx = -3;
			} catch (Exception e) {

			}
		}
	}


	// Builds the enemy formation for the given wave number, entering from the right edge
	private void startWave(int waveNumber) {
  		try {
  			if (waveNumber == 1) {
  				// Waves 1, 2 and 4 to 82 build only while enemies is null, so enemies must be set
  				// back to null before the next wave.
  				if (enemies == null) {

  					wave = 1;
  					// waveImage is loaded only while null, so the first image loaded is reused by every
  					// later pattern and level until waveImage is reset to null. The level choice below
  					// applies only to that first load.
  					if (waveImage == null && level == 1) {waveImage = loadImage("f5_");}
  					else if (waveImage == null && level == 2) {waveImage = loadImage("f3_");}
  					else if (waveImage == null && level == 3) {waveImage = loadImage("f7_");}
  					else if (waveImage == null && level == 4) {waveImage = loadImage("f3_");}
  					else if (waveImage == null && level == 5) {waveImage = loadImage("f7_");}
  					// A diagonal staircase above the top-right corner. Sprite k starts k image
  					// widths further right and (k + 1) heights plus 5k px higher, for example y
  					// -16, -37, -58, -79 and -100 for a 16 px image. All five drop at 6 px and
  					// drift left at 3 px per frame.
  					enemies = new Sprite[5];
  					
  					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = -waveImage.getHeight();
					enemies[0].spareState = 1;
					enemies[0].dx = -3;
					enemies[0].dy = 6;
					enemies[0].frameIndex = 0;

					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + waveImage.getWidth();
					enemies[1].y = -2 * waveImage.getHeight() - 5;
					enemies[1].spareState = 1;
					enemies[1].dx = -3;
					enemies[1].dy = 6;
					enemies[1].frameIndex = 0;

					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth + 2 * waveImage.getWidth();
					enemies[2].y = -3 * waveImage.getHeight() - 10;
					enemies[2].spareState = 1;
					enemies[2].dx = -3;
					enemies[2].dy = 6;
					enemies[2].frameIndex = 0;

					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + 3 * waveImage.getWidth();
					enemies[3].y = -4 * waveImage.getHeight() - 15;
					enemies[3].spareState = 1;
					enemies[3].dx = -3;
					enemies[3].dy = 6;
					enemies[3].frameIndex = 0;

					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth + 4 * waveImage.getWidth();
					enemies[4].y = -5 * waveImage.getHeight() - 20;
					enemies[4].spareState = 1;
					enemies[4].dx = -3;
					enemies[4].dy = 6;
					enemies[4].frameIndex = 0;
  					
  				}
  			} else if (waveNumber == 2) {
  				if (enemies == null) {
  					wave = 2;
  					if (waveImage == null && level == 1) {waveImage = loadImage("f3_");} 
  					else if (waveImage == null && (level >= 2 && level <= 4)) {waveImage = loadImage("f5_");}
  					else if (waveImage == null && level == 5) {waveImage = loadImage("f7_");}
  					enemies = new Sprite[5];
  					
  					
  					enemies[0] = new Sprite(waveImage, 1);
  					enemies[0].x = screenWidth;
  					// The formation is centred on c = (screenHeight - h) / 2. Two leaders sit at c
  					// ± (20 + 2h) on the right edge, one trails a full width behind at c, and two
  					// sit half a width behind at c ± (10 + h).
  					enemies[0].y = (screenHeight-waveImage.getHeight()) / 2 - 20 - 2 * waveImage.getHeight();
  					enemies[0].spareState = 1;
  					enemies[0].dx = -4;
  					
  					enemies[1] = new Sprite(waveImage, 1);
  					enemies[1].x = screenWidth;
  					enemies[1].y = (screenHeight-waveImage.getHeight()) / 2 + 20 + 2 * waveImage.getHeight();
  					enemies[1].spareState = 1;
  					enemies[1].dx = -4;
  					
  					enemies[2] = new Sprite(waveImage, 1);
  					enemies[2].x = screenWidth + waveImage.getWidth();
  					enemies[2].y = (screenHeight-waveImage.getHeight()) / 2;
  					enemies[2].spareState = 1;
  					enemies[2].dx = -4;
  					
  					enemies[3] = new Sprite(waveImage, 1);
  					enemies[3].x = screenWidth + waveImage.getWidth() / 2;
  					enemies[3].y = (screenHeight-waveImage.getHeight()) / 2 + 10 + waveImage.getHeight();
  					enemies[3].spareState = 1;
  					enemies[3].dx = -4;
  					
  					enemies[4] = new Sprite(waveImage, 1);
  					enemies[4].x = screenWidth + waveImage.getWidth() / 2;
  					enemies[4].y = (screenHeight-waveImage.getHeight()) / 2 - 10 - waveImage.getHeight();
  					enemies[4].spareState = 1;
  					enemies[4].dx = -4;
  				}
  			} else if (waveNumber == 3) {
  				if (enemies == null) {
  						wave = 3;
  						if (waveImage == null && level == 1) {waveImage = loadImage("f5_");}
  						else if (waveImage == null && level == 2) {waveImage = loadImage("enemy9_");}
  						else if (waveImage == null && level == 3) {waveImage = loadImage("f3_");}
  						else if (waveImage == null && level == 4) {waveImage = loadImage("f7_");}
  						else if (waveImage == null && level == 5) {waveImage = loadImage("f3_");}
  				}
  					// Two enemies enter near the top at y 16 moving down-left, and two enter near
  					// the bottom moving up-left, each pair offset half a width. Slot 4 is an
  					// invisible filler, so the array has five entries but only four fly.
  					enemies = new Sprite[5];    				
  					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = 16;
					enemies[0].spareState = 1;
					enemies[0].dx = -4;
					enemies[0].dy = 4;
					
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + waveImage.getWidth() / 2;
					enemies[1].y = 16 - waveImage.getHeight() - 5;
					enemies[1].spareState = 1;
					enemies[1].dx = -4;
					enemies[1].dy = 4;
					
					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth;
					enemies[2].y = screenHeight - 16 - waveImage.getHeight();
					enemies[2].spareState = 1;
					enemies[2].dx = -4;
					enemies[2].dy = -4;
					
					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + waveImage.getWidth() / 2;
					enemies[3].y = screenHeight - 16 + 5;
					enemies[3].spareState = 1;
					enemies[3].dx = -4;
					enemies[3].dy = -4;
					
					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].visible = false;
			} else if (waveNumber == 4) {
				if (enemies == null) {
					wave = 4;
					if (waveImage == null && level == 1) {waveImage = loadImage("f3_");} 
					else if (waveImage == null && (level >= 2 && level <= 4)) {waveImage = loadImage("f5_");}
					else if (waveImage == null && level == 5) {waveImage = loadImage("f7_");}
					// Six enemies alternate between the quarter line and three quarters less one
					// image height, each a width further right. With a screen 220 high that is y
					// 55 and 165 - h.
					enemies = new Sprite[6];    				
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = screenHeight / 4;
					enemies[0].spareState = 1;
					enemies[0].dx = -5;
					
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + waveImage.getWidth();
					enemies[1].y = (screenHeight / 4) * 3 - waveImage.getHeight();
					enemies[1].spareState = 1;
					enemies[1].dx = -5;
					
					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth+ waveImage.getWidth() * 2;
					enemies[2].y = screenHeight / 4;
					enemies[2].spareState = 1;
					enemies[2].dx = -5;
					
					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + waveImage.getWidth() * 3;
					enemies[3].y = (screenHeight / 4) * 3 - waveImage.getHeight();
					enemies[3].spareState = 1;
					enemies[3].dx = -5;
					
					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth + waveImage.getWidth() * 4;
					enemies[4].y = screenHeight / 4;
					enemies[4].spareState = 1;
					enemies[4].dx = -5;
					
					enemies[5] = new Sprite(waveImage, 1);
					enemies[5].x = screenWidth + waveImage.getWidth() * 5;
					enemies[5].y = (screenHeight / 4) * 3 - waveImage.getHeight();
					enemies[5].spareState = 1;
					enemies[5].dx = -5;
				}
			} else if (waveNumber == 5) {
				if (enemies == null) {
					wave = 5;
					if (waveImage == null && level == 1) {waveImage = loadImage("f5_");} 
					else if (waveImage == null && level == 2) {waveImage = loadImage("f3_");}
					else if (waveImage == null && level == 3) {waveImage = loadImage("f7_");}
					else if (waveImage == null && level == 4) {waveImage = loadImage("f3_");}
					else if (waveImage == null && level == 5) {waveImage = loadImage("f7_");}
					// Four enemies on a descending diagonal. With screenHeight 220 the spacing
					// (220 - 32) / 4 is 47, so y runs 30, 65, 112 and 159, each a width further
					// right.
					enemies = new Sprite[4];    				
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = 30;
					enemies[0].spareState = 1;
					enemies[0].dx = -5;
					
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + waveImage.getWidth();
					enemies[1].y = ((screenHeight-32) / 4) + 18;
					enemies[1].spareState = 1;
					enemies[1].dx = -5;
					
					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth+ waveImage.getWidth() * 2;
					enemies[2].y = ((screenHeight-32) / 4)* 2 + 18;
					enemies[2].spareState = 1;
					enemies[2].dx = -5;
					
					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + waveImage.getWidth() * 3;
					enemies[3].y = ((screenHeight-32) / 4) * 3 + 18;
					enemies[3].spareState = 1;
					enemies[3].dx = -5;
				}
			} else if (waveNumber == 6) {
				if (enemies == null) {
						wave = 6;
						if (waveImage == null && level == 1) {waveImage = loadImage("f5_");}
						else if (waveImage == null && level >= 2) {waveImage = loadImage("enemy9_");}
						else if (waveImage == null && level == 3) {waveImage = loadImage("f3_");}
						else if (waveImage == null && level == 4) {waveImage = loadImage("f7_");}
						else if (waveImage == null && level == 5) {waveImage = loadImage("f3_");}
					// Nine enemies in a zigzag on the centre line, alternating between one height
					// above it and on it. x steps by half a width, computed as k * width / 2 in
					// integer arithmetic.
					enemies = new Sprite[9];    				
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = screenHeight/2 - waveImage.getHeight();
					enemies[0].spareState = 1;
					enemies[0].dx = -5;
					
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + waveImage.getWidth()/2;
					enemies[1].y = screenHeight/2;
					enemies[1].spareState = 1;
					enemies[1].dx = -5;
					
					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth+ 2*waveImage.getWidth()/2;
					enemies[2].y = screenHeight/2 - waveImage.getHeight();
					enemies[2].spareState = 1;
					enemies[2].dx = -5;
					
					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + 3*waveImage.getWidth()/2;
					enemies[3].y = screenHeight/2;
					enemies[3].spareState = 1;
					enemies[3].dx = -5;
					
					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth + 4*waveImage.getWidth()/2;
					enemies[4].y = screenHeight/2 - waveImage.getHeight();
					enemies[4].spareState = 1;
					enemies[4].dx = -5;
					
					enemies[5] = new Sprite(waveImage, 1);
					enemies[5].x = screenWidth + 5*waveImage.getWidth()/2;
					enemies[5].y = screenHeight/2;
					enemies[5].spareState = 1;
					enemies[5].dx = -5;
					
					enemies[6] = new Sprite(waveImage, 1);
					enemies[6].x = screenWidth+ 6* waveImage.getWidth()/2;
					enemies[6].y = screenHeight/2 - waveImage.getHeight();
					enemies[6].spareState = 1;
					enemies[6].dx = -5;
					
					enemies[7] = new Sprite(waveImage, 1);
					enemies[7].x = screenWidth + 7*waveImage.getWidth()/2;
					enemies[7].y = screenHeight/2;
					enemies[7].spareState = 1;
					enemies[7].dx = -5;
					
					enemies[8] = new Sprite(waveImage, 1);
					enemies[8].x = screenWidth + 8*waveImage.getWidth()/2;
					enemies[8].y = screenHeight/2 - waveImage.getHeight();
					enemies[8].spareState = 1;
					enemies[8].dx = -5;
				}
			} else if (waveNumber == 7) {
				if (enemies == null) {
					wave = 7;
					if (waveImage == null && level == 1) {waveImage = loadImage("f3_");} 
					else if (waveImage == null && (level >= 2 && level <= 4)) {waveImage = loadImage("f3_");}
					else if (waveImage == null && level == 5) {waveImage = loadImage("f7_");}
					// Two fast enemies at y 50 and 50 px from the bottom, each aimed once at the
					// player. For a player at (3, 100) the top one gets dy = (50 * 6) / 173 = 1
					// after integer division.
					enemies = new Sprite[2];    				
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = 50;
					enemies[0].spareState = 1;
					enemies[0].dx = -6;
					// vertical speed aimed at the player's current position
					enemies[0].dy = (((hero.y - enemies[0].y)*6) / (enemies[0].x - hero.x));
					enemies[0].frameIndex = 0;

					
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth;
					enemies[1].y = screenHeight-(50);
					enemies[1].spareState = 1;
					enemies[1].dx = -6;
					enemies[1].dy = (((hero.y - enemies[1].y)*6) / (enemies[1].x - hero.x));
					enemies[1].frameIndex = 0;

				}
			} else if (waveNumber == 8) {
				wave = 8;
				if (enemies == null) {
					if (waveImage == null && level == 1) {waveImage = loadImage("f5_");} 
					else if (waveImage == null && level == 2) {waveImage = loadImage("enemy9_");}
					else if (waveImage == null && level == 3) {waveImage = loadImage("f3_");}
					else if (waveImage == null && level == 4) {waveImage = loadImage("f7_");}
					else if (waveImage == null && level == 5) {waveImage = loadImage("f3_");}
					enemies = new Sprite[6]; 
					// Three columns of pairs, spaced frame width + 20 apart. The outer columns sit
					// at ±10 around the centre, the middle column at ±30. All sprites share waveImage,
					// so enemies[0]'s frame height serves for every row.
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = (screenHeight-enemies[0].frames[0][3])/2 - 10;
					enemies[0].spareState = 1;
					enemies[0].dx = -6;
			
					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth;
					enemies[1].y = (screenHeight-enemies[1].frames[0][3])/2 + 10;
					enemies[1].spareState = 1;
					enemies[1].dx = -6;

					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth + enemies[2].frames[0][2] + 20;
					enemies[2].y = (screenHeight-enemies[0].frames[0][3])/2 - 30;
					enemies[2].spareState = 1;
					enemies[2].dx = -6;

					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + enemies[2].frames[0][2] + 20;
					enemies[3].y = (screenHeight-enemies[0].frames[0][3])/2 + 30;
					enemies[3].spareState = 1;
					enemies[3].dx = -6;

					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth + (enemies[2].frames[0][2]*2) + 40;
					enemies[4].y = (screenHeight-enemies[0].frames[0][3])/2 - 10;
					enemies[4].spareState = 1;
					enemies[4].dx = -6;

					enemies[5] = new Sprite(waveImage, 1);
					enemies[5].x = screenWidth + (enemies[2].frames[0][2]*2) + 40;
					enemies[5].y = (screenHeight-enemies[0].frames[0][3])/2 + 10;
					enemies[5].spareState = 1;
					enemies[5].dx = -6;
					
				}
			} else if (waveNumber == 81) {
				if (enemies == null) {
					wave = 81;
					if (waveImage == null) {waveImage = loadImage("f3_");} 
					enemies = new Sprite[5];    	
					
					
					// Chevron whose middle sprite is 40 px behind its top and bottom ends, with 20
					// px row spacing. No speed is set here, and only the last sprite gets spareState
					// 3.
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					enemies[0].y = (screenHeight-waveImage.getHeight()) / 2 - 40;
					enemies[0].spareState = 1;
					enemies[0].frameIndex = 0;

					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth + 20;
					enemies[1].y = (screenHeight-waveImage.getHeight()) / 2 - 20;
					enemies[1].spareState = 1;
					enemies[1].frameIndex = 0;

					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth + 40;
					enemies[2].y = (screenHeight-waveImage.getHeight()) / 2;
					enemies[2].spareState = 1;
					enemies[2].frameIndex = 0;

					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + 20;
					enemies[3].y = (screenHeight-waveImage.getHeight()) / 2 + 20;
					enemies[3].spareState = 1;
					enemies[3].frameIndex = 0;
					
					
					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth;
					enemies[4].y = (screenHeight-waveImage.getHeight()) / 2 + 40;
					enemies[4].spareState = 3;
					enemies[4].frameIndex = 0;

				}
			}  else if (waveNumber == 82) {
				if (enemies == null) {
					wave = 82;
					if (waveImage == null) {waveImage = loadImage("f7_");} 
					// Three enemies in a column two heights apart on the right edge, and two more
					// two frame-widths behind at ± one height. The centre row is ((H - h) - 32) /
					// 2 + 16, which equals (H - h) / 2 when H - h is even, for example 102 for 220
					// and 16.
					enemies = new Sprite[5];    	
					
					
					enemies[0] = new Sprite(waveImage, 1);
					enemies[0].x = screenWidth;
					// No speed is set here. The wave-82 branch of updateEnemies gives each enemy
					// its dx every frame.
					enemies[0].y = (((screenHeight-waveImage.getHeight()) - 32) / 2) + 16;
					enemies[0].spareState = 1;
					enemies[0].frameIndex = 0;
					

					enemies[1] = new Sprite(waveImage, 1);
					enemies[1].x = screenWidth;
					enemies[1].y = (((screenHeight-waveImage.getHeight()) - 32) / 2) + 16 - waveImage.getHeight() * 2;
					enemies[1].spareState = 1;
					enemies[1].frameIndex = 0;
					
					enemies[2] = new Sprite(waveImage, 1);
					enemies[2].x = screenWidth;
					enemies[2].y = (((screenHeight-waveImage.getHeight()) - 32) / 2) + 16 + waveImage.getHeight() *2;
					enemies[2].spareState = 1;
					enemies[2].frameIndex = 0;
					
					
					
					enemies[3] = new Sprite(waveImage, 1);
					enemies[3].x = screenWidth + enemies[0].frames[0][2]*2;
					enemies[3].y = (((screenHeight-waveImage.getHeight()) - 32) / 2) + 16 + waveImage.getHeight();
					enemies[3].spareState = 1;
					enemies[3].frameIndex = 0;

					enemies[4] = new Sprite(waveImage, 1);
					enemies[4].x = screenWidth + enemies[0].frames[0][2]*2;
					enemies[4].y = (((screenHeight-waveImage.getHeight()) - 32) / 2) + 16 - waveImage.getHeight();
					enemies[4].spareState = 1;
					enemies[4].frameIndex = 0;

				}
			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
    private Image spareImage;
    private int tickCount;
    private boolean modeFlag=false;
    private Image foodImage;
    private Sprite[] bonuses;
    private Sprite[] ballsExtra;
    private Sprite[] spriteGroup;

    /**
     * Prepares a level. Images and pools are loaded only while their fields are null, the fixed
     * speed tables are built, the background, player and first formation are set up, and then the
     * bullet, explosion and bonus pools. handleMenuKey calls it when a game starts, and
     * updateLevel calls it when a level change ends.
     */
    public void loadResources()
    {
        if(digitsImage == null)
            digitsImage = loadImage("_num");
        if(bombIcon == null)
            bombIcon = loadImage("lei");
        if(bombImage == null)
            bombImage = loadImage("piclei_");
        if(explosionImage == null)
            explosionImage = loadImage("zha_");
        if(foodImage == null)
            foodImage = loadImage("_food");
        if(foodImage1 == null)
            foodImage1 = loadImage("_food1");
        if(foodImage2 == null)
            foodImage2 = loadImage("_food2");
        if(heroImage == null)
            heroImage = loadImage("hero");
        if(ballImage == null)
            ballImage = loadImage("iball_");
        if(ball1Image == null)
            ball1Image = loadImage("iball1_");
        if(sparkImage == null)
            sparkImage = loadImage("huohua");

        // If the Sprite constructor throws, sparkSprite stays null. drawFireball checks for that
        // and then draws nothing.
        if(sparkSprite == null)
            try
            {
                sparkSprite = new Sprite(sparkImage, 3);
            }
            catch(Exception ex) { }

        // Twelve missile speeds of about 6 px per frame at 30-degree steps, for example (5, 3) has
        // length √34 ≈ 5.8, so the lead enemy's missiles spray out in a ring.
        if(missileSpeeds == null)
        {
            missileSpeeds = new int[12][2];
            missileSpeeds[0][0] = 6;
            missileSpeeds[0][1] = 0;
            missileSpeeds[1][0] = 5;
            missileSpeeds[1][1] = 3;
            missileSpeeds[2][0] = 3;
            missileSpeeds[2][1] = 5;
            missileSpeeds[3][0] = 0;
            missileSpeeds[3][1] = 6;
            missileSpeeds[4][0] = -3;
            missileSpeeds[4][1] = 5;
            missileSpeeds[5][0] = -5;
            missileSpeeds[5][1] = 3;
            missileSpeeds[6][0] = -6;
            missileSpeeds[6][1] = 0;
            missileSpeeds[7][0] = -5;
            missileSpeeds[7][1] = -3;
            missileSpeeds[8][0] = -3;
            missileSpeeds[8][1] = -5;
            missileSpeeds[9][0] = 0;
            missileSpeeds[9][1] = -6;
            missileSpeeds[10][0] = 3;
            missileSpeeds[10][1] = -5;
            missileSpeeds[11][0] = 5;
            missileSpeeds[11][1] = -3;
        }
        if(escortOffsets == null)
        {
            // The default twelve-direction escort table, so the first escort set of a game has
            // twelve escorts unless a rebuild has cleared this table first.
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
        if(crossOffsets == null)
        {
            // Four axis speeds of 7.
            crossOffsets = new int[4][2];
            crossOffsets[0][0] = 7;
            crossOffsets[0][1] = 0;
            crossOffsets[1][0] = 0;
            crossOffsets[1][1] = 7;
            crossOffsets[2][0] = -7;
            crossOffsets[2][1] = 0;
            crossOffsets[3][0] = 0;
            crossOffsets[3][1] = -7;
        }
        try
        {
            // Odd levels scroll back1 and even levels scroll back2. The image is kept while the
            // field is non-null, and resetState clears it.
            if(backImage == null && level == 1)
                backImage = loadImage("back1");
              else  if(level==2 && this.backImage == null ){
                 this.backImage=loadImage("back2");
             }
            else if(backImage == null && level == 3)
                backImage = loadImage("back1");
            else if(backImage == null && level == 4)
                backImage = loadImage("back2");
            else if(backImage == null && level == 5)
                backImage = loadImage("back1");

            if(backSprites == null)
            {
                // Three copies of the background, side by side, scrolling left at 2 px per frame.
                // drawBackground wraps each one so the three always cover the screen.
                backSprites = new Sprite[3];
                for(int i = 0; i < backSprites.length; i++)
                {
                    backSprites[i] = new Sprite(backImage, 1);
                    backSprites[i].y = (screenHeight - backImage.getHeight()) / 2;
                    // (i - 1) * w + w is just i * w, so the tiles start at 0, w and 2w, for
                    // example 0, 176 and 352.
                    backSprites[i].x = (i - 1) * backImage.getWidth() + backImage.getWidth();
                    backSprites[i].dx = -2;
                }
            }
            if(hero == null)
            {
                // Built only while hero is null, which happens at game start after resetState or
                // resetLevel. A level change keeps the same sprite and only moves it.
                hero = new Sprite(heroImage, 2);
                hero.frameIndex = 0;
                hero.x = 3;
                hero.y = (screenHeight - hero.frames[0][3]) / 2;
                // The collision box is 11 by 18 at a 2 px inset inside the frame.
                hero.insetX = 2;
                hero.insetY = 2;
                hero.boxWidth = 11;
                hero.boxHeight = 18;
            }
            // Each level enters the wave cycle at its own point. updateEnemies then chains the
            // waves onward, and each later cycle restarts at wave 1.
            if(level==1 ) startWave(1);
            if(level==2 ) startWave(2);
            if(level==3) startWave(3);
            if(level==4 ) startWave(4);
            // Level 5 loads wave 6.
            if(level==5 ) startWave(6);
            if(enemyShots == null)
            {
                // Twenty slots, all hidden and showing frame 1 of the iball_ image.
                enemyShots = new Sprite[20];

                enemyShots[0] = new Sprite(ballImage, 2);
                enemyShots[0].frames[1][0]=8;
                enemyShots[0].frameIndex = 1;
                enemyShots[0].visible = false;

                enemyShots[1] = new Sprite(ballImage, 2);
                enemyShots[1].frames[1][0]=8;
                enemyShots[1].frameIndex = 1;
                enemyShots[1].visible = false;

                enemyShots[2] = new Sprite(ballImage, 2);
                enemyShots[2].frames[1][0]=8;
                enemyShots[2].frameIndex = 1;
                enemyShots[2].visible = false;

                enemyShots[3] = new Sprite(ballImage, 2);
                enemyShots[3].frames[1][0]=8;
                enemyShots[3].frameIndex = 1;
                enemyShots[3].visible = false;

                enemyShots[4] = new Sprite(ballImage, 2);
                enemyShots[4].frames[1][0]=8;
                enemyShots[4].frameIndex = 1;
                enemyShots[4].visible = false;

                enemyShots[5] = new Sprite(ballImage, 2);
                enemyShots[5].frames[1][0]=8;
                enemyShots[5].frameIndex = 1;
                enemyShots[5].visible = false;

                enemyShots[6] = new Sprite(ballImage, 2);
                enemyShots[6].frames[1][0]=8;
                enemyShots[6].frameIndex = 1;
                enemyShots[6].visible = false;

                enemyShots[7] = new Sprite(ballImage, 2);
                enemyShots[7].frames[1][0]=8;
                enemyShots[7].frameIndex = 1;
                enemyShots[7].visible = false;

                enemyShots[8] = new Sprite(ballImage, 2);
                enemyShots[8].frames[1][0]=8;
                enemyShots[8].frameIndex = 1;
                enemyShots[8].visible = false;

                enemyShots[9] = new Sprite(ballImage, 2);
                enemyShots[9].frames[1][0]=8;
                enemyShots[9].frameIndex = 1;
                enemyShots[9].visible = false;

                enemyShots[10] = new Sprite(ballImage, 2);
                enemyShots[10].frames[1][0]=8;
                enemyShots[10].frameIndex = 1;
                enemyShots[10].visible = false;

                enemyShots[11] = new Sprite(ballImage, 2);
                enemyShots[11].frames[1][0]=8;
                enemyShots[11].frameIndex = 1;
                enemyShots[11].visible = false;

                enemyShots[12] = new Sprite(ballImage, 2);
                enemyShots[12].frames[1][0]=8;
                enemyShots[12].frameIndex = 1;
                enemyShots[12].visible = false;

                enemyShots[13] = new Sprite(ballImage, 2);
                enemyShots[13].frames[1][0]=8;
                enemyShots[13].frameIndex = 1;
                enemyShots[13].visible = false;

                enemyShots[14] = new Sprite(ballImage, 2);
                enemyShots[14].frames[1][0]=8;
                enemyShots[14].frameIndex = 1;
                enemyShots[14].visible = false;

                enemyShots[15] = new Sprite(ballImage, 2);
                enemyShots[15].frames[1][0]=8;
                enemyShots[15].frameIndex = 1;
                enemyShots[15].visible = false;

                enemyShots[16] = new Sprite(ballImage, 2);
                enemyShots[16].frames[1][0]=8;
                enemyShots[16].frameIndex = 1;
                enemyShots[16].visible = false;

                enemyShots[17] = new Sprite(ballImage, 2);
                enemyShots[17].frames[1][0]=8;
                enemyShots[17].frameIndex = 1;
                enemyShots[17].visible = false;

                enemyShots[18] = new Sprite(ballImage, 2);
                enemyShots[18].frames[1][0]=8;
                enemyShots[18].frameIndex = 1;
                enemyShots[18].visible = false;

                enemyShots[19] = new Sprite(ballImage, 2);
                enemyShots[19].frames[1][0]=8;
                enemyShots[19].frameIndex = 1;
                enemyShots[19].visible = false;
            }
            if(playerShots == null)
            {
                // Sixteen slots, used as eight pairs by updatePlayerShots.
                playerShots = new Sprite[16];
                for(int i = 0; i < playerShots.length; i++)
                {
                    playerShots[i] = new Sprite(ballImage, 2);
                    playerShots[i].visible = false;
                }

            }
            if(explosions == null)
            {
                // Six slots, created once and reused.
                explosions = new Sprite[6];
            }
            // Unlike the other pools, this loop runs on every call, so each level start replaces
            // all six explosions with fresh hidden ones at frame 1.
            for(int i = 0; i < explosions.length; i++)
            {
                explosions[i] = new Sprite(explosionImage, 8);
                explosions[i].frameIndex = 1;
                explosions[i].visible = false;
            }
            if(bonuses == null)    
            {
                // Slot 0 is the fire-power bonus, slot 1 the life bonus and slot 2 the weapon
                // bonus, as collectBonus switches on the index.
                bonuses = new Sprite[3];
                bonuses[0] = new Sprite(foodImage, 1);

                bonuses[0].frameIndex = 0;
                bonuses[0].visible = false;
                bonuses[1] = new Sprite(foodImage1, 1);
                bonuses[1].frameIndex = 0;
                bonuses[1].visible = false;
                bonuses[2] = new Sprite(foodImage2, 1);
                bonuses[2].frameIndex = 0;
                bonuses[2].visible = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Animates, clamps and moves the player each frame, then draws it. During the 50 frames after
     * a respawn it blinks and cannot take damage.
     */
    private void updateHero()
    {
            if(hero != null)
            {
                // 更新精灵动画帧
                hero.spareTimer = ++hero.spareTimer % 2;
                hero.frameIndex = (hero.frameIndex + hero.spareTimer) % 2;
                // 限制英雄在可视范围内移动
                // 顶部边界限制
                if(hero.y + hero.dy <= 20)
                    hero.dy = 0;
                // 底部边界限制
                if(hero.y + hero.frames[0][3] + hero.dy >= screenHeight - 20 && hero.spareState == 0)
                    hero.dy = 0;
                // 左侧边界限制
                if(hero.x + hero.dx <= 0 && hero.spareState == 0)
                    hero.dx = 0;
                // 右侧边界限制
                if(!levelChanging && hero.x + hero.frames[0][2] + hero.dx >= screenWidth - 5)
                    hero.dx = 0;
                // The edge checks only zero the velocity that would cross a bound. The left and
                // bottom checks apply only while spareState is 0, so the death re-entry can start
                // off screen, and the right check is off during a level change so the player can
                // fly out.
                hero.update();

                // 前50帧闪烁显示
                if(respawnTimer < 50)
                {
                    // During the blink, damage is parked at -9999, so no hit can reach the 4 that
                    // costs a life. At blink frame 49 it is set back to 0.
                    firingEnabled = true;
                    hero.spareCounter = -9999;
                    if(respawnTimer % 3 != 0)
                        hero.paint(graphics);
                    if(respawnTimer == 49)
                        hero.spareCounter = 0;
                    // Every third frame is skipped, so the sprite is drawn on two of every three
                    // frames.
                    respawnTimer++;
                }
                else if(respawnTimer >= 50)
                    if( hero.spareFlags == 0)
                        hero.paint(graphics);
                    else
                        hero.spareFlags = 0;
            
            }
    }

    /**
     * Moves the boss by a per-level rule, then draws it. Below, a hit count above 3 hides it for
     * one frame and resets the count, which makes it flicker under fire.
     */
    private void updateBoss(){
           if(boss != null){
                    if(level==1 || level==3 || this.level==5){
                        // In levels 1, 3 and 5 bossSpriteImage must be loaded before the boss moves.
                        // Horizontal travel stops once the boss is within that image's width plus
                        // 5 of the right edge.
                        if(boss.x + boss.dx <= screenWidth - this.bossSpriteImage.getWidth() - 5)
                                boss.dx = 0;
                        // For levels 1, 3 and 5 the boss starts drifting down at 1 px per frame
                        // once it has no vertical speed. It turns up when its middle passes 50 px
                        // above the bottom, and down again at y 20.
                        if(boss.dx != 4 && boss.dy == 0)  
                                boss.dy = 1;
                        if(boss.y + boss.frames[boss.frameIndex][3] / 2 >= screenHeight - 50)
                                boss.dy = -1;
                      if(boss.y <=20 && boss.dx != 4)
                          boss.dy=1;
                    }else if(level==2 ){
                           // At level 2 the boss swings back right at 3 px once it passes x =
                           // screenWidth / 2 + 20. It stops 45 px from the right edge and then
                           // bobs between half the height less 10 and half the height plus 30 at 2
                           // px per frame.
                           if(boss.x < screenWidth/2+20  )
                                boss.dx = 3;
                            if(boss.x > screenWidth-45 && boss.dx == 3 ){   
                                boss.dx = 0;
                                boss.dy=2;
                            }
                            if(boss.y > screenHeight/2+30 && boss.dy == 2)
                                boss.dy=-2;
                            if(boss.y < screenHeight/2- 10 && boss.dy == -2)
                                boss.dy=2;
                    }else if(level==4 ){
                          // At level 4 the boss bounces horizontally between screenWidth / 2 + 20
                          // and 10 px beyond the right edge, so it leaves the screen for part of
                          // each swing.
                          if(boss.x < screenWidth/2+20  )
                                boss.dx = 3;
                            if(boss.x >screenWidth+10  && boss.dx == 3 )   
                                boss.dx = -3;
                    }
                    boss.update();
                    // A spareFlags above 3 hides the boss for one tick and then clears spareFlags.
                    if(  boss.spareFlags <= 3)
                         boss.paint(graphics);
                    else
                        boss.spareFlags = 0;
                }
    }

    /**
     * Spawns, moves and draws the player's projectiles for the current weaponStage. Each pool has
     * its own firing rule: the first free slot is used, and the fire rate comes from frameTicks.
     */
    private void updatePlayerShots(){
        if(hero != null &&  playerShots != null && weaponStage==0 ){
            // 生成子弹
            for(int i=0; i<playerShots.length-1; i+=2){
               // 一排发
                if(!playerShots[i].visible && playerShots[i].spareCounter==0 && firingEnabled && frameTicks % (fireDelay + 1)==0){   

                    // The pair is centred on the player, one shot 10 px above the middle and one 2
                    // px above, both moving right at 15 px per frame. The break means one pair per
                    // firing tick.
                    playerShots[i].x=hero.x+hero.frames[hero.frameIndex][2]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][2]/2;
                    playerShots[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][3]/2-10;
                    playerShots[i].visible=true;
                    playerShots[i].dx=15;  
                    // 再根据英雄的边缘,重新定义第二把枪的位置。
                    playerShots[i+1].x=hero.x+hero.frames[hero.frameIndex][2]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][2]/2;
                    playerShots[i+1].y=hero.y+hero.frames[hero.frameIndex][3]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][3]/2-2;
                    playerShots[i+1].visible=true;
                    playerShots[i+1].dx=15;  
                    break;
                } 
            }
            // 更新并绘制子弹，飞出屏幕的隐藏
            for(int i=0; i<playerShots.length-1; i+=2){                
                // All slots are updated and drawn, including hidden ones. Anything past an edge is
                // hidden and freed for reuse.
                playerShots[i].update();          
                playerShots[i].paint(graphics);
                playerShots[i+1].update();          
                playerShots[i+1].paint(graphics);
                
                if(playerShots[i].x<0 || playerShots[i].x>screenWidth || playerShots[i].y<0 || playerShots[i].y>screenHeight)
                    playerShots[i].visible=false;
                if(playerShots[i+1].x<0 || playerShots[i+1].x>screenWidth || playerShots[i+1].y<0 || playerShots[i+1].y>screenHeight)
                    playerShots[i+1].visible=false;
            }
        }
        // Large balls are not tied to weaponStage and run in every stage. They use fireDelay + 2 as
        // the divisor, so they spawn every fourth frameTicks value.
        if( hero != null && ballsLarge != null){
            for(int i=0; i<ballsLarge.length; i++){   
                if( ballsLarge[i].visible==false && firingEnabled && ballsLarge[i].spareCounter==0 && frameTicks % (fireDelay + 2)==0){ 
                    ballsLarge[i].x=hero.x+hero.frames[hero.frameIndex][2]/2-ballsLarge[i].frames[ ballsLarge[i]   .frameIndex][2]/2;
                    ballsLarge[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsLarge[i].frames[ ballsLarge[i]   .frameIndex][3]/2;
                    ballsLarge[i].visible=true;
                    // Horizontal speed is the ball's frame width less 10, so a 20 px wide ball
                    // travels 10 px per frame.
                    ballsLarge[i].dx=ballsLarge[i].frames[ ballsLarge[i]   .frameIndex][2]-10;
                    break;
                }
            }
            for(int i=0; i<ballsLarge.length; i++){                
                ballsLarge[i].update();          
                ballsLarge[i].paint(graphics);

                if(ballsLarge[i].x<-6 || ballsLarge[i].x>screenWidth || ballsLarge[i].y<0 || ballsLarge[i].y>screenHeight)
                    ballsLarge[i].visible=false;
                
            }
        }
        // Reset on every call, so the stage 1 block always starts counting from zero. It then
        // places two small balls per firing tick, 19 px above the middle and 5 px below it.
        int shotCount = 0;
         if(               hero != null && ballsSmall != null && weaponStage==1 && shotCount==0 ){
            for(int i=0; i<ballsSmall.length-1; i++){
                if( ballsSmall[i].visible==false  && ballsSmall[i].spareCounter==0 && firingEnabled && frameTicks % (fireDelay + 1)==0){      
                    if(shotCount==0){
                        ballsSmall[i].x=hero.x+hero.frames[hero.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                        ballsSmall[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2-19;
                        ballsSmall[i].visible=true;
                         
                        ballsSmall[i].dx=15;
                        shotCount++;
                    }else if(shotCount==1){
                        ballsSmall[i].x=hero.x+hero.frames[hero.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                        ballsSmall[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2+5;
                        ballsSmall[i].visible=true;
                         
                        ballsSmall[i].dx=15;
                        break;
                    } 
                }
            }
            for(int i = 0; i<ballsSmall.length-1; i++){                
                ballsSmall[i].update();          
                ballsSmall[i].paint(graphics);

                if(ballsSmall[i].x<0 || ballsSmall[i].x>screenWidth || ballsSmall[i].y<0 || ballsSmall[i].y>screenHeight)
                    ballsSmall[i].visible=false;
           
            }
            // Stage 1 also fires one paired-shot slot 6 px above the middle. That needs each
            // playerShots spareCounter to be 0, which the stage 2 upgrade sets to 1.
            for(int i=0; i<playerShots.length-1; i+=2){
               // 一排发
                if(!playerShots[i].visible && playerShots[i].spareCounter==0 && firingEnabled && frameTicks % (fireDelay + 1)==0){   

                    playerShots[i].x=hero.x+hero.frames[hero.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                    playerShots[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2-6;
                    playerShots[i].visible=true;
                    playerShots[i].dx=15;    
                    break;
                }
            }
            // 更新并绘制子弹，飞出屏幕的隐藏
            for(int i=0; i<playerShots.length-1; i+=2){                
                playerShots[i].update();          
                playerShots[i].paint(graphics);
                if(playerShots[i].x<0 || playerShots[i].x>screenWidth || playerShots[i].y<0 || playerShots[i].y>screenHeight)
                    playerShots[i].visible=false;

            }
        }
        // Stage 2 fires a fan of four balls per firing tick, with (dx, dy) of (13, 1), (13, -1),
        // (12, 4) and (12, -4). The loop stops after the fourth. The last slot of the 24 is never
        // used.
        int extraCount = 0;
         if(               hero != null && ballsExtra != null && extraCount==0 && weaponStage==2  ){
            for(int i=0; i<ballsExtra.length-1; i++){
                if( ballsExtra[i].visible==false && firingEnabled && frameTicks % (fireDelay + 1)==0){      
                    if(extraCount==0){
                        // Spawn x is the player's right edge plus one ball width less 20. For a 15
                        // px player and an 8 px ball that is the player's x + 3.
                        ballsExtra[i].x=hero.x+hero.frames[hero.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-5;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=13;
                        ballsExtra[i].dy=1;
                        extraCount++;
                    }else if(extraCount==1){
                        ballsExtra[i].x=hero.x+hero.frames[hero.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-7;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=13;
                        ballsExtra[i].dy=-1;
                        extraCount++;
                    }else if(extraCount==2){
                        ballsExtra[i].x=hero.x+hero.frames[hero.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-5;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=12;
                        ballsExtra[i].dy=4;
                        extraCount++;
                    }else if(extraCount==3){
                        ballsExtra[i].x=hero.x+hero.frames[hero.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=hero.y+hero.frames[hero.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-7;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=12;
                        ballsExtra[i].dy=-4;
                        
                     extraCount=0;
                      break;
                    } 
                }
            }
            for(int i = 0; i<ballsExtra.length-1; i++){                
                if(ballsExtra[i].visible){
                    ballsExtra[i].update();          
                    ballsExtra[i].paint(graphics);

                    if(ballsExtra[i].x<0 || ballsExtra[i].x>screenWidth || ballsExtra[i].y<0 || ballsExtra[i].y>screenHeight){
                        ballsExtra[i].visible=false;
                        // The speeds are zeroed together with hiding the ball.
                        ballsExtra[i].dx=0;
                        ballsExtra[i].dy=0;
                    }
                }
            }
            return;
        }
    }

/**
 * One random number per call decides whether lines are drawn, so on about half the frames every
 * visible on-screen enemy gets a black line from the player's centre to its own, and on the others
 * none does.
 */
private void drawTargetLines()
{
    // 必须有英雄，并且敌人存在
    if(hero != null && enemies != null)
    {
        // 生成一个随机数用于控制显示频率
        int randomSeed = Math.abs(new Random().nextInt());
        // 遍历所有敌人
        for(int i = 0; i < enemies.length; i++)
        {
            // 检查敌人是否可见且满足显示条件
            if(enemies[i].visible && randomSeed % 2 == 0)
            {
                // 检查敌人位置是否在有效范围内
                if(enemies[i].x > 10 && enemies[i].x < screenWidth &&
                    enemies[i].y + enemies[i].frames[enemies[i].frameIndex][3]/2 > 0 &&
                    enemies[i].y < screenHeight - 10)
                {
                    // 设置线条颜色为黑色
                    graphics.setColor(0, 0, 0);
                    
                    // 绘制从玩家到敌人的直线
                    graphics.drawLine(
                        // 玩家中心点坐标
                        hero.x + hero.frames[hero.frameIndex][2]/2,
                        hero.y + hero.frames[hero.frameIndex][3]/2,
                        // 敌人中心点坐标
                        enemies[i].x + enemies[i].frames[enemies[i].frameIndex][2]/2,
                        enemies[i].y + enemies[i].frames[enemies[i].frameIndex][3]/2
                    );
                }
            }
        }
    }
}

/**
 * 在指定位置绘制火花效果
 * @param x 渲染的X坐标
 * @param y 渲染的Y坐标
 */
private void drawFireball(int x, int y)
{
    // Stacks up to three spark frames at one spot in a single call. The loop only counts, and it
    // paints at i = 333, 666 and 999 with frames 0, 1 and 2.
    if(sparkSprite != null)
    {
        // 重置动画帧到第一帧
        sparkSprite.frameIndex = 0;
        
        // 设置sprite的位置，添加水平偏移
        sparkSprite.x = x + 4;
        // Only the x gets the 4 px shift.
        sparkSprite.y = y;
        
        // 循环中依次绘制各帧
        for(int i = 1; i < 1000; i++)
        {
            if(i % 333 == 0)
            {
                // 绘制当前帧
                sparkSprite.paint(graphics);
                
                // 移动到下一帧
                sparkSprite.frameIndex++;
            }
        }
    }
}
    private Image gamePassImage;
    /**
     * Stage of the boss fight. Setting the boss to dying sets it to 1, advanceBossRound raises it,
     * and at 3 a 500-point bonus is paid. updateLevel spawns a boss only while it is 0.
     */
    private int bossKills = 0;
    /**
     * Set when the boss or goal reaches its damage limit. The dying blocks in checkCollisions and
     * advanceBossRound run while it stays set.
     */
    private boolean bossDying = false;

    /** Resolves hits of every kind of shot against enemies, big enemies, the boss and the goal. */
    private void checkCollisions() {
        // playerShots and sparkSprite are used here without a null check, so both must be set
        // whenever enemies is. The same holds in the later blocks.
        if (this.hero != null && this.enemies != null) {
            int visibleEnemies = 0;

            for (int i = 0; i < this.enemies.length; ++i) {
                if (this.enemies[i].visible) {
                    ++visibleEnemies;

                    // Every visible enemy is tested against every visible shot. A hit shot is
                    // hidden at once, so it cannot hit a second enemy in the same frame.
                    for (int j = 0; j < this.playerShots.length; ++j) {
                        if (this.playerShots[j].visible && this.enemies[i].visible && this.playerShots[j].collidesWith(this.enemies[i])) {
                            ++(this.enemies[i].spareCounter);
                            this.playerShots[j].visible = false;
                            // Any int modulo 1 is 0, so a spark is drawn for every hit.
                            if (this.enemies[i].spareCounter % 1 == 0) {
                                // The fireball's x is the shot's x minus column 2 of the spark
                                // frame and of the shot frame. Its y centres the spark on the shot
                                // using column 3, e.g. a spark 20 high over a shot 8 high gives
                                // the shot's y minus 6.
                                this.drawFireball(this.playerShots[j].x - this.sparkSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.sparkSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                            }

                            // Player-shot thresholds by wave group. Outside level 5, group
                            // 2/4/7 ends an enemy on 1 hit and group 1/3/5/6/8/81/82 on 2. At
                            // level 5 it takes 3 hits for 3/6/8/81/82, 4 for 2/4/7 and 5 for 1/5.
                            // Any other wave value never ends an enemy through shots. Each
                            // branch zeroes the count, so the branches after it cannot fire again
                            // for the same hit.
                            if ((this.wave == 2 || this.wave == 4 || this.wave == 7) && this.level != 5 && this.enemies[i].spareCounter >= 1) {
                                this.enemies[i].spareCounter = 0;
                                this.playerScore += 10;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level != 5 && (this.wave == 1 || this.wave == 3 || this.wave == 5 || this.wave == 6 || this.wave == 8 || this.wave == 81 || this.wave == 82) && this.enemies[i].spareCounter >= 2) {
                                this.enemies[i].spareCounter = 0;
                                this.playerScore += 10;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level == 5 && this.enemies[i].spareCounter >= 3 && (this.wave == 3 || this.wave == 6 || this.wave == 8 || this.wave == 81 || this.wave == 82)) {
                                this.enemies[i].spareCounter = 0;
                                this.playerScore += 15;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level == 5 && this.enemies[i].spareCounter >= 4 && (this.wave == 2 || this.wave == 4 || this.wave == 7)) {
                                this.enemies[i].spareCounter = 0;
                                this.playerScore += 15;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level == 5 && this.enemies[i].spareCounter >= 5 && (this.wave == 1 || this.wave == 5)) {
                                this.enemies[i].spareCounter = 0;
                                this.playerScore += 20;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                                this.enemies[i].visible = false;
                            }
                        }
                    }

                    // The large balls land in every weapon stage.
                    if (this.ballsLarge != null) {
                        for (int j = 0; j < this.ballsLarge.length; ++j) {
                            if (this.ballsLarge[j].visible && this.enemies[i].visible) {
                                if (this.ballsLarge[j].collidesWith(this.enemies[i])) {
                                    ++(this.enemies[i].spareCounter);
                                    this.ballsLarge[j].visible = false;
                                    // A large ball that hits ends the enemy once the count is 2 or
                                    // more. Large balls pay 10 on every level and wave.
                                    if (this.enemies[i].spareCounter >= 2) {
                                        this.enemies[i].spareCounter = 0;
                                        this.enemies[i].visible = false;
                                        this.playerScore += 10;
                                        this.explodeEnemy(i);
                                        this.dropBonus(i);
                                    }
                                }
                            }
                        }
                    }

                    // No visibility test is made on the bomb, because the bombs array exists only
                    // during an attack. One overlap destroys the enemy outright for 10.
                    if (this.bombs != null) {
                        for (int j = 0; j < this.bombs.length; ++j) {
                            if (this.bombs[j].collidesWith(this.enemies[i]) && this.enemies[i].visible) {
                                this.enemies[i].visible = false;
                                this.playerScore += 10;
                                this.explodeEnemy(i);
                                this.dropBonus(i);
                            }
                        }
                    }

                    if (this.ballsSmall != null) {
                        for (int j = 0; j < this.ballsSmall.length; ++j) {
                            if (this.ballsSmall[j].visible && this.enemies[i].visible && this.ballsSmall[j].collidesWith(this.enemies[i])) {
                                // A small ball counts double. Outside level 5 any hit therefore
                                // destroys the enemy at once, because the count is then above 0.
                                this.enemies[i].spareCounter += 2;
                                this.ballsSmall[j].visible = false;
                                if (this.enemies[i].spareCounter % 1 == 0) {
                                    this.drawFireball(this.ballsSmall[j].x - this.sparkSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.sparkSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                                }

                                if (this.level != 5 && this.enemies[i].spareCounter > 0) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 10;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                }

                                // The else branch takes any count of 4 or more, so waves 1
                                // and 5 fall at 4 as well. This first branch wins only when the
                                // count is already past 5. For example, 4 from player shots plus 2
                                // gives 6 and pays 20 instead of 15.
                                if (this.level == 5 && this.enemies[i].spareCounter > 5 && (this.wave == 1 || this.wave == 5)) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 20;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                } else if (this.level == 5 && this.enemies[i].spareCounter >= 4) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 15;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                }
                            }
                        }
                    }

                    if (this.ballsExtra != null) {
                        for (int j = 0; j < this.ballsExtra.length; ++j) {
                            if (this.ballsExtra[j].visible && this.enemies[i].visible && this.ballsExtra[j].collidesWith(this.enemies[i])) {
                                // Same double count as the small balls. At level 5 waves 1 and 5
                                // this branch pays 10, while the small-ball branch pays 20.
                                this.enemies[i].spareCounter += 2;
                                this.ballsExtra[j].visible = false;
                                this.ballsExtra[j].dx = 0;
                                this.ballsExtra[j].dy = 0;
                                if (this.enemies[i].spareCounter % 1 == 0) {
                                    this.drawFireball(this.ballsExtra[j].x - this.sparkSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.sparkSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                                }

                                if (this.level != 5 && this.enemies[i].spareCounter > 0) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 10;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                }

                                if (this.level == 5 && this.enemies[i].spareCounter > 5 && (this.wave == 1 || this.wave == 5)) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 10;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                } else if (this.level == 5 && this.enemies[i].spareCounter >= 4) {
                                    this.enemies[i].spareCounter = 0;
                                    this.enemies[i].visible = false;
                                    this.playerScore += 15;
                                    this.explodeEnemy(i);
                                    this.dropBonus(i);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (this.hero != null && this.chasers != null) {
            for (int i = 0; i < this.chasers.length; ++i) {
                for (int j = 0; j < this.playerShots.length; ++j) {
                    if (this.playerShots[j].visible && this.chasers[i].visible && this.playerShots[j].collidesWith(this.chasers[i])) {
                        this.playerShots[j].visible = false;
                        this.chasers[i].spareCounter += 1;
                        this.drawFireball(this.playerShots[j].x - this.sparkSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.sparkSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                        // Lead-enemy thresholds are 30, 40, 80, 100 and 80 for levels 1 to 5. A
                        // shot adds 1, so level 1 takes 30 shot hits or 15 small-ball hits.
                        if (this.level == 1 && this.chasers[i].spareCounter >= 30 || this.level == 2 && this.chasers[i].spareCounter >= 40 || this.level == 3 && this.chasers[i].spareCounter >= 80 || this.level == 4 && this.chasers[i].spareCounter >= 100 || this.level == 5 && this.chasers[i].spareCounter >= 80) {
                            this.spawnEffect(i);
                            this.playerScore += 50;
                            this.chasers[i].spareCounter = 0;
                            this.chasers[i].visible = false;
                        }
                    }
                }

                // Bullets only count while bombCount is 0 or more.
                if (this.bombs != null && this.bombCount >= 0) {
                    for (int j = 0; j < this.bombs.length; ++j) {
                        if (this.bombs[j].collidesWith(this.chasers[i])) {
                            // A bomb adds 20 on every frame it overlaps, without the armed flag
                            // the boss uses. On level 1, two frames of overlap give 40, which is
                            // past 30.
                            this.chasers[i].spareCounter += 20;

                            if (this.chasers[i].spareCounter >= 30 && this.level == 1 || this.chasers[i].spareCounter >= 40 && this.level == 2 || this.chasers[i].spareCounter >= 80 && this.level == 3 || this.chasers[i].spareCounter >= 100 && this.level == 4 || this.chasers[i].spareCounter >= 80 && this.level == 5) {
                                this.spawnEffect(i);
                                this.playerScore += 50;
                                this.chasers[i].spareCounter = 0;
                                this.chasers[i].visible = false;
                            }
                        }
                    }
                }

                if (this.ballsSmall != null) {
                    for (int j = 0; j < this.ballsSmall.length; ++j) {
                        if (this.ballsSmall[j].visible && this.chasers[i].visible && this.ballsSmall[j].collidesWith(this.chasers[i])) {
                            this.ballsSmall[j].visible = false;
                            this.chasers[i].spareCounter += 2;
                            this.drawFireball(this.ballsSmall[j].x - this.sparkSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.sparkSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                            if (this.level == 1 && this.chasers[i].spareCounter >= 30 || this.level == 2 && this.chasers[i].spareCounter >= 40 || this.level == 3 && this.chasers[i].spareCounter >= 80 || this.level == 4 && this.chasers[i].spareCounter >= 100 || this.level == 5 && this.chasers[i].spareCounter >= 80) {
                                this.chasers[i].spareCounter = 0;
                                this.chasers[i].visible = false;
                                this.spawnEffect(i);
                                this.playerScore += 50;
                            }
                        }
                    }
                }

                if (this.ballsExtra != null) {
                    for (int j = 0; j < this.ballsExtra.length; ++j) {
                        if (this.ballsExtra[j].visible && this.chasers[i].visible && this.ballsExtra[j].collidesWith(this.chasers[i])) {
                            this.ballsExtra[j].visible = false;
                            this.ballsExtra[j].dx = 0;
                            this.ballsExtra[j].dy = 0;
                            this.chasers[i].spareCounter += 2;
                            this.drawFireball(this.ballsExtra[j].x - this.sparkSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.sparkSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                            if (this.level == 1 && this.chasers[i].spareCounter >= 30 || this.level == 2 && this.chasers[i].spareCounter >= 40 || this.level == 3 && this.chasers[i].spareCounter >= 80 || this.level == 4 && this.chasers[i].spareCounter >= 100 || this.level == 5 && this.chasers[i].spareCounter >= 80) {
                                this.spawnEffect(i);
                                // Destroying the lead enemy pays 200 with the stage 2 balls and 50
                                // with every other weapon.
                                this.playerScore += 200;
                                this.chasers[i].spareCounter = 0;
                                this.chasers[i].visible = false;
                            }
                        }
                    }
                }
            }
        }

        if (this.hero != null && this.gunners != null) {
            for (int i = 0; i < this.gunners.length; ++i) {
                for (int j = 0; j < this.playerShots.length; ++j) {
                    if (this.playerShots[j].visible && this.gunners[i].visible && this.playerShots[j].collidesWith(this.gunners[i])) {
                        this.playerShots[j].visible = false;
                        this.gunners[i].spareCounter += 1;
                        this.drawFireball(this.playerShots[j].x - this.sparkSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.sparkSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                        // Gunner thresholds are 10, 15, 20, 25 and 30 for levels 1 to 5. Shots add
                        // 1, small balls 2, stage 2 balls 3 and bombs 20.
                        if (this.level == 1 && this.gunners[i].spareCounter >= 10 || this.level == 2 && this.gunners[i].spareCounter >= 15 || this.level == 3 && this.gunners[i].spareCounter >= 20 || this.level == 4 && this.gunners[i].spareCounter >= 25 || this.level == 5 && this.gunners[i].spareCounter >= 30) {
                            this.explodeGunner(i);
                            this.playerScore += 50;
                            this.gunners[i].spareCounter = 0;
                            this.gunners[i].visible = false;
                        }
                    }
                }

                if (this.bombs != null && this.bombCount >= 0) {
                    for (int j = 0; j < this.bombs.length; ++j) {
                        if (this.bombs[j].collidesWith(this.gunners[i])) {
                            this.gunners[i].spareCounter += 20;
                            if (this.gunners[i].spareCounter >= 10 && this.level == 1 || this.gunners[i].spareCounter >= 15 && this.level == 2 || this.gunners[i].spareCounter >= 20 && this.level == 3 || this.gunners[i].spareCounter >= 25 && this.level == 4 || this.gunners[i].spareCounter >= 30 && this.level == 5) {
                                this.explodeGunner(i);
                                this.playerScore += 50;
                                this.gunners[i].spareCounter = 0;
                                this.gunners[i].visible = false;
                            }
                        }
                    }
                }

                if (this.ballsSmall != null) {
                    for (int j = 0; j < this.ballsSmall.length; ++j) {
                        if (this.ballsSmall[j].visible && this.gunners[i].visible && this.ballsSmall[j].collidesWith(this.gunners[i])) {
                            this.ballsSmall[j].visible = false;
                            this.gunners[i].spareCounter += 2;
                            this.drawFireball(this.ballsSmall[j].x - this.sparkSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.sparkSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                            if (this.level == 1 && this.gunners[i].spareCounter >= 10 || this.level == 2 && this.gunners[i].spareCounter >= 15 || this.level == 3 && this.gunners[i].spareCounter >= 20 || this.level == 4 && this.gunners[i].spareCounter >= 25 || this.level == 5 && this.gunners[i].spareCounter >= 30) {
                                this.gunners[i].spareCounter = 0;
                                this.gunners[i].visible = false;
                                this.explodeGunner(i);
                                this.playerScore += 50;
                            }
                        }
                    }
                }

                if (this.ballsExtra != null) {
                    for (int j = 0; j < this.ballsExtra.length; ++j) {
                        if (this.ballsExtra[j].visible && this.gunners[i].visible && this.ballsExtra[j].collidesWith(this.gunners[i])) {
                            this.ballsExtra[j].visible = false;
                            this.ballsExtra[j].dx = 0;
                            this.ballsExtra[j].dy = 0;
                            this.gunners[i].spareCounter += 3;
                            this.drawFireball(this.ballsExtra[j].x - this.sparkSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.sparkSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                            if (this.level == 1 && this.gunners[i].spareCounter >= 10 || this.level == 2 && this.gunners[i].spareCounter >= 15 || this.level == 3 && this.gunners[i].spareCounter >= 20 || this.level == 4 && this.gunners[i].spareCounter >= 25 || this.level == 5 && this.gunners[i].spareCounter >= 30) {
                                this.explodeGunner(i);
                                this.playerScore += 50;
                                this.gunners[i].spareCounter = 0;
                                this.gunners[i].visible = false;
                            }
                        }
                    }
                }
            }
        }

        // The boss takes 1 per shot, 2 per ball and 20 per armed bomb. The kill threshold depends
        // on which weapon lands the hit. For example, on level 1 a count of 150 from shots (limit
        // 200) survives, but the next small-ball hit gives 152, which is past that block's 100.
        if (this.hero != null && this.boss != null) {
            if (this.playerShots != null) {
                for (int i = 0; i < this.playerShots.length; ++i) {
                    if (this.playerShots[i].visible && this.boss.visible && this.playerShots[i].collidesWith(this.boss)) {
                        this.boss.spareCounter += 1;
                        this.playerShots[i].visible = false;
                        // spareFlags counts hits of any weight. spareCounter adds weighted damage: 1 per
                        // shot, 2 per ball and 20 per armed bullet.
                        this.boss.spareFlags += 1;
                        this.drawFireball(this.playerShots[i].x - this.sparkSprite.frames[0][2] - this.playerShots[i].frames[this.playerShots[i].frameIndex][2], this.playerShots[i].y - (this.sparkSprite.frames[0][3] - this.playerShots[i].frames[this.playerShots[i].frameIndex][3]) / 2);
                        // Wave 81 starts whenever the count lands on 0 or 1 modulo 30. Steps
                        // of 1 or 2 always pass through that window once per 30, e.g. 29 to 31.
                        // Steps of 20 from bullets can jump over it, e.g. 20 to 40.
                        if (this.boss.spareCounter % 30 >= 0 && this.boss.spareCounter % 30 <= 1) {
                            // startWave builds only while enemies is null, so while a formation is
                            // still flying this call changes nothing.
                            this.startWave(81);
                        }

                        // Once the boss's limit is reached, the method leaves at once, which also
                        // skips the goal checks for that frame. The dying block below then runs on
                        // later frames.
                        if (this.level == 1 && this.boss.spareCounter >= 200 || this.level == 2 && this.boss.spareCounter >= 350 || this.level == 3 && this.boss.spareCounter >= 500 || this.level == 4 && this.boss.spareCounter >= 700 || this.level == 5 && this.boss.spareCounter >= 1000) {
                            this.boss.spareState = 1;
                            this.bossDying = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            // Bombs count against the boss only while the boss is visible.
            if (this.bombs != null && this.bombCount >= 0 && this.boss.visible) {
                for (int i = 0; i < this.bombs.length; ++i) {
                    if (this.bombs[i].collidesWith(this.boss)) {
                        // Bullet damage to the boss depends only on bombs[0].spareCounter,
                        // whichever bullet touches. The flag is cleared at once, so an armed
                        // bullet takes 20 from the boss one time, until that flag is set to 1
                        // again.
                        if (this.bombs[0].spareCounter == 1) {
                            this.boss.spareCounter += 20;
                            this.boss.spareFlags += 1;
                            this.bombs[0].spareCounter = 0;
                        }

                        // This check runs for every overlapping bullet even when no damage was
                        // added. While the count sits at 0 or 1 modulo 30, including 0 itself,
                        // wave 81 is started again on each such pass.
                        if (this.boss.spareCounter % 30 >= 0 && this.boss.spareCounter % 30 <= 1) {
                            this.startWave(81);
                        }

                        if (this.level == 1 && this.boss.spareCounter >= 100 || this.level == 2 && this.boss.spareCounter >= 150 || this.level == 3 && this.boss.spareCounter >= 150 || this.level == 4 && this.boss.spareCounter >= 500 || this.level == 5 && this.boss.spareCounter >= 800) {
                            this.boss.spareState = 1;
                            this.bossDying = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            if (this.ballsSmall != null) {
                for (int i = 0; i < this.ballsSmall.length; ++i) {
                    if (this.ballsSmall[i].visible && this.boss.visible && this.ballsSmall[i].collidesWith(this.boss)) {
                        // Small balls and stage 2 balls add 2 to the damage and 1 to the flicker
                        // count.
                        this.boss.spareCounter += 2;
                        this.boss.spareFlags += 1;
                        this.ballsSmall[i].visible = false;
                        this.drawFireball(this.ballsSmall[i].x - this.sparkSprite.frames[0][2] - this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][2], this.ballsSmall[i].y - (this.sparkSprite.frames[0][3] - this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][3]) / 2);
                        if (this.boss.spareCounter % 30 >= 0 && this.boss.spareCounter % 30 <= 1) {
                            this.startWave(81);
                        }

                        if (this.level == 1 && this.boss.spareCounter >= 100 || this.level == 2 && this.boss.spareCounter >= 150 || this.level == 3 && this.boss.spareCounter >= 150 || this.level == 4 && this.boss.spareCounter >= 500 || this.level == 5 && this.boss.spareCounter >= 800) {
                            this.boss.spareState = 1;
                            this.bossDying = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            if (this.ballsExtra != null) {
                for (int i = 0; i < this.ballsExtra.length; ++i) {
                    if (this.ballsExtra[i].visible && this.boss.visible && this.ballsExtra[i].collidesWith(this.boss)) {
                        this.boss.spareCounter += 2;
                        this.boss.spareFlags += 1;
                        this.ballsExtra[i].visible = false;
                        this.ballsExtra[i].dx = 0;
                        this.ballsExtra[i].dy = 0;
                        this.drawFireball(this.ballsExtra[i].x - this.sparkSprite.frames[0][2] - this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][2], this.ballsExtra[i].y - (this.sparkSprite.frames[0][3] - this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][3]) / 2);
                        if (this.boss.spareCounter % 30 >= 0 && this.boss.spareCounter % 30 <= 1) {
                            this.startWave(81);
                        }

                        if (this.level == 1 && this.boss.spareCounter >= 100 || this.level == 2 && this.boss.spareCounter >= 150 || this.level == 3 && this.boss.spareCounter >= 150 || this.level == 4 && this.boss.spareCounter >= 500 || this.level == 5 && this.boss.spareCounter >= 800) {
                            this.boss.spareState = 1;
                            this.bossDying = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            if (this.bossDying && this.boss.visible && this.boss.spareState == 1) {
                // Drop an explosion at fixed moments of the defeat banner countdown.
                if (this.explosions != null && (this.bannerTimer == -25 || this.bannerTimer == -20 || this.bannerTimer == -12 || this.bannerTimer == -6 || this.bannerTimer == 0 || this.bannerTimer == 8 || this.bannerTimer == 14)) {
                    // Slot 0 of explosions is never used here. At most one bomb is placed per
                    // tick, and none if slots 1 and up are all showing.
                    for (int i = 1; i < this.explosions.length; ++i) {
                        if (!this.explosions[i].visible) {
                            this.explosions[i].visible = true;
                            if (this.hitTimer++ % 2 == 0) {
                                this.explosions[i].x = this.boss.x - 10;
                            } else {
                                this.explosions[i].x = this.boss.x + this.boss.frames[0][2] / 2 - 10;
                            }

                            this.explosions[i].y = this.boss.y - 15;
                            this.explosions[i].frameIndex = 1;
                            this.explosions[i].paint(this.graphics);
                            break;
                        }
                    }
                }

                // Counts up from -25. The banner ends once it passes 15, which takes 41 frames,
                // with explosions at the listed moments along the way.
                ++this.bannerTimer;
                // The level-5 ending image is loaded once the timer reaches -1 and shown until it
                // reaches 69, which overlaps the start of updateWinScreen.
                if (this.level == 5 && this.gamePassImage == null && this.bannerTimer >= -1 && this.bannerTimer < 40) {
                    this.gamePassImage = this.loadImage("gamepass");
                }

                if (this.level == 5 && this.gamePassImage != null && this.bannerTimer >= -1 && this.bannerTimer < 70) {
                    this.graphics.drawImage(this.gamePassImage, (GameCanvas.screenWidth - this.gamePassImage.getWidth()) / 2, (GameCanvas.screenHeight - this.gamePassImage.getHeight()) / 2, 0);
                }

                // Clearing the boss and escorts here ends the round. Below level 5, input is
                // locked and the timer is reset for the next boss before leaving. At level 5 the
                // timer is left as is, gameWon is set and the goal checks still run.
                if (this.bannerTimer > 15) {
                    // This block runs on the one frame the timer passes 15. It pays 100 and clears
                    // the boss and its escorts. wavesCleared is cleared so that updateLevel does
                    // not spawn the boss again.
                    this.playerScore += 100;
                    this.boss.spareState = 0;
                    this.boss = null;
                    this.bossDying = false;
                    this.escorts = null;
                    this.wavesCleared = false;
                    if (this.level < 5) {
                        this.levelChanging = true;
                        this.bannerTimer = -25;
                        return;
                    }

                    if (this.level == 5) {
                        this.gameWon = true;
                    }
                }
            }
        }

        if (this.hero != null && this.goal != null) {
            for (int i = 0; i < this.playerShots.length; ++i) {
                // The goal uses its own hit rectangle: the shot's middle must be at or past the
                // goal's left edge, the shot's left edge must not pass its right edge, and the
                // shot's top quarter must lie inside the goal's upper half.
                if (this.playerShots[i].visible && this.goal.visible && this.playerShots[i].x + this.playerShots[i].frames[this.playerShots[i].frameIndex][2] / 2 >= this.goal.x && this.playerShots[i].x <= this.goal.x + this.goal.frames[this.goal.frameIndex][2] && this.playerShots[i].y + this.playerShots[i].frames[this.playerShots[i].frameIndex][3] / 4 <= this.goal.y + this.goal.frames[this.goal.frameIndex][3] / 2 && this.playerShots[i].y >= this.goal.y) {
                    this.playerShots[i].visible = false;
                    this.goal.spareCounter += 1;
                    // The goal needs 1000 hits, and every weapon adds exactly 1 here.
                    if (this.goal.spareCounter >= 1000) {
                        this.goal.spareState = 1;
                        this.bossDying = true;
                    }
                }
            }

            if (this.ballsLarge != null) {
                for (int i = 0; i < this.ballsLarge.length; ++i) {
                    if (this.ballsLarge[i].visible && this.goal.visible && this.ballsLarge[i].collidesWith(this.goal)) {
                        this.ballsLarge[i].visible = false;
                        this.goal.spareCounter += 1;
                        if (this.goal.spareCounter >= 1000) {
                            this.goal.spareState = 1;
                            this.bossDying = true;
                        }
                    }
                }
            }

            if (this.ballsSmall != null) {
                for (int i = 0; i < this.ballsSmall.length; ++i) {
                    if (this.ballsSmall[i].visible && this.goal.visible && this.ballsSmall[i].x + this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][2] / 2 >= this.goal.x && this.ballsSmall[i].x <= this.goal.x + this.goal.frames[this.goal.frameIndex][2] && this.ballsSmall[i].y + this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][3] / 4 <= this.goal.y + this.goal.frames[this.goal.frameIndex][3] / 2 && this.ballsSmall[i].y >= this.goal.y) {
                        this.ballsSmall[i].visible = false;
                        this.goal.spareCounter += 1;
                        if (this.goal.spareCounter >= 1000) {
                            this.bossDying = true;
                            this.goal.spareState = 1;
                        }
                    }
                }
            }

            if (this.ballsExtra != null) {
                for (int i = 0; i < this.ballsExtra.length; ++i) {
                    if (this.ballsExtra[i].visible && this.goal.visible && this.ballsExtra[i].x + this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][2] / 2 >= this.goal.x && this.ballsExtra[i].x <= this.goal.x + this.goal.frames[this.goal.frameIndex][2] && this.ballsExtra[i].y + this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][3] / 4 <= this.goal.y + this.goal.frames[this.goal.frameIndex][3] / 2 && this.ballsExtra[i].y >= this.goal.y) {
                        this.ballsExtra[i].visible = false;
                        this.ballsExtra[i].dx = 0;
                        this.ballsExtra[i].dy = 0;
                        this.goal.spareCounter += 1;
                        if (this.goal.spareCounter >= 1000) {
                            this.bossDying = true;
                            this.goal.spareState = 1;
                        }
                    }
                }
            }

            // The round advances only when the goal's flag and bossDying are both set and the
            // goal is visible.
            if (this.bossDying && this.goal.visible && this.goal.spareState == 1) {
                this.advanceBossRound();
            }
        }
    }

    /** Shows an explosion over the given destroyed enemy using the first free bomb sprite. */
    private void spawnEffect(int enemyIndex) {
        // Walks slots 1 to 5 and uses the first hidden one. If all are showing, nothing is drawn.
        if (this.explosions != null) {
            for (int i = 1; i < this.explosions.length; ++i) {
                if (!this.explosions[i].visible) {
                    this.explosions[i].visible = true;
                    // The position is read from chasers, so callers must pass an index into
                    // that array. The explosion sits 5 px left of and 20 px above the enemy.
                    this.explosions[i].x = this.chasers[enemyIndex].x - 5;
                    this.explosions[i].y = this.chasers[enemyIndex].y - 20;
                    this.explosions[i].frameIndex = 1;
                    this.explosions[i].paint(this.graphics);
                    return;
                }
            }
            return;
        }
    }
    private static int keyStates;
    private static int lastKeyCode;
    private boolean stopped;
    private int frameCount;
    /**
     * Damage per contact in checkContactHit. It starts at 0, so contact marks the sprite but adds
     * nothing unless this is raised.
     */
    private int contactDamage = 0;
    private boolean invincible = false;
    /**
     * While set, updateBonuses hides every bonus each frame and skips its movement and pickup.
     */
    private boolean hideBonuses = false;
    private boolean soundOn = false;
    private boolean started = false;
    /**
     * Fire level from 3 to 5. The power bonus raises it, and any death puts it back to 3.
     * dropBonus stops dropping the power bonus at 5.
     */
    private int firePower = 3;
    /**
     * Wave 81 and 82 store their finished-sprite total here. The other waves zero it when they
     * end.
     */
    private int finishedCount = 0;
    private boolean bossMode;
    /**
     * Set to -1 during the death sequence and back to 1 when it ends.
     */
    private int scrollDirection = 1;
    private boolean finished = false;

    // Drops one of three bonuses from a destroyed enemy with a chance of one in four
    private void dropBonus(int index) {
        // Needs bonuses built by loadResources. Without it nothing drops.
        if (bonuses != null) {
            Random random = new Random();
            // Only one enemy in four rolls a drop, and the kind is then picked uniformly from 0 to
            // 2.
            if (Math.abs(random.nextInt()) % 4 == 0) {
                int kind = Math.abs(random.nextInt()) % 3;
                // An ineligible kind is discarded, not re-rolled. That covers power at 5, lives at
                // 5, the weapon bonus at stage 2, and a kind already on screen. For example, with
                // 5 lives a roll of kind 1 gives no drop.
                if ((kind != 0 || firePower < 5) && (kind != 1 || lives < 5) && (kind != 2 || weaponStage != 2) && !bonuses[kind].visible) {
                    bonuses[kind].visible = true;
                    // The bonus's top-left corner is put at the destroyed enemy's centre, and it
                    // slides left at 3 px per frame.
                    bonuses[kind].x = enemies[index].x + enemies[index].frames[enemies[index].frameIndex][2] / 2;
                    bonuses[kind].y = enemies[index].y + enemies[index].frames[enemies[index].frameIndex][3] / 2;
                    bonuses[kind].dx = -3;
                }
            }
        }
    }

    /**
     * Moves, draws and collects the three bonus sprites.
     */
    private void updateBonuses() {
        if (bonuses != null) {
            for (int i = 0; i < bonuses.length; i++) {
                if (hideBonuses) {
                    bonuses[i].visible = false;
                }
                if (bonuses[i].visible && !hideBonuses) {
                    // A bonus past x -8 is hidden, but it is still tested for pickup, moved and
                    // drawn on that same frame.
                    if (bonuses[i].x < -8) {
                        bonuses[i].visible = false;
                    }
                    collectBonus(i);
                    bonuses[i].update();
                    bonuses[i].paint(graphics);
                }
            }
        }
    }

    // Player death sequence: respawn, fly in from the left, then resume
    private void updateDeath() {
        // Drives the respawn after hero.spareState becomes 1. At frame 3 the weapons are reset and
        // the blink starts, at frame 6 the player is placed 135 px off the left edge flying in at
        // 10 px per frame, and at frame 20 control returns.
        if (hero != null) {
            if (hero.spareState == 1) {
                deathTimer++;
                scrollDirection = -1;
                // A new ball pool, respawnTimer 0 to start the 50-frame blink, and fire power back
                // at 3.
                if (deathTimer == 3) {
                    createBallPool();
                    respawnTimer = 0;
                    bossMode = false;
                    firePower = 3;
                }
            }
            if (deathTimer >= 6 && deathTimer < 7) {
                scrollDirection = -1;
                // From -135 at 10 px per frame the player reaches about x 5 after 14 frames, which
                // is around deathTimer 20.
                hero.x = -135;
                hero.y = (screenHeight - hero.frames[hero.frameIndex][3]) / 2;
                hero.dx = 10;
                hero.dy = 0;
            } else if (deathTimer >= 7 && deathTimer < 20 && hero.x >= 5) {
                hero.dx = 0;
            }
            // Clearing spareState gives control back and re-enables the edge clamps in updateHero.
            // deathTimer then stays 0 until the next death.
            if (deathTimer >= 20 && hero.spareState == 1) {
                hero.dx = 0;
                scrollDirection = 1;
                deathTimer = 0;
                hero.spareState = 0;
            }
        }
    }

    /**
     * Index i is tested in both enemyShots and heavyShots, so both pools must be at least as long
     * as the pool being walked. Both hold 20. bonuses must be built, because slot 2 is reset on
     * any hit.
     */
    private void checkEnemyBulletHit(int i) {
        if (hero != null && (enemyShots != null && enemyShots[i].visible && enemyShots[i].collidesWith(hero) || heavyShots != null && heavyShots[i].visible && heavyShots[i].collidesWith(hero))
                && hero.spareState == 0) {
            // An ordinary bullet adds 1 and a heavy one adds 3. Four ordinary hits, or one heavy
            // and one ordinary, reach the 4 that costs a life.
            if (enemyShots != null && enemyShots[i].collidesWith(hero)) {
                enemyShots[i].visible = false;
                // Damage accumulates in hero.spareCounter. An ordinary bullet adds 1 and a heavy
                // bullet adds 3; reaching 4 costs a life.
                hero.spareCounter++;
                hero.spareFlags = 1;
            }
            if (heavyShots != null && heavyShots[i].collidesWith(hero)) {
                heavyShots[i].visible = false;
                hero.spareCounter += 3;
                hero.spareFlags = 1;
            }
            // Any hit cancels partial progress toward the weapon bonus.
            bonuses[2].spareCounter = 0;
            if (hero.spareCounter >= 4) {
                hero.spareCounter = 0;
                lives--;
                weaponStage = 0;
                hero.spareState = 1;
                // A lost life puts back stage 0 and power 3 and clears the spareCounter of every
                // paired-shot slot, so paired shots can fire again. The ball pools are dropped,
                // and createBallPool rebuilds the large balls on the next frame.
                for (int n = 0; n < playerShots.length; n++) {
                    playerShots[n].spareCounter = 0;
                }
                bonuses[2].spareCounter = 0;
                firePower = 3;
                ballsLarge = null;
                ballsSmall = null;
                ballsExtra = null;
            }
        }
    }

    // Bonus 0 raises fire power, bonus 1 adds a life, bonus 2 upgrades the weapon
    private void collectBonus(int i) {
        // Tests the bonus in slot i against the player and applies its effect. The slot decides
        // the effect, as dropBonus places kind k in slot k.
        if (bonuses[i].collidesWith(hero)) {
            switch (i) {
                case 0:
                    bonuses[i].visible = false;
                    bonuses[i].spareCounter++;
                    playerScore += 50;
                    // The counter is raised and then checked against 1 and zeroed at once, so
                    // every pickup applies.
                    if (bonuses[i].spareCounter == 1) {
                        // Capped at 5, for example 5 stays 5 and 4 becomes 5.
                        firePower = firePower + 1 > 5 ? 5 : firePower + 1;
                        bonuses[i].spareCounter = 0;
                    }
                    break;
                case 1:
                    bonuses[i].visible = false;
                    bonuses[i].spareCounter++;
                    if (bonuses[i].spareCounter == 1) {
                        lives = lives + 1 > 5 ? 5 : lives + 1;
                        bonuses[i].spareCounter = 0;
                    }
                    break;
                case 2:
                    bonuses[i].visible = false;
                    bonuses[i].spareCounter++;
                    // From stage 0 the weapon bonus builds the small-ball pool and drops the
                    // others, which moves the player to stage 1.
                    if (weaponStage == 0) {
                        if (bonuses[i].spareCounter >= 1) {
                            createShotPool();
                            ballsLarge = null;
                            ballsExtra = null;
                            bonuses[i].spareCounter = 0;
                            weaponStage++;
                        }
                        break;
                    }
                    // From stage 1 it builds the stage 2 pool, marks every paired-shot slot so
                    // that stage 0 and stage 1 shots stop firing, drops the small balls and pays
                    // 50. A pickup at stage 2 only hides the bonus.
                    if (weaponStage == 1) {
                        createExtraShotPool();
                        for (int n = 0; n < playerShots.length; n++) {
                            playerShots[n].spareCounter = 1;
                        }
                        ballsLarge = null;
                        ballsSmall = null;
                        playerScore += 50;
                        bonuses[i].spareCounter = 0;
                        weaponStage++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * paintGame calls this on every frame, so setting ballsLarge to null elsewhere only clears it
     * until the next frame, when ten fresh hidden balls replace it.
     */
    private void createBallPool() {
        if (ballImage3 == null) {
            ballImage3 = loadImage("iball3");
        }
        try {
            // clearImages drops ballImage3 on every frame, so the image is loaded again above
            // before each rebuild check.
            if (ballsLarge == null) {
                ballsLarge = new Sprite[10];
                for (int i = 0; i < ballsLarge.length; i++) {
                    ballsLarge[i] = new Sprite(ballImage3, 1);
                    ballsLarge[i].visible = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sixteen small balls showing frame 1 of iball1_, built once per weapon upgrade.
     */
    private void createShotPool() {
        if (bulletImage == null) {
            bulletImage = loadImage("iball1_");
        }
        if (ballsSmall == null) {
            try {
                // A failure part way through leaves a partly filled array, and the later null
                // check keeps it from being rebuilt.
                ballsSmall = new Sprite[16];
                for (int i = 0; i < ballsSmall.length; i++) {
                    ballsSmall[i] = new Sprite(bulletImage, 2);
                    ballsSmall[i].frameIndex = 1;
                    ballsSmall[i].frames[1][0] = 8;
                    ballsSmall[i].visible = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createExtraShotPool() {
        // A level change drops bulletImage after stage 1 loaded it.
        if (bulletImage == null) {
            bulletImage = loadImage("iball1_");
        }
        // Twenty-four balls with the same frame setup as the small-ball pool.
        if (ballsExtra == null) {
            try {
                ballsExtra = new Sprite[24];
                for (int i = 0; i < ballsExtra.length; i++) {
                    ballsExtra[i] = new Sprite(bulletImage, 2);
                    ballsExtra[i].frameIndex = 1;
                    ballsExtra[i].frames[1][0] = 8;
                    ballsExtra[i].visible = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without invincible, ramming a visible enemy costs a life and destroys it.
     */
    private void checkRamCollisions() {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Without invincible this takes a life but leaves hero.spareState at 0, so no death
                // sequence starts.
                if (enemies[i].visible && enemies[i].collidesWith(hero) && hero.spareState == 0) {
                    if (!invincible) {
                        lives--;
                        weaponStage = 0;
                    }
                    enemies[i].visible = false;
                    explodeEnemy(i);
                }
            }
        }
    }

    /**
     * Body contact with an enemy, a gunner or the boss. It is skipped during the 50-frame blink.
     * Any contact costs a life at once, because the damage count is then at least 1.
     */
    private void checkEnemyCollisions() {
        if (enemies != null && respawnTimer >= 50) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].visible && enemies[i].collidesWith(hero) && hero.spareState == 0) {
                    // A rammed enemy is destroyed as well. A rammed boss is not: it only takes 20
                    // damage.
                    hero.spareCounter++;
                    enemies[i].visible = false;
                    bonuses[2].spareCounter = 0;
                    explodeEnemy(i);
                    if (hero.spareCounter >= 1) {
                        hero.spareCounter = 0;
                        lives--;
                        weaponStage = 0;
                        hero.spareState = 1;
                        for (int n = 0; n < playerShots.length; n++) {
                            playerShots[n].spareCounter = 0;
                        }
                        bonuses[2].spareCounter = 0;
                        firePower = 3;
                        ballsLarge = null;
                        ballsSmall = null;
                        ballsExtra = null;
                    }
                }
            }
        }
        if (gunners != null && respawnTimer >= 50) {
            for (int i = 0; i < gunners.length; i++) {
                if (gunners[i].visible && gunners[i].collidesWith(hero) && hero.spareState == 0) {
                    hero.spareCounter++;
                    gunners[i].visible = false;
                    bonuses[2].spareCounter = 0;
                    explodeGunner(i);
                    if (hero.spareCounter >= 1) {
                        hero.spareCounter = 0;
                        lives--;
                        weaponStage = 0;
                        hero.spareState = 1;
                        for (int n = 0; n < playerShots.length; n++) {
                            playerShots[n].spareCounter = 0;
                        }
                        bonuses[2].spareCounter = 0;
                        firePower = 3;
                        ballsLarge = null;
                        ballsSmall = null;
                        ballsExtra = null;
                    }
                }
            }
        }
        if (boss != null && respawnTimer >= 50 && boss.visible && boss.collidesWith(hero) && hero.spareState == 0) {
            hero.spareCounter++;
            // Ramming adds 20 to the boss's damage without touching the flicker count or the
            // wave-81 check.
            boss.spareCounter = boss.spareCounter + 20;
            bonuses[2].spareCounter = 0;
            if (hero.spareCounter >= 1) {
                hero.spareCounter = 0;
                lives--;
                weaponStage = 0;
                hero.spareState = 1;
                for (int i = 0; i < playerShots.length; i++) {
                    playerShots[i].spareCounter = 0;
                }
                bonuses[2].spareCounter = 0;
                firePower = 3;
                ballsLarge = null;
                ballsSmall = null;
                ballsExtra = null;
            }
        }
    }

    /**
     * Moves and draws the gunners and lets one on the right half of the screen fire at random. The
     * array is dropped once every gunner is hidden.
     */
    private void updateGunners() {
        Random random = new Random();
        if (gunners != null) {
            int inactiveCount = 0;
            for (int n = 0; n < gunners.length; n++) {
                // A gunner counts as gone once its whole frame width is past the left edge.
                if (gunners[n].x <= -gunners[n].frames[0][2]) {
                    gunners[n].visible = false;
                }
                if (gunners[n].visible) {
                    gunners[n].update();
                    gunners[n].paint(graphics);
                } else {
                    inactiveCount++;
                }
                // nextInt() can be negative, so % 12 ranges from -11 to 11, and 11 comes up on
                // about one call in 24. Firing also waits until no shot in gunnerShots is still
                // counting down its delay, which the flag in slot 0 reports.
                if (gunners[n].x > screenWidth / 2 && gunners[n].visible && random.nextInt() % 12 == 11 && (gunnerShots == null || gunnerShots[0].spareCounter == 1)) {
                    fireGunner(n);
                }
                // Past the screen's middle, gunners slow to 2 px per frame leftward.
                if (gunners[n].x < screenWidth / 2) {
                    gunners[n].dx = -2;
                }
            }
            // Once every gunner is hidden, the array is dropped, and whatever spawns gunners must
            // build a new one.
            if (inactiveCount == gunners.length) {
                gunners = null;
            }
        }
    }

    // Fires a burst of bullets from a gunner towards the player
    private void fireGunner(int i) {
        // Builds the pool on first use. Slot 0 is a status flag and never flies. Idle slots have
        // zero speed and spareCounter -1.
        if (gunnerShots == null) {
            if (bulletImage == null) {
                bulletImage = loadImage("iball1_");
            }
            gunnerShots = new Sprite[21];
            for (int n = 0; n < gunnerShots.length; n++) {
                try {
                    gunnerShots[n] = new Sprite(bulletImage, 2);
                    gunnerShots[n].frameIndex = 0;
                    gunnerShots[n].visible = false;
                    gunnerShots[n].dy = 0;
                    gunnerShots[n].dx = 0;
                    gunnerShots[n].spareCounter = -1;
                } catch (Exception e) {}
            }
        }
        int fired = 0;
        // Claims the free slots in order, from slot 1 up.
        for (int n = 1; n < gunnerShots.length; n++) {
            // A slot is free when both speeds are 0, which updateGunnerBullets and
            // checkGunnerBulletHit restore on release.
            if (gunnerShots[n].dx == 0 && gunnerShots[n].dy == 0) {
                gunnerShots[n].x = gunners[i].x + (gunners[i].frames[0][2] - gunnerShots[n].frames[0][2]) / 2 - 10;
                gunnerShots[n].y = gunners[i].y - gunnerShots[n].frames[0][3] + 5;
                double sqrt;
                // The slope uses integer division. For a player 30 px lower and 100 px to the left
                // it is 0, so sqrt becomes √49 = 7 and sqrt1 becomes 0.
                if (hero.y - gunners[i].y != 0 && hero.x - gunners[i].x != 0) {
                    sqrt = Math.sqrt(49 / (1
                            + Math.abs((hero.y - gunners[i].y) / (hero.x - gunners[i].x) * ((hero.y - gunners[i].y) / (hero.x - gunners[i].x)))));
                } else {
                    sqrt = 0.0;
                }
                double sqrt1 = Math.sqrt(49.0 - sqrt * sqrt);
                // With sqrt1 at 0, a player above the lower band gets a vertical speed of 2. In
                // that example the shot leaves with dx -9 and dy -2.
                if (sqrt1 == 0.0 && hero.y < screenHeight - 22 - 40) {
                    sqrt1 += 2.0;
                }
                gunnerShots[n].dx = -(int) sqrt - 2;
                gunnerShots[n].dy = -(int) sqrt1;
                // Staggered start: the first shot waits 0 frames, the next 2, then 4, then 6.
                gunnerShots[n].spareCounter = fired * 2;
                // Levels 1 and 2 fire one shot, and level n fires n - 1 above that, for example
                // four shots on level 5.
                if (fired >= level - 2) {
                    return;
                }
                fired++;
            }
        }
    }

    /**
     * Each slot is idle at -1, waiting while above 0, or flying at 0.
     */
    private void updateGunnerBullets() {
        if (gunnerShots != null) {
            // Slot 0 reports 1 at the start of each call and is set to -1 while any slot is still
            // waiting, which updateGunners reads as a gate on new bursts.
            gunnerShots[0].spareCounter = 1;
            for (int i = 1; i < gunnerShots.length; i++) {
                if (gunnerShots[i].spareCounter == 0) {
                    if (!gunnerShots[i].visible) {
                        gunnerShots[i].visible = true;
                    }
                    gunnerShots[i].update();
                    gunnerShots[i].paint(graphics);
                    checkGunnerBulletHit(i);
                }
                // Waiting slots count down one per frame and start flying on the frame they reach
                // 0.
                if (gunnerShots[i].spareCounter > 0) {
                    gunnerShots[0].spareCounter = -1;
                    gunnerShots[i].spareCounter--;
                }
                // The bounds test has no bottom check. A slot leaving by the left, right or top
                // returns to idle.
                if (gunnerShots[i].x < -5 || gunnerShots[i].x > screenWidth + 5 || gunnerShots[i].y < -5) {
                    gunnerShots[i].visible = false;
                    gunnerShots[i].dx = 0;
                    gunnerShots[i].dy = 0;
                    gunnerShots[i].spareCounter = -1;
                }
            }
        }
    }

    private void checkGunnerBulletHit(int i) {
        if (gunnerShots[i].collidesWith(hero)) {
            hero.spareFlags = 1;
            // A gunner bullet adds 3, so two hits, or one hit on top of one earlier ordinary hit,
            // reach 4 and cost a life.
            hero.spareCounter = hero.spareCounter + 3;
            gunnerShots[i].visible = false;
            gunnerShots[i].dx = 0;
            gunnerShots[i].dy = 0;
            gunnerShots[i].spareCounter = -1;
        }
        if (hero.spareCounter >= 4) {
            hero.spareCounter = 0;
            lives--;
            weaponStage = 0;
            hero.spareState = 1;
            for (int n = 0; n < playerShots.length; n++) {
                playerShots[n].spareCounter = 0;
            }
            firePower = 3;
            ballsSmall = null;
            ballsExtra = null;
        }
    }

    /**
     * Moves and draws the lead enemy. Contact damage is checked before the move, and any exception
     * is printed and ends that frame's pass.
     */
    private void updateChasers() {
        try {
            if (chasers != null) {
                for (int i = 0; i < chasers.length; i++) {
                    if (chasers[i].visible) {
                        // Horizontal travel stops once the next step would bring the sprite within
                        // 20 px of the right edge, measured with its frame width.
                        if (chasers[i].x + chasers[i].dx <= screenWidth - chasers[i].frames[0][2] - 20) {
                            chasers[i].dx = 0;
                            chasers[i].dy = 3;
                        } else if (chasers[i].y + chasers[i].dy <= 62) {
                            chasers[i].dy = 3;
                        } else if (chasers[i].y + chasers[i].dy >= screenHeight - 22 - chasers[i].frames[0][3] - 40) {
                            chasers[i].dy = -3;
                        }
                        // Contact is checked before the move.
                        checkContactHit(chasers, i);
                        chasers[i].update();
                        chasers[i].paint(graphics);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the chasers, escorts, missiles and coins. Any of those arrays can be passed, and
     * the marked sprite keeps spareTimer 1 until its array is rebuilt.
     */
    private void checkContactHit(Sprite[] sprites, int i) {
        // spareTimer marks a chaser that has already hurt the player, so it hurts only once. With
        // contactDamage 5 the chaser is left unmarked and hits again every frame while it
        // overlaps. With contactDamage 0 a contact costs nothing but still marks the chaser.
        if (sprites[i].visible && sprites[i].collidesWith(hero) && hero.spareState == 0 && sprites[i].spareTimer == 0) {
            hero.spareCounter = hero.spareCounter + contactDamage;
            hero.spareFlags = 1;
            if (contactDamage != 5) {
                sprites[i].spareTimer = 1;
            }
            // Contact cancels partial progress toward the weapon bonus even when contactDamage is
            // 0.
            bonuses[2].spareCounter = 0;
            if (hero.spareCounter >= 4) {
                hero.spareCounter = 0;
                lives--;
                weaponStage = 0;
                hero.spareState = 1;
                for (int n = 0; n < playerShots.length; n++) {
                    playerShots[n].spareCounter = 0;
                }
                ballsLarge = null;
                ballsSmall = null;
                ballsExtra = null;
            }
        }
    }

    // Moves the enemies of the current wave; when all are gone the next wave starts
    private void updateEnemies() {
        // Each branch moves the current formation, hides sprites that leave their bounds and
        // counts hidden ones. When every sprite is hidden, it drops the array and image and starts
        // the next wave.
        if (enemies != null) {
            // Wave 1 enemies bounce between 22 px below the top and 22 px above the bottom, at 6
            // px per frame each way.
            if (wave == 1) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].y + enemies[n].dy >= screenHeight - enemies[n].frames[enemies[n].frameIndex][3] - 22) {
                            enemies[n].dx = -3;
                            enemies[n].dy = -6;
                        }
                        if (enemies[n].dy < 0 && enemies[n].y + enemies[n].dy <= 22) {
                            enemies[n].dy = 6;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                        // The x < screenWidth part keeps formation members that are still to the
                        // right of the screen from being hidden while they wait above the top
                        // edge.
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frameIndex][2] || enemies[n].x < screenWidth && enemies[n].y <= -enemies[n].frames[enemies[n].frameIndex][3]) {
                            enemies[n].visible = false;
                        }
                    }
                    // The count includes sprites hidden by hits, so a fully shot-down formation
                    // ends the wave just as one that flew off screen does.
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            finishedCount = 0;
                            startWave(2);
                            return;
                        }
                    }
                }
            } else if (wave == 2) {
                // Wave 2 sets new speeds for all five enemies once any of them reaches the middle,
                // sending them back out to the right. The branch therefore needs exactly five
                // sprites.
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].x <= screenWidth / 2) {
                            enemies[0].dx = 4;
                            enemies[0].dy = 4;
                            enemies[1].dx = 4;
                            enemies[1].dy = -4;
                            enemies[2].dx = 6;
                            enemies[2].dy = 0;
                            enemies[3].dx = 4;
                            enemies[3].dy = -4;
                            enemies[4].dx = 4;
                            enemies[4].dy = 4;
                        }
                        // Hidden past 5 px beyond the right edge, 10 px past the left, off the
                        // bottom, or once the whole image is above the top.
                        if (enemies[n].x >= screenWidth + enemies[n].frames[enemies[n].frameIndex][2] + 5 || enemies[n].x <= -10 || enemies[n].y >= screenHeight
                                || enemies[n].y <= -waveImage.getHeight()) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            int spare = 0;
                            startWave(3);
                            // After wave 2 the lead enemy enters. A hidden one is re-shown just
                            // beyond the right edge, above centre, moving up-left.
                            if (chasers == null) {
                                initEnemies();
                            }
                            if (chasers != null) {
                                for (int k = 0; k < chasers.length; k++) {
                                    if (!chasers[k].visible) {
                                        chasers[k].frameIndex = 0;
                                        chasers[k].visible = true;
                                        chasers[k].x = screenWidth + chasers[k].frames[chasers[k].frameIndex][2] + 2;
                                        // The height term is halved before centring, so the sprite
                                        // sits higher than a true centre, and then 12 px more.
                                        chasers[k].y = (screenHeight - chasers[k].frames[chasers[k].frameIndex][3] / 2) / 2 - 12;
                                        chasers[k].dy = -3;
                                        chasers[k].dx = -2;
                                    }
                                }
                            }
                            return;
                        }
                    }
                }
            } else if (wave == 3) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        // Wave 3 enemies turn at 22 px from the top and bottom, slowing their
                        // leftward drift to 2 px per frame.
                        if (enemies[n].y + enemies[n].dy <= 22) {
                            enemies[n].dx = -2;
                            enemies[n].dy = 4;
                        }
                        if (enemies[n].y + enemies[n].dy >= screenHeight - enemies[n].frames[enemies[n].frameIndex][3] - 22) {
                            enemies[n].dx = -2;
                            enemies[n].dy = -4;
                        }
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frameIndex][2]) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            int spare = 0;
                            startWave(4);
                            return;
                        }
                    }
                }
            } else if (wave == 4) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].x <= -10) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            finishedCount = 0;
                            startWave(5);
                            return;
                        }
                    }
                }
            } else if (wave == 5) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].x <= -10) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            finishedCount = 0;
                            // After wave 5 the lead enemy and its missiles are prepared again, in
                            // case a boss phase or missile reset dropped them.
                            startWave(6);
                            initEnemies();
                            return;
                        }
                    }
                }
            } else if (wave == 6) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        // The wave-6 zigzag keeps heading left until it is 20 px inside the right
                        // edge, and then dives at 5 px per frame.
                        if (enemies[n].x < screenWidth - 20 && enemies[n].dy == 0) {
                            enemies[n].dx = -2;
                            enemies[n].dy = 5;
                        }
                        // near the bottom the enemy turns and aims at the player
                        if (enemies[n].y + enemies[n].dy > screenHeight - 22 - enemies[n].frames[0][3] && hero.visible) {
                            enemies[n].dx = -5;
                            if (enemies[n].x - hero.x != 0) {
                                // The aim uses integer arithmetic. An enemy at (100, 190) and the
                                // player at (3, 100) give (-90 * 5) / 97 = -4, so it climbs toward
                                // the player.
                                enemies[n].dy = (hero.y - enemies[n].y) * 5 / (enemies[n].x - hero.x);
                            }
                            // Climbs are capped at 8 px per frame.
                            if (enemies[n].dy <= -8) {
                                enemies[n].dy = -8;
                            }
                        }
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frameIndex][2]) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            int spare = 0;
                            startWave(7);
                            return;
                        }
                    }
                }
            } else if (wave == 7) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].x < 0) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            startWave(8);
                            return;
                        }
                    }
                }
            } else if (wave == 8) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].visible) {
                        if (enemies[n].x <= -30) {
                            enemies[n].visible = false;
                        }
                        enemies[n].update();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].visible) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            waveImage = null;
                            // Each wave-8 ending counts one cycle. The cycle restarts at wave 1
                            // until this level's count is reached. After that, enemies stays null,
                            // and updateLevel sees the trigger.
                            waveCount++;
                            // For example, level 2 needs one ending, so its boss follows the first
                            // wave 8.
                            if (waveCount < wavesPerLevel[level - 1]) {
                                startWave(1);
                            }
                            return;
                        }
                    }
                }
            } else if (wave == 81) {
                if (enemies != null) {
                    for (int i = 0; i < enemies.length; i++) {
                        if (enemies[i].visible) {
                            // Chevron sprites dash left at 8 px per frame.
                            enemies[i].dx = -8;
                            enemies[i].update();
                            enemies[i].paint(graphics);
                            if (enemies[i].x <= -20) {
                                enemies[i].visible = false;
                            }
                        }
                        if (!enemies[i].visible) {
                            enemies[i].spareTimer = 1;
                        }
                    }
                    // Exactly five spareTimer flags are summed, so this wave ends only when the array
                    // holds five enemies. spareTimer is never cleared here.
                    finishedCount = enemies[0].spareTimer + enemies[1].spareTimer + enemies[2].spareTimer + enemies[3].spareTimer + enemies[4].spareTimer;
                    if (finishedCount == enemies.length) {
                        enemies = null;
                        waveImage = null;
                        finishedCount = 0;
                        return;
                    }
                }
            } else if (wave == 82 && enemies != null) {
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].visible) {
                        // Wave-82 sprites drift in at 4 px per frame on the right half and speed
                        // up to 7 on the left half.
                        if (enemies[i].x + enemies[i].dx >= screenWidth / 2) {
                            enemies[i].dx = -4;
                        }
                        if (enemies[i].x + enemies[i].dx < screenWidth / 2) {
                            enemies[i].dx = -7;
                        }
                        enemies[i].update();
                        enemies[i].paint(graphics);
                        if (enemies[i].x < 0) {
                            enemies[i].visible = false;
                        }
                    }
                    if (!enemies[i].visible) {
                        enemies[i].spareTimer = 1;
                    }
                }
                finishedCount = enemies[0].spareTimer + enemies[1].spareTimer + enemies[2].spareTimer + enemies[3].spareTimer + enemies[4].spareTimer;
                if (finishedCount == enemies.length) {
                    enemies = null;
                    waveImage = null;
                    finishedCount = 0;
                    return;
                }
            }
        }
    }

    private static int tick;
    private int enemyTimer;
    private boolean spriteActive = false;
    /**
     * Count of visible missile and coin steps since the last reset. updateMissiles latches
     * animStep2 from it.
     */
    int dropCount = 0;

    private static final int EXTRA_ENEMIES = 2; // slots réservés en fin de tableau

    // Affiche le score (5 chiffres, des dizaines de milliers aux unités)
    private void drawScore() {
    // Skipped during a level change so the banner area stays clear.
    if (levelChanging) return;
    if (scoreDigits == null) {
        try { scoreDigits = new Sprite(digitsImage, 10); } catch (Exception e) { e.printStackTrace(); }
    }
    if (scoreDigits == null) return;
        if (playerScore < 0) return;
        // Each digit comes from its own division, so a score of 12345 draws 1, 2, 3, 4 and 5 at x
        // 128, 136, 144, 152 and 160. Scores over 99999 show only their last five digits.
        int unit10000= (playerScore/10000)%10;
        int unit1000 = (playerScore/1000)%10;
        int unit100 = (playerScore/100)%10;
        int unit10 = (playerScore/10)%10;
        int unit1 = playerScore%10;
        // The >= 0 tests always hold here, because negative scores returned above.
        if (unit10000 >= 0) { scoreDigits.frameIndex = unit10000; scoreDigits.x = 128; scoreDigits.y = 8; scoreDigits.paint(graphics); }
        if (unit1000 >= 0) { scoreDigits.frameIndex = unit1000; scoreDigits.x = 128 + 8; scoreDigits.y = 8; scoreDigits.paint(graphics); }
        if (unit100 >= 0) { scoreDigits.frameIndex = unit100; scoreDigits.x = 128 + 16; scoreDigits.y = 8; scoreDigits.paint(graphics); }
        if (unit10 >= 0) { scoreDigits.frameIndex = unit10; scoreDigits.x = 128 + 24; scoreDigits.y = 8; scoreDigits.paint(graphics); }
        if (unit1 >= 0) { scoreDigits.frameIndex = unit1; scoreDigits.x = 128 + 32; scoreDigits.y = 8; scoreDigits.paint(graphics); }
    }

	/**
	 * Paints the black top and bottom bars over the play area, then the lives along the top and
	 * the bombs along the bottom. Skipped during a level change.
	 */
	private void drawHud() {
	    if (levelChanging) return;
	    graphics.setColor(0x000000);
	    // 20 px on top and 24 px at the bottom. Movement bounds in updateHero and the wave code
	    // keep sprites near these bands.
	    graphics.fillRect(0, 0, screenWidth, 20);

	    graphics.setColor(0x000000);
	    graphics.fillRect(0, screenHeight - 24, screenWidth, 24);

		// Coeurs en haut de l'écran
		if (heartImage == null) heartImage = loadImage("life");
		if (heartImage != null) {
	        for (int i = 0; i < lives; i++) {
			    // Hearts overlap by 2 px. Each one starts at 3 + i * (width - 2).
			    graphics.drawImage(heartImage, 3 + i * heartImage.getWidth() - 2 * i, 8, 0);
	        }
	    }

	    if (bombIcon != null) {
	        for (int i = 0; i < bombCount; i++) {
			    // Bomb icons are spaced by their width plus 2 px and sit 6 px above the bottom.
			    graphics.drawImage(bombIcon, 5 + i * bombIcon.getWidth() + i * 2, screenHeight - bombIcon.getHeight() - 6, 0);
	        }
	    }
	}

	// Place un tir ennemi : x est décalé de la largeur de la frame courante
	private void placeBullet(int slot, int x, int y, int unused){
		if(enemies == null || enemyShots == null) return;
		// The bullet's right edge lands on x, so the spawn point is the shooter's left side less
		// 2.
		enemyShots[slot].x = x - enemyShots[slot].frames[enemyShots[slot].frameIndex][2];
		enemyShots[slot].y = y;
	}

    /**
     * Chooses enemy shooters at random and launches bullets whose pattern depends on wave and
     * level: straight, aimed, a three-way fan, or heavy balls on levels 4 and 5. Shooters must be
     * fully on screen.
     */
    private void updateEnemyAttacks() {

        // Tirs des ennemis selon le niveau et la difficulté
        int shooter=0;
        Random random =new Random();

     if (enemies != null && enemyShots != null) {

        //Niveaux de base
        if(wave == 1 && (level == 2 || level == 3 || level == 4 || level == 5))
        {
        	// Each free slot gets its own random shooter and 1-in-30 roll. More free slots mean
        	// more chances per frame, but the break allows only one new bullet per call.
        	for(int slot = 0; slot < enemyShots.length - EXTRA_ENEMIES; slot++)
            {
                shooter = Math.abs(random.nextInt())%(enemies.length);

                if(enemies[shooter].visible && !enemyShots[slot].visible && enemies[shooter].x >= 0 &&
                   enemies[shooter].x <= screenWidth - enemies[shooter].frames[enemies[shooter].frameIndex][2] &&
                   enemies[shooter].y >= 0 &&
                   enemies[shooter].y <= screenHeight - enemies[shooter].frames[enemies[shooter].frameIndex][3] &&
                   Math.abs(random.nextInt())%30 == 0)
                {

                	if(level == 2)
                	{
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                	}
                	else if(level == 3)
                	{
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 12, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                	}
                	else if(level == 4 || level == 5)
                	{
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);

                        // Algorithme d'angle (simplifié, en division entière) pour cibler le joueur
                        if (hero.visible) {
                            double dy; double dx;
                            // Aiming uses int division for both the slope and 8 / (1 + k²), so dy
                            // can only be √8, √4 or 0. The cast makes that 2, 1 or 0, with dx 7, 7
                            // or 8. Level 2 slope 0 gives (±7, ±2), and a slope of 3 or more gives
                            // (±8, 0).
                            if((hero.y - enemies[shooter].y == 0)||(hero.x - enemies[shooter].x == 0))
                                dy = 0;
                            else
                                dy = Math.sqrt(8/(1+ Math.abs((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)* ((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)))));
                            dx = Math.sqrt((8*8) - dy*dy);
                            if (hero.x < enemies[shooter].x)
                                enemyShots[slot].dx = -(int)dx;
                            else
                            	enemyShots[slot].dx = (int)dx;
                            if (hero.y < enemies[shooter].y) enemyShots[slot].dy = -(int)dy;
                            else enemyShots[slot].dy = (int)dy;
                        } else {
                        	enemyShots[slot].dx = -8;
                        }
                	}

                    enemyShots[slot].visible = true;

                    break;
                }
            }
        }

        // Niveaux de difficulté avancés
        if(wave == 3 || wave == 2 || wave == 5){

        	// Waves 2, 3 and 5 share one roll. The aimed blocks below run after the straight ones
        	// and overwrite position and speed for their level and wave pairs.
        	for(int slot = 0; slot < enemyShots.length - EXTRA_ENEMIES; slot++)
            {
                shooter = Math.abs(random.nextInt())%enemies.length;

                if(enemies[shooter].visible &&
                   !enemyShots[slot].visible &&
                   enemies[shooter].x >= 0 &&
                   enemies[shooter].x <= screenWidth - enemies[shooter].frames[enemies[shooter].frameIndex][2] &&
                   enemies[shooter].y >= 0 &&
                   enemies[shooter].y <= screenHeight - enemies[shooter].frames[enemies[shooter].frameIndex][3] &&
                   Math.abs(random.nextInt())%30 == 0)
                {

                    //tir droit
                    if((level == 1 && wave == 2) || (level == 3 && wave == 3) || (level == 2 && wave == 5))
                    {
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                    }
                    else if((level == 1 && (wave == 3 || wave == 5)) ||
                            (wave == 2 && level!= 1))
                    {
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                    }
                    else if(wave == 3 && level == 2)
                    {
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 3, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                    }
                    else if(wave == 5 && level == 3)
                    {
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 12, enemies[shooter].spareState);
						enemyShots[slot].dx = -8; //vitesse x de base
                    }

                	//tir dirigé vers le joueur
                    if((level == 4 && (wave == 2 || wave == 5)) ||
                    		level == 5 ||
                    		(wave == 3))
                    {
                		// Covers level 4 waves 2 and 5, all of level 5, and every level on wave 3.
                		// The int version truncates the same way as above, for example (-7, -2)
                		// toward a player up and to the left.
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);
                        if (hero.visible && enemies[shooter].visible) {
                            int dy; int dx;
                            if((hero.y - enemies[shooter].y == 0)||(hero.x - enemies[shooter].x == 0))
                                dy = 0;
                            else
                                dy = (int)(Math.sqrt(8/(1+ Math.abs((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)*((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x))))));
                            dx = (int)(Math.sqrt((8*8) - dy*dy));
                            if (hero.x < enemies[shooter].x) enemyShots[slot].dx = -dx;
                            else enemyShots[slot].dx = dx;
                            if (hero.y < enemies[shooter].y) enemyShots[slot].dy = -dy;
                            else enemyShots[slot].dy = dy;
                        } else {
                        	enemyShots[slot].dx = -8;
                        }
                    }

                    //tir dirigé, décalé vers le bas
                    if(level == 5 && wave == 2)
                    {
                		// Level 5 wave 2 passes through both aimed blocks. This last one places
                		// the bullet 11 px lower.
                		placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 11, enemies[shooter].spareState);
                        if (hero.visible) {
                            double dy = 0; double dx;
                            if((hero.y - enemies[shooter].y == 0)||(hero.x - enemies[shooter].x == 0))
                                dy = 0;
                            else
                                dy = Math.sqrt(8/(1+ Math.abs((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)* ((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)))));
                            dx = Math.sqrt((8*8) - dy*dy);
                            if (hero.x < enemies[shooter].x) enemyShots[slot].dx = -(int)dx;
                            else enemyShots[slot].dx = (int)dx;
                            if (hero.y < enemies[shooter].y) enemyShots[slot].dy = -(int)dy;
                            else enemyShots[slot].dy = (int)dy;
                        } else {
                        	enemyShots[slot].dx = -8;
                        }
                    }

                    // Whichever branch ran, the slot is shown, and the break then limits the call
                    // to one new bullet.
                    enemyShots[slot].visible = true;

                    break;
                }
            }
        }

        // Salves de trois tirs en éventail
        if(wave == 4 || wave == 7 || wave == 8)
        {
        	// Fan waves pick one shooter per call and fire with a 1-in-10 chance.
        	shooter = Math.abs(random.nextInt())%(enemies.length);

            if(enemies[shooter].visible &&
                    enemies[shooter].x >= 0 &&
                    enemies[shooter].x <= screenWidth - enemies[shooter].frames[enemies[shooter].frameIndex][2] &&
                    enemies[shooter].y >= 0 &&
                    enemies[shooter].y <= screenHeight - enemies[shooter].frames[enemies[shooter].frameIndex][3] &&
                    Math.abs(random.nextInt())%10 == 0)
            {

	            	int fired = 0;

	            	for(int slot = 0; slot < enemyShots.length - EXTRA_ENEMIES; slot++)
	            	{
	            		if(!enemyShots[slot].visible)
	            		{
	                    	// For level and wave pairs not listed here, the slot keeps the
	                    	// position it had when it was last used.
	                    	if((level != 5 && wave == 4) ||
	                    			(wave == 7 && level == 4) ||
	                    			(wave == 8 && level == 5) )
	                    	{
	                			placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 2, enemies[shooter].spareState);
	                    	}
	                    	else if((wave == 4 && level == 5) ||
	                    			(level == 5 && wave == 7))
	                    	{
	                			placeBullet(slot, enemies[shooter].x - 2, enemies[shooter].y + 12, enemies[shooter].spareState);
	                    	}

	                        //angles
	                		if(fired==0)
	                		{
		                		// The three shots go straight left at 8, then up-left and
		                		// down-left at (-6, ∓5), in the first three free slots.
		                		enemyShots[slot].dx = -8;
		                		enemyShots[slot].dy = 0;
	                		}
	                		else if(fired==1)
	                		{
		                		enemyShots[slot].dx = -6;
		                		enemyShots[slot].dy = -5;
	                		}
	                		else if(fired==2)
	                		{
		                		enemyShots[slot].dx = -6;
		                		enemyShots[slot].dy = 5;
	                		}

	                		//active ce missile
	                        enemyShots[slot].visible = true;

	                        fired++;
	            		}

	            		if(fired>=3) break;
	            	}
            }
        }
     }

        if(level == 4 || level == 5)
        {
        	if(heavyShots == null){
        		if(ball1Image == null)
        			ball1Image = loadImage("iball1_");

 				    // The heavy pool is built on first use at level 4 or 5. A failed sprite
 				    // construction leaves its slot null.
 				    heavyShots = new Sprite[20];

 				    for(int slot = 0; slot < heavyShots.length; slot++)
 				    {
 					    try {
 						    heavyShots[slot] = new Sprite(ball1Image, 2);
 					    }
 					    catch(Exception e){

 					    }
 				    }
        	}

        	// The heavy-ball pass reads enemies. It stops here if there is no formation or no
        	// pool.
        	if(enemies == null || heavyShots == null) return;

        	shooter = Math.abs(random.nextInt())%(enemies.length);
            if(enemies[shooter].visible &&
                    enemies[shooter].x >= 0 &&
                    enemies[shooter].x <= screenWidth - enemies[shooter].frames[enemies[shooter].frameIndex][2] &&
                    enemies[shooter].y >= 0 &&
                    enemies[shooter].y <= screenHeight - enemies[shooter].frames[enemies[shooter].frameIndex][3] &&
                    Math.abs(random.nextInt())%10 == 0)
            {

	            	int fired = 0;

	            	// Walks the free heavy slots up to length - EXTRA_ENEMIES. Only level 4 wave 8
	            	// fills them, with the same three-way fan as above.
	            	for(int slot = 0; slot < heavyShots.length - EXTRA_ENEMIES; slot++)
	            	{
            			//salve de trois boules
	            		if(!heavyShots[slot].visible)
	                	{
	    	            		// The ball fan only fires on level 4 at wave 8. Otherwise
	    	            		// the first free slot ends the loop.
	    	            		if(level != 4 || wave != 8) break;

		            			heavyShots[slot].x = enemies[shooter].x - 2;
		            			heavyShots[slot].y = enemies[shooter].y + 11;

		            	        //angles
		                		if(fired==0)
		                		{
		                			heavyShots[slot].dx = -8;
		                			heavyShots[slot].dy = 0;
		                		}
		                		else if(fired==1)
		                		{
		                			heavyShots[slot].dx = -6;
		                			heavyShots[slot].dy = -5;
		                		}
		                		else if(fired==2)
		                		{
		                			heavyShots[slot].dx = -6;
		                			heavyShots[slot].dy = 5;
		                		}

		                        //active la boule
		                        heavyShots[slot].visible = true;

		                        fired++;
	                	}

	            		if(fired>=3) break;
	            	}

	            	// This loop activates every free slot below length - EXTRA_ENEMIES, not just
	            	// one. Spawn position is set only for the listed level/wave pairs, so
	            	// other balls start where they last were.
	            	for(int slot = 0; slot <heavyShots.length -EXTRA_ENEMIES; slot++)
	            	{
            			//boules dirigées vers le joueur
	            		if(!heavyShots[slot].visible)
	                	{
		            			// Player-aimed balls. The same int aiming gives speeds such as
		            			// (±7, ±2) or (±8, 0), and they start 11 px below the shooter's
		            			// top on the listed pairs.
		            			if((level == 4 && wave == 3) ||
	                                    (level == 5 && wave == 1) ||
	                                    (level == 5 && wave == 5))
		            			{
				            			heavyShots[slot].x = enemies[shooter].x - 2;
				            			heavyShots[slot].y = enemies[shooter].y + 11;
		            			}

		                        if (hero.visible) {
		                            double dy = 0; double dx;
		                            if((hero.y - enemies[shooter].y == 0)||(hero.x - enemies[shooter].x == 0))
		                                dy = 0;
		                            else
		                                dy = Math.sqrt(8/(1+ Math.abs((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)* ((hero.y - enemies[shooter].y)/(hero.x - enemies[shooter].x)))));
		                            dx = Math.sqrt((8*8) - dy*dy);
		                            if (hero.x < enemies[shooter].x) heavyShots[slot].dx = -(int)dx;
		                            else heavyShots[slot].dx = (int)dx;
		                            if (hero.y < enemies[shooter].y) heavyShots[slot].dy = -(int)dy;
		                            else heavyShots[slot].dy = (int)dy;
		                        } else {
		                        	heavyShots[slot].dx = -8;
		                        }

		                		//active la boule
		                        heavyShots[slot].visible = true;
	                	}
	            	}
            }
        }
    }

	/**
	 * Sets every field of enemy bullet slot, including the frame, and does nothing while enemies
	 * or enemyShots is null.
	 */
	private void setBulletState(int slot, int x, int y, int frameIndex, int dx, int dy) {
		if (enemies == null || enemyShots == null) return;
		enemyShots[slot].x = x;
		enemyShots[slot].y = y;
		enemyShots[slot].frameIndex = frameIndex;
		enemyShots[slot].dx = dx;
		enemyShots[slot].dy = dy;
	}

    // Positionne une escorte et fixe sa vitesse
  private void setEscort(int slot, int x, int y, int dx, int dy) {
    // Does nothing when there is no boss or no escort set, so callers may invoke it at any stage.
    if (boss == null || escorts == null) return;
    escorts[slot].x = x;
    escorts[slot].y = y;
    escorts[slot].dx = dx;
    escorts[slot].dy = dy;
}

// Gère l'apparition des escortes autour du boss
private void updateEscorts() {
    // Places hidden escorts around the boss once the boss is in view. The layout depends on level
    // and on whether a special pattern is active.
    if (boss == null) return;
    if (escorts == null) return;
    // When the array holds exactly three escorts in these level/boss states, it is dropped and
    // rebuilt by spawnEnemies. The loop below assumes spawnEnemies leaves escorts non-null.
    if ((((level == 1) || (level == 2) ||
      (level == 5) || (level == 3)) &&
        escorts.length == 3 && !bossActive) ||
        (level == 4 && escorts.length == 3) ||
        (level == 1 && escorts.length == 3)) {
        escorts = null;

        escortOffsets = null;
        spawnEnemies();
    }
    // Visible escorts are left alone, so each hidden one is placed again the next time this runs.
    for (int i1 = 0; i1 < escorts.length; i1++) {
        if (escorts[i1].visible) {
            continue;
        }
        // The boss must have its lower edge more than 8 px below the top, so escorts do not appear
        // while it is still off screen above.
        if (boss.visible && ((boss.y + boss.frames[boss.frameIndex][3]) > 8)) {
            if (bossActive) {
                if (level == 1) {

                    // Pattern 6 on level 1 stacks five escorts 6 px apart from 8 px above the
                    // boss, alternating 0 and 10 px to the left, and moves the fifth 9 px right.
                    // With the boss at (120, 80) that gives y 72, 78, 84, 90 and 96, and x 120,
                    // 110, 120, 110 and 129.
                    setEscort(i1,
                      (boss.x - 10 * (i1 % 2)),
                      (boss.y - 8 + i1 * 6),
                      escortOffsets[i1][0],
                      escortOffsets[i1][1]);

                    escorts[i1].visible = true;
                    if (i1 == 4) {
                        escorts[i1].x = (escorts[i1].x + 9);
                        continue;
                    }
                    continue;
                }
                // Trois escortes placées autour du boss
                if (
                  (((level == 2) || (level == 3)) ||
                    (level == 5)) && escorts.length == 3) {
                    // Three escorts: one flush against the boss's left side and vertically
                    // centred, and two further in at half the boss's width, near the boss's top
                    // and bottom.
                    int slot = 0;
                    setEscort(slot,
                      boss.x - escorts[slot].frames[0][2] + 2,
                      boss.y + (boss.frames[0][3] - escorts[slot].frames[0][3]) / 2 + 1,
                      escortOffsets[slot][0],
                      escortOffsets[slot][1]);

                    escorts[slot].visible = true;
                    slot++;
                    setEscort(slot,
                      boss.x - escorts[slot].frames[0][2] + boss.frames[0][2] / 2 + 1,
                      boss.y + escorts[slot].frames[0][3] - 3,

                      escortOffsets[slot][0],
                      escortOffsets[slot][1]);
                    escorts[slot].visible = true;
                    slot++;
                    if (slot >= 3) {
                        slot = 2;
                    }
                    setEscort(slot,
                      boss.x - escorts[slot].frames[0][2] + boss.frames[0][2] / 2 + 1,
                      boss.y + boss.frames[0][3] - escorts[slot].frames[0][3] + 2,
                      escortOffsets[slot][0],
                      escortOffsets[slot][1]);
                    escorts[slot].visible = true;
                    // The three are placed together, so the loop is ended.
                    i1 = escorts.length;
                    continue;
                }

            } else {
                // Ordinary patterns start every escort at the boss's centre. Their table speeds
                // then carry them out in a burst.
                setEscort(i1,
                  boss.x + boss.frames[boss.frameIndex][2] / 2 - escorts[i1].frames[escorts[i1].frameIndex][2] / 2,
                  boss.y + boss.frames[boss.frameIndex][3] / 2 - escorts[i1].frames[escorts[i1].frameIndex][3] / 2,
                  escortOffsets[i1][0],
                  escortOffsets[i1][1]);

                escorts[i1].visible = true;
                continue;
            }
        }
    }

}

    // Positionne toutes les escortes au centre du boss
    private void positionEscorts() {
        // Places every hidden escort at the boss's centre with its table speed. This is the same
        // as the ordinary branch of updateEscorts, without the level rules.
        if (boss == null || escorts == null) return;
        for (int i = 0; i < escorts.length; i++) {
            if (!escorts[i].visible && boss.visible && (boss.y + boss.frames[boss.frameIndex][3]) > 8) {
            	setEscort(i,
            			boss.x + boss.frames[boss.frameIndex][2] / 2 - escorts[i].frames[escorts[i].frameIndex][2] / 2,
            			boss.y + boss.frames[boss.frameIndex][3] / 2 - escorts[i].frames[escorts[i].frameIndex][3] / 2,
            			escortOffsets[i][0],
            			escortOffsets[i][1]);

            	escorts[i].visible = true;
            }
        }
    }

	private void updateEscortMovement() {

	    // Moves and draws the escorts once a full set has been counted. It retires the set when
	    // one strays far left, or on a timer for special patterns, and then builds the next set
	    // through spawnEnemies.
	    if (boss == null || escorts == null) return;
	    // incrémente le timer des escortes
	    bossTimer++;

	    // parcourt toutes les escortes pour les mettre à jour si elles sont visibles
	    for (int i = 0; i < escorts.length; i++) {
	        // Only visible escorts still unmarked by contact are handled. A sprite marked by
	        // checkContactHit is skipped from then on.
	        if (escorts[i].visible && escorts[i].spareTimer == 0) {
	            flashTimer++;
	            // vérifie si le joueur est touché (si la charge est suffisante)
	            if(respawnTimer >= 50)
	            checkContactHit(escorts, i);

	            // On the step that makes the count equal the set size, that escort's move is
	            // skipped, pulse is set and bossFrame is advanced. Later steps push the count past
	            // the size, so this fires once per set.
	            if(flashTimer == escorts.length){
	                pulse = 1;
	                bossFrame++;
	                continue;
	            }
	            // Animation et affichage des escortes
	            if(pulse == 1){

	                if(bossActive &&
	                   ((level == 2 || level == 3 || level == 5)))
	                {
		                // Pattern 7 escorts copy the boss's velocity each frame, so they ride
		                // along with it.
		                escorts[i].dx = boss.dx;
		                escorts[i].dy = boss.dy;

		                escorts[i].update();

	                    // escorts[0].spareCounter is a shared 0..11 clock. Ticks 4 and 6 step
	                    // the frame back and 8 and 10 step it forward, so the frame returns to its
	                    // start every 12 ticks.
	                    if(escorts[0].spareCounter >= 4)
	                    {
	                        escorts[i].visible = true;
	                        escorts[i].paint(graphics);

	                        if(escorts[0].spareCounter == 4 || escorts[0].spareCounter == 6)
		                        escorts[i].frameIndex--;
		                    else if(escorts[0].spareCounter == 8 || escorts[0].spareCounter == 10)
		                    	escorts[i].frameIndex++;

	                    }

	                }
	                else
	                {
		                // On level 1 special escorts show frame 0 on three of every four clock
		                // ticks and frame 1 on the fourth.
		                if(bossActive && level == 1 && (escorts[0].spareCounter%4)<=2)
		                {
	                        escorts[i].frameIndex = 0;
		                }
		                else if(bossActive && level == 1)
		                {
	                        escorts[i].frameIndex = 1;
		                }

		                escorts[i].update();
		                escorts[i].paint(graphics);
	                }
	            }

	            // Si une escorte est sortie de l'écran à gauche (ou délai écoulé), on réinitialise les escortes
	            if ((escorts[i].x + escorts[i].dx) <= -120 ||
	            	(bossActive && (level == 2 || level == 3 || level == 5)
	            	&& bossTimer > 50))
	            {
	                // Retiring a set also ends a special pattern, so the next call to spawnEnemies
	                // may choose normally.
	                if (bossActive) {
	                    bossActive = false;
	                }
	                // Both arrays are cleared so that buildPattern can build a new table for
	                // whatever pattern comes next.
	                escorts = null;

	                escortOffsets = null;

	                spawnEnemies();
	                bossTimer = 0;

	                flashTimer = 0;
	                pulse = 0;
	            }

	        }
	    }

	    // escorts[0].spareCounter is the shared 0 to 11 animation clock. escorts[1] is written
	    // too, so the set must hold at least two escorts, and every table here has three or more.
	    escorts[0].spareCounter++;
	    escorts[0].spareCounter = escorts[0].spareCounter%12;
	    escorts[1].spareCounter+=40;
	}

	private void setMissile(int slot, int dx, int dy, int x, int y) {
		// Does nothing until both the lead enemy and its missile pool exist.
		if (chasers == null || missiles == null) return;
		missiles[slot].x = x;
		missiles[slot].y = y;
		missiles[slot].dx = dx;
		missiles[slot].dy = dy;
	}

	// id 0 : missiles du boss, id 3 : pièces (niveau 3)
	private void spawnMissiles(int id)
	{
		// Mode 0 relaunches every hidden missile from the lead enemy's centre in its own fixed
		// direction, so the radial spray refills as missiles are freed.
		if(chasers != null && missiles != null && id==0)
		{
			Random random = new Random();
			int part;
			for (int i = 0; i < missiles.length; i++) {
				// chasers holds one sprite, so part is always 0.
				part = Math.abs(random.nextInt()) % (chasers.length);
				if (!missiles[i].visible && chasers[part].visible &&
						chasers[part].y + chasers[part].frames[chasers[part].frameIndex][3] > 5) {
					// Velocity comes from missileSpeeds[i], so missileSpeeds needs a row per missile slot. The
					// missile is centred on the part: part x 100 with width 20 and missile width 6
					// give x 107.
					setMissile(i,
							missileSpeeds[i][0],missileSpeeds[i][1],
							chasers[part].x + (chasers[part].frames[chasers[part].frameIndex][2] / 2)
							- (missiles[i].frames[missiles[i].frameIndex][2] / 2),
							chasers[part].y + (chasers[part].frames[chasers[part].frameIndex][3] / 2)
							- (missiles[i].frames[missiles[i].frameIndex][3] / 2)
					); //centré

					missiles[i].visible = true;
				}
			}
		}

		// Mode 3 on level 3 relaunches the three side parts together, and only when all three are
		// hidden, at their initEnemies layout.
		if(level == 3 && id == 3 && chasers != null && coins != null){

			int part=0;
        	Random random =new Random();

        	part = Math.abs(random.nextInt())%(chasers.length);
			if(coins[0].visible == false && coins[1].visible == false && coins[2].visible == false &&
			chasers[part].visible
				&& (chasers[part].y + chasers[part].frames[chasers[part].frameIndex][3]) > 5){

				coins[0].y = chasers[part].y +9;
				coins[0].x = chasers[part].x-coins[0].frames[0][2];
				coins[1].y = chasers[part].y;
				coins[1].x = chasers[part].x-coins[0].frames[0][2]+17;
				coins[2].y = chasers[part].y +16;
				coins[2].x = chasers[part].x-coins[0].frames[0][2]+17;

				// All three parts fly left at 8 px per frame.
				coins[0].dx =-8;
				coins[1].dx =-8;
				coins[2].dx =-8;

				coins[0].visible = true;
				coins[1].visible = true;
				coins[2].visible = true;

			}
		}
	}

    // Mise à jour des missiles du boss et des pièces
   private void updateMissiles() {
	    // Missiles stay frozen until dropCount reaches the pool size. With twelve visible
	    // missiles, only the twelfth moves on the first frame, and all move from the next.
	    if (chasers != null && missiles != null) {
	    for (int i = 0; i < missiles.length; i++) {
	        if (missiles[i].visible && missiles[i].spareTimer == 0) {
	            checkContactHit(missiles, i);
	            dropCount++;
	            // dropCount counts visible missiles across calls and is shared with coins. Once it
	            // reaches missiles.length, animStep2 latches to 1 until a reset, and only then do
	            // missiles move and draw.
	            if(dropCount == missiles.length){
	                animStep2 = 1;
	            }
	            if(animStep2 == 1){
	            	missiles[i].update();
	            	missiles[i].paint(graphics);
	            }

	            // On level 3 a missile about to pass the bottom launches the side parts, if they
	            // are all hidden.
	            if(level == 3 && missiles[i].y + missiles[i].dy >= screenHeight){
		            spawnMissiles(3);
	            }

	            // si le missile sort de l'écran, on réinitialise
	            if ((missiles[i].y + missiles[i].dy) >= screenHeight + 60)
	            {
	                // The whole pool is dropped as soon as one missile's next step reaches 60 px
	                // below the screen. initEnemies then rebuilds it hidden at the lead enemy's
	                // centre, and spawnMissiles relaunches it.
	                missiles = null;

	                initEnemies();
	                dropCount = 0;
	                animStep2 = 0;
	            }
	        }
	    }
	    }
	    // Mise à jour des pièces (niveau 3)
	    if(level == 3 && chasers != null && coins != null){
		    for (int i = 0; i < coins.length; i++) {
		        if (coins[i].visible && coins[i].spareTimer == 0) {
		            checkContactHit(coins, i);
		            dropCount++;
		            if(dropCount == coins.length){
		                animStep2 = 1;
		                continue;
		            }
		            if(animStep2 == 1){
			            //animation
			            if((coins[0].spareCounter%4)<=2) coins[i].frameIndex = 0;
			            else coins[i].frameIndex = 1;

			            coins[i].update();
		            	coins[i].paint(graphics);
		            }
		            //destruction des pièces
		            if ((coins[i].x + coins[i].dx) <= -coins[i].frames[0][2]) {
		                coins = null;
		                dropCount = 0;
		                animStep2 = 0;

		                initEnemies();
		            }
		        }
		    }
		    if(coins != null){
			    // A shared 0 to 11 clock in slot 0 that drives the part animation above.
			    coins[0].spareCounter++;
		    	coins[0].spareCounter = coins[0].spareCounter%12;
		    }
	    }

}
    private Sprite[] bullets;
    private Image borderImage;
    private Image bannerImage;
    private Image projectileImage;
    private Image projectileImage2;
    private Sprite textSprite;
    int loadingDelay = 0;
    private int phaseTimer = 0;


    /**
     * Moves and draws both enemy bullet pools. Each bullet is tested against the player before it
     * moves.
     */
    private void updateEnemyShots() {
        if (enemyShots != null) {
            for (int i = 0; i < enemyShots.length; i++) {
                if (enemyShots[i].visible) {
                    checkEnemyBulletHit(i);
                    enemyShots[i].update();
                    enemyShots[i].paint(graphics);

                    // Leaving by any edge frees the slot and zeroes its speeds.
                    if (enemyShots[i].x < 0 || enemyShots[i].x > screenWidth
                            || enemyShots[i].y < 0 || enemyShots[i].y > screenHeight) {
                        enemyShots[i].visible = false;
                        enemyShots[i].dx = 0;
                        enemyShots[i].dy = 0;
                    }
                }
            }
        }

        if (heavyShots != null) {
            for (int i = 0; i < heavyShots.length; i++) {
                if (heavyShots[i].visible) {
                    checkEnemyBulletHit(i);
                    heavyShots[i].update();
                    heavyShots[i].paint(graphics);

                    if (heavyShots[i].x < 0 || heavyShots[i].x > screenWidth
                            || heavyShots[i].y < 0 || heavyShots[i].y > screenHeight) {
                        heavyShots[i].visible = false;
                        heavyShots[i].dx = 0;
                        heavyShots[i].dy = 0;
                    }
                }
            }// Fim do for
        }
    }

    private void updateGameOver() {
        // Runs once lives drop below 0. bannerTimer, counting up from -25, sets the timeline:
        // player explosions up to 11, then music and the game-over image from 12 to 19, a save at
        // 14, the ranking from 20 to 48, and the main menu after 48.
        if (lives < 0) {
            gameOver = true;
            // From -25, the first value seen is -24, so the explosion phase lasts 36 frames.
            bannerTimer++;

            if (bannerTimer < 12) {
                explodePlayer();
                firingEnabled = false;
            } else if (bannerTimer >= 12 && bannerTimer < 20) {
                // CORTA A MUSICA_ANTIGA
                if (bgMusic != null && SoundPlayer.enabled) {
                    bgMusic.close();
                    bgMusic = null;
                }

                // TOCA A MUSICA_NOVA
                if (gameOverMusic == null && SoundPlayer.enabled) {
                    try {
                        // A failed load leaves gameOverMusic null, so the sequence continues silently.
                        gameOverMusic = new SoundPlayer("/oversound.mid");
                    } catch (Exception e) {
                    }
                }
                if (gameOverMusic != null && bannerTimer < 20) {
                    if (!SoundPlayer.enabled) {
                        gameOverMusic.close();
                        gameOverMusic = null;

                    } else {
                        gameOverMusic.play();
                    }
                }

                // The image is loaded once, kept through the banner, and dropped when the ranking
                // starts.
                if (frameImage == null) {
                    frameImage = loadImage("gameover");
                }

                if (frameImage != null) {
                    graphics.drawImage(
                            frameImage,
                            (screenWidth - frameImage.getWidth()) / 2,
                            (screenHeight - frameImage.getHeight()) / 2,
                            0
                    );
                }
            }

            // The save runs after the final score is set and before the ranking reads scores.
            if (bannerTimer == 14) {
                saveScores();
            } else if (bannerTimer >= 20 && bannerTimer <= 48) {
                frameImage = null;
                drawRankingScreen();
            } else if (bannerTimer > 48) {
                // -25 puts the timer back at rest for the next game. resetState clears the play
                // fields, and gameState 1 returns to the menu with input held until the menu has
                // drawn.
                bannerTimer = -25;
                resetState();
                loaded = false;
                gameState = 1;
                frame = 0;
            }
        }
    }

    private void explodePlayer() {
        // Does nothing before loadResources has built the explosion pool.
        if (explosions == null) {
            return;
        }

        // Same slot rule as spawnEffect: slots 1 to 5 only, the first hidden one is used, and none
        // is used if all are showing.
        for (int loop = 1; loop < explosions.length; loop++) {
            if (!explosions[loop].visible) {
                explosions[loop].visible = true;
                // The explosion sits 5 px left of and 20 px above the sprite it covers.
                explosions[loop].x = hero.x - 5;
                explosions[loop].y = hero.y - 20;
                explosions[loop].frameIndex = 1;
                explosions[loop].paint(graphics);
                return;
            }
        }
    }

    private void explodeGunner(int shooterIndex) {
        if (explosions == null) {
            return;
        }

        // Same slot rule as explodePlayer: slot 0 is skipped and a full array fires nothing.
        for (int loop = 1; loop < explosions.length; loop++) {
            if (!explosions[loop].visible) {
                explosions[loop].visible = true;
                explosions[loop].x = gunners[shooterIndex].x - 5;
                explosions[loop].y = gunners[shooterIndex].y - 20;
                explosions[loop].frameIndex = 1;
                explosions[loop].paint(graphics);
                return;
            }
        }
    }

    private void explodeEnemy(int index) {
        if (explosions == null) {
            return;
        }

        // Same slot rule as explodePlayer: slot 0 is skipped and a full array fires nothing.
        for (int loop = 1; loop < explosions.length; loop++) {
            if (!explosions[loop].visible) {
                explosions[loop].visible = true;
                explosions[loop].x = enemies[index].x - 5;
                explosions[loop].y = enemies[index].y - 20;
                explosions[loop].frameIndex = 1;
                explosions[loop].paint(graphics);
                return;
            }
        }
    }

    private void updateExplosions() {
        // Slot 0 is included here, so the overlay helpers' sprite is advanced too.
        if (explosions != null) {
            for (int loop = 0; loop < explosions.length; loop++) {
                // Lógica de animação/movimento para cada tiro ativo
                if (explosions[loop].visible && explosions[loop].frameIndex < 8) {
                    // Frames advance by one every other call. Starting at frame 1, each of frames
                    // 1 to 7 shows for two calls, 14 in total, and the sprite is hidden once the
                    // index reaches 8.
                    explosions[loop].paint(graphics);
                    // Avança o frame da animação de impacto
                    explosions[loop].frameIndex += (explosions[loop].spareCounter++) % 2;
                }
                
                // Se a animação de disparo terminou, esconde
                if (explosions[loop].frameIndex >= 8) {
                    explosions[loop].visible = false;
                    explosions[loop].spareCounter = 0;
                }
            }

        }
    }

    /**
     * Same frame stepping as drawShipOnRock, centred over enemyShots[index] instead.
     */
    private void alignShotToHazard(int index) {
        if (explosions[0].frameIndex == -1) {
            return;
        }

        if (explosions[0].spareCounter < 2) {
            explosions[0].frameIndex++;
            explosions[0].spareCounter++;
        } else if (explosions[0].frameIndex == 0) {
            explosions[0].frameIndex = 2;
        } else {
            explosions[0].frameIndex--;
        }

        explosions[0].x = (enemyShots[index].x + (enemyShots[index].frames[enemyShots[index].frameIndex][2] / 2))
                - (explosions[0].frames[explosions[0].frameIndex][2] / 2);
        explosions[0].y = (enemyShots[index].y + (enemyShots[index].frames[enemyShots[index].frameIndex][3] / 2))
                - (explosions[0].frames[explosions[0].frameIndex][3] / 2);
        explosions[0].paint(graphics);
    }

    /**
     * Called each frame while the goal is dying. From -25 it takes 45 calls to reach 20, when the
     * goal is hidden and reset and bossKills advances.
     */
    private void advanceBossRound() {
        bannerTimer++;
        if (bannerTimer >= 20) {
            goal.spareCounter = 0;
            goal.visible = false;
            bossKills++;
            bannerTimer = -25;
            bossDying = false;
            // The third kill pays 500 and clears wavesCleared.
            if (bossKills == 3) {
                wavesCleared = false;
                playerScore += 500;
            }
        }
    }//Fim do advanceBossRound

    private void clearSprites(Sprite[] sprites) {
    }

    /**
     * Drops the per-level pools and images. updateLevel calls it on every level-change frame, so
     * nothing from the old level survives into loadResources.
     */
    private void resetLevelArrays() {
        bulletImage = null;
        bullets = null;
        enemies = null;
        enemyShots = null;
        heavyShots = null;
        bonusImage = null;
        gunners = null;
        gunnerShots = null;
        projectileImage = null;
        projectileImage2 = null;
        chaserImage = null;
        bossSpriteImage = null;
        backSprites = null;
        boss = null;
        escorts = null;
        bossActive = false;

    }//Fim do resetLevelArrays

    /**
     * Runs last each frame. It detects the cleared wave count, shakes the background for 30
     * frames, creates the boss for this level, and drives the level-change animation to its end.
     */
    private void updateLevel() {
        // waveCount must equal the trigger exactly. wavesPerLevel is read at level - 1, so level
        // must stay between 1 and 5 and the array needs at least five entries.
        if (waveCount == wavesPerLevel[level - 1]) {
            // A formation still flying at the trigger takes the lead enemy and its missiles with
            // it.
            if (enemies != null) {
                chasers = null;
                missiles = null;
            }

            wavesCleared = true;
        }

        // Until bossDelay reaches 30, this clears wavesCleared on every frame, which holds off the
        // spawn blocks below. At 30 the flag stays set, the flash ends, and the boss code runs in
        // the same frame.
        if (wavesCleared && bossDelay <= 30) {
            hitTimer = 0;
            bossDelay++;
            bossFlash = true;
            wavesCleared = false;

            if (bossDelay == 30) {
                bossFlash = false;
                wavesCleared = true;
            }
        }

        // Odd levels build their boss here, and only before the first boss kill. The lead enemy
        // and missiles are dropped on every frame of this phase.
        if (wavesCleared && (level == 1 || level == 3 || level == 5) && bossKills == 0) {
            bossDelay++;
            chasers = null;
            missiles = null;

            try {
                if (bossSpriteImage == null && level == 1) {
                    bossSpriteImage = loadImage("boss_");

                }
                if (bossSpriteImage == null && level == 3) {
                    bossSpriteImage = loadImage("boss3_");
                }
                if (bossSpriteImage == null && level == 5) {
                    bossSpriteImage = loadImage("boss5_");
                }
                if (boss == null) {
                    boss = new Sprite(bossSpriteImage, 1);
                    bossFrame = 0;
                    // Starts three image widths beyond the right edge and flies in at 4 px per
                    // frame. updateBoss stops it near the edge.
                    boss.x = screenWidth + 3 * bossSpriteImage.getWidth();
                    boss.y = (screenHeight - bossSpriteImage.getHeight()) / 2;
                    boss.dx = -4;
                    boss.frameIndex = 0;

                    if (level == 1) {
                        boss.insetX = 6;
                        boss.insetY = 0;
                        boss.boxHeight = 15;
                        boss.boxWidth = 14;
                    }

                    if (level == 5) {
                        boss.insetX = 5;
                        boss.insetY = 7;
                        boss.boxHeight = 28;
                        boss.boxWidth = 66;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Even levels use boss2_ and boss4_ and fly in faster, at 5 px per frame.
        if (wavesCleared && (level == 2 || level == 4) && bossKills == 0) {
            bossDelay++;
            chasers = null;
            missiles = null;

            try {
                if (bossSpriteImage == null && level == 2) {
                    bossSpriteImage = loadImage("boss2_");
                }
                if (bossSpriteImage == null && level == 4) {
                    bossSpriteImage = loadImage("boss4_");
                }
                if (boss == null) {
                    boss = new Sprite(bossSpriteImage, 1);
                    boss.x = screenWidth + 3 * bossSpriteImage.getWidth();
                    boss.y = (screenHeight / 2 - bossSpriteImage.getHeight() / 2);
                    boss.dx = -5;
                    boss.frameIndex = 0;

                    if (level == 2) {
                        boss.insetX = 4;
                        boss.insetY = 3;
                        boss.boxHeight = 13;
                        boss.boxWidth = 28;
                    }//Fim do 1° if
                }//Fim do 2° if
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Level-change sequence: hides the balls, shows the next level number, and flies the
        // player out through the clouds. Once bannerTimer passes 30, it advances level and resets
        // the round.
        if (levelChanging) {
            // Runs on every frame of the level change, so pools that other code rebuilds during
            // the change are dropped again.
            resetLevelArrays();

            // Only the pool of the current weapon stage is hidden. At stages 0 and 1 the large
            // balls are hidden too, and createBallPool keeps that pool built each frame.
            if (ballsExtra != null) {
                for (int i = 0; i < ballsExtra.length; i++) {
                    ballsExtra[i].visible = false;
                }
            } else {
                if (ballsSmall != null) {
                    for (int i = 0; i < ballsSmall.length; i++) {
                        ballsSmall[i].visible = false;
                    }
                }

                for (int i = 0; i < ballsLarge.length; i++) {
                    ballsLarge[i].visible = false;
                }
            }//Fim do 2° if

            // Player weapons are off for the whole change. firstRun is set again.
            firingEnabled = false;
            firstRun = true;
            if (levelImage == null) {
                levelImage = loadImage("gameLevel");
            }

            graphics.setFont(font);
            graphics.setColor(255, 255, 255);

            // The next level's number is drawn over the banner image, unless the game has been
            // won.
            if (levelImage != null && !gameWon) {
                graphics.drawImage(levelImage, (screenWidth - levelImage.getWidth()) / 2, (screenHeight - levelImage.getHeight()) / 2, 0);
                // level has not been raised yet, so the number shown is level + 1.
                graphics.drawString("" + (level + 1), (screenWidth - font.stringWidth("1")) / 2, (screenHeight - fontHeight) / 2, 0);
            }

            bannerTimer++;
            // The player flies right at 8 px per frame. The right-edge clamp in updateHero is off
            // during the change.
            hero.dx = 8;

            Random rand2 = new Random();

            if (bosslizImage2 == null) {
                bosslizImage2 = loadImage("bossliz");
            }

            // Ten cloud sprites from the bossliz image, built in pairs on the first change frame
            // and mirrored above and below the centre.
            if (cloudSprites == null) {
                cloudSprites = new Sprite[10];
                for (int i = 0; i < cloudSprites.length; i += 2) {
                    try {
                        cloudSprites[i] = new Sprite(bosslizImage2, 3);
                        cloudSprites[i].frames[0][2] = 165;
                        cloudSprites[i].frames[1][2] = 165;
                        // Clouds start left of the screen by its width plus 2 to 7 steps of 30 px.
                        // The partner cloud below uses 45 px steps.
                        cloudSprites[i].x = -screenWidth - (Math.abs(rand2.nextInt() % 6) + 2) * 30;
                        // Pairs sit 10, 30, 50, 70 and 90 px above and below the centre for i = 0,
                        // 2, 4, 6 and 8.
                        cloudSprites[i].y = screenHeight / 2 - (10 * (i + 1));
                        // Speeds are the absolute value of a random remainder plus a term that
                        // grows with i, so later pairs tend to be faster.
                        cloudSprites[i].dx = Math.abs((rand2.nextInt() % 30) + (10 * i));
                        cloudSprites[i].paint(graphics);

                        cloudSprites[i + 1] = new Sprite(bosslizImage2, 3);
                        cloudSprites[i + 1].frames[0][2] = 165;
                        cloudSprites[i + 1].frames[1][2] = 165;
                        cloudSprites[i + 1].x = -screenWidth - (Math.abs(rand2.nextInt() % 6) + 2) * 45;
                        cloudSprites[i + 1].y = screenHeight / 2 + (10 * (i + 1));
                        cloudSprites[i + 1].dx = Math.abs((rand2.nextInt() % 40) + (15 * i));
                        cloudSprites[i + 1].paint(graphics);
                    } catch (Exception e) {
                    }
                }

                // The player restarts the fly-out from the left side, near the vertical middle.
                hero.x = 5;
                hero.y = screenHeight / 2 - 5;

                // spareCounter of slot 0 is the shared animation counter for every cloud.
                cloudSprites[0].spareCounter = 0;
            } else {
                for (int i = 0; i < cloudSprites.length; i++) {
                    // Any cloud slower than 30 is hidden and given speed 50. Cloud 0's speed is
                    // always below 30, so it is always hidden.
                    if (cloudSprites[i].dx < 30) {
                        cloudSprites[i].dx = 50;
                        cloudSprites[i].visible = false;
                    }

                    // All clouds share one frame clock and swap frames every two frames.
                    if (cloudSprites[0].spareCounter % 4 >= 2) {
                        cloudSprites[i].frameIndex = 0;
                    } else {
                        cloudSprites[i].frameIndex = 1;
                    }

                    cloudSprites[i].update();
                    cloudSprites[i].paint(graphics);
                }//Fim do for

                cloudSprites[0].spareCounter++;
            }//Fim do else

            // Once the player is 20 px past the right edge, the clouds are hidden.
            if (hero.x > screenWidth + 20) {
                for (int i = 0; i < cloudSprites.length; i++) {
                    cloudSprites[i].visible = false;
                }
            }
            // From -25 the timer passes 30 after 56 frames. The level then rises, the boss state
            // is cleared, and loadResources builds the new level.
            if (bannerTimer > 30) {
                levelChanging = false;
                levelImage = null;
                hero.x = 0;
                hero.y = (screenHeight - hero.frames[0][3]) / 2;
                hero.dx = 0;
                boss = null;
                bossDying = false;
                escorts = null;
                wavesCleared = false;
                cloudSprites = null;
                goal = null;
                items = null;
                bonusImage = null;
                gunners = null;
                gunnerShots = null;
                if (bossSpriteImage != null) {
                    bossSpriteImage = null;
                }
                // level is capped at 5, and firingEnabled is set only when it actually advances.
                if (level < 5) {
                    level++;
                    firingEnabled = true;
                    waveImage = null;
                }//Fim do 1° if
                bossDelay = 0;
                bossKills = 0;
                bannerTimer = -25;
                waveCount = 0;
                // Runs after level and waveCount are updated, so the new background and the new
                // level's first wave are chosen.
                loadResources();
            }
        }//Fim do 2° if
    }

    /**
     * Moves the goal and the items beside it and checks them against the player. Indexes 0, 6 and
     * 12 are read, so items must hold at least 13 sprites.
     */
    private void updateSerpent() {
        if (goal != null && items != null) {

            // The goal drops in from above. Once the next step would reach the top edge, it
            // switches to a 1 px per frame side-to-side patrol between 5 px from each edge.
            if (goal.dy != 0 && goal.y + goal.dy >= 0) {
                goal.dy = 0;

                goal.dx = 1;
            }

            if (goal.dx + goal.x + goal.frames[goal.frameIndex][2] >= screenWidth - 5) {
                goal.dx = -1;
            } else if (goal.dx + goal.x <= 5) {
                goal.dx = 1;
            }

            goal.update();
            goal.paint(graphics);

            // The segments are re-formed around the goal when segment 0, 6 or 12 has fallen more
            // than 150 px below the screen while the goal is healthy.
            for (int i = 0; i < items.length; i++) {
                //Boss_Serpent
                if (
                        (items[0].y > screenHeight + 150 && goal.spareState == 0)
                        || (items[6].y > screenHeight + 150 && goal.spareState == 0)
                        || (items[12].y > screenHeight + 150 && goal.spareState == 0)
                        ) {

                    // Pairs of segments are stacked one segment height apart at the goal's centre,
                    // and alternate pairs are shifted 8 px left or right.
                    if ((i == 0 || i == 1) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + (i * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 2 || i == 3) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 - 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((3 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 4 || i == 5) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 + 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((5 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 6 || i == 7) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((7 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 8 || i == 9) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 - 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((9 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 10 || i == 11) && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 + 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((11 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if (i == 12 && goal.spareState == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
                        // The last segment hangs 20 px below the goal's centre.
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + 20;
                    }
                }
                //fim Boss_Serpent

                checkSerpentHit(i);
                items[i].update();
                items[i].paint(graphics);
            }//Fim do for
        }//Fim do 1° if
    }

    private void checkSerpentHit(int loop) {
        if (hero != null && goal != null && items != null) {
            // A hit moves the segment just below the screen. While spareState on the player is 1,
            // hits are not counted here.
            if (items[loop].collidesWith(hero) && hero.spareState == 0) {
                items[loop].y = screenHeight + 5;

                if (!gameOver) {
                    hero.spareCounter++;

                    // Three segment hits cost one life, reset hitCount and set the player's
                    // spareState.
                    if (hero.spareCounter >= 3) {
                        lives--;
                        hitCount = 0;
                        hero.spareState = 1;
                        hero.spareCounter = 0;
                    }
                }//Fim do 3° if
            }
        }//Fim do 2° if
    }

    private void updateWinScreen() {
        // Runs each frame after the level-5 boss falls. It plays the win tune, continues
        // bannerTimer from where the defeat banner left it, saves at 30, shows the ranking from 71
        // to 90, and returns to the menu after 90.
        if (gameWon) {
            // CORTA A MUSICA_ANTIGA
            if (bgMusic != null && SoundPlayer.enabled) {
                bgMusic.close();
                bgMusic = null;
            }
            try {
                if (winMusic == null && SoundPlayer.enabled) {
                    winMusic = new SoundPlayer("/winnersound.mid");
                }
            } catch (Exception e) {

            }

            updateExplosions();

            // The timer starts above 15 here, because the defeat banner set gameWon only after
            // passing 15.
            bannerTimer++;

            if (winMusic != null && bannerTimer < 14) {
                if (!SoundPlayer.enabled) {
                    winMusic.close();
                    winMusic = null;
                } else {
                    winMusic.play();
                }

            }

            // The ending image is loaded if the boss banner did not already load it.
            if (gamePassImage == null && bannerTimer >= 14 && bannerTimer < 40) {
                gamePassImage = loadImage("gamepass");
            }

            if (gamePassImage != null && bannerTimer >= 13 && bannerTimer < 70) {
                graphics.drawImage(
                        gamePassImage,
                        (screenWidth - gamePassImage.getWidth()) / 2,
                        (screenHeight - gamePassImage.getHeight()) / 2,
                        0
                );
            }

            // The save happens once, on the frame the timer equals 30.
            if (bannerTimer == 30) {
                saveScores();
            }

            if (bannerTimer > 70 && bannerTimer <= 90) {
                drawRankingScreen();
            }

            // Unlike game over, this rest value is 0, and the curtain is reset so the menu opens
            // with it again.
            if (bannerTimer > 90) {
                bannerTimer = 0;
                gamePassImage = null;
                resetState();
                loaded = false;
                gameState = 1;
                frame = 0;
                curtainHeight = screenHeight / 2;
                curtainOffset = 0;
            }
        }
    }

    private void hookIndex(int loop) {

    }

    private void noopIndex(int index) {
    }

    private void noopHook() {
    }

    /**
     * Builds four menu rows on first use and slides them in from the left at 25 px per frame until
     * each is centred. It highlights the pauseIndex row with three grey lines once the last row
     * has stopped.
     */
    public void drawPauseMenu() {
        if (pauseImage == null) {
            pauseImage = loadImage("exit");
        }
        // The sprites are rebuilt after every close, because the close paths set pauseItems to
        // null.
        if (pauseItems == null) {
            pauseItems = new Sprite[4];
            for (int i = 0; i < pauseItems.length; i++) {
                try {
                    pauseItems[i] = new Sprite(pauseImage, 4);
                    // Rows start 90 px off the left, each later row half an image width further
                    // out, so they arrive one after another.
                    pauseItems[i].x = (-pauseImage.getWidth() * i / 2) - 90;
                    // The rows are stacked one image height plus 1 px apart, centred vertically as
                    // a block four images tall.
                    pauseItems[i].y = ((screenHeight - (4 * pauseImage.getHeight())) / 2) + pauseImage.getHeight() * i + i * 1;
                    pauseItems[i].dx = 25;
                    pauseItems[i].frameIndex = i;
                } catch (Exception e) {

                }
            }//Fim do for
            // Rows 1 and 2 swap frames, so the rows show frames 0, 2, 1 and 3 from top to bottom.
            pauseItems[2].frameIndex = 1;
            pauseItems[1].frameIndex = 2;
        }
        graphics.setColor(0, 0, 0);
        // The black band is four image heights plus 8 px tall, starting 2 px above the first row.
        graphics.fillRect(0, ((screenHeight - (4 * pauseImage.getHeight())) / 2) - 2, screenWidth, 4 * pauseImage.getHeight() + 8);
        // pauseIndex picks the highlighted row (0 to 3). The highlight appears only once spareCounter of
        // item 0 is set, after the last item has stopped.
        if (pauseIndex == 0) {
            if (pauseItems[0].spareCounter == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, pauseItems[0].y + pauseImage.getHeight() / 2,
                        screenWidth, pauseItems[0].y + pauseImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, pauseItems[0].y + pauseImage.getHeight() / 2 - 2,
                        screenWidth, pauseItems[0].y + pauseImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, pauseItems[0].y + pauseImage.getHeight() / 2 + 2,
                        screenWidth, pauseItems[0].y + pauseImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (pauseIndex == 3) {
            if (pauseItems[0].spareCounter == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, pauseItems[3].y + pauseImage.getHeight() / 2,
                        screenWidth, pauseItems[3].y + pauseImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, pauseItems[3].y + pauseImage.getHeight() / 2 - 2,
                        screenWidth, pauseItems[3].y + pauseImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, pauseItems[3].y + pauseImage.getHeight() / 2 + 2,
                        screenWidth, pauseItems[3].y + pauseImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (pauseIndex == 1) {
            if (pauseItems[0].spareCounter == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, pauseItems[1].y + pauseImage.getHeight() / 2,
                        screenWidth, pauseItems[1].y + pauseImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, pauseItems[1].y + pauseImage.getHeight() / 2 - 2,
                        screenWidth, pauseItems[1].y + pauseImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, pauseItems[1].y + pauseImage.getHeight() / 2 + 2,
                        screenWidth, pauseItems[1].y + pauseImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (pauseIndex == 2) {
            if (pauseItems[0].spareCounter == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, pauseItems[2].y + pauseImage.getHeight() / 2,
                        screenWidth, pauseItems[2].y + pauseImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, pauseItems[2].y + pauseImage.getHeight() / 2 - 2,
                        screenWidth, pauseItems[2].y + pauseImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, pauseItems[2].y + pauseImage.getHeight() / 2 + 2,
                        screenWidth, pauseItems[2].y + pauseImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        }//Fim do else

        if (pauseItems != null) {
            for (int i = 0; i < pauseItems.length; i++) {
                pauseItems[i].update();
                pauseItems[i].paint(graphics);

                // Row i is centred with the width of frame i rather than the frame it currently
                // shows.
                if (pauseItems[i].x + pauseItems[i].dx > (screenWidth - pauseItems[i].frames[i][2]) / 2) {
                    pauseItems[i].dx = 0;
                    pauseItems[i].x = (screenWidth - pauseItems[i].frames[i][2]) / 2;
                }
            }//fim do for

            // Row 3 stops last, so the highlight starts only when every row is in place.
            if (pauseItems[3].dx == 0) {
                pauseItems[0].spareCounter = 1;
            }//Fim do 2° IF
        }

    }
	private Image flashImage;
	private Image splashImage;
	/**
	 * Page shown under the main menu: 0 the list, 1 sound, 2 high scores, 3 help. handleMenuKey
	 * toggles it with the fire key.
	 */
	private int subMenu;
	private Sprite introSprite;
	private Sprite shipSprite;
	private Image cursorImage;
	private Sprite rewardSprite;
	private Image rewardImage;
	private Image mineImage;
	private Sprite[] mines;
	private Sprite[] goalMarks;
	private Sprite[] blocks;
	private Sprite[] bricks;
	/**
	 * Title-screen frame counter, wrapped at 1000. Every 6 frames it flips the prompt between
	 * shown and hidden.
	 */
	private int blinkTimer = 0;
	private Image goalImage;
	private Image startImage;

	/**
	 * Both resets put wave at 3, not at the field's initial 1.
	 */
	public void resetState() {
		backImage = null;
		backSprites = null;
		waveCount = 0;
		bossDelay = 0;
		hero = null;
		heroImage = null;
		playerShots = null;
		bulletImage = null;
		explosionImage = null;
		bonusImage = null;
		bullets = null;
		coinImage = null;
		coins = null;
		waveImage = null;
		blocks = null;
		bricks = null;
		starImage = null;
		sparkImage = null;
		panelImage = null;
		chaserImage = null;
		enemies = null;
		bossImage = null;
		lives = 3;
		level = 1;
		playerScore = 0;
		killCount = 0;
		rewardImage = null;
		rewardSprite = null;
		mineImage = null;
		mines = null;
		gameOver = false;
		firingEnabled = true;
		enemyShots = null;
		gunnerShots = null;
		gunners = null;
		escorts = null;
		chasers = null;
		wave = 3;
		panelImage = null;
		boss = null;
		missiles = null;
		goalImage = null;
		goal = null;
		goalMarks = null;
		bossKills = 0;
		gameWon = false;
		levelChanging = false;
		bombRequested = false;
		bombs = null;
		bombImage = null;
		weaponStage = 0;
		wavesCleared = false;
	}

	/**
	 * Unlike resetState, this also drops the intro and ship images and closes the game, boss and
	 * effect sounds. It leaves killCount, boss, missiles and the bombs as they are.
	 */
	private void resetLevel() {
		introImage = null;
		introSprite = null;
		shipImage = null;
		shipSprite = null;
		backImage = null;
		backSprites = null;
		waveCount = 0;
		hero = null;
		heroImage = null;
		playerShots = null;
		bulletImage = null;
		explosionImage = null;
		bonusImage = null;
		bullets = null;
		coinImage = null;
		coins = null;
		waveImage = null;
		blocks = null;
		bricks = null;
		starImage = null;
		sparkImage = null;
		chaserImage = null;
		enemies = null;
		bossImage = null;
		lives = 3;
		level = 1;
		playerScore = 0;
		rewardImage = null;
		rewardSprite = null;
		mineImage = null;
		mines = null;
		gameOver = false;
		firingEnabled = true;
		enemyShots = null;
		gunnerShots = null;
		gunners = null;
		escorts = null;
		chasers = null;
		wave = 3;
		panelImage = null;
		goalImage = null;
		goal = null;
		goalMarks = null;
		bossKills = 0;
		gameWon = false;
		levelChanging = false;
		// Music players are closed before they are dropped. drawMainMenu calls this method on
		// every menu frame, so any game sound still open stops on the first menu frame.
		if (bgMusic != null) {
			bgMusic.close();
			bgMusic = null;
		}
		if (gameOverMusic != null) {
			gameOverMusic.close();
			gameOverMusic = null;
		}
		if (winMusic != null) {
			winMusic.close();
			winMusic = null;
		}
		weaponStage = 0;
	}

	/**
	 * All scenes draw through the graphics field into backBuffer. The g passed in is used only to
	 * clip and copy the finished buffer.
	 */
	public void paint(Graphics g) {
		try {
			// Any gameState outside -1 to 2 draws nothing new, and the old buffer is copied again.
			switch (gameState) {
			case -1:
				drawFlashIntro(graphics);
				break;
			case 0:
				drawTitleScreen(graphics);
				break;
			case 1:
				drawMainMenu(graphics);
				break;
			case 2:
				paintGame(graphics);
				break;
			default:
				break;
			}
			// Set after the scene is drawn, which lets keyPressed accept input again after a scene
			// change.
			loaded = true;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(backBuffer, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawLoadingBar() {
		// Drawn only during frames 1 to 9 of a level start, while paintGame shows the banner.
		if (frame < 10) {
			int barY = screenHeight / 2 + 20;
			graphics.setColor(0x0);
			graphics.drawString("加载中", screenWidth / 2, barY, Graphics.TOP
					| Graphics.HCENTER);
			barY += fontHeight + 4;
			graphics.setColor(0xFFFFFF);
			// The white track is the screen width less 46 px, inset 23 px on each side.
			graphics.fillRect(23, barY, screenWidth - 46, 7);
			graphics.setColor(0x72bc);
			// Fill width scales with frame out of 10. With screenWidth 176 the track is 130
			// px, so frame 5 fills 65 px. It starts at x 24, one pixel inside the border at
			// 23.
			graphics.fillRect(24, barY, frame * (screenWidth - 46) / 10, 7);
			graphics.setColor(0x0);
			graphics.drawRect(23, barY - 1, screenWidth - 46, 8);
		}
	}

	private void drawBackground() {
		// When sound is on, entering play closes the menu tune. When sound is off, the menu tune's
		// player is left open.
		if (menuMusic != null) {
			if (SoundPlayer.enabled) {
				menuMusic.close();
				menuMusic = null;
			}
		}
		// The game tune is created while sound is on. play() is called every frame, and turning
		// sound off closes and drops the player.
		if (bgMusic == null) {
			if (SoundPlayer.enabled) {
				bgMusic = new SoundPlayer("/backsound.mid");
			}
		}
		if (bgMusic != null) {
			if (!SoundPlayer.enabled) {
				bgMusic.close();
				bgMusic = null;
			} else {
				bgMusic.play();
			}
		}
		graphics.setColor(0x0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (backImage != null && backSprites != null) {
			for (int idx = 0; idx < backSprites.length; idx++) {
				// While bossFlash is set, the tiles alternate between y 8 and y 4 each frame;
				// otherwise they rest at y 6.
				if (bossFlash) {
					if (backSprites[idx].y <= 6) {
						backSprites[idx].y = 8;
					} else {
						backSprites[idx].y = 4;
					}
				} else {
					backSprites[idx].y = 6;
				}
				// A tile that has scrolled a full width off the left jumps to 2w. With w = 176,
				// -176 becomes 352, so the three tiles stay one width apart.
				if (backSprites[idx].x <= -backImage.getWidth()) {
					backSprites[idx].x = 2 * backImage.getWidth();
				}
				backSprites[idx].update();
				// Only tiles overlapping the screen are drawn.
				if (backSprites[idx].x <= screenWidth
						&& backSprites[idx].x >= -backImage.getWidth()) {
					backSprites[idx].paint(graphics);
				}
			}
		}
		// The background is covered by the two HUD bars, which drawHud paints again later in the
		// frame.
		graphics.setColor(0x0);
		graphics.fillRect(0, 0, screenWidth, 20);
		graphics.setColor(0x0);
		graphics.fillRect(0, screenHeight - 24, screenWidth, 24);
	}

	public void keyPressed(int keyCode) {
		try {
			// Input is ignored until the current scene has drawn once.
			if (loaded) {
				switch (gameState) {
				case 0:
					// Any key leaves the title screen and frees the title images.
					clearImages();
					startImage = null;
					gameState = 1;
					break;
				case 1:
					handleMenuKey(keyCode);
					break;
				case 2:
					handlePauseKey(keyCode);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleMenuKey(int key) {
		// Key 0 toggles sound anywhere in the menu, including the list itself.
		if (key == Canvas.KEY_NUM0) {
			SoundPlayer.enabled = !SoundPlayer.enabled;
		}
		// Up or left scrolls help up on page 3 and flips sound on page 1.
		if ((key == keyUp || key == Canvas.KEY_NUM2) || key == keyLeft
				|| key == Canvas.KEY_NUM4) {
			if (subMenu == 3) {
				currentLine--;
			} else if (subMenu == 1) {
				SoundPlayer.enabled = !SoundPlayer.enabled;
			}
		}
		if ((key == keyDown || key == Canvas.KEY_NUM8 || key == keyRight || key == Canvas.KEY_NUM6)
				&& subMenu == 0) {
			// Down or right moves through the five entries, wrapping from 4 to 0.
			menuIndex = (menuIndex + 1) % 5;
		}
		if (key == keyDown || key == Canvas.KEY_NUM8 || key == keyRight
				|| key == Canvas.KEY_NUM6) {
			if (subMenu == 3) {
				currentLine++;
			} else if (subMenu == 1) {
				SoundPlayer.enabled = !SoundPlayer.enabled;
			}
		}
		if ((key == keyUp || key == Canvas.KEY_NUM2) || key == keyLeft
				|| key == Canvas.KEY_NUM4) {
			if (subMenu == 0) {
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = 4; // 可以在这里修改菜单项数
				}
			}
		}
		// Fire opens or closes the page of the highlighted entry. While a page is open, menuIndex
		// cannot change, so the same entry's branch closes it.
		if (key == keyFire || key == keySelect) {
			if (menuIndex == 0) {
				// 游戏开始
				loaded = false;
				// Starting a game holds input, switches to play, frees menu images, resets the
				// play fields and builds the first level before the next paint.
				gameState = 2;
				clearImages();
				initState();
				loadResources();
			} else if (menuIndex == 2) {
				if (subMenu == 0) {
					subMenu = 2;
				} else {
					subMenu = 0;
				}
				if (subMenu == 0) {
					helpLines = null;
				}
				currentLine = 0;
			} else if (menuIndex == 1) {
				if (subMenu == 0) {
					subMenu = 1;
				} else {
					subMenu = 0;
				}
				if (subMenu == 0) {
					helpLines = null;
				}
				currentLine = 0;
			} else if (menuIndex == 3) {
				if (subMenu == 0) {
					subMenu = 3;
				} else {
					subMenu = 0;
				}
				if (subMenu == 0) {
					helpLines = null;
				}
				currentLine = 0;
			} else if (menuIndex == 4) {
				// The last entry leaves the application through the MIDlet.
				TheMIDlet.exit();
			}
		}
	}

	private void handlePauseKey(int key) {
		// The menu key opens pause only during live play. The game tune is closed so it restarts
		// when play resumes.
		if (key == keyMenu && !pauseOpen && !gameOver && !gameWon) {
			pauseOpen = true;
			// 换成无效键值,后面的判断不再响应这次按键
			key = 1119;
			if (bgMusic != null) {
				bgMusic.close();
				bgMusic = null;
			}
		}
		if (pauseOpen && pauseSubScreen) {
			// On a pause page, select or fire closes the page, the whole pause menu and its
			// sprites. Replacing the key keeps the later checks, including the bomb check, from
			// acting on the same press.
			if (key == keySelect || key == keyFire) {
				pauseSubScreen = false;
				pauseResuming = false;
				pauseOpen = false;
				key = 1118;
				pauseItems = null;
				pauseImage = null;
			}
			// On the help page up and down scroll. On the sound page they flip sound.
			if (key == keyUp || key == Canvas.KEY_NUM2) {
				if (pauseIndex == 2) {
					currentLine--;
					drawHelpScreen(graphics);
				} else if (pauseIndex == 1) {
					SoundPlayer.enabled = !SoundPlayer.enabled;
					drawSoundMenu(graphics);
				}
			}
			if (key == keyDown || key == Canvas.KEY_NUM8) {
				if (pauseIndex == 2) {
					currentLine++;
					drawHelpScreen(graphics);
				} else if (pauseIndex == 1) {
					SoundPlayer.enabled = !SoundPlayer.enabled;
					drawSoundMenu(graphics);
				}
			}
		}
		// Select on the list acts on pauseIndex: 0 resumes through the slide-out, 3 quits to the
		// main menu, 1 shows sound and 2 shows help.
		if (pauseOpen && !pauseSubScreen) {
			if (key == keySelect || key == keyFire) {
				key = 1118;
				if (pauseIndex == 0) {
					pauseResuming = true;
					pauseSubScreen = true;
				} else if (pauseIndex == 3) {
					// Quitting resets the play fields and reopens the menu with the curtain closed
					// again.
					resetState();
					loaded = false;
					gameState = 1;
					subMenu = 0;
					frame = 0;
					pauseItems = null;
					pauseImage = null;
					curtainHeight = screenHeight / 2;
					curtainOffset = 0;
				} else if (pauseIndex == 1) {
					drawSoundMenu(graphics);
					pauseSubScreen = true;
				} else if (pauseIndex == 2) {
					drawHelpScreen(graphics);
					pauseSubScreen = true;
				}
			}
		}
		if (pauseOpen && !pauseSubScreen) {
			if (key == keyUp || key == Canvas.KEY_NUM2) {
				pauseIndex--;
				if (pauseIndex < 0) {
					pauseIndex = 3;
				}
			}
			if (key == keyDown || key == Canvas.KEY_NUM8) {
				pauseIndex++;
				if (pauseIndex > 3) {
					pauseIndex = 0;
				}
			}
		}
		// Movement keys set the player's speed only during normal flight, not during death, the
		// level change or an open pause.
		if (!pauseOpen && hero != null && hero.spareState == 0
				&& !levelChanging) {
			if (key == keyLeft || key == Canvas.KEY_NUM4) {
				direction = 0;
				// Left moves at 5 px per frame and right at only 4. keyReleased sets the speed
				// back to 0.
				hero.dx = -5;
			}
			if (key == keyRight || key == Canvas.KEY_NUM6) {
				direction = 2;
				hero.dx = 4;
			}
			if (key == keyUp || key == Canvas.KEY_NUM2) {
				direction = 1;
				hero.dy = -4;
			}
			if (key == keyDown || key == Canvas.KEY_NUM8) {
				direction = 1;
				hero.dy = 4;
			}
		}
		if (!levelChanging && hero != null) {
			if (key == Canvas.KEY_NUM5 || key == keyFire) {
				// A bomb needs frame above 12, a bomb left, no game over, no open pause and
				// a player state other than 1. The press only sets a request flag.
				if ((frame > 12 && !gameOver && bombCount > 0)
						&& hero.spareState != 1 && !pauseOpen) {
					bombRequested = true;
				}
			}
		}
	}

	public void keyReleased(int keyCode) {
		// Only the axis of the released key is stopped, so holding up while releasing left keeps
		// the vertical speed.
		if (gameState == 2 && hero != null
				&& hero.spareState == 0) {
			if (keyCode == keyLeft || keyCode == Canvas.KEY_NUM4) {
				direction = 1;
				hero.dx = 0;
			}
			if (keyCode == keyRight || keyCode == Canvas.KEY_NUM6) {
				direction = 1;
				hero.dx = 0;
			}
			if (keyCode == keyUp || keyCode == Canvas.KEY_NUM2) {
				direction = 1;
				hero.dy = 0;
			}
			if (keyCode == keyDown || keyCode == Canvas.KEY_NUM8) {
				direction = 1;
				hero.dy = 0;
			}
		}
	}

	public void run() {
		// Each pass aims for a 100 ms frame, about 10 frames per second.
		while (isRunning) {
			long startTime = System.currentTimeMillis();
			if (!paused) {
				// The curtain closes 2 px per tick, but only while no intro is running.
				if (curtainHeight > 0 && introFrame == 0) {
					curtainHeight -= 2;
					curtainOffset += 2;
				}
				// Counted before the repaint, so the fire-rate checks in paintGame see the new
				// value.
				frameTicks++;
				repaint();
				serviceRepaints();
			}
			long elapsed = System.currentTimeMillis() - startTime;
			// The sleep makes up the rest of the 100 ms. A 30 ms frame sleeps 70 ms, and an
			// overrun sleeps 0.
			long sleepTime = 100 - elapsed;
			try {
				Thread.sleep(sleepTime > 0 ? sleepTime : 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private Image loadImage(String name) {
		try {
			// Names are looked up as PNG files at the JAR root. Any failure gives null, and most
			// callers retry while the field is still null.
			return Image.createImage("/" + name + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	private void drawFlashIntro(Graphics g) {
		if (null == flashImage) {
			flashImage = loadImage("flash");
		}
		if (null == splashImage) {
			splashImage = loadImage("m");
		}
		introFrame++;
		// Frames 1 to 14 show the first splash and 15 to 29 the second, both centred on white. At
		// frame 30 the images are freed and gameState moves on.
		if (introFrame < 15) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(splashImage, (screenWidth - splashImage.getWidth())
					/ 2, (screenHeight - splashImage.getHeight()) / 2,
					0);
		} else if (introFrame < 30) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(flashImage, (screenWidth - flashImage.getWidth()) / 2,
					(screenHeight - flashImage.getHeight()) / 2, 0);
		} else {
			introFrame = 0;
			flashImage = null;
			splashImage = null;
			// Moves from -1 to 0, which is the title screen.
			gameState++;
		}
	}

	private void drawTitleScreen(Graphics g) {
		// The menu tune is created here whatever the sound setting. drawMainMenu later closes it
		// if sound is off.
		if (menuMusic == null) {
			menuMusic = new SoundPlayer("/menusound.mid");
		}
		if (menuMusic != null) {
			menuMusic.play();
		}
		if (logoImage == null) {
			logoImage = loadImage("LOGO220");
		}
		g.drawImage(logoImage, 0, (screenHeight - logoImage.getHeight()) / 2,
				0);
		graphics.setColor(255, 255, 255);
		graphics.setFont(font);
		blinkTimer++;
		if (blinkTimer >= 1000) {
			blinkTimer = 0;
		}
		// The prompt shows for 6 frames and hides for 6, a blink of about 1.2 seconds at the 100
		// ms tick.
		if ((blinkTimer / 6) % 2 == 0) {
			graphics.drawString("任意键继续",
					(screenWidth - font.stringWidth("任意键继续")) / 2, screenHeight
							- font.getHeight() - 12, 0);
		}
	}

	private void drawMainMenu(Graphics g) {
		// Resetting every menu frame keeps game data freed while the menu shows.
		resetLevel();
		if (menuMusic == null) {
			if (SoundPlayer.enabled) {
				menuMusic = new SoundPlayer("/menusound.mid");
			}
		}
		if (menuMusic != null) {
			if (!SoundPlayer.enabled) {
				menuMusic.close();
				menuMusic = null;
			} else {
				menuMusic.play();
			}
		}
		if (logoImage == null) {
			logoImage = loadImage("LOGO220");
		}
		if (arrowImage == null) {
			arrowImage = loadImage("menu_");
		}
		int offset = 0;
		// The arrows sit at offset 0 on animation steps 0 to 2 and 5, and step 3 px outward on
		// steps 3 and 4.
		if (animStep < 3) {
			offset = 0;
		} else if (animStep < 5) {
			offset = 3;
		}
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(logoImage, 0, (screenHeight - logoImage.getHeight()) / 2,
				0);
		// A 5 by 9 clip left of the entry text shows only the part of arrowImage at its own x.
		g.setClip((screenWidth - font.stringWidth("游戏开始")) / 2 - 5 - 3
				- offset, screenHeight / 2 + 54, 5, 9);
		g.drawImage(arrowImage, (screenWidth - font.stringWidth("游戏开始")) / 2
				- 5 - 3 - offset, screenHeight / 2 + 54, 0);
		g.setClip((screenWidth - font.stringWidth("游戏开始"))
				/ 2
				+ font.stringWidth("游戏开始") + 3 + offset, screenHeight / 2 + 54,
				5, 9);
		// For the right arrow, the image is drawn 42 px further left inside its clip, so the clip
		// shows a region 42 px into the image.
		g.drawImage(arrowImage, (screenWidth - font.stringWidth("游戏开始"))
				/ 2
				+ font.stringWidth("游戏开始") - 42 + 3 + offset, screenHeight
				/ 2 + 54, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
		animStep = (animStep + 1) % 6;

		// The list shows only the highlighted entry's label, centred 48 px below the middle.
		if (subMenu == 0) {
			graphics.setFont(font);
			graphics.setColor(100, 0, 0);
			switch (menuIndex) {
			case 0:
				graphics.setColor(255, 255, 255);
				graphics.drawString("游戏开始",
						(screenWidth - font.stringWidth("游戏开始")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 1:
				graphics.setColor(255, 255, 255);
				graphics.drawString("游戏设置",
						(screenWidth - font.stringWidth("游戏设置")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 2:
				graphics.setColor(255, 255, 255);
				graphics.drawString("分数排行",
						(screenWidth - font.stringWidth("分数排行")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 3:
				graphics.setColor(255, 255, 255);
				graphics.drawString("游戏帮助",
						(screenWidth - font.stringWidth("游戏帮助")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 4:
				graphics.setColor(255, 255, 255);
				graphics.drawString("游戏退出",
						(screenWidth - font.stringWidth("游戏退出")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			default:
				break;
			}
		} else if (subMenu == 1) {
			drawSoundMenu(g);
		} else if (subMenu == 2) {
			drawHighScores(g);
		} else if (subMenu == 3) {
			drawHelpScreen(g);
		}
		drawLetterbox();
	}

	private void initMenuCursor() {
		// Five 55 by 18 frames stacked 21 px apart in the cursor image, starting at y 1.
		if (menuSprite == null) {
			try {
				menuSprite = new Sprite(cursorImage, 5);
				menuSprite.frames[0][0] = 0;
				menuSprite.frames[0][1] = 1;
				menuSprite.frames[0][2] = 55;
				menuSprite.frames[0][3] = 18;
				menuSprite.frames[1][0] = 0;
				menuSprite.frames[1][1] = 21;
				menuSprite.frames[1][2] = 55;
				menuSprite.frames[1][3] = 18;
				menuSprite.frames[2][0] = 0;
				menuSprite.frames[2][1] = 42;
				menuSprite.frames[2][2] = 55;
				menuSprite.frames[2][3] = 18;
				menuSprite.frames[3][0] = 0;
				menuSprite.frames[3][1] = 63;
				menuSprite.frames[3][2] = 55;
				menuSprite.frames[3][3] = 18;
				menuSprite.frames[4][0] = 0;
				menuSprite.frames[4][1] = 84;
				menuSprite.frames[4][2] = 55;
				menuSprite.frames[4][3] = 18;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void drawSoundMenu(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(100, 100, 255);
		g.drawString("音 效 控 制", screenWidth / 2
				- font.stringWidth("音 效 控 制") / 2, 15, 0);
		// The active option is drawn white with a star beside it, and the other option light grey.
		if (SoundPlayer.enabled) {
			graphics.setColor(255, 255, 255);
			graphics.drawString("打开声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 - 15, 0);
			graphics.drawString("*", (screenWidth - font.stringWidth("打开声音")) / 2
					- 8, screenHeight / 2 - 13, 0);
			graphics.setColor(200, 200, 200);
			graphics.drawString("关闭声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 + 5, 0);
		} else {
			graphics.setColor(200, 200, 200);
			graphics.drawString("打开声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 - 15, 0);
			graphics.setColor(255, 255, 255);
			graphics.drawString("关闭声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 + 5, 0);
			graphics.drawString("*", (screenWidth - font.stringWidth("打开声音")) / 2
					- 8, screenHeight / 2 + 7, 0);
		}
	}
    private int tipIndex=0;
    int step = 0;
    private int cooldown = 0;

	// 辅助绘制帮助信息，不应该被类外调用。
	// Helper drawing help information, and should not be called by classes.
    private void drawHelpScreen(Graphics g) {
        // if the background is black, you should clear screen first.
        g.setColor(0, 0x0, 0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        try {
            // The wrapped lines are cached until a menu close or clearImages drops them.
            if (this.helpLines == null) {
            	// 字符串拼接
                String helpText = "[游戏名称]\n烈火风暴\n"
                        + "[游戏介绍]\n传说中的火龙已经被一股强大的邪恶势力所唤醒，他的灼炎经世不灭,它盘旋肆虐过所有村庄的上空,带来一身的白焰,点燃所有居民的房屋,焚毁所有的村庄。你为了拯救这个世界，走上了一条趋魔道路。最终你能否拯救这个世界呢？加油吧！"
                        + "\n[基本规则]\n"
                        + "1.通过方向键移动主人公飞行.\n2.打掉敌机后会得到相应奖励."
                        + "\n[操作指南]\n1.数字键4(左):向左移动\n2.数字键6(右):向右移动\n3.数字键2(上):向上移动\n4.数字键8(下):向下移动\n5.数字键5:必杀"
                        + "\n[客服信息]\n公司名称: 示例工作室\n"
                        + "客服电话: 000-00000000\n"
                        + "客服邮箱: service@studio.example\n";
                // The text is wrapped 10 px narrower than the screen, to leave a 5 px margin on
                // each side.
                helpLines = wrapText(helpText, screenWidth - 10 ,  font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        graphics.setFont(font); 		// change the font and color
        graphics.setColor(100, 100, 255);
		final String title = "帮助信息";
        graphics.drawString(title, screenWidth / 2 - font.stringWidth(title) / 2, 8, Graphics.TOP|Graphics.LEFT);
		final String title2 = "____________";
        graphics.drawString(title2, screenWidth / 2 - font.stringWidth(title2) / 2, 15, Graphics.TOP|Graphics.LEFT);
        // Shows nine lines starting at y 40. currentLine keeps the clamped scroll position between
        // frames.
        currentLine = drawTextList(helpLines, 40, 9,currentLine,font, true);
    }

	// 辅助绘制记录分数，不应该被类外调用。
	// Helper drawing high scores, and should not be called by classes.
    private void drawHighScores(Graphics g){
        g.setColor(0x0, 0x0, 0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Scores are read from the store on every frame this page shows.
        loadScores();
        Font selectedFont = Font.getDefaultFont();
        graphics.setColor(0xff, 0xff, 0xff);
		final String title = "积 分 排 行 榜";
        graphics.drawString(title, screenWidth / 2 - selectedFont.stringWidth(title) / 2, screenHeight / 2 - 3 * selectedFont.getHeight(), Graphics.TOP
                | Graphics.LEFT);
		final String title1 = "30秒";
        // All three rows share one x, derived from a fixed string's width.
        graphics.drawString("(1)    " + String.valueOf(scores[0]) + "  分", screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20,
                screenHeight / 2 - selectedFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawString("(2)    " + String.valueOf(scores[1]) + "  分",
                screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("(3)    " + String.valueOf(scores[2]) + "  分",
                screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20, screenHeight / 2 + selectedFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    private int drawTextList(String[] stringToDraw, int startX, int lineCount, int presentLine, Font f,
                             boolean showButtons) {
        // Clamps the first line, draws scroll arrows when hitCount allows, then draws up to
        // lineCount lines font height plus 2 px apart. It returns the clamped first line so the
        // caller keeps it.
        int firstLine = presentLine;
        int lineSpacing = 2;
        graphics.setFont(f);
        if (firstLine <= 0) {
            firstLine = 0;
        } else {
            if (showButtons) {
                if (upArrowImage == null) {
					upArrowImage=loadImage("up");
                }
                if (hitCount == 2) {
                    graphics.drawImage(upArrowImage, screenWidth - 15, 40, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (firstLine >= stringToDraw.length - 1 - 3) {
            firstLine = stringToDraw.length - 1 - 3;
        } else {
            if (showButtons) {
                if (downArrowImage == null) {
					downArrowImage=loadImage("down");
                }
                if (hitCount == 2) {
                    graphics.drawImage(downArrowImage, screenWidth - 15, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        graphics.setColor(0xFF, 0xFF, 0xFF);
        for (int i = 0; i < lineCount && (i + firstLine) < stringToDraw.length; i++) {
            graphics.drawString(stringToDraw[i + firstLine], 5, startX + i * (font.getHeight() + lineSpacing),
                    Graphics.TOP | Graphics.LEFT);
        }
        return firstLine;
    }

    public void clearImages() {
        // paintGame calls this on every play frame, so these images are dropped each frame and
        // their lazy loaders load them again when needed.
        this.helpLines = null;
        this.upArrowImage = null;
        this.downArrowImage = null;
        this.titleImage = null;
        this.logoImage2 = null;
        this.menuSprite = null;
        this.buttonImage2 = null;
        this.digitImage = null;
        this.iconImage = null;
        this.ballImage3 = null;
        this.ballImage2 = null;
        this.chaserImage = null;
        this.backgroundImage = null;
        this.player = null;
    }
    private void drawMenuSprite(Graphics g) {
         graphics.setFont(font);
         graphics.setColor(100,0,0);
        // menuIndex selects frames 0 to 4, all drawn at 35, 110. Any other value draws nothing.
        switch(this.menuIndex)
        {
            case 0:
            	this.menuSprite.frameIndex=0;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(graphics);
            break;
            case 1:
            	this.menuSprite.frameIndex=1;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(graphics);
            	break;
            case 2:
            	this.menuSprite.frameIndex=2;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(graphics);
            	break;
            case 3:
            	this.menuSprite.frameIndex=3;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(graphics);
            	break;
            case 4:
            	this.menuSprite.frameIndex=4;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(graphics);
            	break;
        }
    }
    /**
     * The top bar is curtainHeight pixels high. The bottom bar fills from 80 + curtainOffset down to y 160,
     * and is drawn only while curtainOffset is below 64.
     */
    private void drawLetterbox()
    {
        this.graphics.setColor(0x000000);
        if(this.curtainHeight!=0)
        this.graphics.fillRect(0,0,screenWidth,this.curtainHeight);
        if(this.curtainOffset<64)
        this.graphics.fillRect(0,80+this.curtainOffset,screenWidth,80-this.curtainOffset);
    }

    /**
     * Runs the special attack while bombRequested is set. The first call costs one bomb, resets bombTicks
     * and places a single sprite to the right of hero. The attack lasts until bombTicks passes 10,
     * then clears itself. With no bombs left nothing is created and the method returns.
     */
    private void updateBomb() {
        int i = 0;
        if (bombRequested) {
            try {
                // The bomb is built once per attack and placed 20 px right of the player, centred
                // on them vertically. It does not follow the player afterwards.
                if (bombs == null && bombCount > 0) {
                    bombs = new Sprite[1];
                    bombs[0] = new Sprite(this.bombImage, 3);
                    bombs[0].frameIndex = 0;
                    bombs[0].x = this.hero.x + 20;
                    // Centres the attack sprite vertically on hero, using column 3 of frame 0
                    // as each sprite's height.
                    bombs[0].y = this.hero.y
                            - (bombs[0].frames[0][3] - this.hero.frames[0][3]) / 2;
                    // spareCounter 1 is the armed flag. The boss takes the bomb's 20 damage once,
                    // and then the flag is cleared.
                    bombs[0].spareCounter = 1;
                    bombs[0].insetX = 10;
                    bombs[0].insetY = 10;
                    bombs[0].boxHeight = 105;
                    bombs[0].boxWidth = 105;
                    bombCount--;
                    bombTicks = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (bombCount < 0 || bombs == null)
                return;
            for (i = 0; i < bombs.length; i++) {
                // 绘制精灵动画
                if (bombTicks % 2 == 1) {
                    bombs[i].frameIndex = ++bombs[i].frameIndex % 3;
                }
                bombTicks += 1;

                bombs[i].paint(graphics);
                // Each kind of hit projectile is moved out of play differently. enemyShots is
                // hidden, gunnerShots moves off the left edge and missiles drops below the screen.
                // Coins are cleared only on level 3.
                if (enemyShots != null) {
                    for (int k = 0; k < enemyShots.length; k++) {
                        if (bombs[i].collidesWith(enemyShots[k])
                                && enemyShots[k].visible) {
                            enemyShots[k].visible = false;
                        }
                    }
                }
                if (gunnerShots != null) {
                    for (int k = 0; k < gunnerShots.length; k++) {
                        if (gunnerShots[k].visible
                                && bombs[i].collidesWith(gunnerShots[k])) {
                            gunnerShots[k].x = -50;
                        }
                    }
                }
                if (missiles != null) {
                    for (int k = 0; k < missiles.length; k++) {
                        if (missiles[k].visible
                                && bombs[i].collidesWith(missiles[k])) {
                            missiles[k].y = screenHeight + 50;
                        }
                    }
                    if (level == 3 && coins != null) {
                        for (int k = 0; k < coins.length; k++) {
                            if (coins[k].visible && bombs[i].collidesWith(coins[k])) {
                                coins[k].x = -50;
                            }
                        }
                    }

                }
                // Only escorts with spareTimer == 0 are affected, and only while boss is set.
                // They are pushed below the screen with dy = 2.
                if (boss != null && escorts != null) {
                    for (int k = 0; k < escorts.length; k++) {
                        if (escorts[k].visible
                                && escorts[k].spareTimer == 0
                                && bombs[i].collidesWith(escorts[k])) {
                            escorts[k].dy = 2;
                            escorts[k].y = screenHeight + 20;
                        }
                    }
                }
                // The attack ends after 11 frames, dropping the array, so the bomb collision tests
                // in checkCollisions stop.
                if (bombTicks > 10) {
                    bombRequested = false;
                    bombs = null;
                    return;
                }
            }
        }
    }

    /**
     * A frameIndex of -1 keeps the overlay hidden. For the first two calls, tracked by spareCounter,
     * the frame steps up. After that it steps down and wraps from 0 to 2. Starting at 0, the
     * frames run 1, 2, 1, 0, 2, 1, and so on.
     */
    private void drawShipOnRock(int i) {
        if (explosions[0].frameIndex == -1) {
            return;
        }
        if (explosions[0].spareCounter < 2) {
            explosions[0].frameIndex = ++explosions[0].frameIndex;
            explosions[0].spareCounter++;
        } else {
            explosions[0].frameIndex = explosions[0].frameIndex == 0 ? 2
                    : explosions[0].frameIndex - 1;
        }
        // Centres the overlay on missiles[i], taking column 2 as width and column 3 as height. It
        // uses the frame just chosen, so the centring follows size changes between frames.
        explosions[0].x = missiles[i].x
                + missiles[i].frames[missiles[i].frameIndex][2] / 2
                - explosions[0].frames[explosions[0].frameIndex][2] / 2;
        explosions[0].y = missiles[i].y
                + missiles[i].frames[missiles[i].frameIndex][3] / 2
                - explosions[0].frames[explosions[0].frameIndex][3] / 2;
        explosions[0].paint(graphics);
    }

    private void drawShipOnEnemy(int i) {
        if (explosions[0].frameIndex == -1) {
            return;
        }
        if (explosions[0].spareCounter < 2) {
            explosions[0].frameIndex = ++explosions[0].frameIndex;
            explosions[0].spareCounter++;
        } else {
            explosions[0].frameIndex = explosions[0].frameIndex == 0 ? 2
                    : explosions[0].frameIndex - 1;
        }
        // Same centring as drawShipOnRock, but over escorts[i].
        explosions[0].x = escorts[i].x
                + escorts[i].frames[escorts[i].frameIndex][2] / 2
                - explosions[0].frames[explosions[0].frameIndex][2] / 2;
        explosions[0].y = escorts[i].y
                + escorts[i].frames[escorts[i].frameIndex][3] / 2
                - explosions[0].frames[explosions[0].frameIndex][3] / 2;
        explosions[0].paint(graphics);
    }

    private void paintGame(Graphics g) {
        // Runs every frame before any drawing.
        this.clearImages();
        if (!pauseOpen) {
            // frame stops counting once pauseOpen is set, so the intro does not replay during the
            // exit menu or ending.
            frame++;
        }

        // Game logic starts only after 10 intro frames. While levelChanging is set, movement updates
        // are skipped but collisions and drawing still run.
        if (!pauseOpen&&!gameOver&&(frame>10)&&!gameWon){
            // The order matters. Background first, then attacks, movement and drawing, then
            // collisions, then the HUD so it covers sprites, and updateLevel last so level changes
            // take effect on the next frame.
            drawBackground();
            updateEnemyAttacks();
            updateChasers();
            createBallPool();
            spawnMissiles(0);
            updateBomb();
            updatePlayerShots();
            updateHero();
            updateDeath();
            spawnEnemies();
            updateEscorts();
            // During a level change these movers are skipped, so the boss, escorts and enemies
            // freeze while the fly-out plays.
            if (!levelChanging) {
                updateBoss();
                updateEscortMovement();
                updateGunnerBullets();
                updateEnemies();
                updateMissiles();
            }
            // Collisions run after movement, so hits use this frame's positions.
            checkCollisions();
            updateEnemyShots();
            checkEnemyCollisions();
            updateBonuses();
            updateExplosions();
            drawHud();
            drawScore();
            updateLevel();
        }
        // Frames 1 to 10 show only the level banner and loading bar on black.
        if(frame<=10){
            graphics.setColor(0,0,0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            if(this.levelImage == null){
                this.levelImage = loadImage("gameLevel");
            }
            graphics.setFont(font);
            graphics.setColor(255,255,255);
            if(this.levelImage != null){
                graphics.drawImage(this.levelImage, (screenWidth - this.levelImage.getWidth()) / 2, (screenHeight - this.levelImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                String levelStr = String.valueOf(level);
                graphics.drawString(levelStr, (screenWidth - font.stringWidth("1")) / 2,
                		(screenHeight - this.levelImage.getHeight()) / 2, Graphics.TOP
                        | Graphics.LEFT);
            }
            drawLoadingBar();
        }else if((frame>10)&&(frame<20)){
            // The banner image is freed once the level is underway.
            if(this.levelImage != null){
                this.levelImage = null;
            }
        }
        // The win sequence runs instead of the update block, which gameWon disables.
        if(gameWon){
            updateWinScreen();
        }


        // The game-over timeline advances only while the game is not paused.
        if(!pauseOpen){
            updateGameOver();
        }

        // The list slides in while no page is open. After resume is chosen, the slide-out runs on
        // top.
        if(pauseOpen){
            if(!pauseSubScreen){
                drawPauseMenu();
            }
            if(pauseResuming){
                this.slidePauseMenuOut();
            }
        }
    }
    /**
     * Needs pauseItems to hold at least four sprites and pauseImage to be set. The black band is
     * four image heights plus 8 pixels tall, centred vertically.
     */
    private void slidePauseMenuOut() {
        if(pauseItems != null){
        	this.graphics.setColor(0, 0, 0);
        	this.graphics.fillRect(0, (screenHeight - this.pauseImage.getHeight() * 4) / 2-2, screenWidth, this.pauseImage.getHeight()*4+8);
        	// Row 0 leaves first. Each following row starts once the row before it has moved past
        	// its centre.
        	this.pauseItems[0].dx=20;
            if(this.pauseItems[0].x >= (this.pauseItems[1].x + this.pauseItems[1].frames[1][2] / 2)){
            	this.pauseItems[1].dx=20;
            }
            if(this.pauseItems[1].x >= (this.pauseItems[2].x + this.pauseItems[2].frames[2][2] / 2)){
            	this.pauseItems[2].dx=20;
            }
            if(this.pauseItems[2].x >= (this.pauseItems[3].x + this.pauseItems[3].frames[3][2] / 2)){
            	this.pauseItems[3].dx=20;
            }
            for(int i=0;i<4;i++){
            	this.pauseItems[i].update();
            	this.pauseItems[i].paint(graphics);
            	this.graphics.setColor(0,0,0);
            }
            // The menu closes once the last row is 30 px past the right edge. Play resumes on the
            // next frame.
            if(this.pauseItems[3].x > screenWidth + 30){
            	pauseOpen=false;
            	pauseResuming =false;
                pauseSubScreen=false;
                pauseItems = null;
                pauseImage = null;
    		}
        }
    }

	/**
	 * Inserts playerScore into the descending top three and writes all three back as records 1 to 3.
	 * Ties never displace a stored score because every test is strict. For example, {50, 30, 10}
	 * with playerScore = 40 becomes {50, 40, 30}. Any exception is swallowed, so a failed save leaves
	 * the stored scores unchanged.
	 */
	private void saveScores() {
        RecordStore rs = null;
        try {
            // Opens or creates the store. On first use three zero records are added, and the
            // in-memory scores are then compared as they stand.
            rs = RecordStore.openRecordStore("win10", true);
            if (rs.getNumRecords() == 0) //如果还没有积分纪录，则生成一组
            {
                for (int i = 0; i < 3; i++) //for逻辑中有三组积分
                {
                    rs.addRecord(intToBytes(0), 0, 4);
                }
            } else {
                for (int i = 0; i < 3; i++) //逻辑中始终只保留三组积分
                {
                    scores[i] = bytesToInt(rs.getRecord(i + 1));
                }
            }
            //与现有的积分对比，看看玩家的积分是否高于之前记录的积分
            if (scores[0] < playerScore) {
                scores[2] = scores[1];
                scores[1] = scores[0];
                scores[0] = playerScore;
            } else {
                if (scores[1] < playerScore) {
                    scores[2] = scores[1];
                    scores[1] = playerScore;
                } else {
                    if (scores[2] < playerScore) {
                        scores[2] = playerScore;
                    }
                }
            }
            for (int i = 0; i < 3; i++) //修改当前的积分
            {
                // Record ids 1 to 3 are assumed to hold ranks 1 to 3.
                rs.setRecord(i + 1, intToBytes(scores[i]), 0, 4);
            }

        } catch (Exception e) {
        } finally {
            // The store is closed on every path, including failures.
            closeStore(rs);
        }
    }

    private void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public int bytesToInt(byte[] b) {
        // Only 4-byte records are read. Any other length counts as a score of 0.
        if (b.length != 4) {
            return 0;
        }
        int i = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // DataInputStream reads big-endian, so {0, 0, 1, 44} gives 300.
            i = dis.readInt();
        } catch (Exception e) {
        }
        return i;
    }

    public byte[] intToBytes(int i) {
        byte[] b = new byte[4];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // Writes big-endian, so 300 becomes {0, 0, 1, 44}, which bytesToInt reads back.
            dos.writeInt(i);
            b = baos.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }

	// 辅助绘制积分排行列表，不应该被类外调用。
	// Helper drawing ranking list, and should not be called by classes.
    private void drawRankingScreen() {
        // Same layout as drawHighScores, but it shows the in-memory scores as saveScores left them
        // and does not read the store again.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        Font f = Font.getDefaultFont();
        graphics.setColor(0xff, 0xff, 0xff);
		final String title = "积分排行榜";
        graphics.drawString(title, screenWidth / 2 - f.stringWidth(title) / 2, screenHeight / 2 - 3 * f.getHeight(),
                Graphics.TOP | Graphics.LEFT);
		final String title2 = "30关";
        graphics.drawString("(1)    " + String.valueOf(scores[0]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20,
                screenHeight / 2 - f.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawString("(2)    " + String.valueOf(scores[1]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20, screenHeight / 2,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawString("(3)    " + String.valueOf(scores[2]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20,
                screenHeight / 2 + f.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void loadScores() {
        RecordStore rs = null;
        try {
            // Creates the store with three zero records on first use, and otherwise copies records
            // 1 to 3 into scores.
            rs = RecordStore.openRecordStore("win10", true);
            if (rs.getNumRecords() == 0) //如果还没有积分纪录，则生成一组
            {
                for (int i = 0; i < 3; i++) //for逻辑中有三组积分
                {
                    rs.addRecord(intToBytes(0), 0, 4);
                }
            } else {
                for (int i = 0; i < 3; i++) //逻辑中始终只保留三组积分
                {
                    scores[i] = bytesToInt(rs.getRecord(i + 1));
                }
            }
        } catch (Exception e) {
        } finally {
            closeStore(rs);
        }

    }

    private void drawTitle(String start, String end)
    {
        // A 3 px strip at y 84, a grey panel below it to the bottom, and two lines of text at y 90
        // and 105.
        graphics.setFont(font);
        graphics.setColor(187, 171, 93);
        graphics.fillRect(0,84,screenWidth,3);
        graphics.setColor(103, 102, 100);
        graphics.fillRect(0,87,screenWidth,screenHeight-87);
        graphics.setColor(255,255,255);
        graphics.drawString(start,2,90,Graphics.TOP|Graphics.LEFT);
        graphics.drawString(end,2,105,Graphics.TOP|Graphics.LEFT);
    }

	// 将字符串按最大宽度进行换行
	// wrap the string in the maximal width
    public String[] wrapText(String stringToWrap, int maxWidth, Font f) {
        // charCount is the read position and splitIndex the start of the current line. Each outer
        // pass emits one line.
        int charCount = 0;
        int lineCount = 0;
        String[] textArray = null;
        int length = stringToWrap.length();
        Vector v = new Vector();
        int splitIndex = 0;
        // A do-while, so an empty string yields one empty line.
        do {
            int stringWidth = 0;
            splitIndex = charCount;
            boolean newLined = false;
            while (charCount < length) {
                // A newline ends the line, is consumed and is left out of it. A trailing newline
                // adds no extra empty line.
                if ((stringToWrap.charAt(charCount)) == '\n') {
                    charCount++;
                    newLined = true;
                    break;
                }
                // Each character is measured on its own and the widths are summed.
                stringWidth += f.stringWidth("" + (stringToWrap.charAt(charCount)));
                // The line breaks before the character that would pass maxWidth. With width 166
                // and 12 px characters, 13 fit (156) and the 14th would make 168.
                if (stringWidth <= maxWidth) {
                    charCount++;
                } else {
                    break;
                }
            }
            lineCount++;

            // a line ended by '\n' leaves the newline out
            if (newLined) {
                v.addElement((stringToWrap.substring(splitIndex, charCount - 1)));
            } else {
                v.addElement((stringToWrap.substring(splitIndex, charCount)));
            }

        } while (charCount < length);
        // The array is sized by the number of lines emitted, which always equals the vector's
        // size.
        textArray = new String[lineCount];
        v.copyInto(textArray);
        return textArray;
    }
}
