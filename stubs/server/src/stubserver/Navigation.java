// Stand-in written for this project: part of a small working replacement of the school's SOAP
// services (see stubs/server/README.md). Not the school's code.
package stubserver;

import static stubserver.Handler.arg;
import static stubserver.Handler.id;

import java.util.List;

/**
 * The drawer's unread badges (GetAllTabUnreadCount): a student's unread notifications,
 * principal's-desk messages, digital diary entries and assignments, counted by their areas.
 */
final class Navigation {

    static void register(StubServer s) {
        Db db = s.db();
        s.op(StubServer.MAIN, "GetAllTabUnreadCount", p -> {
            if (Accounts.device(db, arg(p, "MobileIMEI"), arg(p, "PassKey")) == null) return "";
            String sid = id(p, "StudentId");
            return Json.table(List.of(Json.row(
                    "NotificationCount", String.valueOf(Notifications.unreadNotifications(db, sid)),
                    "PrincipalDeskCount", String.valueOf(Notifications.unreadPrincipalDesk(db, sid)),
                    "DigitalDiaryCount", String.valueOf(Diary.unreadDiary(db, sid)),
                    "AssignmentCount", String.valueOf(Diary.unreadAssignments(db, sid)))));
        });
    }
}
