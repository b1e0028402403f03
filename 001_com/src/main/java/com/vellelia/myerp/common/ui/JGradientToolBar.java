/*
 * Toolbar that paints its own background. If a texture image was given, it is tiled over the bar;
 * otherwise the bar gets a vertical gradient of two or three colors chosen through setColor. An
 * optional one-pixel line is then drawn along the bottom edge, followed by the border and the
 * child buttons.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JToolBar;

/**
 * 自定义ToolBar
 * 
 */
public class JGradientToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * _textureImage纹理区域
	 */
	private Rectangle _textureRect = null;

	/**
	 * 纹理图像
	 */
	private BufferedImage _textureImage = null;

	/**
	 * 绘制下面线条的颜色
	 */
	private Color _bottomLineColor = null;
	
	/**
	 * The texture rectangle spans the image at its own size from the origin, so the tile repeats
	 * every image width and height.
	 */
	public JGradientToolBar(BufferedImage textureImage) {

		super();
		_textureImage = textureImage;
		if (_textureImage != null) {
			_textureRect = new Rectangle(0, 0, _textureImage.getWidth(), _textureImage
					.getHeight());
		}
	}

	/**
	 * Passing null turns the bottom line off.
	 */
	public void setDrawBottomLine(Color bottomLineColor) {

		_bottomLineColor = bottomLineColor;
	}

	public JGradientToolBar(String name, BufferedImage textureImage) {

		super(name);
		_textureImage = textureImage;
		if (_textureImage != null) {
			_textureRect = new Rectangle(0, 0, _textureImage.getWidth(), _textureImage
					.getHeight());
		}
	}

	/**
	 * A null middle color selects two-color mode in paint; a non-null one selects three-color
	 * mode.
	 */
	public void setColor(Color topColor, Color midColor, Color bottomColor) {
		this.TOP_COLOR = topColor;
		this.MID_COLOR = midColor;
		this.BOTTOM_COLOR = bottomColor;
	}

	private static Color DEFAULT_TOP_COLOR = new Color(173, 213, 239);

	private static Color DEFAULT_BOTTOM_COLOR = new Color(12, 90, 139);

	private Color TOP_COLOR = DEFAULT_TOP_COLOR;

	private Color MID_COLOR = null;

	private Color BOTTOM_COLOR = DEFAULT_BOTTOM_COLOR;

	/**
	 * super.paint is not called, so JToolBar's own component painting is replaced by the fill
	 * below; the superclass draws only the border and children.
	 */
	@Override
	public void paint(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		int width = this.getWidth();
		int height = this.getHeight();

		// 如果没有纹理图像，用渐变颜色进行填充
		if (_textureImage == null) {
			Paint oldPaint = g2.getPaint();
			if (MID_COLOR == null) {
				// two-color mode
				GradientPaint g1 = new GradientPaint(0, 0, TOP_COLOR, 0, height, BOTTOM_COLOR, true);
				// A cyclic gradient running over the full height, from the top color to the bottom
				// color.
				g2.setPaint(g1);
				g2.fillRect(0, 0, width, height);
			} else {
				// three-color mode
				int half = height >> 1; // 没有用 / 2

				// For example, height 25 gives half 12: the top band is 12 px, running from the
				// top color to the mid color, and the lower band is 13 px (height - half), running
				// from the mid color to the bottom color.
				GradientPaint gp1 = new GradientPaint(0, 0, TOP_COLOR, 0, half, MID_COLOR,
						false);
				g2.setPaint(gp1);
				g2.fillRect(0, 0, width, half);

				GradientPaint gp2 = new GradientPaint(0, half, MID_COLOR, 0, height, BOTTOM_COLOR,
						false);
				g2.setPaint(gp2);
				g2.fillRect(0, half, width, height - half);
			}
			// Restoring the previous Paint keeps the fill from carrying over into the line, border
			// and children painted afterwards.
			g2.setPaint(oldPaint);

		} else { // 使用纹理图像

			Paint oldPaint = g2.getPaint();
			g2.setPaint(new TexturePaint(_textureImage, _textureRect));

			g2.fillRect(0, 0, width, height);

			g2.setPaint(oldPaint);
		}

		if (_bottomLineColor != null) {
			Color oldColor = g.getColor();

			g.setColor(_bottomLineColor);
			// Drawn at y = height - 1, the last pixel row of the bar.
			g.drawLine(0, height - 1, width, height - 1);

			g.setColor(oldColor);
		}

		// Border and children are painted after the background so they appear on top of it.
		super.paintBorder(g);
		super.paintChildren(g);
	}
}
