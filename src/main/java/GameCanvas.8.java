import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	private static int keyUp;
	private static int keyDown;
	private static int keyLeft;
	private static int keyRight;
	private static int keyFire;
	private static int keySelect;
	private static int keyMenu;
	private static final Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int fontHeight = font.getHeight();
	private int menuIndex = 0;
	public static int pauseIndex = 0;
	private Image flashImage;
	private Image splashImage;
	private boolean paused;
	private String[] helpLines;
	private byte gameState;
	private int introFrame;
	private int subMenu;
	private int currentLine;
	private boolean loaded = false;
	private boolean pauseOpen = false;
	private boolean pauseSubScreen = false;
	public Graphics bufferGraphics;
	private Image backBuffer;
	private Image introImage;
	private Image shipImage;
	private Sprite introSprite;
	private Sprite shipSprite;
	private Image backImage;
	private Sprite[] backSprites;
	private Image cursorImage;
	private Sprite rewardSprite;
	private Image rewardImage;
	private int level = 1;
	private int score = 0;
	private int curtainHeight;
	private int curtainOffset;
	private Image logoImage;
	private Image arrowImage;
	private int lives = 3;
	private boolean gameOver = false;
	private boolean inputLocked = false;
	private boolean levelEnding = false;
	private Image enemyImage;
	private Image mineImage;
	private Sprite[] mines;
	private boolean stageCleared = false;
	private Sprite goal;
	private Sprite[] goalMarks;
	private int difficulty = 1;
	private Image bombImage;
	private boolean bombRequested = false;
	private int bombCount = 3;
	private Sprite[] bombs;
	private SoundPlayer bgMusic;
	private SoundPlayer effectSound;
	private SoundPlayer bossMusic;
	private SoundPlayer menuMusic;
	public static boolean isRunning = true;
	private Image playerImage;
	private Sprite player;
	private Image bulletImage;
	private Image explosionImage;
	private Image bonusImage;
	private Image blockImage;
	private Image starImage;
	private Image cloudImage;
	private Sprite[] bullets;
	private Image coinImage;
	private Sprite[] coins;
	private Sprite[] blocks;
	private Sprite[] bricks;
	private Sprite[] playerShots;
	private Image bossImage;
	private Sprite[] enemies;
	private Sprite[] enemyShots;
	private Sprite[] aimedShots;
	private Sprite[] bigEnemies;
	private Image panelImage;
	private Sprite[] smallEnemies;
	private Sprite[] extraEnemies;
	private Sprite[] effects;
	private Sprite boss;
	private Sprite[] bossShots;
	private int blinkTimer = 0;
	private Image goalImage;
	private int bossKills = 0;
	private Sprite menuSprite;
	private boolean needsReload;
	private int loadProgress = 0;
	private int scrollCounter;
	private int killCount = 0;
	private boolean flicker = false;
	private int distance = 0;
	private Image pauseImage;
	private Sprite[] pauseSprites;
	private int stageState = 0;
	private int direction = 1;
	private boolean pauseItemChosen = false;
	int tick = 0;
	private Image startImage;
	private int animStep = 0;

	/**
	 * Both resets put difficulty at 3, not at the field's initial 1.
	 */
	public void resetState() {
		backImage = null;
		backSprites = null;
		distance = 0;
		scrollCounter = 0;
		player = null;
		playerImage = null;
		playerShots = null;
		bulletImage = null;
		explosionImage = null;
		bonusImage = null;
		bullets = null;
		coinImage = null;
		coins = null;
		blockImage = null;
		blocks = null;
		bricks = null;
		starImage = null;
		cloudImage = null;
		panelImage = null;
		enemyImage = null;
		enemies = null;
		bossImage = null;
		lives = 3;
		level = 1;
		score = 0;
		killCount = 0;
		rewardImage = null;
		rewardSprite = null;
		mineImage = null;
		mines = null;
		gameOver = false;
		needsReload = true;
		enemyShots = null;
		aimedShots = null;
		bigEnemies = null;
		smallEnemies = null;
		extraEnemies = null;
		difficulty = 3;
		panelImage = null;
		boss = null;
		bossShots = null;
		goalImage = null;
		goal = null;
		goalMarks = null;
		bossKills = 0;
		levelEnding = false;
		inputLocked = false;
		bombRequested = false;
		bombs = null;
		bombImage = null;
		stageState = 0;
		stageCleared = false;
	}

	/**
	 * Unlike resetState, this also drops the intro and ship images and closes the game, boss and
	 * effect sounds. It leaves killCount, boss, bossShots and the bombs as they are.
	 */
	private void resetLevel() {
		introImage = null;
		introSprite = null;
		shipImage = null;
		shipSprite = null;
		backImage = null;
		backSprites = null;
		distance = 0;
		player = null;
		playerImage = null;
		playerShots = null;
		bulletImage = null;
		explosionImage = null;
		bonusImage = null;
		bullets = null;
		coinImage = null;
		coins = null;
		blockImage = null;
		blocks = null;
		bricks = null;
		starImage = null;
		cloudImage = null;
		enemyImage = null;
		enemies = null;
		bossImage = null;
		lives = 3;
		level = 1;
		score = 0;
		rewardImage = null;
		rewardSprite = null;
		mineImage = null;
		mines = null;
		gameOver = false;
		needsReload = true;
		enemyShots = null;
		aimedShots = null;
		bigEnemies = null;
		smallEnemies = null;
		extraEnemies = null;
		difficulty = 3;
		panelImage = null;
		goalImage = null;
		goal = null;
		goalMarks = null;
		bossKills = 0;
		levelEnding = false;
		inputLocked = false;
		if (bgMusic != null) {
			bgMusic.close();
			bgMusic = null;
		}
		if (bossMusic != null) {
			bossMusic.close();
			bossMusic = null;
		}
		if (effectSound != null) {
			effectSound.close();
			effectSound = null;
		}
		stageState = 0;
	}

	public void paint(Graphics g) {
		try {
			switch (gameState) {
			case -1:
				// Every state draws into the off-screen buffer; only the final blit below touches
				// the screen's Graphics.
				drawFlashIntro(bufferGraphics);
				break;
			case 0:
				drawTitleScreen(bufferGraphics);
				break;
			case 1:
				drawMainMenu(bufferGraphics);
				break;
			case 2:
				paintGame(bufferGraphics);
				break;
			default:
				break;
			}
			// Key presses are ignored until a frame has been painted after a state change, because
			// keyPressed checks this flag and the menu and pause handlers clear it.
			loaded = true;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(backBuffer, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawLoadingBar() {
		if (loadProgress < 10) {
			int barY = screenHeight / 2 + 20;
			bufferGraphics.setColor(0x0);
			bufferGraphics.drawString("加载中", screenWidth / 2, barY, Graphics.TOP
					| Graphics.HCENTER);
			barY += fontHeight + 4;
			bufferGraphics.setColor(0xFFFFFF);
			bufferGraphics.fillRect(23, barY, screenWidth - 46, 7);
			bufferGraphics.setColor(0x72bc);
			// Fill width scales with loadProgress out of 10. With screenWidth 176 the track is 130
			// px, so loadProgress 5 fills 65 px. It starts at x 24, one pixel inside the border at
			// 23.
			bufferGraphics.fillRect(24, barY, loadProgress * (screenWidth - 46) / 10, 7);
			bufferGraphics.setColor(0x0);
			bufferGraphics.drawRect(23, barY - 1, screenWidth - 46, 8);
		}
	}

	private void drawBackground() {
		// Menu music is closed here only while sound is enabled.
		if (menuMusic != null) {
			if (SoundPlayer.enabled) {
				menuMusic.close();
				menuMusic = null;
			}
		}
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
		bufferGraphics.setColor(0x0);
		bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
		if (backImage != null && backSprites != null) {
			for (int idx = 0; idx < backSprites.length; idx++) {
				// While flicker is set, the tiles alternate between y 8 and y 4 each frame;
				// otherwise they rest at y 6.
				if (flicker) {
					if (backSprites[idx].y <= 6) {
						backSprites[idx].y = 8;
					} else {
						backSprites[idx].y = 4;
					}
				} else {
					backSprites[idx].y = 6;
				}
				// A tile that has scrolled fully off the left edge jumps to two widths right, so
				// the tiles keep cycling.
				if (backSprites[idx].x <= -backImage.getWidth()) {
					backSprites[idx].x = 2 * backImage.getWidth();
				}
				backSprites[idx].update();
				// Only tiles overlapping the screen are drawn.
				if (backSprites[idx].x <= screenWidth
						&& backSprites[idx].x >= -backImage.getWidth()) {
					backSprites[idx].paint(bufferGraphics);
				}
			}
		}
		// The top 20 px and bottom 24 px are blacked out after the tiles, so the background never
		// shows in those bands.
		bufferGraphics.setColor(0x0);
		bufferGraphics.fillRect(0, 0, screenWidth, 20);
		bufferGraphics.setColor(0x0);
		bufferGraphics.fillRect(0, screenHeight - 24, screenWidth, 24);
	}

	public void keyPressed(int keyCode) {
		try {
			if (loaded) {
				switch (gameState) {
				case 0:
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
		if (key == Canvas.KEY_NUM0) {
			SoundPlayer.enabled = !SoundPlayer.enabled;
		}
		// Inside the sound screen (subMenu 1) every direction key toggles sound; in help (subMenu
		// 3) it scrolls by one line.
		if ((key == keyUp || key == Canvas.KEY_NUM2) || key == keyLeft
				|| key == Canvas.KEY_NUM4) {
			if (subMenu == 3) {
				currentLine--;
			} else if (subMenu == 1) {
				SoundPlayer.enabled = !SoundPlayer.enabled;
			}
		}
		// Down and right advance the menu cursor modulo 5, giving 0 to 4. Up and left wrap it back
		// to 4 further below.
		if ((key == keyDown || key == Canvas.KEY_NUM8 || key == keyRight || key == Canvas.KEY_NUM6)
				&& subMenu == 0) {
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
		// Fire toggles between the main list and the screen for entries 1 to 3. The cursor cannot
		// move while a sub-screen is open, so a second press always closes the same screen.
		if (key == keyFire || key == keySelect) {
			if (menuIndex == 0) {
				// 游戏开始
				loaded = false;
				gameState = 2;
				clearImages();
				initState();
				startGame();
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
				TheMIDlet.exit();
			}
		}
	}

	private void handlePauseKey(int key) {
		if (key == keyMenu && !pauseOpen && !gameOver && !levelEnding) {
			pauseOpen = true;
			// 换成无效键值,后面的判断不再响应这次按键
			key = 1119;
			// bgMusic is dropped while paused; drawBackground creates it again lazily once play
			// resumes.
			if (bgMusic != null) {
				bgMusic.close();
				bgMusic = null;
			}
		}
		// The sub-screen branch must run before the pause list branches: it can clear
		// pauseSubScreen and pauseOpen, and the changed key keeps the later blocks from acting on
		// that press.
		if (pauseOpen && pauseSubScreen) {
			if (key == keySelect || key == keyFire) {
				pauseSubScreen = false;
				pauseItemChosen = false;
				pauseOpen = false;
				// This consumes the press in the same way, so closing a sub-screen does not also
				// move the pause cursor, steer the player or request a bomb in the blocks below.
				key = 1118;
				pauseSprites = null;
				pauseImage = null;
			}
			if (key == keyUp || key == Canvas.KEY_NUM2) {
				if (pauseIndex == 2) {
					currentLine--;
					drawHelpScreen(bufferGraphics);
				} else if (pauseIndex == 1) {
					SoundPlayer.enabled = !SoundPlayer.enabled;
					drawSoundMenu(bufferGraphics);
				}
			}
			if (key == keyDown || key == Canvas.KEY_NUM8) {
				if (pauseIndex == 2) {
					currentLine++;
					drawHelpScreen(bufferGraphics);
				} else if (pauseIndex == 1) {
					SoundPlayer.enabled = !SoundPlayer.enabled;
					drawSoundMenu(bufferGraphics);
				}
			}
		}
		if (pauseOpen && !pauseSubScreen) {
			if (key == keySelect || key == keyFire) {
				key = 1118;
				if (pauseIndex == 0) {
					pauseItemChosen = true;
					pauseSubScreen = true;
				} else if (pauseIndex == 3) {
					// Returning to the main menu clears loaded, so keys are ignored until the
					// menu's first frame is painted, and resets the curtain to half the screen so
					// it opens again.
					resetState();
					loaded = false;
					gameState = 1;
					subMenu = 0;
					loadProgress = 0;
					pauseSprites = null;
					pauseImage = null;
					curtainHeight = screenHeight / 2;
					curtainOffset = 0;
				} else if (pauseIndex == 1) {
					drawSoundMenu(bufferGraphics);
					pauseSubScreen = true;
				} else if (pauseIndex == 2) {
					drawHelpScreen(bufferGraphics);
					pauseSubScreen = true;
				}
			}
		}
		// The pause list wraps over the four entries 0 to 3.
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
		// Movement only starts while the player's state is 0 and input is not locked; keyReleased
		// zeroes the matching axis.
		if (!pauseOpen && player != null && player.state == 0
				&& !inputLocked) {
			if (key == keyLeft || key == Canvas.KEY_NUM4) {
				direction = 0;
				player.dx = -5;
			}
			if (key == keyRight || key == Canvas.KEY_NUM6) {
				direction = 2;
				player.dx = 4;
			}
			if (key == keyUp || key == Canvas.KEY_NUM2) {
				direction = 1;
				player.dy = -4;
			}
			if (key == keyDown || key == Canvas.KEY_NUM8) {
				direction = 1;
				player.dy = 4;
			}
		}
		if (!inputLocked && player != null) {
			if (key == Canvas.KEY_NUM5 || key == keyFire) {
				// A bomb needs loadProgress above 12, a bomb left, no game over, no open pause and
				// a player state other than 1. The press only sets a request flag.
				if ((loadProgress > 12 && !gameOver && bombCount > 0)
						&& player.state != 1 && !pauseOpen) {
					bombRequested = true;
				}
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (!loaded) {
		}
		if (gameState == 2 && player != null
				&& player.state == 0) {
			// Releasing any direction key stops that axis and sets direction back to 1.
			if (keyCode == keyLeft || keyCode == Canvas.KEY_NUM4) {
				direction = 1;
				player.dx = 0;
			}
			if (keyCode == keyRight || keyCode == Canvas.KEY_NUM6) {
				direction = 1;
				player.dx = 0;
			}
			if (keyCode == keyUp || keyCode == Canvas.KEY_NUM2) {
				direction = 1;
				player.dy = 0;
			}
			if (keyCode == keyDown || keyCode == Canvas.KEY_NUM8) {
				direction = 1;
				player.dy = 0;
			}
		}
	}

	public void run() {
		while (isRunning) {
			long startTime = System.currentTimeMillis();
			if (!paused) {
				// The curtain shrinks 2 px per tick only once introFrame is back at 0, so it never
				// moves during the intro.
				if (curtainHeight > 0 && introFrame == 0) {
					curtainHeight -= 2;
					curtainOffset += 2;
				}
				tick++;
				repaint();
				serviceRepaints();
			}
			long elapsed = System.currentTimeMillis() - startTime;
			// Each frame targets 100 ms, about 10 frames a second. A frame that took 30 ms sleeps
			// 70 ms, and one that overran sleeps 0.
			long sleepTime = 100 - elapsed;
			try {
				Thread.sleep(sleepTime > 0 ? sleepTime : 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The name gets a leading "/" and a ".png" suffix, so "flash" becomes "/flash.png". Any
	 * failure returns null.
	 */
	private Image loadImage(String name) {
		try {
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
		// At 100 ms a tick, frames 1 to 14 show "m" and frames 15 to 29 show "flash". Frame 30
		// frees both images and advances gameState from -1 to 0. Resetting introFrame lets the
		// curtain start moving.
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
			gameState++;
		}
	}

	private void drawTitleScreen(Graphics g) {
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
		bufferGraphics.setColor(255, 255, 255);
		bufferGraphics.setFont(font);
		blinkTimer++;
		if (blinkTimer >= 1000) {
			blinkTimer = 0;
		}
		// The prompt is shown for 6 frames and hidden for 6, about 0.6 s each at 100 ms a tick.
		if ((blinkTimer / 6) % 2 == 0) {
			bufferGraphics.drawString("任意键继续",
					(screenWidth - font.stringWidth("任意键继续")) / 2, screenHeight
							- font.getHeight() - 12, 0);
		}
	}

	private void drawMainMenu(Graphics g) {
		// This runs on every menu frame, so game objects are released and the game and boss sounds
		// are closed for as long as the menu is shown.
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
		// animStep runs 0 to 5. The offset is 3 only at steps 3 and 4, so the arrows move out
		// briefly and then return.
		if (animStep < 3) {
			offset = 0;
		} else if (animStep < 5) {
			offset = 3;
		}
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(logoImage, 0, (screenHeight - logoImage.getHeight()) / 2,
				0);
		// Each arrow is drawn through a 5 by 9 clip beside the first entry's text. The right one
		// is drawn 42 px further left, so its clip shows a different part of arrowImage.
		g.setClip((screenWidth - font.stringWidth("游戏开始")) / 2 - 5 - 3
				- offset, screenHeight / 2 + 54, 5, 9);
		g.drawImage(arrowImage, (screenWidth - font.stringWidth("游戏开始")) / 2
				- 5 - 3 - offset, screenHeight / 2 + 54, 0);
		g.setClip((screenWidth - font.stringWidth("游戏开始"))
				/ 2
				+ font.stringWidth("游戏开始") + 3 + offset, screenHeight / 2 + 54,
				5, 9);
		g.drawImage(arrowImage, (screenWidth - font.stringWidth("游戏开始"))
				/ 2
				+ font.stringWidth("游戏开始") - 42 + 3 + offset, screenHeight
				/ 2 + 54, 0);
		// The clip must be restored before the menu text is drawn.
		g.setClip(0, 0, screenWidth, screenHeight);
		animStep = (animStep + 1) % 6;

		if (subMenu == 0) {
			bufferGraphics.setFont(font);
			bufferGraphics.setColor(100, 0, 0);
			switch (menuIndex) {
			case 0:
				bufferGraphics.setColor(255, 255, 255);
				bufferGraphics.drawString("游戏开始",
						(screenWidth - font.stringWidth("游戏开始")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 1:
				bufferGraphics.setColor(255, 255, 255);
				bufferGraphics.drawString("游戏设置",
						(screenWidth - font.stringWidth("游戏设置")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 2:
				bufferGraphics.setColor(255, 255, 255);
				bufferGraphics.drawString("分数排行",
						(screenWidth - font.stringWidth("分数排行")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 3:
				bufferGraphics.setColor(255, 255, 255);
				bufferGraphics.drawString("游戏帮助",
						(screenWidth - font.stringWidth("游戏帮助")) / 2,
						screenHeight / 2 + 48, 0);
				break;
			case 4:
				bufferGraphics.setColor(255, 255, 255);
				bufferGraphics.drawString("游戏退出",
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
	}

	private void initMenuCursor() {
		if (menuSprite == null) {
			try {
				menuSprite = new Sprite(cursorImage, 5);
				// Five frames; only the second value changes, going 1, 21, 42, 63, 84.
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
		if (SoundPlayer.enabled) {
			bufferGraphics.setColor(255, 255, 255);
			bufferGraphics.drawString("打开声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 - 15, 0);
			// The selected option is drawn white with a "*" 8 px to its left. Both options line up
			// on the width of "打开声音".
			bufferGraphics.drawString("*", (screenWidth - font.stringWidth("打开声音")) / 2
					- 8, screenHeight / 2 - 13, 0);
			bufferGraphics.setColor(200, 200, 200);
			bufferGraphics.drawString("关闭声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 + 5, 0);
		} else {
			bufferGraphics.setColor(200, 200, 200);
			bufferGraphics.drawString("打开声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 - 15, 0);
			bufferGraphics.setColor(255, 255, 255);
			bufferGraphics.drawString("关闭声音",
					(screenWidth - font.stringWidth("打开声音")) / 2,
					screenHeight / 2 + 5, 0);
			bufferGraphics.drawString("*", (screenWidth - font.stringWidth("打开声音")) / 2
					- 8, screenHeight / 2 + 7, 0);
		}
	}

}
