/*
 * Tests of the per-month day screen, which is reached by tapping a month on the main screen.
 * openFebruar stores two days for each of Januar and Februar, starts MainActivity, taps Februar
 * and builds Main2Activity from the intent that tap started, so each test sees only Februar's two
 * days while Januar's stay in the database as a control. The shared helpers from MainActivityTest
 * drive the dialogs; chooseOnLongPress answers the edit/delete chooser and returns whatever dialog
 * follows it. DAY_ROW fixes which row views assertRow compares, in order.
 */
package com.selrelio.mayassi.special;

import static com.selrelio.mayassi.special.MainActivityTest.assertRow;
import static com.selrelio.mayassi.special.MainActivityTest.click;
import static com.selrelio.mayassi.special.MainActivityTest.latestDialog;
import static com.selrelio.mayassi.special.MainActivityTest.list;
import static com.selrelio.mayassi.special.MainActivityTest.startWithMonths;
import static com.selrelio.mayassi.special.MainActivityTest.text;
import static com.selrelio.mayassi.special.MainActivityTest.title;
import static com.selrelio.mayassi.special.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
  /**
   * Order of the expected values: date, outbound place, return place, start time, end time, hours.
   */
  private static final int[] DAY_ROW = {R.id.tg_datum, R.id.tg_hinziel, R.id.tg_zurukziel, R.id.tg_hintime, R.id.tg_zuruktime, R.id.tg_tagstunde};

  @Test
  public void showsTheTitleAndOnlyThatMonthsDays() {
    Main2Activity activity = openFebruar();

    assertEquals("Februar", text(activity.findViewById(android.R.id.content), R.id.plantitle));
    assertEquals(2, days(activity).getAdapter().getCount());
    assertRow(days(activity), 0, DAY_ROW, "Mo Februar", "Februar-hin", "Februar-zurück", "7:0", "16:0", "8");
    assertRow(days(activity), 1, DAY_ROW, "Di Februar", "Februar-hin", "Februar-zurück", "7:0", "16:0", "8");
  }

  @Test
  public void addDayFillsTimesFromThePickersAndStoresTodayUnderTheMonth() {
    Main2Activity activity = openFebruar();
    activity.findViewById(R.id.addplan).performClick();
    Dialog form = latestDialog();
    // The date field is disabled, and the saved row gets today's date in the "EEEE, d MMM yyyy"
    // pattern.
    assertFalse(form.findViewById(R.id.etxt_datum).isEnabled());
    // The 24-hour pickers fill the time fields without zero padding: 9 and 5 show as "9:5", 17 and
    // 30 as "17:30".
    pickTime(form, R.id.btnhintimer, 9, 5);
    pickTime(form, R.id.btnzuruktimer, 17, 30);
    type(form, R.id.etxt_hinziel, "Büro");
    type(form, R.id.etxt_zurukziel, "Haus");
    type(form, R.id.etxt_tagstunde, "8");
    String today = new SimpleDateFormat("EEEE, d MMM yyyy").format(new Date());
    form.findViewById(R.id.thinzufugen).performClick();

    assertFalse(form.isShowing());
    // The new day is appended at index 2 and stored under Februar only; Januar keeps its two days.
    assertEquals(3, days(activity).getAdapter().getCount());
    assertRow(days(activity), 2, DAY_ROW, today, "Büro", "Haus", "9:5", "17:30", "8");
    assertEquals(3, new DBSQLITE(activity).getAllTags("Februar").size());
    assertEquals(2, new DBSQLITE(activity).getAllTags("Januar").size());
  }

  @Test
  public void editDayPrefillsTheFormAndStoresTheChange() {
    Main2Activity activity = openFebruar();
    // The positive button of the chooser opens the edit form for index 1, "Di Februar".
    Dialog form = chooseOnLongPress(activity, 1, DialogInterface.BUTTON_POSITIVE);

    // The edit form's title is the day's date plus "Bearbeiten", and its fields are prefilled from
    // the stored row.
    assertEquals("Di Februar Bearbeiten", text(form.getWindow().getDecorView(), R.id.dialtitle1));
    assertEquals("7:0", text(form.getWindow().getDecorView(), R.id.etxt_hintime));
    type(form, R.id.etxt_hintime, "6:45");
    type(form, R.id.etxt_tagstunde, "9");
    form.findViewById(R.id.thinzufugen).performClick();

    // Only row 1 changes; row 0 keeps its values, and the database row at index 1 holds the new
    // start time.
    assertRow(days(activity), 1, DAY_ROW, "Di Februar", "Februar-hin", "Februar-zurück", "6:45", "16:0", "9");
    assertRow(days(activity), 0, DAY_ROW, "Mo Februar", "Februar-hin", "Februar-zurück", "7:0", "16:0", "8");
    assertEquals("6:45", new DBSQLITE(activity).getAllTags("Februar").get(1).getTime1());
  }

  @Test
  public void deleteDayAsksAndOnlyJaRemovesIt() {
    Main2Activity activity = openFebruar();
    // The negative button of the chooser picks delete and returns the confirmation dialog.
    Dialog confirm = chooseOnLongPress(activity, 0, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("Mo Februar entfernen", title(confirm));
    click(confirm, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(2, days(activity).getAdapter().getCount());

    // Answering the confirmation with the positive button removes "Mo Februar", so "Di Februar"
    // moves to index 0 while Januar's days stay.
    click(chooseOnLongPress(activity, 0, DialogInterface.BUTTON_NEGATIVE), DialogInterface.BUTTON_POSITIVE);

    assertEquals(1, days(activity).getAdapter().getCount());
    assertRow(days(activity), 0, DAY_ROW, "Di Februar", "Februar-hin", "Februar-zurück", "7:0", "16:0", "8");
    assertEquals(2, new DBSQLITE(activity).getAllTags("Januar").size());
  }

  /** Stores two days for each of Januar and Februar, then opens Februar by a tap on the main screen. */
  private static Main2Activity openFebruar() {
    DBSQLITE db = new DBSQLITE(RuntimeEnvironment.getApplication());
    for (String each : new String[]{"Januar", "Februar"}) {
      for (String day : new String[]{"Mo ", "Di "}) {
        db.InsertNewTag(day + each, each + "-hin", each + "-zurück", "7:0", "16:0", "8", each);
      }
    }
    MainActivity main = startWithMonths("Januar", "Februar");
    // Position 1 is Februar, because the months are listed in the order startWithMonths stored
    // them.
    list(main).performItemClick(null, 1, 1);
    // Building from the started intent hands Main2Activity the month extra that the tap put into
    // it.
    return Robolectric.buildActivity(Main2Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
  }

  private static void pickTime(Dialog form, int button, int hour, int minute) {
    form.findViewById(button).performClick();
    TimePickerDialog picker = (TimePickerDialog) latestDialog();
    // The time pickers must be in 24-hour mode.
    assertTrue(shadowOf(picker).getIs24HourView());
    picker.updateTime(hour, minute);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  private static Dialog chooseOnLongPress(Main2Activity activity, int position, int which) {
    // The long-click handler is called directly rather than through touch events, with the id
    // equal to the position.
    activity.onItemLongClick(days(activity), null, position, position);
    click(latestDialog(), which);
    return latestDialog();
  }

  private static ListView days(Main2Activity activity) {
    return (ListView) activity.findViewById(R.id.listview1);
  }
}
