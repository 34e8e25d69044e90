/*
 * Runs each preference database call on its own new Thread so the caller does not block. Insert
 * and Update fire and forget. SetData reads the stored preferences and hands them back through a
 * Handler as a JSON string. All three threads reach the database through the one static DAOPref
 * that the constructor takes from DBPref.GetInstance.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

public class RepoPref {
    /**
     * Static so the static nested threads can reach it. Each new RepoPref overwrites it, and one
     * must be constructed before any of the threads starts.
     */
    private static DAOPref prefDAO;

    public RepoPref(Context context) {
        DBPref prefData = DBPref.GetInstance(context);
        prefDAO = prefData.dao();
    }

    public void Insert(PrefEntity pref) {
        InsertPrefThread pt = new InsertPrefThread(pref);
        pt.start();
    }

    public void Update(PrefEntity pref) {
        UpdateThread pt = new UpdateThread(pref);
        pt.start();
    }

    public void SetData(Handler handler) {
        SetPrefThread spt = new SetPrefThread(handler);
        spt.start();
    }

    private static class InsertPrefThread extends Thread {
        private PrefEntity pref;

        private InsertPrefThread(PrefEntity pref) {
            this.pref = pref;
        }

        @Override
        public void run() {
            prefDAO.Insert(pref);
        }
    }

    private static class UpdateThread extends Thread {
        private PrefEntity pref;

        private UpdateThread(PrefEntity pref) {
            this.pref = pref;
        }

        @Override
        public void run() {
            prefDAO.Update(pref);
        }
    }

    public static class SetPrefThread extends Thread {
        private Handler handler;

        public SetPrefThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            PrefEntity pref = prefDAO.Get();

            // With no stored row the receiver gets a default PrefEntity rather than null.
            if (pref == null) {
                pref = new PrefEntity();
            }

            Bundle data = new Bundle();
            Gson gson = new Gson();
            String json = gson.toJson(pref);
            // Receivers must read the JSON under the key "msg" and parse it back into a
            // PrefEntity.
            data.putString("msg", json);

            Message message = handler.obtainMessage();
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
