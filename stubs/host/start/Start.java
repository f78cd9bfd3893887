// The start: the device and the game's script around the app, under Robolectric (the host). Not a test:
// ./start runs it with JUnitCore and stdin attached. It starts the SDK server stand-in, opens the launcher
// (SplashActivity) on the phone (Phone), lets the splash run to MainActivity, then reads one action a line
// until the end of stdin and prints what happens; while it waits for a line the phone runs on, as a phone does.
// ./start's arguments, NAME=VALUE each (one a line in start.server), set the SDK server stand-in's fields, the
// app's meta-data and the phone's SIM number and pay apps first (see settings).
// `qr` stands for another screen that shows a QR login: it prints the code's link, and once the player
// confirmed it on the phone that screen takes the login (it looks each time it prints).
//   views | tap ID|TEXT | touch ID X Y | scroll ID | type ID TEXT | back | allow | deny | link URL | qr | turn
//   | memory LEVEL | js INTERFACE MESSAGE | wait MS | shot FILE.png | quit
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.eltator.ljzcly.lysymb.SplashActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.InitActions;
import sdkserver.LoginActions;
import sdkserver.PayActions;
import sdkserver.SdkServer;
import sdkserver.StartupActions;
import sdkserver.VariantActions;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The QR codes that the other screen shows, until it takes their login. */
    private final List<String> qrCodes = new ArrayList<>();

    @Test
    public void run() throws Exception {
        SdkServer.startOnce();
        Phone phone = new Phone();
        settings(phone, System.getProperty("start.server", ""));
        phone.launch(SplashActivity.class);
        print(phone);
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
            lines.add(Optional.empty());
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        boolean echo = System.console() == null;
        for (String line; phone.top() != null && (line = nextLine(phone, lines)) != null; ) {
            phone.settle(); // what is still due where lines come at once, with no pause between them
            print(phone);
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line.trim());
            }
            String rest = words.length > 1 ? line.trim().substring(words[0].length() + 1) : "";
            try {
                switch (words[0]) {
                    case "views": phone.views().forEach(System.out::println); break;
                    case "tap": phone.tap(rest); break;
                    case "touch": phone.touch(words[1], Float.parseFloat(words[2].split(" ")[0]), Float.parseFloat(words[2].split(" ")[1])); break;
                    case "scroll": phone.scroll(rest); break;
                    case "type": phone.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": phone.back(); break;
                    case "allow": phone.answer(true); break;
                    case "deny": phone.answer(false); break;
                    case "link": phone.link(rest); break;
                    case "qr":
                        qrCodes.add(VariantActions.newQrCode());
                        System.out.println("qr code: eltator://qr?qr_token=" + qrCodes.get(qrCodes.size() - 1));
                        break;
                    case "turn": phone.turn(); break;
                    case "memory": phone.trimMemory(Integer.parseInt(rest)); break;
                    case "js": phone.js(words[1], words.length > 2 ? words[2] : ""); break;
                    case "wait": phone.pass(Long.parseLong(rest)); break;
                    case "shot": phone.shot(rest); System.out.println("saved " + rest); break;
                    case "quit": return;
                    default: System.out.println("actions: views, tap ID|TEXT, touch ID X Y, scroll ID, type ID TEXT, back, allow, deny,"
                            + " link URL, qr, turn, memory LEVEL, js INTERFACE MESSAGE, wait MS, shot FILE.png, quit");
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            print(phone);
        }
    }

    /** The next line of input, null at its end; while the user pauses, the phone runs on and what happens is printed. */
    private String nextLine(Phone phone, BlockingQueue<Optional<String>> lines) {
        Optional<String> line;
        while ((line = lines.poll()) == null && phone.top() != null) {
            phone.tick();
            print(phone);
        }
        return line == null ? null : line.orElse(null);
    }

    /**
     * Applies ./start's arguments, one a line, NAME=VALUE each: simNumber and payApps (package names, comma-separated)
     * set up the phone; an upper-case NAME is the app's manifest meta-data (a number, true|false or text);
     * any other NAME is the SDK server stand-in's field of that name in whichever class holds it (a number,
     * true|false, text, or JSON for a map or list).
     */
    private static void settings(Phone phone, String arguments) throws IllegalAccessException {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        for (String setting : arguments.split("\n")) {
            String name = setting.substring(0, Math.max(0, setting.indexOf('=')));
            String value = setting.substring(setting.indexOf('=') + 1);
            Field field = serverSetting(name);
            if (name.equals("simNumber")) {
                phone.setSimNumber(value);
            } else if (name.equals("payApps")) {
                Arrays.stream(value.split(",")).forEach(phone::install);
            } else if (name.matches("[A-Z][A-Z0-9_]*")) {
                if (value.matches("-?\\d+")) {
                    metaData.putInt(name, Integer.parseInt(value));
                } else if (value.matches("true|false")) {
                    metaData.putBoolean(name, Boolean.parseBoolean(value));
                } else {
                    metaData.putString(name, value);
                }
            } else if (field != null) {
                field.set(null, field.getType() == String.class ? value : new Gson().fromJson(value, field.getGenericType()));
            } else if (!setting.isEmpty()) {
                System.out.println("no setting " + setting);
            }
        }
    }

    private static Field serverSetting(String name) {
        for (Class<?> holder : new Class<?>[]{StartupActions.class, InitActions.class, LoginActions.class, PayActions.class}) {
            try {
                return holder.getField(name);
            } catch (NoSuchFieldException e) {
                // in another class
            }
        }
        return null;
    }

    private void print(Phone phone) {
        phone.events().forEach(System.out::println);
        qrCodes.removeIf(token -> {
            String account = VariantActions.qrLoginOf(token);
            if (account != null) {
                System.out.println("qr: the other screen logs in " + account);
            }
            return account != null;
        });
    }
}
