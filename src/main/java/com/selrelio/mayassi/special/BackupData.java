/*
 * Exports the live database file as a timestamped copy into an Arbeitsplan folder on external
 * storage, and imports such a copy back. The import first asks whether to back up, then lists the
 * backup files newest first. It copies the chosen file over a temporary database, and then
 * CopyDataAsyncTask empties the three live tables and refills them row by row from the temporary
 * one through DBSQLITE. Both flows end by calling OnBackupListener, which must be set before
 * exportToSD or importData runs because it is called without a null check.
 */
package com.selrelio.mayassi.special;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BackupData {

  /**
   * Used for database paths, dialogs and toasts. showDialogListFile casts it to FragmentActivity,
   * so picking a backup needs an activity context.
   */
  private Context context;
  /**
   * Both files lie where the context keeps databases (context.getDatabasePath).
   */
  private final String dataName = DBSQLITE.DBName;
  /**
   * Name of the scratch database that receives the chosen backup file. Each copy method deletes it
   * again when it finishes.
   */
  private final String dataTempName = "Arbeit01_temp";
  private final String folderSD = Environment.getExternalStorageDirectory() + "/Arbeitsplan";
  /**
   * Called at the end of every export and import path with no null check.
   */
  private OnBackupListener onBackupListener;

  public BackupData(Context context) {
    this.context = context;
  }


  public void setOnBackupListener(OnBackupListener onBackupListener) {
    this.onBackupListener = onBackupListener;
  }

  /**
   * A null errorMessage means success; otherwise it carries the text to show the user.
   */
  public interface OnBackupListener {

    void onFinishExport(String errorMessage);

    void onFinishImport(String errorMessage);
  }

  /**
   * mkdir creates only the last folder level and its result is ignored. A folder that could not be
   * made shows up later as canWrite returning false.
   */
  private void createFolder() {
    File BackupFolder = new File(folderSD);
    if (!BackupFolder.exists()) {
      BackupFolder.mkdir();
      System.out.println("create folder");
    } else {
      System.out.println("exits");
    }
  }

  // Export
  public void exportToSD() {
    String errorMessage = "Error backup";
    try {
      createFolder();
      File backupDir = new File(folderSD);
      // When the folder is not writable or the database is missing, nothing is copied and the
      // listener receives the error text.
      if (backupDir.canWrite()) {
        // The timestamp pattern has fixed-width, zero-padded fields from year down to second.
        // Because of that, sorting the names as text also sorts them by creation time, which
        // showDialogListFile relies on.
        String backupDBName = dataName + "_" + new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss")
                .format(new Date());
        File currentDB = context.getDatabasePath(dataName);
        File backupDB = new File(backupDir, backupDBName);
        if (currentDB.exists()) {
          FileChannel in = new FileInputStream(currentDB).getChannel();
          FileChannel out = new FileOutputStream(backupDB).getChannel();
          // Copies the whole file: in.size() bytes starting at position 0 of the source.
          out.transferFrom(in, 0, in.size());
          in.close();
          out.close();
          errorMessage = null;
        } else {
          System.out.println("db not exist");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Every exception, including a failure to create the output file, ends in the same generic
      // message.
      errorMessage = "Error backup";

    }
    onBackupListener.onFinishExport(errorMessage);
  }

  //import
  public void importData(String backupDBName) {
    File backupDir = new File(folderSD);
    // CREATE_IF_NECESSARY makes sure the temp file exists, so the data.exists() check below
    // passes. This handle stays open until the copy task or the error branch closes it.
    SQLiteDatabase dbtemp = context.openOrCreateDatabase(dataTempName, SQLiteDatabase.CREATE_IF_NECESSARY, null);
    String errorMessage = "Fehler beim Laden der Datei";
    // If the folder is not writable or the temp file is missing, the initial message stays set and
    // the import ends with that error.
    if (backupDir.canWrite()) {
      File data = context.getDatabasePath(dataTempName);
      File backupDB = new File(backupDir, backupDBName);
      if (data.exists()) {
        try {
          FileChannel in = new FileInputStream(backupDB).getChannel();
          FileChannel out = new FileOutputStream(data).getChannel();
          out.transferFrom(in, 0, in.size());
          in.close();
          out.close();
          errorMessage = null;
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          Toast.makeText(context, "Fehler beim Laden der Datei", Toast.LENGTH_SHORT).show();
          errorMessage = "Fehler beim Laden der Datei";
        } catch (IOException e) {
          Toast.makeText(context, "Fehler beim Importieren", Toast.LENGTH_SHORT).show();
          errorMessage = "Fehler beim Importieren";
        }
      }
    }
    // The async copy starts only when the backup file was copied into the temp database.
    if (errorMessage == null) {
      new CopyDataAsyncTask(dbtemp).execute();
    } else {
      // Only the handle is closed on this path; the temp database file itself is left on disk.
      dbtemp.close();
      onBackupListener.onFinishImport(errorMessage);
    }
  }

  public void importFromSD() {
    // Both buttons lead to the file list, and only "Ja" also exports first. Because
    // showDialogListFile reads the folder before exportToSD runs, that fresh backup does not
    // appear in the list just shown.
    AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
    alert.setTitle("Backup Datenbank").setIcon(R.mipmap.ic_launcher).setMessage("Möchten Sie die aktuelle Datenbank Backup vor dem Import einer alten Datenbank?");
    alert.setPositiveButton("Nein", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        showDialogListFile(folderSD);
      }
    });
    alert.setNegativeButton("Ja", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        showDialogListFile(folderSD);
        exportToSD();
      }
    });
    alert.show();
  }

  private void showDialogListFile(String path) {
    createFolder();
    File directory = new File(path);
    File[] files = directory.listFiles();
    // null when the folder cannot be read or is not a folder; shown as an empty backup list
    if (files == null) {
      files = new File[0];
    }
    // Sorts File objects by path name; with the timestamp naming this puts the oldest backup
    // first.
    Arrays.sort(files);
    final String[] listFileName = new String[files.length];
    // list the files in reverse name order, so the newest backup comes first
    for (int i = files.length, j = 0; i > 0; i--, j++) {
      listFileName[i - 1] = files[j].getName();
    }

    // An empty or unreadable folder shows a message dialog instead of the list.
    if (listFileName.length > 0) {
      View l = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.list_backup_file, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
      builder.setView(l);
      builder.setTitle("Datei auswählen").setIcon(R.mipmap.ic_launcher);
      final AlertDialog alert = builder.create();
      ListView lv = (ListView) l.findViewById(R.id.lv_backup);
      ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, listFileName);
      lv.setAdapter(arrayAdapter);
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          alert.dismiss();
          // Only the bare file name is passed; importData resolves it against folderSD again.
          importData(listFileName[position]);
        }
      });
      alert.show();
    } else {
      AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
      alert.setTitle("Löschen").setIcon(R.mipmap.ic_launcher).setMessage("BackupDatei ist leer");
      alert.show();
    }
  }

    /*function copy data from temp db file to current data*/

  //copy Gesamt Zahl
  private void copyDatagesamt(SQLiteDatabase db) {
    // copy data from file
    DBSQLITE dbsqlite = new DBSQLITE(context);
    // A null where clause deletes every row of the live Gesamtsumme1 table before the imported
    // rows are inserted.
    dbsqlite.deleteGesamtDB(null);
    // With distinct set and every other argument null, this returns all columns of every distinct
    // row of the temp table.
    Cursor cursor = db.query(true, DBSQLITE.GesamtSumme1, null,
            null,
            null, null, null, null, null);
    cursor.moveToFirst();
    // replace current data with data in import
    while (!cursor.isAfterLast()) {
      Arbeit Gesamt = dbsqlite.cursorToGesamt(cursor);
      // insert opens and closes the live database for each row. The id read by cursorToGesamt is
      // not written, so imported rows get new ids.
      dbsqlite.insertGesamt(Gesamt);
      cursor.moveToNext();
    }
    cursor.close();
    // deleteDatabase runs at the end of each of the three copy methods, so it is called three
    // times per import. All reading goes through the db handle passed in.
    context.deleteDatabase(dataTempName);
  }

  //copy category
  private void copyDatacat(SQLiteDatabase db) {
    // copy data from file
    DBSQLITE dbsqlite = new DBSQLITE(context);
    // Empties the live Catarbeit table the same way before refilling it.
    dbsqlite.deleteCatsDB(null);
    Cursor cursor = db.query(true, DBSQLITE.CatArbeit, null,
            null,
            null, null, null, null, null);
    cursor.moveToFirst();
    // replace current data with data in import
    while (!cursor.isAfterLast()) {
      Arbeit cat = dbsqlite.cursorToCats(cursor);
      dbsqlite.insertCats(cat);
      cursor.moveToNext();
    }
    cursor.close();
    context.deleteDatabase(dataTempName);
  }

  //copy arbeit
  private void copyDatatag(SQLiteDatabase db) {
    // copy data from file
    DBSQLITE dbsqlite = new DBSQLITE(context);
    // Empties the live Tagarbeit table the same way before refilling it.
    dbsqlite.deleteTagsDB(null);
    Cursor cursor = db.query(true, DBSQLITE.TagArbeit, null,
            null,
            null, null, null, null, null);
    cursor.moveToFirst();
    // replace current data with data in import
    while (!cursor.isAfterLast()) {
      Arbeit day = dbsqlite.cursorToTags(cursor);
      dbsqlite.insertTags(day);
      cursor.moveToNext();
    }
    cursor.close();
    context.deleteDatabase(dataTempName);
  }




      /*Async task to perform copy task*/

  class CopyDataAsyncTask extends AsyncTask<Void, Void, Void> {

    SQLiteDatabase db;
    /**
     * Created together with the task, on the thread that constructs it, which is the one calling
     * importData.
     */
    ProgressDialog progress = new ProgressDialog(context);

    public CopyDataAsyncTask(SQLiteDatabase db) {
      this.db = db;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progress.setMessage("Importieren...");
      progress.show();
    }

    /**
     * Runs off the UI thread and replaces the tables in the order Gesamtsumme1, Catarbeit,
     * Tagarbeit, each committed on its own. An exception in a later copy leaves the earlier tables
     * already replaced.
     */
    @Override
    protected Void doInBackground(Void... voids) {
      copyDatagesamt(db);
      copyDatacat(db);
      copyDatatag(db);
      db.close();
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      if (progress.isShowing()) {
        progress.dismiss();
      }
      // This path always reports success with a null message.
      onBackupListener.onFinishImport(null);
    }
  }

}
