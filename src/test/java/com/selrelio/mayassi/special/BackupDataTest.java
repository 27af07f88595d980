/*
 * Robolectric tests of the database export and import that the options menu starts, checked
 * through toasts, the backup chooser dialog and the data shown afterwards. Backups sit in an
 * "Arbeitsplan" folder under external storage, which folder() creates on every call so tests can
 * count its files. answer() checks the prompt's title, presses a button and drains the main looper
 * so the next dialog or toast exists. The @Before hook runs the copy work inline, so export and
 * import finish within the menu call that starts them.
 */
package com.selrelio.mayassi.special;

import static com.selrelio.mayassi.special.MainActivityTest.list;
import static com.selrelio.mayassi.special.MainActivityTest.startWithMonths;
import static com.selrelio.mayassi.special.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupDataTest {

  @Before
  public void runCopyTaskInline() {
    // With the executor replaced by a direct run, the background part of each AsyncTask runs on
    // the calling thread; posted results still need the looper idled, which answer() and the tests
    // do.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @Test
  public void exportThenImportBringsTheEarlierDataBack() throws Exception {
    MainActivity activity = startWithMonths("Januar", "Februar");
    DBSQLITE db = new DBSQLITE(activity);
    db.InsertNewTag("Mo", "Büro", "Haus", "7:0", "16:0", "8", "Januar");
    // A second, empty file with a backup-style name is placed beside the export so the chooser
    // lists two entries; the fresh export is listed first and this file second, as asserted below.
    assertTrue(new File(folder(), "Arbeit01_2020_01_01__00_00_00").createNewFile());
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.exportDB));
    assertEquals("Export success", ShadowToast.getTextOfLatestToast());

    // After the export the month, the day and the total are all changed (the total from the
    // default 100 to 300), so the import has something to undo.
    db.DeleteCat(String.valueOf(db.getAllCats().get(0).getAid()));
    db.DeleteTag(String.valueOf(db.getAllTags("Januar").get(0).getAid()));
    db.UpdateGesamt("300");
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.importDB));
    answer("Backup Datenbank", DialogInterface.BUTTON_POSITIVE);
    ListView backups = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_backup);
    assertEquals(2, backups.getAdapter().getCount());
    // The fresh export is named "Arbeit01_" plus year, month and day, two underscores, then hour,
    // minute and second, each in fixed-width digits.
    assertTrue(((String) backups.getAdapter().getItem(0)).matches("Arbeit01_\\d{4}_\\d\\d_\\d\\d__\\d\\d_\\d\\d_\\d\\d"));
    assertEquals("Arbeit01_2020_01_01__00_00_00", backups.getAdapter().getItem(1));
    // Index 0 is the export just made; idling lets the import finish and post its toast.
    backups.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Import success", ShadowToast.getTextOfLatestToast());
    assertEquals(2, list(activity).getAdapter().getCount());
    assertEquals("Januar", text(list(activity).getAdapter().getView(0, null, list(activity)), R.id.ctxt));
    // The total is back to 100 and the day's "Büro" is restored, so the import replaced every
    // changed table, not only the months.
    assertEquals("100", text(activity.findViewById(android.R.id.content), R.id.summe_number));
    assertEquals("Büro", db.getAllTags("Januar").get(0).getTitle1());
  }

  @Test
  public void importWithNoBackupSaysSoAndJaStillExports() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.importDB));
    answer("Backup Datenbank", DialogInterface.BUTTON_NEGATIVE);

    // With no backup in the folder, the negative button still leads to the empty-backup message
    // and an export runs, which leaves exactly one file.
    assertEquals("BackupDatei ist leer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertEquals("Export success", ShadowToast.getTextOfLatestToast());
    assertEquals(1, folder().listFiles().length);
  }

  @Test
  public void storageFailuresAreReportedAndKeepTheData() throws Exception {
    MainActivity activity = startWithMonths("Januar");
    // Removing the database file before the export makes the copy fail: an error toast is shown
    // and nothing is written to the folder.
    activity.deleteDatabase("Arbeit01");
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.exportDB));
    assertEquals("Error backup", ShadowToast.getTextOfLatestToast());
    assertEquals(0, folder().listFiles().length);

    activity = startWithMonths("Januar");
    File backup = new File(folder(), "Arbeit01_2020_01_01__00_00_00");
    assertTrue(backup.createNewFile());
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.importDB));
    answer("Backup Datenbank", DialogInterface.BUTTON_POSITIVE);
    ListView backups = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_backup);
    // The chooser was filled while the file existed; removing the file and the folder before the
    // tap makes the import read fail, and the one stored month must survive.
    backup.delete();
    folder().delete();
    backups.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Fehler beim Laden der Datei", ShadowToast.getTextOfLatestToast());
    assertEquals(1, new DBSQLITE(activity).getAllCats().size());

    File notAFolder = folder();
    // A plain file now takes the folder's place, so the chooser finds no backups and shows the
    // empty message again.
    assertTrue(notAFolder.delete() && notAFolder.createNewFile());
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.importDB));
    answer("Backup Datenbank", DialogInterface.BUTTON_POSITIVE);
    assertEquals("BackupDatei ist leer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  private static void answer(String title, int which) {
    // The platform AlertDialog is checked by title first, so a test fails at once if a different
    // dialog is on top.
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(title, shadowOf(ask).getTitle());
    ask.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static File folder() {
    // mkdirs is called every time and its result is ignored, so the path is returned even when a
    // plain file of that name blocks the folder.
    File folder = new File(Environment.getExternalStorageDirectory(), "Arbeitsplan");
    folder.mkdirs();
    return folder;
  }
}
