/*
 * Holds one assignment entry as shown to a student: id, content, date-time text, title, subject,
 * sender name, staff image string and a number, plus a day number, time, month-year and year split
 * out for display. The constructor fills all twelve fields at once. The getters and setters then
 * read or replace single values.
 */
package com.mibelix;

public class SearchClassForDigitalDiarystudent {
    /**
     * The capitalised field names differ from the setter parameters only in case, so setters such
     * as setAssignId can assign without using this.
     */
    private String AssignId;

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

    private String month_yearnew;
    private String year1new;
    private String timenew;
    /**
     * Package-private, like number, so classes in com.mibelix can read or write it without the
     * accessors.
     */
    int datenew;
    private String AssignContent;
    private String AssignDateTime;
    private  String DiaryTitle;
    private String SubjectName;
    private String ContentSenderName;
    private String StaffImage;

    public String getAssignId() {
        return AssignId;
    }

    public void setAssignId(String assignId) {
        AssignId = assignId;
    }

    public String getAssignContent() {
        return AssignContent;
    }

    public void setAssignContent(String assignContent) {
        AssignContent = assignContent;
    }

    public String getAssignDateTime() {
        return AssignDateTime;
    }

    public void setAssignDateTime(String assignDateTime) {
        AssignDateTime = assignDateTime;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getDiaryTitle() {
        return DiaryTitle;
    }

    public void setDiaryTitle(String diaryTitle) {
        DiaryTitle = diaryTitle;
    }

    public String getContentSenderName() {
        return ContentSenderName;
    }

    public void setContentSenderName(String contentSenderName) {
        ContentSenderName = contentSenderName;
    }

    public String getStaffImage() {
        return StaffImage;
    }

    public void setStaffImage(String staffImage) {
        StaffImage = staffImage;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    int number;

    /**
     * The trailing parameters datearr, timearr, month_yeararr and year1arr feed datenew, timenew,
     * month_yearnew and year1new; number is an Integer unboxed into an int, so null throws
     * NullPointerException.
     */
    public SearchClassForDigitalDiarystudent(String assignId, String assignContent, String assignDateTime,
                                             Integer number, String diaryTitle, String subjectName,
                                             String contentSenderName,String StaffImage,int datearr,String timearr,
                                             String month_yeararr,String year1arr){
        this.AssignId=assignId;
        this.AssignContent=assignContent;
        this.AssignDateTime=assignDateTime;
        this.DiaryTitle=diaryTitle;
        this.number=number;
        this.SubjectName=subjectName;
        this.ContentSenderName=contentSenderName;
        // The parameter StaffImage shadows the field of the same name, so this is needed here,
        // while the other assignments use names that differ from their parameters.
        this.StaffImage=StaffImage;
        this.datenew=datearr;
        this.month_yearnew=month_yeararr;
        this.year1new=year1arr;
        this.timenew=timearr;
    }
}
