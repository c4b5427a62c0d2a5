import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds every image and sprite pool for the game. Pools are created once and reused by toggling
 * visible instead of allocating per shot.
 */
public class GameCanvas extends Canvas implements Runnable{

    /**
     * Both screen sizes must be set before loadResources, since sprite placement reads them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static final int DEFAULT_STATE = 0;
    private Image arrowImage;
    private Thread gameThread;
    public Graphics graphics;
    private Image spareImage;
    private Image backImage;
    private Sprite[] backSprites;
    private Image cloudImage;
    private Sprite cloudSprite;
    private Image heartImage2;
    private int level=1;
    private int stepCount;
    private int tickCount;
    private boolean inputLocked=false;
    private Image bombImage;
    private Sprite[] bombSprites;
    private boolean stateFlag=false;
    private Image buttonImage2;
    private boolean modeFlag=false;
    private Image bombIcon;
    private Image glowImage;
    private Sprite player2;
    private Image ballImage;
    private Image ball1Image;
    private Sprite[] enemies;
    private Sprite[] bullets2;
    private Sprite[] playerShots;
    private Image backgroundArt;
    private Image crateImage;
    private Image crateImage2;
    private Sprite[] bonuses;
    private Sprite[] ballsLarge;
    private Sprite[] ballsSmall;
    private Sprite[] ballsExtra;
    private int[][] layout;
    private Sprite[] spriteGroup;
    private Sprite boss;
    // 十二个方向的环绕偏移
    private int[][] escortOffsets;
    // 四个方向的偏移
    private int[][] crossOffsets;
    private Image titleImage2;
    private boolean needsRestart;
    /**
     * Starts at 100, above the 50 threshold in updateHero, so the hero begins without flashing.
     */
    private int charge=100;
    private int bonusStage=0;
    /**
     * cameraX is tested against multiples of cameraY + 1 and cameraY + 2 to set shot spawn rates.
     */
    int cameraX=0,cameraY=2;

    public void loadResources()
    {
        if(heartImage2 == null)
            heartImage2 = loadImage("_num");
        if(arrowImage == null);
        if(bombIcon == null)
            bombIcon = loadImage("lei");
        if(buttonImage2 == null)
            buttonImage2 = loadImage("piclei_");
        if(bombImage == null)
            bombImage = loadImage("zha_");
        if(backgroundArt == null)
            backgroundArt = loadImage("_food");
        if(crateImage == null)
            crateImage = loadImage("_food1");
        if(crateImage2 == null)
            crateImage2 = loadImage("_food2");
        if(glowImage == null)
            glowImage = loadImage("hero");
        if(ballImage == null)
            ballImage = loadImage("iball_");
        if(ball1Image == null)
            ball1Image = loadImage("iball1_");
        if(cloudImage == null)
            cloudImage = loadImage("huohua");

        // If the Sprite constructor throws, cloudSprite stays null. drawFireball checks for that
        // and then draws nothing.
        if(cloudSprite == null)
            try
            {
                cloudSprite = new Sprite(cloudImage, 3);
            }
            catch(Exception ex) { }

        // Twelve offsets of radius about 6, starting along +x, each roughly 30 degrees further
        // toward +y (downward on screen). For example, 6·cos30 ≈ 5 and 6·sin30 = 3 give (5, 3).
        if(layout == null)
        {
            layout = new int[12][2];
            layout[0][0] = 6;
            layout[0][1] = 0;
            layout[1][0] = 5;
            layout[1][1] = 3;
            layout[2][0] = 3;
            layout[2][1] = 5;
            layout[3][0] = 0;
            layout[3][1] = 6;
            layout[4][0] = -3;
            layout[4][1] = 5;
            layout[5][0] = -5;
            layout[5][1] = 3;
            layout[6][0] = -6;
            layout[6][1] = 0;
            layout[7][0] = -5;
            layout[7][1] = -3;
            layout[8][0] = -3;
            layout[8][1] = -5;
            layout[9][0] = 0;
            layout[9][1] = -6;
            layout[10][0] = 3;
            layout[10][1] = -5;
            layout[11][0] = 4;
            layout[11][1] = -2;
        }
        // Same twelve directions at radius about 8: 8·cos30 ≈ 7 and 8·sin30 = 4.
        if(escortOffsets == null)
        {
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
            escortOffsets[11][0] = 6;
            escortOffsets[11][1] = -3;
        }
        if(crossOffsets == null)
        {
            // Four axis directions at distance 7.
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
            // backImage is chosen only while it is null, so a later level change keeps the old
            // background. Levels 2 and 4 use back2 and levels 1, 3 and 5 use back1. Any other
            // level on the first call leaves it null, so getHeight below throws and the catch
            // skips every later step.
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
                backSprites = new Sprite[3];
                for(int i = 0; i < backSprites.length; i++)
                {
                    backSprites[i] = new Sprite(backImage, 1);
                    backSprites[i].y = (screenHeight - backImage.getHeight()) / 2;
                    // This reduces to i * width, giving three tiles side by side. With a width of
                    // 176 they sit at 0, 176 and 352 and scroll left by 2 per tick.
                    backSprites[i].x = (i - 1) * backImage.getWidth() + backImage.getWidth();
                    backSprites[i].dx = -2;
                }
            }
            if(player2 == null)
            {
                player2 = new Sprite(glowImage, 2);
                player2.frameIndex = 0;
                player2.x = 3;
                // Throughout this class frames[n][2] is used as the frame width and frames[n][3]
                // as its height. This line centres the hero vertically on frame 0.
                player2.y = (screenHeight - player2.frames[0][3]) / 2;
                player2.insetX = 2;
                player2.insetY = 2;
                player2.boxWidth = 11;
                player2.boxHeight = 18;
            }
            if(level==1 ) loadMenuLayout(1);
            if(level==2 ) loadMenuLayout(2);
            if(level==3) loadMenuLayout(3);
            if(level==4 ) loadMenuLayout(4);
            // Level 5 loads layout 6.
            if(level==5 ) loadMenuLayout(6);
            if(bullets2 == null)
            {
                // All twenty slots are set up the same way: hidden, on frame 1, with frames[1][0]
                // set to 8.
                bullets2 = new Sprite[20];

                bullets2[0] = new Sprite(ballImage, 2);
                bullets2[0].frames[1][0]=8;
                bullets2[0].frameIndex = 1;
                bullets2[0].visible = false;

                bullets2[1] = new Sprite(ballImage, 2);
                bullets2[1].frames[1][0]=8;
                bullets2[1].frameIndex = 1;
                bullets2[1].visible = false;

                bullets2[2] = new Sprite(ballImage, 2);
                bullets2[2].frames[1][0]=8;
                bullets2[2].frameIndex = 1;
                bullets2[2].visible = false;

                bullets2[3] = new Sprite(ballImage, 2);
                bullets2[3].frames[1][0]=8;
                bullets2[3].frameIndex = 1;
                bullets2[3].visible = false;

                bullets2[4] = new Sprite(ballImage, 2);
                bullets2[4].frames[1][0]=8;
                bullets2[4].frameIndex = 1;
                bullets2[4].visible = false;

                bullets2[5] = new Sprite(ballImage, 2);
                bullets2[5].frames[1][0]=8;
                bullets2[5].frameIndex = 1;
                bullets2[5].visible = false;

                bullets2[6] = new Sprite(ballImage, 2);
                bullets2[6].frames[1][0]=8;
                bullets2[6].frameIndex = 1;
                bullets2[6].visible = false;

                bullets2[7] = new Sprite(ballImage, 2);
                bullets2[7].frames[1][0]=8;
                bullets2[7].frameIndex = 1;
                bullets2[7].visible = false;

                bullets2[8] = new Sprite(ballImage, 2);
                bullets2[8].frames[1][0]=8;
                bullets2[8].frameIndex = 1;
                bullets2[8].visible = false;

                bullets2[9] = new Sprite(ballImage, 2);
                bullets2[9].frames[1][0]=8;
                bullets2[9].frameIndex = 1;
                bullets2[9].visible = false;

                bullets2[10] = new Sprite(ballImage, 2);
                bullets2[10].frames[1][0]=8;
                bullets2[10].frameIndex = 1;
                bullets2[10].visible = false;

                bullets2[11] = new Sprite(ballImage, 2);
                bullets2[11].frames[1][0]=8;
                bullets2[11].frameIndex = 1;
                bullets2[11].visible = false;

                bullets2[12] = new Sprite(ballImage, 2);
                bullets2[12].frames[1][0]=8;
                bullets2[12].frameIndex = 1;
                bullets2[12].visible = false;

                bullets2[13] = new Sprite(ballImage, 2);
                bullets2[13].frames[1][0]=8;
                bullets2[13].frameIndex = 1;
                bullets2[13].visible = false;

                bullets2[14] = new Sprite(ballImage, 2);
                bullets2[14].frames[1][0]=8;
                bullets2[14].frameIndex = 1;
                bullets2[14].visible = false;

                bullets2[15] = new Sprite(ballImage, 2);
                bullets2[15].frames[1][0]=8;
                bullets2[15].frameIndex = 1;
                bullets2[15].visible = false;

                bullets2[16] = new Sprite(ballImage, 2);
                bullets2[16].frames[1][0]=8;
                bullets2[16].frameIndex = 1;
                bullets2[16].visible = false;

                bullets2[17] = new Sprite(ballImage, 2);
                bullets2[17].frames[1][0]=8;
                bullets2[17].frameIndex = 1;
                bullets2[17].visible = false;

                bullets2[18] = new Sprite(ballImage, 2);
                bullets2[18].frames[1][0]=8;
                bullets2[18].frameIndex = 1;
                bullets2[18].visible = false;

                bullets2[19] = new Sprite(ballImage, 2);
                bullets2[19].frames[1][0]=8;
                bullets2[19].frameIndex = 1;
                bullets2[19].visible = false;
            }
            if(playerShots == null)
            {
                // Sixteen slots, used as eight pairs by drawShots.
                playerShots = new Sprite[16];
                for(int i = 0; i < playerShots.length; i++)
                {
                    playerShots[i] = new Sprite(ballImage, 2);
                    playerShots[i].visible = false;
                }

            }
            if(bombSprites == null)
            {
                bombSprites = new Sprite[6];
            }
            // This loop sits outside the null check, so the six bomb sprites are rebuilt on every
            // call, which puts them all back to hidden on frame 1.
            for(int i = 0; i < bombSprites.length; i++)
            {
                bombSprites[i] = new Sprite(bombImage, 8);
                bombSprites[i].frameIndex = 1;
                bombSprites[i].visible = false;
            }
            if(bonuses == null)    
            {
                bonuses = new Sprite[3];
                bonuses[0] = new Sprite(backgroundArt, 1);

                bonuses[0].frameIndex = 0;
                bonuses[0].visible = false;
                bonuses[1] = new Sprite(crateImage, 1);
                bonuses[1].frameIndex = 0;
                bonuses[1].visible = false;
                bonuses[2] = new Sprite(crateImage2, 1);
                bonuses[2].frameIndex = 0;
                bonuses[2].visible = false;
            }
        }
        catch(Exception e)
        {
            // Any exception ends setup here. Fields set before it are kept, and the rest stay
            // null, so the null checks in the update and draw methods skip them.
            e.printStackTrace();
        }
    }

    private void updateHero()
    {
            if(player2 != null)
            {
                // 更新精灵动画帧
                player2.spareJ = ++player2.spareJ % 2;
                player2.frameIndex = (player2.frameIndex + player2.spareJ) % 2;
                // 限制英雄在可视范围内移动
                // 顶部边界限制
                if(player2.y + player2.dy <= 20)
                    player2.dy = 0;
                // 底部边界限制
                if(player2.y + player2.frames[0][3] + player2.dy >= screenHeight - 20 && player2.spareB2 == 0)
                    player2.dy = 0;
                // 左侧边界限制
                if(player2.x + player2.dx <= 0 && player2.spareB2 == 0)
                    player2.dx = 0;
                // 右侧边界限制
                if(!inputLocked && player2.x + player2.frames[0][2] + player2.dx >= screenWidth - 5)
                    player2.dx = 0;
                player2.update();

                // 前50帧闪烁显示
                if(charge < 50)
                {
                    needsRestart = true;
                    player2.spareCase = -9999;
                    if(charge % 3 != 0)
                        player2.paint(graphics);
                    if(charge == 49)
                        player2.spareCase = 0;
                    charge++;
                }
                else if(charge >= 50)
                    if( player2.spareIf == 0)
                        player2.paint(graphics);
                    else
                        player2.spareIf = 0;
            
            }
    }

    private void updateBoss(){
           if(boss != null){
                    if(level==1 || level==3 || this.level==5){
                        // In levels 1, 3 and 5 titleImage2 must be loaded before the boss moves.
                        // Horizontal travel stops once the boss is within that image's width plus
                        // 5 of the right edge.
                        if(boss.x + boss.dx <= screenWidth - this.titleImage2.getWidth() - 5)
                                boss.dx = 0;
                        // Vertical motion starts only after dx has left 4. The boss then bounces
                        // between y = 20 and the point where its middle reaches screenHeight - 50.
                        if(boss.dx != 4 && boss.dy == 0)  
                                boss.dy = 1;
                        if(boss.y + boss.frames[boss.frameIndex][3] / 2 >= screenHeight - 50)
                                boss.dy = -1;
                      if(boss.y <=20 && boss.dx != 4)
                          boss.dy=1;
                    }else if(level==2 ){
                           // In level 2 the boss moves right at 3 until it passes screenWidth -
                           // 45, then moves vertically at ±2 between screenHeight/2 - 10 and
                           // screenHeight/2 + 30. With a height of 208 that range is 94 to 134.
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
                          // In level 4 the boss moves horizontally at 3, reversing past
                          // screenWidth + 10 and again when it falls left of screenWidth/2 + 20.
                          if(boss.x < screenWidth/2+20  )
                                boss.dx = 3;
                            if(boss.x >screenWidth+10  && boss.dx == 3 )   
                                boss.dx = -3;
                    }
                    boss.update();
                    // A spareIf above 3 hides the boss for one tick and then clears spareIf.
                    if(  boss.spareIf <= 3)
                         boss.paint(graphics);
                    else
                        boss.spareIf = 0;
                }
    }

    private void drawShots(){
        if(player2 != null &&  playerShots != null && bonusStage==0 ){
            // 生成子弹
            for(int i=0; i<playerShots.length-1; i+=2){
               // 一排发
                if(!playerShots[i].visible && playerShots[i].spareCase==0 && needsRestart && cameraX % (cameraY + 1)==0){   

                    playerShots[i].x=player2.x+player2.frames[player2.frameIndex][2]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][2]/2;
                    playerShots[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][3]/2-10;
                    playerShots[i].visible=true;
                    playerShots[i].dx=15;  
                    // 再根据英雄的边缘,重新定义第二把枪的位置。
                    playerShots[i+1].x=player2.x+player2.frames[player2.frameIndex][2]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][2]/2;
                    playerShots[i+1].y=player2.y+player2.frames[player2.frameIndex][3]/2-playerShots[i].frames[ playerShots[i   ].frameIndex][3]/2-2;
                    playerShots[i+1].visible=true;
                    playerShots[i+1].dx=15;  
                    break;
                } 
            }
            // 更新并绘制子弹，飞出屏幕的隐藏
            for(int i=0; i<playerShots.length-1; i+=2){                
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
        // Large balls are not tied to bonusStage and run in every stage. They use cameraY + 2 as
        // the divisor, so they spawn every fourth cameraX value.
        if( player2 != null && ballsLarge != null){
            for(int i=0; i<ballsLarge.length; i++){   
                if( ballsLarge[i].visible==false && needsRestart && ballsLarge[i].spareCase==0 && cameraX % (cameraY + 2)==0){ 
                    ballsLarge[i].x=player2.x+player2.frames[player2.frameIndex][2]/2-ballsLarge[i].frames[ ballsLarge[i]   .frameIndex][2]/2;
                    ballsLarge[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsLarge[i].frames[ ballsLarge[i]   .frameIndex][3]/2;
                    ballsLarge[i].visible=true;
                    // Speed is derived from the frame width. For example, a 16-pixel-wide frame
                    // moves 6 per tick.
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
        int shotCount = 0;
         if(               player2 != null && ballsSmall != null && bonusStage==1 && shotCount==0 ){
            // The first free slot fires 19 above the hero's centre and the second fires 5 below
            // it, so at most two shots go out per call. The last slot is never spawned, updated or
            // drawn because the loops stop at length-1.
            for(int i=0; i<ballsSmall.length-1; i++){
                if( ballsSmall[i].visible==false  && ballsSmall[i].spareCase==0 && needsRestart && cameraX % (cameraY + 1)==0){      
                    if(shotCount==0){
                        ballsSmall[i].x=player2.x+player2.frames[player2.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                        ballsSmall[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2-19;
                        ballsSmall[i].visible=true;
                         
                        ballsSmall[i].dx=15;
                        shotCount++;
                    }else if(shotCount==1){
                        ballsSmall[i].x=player2.x+player2.frames[player2.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                        ballsSmall[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2+5;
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
            // In bonus stage 1 the shot position uses ballsSmall[i]'s frame size, so ballsSmall
            // must have at least as many entries as playerShots minus one (i reaches 14).
            for(int i=0; i<playerShots.length-1; i+=2){
               // 一排发
                if(!playerShots[i].visible && playerShots[i].spareCase==0 && needsRestart && cameraX % (cameraY + 1)==0){   

                    playerShots[i].x=player2.x+player2.frames[player2.frameIndex][2]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][2]/2;
                    playerShots[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsSmall[i].frames[ ballsSmall[i]   .frameIndex][3]/2-6;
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
        int extraCount = 0;
         // Fires a fan of up to four shots per call, with dy of +1, -1, +4 and -4 (dx 13, 13, 12,
         // 12). If fewer than four slots are free, fewer go out, since extraCount restarts at 0 on
         // each call.
         if(               player2 != null && ballsExtra != null && extraCount==0 && bonusStage==2  ){
            for(int i=0; i<ballsExtra.length-1; i++){
                if( ballsExtra[i].visible==false && needsRestart && cameraX % (cameraY + 1)==0){      
                    if(extraCount==0){
                        // Spawn x is the hero's right edge plus the shot width minus 20. For
                        // example, a hero 20 wide and a shot 8 wide start at hero x + 8.
                        ballsExtra[i].x=player2.x+player2.frames[player2.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-5;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=13;
                        ballsExtra[i].dy=1;
                        extraCount++;
                    }else if(extraCount==1){
                        ballsExtra[i].x=player2.x+player2.frames[player2.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-7;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=13;
                        ballsExtra[i].dy=-1;
                        extraCount++;
                    }else if(extraCount==2){
                        ballsExtra[i].x=player2.x+player2.frames[player2.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-5;
                        ballsExtra[i].visible=true;
                         
                        ballsExtra[i].dx=12;
                        ballsExtra[i].dy=4;
                        extraCount++;
                    }else if(extraCount==3){
                        ballsExtra[i].x=player2.x+player2.frames[player2.frameIndex][2]+ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][2]-8-12;
                        ballsExtra[i].y=player2.y+player2.frames[player2.frameIndex][3]/2-ballsExtra[i].frames[ ballsExtra[i]   .frameIndex][3]/2-7;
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

                    // Motion is cleared on hide so an idle slot does not keep drifting before it
                    // is reused.
                    if(ballsExtra[i].x<0 || ballsExtra[i].x>screenWidth || ballsExtra[i].y<0 || ballsExtra[i].y>screenHeight){
                        ballsExtra[i].visible=false;
                        ballsExtra[i].dx=0;
                        ballsExtra[i].dy=0;
                    }
                }
            }
            return;
        }
    }

/**
 * One random number per call decides for all enemies at once, so on roughly half the frames every
 * qualifying enemy gets a line and on the rest none does. Math.abs(Integer.MIN_VALUE) stays
 * negative, but that value is even, so the parity test still holds.
 */
private void drawTargetLines()
{
    // 必须有英雄，并且敌人存在
    if(player2 != null && enemies != null)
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
                        player2.x + player2.frames[player2.frameIndex][2]/2,
                        player2.y + player2.frames[player2.frameIndex][3]/2,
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
    if(cloudSprite != null)
    {
        // 重置动画帧到第一帧
        cloudSprite.frameIndex = 0;
        
        // 设置sprite的位置，添加水平偏移
        cloudSprite.x = x + 4;
        cloudSprite.y = y;
        
        // 循环中依次绘制各帧
        for(int i = 1; i < 1000; i++)
        {
            // Only i = 333, 666 and 999 pass, so one call paints the three frames on top of each
            // other at the same spot. frameIndex ends at 3 and is reset to 0 on the next call.
            if(i % 333 == 0)
            {
                // 绘制当前帧
                cloudSprite.paint(graphics);
                
                // 移动到下一帧
                cloudSprite.frameIndex++;
            }
        }
    }
}

}
