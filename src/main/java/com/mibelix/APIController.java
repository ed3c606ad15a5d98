/*
 * Holds the service addresses, the SOAP operation names and the SOAPAction header values that the
 * app's web service calls read. Each SOAPAction field is the target namespace with its operation
 * name appended, built once when the class is first initialized. All fields are public and static
 * but not final. Callers read them directly and could reassign them, but a later change to the
 * namespace or to an operation name does not reach SOAPAction strings that were already built.
 * There are no methods and no instance state, so the class acts only as a shared table of strings.
 */
package com.mibelix;

/**
 * The class declares no instance members, so an object of it carries nothing; all access goes
 * through the static fields by class name.
 */
public class APIController {					

    /**
     * One of three address strings in this class. Nothing here pairs an address with an operation,
     * so which host a call goes to is decided by whoever reads these fields.
     */
    public static String APPLICATION_ADMISSION_HOST_URL = "http://192.168.1.111/stannesadmission/Service1.asmx";
    /**
     * The StartChat and MessageReadOn operations further down are marked as chat calls, but no
     * field in this class links them to this address.
     */
    public static String CHAT_HOST_URL = "http://192.168.1.115/chatservice/Service.asmx";
	/**
	 * This address is stored as a plain string and is not combined with the namespace or any
	 * operation name in this class. A change here therefore reaches only code that reads this
	 * field itself.
	 */
	public static String APPLICATION_HOST_URL = "http://app-service.example/";
	/**
	 * Every SOAPAction field below is built from this value by plain concatenation with no
	 * separator added, so this string must already end in whatever should sit between the
	 * namespace and the operation name. Static initializers run in textual order, and a
	 * simple-name forward reference will not compile, so this declaration has to stay above every
	 * field that reads it.
	 */
	public static String APPLICATION_TARGET_NAMESPACE = "http://tempuri.org/";

	/**
	 * The string value is what the service receives. Several field names in this class differ from
	 * their strings, so go by the value when matching an operation on the server.
	 */
	public static String OPERATION_NAME_DOBValidation = "DOBValidation";
	/**
	 * Worked example: the header value is the full namespace text followed directly by
	 * DOBValidation. If the namespace ends in a slash, the result is that slash immediately
	 * followed by DOBValidation, with nothing inserted between them.
	 */
	public static String SOAPAction_For_DOBValidation = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DOBValidation;


	//============================// FOR ADMISSION APP //================================
	public static String OPERATION_NAME_AdmissionStartEnd = "AdmissionStartEnd ";
	public static String SOAPAction_For_AdmissionStartEnd = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_AdmissionStartEnd;
	
	/**
	 * Each operation/SOAPAction pair in this admission group follows the same pattern. Adding an
	 * operation means declaring its name first, then its SOAPAction from the namespace and that
	 * name.
	 */
	public static String OPERATION_NAME_GetReligionCategory = "GetReligionCategory";
	public static String SOAPAction_For_GetReligionCategory = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetReligionCategory;

	public static String OPERATION_NAME_GetSibilingData = "GetSibilingData";
	public static String SOAPAction_For_GetSibilingData = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetSibilingData;
	
	public static String OPERATION_NAME_SentEmail = "SentEmail";
	public static String SOAPAction_For_SentEmail = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SentEmail;
	
	public static String OPERATION_NAME_ApplicantLogin = "ApplicantLogin";
	public static String SOAPAction_For_ApplicantLogin = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_ApplicantLogin;
	
	public static String OPERATION_NAME_AdmissionFlag = "AdmissionFlag";
	public static String SOAPAction_For_AdmissionFlag = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_AdmissionFlag;
	
	public static String OPERATION_NAME_ApplicantStatus = "ApplicantStatus";
	public static String SOAPAction_For_ApplicantStatus = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_ApplicantStatus;
	
	public static String OPERATION_NAME_InsertAdmissionDetails = "InsertAdmissionDetails";
	public static String SOAPAction_For_InsertAdmissionDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_InsertAdmissionDetails;
	//=================================================================================

	public static String OPERATION_NAME_CheckIMEIRegisteredOrNot = "CheckIMEIRegisteredOrNotUpdateMobile";
	/**
	 * The operation string carries an UpdateMobile suffix that the field names leave out. This
	 * SOAPAction copies the full string, so the header names the longer operation.
	 */
	public static String SOAPAction_For_CheckIMEIRegisteredOrNot = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_CheckIMEIRegisteredOrNot;

	public static String OPERATION_NAME_InsertNotificationDetails = "InsertNotificationDetails";
	public static String SOAPAction_For_InsertNotificationDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_InsertNotificationDetails;

	public static String OPERATION_NAME_VerifiedSuccessfully = "VerifiedSuccessfully";
	public static String SOAPAction_For_VerifiedSuccessfully = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_VerifiedSuccessfully;

	/**
	 * The field name stops at InsertMobileDetails, but the string and therefore the SOAPAction
	 * both end in ForUser.
	 */
	public static String OPERATION_NAME_InsertMobileDetails = "InsertMobileDetailsForUser";
	public static String SOAPAction_For_InsertMobileDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_InsertMobileDetails;

	public static String OPERATION_NAME_DeleteRegisterStudent = "DeleteRegisterStudent";
	public static String SOAPAction_For_DeleteRegisterStudent = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteRegisterStudent;

	public static String OPERATION_NAME_DeleteRegisterUser = "DeleteRegisterUser";
	public static String SOAPAction_For_DeleteRegisterUser = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteRegisterUser;

	public static String OPERATION_NAME_Authentication = "Authentication";
	public static String SOAPAction_For_Authentication = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_Authentication;

	public static String OPERATION_NAME_GetActiveUser = "GetActiveUser";
	public static String SOAPAction_For_GetActiveUser = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetActiveUser;

	public static String OPERATION_NAME_GetMessage = "GetMessage";
	public static String SOAPAction_For_GetMessage = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetMessage;

	public static String OPERATION_NAME_StartChat = "StartChat";			// API CAll for CHAT
	public static String SOAPAction_For_StartChat = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_StartChat;

	public static String OPERATION_NAME_MessageReadOn = "MessageReadOn";			// API CAll for CHAT
	public static String SOAPAction_For_MessageReadOn = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_MessageReadOn;

	/**
	 * ChangePassword and ChangePasswordForUser below are two separate operations, each with its
	 * own SOAPAction. Nothing here picks between them, so the caller chooses which pair to send.
	 */
	public static String OPERATION_NAME_ChangePassword = "ChangePassword";
	public static String SOAPAction_For_ChangePassword = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_ChangePassword;

	public static String OPERATION_NAME_ChangePasswordForUser = "ChangePasswordForUser";
	public static String SOAPAction_For_ChangePasswordForUser = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_ChangePasswordForUser;

	public static String OPERATION_NAME_GetStudentProfile = "GeUserProfile";
	public static String SOAPAction_For_GetStudentProfile = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetStudentProfile;


	public static String OPERATION_NAME_GetMessageList = "GetMessageList";
	public static String SOAPAction_For_GetMessageList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetMessageList;	

	public static String OPERATION_NAME_GetMessageDetails = "GetMessageDetails";
	public static String SOAPAction_For_GetMessageDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetMessageDetails;

	/**
	 * Despite the Message in the field names, the string sent and its SOAPAction name
	 * DeleteNotification, the same family as DeleteMultipleNotification further down.
	 */
	public static String OPERATION_NAME_DeleteMessage = "DeleteNotification";
	public static String SOAPAction_For_DeleteMessage = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteMessage;

    public static String OPERATION_NAME_SetMessageReadOn = "SetMessageReadOn";
    public static String SOAPAction_For_SetMessageReadOn = APPLICATION_TARGET_NAMESPACE
            + OPERATION_NAME_SetMessageReadOn;

	/**
	 * The assignment operations here and below each get their own pair, even where only the list
	 * and detail variants differ. A call must pair the operation name with its own SOAPAction,
	 * never one from a neighbour.
	 */
	public static String OPERATION_NAME_GetAssignmentList = "GetAssignmentList";
	public static String SOAPAction_For_GetAssignmentList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAssignmentList;

	public static String OPERATION_NAME_SendInterCommunication = "SendInterCommunication";
	public static String SOAPAction_For_SendInterCommunication = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SendInterCommunication;


	public static String OPERATION_NAME_GetAssignmentSubjectWiseList = "GetAssignmentSubjectWiseList";
	public static String SOAPAction_For_GetAssignmentSubjectWiseList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAssignmentSubjectWiseList;

	public static String OPERATION_NAME_GetAssignmentDetails = "GetAssignmentDetails";
	public static String SOAPAction_For_GetAssignmentDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAssignmentDetails;


	public static String OPERATION_NAME_DeleteAssignmentMessage = "DeleteAssignmentMessage";
	public static String SOAPAction_For_DeleteAssignmentMessage = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteAssignmentMessage;

	public static String OPERATION_NAME_SetAssignmentReadOn = "SetAssignmentReadOn";
	public static String SOAPAction_For_SetAssignmentReadOn = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SetAssignmentReadOn;


	public static String OPERATION_NAME_GetDigitalDiaryList = "GetDigitalDiaryList";
	public static String SOAPAction_For_GetDigitalDiaryList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetDigitalDiaryList;

	public static String OPERATION_NAME_GetDigitalDiarySubjectWiseList = "GetDigitalDiarySubjectWiseList";
	public static String SOAPAction_For_GetDigitalDiarySubjectWiseList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetDigitalDiarySubjectWiseList;

	public static String OPERATION_NAME_SetDigitalDairyReadOn = "SetDigitalDairyReadOn";
	public static String SOAPAction_For_SetDigitalDairyReadOn = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SetDigitalDairyReadOn;

	public static String OPERATION_NAME_DeleteDigitalDairyMessage = "DeleteDigitalDairyMessage";
	public static String SOAPAction_For_DeleteDigitalDairyMessage = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteDigitalDairyMessage;


	/**
	 * The digital diary operations spell the word two ways in their strings, some with Dairy and
	 * some with Diary. Each SOAPAction repeats its own string exactly, so a new related operation
	 * must copy the server's spelling character for character.
	 */
	public static String OPERATION_NAME_SetAllDigitalDiaryReadOn = "SetAllDigitalDiaryReadOn";
	public static String SOAPAction_For_SetAllDigitalDiaryReadOn = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SetAllDigitalDiaryReadOn;


	/**
	 * The PrinciDesk field names shorten the word, while the strings sent spell out PrincipalDesk,
	 * matching DeletePrincipalDeskMessage and SetPrincipalDeskReadOn below.
	 */
	public static String OPERATION_NAME_GetPrinciDeskList = "GetPrincipalDeskList";
	public static String SOAPAction_For_GetPrinciDeskList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetPrinciDeskList;

	public static String OPERATION_NAME_GetUserCommunicationLogs = "GetUserCommunicationLogs";
	public static String SOAPAction_For_GetUserCommunicationLogs = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetUserCommunicationLogs;


	public static String OPERATION_NAME_GetPrinciDeskDetails = "GetPrincipalDeskDetails";
	public static String SOAPAction_For_GetPrinciDeskDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetPrinciDeskDetails;

	public static String OPERATION_NAME_DeletePrincipalDeskMessage = "DeletePrincipalDeskMessage";
	public static String SOAPAction_For_DeletePrincipalDeskMessage = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeletePrincipalDeskMessage;


	public static String OPERATION_NAME_SetPrincipalDeskReadOn = "SetPrincipalDeskReadOn";
	public static String SOAPAction_For_SetPrincipalDeskReadOn = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SetPrincipalDeskReadOn;


	public static String OPERATION_NAME_GetAllTabUnreadCount = "GetAllTabUnreadCount";
	public static String SOAPAction_For_GetAllTabUnreadCount = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAllTabUnreadCount;

	public static String OPERATION_NAME_GetAttendance = "GetAttendance";
	public static String SOAPAction_For_GetAttendance = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAttendance;

	/**
	 * The field names mention children, but the operation sent and its SOAPAction are GetUserList.
	 */
	public static String OPERATION_NAME_GetChildrenList = "GetUserList";
	public static String SOAPAction_For_GetChildrenList = APPLICATION_TARGET_NAMESPACE								
			+ OPERATION_NAME_GetChildrenList;

	public static String OPERATION_NAME_GetSchoolCalendar = "GetSchoolCalendar";
	public static String SOAPAction_For_GetSchoolCalendar = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetSchoolCalendar;

	public static String OPERATION_NAME_VerifyUser = "VerifyUser";
	public static String SOAPAction_For_VerifyUser = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_VerifyUser;


	public static String OPERATION_NAME_GetTeacherDigitalDiaryLogs = "GetTeacherDigitalDiaryLogs";
	public static String SOAPAction_For_GetTeacherDigitalDiaryLogs = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetTeacherDigitalDiaryLogs;

	public static String OPERATION_NAME_GetClassDivisionMappedList = "GetClassDivisionMappedList";
	public static String SOAPAction_For_GetClassDivisionMappedList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetClassDivisionMappedList;

	public static String OPERATION_NAME_GetAttendanceType = "GetAttendanceType";
	public static String SOAPAction_For_GetAttendanceType = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetAttendanceType;

	/**
	 * Like every SOAPAction here, this value is fixed at class load. Reassigning
	 * OPERATION_NAME_CreateMarkFinishAttendance later changes the name but not this header, so the
	 * two would then disagree.
	 */
	public static String OPERATION_NAME_CreateMarkFinishAttendance = "CreateMarkFinishAttendance";
	public static String SOAPAction_For_CreateMarkFinishAttendance = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_CreateMarkFinishAttendance;


	public static String OPERATION_NAME_GetStudentClassDivMapName = "GetStudentClassDivMapName";
	public static String SOAPAction_For_GetStudentClassDivMapName = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetStudentClassDivMapName;


	public static String OPERATION_NAME_SendDigitalDiary = "SendDigitalDiary";
	public static String SOAPAction_For_SendDigitalDiary = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SendDigitalDiary;


	public static String OPERATION_NAME_GetTeacherAdminAssignmentLogs = "GetTeacherAdminAssignmentLogs";
	public static String SOAPAction_For_GetTeacherAdminAssignmentLogs = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetTeacherAdminAssignmentLogs;

	public static String OPERATION_NAME_SendAssignment = "SendAssignment";
	public static String SOAPAction_For_SendAssignment = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_SendAssignment;

	/**
	 * The three DeleteMultiple operations here and below each pair with their own SOAPAction. The
	 * digital diary one uses the Dairy spelling in both its field and string.
	 */
	public static String OPERATION_NAME_DeleteMultipleDigitalDairy = "DeleteMultipleDigitalDairy";
	public static String SOAPAction_For_DeleteMultipleDigitalDairy = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteMultipleDigitalDairy;

	public static String OPERATION_NAME_DeleteMultipleAssignment = "DeleteMultipleAssignment";
	public static String SOAPAction_For_DeleteMultipleAssignment = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteMultipleAssignment;

	public static String OPERATION_NAME_DeleteMultipleNotification = "DeleteMultipleNotification";
	public static String SOAPAction_For_DeleteMultipleNotification = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_DeleteMultipleNotification;


	public static String OPERATION_NAME_GetClassDivStudentsForAttendance = "GetClassDivStudentsForAttendance";
	public static String SOAPAction_For_GetClassDivStudentsForAttendance = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetClassDivStudentsForAttendance;

	public static String OPERATION_NAME_ChangeRegisteredDetails = "ChangeRegisteredDetails";

	/**
	 * The blank line above changes nothing; this SOAPAction is built from the operation name
	 * declared just before it, in the same way as the rest.
	 */
	public static String SOAPAction_For_ChangeRegisteredDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_ChangeRegisteredDetails;

	public static String OPERATION_NAME_GetStaffUserList = "GetStaffUserList";
	public static String SOAPAction_For_GetStaffUserList = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetStaffUserList;
	
	public static String OPERATION_NAME_GetResetUserDetails = "GetResetUserDetails";
	public static String SOAPAction_For_GetResetUserDetails = APPLICATION_TARGET_NAMESPACE
			+ OPERATION_NAME_GetResetUserDetails;

    //Help Desk
    public static String OPERATION_NAME_Helpdesk = "GetHelpDeskDetails";
    /**
     * Initialized last, this SOAPAction follows the same concatenation rule. The operation string
     * is GetHelpDeskDetails, though the field names say only Helpdesk, so reassigning
     * OPERATION_NAME_Helpdesk after class load leaves this header value unchanged.
     */
    public static String SOAPAction_For_Helpdesk = APPLICATION_TARGET_NAMESPACE
            + OPERATION_NAME_Helpdesk;


}
