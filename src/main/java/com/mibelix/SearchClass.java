/*
 * Holds one student's name, numeric code, attendance type and icon bitmap as a mutable record,
 * filled in whole by the constructor and read or replaced one field at a time by the getter and
 * setter pairs.
 */
package com.mibelix;

import android.graphics.Bitmap;

public class SearchClass {
    private String studentname;
    private int studentcode;
    private String attendancetype;
    private Bitmap studenticon;

    /**
     * Stores each argument as given, with no null checks; the Bitmap is kept by reference, so the
     * caller and this record share the same image object.
     */
    public SearchClass(String studentname,int studentcode,String attendancetype,Bitmap studenticon){
        this.studentname=studentname;
        this.studentcode=studentcode;
        this.attendancetype=attendancetype;
        this.studenticon=studenticon;
    }



    public Bitmap getStudenticon() {
        return studenticon;
    }

    public void setStudenticon(Bitmap studenticon) {
        this.studenticon = studenticon;
    }

    public String getAttendancetype() {
        return attendancetype;
    }

    public void setAttendancetype(String attendancetype) {
        this.attendancetype = attendancetype;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public int getStudentcode() {
        return studentcode;
    }

    public void setStudentcode(int studentcode) {
        this.studentcode = studentcode;
    }
}
