import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen: draws the HUD and score, and drives enemy shots, boss escorts, boss missiles and
 * coins. Sprite arrays are created lazily or rebuilt by spawnEnemies and initEnemies, so most
 * methods first check the arrays they touch for null.
 */
public class GameCanvas extends Canvas implements Runnable {

    // =========================
    // DIMENSIONS DE L'ÉCRAN
    // =========================
    public static int screenWidth;
    public static int screenHeight;

    private static int tick;
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private byte gameState;
    private int timer;
    public Graphics graphics; // objet Graphics courant
    private Image titleImage2;
    private Sprite bonusSprite;     // sprite des chiffres du score
    private Image heartImage2;      // image des chiffres du score

    // =========================
    // SYSTÈME DE SCORE ET DIFFICULTÉ
    // =========================
    private int level2 = 1;            // niveau courant
    private int score2 = 0;            // score du joueur
    private int enemyTimer;
    private Image heartImage;
    private int lives2 = 3;            // nombre de coeurs affichés en haut
    private boolean inputLocked = false;
    private boolean spriteActive = false;
    private int difficulty = 1;        // difficulté courante
    private int bossFrame = 0;
    private int lives = 3;             // nombre d'icônes affichées en bas
    private Image bombIcon;
    private Sprite player2;            // sprite du joueur
    private Image ball1Image;

    // =========================
    // SPRITES
    // =========================
    private Sprite[] enemies;       // ennemis
    private Sprite[] bullets2;      // tirs des ennemis
    private Sprite[] ballPool;      // boules ennemies des niveaux 4 et 5
    private Sprite[] enemySprites2; // corps du boss
    /**
     * One [dx, dy] row per missile slot, indexed like bullets3.
     */
    private int[][] layout;         // vitesses [dx, dy] des missiles du boss
    private Sprite[] bullets3;      // missiles du boss
    private Sprite[] coins;         // pièces (niveau 3)
    private Sprite boss;            // sprite du boss
    private Sprite[] enemySprites;  // escortes du boss
    /**
     * One row per escort slot, indexed like enemySprites.
     */
    private int[][] escortOffsets;  // vitesses [dx, dy] des escortes
    private boolean bossActive = false;
    private Image bossImage2;
    private Sprite menuSprite;
    private int charge = 100;       // un contact n'est testé qu'à partir de 50
    private int flashTimer = 0;
    private int pulse = 0;
    private int bossTimer = 0;
    int dropCount = 0;
    int animStep2 = 0;
    private int animTimer = 0;
    private int direction = 1;

    private static final int EXTRA_ENEMIES = 2; // slots réservés en fin de tableau

    // Affiche le score (5 chiffres, des dizaines de milliers aux unités)
    private void drawScore() {
    // Digits are drawn left to right at x 128..160, 8 px apart, at y 8. Only the lowest five
    // digits show, so 123456 reads 23456. A negative score draws nothing.
    if (inputLocked) return;
    // Built lazily with 10 frames, one per digit, so frameIndex is the digit itself. If
    // construction throws, the score is skipped and retried on the next call.
    if (bonusSprite == null) {
        try { bonusSprite = new Sprite(heartImage2, 10); } catch (Exception e) { e.printStackTrace(); }
    }
    if (bonusSprite == null) return;
        if (score2 < 0) return;
        int unit10000= ((int)(score2/10000))%10;
        int unit1000 = ((int)(score2/1000))%10;
        int unit100 = ((int)(score2/100))%10;
        int unit10 = ((int)(score2/10))%10;
        int unit1 = score2%10;
        if (unit10000 >= 0) { bonusSprite.frameIndex = unit10000; bonusSprite.x = 128; bonusSprite.y = 8; bonusSprite.paint(graphics); }
        if (unit1000 >= 0) { bonusSprite.frameIndex = unit1000; bonusSprite.x = 128 + 8; bonusSprite.y = 8; bonusSprite.paint(graphics); }
        if (unit100 >= 0) { bonusSprite.frameIndex = unit100; bonusSprite.x = 128 + 16; bonusSprite.y = 8; bonusSprite.paint(graphics); }
        if (unit10 >= 0) { bonusSprite.frameIndex = unit10; bonusSprite.x = 128 + 24; bonusSprite.y = 8; bonusSprite.paint(graphics); }
        if (unit1 >= 0) { bonusSprite.frameIndex = unit1; bonusSprite.x = 128 + 32; bonusSprite.y = 8; bonusSprite.paint(graphics); }
    }

	private void drawHud() {
	    if (inputLocked) return;
	    // Black bands behind the HUD, 20 px at the top and 24 px at the bottom. They are filled
	    // first so the icons land on top.
	    graphics.setColor(0x000000);
	    graphics.fillRect(0, 0, screenWidth, 20);

	    graphics.setColor(0x000000);
	    graphics.fillRect(0, screenHeight - 24, screenWidth, 24);

		// Coeurs en haut de l'écran
		if (heartImage == null) heartImage = loadImage("life");
		if (heartImage != null) {
	        for (int i = 0; i < lives2; i++) {
			    // Hearts overlap by 2 px: heart i sits at 3 + i*(width-2), so a width of 10 gives
			    // x 3, 11, 19.
			    graphics.drawImage(heartImage, 3 + i * heartImage.getWidth() - 2 * i, 8, 0);
	        }
	    }

	    if (bombIcon != null) {
	        for (int i = 0; i < lives; i++) {
			    // Icons are spaced by width + 2 and sit 6 px above the bottom edge.
			    graphics.drawImage(bombIcon, 5 + i * bombIcon.getWidth() + i * 2, screenHeight - bombIcon.getHeight() - 6, 0);
	        }
	    }
	}

	// Place un tir ennemi : x est décalé de la largeur de la frame courante
	private void placeBullet(int slot, int x, int y, int unused){
		if(enemies == null || bullets2 == null) return;
		// frames[f][2] is the frame width and [3] its height. Subtracting the width puts the
		// bullet's right edge at x. The last argument is ignored.
		bullets2[slot].x = x - bullets2[slot].frames[bullets2[slot].frameIndex][2];
		bullets2[slot].y = y;
	}

    private void updateEnemyAttacks() {

        // Tirs des ennemis selon le niveau et la difficulté
        int spareCpt=0;
        Random random =new Random();

     if (enemies != null && bullets2 != null) {

        //Niveaux de base
        if(difficulty == 1 && (level2 == 2 || level2 == 3 || level2 == 4 || level2 == 5))
        {
        	// The last EXTRA_ENEMIES slots never carry enemy shots. Each slot draws one random
        	// enemy, which must be fully on screen and pass a 1-in-30 roll. The break limits this
        	// block to one shot per call.
        	for(int slot = 0; slot < bullets2.length - EXTRA_ENEMIES; slot++)
            {
                spareCpt = Math.abs(random.nextInt())%(enemies.length);

                if(enemies[spareCpt].visible && !bullets2[slot].visible && enemies[spareCpt].x >= 0 &&
                   enemies[spareCpt].x <= screenWidth - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][2] &&
                   enemies[spareCpt].y >= 0 &&
                   enemies[spareCpt].y <= screenHeight - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][3] &&
                   Math.abs(random.nextInt())%30 == 0)
                {

                	if(level2 == 2)
                	{
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);
						// Only dx is set here; dy keeps whatever the slot last held.
						bullets2[slot].dx = -8; //vitesse x de base
                	}
                	else if(level2 == 3)
                	{
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 12, enemies[spareCpt].spareB2);
						bullets2[slot].dx = -8; //vitesse x de base
                	}
                	else if(level2 == 4 || level2 == 5)
                	{
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);

                        // Algorithme d'angle (simplifié, en division entière) pour cibler le joueur
                        if (player2.visible) {
                            double dy; double dx;
                            // A shared row or column gives dy 0 and keeps the slope from dividing
                            // by zero. With equal x the sign test below yields dx +8.
                            if((player2.y - enemies[spareCpt].y == 0)||(player2.x - enemies[spareCpt].x == 0))
                                dy = 0;
                            else
                                dy = Math.sqrt(8/(1+ Math.abs((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)* ((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)))));
                            // dx makes up a speed of 8 before truncation: dy 2.83 gives
                            // sqrt(56)≈7.48, which is cast to 7.
                            dx = Math.sqrt((8*8) - dy*dy);
                            if (player2.x < enemies[spareCpt].x)
                                bullets2[slot].dx = -(int)dx;
                            else
                            	bullets2[slot].dx = (int)dx;
                            if (player2.y < enemies[spareCpt].y) bullets2[slot].dy = -(int)dy;
                            else bullets2[slot].dy = (int)dy;
                        } else {
                        	bullets2[slot].dx = -8;
                        }
                	}

                    bullets2[slot].visible = true;

                    break;
                }
            }
        }

        // Niveaux de difficulté avancés
        if(difficulty == 3 || difficulty == 2 || difficulty == 5){

        	for(int slot = 0; slot < bullets2.length - EXTRA_ENEMIES; slot++)
            {
                spareCpt = Math.abs(random.nextInt())%enemies.length;

                if(enemies[spareCpt].visible &&
                   !bullets2[slot].visible &&
                   enemies[spareCpt].x >= 0 &&
                   enemies[spareCpt].x <= screenWidth - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][2] &&
                   enemies[spareCpt].y >= 0 &&
                   enemies[spareCpt].y <= screenHeight - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][3] &&
                   Math.abs(random.nextInt())%30 == 0)
                {

                    //tir droit
                    if((level2 == 1 && difficulty == 2) || (level2 == 3 && difficulty == 3) || (level2 == 2 && difficulty == 5))
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);
						bullets2[slot].dx = -8; //vitesse x de base
                    }
                    else if((level2 == 1 && (difficulty == 3 || difficulty == 5)) ||
                            (difficulty == 2 && level2!= 1))
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);
						bullets2[slot].dx = -8; //vitesse x de base
                    }
                    else if(difficulty == 3 && level2 == 2)
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 3, enemies[spareCpt].spareB2);
						bullets2[slot].dx = -8; //vitesse x de base
                    }
                    else if(difficulty == 5 && level2 == 3)
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 12, enemies[spareCpt].spareB2);
						bullets2[slot].dx = -8; //vitesse x de base
                    }

                	//tir dirigé vers le joueur
                    if((level2 == 4 && (difficulty == 2 || difficulty == 5)) ||
                    		level2 == 5 ||
                    		(difficulty == 3))
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);
                        if (player2.visible && enemies[spareCpt].visible) {
                            int dy; int dx;
                            if((player2.y - enemies[spareCpt].y == 0)||(player2.x - enemies[spareCpt].x == 0))
                                dy = 0;
                            else
                                dy = (int)(Math.sqrt(8/(1+ Math.abs((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)*((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x))))));
                            // dx follows from the truncated dy: dy 2 gives (int)sqrt(60)=7, dy 1
                            // gives 7, and dy 0 gives 8.
                            dx = (int)(Math.sqrt((8*8) - dy*dy));
                            if (player2.x < enemies[spareCpt].x) bullets2[slot].dx = -dx;
                            else bullets2[slot].dx = dx;
                            if (player2.y < enemies[spareCpt].y) bullets2[slot].dy = -dy;
                            else bullets2[slot].dy = dy;
                        } else {
                        	bullets2[slot].dx = -8;
                        }
                    }

                    //tir dirigé, décalé vers le bas
                    if(level2 == 5 && difficulty == 2)
                    {
                		placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 11, enemies[spareCpt].spareB2);
                        if (player2.visible) {
                            double dy = 0; double dx;
                            if((player2.y - enemies[spareCpt].y == 0)||(player2.x - enemies[spareCpt].x == 0))
                                dy = 0;
                            else
                                dy = Math.sqrt(8/(1+ Math.abs((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)* ((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)))));
                            dx = Math.sqrt((8*8) - dy*dy);
                            if (player2.x < enemies[spareCpt].x) bullets2[slot].dx = -(int)dx;
                            else bullets2[slot].dx = (int)dx;
                            if (player2.y < enemies[spareCpt].y) bullets2[slot].dy = -(int)dy;
                            else bullets2[slot].dy = (int)dy;
                        } else {
                        	bullets2[slot].dx = -8;
                        }
                    }

                    bullets2[slot].visible = true;

                    break;
                }
            }
        }

        // Salves de trois tirs en éventail
        if(difficulty == 4 || difficulty == 7 || difficulty == 8)
        {
        	// Picks one random enemy per call. On a 1-in-10 roll it fires up to three shots into
        	// the first free slots.
        	spareCpt = Math.abs(random.nextInt())%(enemies.length);

            if(enemies[spareCpt].visible &&
                    enemies[spareCpt].x >= 0 &&
                    enemies[spareCpt].x <= screenWidth - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][2] &&
                    enemies[spareCpt].y >= 0 &&
                    enemies[spareCpt].y <= screenHeight - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][3] &&
                    Math.abs(random.nextInt())%10 == 0)
            {

	            	int fired = 0;

	            	for(int slot = 0; slot < bullets2.length - EXTRA_ENEMIES; slot++)
	            	{
	            		if(!bullets2[slot].visible)
	            		{
	                    	if((level2 != 5 && difficulty == 4) ||
	                    			(difficulty == 7 && level2 == 4) ||
	                    			(difficulty == 8 && level2 == 5) )
	                    	{
	                			placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 2, enemies[spareCpt].spareB2);
	                    	}
	                    	else if((difficulty == 4 && level2 == 5) ||
	                    			(level2 == 5 && difficulty == 7))
	                    	{
	                			placeBullet(slot, enemies[spareCpt].x - 2, enemies[spareCpt].y + 12, enemies[spareCpt].spareB2);
	                    	}

	                        //angles
	                		if(fired==0)
	                		{
		                		bullets2[slot].dx = -8;
		                		bullets2[slot].dy = 0;
	                		}
	                		else if(fired==1)
	                		{
		                		bullets2[slot].dx = -6;
		                		bullets2[slot].dy = -5;
	                		}
	                		else if(fired==2)
	                		{
		                		bullets2[slot].dx = -6;
		                		bullets2[slot].dy = 5;
	                		}

	                		//active ce missile
	                        bullets2[slot].visible = true;

	                        fired++;
	            		}

	            		if(fired>=3) break;
	            	}
            }
        }
     }

        if(level2 == 4 || level2 == 5)
        {
        	// The ball pool is built once, on the first call in level 4 or 5: 20 sprites of 2
        	// frames each.
        	if(ballPool == null){
        		if(ball1Image == null)
        			ball1Image = loadImage("iball1_");

 				    ballPool = new Sprite[20];

 				    for(int slot = 0; slot < ballPool.length; slot++)
 				    {
 					    try {
 						    ballPool[slot] = new Sprite(ball1Image, 2);
 					    }
 					    catch(Exception e){

 					    }
 				    }
        	}

        	if(enemies == null || ballPool == null) return;

        	spareCpt = Math.abs(random.nextInt())%(enemies.length);
            if(enemies[spareCpt].visible &&
                    enemies[spareCpt].x >= 0 &&
                    enemies[spareCpt].x <= screenWidth - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][2] &&
                    enemies[spareCpt].y >= 0 &&
                    enemies[spareCpt].y <= screenHeight - enemies[spareCpt].frames[enemies[spareCpt].frameIndex][3] &&
                    Math.abs(random.nextInt())%10 == 0)
            {

	            	int fired = 0;

	            	for(int slot = 0; slot < ballPool.length - EXTRA_ENEMIES; slot++)
	            	{
            			//salve de trois boules
	            		if(!ballPool[slot].visible)
	                	{
	    	            		// The ball fan only fires on level 4 at difficulty 8. Otherwise
	    	            		// the first free slot ends the loop.
	    	            		if(level2 != 4 || difficulty != 8) break;

		            			ballPool[slot].x = enemies[spareCpt].x - 2;
		            			ballPool[slot].y = enemies[spareCpt].y + 11;

		            	        //angles
		                		if(fired==0)
		                		{
		                			ballPool[slot].dx = -8;
		                			ballPool[slot].dy = 0;
		                		}
		                		else if(fired==1)
		                		{
		                			ballPool[slot].dx = -6;
		                			ballPool[slot].dy = -5;
		                		}
		                		else if(fired==2)
		                		{
		                			ballPool[slot].dx = -6;
		                			ballPool[slot].dy = 5;
		                		}

		                        //active la boule
		                        ballPool[slot].visible = true;

		                        fired++;
	                	}

	            		if(fired>=3) break;
	            	}

	            	// This loop activates every free slot below length - EXTRA_ENEMIES, not just
	            	// one. Spawn position is set only for the listed level/difficulty pairs, so
	            	// other balls start where they last were.
	            	for(int slot = 0; slot <ballPool.length -EXTRA_ENEMIES; slot++)
	            	{
            			//boules dirigées vers le joueur
	            		if(!ballPool[slot].visible)
	                	{
		            			if((level2 == 4 && difficulty == 3) ||
	                                    (level2 == 5 && difficulty == 1) ||
	                                    (level2 == 5 && difficulty == 5))
		            			{
				            			ballPool[slot].x = enemies[spareCpt].x - 2;
				            			ballPool[slot].y = enemies[spareCpt].y + 11;
		            			}

		                        if (player2.visible) {
		                            double dy = 0; double dx;
		                            if((player2.y - enemies[spareCpt].y == 0)||(player2.x - enemies[spareCpt].x == 0))
		                                dy = 0;
		                            else
		                                dy = Math.sqrt(8/(1+ Math.abs((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)* ((player2.y - enemies[spareCpt].y)/(player2.x - enemies[spareCpt].x)))));
		                            dx = Math.sqrt((8*8) - dy*dy);
		                            if (player2.x < enemies[spareCpt].x) ballPool[slot].dx = -(int)dx;
		                            else ballPool[slot].dx = (int)dx;
		                            if (player2.y < enemies[spareCpt].y) ballPool[slot].dy = -(int)dy;
		                            else ballPool[slot].dy = (int)dy;
		                        } else {
		                        	ballPool[slot].dx = -8;
		                        }

		                		//active la boule
		                        ballPool[slot].visible = true;
	                	}
	            	}
            }
        }
    }

	/**
	 * Sets a slot outright, frame included. Unlike placeBullet, x is not shifted by the frame
	 * width.
	 */
	private void setBulletState(int slot, int x, int y, int frameIndex, int dx, int dy) {
		if (enemies == null || bullets2 == null) return;
		bullets2[slot].x = x;
		bullets2[slot].y = y;
		bullets2[slot].frameIndex = frameIndex;
		bullets2[slot].dx = dx;
		bullets2[slot].dy = dy;
	}

    // Positionne une escorte et fixe sa vitesse
  private void setEscort(int slot, int x, int y, int dx, int dy) {
    if (boss == null || enemySprites == null) return;
    enemySprites[slot].x = x;
    enemySprites[slot].y = y;
    enemySprites[slot].dx = dx;
    enemySprites[slot].dy = dy;
}

// Gère l'apparition des escortes autour du boss
private void updateEscorts() {
    if (boss == null) return;
    if (enemySprites == null) return;
    // When the array holds exactly three escorts in these level/boss states, it is dropped and
    // rebuilt by spawnEnemies. The loop below assumes spawnEnemies leaves enemySprites non-null.
    if ((((level2 == 1) || (level2 == 2) ||
      (level2 == 5) || (level2 == 3)) &&
        enemySprites.length == 3 && !bossActive) ||
        (level2 == 4 && enemySprites.length == 3) ||
        (level2 == 1 && enemySprites.length == 3)) {
        enemySprites = null;

        escortOffsets = null;
        spawnEnemies();
    }
    for (int i1 = 0; i1 < enemySprites.length; i1++) {
        if (enemySprites[i1].visible) {
            continue;
        }
        // An escort is only released once the boss's bottom edge is below y = 8.
        if (boss.visible && ((boss.y + boss.frames[boss.frameIndex][3]) > 8)) {
            if (bossActive) {
                if (level2 == 1) {

                    // Level 1 staggers escorts: odd slots sit 10 px left of the boss, and each
                    // slot sits 6 px lower, starting 8 px above. For example, slot 3 lands at
                    // (boss.x-10, boss.y+10).
                    setEscort(i1,
                      (boss.x - 10 * (i1 % 2)),
                      (boss.y - 8 + i1 * 6),
                      escortOffsets[i1][0],
                      escortOffsets[i1][1]);

                    enemySprites[i1].visible = true;
                    // Escort 4 is pushed 9 px right of its staggered position.
                    if (i1 == 4) {
                        enemySprites[i1].x = (enemySprites[i1].x + 9);
                        continue;
                    }
                    continue;
                }
                // Trois escortes placées autour du boss
                if (
                  (((level2 == 2) || (level2 == 3)) ||
                    (level2 == 5)) && enemySprites.length == 3) {
                    // All three escorts are placed at once: one left of the boss and vertically
                    // centred, two at the boss's mid-width near its top and bottom. Frame 0 sizes
                    // are used whatever the current frames are.
                    int spareCpt = 0;
                    setEscort(spareCpt,
                      boss.x - enemySprites[spareCpt].frames[0][2] + 2,
                      boss.y + (boss.frames[0][3] - enemySprites[spareCpt].frames[0][3]) / 2 + 1,
                      escortOffsets[spareCpt][0],
                      escortOffsets[spareCpt][1]);

                    enemySprites[spareCpt].visible = true;
                    spareCpt++;
                    setEscort(spareCpt,
                      boss.x - enemySprites[spareCpt].frames[0][2] + boss.frames[0][2] / 2 + 1,
                      boss.y + enemySprites[spareCpt].frames[0][3] - 3,

                      escortOffsets[spareCpt][0],
                      escortOffsets[spareCpt][1]);
                    enemySprites[spareCpt].visible = true;
                    spareCpt++;
                    if (spareCpt >= 3) {
                        spareCpt = 2;
                    }
                    setEscort(spareCpt,
                      boss.x - enemySprites[spareCpt].frames[0][2] + boss.frames[0][2] / 2 + 1,
                      boss.y + boss.frames[0][3] - enemySprites[spareCpt].frames[0][3] + 2,
                      escortOffsets[spareCpt][0],
                      escortOffsets[spareCpt][1]);
                    enemySprites[spareCpt].visible = true;
                    // Ends the outer loop after the three placements.
                    i1 = enemySprites.length;
                    continue;
                }

            } else {
                // Without an active boss, each escort starts centred on the boss's current frame.
                setEscort(i1,
                  boss.x + boss.frames[boss.frameIndex][2] / 2 - enemySprites[i1].frames[enemySprites[i1].frameIndex][2] / 2,
                  boss.y + boss.frames[boss.frameIndex][3] / 2 - enemySprites[i1].frames[enemySprites[i1].frameIndex][3] / 2,
                  escortOffsets[i1][0],
                  escortOffsets[i1][1]);

                enemySprites[i1].visible = true;
                continue;
            }
        }
    }

}

    // Positionne toutes les escortes au centre du boss
    private void positionEscorts() {
        if (boss == null || enemySprites == null) return;
        for (int i = 0; i < enemySprites.length; i++) {
            // Same release rule as updateEscorts: only hidden escorts, and only once the boss
            // bottom is below y = 8.
            if (!enemySprites[i].visible && boss.visible && (boss.y + boss.frames[boss.frameIndex][3]) > 8) {
            	setEscort(i,
            			boss.x + boss.frames[boss.frameIndex][2] / 2 - enemySprites[i].frames[enemySprites[i].frameIndex][2] / 2,
            			boss.y + boss.frames[boss.frameIndex][3] / 2 - enemySprites[i].frames[enemySprites[i].frameIndex][3] / 2,
            			escortOffsets[i][0],
            			escortOffsets[i][1]);

            	enemySprites[i].visible = true;
            }
        }
    }

	private void updateEscortMovement() {

	    if (boss == null || enemySprites == null) return;
	    // incrémente le timer des escortes
	    bossTimer++;

	    // parcourt toutes les escortes pour les mettre à jour si elles sont visibles
	    for (int i = 0; i < enemySprites.length; i++) {
	        // flashTimer counts visible escorts across calls and is only cleared on a reset. The
	        // pass where it equals the array length sets pulse and skips that escort; nothing
	        // moves or draws before then.
	        if (enemySprites[i].visible && enemySprites[i].spareJ == 0) {
	            flashTimer++;
	            // vérifie si le joueur est touché (si la charge est suffisante)
	            if(charge >= 50)
	            checkPlayerHit(enemySprites, i);

	            if(flashTimer == enemySprites.length){
	                pulse = 1;
	                bossFrame++;
	                continue;
	            }
	            // Animation et affichage des escortes
	            if(pulse == 1){

	                if(bossActive &&
	                   ((level2 == 2 || level2 == 3 || level2 == 5)))
	                {
		                enemySprites[i].dx = boss.dx;
		                enemySprites[i].dy = boss.dy;

		                enemySprites[i].update();

	                    // enemySprites[0].spareCase is a shared 0..11 clock. Ticks 4 and 6 step
	                    // the frame back and 8 and 10 step it forward, so the frame returns to its
	                    // start every 12 ticks.
	                    if(enemySprites[0].spareCase >= 4)
	                    {
	                        enemySprites[i].visible = true;
	                        enemySprites[i].paint(graphics);

	                        if(enemySprites[0].spareCase == 4 || enemySprites[0].spareCase == 6)
		                        enemySprites[i].frameIndex--;
		                    else if(enemySprites[0].spareCase == 8 || enemySprites[0].spareCase == 10)
		                    	enemySprites[i].frameIndex++;

	                    }

	                }
	                else
	                {
		                // On level 1, frame 0 shows when clock %4 is 0..2 and frame 1 on 3, 7 and
		                // 11.
		                if(bossActive && level2 == 1 && (enemySprites[0].spareCase%4)<=2)
		                {
	                        enemySprites[i].frameIndex = 0;
		                }
		                else if(bossActive && level2 == 1)
		                {
	                        enemySprites[i].frameIndex = 1;
		                }

		                enemySprites[i].update();
		                enemySprites[i].paint(graphics);
	                }
	            }

	            // Si une escorte est sortie de l'écran à gauche (ou délai écoulé), on réinitialise les escortes
	            if ((enemySprites[i].x + enemySprites[i].dx) <= -120 ||
	            	(bossActive && (level2 == 2 || level2 == 3 || level2 == 5)
	            	&& bossTimer > 50))
	            {
	                if (bossActive) {
	                    bossActive = false;
	                }
	                enemySprites = null;

	                escortOffsets = null;

	                spawnEnemies();
	                bossTimer = 0;

	                flashTimer = 0;
	                pulse = 0;
	            }

	        }
	    }

	    // Needs at least two escorts, since indexes 0 and 1 are read unconditionally.
	    enemySprites[0].spareCase++;
	    enemySprites[0].spareCase = enemySprites[0].spareCase%12;
	    enemySprites[1].spareCase+=40;
	}

	private void setMissile(int slot, int dx, int dy, int x, int y) {
		if (enemySprites2 == null || bullets3 == null) return;
		bullets3[slot].x = x;
		bullets3[slot].y = y;
		bullets3[slot].dx = dx;
		bullets3[slot].dy = dy;
	}

	// id 0 : missiles du boss, id 3 : pièces (niveau 3)
	private void spawnMissiles(int id)
	{
		if(enemySprites2 != null && bullets3 != null && id==0)
		{
			Random random = new Random();
			int numAlea;
			for (int i = 0; i < bullets3.length; i++) {
				// Each free missile slot picks a random boss part. The slot stays empty this call
				// unless that part is visible with its bottom edge below y = 5.
				numAlea = Math.abs(random.nextInt()) % (enemySprites2.length);
				if (!bullets3[i].visible && enemySprites2[numAlea].visible &&
						enemySprites2[numAlea].y + enemySprites2[numAlea].frames[enemySprites2[numAlea].frameIndex][3] > 5) {
					// Velocity comes from layout[i], so layout needs a row per missile slot. The
					// missile is centred on the part: part x 100 with width 20 and missile width 6
					// give x 107.
					setMissile(i,
							layout[i][0],layout[i][1],
							enemySprites2[numAlea].x + (enemySprites2[numAlea].frames[enemySprites2[numAlea].frameIndex][2] / 2)
							- (bullets3[i].frames[bullets3[i].frameIndex][2] / 2),
							enemySprites2[numAlea].y + (enemySprites2[numAlea].frames[enemySprites2[numAlea].frameIndex][3] / 2)
							- (bullets3[i].frames[bullets3[i].frameIndex][3] / 2)
					); //centré

					bullets3[i].visible = true;
				}
			}
		}

		if(level2 == 3 && id == 3 && enemySprites2 != null && coins != null){

			int spareCpt=0;
        	Random random =new Random();

        	spareCpt = Math.abs(random.nextInt())%(enemySprites2.length);
			// Coins spawn only when all three are hidden, from one random visible part. Coin 0
			// sits at y+9 just left of the part; coins 1 and 2 sit 17 px further right at y and
			// y+16. All three move left at 8.
			if(coins[0].visible == false && coins[1].visible == false && coins[2].visible == false &&
			enemySprites2[spareCpt].visible
				&& (enemySprites2[spareCpt].y + enemySprites2[spareCpt].frames[enemySprites2[spareCpt].frameIndex][3]) > 5){

				coins[0].y = enemySprites2[spareCpt].y +9;
				coins[0].x = enemySprites2[spareCpt].x-coins[0].frames[0][2];
				coins[1].y = enemySprites2[spareCpt].y;
				coins[1].x = enemySprites2[spareCpt].x-coins[0].frames[0][2]+17;
				coins[2].y = enemySprites2[spareCpt].y +16;
				coins[2].x = enemySprites2[spareCpt].x-coins[0].frames[0][2]+17;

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
	    if (enemySprites2 != null && bullets3 != null) {
	    for (int i = 0; i < bullets3.length; i++) {
	        if (bullets3[i].visible && bullets3[i].spareJ == 0) {
	            checkPlayerHit(bullets3, i);
	            dropCount++;
	            // dropCount counts visible missiles across calls and is shared with coins. Once it
	            // reaches bullets3.length, animStep2 latches to 1 until a reset, and only then do
	            // missiles move and draw.
	            if(dropCount == bullets3.length){
	                animStep2 = 1;
	            }
	            if(animStep2 == 1){
	            	bullets3[i].update();
	            	bullets3[i].paint(graphics);
	            }

	            // On level 3, a missile about to reach the bottom edge asks for a coin wave.
	            // spawnMissiles(3) ignores the request while any coin is visible.
	            if(level2 == 3 && bullets3[i].y + bullets3[i].dy >= screenHeight){
		            spawnMissiles(3);
	            }

	            // si le missile sort de l'écran, on réinitialise
	            if ((bullets3[i].y + bullets3[i].dy) >= screenHeight + 60)
	            {
	                bullets3 = null;

	                initEnemies();
	                dropCount = 0;
	                animStep2 = 0;
	            }
	        }
	    }
	    }
	    // Mise à jour des pièces (niveau 3)
	    if(level2 == 3 && enemySprites2 != null && coins != null){
		    for (int i = 0; i < coins.length; i++) {
		        if (coins[i].visible && coins[i].spareJ == 0) {
		            checkPlayerHit(coins, i);
		            dropCount++;
		            if(dropCount == coins.length){
		                animStep2 = 1;
		                continue;
		            }
		            if(animStep2 == 1){
			            //animation
			            if((coins[0].spareCase%4)<=2) coins[i].frameIndex = 0;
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
		    // Guards the clock update in case the loop left coins null.
		    if(coins != null){
			    coins[0].spareCase++;
		    	coins[0].spareCase = coins[0].spareCase%12;
		    }
	    }

}}
