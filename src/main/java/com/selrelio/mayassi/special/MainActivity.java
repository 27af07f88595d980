/*
 * Main screen: lists month records from DBSQLITE with an overall total label and opens each
 * month's detail screen. dataList makes sure a total row exists, then reloads the months into
 * listData and the total into tvSummeNumber; every successful insert, update, delete, total edit
 * or import calls it again. A tap opens Main2Activity with the month's Title1 as "cMonat", and a
 * long press leads to edit or delete. The options menu starts BackupData export or import and
 * edits the total. BackupData answers through onFinishExport and onFinishImport, and storage
 * permissions are requested at start on Android 6.0 and later.
 */
package com.selrelio.mayassi.special;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,BackupData.OnBackupListener {
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Created with this activity as context during field initialisation and shared by every
     * handler below.
     */
    DBSQLITE dbsqlite = new DBSQLITE(this);
    /**
     * Month rows in display order. Click handlers index into it by position, which matches the
     * list because the adapter wraps this same list. For these rows, Title1 holds the month field,
     * and Title2 and IngesamtS hold the other two fields of the add_cat form.
     */
    ArrayList<Arbeit> listData =new ArrayList<>();
    ArrayList<Arbeit> listGesamt =new ArrayList<>();
    ArrayList<Arbeit> listItemCat =new ArrayList<>();
    ListView lv;
    TextView tvGesamt;
    TextView tvSummeNumber;
    Button btnaddm;
    /**
     * Holds the last checkGesamt result; it is read only inside dataList.
     */
    int checkGesamtSumme=0;
    /**
     * Set to this activity in onCreate and used for BackupData and for the toasts shown by the
     * backup callbacks.
     */
    private Context context;
    private BackupData backupData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        // The listener is registered right after construction, before the menu can start an export
        // or import, so the finish callbacks reach this activity.
        backupData=new BackupData(context);
        backupData.setOnBackupListener(this);
        lv=(ListView)findViewById(R.id.listview);
        tvGesamt=(TextView)findViewById(R.id.gesamt);
        tvSummeNumber=(TextView)findViewById(R.id.summe_number);
        btnaddm=(Button)findViewById(R.id.addmonat);
        btnaddm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so the month form closes only through its two buttons.
                final  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setCancelable(false);
                View view = getLayoutInflater().inflate(R.layout.add_cat, null);
                final EditText emonth =(EditText)view.findViewById(R.id.etxt_month);
                final EditText eingesamt =(EditText)view.findViewById(R.id.etxt_ingesamt);
                final EditText euberstunde =(EditText)view.findViewById(R.id.etxt_uberstunden);
                Button insertMonat =(Button) view.findViewById(R.id.chinzufugen);
                Button Abbrechen =(Button) view.findViewById(R.id.cabbrechen);

                builder.setView(view);
                final  AlertDialog dialog = builder.create();

                insertMonat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ecatname =emonth.getText().toString();
                        String ecatingesamt =eingesamt.getText().toString();
                        String ecatuberstunde =euberstunde.getText().toString();
                        // On false, the message asking for the fields is shown. The dialog closes
                        // in both cases, so typed text is discarded on failure.
                        boolean InsCat =dbsqlite.InsertNewCat(ecatname,ecatingesamt,ecatuberstunde);
                        if (InsCat==true )
                        {
                            Toast.makeText(MainActivity.this, "Erfolgreich hinzugefügt",Toast.LENGTH_SHORT).show();
                            dataList();
                            dialog.dismiss();
                        }else
                        {
                            Toast.makeText(MainActivity.this, "Felder müssen ausgefüllt werden",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                Abbrechen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        // The list is loaded first, then permissions are requested. requestStoragePermissions only
        // asks and nothing waits for the answer.
        dataList();
        requestStoragePermissions();

    }

    /**
     * Before reading, a total row is guaranteed: when checkGesamt returns 0, InsertNewSumme(100)
     * runs first. That is what lets get(0) below find a row when the table starts empty. If
     * getColumnGesamt still returned an empty list, get(0) would throw IndexOutOfBoundsException.
     */
    private void dataList()
    {
        checkGesamtSumme= dbsqlite.checkGesamt();
        if(checkGesamtSumme==0)
        {
            dbsqlite.InsertNewSumme(100);
        }

        // Both lists are replaced and a new adapter is installed each time, so positions in the
        // list and indices in listData stay aligned after every change.
        listData=dbsqlite.getAllCats();
        listGesamt=dbsqlite.getColumnGesamt();
        MyCustomAdapter myCustomAdapter =new MyCustomAdapter(listData);
        lv.setAdapter(myCustomAdapter);
        lv.setOnItemLongClickListener(this);
        lv.setOnItemClickListener(this);
        // The total label shows Title1 of the first getColumnGesamt row.
        tvSummeNumber.setText(listGesamt.get(0).Title1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped month's Title1 becomes the key that Main2Activity uses for all its queries.
        String title1=listData.get(position).getTitle1();
        Intent intent =new Intent(MainActivity.this,Main2Activity.class);
        intent.putExtra("cMonat",title1);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's values are copied into finals before any dialog opens, so the nested listeners
        // keep them even if dataList replaces listData.
        final int cid=listData.get(position).getAid();
        final String month=listData.get(position).getTitle1();
        final String ingesamt=listData.get(position).getTitle2();
        final String uberstunde=listData.get(position).getIngesamtS();
        final AlertDialog.Builder b =new AlertDialog.Builder(this);
        b.setMessage("Möchten Sie das Feld entfernen oder bearbeiten")
                .setIcon(R.drawable.ic_setting)
                .setTitle("Bearbeiten - Entfernen");
        // The edit path reuses the add_cat layout, prefilled with the captured values. Unlike the
        // add dialog, this one is cancelable by back or outside tap.
        b.setPositiveButton("Bearbeiten", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                final   AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                View view = getLayoutInflater().inflate(R.layout.add_cat, null);
                listItemCat =dbsqlite.getItemCat(String.valueOf(cid));
                TextView dialtitle =(TextView)view.findViewById(R.id.dialtitle);
                final EditText emonth =(EditText)view.findViewById(R.id.etxt_month);
                final EditText eingesamt =(EditText)view.findViewById(R.id.etxt_ingesamt);
                final EditText euberstunde =(EditText)view.findViewById(R.id.etxt_uberstunden);
                emonth.setText(month);
                eingesamt.setText(ingesamt);
                euberstunde.setText(uberstunde);
                Button insertMonat =(Button) view.findViewById(R.id.chinzufugen);
                Button Abbrechen =(Button) view.findViewById(R.id.cabbrechen);
                builder.setView(view);
                final  AlertDialog dialog = builder.create();
                dialtitle.setText(month+" Bearbeiten");
                insertMonat.setText("Bearbeiten");

                insertMonat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ecatedit =emonth.getText().toString();
                        String eingesamtedit =eingesamt.getText().toString();
                        String euberstundeedit =euberstunde.getText().toString();
                        // The month is addressed by its id as a string. On true, the list reloads;
                        // on false, the message is shown. The dialog closes either way.
                        boolean UpdCat =dbsqlite.UpdateCat(String.valueOf(cid),ecatedit,eingesamtedit,euberstundeedit);
                        if (UpdCat==true)
                        {
                            Toast.makeText(MainActivity.this, "Erfolgreich bearbeitet",Toast.LENGTH_SHORT).show();
                            dataList();
                            dialog.dismiss();
                        }else
                        {
                            Toast.makeText(MainActivity.this, "Felder müssen ausgefüllt werden",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                Abbrechen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });
        // Deleting needs a second confirmation; "Nein" has a null listener and only closes that
        // dialog.
        b.setNegativeButton("Entfernen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(R.drawable.ic_delete)
                        .setTitle(month+" entfernen")
                        .setMessage("Bist du sicher, dass du dieser Monat löschen willst?")
                        .setPositiveButton("Ja", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DeleteCat returns a count. Only a positive count shows the
                                // message and reloads; zero leaves the screen unchanged without a
                                // message.
                                if(dbsqlite.DeleteCat(String.valueOf(cid))>0)
                                {
                                    Toast.makeText(MainActivity.this,month+" erfolgreich gelöscht",Toast.LENGTH_SHORT).show();
                                    dataList();
                                }
                            }
                        }).setNegativeButton("Nein", null).show();
            }
        }).show();

        // Returning true consumes the long press, so lifting the finger does not also open the month.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menufile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled case breaks out and still reaches the super call, whose result is
        // returned.
        switch (item.getItemId()){
            case R.id.exportDB :
                // The outcome arrives later through onFinishExport.
                backupData.exportToSD();
                break;
            case R.id.importDB:
                // The outcome arrives later through onFinishImport, which reloads the list on
                // success.
                backupData.importFromSD();
                break;

            case R.id.editGesamtSumme:
                // Edits the overall total. setCancelable is not called here, so back or an outside
                // tap also closes it. UpdateGesamt receives the raw text from the field.
                final   AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.edit_gesamt, null);
                final EditText eGesamt =(EditText)view.findViewById(R.id.etxt_gesamt);
                Button btnEdit =(Button) view.findViewById(R.id.cbearbeiten);
                Button Abbrechen =(Button) view.findViewById(R.id.cabbrechen);
                builder.setView(view);
                final  AlertDialog dialog = builder.create();
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String egesamtedit =eGesamt.getText().toString();
                        boolean UpdGesamt =dbsqlite.UpdateGesamt(egesamtedit);
                        if (UpdGesamt==true)
                        {
                            Toast.makeText(MainActivity.this, "Erfolgreich bearbeitet",Toast.LENGTH_SHORT).show();
                            // Reloading is what refreshes tvSummeNumber with the new total.
                            dataList();
                            dialog.dismiss();
                        }else
                        {
                            Toast.makeText(MainActivity.this, "Felder müssen ausgefüllt werden",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                Abbrechen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same pattern as the adapter in Main2Activity: it keeps the given list reference, so it shows
     * exactly the rows in listData, with three fields per row.
     */
    class MyCustomAdapter extends BaseAdapter{
        ArrayList<Arbeit> Items =new ArrayList<>();
        MyCustomAdapter(ArrayList<Arbeit> items)
        {
            Items =items;
        }
        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so handlers read rows from listData by position instead.
            return  null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and the incoming convertView is overwritten.
            convertView=getLayoutInflater().inflate(R.layout.row_cat_item,null);
            Arbeit  arbeit =Items.get(position);
            TextView tctxt=(TextView)convertView.findViewById(R.id.ctxt);
            TextView tcing=(TextView)convertView.findViewById(R.id.cing);
            TextView tcuber=(TextView)convertView.findViewById(R.id.cuber);
            tctxt.setText(arbeit.getTitle1());
            tcing.setText(arbeit.getTitle2());
            tcuber.setText(arbeit.getIngesamtS());
            return convertView;
        }
    }

    @Override
    public void onFinishExport(String errorMessage) {
        // Handle finish export

        String ok = "Export success";
        // A null argument shows the fixed success text; any other value is shown as the message
        // itself.
        Toast.makeText(context, (errorMessage == null) ? ok : errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinishImport(String errorMessage) {
        // Handle finish import

        String ok = "Import success";
        // Only a null result reloads, because that is the case this method treats as success.
        if(errorMessage==null)
            dataList();

        Toast.makeText(context, (errorMessage == null) ? ok : errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. Only "Ja" calls finish; "Nein" has a null listener and
        // leaves the activity open.
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle("Schließen Anwendung")
                .setMessage("Möchten Sie diese Aktivität wirklich beenden?")
                .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("Nein", null).show();
    }

    /**
     * Runtime checks run only on API level 23 (Android 6.0) and later. If either the write or the
     * read permission is missing, both are requested together under REQUEST_CODE_ASK_PERMISSIONS;
     * on older versions nothing is requested here.
     */
    private void requestStoragePermissions() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            )
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

}
