/*
 * Plain holder for three text values of one entry (an ID, classd and ischecked), set together by
 * the constructor and then read or replaced one at a time through getters and setters.
 */
package com.mibelix;

class CommunicationSelectFaculty {
String ID,classd,ischecked;

    public CommunicationSelectFaculty(String ID, String classd, String ischecked) {
        this.ID = ID;
        this.classd = classd;
        this.ischecked = ischecked;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getClassd() {
        return classd;
    }

    public void setClassd(String classd) {
        this.classd = classd;
    }

    public String getIschecked() {
        return ischecked;
    }

    public void setIschecked(String ischecked) {
        this.ischecked = ischecked;
    }
}
