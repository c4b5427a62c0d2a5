/*
 * Drives whole features through the running game, each test on its own GameDriver.start. Menus are
 * walked with key, which returns only after the canvas has handled the key, and the game thread's
 * results are awaited with polling checks, because that thread runs at its own pace. Results are
 * read from pixels of the back buffer, canvas fields read by reflection, static fields such as
 * SoundPlayer.enabled, and the "win10" record store. The @After method stops whichever MIDlet the
 * test left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job, each on a new start of the MIDlet in MicroEmulator's headless mode. Where play
 * would take minutes (wave cycles before a boss, a boss's hit count), the test sets that field
 * and lets the game run the rest.
 */
public class JobsTest {
    /**
     * Null until a test calls start, which is why stop checks it.
     */
    private GameDriver game;

    @After
    public void stop() throws Exception {
        // A test whose start threw leaves this null; a test that already ended the MIDlet is still
        // stopped, and GameDriver.stop then only waits.
        if (game != null) {
            game.stop();
        }
    }

    /**
     * Matches the 24-bit colour that pixel returns, so the colour must be given without alpha, as
     * in 0x0072BC.
     */
    private GameDriver.Check pixelIs(final int x, final int y, final int colour) {
        return new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.pixel(x, y) == colour;
            }
        };
    }

    private GameDriver.Check positive(final String field) {
        return new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.num(field) > 0;
            }
        };
    }

    /**
     * A null array, or null entries, count as not visible, so the check can be polled before the
     * game has made the array.
     */
    private GameDriver.Check anyVisible(final String field) {
        return new GameDriver.Check() {
            public boolean ok() throws Exception {
                Sprite[] sprites = game.sprites(field);
                for (int i = 0; sprites != null && i < sprites.length; i++) {
                    if (sprites[i] != null && sprites[i].visible) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Opens the store without creating it, so a missing store throws instead of giving an empty
     * one; record numbers start at 1, and the bytes are decoded with the canvas's own bytesToInt.
     */
    private int storedScore(int record) throws Exception {
        RecordStore store = RecordStore.openRecordStore("win10", false);
        byte[] b = store.getRecord(record);
        store.closeRecordStore();
        return game.canvas.bytesToInt(b);
    }

    @Test
    public void startShowsIntroThenTitle() throws Exception {
        game = GameDriver.start();
        // The default handset has a 176 by 220 screen, so (88, 110) is its centre; the intro
        // images are expected there in this order, each within its own time limit.
        game.waitFor(pixelIs(88, 110, GameDriver.colour("m")), 3000);
        game.waitFor(pixelIs(88, 110, GameDriver.colour("flash")), 4000);
        game.waitFor("gameState", 0);
        // After gameState reaches 0, the title logo is expected at the same point within a second.
        game.waitFor(pixelIs(88, 110, GameDriver.colour("LOGO220")), 1000);
        assertNotNull("menu music", game.get("menuMusic"));
    }

    @Test
    public void menuCursorWrapsAndCurtainOpens() throws Exception {
        game = GameDriver.start();
        game.toMenu();
        // The top row turning black shows the curtain closed over the menu; it is awaited before
        // the cursor keys.
        game.waitFor(pixelIs(88, 2, 0), 4000);
        game.key(Canvas.KEY_NUM8);
        game.key(GameDriver.RIGHT);
        // The cursor starts on entry 0, and KEY_NUM8 and RIGHT each move it down one, giving 2.
        assertEquals(2, game.num("menuIndex"));
        game.key(GameDriver.DOWN);
        game.key(Canvas.KEY_NUM6);
        game.key(GameDriver.DOWN);
        // DOWN, KEY_NUM6 and DOWN take it from 2 to 5, which wraps to 0, so the menu has five
        // entries.
        assertEquals(0, game.num("menuIndex"));
        game.key(GameDriver.UP);
        // UP from 0 wraps back to the last entry, 4.
        assertEquals(4, game.num("menuIndex"));
        game.key(Canvas.KEY_NUM4);
        game.key(Canvas.KEY_NUM2);
        // KEY_NUM4 and KEY_NUM2 each move up one, from 4 to 2.
        assertEquals(2, game.num("menuIndex"));
        // The logo's colour at the top row shows the curtain has opened again.
        game.waitFor(pixelIs(88, 2, GameDriver.colour("LOGO220")), 8000);
    }

    @Test
    public void soundScreenAndKeyZeroToggleSound() throws Exception {
        game = GameDriver.start();
        // Read before any key, since this static flag may hold whatever an earlier start left in
        // it.
        boolean before = SoundPlayer.enabled;
        game.toMenu();
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        // Entry 1 opens the sound screen, which is subMenu 1.
        assertEquals(1, game.num("subMenu"));
        game.key(GameDriver.UP);
        // On that screen UP and DOWN each flip the setting rather than set a fixed value, so the
        // test compares against the value read at the start.
        assertEquals(!before, SoundPlayer.enabled);
        game.key(GameDriver.DOWN);
        assertEquals(before, SoundPlayer.enabled);
        game.key(GameDriver.FIRE);
        assertEquals(0, game.num("subMenu"));
        // KEY_NUM0 flips sound from the menu itself as well.
        game.key(Canvas.KEY_NUM0);
        assertEquals(!before, SoundPlayer.enabled);
        game.key(Canvas.KEY_NUM0);
        assertEquals(before, SoundPlayer.enabled);
    }

    @Test
    public void highScoresComeFromANewStore() throws Exception {
        game = GameDriver.start();
        game.toMenu();
        game.key(GameDriver.DOWN);
        game.key(GameDriver.DOWN);
        // Two steps down reach entry 2, the high-score screen.
        game.key(GameDriver.FIRE);
        assertEquals(2, game.num("subMenu"));
        // The screen makes the store when it is first painted.
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                // With create set to false, openRecordStore throws until the screen has made the
                // store, and that case counts as not ready yet.
                try {
                    return RecordStore.openRecordStore("win10", false).getNumRecords() == 3;
                } catch (RecordStoreNotFoundException e) {
                    return false;
                }
            }
        }, 5000);
        // The store is expected to hold three records, and record 1 to hold a zero score.
        assertEquals(0, storedScore(1));
        int[] scores = (int[]) game.get("scores");
        // The sum of the three in-memory scores is expected to be 0.
        assertEquals(0, scores[0] + scores[1] + scores[2]);
    }

    @Test
    public void helpScrollsALineAtATime() throws Exception {
        game = GameDriver.start();
        game.toMenu();
        game.key(GameDriver.UP);
        // UP twice from entry 0 wraps to 4 and then reaches 3, the help screen.
        game.key(GameDriver.UP);
        game.key(GameDriver.FIRE);
        assertEquals(3, game.num("subMenu"));
        // The scroll keys are sent only once the canvas has set helpLines.
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.get("helpLines") != null;
            }
        }, 2000);
        game.key(GameDriver.DOWN);
        game.key(GameDriver.DOWN);
        // Each DOWN moves currentLine by one, from 0 to 2, and UP moves it back to 1.
        assertEquals(2, game.num("currentLine"));
        game.key(GameDriver.UP);
        assertEquals(1, game.num("currentLine"));
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        game = GameDriver.start();
        game.toMenu();
        game.key(GameDriver.UP);
        // UP from entry 0 wraps to entry 4, Exit; key still returns because its check also accepts
        // a null instance.
        game.key(GameDriver.FIRE);
        assertNull(TheMIDlet.instance);
        // Besides clearing TheMIDlet.instance, exiting is expected to clear the canvas's static
        // isRunning flag.
        assertFalse(GameCanvas.isRunning);
    }

    @Test
    public void playShowsTheLevelCardThenMovesTheHeroFiresAndScores() throws Exception {
        game = GameDriver.start();
        game.toMenu();
        game.key(GameDriver.FIRE);
        // The loading bar fills under the level card.
        int barY = GameCanvas.screenHeight / 2 + 20 + Font.getFont(0, 0, 8).getHeight() + 4;
        game.waitFor(pixelIs(24, barY + 3, 0x0072BC), 2000);
        game.waitFor(pixelIs(50, 120, GameDriver.colour("gameLevel")), 1000);
        // gameState is already 2 here, so play only waits for the level card to pass, up to frame
        // 13.
        game.play();
        final int x = game.sprite("hero").x;
        // press without release holds the key, so the hero keeps moving right until release is
        // sent.
        game.press(GameDriver.RIGHT);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.sprite("hero").x > x;
            }
        }, 5000);
        game.release(GameDriver.RIGHT);
        // No fire key is sent during play, so the test expects the hero's shots to appear without
        // one.
        game.waitFor(anyVisible("playerShots"), 1000);
        game.waitFor(positive("playerScore"), 15000);
    }

    @Test
    public void aBonusDropsAndIsPickedUp() throws Exception {
        game = GameDriver.start();
        game.play();
        // Lives start at 4 so that a life bonus shows as 5, below the cap of 5 seen in RulesTest.
        game.set("lives", 4);
        game.waitFor(anyVisible("bonuses"), 60000);
        final Sprite[] bonuses = game.sprites("bonuses");
        // The first visible of the three kinds is the one followed: 0 fire power, 1 life, 2
        // weapon.
        final int kind = bonuses[0].visible ? 0 : bonuses[1].visible ? 1 : 2;
        int score = game.num("playerScore");
        // The hero waits in the bonus's path as it drifts left.
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                // The hero's y is set again on each 20 ms poll, so it stays 2 pixels above the
                // bonus while the bonus moves.
                game.sprite("hero").y = bonuses[kind].y - 2;
                return !bonuses[kind].visible;
            }
        }, 15000);
        if (kind == 0) {
            assertEquals(4, game.num("firePower"));
            // At least 50 more, since shots can score while the bonus drifts in.
            assertTrue(game.num("playerScore") >= score + 50);
        } else if (kind == 1) {
            assertEquals(5, game.num("lives"));
        } else {
            assertEquals(1, game.num("weaponStage"));
        }
    }

    @Test
    public void specialAttackTakesABombAndClearsShots() throws Exception {
        game = GameDriver.start();
        game.play();
        // KEY_NUM5 is expected to start the special attack and take one of the three bombs.
        game.key(Canvas.KEY_NUM5);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.get("bombs") != null;
            }
        }, 1000);
        assertEquals(2, game.num("bombCount"));
        Sprite attack = game.sprites("bombs")[0];
        Sprite shot = game.sprites("enemyShots")[0];
        // An enemy shot is parked 50 pixels right and below the attack sprite with dx 0, so only
        // the attack can make it vanish.
        shot.dx = 0;
        shot.x = attack.x + 50;
        shot.y = attack.y + 50;
        shot.visible = true;
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return !game.sprites("enemyShots")[0].visible;
            }
        }, 1000);
        game.waitFor("bombRequested", Boolean.FALSE);
        assertNull(game.get("bombs"));
        // When the attack is over, bombs is null again and the count is still 2, so one press
        // takes one bomb.
        assertEquals(2, game.num("bombCount"));
    }

    @Test
    public void leadEnemyThenBossThenLevelTwo() throws Exception {
        game = GameDriver.start();
        game.play();
        // Fifty lives let the hero survive the long stretch of play that follows.
        game.set("lives", 50);
        game.waitFor(anyVisible("chasers"), 30000);
        game.waitFor(anyVisible("missiles"), 5000);
        // Setting waveCount to level 1's wave total skips the waves before the boss, which is
        // expected to come with its escorts.
        game.set("waveCount", ((int[]) game.get("wavesPerLevel"))[0]);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.get("boss") != null && game.get("escorts") != null;
            }
        }, 10000);
        int score = game.num("playerScore");
        // The boss's hit count is set to 199 instead of being earned by play.
        game.sprite("boss").spareCounter = 199;
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.flag("levelChanging");
            }
        }, 60000);
        // Beating the boss is expected to add at least 100 points by the time levelChanging is
        // set.
        assertTrue(game.num("playerScore") >= score + 100);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                // Clouds are expected while the level changes; then level reaches 2 and new
                // enemies show.
                return game.get("cloudSprites") != null;
            }
        }, 2000);
        game.waitFor("level", 2);
        assertFalse(game.flag("levelChanging"));
        game.waitFor(anyVisible("enemies"), 5000);
    }

    @Test
    public void deathRespawnsThenGameOverSavesTheScore() throws Exception {
        game = GameDriver.start();
        game.play();
        game.set("hideBonuses", Boolean.TRUE);
        // The hero rams the formations at the right edge until contact costs a life.
        game.press(GameDriver.RIGHT);
        // spareState 1 is the dying state, the same one RulesTest labels "dying".
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.sprite("hero").spareState == 1;
            }
        }, 40000);
        game.release(GameDriver.RIGHT);
        // A life is lost from the 3 a new game starts with.
        assertEquals(2, game.num("lives"));
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                // The dying hero first leaves the screen at the left, then comes back with
                // spareState 0.
                return game.sprite("hero").x < 0;
            }
        }, 3000);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.sprite("hero").spareState == 0;
            }
        }, 5000);
        // respawnTimer below 50 is taken as the flashing stretch in which the hero cannot be hit.
        assertTrue("flashing while it cannot be hit", game.num("respawnTimer") < 50);
        // With no lives left, the next contact ends the game.
        game.set("lives", 0);
        game.press(GameDriver.RIGHT);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.flag("gameOver");
            }
        }, 40000);
        game.release(GameDriver.RIGHT);
        // The score is read once gameOver is set, and the same score is expected in the store and
        // on the high-score screen.
        final int score = game.num("playerScore");
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                // frameImage appearing marks the game-over screen before the game returns to the
                // menu.
                return game.get("frameImage") != null;
            }
        }, 5000);
        game.waitFor("gameState", 1);
        // A first score on this start lands in record 1.
        assertEquals(score, storedScore(1));
        game.key(GameDriver.DOWN);
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return ((int[]) game.get("scores"))[0] == score;
            }
        }, 5000);
    }

    @Test
    public void winningLevelFiveSavesAndANewGamePlays() throws Exception {
        game = GameDriver.start();
        game.play();
        game.set("level", 5);
        game.set("lives", 50);
        // Index 4 of wavesPerLevel is level 5's count, so the last level's boss comes next.
        game.set("waveCount", ((int[]) game.get("wavesPerLevel"))[4]);
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.get("boss") != null;
            }
        }, 10000);
        // As in the level 1 test, the boss's hit count is set rather than earned.
        game.sprite("boss").spareCounter = 999;
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.flag("gameWon");
            }
        }, 60000);
        int score = game.num("playerScore");
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.num("gameState") == 1;
            }
        }, 15000);
        // Record 1 is expected to hold the winning score once the menu is back.
        assertEquals(score, storedScore(1));
        // FIRE on the menu, which starts on its first entry, starts a new game at level 1 with
        // gameWon cleared.
        game.key(GameDriver.FIRE);
        game.waitFor("gameState", 2);
        assertEquals(1, game.num("level"));
        assertFalse(game.flag("gameWon"));
        game.waitFor(anyVisible("enemies"), 5000);
    }

    @Test
    public void pauseMenuResumesAndReturnsToMenu() throws Exception {
        game = GameDriver.start();
        game.play();
        // SOFT_RIGHT, -7, is the default handset's keyMenu, so it opens the pause menu.
        game.key(GameDriver.SOFT_RIGHT);
        assertTrue(game.flag("pauseOpen"));
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                Sprite[] items = game.sprites("pauseItems");
                // The fourth item's dx reaching 0 marks the items' slide-in as finished.
                return items != null && items[3].dx == 0;
            }
        }, 5000);
        final int frame = game.num("frame");
        game.key(GameDriver.DOWN);
        assertEquals(1, game.num("pauseIndex"));
        game.key(GameDriver.UP);
        // frame does not move while the menu is open, which shows the game's frames are held.
        assertEquals(frame, game.num("frame"));
        game.key(GameDriver.FIRE);
        // FIRE on item 0 resumes: pauseResuming is set first, and pauseOpen clears later.
        assertTrue(game.flag("pauseResuming"));
        game.waitFor("pauseOpen", Boolean.FALSE);
        // Play goes on.
        game.waitFor(new GameDriver.Check() {
            public boolean ok() throws Exception {
                return game.num("frame") > frame;
            }
        }, 5000);

        game.key(GameDriver.SOFT_RIGHT);
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        assertTrue(game.flag("pauseSubScreen"));
        // A black pixel near the right edge of the 176-pixel screen shows the sound screen is up.
        assertEquals("sound screen", 0, game.pixel(174, 100));
        game.key(GameDriver.FIRE);
        // FIRE on a sub-screen closes the whole pause menu, not just the sub-screen.
        assertFalse(game.flag("pauseOpen"));

        // The cursor stays where it was when the pause menu opens again.
        game.key(GameDriver.SOFT_RIGHT);
        // The cursor was left on 1, so one DOWN reaches 2, the help screen.
        game.key(GameDriver.DOWN);
        game.key(GameDriver.FIRE);
        assertTrue(game.flag("pauseSubScreen"));
        assertEquals("help screen", 0, game.pixel(174, 100));
        game.key(GameDriver.FIRE);

        game.key(GameDriver.SOFT_RIGHT);
        game.key(GameDriver.DOWN);
        // From 2, DOWN reaches 3, the entry that leaves for the main menu.
        assertEquals(3, game.num("pauseIndex"));
        game.key(GameDriver.FIRE);
        game.waitFor("gameState", 1);
        game.key(GameDriver.FIRE);
        game.waitFor("gameState", 2);
        // A game started from the menu after leaving play begins afresh: score 0, level 1, 3 lives
        // and 3 bombs.
        assertEquals(0, game.num("playerScore"));
        assertEquals(1, game.num("level"));
        assertEquals(3, game.num("lives"));
        assertEquals(3, game.num("bombCount"));
        assertFalse(game.flag("pauseOpen"));
    }

    @Test
    public void motoC650PlaysOnA128By116Screen() throws Exception {
        game = GameDriver.start("MotoC650");
        assertEquals(128, GameCanvas.screenWidth);
        assertEquals(116, GameCanvas.screenHeight);
        // The back buffer takes the handset's screen size.
        Image buffer = (Image) game.get("backBuffer");
        assertEquals(128, buffer.getWidth());
        assertEquals(116, buffer.getHeight());
        game.play();
        // (116 - 22) / 2 is 47, the y the hero is expected to start at on this screen.
        assertEquals((116 - 22) / 2, game.sprite("hero").y);
    }
}
