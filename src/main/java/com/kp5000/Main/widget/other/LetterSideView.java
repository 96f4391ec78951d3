/*
 * Draws a vertical strip of letters along the right edge and, while the strip is touched, a bubble
 * to its left showing the letter under the finger. Sizes come from init's paint metrics and the
 * bubble bitmap that onMeasure reads. onDraw and touchJump use the same row pitch, mSpace plus
 * mLetterHeight, offset by about half the bubble height, so touched rows line up with drawn rows.
 * dispatchTouchEvent keeps actionDown and mIndex current, reports the row to PointListener, and
 * reports -1 when the touch ends.
 */
package com.kp5000.Main.widget.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterSideView extends View {

    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mBubbleTextPaint;
    private float mLetterSize = 0;
    private int mTextColor;
    private int mSelectColor;
    private int mSpace;

    private Bitmap mBitmap;

    private float mLetterHeight;
    private int mBubbleWidth;
    private int mBubbleHeight;
    private float mBubbleSize;
    private float mIconWidth;
    /**
     * The default index is an asterisk followed by A to Z, 27 entries in all. init copies it into
     * mLetters, so setLetters can replace the shown list without changing this array.
     */
    public static String[] letters = new String[] { "*", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z" };
    private List<String> mLetters = new ArrayList<>();

    private int mWidth;
    private float mLetterWidth;
    private float mOffY;
    private int mHeight;
    private boolean actionDown = false;

    private float cy;
    private int mIndex = -1;

    public LetterSideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private PointListener pointListener;

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }

    public interface PointListener {
        void pointPosition(int position);
    }

    public LetterSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("Recycle")
    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position 0 to 3: letter size, normal color, selected color and
        // bubble text size. The two sizes default to 10dp and 26dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LetterSideView);

        //默认 10dp
        mLetterSize = array.getDimension(0, SysUtil.dip2px(getContext(), 10));
        //设置颜色
        mTextColor = array.getColor(1, getResources().getColor(R.color.font_color_808080));
        mSelectColor = array.getColor(2, getResources().getColor(R.color.font_color_de4141));

        //气泡里提示文字的大小
        mBubbleSize = array.getDimension(3, SysUtil.dip2px(getContext(), 26));
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mSelectColor);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setTextSize(mLetterSize);
        mTextPaint.setColor(mTextColor);

        mBubbleTextPaint = new Paint();
        mBubbleTextPaint.setAntiAlias(true);
        mBubbleTextPaint.setDither(true);
        mBubbleTextPaint.setTextSize(mBubbleSize);
        mBubbleTextPaint.setColor(Color.WHITE);

        mLetterWidth = mTextPaint.measureText("A");
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Each row is one full font line tall. Because top is negative, mOffY turns a row's top
        // into its baseline.
        mLetterHeight = fontMetrics.bottom - fontMetrics.top;
        mOffY = -fontMetrics.top;
        mSpace = SysUtil.dip2px(getContext(), 2);

        mLetters.clear();
        mLetters.addAll(Arrays.asList(letters));//默认导入
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lette_bubble);
        if (null != mBitmap) {
            mBubbleWidth = mBitmap.getWidth();
            mBubbleHeight = mBitmap.getHeight();
        }
        // The width gives a right-hand column one letter-line wide for the letters, plus 80dp on
        // its left for the bubble.
        mWidth = (int) (mLetterHeight + SysUtil.dip2px(getContext(),80));
        // The height is one pitch per letter plus one bubble height. For example, 27 letters with
        // a 20px line, 4px spacing and a 60px bubble give 27 * 24 + 60 = 708. With an empty list,
        // mHeight keeps its earlier value, which is 0 at first.
        if (mLetters.size() > 0) {
            mHeight = (int) (mLetters.size() * (mLetterHeight) + mSpace * (mLetters.size()) + mBubbleHeight);
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int lettersSize = mLetters.size();
        //绘制选择气泡
        if (actionDown && mIndex >= 0) {
            //绘制选择字母
            float selectCy = mIndex * (mSpace + mLetterHeight) + (-mSpace + mBubbleHeight + (mSpace * 2)) / 2  + mLetterHeight / 2;
            canvas.drawCircle(mWidth - mLetterHeight / 2, selectCy, mLetterHeight / 2, mPaint);
            if (null == mBitmap) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lette_bubble);
            }
            if (null != mBitmap) {
                if (mBubbleHeight == 0) {
                    mBubbleHeight = mBitmap.getHeight();
                }
                if (mBubbleWidth == 0) {
                    mBubbleWidth = mBitmap.getWidth();
                }
                canvas.drawBitmap(mBitmap, 0, selectCy - mBubbleHeight / 2, mPaint);

                //绘制气泡中间的文字
                Paint.FontMetrics fontMetrics = mBubbleTextPaint.getFontMetrics();
                float bubbleY = selectCy + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

                String bubbleValue = mLetters.get(mIndex);

                float bubblewidth = mBubbleTextPaint.measureText(bubbleValue);
                // The text is centered over a span as wide as the bubble is tall, starting from
                // the left edge where the bubble is drawn.
                float bubbleX = (mBubbleHeight - bubblewidth) / 2;

                canvas.drawText(bubbleValue, bubbleX, bubbleY, mBubbleTextPaint);
            }
        }

        for (int i = 0; i < lettersSize; i++) {
            String letter = mLetters.get(i);
            float letterWidth = mTextPaint.measureText(letter);
            // Each letter is centered on mWidth - mLetterHeight / 2, the same x as the selection
            // circle. The selected letter is drawn white so it stands out on the filled circle.
            float x = mWidth - (letterWidth + mLetterHeight) / 2;
            float y = i * (mSpace + mLetterHeight) + (-mSpace + mBubbleHeight + (mSpace * 2)) / 2 + mOffY;
            if (i == mIndex) {
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(mTextColor);
            }
            canvas.drawText(letter, x, y, mTextPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean re = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down left of the letter column, allowing half a line of slack, goes to normal
                // dispatch and its result is returned. Every other event returns true, so the
                // moves and the up that follow keep coming to this view.
                if (event.getX() <  mWidth - mLetterHeight * 3 / 2) {
                    re = super.dispatchTouchEvent(event);
                } else {
                    actionDown = true;
                    cy = event.getY();
                    touchJump();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                cy = event.getY();
                touchJump();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                actionDown = false;
                if (pointListener != null) {
                    pointListener.pointPosition(-1);
                }
                mIndex = -1;
                invalidate();
                break;

        }

        return re;
    }


    private void touchJump() {
        int index;
        float lettoerSpace = mSpace + mLetterHeight;
        // The row is (y minus half the bubble height) divided by the pitch, rounded toward zero
        // and never below 0. With a 60px bubble and a 24px pitch, y = 100 gives (100 - 30) / 24 =
        // 2. If y is past the last row, mIndex keeps its old value, and the listener still
        // receives that value, which can be -1.
        index = Math.max(0, (int) ((cy - mBubbleHeight / 2) / lettoerSpace));
        if (index < mLetters.size()) {
            mIndex = index;
        }
        if (pointListener != null) {
            pointListener.pointPosition(mIndex);
        }
        invalidate();
    }

    //设置导入的字母
    public void setLetters(List<String> letters) {
        mLetters.clear();
        mLetters.addAll(letters);
        // The list is copied, and requestLayout makes onMeasure work out the height again for the
        // new count.
        requestLayout();
    }

}
