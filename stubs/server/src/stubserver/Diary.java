// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Assignments (api.md §6), class and staff lookups (§7) and the digital diary (§8) on the main
 * service.
 *
 * <p>Tables used (see seed.txt): DigitalDiary and Assignments, with the same columns; Files (the
 * photos sent with them, served by StubServer on GET); and Users, Staff, Students, Sections,
 * Subjects, ClassDivisions, StaffClassDivisions.
 *
 * <p>Rules: sending to a class (StudentID 0) or to one student of it stores one log row for the
 * sender (SentID empty, SentCount = number of recipients) and one copy per recipient student
 * (SentID = the log row's id, ReadOn empty until read). Log rows and copies share one id space,
 * so an id names either: the staff screens list and delete log rows, the student screens list,
 * mark read and delete their own copies, and deleting one never touches the other. An entry's
 * subject is the sender's only subject in that class, else none ("NO_SUB"). A photo is stored
 * in Files and shown as an img at the end of the content, with a URL this server serves.
 */
public final class Diary {
    private Diary() {}

    static final String DIARY = "DigitalDiary";
    static final String ASSIGNMENTS = "Assignments";
    private static final String STORED = "MM/dd/yyyy hh:mm:ss a";

    static void register(StubServer s) {
        Db db = s.db();
        String M = StubServer.MAIN;
        s.op(M, "GetClassDivisionMappedList", p -> classDivisions(db, p));
        s.op(M, "GetStaffUserList", p -> staffUsers(db, p));
        s.op(M, "GetStudentClassDivMapName", p -> classStudents(db, id(p, "ClassDivMapID")));

        s.op(M, "SendDigitalDiary", p -> send(s, DIARY, p, "DigitalDiaryTitle", "DigitalDiaryBody", "DD"));
        s.op(M, "GetTeacherDigitalDiaryLogs", p -> diaryLogs(s, p));
        s.op(M, "GetDigitalDiarySubjectWiseList", p -> diaryList(s, p));
        s.op(M, "SetDigitalDairyReadOn", p -> markRead(db, DIARY, id(p, "DigitalDiaryID"), studentsOf(db, p)));
        s.op(M, "DeleteDigitalDairyMessage", p -> delete(db, DIARY, p.get("DigitalDiaryID"), ","));
        s.op(M, "DeleteMultipleDigitalDairy", p -> delete(db, DIARY, p.get("DigitalDiaryIDs"), p.get("Delimiter")));

        s.op(M, "SendAssignment", p -> send(s, ASSIGNMENTS, p, "AssignmentTitle", "AssignmentBody", "ASG"));
        s.op(M, "GetTeacherAdminAssignmentLogs", p -> assignmentLogs(s, p));
        s.op(M, "GetAssignmentSubjectWiseList", p -> assignmentList(s, p, true));
        s.op(M, "GetAssignmentList", p -> assignmentList(s, p, false));
        s.op(M, "GetAssignmentDetails", p -> assignmentDetails(s, p));
        s.op(M, "SetAssignmentReadOn", p -> markRead(db, ASSIGNMENTS, id(p, "AssignmentID"), null));
        s.op(M, "DeleteAssignmentMessage", p -> delete(db, ASSIGNMENTS, p.get("AssignmentID"), ","));
        s.op(M, "DeleteMultipleAssignment", p -> delete(db, ASSIGNMENTS, p.get("AssignmentIDs"), p.get("Delimiter")));
    }

    /** Unread diary entries of a student (the drawer's badge). */
    public static int unreadDiary(Db db, String studentId) {
        return unread(db, DIARY, studentId);
    }

    /** Unread assignments of a student (the drawer's badge). */
    public static int unreadAssignments(Db db, String studentId) {
        return unread(db, ASSIGNMENTS, studentId);
    }

    private static int unread(Db db, String table, String studentId) {
        String sid = Db.id(studentId);
        return db.where(table, r -> isCopy(r) && sid.equals(r.get("StudentId")) && Db.nz(r.get("ReadOn")).isEmpty()).size();
    }

    // ================================================================== §7 lookups

    /** A principal's class-divisions are all of them; a teacher's are the class taught and those with a subject. */
    static String classDivisions(Db db, Map<String, String> p) {
        Map<String, String> u = Accounts.user(db, arg(p, "UserID"));
        if (u == null) return "No children";
        Map<String, String> staff = Accounts.staff(db, u);
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, String> cd : db.rows("ClassDivisions"))
            if ("PRN".equalsIgnoreCase(u.get("UserTypeName")) || staff != null && teaches(db, staff.get("StaffId"), cd))
                ids.add(cd.get("ClassDivID"));
        if (ids.isEmpty()) return "No children";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String cd : ids)
            rows.add(Json.row("ClassDivMappedID", Integer.valueOf(cd), "ClassDivName",
                    db.find("ClassDivisions", "ClassDivID", cd).get("ClassDivName")));
        return Json.table(rows);
    }

    private static boolean teaches(Db db, String staffId, Map<String, String> cd) {
        return staffId.equals(cd.get("ClassTeacherStaffId")) || db.first("StaffClassDivisions",
                r -> staffId.equals(r.get("StaffId")) && cd.get("ClassDivID").equals(r.get("ClassDivID"))) != null;
    }

    static String staffUsers(Db db, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String command = arg(p, "Command");
        if (command.equals("GET_SECTION_LIST")) {
            for (Map<String, String> s : db.rows("Sections"))
                rows.add(Json.row("SchoolSectionId", Integer.valueOf(s.get("SchoolSectionId")), "SchoolSectionName", s.get("SchoolSectionName")));
        } else if (command.equals("GET_TEACHER_LIST")) {
            String section = id(p, "SchoolSectionId");
            for (Map<String, String> u : db.findAll("Users", "UserTypeName", "STF")) {
                Map<String, String> st = Accounts.staff(db, u);
                if (st != null && section.equals(st.get("SchoolSectionId")))
                    rows.add(Json.row("UserID", Integer.valueOf(u.get("UserID")), "Salutation", st.get("Salutation"),
                            "StaffName", Accounts.displayName(db, u), "Gender", st.get("Gender"), "StaffImage", st.get("ProfileImage")));
            }
        }
        return Json.table(rows);
    }

    static String classStudents(Db db, String classDivId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> st : students(db, classDivId))
            rows.add(Json.row("StudentID", Integer.valueOf(st.get("StudentId")), "StudentName", st.get("FirstName") + " " + st.get("LastName")));
        return Json.table(rows);
    }

    private static List<Map<String, String>> students(Db db, String classDivId) {
        List<Map<String, String>> all = db.findAll("Students", "ClassDivID", classDivId);
        all.sort(Comparator.comparing(r -> Integer.valueOf(Db.id(r.get("RollNo")))));
        return all;
    }

    // ================================================================== sending

    /** SendDigitalDiary / SendAssignment: status {@code <prefix>Sent}, {@code <prefix>SentToAll} or FAILED. */
    static String send(StubServer s, String table, Map<String, String> p, String titleKey, String bodyKey, String prefix) {
        Db db = s.db();
        String classDiv = id(p, "ClassDivID"), student = id(p, "StudentID");
        boolean all = student.isEmpty() || student.equals("0");
        Map<String, String> sender = Accounts.user(db, arg(p, "UserID"));
        List<Map<String, String>> to = students(db, classDiv);
        if (!all)
            to.removeIf(st -> !student.equals(st.get("StudentId")));
        String title = arg(p, titleKey), body = arg(p, bodyKey);
        if (sender == null || to.isEmpty() || title.isEmpty() || body.isEmpty())
            return Json.single("status", "FAILED");
        String file = "";
        if (!arg(p, "Attachment").isEmpty()) {
            byte[] png;
            try {
                png = Base64.getMimeDecoder().decode(arg(p, "Attachment"));
            } catch (IllegalArgumentException e) {
                return Json.single("status", "FAILED");
            }
            String fileId = db.nextId("Files", "FileID");
            file = "/files/" + table.toLowerCase(Locale.ROOT) + "-" + fileId + ".png";
            Map<String, String> f = new LinkedHashMap<>();
            f.put("FileID", fileId);
            f.put("Path", file);
            f.put("ContentType", "image/png");
            f.put("Data", Base64.getEncoder().encodeToString(png));
            db.insert("Files", f);
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ID", "");
        row.put("SentID", "");
        row.put("SchoolID", id(p, "SchoolID"));
        row.put("UserID", sender.get("UserID"));
        row.put("ClassDivID", classDiv);
        row.put("StudentId", all ? "0" : student);
        row.put("SubjectID", subjectOf(db, sender, classDiv));
        row.put("Title", title);
        row.put("Body", body);
        row.put("Attachment", file);
        row.put("SentOn", StubServer.now());
        row.put("SentCount", String.valueOf(to.size()));
        row.put("ReadOn", "");
        String logId = db.insert(table, "ID", row);
        for (Map<String, String> st : to) {
            row.put("SentID", logId);
            row.put("StudentId", st.get("StudentId"));
            row.put("SentCount", "");
            db.insert(table, "ID", row);
        }
        return Json.single("status", prefix + (all ? "SentToAll" : "Sent"));
    }

    private static String subjectOf(Db db, Map<String, String> sender, String classDiv) {
        List<Map<String, String>> taught = db.where("StaffClassDivisions",
                r -> Db.nz(r.get("StaffId")).equals(sender.get("StaffId")) && classDiv.equals(r.get("ClassDivID")));
        return taught.size() == 1 ? taught.get(0).get("SubjectID") : "0";
    }

    // ================================================================== reading

    static String diaryLogs(StubServer s, Map<String, String> p) {
        Db db = s.db();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (arg(p, "Command").equals("GET_DD_LOGS")) {
            rows = logs(s, DIARY, p, "dd/MM/yyyy HH:mm", "DigitalDiaryID", "DiaryTitle", "DiaryContentBody", "ContentSenderName");
        } else if (arg(p, "Command").equals("GET_DD")) {
            Map<String, String> r = db.find(DIARY, "ID", id(p, "DigitalDiaryID"));
            if (r != null)
                rows.add(classAndSubject(db, r, Json.row("DiaryTitle", r.get("Title"), "DiaryContentBody", content(s, r),
                        "ContentDateTime", date(r, "MM/dd/yyyy HH:mm:ss"), "ContentSenderName", sender(db, r))));
        }
        return rows.isEmpty() ? "Digital diary not found." : Json.table(rows);
    }

    static String assignmentLogs(StubServer s, Map<String, String> p) {
        Db db = s.db();
        if (arg(p, "Command").equals("GET_ASG_LOGS")) {
            List<Map<String, Object>> rows = logs(s, ASSIGNMENTS, p, "MM/dd/yyyy HH:mm", "AssignmentID", "AssignmentTitle", "AssignmentContent", "AssignmentSenderName");
            return rows.isEmpty() ? "No messages" : Json.table(rows);
        }
        Map<String, String> r = db.find(ASSIGNMENTS, "ID", id(p, "AssignmentID"));
        if (!arg(p, "Command").equals("GET_ASG") || r == null) return "No Assignment";
        return Json.table(List.of(Json.row("AssignmentID", Integer.valueOf(r.get("ID")), "AssignmentContent", content(s, r),
                "ContentDateTime", date(r, "MM/dd/yyyy HH:mm"), "AssignmentSenderName", sender(db, r))));
    }

    /** What the user sent to the class-division, newest first, under the keys of the id, title, content and sender. */
    private static List<Map<String, Object>> logs(StubServer s, String table, Map<String, String> p, String datePattern, String... keys) {
        Db db = s.db();
        String user = id(p, "UserID"), classDiv = id(p, "ClassDivID");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> r : newestFirst(db.where(table, x -> !isCopy(x) && user.equals(x.get("UserID")) && classDiv.equals(x.get("ClassDivID"))))) {
            Map<String, Object> o = Json.row("SentCount", Integer.valueOf(r.get("SentCount")), keys[0], Integer.valueOf(r.get("ID")),
                    keys[1], r.get("Title"), keys[2], content(s, r), "ContentDateTime", date(r, datePattern), keys[3], sender(db, r));
            rows.add(classAndSubject(db, r, o));
        }
        return rows;
    }

    private static Map<String, Object> classAndSubject(Db db, Map<String, String> r, Map<String, Object> o) {
        Map<String, String> cd = Accounts.classDiv(db, r.get("ClassDivID"));
        o.put("ClassName", cd.get("ClassName"));
        o.put("DivisionNAme", cd.get("DivisionName"));
        o.put("SubjectName", subject(db, r));
        return o;
    }

    static String diaryList(StubServer s, Map<String, String> p) {
        Db db = s.db();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> r : copies(db, DIARY, p))
            rows.add(Json.row("DigitalDiaryID", Integer.valueOf(r.get("ID")), "DiaryContentBody", content(s, r),
                    "ContentDateTime", date(r, "dd/MM/yyyy HH:mm"), "DiaryTitle", r.get("Title"), "Column1", subject(db, r),
                    "ContentSenderName", sender(db, r), "StaffImage", Db.nz(staffOf(db, r).get("ProfileImage"))));
        return rows.isEmpty() ? "Digital diary not found." : Json.table(rows);
    }

    /** GetAssignmentSubjectWiseList (subjectWise) or FragmentAssign's GetAssignmentList. */
    static String assignmentList(StubServer s, Map<String, String> p, boolean subjectWise) {
        Db db = s.db();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> r : copies(db, ASSIGNMENTS, p)) {
            Map<String, Object> o = Json.row("AssignmentID", Integer.valueOf(r.get("ID")));
            if (subjectWise) o.put("AssignmentContent", content(s, r));
            o.put("AssignmentDateTime", date(r, "MM/dd/yyyy HH:mm"));
            o.put("AssignemtnReadOn", readOn(r));
            o.put("AssignmentTitle", r.get("Title"));
            if (subjectWise) {
                o.put("SubjectName", subject(db, r));
                o.put("AssignmentSenderName", sender(db, r));
            }
            rows.add(o);
        }
        return rows.isEmpty() ? "No messages" : Json.table(rows);
    }

    static String assignmentDetails(StubServer s, Map<String, String> p) {
        Map<String, String> r = s.db().find(ASSIGNMENTS, "ID", id(p, "AssignmentID"));
        if (r == null || !studentsOf(s.db(), p).contains(r.get("StudentId"))) return "No messages";
        return Json.table(List.of(Json.row("AssignmentID", Integer.valueOf(r.get("ID")), "AssignmentTitle", r.get("Title"),
                "AssignmentContent", content(s, r), "AssignmentDateTime", date(r, "dd/MM/yyyy HH:mm"), "ContentReadOn", readOn(r))));
    }

    /**
     * The copies held by the students the device (MobileIMEI + PassKey) is registered for, or by
     * the one of them named by a non-zero StudentId; of one subject when SubjectID is not 0.
     */
    private static List<Map<String, String>> copies(Db db, String table, Map<String, String> p) {
        Set<String> students = studentsOf(db, p);
        String subject = id(p, "SubjectID");
        return newestFirst(db.where(table, r -> isCopy(r) && students.contains(r.get("StudentId"))
                && (subject.isEmpty() || subject.equals("0") || subject.equals(r.get("SubjectID")))));
    }

    private static Set<String> studentsOf(Db db, Map<String, String> p) {
        Set<String> out = new LinkedHashSet<>();
        String imei = arg(p, "MobileIMEI"), wanted = id(p, "StudentId");
        if (Accounts.device(db, imei, arg(p, "PassKey")) == null) return out;
        for (Map<String, String> link : Accounts.verifiedLinks(db, imei)) {
            Map<String, String> u = Accounts.user(db, link.get("UserID"));
            String sid = u == null ? "0" : Accounts.studentIdOf(u);
            if (!sid.equals("0") && (wanted.isEmpty() || wanted.equals("0") || wanted.equals(sid))) out.add(sid);
        }
        return out;
    }

    // ================================================================== read marks and deletion

    /** Marks a student's copy read (only a copy of one of {@code students} when they are given). */
    static String markRead(Db db, String table, String id, Set<String> students) {
        Map<String, String> changes = new LinkedHashMap<>();
        changes.put("ReadOn", StubServer.now());
        int n = db.updateWhere(table, r -> isCopy(r) && id.equals(r.get("ID")) && Db.nz(r.get("ReadOn")).isEmpty()
                && (students == null || students.contains(r.get("StudentId"))), changes);
        return n > 0 ? "true" : "false";
    }

    /** Deletes every listed id (log rows or copies); "true" when at least one was there. */
    static String delete(Db db, String table, String ids, String delimiter) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String one : Db.nz(ids).split(java.util.regex.Pattern.quote(delimiter == null || delimiter.isEmpty() ? "," : delimiter)))
            if (!Db.id(one).isEmpty()) wanted.add(Db.id(one));
        return db.deleteWhere(table, r -> wanted.contains(r.get("ID"))) > 0 ? "true" : "false";
    }

    // ================================================================== row helpers

    private static boolean isCopy(Map<String, String> r) {
        return !Db.nz(r.get("SentID")).isEmpty();
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        rows.sort(Comparator.comparing((Map<String, String> r) -> parse(r.get("SentOn")).getTime())
                .thenComparing(r -> Long.valueOf(r.get("ID"))).reversed());
        return rows;
    }

    private static java.util.Date parse(String stored) {
        try {
            return new SimpleDateFormat(STORED, Locale.US).parse(stored);
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in table: " + stored, e);
        }
    }

    private static String date(Map<String, String> r, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(parse(r.get("SentOn")));
    }

    /** The text as sent, followed by its photo when it has one. */
    private static String content(StubServer s, Map<String, String> r) {
        String file = Db.nz(r.get("Attachment"));
        return r.get("Body") + (file.isEmpty() ? "" : "<br/><img src=\"" + s.url(file) + "\"/>");
    }

    private static String readOn(Map<String, String> r) {
        String on = Db.nz(r.get("ReadOn"));
        return on.isEmpty() ? "NULL" : on;
    }

    private static String subject(Db db, Map<String, String> r) {
        Map<String, String> sub = db.find("Subjects", "SubjectID", Db.id(r.get("SubjectID")));
        return sub == null ? "NO_SUB" : sub.get("SubjectName");
    }

    private static Map<String, String> staffOf(Db db, Map<String, String> r) {
        Map<String, String> u = Accounts.user(db, r.get("UserID"));
        Map<String, String> st = u == null ? null : Accounts.staff(db, u);
        return st == null ? new LinkedHashMap<>() : st;
    }

    /** "Mrs. Sunita Joshi". */
    private static String sender(Db db, Map<String, String> r) {
        Map<String, String> st = staffOf(db, r);
        return (Db.nz(st.get("Salutation")) + " " + Db.nz(st.get("FirstName")) + " " + Db.nz(st.get("LastName"))).trim();
    }
}
