package com.selrelio.mayassi.special;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startShowsDefaultTotalAndEmptyListAndAsksForStorage() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    assertEquals("100", ((TextView) activity.findViewById(R.id.summe_number)).getText().toString());
    assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            shadowOf(activity).getLastRequestedPermission().requestedPermissions);
  }
}
