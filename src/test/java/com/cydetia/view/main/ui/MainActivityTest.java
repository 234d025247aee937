package com.cydetia.view.main.ui;

import com.cydetia.test.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void eachTabShowsTheScreenItsCodeNames() throws Exception {
        MainActivity main = startMain("alice", "alice123");
        openTab(main, "Feeds", "Welcome to the new community space!");
        openTab(main, "Contacts", "Carol");
        openTab(main, "Messages", "No conversations yet");
        openTab(main, "Apps", "Design Studio");
        openTab(main, "Me", "My feeds");
        openTab(main, "Feeds", "Welcome to the new community space!");
    }
}
