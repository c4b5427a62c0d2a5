/*
 * Checks the game's single rules by calling them directly on one game that all tests share: the
 * class starts the MIDlet once, enters play and holds its frames, so the game thread does not move
 * anything while a rule runs. Before each test the canvas's resources are loaded again, the
 * level's sprite arrays are cleared and the hero, shots, bonuses, score, lives and weapons are
 * reset, so no test depends on the order JUnit runs them in. Private methods are reached through
 * GameDriver.call and fields through reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on a game that has started play and whose frames are then
 * held, so that nothing else moves while a rule runs.
 */
public class RulesTest {
    /**
     * Shared by every test and stopped once after the last one.
     */
    private static GameDriver game;

    @BeforeClass
    public static void startPlay() throws Exception {
        game = GameDriver.start();
        game.play();
        game.hold();
    }

    @AfterClass
    public static void stopPlay() throws Exception {
        game.stop();
    }

    @Before
    public void clearTheField() throws Exception {
        // loadResources runs first, so the resets below are what each test starts from.
        game.call("loadResources");
        String[] fields = {"chasers", "gunners", "boss", "goal", "ballsLarge", "ballsSmall",
                "ballsExtra", "bombs", "heavyShots", "enemies"};
        for (int i = 0; i < fields.length; i++) {
            game.set(fields[i], null);
        }
        Sprite player = game.sprite("hero");
        // The hero is placed at (40, 100) with spareState and spareCounter 0, its normal state
        // with no damage.
        player.x = 40;
        player.y = 100;
        player.spareState = 0;
        player.spareCounter = 0;
        Sprite[] shots = game.sprites("playerShots");
        for (int i = 0; i < shots.length; i++) {
            shots[i].visible = false;
        }
        Sprite[] bonuses = game.sprites("bonuses");
        for (int i = 0; i < bonuses.length; i++) {
            bonuses[i].visible = false;
        }
        game.set("playerScore", 0);
        game.set("lives", 3);
        game.set("weaponStage", 0);
        game.set("firePower", 3);
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndWidth() throws Exception {
        Font font = Font.getFont(0, 0, 8);
        int w = font.stringWidth("a");
        // A newline breaks a line, a trailing newline adds no empty line, and an empty text gives
        // one empty line.
        assertArrayEquals(new String[]{"ab", "cd"}, game.canvas.wrapText("ab\ncd", 100, font));
        assertArrayEquals(new String[]{"ab"}, game.canvas.wrapText("ab\n", 100, font));
        // At three letters' width, seven letters split into 3, 3 and 1.
        assertArrayEquals(new String[]{"aaa", "aaa", "a"}, game.canvas.wrapText("aaaaaaa", 3 * w, font));
        // Two newlines in a row keep an empty line between the parts.
        assertArrayEquals(new String[]{"aa", "", "a"}, game.canvas.wrapText("aa\n\na", 3 * w, font));
        assertArrayEquals(new String[]{""}, game.canvas.wrapText("", 100, font));
    }

    @Test
    public void scoresAreFourBigEndianBytes() throws Exception {
        // 258 is 0x0102, so the bytes are 0, 0, 1, 2, highest first.
        assertArrayEquals(new byte[]{0, 0, 1, 2}, game.canvas.intToBytes(258));
        assertEquals(258, game.canvas.bytesToInt(new byte[]{0, 0, 1, 2}));
        assertEquals(-5, game.canvas.bytesToInt(game.canvas.intToBytes(-5)));
        // Any length other than four decodes to 0.
        assertEquals("not four bytes", 0, game.canvas.bytesToInt(new byte[]{0, 1, 2}));
    }

    private int[] save(int score) throws Exception {
        game.set("playerScore", score);
        // saveScores stores the current score; records 1 to 3 are read back and must match the
        // canvas's scores array.
        game.call("saveScores");
        RecordStore store = RecordStore.openRecordStore("win10", false);
        int[] stored = new int[3];
        for (int i = 0; i < 3; i++) {
            stored[i] = game.canvas.bytesToInt(store.getRecord(i + 1));
        }
        store.closeRecordStore();
        assertArrayEquals(stored, (int[]) game.get("scores"));
        return stored;
    }

    @Test
    public void savedScoresKeepTheTopThree() throws Exception {
        // An empty table makes the results below independent of earlier saves.
        game.set("scores", new int[3]);
        assertArrayEquals(new int[]{50, 0, 0}, save(50));
        assertArrayEquals(new int[]{50, 30, 0}, save(30));
        // 40 goes between 50 and 30.
        assertArrayEquals(new int[]{50, 40, 30}, save(40));
        // An equal score goes below the one already held, so the old 40 moves to third and 30
        // drops out.
        assertArrayEquals("a tie goes below", new int[]{50, 50, 40}, save(50));
        // A 40 equal to the third score would go below it, so the table does not change.
        assertArrayEquals(new int[]{50, 50, 40}, save(40));
        assertArrayEquals(new int[]{60, 50, 50}, save(60));
    }

    /** Hits one formation enemy with player shots until it falls; answers the hits it took. */
    private int shotsToDown(int level, int wave) throws Exception {
        // The enemy is a 20 by 16 sprite at (100, 100), and each shot is put at (104, 104), inside
        // it, and made visible again before each collision check.
        game.set("level", level);
        game.set("wave", wave);
        Sprite enemy = GameDriver.sprite(20, 16, 1);
        enemy.x = 100;
        enemy.y = 100;
        game.set("enemies", new Sprite[]{enemy});
        Sprite shot = game.sprites("playerShots")[0];
        // Six hits at most; 0 means the enemy still stood after all six.
        for (int hits = 1; hits <= 6; hits++) {
            shot.x = 104;
            shot.y = 104;
            shot.visible = true;
            game.call("checkCollisions");
            assertFalse("the shot is spent", shot.visible);
            if (!enemy.visible) {
                return hits;
            }
        }
        return 0;
    }

    @Test
    public void formationEnemiesFallAfterHitsByLevelAndWave() throws Exception {
        // Level 1 wave 2 needs one hit, and downing that enemy is worth 10 points.
        assertEquals(1, shotsToDown(1, 2));
        assertEquals(10, game.num("playerScore"));
        assertEquals(2, shotsToDown(3, 8));
        // At level 5 the count depends on the wave: 3 for wave 3, 4 for wave 7 and 5 for wave 1.
        assertEquals(3, shotsToDown(5, 3));
        assertEquals(4, shotsToDown(5, 7));
        game.set("playerScore", 0);
        // A large ball elsewhere on the screen does not end a hit enemy.
        Sprite ball = GameDriver.sprite(8, 8, 1);
        ball.visible = true;
        game.set("ballsLarge", new Sprite[]{ball});
        assertEquals(5, shotsToDown(5, 1));
        assertTrue(ball.visible);
        // The level 5 wave 1 enemy is expected to be worth 20 points.
        assertEquals(20, game.num("playerScore"));
        // Wave 9 gives 0, so the enemy still stands after six hits.
        assertEquals("unknown wave", 0, shotsToDown(1, 9));
    }

    private void pickUp(int kind) throws Exception {
        Sprite bonus = game.sprites("bonuses")[kind];
        Sprite player = game.sprite("hero");
        bonus.x = player.x;
        bonus.y = player.y;
        bonus.visible = true;
        // The kind is boxed so that reflection can pass it to the method's int parameter.
        game.call("collectBonus", new Object[]{Integer.valueOf(kind)});
        assertFalse(bonus.visible);
    }

    @Test
    public void bonusesRaiseFirePowerLivesAndWeaponUpToTheirCaps() throws Exception {
        pickUp(0);
        assertEquals(4, game.num("firePower"));
        // Fire power rises from 3 to 4 and the pick-up is worth 50 points; at 5 it stays at 5.
        assertEquals(50, game.num("playerScore"));
        game.set("firePower", 5);
        pickUp(0);
        assertEquals(5, game.num("firePower"));

        pickUp(1);
        // Lives rise from 3 to 4 and stop at 5.
        assertEquals(4, game.num("lives"));
        game.set("lives", 5);
        pickUp(1);
        assertEquals(5, game.num("lives"));

        pickUp(2);
        // The first weapon stage is expected to make ballsSmall.
        assertEquals(1, game.num("weaponStage"));
        assertNotNull(game.get("ballsSmall"));
        // The next level comes between the two weapon stages.
        game.call("resetLevelArrays");
        pickUp(2);
        // Stage 2 is expected to fill the last ballsExtra entry, drop ballsSmall and set
        // spareCounter 1 on the first player shot; a third weapon bonus leaves the stage at 2.
        assertEquals(2, game.num("weaponStage"));
        Sprite[] extra = game.sprites("ballsExtra");
        assertNotNull(extra[extra.length - 1]);
        assertNull(game.get("ballsSmall"));
        assertEquals(1, game.sprites("playerShots")[0].spareCounter);
        pickUp(2);
        assertEquals(2, game.num("weaponStage"));
    }

    private void shoot(Sprite bullet) throws Exception {
        Sprite player = game.sprite("hero");
        bullet.x = player.x + 4;
        bullet.y = player.y + 4;
        bullet.visible = true;
        // The bullet is placed 4 pixels inside the hero, and enemy shot 0 is tested against it.
        game.call("checkEnemyBulletHit", new Object[]{Integer.valueOf(0)});
        assertFalse(bullet.visible);
    }

    @Test
    public void bulletDamageReachingFourCostsALife() throws Exception {
        Sprite player = game.sprite("hero");
        Sprite bullet = game.sprites("enemyShots")[0];
        // Weapon stage 1 with an empty ballsSmall array shows that a lost life also removes the
        // weapon.
        game.set("weaponStage", 1);
        game.set("ballsSmall", new Sprite[0]);
        shoot(bullet);
        shoot(bullet);
        shoot(bullet);
        // Each bullet adds 1 to the hero's spareCounter, so three hits give 3 and lives stay at 3.
        assertEquals(3, player.spareCounter);
        assertEquals(3, game.num("lives"));
        shoot(bullet);
        assertEquals(2, game.num("lives"));
        // The fourth hit brings damage to 4: a life is lost, the hero enters the dying state, and
        // damage, weapon stage and ballsSmall are reset.
        assertEquals("dying", 1, player.spareState);
        assertEquals(0, player.spareCounter);
        assertEquals(0, game.num("weaponStage"));
        assertNull(game.get("ballsSmall"));

        // A dying hero takes no more hits.
        bullet.x = player.x + 4;
        bullet.visible = true;
        game.call("checkEnemyBulletHit", new Object[]{Integer.valueOf(0)});
        // The bullet stays visible and damage stays 0, because a dying hero is not hit.
        assertTrue(bullet.visible);
        assertEquals(0, player.spareCounter);

        // A heavy ball weighs three.
        player.spareState = 0;
        bullet.visible = false;
        Sprite ball = GameDriver.sprite(8, 8, 1);
        game.set("heavyShots", new Sprite[]{ball});
        shoot(ball);
        // One heavy ball adds 3, so the next plain bullet makes 4 and lives drop from 2 to 1.
        assertEquals(3, player.spareCounter);
        shoot(bullet);
        assertEquals(1, game.num("lives"));
    }
}
