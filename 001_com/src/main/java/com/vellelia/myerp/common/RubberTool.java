/*
 * Draws rubber-band lines and rectangles for interactive dragging. Most methods put the Graphics
 * into XOR mode, where drawing the same shape twice with the same colors restores the pixels. A
 * call therefore redraws the previous shape to erase it, then draws the new one. Dashed variants
 * use a stroke of the given width and restore the previous stroke afterward. XOR mode itself stays
 * set on the Graphics when these methods return. prepareRubberGraphics sets XOR mode against white
 * on its own.
 */
package com.vellelia.myerp.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

public class RubberTool {

    /**
     * 橡皮线（虚线）
     * 
     * @param g           要画的目标Graphics环境，
     * @param eraseOld   是否擦掉原来的线
     * @param backColor   背景色
     * @param oldStart    原来线段起点
     * @param oldEnd      原线段终点
     * @param newStart    新线段开始点
     * @param newEnd      新线段终点
     * @param width       线的宽度
     */
    public static void drawRubberLine(Graphics g, boolean eraseOld, Color backColor, Point oldStart, Point oldEnd, Point newStart, Point newEnd,
            int width) {

        // Dash array {16, 4}: 16 units drawn, then 4 skipped, with butt ends and phase 0; the
        // other dashed methods use the same pattern.
        Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0);

        Graphics2D g2 = (Graphics2D)g;
        Stroke oldBs = g2.getStroke();

        g2.setStroke(bs);

        // In XOR mode, pixels of the current color become backColor and the reverse. A line over a
        // backColor background therefore shows in the paint color, and drawing it again brings
        // back backColor.
        g2.setXORMode(backColor);

        if (eraseOld) {
            // oldStart and oldEnd must be non-null when eraseOld is true. They must be the points
            // last drawn; other points add a new XOR line instead of erasing.
            g2.drawLine(oldStart.x, oldStart.y, oldEnd.x, oldEnd.y);
        }
        // 画新的线，如果未定义起点 和 终点，则不要画
        if (newStart != null && newEnd != null) {
            g2.drawLine(newStart.x, newStart.y, newEnd.x, newEnd.y);
        }

        // Only the stroke is restored; the paint mode stays XOR for later drawing on g.
        g2.setStroke(oldBs);

    }

    /**
     * 橡皮线（实线）
     * 
     * @param g           要画的目标Graphics环境，
     * @param eraseOld   是否擦掉原来的线
     * @param backColor   背景色
     * @param oldStart    原来线段起点
     * @param oldEnd      原线段终点
     * @param newStart    新线段开始点
     * @param newEnd      新线段终点
     * @param width       线的宽度（未使用）
     */
    public static void drawSolidRubberLine(Graphics g, boolean eraseOld, Color backColor, Point oldStart, Point oldEnd, Point newStart, Point newEnd,
            int width) {
        
        Graphics2D g2 = (Graphics2D)g;

        // Drawn with whatever stroke g already has.
        g2.setXORMode(backColor);

        if (eraseOld) {
            g2.drawLine(oldStart.x, oldStart.y, oldEnd.x, oldEnd.y);
        }
        // 画新的线，如果未定义起点 和 终点，则不要画
        if (newStart != null && newEnd != null) {
            g2.drawLine(newStart.x, newStart.y, newEnd.x, newEnd.y);
        }

    }
    
    /**
     * 橡皮线（虚线），坐标以整数给出
     */
    public static void drawRubberLine(Graphics g, boolean eraseOld, Color backColor, int oldXStart, int oldYStart, int oldXEnd, int oldYEnd,
            int newXStart, int newYStart, int newXEnd, int newYEnd, int width) {

        Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0);

        Graphics2D g2 = (Graphics2D)g;
        Stroke oldBs = g2.getStroke();

        g2.setStroke(bs);

        g2.setXORMode(backColor);

        if (eraseOld) {
            g2.drawLine(oldXStart, oldYStart, oldXEnd, oldYEnd);
        }
        // Unlike the Point overload, the new line is always drawn.
        g2.drawLine(newXStart, newYStart, newXEnd, newYEnd);

        g2.setStroke(oldBs);
    }
    
    /**
     * Draws one dashed XOR line with no erase step; calling it twice with the same arguments
     * removes the line.
     */
    public static void drawOneRubberLine(Graphics g, Color backColor, int x1, int y1, int x2, int y2, int width) {

        Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0);

        Graphics2D g2 = (Graphics2D)g;
        Stroke oldBs = g2.getStroke();

        g2.setStroke(bs);
        g2.setXORMode(backColor);
        g2.drawLine(x1, y1, x2, y2);

        g2.setStroke(oldBs);
    }

    // 用虚线直接绘制，不使用XOR模式
    public static void drawLine(Graphics g, boolean eraseOld, Color backColor, int oldXStart, int oldYStart, int oldXEnd, int oldYEnd, int newXStart,
            int newYStart, int newXEnd, int newYEnd, int width) {

        Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0);

        Graphics2D g2 = (Graphics2D)g;
        Stroke oldBs = g2.getStroke();

        // No XOR mode here, so the eraseOld step draws the old line again in the current color
        // rather than removing it.
        g2.setStroke(bs);

        if (eraseOld) {
            g2.drawLine(oldXStart, oldYStart, oldXEnd, oldYEnd);
        }
        g2.drawLine(newXStart, newYStart, newXEnd, newYEnd);

        g2.setStroke(oldBs);
    }
    
    public static void drawSolidRubberLine(Graphics g, boolean eraseOld, Color backColor, int oldXStart, int oldYStart, int oldXEnd, int oldYEnd,
            int newXStart, int newYStart, int newXEnd, int newYEnd, int width) {
        
        // Solid XOR variant using the current stroke; the new line is always drawn.
        Graphics2D g2 = (Graphics2D)g;

        g2.setXORMode(backColor);

        if (eraseOld) {
            g2.drawLine(oldXStart, oldYStart, oldXEnd, oldYEnd);
        }
        g2.drawLine(newXStart, newYStart, newXEnd, newYEnd);

    }

    /**
     * drawRect covers width + 1 by height + 1 pixels; drawing with the same arguments again erases
     * the outline.
     */
    public static void drawSolidRubberRectangle(Graphics g, boolean eraseOld, Color backColor, int oldX, int oldY, int oldWidth, int oldHeight, int x, int y,
            int width, int height) {

        Graphics2D g2 = (Graphics2D)g;

        g2.setXORMode(backColor);

        if (eraseOld) {
            g2.drawRect(oldX, oldY, oldWidth, oldHeight);
        }
        g2.drawRect(x, y, width, height);

    }
    
    /**
     * fillRect covers exactly width by height pixels, and filling the same area again in XOR mode
     * restores it.
     */
    public static void fillSolidRubberRectangle(Graphics g, boolean eraseOld, Color backColor, int oldX, int oldY, int oldWidth, int oldHeight, int x, int y,
            int width, int height) {

        Graphics2D g2 = (Graphics2D)g;

        g2.setXORMode(backColor);

        if (eraseOld) {
            g2.fillRect(oldX, oldY, oldWidth, oldHeight);
        }
        g2.fillRect(x, y, width, height);

    }
    
    /**
     * 橡皮矩形（虚线）
     * 
     * @param g           要画的目标Graphics环境，
     * @param eraseOld   是否擦掉原来的线
     * @param backColor   背景色
     * @param oldR        原来矩型线
     * @param newR        新矩型线 如果Null,则只擦除
     * @param width       线的宽度
     */
    public static void drawRubberRectangle(Graphics g, boolean eraseOld, Color backColor, Rectangle oldR, Rectangle newR, int width) {
        
        // Passes a null color so the current paint color is used.
        drawRubberRectangle(g, eraseOld, backColor, oldR, newR, width, null);
    }
    
    public static void drawRubberRectangle(Graphics g, boolean eraseOld, Color backColor, Rectangle oldR, Rectangle newR, int width, Color color) {

        Stroke bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 16, 4 }, 0);

        Graphics2D g2 = (Graphics2D)g;
        Stroke oldBs = g2.getStroke();

        g2.setStroke(bs);

        g2.setXORMode(backColor);
        
        // 给矩形边框设置颜色，画完后恢复原颜色
        Color oldColor = g.getColor();
        // In XOR mode the visible result depends on both this color and backColor, so an erase
        // must use the same color as the original draw.
        if(null!=color){
        	g.setColor(color);
        }
        
        if (eraseOld) {
            // oldR must be non-null when eraseOld is true.
            g2.drawRect(oldR.x, oldR.y, oldR.width, oldR.height);
        }
        if (newR != null) {
            g2.drawRect(newR.x, newR.y, newR.width, newR.height);
        }
        
        // Color and stroke are restored; XOR mode is not.
        g.setColor(oldColor);

        g2.setStroke(oldBs);
    }

    /**
     * 
     * @param g
     * @param backColor  这个属性已经废弃,可以随意传
     */
    public static void prepareRubberGraphics(Graphics g, Color backColor) {
        Graphics2D g2 = (Graphics2D)g;
        // Always XORs against white; the backColor argument is ignored.
        g2.setXORMode(Color.WHITE);

    }

}
