/*
 * An ImageView that draws its drawable through its own matrix so that the image can be
 * pinch-zoomed and dragged. fit resets that matrix whenever the bitmap or the view size changes.
 * The scale detector and onTouchEvent then post scale and translate steps onto the same matrix,
 * and each step is followed by keepInside. The scale field tracks the zoom so that pinches stay
 * within limits and drags work only while zoomed.
 */
package com.support.pinchzoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The viewer's image. It starts fitted to the view; two fingers pinching zoom it around the pinch,
 * between fitting and MAX_SCALE times that, and one finger drags it while zoomed. The image always
 * covers the view along a side where it is larger, and is centred along a side where it is smaller.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    /**
     * The one matrix that every step edits in place; setImageMatrix must follow each change for
     * the view to use it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The last touch point in view coordinates; the next drag's delta is measured from it.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * The zoom relative to the fitted image, so 1 is fitted.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so that scale stays between 1 and MAX_SCALE; for example, at
                // scale 3.5 a requested 1.5 becomes 4/3.5 ≈ 1.14, landing exactly on 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so fit returns early; onSizeChanged calls it again once the
        // size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales uniformly so the whole image fits and is centred; for example, a 1000×500
        // image in a 500×800 view becomes 500×250 with 275 px above and below.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void keepInside() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's corners through the matrix to find where the image lies on screen right
        // now.
        matrix.mapRect(bounds);
        matrix.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
    }

    /**
     * How far a side of the image from start to end must move to cover a view side of the given size,
     * or to be centred in it when it is smaller.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // This moves the image's midpoint to the view's midpoint; for example, start 100, end
            // 300 and size 500 give (500−300−100)/2 = 50, so the image then spans 150 to 350.
            return (size - end - start) / 2;
        } else if (start > 0) {
            // The image is larger and leaves a gap before it, so it shifts back until its start
            // sits at 0.
            return -start;
        } else if (end < size) {
            // The image is larger and leaves a gap after it, so it shifts forward until its end
            // meets the view's edge.
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Every event reaches the scale detector first, single-finger ones included, so the
        // detector sees each gesture from its DOWN.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // At fitted size one finger leaves the image still, but last is still updated
                // below, so a later drag starts from the current point.
                if (event.getPointerCount() == 1 && scale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would be measured from the lifted finger,
                // and the image would jump by the gap between the two fingers.
                last.set(event.getX(stays), event.getY(stays));
                break;
            default:
                // DOWN and other actions reset the reference point, so a new drag starts from
                // where the finger lands.
                last.set(event.getX(), event.getY());
                break;
        }
        setImageMatrix(matrix);
        // While zoomed or pinched, the pager must not take the gesture as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
