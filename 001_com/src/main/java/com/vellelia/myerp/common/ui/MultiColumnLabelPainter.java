/*
 * Draws a fan of dividing lines from the top-left corner, one per cumulative column angle in
 * degrees, and writes each column's caption rotated to the start angle of its wedge. The first
 * constructor paints onto a Graphics the caller supplies. The second renders into its own image at
 * twice the given size, and toStream paints it and returns it as JPEG bytes. paint reads the angle
 * and caption arrays and the size fields set by either constructor.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.common.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class MultiColumnLabelPainter {

	private Graphics _graphics = null;
	private Double[] _columnAngles = null;
	private String[] _columnCaptions = null;
	private int _width = 0;
	private int _height = 0;
	private BufferedImage _image = null;

	public MultiColumnLabelPainter(Graphics g, int width, int height, Double[] angles, String[] captions) {
		_graphics = g;
		_columnCaptions = captions;
		_columnAngles = angles;
		_width = width;
		_height = height;
	}

	public MultiColumnLabelPainter(int width, int height, Double[] angles, String[] captions, Font font, Color foreColor, Color backColor) {
		_columnCaptions = captions;
		_columnAngles = angles;
		// The image, and below it the font, are doubled, so width 100, height 40 and a 12-point
		// font become a 200x80 image with 24-point text.
		_width = width * 2;
		_height = height * 2;

		Font newFont = new Font(font.getName(), font.getStyle(), font.getSize() * 2);

		// TYPE_INT_BGR has no alpha, so the clearRect below fills the whole image with backColor
		// before anything is drawn.
		_image = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_BGR);
		_graphics = _image.getGraphics();
		if (_graphics != null) {
			Graphics2D g2 = (Graphics2D) _graphics;
			g2.setBackground(backColor);
			g2.setFont(newFont);
			g2.setColor(foreColor);
			_graphics.clearRect(0, 0, _width, _height);
		}
		System.out.println("MultiColumn width = " + _width + ";height = " + _height + ";FontSize = " + font.getSize());
	}

	public InputStream toStream() {
		InputStream is = null;

		// Only the second constructor creates _image, so instances built with a supplied Graphics
		// always get null here.
		if (_image != null && _graphics != null) {
			paint();

			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				// An IOException from encoding is printed and yields a null stream instead of
				// being thrown.
				ImageIO.write(_image, "jpg", out);
				is = new ByteArrayInputStream(out.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
				is = null;
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return is;
	}

	/**
	 * Caption origin in the rotated coordinate system, so text starts slightly away from the
	 * corner and below the wedge's upper edge.
	 */
	private static int START_X_POS = 25;
	private static int START_Y_POS = 12;

	/**
	 * Angles are degrees, measured clockwise from the top edge, because AWT's y axis points down.
	 */
	public void paint() {

		double angle, sumAngle;
		double ff;
		Double d;
		Double xOffset;
		Double yOffset;
		int xEnd;
		int yEnd;
		if (_columnAngles == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) _graphics;

		int length = _columnAngles.length;
		xEnd = -1;
		yEnd = _height;

		sumAngle = 0;
		xOffset = 0.0;
		yOffset = 0.0;
		ff = _height;
		angle = 0;
		String caption = "";
		// For column i, angle is the sum of the earlier angles (the wedge's start) and sumAngle
		// becomes the wedge's end, where the dividing line goes.
		for (int i = 0; i < length; i++) {
			//画字符串参数
			angle = toTheta(sumAngle);
			sumAngle += _columnAngles[i];
			d = toTheta(sumAngle);
			// The last column draws no dividing line, only its caption.
			if (i != length - 1) {
				// The ray meets the bottom edge at x = height / tan(end). With height 80 and 45°,
				// that is 80, within width 200, so the line ends at (80,80). At 20° it is about
				// 219.8 > 200, so the ray meets the right edge instead: y = 200 / tan(70°) ≈ 72.8,
				// giving (200,72).
				xOffset = ff / Math.tan(d);
				if (xOffset > _width) {
					xEnd = _width;
					d = toTheta(90 - sumAngle);
					yOffset = _width / Math.tan(d);
					yEnd = yOffset.intValue();
				} else {
					xEnd = xOffset.intValue();
					yEnd = _height;
				}
				// Lines are always black, and the previous colour is restored so captions keep the
				// foreground colour.
				Color oldColor = _graphics.getColor();
				_graphics.setColor(Color.black);
				_graphics.drawLine(0, 0, xEnd, yEnd);
				_graphics.setColor(oldColor);
			}

			//画字符串
			if (_columnCaptions != null && i < _columnCaptions.length) {
				caption = _columnCaptions[i];
				if (!StringUtil.isBlankOrNull(caption)) {
					g2.rotate(angle); // 旋转

					g2.drawString(caption, START_X_POS, START_Y_POS);

					// Undoing the rotation keeps each iteration's rotate relative to the unrotated
					// frame rather than accumulating.
					g2.rotate(-angle); // 复原
				}
			}

		}

	}

	/**
	 * Degrees to radians, so 90 gives π/2.
	 */
	private static double toTheta(double angle) {
		return angle / 180 * Math.PI;
	}

}
