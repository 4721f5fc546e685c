/*
 * Holds one rain streak as a segment with offset (dx, dy) inside a maxWidth by maxHeight area and
 * shifts both ends by that offset each move, keeping its length. reset drops it at a random point
 * with the current offset; respawn instead brings it in from the top or left edge with a new step.
 * The setters return the drop for chaining and change one coordinate without adjusting the others.
 */
package com.ralsatix.cleaner.scan.rainView;

import java.util.Random;

public class Raindrop {
    private int maxWidth;
    private int maxHeight;
    private int startX,startY,endX,endY;
    private Random random = new Random();
    private int dx = 20;
    private int dy= 30;

    public Raindrop(int maxWidth,int maxHeight){
        this.maxWidth= maxWidth;
        this.maxHeight = maxHeight;
        reset();
    }


    public void reset(){
        // Start lies in [0, maxWidth) by [0, maxHeight); the end stays dx, dy away and so may lie
        // outside the area.
        startX = random.nextInt(maxWidth);
        startY = random.nextInt(maxHeight);
        endX = startX + dx;
        endY = startY + dy;
    }
    public void respawn(){
        // Half the time the drop enters at the top with a new dx of 0 to 19, otherwise at the left
        // with a new dy of 20 to 49; each branch keeps the other step unchanged.
        if(random.nextBoolean()){
            startY = 0;
            startX = random.nextInt(maxWidth);
           this.dx = random.nextInt(20);
        }else{
            startX = 0;
            startY = random.nextInt( maxHeight);
            this.dy = random.nextInt(30) + 20;
        }
        endX  = startX + dx;
        endY = startY + dy;
    }

    public void move(){
        startX += dx;
        endX += dx;
        startY += dy;
        endY += dy;
    }
    /**
     * With maxWidth 300, a start x of 290 and dx 20, one move gives 310, so this check respawns
     * the drop and returns true.
     */
    public boolean checkAndRespawn(){
        if(getStartY()>= maxHeight || getStartX()>=maxWidth){
            respawn();
            return true;
        }
        return false;
    }

    public int getStartX() {
        return startX;
    }

    public Raindrop setStartX(int startX) {
        this.startX = startX;
        return this;
    }

    public int getStartY() {
        return startY;
    }

    public Raindrop setStartY(int startY) {
        this.startY = startY;
        return this;
    }

    public int getEndX() {
        return endX;
    }

    public Raindrop setEndX(int endX) {
        this.endX = endX;
        return this;
    }

    public int getEndY() {
        return endY;
    }

    public Raindrop setEndY(int endY) {
        this.endY = endY;
        return this;
    }
}
