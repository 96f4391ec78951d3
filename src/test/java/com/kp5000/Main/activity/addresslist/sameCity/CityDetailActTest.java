/*
 * Opens the city introduction from the same-city banner after a location arrives, then checks
 * filtering by category and the like button on a card. Touches go through KpScreens.touch at
 * fractions of a view's size, so events take the real touch path instead of performClick. open is
 * shared by both tests and returns once the card list holds seven items. The second test rebinds
 * the rows to show that a like survives a rebind.
 */
package com.kp5000.Main.activity.addresslist.sameCity;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.find;
import static com.kp5000.Main.KpScreens.tapRow;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.touch;
import static com.kp5000.Main.KpScreens.waitFor;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.amap.api.location.AMapLocation;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.addresslist.SameCityAct2;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The located city's introduction: from the same-city banner, its cards by category, one liked once. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class CityDetailActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** From the same-city banner to the located city's introduction, its six cards loaded. */
    private CityDetailAct open() throws Exception {
        MainTabActivity main = ContactsFlow.start("13800000051", "张三");
        ContactsFlow.tab(main, 3);
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        // Without a location the same-city screen closes itself instead of showing the banner, so
        // the location is given before the tap.
        main.onLocationChanged(fix);
        click(main.findViewById(R.id.rl_city));
        SameCityAct2 city = follow(main);
        ViewPager banner = city.findViewById(R.id.viewPager);
        // The banner's pages arrive asynchronously, and a touch on an empty pager would hit
        // nothing.
        waitFor(() -> banner.getChildCount() > 0);
        // A touch at the centre of the first banner page opens the city detail.
        touch(banner, 0.5f, 0.5f);
        CityDetailAct detail = follow(city);

        RecyclerView cards = detail.findViewById(R.id.myRecyclerView);
        // The categories, then the city's six cards (none of another city's).
        waitFor(() -> cards.getAdapter().getItemCount() == 7);
        return detail;
    }

    @Test
    public void cityCardsByCategoryAndALike() throws Exception {
        CityDetailAct detail = open();
        RecyclerView cards = detail.findViewById(R.id.myRecyclerView);
        // A finger on the lower half lands on the list in its refresh layout.
        touch(detail.getWindow().getDecorView(), 0.5f, 0.75f);
        tapRow(cards, "美食");
        // Before choosing, 7 items are the categories row plus six cards. After the category, 3
        // items are the categories row plus two cards.
        waitFor(() -> cards.getAdapter().getItemCount() == 3);
        // Scrolling to the first card lays it out, so its text can be found among the screen's
        // texts.
        cards.scrollToPosition(1);
        KpScreens.idle();
        assertTrue(texts(detail).contains("龙井虾仁"));

        // A finger on the card's heart likes it.
        View card = (View) find(detail.getWindow().getDecorView(), "西湖醋鱼").getParent();
        // The touch lands at the centre of this card's heart button.
        touch(card.findViewById(R.id.imageButton_zan), 0.5f, 0.5f);
        // The like is stored as a kp_city_lauds row, and waiting for exactly one row shows that
        // one touch makes one like.
        waitFor(() -> Store.rows("kp_city_lauds").size() == 1);
        KpScreens.shot(detail, "city-detail");
        assertEquals("赞（1）", ((TextView) card.findViewById(R.id.textView_zan)).getText().toString());
        // Once liked, the like area stops taking clicks, so a card can be liked only once.
        assertFalse(card.findViewById(R.id.layout_zan).isClickable());
    }

    @Test
    public void aLikedCardStaysLikedWhenItsRowIsBoundAgain() throws Exception {
        CityDetailAct detail = open();
        RecyclerView cards = detail.findViewById(R.id.myRecyclerView);
        // Position 3 brings the chosen card into layout without choosing a category first.
        cards.scrollToPosition(3);
        KpScreens.idle();
        View card = (View) find(detail.getWindow().getDecorView(), "西湖醋鱼").getParent();
        touch(card.findViewById(R.id.imageButton_zan), 0.5f, 0.5f);
        waitFor(() -> Store.rows("kp_city_lauds").size() == 1);

        // The row is bound again, as when it scrolls away and back.
        cards.getAdapter().notifyDataSetChanged();
        // idle lets the rebind run. The card is then looked up by text again, because the row may
        // now use another view.
        KpScreens.idle();
        View again = (View) find(detail.getWindow().getDecorView(), "西湖醋鱼").getParent();
        // Whatever data the row is rebound from, it must still show the count of 1.
        assertEquals("赞（1）", ((TextView) again.findViewById(R.id.textView_zan)).getText().toString());
        // The like area must also stay unclickable after the rebind.
        assertFalse(again.findViewById(R.id.layout_zan).isClickable());
    }
}
