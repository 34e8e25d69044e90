package com.elvemex.ptsdialer.Rooms.CallLog;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One logged call in the CallLogs table.
 */
@Entity(tableName = "CallLogs")
public class CallLogEntity
{
    /**
     * The constructor leaves the id at 0. With autoGenerate, Room assigns a new key when a row
     * with id 0 is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String name;

    private String type;

    private String destNum;

    private String date;

    // The type of telecommunications service (see ServiceSelection.Types)
    private int service;

    private String dialedNum;

    public CallLogEntity(String name, String destNum, String date, int service, String type, String dialedNum)
    {
        this.name = name;
        this.destNum = destNum;
        this.date = date;
        this.service = service;
        this.type = type;
        this.dialedNum = dialedNum;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public String getDestNum()
    {
        return destNum;
    }

    public String getDate()
    {
        return date;
    }

    public int getService()
    {
        return service;
    }

    public String getDialedNum()
    {
        return dialedNum;
    }
}
