/*
 * Exercises the static helpers of Geometry with small integer cases whose answers can be worked by
 * hand: line/line and line/rectangle intersections, the two base corners of an arrow head, and the
 * line linking two rectangles. Results come back as java.awt.Point values, or as a PointPair
 * holding two points.
 */
package com.vellelia.myerp.common.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

/** Intersections, arrow heads and link lines. */
public class GeometryTest {

	@Test
	public void intersections() {
		// The two diagonals of the 10 by 10 square cross at its middle.
		assertEquals(new Point(5, 5),
				Geometry.calcPointOfIntersection(new Point(0, 0), new Point(10, 10), new Point(0, 10), new Point(10, 0)));
		// Parallel horizontal lines never meet, so the result is null.
		assertNull(Geometry.calcPointOfIntersection(new Point(0, 0), new Point(10, 0), new Point(0, 5), new Point(10, 5)));
		// from the centre of the rectangle to the right: hits its right edge
		assertEquals(new Point(40, 20),
				Geometry.calcPointOfIntersectionRect(new Point(20, 20), new Point(60, 20), new Rectangle(0, 0, 40, 40)));
		// The extra argument 2 moves the hit point 2 further along the line, from x 40 to 42.
		assertEquals(new Point(42, 20),
				Geometry.calcPointOfIntersectionRect(new Point(20, 20), new Point(60, 20), new Rectangle(0, 0, 40, 40), 2));
	}

	@Test
	public void arrowAndLink() {
		// For a line ending at (100,0), an arrow of length 10 and half-width 4 has its base at x
		// 90, with y +4 and -4.
		PointPair arrow = Geometry.calcArrow(0, 0, 100, 0, 10, 4);
		assertEquals(new Point(90, 4), arrow.firstPoint);
		assertEquals(new Point(90, -4), arrow.secondPoint);
		// For an upward line ending at (0,0), the base sits at y 10, and the first point lies on
		// the negative x side.
		arrow = Geometry.calcArrow(0, 100, 0, 0, 10, 4);
		assertEquals(new Point(-4, 10), arrow.firstPoint);
		assertEquals(new Point(4, 10), arrow.secondPoint);

		// The link runs from the bottom centre of the first box (x 0+7/2 = 3 with integer
		// division, y 10) to the top centre of the second (x 20+10/2 = 25, y 50).
		PointPair link = Geometry.calcLinkLine(new Rectangle(0, 0, 7, 10), new Rectangle(20, 50, 10, 10));
		assertEquals(new Point(3, 10), link.firstPoint);
		assertEquals(new Point(25, 50), link.secondPoint);
	}
}
