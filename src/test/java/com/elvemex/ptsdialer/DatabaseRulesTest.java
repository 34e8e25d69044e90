/*
 * Checks database rules below the UI. The first two tests show that the preference and call-log
 * Room databases open files written in an older schema without losing rows. The third shows that
 * the top-10 call query filters, sorts and limits as expected. For the schema tests, the old file
 * is built by hand with plain SQLiteDatabase at the path Room uses for that name. Its user version
 * is set and the file closed, and then the app's GetInstance opens it.
 */
package com.elvemex.ptsdialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.DAOCallLog;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.DBPref;
import com.elvemex.ptsdialer.Rooms.Preference.DataConverterPref;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private Context context;

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        context = ApplicationProvider.getApplicationContext();
    }

    // J1: a version-5 PrefDB row survives the migrations to 9 and gets the new columns' defaults.
    @Test
    public void PrefDbFromVersion5KeepsItsRow() throws Exception {
        // getDatabasePath gives the file behind the name "PrefDB"; its parent directory may not
        // exist yet in a fresh sandbox, hence mkdirs.
        File file = context.getDatabasePath("PrefDB");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table has only the six version-5 columns, so every later column must come from the
        // migrations.
        db.execSQL("CREATE TABLE `Preferences` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pin` TEXT, `accessNumber` TEXT, "
                + "`isSpeakerOn` INTEGER NOT NULL, `autoDialGetsPin` INTEGER NOT NULL, `internationalCalls` INTEGER NOT NULL)");
        ContentValues row = new ContentValues();
        row.put("pin", "4321");
        // The access number is stored in the converter's JSON form, the same text the converter
        // reads back into an AccessNumber.
        row.put("accessNumber", new DataConverterPref().ToJSON(new AccessNumber("ATT", "8776464387", 1)));
        row.put("isSpeakerOn", 1);
        row.put("autoDialGetsPin", 0);
        row.put("internationalCalls", 1);
        db.insert("Preferences", null, row);
        // The user version of 5 makes Room run migrations from 5 instead of treating the file as
        // new; close releases the file before Room opens it.
        db.setVersion(5);
        db.close();

        // The DAO read runs through TestSupport.OffMain, whose result here is the single stored
        // row.
        PrefEntity pref = TestSupport.OffMain(() -> DBPref.GetInstance(context).dao().Get());

        assertEquals(1L, pref.getId());
        assertEquals("4321", pref.getPin());
        assertEquals("8776464387", pref.getAccessNumber().GetNumber());
        assertEquals(1, pref.getAccessNumber().GetListIndex());
        assertTrue(pref.getIsSpeakerOn() && pref.getInternationalCalls());
        assertFalse(pref.getAutoDialGetsPin());
        // These three values come from columns the version-5 table never had: the test-call number
        // "(555) 555-0100", masking off and pause length 2.
        assertEquals("(555) 555-0100", pref.getTestCallNum());
        assertFalse(pref.getMaskPin());
        assertEquals(2, pref.getPauseLength());
    }

    // J7: a call log stored at its schema version 4 keeps its calls when the app opens it.
    @Test
    public void CallLogDbAtVersion4KeepsItsCalls() throws Exception {
        File file = context.getDatabasePath("callLogDB");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE `CallLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `type` TEXT, `destNum` TEXT, `date` TEXT, `service` INTEGER NOT NULL, `dialedNum` TEXT)");
        // Room keeps its schema identity in room_master_table under id 42. Room compares this hash
        // with the one it expects, so the file is accepted as version 4 as it stands.
        db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, '32b99dae16e67cdaf3fb9cd8c3db68eb')");
        ContentValues row = new ContentValues();
        row.put("name", "Ann");
        // Only name and service are set; service is NOT NULL in this schema, and the other columns
        // stay null.
        row.put("service", 1);
        db.insert("CallLogs", null, row);
        db.setVersion(4);
        db.close();

        AtomicReference<List<CallLogEntity>> logs = new AtomicReference<>();
        // Room's LiveData runs its query only while it is observed, so an observer that stores
        // each emitted list is attached and Await polls until the first list arrives.
        DBCallLog.GetInstance(context).CallLogDAO().GetAll().observeForever(logs::set);
        TestSupport.Await(() -> logs.get() != null);

        assertEquals(1, logs.get().size());
        assertEquals("Ann", logs.get().get(0).getName());
    }

    // J8: the top 10 leaves out the test call, orders by call count, then newest id, and caps at 10.
    @Test
    public void Top10LeavesOutTestCallOrdersByCountAndCaps() throws Exception {
        String testCall = context.getString(R.string.testCallContactName);
        DAOCallLog dao = DBCallLog.GetInstance(context).CallLogDAO();
        TestSupport.OffMain(() -> {
            // Three calls are stored under the test-call name, which GetTop10 is then given as the
            // name to leave out.
            for (int i = 0; i < 3; i++) dao.Insert(new CallLogEntity(testCall, "7038183924", "d", 0, "Work", "7038183924"));
            for (int i = 0; i < 2; i++) dao.Insert(new CallLogEntity("Ann", "5550000", "d", 0, "Mobile", "5550000"));
            // Eleven single calls P0 to P10 are inserted in that order, so P10 has the highest id.
            for (int i = 0; i < 11; i++) dao.Insert(new CallLogEntity("P" + i, "555010" + i, "d", 2, "Home", "555010" + i));
            return null;
        });

        AtomicReference<List<CallLogEntity>> top = new AtomicReference<>();
        dao.GetTop10(testCall).observeForever(top::set);
        TestSupport.Await(() -> top.get() != null);

        // Traced: the three test calls are dropped and Ann leads with 2 calls. The one-call
        // entries follow by newest id, P10, P9 and so on down to P2, at positions 1 to 9. The
        // limit of 10 drops P1 and P0.
        assertEquals(10, top.get().size());
        assertEquals("Ann", top.get().get(0).getName());
        assertEquals("P10", top.get().get(1).getName());
        assertEquals("P2", top.get().get(9).getName());
    }
}
