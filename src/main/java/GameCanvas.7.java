import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each update method both moves and paints its sprites through the shared graphics field, so the
 * order in which they are called is the drawing order.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth, screenHeight;
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int fontHeight = font.getHeight();
    public static int level = 0;
    private byte gameState;
    private int loadingProgress;
    private boolean loaded = false;
    public Graphics graphics;
    private Image backgroundImage2;
    private Image titleImage;
    private Image bulletImage;
    private Sprite[] bullets;
    private Image borderImage;
    private Sprite[] cloudSprites;
    private int level2 = 1;
    private Image playerImage;
    private int score2 = 0;
    private int offsetY;
    private int bottomOffset;
    private Image bannerImage;
    private int lives = 3;
    private boolean gameOver = false;
    private boolean inputLocked = false;
    private boolean gameWon = false;
    /**
     * Phase counters restart at -25, which gives a lead-in before the thresholds the sequences
     * test.
     */
    private int bannerTimer = -25;
    private Image frameImage;
    private Image levelImage;
    /**
     * Slot 0 is reserved for the shot that alignShotToHazard centres; the fire methods use slots 1
     * and up.
     */
    private Sprite[] playerShots;
    private boolean pendingReset = false;
    private Sprite goal;
    private Sprite[] items;
    private int bossFrame = 0;
    private boolean bossAlive = false;
    private SoundPlayer bgMusic;
    private SoundPlayer bossMusic;
    private SoundPlayer effects;
    private Sprite player2;
    private Image bonusImage;
    private Image projectileImage;
    private Image projectileImage2;
    private Sprite[] enemies;
    private Image enemyImage;
    private Sprite[] bullets2;
    private Sprite[] bigEnemies;
    private Sprite[] aimedShots;
    private Sprite[] balls;
    private Image backgroundArt;
    private Sprite[] ballsSmall;
    private Sprite[] ballsExtra;
    private Sprite[] extraBullets;
    private Image blockImage;
    private Sprite[] enemySprites2;
    private Sprite[] bullets3;
    private Sprite[] backSprites;
    private Sprite boss;
    private Sprite[] enemySprites;
    private boolean bossActive = false;
    private Image titleImage2;
    private int bossKills = 0;
    private boolean bossRespawning = false;
    private Image gamePassImage;
    private Sprite textSprite;
    private boolean needsRestart;
    private int frame = 0;
    private int[] bossTriggers;
    private int distance;
    private int hitTimer = 0;
    private int hitCount = 0;
    private boolean firstRun = true;
    private int bossTimer = 0;
    int loadingDelay = 0;
    private boolean bossFlash = false;
    private int timer = 0;
    private int phaseTimer = 0;
    private Image endingImage;
    private Sprite[] menuItems;


    private void updateEnemies() {
        if (bullets2 != null) {
            for (int i = 0; i < bullets2.length; i++) {
                if (bullets2[i].visible) {
                    checkHitEnemy(i);
                    bullets2[i].update();
                    bullets2[i].paint(graphics);

                    // Off-screen bullets are hidden and stopped, so a reused slot starts still.
                    // The hit test runs before the move, against the previous frame's position.
                    if (bullets2[i].x < 0 || bullets2[i].x > screenWidth
                            || bullets2[i].y < 0 || bullets2[i].y > screenHeight) {
                        bullets2[i].visible = false;
                        bullets2[i].dx = 0;
                        bullets2[i].dy = 0;
                    }
                }
            }
        }

        if (extraBullets != null) {
            for (int i = 0; i < extraBullets.length; i++) {
                if (extraBullets[i].visible) {
                    checkHitEnemy(i);
                    extraBullets[i].update();
                    extraBullets[i].paint(graphics);

                    if (extraBullets[i].x < 0 || extraBullets[i].x > screenWidth
                            || extraBullets[i].y < 0 || extraBullets[i].y > screenHeight) {
                        extraBullets[i].visible = false;
                        extraBullets[i].dx = 0;
                        extraBullets[i].dy = 0;
                    }
                }
            }// Fim do for
        }
    }

    private void updateGameOver() {
        // Runs only while lives is below zero. Each call is one frame of the game-over sequence,
        // which is driven by bannerTimer.
        if (lives < 0) {
            gameOver = true;
            bannerTimer++;

            // From the -25 start, the shot burst runs for 36 frames (-24 to 11). The game-over
            // music and image then take over for steps 12 to 19.
            if (bannerTimer < 12) {
                fireFromPlayer();
                needsRestart = false;
            } else if (bannerTimer >= 12 && bannerTimer < 20) {
                // CORTA A MUSICA_ANTIGA
                if (bgMusic != null && SoundPlayer.enabled) {
                    bgMusic.close();
                    bgMusic = null;
                }

                // TOCA A MUSICA_NOVA
                if (bossMusic == null && SoundPlayer.enabled) {
                    try {
                        // A failed load leaves bossMusic null, so the sequence continues silently.
                        bossMusic = new SoundPlayer("/oversound.mid");
                    } catch (Exception e) {
                    }
                }
                if (bossMusic != null && bannerTimer < 20) {
                    // If sound is switched off mid-sequence, the player is closed instead of
                    // played.
                    if (!SoundPlayer.enabled) {
                        bossMusic.close();
                        bossMusic = null;

                    } else {
                        bossMusic.play();
                    }
                }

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

            // This chain is separate from the one above, so at step 14 the image is drawn and the
            // scores are saved in the same frame. Scores are saved once per game over.
            if (bannerTimer == 14) {
                saveScores();
            } else if (bannerTimer >= 20 && bannerTimer <= 48) {
                frameImage = null;
                drawRankingScreen();
            } else if (bannerTimer > 48) {
                bannerTimer = -25;
                resetState();
                loaded = false;
                gameState = 1;
                loadingProgress = 0;
                frame = 0;
            }
        }
    }

    private void fireFromPlayer() {
        if (playerShots == null) {
            return;
        }

        // Starts at 1 because slot 0 is kept for the shot that alignShotToHazard centres. Takes
        // the first hidden slot; if every slot is busy, nothing is fired.
        for (int loop = 1; loop < playerShots.length; loop++) {
            if (!playerShots[loop].visible) {
                playerShots[loop].visible = true;
                playerShots[loop].x = player2.x - 5;
                playerShots[loop].y = player2.y - 20;
                playerShots[loop].frameIndex = 1;
                playerShots[loop].paint(graphics);
                return;
            }
        }
    }

    private void fireFromShooter(int shooterIndex) {
        if (playerShots == null) {
            return;
        }

        // Same slot rule as fireFromPlayer: slot 0 is skipped and a full array fires nothing.
        for (int loop = 1; loop < playerShots.length; loop++) {
            if (!playerShots[loop].visible) {
                playerShots[loop].visible = true;
                playerShots[loop].x = bigEnemies[shooterIndex].x - 5;
                playerShots[loop].y = bigEnemies[shooterIndex].y - 20;
                playerShots[loop].frameIndex = 1;
                playerShots[loop].paint(graphics);
                return;
            }
        }
    }

    private void fireFromTile(int index) {
        if (playerShots == null) {
            return;
        }

        // Same slot rule as fireFromPlayer: slot 0 is skipped and a full array fires nothing.
        for (int loop = 1; loop < playerShots.length; loop++) {
            if (!playerShots[loop].visible) {
                playerShots[loop].visible = true;
                playerShots[loop].x = enemies[index].x - 5;
                playerShots[loop].y = enemies[index].y - 20;
                playerShots[loop].frameIndex = 1;
                playerShots[loop].paint(graphics);
                return;
            }
        }
    }

    private void updateShots() {
        if (playerShots != null) {
            for (int loop = 0; loop < playerShots.length; loop++) {
                // Lógica de animação/movimento para cada tiro ativo
                if (playerShots[loop].visible && playerShots[loop].frameIndex < 8) {
                    playerShots[loop].paint(graphics);
                    // Avança o frame da animação de impacto
                    playerShots[loop].frameIndex += (playerShots[loop].spareCase++) % 2;
                }
                
                // Se a animação de disparo terminou, esconde
                if (playerShots[loop].frameIndex >= 8) {
                    playerShots[loop].visible = false;
                    playerShots[loop].spareCase = 0;
                }
            }

        }
    }

    private void alignShotToHazard(int index) {
        // A frameIndex of -1 marks slot 0 as switched off.
        if (playerShots[0].frameIndex == -1) {
            return;
        }

        // Two ramp-up steps, then the frame cycles 2, 1, 0. From frame 0 the run is 1, 2, 1, 0, 2,
        // 1, 0.
        if (playerShots[0].spareCase < 2) {
            playerShots[0].frameIndex++;
            playerShots[0].spareCase++;
        } else if (playerShots[0].frameIndex == 0) {
            playerShots[0].frameIndex = 2;
        } else {
            playerShots[0].frameIndex--;
        }

        // Centres slot 0 on the bullet using frame widths (column 2) and heights (column 3). A
        // bullet at x 40 with width 10 and a shot of width 6 gives 40 + 5 - 3 = 42.
        playerShots[0].x = (bullets2[index].x + (bullets2[index].frames[bullets2[index].frameIndex][2] / 2))
                - (playerShots[0].frames[playerShots[0].frameIndex][2] / 2);
        playerShots[0].y = (bullets2[index].y + (bullets2[index].frames[bullets2[index].frameIndex][3] / 2))
                - (playerShots[0].frames[playerShots[0].frameIndex][3] / 2);
        playerShots[0].paint(graphics);
    }

    private void advanceBossRound() {
        bannerTimer++;
        if (bannerTimer >= 20) {
            // The goal is hidden and one boss kill is counted 45 frames after the counter's -25
            // start. The bonus of 500 is paid only when the count reaches exactly 3.
            goal.spareCase = 0;
            goal.visible = false;
            bossKills++;
            bannerTimer = -25;
            bossRespawning = false;
            if (bossKills == 3) {
                pendingReset = false;
                score2 += 500;
            }
        }
    }//Fim do advanceBossRound

    private void clearSprites(Sprite[] sprites) {
    }

    /**
     * Drops this level's images and sprite arrays so they can be collected. The boss image is
     * loaded again when needed, because the loads check for null.
     */
    private void resetLevelArrays() {
        bulletImage = null;
        bullets = null;
        enemies = null;
        bullets2 = null;
        extraBullets = null;
        bonusImage = null;
        bigEnemies = null;
        aimedShots = null;
        projectileImage = null;
        projectileImage2 = null;
        enemyImage = null;
        titleImage2 = null;
        backSprites = null;
        boss = null;
        enemySprites = null;
        bossActive = false;

    }//Fim do resetLevelArrays

    private void updateLevel() {
        // distance must equal the trigger exactly. bossTriggers is read at level2 - 1, so level2
        // must stay between 1 and 5 and the array needs at least five entries.
        if (distance == bossTriggers[level2 - 1]) {
            if (enemies != null) {
                enemySprites2 = null;
                bullets3 = null;
            }

            pendingReset = true;
        }

        // Until timer reaches 30, this clears pendingReset on every frame, which holds off the
        // spawn blocks below. At 30 the flag stays set, the flash ends, and the boss code runs in
        // the same frame.
        if (pendingReset && timer <= 30) {
            hitTimer = 0;
            timer++;
            bossFlash = true;
            pendingReset = false;

            if (timer == 30) {
                bossFlash = false;
                pendingReset = true;
            }
        }

        // Odd levels share a centred entry at speed 4, while levels 2 and 4 below use speed 5.
        // This runs only before the first boss kill of the level.
        if (pendingReset && (level2 == 1 || level2 == 3 || level2 == 5) && bossKills == 0) {
            timer++;
            enemySprites2 = null;
            bullets3 = null;

            try {
                if (titleImage2 == null && level2 == 1) {
                    titleImage2 = loadImage("boss_");

                }
                if (titleImage2 == null && level2 == 3) {
                    titleImage2 = loadImage("boss3_");
                }
                if (titleImage2 == null && level2 == 5) {
                    titleImage2 = loadImage("boss5_");
                }
                if (boss == null) {
                    boss = new Sprite(titleImage2, 1);
                    bossFrame = 0;
                    // The boss starts three of its widths beyond the right edge. A screen width of
                    // 176 and a boss width of 40 give x 296, which reaches the edge after 30
                    // frames at -4.
                    boss.x = screenWidth + 3 * titleImage2.getWidth();
                    boss.y = (screenHeight - titleImage2.getHeight()) / 2;
                    boss.dx = -4;
                    boss.frameIndex = 0;

                    // Only levels 1 and 5 get custom hit boxes here; level 3 keeps the Sprite
                    // defaults.
                    if (level2 == 1) {
                        boss.insetX = 6;
                        boss.insetY = 0;
                        boss.boxHeight = 15;
                        boss.boxWidth = 14;
                    }

                    if (level2 == 5) {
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

        if (pendingReset && (level2 == 2 || level2 == 4) && bossKills == 0) {
            timer++;
            enemySprites2 = null;
            bullets3 = null;

            try {
                if (titleImage2 == null && level2 == 2) {
                    titleImage2 = loadImage("boss2_");
                }
                if (titleImage2 == null && level2 == 4) {
                    titleImage2 = loadImage("boss4_");
                }
                if (boss == null) {
                    boss = new Sprite(titleImage2, 1);
                    boss.x = screenWidth + 3 * titleImage2.getWidth();
                    boss.y = (screenHeight / 2 - titleImage2.getHeight() / 2);
                    boss.dx = -5;
                    boss.frameIndex = 0;

                    // Only level 2 gets a custom hit box here; level 4 keeps the defaults.
                    if (level2 == 2) {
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
        // player out through the clouds. Once bannerTimer passes 30, it advances level2 and resets
        // the round.
        if (inputLocked) {
            resetLevelArrays();

            // When ballsExtra exists, balls and ballsSmall are left as they are.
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

                for (int i = 0; i < balls.length; i++) {
                    balls[i].visible = false;
                }
            }//Fim do 2° if

            needsRestart = false;
            firstRun = true;
            if (levelImage == null) {
                levelImage = loadImage("gameLevel");
            }

            graphics.setFont(font);
            graphics.setColor(255, 255, 255);

            if (levelImage != null && !gameWon) {
                graphics.drawImage(levelImage, (screenWidth - levelImage.getWidth()) / 2, (screenHeight - levelImage.getHeight()) / 2, 0);
                // level2 has not been raised yet, so the number shown is level2 + 1.
                graphics.drawString("" + (level2 + 1), (screenWidth - font.stringWidth("1")) / 2, (screenHeight - fontHeight) / 2, 0);
            }

            bannerTimer++;
            player2.dx = 8;

            Random rand2 = new Random();

            if (backgroundImage2 == null) {
                backgroundImage2 = loadImage("bossliz");
            }

            if (cloudSprites == null) {
                cloudSprites = new Sprite[10];
                // Builds the clouds in pairs, one above and one below the centre line. i = 0 gives
                // offsets of 10 and i = 8 gives 90.
                for (int i = 0; i < cloudSprites.length; i += 2) {
                    try {
                        cloudSprites[i] = new Sprite(backgroundImage2, 3);
                        cloudSprites[i].frames[0][2] = 165;
                        cloudSprites[i].frames[1][2] = 165;
                        // abs(nextInt() % 6) is 0 to 5, so a cloud starts 2 to 7 steps of 30 left
                        // of -screenWidth. A width of 176 and a roll of 3 give -326.
                        cloudSprites[i].x = -screenWidth - (Math.abs(rand2.nextInt() % 6) + 2) * 30;
                        cloudSprites[i].y = screenHeight / 2 - (10 * (i + 1));
                        cloudSprites[i].dx = Math.abs((rand2.nextInt() % 30) + (10 * i));
                        cloudSprites[i].paint(graphics);

                        cloudSprites[i + 1] = new Sprite(backgroundImage2, 3);
                        cloudSprites[i + 1].frames[0][2] = 165;
                        cloudSprites[i + 1].frames[1][2] = 165;
                        cloudSprites[i + 1].x = -screenWidth - (Math.abs(rand2.nextInt() % 6) + 2) * 45;
                        cloudSprites[i + 1].y = screenHeight / 2 + (10 * (i + 1));
                        cloudSprites[i + 1].dx = Math.abs((rand2.nextInt() % 40) + (15 * i));
                        cloudSprites[i + 1].paint(graphics);
                    } catch (Exception e) {
                    }
                }

                player2.x = 5;
                player2.y = screenHeight / 2 - 5;

                // spareCase of slot 0 is the shared animation counter for every cloud.
                cloudSprites[0].spareCase = 0;
            } else {
                for (int i = 0; i < cloudSprites.length; i++) {
                    // Clouds slower than 30 are hidden and given speed 50.
                    if (cloudSprites[i].dx < 30) {
                        cloudSprites[i].dx = 50;
                        cloudSprites[i].visible = false;
                    }

                    // Counter values 0 and 1 show frame 1, and 2 and 3 show frame 0, so the frames
                    // swap every two calls.
                    if (cloudSprites[0].spareCase % 4 >= 2) {
                        cloudSprites[i].frameIndex = 0;
                    } else {
                        cloudSprites[i].frameIndex = 1;
                    }

                    cloudSprites[i].update();
                    cloudSprites[i].paint(graphics);
                }//Fim do for

                cloudSprites[0].spareCase++;
            }//Fim do else

            if (player2.x > screenWidth + 20) {
                for (int i = 0; i < cloudSprites.length; i++) {
                    cloudSprites[i].visible = false;
                }
            }
            // Starting from -25, this takes 56 frames.
            if (bannerTimer > 30) {
                inputLocked = false;
                levelImage = null;
                player2.x = 0;
                player2.y = (screenHeight - player2.frames[0][3]) / 2;
                player2.dx = 0;
                boss = null;
                bossRespawning = false;
                enemySprites = null;
                pendingReset = false;
                cloudSprites = null;
                goal = null;
                items = null;
                bonusImage = null;
                bigEnemies = null;
                aimedShots = null;
                if (titleImage2 != null) {
                    titleImage2 = null;
                }
                // level2 is capped at 5, and needsRestart is set only when it actually advances.
                if (level2 < 5) {
                    level2++;
                    needsRestart = true;
                    blockImage = null;
                }//Fim do 1° if
                timer = 0;
                bossKills = 0;
                bannerTimer = -25;
                distance = 0;
                resetRound();
            }
        }//Fim do 2° if
    }

    private void updateSerpent() {
        if (goal != null && items != null) {

            // The head moves down until it would reach y 0, then patrols sideways, turning 5
            // pixels from either edge.
            if (goal.y + goal.dy >= 0) {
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

            for (int i = 0; i < items.length; i++) {
                //Boss_Serpent
                if (
                        (items[0].y > screenHeight + 150 && goal.spareB2 == 0)
                        || (items[6].y > screenHeight + 150 && goal.spareB2 == 0)
                        || (items[12].y > screenHeight + 150 && goal.spareB2 == 0)
                        ) {

                    // In each pair, one segment sits at the head's centre and the other one
                    // segment height lower. The pairs alternate x offsets of 0, -8 and +8, and
                    // segment 12 sits 20 pixels down.
                    if ((i == 0 || i == 1) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + (i * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 2 || i == 3) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 - 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((3 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 4 || i == 5) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 + 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((5 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 6 || i == 7) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((7 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 8 || i == 9) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 - 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((9 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if ((i == 10 || i == 11) && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2 + 8;
                        items[i].y = (goal.y + (goal.frames[goal.frameIndex][3] / 2)) - items[i].frames[items[i].frameIndex][3] / 2 + ((11 - i) * items[i].frames[items[i].frameIndex][3]);
                    }

                    if (i == 12 && goal.spareB2 == 0) {
                        items[i].x = (goal.x + (goal.frames[goal.frameIndex][2] / 2)) - items[i].frames[items[i].frameIndex][2] / 2;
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
        if (player2 != null && goal != null && items != null) {
            // A hit moves the segment just below the screen. While spareB2 on the player is 1,
            // hits are not counted here.
            if (items[loop].collidesWith(player2) && player2.spareB2 == 0) {
                items[loop].y = screenHeight + 5;

                // No damage is counted once the game is over.
                if (!gameOver) {
                    player2.spareCase++;

                    // Three segment hits cost one life, reset hitCount and set the player's
                    // spareB2.
                    if (player2.spareCase >= 3) {
                        lives--;
                        hitCount = 0;
                        player2.spareB2 = 1;
                        player2.spareCase = 0;
                    }
                }//Fim do 3° if
            }
        }//Fim do 2° if
    }

    private void updateWinScreen() {
        if (gameWon) {
            // CORTA A MUSICA_ANTIGA
            if (bgMusic != null && SoundPlayer.enabled) {
                bgMusic.close();
                bgMusic = null;
            }
            try {
                if (effects == null && SoundPlayer.enabled) {
                    effects = new SoundPlayer("/winnersound.mid");
                }
            } catch (Exception e) {

            }

            updateShots();

            bannerTimer++;

            // Music plays only for steps up to 13. If sound is switched off, the player is closed
            // instead.
            if (effects != null && bannerTimer < 14) {
                if (!SoundPlayer.enabled) {
                    effects.close();
                    effects = null;
                } else {
                    effects.play();
                }

            }

            // The image is loaded from step 14 but drawn from step 13, so step 13 draws it only if
            // it is already loaded.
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

            // Scores are saved once, partway through the pass screen.
            if (bannerTimer == 30) {
                saveScores();
            }

            if (bannerTimer > 70 && bannerTimer <= 90) {
                drawRankingScreen();
            }

            // The ranking shows for steps 71 to 90, and then the game returns to state 1.
            if (bannerTimer > 90) {
                bannerTimer = 0;
                gamePassImage = null;
                resetState();
                loaded = false;
                gameState = 1;
                loadingProgress = 0;
                frame = 0;
                offsetY = screenHeight / 2;
                bottomOffset = 0;
            }
        }
    }

    private void hookIndex(int loop) {

    }

    private void noopIndex(int index) {
    }

    private void noopHook() {
    }

    public void drawExitMenu() {
        if (endingImage == null) {
            endingImage = loadImage("exit");
        }
        if (menuItems == null) {
            menuItems = new Sprite[4];
            for (int i = 0; i < menuItems.length; i++) {
                try {
                    menuItems[i] = new Sprite(endingImage, 4);
                    // Items start left of the screen, each half an image width further out than
                    // the one before. They slide in at 25 pixels a frame until they snap to the
                    // centre.
                    menuItems[i].x = (-endingImage.getWidth() * i / 2) - 90;
                    // Rows are one image height plus one pixel apart. A screen height of 208 and
                    // an image height of 20 give rows at 64, 85, 106 and 127.
                    menuItems[i].y = ((screenHeight - (4 * endingImage.getHeight())) / 2) + endingImage.getHeight() * i + i * 1;
                    menuItems[i].dx = 25;
                    menuItems[i].frameIndex = i;
                } catch (Exception e) {

                }
            }//Fim do for
            // Swaps the frames of rows 1 and 2, so the rows show frames 0, 2, 1, 3.
            menuItems[2].frameIndex = 1;
            menuItems[1].frameIndex = 2;
        }
        graphics.setColor(0, 0, 0);
        // The black band covers all four rows with a small margin. It is drawn before the items,
        // so they paint over it.
        graphics.fillRect(0, ((screenHeight - (4 * endingImage.getHeight())) / 2) - 2, screenWidth, 4 * endingImage.getHeight() + 8);
        // level picks the highlighted row (0 to 3). The highlight appears only once spareCase of
        // item 0 is set, after the last item has stopped.
        if (level == 0) {
            if (menuItems[0].spareCase == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, menuItems[0].y + endingImage.getHeight() / 2,
                        screenWidth, menuItems[0].y + endingImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, menuItems[0].y + endingImage.getHeight() / 2 - 2,
                        screenWidth, menuItems[0].y + endingImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, menuItems[0].y + endingImage.getHeight() / 2 + 2,
                        screenWidth, menuItems[0].y + endingImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (level == 3) {
            if (menuItems[0].spareCase == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, menuItems[3].y + endingImage.getHeight() / 2,
                        screenWidth, menuItems[3].y + endingImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, menuItems[3].y + endingImage.getHeight() / 2 - 2,
                        screenWidth, menuItems[3].y + endingImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, menuItems[3].y + endingImage.getHeight() / 2 + 2,
                        screenWidth, menuItems[3].y + endingImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (level == 1) {
            if (menuItems[0].spareCase == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, menuItems[1].y + endingImage.getHeight() / 2,
                        screenWidth, menuItems[1].y + endingImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, menuItems[1].y + endingImage.getHeight() / 2 - 2,
                        screenWidth, menuItems[1].y + endingImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, menuItems[1].y + endingImage.getHeight() / 2 + 2,
                        screenWidth, menuItems[1].y + endingImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        } else if (level == 2) {
            if (menuItems[0].spareCase == 1) {
                graphics.setColor(180, 180, 180);
                graphics.drawLine(
                        0, menuItems[2].y + endingImage.getHeight() / 2,
                        screenWidth, menuItems[2].y + endingImage.getHeight() / 2
                );
                graphics.setColor(130, 130, 130);
                graphics.drawLine(
                        0, menuItems[2].y + endingImage.getHeight() / 2 - 2,
                        screenWidth, menuItems[2].y + endingImage.getHeight() / 2 - 2
                );
                graphics.drawLine(
                        0, menuItems[2].y + endingImage.getHeight() / 2 + 2,
                        screenWidth, menuItems[2].y + endingImage.getHeight() / 2 + 2
                );
            }//Fim do 2° IF
        }//Fim do else

        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i].update();
                menuItems[i].paint(graphics);

                if (menuItems[i].x + menuItems[i].dx > (screenWidth - menuItems[i].frames[i][2]) / 2) {
                    menuItems[i].dx = 0;
                    menuItems[i].x = (screenWidth - menuItems[i].frames[i][2]) / 2;
                }
            }//fim do for

            // Item 3 starts furthest left, so it stops last; only then is the highlight switched
            // on.
            if (menuItems[3].dx == 0) {
                menuItems[0].spareCase = 1;
            }//Fim do 2° IF
        }

    }
}
