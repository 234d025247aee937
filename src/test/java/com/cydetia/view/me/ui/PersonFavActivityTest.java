package com.cydetia.view.me.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetia.test.AppTest;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.ui.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonFavActivityTest extends AppTest {

    /** The list row (a direct child of a ListView) under root that shows the text. */
    public static View rowOf(View root, String text) {
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof ListView && texts(child).toString().contains(text)) {
                    return child;
                }
                View row = rowOf(child, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private List<String> favourites() {
        List<String> ids = new ArrayList<String>();
        for (JsonElement f : server.store().list("favorites")) {
            ids.add(f.getAsJsonObject().get("objID").getAsString());
        }
        return ids;
    }

    /** Favouriting a feed in the timeline puts it on top of the open favourites; unfavouriting takes it off. */
    @Test
    public void meTabFavouritesFollowTheTimelinesFavourites() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Me", "My feeds");
        main.findViewById(R.id.me_fav_rl).performClick();
        PersonFavActivity favs = Robolectric.buildActivity(PersonFavActivity.class,
                waitForStart(main, PersonFavActivity.class)).setup().get();
        ListView list = (ListView) favs.findViewById(R.id.person_lv);
        waitForText(list, "Quarterly report");
        assertEquals("My favourites", texts(favs.getWindow().getDecorView()).get(0));

        View timeline = openTab(main, "Feeds", "Welcome to the new community space!");
        View star = rowOf(timeline, "Welcome to the new community space!").findViewById(R.id.favorite_tgb);
        star.performClick();
        waitForText(list, "Welcome to the new community space!");
        assertEquals("[fs5, fs1]", favourites().toString());
        String shown = texts(list).toString();
        assertTrue(shown.indexOf("Welcome to the new") < shown.indexOf("Quarterly report"));

        star.performClick();
        waitUntil(() -> !texts(list).toString().contains("Welcome to the new community space!"));
        assertEquals("[fs5]", favourites().toString());
    }
}
