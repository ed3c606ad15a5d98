// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Notifications and the principal's desk on the student side (api.md §4, §5) and the principal's
 * communication log, approvals and comments (GetUserCommunicationLogs, api.md §4).
 *
 * <p>Tables used (see seed.txt): Messages, one row per message and student: Kind {@code NOTF}
 * (notification) or {@code PDESK} (principal's desk), StudentId, SentBy (UserID), MessageSubject,
 * Message (HTML), MessageDateTime, MessageReadOn (empty = unread, sent to the app as "NULL").
 * NotificationOutBox: notifications written by staff that wait for the principal's approval
 * (IsApproved "True"/"False"); approving one delivers it as NOTF messages. Their ids are kept
 * apart from the message ids, since DeletePrincipalDeskMessage takes either.
 * NotificationComments: comments on an outbox entry.
 *
 * <p>In a message's HTML, {@code {server}} stands for this server's own address, so that the
 * images it links to are served by this server (GET /files/NAME.png).
 */
public final class Notifications {
    private Notifications() {}

    static final String NOTF = "NOTF", PDESK = "PDESK";

    static void register(StubServer s) {
        Db db = s.db();
        String M = StubServer.MAIN;
        s.file("/files/sports-day.png", png(new Color(0x2E7D32)));
        s.file("/files/annual-day.png", png(new Color(0x1565C0)));
        s.op(M, "GetMessageList", p -> list(db, p, NOTF, id(p, "StudentId")));
        s.op(M, "GetPrincipalDeskList", p -> list(db, p, PDESK, id(p, "StudentId")));
        s.op(M, "GetMessageDetails", p -> details(s, db, p));
        s.op(M, "GetPrincipalDeskDetails", p -> details(s, db, p));
        s.op(M, "SetMessageReadOn", p -> markRead(db, id(p, "MobileMessageMasterId")));
        s.op(M, "SetPrincipalDeskReadOn", p -> markRead(db, id(p, "MobileMessageMasterId")));
        s.op(M, "DeleteNotification", p -> bool(db.delete("Messages", "MobileMessageMasterId", id(p, "MobileMessageMasterId")) > 0));
        s.op(M, "DeletePrincipalDeskMessage", p -> deleteAny(db, id(p, "MobileMessageMasterId")));
        s.op(M, "DeleteMultipleNotification", p -> deleteMany(db, p));
        s.op(M, "GetUserCommunicationLogs", p -> communicationLogs(s, db, p));
    }

    /** Unread notifications of a student (the drawer's badge). */
    public static int unreadNotifications(Db db, String studentId) {
        return unread(db, studentId, NOTF);
    }

    /** Unread principal's-desk messages of a student (the drawer's badge). */
    public static int unreadPrincipalDesk(Db db, String studentId) {
        return unread(db, studentId, PDESK);
    }

    private static int unread(Db db, String studentId, String kind) {
        String sid = Db.id(studentId);
        return db.where("Messages", r -> kind.equals(r.get("Kind")) && sid.equals(r.get("StudentId"))
                && Db.nz(r.get("MessageReadOn")).isEmpty()).size();
    }

    // ================================================================== student side

    /**
     * The messages of one kind for the students registered on the device, newest first. StudentId
     * 0 (PrincipalDesk sends Util.strStudentId, "0" until an account is chosen) means all of them.
     */
    static String list(Db db, Map<String, String> p, String kind, String studentId) {
        Set<String> students = deviceStudents(db, p);
        if (!studentId.isEmpty() && !studentId.equals("0")) students.retainAll(Set.of(studentId));
        List<Map<String, String>> rows = db.where("Messages",
                r -> kind.equals(r.get("Kind")) && students.contains(r.get("StudentId")));
        if (rows.isEmpty()) return "No messages";
        Collections.reverse(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : rows)
            out.add(Json.row("MobileMessageMasterId", r.get("MobileMessageMasterId"), "MessageSubject", r.get("MessageSubject"),
                    "MessageDateTime", r.get("MessageDateTime"), "MessageReadOn", readOn(r)));
        return Json.table(out);
    }

    /** One message of a student registered on the device (either kind). */
    static String details(StubServer s, Db db, Map<String, String> p) {
        Set<String> students = deviceStudents(db, p);
        Map<String, String> r = db.find("Messages", "MobileMessageMasterId", id(p, "MobileMessageMasterId"));
        if (r == null || !students.contains(r.get("StudentId"))) return "No messages";
        return Json.table(List.of(Json.row("MobileMessageMasterId", r.get("MobileMessageMasterId"),
                "MessageSubject", r.get("MessageSubject"), "Message", html(s, r.get("Message")),
                "MessageDateTime", r.get("MessageDateTime"), "MessageReadOn", readOn(r))));
    }

    static String markRead(Db db, String messageId) {
        int n = db.updateWhere("Messages", r -> messageId.equals(r.get("MobileMessageMasterId"))
                && Db.nz(r.get("MessageReadOn")).isEmpty(), Map.of("MessageReadOn", StubServer.now()));
        return bool(n > 0);
    }

    /** A message (a notification in the principal's log too) or else an entry waiting for approval. */
    static String deleteAny(Db db, String id) {
        if (db.delete("Messages", "MobileMessageMasterId", id) > 0) return "true";
        db.delete("NotificationComments", "NotificationOutBoxID", id);
        return bool(db.delete("NotificationOutBox", "NotificationOutBoxID", id) > 0);
    }

    static String deleteMany(Db db, Map<String, String> p) {
        String delimiter = p.get("Delimiter") == null || p.get("Delimiter").isEmpty() ? "," : p.get("Delimiter");
        Set<String> ids = new LinkedHashSet<>();
        for (String part : arg(p, "MobileMessageMasterIDs").split(java.util.regex.Pattern.quote(delimiter)))
            if (!Db.id(part).isEmpty()) ids.add(Db.id(part));
        return bool(db.deleteWhere("Messages", r -> ids.contains(r.get("MobileMessageMasterId"))) > 0);
    }

    /** StudentIds of the verified users of the device, when MobileIMEI and PassKey match. */
    private static Set<String> deviceStudents(Db db, Map<String, String> p) {
        Set<String> out = new LinkedHashSet<>();
        String imei = arg(p, "MobileIMEI");
        if (Accounts.device(db, imei, arg(p, "PassKey")) == null) return out;
        for (Map<String, String> link : Accounts.verifiedLinks(db, imei)) {
            Map<String, String> u = Accounts.user(db, link.get("UserID"));
            if (u != null && !Accounts.studentIdOf(u).equals("0")) out.add(Accounts.studentIdOf(u));
        }
        return out;
    }

    private static String readOn(Map<String, String> r) {
        String v = Db.nz(r.get("MessageReadOn"));
        return v.isEmpty() ? "NULL" : v;
    }

    // ================================================================== principal side

    static String communicationLogs(StubServer s, Db db, Map<String, String> p) {
        String uid = id(p, "UserID");
        String outboxId = id(p, "NotificationOutBoxID");
        switch (arg(p, "Command")) {
            case "GET_COMMUNICATION_LIST": {
                Predicate<Map<String, String>> kind = "GET_NOTF".equals(arg(p, "InterCommunication"))
                        ? r -> NOTF.equals(r.get("Kind")) : r -> true;
                List<Map<String, String>> rows = db.where("Messages", r -> uid.equals(r.get("SentBy")) && kind.test(r));
                if (rows.isEmpty()) return "The communication logs not found.";
                Collections.reverse(rows);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, String> r : rows)
                    out.add(Json.row("MobileMessageMasterId", r.get("MobileMessageMasterId"), "MessageSubject", r.get("MessageSubject"),
                            "MessageDateTime", r.get("MessageDateTime"), "Message", html(s, r.get("Message")), "Salutation", readOn(r)));
                return Json.table(out);
            }
            case "GET_COMMUNICATION_TOAPPROVE": {
                Map<String, String> u = Accounts.user(db, uid);
                String school = u == null ? "" : Db.nz(u.get("SchoolID"));
                List<Map<String, String>> rows = db.findAll("NotificationOutBox", "SchoolID", school);
                if (rows.isEmpty()) return "No messages";
                Collections.reverse(rows);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, String> r : rows)
                    out.add(Json.row("NotificationOutBoxID", r.get("NotificationOutBoxID"), "NotificationTitle", r.get("NotificationTitle"),
                            "CreatedOn", r.get("CreatedOn"), "NotificationBody", html(s, r.get("NotificationBody")),
                            "IsApproved", r.get("IsApproved")));
                return Json.table(out);
            }
            case "APPROVE_COMMUNICATION": {
                Map<String, String> entry = db.find("NotificationOutBox", "NotificationOutBoxID", outboxId);
                int n = db.update("NotificationOutBox", "NotificationOutBoxID", outboxId,
                        Map.of("IsApproved", "True", "ApprovedBy", uid, "ApprovedOn", dayFirstNow()));
                if (entry != null && !"True".equals(entry.get("IsApproved"))) deliver(db, entry, uid);
                return Json.single("ack", n > 0 ? "COMMUNICATION_APPROVED" : "FAILED");
            }
            case "GET_COMMUNICATION_COMMENTS": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, String> c : db.findAll("NotificationComments", "NotificationOutBoxID", outboxId)) {
                    Map<String, String> by = Accounts.user(db, c.get("UserID"));
                    out.add(Json.row("CommentText", c.get("CommentText"), "CommentBy", by == null ? "" : Accounts.displayName(db, by),
                            "CommentedOn", c.get("CommentedOn"), "Position", uid.equals(c.get("UserID")) ? "S" : "R"));
                }
                // The app reads "no comments yet" from a first row with an empty CommentText.
                if (out.isEmpty()) out.add(Json.row("CommentText", "", "CommentBy", "", "CommentedOn", "", "Position", ""));
                return Json.table(out);
            }
            case "COMMUNICATION_COMMENT": {
                String text = arg(p, "CommentText");
                if (text.isEmpty() || db.find("NotificationOutBox", "NotificationOutBoxID", outboxId) == null)
                    return Json.single("ack", "COMMENT_NOT_ADDED");
                Map<String, String> row = new LinkedHashMap<>();
                row.put("NotificationOutBoxID", outboxId);
                row.put("UserID", uid);
                row.put("CommentText", text);
                row.put("CommentedOn", dayFirstNow());
                db.insert("NotificationComments", "CommentID", row);
                return Json.single("ack", "COMMENT_ADDED");
            }
            default:
                return Json.single("ack", "INVALID_COMMAND");
        }
    }

    /**
     * Sends an approved outbox entry: one unread notification from the approver to each student of
     * the class-division whose class teacher created it, or of the school if the creator has none.
     */
    private static void deliver(Db db, Map<String, String> entry, String approver) {
        Map<String, String> creator = Accounts.user(db, entry.get("CreatedBy"));
        Map<String, String> staff = creator == null ? null : Accounts.staff(db, creator);
        String classDiv = staff == null ? "" : Accounts.teacherClassDivId(db, staff);
        for (Map<String, String> st : db.where("Students", r -> classDiv.isEmpty() || classDiv.equals(r.get("ClassDivID")))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Kind", NOTF);
            row.put("StudentId", st.get("StudentId"));
            row.put("SentBy", approver);
            row.put("MessageSubject", entry.get("NotificationTitle"));
            row.put("Message", entry.get("NotificationBody"));
            row.put("MessageDateTime", StubServer.now());
            db.insert("Messages", "MobileMessageMasterId", row);
        }
    }

    // ================================================================== helpers

    /** {@code dd/MM/yyyy HH:mm:ss}, the form of CreatedOn and CommentedOn. */
    private static String dayFirstNow() {
        return new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** The message's HTML with {server} replaced by this server's address. */
    private static String html(StubServer s, String html) {
        String base = s.url("/");
        return Db.nz(html).replace("{server}", base.substring(0, base.length() - 1));
    }

    private static String bool(boolean b) {
        return b ? "true" : "false";
    }

    /** A small plain PNG of one colour. */
    static byte[] png(Color colour) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
