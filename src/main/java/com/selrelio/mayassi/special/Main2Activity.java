/*
 * Lists, adds, edits and deletes the entries stored under one month, whose title arrives in the
 * "cMonat" intent extra and is passed to every DBSQLITE call as the grouping key. onCreate wires
 * the add button and then calls dataList1. dataList1 reloads the month's rows into listData1 and
 * hands that same list to a fresh MyCustomAdapter1. A long press opens a chooser that leads either
 * to an edit dialog calling UpdateTag or to a confirmation calling DeleteTag. Every successful
 * write calls dataList1 again, so the list matches the database. Each Arbeit row here carries a
 * date (getDatum) and five text fields: Title1, Title2, Time1, Time2 and IngesamtS.
 */
package com.selrelio.mayassi.special;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Main2Activity extends AppCompatActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Built with this activity as its context during field initialisation; every read and write on
     * this screen goes through this one instance.
     */
    DBSQLITE dbsqlite = new DBSQLITE(this);
    /**
     * Rows currently on screen. onItemLongClick indexes it by list position, and that index is
     * correct because dataList1 hands this very list to the adapter.
     */
    ArrayList<Arbeit> listData1 =new ArrayList<>();
    ArrayList<Arbeit> listItemTag =new ArrayList<>();
    ListView lv1;

    /**
     * Month title taken from the launching intent. It is null if the extra is missing, and it is
     * then passed as is to the title view and the database calls.
     */
    String monattitle;
    Intent intent;
    TextView tagTitle;
    Button btnaddp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        intent=getIntent();
        monattitle=intent.getStringExtra("cMonat");
        lv1=(ListView)findViewById(R.id.listview1);
        tagTitle =(TextView)findViewById(R.id.plantitle);
        tagTitle.setText(monattitle);
        btnaddp=(Button)findViewById(R.id.addplan);
        btnaddp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog is not cancelable, so back presses and outside taps do nothing;
                // it closes only through its own buttons.
                final AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                builder.setCancelable(false);
                View view = getLayoutInflater().inflate(R.layout.add_tag, null);

                TextView titletag =(TextView)view.findViewById(R.id.dialtitle1);
                titletag.setText("Neuen Plan in "+monattitle);
                final EditText edatum =(EditText)view.findViewById(R.id.etxt_datum);
                final EditText ehinziel =(EditText)view.findViewById(R.id.etxt_hinziel);
                final EditText ezurukziel =(EditText)view.findViewById(R.id.etxt_zurukziel);
                final EditText ehintime =(EditText)view.findViewById(R.id.etxt_hintime);
                final EditText ezuruktime =(EditText)view.findViewById(R.id.etxt_zuruktime);
                final EditText etagstunde =(EditText)view.findViewById(R.id.etxt_tagstunde);
                Button insertTag =(Button) view.findViewById(R.id.thinzufugen);
                Button Abbrechen =(Button) view.findViewById(R.id.tabbrechen);
                Button btnhintimer =(Button) view.findViewById(R.id.btnhintimer);
                Button btnzuruktimer =(Button) view.findViewById(R.id.btnzuruktimer);
                btnhintimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the current hour and minute in 24-hour mode. The
                        // choice is written as hour, colon, minute with no zero padding, so five
                        // past nine becomes "9:5".
                        Calendar mCurrentTime = Calendar.getInstance();
                        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mCurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(Main2Activity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                ehintime.setText( selectedHour + ":" + selectedMinute);
                            }
                        }, hour, minute, true);//Yes 24 hour time
                        mTimePicker.show();

                    }
                });
                // Same picker as above, but its result goes into the second time field.
                btnzuruktimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar mCurrentTime = Calendar.getInstance();
                        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mCurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(Main2Activity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                ezuruktime.setText( selectedHour + ":" + selectedMinute);
                            }
                        }, hour, minute, true);//Yes 24 hour time
                        mTimePicker.show();

                    }
                });
                // The date field is locked here because the saved date is taken from the clock
                // when the entry is stored, not from this field.
                edatum.setEnabled(false);
                builder.setView(view);
                // The dialog is created before the button listeners are attached so they can
                // capture it and close it.
                final  AlertDialog dialog = builder.create();
                insertTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pattern gives the full weekday, the day without padding, the short
                        // month and a four-digit year, in the device's default locale, for the
                        // moment the button is pressed.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("EEEE, d MMM yyyy");
                        String ecatdatum =df.format(c.getTime());
                        String etaghinziel =ehinziel.getText().toString();
                        String etagzurukziel =ezurukziel.getText().toString();
                        String ecathintime =ehintime.getText().toString();
                        String etagzuruktime =ezuruktime.getText().toString();
                        String ecattagstunde =etagstunde.getText().toString();
                        // The month title is stored with the row, which is how
                        // getAllTags(monattitle) finds it later. A false result shows the message
                        // asking for the fields. The dialog closes on both outcomes, so typed text
                        // is discarded on failure.
                        boolean InsTag =dbsqlite.InsertNewTag(ecatdatum,etaghinziel,etagzurukziel,ecathintime,etagzuruktime,ecattagstunde,monattitle);
                        if (InsTag==true )
                        {
                            Toast.makeText(Main2Activity.this, "Erfolgreich hinzugefügt",Toast.LENGTH_SHORT).show();
                            // The list is reloaded before the dialog is dismissed so the new row
                            // is already visible.
                            dataList1();
                            dialog.dismiss();
                        }else
                        {
                            Toast.makeText(Main2Activity.this, "Felder müssen ausgefüllt werden",Toast.LENGTH_SHORT).show();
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
        // Initial load, which also registers the long-press listener.
        dataList1();
    }

    /**
     * Rebuilds the list from the database. listData1 is replaced by a new getAllTags result for
     * this month and wrapped in a new adapter, so list positions and listData1 indices line up
     * again after any insert, update or delete.
     */
    private  void dataList1()
    {
        listData1=dbsqlite.getAllTags(monattitle);

        MyCustomAdapter1 myCustomAdapter1 =new MyCustomAdapter1(listData1);
        lv1.setAdapter(myCustomAdapter1);
        lv1.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // All fields are copied into finals before any dialog opens. The nested listeners
        // therefore keep the pressed row's values even if dataList1 replaces listData1 in the
        // meantime.
        final int tid=listData1.get(position).getAid();
        final String datum=listData1.get(position).getDatum();
        final String hinziel=listData1.get(position).getTitle1();
        final String zurukziel=listData1.get(position).getTitle2();
        final String hintime=listData1.get(position).getTime1();
        final String zuruktime=listData1.get(position).getTime2();
        final String tagstunde=listData1.get(position).getIngesamtS();
        final AlertDialog.Builder b =new AlertDialog.Builder(this);
        b.setMessage("Möchten Sie das Feld entfernen oder bearbeiten")
        .setIcon(R.drawable.ic_setting)
        .setTitle("Bearbeiten - Entfernen");
        // The edit path reuses the add layout, prefilled with the captured values. Unlike the add
        // dialog, this one is cancelable and leaves its date field editable, so whatever date text
        // is shown is what UpdateTag receives.
        b.setPositiveButton("Bearbeiten", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                View view = getLayoutInflater().inflate(R.layout.add_tag, null);
                listItemTag =dbsqlite.getItemTag(String.valueOf(tid));
                TextView titletag =(TextView)view.findViewById(R.id.dialtitle1);

                final EditText edatum =(EditText)view.findViewById(R.id.etxt_datum);
                final EditText ehinziel =(EditText)view.findViewById(R.id.etxt_hinziel);
                final EditText ezurukziel =(EditText)view.findViewById(R.id.etxt_zurukziel);
                final EditText ehintime =(EditText)view.findViewById(R.id.etxt_hintime);
                final EditText ezuruktime =(EditText)view.findViewById(R.id.etxt_zuruktime);
                final EditText etagstunde =(EditText)view.findViewById(R.id.etxt_tagstunde);

                edatum.setText(datum);
                ehinziel.setText(hinziel);
                ezurukziel.setText(zurukziel);
                ehintime.setText(hintime);
                ezuruktime.setText(zuruktime);
                etagstunde.setText(tagstunde);


                Button insertTag =(Button) view.findViewById(R.id.thinzufugen);
                Button Abbrechen =(Button) view.findViewById(R.id.tabbrechen);
                builder.setView(view);
                final  AlertDialog dialog = builder.create();
                // Title and button text are changed after inflation so the shared layout reads as
                // an edit form.
                titletag.setText(datum+" Bearbeiten");
                insertTag.setText("Bearbeiten");

                insertTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ecatdatum =edatum.getText().toString();
                        String etaghinziel =ehinziel.getText().toString();
                        String etagzurukziel =ezurukziel.getText().toString();
                        String ecathintime =ehintime.getText().toString();
                        String etagzuruktime =ezuruktime.getText().toString();
                        String ecattagstunde =etagstunde.getText().toString();
                        // The row is addressed by its id converted to a string; the current month
                        // title goes along with the edited fields. On false, the message is shown
                        // and the dialog closes without reloading.
                        boolean UpdTag =dbsqlite.UpdateTag(String.valueOf(tid),ecatdatum,etaghinziel,etagzurukziel,ecathintime,etagzuruktime,ecattagstunde,monattitle);
                        if (UpdTag==true)
                        {
                            Toast.makeText(Main2Activity.this, "Erfolgreich bearbeitet",Toast.LENGTH_SHORT).show();
                            dataList1();
                            dialog.dismiss();
                        }else
                        {
                            Toast.makeText(Main2Activity.this, "Felder müssen ausgefüllt werden",Toast.LENGTH_SHORT).show();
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
        // Deleting needs a second confirmation. "Nein" has a null listener, so it only closes the
        // confirmation.
        b.setNegativeButton("Entfernen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AlertDialog.Builder(Main2Activity.this)
                        .setIcon(R.drawable.ic_delete)
                        .setTitle(datum+" entfernen")
                        .setMessage("Bist du sicher, dass du dieser Datum löschen willst?")
                        .setPositiveButton("Ja", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DeleteTag returns a count. Only a positive count shows the
                                // message and reloads, so an id that matched nothing leaves the
                                // screen unchanged and silent.
                                if(dbsqlite.DeleteTag(String.valueOf(tid))>0)
                                {
                                    Toast.makeText(Main2Activity.this,datum+" erfolgreich gelöscht",Toast.LENGTH_SHORT).show();
                                    dataList1();
                                }
                            }
                        }).setNegativeButton("Nein", null).show();
            }
        }).show();

        // Returning false leaves the long press marked as not consumed.
        return false;
    }

    /**
     * The adapter keeps the reference it is given rather than a copy, so it shows exactly the list
     * in listData1. The empty list in the field initialiser is replaced in the constructor.
     */
    class MyCustomAdapter1 extends BaseAdapter{
        ArrayList<Arbeit> Items1 =new ArrayList<>();
        MyCustomAdapter1(ArrayList<Arbeit> items)
        {
            Items1 =items;
        }
        @Override
        public int getCount() {
            return Items1.size();
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so row data has to be read from listData1 by position, as
            // onItemLongClick does.
            return  null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the database id from getAid is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and the incoming convertView is
            // overwritten.
            convertView=getLayoutInflater().inflate(R.layout.row_tag_item,null);
            Arbeit  arbeit =Items1.get(position);
            TextView ttg_datum=(TextView)convertView.findViewById(R.id.tg_datum);
            TextView ttg_hinziel=(TextView)convertView.findViewById(R.id.tg_hinziel);
            TextView ttg_zurukziel=(TextView)convertView.findViewById(R.id.tg_zurukziel);
            TextView ttg_hintime=(TextView)convertView.findViewById(R.id.tg_hintime);
            TextView ttg_zuruktime=(TextView)convertView.findViewById(R.id.tg_zuruktime);
            TextView ttg_tagstunde=(TextView)convertView.findViewById(R.id.tg_tagstunde);

            ttg_datum.setText(arbeit.getDatum());
            ttg_hinziel.setText(arbeit.getTitle1());
            ttg_zurukziel.setText(arbeit.getTitle2());
            ttg_hintime.setText(arbeit.getTime1());
            ttg_zuruktime.setText(arbeit.getTime2());
            ttg_tagstunde.setText(arbeit.getIngesamtS());
            return convertView;
        }
    }
}
