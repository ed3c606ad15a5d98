// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Admissions (api.md §14) on the admission service.
 *
 * <p>Tables used (see seed.txt): AdmissionPeriod, AdmissionClasses, AdmissionWindows,
 * AdmissionDOBRanges, AdmissionCategories, AdmissionReligions, AdmissionStates,
 * AdmissionResultDays, AdmissionApplications (one row per application, every field it was sent
 * with, its result and fee days), AdmissionTokens (applicant sessions), AdmissionEmails (the
 * mails SentEmail would send); GetSibilingData reads the school's Students, Parents and
 * Addresses.
 *
 * <p>Rules: an applicant logs in with the ParentStudentID of the application as user name and
 * its password. A second application for the same child (first and last name, birth date and
 * class) is answered "AR" (already registered).
 */
final class Admission {
    private Admission() {}

    private static final SecureRandom RND = new SecureRandom();

    static void register(StubServer s) {
        Db db = s.db();
        String A = StubServer.ADMISSION;
        s.op(A, "AdmissionFlag", p -> period(db));
        s.op(A, "DOBValidation", p -> Json.table(byClass(db, "AdmissionDOBRanges", p,
                "AdmissionSEID", "ClassID", "MinDOB", "MaxDOB")));
        s.op(A, "AdmissionStartEnd", p -> Json.table(byClass(db, "AdmissionWindows", p,
                "AdmissionID", "ClassID", "StartDate", "EndDate", "IsActive")));
        s.op(A, "GetReligionCategory", p -> lookup(db, arg(p, "Command")));
        s.op(A, "GetSibilingData", p -> sibling(db, id(p, "SisCode")));
        s.op(A, "InsertAdmissionDetails", p -> insert(db, p));
        s.op(A, "SentEmail", p -> sentEmail(db, id(p, "Userid")));
        s.op(A, "ApplicantLogin", p -> login(db, arg(p, "UserName"), Db.nz(p.get("Password"))));
        s.op(A, "ApplicantStatus", p -> status(db, arg(p, "TokenID")));
    }

    /** The overall admission period: its last row. */
    static String period(Db db) {
        List<Map<String, String>> rows = db.rows("AdmissionPeriod");
        if (rows.isEmpty()) return Json.table(List.of());
        Map<String, String> last = rows.get(rows.size() - 1);
        return Json.table(List.of(project(last, "StartDate", "EndDate")));
    }

    /** The rows of a per-class table (all classes when ClassID is 0 or absent), with these columns. */
    static List<Map<String, Object>> byClass(Db db, String table, Map<String, String> p, String... columns) {
        String classId = id(p, "ClassID");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : db.rows(table))
            if (classId.isEmpty() || classId.equals("0") || classId.equals(Db.id(r.get("ClassID"))))
                out.add(project(r, columns));
        return out;
    }

    private static Map<String, Object> project(Map<String, String> r, String... columns) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String c : columns) m.put(c, Db.nz(r.get(c)));
        return m;
    }

    /** GetReligionCategory: Class, Category, Religion or State. */
    static String lookup(Db db, String command) {
        switch (command) {
            case "Class": return list(db, "AdmissionClasses", "ClassID", "ClassName");
            case "Category": return list(db, "AdmissionCategories", "CategoryName");
            case "Religion": return list(db, "AdmissionReligions", "ReligionName");
            case "State": return list(db, "AdmissionStates", "StateName");
            default: return Json.table(List.of());
        }
    }

    private static String list(Db db, String table, String... columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : db.rows(table)) out.add(project(r, columns));
        return Json.table(out);
    }

    /** An enrolled student's family details, by student code; "False" when no student has it. */
    static String sibling(Db db, String code) {
        Map<String, String> st = code.isEmpty() ? null : db.first("Students", r -> code.equals(Db.id(r.get("StudentCode"))));
        if (st == null) return "False";
        String sid = st.get("StudentId");
        Map<String, String> f = parent(db, sid, "F"), m = parent(db, sid, "M");
        Map<String, String> a = db.first("Addresses", r -> sid.equals(r.get("StudentId")) && "PER".equals(r.get("Kind")));
        if (a == null) a = Map.of();
        return Json.table(List.of(Json.row(
                "StudentCode", st.get("StudentCode"),
                "FatherFirstName", f.get("FirstName"), "FatherMiddleName", f.get("MiddleName"), "FatherLastName", f.get("LastName"),
                "MotherFirstName", m.get("FirstName"), "MotherMiddleName", m.get("MiddleName"), "MotherLastName", m.get("LastName"),
                "FatherEmail", f.get("Email"), "MotherEmail", m.get("Email"),
                "FatherOccupation", f.get("Occupation"), "MotherOccupation", m.get("Occupation"),
                "FatherContactNo", f.get("ContactNo"), "MotherContactNo", m.get("ContactNo"),
                "FatherOfficeContactNo", "",
                "Address1", Db.nz(a.get("Address1")), "Address2", Db.nz(a.get("Address2")),
                "CityName", Db.nz(a.get("City")), "ZIPCode", Db.nz(a.get("Zip")),
                "StateName", Db.nz(a.get("State")), "CountryName", Db.nz(a.get("Country")))));
    }

    private static Map<String, String> parent(Db db, String studentId, String relation) {
        Map<String, String> r = db.first("Parents", x -> studentId.equals(x.get("StudentId")) && relation.equals(x.get("Relation")));
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : List.of("FirstName", "MiddleName", "LastName", "Email", "Occupation", "ContactNo"))
            out.put(k, r == null ? "" : Db.nz(r.get(k)));
        return out;
    }

    /** Stores an application with every field sent; replies its ParentStudentID and the login link. */
    static String insert(Db db, Map<String, String> p) {
        String classId = id(p, "Class");
        Map<String, String> same = db.first("AdmissionApplications", r ->
                arg(p, "SFirstName").equalsIgnoreCase(Db.nz(r.get("SFirstName")).trim())
                        && arg(p, "SLastName").equalsIgnoreCase(Db.nz(r.get("SLastName")).trim())
                        && arg(p, "SDOB").equals(Db.nz(r.get("SDOB")).trim())
                        && classId.equals(Db.id(r.get("Class"))));
        if (same != null) return Json.table(List.of(Json.row("ParentStudentID", "AR", "Loginlink", "")));
        Map<String, String> row = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) row.put(e.getKey(), Db.nz(e.getValue()));
        row.put("Class", classId);
        Map<String, String> days = db.find("AdmissionResultDays", "ClassID", classId);
        for (String k : List.of("ResultDate", "ResultTime", "FeePaidDate1", "FeePaidDate2", "FeePaidTime"))
            row.put(k, days == null ? "" : Db.nz(days.get(k)));
        row.put("IsPassed", "");
        row.put("AppliedOn", StubServer.now());
        String psid = db.insert("AdmissionApplications", "ParentStudentID", row);
        return Json.table(List.of(Json.row("ParentStudentID", psid, "Loginlink", loginLink(db))));
    }

    private static String loginLink(Db db) {
        List<Map<String, String>> rows = db.rows("AdmissionPeriod");
        return rows.isEmpty() ? "" : Db.nz(rows.get(rows.size() - 1).get("LoginLink"));
    }

    /** Records the mail with the applicant's login that would go to the e-mail given on the form. */
    static String sentEmail(Db db, String psid) {
        Map<String, String> a = psid.isEmpty() ? null : db.find("AdmissionApplications", "ParentStudentID", psid);
        if (a == null || Db.nz(a.get("ConfirmEmail")).trim().isEmpty()) return "False";
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("ParentStudentID", psid);
        mail.put("ToAddress", a.get("ConfirmEmail").trim());
        mail.put("Subject", "Admission application " + psid);
        mail.put("Body", "User Id: " + psid + "\nPassword: " + Db.nz(a.get("Password")) + "\nLogin: " + loginLink(db));
        mail.put("SentOn", StubServer.now());
        db.insert("AdmissionEmails", "EmailID", mail);
        return "True";
    }

    /** Checks the applicant's login; opens a session, or "False". */
    static String login(Db db, String userName, String password) {
        String psid = Db.id(userName);
        Map<String, String> a = psid.isEmpty() ? null : db.find("AdmissionApplications", "ParentStudentID", psid);
        if (a == null || password.isEmpty() || !password.equals(a.get("Password"))) return "False";
        byte[] b = new byte[12];
        RND.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TokenID", token.toString());
        row.put("ParentStudentID", psid);
        row.put("CreatedOn", StubServer.now());
        db.insert("AdmissionTokens", row);
        return Json.table(List.of(Json.row("TokenID", token.toString(), "StudentParentID", psid,
                "SFirstName", Db.nz(a.get("SFirstName")), "SLastName", Db.nz(a.get("SLastName")))));
    }

    /** The result and fee days of the session's application (an empty Table for an unknown session). */
    static String status(Db db, String token) {
        Map<String, String> t = token.isEmpty() ? null : db.find("AdmissionTokens", "TokenID", token);
        Map<String, String> a = t == null ? null : db.find("AdmissionApplications", "ParentStudentID", t.get("ParentStudentID"));
        if (a == null) return Json.table(List.of());
        Map<String, String> c = db.find("AdmissionClasses", "ClassID", Db.id(a.get("Class")));
        return Json.table(List.of(Json.row(
                "UserName", a.get("ParentStudentID"),
                "IsPassed", Db.nz(a.get("IsPassed")),
                "ResultDate", Db.nz(a.get("ResultDate")),
                "ApplicanttName", name(a.get("SFirstName"), a.get("SLastName")),
                "ParentName", name(a.get("FFirstName"), a.get("FLastName")),
                "ClassName", c == null ? "" : Db.nz(c.get("ClassName")),
                "FeePaidDate1", Db.nz(a.get("FeePaidDate1")),
                "FeePaidDate2", Db.nz(a.get("FeePaidDate2")),
                "FeePaidTime", Db.nz(a.get("FeePaidTime")),
                "ResultTime", Db.nz(a.get("ResultTime")))));
    }

    private static String name(String first, String last) {
        return (Db.nz(first).trim() + " " + Db.nz(last).trim()).trim();
    }
}
