/*
 * Gives callers access to the call log. The constructor fetches the DAO and two LiveData queries
 * once, and the getters hand out those same objects. Each insert or delete runs on a new thread of
 * its own. The DAO is kept in a static field that the nested thread classes read, so they use the
 * DAO stored by whichever repository was constructed most recently.
 */
package com.elvemex.ptsdialer.Rooms.CallLog;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.elvemex.ptsdialer.R;

import java.util.List;

public class RepoCallLog {
    private static DAOCallLog callLogDAO;
    private LiveData<List<CallLogEntity>> entityInfos;
    private LiveData<List<CallLogEntity>> top10EntityInfos;

    public RepoCallLog(Context context) {
        DBCallLog db = DBCallLog.GetInstance(context);
        callLogDAO = db.CallLogDAO();
        entityInfos = callLogDAO.GetAll();
        // The name passed to the top-ten query comes from string resources, so it follows the
        // device locale.
        top10EntityInfos = callLogDAO.GetTop10(context.getResources().getString(R.string.testCallContactName));
    }

    public void Insert(CallLogEntity entityInfo) {
        // Returns before the write is done; LiveData observers see the new row only after it
        // commits.
        new InsertCallLogThread(entityInfo).start();
    }

    public LiveData<List<CallLogEntity>> GetCallLogs() {
        return entityInfos;
    }

    public LiveData<List<CallLogEntity>> GetTop10CallLogs() {
        return top10EntityInfos;
    }

    public void Delete(CallLogEntity... entityInfo) {
        // All the given entities are deleted on one new thread, one DAO call each, in the order
        // they were given.
        new DeleteCallLogAsync(entityInfo).start();
    }

    private static class InsertCallLogThread extends Thread {
        private CallLogEntity entityInfo;

        private InsertCallLogThread(CallLogEntity entityInfo) {
            this.entityInfo = entityInfo;
        }

        public void run() {
            callLogDAO.Insert(entityInfo);
        }
    }

    private static class DeleteCallLogAsync extends Thread {
        private CallLogEntity[] callLogEntities;

        private DeleteCallLogAsync(CallLogEntity... callLogEntity) {
            this.callLogEntities = callLogEntity;
        }

        public void run() {
            for (CallLogEntity callLogEntity: callLogEntities) {
                callLogDAO.Delete(callLogEntity);
            }
        }
    }
}
