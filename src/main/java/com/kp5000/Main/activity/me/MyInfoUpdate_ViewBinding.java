/*
 * Connects the view fields of a MyInfoUpdate to views in its layout, using the same nine ids,
 * types and field names as the MyInfoUpdate1 binding. Each lookup goes through the Finder and must
 * find a view of the stated type; the quoted field name is reported when it fails. unbind nulls
 * every field and then the stored target. That null target is what makes a second unbind throw
 * instead of running again.
 */
package com.kp5000.Main.activity.me;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.base.library.weight.ClearEditText;

public class MyInfoUpdate_ViewBinding<T extends MyInfoUpdate> implements Unbinder {
    protected T target;

    public MyInfoUpdate_ViewBinding(T target,Finder finder,Object source) {
        // The target is kept so unbind can clear the same object's fields later.
        this.target = target;

        target.backBtn = finder.findRequiredViewAsType(source,R.id.back_btn, "field 'backBtn'", TextView.class);
        target.tvInfo = finder.findRequiredViewAsType(source,R.id.tv_info,"field 'tvInfo'",TextView.class);
        target.tvComplete = finder.findRequiredViewAsType(source,R.id.tv_complete,"field 'tvComplete'",TextView.class);
        target. relativeLayout = finder.findRequiredViewAsType(source,R.id.relativeLayout,"field 'relativeLayout'",RelativeLayout.class);
        target.textEt = finder.findRequiredViewAsType(source,R.id.textEt,"field 'textEt'", ContainsEmojiEditText.class);
        target. maxLL = finder.findRequiredViewAsType(source,R.id.maxLL,"field 'maxLL'", LinearLayout.class);
        target.curSizeTv = finder.findRequiredViewAsType(source,R.id.curSizeTv,"field 'curSizeTv'",TextView.class);
        target.maxSizeTv = finder.findRequiredViewAsType(source,R.id.maxSizeTv,"field 'maxSizeTv'",TextView.class);
        target.clearEt = finder.findRequiredViewAsType(source,R.id.clearEt,"field 'clearEt'", ClearEditText.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.backBtn = null;
        target.tvInfo = null;
        target.tvComplete = null;
        target.relativeLayout = null;
        target.textEt = null;
        target.maxLL = null;
        target.curSizeTv = null;
        target.maxSizeTv = null;
        target.clearEt = null;

        this.target = null;
    }

}
