// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Attendance (api.md §9) and the school calendar (§10) on the main service. The class lists the
 * attendance screens pick from (GetClassDivisionMappedList, §7) are served by {@link Diary}.
 *
 * <p>Tables used (see seed.txt): AttendanceTypes (P = present, the others are absence reasons),
 * Attendance (one row per student and day marked, AttendanceOn MM/dd/yyyy, filled by FINISH and
 * MARK), CalendarEvents; and Students, School.
 *
 * <p>Rules: the days offered are the last 30 days up to today, computed per request, each but
 * Sunday open ("Yes"). A student never marked on a day reads as present. FINISH stores every
 * student of the class for the day: the listed ones with their type, the others keep what they
 * had (present if nothing). The months of GET_ATTENDANCE_MONTH_YEAR are those of the academic
 * year (June to May) that holds today. The calendar lists the events of the SchoolID sent; the
 * app's constant AcademicYear "2016" is not used to filter.
 */
final class Attend {
    private Attend() {}

    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final int DAYS_OFFERED = 30;

    static void register(StubServer s) {
        Db db = s.db();
        String m = StubServer.MAIN;
        s.op(m, "GetAttendance", p -> attendance(db, p));
        s.op(m, "GetAttendanceType", p -> types(db));
        s.op(m, "CreateMarkFinishAttendance", p -> mark(db, p));
        s.op(m, "GetClassDivStudentsForAttendance", p -> studentList(db, p));
        s.op(m, "GetSchoolCalendar", p -> calendar(db, p));
    }

    // ================================================================== §9 attendance

    static String attendance(Db db, Map<String, String> p) {
        String command = arg(p, "Command");
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (command) {
            case "GET_DAYS_FOR_ATTENDANCE":
                for (int i = DAYS_OFFERED; i >= 0; i--) {
                    LocalDate d = today.minusDays(i);
                    rows.add(Json.row("SchoolID", Accounts.defaultSchoolId(db),
                            "AttendanceDate", d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + d.getYear() + " 0:00:00",
                            "AttaendanceStatus", d.getDayOfWeek() == DayOfWeek.SUNDAY ? "No" : "Yes"));
                }
                return Json.table(rows);
            case "GET_ATTENDANCE_MONTH_YEAR":
                LocalDate month = LocalDate.of(today.getMonthValue() >= 6 ? today.getYear() : today.getYear() - 1, 6, 1);
                for (int i = 0; i < 12; i++, month = month.plusMonths(1))
                    rows.add(Json.row("LMonth", month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH),
                            "LYear", String.valueOf(month.getYear()), "LMonthNo", String.valueOf(month.getMonthValue()),
                            "LDays", String.valueOf(month.lengthOfMonth())));
                return Json.table(rows);
            case "GET_STUDENT_ATTENDANCE":
                return studentMonth(db, id(p, "StudentID"), Integer.parseInt(id(p, "month")), Integer.parseInt(id(p, "Year")));
            default:
                throw new IllegalArgumentException("unknown Command " + command);
        }
    }

    /** The student's marked days of one month (day-first dates) and the month's totals in Table1. */
    private static String studentMonth(Db db, String studentId, int month, int year) {
        List<Map<String, Object>> days = new ArrayList<>();
        int present = 0;
        for (Map<String, String> r : db.findAll("Attendance", "StudentId", studentId)) {
            LocalDate d = LocalDate.parse(r.get("AttendanceOn"), STORED);
            if (d.getMonthValue() != month || d.getYear() != year) continue;
            String code = type(db, r.get("AttendanceTypeID")).get("AttendanceType");
            if (code.equals("P")) present++;
            days.add(Json.row("AttendanceOn", d.format(DAY_FIRST), "AttendanceType", code));
        }
        int working = days.size();
        return Json.tables(days, List.of(Json.row("TotalAbsent", String.valueOf(working - present),
                "TotalPresent", String.valueOf(present), "TotalWorkingDay", String.valueOf(working),
                "AttendanceMark", (working == 0 ? 0 : present * 100 / working) + "%")));
    }

    static String types(Db db) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> t : db.rows("AttendanceTypes"))
            rows.add(Json.row("AttendanceTypeID", t.get("AttendanceTypeID"), "AttendanceType", t.get("AttendanceType")));
        return rows.isEmpty() ? "No children" : Json.table(rows);
    }

    /** TAKE lists the class for the day; FINISH stores the class's day; MARK stores one student's day. */
    static String mark(Db db, Map<String, String> p) {
        String classDiv = id(p, "ClassDivMapID");
        LocalDate day = day(arg(p, "ModifyForDate"));
        String command = arg(p, "Command");
        String by = id(p, p.containsKey("UserID") ? "UserID" : "TeacherID");
        if (command.equals("TAKE")) return classList(db, classDiv, day);
        if (db.findAll("Students", "ClassDivID", classDiv).isEmpty()) return "No children";
        if (command.equals("MARK")) {
            String student = id(p, "StudentID"), type = id(p, "AttendanceTypeID");
            store(db, student, day, type, by);
            return Json.table(List.of(Json.row("StudentID", student, "AttendanceOn", day.format(STORED),
                    "AttendanceTypeID", type, "AcademicYear", Db.nz(Accounts.school(db, id(p, "SchoolID")).get("AcademicYear")))));
        }
        if (!command.equals("FINISH")) throw new IllegalArgumentException("unknown Command " + command);
        // Student ids and type ids come joined with a trailing comma, in the same order ("12,15,").
        String[] students = arg(p, "StudentID").split(","), types = arg(p, "AttendanceTypeID").split(",");
        Map<String, String> marked = new LinkedHashMap<>();
        for (int i = 0; i < Math.min(students.length, types.length); i++)
            if (type(db, Db.id(types[i])) != null) marked.put(Db.id(students[i]), Db.id(types[i]));
        for (Map<String, String> st : db.findAll("Students", "ClassDivID", classDiv)) {
            String sid = st.get("StudentId");
            store(db, sid, day, marked.getOrDefault(sid, typeOn(db, sid, day)), by);
        }
        return Json.single("AttendanceUpdatedOn", StubServer.now());
    }

    static String studentList(Db db, Map<String, String> p) {
        if (!arg(p, "Command").equals("GET_STUDENT_LIST")) throw new IllegalArgumentException("unknown Command " + arg(p, "Command"));
        return classList(db, id(p, "ClassDivMapID"), day(arg(p, "AttendanceDate")));
    }

    /** Each student of the class with the type marked for the day (present when unmarked). */
    private static String classList(Db db, String classDiv, LocalDate day) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> st : db.findAll("Students", "ClassDivID", classDiv)) {
            Map<String, String> t = type(db, typeOn(db, st.get("StudentId"), day));
            rows.add(Json.row("StudentID", st.get("StudentId"), "StudentName", st.get("FirstName") + " " + st.get("LastName"),
                    "StudentCode", st.get("StudentCode"), "AttendanceTypeID", t.get("AttendanceTypeID"),
                    "AttendanceType", t.get("AttendanceType")));
        }
        return rows.isEmpty() ? "No children" : Json.table(rows);
    }

    private static void store(Db db, String studentId, LocalDate day, String typeId, String by) {
        String on = day.format(STORED);
        db.deleteWhere("Attendance", r -> studentId.equals(r.get("StudentId")) && on.equals(r.get("AttendanceOn")));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("StudentId", studentId);
        row.put("AttendanceOn", on);
        row.put("AttendanceTypeID", typeId);
        row.put("MarkedBy", by);
        row.put("UpdatedOn", StubServer.now());
        db.insert("Attendance", row);
    }

    /** The type id marked for the student on the day, else the id of "P". */
    private static String typeOn(Db db, String studentId, LocalDate day) {
        String on = day.format(STORED);
        Map<String, String> r = db.first("Attendance", a -> studentId.equals(a.get("StudentId")) && on.equals(a.get("AttendanceOn")));
        return r != null ? r.get("AttendanceTypeID") : db.find("AttendanceTypes", "AttendanceType", "P").get("AttendanceTypeID");
    }

    private static Map<String, String> type(Db db, String typeId) {
        return db.find("AttendanceTypes", "AttendanceTypeID", typeId);
    }

    /** The app's date texts: "d-M-yy" (ModifyForDate) and "yyyy-M-d" (AttendanceDate). */
    static LocalDate day(String text) {
        String[] part = text.split("-");
        if (part.length != 3) throw new IllegalArgumentException("bad date '" + text + "'");
        int a = Integer.parseInt(part[0]), b = Integer.parseInt(part[1]), c = Integer.parseInt(part[2]);
        return part[0].length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c < 100 ? 2000 + c : c, b, a);
    }

    // ================================================================== §10 calendar

    static String calendar(Db db, Map<String, String> p) {
        if (!arg(p, "Command").equals("GET_CALENDARDATA")) throw new IllegalArgumentException("unknown Command " + arg(p, "Command"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> e : db.findAll("CalendarEvents", "SchoolID", id(p, "SchoolID")))
            rows.add(Json.row("EventDate", e.get("EventDate"), "EventTitle", e.get("EventTitle"),
                    "EventDescription", e.get("EventDescription")));
        return Json.table(rows);
    }
}
