/*
 * SQLiteOpenHelper for the Arbeit01 database, which holds three text-only tables: Catarbeit,
 * Tagarbeit and Gesamtsumme1. Tagarbeit rows point to a category only through the text column
 * catZiel. The query and write methods call open() to put a writable handle in the shared field
 * db, run one statement and call close(); DeleteCat and DeleteTag are the exceptions and return
 * with the handle still open. Rows map to Arbeit by column name. BackupData combines the
 * delete*DB, cursorTo* and insert* methods to move rows from another database into this one.
 */
package com.selrelio.mayassi.special;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBSQLITE extends SQLiteOpenHelper {

  /**
   * Also the file name that BackupData copies for export and reads with context.getDatabasePath.
   */
  public static final String DBName = "Arbeit01";
  public static final String CatArbeit = "Catarbeit";
  public static final String TagArbeit = "Tagarbeit";
  public static final String GesamtSumme1 = "Gesamtsumme1";

  /**
   * Set by open() and used by the method that called it. It stays null if the first open() fails,
   * because open() only logs the exception.
   */
  SQLiteDatabase db;

  /**
   * Nothing touches the disk here. getWritableDatabase in open() is what runs onCreate for a new
   * file or onUpgrade when the stored version is lower.
   */
  public DBSQLITE(Context context) {
    // The version 2 decides whether onUpgrade runs.
    super(context, DBName, null, 2);
  }

  /**
   * Runs only when the database file is new. The statements run in order inside one try, so a
   * failing CREATE skips the tables after it. The '' defaults fill uberstunden, catZiel and
   * gesamtNumber when an insert leaves them out.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL("CREATE TABLE Catarbeit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, cattitle TEXT, ingesamt TEXT, uberstunden TEXT DEFAULT '')");
      db.execSQL("CREATE TABLE Tagarbeit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tagDatum TEXT NOT NULL, hinZiel TEXT, zurukZiel TEXT, hinTime TEXT, zurukTime TEXT, tagStunden TEXT, catZiel TEXT DEFAULT '')");
      db.execSQL("CREATE TABLE Gesamtsumme1(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, gesamtNumber TEXT DEFAULT '')");
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      db.execSQL("ALTER TABLE Catarbeit ADD COLUMN cattitle TEXT DEFAULT ''");
      db.execSQL("ALTER TABLE Tagarbeit ADD COLUMN tagDatum TEXT DEFAULT ''");
      db.execSQL("ALTER TABLE Gesamtsumme1 ADD COLUMN gesamtNumber TEXT DEFAULT ''");
    }
  }

  /**
   * Exceptions are only printed, so callers go on with whatever db held before.
   */
  public void open() {
    try {
      db = getWritableDatabase();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes only the handle held in db; it does not call super.close().
   */
  @Override
  public void close() {
    if (db != null && db.isOpen()) {
      try {
        db.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  //func for insert new category data into database
  public Boolean InsertNewCat(String cattitle, String ingesamt, String uberstunden) {
    open();
    ContentValues contentValues = new ContentValues();
    contentValues.put("cattitle", cattitle);
    contentValues.put("ingesamt", ingesamt);
    contentValues.put("uberstunden", uberstunden);
    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That -1 is what
    // becomes false here.
    long result = db.insert(CatArbeit, null, contentValues);
    close();
    if (result == -1)
      return false;
    else
      return true;
  }

  //func for get all category data from database
  public ArrayList<Arbeit> getAllCats() {
    ArrayList<Arbeit> array_list = new ArrayList<>();
    open();
    Cursor res = db.rawQuery("select * from Catarbeit", null);
    // On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
    // and an empty list is returned.
    res.moveToFirst();
    while (!res.isAfterLast()) {
      int aid = res.getInt(res.getColumnIndex("id"));
      String ti1 = res.getString(res.getColumnIndex("cattitle"));
      String is = res.getString(res.getColumnIndex("ingesamt"));
      String ust = res.getString(res.getColumnIndex("uberstunden"));
      array_list.add(new Arbeit(aid, ti1, is, ust));
      res.moveToNext();
    }
    res.close();
    close();
    return array_list;
  }

  //func for get single item category

  public ArrayList<Arbeit> getItemCat(String aid) {
    ArrayList<Arbeit> array_list = new ArrayList<>();
    open();
    // The id is bound as a text argument. The list has at most one element and is empty when no
    // row matches.
    Cursor res = db.rawQuery(String.format("SELECT * FROM %s WHERE id=?", CatArbeit), new String[]{
            aid});
    res.moveToFirst();
    while (!res.isAfterLast()) {
      int aida = res.getInt(res.getColumnIndex("id"));
      String ti1 = res.getString(res.getColumnIndex("cattitle"));
      String is = res.getString(res.getColumnIndex("ingesamt"));
      String ust = res.getString(res.getColumnIndex("uberstunden"));
      array_list.add(new Arbeit(aida, ti1, is, ust));
      res.moveToNext();
    }
    res.close();
    close();
    return array_list;
  }

  //func for update category data
  public Boolean UpdateCat(String id, String cattitle, String ingesamt, String uberstunden) {
    open();
    ContentValues contentValues = new ContentValues();
    // The id is written again with the same value, so the row keeps its key.
    contentValues.put("id", id);
    contentValues.put("cattitle", cattitle);
    contentValues.put("ingesamt", ingesamt);
    contentValues.put("uberstunden", uberstunden);
    // update returns the number of changed rows. A missing id gives 0, and the method still
    // returns true.
    long result = db.update(CatArbeit, contentValues, "id = ?", new String[]{
            id});
    close();
    if (result == -1)
      return false;
    else
      return true;
  }

  //func for delete category
  public Integer DeleteCat(String id) {
    open();
    // Returns the number of deleted rows, 0 if the id is unknown, and leaves the handle open.
    return db.delete(CatArbeit,
            "id = ?",
            new String[]{id});
  }

  //func for insert new GesamtSumme1
  public Boolean InsertNewSumme(int gesamt) {
    open();
    ContentValues contentValues = new ContentValues();
    // The int lands in a TEXT column, so SQLite stores it as text and readers get it back with
    // getString.
    contentValues.put("gesamtNumber", gesamt);
    long result = db.insert(GesamtSumme1, null, contentValues);
    close();
    if (result == -1)
      return false;
    else
      return true;
  }

  // func for check GesamtSumme1 if exists
  public int checkGesamt() {
    open();
    Cursor res = db.rawQuery("select * from Gesamtsumme1", null);
    // Used as an existence test: 0 means Gesamtsumme1 has no row yet.
    int count = res.getCount();
    res.close();
    close();
    return count;
  }

  //func for get GesamtSumme1 data
  public ArrayList<Arbeit> getColumnGesamt() {
    ArrayList<Arbeit> array_list = new ArrayList<>();
    open();
    Cursor res = db.rawQuery("select * from Gesamtsumme1", null);
    res.moveToFirst();
    while (!res.isAfterLast()) {
      int aid = res.getInt(res.getColumnIndex("id"));
      String gesamt = res.getString(res.getColumnIndex("gesamtNumber"));
      array_list.add(new Arbeit(aid, gesamt));
      res.moveToNext();
    }
    res.close();
    close();
    return array_list;
  }

  //func for update  GesamtSumme1 data
  public Boolean UpdateGesamt(String gesamt) {
    open();
    ContentValues contentValues = new ContentValues();
    contentValues.put("gesamtNumber", gesamt);
    // A null where clause updates every row. When the table holds its single row, this simply sets
    // the number.
    long result = db.update(GesamtSumme1, contentValues, null, null);
    close();
    if (result == -1)
      return false;
    else
      return true;
  }



  //func for insert new tag data into database
  public Boolean InsertNewTag(String datum, String title1,
                              String title2, String time1,
                              String time2, String ingesamts, String catZiel) {
    open();
    ContentValues contentValues = new ContentValues();
    contentValues.put("tagDatum", datum);
    contentValues.put("hinZiel", title1);
    contentValues.put("zurukZiel", title2);
    contentValues.put("hinTime", time1);
    contentValues.put("zurukTime", time2);
    contentValues.put("tagStunden", ingesamts);
    contentValues.put("catZiel", catZiel);
    long result = db.insert(TagArbeit, null, contentValues);
    close();
    if (result == -1)
      return false;
    else
      return true;
  }

  //func for get all tag data of a category from database

  public ArrayList<Arbeit> getAllTags(String parenTitle) {
    ArrayList<Arbeit> array_list = new ArrayList<>();
    open();
    // Only rows whose catZiel text equals parenTitle exactly are returned, in table order.
    Cursor res = db.rawQuery(String.format("SELECT * FROM %s WHERE catZiel=?", TagArbeit), new String[]{
            parenTitle});
    res.moveToFirst();
    while (!res.isAfterLast()) {
      int aid = res.getInt(res.getColumnIndex("id"));
      String dat = res.getString(res.getColumnIndex("tagDatum"));
      String ti1 = res.getString(res.getColumnIndex("hinZiel"));
      String ti2 = res.getString(res.getColumnIndex("zurukZiel"));
      String t1 = res.getString(res.getColumnIndex("hinTime"));
      String t2 = res.getString(res.getColumnIndex("zurukTime"));
      String ges = res.getString(res.getColumnIndex("tagStunden"));
      String cat = res.getString(res.getColumnIndex("catZiel"));
      array_list.add(new Arbeit(aid, dat, ti1, ti2, t1, t2, ges, cat));
      res.moveToNext();
    }
    res.close();
    close();
    return array_list;
  }

  //func for get single item tag

  public ArrayList<Arbeit> getItemTag(String aid) {
    ArrayList<Arbeit> array_list = new ArrayList<>();
    open();
    Cursor res = db.rawQuery(String.format("SELECT * FROM %s WHERE id=?", TagArbeit), new String[]{
            aid});
    res.moveToFirst();
    while (!res.isAfterLast()) {
      int aida = res.getInt(res.getColumnIndex("id"));
      String dat = res.getString(res.getColumnIndex("tagDatum"));
      String ti1 = res.getString(res.getColumnIndex("hinZiel"));
      String ti2 = res.getString(res.getColumnIndex("zurukZiel"));
      String t1 = res.getString(res.getColumnIndex("hinTime"));
      String t2 = res.getString(res.getColumnIndex("zurukTime"));
      String ges = res.getString(res.getColumnIndex("tagStunden"));
      String cat = res.getString(res.getColumnIndex("catZiel"));
      array_list.add(new Arbeit(aida, dat, ti1, ti2, t1, t2, ges, cat));
      res.moveToNext();
    }
    res.close();
    close();
    return array_list;
  }

  //func for update tag data database

  public Boolean UpdateTag(String id, String datum,
                           String title1, String title2,
                           String time1, String time2, String ingesamts, String catZiel) {
    open();
    ContentValues contentValues = new ContentValues();
    // Same id rewrite as in UpdateCat; the false branch cannot trigger for the same reason.
    contentValues.put("id", id);
    contentValues.put("tagDatum", datum);
    contentValues.put("hinZiel", title1);
    contentValues.put("zurukZiel", title2);
    contentValues.put("hinTime", time1);
    contentValues.put("zurukTime", time2);
    contentValues.put("tagStunden", ingesamts);
    contentValues.put("catZiel", catZiel);
    long result = db.update(TagArbeit, contentValues, "id = ?", new String[]{
            id});
    close();
    if (result == -1)
      return false;
    else
      return true;
  }

  //func for delete tag data
  public Integer DeleteTag(String id) {
    open();
    // Same as DeleteCat: returns the deleted count and leaves the handle open.
    return db.delete(TagArbeit,
            "id = ?",
            new String[]{id});
  }



  //Insert into database table from tag, category and gesamt functions
  public long insert(String table, ContentValues values) {
    // Returns the new row id, or -1 when the insert fails. Each call opens and closes the
    // database.
    open();
    long id = db.insert(table, null, values);
    close();
    return id;
  }

  //Insert into database gesamt from BackupData
  public long insertGesamt(Arbeit gesamts) {
    // gesamtToValues leaves out the id, so the inserted row gets a fresh one.
    return insert(GesamtSumme1, gesamtToValues(gesamts));
  }

  //Insert into database category from BackupData
  public long insertCats(Arbeit cats) {
    return insert(CatArbeit, catToValues(cats));
  }

  //Insert into database tag from BackupData
  public long insertTags(Arbeit tags) {
    return insert(TagArbeit, tagToValues(tags));
  }

  //Delete from database table from gesamt category and tag functions
  public boolean delete(String table, String whereClause) {
    open();
    long id = db.delete(table, whereClause, null);
    close();
    return id > 0;
  }

  //Delete from database gesamt from BackupData
  public boolean deleteGesamtDB(String gesamt) {
    return delete(GesamtSumme1, gesamt);
  }

  //Delete from database category from BackupData
  public boolean deleteCatsDB(String cats) {
    return delete(CatArbeit, cats);
  }

  //Delete from database tag from BackupData
  public boolean deleteTagsDB(String tags) {
    return delete(TagArbeit, tags);
  }

  //get data from database gesamt to set to db
  public Arbeit cursorToGesamt(Cursor cursor) {
    // The cursor must sit on a row of a table that has these columns. It may come from another
    // database, as BackupData passes a cursor on the temp file.
    Arbeit gesamt = new Arbeit();
    gesamt.setAid(cursor.getInt(cursor.getColumnIndex("id")));
    gesamt.setTitle1(cursor.getString(cursor.getColumnIndex("gesamtNumber")));
    return gesamt;
  }

  //get data from database category to set to db
  public Arbeit cursorToCats(Cursor cursor) {
    // Same layout as getAllCats: Title1, Title2 and IngesamtS hold cattitle, ingesamt and
    // uberstunden.
    Arbeit cats = new Arbeit();
    cats.setAid(cursor.getInt(cursor.getColumnIndex("id")));
    cats.setTitle1(cursor.getString(cursor.getColumnIndex("cattitle")));
    cats.setTitle2(cursor.getString(cursor.getColumnIndex("ingesamt")));
    cats.setIngesamtS(cursor.getString(cursor.getColumnIndex("uberstunden")));
    return cats;
  }

  //get data from database tag to set to db
  public Arbeit cursorToTags(Cursor cursor) {
    // Same field mapping as getAllTags, so tagToValues can write the object back unchanged.
    Arbeit tags = new Arbeit();
    tags.setAid(cursor.getInt(cursor.getColumnIndex("id")));
    tags.setDatum(cursor.getString(cursor.getColumnIndex("tagDatum")));
    tags.setTitle1(cursor.getString(cursor.getColumnIndex("hinZiel")));
    tags.setTitle2(cursor.getString(cursor.getColumnIndex("zurukZiel")));
    tags.setTime1(cursor.getString(cursor.getColumnIndex("hinTime")));
    tags.setTime2(cursor.getString(cursor.getColumnIndex("zurukTime")));
    tags.setIngesamtS(cursor.getString(cursor.getColumnIndex("tagStunden")));
    tags.setCatZiel(cursor.getString(cursor.getColumnIndex("catZiel")));
    return tags;
  }

  //get values of gesamt to insert into db
  private ContentValues gesamtToValues(Arbeit gesamt) {
    // Only the number is written; the id is left to SQLite.
    ContentValues values = new ContentValues();
    values.put("gesamtNumber", gesamt.getTitle1());
    return values;
  }

  //get values of category to insert into db
  private ContentValues catToValues(Arbeit cat) {
    // Mirrors cursorToCats and also leaves out the id.
    ContentValues values = new ContentValues();
    values.put("cattitle", cat.getTitle1());
    values.put("ingesamt", cat.getTitle2());
    values.put("uberstunden", cat.getIngesamtS());
    return values;
  }

  //get values of tag to insert into db
  private ContentValues tagToValues(Arbeit tag) {
    // Mirrors cursorToTags: IngesamtS carries tagStunden.
    ContentValues values = new ContentValues();
    values.put("tagDatum", tag.getDatum());
    values.put("hinZiel", tag.getTitle1());
    values.put("zurukZiel", tag.getTitle2());
    values.put("hinTime", tag.getTime1());
    values.put("zurukTime", tag.getTime2());
    values.put("tagStunden", tag.getIngesamtS());
    values.put("catZiel", tag.getCatZiel());
    return values;
  }
}
