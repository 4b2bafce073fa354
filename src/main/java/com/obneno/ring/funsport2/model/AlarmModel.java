package com.obneno.ring.funsport2.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * An alarm stored through LitePal and passed to AddAlarmActivity as a Serializable. Hour and
 * minutes are numeric strings; repeat_time joins the repeat days' indexes (0 for Sunday) with ";";
 * status is "open" while the alarm is on.
 */
public class AlarmModel extends DataSupport implements Serializable {
    private long id;
    private String name;
    private String hour;
    private String minutes;
    private String repeat_time;
    private String status;
    private long alarm_id;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getRepeat_time() {
        return repeat_time;
    }

    public void setRepeat_time(String repeat_time) {
        this.repeat_time = repeat_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAlarm_id(long alarm_id) {
        this.alarm_id = alarm_id;
    }
}
