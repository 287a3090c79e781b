/*
 * Reads and writes the app's local data through MedicFindDatabaseHelper: hospital and clinic codes
 * in their own tables, user rows with byte-array name and password, and a clinic sync-status
 * table. Every method opens its own database handle, runs one statement or query, and closes the
 * handle before returning, so no connection lives between calls. Inserts copy the new row id back
 * onto the object passed in. Lookups build small objects that hold only an id or a code.
 */
package br.ajm.rrg.drhospital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MedicFindRepository {

    private MedicFindDatabaseHelper dbHelper;

    public MedicFindRepository (Context context){
        this.dbHelper = new MedicFindDatabaseHelper(context);

    }

    /**
     * Stores the clinic id in estabelecimento. When insert returns a row id instead of -1, that id
     * is written back to the Clinic as an int.
     */
    private long insertClinic(Clinic h){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("estabelecimento",  h.getIdClinica());

        long id = db.insert("medicfindclinicas", null, values);

        if(id!=-1){
            h.setDatabaseId((int) id);
        }
        db.close();
        return id;
    }

    /**
     * Works like insertClinic, but for hospital codes in medicfindhospitais.
     */
    private long insertHospital(SearchResult b){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("estabelecimento",  b.getHospitalCode());

        long id = db.insert("medicfindhospitais", null, values);

        if(id!=-1){
            b.setDatabaseId((int) id);
        }


        db.close();
        return id;
    }

    //delete clinica
    public int deleteClinic(Clinic h)   {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Every row whose estabelecimento equals the clinic id as text is removed, duplicates
        // included. The result is the number of rows deleted, 0 when nothing matched.
        int id = db.delete("medicfindclinicas", "estabelecimento = ?",
                new String[] { String.valueOf(h.getIdClinica()) });

        db.close();
        return id;

    }

    /**
     * No where clause is passed, so state becomes 2 on every user row. The TEXT column stores it
     * as "2", which loadUsers returns. The count is the number of rows changed.
     */
    public int markUsersState(String email){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", 2);

        int count = db.update("medicfindhospitaisusr", values,null,null);
        db.close();

        return count;

    }

    /**
     * Returns "ok" when insert gave a row id and "erro" when it returned -1. New users start in
     * state "1", and name and password are stored as blobs.
     */
    public String saveUser(byte[] name, String email, byte[] password){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("ps", password);
        values.put("name", name);
        values.put("state", "1");

        long id = db.insert("medicfindhospitaisusr", null, values);

        String status = "erro";

        if (id != -1){
            status = "ok";

        }else{
            status = "erro";
        }

        db.close();

        return status;

    }

    public void saveHospital(SearchResult b){
        this.insertHospital(b);
    }

    public int deleteHospital(SearchResult b)   {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int id = db.delete("medicfindhospitais", "estabelecimento = ?",
                new String[] { String.valueOf(b.getHospitalCode()) });

        db.close();
        return id;

    }

    /**
     * Removes every row in medicfindhospitaisusr and returns how many were removed.
     */
    public int deleteUsers(String email)   {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int id = db.delete("medicfindhospitaisusr", null, null);

        db.close();
        return id;

    }

    //carrega todos os hospitais
    public ArrayList<HospitalReference> loadHospitalReferences (){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<HospitalReference> hospitals = new ArrayList<>();


        // Reads every saved hospital row. Each code is read as a long from the TEXT column
        // estabelecimento.
        Cursor c = db.rawQuery("SELECT * FROM medicfindhospitais", null);
        while(c.moveToNext()){
            long establishmentId = c.getLong(c.getColumnIndex("estabelecimento"));

            HospitalReference reference = new HospitalReference();
            reference.setEstablishmentId(establishmentId);

            hospitals.add(reference);
        }

        c.close();
        db.close();


        return  hospitals;
    }

    public  void saveClinic(Clinic h){
        this.insertClinic(h);
    }

    /**
     * Appends a new "S" row on each call instead of updating one, so the table grows by one row
     * per call. Returns 1 when the insert succeeded and 0 when it returned -1.
     */
    public int markClinicsSynced(){
        int retorno = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("statusSinc", "S");

        long id = db.insert("medicfindclinicasSinc",null, values);

        if (id!=-1){
            retorno = 1;
        }else{
            retorno = 0;
        }

        db.close();

        return retorno;
    }

    public  List<SearchResult> findHospitals(String codigohosp){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the row id is copied into each result, so an empty list means no saved row holds
        // that code.
        Cursor c = db.rawQuery("SELECT * FROM medicfindhospitais WHERE estabelecimento = ?", new String[] { codigohosp });

        List<SearchResult> hospitals = new ArrayList<>();
        while(c.moveToNext()){
            long id = c.getInt(c.getColumnIndex("id"));

            SearchResult h = new SearchResult();
            h.setDatabaseId((int) id);

            hospitals.add(h);
        }
        c.close();
        db.close();
        return hospitals;
    }

    /**
     * Returns "N" when the table is empty and "S" otherwise, since markClinicsSynced is the only
     * writer in this class and it always inserts "S".
     */
    public String getClinicSyncStatus(){
        String statusSinc = "N";
        SQLiteDatabase db =  dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM medicfindclinicasSinc", null);
        while(c.moveToNext()){
            statusSinc = c.getString(c.getColumnIndex("statusSinc"));
        }

        c.close();
        db.close();
        return statusSinc;
    }

    //recupera as clinicas pelo codigo do estabelecimento
    public  List<Clinic> findClinics(String codigoClinica) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same lookup as findHospitals, for clinic codes; each Clinic carries only its row id.
        Cursor c = db.rawQuery("SELECT * FROM medicfindclinicas WHERE estabelecimento = ?", new String[] { codigoClinica });
        List<Clinic> clinics = new ArrayList<>();
        while(c.moveToNext()){
            long id = c.getInt(c.getColumnIndex("id"));
            Clinic h = new Clinic();
            h.setDatabaseId((int) id);
            clinics.add(h);
        }
        c.close();
        db.close();
        return clinics;
    }

    /**
     * Builds one FavoriteClinic per clinic row, holding only the stored code read as a long.
     */
    public ArrayList<FavoriteClinic> loadClinics(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<FavoriteClinic> clinics = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM medicfindclinicas", null);

        while(c.moveToNext()){
            long establishmentId = c.getLong(c.getColumnIndex("estabelecimento"));
            FavoriteClinic clinic = new FavoriteClinic();
            clinic.setId(establishmentId);
            clinics.add(clinic);
        }

        c.close();
        db.close();

        return  clinics;
    }
    public List<User> loadUsers() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<User> users = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM medicfindhospitaisusr", null);

        while(c.moveToNext()){

            String email = c.getString(c.getColumnIndex("email"));
            String state = c.getString(c.getColumnIndex("state"));
            // Name and password come back as the blobs saveUser stored and go into the byte fields
            // of User; the String name and password fields stay unset.
            byte[] nome = c.getBlob(c.getColumnIndex("name"));
            byte[] pass = c.getBlob(c.getColumnIndex("ps"));

            User u = new User();
            u.setEmail(email);
            u.setNameBytes(nome);
            u.setPasswordBytes(pass);
            u.setState(state);

            users.add(u);
        }

        c.close();
        db.close();

        return users;
    }
}
