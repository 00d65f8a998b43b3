/*
 * Image view that draws the strokes of a DrawingBoard over its image and passes touches to the
 * board. After a handled touch or a successful undo it redraws and notifies the optional
 * Refreshable listener. Color, shape type and stroke width are forwarded to the board.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bravavo.mercury.model.drawing.DrawingBoard;

public class PaintImageView extends ImageView
{
    private Refreshable listener;
    private final DrawingBoard drawing = new DrawingBoard();

    public PaintImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void undo()
    {
        // Redraws and notifies only when the board reports that a stroke was undone.
        if (drawing.undo())
        {
            postInvalidate();
            if (listener != null)
            {
                listener.refresh();
            }
        }
    }

    public boolean canUndo()
    {
        return drawing.getStrokeCount() > 0;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        // The image is drawn first so the strokes appear on top.
        super.onDraw(canvas);
        drawing.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event)
    {
        // An unhandled touch returns false and leaves the event to other views.
        boolean handled = drawing.onTouchEvent(event);
        if (handled)
        {
            postInvalidate();
            if (listener != null)
            {
                listener.refresh();
            }
        }
        return handled;
    }

    public void setColor(int color)
    {
        drawing.setStrokeColor(color);
    }

    public void setListener(Refreshable listener)
    {
        this.listener = listener;
    }

    public void setShapeType(int type)
    {
        drawing.setShapeType(type);
    }

    public void setStrokeWidth(int width)
    {
        drawing.setStrokeWidth(width);
    }
}
