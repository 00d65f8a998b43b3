/*
 * One drawn stroke: shape, color and width are fixed at creation, and the point list is mutable. A
 * shape outside 0 to 2 is rejected.
 */
package com.bravavo.mercury.model.drawing;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Stroke {

	public static final int FREEHAND = 0;
	public static final int RECTANGLE = 1;
	public static final int ELLIPSE = 2;
	
	public final int shapeType;
	public final int color;
	public final int width;
	public final List<Point> points;
	
	Stroke(int shapeType, int color, int width) {
		if (shapeType < 0 || shapeType > 2) {
			throw new IllegalArgumentException();
		}
		this.shapeType = shapeType;
		this.color = color;
		this.width = width;
		this.points = new ArrayList<Point>();
	}
	
	/**
	 * Appends when fewer than index+1 points exist, otherwise replaces: with one point,
	 * setPoint(1, p) appends, then setPoint(1, q) replaces p.
	 */
	void setPoint(int index, Point point) {
		if (points.size() < index + 1) {
			points.add(point);
		} else {
			points.set(index, point);
		}
	}
	
	void addPoint(Point point) {
		points.add(point);
	}
}
