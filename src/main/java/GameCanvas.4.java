import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    private static final Font font = Font.getFont(0, 0, 8);
    private byte gameState;
    public Graphics graphics;
    private Image backgroundImage2;
    private Sprite menuSprite;
    private Image titleImage2;
    int animStep2 = 0;
    private int animTimer = 0;

    private boolean gameWon = false;
    private int bannerTimer = -25;
    private Image gamePassImage;
    private Sprite[] bombSprites;
    private int score2 = 0;
    private int charge = 100;
    private int level2 = 1;
    private int bossKills = 0;
    private boolean bossRespawning = false;
    private boolean pendingReset = false;
    private int difficulty = 1;
    private int lives = 3;
    private int direction = 1;
    private Sprite player2;
    private Sprite cloudSprite;
    private Sprite[] enemySprites;
    private Sprite[] enemySprites2;
    private Sprite[] enemies;
    private Sprite[] bigEnemies;
    private Sprite[] playerShots;
    private Sprite[] bulletSprites;
    private Sprite[] ballsLarge;
    private Sprite[] ballsSmall;
    private Sprite[] ballsExtra;
    private Sprite boss;
    private Sprite goal;
    private int hitTimer = 0;
    private boolean inputLocked = false;

    /** Resolves hits of every kind of shot against enemies, big enemies, the boss and the goal. */
    private void checkCollisions() {
        // playerShots and cloudSprite are used here without a null check, so both must be set
        // whenever enemies is. The same holds in the later blocks.
        if (this.player2 != null && this.enemies != null) {
            int visibleEnemies = 0;

            for (int i = 0; i < this.enemies.length; ++i) {
                if (this.enemies[i].visible) {
                    ++visibleEnemies;

                    for (int j = 0; j < this.playerShots.length; ++j) {
                        if (this.playerShots[j].visible && this.enemies[i].visible && this.playerShots[j].collidesWith(this.enemies[i])) {
                            ++(this.enemies[i].spareCase);
                            this.playerShots[j].visible = false;
                            if (this.difficulty == 2 && this.difficulty == 4 && this.difficulty != 7) {
                            }
                            if (this.enemies[i].spareCase % 1 == 0) {
                                // The fireball's x is the shot's x minus column 2 of the cloud
                                // frame and of the shot frame. Its y centres the cloud on the shot
                                // using column 3, e.g. a cloud 20 high over a shot 8 high gives
                                // the shot's y minus 6.
                                this.drawFireball(this.playerShots[j].x - this.cloudSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.cloudSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                            }

                            // Player-shot thresholds by difficulty group. Outside level 5, group
                            // 2/4/7 ends an enemy on 1 hit and group 1/3/5/6/8/81/82 on 2. At
                            // level 5 it takes 3 hits for 3/6/8/81/82, 4 for 2/4/7 and 5 for 1/5.
                            // Any other difficulty value never ends an enemy through shots. Each
                            // branch zeroes the count, so the branches after it cannot fire again
                            // for the same hit.
                            if ((this.difficulty == 2 || this.difficulty == 4 || this.difficulty == 7) && this.level2 != 5 && this.enemies[i].spareCase >= 1) {
                                this.enemies[i].spareCase = 0;
                                this.score2 += 10;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level2 != 5 && (this.difficulty == 1 || this.difficulty == 3 || this.difficulty == 5 || this.difficulty == 6 || this.difficulty == 8 || this.difficulty == 81 || this.difficulty == 82) && this.enemies[i].spareCase >= 2) {
                                this.enemies[i].spareCase = 0;
                                this.score2 += 10;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level2 == 5 && this.enemies[i].spareCase >= 3 && (this.difficulty == 3 || this.difficulty == 6 || this.difficulty == 8 || this.difficulty == 81 || this.difficulty == 82)) {
                                this.enemies[i].spareCase = 0;
                                this.score2 += 15;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level2 == 5 && this.enemies[i].spareCase >= 4 && (this.difficulty == 2 || this.difficulty == 4 || this.difficulty == 7)) {
                                this.enemies[i].spareCase = 0;
                                this.score2 += 15;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                                this.enemies[i].visible = false;
                            }

                            if (this.level2 == 5 && this.enemies[i].spareCase >= 5 && (this.difficulty == 1 || this.difficulty == 5)) {
                                this.enemies[i].spareCase = 0;
                                this.score2 += 20;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                                this.enemies[i].visible = false;
                            }
                        }
                    }

                    if (this.ballsLarge != null) {
                        for (int j = 0; j < this.ballsLarge.length; ++j) {
                            if (this.ballsLarge[j].visible && this.enemies[i].visible) {
                                if (this.ballsLarge[j].collidesWith(this.enemies[i])) {
                                    ++(this.enemies[i].spareCase);
                                    this.ballsLarge[j].visible = false;
                                    if (this.enemies[i].spareCase % 1 == 0) {
                                    }
                                }

                                // This test sits outside the collision test. For any visible large
                                // ball it ends the enemy once the count is 2 or more, whatever
                                // raised it. Large balls pay 10 on every level and difficulty.
                                if (this.enemies[i].spareCase >= 2) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 10;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                }
                            }
                        }
                    }

                    if (this.bulletSprites != null) {
                        for (int j = 0; j < this.bulletSprites.length; ++j) {
                            // Bullets do no counting and their own visibility is not tested.
                            // Touching a visible enemy ends it outright for 10 points.
                            if (this.bulletSprites[j].collidesWith(this.enemies[i]) && this.enemies[i].visible) {
                                this.enemies[i].visible = false;
                                this.score2 += 10;
                                this.fireFromTile(i);
                                this.fireEnemyShot(i);
                            }
                        }
                    }

                    if (this.ballsSmall != null) {
                        for (int j = 0; j < this.ballsSmall.length; ++j) {
                            if (this.ballsSmall[j].visible && this.enemies[i].visible && this.ballsSmall[j].collidesWith(this.enemies[i])) {
                                this.enemies[i].spareCase += 2;
                                this.ballsSmall[j].visible = false;
                                if (this.enemies[i].spareCase % 1 == 0) {
                                    this.drawFireball(this.ballsSmall[j].x - this.cloudSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.cloudSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                                }

                                // Outside level 5, one small ball (+2) always ends an enemy.
                                if (this.level2 != 5 && this.enemies[i].spareCase > 0) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 10;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                }

                                // The else branch takes any count of 4 or more, so difficulties 1
                                // and 5 fall at 4 as well. This first branch wins only when the
                                // count is already past 5. For example, 4 from player shots plus 2
                                // gives 6 and pays 20 instead of 15.
                                if (this.level2 == 5 && this.enemies[i].spareCase > 5 && (this.difficulty == 1 || this.difficulty == 5)) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 20;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                } else if (this.level2 == 5 && this.enemies[i].spareCase >= 4) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 15;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                }
                            }
                        }
                    }

                    if (this.ballsExtra != null) {
                        for (int j = 0; j < this.ballsExtra.length; ++j) {
                            if (this.ballsExtra[j].visible && this.enemies[i].visible && this.ballsExtra[j].collidesWith(this.enemies[i])) {
                                this.enemies[i].spareCase += 2;
                                this.ballsExtra[j].visible = false;
                                // Unlike the other shot kinds, an extra ball also has its dx and
                                // dy zeroed when it hits.
                                this.ballsExtra[j].dx = 0;
                                this.ballsExtra[j].dy = 0;
                                if (this.enemies[i].spareCase % 1 == 0) {
                                    this.drawFireball(this.ballsExtra[j].x - this.cloudSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.cloudSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                                }

                                if (this.level2 != 5 && this.enemies[i].spareCase > 0) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 10;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                }

                                // Same split as for small balls, but the first branch here pays 10
                                // rather than 20.
                                if (this.level2 == 5 && this.enemies[i].spareCase > 5 && (this.difficulty == 1 || this.difficulty == 5)) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 10;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                } else if (this.level2 == 5 && this.enemies[i].spareCase >= 4) {
                                    this.enemies[i].spareCase = 0;
                                    this.enemies[i].visible = false;
                                    this.score2 += 15;
                                    this.fireFromTile(i);
                                    this.fireEnemyShot(i);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (this.player2 != null && this.enemySprites2 != null) {
            for (int i = 0; i < this.enemySprites2.length; ++i) {
                for (int j = 0; j < this.playerShots.length; ++j) {
                    if (this.playerShots[j].visible && this.enemySprites2[i].visible && this.playerShots[j].collidesWith(this.enemySprites2[i])) {
                        this.playerShots[j].visible = false;
                        this.enemySprites2[i].spareCase += 1;
                        this.drawFireball(this.playerShots[j].x - this.cloudSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.cloudSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                        // Enemies of this set need a count of 30, 40, 80, 100 and 80 on levels 1
                        // to 5. A player shot adds 1, a small or extra ball 2, a bullet 20. For
                        // example, level 3 takes 80 shots or 40 balls.
                        if (this.level2 == 1 && this.enemySprites2[i].spareCase >= 30 || this.level2 == 2 && this.enemySprites2[i].spareCase >= 40 || this.level2 == 3 && this.enemySprites2[i].spareCase >= 80 || this.level2 == 4 && this.enemySprites2[i].spareCase >= 100 || this.level2 == 5 && this.enemySprites2[i].spareCase >= 80) {
                            this.spawnEffect(i);
                            this.score2 += 50;
                            this.enemySprites2[i].spareCase = 0;
                            this.enemySprites2[i].visible = false;
                        }
                    }
                }

                // Bullets only count while lives is 0 or more.
                if (this.bulletSprites != null && this.lives >= 0) {
                    for (int j = 0; j < this.bulletSprites.length; ++j) {
                        // Neither the bullet's nor the enemy's visibility is tested here, so each
                        // pass of overlap adds 20. At level 1, two passes reach 40 and end the
                        // enemy.
                        if (this.bulletSprites[j].collidesWith(this.enemySprites2[i])) {
                            this.enemySprites2[i].spareCase += 20;

                            if (this.enemySprites2[i].spareCase >= 30 && this.level2 == 1 || this.enemySprites2[i].spareCase >= 40 && this.level2 == 2 || this.enemySprites2[i].spareCase >= 80 && this.level2 == 3 || this.enemySprites2[i].spareCase >= 100 && this.level2 == 4 || this.enemySprites2[i].spareCase >= 80 && this.level2 == 5) {
                                this.spawnEffect(i);
                                this.score2 += 50;
                                this.enemySprites2[i].spareCase = 0;
                                this.enemySprites2[i].visible = false;
                            }
                        }
                    }
                }

                if (this.ballsSmall != null) {
                    for (int j = 0; j < this.ballsSmall.length; ++j) {
                        if (this.ballsSmall[j].visible && this.enemySprites2[i].visible && this.ballsSmall[j].collidesWith(this.enemySprites2[i])) {
                            this.ballsSmall[j].visible = false;
                            this.enemySprites2[i].spareCase += 2;
                            this.drawFireball(this.ballsSmall[j].x - this.cloudSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.cloudSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                            if (this.level2 == 1 && this.enemySprites2[i].spareCase >= 30 || this.level2 == 2 && this.enemySprites2[i].spareCase >= 40 || this.level2 == 3 && this.enemySprites2[i].spareCase >= 80 || this.level2 == 4 && this.enemySprites2[i].spareCase >= 100 || this.level2 == 5 && this.enemySprites2[i].spareCase >= 80) {
                                this.enemySprites2[i].spareCase = 0;
                                this.enemySprites2[i].visible = false;
                                this.spawnEffect(i);
                                this.score2 += 50;
                            }
                        }
                    }
                }

                if (this.ballsExtra != null) {
                    for (int j = 0; j < this.ballsExtra.length; ++j) {
                        if (this.ballsExtra[j].visible && this.enemySprites2[i].visible && this.ballsExtra[j].collidesWith(this.enemySprites2[i])) {
                            this.ballsExtra[j].visible = false;
                            this.ballsExtra[j].dx = 0;
                            this.ballsExtra[j].dy = 0;
                            this.enemySprites2[i].spareCase += 2;
                            this.drawFireball(this.ballsExtra[j].x - this.cloudSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.cloudSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                            if (this.level2 == 1 && this.enemySprites2[i].spareCase >= 30 || this.level2 == 2 && this.enemySprites2[i].spareCase >= 40 || this.level2 == 3 && this.enemySprites2[i].spareCase >= 80 || this.level2 == 4 && this.enemySprites2[i].spareCase >= 100 || this.level2 == 5 && this.enemySprites2[i].spareCase >= 80) {
                                this.spawnEffect(i);
                                // An extra-ball kill on this set pays 200, against 50 for the
                                // other kinds.
                                this.score2 += 200;
                                this.enemySprites2[i].spareCase = 0;
                                this.enemySprites2[i].visible = false;
                            }
                        }
                    }
                }
            }
        }

        if (this.player2 != null && this.bigEnemies != null) {
            for (int i = 0; i < this.bigEnemies.length; ++i) {
                for (int j = 0; j < this.playerShots.length; ++j) {
                    if (this.playerShots[j].visible && this.bigEnemies[i].visible && this.playerShots[j].collidesWith(this.bigEnemies[i])) {
                        this.playerShots[j].visible = false;
                        this.bigEnemies[i].spareCase += 1;
                        this.drawFireball(this.playerShots[j].x - this.cloudSprite.frames[0][2] - this.playerShots[j].frames[this.playerShots[j].frameIndex][2], this.playerShots[j].y - (this.cloudSprite.frames[0][3] - this.playerShots[j].frames[this.playerShots[j].frameIndex][3]) / 2);
                        // Big enemies need a count of 10, 15, 20, 25 and 30 on levels 1 to 5. Here
                        // a shot adds 1, a small ball 2 and an extra ball 3.
                        if (this.level2 == 1 && this.bigEnemies[i].spareCase >= 10 || this.level2 == 2 && this.bigEnemies[i].spareCase >= 15 || this.level2 == 3 && this.bigEnemies[i].spareCase >= 20 || this.level2 == 4 && this.bigEnemies[i].spareCase >= 25 || this.level2 == 5 && this.bigEnemies[i].spareCase >= 30) {
                            this.fireFromShooter(i);
                            this.score2 += 50;
                            this.bigEnemies[i].spareCase = 0;
                            this.bigEnemies[i].visible = false;
                        }
                    }
                }

                if (this.bulletSprites != null && this.lives >= 0) {
                    for (int j = 0; j < this.bulletSprites.length; ++j) {
                        if (this.bulletSprites[j].collidesWith(this.bigEnemies[i])) {
                            // One bullet pass (+20) ends a big enemy on levels 1 to 3. Levels 4
                            // and 5 need a second pass, reaching 40.
                            this.bigEnemies[i].spareCase += 20;
                            if (this.bigEnemies[i].spareCase >= 10 && this.level2 == 1 || this.bigEnemies[i].spareCase >= 15 && this.level2 == 2 || this.bigEnemies[i].spareCase >= 20 && this.level2 == 3 || this.bigEnemies[i].spareCase >= 25 && this.level2 == 4 || this.bigEnemies[i].spareCase >= 30 && this.level2 == 5) {
                                this.fireFromShooter(i);
                                this.score2 += 50;
                                this.bigEnemies[i].spareCase = 0;
                                this.bigEnemies[i].visible = false;
                            }
                        }
                    }
                }

                if (this.ballsSmall != null) {
                    for (int j = 0; j < this.ballsSmall.length; ++j) {
                        if (this.ballsSmall[j].visible && this.bigEnemies[i].visible && this.ballsSmall[j].collidesWith(this.bigEnemies[i])) {
                            this.ballsSmall[j].visible = false;
                            this.bigEnemies[i].spareCase += 2;
                            this.drawFireball(this.ballsSmall[j].x - this.cloudSprite.frames[0][2] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][2], this.ballsSmall[j].y - (this.cloudSprite.frames[0][3] - this.ballsSmall[j].frames[this.ballsSmall[j].frameIndex][3]) / 2);
                            if (this.level2 == 1 && this.bigEnemies[i].spareCase >= 10 || this.level2 == 2 && this.bigEnemies[i].spareCase >= 15 || this.level2 == 3 && this.bigEnemies[i].spareCase >= 20 || this.level2 == 4 && this.bigEnemies[i].spareCase >= 25 || this.level2 == 5 && this.bigEnemies[i].spareCase >= 30) {
                                this.bigEnemies[i].spareCase = 0;
                                this.bigEnemies[i].visible = false;
                                this.fireFromShooter(i);
                                this.score2 += 50;
                            }
                        }
                    }
                }

                if (this.ballsExtra != null) {
                    for (int j = 0; j < this.ballsExtra.length; ++j) {
                        if (this.ballsExtra[j].visible && this.bigEnemies[i].visible && this.ballsExtra[j].collidesWith(this.bigEnemies[i])) {
                            this.ballsExtra[j].visible = false;
                            this.ballsExtra[j].dx = 0;
                            this.ballsExtra[j].dy = 0;
                            this.bigEnemies[i].spareCase += 3;
                            this.drawFireball(this.ballsExtra[j].x - this.cloudSprite.frames[0][2] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][2], this.ballsExtra[j].y - (this.cloudSprite.frames[0][3] - this.ballsExtra[j].frames[this.ballsExtra[j].frameIndex][3]) / 2);
                            if (this.level2 == 1 && this.bigEnemies[i].spareCase >= 10 || this.level2 == 2 && this.bigEnemies[i].spareCase >= 15 || this.level2 == 3 && this.bigEnemies[i].spareCase >= 20 || this.level2 == 4 && this.bigEnemies[i].spareCase >= 25 || this.level2 == 5 && this.bigEnemies[i].spareCase >= 30) {
                                this.fireFromShooter(i);
                                this.score2 += 50;
                                this.bigEnemies[i].spareCase = 0;
                                this.bigEnemies[i].visible = false;
                            }
                        }
                    }
                }
            }
        }

        if (this.player2 != null && this.boss != null) {
            if (this.playerShots != null) {
                for (int i = 0; i < this.playerShots.length; ++i) {
                    if (this.playerShots[i].visible && this.boss.visible && this.playerShots[i].collidesWith(this.boss)) {
                        this.boss.spareCase += 1;
                        this.playerShots[i].visible = false;
                        // spareIf counts hits of any weight. spareCase adds weighted damage: 1 per
                        // shot, 2 per ball and 20 per armed bullet.
                        this.boss.spareIf += 1;
                        this.drawFireball(this.playerShots[i].x - this.cloudSprite.frames[0][2] - this.playerShots[i].frames[this.playerShots[i].frameIndex][2], this.playerShots[i].y - (this.cloudSprite.frames[0][3] - this.playerShots[i].frames[this.playerShots[i].frameIndex][3]) / 2);
                        // Layout 81 is loaded whenever the count lands on 0 or 1 modulo 30. Steps
                        // of 1 or 2 always pass through that window once per 30, e.g. 29 to 31.
                        // Steps of 20 from bullets can jump over it, e.g. 20 to 40.
                        if (this.boss.spareCase % 30 >= 0 && this.boss.spareCase % 30 <= 1) {
                            this.loadMenuLayout(81);
                        }

                        // Player shots have their own, higher thresholds than bullets and balls,
                        // but every kind adds into the same count. At level 1, a boss at 98 from
                        // shots that takes one small ball reaches 100 and falls through the ball
                        // rule, long before the 200 of the shot rule.
                        if (this.level2 == 1 && this.boss.spareCase >= 200 || this.level2 == 2 && this.boss.spareCase >= 350 || this.level2 == 3 && this.boss.spareCase >= 500 || this.level2 == 4 && this.boss.spareCase >= 700 || this.level2 == 5 && this.boss.spareCase >= 1000) {
                            this.boss.spareB2 = 1;
                            this.bossRespawning = true;
                            this.bossKills = 1;
                            // The return leaves the whole method, so any remaining hits, the
                            // defeat step below and the goal checks are skipped for this pass. The
                            // count is not reset and the boss stays visible, so every later hit
                            // returns here again and that pass's banner tick is lost.
                            return;
                        }
                    }
                }
            }

            if (this.bulletSprites != null && this.lives >= 0 && this.boss.visible) {
                for (int i = 0; i < this.bulletSprites.length; ++i) {
                    if (this.bulletSprites[i].collidesWith(this.boss)) {
                        // Bullet damage to the boss depends only on bulletSprites[0].spareCase,
                        // whichever bullet touches. The flag is cleared at once, so an armed
                        // bullet takes 20 from the boss one time, until that flag is set to 1
                        // again.
                        if (this.bulletSprites[0].spareCase == 1) {
                            this.boss.spareCase += 20;
                            this.boss.spareIf += 1;
                            this.bulletSprites[0].spareCase = 0;
                        }

                        // This check runs for every overlapping bullet even when no damage was
                        // added. While the count sits at 0 or 1 modulo 30, including 0 itself,
                        // layout 81 is loaded again on each such pass.
                        if (this.boss.spareCase % 30 >= 0 && this.boss.spareCase % 30 <= 1) {
                            this.loadMenuLayout(81);
                        }

                        if (this.level2 == 1 && this.boss.spareCase >= 100 || this.level2 == 2 && this.boss.spareCase >= 150 || this.level2 == 3 && this.boss.spareCase >= 150 || this.level2 == 4 && this.boss.spareCase >= 500 || this.level2 == 5 && this.boss.spareCase >= 800) {
                            this.boss.spareB2 = 1;
                            this.bossRespawning = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            if (this.ballsSmall != null) {
                for (int i = 0; i < this.ballsSmall.length; ++i) {
                    if (this.ballsSmall[i].visible && this.boss.visible && this.ballsSmall[i].collidesWith(this.boss)) {
                        this.boss.spareCase += 2;
                        this.boss.spareIf += 1;
                        this.ballsSmall[i].visible = false;
                        this.drawFireball(this.ballsSmall[i].x - this.cloudSprite.frames[0][2] - this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][2], this.ballsSmall[i].y - (this.cloudSprite.frames[0][3] - this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][3]) / 2);
                        if (this.boss.spareCase % 30 >= 0 && this.boss.spareCase % 30 <= 1) {
                            this.loadMenuLayout(81);
                        }

                        if (this.level2 == 1 && this.boss.spareCase >= 100 || this.level2 == 2 && this.boss.spareCase >= 150 || this.level2 == 3 && this.boss.spareCase >= 150 || this.level2 == 4 && this.boss.spareCase >= 500 || this.level2 == 5 && this.boss.spareCase >= 800) {
                            this.boss.spareB2 = 1;
                            this.bossRespawning = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            if (this.ballsExtra != null) {
                for (int i = 0; i < this.ballsExtra.length; ++i) {
                    if (this.ballsExtra[i].visible && this.boss.visible && this.ballsExtra[i].collidesWith(this.boss)) {
                        this.boss.spareCase += 2;
                        this.boss.spareIf += 1;
                        this.ballsExtra[i].visible = false;
                        this.ballsExtra[i].dx = 0;
                        this.ballsExtra[i].dy = 0;
                        this.drawFireball(this.ballsExtra[i].x - this.cloudSprite.frames[0][2] - this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][2], this.ballsExtra[i].y - (this.cloudSprite.frames[0][3] - this.ballsExtra[i].frames[this.ballsExtra[i].frameIndex][3]) / 2);
                        if (this.boss.spareCase % 30 >= 0 && this.boss.spareCase % 30 <= 1) {
                            this.loadMenuLayout(81);
                        }

                        if (this.level2 == 1 && this.boss.spareCase >= 100 || this.level2 == 2 && this.boss.spareCase >= 150 || this.level2 == 3 && this.boss.spareCase >= 150 || this.level2 == 4 && this.boss.spareCase >= 500 || this.level2 == 5 && this.boss.spareCase >= 800) {
                            this.boss.spareB2 = 1;
                            this.bossRespawning = true;
                            this.bossKills = 1;
                            return;
                        }
                    }
                }
            }

            // Defeat sequence. bannerTimer starts at -25 and moves one step on each pass that
            // reaches here. After 41 steps it passes 15 and the boss is cleared. Bombs drop on the
            // seven listed ticks only.
            if (this.bossRespawning && this.boss.visible && this.boss.spareB2 == 1) {
                // Drop an explosion at fixed moments of the defeat banner countdown.
                if (this.bombSprites != null && (this.bannerTimer == -25 || this.bannerTimer == -20 || this.bannerTimer == -12 || this.bannerTimer == -6 || this.bannerTimer == 0 || this.bannerTimer == 8 || this.bannerTimer == 14)) {
                    // Slot 0 of bombSprites is never used here. At most one bomb is placed per
                    // tick, and none if slots 1 and up are all showing.
                    for (int i = 1; i < this.bombSprites.length; ++i) {
                        if (!this.bombSprites[i].visible) {
                            this.bombSprites[i].visible = true;
                            // The parity of hitTimer alternates the bomb between 10 px left of the
                            // boss and 10 px left of its horizontal middle, taken as frame column
                            // 2 over 2.
                            if (this.hitTimer++ % 2 == 0) {
                                this.bombSprites[i].x = this.boss.x - 10;
                            } else {
                                this.bombSprites[i].x = this.boss.x + this.boss.frames[0][2] / 2 - 10;
                            }

                            this.bombSprites[i].y = this.boss.y - 15;
                            this.bombSprites[i].frameIndex = 1;
                            // graphics must already hold the current frame's target, because bombs
                            // and the banner are drawn from inside the collision pass.
                            this.bombSprites[i].paint(this.graphics);
                            break;
                        }
                    }
                }

                ++this.bannerTimer;
                // The image is loaded once, on the first level-5 tick at -1 or later.
                if (this.level2 == 5 && this.gamePassImage == null && this.bannerTimer >= -1 && this.bannerTimer < 40) {
                    this.gamePassImage = this.loadImage("gamepass");
                }

                // The block stops running once the boss is cleared after tick 16. The banner is
                // therefore drawn for ticks -1 through 16, 18 passes in all.
                if (this.level2 == 5 && this.gamePassImage != null && this.bannerTimer >= -1 && this.bannerTimer < 70) {
                    this.graphics.drawImage(this.gamePassImage, (GameCanvas.screenWidth - this.gamePassImage.getWidth()) / 2, (GameCanvas.screenHeight - this.gamePassImage.getHeight()) / 2, 0);
                }

                // Clearing the boss and enemySprites here ends the round. Below level 5, input is
                // locked and the timer is reset for the next boss before leaving. At level 5 the
                // timer is left as is, gameWon is set and the goal checks still run.
                if (this.bannerTimer > 15) {
                    this.score2 += 100;
                    this.boss.spareB2 = 0;
                    this.boss = null;
                    this.bossRespawning = false;
                    this.enemySprites = null;
                    this.pendingReset = false;
                    if (this.level2 < 5) {
                        this.inputLocked = true;
                        this.bannerTimer = -25;
                        return;
                    }

                    if (this.level2 == 5) {
                        this.gameWon = true;
                    }
                }
            }
        }

        if (this.player2 != null && this.goal != null) {
            for (int i = 0; i < this.playerShots.length; ++i) {
                // Goal hit box: the shot's horizontal middle must reach the goal's left edge, and
                // its left edge must not pass the goal's right edge. Its top must be at or below
                // the goal's top, with a point a quarter down the shot at or above the goal's
                // middle. For a goal at y 100 with frame height 40 and a shot 8 high, shot y must
                // be 100 to 118.
                if (this.playerShots[i].visible && this.goal.visible && this.playerShots[i].x + this.playerShots[i].frames[this.playerShots[i].frameIndex][2] / 2 >= this.goal.x && this.playerShots[i].x <= this.goal.x + this.goal.frames[this.goal.frameIndex][2] && this.playerShots[i].y + this.playerShots[i].frames[this.playerShots[i].frameIndex][3] / 4 <= this.goal.y + this.goal.frames[this.goal.frameIndex][3] / 2 && this.playerShots[i].y >= this.goal.y) {
                    this.playerShots[i].visible = false;
                    this.goal.spareCase += 1;
                    // Each hit adds 1. At 1000 the goal is flagged and the round advance below is
                    // triggered.
                    if (this.goal.spareCase >= 1000) {
                        this.goal.spareB2 = 1;
                        this.bossRespawning = true;
                    }
                }
            }

            if (this.ballsLarge != null) {
                for (int i = 0; i < this.ballsLarge.length; ++i) {
                    // Large balls use plain collidesWith instead of the box test.
                    if (this.ballsLarge[i].visible && this.goal.visible && this.ballsLarge[i].collidesWith(this.goal)) {
                        this.ballsLarge[i].visible = false;
                        this.goal.spareCase += 1;
                        if (this.goal.spareCase >= 1000) {
                            this.goal.spareB2 = 1;
                            this.bossRespawning = true;
                        }
                    }
                }
            }

            if (this.ballsSmall != null) {
                for (int i = 0; i < this.ballsSmall.length; ++i) {
                    if (this.ballsSmall[i].visible && this.goal.visible && this.ballsSmall[i].x + this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][2] / 2 >= this.goal.x && this.ballsSmall[i].x <= this.goal.x + this.goal.frames[this.goal.frameIndex][2] && this.ballsSmall[i].y + this.ballsSmall[i].frames[this.ballsSmall[i].frameIndex][3] / 4 <= this.goal.y + this.goal.frames[this.goal.frameIndex][3] / 2 && this.ballsSmall[i].y >= this.goal.y) {
                        this.ballsSmall[i].visible = false;
                        this.goal.spareCase += 1;
                        if (this.goal.spareCase >= 1000) {
                            this.bossRespawning = true;
                            this.goal.spareB2 = 1;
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
                        this.goal.spareCase += 1;
                        if (this.goal.spareCase >= 1000) {
                            this.bossRespawning = true;
                            this.goal.spareB2 = 1;
                        }
                    }
                }
            }

            // The round advances only when the goal's flag and bossRespawning are both set and the
            // goal is visible.
            if (this.bossRespawning && this.goal.visible && this.goal.spareB2 == 1) {
                this.advanceBossRound();
            }
        }
    }

    /** Shows an explosion over the given destroyed enemy using the first free bomb sprite. */
    private void spawnEffect(int enemyIndex) {
        if (this.bombSprites != null) {
            // Slot 0 is skipped. If slots 1 and up are all visible, no explosion is shown.
            for (int i = 1; i < this.bombSprites.length; ++i) {
                if (!this.bombSprites[i].visible) {
                    this.bombSprites[i].visible = true;
                    // The position is read from enemySprites2, so callers must pass an index into
                    // that array. The explosion sits 5 px left of and 20 px above the enemy.
                    this.bombSprites[i].x = this.enemySprites2[enemyIndex].x - 5;
                    this.bombSprites[i].y = this.enemySprites2[enemyIndex].y - 20;
                    this.bombSprites[i].frameIndex = 1;
                    this.bombSprites[i].paint(this.graphics);
                    return;
                }
            }
            return;
        }
    }
}
