/*
 * Creates and upgrades the local SQLite database with tables for hospital codes, clinic codes, a
 * clinic sync flag and user rows. SQLiteOpenHelper calls onCreate when the database does not exist
 * yet, and onUpgrade when the stored schema version is lower than 2.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MedicFindDatabaseHelper extends SQLiteOpenHelper{

    public MedicFindDatabaseHelper(Context context) {
        // Version 2 makes devices whose database was created at a lower version run onUpgrade on
        // their next open.
        super(context, "dbMedicFindMFA", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS medicfindhospitais (id INTEGER PRIMARY KEY AUTOINCREMENT,estabelecimento TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS medicfindhospitaisusr (name TEXT,ps TEXT,state TEXT,email TEXT)");

        //cria a tabela de clinicas
        db.execSQL("CREATE TABLE IF NOT EXISTS medicfindclinicas (id INTEGER PRIMARY KEY AUTOINCREMENT,estabelecimento TEXT)");
        //criar a tabela de sinc
        db.execSQL("CREATE TABLE IF NOT EXISTS medicfindclinicasSinc (id INTEGER PRIMARY KEY AUTOINCREMENT,statusSinc TEXT )");


    }



    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the clinic and sync tables are added on upgrade. IF NOT EXISTS leaves existing
        // tables and their rows untouched, so running this again causes no error.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS medicfindclinicas (id INTEGER PRIMARY KEY AUTOINCREMENT,estabelecimento TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS medicfindclinicasSinc (id INTEGER PRIMARY KEY AUTOINCREMENT,statusSinc TEXT )");

    }
}
