/*
 * Holds one diary entry: its title, body, subject name, date-time text, type id, sender, class and
 * division names, and two integer counters. The constructor fills those ten fields, and callers
 * reach them through the getters and setters. The four split date and time fields are left out of
 * the constructor, so they only hold values once their setters have been called.
 */
package com.mibelix;

public class SearchClassForDigitalDiary {
    /**
     * This field, along with year1new, timenew and datenew, is never set by the constructor, so it
     * stays null (or 0 for datenew) until its setter runs.
     */
    private String month_yearnew;
    private String year1new;
    private String timenew;
    /**
     * Package-private, like count and numberlist, so any class in com.mibelix can read or write it
     * directly and skip the setter.
     */
    int datenew;
    private String title;

    public String getMonth_yearnew() {
        return month_yearnew;
    }

    public void setMonth_yearnew(String month_yearnew) {
        this.month_yearnew = month_yearnew;
    }

    public String getYear1new() {
        return year1new;
    }

    public void setYear1new(String year1new) {
        this.year1new = year1new;
    }

    public String getTimenew() {
        return timenew;
    }

    public void setTimenew(String timenew) {
        this.timenew = timenew;
    }

    public int getDatenew() {
        return datenew;
    }

    public void setDatenew(int datenew) {
        this.datenew = datenew;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Declared between the accessors, but it is an ordinary instance field and is set only by the
     * constructor and setBody.
     */
    private String body;
    private String sbjectname;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getSendrname() {
        return sendrname;
    }

    public void setSendrname(String sendrname) {
        this.sendrname = sendrname;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDivisionname() {
        return divisionname;
    }

    public void setDivisionname(String divisionname) {
        this.divisionname = divisionname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private String datetime;
    private String typeid;
    /**
     * The constructor fills divisionname from its parameter named Devisionname.
     */
    private String sendrname,classname,divisionname;
    int count;
    int numberlist;

    public int getNumberlist() {
        return numberlist;
    }

    public void setNumberlist(int numberlist) {
        this.numberlist = numberlist;
    }

    public String getSbjectname() {
        return sbjectname;
    }

    public void setSbjectname(String sbjectname) {
        this.sbjectname = sbjectname;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    /**
     * count and numberlist arrive as Integer and are unboxed into int fields, so passing null for
     * either throws NullPointerException before the object exists.
     */
    public SearchClassForDigitalDiary(String title, String body, String sbjectname,
                                      String datetime, Integer count, String typeid, String sendrname, String classname, String Devisionname, Integer numberlist){
        this.title=title;
        this.body=body;
        this.sbjectname=sbjectname;
        this.datetime=datetime;
        this.count=count;
        this.typeid=typeid;
        this.sendrname=sendrname;
        this.classname=classname;
        this.divisionname=Devisionname;
        this.numberlist=numberlist;
    }

}
