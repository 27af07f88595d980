/*
 * Tests of the main screen, which lists months with their total hours and overtime, plus the
 * static helpers that the other test classes import. startWithMonths writes months through
 * DBSQLITE before the activity starts, so they are listed at launch. The dialog helpers idle the
 * main looper before reading, so a dialog shown by posted work is already the latest one.
 * assertRow builds a fresh row view from the adapter and compares the texts of the given view ids
 * in order.
 */
package com.selrelio.mayassi.special;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Ids of a month row's views: name, total hours, overtime.
   */
  static final int[] MONTH_ROW = {R.id.ctxt, R.id.cing, R.id.cuber};

  @Test
  public void startShowsDefaultTotalAndEmptyListAndAsksForStorage() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    assertEquals("100", text(activity.findViewById(android.R.id.content), R.id.summe_number));
    assertEquals(0, list(activity).getAdapter().getCount());
    // The start requests write and read storage permission together, in that order.
    assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            shadowOf(activity).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void addMonthStoresAndListsItAndCancelStoresNothing() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    addMonth(activity, "Januar", "160", "4");
    assertEquals("Erfolgreich hinzugefügt", ShadowToast.getTextOfLatestToast());
    addMonth(activity, "Februar", "150", "2");

    // A newly added month is appended after the existing ones, so Februar sits at index 1.
    assertRow(list(activity), 1, MONTH_ROW, "Februar", "150", "2");
    assertRow(list(activity), 0, MONTH_ROW, "Januar", "160", "4");

    activity.findViewById(R.id.addmonat).performClick();
    Dialog form = latestDialog();
    type(form, R.id.etxt_month, "März");
    // Cancel closes the form without storing anything: the database and the list both stay at two
    // months.
    form.findViewById(R.id.cabbrechen).performClick();
    assertFalse(form.isShowing());
    assertEquals(2, new DBSQLITE(activity).getAllCats().size());
    assertEquals(2, list(activity).getAdapter().getCount());
  }

  @Test
  public void editMonthPrefillsTheFormAndStoresTheChange() {
    MainActivity activity = startWithMonths("Januar", "Februar");
    // The positive button of the chooser opens the edit form for that month.
    Dialog form = chooseOnLongPress(activity, 1, DialogInterface.BUTTON_POSITIVE);

    View shown = form.getWindow().getDecorView();
    assertEquals("Februar Bearbeiten", text(shown, R.id.dialtitle));
    assertEquals("Februar", text(shown, R.id.etxt_month));
    // The form is prefilled from the stored values that startWithMonths wrote.
    assertEquals("Februar-stunden", text(shown, R.id.etxt_ingesamt));
    type(form, R.id.etxt_ingesamt, "170");
    type(form, R.id.etxt_uberstunden, "9");
    form.findViewById(R.id.chinzufugen).performClick();

    assertRow(list(activity), 1, MONTH_ROW, "Februar", "170", "9");
    assertRow(list(activity), 0, MONTH_ROW, "Januar", "Januar-stunden", "Januar-uber");
    // The changed total is stored in the month's second title field, read back at index 1.
    assertEquals("170", new DBSQLITE(activity).getAllCats().get(1).getTitle2());
  }

  @Test
  public void deleteMonthAsksAndOnlyJaRemovesIt() {
    MainActivity activity = startWithMonths("Januar", "Februar");
    // The negative button of the chooser opens the delete confirmation, and its own negative
    // button keeps the month.
    Dialog confirm = chooseOnLongPress(activity, 0, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("Januar entfernen", title(confirm));
    click(confirm, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(2, list(activity).getAdapter().getCount());

    confirm = chooseOnLongPress(activity, 0, DialogInterface.BUTTON_NEGATIVE);
    click(confirm, DialogInterface.BUTTON_POSITIVE);

    // After deletion the toast names the month, and Februar moves to index 0 in both the list and
    // the database.
    assertEquals("Januar erfolgreich gelöscht", ShadowToast.getTextOfLatestToast());
    assertEquals(1, list(activity).getAdapter().getCount());
    assertRow(list(activity), 0, MONTH_ROW, "Februar", "Februar-stunden", "Februar-uber");
    assertEquals(1, new DBSQLITE(activity).getAllCats().size());
  }

  @Test
  public void longPressByTouchShowsTheChooserWithoutOpeningTheMonth() {
    MainActivity activity = startWithMonths("Januar");
    // Without draining this intent, the final null check would see the start's request instead of
    // anything the touch started.
    while (shadowOf(activity).getNextStartedActivity() != null) {
      // the storage permission request of the start
    }
    View row = list(activity).getChildAt(0);
    long down = SystemClock.uptimeMillis();
    // The touch lands in the centre of the first row.
    float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
    list(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // Advancing the clock past the long-press timeout, plus 500 ms of margin, fires the long press
    // before the finger is lifted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
    list(activity).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

    assertEquals("Bearbeiten - Entfernen", title(latestDialog()));
    // No activity is started, so the release after a long press does not also count as a tap.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void editTotalFromTheMenuShowsTheNewTotal() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.editGesamtSumme));
    Dialog form = latestDialog();
    type(form, R.id.etxt_gesamt, "250");
    form.findViewById(R.id.cbearbeiten).performClick();

    assertEquals("250", ((TextView) activity.findViewById(R.id.summe_number)).getText().toString());
    // The new total is stored as the first row of getColumnGesamt.
    assertEquals("250", new DBSQLITE(activity).getColumnGesamt().get(0).getTitle1());
  }

  @Test
  public void tapOnAMonthOpensItsDays() {
    MainActivity activity = startWithMonths("Januar", "Februar");
    list(activity).performItemClick(null, 1, 1);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
    // The month name travels to the day screen in the "cMonat" extra.
    assertEquals("Februar", started.getStringExtra("cMonat"));
  }

  @Test
  public void backAsksAndOnlyJaCloses() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    activity.onBackPressed();
    Dialog ask = latestDialog();
    assertEquals("Schließen Anwendung", title(ask));
    // The negative button keeps the activity open; only the positive button finishes it.
    click(ask, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    assertTrue(activity.isFinishing());
  }

  /** Stores the months before the app starts, each with "-stunden" and "-uber" values. */
  static MainActivity startWithMonths(String... months) {
    // The application context opens the same database file the activity will use.
    DBSQLITE db = new DBSQLITE(RuntimeEnvironment.getApplication());
    for (String month : months) {
      db.InsertNewCat(month, month + "-stunden", month + "-uber");
    }
    return Robolectric.setupActivity(MainActivity.class);
  }

  private static void addMonth(MainActivity activity, String month, String ingesamt, String uberstunden) {
    activity.findViewById(R.id.addmonat).performClick();
    Dialog form = latestDialog();
    type(form, R.id.etxt_month, month);
    type(form, R.id.etxt_ingesamt, ingesamt);
    type(form, R.id.etxt_uberstunden, uberstunden);
    form.findViewById(R.id.chinzufugen).performClick();
    assertFalse(form.isShowing());
  }

  /** Long-presses the row and answers the "Bearbeiten - Entfernen" chooser; returns the next dialog. */
  private static Dialog chooseOnLongPress(MainActivity activity, int position, int which) {
    // The handler must return true, which marks the long press as consumed.
    assertTrue(activity.onItemLongClick(list(activity), null, position, position));
    click(latestDialog(), which);
    return latestDialog();
  }

  /** Asserts the texts that the list's row at the position shows in the views of the given ids. */
  static void assertRow(ListView list, int position, int[] ids, String... values) {
    // Passing a null convertView makes the adapter build a new row on each call, so earlier calls
    // cannot affect the texts read.
    View row = list.getAdapter().getView(position, null, list);
    ArrayList<String> shown = new ArrayList<>();
    for (int id : ids) {
      shown.add(text(row, id));
    }
    assertArrayEquals(values, shown.toArray());
  }

  static ListView list(MainActivity activity) {
    return (ListView) activity.findViewById(R.id.listview);
  }

  static Dialog latestDialog() {
    // Idling first lets a dialog shown by posted work become the latest one before it is fetched.
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  static void click(Dialog dialog, int which) {
    ((AlertDialog) dialog).getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String title(Dialog dialog) {
    // The title is read from the support library's alertTitle view inside the dialog's window.
    return text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle);
  }

  /**
   * The text is set directly, without key events.
   */
  static void type(Dialog dialog, int id, String value) {
    ((EditText) dialog.findViewById(id)).setText(value);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
