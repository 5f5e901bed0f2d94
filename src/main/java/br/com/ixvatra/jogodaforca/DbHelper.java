/*
 * Creates and versions the SQLite database behind the word game: a control table with one row per
 * language (PT, EN, ES, FR), a hint table and a word table, all seeded as batch 1 from the two
 * static arrays. Words join to hints through language and hint id, so each word row must reuse an
 * id that appears in the hint array for the same language. Raising DATABASE_VERSION makes
 * onUpgrade drop the tables and run onCreate again, which reloads the seed data.
 */
package br.com.ixvatra.jogodaforca;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dbForca";
	private static final int DATABASE_VERSION = 2;

	/**
	 * Each row is {language, hint id, hint text}; the id is spliced into the INSERT unquoted, so
	 * it must be a valid integer literal.
	 */
	private static final String[][] mPreCargaDica = { { "PT", "10", "animal" }, { "PT", "11", "comida" }, { "EN", "41", "animal" }, { "EN", "42", "food" },
		{ "ES", "66", "animal" }, { "ES", "67", "comida" }, { "FR", "91", "animaux" }, { "FR", "92", "nourriture" } };

	/**
	 * Each row is {language, hint id, word}; for example {"PT", "11", "ARROZ"} is shown with the
	 * PT hint whose id is 11.
	 */
	private static final String[][] mPreCargaPalavra = { { "PT", "10", "POODLE" }, { "PT", "10", "CACHORRO" }, { "PT", "10", "PATO" },
		{ "PT", "10", "GATO" }, { "PT", "10", "RATO" }, { "PT", "11", "OVO" }, { "PT", "11", "BISCOITO" }, { "PT", "11", "SAL" },
		{ "PT", "11", "ARROZ" }, { "PT", "11", "FEIJÃO" }, { "EN", "41", "POODLE" }, { "EN", "41", "DOG" }, { "EN", "41", "DUCK" },
		{ "EN", "41", "CAT" }, { "EN", "41", "RAT" }, { "EN", "42", "EGG" }, { "EN", "42", "CRACKER" }, { "EN", "42", "SALT" },
		{ "EN", "42", "RICE" }, { "EN", "42", "BEAN" }, { "ES", "66", "PERRO" }, { "ES", "66", "PATO" }, { "ES", "66", "GATO" },
		{ "ES", "66", "RATÓN" }, { "ES", "66", "COCHINO" }, { "ES", "66", "LECHUZA" }, { "ES", "67", "HUEVO" }, { "ES", "67", "GALLETA" },
		{ "ES", "67", "SAL" }, { "ES", "67", "ARROZ" }, { "FR", "91", "POODLE" }, { "FR", "91", "CHIEN" }, { "FR", "91", "CANARD" },
		{ "FR", "91", "CHAT" }, { "FR", "91", "SOURIS" }, { "FR", "92", "OEUF" }, { "FR", "92", "BISCUIT" }, { "FR", "92", "SEL" },
		{ "FR", "92", "RIZ" }, { "FR", "92", "HARICOT" } };

	DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbControle(idIdio TEXT, loteAtu INT, dataBD TEXT);");
		db.execSQL("CREATE TABLE tbDica(lote INT, idIdio TEXT, idDica INT, descDica TEXT);");
		db.execSQL("CREATE TABLE tbPalavra(lote INT, idIdio TEXT, idDica INT, descPal TEXT);");

		// Every language starts at batch 1, matching the lote value given to all seeded rows
		// below; MainActivity reads loteAtu to choose which batch to draw words from.
		db.execSQL("INSERT INTO tbControle(idIdio,loteAtu,dataBD) VALUES('PT',1,'20000101000000');");
		db.execSQL("INSERT INTO tbControle(idIdio,loteAtu,dataBD) VALUES('EN',1,'20000101000000');");
		db.execSQL("INSERT INTO tbControle(idIdio,loteAtu,dataBD) VALUES('ES',1,'20000101000000');");
		db.execSQL("INSERT INTO tbControle(idIdio,loteAtu,dataBD) VALUES('FR',1,'20000101000000');");

		for (int i = 0; i < mPreCargaDica.length; i++) {
			db.execSQL("INSERT INTO tbDica(lote,idIdio,idDica,descDica) VALUES(1,'" + mPreCargaDica[i][0] + "'," + mPreCargaDica[i][1] + ",'"
				+ mPreCargaDica[i][2] + "');");
		}

		for (int i = 0; i < mPreCargaPalavra.length; i++) {
			db.execSQL("INSERT INTO tbPalavra(lote,idIdio,idDica,descPal) VALUES(1,'" + mPreCargaPalavra[i][0] + "'," + mPreCargaPalavra[i][1]
				+ ",'" + mPreCargaPalavra[i][2] + "');");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tbPalavra;");
		db.execSQL("DROP TABLE IF EXISTS tbDica;");
		db.execSQL("DROP TABLE IF EXISTS tbControle;");
		// Rebuilds the schema and the seed rows after the drops.
		onCreate(db);
	}

}
