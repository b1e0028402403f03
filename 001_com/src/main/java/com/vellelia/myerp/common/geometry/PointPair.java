/*
 * Holds a pair of points, the result of the arrow and link-line calculations.
 */
package com.vellelia.myerp.common.geometry;

import java.awt.Point;

/*
 * 一对点：用于箭头和连线的计算结果
 */

public class PointPair {

	public Point firstPoint = null;

	public Point secondPoint = null;
}
