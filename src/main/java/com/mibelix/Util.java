/*
 * Holds process-wide state as public and protected static fields that any code in the package can
 * read and overwrite. This includes the signed-in user's profile details, choices made on one
 * screen for a later screen, lists filled from responses, and cached bitmaps, drawables and views.
 * There are no methods. Data moves only when one piece of code assigns a field and another reads
 * it later, so each reader depends on a writer having run first. Values persist for the life of
 * the class in the process and nothing here resets them.
 */
package com.mibelix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Every member is static, so instances carry no state and all callers see the same values.
 */
public class Util {

    /**
     * Each static view reference keeps its view, and through it the view's Context, reachable
     * until the field is reassigned.
     */
    public static TextView dayDD,subject,text2,yearDD,monthDD,timeDD,SenderName; //DDTab
    public static ImageView viewprofile;
    public static  String uReason ;
    protected static String StudentName;
    /**
     * Declared as Object, so a reader must cast to whatever type the writer stored; a mismatched
     * cast throws ClassCastException at the read, not at the write.
     */
    protected  static Object type;
    public static String URL_DD_STR;
    public static String uImg_str1;
    public static String uImg_strDD;
    public  static   String Code,Status;


    /**
     * Decoded bitmaps stay in memory as long as these fields reference them.
     */
    protected  static Bitmap bitmap;
    public static Bitmap bitmapimg,uprofil_pic_bitmap,uprofil_pic_bitmap_forattachment;

    /**
     * Plain int fields default to 0, so a read before any assignment quietly yields 0 instead of
     * failing.
     */
    public  static  int UserId,nofmsgs;
    /**
     * MobileIMEI starts as an empty string, while the other fields on this line start as null, so
     * checks on them must handle both.
     */
    public static String StaffCode,MobileIMEI = "",registerd,UserType1;
    /**
     * Fixed at 50 slots, each null until set; any index from 50 up throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] UserType = new String[50];
    public static String Salutation,FirstName,Middlename,LastName;
    public static String Gender,DOB, Address,City,State,Country, Semail,EmailID,ContactNo,Designation,Qualification,
            Department,BloodGroup,ProfileImage,PassKey = "",name;

    public static String datetime = "";
    public static String chatuserid,chatreceiverid;
    public static String imageurl;
    /**
     * OTP, SId, VerifiedOn and RegistrationId start as empty strings, while tempVerified, said and
     * sid start as null.
     */
    public static String tempVerified,OTP = "",said,sid,SId = "",VerifiedOn = "",RegistrationId = "";
    public static String strImage, strAcademicYear, strSchoolID, strUnreadMessageCount,strLastMessageTime;
    public static String UserTypeConst,NetworkType,IPaddress,COMADD1,COMADD2,COMCITY,COMSTATE,COMCOUNTRY,COMZIP,PERADD1,PERADD2,PERCITY,PERSTATE,PERCOUNTRY,PERZIP;
    /**
     * Stays null until some caller assigns an array, so indexing it first throws
     * NullPointerException.
     */
    public static Drawable drawables[];
    public static boolean verified = false;
    public static String[] UserFirstName;
    public static String usertypecheck,secandtxt,fourtxt,taredtxt;
    public  static String StaffType,Sgender,SFname,SMname,SLname,SDOB,SRollNo,SDivision,SclassName,fpFirstName ="",fpLastName="";
    public  static  String fpUserEmailID= "",fpuserName="",fpPassEmail="",fpPassMOB= "",typecheck="",uresult="",joinedmsgID;
    public static String regMob ="",uOTP="",uNewPassword ="",uConfirmPassword="",uImg_str="",uddtitle,uddbody,uddbody1="",uclassSectionName,uclassDivName;
    /**
     * These are boxed Integer fields that start as null. Unboxing one into an int before
     * assignment throws NullPointerException, whereas the int fields on the StudentId line read as
     * 0.
     */
    public static Integer uclassDivMappedID,uclasssectionId,uclasssectionIdCopy,uclasstaffid,uclasstaffidCopy,DigitalDiaryID;
    public static Integer uClassstudentID;
    public static int StudentId,commentID,selectedabsentstudentid,selectedposition,selectedpositionD,uClassDivMapID,DairycountD,tabselected;
    /**
     * Unlike the lists created with new further down, this list is null until assigned, so calling
     * add on it first throws NullPointerException.
     */
    public static ArrayList<String>MessageSubject;
    public static String REGMAIL,GFNM,GMNM,GLNM,MFNM,MMNM,MLNM,selecteddigitalid,selectedtitle,selectedtitleD;
    public static String REGCONT,GCNO,MCNO,FCNO,uclassStfName;
    public static String selectedassignid,selectedassignmenttitle,selectedassignmentbody;
    public static String FFname,FDOB,FOCC,FMname,FLname,FEMAIL;
    public static String MOCC,MDOB,MEMAIL;
    public static String GOCC,GDOB,GEMAIL;
    public static int assignmentcount,poss,poss1,MonthYearCount;
    public static String uClassDivName;
    public static ArrayList<String> MobileMessageMasterId;
    /**
     * Both arrays are null until a caller assigns them.
     */
    public static int[] tempMobileMessageMasterId, tempMobileMessageMasterId1 ;
    public static String  MessageStr,MessageDateTimeStr, MessageSubjectStr;
    public static ArrayList<String> Message;
    public static ArrayList<String> Message1;
    public static ArrayList<String> MessageDateTime;
    /**
     * Has 500 slots, all starting at 0.
     */
    public  static int noofmessages[] = new int[500];

    /**
     * Lists built with new at class load start empty and never null. Their contents build up
     * across screens unless some caller clears them.
     */
    public static ArrayList<Integer> assignid = new ArrayList<Integer>();

    public static ArrayList<String> assigntitle = new ArrayList<String>();

    public static ArrayList<Integer> digitaldiaryId  = new ArrayList<Integer>();
    /**
     * diaryID holds strings, while digitaldiaryId above holds Integers, so matching an entry
     * across the two needs a conversion.
     */
    public static ArrayList<String> diaryID  = new ArrayList<String>();
    public static ArrayList<String> digidryidtitle = new ArrayList<String>();
    public static ArrayList<String> groupname = new ArrayList<String>();
    public static ArrayList<String> childname = new ArrayList<String>();

    public static ArrayList<String> count = new ArrayList<String>();

    public static ArrayList<String> childnamecopy = new ArrayList<String>();
    public static ArrayList<Drawable> iconchild = new ArrayList<Drawable>();
    public static ArrayList<Drawable> iconchildcopy = new ArrayList<Drawable>();
    public static ArrayList<String> childnamecopyfornavigatiov = new ArrayList<String>();

    public static ArrayList<String> URLList = new ArrayList<String>();
    /**
     * Elements are CommunicationSelectFaculty objects, not strings.
     */
    public static ArrayList<CommunicationSelectFaculty> arrCSC=new ArrayList<CommunicationSelectFaculty>();
    public static String STCODE;
    public static ArrayList<String> contact_names;
    /**
     * These three lists keep every Bitmap they contain reachable until it is removed.
     */
    public static ArrayList<Bitmap> arrayimage= new ArrayList<Bitmap>();
    public static  ArrayList<Bitmap> arrayimagenew = new ArrayList< Bitmap>();
    public static ArrayList<Bitmap> arrayimagenew1 = new ArrayList< Bitmap>();
    public static ArrayList<String> namesarrary = new ArrayList<String>();
    public static ArrayList<String> emailarrary = new ArrayList<String>();
    /**
     * All start as "0": the unread counts read "0" until GetAllTabUnreadCount answers.
     */
    public static String acount = "0",ncount = "0",pcount = "0",dcount = "0",strStudentId = "0";
    /**
     * This and the next three lists start null, unlike the Parent and Student lists below them.
     */
    public static ArrayList<String> first_name_arr;
    public static ArrayList<String> last_name_arr;
    public static ArrayList<String> credential_id;
    public static ArrayList<String> credential_id_adapter;
    public static ArrayList<String> Parentname = new ArrayList<String>();
    public static ArrayList<String> Parentemail = new ArrayList<String>();
    public static ArrayList<String> Parentmobile = new ArrayList<String>();
    public static ArrayList<String> ParentId = new ArrayList<String>();
    public static ArrayList<String> StudentFoto = new ArrayList<String>();
    public static ArrayList<String> RegistrationNo = new ArrayList<String>();
    public static ArrayList<String> StudentCode = new ArrayList<String>();

    public static ArrayList<String> arrStudentName=new ArrayList<String>();
    public static ArrayList<String> arrStudentId=new ArrayList<String>();

    public static ArrayList<String> arrUserID=new ArrayList<String>();
    public static ArrayList<String> arrUserTypeName=new ArrayList<String>();
    public static ArrayList<String> arrPath=new ArrayList<String>();
    public static ArrayList<String> arrUnreadMessageCount=new ArrayList<String>();
    public static ArrayList<String> arrLastMessageTime=new ArrayList<String>();
    public static ArrayList<String> arrImage=new ArrayList<String>();
    public static ArrayList<String> arrUserCode=new ArrayList<String>();

    public static ArrayList<String> arrClassName=new ArrayList<String>();
    public static ArrayList<String> arrDivisionName=new ArrayList<String>();
    public static ArrayList<String> arrDesignation=new ArrayList<String>();

    public static ArrayList<String> arrSchoolID=new ArrayList<String>();
    public static ArrayList<String> arrAcademicYear=new ArrayList<String>();
    /**
     * strUserID starts as "0" and strUserTypeName as an empty string.
     */
    public static String strUserID="0",strUserTypeName="";

    public static ArrayList<String> msgID=new ArrayList<String>();


    ////STUDENT ////
    public static ArrayList<String> AAmsgIDSTUD=new ArrayList<String>();
    public static ArrayList<String> DDmsgIDSTUD=new ArrayList<String>();
    //////Staff//////////
    public static ArrayList<String> DDmsgIDSTF=new ArrayList<String>();
    public static ArrayList<String> AAmsgIDSTAF=new ArrayList<String>();

    /**
     * Holds View objects, keeping each one and its Context reachable while listed.
     */
    public static ArrayList<View> arrview = new ArrayList<View>();

    /**
     * Starts false.
     */
    public static boolean usertypecall = false;

    public static String selectedYear;
    public static boolean flagloadNavHeader = false;
    /**
     * Both flags default to false.
     */
    public static boolean fromlisttoadmin,fromlisttostatus;
    public static ArrayList<String> EDate = new ArrayList<String>();
    public static ArrayList<String> EEvent = new ArrayList<String>();

    /**
     * The section ID is a boxed Integer starting at 0, not null, while the school ID is the string
     * "0"; comparing the two needs a type conversion.
     */
    public static  Integer  SchoolSectionId = 0;
    public static  String SchoolID = "0";


    public  static int selectedabsenttypeid;
    public  static boolean attflag;
    public static ArrayList<String> attype = new ArrayList<String>();

    public static ArrayList<Integer> studentsids = new ArrayList<Integer>();
    public static ArrayList<Integer> attendanceids = new ArrayList<Integer>();
    public static ArrayList<String> attendancetype  = new ArrayList<String>();
    public static ArrayList<String> absenttypeidlist  = new ArrayList<String>();
    public static ArrayList<String> studentidabsentlist  = new ArrayList<String>();
    public static String atttype;
    /**
     * The selected attendance type, date and class start as empty strings, while selectedstudentid
     * on a later line starts as null.
     */
    public static String selectedattendancetype = "";
    public static String selecteddate = "";
    public static String selectedclassspinner = "";
    public static String selectedstudentid;
    /**
     * All three month-year fields start as null.
     */
    public static String selectedMonth_Year,selectedMonth_YearCopy,selectedMonth_Year_No;
    public static ArrayList<String> uMonthYear= new ArrayList<String>();
    public static ArrayList<String> uMonthYear_no= new ArrayList<String>();

    /**
     * Both helpdesk IDs start at 0 until a selection is stored.
     */
    public static int uHelpdeskReasonID = 0;
    public static int uHelpdeskRequestID = 0;
    /**
     * Starts as an empty string, not null.
     */
    public static String CredentialId = "";
}
