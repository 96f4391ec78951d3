/*
 * A vertical seek bar that clamps progress to 10..100 and then acts on the state code: 0 redraws,
 * 1 sends onProgressChanged, and 2 sends onProgressCommitted and redraws. Each draw adds a
 * distance label that shows the progress in tenths, with the upper bound written as 10公里.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telnodor.shuke.help.util.StringUtils2;
import com.telnodor.shuke.help.view.wight.slider.PureVerticalSeekBar;

public class VerSeekBar extends PureVerticalSeekBar {

  public VerSeekBar(Context context) {
    super(context);
  }

  public VerSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void handleProgress(int state, float progress) {
    // clamp the progress to the range 10..100
    if (progress <=  10) {
      // The clamped value is also pushed back through setProgress, so the bar itself shows the
      // bound.
      progress = 10;
      setProgress(progress);
    }
    if (progress >=  100) {
      progress = 100;
      setProgress(progress);
    }
    switch (state) {
      case 0:
        // After clamping, state 0 at the lower bound returns without redrawing.
        if (progress <=  10) {
          return;
        }

        invalidate();
        break;
      case 1:

        if (null != onSeekBarChangeListener) {
          onSeekBarChangeListener.onProgressChanged(this, progress);
        }
        break;
      case 2:
        if (null != onSeekBarChangeListener) {
          onSeekBarChangeListener.onProgressCommitted(this, progress);
        }
        invalidate();
        break;

    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawDistanceLabel(canvas);
    drawScaleBackground(canvas);
  }

  private void drawScaleBackground(Canvas canvas) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.RIGHT);
    paint.setColor(barColor);
    RectF backgroundRectF = new RectF(barLeft, barTop, barRight, barBottom);


    BitmapFactory.Options options = new BitmapFactory.Options();

    options.outWidth = barWidth;
    options.outHeight = (int) barTop;


  }


  private void drawDistanceLabel(Canvas canvas) {
    String s = "";
    // Below the bound, progress is divided by ten and formatted, so the range 10..100 reads as
    // distances up to 10公里.
    if (currentProgress >= 100) {
      s = "10公里";
    } else {
      s = StringUtils2.formatDecimal(currentProgress/10, 1)+ "公里";
    }
    // The label is drawn at textX, textOffsetY below the top of the bar.
    canvas.drawText(s, textX, barTop+textOffsetY, textPaint);
  }
}
