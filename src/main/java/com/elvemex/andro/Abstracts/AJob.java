package com.elvemex.andro.Abstracts;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;

import com.elvemex.andro.Services.Utils;

import java.util.concurrent.TimeUnit;

public abstract class AJob
{
    /**
     * Shared by every instance and held only in memory. Each CreateJob moves it past the ids of the
     * pending jobs, which outlive the process, then increments it, so the first job gets id 1.
     */
    private static int JOB_ID=0;

    public static final int NOT_FOUND=-404;

    /**Create a simple job that will run in background even if the application is killed.
     * @param appCon            The application's context
     * @param inMilis           The milliseconds, schedule the job after being called the function
     * @param rescheduleJob     Schedule again the same job i dont have context of its creation
     * @param cl                The class that will be performed the job
     * @param param             The parameters that will be passed to the job if it is required
     * @param jobName           The job's name
     * */
    public int CreateJob(@NonNull Context appCon,long inMilis,@NonNull String jobName,
                          boolean rescheduleJob, @NonNull Class cl, @NonNull Bundle param)
    {
        // Cast the bundle to a persistable bundle
        PersistableBundle b=Utils.BundleToPersistableBundle(param);

        // These extras let the job class read back its name, delay and reschedule flag.
        b.putString("jobName",jobName);

        // executionTime is stored only when rescheduling, and here it equals the delay inMilis.
        if(rescheduleJob)
                b.putLong("executionTime",inMilis);

        // Check API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            // PersistableBundle.putBoolean exists only from API 22, so readers must handle a
            // missing "Reschedule" key.
            b.putBoolean("Reschedule",rescheduleJob);
        }

        NextJobId(appCon);
        // The deadline is 10 s after the minimum latency: inMilis 5000 runs between 5 s and 15 s.
        // setPersisted(true) needs the RECEIVE_BOOT_COMPLETED permission or build throws.
        JobInfo i=new JobInfo.Builder(JOB_ID,new ComponentName(appCon,cl))
                .setMinimumLatency(inMilis)
                .setOverrideDeadline(inMilis+TimeUnit.SECONDS.toMillis(10))
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(b)
                .build();

        JobScheduler jSch= (JobScheduler) appCon.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jSch.schedule(i);

        // The returned id is the handle CancelJob expects.
        return JOB_ID;
    }

    /**Create a simple job that will run in background even if the application is killed.
     * @param appCon            The application's context
     * @param inMilis           The milliseconds, reschedule the job after being called the function
     * @param cl                The class that will be performed the job
     * @param param             The parameters that will be passed to the job if it is required
     * @param execSpot          The execution spot of the job
     * @param jobName           The job's name, one id and all the necessary to perform it
     * */
    public int CreateJob(@NonNull Context appCon,long inMilis,@NonNull String jobName,
                         @NonNull Class cl, @NonNull Bundle param, long execSpot)
    {
        // Cast the bundle to a persistable bundle
        PersistableBundle b=Utils.BundleToPersistableBundle(param);

        b.putString("jobName",jobName);

        // Save actual execution spot
        b.putLong("executionTime",execSpot);

        // Reschedule this job
        // Check API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            // This overload always flags reschedule, and executionTime holds execSpot rather than
            // the delay.
            b.putBoolean("Reschedule",true);
        }

        NextJobId(appCon);
        // Same timing as the other overload: a window from inMilis to inMilis + 10000 ms.
        JobInfo.Builder jobBuilder=new JobInfo.Builder(JOB_ID,new ComponentName(appCon,cl))
                .setMinimumLatency(inMilis)
                .setOverrideDeadline(inMilis+TimeUnit.SECONDS.toMillis(10))
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(b);

        JobScheduler jSch= (JobScheduler) appCon.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jSch.schedule(jobBuilder.build());

        return JOB_ID;
    }


    /**Cancel a job by its ID and return true if everything went fine
     * @param appCon            The application's context
     * @param JOBID             The job's id
     * */
    public boolean CancelJob(@NonNull Context appCon,int JOBID)
    {
        JobScheduler h= (JobScheduler) appCon.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob exists only from API 24.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
        {
            JobInfo ji = h.getPendingJob(JOBID);
            if(ji != null)
            {
                h.cancel(JOBID);
                return true;
            }
            // False when no pending job has this id, e.g. it already ran or was cancelled.
            return false;
        }
        // Below API 24 the id is cancelled without asking whether it is pending.
        h.cancel(JOBID);
        return true;
    }

    private static void NextJobId(Context appCon)
    {
        for(JobInfo pending: ((JobScheduler) appCon.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs())
            JOB_ID=Math.max(JOB_ID,pending.getId());
        JOB_ID++;
    }
}
