import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

	public static int screenWidth, screenHeight;
	
	
	private int timer;
	
	private byte gameState;
	
	private int level2 = 1;
	private int bulletType = 0;
		
	private boolean stateFlag = false;

	
	private int dif = 1;

	private Sprite player2;

	private Image ball;
	private Image ball1;
	private Image fp1;
	private Image item;

	private Sprite[] enemyBullets;
	private Sprite[] bricks;
	private Sprite[] coins;
	private Sprite[] miniEnemies;
	private Sprite[] items;

	private int[][] bulletLayout;
	private Image fattyImg;
	private Image enemyImage;
	
	private boolean ended = false;


  	// Creates the level's lead enemy, its bullets and, on level 3, its side parts
  	private void initEnemies() {
  		try {
  			// The same caching rule applies here: the level picks the image only on first load. A
  			// level outside 1 to 5 leaves enemyImage null.
  			if (enemyImage == null && level2 == 1) {enemyImage = loadImage("enemy9_");}
  			else if (enemyImage == null && level2 == 2) {enemyImage = loadImage("f7_");}
  			else if (enemyImage == null && level2 == 3) {enemyImage = loadImage("boss2_");}
  			else if (enemyImage == null && (level2 == 4 || level2 == 5)) {enemyImage = loadImage("boss3_");}
  			// Built once. Later calls keep the existing lead enemy and its position.
  			if (miniEnemies == null) {

  				miniEnemies = new Sprite[1];
  				miniEnemies[0] = new Sprite(enemyImage, 1);
  				// Starts just off the right edge, past screenWidth by its frame's column 2 (the
  				// horizontal extent used for centring below) plus 2 px.
  				miniEnemies[0].x = screenWidth + miniEnemies[0].frames[(int) miniEnemies[0].frameIndex][2] + 2;
  				miniEnemies[0].y = (screenHeight - miniEnemies[0].frames[(int) miniEnemies[0].frameIndex][3]) / 2;
  				miniEnemies[0].dx = -3;
  				
  				// Hit box per level. Levels 4 and 5 keep the Sprite's own values.
  				if(level2 == 1) {
  					miniEnemies[0].insetX = 7;
					miniEnemies[0].insetY = 0;
					miniEnemies[0].boxWidth = 13;
					miniEnemies[0].boxHeight = 17;
  				} else if(level2 == 2) {
  					miniEnemies[0].insetX = 2;
					miniEnemies[0].insetX = 5;
					miniEnemies[0].boxWidth = 28;
					miniEnemies[0].boxHeight = 11;
  				} else if(level2 == 3) {
  					miniEnemies[0].insetX = 4;
					miniEnemies[0].insetY = 1;
					miniEnemies[0].boxWidth = 27;
					miniEnemies[0].boxHeight = 16;
  				}
  			}
  			
  			if (enemyBullets == null) {
  				// One bullet per row of bulletLayout, so bulletLayout and miniEnemies[0] must be
  				// set before this runs.
  				enemyBullets = new Sprite[bulletLayout.length];
  				for (int i = 0; i < enemyBullets.length; i++) {
  					if(level2 == 1 || level2 == 3) {
  						enemyBullets[i] = new Sprite(ball, 2);
  						enemyBullets[i].visible = false;
  						enemyBullets[i].frames[1][0] = 8;
  						enemyBullets[i].frameIndex = 1;
  						bulletType = 1;
  					} else if(level2 == 2|| level2 == 4 || level2 == 5) {
  						if(ball1 == null) {
  	  						ball1 = loadImage("iball1_");
  	  					}
  	  					enemyBullets[i] = new Sprite(ball1, 2);
  	  					enemyBullets[i].visible = false;
  	  					bulletType = 3;
  	  					enemyBullets[i].frameIndex = 0;
  					}

  					// bullets start centred on the lead enemy
  					enemyBullets[i].x = miniEnemies[0].x + (miniEnemies[0].frames[(int) miniEnemies[0].frameIndex][2] / 2)
  							- (enemyBullets[i].frames[(int) enemyBullets[i].frameIndex][2] / 2);
  					enemyBullets[i].y = miniEnemies[0].y + (miniEnemies[0].frames[(int) miniEnemies[0].frameIndex][3] / 2)
  							- (enemyBullets[i].frames[(int) enemyBullets[i].frameIndex][3] / 2);
  				}
  			}
  			// Level 3 only: three side parts share one three-frame image. Each frame gets column 0
  			// of 0, 180 or 360 and column 2 of 26, and frameIndex is left at 2.
  			if(level2 == 3 && coins == null) {
  				if(fattyImg == null) {
  					fattyImg = loadImage("bossliz");
  				}
  				coins = new Sprite[3];
  				for (int i = 0; i < coins.length; i++) {
  					coins[i] = new Sprite(fattyImg, 3);
					coins[i].frameIndex = 0;
					coins[i].frames[(int) coins[i].frameIndex][0] = 0;
					coins[i].frames[(int) coins[i].frameIndex][2] = 26;
					coins[i].frameIndex = 1;
					coins[i].frames[(int) coins[i].frameIndex][0] = 180;
					coins[i].frames[(int) coins[i].frameIndex][2] = 26;
					coins[i].frameIndex = 2;
					coins[i].frames[(int) coins[i].frameIndex][0] = 360;
					coins[i].frames[(int) coins[i].frameIndex][2] = 26;
					coins[i].visible = false;
				}
  				// This runs after the bullet loop, so on level 3 bulletType ends as 3 even though
  				// the bullets set it to 1.
  				bulletType = 3;
				// Part 0 sits 26 px (frame 0's width) left of the lead enemy and 9 px lower. Parts
				// 1 and 2 sit 9 px left of it (−26 + 17), level with its top and 16 px lower.
				coins[0].y = miniEnemies[0].y+9;
  				coins[0].x =  miniEnemies[0].x - coins[0].frames[0][2];

  				coins[1].y = miniEnemies[0].y;
  				coins[1].x =  miniEnemies[0].x - coins[0].frames[0][2] + 17;
  				
  				coins[2].y =  miniEnemies[0].y + 16;
  				coins[2].x = miniEnemies[0].x - coins[0].frames[0][2] + 17;
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
  	
	private Image backgroundImage;
	private Image bonus;

	/**
	 * Lines up five bonus sprites from the right edge, spaced by image width plus 20, with their
	 * bottoms 22 px above the screen bottom. The array is reused, but each call replaces all five
	 * sprites.
	 */
	private void initBonus() {
		if (bonus == null) {
			bonus = loadImage("f9_");
		}
		if(items == null) {
			items = new Sprite[5];
		}
		for (int i = 0; i < items.length; i++) {			
			// A slot that fails is skipped silently and keeps whatever it held.
			try {
				items[i] = new Sprite(bonus, 1);
				// Example: a 16 px wide image gives x = screenWidth + 36 × i.
				items[i].x = screenWidth + (bonus.getWidth() + 20)*i;
				items[i].y = screenHeight-(bonus.getHeight())-22;
				items[i].visible = true;
				items[i].dy = 0;
				items[i].dx = -3;
			} catch (Exception e) {

			}
		}
	}


	// Builds the enemy formation for the given pattern number, entering from the right edge
	private void loadMenuLayout(int layout) {
  		try {
  			if (layout == 1) {
  				// Layouts 1, 2 and 4 to 82 build only while bricks is null, so bricks must be set
  				// back to null before the next wave.
  				if (bricks == null) {

  					dif = 1;
  					// fp1 is loaded only while null, so the first image loaded is reused by every
  					// later pattern and level until fp1 is reset to null. The level choice below
  					// applies only to that first load.
  					if (fp1 == null && level2 == 1) {fp1 = loadImage("f5_");}
  					else if (fp1 == null && level2 == 2) {fp1 = loadImage("f3_");}
  					else if (fp1 == null && level2 == 3) {fp1 = loadImage("f7_");}
  					else if (fp1 == null && level2 == 4) {fp1 = loadImage("f3_");}
  					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f7_");}
  					bricks = new Sprite[5];
  					
  					bricks[0] = new Sprite(fp1, 1);
					// Diagonal line: each sprite is one width further right and one height plus 5
					// px higher. All share dx −3 and dy 6, so the line keeps its shape. With
					// height 16 the y values are −16, −37, −58, −79, −100.
					bricks[0].x = screenWidth;
					bricks[0].y = -fp1.getHeight();
					bricks[0].spareB2 = 1;
					bricks[0].dx = -3;
					bricks[0].dy = 6;
					bricks[0].frameIndex = 0;

					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + fp1.getWidth();
					bricks[1].y = -2 * fp1.getHeight() - 5;
					bricks[1].spareB2 = 1;
					bricks[1].dx = -3;
					bricks[1].dy = 6;
					bricks[1].frameIndex = 0;

					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth + 2 * fp1.getWidth();
					bricks[2].y = -3 * fp1.getHeight() - 10;
					bricks[2].spareB2 = 1;
					bricks[2].dx = -3;
					bricks[2].dy = 6;
					bricks[2].frameIndex = 0;

					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + 3 * fp1.getWidth();
					bricks[3].y = -4 * fp1.getHeight() - 15;
					bricks[3].spareB2 = 1;
					bricks[3].dx = -3;
					bricks[3].dy = 6;
					bricks[3].frameIndex = 0;

					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth + 4 * fp1.getWidth();
					bricks[4].y = -5 * fp1.getHeight() - 20;
					bricks[4].spareB2 = 1;
					bricks[4].dx = -3;
					bricks[4].dy = 6;
					bricks[4].frameIndex = 0;
  					
  				}
  			} else if (layout == 2) {
  				if (bricks == null) {
  					dif = 2;
  					if (fp1 == null && level2 == 1) {fp1 = loadImage("f3_");} 
  					else if (fp1 == null && (level2 >= 2 && level2 <= 4)) {fp1 = loadImage("f5_");}
  					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f7_");}
  					bricks = new Sprite[5];
  					
  					
  					// Arrow around the vertical centre: the middle sprite is one width back, one
  					// pair is half a width back at ±(10 + height), and one pair is at the front at
  					// ±(20 + 2 × height). With screenHeight 208 and height 16: centre 96, pairs at
  					// 70/122 and 44/148.
  					bricks[0] = new Sprite(fp1, 1);
  					bricks[0].x = screenWidth;
  					bricks[0].y = (screenHeight-fp1.getHeight()) / 2 - 20 - 2 * fp1.getHeight();
  					bricks[0].spareB2 = 1;
  					bricks[0].dx = -4;
  					
  					bricks[1] = new Sprite(fp1, 1);
  					bricks[1].x = screenWidth;
  					bricks[1].y = (screenHeight-fp1.getHeight()) / 2 + 20 + 2 * fp1.getHeight();
  					bricks[1].spareB2 = 1;
  					bricks[1].dx = -4;
  					
  					bricks[2] = new Sprite(fp1, 1);
  					bricks[2].x = screenWidth + fp1.getWidth();
  					bricks[2].y = (screenHeight-fp1.getHeight()) / 2;
  					bricks[2].spareB2 = 1;
  					bricks[2].dx = -4;
  					
  					bricks[3] = new Sprite(fp1, 1);
  					bricks[3].x = screenWidth + fp1.getWidth() / 2;
  					bricks[3].y = (screenHeight-fp1.getHeight()) / 2 + 10 + fp1.getHeight();
  					bricks[3].spareB2 = 1;
  					bricks[3].dx = -4;
  					
  					bricks[4] = new Sprite(fp1, 1);
  					bricks[4].x = screenWidth + fp1.getWidth() / 2;
  					bricks[4].y = (screenHeight-fp1.getHeight()) / 2 - 10 - fp1.getHeight();
  					bricks[4].spareB2 = 1;
  					bricks[4].dx = -4;
  				}
  			} else if (layout == 3) {
  				if (bricks == null) {
  						dif = 3;
  						if (fp1 == null && level2 == 1) {fp1 = loadImage("f5_");}
  						else if (fp1 == null && level2 == 2) {fp1 = loadImage("enemy9_");}
  						else if (fp1 == null && level2 == 3) {fp1 = loadImage("f3_");}
  						else if (fp1 == null && level2 == 4) {fp1 = loadImage("f7_");}
  						else if (fp1 == null && level2 == 5) {fp1 = loadImage("f3_");}
  				}
  					// The top pair starts near 16 and moves down. The bottom pair starts near the
  					// bottom edge and moves up.
  					bricks = new Sprite[5];    				
  					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = 16;
					bricks[0].spareB2 = 1;
					bricks[0].dx = -4;
					bricks[0].dy = 4;
					
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + fp1.getWidth() / 2;
					bricks[1].y = 16 - fp1.getHeight() - 5;
					bricks[1].spareB2 = 1;
					bricks[1].dx = -4;
					bricks[1].dy = 4;
					
					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth;
					bricks[2].y = screenHeight - 16 - fp1.getHeight();
					bricks[2].spareB2 = 1;
					bricks[2].dx = -4;
					bricks[2].dy = -4;
					
					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + fp1.getWidth() / 2;
					bricks[3].y = screenHeight - 16 + 5;
					bricks[3].spareB2 = 1;
					bricks[3].dx = -4;
					bricks[3].dy = -4;
					
					// The fifth slot holds a hidden sprite, so all five entries are non-null.
					bricks[4] = new Sprite(fp1, 1);
					bricks[4].visible = false;
			} else if (layout == 4) {
				if (bricks == null) {
					dif = 4;
					if (fp1 == null && level2 == 1) {fp1 = loadImage("f3_");} 
					else if (fp1 == null && (level2 >= 2 && level2 <= 4)) {fp1 = loadImage("f5_");}
					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f7_");}
					bricks = new Sprite[6];    				
					// Alternates between a quarter down and three quarters down (bottom edge on
					// that line), one width apart.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = screenHeight / 4;
					bricks[0].spareB2 = 1;
					bricks[0].dx = -5;
					
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + fp1.getWidth();
					bricks[1].y = (screenHeight / 4) * 3 - fp1.getHeight();
					bricks[1].spareB2 = 1;
					bricks[1].dx = -5;
					
					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth+ fp1.getWidth() * 2;
					bricks[2].y = screenHeight / 4;
					bricks[2].spareB2 = 1;
					bricks[2].dx = -5;
					
					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + fp1.getWidth() * 3;
					bricks[3].y = (screenHeight / 4) * 3 - fp1.getHeight();
					bricks[3].spareB2 = 1;
					bricks[3].dx = -5;
					
					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth + fp1.getWidth() * 4;
					bricks[4].y = screenHeight / 4;
					bricks[4].spareB2 = 1;
					bricks[4].dx = -5;
					
					bricks[5] = new Sprite(fp1, 1);
					bricks[5].x = screenWidth + fp1.getWidth() * 5;
					bricks[5].y = (screenHeight / 4) * 3 - fp1.getHeight();
					bricks[5].spareB2 = 1;
					bricks[5].dx = -5;
				}
			} else if (layout == 5) {
				if (bricks == null) {
					dif = 5;
					if (fp1 == null && level2 == 1) {fp1 = loadImage("f5_");} 
					else if (fp1 == null && level2 == 2) {fp1 = loadImage("f3_");}
					else if (fp1 == null && level2 == 3) {fp1 = loadImage("f7_");}
					else if (fp1 == null && level2 == 4) {fp1 = loadImage("f3_");}
					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f7_");}
					bricks = new Sprite[4];    				
					// Four rows: the first at 30, the rest at k × (screenHeight − 32) / 4 + 18.
					// With screenHeight 208 that gives 62, 106 and 150.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = 30;
					bricks[0].spareB2 = 1;
					bricks[0].dx = -5;
					
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + fp1.getWidth();
					bricks[1].y = ((screenHeight-32) / 4) + 18;
					bricks[1].spareB2 = 1;
					bricks[1].dx = -5;
					
					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth+ fp1.getWidth() * 2;
					bricks[2].y = ((screenHeight-32) / 4)* 2 + 18;
					bricks[2].spareB2 = 1;
					bricks[2].dx = -5;
					
					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + fp1.getWidth() * 3;
					bricks[3].y = ((screenHeight-32) / 4) * 3 + 18;
					bricks[3].spareB2 = 1;
					bricks[3].dx = -5;
				}
			} else if (layout == 6) {
				if (bricks == null) {
						dif = 6;
						if (fp1 == null && level2 == 1) {fp1 = loadImage("f5_");}
						else if (fp1 == null && level2 >= 2) {fp1 = loadImage("enemy9_");}
						else if (fp1 == null && level2 == 3) {fp1 = loadImage("f3_");}
						else if (fp1 == null && level2 == 4) {fp1 = loadImage("f7_");}
						else if (fp1 == null && level2 == 5) {fp1 = loadImage("f3_");}
					bricks = new Sprite[9];    				
					// Nine sprites half a width apart, alternating just above and just below the
					// centre line. k × width is computed before halving, so odd multiples
					// truncate: width 15 gives offsets 7, 15 and 22.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = screenHeight/2 - fp1.getHeight();
					bricks[0].spareB2 = 1;
					bricks[0].dx = -5;
					
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + fp1.getWidth()/2;
					bricks[1].y = screenHeight/2;
					bricks[1].spareB2 = 1;
					bricks[1].dx = -5;
					
					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth+ 2*fp1.getWidth()/2;
					bricks[2].y = screenHeight/2 - (int)fp1.getHeight();
					bricks[2].spareB2 = 1;
					bricks[2].dx = -5;
					
					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + 3*fp1.getWidth()/2;
					bricks[3].y = screenHeight/2;
					bricks[3].spareB2 = 1;
					bricks[3].dx = -5;
					
					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth + 4*fp1.getWidth()/2;
					bricks[4].y = screenHeight/2 - fp1.getHeight();
					bricks[4].spareB2 = 1;
					bricks[4].dx = -5;
					
					bricks[5] = new Sprite(fp1, 1);
					bricks[5].x = screenWidth + 5*fp1.getWidth()/2;
					bricks[5].y = screenHeight/2;
					bricks[5].spareB2 = 1;
					bricks[5].dx = -5;
					
					bricks[6] = new Sprite(fp1, 1);
					bricks[6].x = screenWidth+ 6* fp1.getWidth()/2;
					bricks[6].y = screenHeight/2 - (int)fp1.getHeight();
					bricks[6].spareB2 = 1;
					bricks[6].dx = -5;
					
					bricks[7] = new Sprite(fp1, 1);
					bricks[7].x = screenWidth + 7*fp1.getWidth()/2;
					bricks[7].y = screenHeight/2;
					bricks[7].spareB2 = 1;
					bricks[7].dx = -5;
					
					bricks[8] = new Sprite(fp1, 1);
					bricks[8].x = screenWidth + 8*fp1.getWidth()/2;
					bricks[8].y = screenHeight/2 - (int)fp1.getHeight();
					bricks[8].spareB2 = 1;
					bricks[8].dx = -5;
				}
			} else if (layout == 7) {
				if (bricks == null) {
					dif = 7;
					if (fp1 == null && level2 == 1) {fp1 = loadImage("f3_");} 
					else if (fp1 == null && (level2 >= 2 && level2 <= 4)) {fp1 = loadImage("f3_");}
					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f7_");}
					bricks = new Sprite[2];    				
					// Two sprites start 50 px below the top and 50 px above the bottom, and both
					// are aimed at the player.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = 50;
					bricks[0].spareB2 = 1;
					bricks[0].dx = -6;
					// vertical speed aimed at the player's current position
					bricks[0].dy = (((player2.y - bricks[0].y)*6) / (bricks[0].x - player2.x));
					bricks[0].frameIndex = 0;

					
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth;
					bricks[1].y = screenHeight-(50);
					bricks[1].spareB2 = 1;
					bricks[1].dx = -6;
					bricks[1].dy = (((player2.y - bricks[1].y)*6) / (bricks[1].x - player2.x));
					bricks[1].frameIndex = 0;

				}
			} else if (layout == 8) {
				dif = 8;
				if (bricks == null) {
					if (fp1 == null && level2 == 1) {fp1 = loadImage("f5_");} 
					else if (fp1 == null && level2 == 2) {fp1 = loadImage("enemy9_");}
					else if (fp1 == null && level2 == 3) {fp1 = loadImage("f3_");}
					else if (fp1 == null && level2 == 4) {fp1 = loadImage("f7_");}
					else if (fp1 == null && level2 == 5) {fp1 = loadImage("f3_");}
					bricks = new Sprite[6]; 
					// Three columns of pairs, spaced frame width + 20 apart. The outer columns sit
					// at ±10 around the centre, the middle column at ±30. All sprites share fp1,
					// so bricks[0]'s frame height serves for every row.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = (screenHeight-bricks[0].frames[0][3])/2 - 10;
					bricks[0].spareB2 = 1;
					bricks[0].dx = -6;
			
					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth;
					bricks[1].y = (screenHeight-bricks[1].frames[0][3])/2 + 10;
					bricks[1].spareB2 = 1;
					bricks[1].dx = -6;

					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth + bricks[2].frames[0][2] + 20;
					bricks[2].y = (screenHeight-bricks[0].frames[0][3])/2 - 30;
					bricks[2].spareB2 = 1;
					bricks[2].dx = -6;

					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + bricks[2].frames[0][2] + 20;
					bricks[3].y = (screenHeight-bricks[0].frames[0][3])/2 + 30;
					bricks[3].spareB2 = 1;
					bricks[3].dx = -6;

					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth + (bricks[2].frames[0][2]*2) + 40;
					bricks[4].y = (screenHeight-bricks[0].frames[0][3])/2 - 10;
					bricks[4].spareB2 = 1;
					bricks[4].dx = -6;

					bricks[5] = new Sprite(fp1, 1);
					bricks[5].x = screenWidth + (bricks[2].frames[0][2]*2) + 40;
					bricks[5].y = (screenHeight-bricks[0].frames[0][3])/2 + 10;
					bricks[5].spareB2 = 1;
					bricks[5].dx = -6;
					
				}
			} else if (layout == 81) {
				if (bricks == null) {
					dif = 81;
					if (fp1 == null) {fp1 = loadImage("f3_");} 
					bricks = new Sprite[5];    	
					
					
					// Chevron whose middle sprite is 40 px behind its top and bottom ends, with 20
					// px row spacing. No speed is set here, and only the last sprite gets spareB2
					// 3.
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					bricks[0].y = (screenHeight-fp1.getHeight()) / 2 - 40;
					bricks[0].spareB2 = 1;
					bricks[0].frameIndex = 0;

					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth + 20;
					bricks[1].y = (screenHeight-fp1.getHeight()) / 2 - 20;
					bricks[1].spareB2 = 1;
					bricks[1].frameIndex = 0;

					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth + 40;
					bricks[2].y = (screenHeight-fp1.getHeight()) / 2;
					bricks[2].spareB2 = 1;
					bricks[2].frameIndex = 0;

					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + 20;
					bricks[3].y = (screenHeight-fp1.getHeight()) / 2 + 20;
					bricks[3].spareB2 = 1;
					bricks[3].frameIndex = 0;
					
					
					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth;
					bricks[4].y = (screenHeight-fp1.getHeight()) / 2 + 40;
					bricks[4].spareB2 = 3;
					bricks[4].frameIndex = 0;

				}
			}  else if (layout == 82) {
				if (bricks == null) {
					dif = 82;
					if (fp1 == null) {fp1 = loadImage("f7_");} 
					bricks = new Sprite[5];    	
					
					
					bricks[0] = new Sprite(fp1, 1);
					bricks[0].x = screenWidth;
					// For usual sizes the base y reduces to (screenHeight − height) / 2. A column
					// of three is at the front, spaced 2 × height; two more sit two widths back at
					// ±height.
					bricks[0].y = (((screenHeight-fp1.getHeight()) - 32) / 2) + 16;
					bricks[0].spareB2 = 1;
					bricks[0].frameIndex = 0;
					

					bricks[1] = new Sprite(fp1, 1);
					bricks[1].x = screenWidth;
					bricks[1].y = (((screenHeight-fp1.getHeight()) - 32) / 2) + 16 - fp1.getHeight() * 2;
					bricks[1].spareB2 = 1;
					bricks[1].frameIndex = 0;
					
					bricks[2] = new Sprite(fp1, 1);
					bricks[2].x = screenWidth;
					bricks[2].y = (((screenHeight-fp1.getHeight()) - 32) / 2) + 16 + fp1.getHeight() *2;
					bricks[2].spareB2 = 1;
					bricks[2].frameIndex = 0;
					
					
					
					bricks[3] = new Sprite(fp1, 1);
					bricks[3].x = screenWidth + bricks[0].frames[0][2]*2;
					bricks[3].y = (((screenHeight-fp1.getHeight()) - 32) / 2) + 16 + fp1.getHeight();
					bricks[3].spareB2 = 1;
					bricks[3].frameIndex = 0;

					bricks[4] = new Sprite(fp1, 1);
					bricks[4].x = screenWidth + bricks[0].frames[0][2]*2;
					bricks[4].y = (((screenHeight-fp1.getHeight()) - 32) / 2) + 16 - fp1.getHeight();
					bricks[4].spareB2 = 1;
					bricks[4].frameIndex = 0;

				}
			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
}
