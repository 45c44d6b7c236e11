package com.sydalor.photographing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.sydalor.photographing2.activities.Activity0Start;
import com.sydalor.photographing2.api.Function;
import com.sydalor.photographing2.authorization.ActivityAuthorization2PersonalData;
import com.sydalor.photographing2.items.ItemUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void savedUserPickedOpensMainMenuWithName() {
        ActivityAuthorization2PersonalData users = AppDriver.start();
        assertEquals(View.VISIBLE, users.findViewById(R.id.llListView).getVisibility());
        assertEquals(View.GONE, users.findViewById(R.id.scrollView).getVisibility());
        new Function().setStringResource(users, "photographing2_key_all_users",
                new ItemUser("Иванов", "Иван", "123456", "false", "false").toString());
        users = AppDriver.start();

        AppDriver.clickRow((ListView) users.findViewById(R.id.listView), 0, 0);
        Activity0Start menu = AppDriver.next(AppDriver.back(users), Activity0Start.class);
        assertEquals("Иванов Иван", AppDriver.toolbarMessage(menu));
    }
}
