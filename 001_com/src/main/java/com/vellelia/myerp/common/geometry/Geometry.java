/*
 * Plane-geometry helpers for drawing arrows and connectors between boxes, all on integer java.awt
 * points. The segment intersection test builds on signed triangle areas, and the rectangle test
 * tries it once for each edge. The arrow and link-line methods return their two points in a
 * PointPair.
 */
package com.vellelia.myerp.common.geometry;

import java.awt.Point;
import java.awt.Rectangle;

public final class Geometry {

	/**
	 * Returns twice the signed area of triangle p1-p2-p3 (a cross product); the sign tells which
	 * side of line p3-p1 point p2 lies on.
	 */
	private static int calc3PAreaQuantity(Point p1, Point p2, Point p3) {
		return ((p1.x - p3.x) * (p2.y - p3.y) - (p1.y - p3.y) * (p2.x - p3.x));
	}

	/**
	 * Intersects segment ps1-pe1 with segment ps2-pe2 and returns null when they are parallel or
	 * do not meet within both segments.
	 */
	public static Point calcPointOfIntersection(Point ps1, Point pe1, Point ps2, Point pe2) {
		Point pResult = null;
		// d is zero when the two direction vectors are parallel or collinear, so no single
		// crossing point exists.
		int d = (pe1.y - ps1.y) * (pe2.x - ps2.x) - (pe2.y - ps2.y) * (pe1.x - ps1.x);
		if (d == 0) {
			return null;
		}

		pResult = new Point();

		// Interpolates along the second segment by the ratio of two triangle areas; integer
		// division truncates the coordinates toward zero.
		pResult.x = ps2.x + (pe2.x - ps2.x) * calc3PAreaQuantity(ps1, ps2, pe1)
				/ (calc3PAreaQuantity(ps1, ps2, pe1) + calc3PAreaQuantity(ps1, pe1, pe2));
		pResult.y = ps2.y + (pe2.y - ps2.y) * calc3PAreaQuantity(ps1, ps2, pe1)
				/ (calc3PAreaQuantity(ps1, ps2, pe1) + calc3PAreaQuantity(ps1, pe1, pe2));

		// Each product is at most zero only when the coordinate lies between that segment's
		// endpoints, so the point must fall inside both bounding boxes, endpoints included.
		if ((pResult.x - ps1.x) * (pResult.x - pe1.x) <= 0 && (pResult.x - ps2.x) * (pResult.x - pe2.x) <= 0
				&& (pResult.y - ps1.y) * (pResult.y - pe1.y) <= 0 && (pResult.y - ps2.y) * (pResult.y - pe2.y) <= 0) {
			return pResult;
		}
		return null;
	}

	public static Point calcPointOfIntersectionRect(Point ps, Point pe, Rectangle rRef) {
		return calcPointOfIntersectionRect(ps, pe, rRef, 0);
	}

	/**
	 * Returns where segment ps-pe first crosses an edge of rRef, grown by inflat on every side, or
	 * null if it crosses none.
	 */
	public static Point calcPointOfIntersectionRect(Point ps, Point pe, Rectangle rRef, int inflat) {
		Rectangle r = rRef;
		// The grown rectangle is a copy, so the caller's rRef is never changed; e.g. inflat 2
		// turns (10,10,20,20) into (8,8,24,24).
		if (inflat != 0) {
			r = new Rectangle(rRef);

			r.x -= inflat;
			r.y -= inflat;
			r.width += (inflat << 1);
			r.height += (inflat << 1);
		}
		Point pResult = null;
		Point ps2 = new Point();
		Point pe2 = new Point();

		// Edges are tried in the order left, top, right, bottom, and the first hit is returned,
		// not the one nearest ps.
		ps2.x = r.x;
		ps2.y = r.y;
		pe2.x = r.x;
		pe2.y = r.y + r.height;
		pResult = calcPointOfIntersection(ps, pe, ps2, pe2);
		if (pResult == null) {
			ps2.x = r.x;
			ps2.y = r.y;
			pe2.x = r.x + r.width;
			pe2.y = r.y;
			pResult = calcPointOfIntersection(ps, pe, ps2, pe2);
			if (pResult == null) {
				ps2.x = r.x + r.width;
				ps2.y = r.y;
				pe2.x = ps2.x;
				pe2.y = r.y + r.height;
				pResult = calcPointOfIntersection(ps, pe, ps2, pe2);
				if (pResult == null) {
					ps2.x = r.x;
					ps2.y = r.y + r.height;
					pe2.x = r.x + r.width;
					pe2.y = r.y + r.height;
					pResult = calcPointOfIntersection(ps, pe, ps2, pe2);
				}
			}
		}
		return pResult;
	}

	/**
	 * Computes the two barb points of an arrowhead at (xEnd,yEnd): xDelta backs off along the line
	 * from the tip and yDelta spreads the barbs to each side.
	 */
	public static PointPair calcArrow(int xBegin, int yBegin, int xEnd, int yEnd, int xDelta, int yDelta) {
		PointPair pair = new PointPair();
		// Horizontal line: e.g. (0,0) to (10,0) with xDelta 4 and yDelta 3 gives barbs (6,3) and
		// (6,-3).
		if (yBegin == yEnd) {
			pair.firstPoint = new Point(xEnd, yEnd);
			pair.secondPoint = new Point(xEnd, yEnd);

			pair.firstPoint.y += yDelta;
			pair.secondPoint.y -= yDelta;
			if (xEnd > xBegin) {
				pair.firstPoint.x -= xDelta;
				pair.secondPoint.x -= xDelta;
			}
			else {
				pair.firstPoint.x += xDelta;
				pair.secondPoint.x += xDelta;
			}
		}
		else if (xBegin == xEnd) {
			pair.firstPoint = new Point(xEnd, yEnd);
			pair.secondPoint = new Point(xEnd, yEnd);

			pair.firstPoint.x -= yDelta;
			pair.secondPoint.x += yDelta;
			if (yEnd > yBegin) {
				pair.firstPoint.y -= xDelta;
				pair.secondPoint.y -= xDelta;
			}
			else {
				pair.firstPoint.y += xDelta;
				pair.secondPoint.y += xDelta;
			}
		}
		else {
			// Angle of the line from the horizontal, taken from absolute differences, so it lies
			// between 0 and pi/2 and the four branches below restore the direction.
			double arcDegree = Math.atan2(Math.abs(yEnd - yBegin), Math.abs(xEnd - xBegin));
			double xOffset = 0d;
			double yOffset = 0d;

			double xDisOffset = 0d;
			double yDisOffset = 0d;

			// Back-off distance along the line, split into x and y parts.
			xDisOffset = xDelta * Math.cos(arcDegree);
			yDisOffset = xDelta * Math.sin(arcDegree);

			double xRef = 0d;
			double yRef = 0d;
			// Half-width across the line; sine and cosine swap because this offset is
			// perpendicular to the line.
			xOffset = yDelta * Math.sin(arcDegree);
			yOffset = yDelta * Math.cos(arcDegree);

			pair.firstPoint = new Point();
			pair.secondPoint = new Point();

			if (yEnd > yBegin) {
				if (xEnd > xBegin) {
					xRef = xEnd - xDisOffset;
					yRef = yEnd - yDisOffset;

					pair.firstPoint.x = (int) (xRef - xOffset);
					pair.firstPoint.y = (int) (yRef + yOffset);

					pair.secondPoint.x = (int) (xRef + xOffset);
					pair.secondPoint.y = (int) (yRef - yOffset);
				}
				else {
					xRef = xEnd + xDisOffset;
					yRef = yEnd - yDisOffset;

					pair.firstPoint.x = (int) (xRef + xOffset);
					pair.firstPoint.y = (int) (yRef + yOffset);

					pair.secondPoint.x = (int) (xRef - xOffset);
					pair.secondPoint.y = (int) (yRef - yOffset);
				}
			}
			else {
				if (xEnd > xBegin) {
					xRef = xEnd - xDisOffset;
					yRef = yEnd + yDisOffset;

					pair.firstPoint.x = (int) (xRef - xOffset);
					pair.firstPoint.y = (int) (yRef - yOffset);

					pair.secondPoint.x = (int) (xRef + xOffset);
					pair.secondPoint.y = (int) (yRef + yOffset);
				}
				else {
					xRef = xEnd + xDisOffset;
					yRef = yEnd + yDisOffset;

					pair.firstPoint.x = (int) (xRef + xOffset);
					pair.firstPoint.y = (int) (yRef - yOffset);

					pair.secondPoint.x = (int) (xRef - xOffset);
					pair.secondPoint.y = (int) (yRef + yOffset);
				}
			}
		}
		return pair;
	}

	/**
	 * Connects the bottom-centre of r1 to the top-centre of r2; shifting width right by one halves
	 * it.
	 */
	public static final PointPair calcLinkLine(Rectangle r1, Rectangle r2) {
		PointPair pair = new PointPair();
		pair.firstPoint = new Point(r1.x + (r1.width >> 1), r1.y + r1.height);
		pair.secondPoint = new Point(r2.x + (r2.width >> 1), r2.y);
		return pair;
	}

	/**
	 * Same link line as the Rectangle overload, taken from plain coordinates.
	 */
	public static final PointPair calcLinkLine(int rx1, int ry1, int rwidth1, int rheight1, int rx2, int ry2,
			int rwidth2, int rheight2) {
		PointPair pair = new PointPair();
		pair.firstPoint = new Point(rx1 + (rwidth1 >> 1), ry1 + rheight1);
		pair.secondPoint = new Point(rx2 + (rwidth2 >> 1), ry2);
		return pair;
	}
}
