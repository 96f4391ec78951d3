/*
 * Text switcher that animates each text change as a vertical slide lasting 1200 ms with an
 * accelerating interpolator. init registers this view as its own factory and installs two
 * Rotate3dAnimation instances built by createAnim: one moves the outgoing line away by one view
 * height, the other brings the incoming line in from the opposite side. next reinstalls those two
 * instances if other code has replaced them. Rotate3dAnimation only translates through an
 * android.graphics.Camera; it applies no rotation.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.kp5000.Main.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context mContext;

    /**
     * Both instances are created once and reused; next compares by identity against them.
     */
    private Rotate3dAnimation mOutUp,mInUp;

    public AutoVerticalScrollTextView(Context context){
        this(context,null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init();
    }

    private void init(){
        // setFactory makes the switcher call makeView for its children right away, so mContext
        // must already be set, which the constructor does before calling init.
        setFactory(this);
        mInUp = createAnim(true,true);
        mOutUp = createAnim(false,true);
        setInAnimation(mInUp);
        setOutAnimation(mOutUp);
    }

    private Rotate3dAnimation createAnim(boolean turnIn,boolean turnUp){
        Rotate3dAnimation animation = new Rotate3dAnimation(turnIn,turnUp);
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(12);
        tv.setSingleLine(true);
        // setGravity replaces rather than combines, so this later CENTER_VERTICAL call is the
        // gravity that takes effect.
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getResources().getColor(R.color.birthday_man1));
        return tv;
    }


    
    public void next(){
        // Reinstalls an animation only when the current one is not the same instance, for example
        // after another setInAnimation call.
        if(getInAnimation() != mInUp){
            setInAnimation(mInUp);
        }
        if(getOutAnimation()!=mOutUp){
            setOutAnimation(mOutUp);
        }
    }



    class Rotate3dAnimation extends Animation {
        private float mCenterX,mCenterY;
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;

        public Rotate3dAnimation(boolean turnIn,boolean turnUp){
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width,height,parentWidth,parentHeight);
            mCamera= new Camera();
            // Inside this inner class, getHeight and getWidth resolve to the enclosing switcher,
            // so the slide distance is its full height at initialize time, not half of it.
            mCenterY = getHeight();
            mCenterX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            int direction = mTurnUp ? 1:-1;

            final Matrix matrix = t.getMatrix();
            // save and restore bracket the translate so the shared Camera does not accumulate
            // offsets across frames.
            camera.save();

            if(mTurnIn){
                // If the height is 40 px and turnUp is true, the incoming offset goes from -40 at
                // t=0 to 0 at t=1, while the outgoing offset below goes from 0 to 40.
                camera.translate(0,direction * mCenterY * (interpolatedTime-1.0f),0);
            }else{
                camera.translate(0,direction * mCenterY * (interpolatedTime),0);
            }

            camera.getMatrix(matrix);
            camera.restore();
            // Around a pure translation these two cancel, leaving only the camera offset.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
