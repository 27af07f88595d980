/*
 * Carries one row of any of the three SQLite tables between DBSQLITE, BackupData and their callers
 * as a mutable bean. It has public fields plus matching getters and setters, does no checking, and
 * any field not set by the chosen constructor stays null.
 */
package com.selrelio.mayassi.special;

/**
 * Plain holder shared by all three tables, so what a field means depends on the table. For
 * Catarbeit rows Title1/Title2/IngesamtS hold cattitle/ingesamt/uberstunden, for Gesamtsumme1 only
 * Title1 (gesamtNumber) is used, and for Tagarbeit CatZiel holds the month title (catZiel).
 */
public class Arbeit {

    /**
     * Row id read from the id column. The insert path used by BackupData does not write it back,
     * so copied rows receive new ids from SQLite.
     */
    public int Aid;
    public String Title1;
    public String Title2;
    public String Datum;
    public String Time1;
    public String Time2;
    public String IngesamtS;
    public String CatZiel;

    public Arbeit() {
    }

    /**
     * Shape built by getColumnGesamt for Gesamtsumme1 rows. Every field except Aid and Title1
     * stays null.
     */
    public Arbeit(int aid, String title1) {
        Aid = aid;
        Title1 = title1;
    }

    /**
     * Shape built by getAllCats and getItemCat for Catarbeit rows. Datum, both times and CatZiel
     * stay null.
     */
    public Arbeit(int aid, String title1, String title2, String ingesamtS) {
        Aid = aid;
        Title1 = title1;
        Title2 = title2;
        IngesamtS = ingesamtS;
    }

    /**
     * Full Tagarbeit row. Datum comes before the titles here although Title1 is declared first, so
     * swapped arguments would silently mix tagDatum and hinZiel. DBSQLITE fills Title1/Title2 from
     * hinZiel/zurukZiel, Time1/Time2 from hinTime/zurukTime and IngesamtS from tagStunden.
     */
    public Arbeit(int aid, String datum, String title1, String title2, String time1, String time2, String ingesamtS, String catZiel) {
        Aid = aid;
        Datum = datum;
        Title1 = title1;
        Title2 = title2;
        Time1 = time1;
        Time2 = time2;
        IngesamtS = ingesamtS;
        CatZiel = catZiel;
    }

    public int getAid() {
        return Aid;
    }

    public void setAid(int aid) {
        Aid = aid;
    }

    public String getDatum() {
        return Datum;
    }

    public void setDatum(String datum) {
        Datum = datum;
    }

    public String getTitle1() {
        return Title1;
    }

    public void setTitle1(String title1) {
        Title1 = title1;
    }

    public String getTitle2() {
        return Title2;
    }

    public void setTitle2(String title2) {
        Title2 = title2;
    }

    public String getTime1() {
        return Time1;
    }

    public void setTime1(String time1) {
        Time1 = time1;
    }

    public String getTime2() {
        return Time2;
    }

    public void setTime2(String time2) {
        Time2 = time2;
    }

    public String getIngesamtS() {
        return IngesamtS;
    }

    public void setIngesamtS(String ingesamtS) {
        IngesamtS = ingesamtS;
    }

    public String getCatZiel() {
        return CatZiel;
    }

    public void setCatZiel(String catZiel) {
        CatZiel = catZiel;
    }
}
