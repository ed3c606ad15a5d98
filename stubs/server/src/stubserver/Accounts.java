// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registration/login (api.md §2) and profile/password (api.md §3) on the main service.
 *
 * <p>Tables used (see seed.txt): Users, Students, Parents, Addresses, Staff, School,
 * ClassDivisions, Classes, Divisions; Devices (one row per MobileIMEI with its PassKey and device
 * info), DeviceUsers (user registered on a device, IsVerified/VerifiedOn), Otp (reset codes).
 *
 * <p>Rules: a device gets a PassKey on its first successful login; CheckIMEI reports that
 * PassKey only while at least one user on the device is verified (otherwise PassKey "" sends the
 * app to its Register screen), and lists the verified users in Table1. OTP in CheckIMEI and in
 * the login reply is the app's fixed verification code "45321" (Register.java only enables Login
 * when Util.OTP equals it). Reset OTPs (GetResetUserDetails) are random, logged to stderr and
 * kept in table Otp (see {@link #lastOtp}).
 */
public final class Accounts {
    private Accounts() {}

    /** The app's own verification-code constant (Register.java / RegisteredStudentList.java). */
    public static final String APP_VERIFICATION_CODE = "45321";

    private static final SecureRandom RND = new SecureRandom();

    static void register(StubServer s) {
        Db db = s.db();
        String M = StubServer.MAIN;
        s.op(M, "CheckIMEIRegisteredOrNotUpdateMobile", p -> checkImei(db, p));
        s.op(M, "InsertMobileDetailsForUser", p -> login(db, p));
        s.op(M, "VerifyUser", p -> verifyUser(db, p));
        s.op(M, "InsertNotificationDetails", p -> pushId(db, p));
        s.op(M, "VerifiedSuccessfully", p -> verifiedSuccessfully(db, p));
        s.op(M, "DeleteRegisterStudent", p -> deleteRegistration(db, p));
        s.op(M, "GetUserList", p -> userList(db, p));
        s.op(M, "GetResetUserDetails", p -> reset(db, p));
        s.op(M, "ChangePassword", p -> changePassword(db, p));
        s.op(M, "GeUserProfile", p -> profile(db, p));
        s.op(M, "ChangeRegisteredDetails", p -> changeRegisteredDetails(db, p));
    }

    /** Test accessor: the most recent reset OTP generated for the user (any state), or null. */
    public static String lastOtp(Db db, String userId) {
        List<Map<String, String>> rows = db.findAll("Otp", "UserID", Db.id(userId));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).get("OTP");
    }

    // ================================================================== §2 registration and login

    static String checkImei(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        Map<String, String> dev = imei.isEmpty() ? null : db.find("Devices", "MobileIMEI", imei);
        if (!imei.isEmpty()) {
            Map<String, String> info = deviceInfo(p);
            info.put("LastSeenOn", now());
            if (dev == null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("MobileIMEI", imei);
                row.put("PassKey", "");
                row.put("SchoolID", defaultSchoolId(db));
                row.put("CreatedOn", now());
                row.putAll(info);
                db.insert("Devices", row);
            } else {
                db.update("Devices", "MobileIMEI", imei, info);
            }
            dev = db.find("Devices", "MobileIMEI", imei);
        }

        List<Map<String, Object>> table1 = new ArrayList<>();
        String verifiedOn = "";
        if (dev != null) {
            for (Map<String, String> link : verifiedLinks(db, imei)) {
                Map<String, String> u = user(db, link.get("UserID"));
                if (u == null) continue;
                table1.add(table1Row(db, u));
                verifiedOn = Db.nz(link.get("VerifiedOn"));
            }
        }
        boolean verified = !table1.isEmpty();
        String schoolId = verified ? (String) table1.get(0).get("SchoolID")
                : (dev != null && !Db.nz(dev.get("SchoolID")).isEmpty() ? dev.get("SchoolID") : defaultSchoolId(db));

        Map<String, Object> row = Json.row(
                "PassKey", verified ? Db.nz(dev.get("PassKey")) : "",
                "IsVerified", verified,
                "VerifiedOn", verifiedOn,
                "OTP", APP_VERIFICATION_CODE,
                "SchoolID", schoolId,
                "StudentId", verified ? table1.get(0).get("StudentId") : "0");
        return verified ? Json.tables(List.of(row), table1) : Json.table(List.of(row));
    }

    private static Map<String, Object> table1Row(Db db, Map<String, String> u) {
        Map<String, String> school = school(db, u.get("SchoolID"));
        String className = "", divisionName = "", designation = "", code = "";
        Map<String, String> st = student(db, u);
        Map<String, String> sf = staff(db, u);
        if (st != null) {
            Map<String, String> cd = classDiv(db, st.get("ClassDivID"));
            className = cd.get("ClassName");
            divisionName = cd.get("DivisionName");
            code = Db.nz(st.get("StudentCode"));
        } else if (sf != null) {
            Map<String, String> cd = classDiv(db, teacherClassDivId(db, sf));
            className = cd.get("ClassName");
            divisionName = cd.get("DivisionName");
            designation = Db.nz(sf.get("Designation"));
            code = Db.nz(sf.get("StaffCode"));
        }
        String path = Db.nz(u.get("Path")).trim();
        return Json.row(
                "StudentId", studentIdOf(u),
                "UserID", u.get("UserID"),
                "UserName", displayName(db, u),
                "UserTypeName", Db.nz(u.get("UserTypeName")),
                "Path", path.isEmpty() ? "null" : path,
                "UnreadMessageCount", "0",
                "LastMessageTime", "",
                "ClassName", className,
                "DivisionName", divisionName,
                "Designation", designation,
                "SchoolID", school != null ? school.get("SchoolID") : Db.nz(u.get("SchoolID")),
                "AcademicYear", school != null ? Db.nz(school.get("AcademicYear")) : "",
                "UserCode", code);
    }

    static String login(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        String name = arg(p, "UserName");
        if (name.isEmpty()) name = arg(p, "StudentUserId");             // unreached variant's keys
        String pwd = p.get("Password") != null ? p.get("Password") : p.get("StudentPassword");
        if (pwd == null) pwd = "";
        if (imei.isEmpty() || name.isEmpty() || pwd.isEmpty()) return "";  // app: "Please Enter Valid User Id and Password"

        Map<String, String> u = userByName(db, name);
        if (u == null)
            return loginReply("", "", "0", "", "FAILED:INVALID_USER", "Invalid user name.");
        if (!pwd.equals(u.get("Password")) && !pwd.trim().equals(u.get("Password")))
            return loginReply("", "", "0", "", "FAILED:INVALID_LOGIN", "Invalid user name or password.");

        Map<String, String> dev = db.find("Devices", "MobileIMEI", imei);
        Map<String, String> info = deviceInfo(p);
        info.put("SchoolID", Db.nz(u.get("SchoolID")));
        info.put("LastSeenOn", now());
        if (dev == null) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MobileIMEI", imei);
            row.put("PassKey", newPassKey());
            row.put("CreatedOn", now());
            row.putAll(info);
            db.insert("Devices", row);
        } else {
            if (Db.nz(dev.get("PassKey")).isEmpty()) info.put("PassKey", newPassKey());
            db.update("Devices", "MobileIMEI", imei, info);
        }
        dev = db.find("Devices", "MobileIMEI", imei);
        String passKey = dev.get("PassKey");
        String uid = u.get("UserID");
        String sid = studentIdOf(u);

        Map<String, String> link = link(db, imei, uid);
        if (link != null && "true".equalsIgnoreCase(link.get("IsVerified")))
            return loginReply(passKey, "AR", uid, sid, "ALREADY_REG:VALID_LOGIN",
                    "This user is already registered on this device.");
        if (link == null) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MobileIMEI", imei);
            row.put("UserID", uid);
            row.put("IsVerified", "false");
            row.put("VerifiedOn", "");
            row.put("RegisteredOn", now());
            db.insert("DeviceUsers", "DeviceUserID", row);
        }
        return loginReply(passKey, APP_VERIFICATION_CODE, uid, sid, "SUCCESS:VALID_LOGIN", "Login successful.");
    }

    private static String loginReply(String passKey, String otp, String userId, String studentId, String response, String alert) {
        return Json.table(List.of(Json.row(
                "PassKey", passKey, "OTP", otp, "UserID", userId,
                "StudentID", studentId, "StudentId", studentId.isEmpty() ? "0" : studentId,
                "Response", response, "Alert", alert)));
    }

    static String verifyUser(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        if (device(db, imei, arg(p, "PassKey")) == null) return "false";
        String uid = id(p, "UserID");
        if (link(db, imei, uid) == null) return "false";
        db.updateWhere("DeviceUsers", r -> imei.equals(r.get("MobileIMEI")) && uid.equals(r.get("UserID")),
                Map.of("IsVerified", "true", "VerifiedOn", now()));
        return "true";
    }

    static String pushId(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        if (device(db, imei, arg(p, "PassKey")) == null) return "false";
        Map<String, String> ch = new LinkedHashMap<>();
        ch.put("NotificationId", arg(p, "NotificationId"));
        ch.put("GoogleAppId", arg(p, "GoogleAppId"));
        ch.put("SenderId", arg(p, "SenderId"));
        ch.put("NotificationUpdatedOn", now());
        db.update("Devices", "MobileIMEI", imei, ch);
        return "true";
    }

    static String verifiedSuccessfully(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        if (device(db, imei, arg(p, "PassKey")) == null) return "false";
        String sid = id(p, "StudentId");
        int n = 0;
        for (Map<String, String> link : db.findAll("DeviceUsers", "MobileIMEI", imei)) {
            Map<String, String> u = user(db, link.get("UserID"));
            if (u == null || !studentIdOf(u).equals(sid)) continue;
            Map<String, String> ch = new LinkedHashMap<>();
            ch.put("IsVerified", "true");
            if (Db.nz(link.get("VerifiedOn")).isEmpty()) ch.put("VerifiedOn", now());
            n += db.update("DeviceUsers", "DeviceUserID", link.get("DeviceUserID"), ch);
        }
        return n > 0 ? "true" : "false";
    }

    /** Removes the registrations on the device of the users whose StudentId matches (staff: "0"). */
    static String deleteRegistration(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        if (device(db, imei, arg(p, "PassKey")) == null) return "false";
        String sid = id(p, "StudentId");
        int n = db.deleteWhere("DeviceUsers", r -> {
            if (!imei.equals(r.get("MobileIMEI"))) return false;
            Map<String, String> u = user(db, r.get("UserID"));
            return u != null && studentIdOf(u).equals(sid);
        });
        return n > 0 ? "true" : "false";
    }

    static String userList(Db db, Map<String, String> p) {
        String imei = arg(p, "MobileIMEI");
        if (device(db, imei, arg(p, "PassKey")) == null) return "";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> link : verifiedLinks(db, imei)) {
            Map<String, String> u = user(db, link.get("UserID"));
            if (u == null) continue;
            Map<String, String> st = student(db, u);
            rows.add(Json.row("StudentId", studentIdOf(u), "StudentName", displayName(db, u),
                    "Image", st != null ? Db.nz(st.get("Image")) : ""));
        }
        return Json.table(rows);
    }

    /** Forgot user name / password: SET_OTP, VERIFY_OTP, CHANGE_PASSWORD. Always {"Table":[{"ACK":..}]}. */
    static String reset(Db db, Map<String, String> p) {
        String cmd = arg(p, "Command").toUpperCase(Locale.ROOT);
        switch (cmd) {
            case "SET_OTP": {
                String userName = arg(p, "UserName");
                Map<String, String> u;
                String purpose;
                if (!userName.isEmpty()) {
                    purpose = "PASSWORD";
                    u = userByName(db, userName);
                } else {
                    purpose = "USERNAME";
                    u = userByNamesAndEmail(db, arg(p, "FirstName"), arg(p, "LastName"), arg(p, "EmailID"));
                }
                if (u == null) return ack("INVALIDE_USER_DETAILS");
                String uid = u.get("UserID");
                db.updateWhere("Otp", r -> uid.equals(r.get("UserID")) && !"USED".equals(r.get("Status")),
                        Map.of("Status", "EXPIRED"));
                String otp = String.format("%06d", RND.nextInt(1_000_000));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("UserID", uid);
                row.put("OTP", otp);
                row.put("Purpose", purpose);
                row.put("Status", "PENDING");
                row.put("CreatedOn", now());
                db.insert("Otp", "OtpID", row);
                StubServer.log("OTP for UserID " + uid + " (" + u.get("UserName") + ", " + purpose + "): " + otp
                        + "  [would be sent to " + Db.nz(u.get("RegEmail")) + " / " + Db.nz(u.get("RegContact")) + "]");
                return ack(uid);
            }
            case "VERIFY_OTP": {
                String uid = id(p, "UserName");
                Map<String, String> o = latestOtp(db, uid, "PENDING");
                if (o == null) return ack("FAILED");
                if (!arg(p, "OTP").equals(o.get("OTP"))) return ack("TRY_AGAIN");
                db.update("Otp", "OtpID", o.get("OtpID"), Map.of("Status", "VERIFIED", "VerifiedOn", now()));
                if ("USERNAME".equals(o.get("Purpose"))) {
                    Map<String, String> u = user(db, uid);
                    StubServer.log("user name for UserID " + uid + " is '" + (u == null ? "?" : u.get("UserName"))
                            + "'  [would be sent to " + (u == null ? "?" : Db.nz(u.get("RegEmail"))) + "]");
                }
                return ack("VERIFIED");
            }
            case "CHANGE_PASSWORD": {
                String uid = id(p, "UserName");
                String pwd = arg(p, "NewPassword");
                Map<String, String> o = latestOtp(db, uid, "VERIFIED");
                if (o == null || pwd.isEmpty() || user(db, uid) == null) return ack("FAILED");
                db.update("Users", "UserID", uid, Map.of("Password", pwd));
                db.update("Otp", "OtpID", o.get("OtpID"), Map.of("Status", "USED"));
                return ack("PASSWORD_CHANGED");
            }
            default:
                return ack("FAILED");
        }
    }

    private static String ack(String value) {
        return Json.single("ACK", value);
    }

    private static Map<String, String> latestOtp(Db db, String uid, String status) {
        List<Map<String, String>> rows = db.where("Otp", r -> uid.equals(r.get("UserID")) && status.equals(r.get("Status")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    // ================================================================== §3 profile and password

    static String changePassword(Db db, Map<String, String> p) {
        String sid = id(p, "StudentId");
        String oldPwd = Db.nz(p.get("OldPassword"));
        String newPwd = Db.nz(p.get("NewPassword")).trim();
        if (sid.isEmpty() || sid.equals("0") || newPwd.isEmpty()) return "false";
        for (Map<String, String> u : db.rows("Users")) {
            if (!studentIdOf(u).equals(sid)) continue;
            if (oldPwd.equals(u.get("Password")) || oldPwd.trim().equals(u.get("Password"))) {
                db.update("Users", "UserID", u.get("UserID"), Map.of("Password", newPwd));
                return "true";
            }
        }
        return "false";
    }

    /** One row with the union of StudentProfile's and PrincipalInfo's keys. */
    static String profile(Db db, Map<String, String> p) {
        Map<String, String> u = user(db, id(p, "UserId"));
        if (u == null) return "";
        Map<String, String> st = student(db, u);
        Map<String, String> sf = staff(db, u);
        Map<String, Object> r = new LinkedHashMap<>();
        String email = Db.nz(u.get("RegEmail")), contact = Db.nz(u.get("RegContact"));
        if (st != null) {
            String sid = st.get("StudentId");
            Map<String, String> cd = classDiv(db, st.get("ClassDivID"));
            Map<String, String> f = parent(db, sid, "F"), m = parent(db, sid, "M"), g = parent(db, sid, "G");
            Map<String, String> per = address(db, sid, "PER"), com = address(db, sid, "COM");
            r.put("SFNM", v(st, "FirstName")); r.put("SMNM", v(st, "MiddleName")); r.put("SLNM", v(st, "LastName"));
            r.put("SGEN", v(st, "Gender")); r.put("SDOB", v(st, "DOB"));
            r.put("REGMAIL", email); r.put("REGCONT", contact);
            r.put("SROLNO", v(st, "RollNo")); r.put("SCLSNM", cd.get("ClassName")); r.put("SDVSNM", cd.get("DivisionName"));
            putParent(r, "F", f);
            putParent(r, "M", m);
            putParent(r, "G", g);
            putAddress(r, "PER", per);
            putAddress(r, "COM", com);
            r.put("STCODE", v(st, "StudentCode"));
            // staff-shaped keys, filled from the student record
            r.put("StaffCode", ""); r.put("Salutation", "");
            r.put("FirstName", v(st, "FirstName")); r.put("Middlename", v(st, "MiddleName")); r.put("LastName", v(st, "LastName"));
            r.put("BloodGroup", v(st, "BloodGroup")); r.put("Gender", v(st, "Gender")); r.put("DOB", v(st, "DOB"));
            Map<String, String> a = com != null ? com : per;
            r.put("City", v(a, "City")); r.put("State", v(a, "State")); r.put("Country", v(a, "Country"));
            r.put("Address", join(v(a, "Address1"), v(a, "Address2")));
            r.put("StaffType", ""); r.put("Designation", ""); r.put("Department", ""); r.put("Qualification", "");
            r.put("ProfileImage", Db.nz(u.get("Path"))); r.put("Status", "Active");
        } else {
            Map<String, String> s = sf != null ? sf : new LinkedHashMap<>();
            Map<String, String> cd = classDiv(db, sf != null ? teacherClassDivId(db, sf) : "");
            r.put("SFNM", v(s, "FirstName")); r.put("SMNM", v(s, "Middlename")); r.put("SLNM", v(s, "LastName"));
            r.put("SGEN", v(s, "Gender")); r.put("SDOB", v(s, "DOB"));
            r.put("REGMAIL", email); r.put("REGCONT", contact);
            r.put("SROLNO", ""); r.put("SCLSNM", cd.get("ClassName")); r.put("SDVSNM", cd.get("DivisionName"));
            putParent(r, "F", null);
            putParent(r, "M", null);
            putParent(r, "G", null);
            Map<String, String> a = new LinkedHashMap<>();
            a.put("Address1", v(s, "Address")); a.put("Zip", v(s, "Zip")); a.put("City", v(s, "City"));
            a.put("State", v(s, "State")); a.put("Country", v(s, "Country"));
            putAddress(r, "PER", a);
            putAddress(r, "COM", a);
            r.put("STCODE", v(s, "StaffCode"));
            for (String k : new String[] {"StaffCode", "Salutation", "FirstName", "Middlename", "LastName", "BloodGroup",
                    "Gender"}) r.put(k, v(s, k));
            r.put("DOB", v(s, "DOB"));
            for (String k : new String[] {"City", "State", "Country", "Address", "StaffType", "Designation", "Department",
                    "Qualification"}) r.put(k, v(s, k));
            String img = v(s, "ProfileImage");
            r.put("ProfileImage", img.isEmpty() ? Db.nz(u.get("Path")) : img);
            r.put("Status", sf != null ? v(s, "Status") : "Active");
        }
        return Json.table(List.of(r));
    }

    private static void putParent(Map<String, Object> r, String rel, Map<String, String> x) {
        // key prefixes: F (father), M (mother), G (guardian); the mother's keys are MFNM/MMNM/MLNM
        r.put(rel + "FNM", v(x, "FirstName"));
        r.put(rel + "MNM", v(x, "MiddleName"));
        r.put(rel + "LNM", v(x, "LastName"));
        r.put(rel + "DOB", v(x, "DOB"));
        r.put(rel + "EMAIL", v(x, "Email"));
        r.put(rel + "OCC", v(x, "Occupation"));
        r.put(rel + "CNO", v(x, "ContactNo"));
    }

    private static void putAddress(Map<String, Object> r, String kind, Map<String, String> a) {
        r.put(kind + "ADD1", v(a, "Address1"));
        r.put(kind + "ADD2", v(a, "Address2"));
        r.put(kind + "ZIP", v(a, "Zip"));
        r.put(kind + "CITY", v(a, "City"));
        r.put(kind + "STATE", v(a, "State"));
        r.put(kind + "COUNTRY", v(a, "Country"));
    }

    static String changeRegisteredDetails(Db db, Map<String, String> p) {
        // MobileIMEI carries Util.SchoolID here (as the app sends it); the PassKey identifies the device.
        String uid = id(p, "UserID");
        String passKey = arg(p, "PassKey");
        Map<String, String> u = user(db, uid);
        if (u == null) return lowercaseAck("INVALID_USER");
        boolean linked = false;
        if (!passKey.isEmpty())
            for (Map<String, String> d : db.findAll("Devices", "PassKey", passKey))
                if (link(db, d.get("MobileIMEI"), uid) != null) linked = true;
        if (!linked) return lowercaseAck("INVALID_PASSKEY");
        Map<String, String> ch = new LinkedHashMap<>();
        if (p.get("RegEmail") != null) ch.put("RegEmail", arg(p, "RegEmail"));
        if (p.get("RegContact") != null) ch.put("RegContact", arg(p, "RegContact"));
        if (ch.isEmpty()) return lowercaseAck("FAILED");
        db.update("Users", "UserID", uid, ch);
        return lowercaseAck("REGISTERED_DETAILS_UPDATED");
    }

    private static String lowercaseAck(String value) {
        return Json.single("ack", value);
    }

    // ================================================================== lookups

    static Map<String, String> user(Db db, String userId) {
        String uid = Db.id(userId);
        return uid.isEmpty() ? null : db.find("Users", "UserID", uid);
    }

    static Map<String, String> userByName(Db db, String name) {
        String n = name.trim();
        return db.first("Users", r -> n.equalsIgnoreCase(Db.nz(r.get("UserName")).trim()));
    }

    /** Forgot-user-name lookup: first+last name of the student, a parent/guardian or the staff member, plus an e-mail on record. */
    static Map<String, String> userByNamesAndEmail(Db db, String first, String last, String email) {
        if (first.isEmpty() || last.isEmpty() || email.isEmpty()) return null;
        for (Map<String, String> u : db.rows("Users")) {
            List<Map<String, String>> people = new ArrayList<>();
            List<String> emails = new ArrayList<>();
            emails.add(Db.nz(u.get("RegEmail")));
            Map<String, String> st = student(db, u);
            if (st != null) {
                people.add(st);
                for (Map<String, String> pr : db.findAll("Parents", "StudentId", st.get("StudentId"))) {
                    people.add(pr);
                    emails.add(Db.nz(pr.get("Email")));
                }
            }
            Map<String, String> sf = staff(db, u);
            if (sf != null) people.add(sf);
            boolean nameOk = people.stream().anyMatch(x -> first.equalsIgnoreCase(v(x, "FirstName").trim())
                    && last.equalsIgnoreCase(v(x, "LastName").trim()));
            boolean mailOk = emails.stream().anyMatch(e -> !e.isEmpty() && e.trim().equalsIgnoreCase(email));
            if (nameOk && mailOk) return u;
        }
        return null;
    }

    static Map<String, String> student(Db db, Map<String, String> u) {
        String sid = Db.id(u.get("StudentId"));
        return sid.isEmpty() || sid.equals("0") ? null : db.find("Students", "StudentId", sid);
    }

    static Map<String, String> staff(Db db, Map<String, String> u) {
        String sid = Db.id(u.get("StaffId"));
        return sid.isEmpty() || sid.equals("0") ? null : db.find("Staff", "StaffId", sid);
    }

    /** The StudentId the app sees for a user: the linked student, or "0" (staff-like users). */
    static String studentIdOf(Map<String, String> u) {
        String sid = Db.id(u.get("StudentId"));
        return sid.isEmpty() ? "0" : sid;
    }

    static String displayName(Db db, Map<String, String> u) {
        Map<String, String> x = student(db, u);
        if (x == null) x = staff(db, u);
        if (x == null) return Db.nz(u.get("UserName"));
        return join(v(x, "FirstName"), v(x, "LastName"));
    }

    static Map<String, String> school(Db db, String schoolId) {
        Map<String, String> s = db.find("School", "SchoolID", Db.id(schoolId));
        if (s == null) {
            List<Map<String, String>> all = db.rows("School");
            s = all.isEmpty() ? null : all.get(0);
        }
        return s;
    }

    static String defaultSchoolId(Db db) {
        List<Map<String, String>> all = db.rows("School");
        return all.isEmpty() ? "0" : all.get(0).get("SchoolID");
    }

    /** {ClassName, DivisionName} of a class-division id ("" for unknown). */
    static Map<String, String> classDiv(Db db, String classDivId) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("ClassName", "");
        out.put("DivisionName", "");
        Map<String, String> cd = db.find("ClassDivisions", "ClassDivID", Db.id(classDivId));
        if (cd == null) return out;
        Map<String, String> c = db.find("Classes", "ClassID", cd.get("ClassID"));
        Map<String, String> d = db.find("Divisions", "DivisionID", cd.get("DivisionID"));
        out.put("ClassName", v(c, "ClassName"));
        out.put("DivisionName", v(d, "DivisionName"));
        return out;
    }

    /** The class-division whose class teacher the staff member is ("" if none). */
    static String teacherClassDivId(Db db, Map<String, String> staff) {
        Map<String, String> cd = db.find("ClassDivisions", "ClassTeacherStaffId", staff.get("StaffId"));
        return cd == null ? "" : cd.get("ClassDivID");
    }

    static Map<String, String> parent(Db db, String studentId, String relation) {
        return db.first("Parents", r -> studentId.equals(r.get("StudentId")) && relation.equalsIgnoreCase(r.get("Relation")));
    }

    static Map<String, String> address(Db db, String studentId, String kind) {
        return db.first("Addresses", r -> studentId.equals(r.get("StudentId")) && kind.equalsIgnoreCase(r.get("Kind")));
    }

    /** The device row when IMEI and PassKey both match (PassKey must be non-empty), else null. */
    static Map<String, String> device(Db db, String imei, String passKey) {
        if (imei.isEmpty() || passKey.isEmpty()) return null;
        Map<String, String> d = db.find("Devices", "MobileIMEI", imei);
        return d != null && passKey.equals(d.get("PassKey")) ? d : null;
    }

    static Map<String, String> link(Db db, String imei, String userId) {
        return db.first("DeviceUsers", r -> imei.equals(r.get("MobileIMEI")) && userId.equals(r.get("UserID")));
    }

    static List<Map<String, String>> verifiedLinks(Db db, String imei) {
        return db.where("DeviceUsers", r -> imei.equals(r.get("MobileIMEI")) && "true".equalsIgnoreCase(r.get("IsVerified")));
    }

    /** Device info params present in the request (nil ones are skipped). */
    private static Map<String, String> deviceInfo(Map<String, String> p) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : new String[] {"ApplicationType", "AppVersion", "MobileOSVersion", "MobileIP", "NetworkType", "MobileSDKVersion"})
            if (p.get(k) != null) info.put(k, p.get(k).trim());
        return info;
    }

    private static String v(Map<String, String> row, String key) {
        return row == null ? "" : Db.nz(row.get(key));
    }

    private static String join(String a, String b) {
        return (a + " " + b).trim();
    }

    private static String newPassKey() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        return sb.toString();
    }

    private static String now() {
        return StubServer.now();
    }
}
