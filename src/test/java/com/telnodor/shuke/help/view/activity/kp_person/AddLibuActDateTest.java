/*
 * Runs the gift book and its date screen directly under Robolectric, with no backend, and checks
 * the picked day's text on the book. The tap position and the expected day are both worked out for
 * the current month, so the test holds in whatever month it runs.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The gift book's date: a day picked on the date screen comes back to the gift book through EventBus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AddLibuActDateTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void pickedDateReachesTheGiftBook() {
        AddLibuAct book = Robolectric.buildActivity(AddLibuAct.class).setup().get();
        book.findViewById(R.id.time_layout).performClick();
        // Robolectric does not launch the date screen, so it is built from the intent the tap
        // recorded; visible() attaches it so the picker has a size to tap into.
        Intent next = shadowOf(book).getNextStartedActivity();
        SelectDateAct dates = Robolectric.buildActivity(SelectDateAct.class, next).setup().visible().get();

        // A tap on the fifth row, fourth column of this month's calendar.
        View picker = dates.findViewById(R.id.picker);
        // 3.5 of 7 columns and 4.5 of 8 rows put the touch at the centre of column index 3 and row
        // index 4.
        float x = picker.getWidth() / 7f * 3.5f, y = picker.getHeight() / 8f * 4.5f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        dates.getCompView().performClick();
        // Runs the work posted to the main looper so the chosen date reaches the book before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Row index 4 is taken as the third week row, and the month's first day sits in the column
        // given by Sunday-based DAY_OF_WEEK. Cell 2*7+3 = 17 therefore holds day 17 − offset + 1,
        // so a month starting on Wednesday (DAY_OF_WEEK 4) gives day 15. Month and day are
        // expected without zero padding.
        int day = 2 * 7 + 3 - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + day,
                ((TextView) book.findViewById(R.id.time)).getText().toString());
    }
}
