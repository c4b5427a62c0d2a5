import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// This file shows one part of the GameCanvas class. This part draws the help, high score,
// level and menu screens, and handles the ending, the saved scores and the special attack.
// Members used here and declared in other parts:
//   private void drawBackground()
//   private void updateEnemyAttacks()
//   private void updateBossBullets()
//   private void updateTargets()
//   private void spawnMissiles(int count)
//   private void updatePhase()
//   private void updateHero()
//   private void updatePlayerState()
//   private void spawnEnemies()
//   private void updateEscorts()
//   private void updateMovement()
//   private void updateEscortMovement()
//   private void updateAimedShots()
//   private void updateEnemies()
//   private void updateMissiles()
//   private void checkCollisions()
//   private void updateEnemyShots()
//   private void checkAllHits()
//   private void updateBonuses()
//   private void updateShots()
//   private void drawHud()
//   private void drawScore()
//   private void updateLevel()
//   public void drawExitMenu()
//   private void updateWinScreen()
//   private void updateGameOver()
//   private Image loadImage(String name)
public class GameCanvas extends Canvas implements Runnable {
    private static int frameCounter;

    public static int screenWidth;
    public static int screenHeight;
    
    private static final Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    private int fontPadding = 0;
    public static final int defaultState = 0;
    
    private int hitCount;
    private String[] helpLines;
    private Image bulletImage2;
    private Image explosionImage2;
    private Image titleImage;
    private Image logoImage2;
    
    private Thread gameThread;
    private Sprite player;
    
    private int bonusCount;
    private boolean paused;
    private Image bossImage;
    private Image enemyImage;
    private boolean gameOver=false;
    private int lives = 3;
    private int[] scores;//保存积分
    private boolean dirty=false;
    private boolean gameWon=false;
    private boolean loaded=false;
    private boolean gameOver2=false;
    private boolean inputLocked=false;
    
    public Graphics screen;
    private Image backgroundImage;
    private Image bossImage2;
    private Sprite player2;
    private int level2=1;
    private int score2=0;

    private Sprite boss;
    private Image coinImage2;
    private Image cloudImage;
    private Image heartImage2;
    private Sprite[] coins;
    private Sprite[] enemySprites;
    private Sprite[] enemies;
    private Sprite[] aimedShots;

    private Image ballImage3;
    private Sprite[] bullets2;
    private Image ballImage2;
    private Sprite[] bullets3;
    private int[][] layout;
    private Image backgroundArt;
    private Image buttonImage2;
    private Image iconImage;
    private Image digitImage;
    private Sprite[] bulletSprites;
    private boolean bossAlive=false;
    private Sprite[] bombSprites;
    private Image bombImage;
    /**
     * Counts calls during the special attack; it paces the animation and ends the attack after 11
     * calls.
     */
    private int combo=0;
    private boolean pendingReset=false;
    /**
     * Counts painted game frames; the first ten show the level card.
     */
    private int frame=0;
    
    private int timer;
    private int bottomOffset;
    private Image levelImage;

    private Image titleImage2;
    private Sprite menuSprite;
    private Image endingImage;
    private Sprite[] menuItems;
	private boolean ended=false;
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
            // The help text is wrapped once and kept until clearImages runs. The wrap width of
            // screenWidth - 10 matches text drawn at x = 5, leaving 5 pixels on each side.
            if (this.helpLines == null) {
            	// 字符串拼接
            	String str1 = "[游戏名称]\n烈火风暴\n";
                String str2 = str1 + "[游戏介绍]\n传说中的火龙已经被一股强大的邪恶势力所唤醒，他的灼炎经世不灭,它盘旋肆虐过所有村庄的上空,带来一身的白焰,点燃所有居民的房屋,焚毁所有的村庄。你为了拯救这个世界，走上了一条趋魔道路。最终你能否拯救这个世界呢？加油吧！";
                String str3 = str2 + "\n[基本规则]\n";
                String str4 = str3 + "1.通过方向键移动主人公飞行.\n2.打掉敌机后会得到相应奖励.";
                String str5 = str4 + "\n[操作指南]\n1.数字键4(左):向左移动\n2.数字键6(右):向右移动\n3.数字键2(上):向上移动\n4.数字键8(下):向下移动\n5.数字键5:必杀";
				String str6 = str5 + "\n[客服信息]\n公司名称: 示例工作室\n";
				String str7 = str6 + "客服电话: 000-00000000\n";
				String str8 = str7 + "客服邮箱: service@studio.example\n";
                helpLines = wrapText(str8, screenWidth - 10 ,  font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        screen.setFont(font); 		// change the font and color
        screen.setColor(100, 100, 255);
		final String title = "帮助信息";
        screen.drawString(title, screenWidth / 2 - font.stringWidth(title) / 2, 8, Graphics.TOP|Graphics.LEFT);
		final String title2 = "____________";
        screen.drawString(title2, screenWidth / 2 - font.stringWidth(title2) / 2, 15, Graphics.TOP|Graphics.LEFT);
        // Shows nine lines starting at y 40. bonusCount keeps the clamped scroll position between
        // frames.
        bonusCount = drawTextList(helpLines, 40, 9,bonusCount,font, true);
    }

	// 辅助绘制记录分数，不应该被类外调用。
	// Helper drawing high scores, and should not be called by classes.
    private void drawHighScores(Graphics g){
        g.setColor(0x0, 0x0, 0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The record store is read on every repaint of this screen.
        loadScores();
        Font selectedFont = Font.getDefaultFont();
        screen.setColor(0xff, 0xff, 0xff);
		final String title = "积 分 排 行 榜";
        screen.drawString(title, screenWidth / 2 - selectedFont.stringWidth(title) / 2, screenHeight / 2 - 3 * selectedFont.getHeight(), Graphics.TOP
                | Graphics.LEFT);
		final String title1 = "30秒";
        screen.drawString("(1)    " + String.valueOf(scores[0]) + "  分", screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20,
                screenHeight / 2 - selectedFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        screen.drawString("(2)    " + String.valueOf(scores[1]) + "  分",
                screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        screen.drawString("(3)    " + String.valueOf(scores[2]) + "  分",
                screenWidth / 2 - selectedFont.stringWidth(title1) / 2 - 20, screenHeight / 2 + selectedFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * startX is used as the y of the first drawn line. Lines are spaced by the class font height
     * plus 2; with a height of 13 and startX = 40, line i sits at 40 + 15 * i. The returned value
     * is presentLine clamped so the last page still shows four lines, and callers store it back as
     * the scroll position.
     */
    private int drawTextList(String[] stringToDraw, int startX, int lineCount, int presentLine, Font f,
                             boolean showButtons) {
        int firstLine = presentLine;
        int lineSpacing = 2;
        screen.setFont(f);
        if (firstLine <= 0) {
            firstLine = 0;
        } else {
            if (showButtons) {
                if (bulletImage2 == null) {
					bulletImage2=loadImage("up");
                }
                // Scroll arrows are drawn only when hitCount is 2, though their images load
                // whenever scrolling is possible.
                if (hitCount == 2) {
                    screen.drawImage(bulletImage2, screenWidth - 15, 40, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (firstLine >= stringToDraw.length - 1 - 3) {
            firstLine = stringToDraw.length - 1 - 3;
        } else {
            if (showButtons) {
                if (explosionImage2 == null) {
					explosionImage2=loadImage("down");
                }
                if (hitCount == 2) {
                    screen.drawImage(explosionImage2, screenWidth - 15, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        screen.setColor(0xFF, 0xFF, 0xFF);
        for (int i = 0; i < lineCount && (i + firstLine) < stringToDraw.length; i++) {
            screen.drawString(stringToDraw[i + firstLine], 5, startX + i * (font.getHeight() + lineSpacing),
                    Graphics.TOP | Graphics.LEFT);
        }
        return firstLine;
    }

    public void clearImages() {
        this.helpLines = null;
        this.bulletImage2 = null;
        this.explosionImage2 = null;
        this.titleImage = null;
        this.logoImage2 = null;
        this.menuSprite = null;
        this.buttonImage2 = null;
        this.digitImage = null;
        this.iconImage = null;
        this.ballImage3 = null;
        this.ballImage2 = null;
        this.enemyImage = null;
        this.backgroundImage = null;
        this.player = null;
    }
    private void drawMenuSprite(Graphics g) {
         screen.setFont(font);
         screen.setColor(100,0,0);
        // fontPadding selects frames 0 to 4, all drawn at 35, 110. Any other value draws nothing.
        switch(this.fontPadding)
        {
            case 0:
            	this.menuSprite.frameIndex=0;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(screen);
            break;
            case 1:
            	this.menuSprite.frameIndex=1;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(screen);
            	break;
            case 2:
            	this.menuSprite.frameIndex=2;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(screen);
            	break;
            case 3:
            	this.menuSprite.frameIndex=3;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(screen);
            	break;
            case 4:
            	this.menuSprite.frameIndex=4;
            	this.menuSprite.x=35;
            	this.menuSprite.y=110;
            	this.menuSprite.paint(screen);
            	break;
        }
    }
    /**
     * The top bar is timer pixels high. The bottom bar fills from 80 + bottomOffset down to y 160,
     * and is drawn only while bottomOffset is below 64.
     */
    private void drawLetterbox()
    {
        this.screen.setColor(0x000000);
        if(this.timer!=0)
        this.screen.fillRect(0,0,screenWidth,this.timer);
        if(this.bottomOffset<64)
        this.screen.fillRect(0,80+this.bottomOffset,screenWidth,80-this.bottomOffset);
    }

    /**
     * Runs the special attack while bossAlive is set. The first call costs one life, resets combo
     * and places a single sprite to the right of player2. The attack lasts until combo passes 10,
     * then clears itself. With no lives left nothing is created and the method returns.
     */
    private void updatePlayerBullets() {
        int i = 0;
        if (bossAlive) {
            try {
                if (bulletSprites == null && lives > 0) {
                    bulletSprites = new Sprite[1];
                    bulletSprites[0] = new Sprite(this.bombImage, 3);
                    bulletSprites[0].frameIndex = 0;
                    bulletSprites[0].x = this.player2.x + 20;
                    // Centres the attack sprite vertically on player2, using column 3 of frame 0
                    // as each sprite's height.
                    bulletSprites[0].y = this.player2.y
                            - (bulletSprites[0].frames[0][3] - this.player2.frames[0][3]) / 2;
                    bulletSprites[0].spareCase = 1;
                    bulletSprites[0].insetX = 10;
                    bulletSprites[0].insetY = 10;
                    bulletSprites[0].boxHeight = 105;
                    bulletSprites[0].boxWidth = 105;
                    lives--;
                    combo = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (lives < 0 || bulletSprites == null)
                return;
            for (i = 0; i < bulletSprites.length; i++) {
                // 绘制精灵动画
                if (combo % 2 == 1) {
                    bulletSprites[i].frameIndex = ++bulletSprites[i].frameIndex % 3;
                }
                combo += 1;

                bulletSprites[i].paint(screen);
                // Each kind of hit projectile is moved out of play differently. bullets2 is
                // hidden, aimedShots moves off the left edge and bullets3 drops below the screen.
                // Coins are cleared only on level 3.
                if (bullets2 != null) {
                    for (int k = 0; k < bullets2.length; k++) {
                        if (bulletSprites[i].collidesWith(bullets2[k])
                                && bullets2[k].visible) {
                            bullets2[k].visible = false;
                        }
                    }
                }
                if (aimedShots != null) {
                    for (int k = 0; k < aimedShots.length; k++) {
                        if (aimedShots[k].visible
                                && bulletSprites[i].collidesWith(aimedShots[k])) {
                            aimedShots[k].x = -50;
                        }
                    }
                }
                if (bullets3 != null) {
                    for (int k = 0; k < bullets3.length; k++) {
                        if (bullets3[k].visible
                                && bulletSprites[i].collidesWith(bullets3[k])) {
                            bullets3[k].y = screenHeight + 50;
                        }
                    }
                    if (level2 == 3 && coins != null) {
                        for (int k = 0; k < coins.length; k++) {
                            if (coins[k].visible && bulletSprites[i].collidesWith(coins[k])) {
                                coins[k].x = -50;
                            }
                        }
                    }

                }
                // Only enemySprites with spareJ == 0 are affected, and only while boss is set.
                // They are pushed below the screen with dy = 2.
                if (boss != null && enemySprites != null) {
                    for (int k = 0; k < enemySprites.length; k++) {
                        if (enemySprites[k].visible
                                && enemySprites[k].spareJ == 0
                                && bulletSprites[i].collidesWith(enemySprites[k])) {
                            enemySprites[k].dy = 2;
                            enemySprites[k].y = screenHeight + 20;
                        }
                    }
                }
                if (combo > 10) {
                    bossAlive = false;
                    bulletSprites = null;
                    return;
                }
            }
        }
    }

    /**
     * A frameIndex of -1 keeps the overlay hidden. For the first two calls, tracked by spareCase,
     * the frame steps up. After that it steps down and wraps from 0 to 2. Starting at 0, the
     * frames run 1, 2, 1, 0, 2, 1, and so on.
     */
    private void drawShipOnRock(int i) {
        if (bombSprites[0].frameIndex == -1) {
            return;
        }
        if (bombSprites[0].spareCase < 2) {
            bombSprites[0].frameIndex = ++bombSprites[0].frameIndex;
            bombSprites[0].spareCase++;
        } else {
            bombSprites[0].frameIndex = bombSprites[0].frameIndex == 0 ? 2
                    : bombSprites[0].frameIndex - 1;
        }
        // Centres the overlay on bullets3[i], taking column 2 as width and column 3 as height. It
        // uses the frame just chosen, so the centring follows size changes between frames.
        bombSprites[0].x = bullets3[i].x
                + bullets3[i].frames[bullets3[i].frameIndex][2] / 2
                - bombSprites[0].frames[bombSprites[0].frameIndex][2] / 2;
        bombSprites[0].y = bullets3[i].y
                + bullets3[i].frames[bullets3[i].frameIndex][3] / 2
                - bombSprites[0].frames[bombSprites[0].frameIndex][3] / 2;
        bombSprites[0].paint(screen);
    }

    private void drawShipOnEnemy(int i) {
        if (bombSprites[0].frameIndex == -1) {
            return;
        }
        if (bombSprites[0].spareCase < 2) {
            bombSprites[0].frameIndex = ++bombSprites[0].frameIndex;
            bombSprites[0].spareCase++;
        } else {
            bombSprites[0].frameIndex = bombSprites[0].frameIndex == 0 ? 2
                    : bombSprites[0].frameIndex - 1;
        }
        // Same centring as drawShipOnRock, but over enemySprites[i].
        bombSprites[0].x = enemySprites[i].x
                + enemySprites[i].frames[enemySprites[i].frameIndex][2] / 2
                - bombSprites[0].frames[bombSprites[0].frameIndex][2] / 2;
        bombSprites[0].y = enemySprites[i].y
                + enemySprites[i].frames[enemySprites[i].frameIndex][3] / 2
                - bombSprites[0].frames[bombSprites[0].frameIndex][3] / 2;
        bombSprites[0].paint(screen);
    }

    /**
     * Called once per game frame. clearImages runs first, so help lines and menu images are
     * dropped during play and reloaded lazily by their own screens.
     */
    private void paintGame(Graphics g) {
        this.clearImages();
        if (!gameOver2) {
            // frame stops counting once gameOver2 is set, so the intro does not replay during the
            // exit menu or ending.
            frame++;
        }

        // Game logic starts only after 10 intro frames. While inputLocked is set, movement updates
        // are skipped but collisions and drawing still run.
        if (!gameOver2&&!gameOver&&(frame>10)&&!gameWon){
            drawBackground();
            updateEnemyAttacks();
            updateBossBullets();
            updateTargets();
            spawnMissiles(0);
            updatePlayerBullets();
            updatePhase();
            updateHero();
            updatePlayerState();
            spawnEnemies();
            updateEscorts();
            if (!inputLocked) {
                updateMovement();
                updateEscortMovement();
                updateAimedShots();
                updateEnemies();
                updateMissiles();
            }
            checkCollisions();
            updateEnemyShots();
            checkAllHits();
            updateBonuses();
            updateShots();
            drawHud();
            drawScore();
            updateLevel();
        }
        // Frames 1 to 10 show the level card. Frames 11 to 19 release it again.
        if(frame<=10){
            screen.setColor(0,0,0);
            screen.fillRect(0, 0, screenWidth, screenHeight);
            if(this.levelImage == null){
                this.levelImage = loadImage("gameLevel");
            }
            screen.setFont(font);
            screen.setColor(255,255,255);
            if(this.levelImage != null){
                screen.drawImage(this.levelImage, (screenWidth - this.levelImage.getWidth()) / 2, (screenHeight - this.levelImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                String levelStr = String.valueOf(level2);
                // The x position is centred on the width of "1", so a two-digit level starts at
                // the same x and runs to the right.
                screen.drawString(levelStr, (screenWidth - font.stringWidth("1")) / 2,
                		(screenHeight - this.levelImage.getHeight()) / 2, Graphics.TOP
                        | Graphics.LEFT);
            }
        }else if((frame>10)&&(frame<20)){
            if(this.levelImage != null){
                this.levelImage = null;
            }
        }
        if(gameWon){
            updateWinScreen();
        }


        if(!gameOver2){
            updateGameOver();
        }

        if(gameOver2){
            if(!dirty){
                drawExitMenu();
            }
            if(ended){
                this.updateEnding();
            }
        }
    }
    /**
     * Needs menuItems to hold at least four sprites and endingImage to be set. The black band is
     * four image heights plus 8 pixels tall, centred vertically.
     */
    private void updateEnding() {
        if(menuItems != null){
        	this.screen.setColor(0, 0, 0);
        	this.screen.fillRect(0, (screenHeight - this.endingImage.getHeight() * 4) / 2-2, screenWidth, this.endingImage.getHeight()*4+8);
        	this.menuItems[0].dx=20;
            // Each item starts moving at 20 per call only after the one before it passes its x
            // plus half its frame width. This makes the items leave in a cascade.
            if(this.menuItems[0].x >= (this.menuItems[1].x + this.menuItems[1].frames[1][2] / 2)){
            	this.menuItems[1].dx=20;
            }
            if(this.menuItems[1].x >= (this.menuItems[2].x + this.menuItems[2].frames[2][2] / 2)){
            	this.menuItems[2].dx=20;
            }
            if(this.menuItems[2].x >= (this.menuItems[3].x + this.menuItems[3].frames[3][2] / 2)){
            	this.menuItems[3].dx=20;
            }
            for(int i=0;i<4;i++){
            	this.menuItems[i].update();
            	this.menuItems[i].paint(screen);
            	this.screen.setColor(0,0,0);
            }
            // Once the last item is 30 pixels past the right edge, the ending flags reset and its
            // sprites and image are released. The next frame then returns to normal play.
            if(this.menuItems[3].x > screenWidth + 30){
            	gameOver2=false;
            	ended =false;
                dirty=false;
                menuItems = null;
                endingImage = null;
    		}
        }
    }

	/**
	 * Inserts score2 into the descending top three and writes all three back as records 1 to 3.
	 * Ties never displace a stored score because every test is strict. For example, {50, 30, 10}
	 * with score2 = 40 becomes {50, 40, 30}. Any exception is swallowed, so a failed save leaves
	 * the stored scores unchanged.
	 */
	private void saveScores() {
        try {
            RecordStore rs = RecordStore.openRecordStore("win10", true);
            // A new store gets three zero records, which become ids 1 to 3. In that case scores
            // keeps whatever it already held before the comparison.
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
            if (scores[0] < score2) {
                scores[2] = scores[1];
                scores[1] = scores[0];
                scores[0] = score2;
            } else {
                if (scores[1] < score2) {
                    scores[2] = scores[1];
                    scores[1] = score2;
                } else {
                    if (scores[2] < score2) {
                        scores[2] = score2;
                    }
                }
            }
            for (int i = 0; i < 3; i++) //修改当前的积分
            {
                rs.setRecord(i + 1, intToBytes(scores[i]), 0, 4);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Anything other than exactly 4 bytes reads as 0. The value is decoded big-endian, matching
     * intToBytes.
     */
    public int bytesToInt(byte[] b) {
        if (b.length != 4) {
            return 0;
        }
        int i = 0;
        ByteArrayInputStream bais = new ByteArrayInputStream(b, 0, b.length);
        DataInputStream dis = new DataInputStream(bais);
        try {
            i = dis.readInt();
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Writes i as 4 big-endian bytes; for example, 258 gives {0, 0, 1, 2}.
     */
    public byte[] intToBytes(int i) {
        byte[] b = new byte[4];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(i);
            b = baos.toByteArray();
        } catch (Exception e) {
        }
        return b;
    }

	// 辅助绘制积分排行列表，不应该被类外调用。
	// Helper drawing ranking list, and should not be called by classes.
    private void drawRankingScreen() {
        screen.setColor(0, 0, 0);
        screen.fillRect(0, 0, screenWidth, screenHeight);
        Font f = Font.getDefaultFont();
        screen.setColor(0xff, 0xff, 0xff);
		final String title = "积分排行榜";
        screen.drawString(title, screenWidth / 2 - f.stringWidth(title) / 2, screenHeight / 2 - 3 * f.getHeight(),
                Graphics.TOP | Graphics.LEFT);
		final String title2 = "30关";
        screen.drawString("(1)    " + String.valueOf(scores[0]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20,
                screenHeight / 2 - f.getHeight(), Graphics.TOP | Graphics.LEFT);
        screen.drawString("(2)    " + String.valueOf(scores[1]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20, screenHeight / 2,
                Graphics.TOP | Graphics.LEFT);
        screen.drawString("(3)    " + String.valueOf(scores[2]) + " 分", screenWidth / 2 - f.stringWidth(title2) / 2 - 20,
                screenHeight / 2 + f.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Requires scores to hold at least three slots. It reads records 1 to 3 in order, and a store
     * it has just created leaves scores unchanged.
     */
    private void loadScores() {
        try {
            RecordStore rs = RecordStore.openRecordStore("win10", true);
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
        }

    }

    /**
     * Fixed layout: a 3-pixel band at y 84, a grey panel from y 87 to the bottom, and two text
     * lines at y 90 and 105.
     */
    private void drawTitle(String start, String end)
    {
        screen.setFont(font);
        screen.setColor(187, 171, 93);
        screen.fillRect(0,84,screenWidth,3);
        screen.setColor(103, 102, 100);
        screen.fillRect(0,87,screenWidth,screenHeight-87);
        screen.setColor(255,255,255);
        screen.drawString(start,2,90,Graphics.TOP|Graphics.LEFT);
        screen.drawString(end,2,105,Graphics.TOP|Graphics.LEFT);
    }

	// 将字符串按最大宽度进行换行
	// wrap the string in the maximal width
    public String[] wrapText(String stringToWrap, int maxWidth, Font f) {
        // Widths are summed one character at a time. A line breaks before the character that would
        // push it past maxWidth, and that character starts the next line. An empty string yields
        // one empty line, and a trailing '\n' adds no extra line.
        int charCount = 0;
        int lineCount = 0;
        String[] textArray = null;
        int length = stringToWrap.length();
        Vector v = new Vector();
        int splitIndex = 0;
        // splitIndex marks where the current line starts, and charCount is where it stops.
        do {
            int stringWidth = 0;
            splitIndex = charCount;
            boolean newLined = false;
            while (charCount < length) {
                if ((stringToWrap.charAt(charCount)) == '\n') {
                    charCount++;
                    newLined = true;
                    break;
                }
                stringWidth += f.stringWidth("" + (stringToWrap.charAt(charCount)));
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
        textArray = new String[lineCount];
        v.copyInto(textArray);
        return textArray;
    }

}
