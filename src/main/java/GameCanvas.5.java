import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static int keyStates;
    private static int lastKeyCode;
    /**
     * These are the MIDP values for system face, plain style and small size.
     */
    private static final Font smallFont = Font.getFont(0, 0, 8);
    private boolean stopped;
    private byte state;
    public Graphics graphics;
    private Image bufferImage;
    private int level = 1;
    private int score = 0;
    private int frameCount;
    private Image backgroundImage;
    private Image titleImage;
    private int lives = 3;
    /**
     * Damage added per chaser contact; 0 makes contact harmless.
     */
    private int contactDamage = 0;
    private boolean invincible = false;
    private boolean hideBonuses = false;
    private boolean soundOn = false;
    private int deathTimer = 0;
    private Image logoImage;
    private boolean started = false;
    private int wave = 1;
    private Image menuImage;
    /**
     * Ranges from 3 to 5, raised by bonus 0 and reset to 3 on losing a life.
     */
    private int firePower = 3;
    private GameSprite player;
    private Image bulletImage;
    private Image ballImage;
    private Image enemyImage;
    private GameSprite[] enemies;
    private GameSprite[] enemyBullets;
    private GameSprite[] gunners;
    private GameSprite[] gunnerBullets;
    private GameSprite[] playerGuns;
    private GameSprite[] bonuses;
    private GameSprite[] playerBalls;
    private GameSprite[] playerShots;
    private GameSprite[] extraShots;
    private GameSprite[] heavyBullets;
    private int finishedCount = 0;
    private GameSprite[] chasers;
    private GameSprite[] chaserHitboxes;
    private GameSprite boss;
    private Image explosionImage;
    private boolean bossMode;
    private int bossTimer;
    private int[] wavesPerLevel;
    private int waveCount;
    /**
     * The timer starts at 100, so the contact grace period does not apply at game start.
     */
    private int respawnTimer = 100;
    /**
     * Ranges from 0 to 2, raised by weapon bonuses and reset to 0 on losing a life.
     */
    private int powerStage = 0;
    /**
     * This is 1 while scrolling normally and -1 during the death sequence.
     */
    private int scrollDirection = 1;
    private boolean finished = false;

    // Drops one of three bonuses from a destroyed enemy with a chance of one in four
    private void dropBonus(int index) {
        if (bonuses != null) {
            Random random = new Random();
            if (Math.abs(random.nextInt()) % 4 == 0) {
                int kind = Math.abs(random.nextInt()) % 3;
                // A kind is skipped when it could not help: fire power or lives already at 5, or
                // the weapon already at stage 2. Each kind has a single sprite, so a kind already
                // on screen is not dropped again.
                if ((kind != 0 || firePower < 5) && (kind != 1 || lives < 5) && (kind != 2 || powerStage != 2) && !bonuses[kind].active) {
                    bonuses[kind].active = true;
                    // frames[f][2] and frames[f][3] are used as the frame's width and height, so
                    // the bonus starts at the enemy's centre.
                    bonuses[kind].x = enemies[index].x + enemies[index].frames[enemies[index].frame][2] / 2;
                    bonuses[kind].y = enemies[index].y + enemies[index].frames[enemies[index].frame][3] / 2;
                    bonuses[kind].dx = -3;
                }
            }
        }
    }

    private void updateBonuses() {
        if (bonuses != null) {
            for (int i = 0; i < bonuses.length; i++) {
                if (hideBonuses) {
                    bonuses[i].active = false;
                }
                if (bonuses[i].active && !hideBonuses) {
                    // A bonus past the left edge is deactivated here but is still collected, moved
                    // and painted for this frame.
                    if (bonuses[i].x < -8) {
                        bonuses[i].active = false;
                    }
                    // The pickup is tested before the move, so it uses this frame's position.
                    collectBonus(i);
                    bonuses[i].move();
                    bonuses[i].paint(graphics);
                }
            }
        }
    }

    // Player death sequence: respawn, fly in from the left, then resume
    private void updateDeath() {
        if (player != null) {
            // State 1 is the dying state, and deathTimer advances only while it lasts.
            if (player.state == 1) {
                deathTimer++;
                // Scrolling runs backwards while the player is dying.
                scrollDirection = -1;
                // On tick 3 the ship is respawned and the respawn grace timer restarts at 0.
                if (deathTimer == 3) {
                    respawnPlayer();
                    respawnTimer = 0;
                    bossMode = false;
                    firePower = 3;
                }
            }
            // This runs on tick 6 only. The ship is parked off-screen at x = -135 and flies in at
            // 10 per frame, which takes 14 moves to reach x = 5.
            if (deathTimer >= 6 && deathTimer < 7) {
                scrollDirection = -1;
                player.x = -135;
                player.y = (screenHeight - player.frames[player.frame][3]) / 2;
                player.dx = 10;
                player.dy = 0;
            } else if (deathTimer >= 7 && deathTimer < 20 && player.x >= 5) {
                player.dx = 0;
            }
            // Control returns on tick 20, with scrolling forward again.
            if (deathTimer >= 20 && player.state == 1) {
                player.dx = 0;
                scrollDirection = 1;
                deathTimer = 0;
                player.state = 0;
            }
        }
    }

    private void checkEnemyBulletHit(int i) {
        // Both bullet arrays are indexed with the same i. Only a player in state 0 can be hit.
        if (player != null && (enemyBullets != null && enemyBullets[i].active && enemyBullets[i].collides(player) || heavyBullets != null && heavyBullets[i].active && heavyBullets[i].collides(player))
                && player.state == 0) {
            if (enemyBullets != null && enemyBullets[i].collides(player)) {
                enemyBullets[i].active = false;
                // Damage accumulates in player.counter. An ordinary bullet adds 1 and a heavy
                // bullet adds 3; reaching 4 costs a life.
                player.counter++;
                player.hitFlag = 1;
            }
            if (heavyBullets != null && heavyBullets[i].collides(player)) {
                heavyBullets[i].active = false;
                player.counter += 3;
                player.hitFlag = 1;
            }
            // Any hit cancels progress towards the next weapon upgrade.
            bonuses[2].counter = 0;
            // Losing a life returns power stage, gun counters and fire power to their starting
            // values. It also discards the upgraded shot pools, which are created again only when
            // the weapon bonus is collected.
            if (player.counter >= 4) {
                player.counter = 0;
                lives--;
                powerStage = 0;
                player.state = 1;
                for (int n = 0; n < playerGuns.length; n++) {
                    playerGuns[n].counter = 0;
                }
                bonuses[2].counter = 0;
                firePower = 3;
                playerBalls = null;
                playerShots = null;
                extraShots = null;
            }
        }
    }

    // Bonus 0 raises fire power, bonus 1 adds a life, bonus 2 upgrades the weapon
    private void collectBonus(int i) {
        if (bonuses[i].collides(player)) {
            switch (i) {
                case 0:
                    bonuses[i].active = false;
                    // The counter is raised and reset in the same pickup, so every pickup takes
                    // effect.
                    bonuses[i].counter++;
                    score += 50;
                    if (bonuses[i].counter == 1) {
                        // Fire power is capped at 5.
                        firePower = firePower + 1 > 5 ? 5 : firePower + 1;
                        bonuses[i].counter = 0;
                    }
                    break;
                case 1:
                    bonuses[i].active = false;
                    bonuses[i].counter++;
                    if (bonuses[i].counter == 1) {
                        // Lives are capped at 5.
                        lives = lives + 1 > 5 ? 5 : lives + 1;
                        bonuses[i].counter = 0;
                    }
                    break;
                case 2:
                    bonuses[i].active = false;
                    bonuses[i].counter++;
                    // Going from stage 0 to 1 builds the 16-shot pool, and from stage 1 to 2
                    // builds the 24-shot pool. A weapon bonus at stage 2 only raises the counter.
                    if (powerStage == 0) {
                        if (bonuses[i].counter >= 1) {
                            createShotPool();
                            playerBalls = null;
                            extraShots = null;
                            bonuses[i].counter = 0;
                            powerStage++;
                        }
                        break;
                    }
                    if (powerStage == 1) {
                        // This uses bulletImage without loading it. Reaching stage 1 went through
                        // createShotPool, which loads it.
                        createExtraShotPool();
                        for (int n = 0; n < playerGuns.length; n++) {
                            playerGuns[n].counter = 1;
                        }
                        playerBalls = null;
                        playerShots = null;
                        score += 50;
                        bonuses[i].counter = 0;
                        powerStage++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void createBallPool() {
        if (ballImage == null) {
            ballImage = loadImage("iball3");
        }
        try {
            if (playerBalls == null) {
                // The pool of 10 is built only when the array is null, so a discarded pool is
                // rebuilt here.
                playerBalls = new GameSprite[10];
                for (int i = 0; i < playerBalls.length; i++) {
                    playerBalls[i] = new GameSprite(ballImage, 1);
                    playerBalls[i].active = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createShotPool() {
        if (bulletImage == null) {
            bulletImage = loadImage("iball1_");
        }
        if (playerShots == null) {
            try {
                playerShots = new GameSprite[16];
                for (int i = 0; i < playerShots.length; i++) {
                    playerShots[i] = new GameSprite(bulletImage, 2);
                    playerShots[i].frame = 1;
                    playerShots[i].frames[1][0] = 8;
                    playerShots[i].active = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createExtraShotPool() {
        if (extraShots == null) {
            try {
                extraShots = new GameSprite[24];
                for (int i = 0; i < extraShots.length; i++) {
                    extraShots[i] = new GameSprite(bulletImage, 2);
                    extraShots[i].frame = 1;
                    extraShots[i].frames[1][0] = 8;
                    extraShots[i].active = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkRamCollisions() {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Without invincible this takes a life but leaves player.state at 0, so no death
                // sequence starts.
                if (enemies[i].active && enemies[i].collides(player) && player.state == 0) {
                    if (!invincible) {
                        lives--;
                        powerStage = 0;
                    }
                    enemies[i].active = false;
                    explodeEnemy(i);
                }
            }
        }
    }

    private void checkEnemyCollisions() {
        // respawnTimer is set to 0 on respawn, so body contact is ignored until it reaches 50.
        if (enemies != null && respawnTimer >= 50) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].active && enemies[i].collides(player) && player.state == 0) {
                    player.counter++;
                    enemies[i].active = false;
                    bonuses[2].counter = 0;
                    explodeEnemy(i);
                    // With a threshold of 1, any body contact costs a life, whereas bullets need 4
                    // points.
                    if (player.counter >= 1) {
                        player.counter = 0;
                        lives--;
                        powerStage = 0;
                        player.state = 1;
                        for (int n = 0; n < playerGuns.length; n++) {
                            playerGuns[n].counter = 0;
                        }
                        bonuses[2].counter = 0;
                        firePower = 3;
                        playerBalls = null;
                        playerShots = null;
                        extraShots = null;
                    }
                }
            }
        }
        if (gunners != null && respawnTimer >= 50) {
            for (int i = 0; i < gunners.length; i++) {
                if (gunners[i].active && gunners[i].collides(player) && player.state == 0) {
                    player.counter++;
                    gunners[i].active = false;
                    bonuses[2].counter = 0;
                    explodeGunner(i);
                    if (player.counter >= 1) {
                        player.counter = 0;
                        lives--;
                        powerStage = 0;
                        player.state = 1;
                        for (int n = 0; n < playerGuns.length; n++) {
                            playerGuns[n].counter = 0;
                        }
                        bonuses[2].counter = 0;
                        firePower = 3;
                        playerBalls = null;
                        playerShots = null;
                        extraShots = null;
                    }
                }
            }
        }
        if (boss != null && respawnTimer >= 50 && boss.active && boss.collides(player) && player.state == 0) {
            player.counter++;
            // The boss stays active and only its counter grows, by 20 per contact.
            boss.counter = boss.counter + 20;
            bonuses[2].counter = 0;
            if (player.counter >= 1) {
                player.counter = 0;
                lives--;
                powerStage = 0;
                player.state = 1;
                for (int i = 0; i < playerGuns.length; i++) {
                    playerGuns[i].counter = 0;
                }
                bonuses[2].counter = 0;
                firePower = 3;
                playerBalls = null;
                playerShots = null;
                extraShots = null;
            }
        }
    }

    private void updateGunners() {
        Random random = new Random();
        if (gunners != null) {
            int inactiveCount = 0;
            for (int n = 0; n < gunners.length; n++) {
                if (gunners[n].x <= -gunners[n].frames[0][2]) {
                    gunners[n].active = false;
                }
                if (gunners[n].active) {
                    gunners[n].move();
                    gunners[n].paint(graphics);
                } else {
                    inactiveCount++;
                }
                // nextInt can be negative, so the remainder ranges from -11 to 11 and equals 11
                // only for positive values. That is roughly one chance in 24 per frame. Gunners
                // fire only while they are in the right half of the screen.
                if (gunners[n].x > screenWidth / 2 && gunners[n].active && random.nextInt() % 12 == 11 && (gunnerBullets == null || gunnerBullets[0].counter == 1)) {
                    fireGunner(n);
                }
                // Past mid-screen, gunners slow to 2 pixels per frame.
                if (gunners[n].x < screenWidth / 2) {
                    gunners[n].dx = -2;
                }
            }
            // When every gunner is inactive the array is dropped, so a later group starts from a
            // fresh array.
            if (inactiveCount == gunners.length) {
                gunners = null;
            }
        }
    }

    // Fires a burst of bullets from a gunner towards the player
    private void fireGunner(int i) {
        if (gunnerBullets == null) {
            if (bulletImage == null) {
                bulletImage = loadImage("iball1_");
            }
            gunnerBullets = new GameSprite[21];
            for (int n = 0; n < gunnerBullets.length; n++) {
                try {
                    gunnerBullets[n] = new GameSprite(bulletImage, 2);
                    gunnerBullets[n].frame = 0;
                    gunnerBullets[n].active = false;
                    gunnerBullets[n].dy = 0;
                    gunnerBullets[n].dx = 0;
                    gunnerBullets[n].counter = -1;
                } catch (Exception e) {}
            }
        }
        int fired = 0;
        // Slot 0 is not a bullet. Its counter is the "burst finished" flag that updateGunners
        // reads. A free slot is one with dx and dy both 0.
        for (int n = 1; n < gunnerBullets.length; n++) {
            if (gunnerBullets[n].dx == 0 && gunnerBullets[n].dy == 0) {
                gunnerBullets[n].x = gunners[i].x + (gunners[i].frames[0][2] - gunnerBullets[n].frames[0][2]) / 2 - 10;
                gunnerBullets[n].y = gunners[i].y - gunnerBullets[n].frames[0][3] + 5;
                double sqrt;
                if (player.y - gunners[i].y != 0 && player.x - gunners[i].x != 0) {
                    // The differences are ints, so the slope is truncated before it is squared,
                    // and 49 / (1 + m²) is also integer division. This gives the horizontal part
                    // of a speed-7 vector. Example: a rise of 20 over a run of 10 gives slope 2,
                    // then 49 / 5 = 9 and sqrt = 3.0.
                    sqrt = Math.sqrt(49 / (1
                            + Math.abs((player.y - gunners[i].y) / (player.x - gunners[i].x) * ((player.y - gunners[i].y) / (player.x - gunners[i].x)))));
                } else {
                    sqrt = 0.0;
                }
                // This is the vertical part of the same speed-7 vector. In the example above,
                // sqrt(49 - 9) ≈ 6.32, so the bullet moves with dx -5 and dy -6.
                double sqrt1 = Math.sqrt(49.0 - sqrt * sqrt);
                // A slope that truncates to 0 leaves sqrt at 7 and sqrt1 at 0. Above the bottom
                // band the bullet still gets an upward component of 2.
                if (sqrt1 == 0.0 && player.y < screenHeight - 22 - 40) {
                    sqrt1 += 2.0;
                }
                // Both components are negated, so these bullets always travel left and never
                // downward. The extra -2 keeps them moving left even when sqrt is 0, where the
                // result is dx -2 and dy -7.
                gunnerBullets[n].dx = -(int) sqrt - 2;
                gunnerBullets[n].dy = -(int) sqrt1;
                // This is the launch delay in frames, so the n-th bullet of a burst waits 2n
                // frames. A counter of -1 marks an idle slot and 0 marks a flying bullet.
                gunnerBullets[n].counter = fired * 2;
                // Burst size is max(1, level - 1). Level 1 or 2 fires one bullet and level 4 fires
                // three. When there are not enough free slots, fewer bullets are fired.
                if (fired >= level - 2) {
                    return;
                }
                fired++;
            }
        }
    }

    private void updateGunnerBullets() {
        if (gunnerBullets != null) {
            // The flag is raised every frame and lowered below while any bullet is still counting
            // down. A new burst therefore cannot start until the previous one has fully launched.
            gunnerBullets[0].counter = 1;
            for (int i = 1; i < gunnerBullets.length; i++) {
                if (gunnerBullets[i].counter == 0) {
                    if (!gunnerBullets[i].active) {
                        gunnerBullets[i].active = true;
                    }
                    gunnerBullets[i].move();
                    gunnerBullets[i].paint(graphics);
                    checkGunnerBulletHit(i);
                }
                if (gunnerBullets[i].counter > 0) {
                    gunnerBullets[0].counter = -1;
                    gunnerBullets[i].counter--;
                }
                // Resetting dx, dy and counter returns the slot to the idle state that fireGunner
                // looks for.
                if (gunnerBullets[i].x < -5 || gunnerBullets[i].x > screenWidth + 5 || gunnerBullets[i].y < -5) {
                    gunnerBullets[i].active = false;
                    gunnerBullets[i].dx = 0;
                    gunnerBullets[i].dy = 0;
                    gunnerBullets[i].counter = -1;
                }
            }
        }
    }

    private void checkGunnerBulletHit(int i) {
        if (gunnerBullets[i].collides(player)) {
            player.hitFlag = 1;
            player.counter = player.counter + 3;
            gunnerBullets[i].active = false;
            gunnerBullets[i].dx = 0;
            gunnerBullets[i].dy = 0;
            gunnerBullets[i].counter = -1;
        }
        // This check runs even without a hit this frame, so damage left over from other sources
        // also costs a life here.
        if (player.counter >= 4) {
            player.counter = 0;
            lives--;
            powerStage = 0;
            player.state = 1;
            for (int n = 0; n < playerGuns.length; n++) {
                playerGuns[n].counter = 0;
            }
            firePower = 3;
            playerShots = null;
            extraShots = null;
        }
    }

    private void updateChasers() {
        try {
            if (chasers != null) {
                for (int i = 0; i < chasers.length; i++) {
                    if (chasers[i].active) {
                        // Chasers enter from the right until they are 20 pixels from the right
                        // edge, then dy is set to 3.
                        if (chasers[i].x + chasers[i].dx <= screenWidth - chasers[i].frames[0][2] - 20) {
                            chasers[i].dx = 0;
                            chasers[i].dy = 3;
                        } else if (chasers[i].y + chasers[i].dy <= 62) {
                            chasers[i].dy = 3;
                        } else if (chasers[i].y + chasers[i].dy >= screenHeight - 22 - chasers[i].frames[0][3] - 40) {
                            chasers[i].dy = -3;
                        }
                        // Contact is checked before the move, against the matching chaserHitboxes
                        // entry rather than the chaser sprite.
                        checkContactHit(chaserHitboxes, i);
                        chasers[i].move();
                        chasers[i].paint(graphics);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkContactHit(GameSprite[] sprites, int i) {
        // done marks a chaser that has already hurt the player, so it hurts only once. With
        // contactDamage 5 the chaser is left unmarked and hits again every frame while it
        // overlaps. With contactDamage 0 a contact costs nothing but still marks the chaser.
        if (sprites[i].active && sprites[i].collides(player) && player.state == 0 && sprites[i].done == 0) {
            player.counter = player.counter + contactDamage;
            player.hitFlag = 1;
            if (contactDamage != 5) {
                sprites[i].done = 1;
            }
            bonuses[2].counter = 0;
            if (player.counter >= 4) {
                player.counter = 0;
                lives--;
                powerStage = 0;
                player.state = 1;
                for (int n = 0; n < playerGuns.length; n++) {
                    playerGuns[n].counter = 0;
                }
                playerBalls = null;
                playerShots = null;
                extraShots = null;
            }
        }
    }

    // Moves the enemies of the current wave; when all are gone the next wave starts
    private void updateEnemies() {
        if (enemies != null) {
            if (wave == 1) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].y + enemies[n].dy >= screenHeight - enemies[n].frames[enemies[n].frame][3] - 22) {
                            enemies[n].dx = -3;
                            enemies[n].dy = -6;
                        }
                        if (enemies[n].dy < 0 && enemies[n].y + enemies[n].dy <= 22) {
                            enemies[n].dy = 6;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                        // An enemy leaves through the left edge, or through the top while still
                        // left of the right edge.
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frame][2] || enemies[n].x < screenWidth && enemies[n].y <= -enemies[n].frames[enemies[n].frame][3]) {
                            enemies[n].active = false;
                        }
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        // inactiveCount can equal the length only at the last index, so the wave
                        // ends after one full pass in which every enemy is inactive.
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            finishedCount = 0;
                            startWave(2);
                            return;
                        }
                    }
                }
            } else if (wave == 2) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        // When any enemy reaches mid-screen, indices 0 to 4 all get fixed exit
                        // velocities, so this wave needs at least five enemies.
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
                        if (enemies[n].x >= screenWidth + enemies[n].frames[enemies[n].frame][2] + 5 || enemies[n].x <= -10 || enemies[n].y >= screenHeight
                                || enemies[n].y <= -enemyImage.getHeight()) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            int spare = 0;
                            startWave(3);
                            // Leaving wave 2 also sends every inactive chaser in from just past
                            // the right edge.
                            if (chasers == null) {
                                createChasers();
                            }
                            if (chasers != null) {
                                for (int k = 0; k < chasers.length; k++) {
                                    if (!chasers[k].active) {
                                        chasers[k].frame = 0;
                                        chasers[k].active = true;
                                        chasers[k].x = screenWidth + chasers[k].frames[chasers[k].frame][2] + 2;
                                        chasers[k].y = (screenHeight - chasers[k].frames[chasers[k].frame][3] / 2) / 2 - 12;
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
                    if (enemies[n].active) {
                        if (enemies[n].y + enemies[n].dy <= 22) {
                            enemies[n].dx = -2;
                            enemies[n].dy = 4;
                        }
                        if (enemies[n].y + enemies[n].dy >= screenHeight - enemies[n].frames[enemies[n].frame][3] - 22) {
                            enemies[n].dx = -2;
                            enemies[n].dy = -4;
                        }
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frame][2]) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            int spare = 0;
                            startWave(4);
                            return;
                        }
                    }
                }
            } else if (wave == 4) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].x <= -10) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            finishedCount = 0;
                            startWave(5);
                            return;
                        }
                    }
                }
            } else if (wave == 5) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].x <= -10) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            finishedCount = 0;
                            startWave(6);
                            // Leaving wave 5 prepares the boss alongside wave 6.
                            prepareBoss();
                            return;
                        }
                    }
                }
            } else if (wave == 6) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].x < screenWidth - 20 && enemies[n].dy == 0) {
                            enemies[n].dx = -2;
                            enemies[n].dy = 5;
                        }
                        // near the bottom the enemy turns and aims at the player
                        if (enemies[n].y + enemies[n].dy > screenHeight - 22 - enemies[n].frames[0][3] && player.active) {
                            enemies[n].dx = -5;
                            if (enemies[n].x - player.x != 0) {
                                // This aims at the player: dy per 5 pixels of leftward travel
                                // follows the slope. Example: a player 60 pixels higher and 100
                                // pixels to the left gives dy = -300 / 100 = -3.
                                enemies[n].dy = (player.y - enemies[n].y) * 5 / (enemies[n].x - player.x);
                            }
                            // Only upward speed is limited, to 8.
                            if (enemies[n].dy <= -8) {
                                enemies[n].dy = -8;
                            }
                        }
                        if (enemies[n].x <= -enemies[n].frames[enemies[n].frame][2]) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            int spare = 0;
                            startWave(7);
                            return;
                        }
                    }
                }
            } else if (wave == 7) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].x < 0) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            startWave(8);
                            return;
                        }
                    }
                }
            } else if (wave == 8) {
                int inactiveCount = 0;
                for (int n = 0; n < enemies.length; n++) {
                    if (enemies[n].active) {
                        if (enemies[n].x <= -30) {
                            enemies[n].active = false;
                        }
                        enemies[n].move();
                        enemies[n].paint(graphics);
                    }
                    if (!enemies[n].active) {
                        inactiveCount++;
                        if (inactiveCount == enemies.length) {
                            enemies = null;
                            enemyImage = null;
                            waveCount++;
                            // After wave 8 the cycle restarts at wave 1 until the count in
                            // wavesPerLevel for this level is reached, after which enemies stays
                            // null. level must be at least 1 and within the table.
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
                        if (enemies[i].active) {
                            enemies[i].dx = -8;
                            enemies[i].move();
                            enemies[i].paint(graphics);
                            if (enemies[i].x <= -20) {
                                enemies[i].active = false;
                            }
                        }
                        if (!enemies[i].active) {
                            enemies[i].done = 1;
                        }
                    }
                    // Exactly five done flags are summed, so this wave ends only when the array
                    // holds five enemies. done is never cleared here.
                    finishedCount = enemies[0].done + enemies[1].done + enemies[2].done + enemies[3].done + enemies[4].done;
                    if (finishedCount == enemies.length) {
                        enemies = null;
                        enemyImage = null;
                        finishedCount = 0;
                        return;
                    }
                }
            } else if (wave == 82 && enemies != null) {
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].active) {
                        if (enemies[i].x + enemies[i].dx >= screenWidth / 2) {
                            enemies[i].dx = -4;
                        }
                        if (enemies[i].x + enemies[i].dx < screenWidth / 2) {
                            enemies[i].dx = -7;
                        }
                        enemies[i].move();
                        enemies[i].paint(graphics);
                        if (enemies[i].x < 0) {
                            enemies[i].active = false;
                        }
                    }
                    if (!enemies[i].active) {
                        enemies[i].done = 1;
                    }
                }
                // The same five-flag sum applies as in wave 81.
                finishedCount = enemies[0].done + enemies[1].done + enemies[2].done + enemies[3].done + enemies[4].done;
                if (finishedCount == enemies.length) {
                    enemies = null;
                    enemyImage = null;
                    finishedCount = 0;
                    return;
                }
            }
        }
    }
}
