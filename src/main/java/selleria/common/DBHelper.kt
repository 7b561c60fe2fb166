/*
 * Gives read access to an encrypted SQLCipher quiz database that ships as an app asset. init loads
 * the native libraries, sets the databases folder path and copies the asset there when no file
 * exists yet. Each query method then opens the database with the password, reads matching rows
 * through a cursor into Category or Question objects (or a single link string), and closes both
 * cursor and database before returning. onUpgrade deletes the file and copies the asset again.
 * init has to run before any query, since the path and native libraries are set up there.
 */
package selleria.common

import android.util.Log

import selleria.iqtest.model.Category
import selleria.iqtest.model.Question

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * Version 1 is the number onUpgrade compares against; App.context must already be usable when this
 * object is first touched, because the constructor reads it.
 */
object DBHelper : SQLiteOpenHelper(App.context, "IQTest.db", null, 1) {
    val LOG_TAG = "DBHelper"

    private var DATABASE_NAME = "IQTest.db"
    private var DATABASE_PASSWORD = "DB_PASSWORD_PLACEHOLDER"
    /**
     * Empty until init fills it, so any file path built before init is relative.
     */
    private var DATABASE_PATH = ""

    // Categories Table
    private var CATEGORY_TABLE = "Category"
    private var COLUMN_No = "No"
    private var COLUMN_Title = "Title"
    private var COLUMN_Description = "Description"
    private var COLUMN_Image = "Image"
    private var COLUMN_Number = "Number"

    // Questions Table
    private var QUESTION_TABLE = "IQTable"
    private var COLUMN_ID = "ID"
    private var COLUMN_Question = "Question"
    private var COLUMN_Answer1 = "Answer1"
    private var COLUMN_Answer2 = "Answer2"
    private var COLUMN_Answer3 = "Answer3"
    private var COLUMN_Answer4 = "Answer4"
    private var COLUMN_Explain = "Explain"
    private var COLUMN_Result = "Result"
    private var COLUMN_Catagory = "Catagory"

    // Link Table
    private var MAP_TABLE = "MapTable"
    /**
     * The Id column of MapTable, read by getURL; that query also filters on a Name column written
     * inline.
     */
    private var COLUMN_Id = "Id"

    /**
     * Nothing is created here: the schema and rows come only from the copied asset.
     */
    override fun onCreate(db: SQLiteDatabase?) {}

    fun init() {
        // The SQLCipher native libraries must be loaded before any getWritableDatabase call below.
        SQLiteDatabase.loadLibs(App.context)

        DATABASE_PATH = App.context.applicationInfo.dataDir + "/databases/"
        copyDataBase()
    }

    private fun checkDataBase() : Boolean{
        var path = DATABASE_PATH + DATABASE_NAME;
        var dbFile = File(path);

        // Creating the parent folder here lets FileOutputStream in copyDBFile create the file; a
        // missing file still returns false, which is what triggers the copy.
        if(!dbFile.exists())
        {
            //Ensure that the directory is created.
            dbFile.parentFile.mkdirs()
        }

        return dbFile.exists();
    }

    /**
     * Copies the asset only when no file exists, so an existing database is never overwritten
     * here. An IOException is printed and the partial file deleted, so the next init copies again.
     */
    private fun copyDataBase(){
        if (!checkDataBase()) {
            try
            {
                copyDBFile();
            }
            catch (ex: IOException) {
                ex.printStackTrace();
                File(DATABASE_PATH + DATABASE_NAME).delete()
            }
        }
    }

    @Throws(IOException::class)
    private fun copyDBFile(){
        var myInput = App.context.assets.open(DATABASE_NAME);
        var myOutput = FileOutputStream(DATABASE_PATH + DATABASE_NAME);

        try {
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            var buffer = ByteArray(1024);
            var length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
        } finally {
            // Closing in finally releases both streams even when a write fails, while the
            // IOException still reaches copyDataBase.
            myOutput.close();
            myInput.close();
        }
    }

    @Throws(IOException::class)
    private fun updateDataBase() {
        val dbFile = File(DATABASE_PATH + DATABASE_NAME)
        // Deleting first is what makes copyDataBase copy, because it skips copying whenever the
        // file already exists.
        if (dbFile.exists()) dbFile.delete()

        copyDataBase()
    }
    /**
     * Replaces the whole database file with the asset copy, so anything written to the old file is
     * lost.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (newVersion > oldVersion) {
            try {
                updateDataBase();
            } catch (ex: IOException) {
                ex.printStackTrace();
            }

        }
    }

    fun getCategory() : List<Category> {
        // Each query opens the database with the password and closes it before returning, so
        // callers hold no connection between calls.
        val db = this.getWritableDatabase(DATABASE_PASSWORD)
        val selectQuery = String.format("SELECT * FROM '%s';", CATEGORY_TABLE)
        val c = db.rawQuery(selectQuery, null)

        val categories = ArrayList<Category>()
        // An empty table gives an empty list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast) {
                val no = c.getInt(c.getColumnIndex(COLUMN_No))
                val title = c.getString(c.getColumnIndex(COLUMN_Title))
                val description = c.getString(c.getColumnIndex(COLUMN_Description))
                val image = c.getString(c.getColumnIndex(COLUMN_Image))
                val number = c.getInt(c.getColumnIndex(COLUMN_Number))
                categories.add(Category(no, title, description, image, number))
                c.moveToNext()
            }
        }
        c.close()
        db.close()
        return categories
    }

    fun getQuestion(category : String) : List<Question> {
        val db = this.getWritableDatabase(DATABASE_PASSWORD)
        // The category is bound as a parameter, so only rows whose Catagory value equals it
        // exactly are read.
        val selectQuery = String.format("SELECT * FROM %s WHERE %s = ?", QUESTION_TABLE, COLUMN_Catagory)
        val c = db.rawQuery(selectQuery, arrayOf(category))
        val questions = ArrayList<Question>()
        if (c.moveToFirst()) {
            while (!c.isAfterLast) {
                val id = c.getInt(c.getColumnIndex(COLUMN_ID))
                var question = c.getString(c.getColumnIndex(COLUMN_Question))

                // Each choice gets a letter prefix, so the choices array always holds four
                // labelled entries in column order.
                val answerA = "(A) " + c.getString(c.getColumnIndex(COLUMN_Answer1))
                val answerB = "(B) " + c.getString(c.getColumnIndex(COLUMN_Answer2))
                val answerC = "(C) " + c.getString(c.getColumnIndex(COLUMN_Answer3))
                val answerD = "(D) " + c.getString(c.getColumnIndex(COLUMN_Answer4))

                // The question text may carry an image file name after "###"
                val pattern = "###"
                // For example "Which shape?###q12.png" splits into "Which shape?" and "q12.png".
                // Trailing empty parts are dropped, so text ending in "###" keeps its full text
                // and gets no file name; with several markers only the second part becomes the
                // file name.
                val parts = question.split(pattern.toRegex(), 0).dropLastWhile { it.isEmpty()}.toTypedArray()
                var fileName = ""
                if (parts.size > 1) {
                    fileName = parts[1]
                    question = parts[0]
                }

                val explain = c.getString(c.getColumnIndex(COLUMN_Explain))
                // Result is read as an int and passed on unchanged as the answer value.
                val answer = c.getInt(c.getColumnIndex(COLUMN_Result))
                val choices = arrayOf(answerA, answerB, answerC, answerD)

                questions.add(Question(id, fileName, question, choices, explain, answer, -1, false))
                c.moveToNext()
            }
        }
        c.close()
        db.close()
        return questions
    }

    fun getURL(name: String): String {
        val db = this.getWritableDatabase(DATABASE_PASSWORD)
        // The name is lowercased before it is matched against the Name column.
        val cursor = db.rawQuery("SELECT $COLUMN_Id FROM $MAP_TABLE WHERE Name = ?", arrayOf(name.toLowerCase()))
        var url = ""
        if (cursor.moveToFirst()) {
            // When several rows match, the last one's Id wins; no match leaves url empty.
            while (!cursor.isAfterLast) {
                // Builds a Google Drive direct download link from the stored Id.
                url = "https://drive.google.com/uc?export=download&id=${cursor.getString(cursor.getColumnIndex(COLUMN_Id))}"
                cursor.moveToNext()
            }
        }
        cursor.close()
        db.close()
        Log.d(LOG_TAG, url)
        return url;
    }

    fun getTestQuestionList(length : Int)  : List<Question> {
        val db = this.getWritableDatabase(DATABASE_PASSWORD)
        // random() shuffles all rows and LIMIT keeps the first length of them, so each call gives
        // a new sample; a table with fewer rows than length returns all of them.
        val selectQuery = String.format("SELECT * FROM %s ORDER BY random() LIMIT %s", QUESTION_TABLE, length)
        val c = db.rawQuery(selectQuery, null)
        val questions = ArrayList<Question>()
        if (c.moveToFirst()) {
            while (!c.isAfterLast) {
                val id = c.getInt(c.getColumnIndex(COLUMN_ID))
                var question = c.getString(c.getColumnIndex(COLUMN_Question))

                val answerA = "(A) " + c.getString(c.getColumnIndex(COLUMN_Answer1))
                val answerB = "(B) " + c.getString(c.getColumnIndex(COLUMN_Answer2))
                val answerC = "(C) " + c.getString(c.getColumnIndex(COLUMN_Answer3))
                val answerD = "(D) " + c.getString(c.getColumnIndex(COLUMN_Answer4))

                // The question text may carry an image file name after "###"
                val pattern = "###"
                // Same "###" split as in getQuestion.
                val parts = question.split(pattern.toRegex(), 0).dropLastWhile { it.isEmpty()}.toTypedArray()
                var fileName = ""
                if (parts.size > 1) {
                    fileName = parts[1]
                    question = parts[0]
                }
                val explain = c.getString(c.getColumnIndex(COLUMN_Explain))
                val answer = c.getInt(c.getColumnIndex(COLUMN_Result))
                val choices = arrayOf(answerA, answerB, answerC, answerD)

                questions.add(Question(id, fileName, question, choices, explain, answer, -1, false))
                c.moveToNext()
            }
        }
        c.close()
        db.close()
        return questions
    }
}
