// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Inter-communication and chat (api.md §11) and the help desk (api.md §12).
 *
 * <p>Tables (see seed.txt): Communications (one message of the principal) and
 * CommunicationReceivers (its staff receivers); ChatUsers (the chat service's own accounts) and
 * ChatMessages (ReadOn empty while unread); HelpdeskReasons, HelpDeskRequests (Status OPEN,
 * PROGRESS, CLOSED) and HelpDeskReplies (the thread of a request; CreatedBy = the author's UserID).
 *
 * <p>Rules: the staff directory is every user with a staff record who is not a principal. The
 * chat service signs every phone in as its "admin" account. A request starts OPEN and goes to
 * PROGRESS when a help-desk user answers it; help-desk users see every request. Only the requester
 * and help-desk users may read or answer a thread. Image names are given back as a URL on this
 * server (the images themselves would come by FTP, which the app does not do).
 */
final class Chat {
    private Chat() {}

    static void register(StubServer s) {
        Db db = s.db();
        s.op(StubServer.MAIN, "SendInterCommunication", p -> communication(db, p));
        s.op(StubServer.CHAT, "Authentication", p -> authenticate(db, p));
        s.op(StubServer.CHAT, "GetActiveUser", p -> activeUsers(db, p));
        s.op(StubServer.CHAT, "StartChat", p -> startChat(db, p));
        s.op(StubServer.CHAT, "GetMessage", p -> newMessages(db, p));
        s.op(StubServer.CHAT, "MessageReadOn", p -> readOn(db, p));
        s.op(StubServer.MAIN, "GetHelpDeskDetails", p -> helpDesk(s, db, p));
    }

    // ================================================================== §11 inter-communication

    static String communication(Db db, Map<String, String> p) {
        String cmd = arg(p, "Command");
        String sender = id(p, "SenderID");
        switch (cmd) {
            case "GetCommunicationList":
                return messages(db.findAll("Communications", "SenderID", sender));
            case "GetStaffCommunicationList": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : db.findAll("CommunicationReceivers", "ReceiverID", sender))
                    rows.add(db.find("Communications", "MobileMessageMasterId", r.get("MobileMessageMasterId")));
                return messages(rows);
            }
            case "GetCommunicationDetails": {
                Map<String, String> m = db.find("Communications", "MobileMessageMasterId", id(p, "MobileMessageMasterId"));
                return m == null ? "No messages" : messages(List.of(m));
            }
            case "GetStaffList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, String> u : db.rows("Users")) {
                    Map<String, String> sf = Accounts.staff(db, u);
                    if (sf != null && !"PRN".equalsIgnoreCase(u.get("UserTypeName")))
                        rows.add(Json.row("FirstName", sf.get("FirstName"), "LastName", sf.get("LastName"), "CredentialID", u.get("UserID")));
                }
                return Json.table(rows);
            }
            case "SendInterCommunication": {
                List<String> receivers = new ArrayList<>();
                for (String r : arg(p, "ReceiverIDs").replace("[", "").replace("]", "").split(",")) {
                    String rid = Db.id(r.trim());
                    if (Accounts.user(db, rid) != null && !receivers.contains(rid)) receivers.add(rid);
                }
                if (Accounts.user(db, sender) == null || receivers.isEmpty()
                        || arg(p, "MessageSubject").isEmpty() || arg(p, "Message").isEmpty())
                    return "";
                Map<String, String> m = new LinkedHashMap<>();
                m.put("SenderID", sender);
                m.put("MessageSubject", arg(p, "MessageSubject"));
                m.put("Message", arg(p, "Message"));
                m.put("MessageDateTime", StubServer.now());
                String mid = db.insert("Communications", "MobileMessageMasterId", m);
                for (String rid : receivers)
                    db.insert("CommunicationReceivers", Map.of("MobileMessageMasterId", mid, "ReceiverID", rid));
                return Json.single("SentCount", receivers.size());
            }
            default:
                return "";
        }
    }

    /** Newest first, or the app's "No messages". */
    private static String messages(List<Map<String, String>> found) {
        if (found.isEmpty()) return "No messages";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> m : found)
            rows.add(Json.row("MobileMessageMasterId", m.get("MobileMessageMasterId"), "MessageSubject", m.get("MessageSubject"),
                    "Message", m.get("Message"), "MessageDateTime", m.get("MessageDateTime")));
        Collections.reverse(rows);
        return Json.table(rows);
    }

    // ================================================================== §11 chat

    static String authenticate(Db db, Map<String, String> p) {
        String name = arg(p, "Name"), pwd = Db.nz(p.get("Password"));
        Map<String, String> u = db.first("ChatUsers", r -> name.equalsIgnoreCase(r.get("UserName")) && pwd.equals(r.get("Password")));
        return u == null ? "" : Json.single("UserID", u.get("UserID"));
    }

    static String activeUsers(Db db, Map<String, String> p) {
        String me = id(p, "UserID");
        if (db.find("ChatUsers", "UserID", me) == null) return "";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> u : db.rows("ChatUsers"))
            if (!me.equals(u.get("UserID")) && "true".equalsIgnoreCase(u.get("IsActive")))
                rows.add(Json.row("UserID", u.get("UserID"), "UserName", u.get("UserName")));
        return Json.table(rows);
    }

    static String startChat(Db db, Map<String, String> p) {
        String from = id(p, "SenderID"), to = id(p, "ReceiverID");
        if (db.find("ChatUsers", "UserID", from) == null || db.find("ChatUsers", "UserID", to) == null
                || Db.nz(p.get("Message")).isEmpty())
            return "";
        Map<String, String> m = new LinkedHashMap<>();
        m.put("SenderID", from);
        m.put("ReceiverID", to);
        m.put("Message", p.get("Message"));
        m.put("Time", StubServer.now());
        m.put("ReadOn", "");
        return "Inserted " + db.insert("ChatMessages", "ChatMessageID", m);
    }

    /** The partner's messages to the user not yet read, oldest first. */
    static String newMessages(Db db, Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> m : db.where("ChatMessages", unread(id(p, "SenderID"), id(p, "ReceiverID"))))
            rows.add(Json.row("UserID", m.get("SenderID"), "Message", m.get("Message"), "Time", m.get("Time")));
        return rows.isEmpty() ? "No new message Available" : Json.table(rows);
    }

    static String readOn(Db db, Map<String, String> p) {
        int n = db.updateWhere("ChatMessages", unread(id(p, "SenderID"), id(p, "ReceiverID")), Map.of("ReadOn", StubServer.now()));
        return String.valueOf(n);
    }

    private static Predicate<Map<String, String>> unread(String me, String partner) {
        return r -> me.equals(r.get("ReceiverID")) && partner.equals(r.get("SenderID")) && Db.nz(r.get("ReadOn")).isEmpty();
    }

    // ================================================================== §12 help desk

    static String helpDesk(StubServer s, Db db, Map<String, String> p) {
        String cmd = arg(p, "Command");
        String uid = id(p, "UserID");
        Map<String, String> u = Accounts.user(db, uid);
        boolean desk = u != null && "HelpdeskUser".equalsIgnoreCase(u.get("UserTypeName"));
        switch (cmd) {
            case "GET_HELPDESKREASON": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, String> r : db.rows("HelpdeskReasons"))
                    rows.add(Json.row("HelpdeskReasonID", r.get("HelpdeskReasonID"), "Reason", r.get("Reason")));
                return Json.table(rows);
            }
            case "REQUEST_HELPDESK": {
                String reason = id(p, "HelpdeskReasonID");
                if (u == null || db.find("HelpdeskReasons", "HelpdeskReasonID", reason) == null || arg(p, "Description").isEmpty())
                    return ack("FAILED");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("HelpdeskReasonID", reason);
                r.put("UserID", uid);
                r.put("Description", arg(p, "Description"));
                r.put("ImageName", arg(p, "ImageName"));
                r.put("Status", "OPEN");
                r.put("CreatedOn", StubServer.now());
                db.insert("HelpDeskRequests", "HelpDeskReqID", r);
                return ack("SUCCESS");
            }
            case "GETRESPONSE_HELPDESK":
                return u == null ? "USER NOT FOUND" : requests(s, db, db.findAll("HelpDeskRequests", "UserID", uid));
            case "GETADMINRESPONSE_HELPDESK":
                return desk ? requests(s, db, db.rows("HelpDeskRequests")) : "USER NOT FOUND";
            case "GETALLRESPONSE_HELPDESK":
            case "GETALLADMINRESPONSE_HELPDESK": {
                Map<String, String> req = thread(db, p, uid, desk);
                if (req == null) return "USER NOT FOUND";
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, String> r : db.findAll("HelpDeskReplies", "HelpDeskReqID", req.get("HelpDeskReqID")))
                    rows.add(Json.row("HelpdeskReasonID", req.get("HelpdeskReasonID"), "HelpDeskReqID", r.get("HelpDeskReqID"),
                            "Description", r.get("Description"), "ImageName", imageUrl(s, r.get("ImageName")), "Status", req.get("Status"),
                            "RequestDate", date(r.get("CreatedOn")), "RequestTime", time(r.get("CreatedOn")), "CreatedBy", r.get("CreatedBy")));
                return rows.isEmpty() ? "" : Json.table(rows);
            }
            case "RESPONSETO_HELPDESK": {
                Map<String, String> req = thread(db, p, uid, desk);
                if (req == null || arg(p, "Description").isEmpty()) return ack("FAILED");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("HelpDeskReqID", req.get("HelpDeskReqID"));
                r.put("Description", arg(p, "Description"));
                r.put("ImageName", arg(p, "ImageName"));
                r.put("CreatedBy", uid);
                r.put("CreatedOn", StubServer.now());
                db.insert("HelpDeskReplies", "HelpDeskReplyID", r);
                if (desk && "OPEN".equals(req.get("Status")))
                    db.update("HelpDeskRequests", "HelpDeskReqID", req.get("HelpDeskReqID"), Map.of("Status", "PROGRESS"));
                return ack("SUCCESS");
            }
            default:
                return ack("FAILED");
        }
    }

    /** The request named by HelpDeskReqID, if this user may see its thread. */
    private static Map<String, String> thread(Db db, Map<String, String> p, String uid, boolean desk) {
        Map<String, String> req = db.find("HelpDeskRequests", "HelpDeskReqID", id(p, "HelpDeskReqID"));
        return req != null && (desk || uid.equals(req.get("UserID"))) ? req : null;
    }

    /** Newest first, with the totals in Table1; "" when there are none. */
    private static String requests(StubServer s, Db db, List<Map<String, String>> found) {
        if (found.isEmpty()) return "";
        List<Map<String, Object>> rows = new ArrayList<>();
        int solved = 0;
        for (Map<String, String> r : found) {
            Map<String, String> reason = db.find("HelpdeskReasons", "HelpdeskReasonID", r.get("HelpdeskReasonID"));
            Map<String, String> u = Accounts.user(db, r.get("UserID"));
            rows.add(0, Json.row("HelpdeskReasonID", r.get("HelpdeskReasonID"), "HelpDeskReqID", r.get("HelpDeskReqID"),
                    "Reason", reason == null ? "" : reason.get("Reason"), "Description", r.get("Description"),
                    "ImageName", imageUrl(s, r.get("ImageName")), "Status", r.get("Status"),
                    "RequestDate", date(r.get("CreatedOn")), "RequestTime", time(r.get("CreatedOn")),
                    "StudentName", u == null ? "" : Accounts.displayName(db, u)));
            if ("CLOSED".equals(r.get("Status"))) solved++;
        }
        return Json.tables(rows, List.of(Json.row("complaint", found.size(), "solved", solved, "pending", found.size() - solved)));
    }

    private static String ack(String value) {
        return Json.single("ACK", value);
    }

    /** Images come over FTP, outside these services; the app is given their address here. */
    private static String imageUrl(StubServer s, String name) {
        return Db.nz(name).isEmpty() ? "" : s.url("/HelpDeskImages/" + name);
    }

    private static String date(String stamp) {
        return format(stamp, "dd MMM yyyy");
    }

    private static String time(String stamp) {
        return format(stamp, "hh:mm a");
    }

    private static String format(String stamp, String pattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            return new SimpleDateFormat(pattern, Locale.US).format(in.parse(stamp));
        } catch (Exception e) {
            return Db.nz(stamp);
        }
    }
}
