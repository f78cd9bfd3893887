// Part of the SDK server stand-in (see SdkServer): the role data that the game reports for a logged-in
// session, and the SDK's event log. Both are kept for whoever looks; each role report is printed as
// "role report (uid UID): ROLE".
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReportActions {
    private static final List<Map<String, Object>> ROLES = new ArrayList<>();
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    private ReportActions() {
    }

    /** Each role report so far: the account's uid and the role's data as the SDK sent it. */
    public static List<Map<String, Object>> roles() {
        synchronized (Accounts.class) {
            return new ArrayList<>(ROLES);
        }
    }

    static void register() {
        SdkServer.onReset(() -> {
            ROLES.clear();
            EVENTS.clear();
        });
        on("v2022/role_report", p -> {
            Accounts.Account account = Accounts.session(p);
            if (account == null) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
            }
            ROLES.add(map("uid", account.uid, "role", p.get("role")));
            System.out.println("role report (uid " + account.uid + "): " + p.get("role"));
            return ok(null);
        });
        on("v2022/log_report", p -> {
            EVENTS.add(p);
            return ok(null);
        });
    }
}
