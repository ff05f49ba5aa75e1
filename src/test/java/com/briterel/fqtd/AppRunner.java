package com.briterel.fqtd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Router;

/**
 * The README's start command: starts the backend stand-in and the app from its launcher activity, then follows
 * the steps given in -Dsteps, separated by ';': `tap:<view id or text>` (`<view id>#n`: the n-th shown view with that id), `type:<view id>=<text>`,
 * `enter:<view id>` (the keyboard's action key, e.g. search, pressed in that field), `back`, `wait`,
 * `start:<Activity>[?name=value&...]` (a screen started as the system starts it; `name:int=5`, `name:bool=true`,
 * `name:long=5` type an extra, `name:<class>=<json>` makes one of that class, or a list of it from a JSON array),
 * `link:<url>` (handed to the app's Router from the current screen; {base} in it stands for the stand-in's base URL) and `pick:<file>[,<file>...]` (image files made
 * for the run, answering the picture selector the screen opened), `scroll:<list or pager id>` (a list or pager swiped to its end),
 * `home` and `return` (the user leaves the app and comes back), `push:message <title>=<content>` (the push SDK hands
 * the app a message; the app's server sends its content as JSON {expireDate: millis, content}) and
 * `push:tap <extras JSON>` (the user taps a push notification that names no action, e.g. {"push_type":1,"url":"fqtd://message"}),
 * `release:<version>[,force][,broken]` (the stand-in publishes a new app version, forced or optional; a broken one's
 * package is missing from the server),
 * `web:<url>` (the user taps a link to the URL in the shown web page: the page's WebViewClient may take it over, else
 * the page goes there or, for a document, the web view's download listener gets it), `plugin:<action> <json args>`
 * (the shown page's script calls the H5 plug-in GeneralPlugin through Cordova's bridge, e.g. `plugin:showToast ["hi"]`;
 * what its callback receives is printed as `page receives: <callback id> OK|ERROR: <value>`, then and after later
 * steps) and `contact:<name>=<phone>[,<phone>...]` (a contact put into the system's contacts book).
 * Web views load the pages the app loads into them as the WebView would (the page's title, a failed load's error).
 * In any step {base} stands for the stand-in's base URL (e.g. `link:{base}/apps/docs`). In a typed text, {captcha} stands for the answer of the stand-in's last captcha and {sms:<mobile>} for the SMS
 * code it sent to that mobile (both are also printed by the stand-in).
 * After the start and after each step it prints the screen's visible texts (with a dialog, bottom sheet or popup
 * over it), the toasts shown and the intents handed to other programs during the step, and saves
 * target/screens/NN.png.
 * Not part of the test run (surefire excludes it unless -Dtest=AppRunner names it).
 */
public class AppRunner extends AppTestBase {
    /**
     * How many toasts have already been printed; show() prints only those raised after this count.
     */
    private int toasts;
    /**
     * Index into app.handedOff up to which intents have been printed; show() prints only the ones
     * after it.
     */
    private int handedOff;
    /**
     * Plug-in callback results gathered during a step, printed and cleared by the next show().
     */
    private final List<String> pageReceived = new ArrayList<>();

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in at " + server.baseUrl());
        launch();
        show(0, "start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        // A step can never contain ';'. Empty pieces, such as a trailing ';', are skipped and not
        // numbered.
        for (String step : steps.split(";")) {
            // Leading white space only: a typed text may end in a space (a field with only a blank in it).
            step = step.replaceAll("^\\s+", "").replace("{base}", server.baseUrl());
            if (step.trim().isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                app.tap(step.substring(4));
            } else if (step.startsWith("press:")) {
                app.press(step.substring(6));
            } else if (step.startsWith("type:")) {
                // Only the first '=' splits, so the text may itself contain '='. A type step with
                // no '=' has no parts[1] and throws.
                String[] parts = step.substring(5).split("=", 2);
                String text = parts[1].replace("{captcha}", String.valueOf(server.lastCaptchaAnswer()));
                // {sms:...} is replaced only when it is the whole text. For example
                // "{sms:13700000001}" asks the server for the code sent to 13700000001.
                if (text.startsWith("{sms:") && text.endsWith("}")) {
                    text = server.smsCode(text.substring(5, text.length() - 1));
                }
                app.type(parts[0], text);
            } else if (step.startsWith("enter:")) {
                app.enter(step.substring(6));
            } else if (step.equals("back")) {
                app.back();
            } else if (step.equals("home")) {
                app.home();
            } else if (step.equals("return")) {
                app.returnToApp();
            } else if (step.startsWith("push:")) {
                app.push(step.substring(5));
            } else if (step.startsWith("scroll:")) {
                app.scroll(step.substring(7));
            } else if (step.startsWith("start:")) {
                app.start(screen(step.substring(6)));
            } else if (step.startsWith("link:")) {
                // open() returns false when no route matches; the step then continues on the
                // current screen.
                if (!Router.getInstance().open(app.top(), step.substring(5).replace("{base}", server.baseUrl()))) {
                    System.out.println("   (no screen opens this link)");
                }
                app.settle();
            } else if (step.startsWith("release:")) {
                // Flags must match exactly because words are not trimmed. "2.0,force" is forced,
                // but "2.0, force" is not.
                List<String> words = Arrays.asList(step.substring(8).split(","));
                server.publishVersion(words.get(0), words.contains("force"), words.contains("broken"));
            } else if (step.startsWith("web:")) {
                app.web(step.substring(4));
            } else if (step.startsWith("plugin:")) {
                // Only the first space splits the action from its arguments; an action with no
                // arguments gets "[]".
                String[] call = step.substring(7).split(" ", 2);
                pageReceived.addAll(app.plugin(call[0], call.length > 1 ? call[1] : "[]"));
            } else if (step.startsWith("contact:")) {
                String[] contact = step.substring(8).split("=", 2);
                // A contact step without '=' adds the name with no phone numbers.
                WebHost.addContact(contact[0], contact.length > 1 ? contact[1].split(",") : new String[0]);
            } else if (step.startsWith("pick:")) {
                List<File> files = new ArrayList<>();
                for (String name : step.substring(5).split(",")) {
                    files.add(AppDriver.image(name.trim()));
                }
                app.pick(files);
            } else {
                // "wait" and any step not recognised above only let pending work run.
                app.settle();
            }
            // n counts only non-empty steps, so NN.png matches the printed step number, with 00
            // for the start.
            show(++n, step);
        }
    }

    /** The intent that starts a screen of the manifest by its class name (simple or full) with typed extras. */
    private static Intent screen(String spec) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = spec.contains("?") ? spec.substring(0, spec.indexOf('?')) : spec;
        String found = null;
        // The loop does not stop at the first match. If several activities end in ".<name>", the
        // last one listed wins.
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                found = info.name;
            }
        }
        if (found == null) {
            throw new AssertionError("no screen " + name + " in the manifest");
        }
        // NEW_TASK starts the screen in its own task, as the system does, rather than from a
        // calling screen.
        Intent intent = new Intent().setClassName(context, found).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (spec.contains("?")) {
            for (String pair : spec.substring(spec.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                // Key and value are decoded only after splitting on '&' and '=', so %26 and %3D
                // can carry those characters.
                String key = Uri.decode(kv[0]);
                String value = kv.length > 1 ? Uri.decode(kv[1]) : "";
                // The type follows the first ':' in the key. For example "count:int=5" puts int 5
                // under "count"; a key without ':' puts a String.
                String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
                key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
                put(intent, key, type, value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static void put(Intent intent, String key, String type, String value) throws Exception {
        switch (type) {
            case "": intent.putExtra(key, value); break;
            case "int": intent.putExtra(key, Integer.parseInt(value)); break;
            case "long": intent.putExtra(key, Long.parseLong(value)); break;
            // Any value other than "true", in any case, gives false.
            case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
            default:
                // Any other type must be a fully qualified class name; Class.forName throws if it
                // cannot be loaded.
                Class<?> cls = Class.forName(type);
                // A JSON array becomes an ArrayList, which is Serializable, holding elements of
                // that class.
                if (value.trim().startsWith("[")) {
                    Object array = new Gson().fromJson(value, Array.newInstance(cls, 0).getClass());
                    ArrayList<Object> list = new ArrayList<>(Arrays.asList((Object[]) array));
                    intent.putExtra(key, (Serializable) list);
                } else if (android.os.Parcelable.class.isAssignableFrom(cls)) {
                    intent.putExtra(key, (android.os.Parcelable) new Gson().fromJson(value, cls));
                } else {
                    // Throws ClassCastException when the class is neither Parcelable nor
                    // Serializable.
                    intent.putExtra(key, (Serializable) new Gson().fromJson(value, cls));
                }
        }
    }

    private void show(int n, String step) throws Exception {
        // Returning early leaves the counters and pageReceived untouched, so this step's toasts
        // and intents print at the next shown screen.
        if (app.top() == null) {
            System.out.println("== " + step + " -> (no screen: the app has closed)");
            return;
        }
        // %02d pads to two digits: 00.png, 07.png; from 100 on the name has three digits.
        File png = new File("target/screens", String.format("%02d.png", n));
        app.screenshot(png);
        System.out.println("== " + step + " -> " + app.top().getClass().getSimpleName() + " (" + png + ")");
        List<View> windows = app.windows();
        // Window 0 is the screen itself; every later window is printed as lying over it.
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                System.out.println("   -- over it:");
            }
            for (String text : AppDriver.textsOf(windows.get(i))) {
                System.out.println("   " + text);
            }
        }
        for (String toast : AppDriver.toastsSince(toasts)) {
            System.out.println("   toast: " + toast);
        }
        toasts = AppDriver.toastCount();
        pageReceived.addAll(app.pageReceived());
        for (String received : pageReceived) {
            System.out.println("   page receives: " + received);
        }
        pageReceived.clear();
        // Relies on app.handedOff only growing; the sublist starts at the last printed index.
        for (Intent intent : app.handedOff.subList(handedOff, app.handedOff.size())) {
            System.out.println("   handed to the system: " + intent.toUri(0));
        }
        handedOff = app.handedOff.size();
    }
}
