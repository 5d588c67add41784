/*
 * Part of the platform's backend stand-in (see PlatformServer): the accounts, the SMS codes it issued, the tokens it
 * handed out, the figures of the "my" page, and the feedback that users send from the settings.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    public static class Account {
        public final int uid;
        public final String phone;
        public String password;
        public String name;
        public String custAcctId;
        public String bankCode;
        public String bankName;
        public double availableAmount;
        public double freezeAmount;

        Account(int uid, String phone, String password) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
        }
    }

    /** A feedback sent from the settings (意见反馈), with the account that was logged in, if any. */
    public static class Feedback {
        public final String content;
        public final String name;
        public final String phone;
        public final String accountPhone;

        Feedback(String content, String name, String phone, String accountPhone) {
            this.content = content;
            this.name = name;
            this.phone = phone;
            this.accountPhone = accountPhone;
        }
    }

    /** A part of the stand-in that adds its own figures to the "my" page (order counts, amounts). */
    public interface Figures {
        void fill(Account account, JsonObject myAccount);
    }

    private final PlatformServer server;
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<Figures> figures = new ArrayList<>();
    private final List<Feedback> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int nextUid = 1000;

    Accounts(PlatformServer server) {
        this.server = server;
        server.route("/api/user/userExist", c -> {
            String phone = c.required("phone", "手机号不能为空");
            if (byPhone.containsKey(phone)) {
                throw new PlatformServer.Refused("R403", "此手机号已被注册");
            }
            return PlatformServer.ok();
        });
        server.route("/api/user/sendSmsCode", c -> {
            String phone = c.required("phone", "手机号不能为空");
            if (byPhone.containsKey(phone)) {
                throw new PlatformServer.Refused("R403", "此手机号已被注册");
            }
            issueCode(phone);
            return PlatformServer.ok();
        });
        server.route("/api/user/sendRetrieveCode", c -> {
            String phone = c.required("phone", "手机号不能为空");
            if (!byPhone.containsKey(phone)) {
                throw new PlatformServer.Refused("R406", "此手机号没有注册");
            }
            issueCode(phone);
            return PlatformServer.ok();
        });
        server.route("/api/user/registerJson", c -> {
            String phone = c.param("phone", c.param("username")).trim();
            String password = c.required("password", "密码不能为空");
            if (phone.isEmpty()) {
                throw new PlatformServer.Refused("400", "手机号不能为空");
            }
            if (byPhone.containsKey(phone)) {
                throw new PlatformServer.Refused("R403", "此手机号已被注册");
            }
            checkCode(phone, c.param("messageCode"));
            Account a = register(phone, password);
            JsonObject o = PlatformServer.ok();
            o.addProperty("uid", String.valueOf(a.uid));
            return o;
        });
        server.route("/api/login", c -> {
            Account a = byPhone.get(c.param("username").trim());
            if (a == null || !a.password.equals(c.param("password"))) {
                throw new PlatformServer.Refused("R401", "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            byToken.put(token, a);
            JsonObject o = PlatformServer.ok();
            o.addProperty("token", token);
            o.addProperty("uid", String.valueOf(a.uid));
            return o;
        });
        server.route("/api/loginOut", c -> {
            c.requireUser();
            byToken.remove(c.token);
            return PlatformServer.ok();
        });
        server.route("/api/user/resetPassword", c -> {
            String phone = c.required("phone", "手机号不能为空");
            Account a = byPhone.get(phone);
            if (a == null) {
                throw new PlatformServer.Refused("R406", "此手机号没有注册");
            }
            String password = c.required("password", "密码不能为空");
            checkCode(phone, c.param("messageCode"));
            a.password = password;
            byToken.values().removeIf(t -> t == a);
            return PlatformServer.ok();
        });
        // the SMS code that signs a contract goes to the logged-in user's phone (checked by the signing call)
        server.route("/api/sendSignSms", c -> {
            issueCode(c.requireUser().phone);
            return PlatformServer.ok();
        });
        // a message with the contract to read, sent to the logged-in user's phone
        server.route("/api/sendLookContractSms", c -> {
            Account a = c.requireUser();
            System.out.println("[platform stand-in] SMS to " + a.phone + ": contract " + c.param("contactId") + " is ready to read");
            return PlatformServer.ok();
        });
        server.route("/api/user/info", c -> {
            Account a = c.requireUser();
            JsonObject user = new JsonObject();
            user.addProperty("id", a.uid);
            user.addProperty("phone", a.phone);
            user.addProperty("username", a.phone);
            user.addProperty("name", a.name);
            user.addProperty("custAcctId", a.custAcctId);
            user.addProperty("bankCode", a.bankCode);
            user.addProperty("bankName", a.bankName);
            JsonObject o = PlatformServer.ok();
            o.add("user", user);
            return o;
        });
        server.route("/api/feedback/save", c -> {
            String content = c.required("content", "反馈意见不能为空");
            Account a = c.user();
            feedback.add(new Feedback(content, c.param("name").trim(), c.param("phone").trim(), a == null ? null : a.phone));
            return PlatformServer.ok();
        });
        server.route("/api/user/myAccount", c -> {
            Account a = c.requireUser();
            JsonObject o = PlatformServer.ok();
            o.addProperty("name", a.name == null ? a.phone : a.name);
            o.addProperty("custAcctId", a.custAcctId);
            o.addProperty("waitSignCount", "0");
            o.addProperty("waitPayCount", "0");
            o.addProperty("waitTakeGoodsCount", "0");
            o.addProperty("waitSettlementCount", "0");
            o.addProperty("waitPayTab", "0");
            JsonObject userAccount = new JsonObject();
            userAccount.addProperty("availableAmunt", String.format("%.2f", a.availableAmount));
            userAccount.addProperty("freezeAmount", String.format("%.2f", a.freezeAmount));
            userAccount.addProperty("totalAmount", String.format("%.2f", a.availableAmount + a.freezeAmount));
            o.add("userAccount", userAccount);
            for (Figures f : figures) {
                f.fill(a, o);
            }
            return o;
        });
    }

    /** The feedback received, oldest first. */
    public List<Feedback> feedback() {
        return feedback;
    }

    public void addFigures(Figures f) {
        figures.add(f);
    }

    public synchronized Account register(String phone, String password) {
        Account a = new Account(nextUid++, phone, password);
        byPhone.put(phone, a);
        return a;
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    /** The account with that id (the "uid" that registering answers), or null. */
    public Account byUid(int uid) {
        return byPhone.values().stream().filter(a -> a.uid == uid).findFirst().orElse(null);
    }

    /** The SMS code last sent to this phone (what its owner reads on the phone). */
    public String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Sends a new SMS code to the phone: here it is kept and written to the console. */
    public String issueCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[platform stand-in] SMS to " + phone + ": " + code);
        return code;
    }

    /** Checks a code against the one sent to the phone; a code is good for one use. */
    public void checkCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code == null ? "" : code.trim())) {
            throw new PlatformServer.Refused("R404", "短信验证码错误");
        }
        smsCodes.remove(phone);
    }
}
