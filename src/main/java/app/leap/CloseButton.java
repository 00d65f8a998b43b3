/*
 * Draws the dialog's round close button. The constructor renders a 26dp black disc with a white
 * ring and X into an offscreen bitmap once. onDraw blits that bitmap over a blurred shadow, or
 * draws the fragment's static customImage instead. Sizes scale with screen density, and the static
 * closePosition shifts the shadow and bitmap. releaseBitmap frees the drawn bitmap, after which
 * onDraw draws nothing unless a custom image is set.
 */
package app.leap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

class CloseButton
  extends View {
    final CampaignDialogFragment dialogFragment;
    private final float centerX, centerY, radius, crossHalf, strokeWidth, innerRadius;
    private final Paint strokePaint, shadowInnerPaint, shadowOuterPaint;
    private Bitmap buttonBitmap;

    CloseButton(final CampaignDialogFragment dialogFragment, final Context context) {
        super(context);
        this.dialogFragment = dialogFragment;
        // Id 1 keeps it distinct from the web view's id 2 inside the same RelativeLayout.
        this.setId(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // BlurMaskFilter is not supported under hardware acceleration, so the view draws in a
            // software layer.
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        final float d = getResources().getDisplayMetrics().density;
        this.centerX = 13f * d;
        this.centerY = 13f * d;
        this.radius = 13f * d;
        this.crossHalf = 5f * d;
        this.strokeWidth = 2.5f * d;
        // A stroke is centred on its path, so shrinking the radius by half the stroke keeps the
        // white ring inside the disc. At density 2: radius 26, stroke 5, inner radius 23.5, so the
        // ring spans 21 to 26 px.
        innerRadius = radius - (strokeWidth * 0.5f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowInnerPaint.setMaskFilter(new BlurMaskFilter(radius - d, BlurMaskFilter.Blur.INNER));
        shadowOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowOuterPaint.setMaskFilter(new BlurMaskFilter(d * 2.0f, BlurMaskFilter.Blur.OUTER));

        // The view is 30dp square, or 40dp with a custom image: at density 2 that is (int)60.5 =
        // 60 or 80 px, larger than the 52 px bitmap, which leaves room for the shadow.
        final float size = ((CampaignDialogFragment.customImage == null) ? 30f : 40f) * d + .5f;

        this.setLayoutParams(new RelativeLayout.LayoutParams((int) size, (int) size));
        buttonBitmap = Bitmap.createBitmap((int) (26f * d + .5f),
          (int) (26f * d + .5f), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(buttonBitmap);

        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);

        // The cross uses a thicker 4.5dp stroke, and each arm reaches crossHalf from the centre,
        // so at density 2 it runs from 16 to 36 px on both axes.
        strokePaint.setStrokeWidth(4.5f * d);
        canvas.drawLine(centerX - crossHalf, centerY - crossHalf, centerX + crossHalf, centerY + crossHalf, strokePaint);
        canvas.drawLine(centerX - crossHalf, centerY + crossHalf, centerX + crossHalf, centerY - crossHalf, strokePaint);
    }

    public void releaseBitmap() {
        if (buttonBitmap != null) {
            buttonBitmap.recycle();
            buttonBitmap = null;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final float d = getResources().getDisplayMetrics().density;
        float offsetLeft = 0f;
        Bitmap usedBitmap;
        if (CampaignDialogFragment.customImage != null) {
            usedBitmap = CampaignDialogFragment.customImage;
            // Centres a custom image horizontally inside a square the size of its height: an image
            // 80 high and 60 wide shifts 10 px right.
            offsetLeft = (usedBitmap.getHeight() - usedBitmap.getWidth()) / 2f;
        } else {
            if (buttonBitmap == null) {
                return;
            } else {
                usedBitmap = buttonBitmap;
                float xOffset;
                // On the left the shadow is offset 1dp and the bitmap not at all. On the right the
                // shadow moves 3dp and the bitmap 4dp, so the shadow sits 1dp left of the disc
                // centre instead of right.
                if (CampaignDialogFragment.closePosition == Side.LEFT) {
                    xOffset = d;
                    offsetLeft = 0f;
                } else {
                    xOffset = 3f * d;
                    offsetLeft = 4f * d;
                }

        /* NOTE: use two blur filters to create a simple shadow effect around the X button
		 */
                canvas.drawCircle(centerX + xOffset, centerY + d, radius - d, shadowInnerPaint);
                // Both shadow circles sit 1dp below the disc and are 1dp smaller in radius, so the
                // blur shows mostly beneath it.
                canvas.drawCircle(centerX + xOffset, centerY + d, radius - d, shadowOuterPaint);
            }
        }

        canvas.drawBitmap(usedBitmap, offsetLeft, 0f, strokePaint);
    }
}
