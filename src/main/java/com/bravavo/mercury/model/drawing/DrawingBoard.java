/*
 * Records touch input as strokes and repaints them on a canvas. onTouchEvent starts a Stroke on
 * each press with the current color, shape and width, then extends it on move and release. draw
 * replays the stored strokes in order, so later ones paint over earlier ones, and undo drops the
 * newest. The setters affect only strokes started after they are called.
 */
package com.bravavo.mercury.model.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class DrawingBoard {
	
	private final List<Stroke> strokes;
	/**
	 * draw resets this paint's color, width and style for every stroke before using it.
	 */
	private final Paint paint;
	private Stroke currentStroke;
	/**
	 * draw reuses this rectangle for each shape instead of allocating a new one.
	 */
	private final RectF bounds;
	private int strokeColor = Color.BLACK;
	private int shapeType = Stroke.FREEHAND;
	private int strokeWidth = 10;
	
	public DrawingBoard() {	
		this.strokes = new ArrayList<Stroke>();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.bounds = new RectF();
	}
	
	public void setStrokeColor(int color) {
		this.strokeColor = color;
	}
	
	public void draw(@NonNull Canvas canvas) {
		for (Stroke stroke : strokes) {
			List<Point> points = stroke.points;
			paint.setColor(stroke.color);
			paint.setStrokeWidth(stroke.width);
			if (stroke.shapeType == Stroke.FREEHAND) {
				paint.setStyle(Style.FILL);
				// Joins each point to the next and puts a circle at the start of each segment. The
				// radius is width/2 with integer division, so width 5 gives 2. A one-point stroke
				// draws nothing.
				for (int i = 0, len = points.size() - 1; i < len; i++) {
					canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, paint);
					canvas.drawCircle(points.get(i).x, points.get(i).y, stroke.width / 2, paint);
				}
				continue;
			}
			// rectangles and ellipses are drawn once both corner points exist
			if (points.size() == 2) {
				paint.setStyle(Style.STROKE);
				// Min and max keep the box valid whichever way the finger was dragged: corners
				// (50,80) and (10,20) give left 10, top 20, right 50, bottom 80.
				bounds.left = Math.min(points.get(0).x, points.get(1).x);
				bounds.top = Math.min(points.get(0).y, points.get(1).y);
				bounds.right = Math.max(points.get(0).x, points.get(1).x);
				bounds.bottom = Math.max(points.get(0).y, points.get(1).y);
				if (stroke.shapeType == Stroke.RECTANGLE) {
					canvas.drawRect(bounds, paint);
				} else {
					canvas.drawOval(bounds, paint);
				}
			}
		}		
	}
	
	public boolean undo() {
		final int length = strokes.size();
		if (length > 0) {
			strokes.remove(length - 1);
			return true;
		}
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		Point point = new Point((int) event.getX(), (int) event.getY());
		boolean needRefresh = true;
		// Only press, move and release return true; any other action, such as cancel, changes
		// nothing and returns false.
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP: {
			if (currentStroke.shapeType == Stroke.FREEHAND) {
				currentStroke.addPoint(point);
			} else {
				currentStroke.setPoint(1, point);
			}
			break;
		}		
		case MotionEvent.ACTION_DOWN: {
			currentStroke = new Stroke(shapeType, strokeColor, strokeWidth);
			strokes.add(currentStroke);
			currentStroke.addPoint(point);
			break;
		}
		default: {
			needRefresh = false;
			break;
		}
		}
		return needRefresh;
	}

	public int getStrokeCount() {
		return strokes.size();
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}	
}
