/*
 * An EditText for entering a password that hides its own text and cursor and instead draws either
 * boxed cells with the current cell highlighted (style 0) or underlines (style 1), then one dot
 * per entered character. onSizeChanged turns the view size into cell geometry that every draw
 * helper reads. onTextChanged updates the count and cursor cell, tells the length listener, and
 * once the text reaches maxLength reports completion, a match or a mismatch to the callback before
 * redrawing. The constructor must read attributes before building paints and the length filter,
 * because both use the attribute values.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telnodor.shuke.help.R;

/**
 * 支付密码输入框
 */
public class PayPsdInputView extends EditText {


  /**
   * A full entry calls onInputComplete when check is on or no compare password is set; otherwise
   * it calls onPasswordMatch or onPasswordMismatch, which receives the expected value first and
   * the entered one second.
   */
  public interface PayPsdCompareListener {
    void onInputComplete(String str);
    void onPasswordMatch(String str);
    void onPasswordMismatch(String str1, String str2);
  }

  /** Hears the text after every change. */
  public interface onTextLengthListenter {
    void onTextChange(String s);
  }

  private onTextLengthListenter lengthListener;

  /** Check mode: a full entry always reports onInputComplete, never compares. */
  private boolean check;

  private int dotRadius = 10;

  /**
   * Half a cell's width; it also serves as half the step between cells, so the centre of cell i is
   * cellCenterX * (2i + 1).
   */
  private float cellCenterX;
  private int cellWidth;
  private int viewHeight;
  private int inputLength = 0;
  private int maxLength = 6;

  private PayPsdCompareListener callback;
  private int dotColor = Color.BLACK;
  private Paint dotPaint;

  private int lineColor = Color.GRAY;
  private Paint underlinePaint;
  /**
   * Set to w / (maxLength + 2): a 480 px view with 6 cells gets 60 px underlines centred in 80 px
   * cells.
   */
  private int lineLength;
  private float lineX;

  private int boxColor = Color.GRAY;
  private Paint borderPaint, dividerPaint;
  private int strokeWidth = 2;

  private int focusColor = Color.GRAY;
  private int selectedBoxColor = Color.BLUE;
  private int viewWidth;
  private float centerY;
  private RectF outerRect = new RectF();
  private RectF cellRect = new RectF();

  /**
   * 0 draws boxes and 1 draws underlines; any other value draws only the dots.
   */
  private int style = 0;

  private int cornerRadius = 0;

  private Context context;

  private String comparePassword = null;

  /**
   * The cell highlighted in box style, taken from the end of the most recent edit.
   */
  private int cursorIndex = 0;

  public PayPsdInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    readAttributes(attrs);
    initPaints();
    setBackgroundColor(Color.TRANSPARENT);
    setCursorVisible(false);
    // The length filter uses maxLength as read from attributes, so the text can never outgrow the
    // cells, and reaching exactly maxLength is what triggers the callback.
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
  }


  private void drawUnderlines(Canvas canvas) {
    for (int i = 0; i < maxLength; i++) {
      // With cellWidth 80, cellCenterX is 40, and i = 2 gives 200, the middle of the third cell
      // (160 to 240).
      lineX = cellCenterX + i * 2 * cellCenterX;
      canvas.drawLine(lineX - lineLength / 2, viewHeight, lineX + lineLength / 2, viewHeight, underlinePaint);
    }
  }

  private void drawSelectedBox(Canvas canvas, int i) {
    // When every cell is filled, cursorIndex equals maxLength, so no cell is highlighted.
    if (i > maxLength - 1) {
      return;
    }
    cellRect.set(i * cellWidth, 0, (i + 1) * cellWidth, viewHeight);
    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, createPaint(3, Paint.Style.STROKE, selectedBoxColor));
  }

  private void drawDots(Canvas canvas) {
    for (int i = 0; i < inputLength; i++) {
      canvas.drawCircle(cellCenterX + i * 2 * cellCenterX, centerY, dotRadius, dotPaint);
    }
  }

  private void drawBoxes(Canvas canvas) {
    canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);
    // Draws one divider per inner boundary, so 6 cells get 5 lines.
    for (int i = 0; i < maxLength - 1; i++) {
      canvas.drawLine((i + 1) * cellWidth, 0, (i + 1) * cellWidth, viewHeight, dividerPaint);
    }
  }

  private void readAttributes(AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
    // Attributes are read by position in the PayPsdInputView styleable array, so each index must
    // match that declaration's order; an absent attribute keeps the field default.
    maxLength = typedArray.getInt(5, maxLength);
    dotColor = typedArray.getColor(1, dotColor);
    lineColor = typedArray.getColor(0, lineColor);
    dotRadius = typedArray.getDimensionPixelOffset(7, dotRadius);
    strokeWidth = typedArray.getDimensionPixelSize(3, strokeWidth);
    focusColor = typedArray.getColor(2, focusColor);
    style = typedArray.getInt(6, style);
    cornerRadius = typedArray.getDimensionPixelOffset(8, cornerRadius);
    selectedBoxColor = typedArray.getColor(4, selectedBoxColor);
    typedArray.recycle();
  }

  private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(style);
    paint.setColor(color);
    paint.setAntiAlias(true);
    return paint;
  }

  private void initPaints() {
    dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
    underlinePaint = createPaint(2, Paint.Style.FILL, lineColor);
    borderPaint = createPaint(3, Paint.Style.STROKE, boxColor);
    dividerPaint = createPaint(strokeWidth, Paint.Style.FILL, boxColor);
  }

  public String getPasswordString() {
    // The text is trimmed, so spaces at either end are left out of comparisons and callbacks.
    return getText().toString().trim();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    switch (style) {
      case 0:
        drawBoxes(canvas);
        drawSelectedBox(canvas, cursorIndex);
        break;
      case 1:
        drawUnderlines(canvas);
        break;
    }
    // Dots are drawn last so they sit on top of boxes or lines.
    drawDots(canvas);
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    // A collapsed selection is always moved to the end, so the user cannot place the cursor
    // mid-entry.
    if (selStart == selEnd) {
      setSelection(getText().length());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = h;
    viewWidth = w;
    // Integer division: w = 500 with 6 cells gives 83 px cells and leaves 2 px unused on the
    // right.
    cellWidth = w / maxLength;
    cellCenterX = cellWidth / 2f;
    centerY = h / 2;
    lineLength = w / (maxLength + 2);
    outerRect.set(0, 0, w, h);
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // Typing a third character (start 2, lengthAfter 1) gives 3, highlighting the fourth cell;
    // deleting it again (start 2, lengthAfter 0) gives 2.
    cursorIndex = start + lengthAfter;
    inputLength = text.toString().length();
    if (lengthListener != null) {
      lengthListener.onTextChange(text.toString());
    }
    // This runs on any change that leaves the text at full length, including replacing characters
    // while it is full.
    if (inputLength == maxLength && callback != null) {
      // 如果比较密码是空，就不比较
      if (check || TextUtils.isEmpty(comparePassword)) {
        callback.onInputComplete(getPasswordString());
      }else {
        // 比较密码是否相等
        if (TextUtils.equals(comparePassword,getPasswordString())){
          callback.onPasswordMatch(getPasswordString());
        }else {
          callback.onPasswordMismatch(comparePassword,getPasswordString());
        }
      }
    }
    invalidate();
  }


  /**
   * Despite its name, this overload only registers the result callback.
   */
  public void setComparePassword(PayPsdCompareListener callback) {
    this.callback = callback;
  }

  public void setComparePassword(String comparePassword) {
    this.comparePassword = comparePassword;
  }

  public void setLengthListenter(onTextLengthListenter lengthListener) {
    this.lengthListener = lengthListener;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }
}
