/*
 * Seeds three events in State and checks that DiscountActivity lists only those with status 1,
 * newest first. Tapping a row either opens X5WebNoTitleActivity on the event's url with
 * UrlPath.getWebParam() appended, or shows a toast when the event has no url.
 */
package com.ralrizo.ppm.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.ui.activity.X5WebNoTitleActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.pay.ui.activity.DiscountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest extends PayTest {

    /** The published events, newest first; one opens its page, one without a page says so. */
    @Test
    public void discountEventsOpenTheirPages() {
        // Added in this order, so newest first puts Summer sale at row 0 and Spring sale at row 1;
        // the status 0 draft is left out, leaving two rows.
        event("Spring sale", "http://127.0.0.1/web/event/1", 1);
        event("Draft", "http://127.0.0.1/web/event/2", 0);
        event("Summer sale", null, 1);

        Activity caller = caller();
        ActivityUtils.startActivity(caller, DiscountActivity.class);
        DiscountActivity activity = started(caller, DiscountActivity.class);
        RecyclerView events = activity.findViewById(R.id.data_rv);
        await(() -> items(events) == 2);

        assertEquals("Summer sale", ((TextView) row(events, 0).findViewById(R.id.discount_name_tv)).getText().toString());
        row(events, 0).performClick();
        // The null url of the first row gives the no_activity_detail toast instead of a page.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_activity_detail), toast());
        row(events, 1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebNoTitleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/web/event/1" + UrlPath.getWebParam(), page.getStringExtra("extra_url"));
    }

    /**
     * Every event gets the same end time, so only name, url and status differ between them.
     */
    private void event(String name, String url, int status) {
        State.Event event = new State.Event();
        event.id = state.newId();
        event.eventName = name;
        event.eventEndTime = "2030-01-01 00:00:00";
        event.finalEventUrl = url;
        event.status = status;
        state.events.add(event);
    }
}
