/*
 * Checks that a database file left at version 1 is upgraded when MainActivity first opens it. The
 * test writes three tables by hand, one of them holding a month row, then asserts that the main
 * screen shows the default total and that row, that a day can be stored and read back, and that
 * the file is now at version 2.
 */
package com.selrelio.mayassi.special;

import static com.selrelio.mayassi.special.MainActivityTest.MONTH_ROW;
import static com.selrelio.mayassi.special.MainActivityTest.assertRow;
import static com.selrelio.mayassi.special.MainActivityTest.list;
import static com.selrelio.mayassi.special.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DBSQLITETest {

  @Test
  public void versionOneFileIsUpgradedWhenTheAppOpensIt() {
    // The file is created at the path the app's helper opens, so the app finds this file instead
    // of making a new one.
    File file = RuntimeEnvironment.getApplication().getDatabasePath(DBSQLITE.DBName);
    file.getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
    old.execSQL("CREATE TABLE Catarbeit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ingesamt TEXT, uberstunden TEXT DEFAULT '')");
    old.execSQL("CREATE TABLE Tagarbeit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, hinZiel TEXT, zurukZiel TEXT, hinTime TEXT, zurukTime TEXT, tagStunden TEXT, catZiel TEXT DEFAULT '')");
    old.execSQL("CREATE TABLE Gesamtsumme1(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    old.execSQL("INSERT INTO Catarbeit(ingesamt, uberstunden) VALUES ('160', '4')");
    // Version 1 is below the helper's version 2, which makes the helper run its upgrade when the
    // activity opens the file.
    old.setVersion(1);
    old.close();

    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    // The total table here has only an id column and no rows, yet the screen still shows the
    // default 100.
    assertEquals("100", text(activity.findViewById(android.R.id.content), R.id.summe_number));
    assertRow(list(activity), 0, MONTH_ROW, "", "160", "4");
    DBSQLITE db = new DBSQLITE(activity);
    db.InsertNewTag("Mo", "Büro", "Haus", "7:0", "16:0", "8", "");
    assertEquals("Mo", db.getAllTags("").get(0).getDatum());
    assertEquals(2, db.getReadableDatabase().getVersion());
  }
}
