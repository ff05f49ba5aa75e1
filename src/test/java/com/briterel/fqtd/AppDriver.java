package com.briterel.fqtd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.MessageReceiver;

import unnamed.BackgroundExecutor;

/**
 * Runs the app as a user would under Robolectric: starts the activities the app starts (also for a result, and
 * delivers the result back), finishes the ones that finish, waits for the background requests, and reads, taps
 * and types into what is on the screen (the top activity, or a dialog, bottom sheet or popup shown over it).
 * What belongs to another program (dialer, browser, installer, WeChat, the gallery's picture selector) is not
 * started: the intent is kept in {@link #handedOff}, and a picture selector waits for {@link #pick}.
 */
public final class AppDriver {
    /**
     * stack, requestCodes and requesters are parallel lists: index i in each describes the same
     * screen, and step() removes all three together. launch() appends to the first two only, so
     * every caller of launch() must append the requester itself.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Screens that finished in onCreate: never started, so never stopped. */
    private final List<Activity> finishedInCreate = new ArrayList<>();
    public final List<Integer> requestCodes = new ArrayList<>();
    public final List<Activity> requesters = new ArrayList<>();
    /** Intents handed to the system or another app, in order. */
    public final List<Intent> handedOff = new ArrayList<>();
    private Activity pickRequester;
    private int pushes;
    private Service downloadService;
    private int pickRequestCode;

    public AppDriver start(Intent intent) {
        // The user grants what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.CALL_PHONE",
                "android.permission.READ_CONTACTS", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The app's own bound service (fans chat): the system creates it and hands its binder to bindService.
        Intent msgService = new Intent(RuntimeEnvironment.getApplication(), com.briterel.aa.services.MsgService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(msgService,
                msgService.getComponent(), Robolectric.setupService(com.briterel.aa.services.MsgService.class).onBind(null));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Done before the first screen is launched, so a download started from onCreate finds its
        // service bound.
        bindDownloadService();
        launch(intent, -1);
        // The root screen has request code -1 and no requester, so its finishing returns no
        // result.
        requesters.add(null);
        settle();
        return this;
    }

    /** The system runs the file downloader's service (in the app's process here) when a download binds to it. */
    private void bindDownloadService() {
        // The service is created once per driver. Later starts reuse it.
        if (downloadService != null) {
            return;
        }
        // Uses the same service class the downloader binds to for its process setting.
        Class<? extends Service> type = FileDownloadProperties.getImpl().processNonSeparate
                ? FileDownloadService.SharedMainProcessService.class : FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // create() runs onCreate before onBind is asked for the binder.
        downloadService = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), downloadService.onBind(intent));
        // The service takes the download messages for its own process (its own on a device); here, in the app's
        // process, the app's download tasks receive them.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The screen it covers pauses, as on a device.
            if (!stack.isEmpty() && resumed(top())) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            // A screen that finishes in onCreate goes straight on to onDestroy, as on a device.
            if (controller.create().get().isFinishing()) {
                finishedInCreate.add(controller.get());
            } else {
                // Only a screen that did not finish in onCreate is brought up to resumed and
                // visible.
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run until it stops starting or finishing screens and its requests are answered. */
    public AppDriver settle() {
        int quiet = 0;
        // Each round advances the main looper by 40 ms of its own clock, then sleeps a few real
        // milliseconds so background threads can post their results. It stops after 25 quiet
        // rounds in a row, which is at least 1 s of looper time with nothing to do, or after 1500
        // rounds (60 s of looper time) at most.
        for (int i = 0; i < 1500 && quiet < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            // Any one of these resets the quiet count. Because of short-circuiting, web pages are
            // loaded only in a round where step() had nothing to do.
            if (step() || WebHost.loadPages(windows()) || ((ThreadPoolExecutor) BackgroundExecutor.getInstance().pool).getActiveCount() > 0) {
                quiet = 0;
                sleep(5);
            } else {
                quiet++;
                sleep(6);
            }
        }
        return this;
    }

    /**
     * Handles at most one event per call, either one started intent or one finishing screen, and
     * returns true if it did. settle() keeps calling it until nothing is left.
     */
    private boolean step() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            int requestCode = -1;
            Activity requester = null;
            // Matching by filterEquals (action, data, type, component, categories, but not extras)
            // tells a startActivityForResult from a plain startActivity of the same intent that
            // was queued on the top screen.
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) {
                // Consumes the peeked entry so it is not matched again by a later intent.
                shadowOf(top()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
                requester = top();
            }
            // Intents with no component, classes not on the classpath, non-activities and the
            // picture selector all end up here instead of being launched.
            if (!isAppScreen(next)) {
                handedOff.add(next);
                // Only the latest picture selector is remembered. The requester is null if the
                // selector was started without asking for a result.
                if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
                    pickRequester = requester;
                    pickRequestCode = requestCode;
                }
                return true;
            }
            launch(next, requestCode);
            requesters.add(requester);
            return true;
        }
        // Scans from the top down, so the top-most finishing screen goes first.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                // Read before the entries are removed below.
                int requestCode = requestCodes.get(i);
                Activity requester = requesters.get(i);
                if (resumed(activity)) {
                    stack.get(i).pause();
                }
                // remove() returns true only for a screen that finished in onCreate. Such a screen
                // was never started, so onStop is skipped.
                if (!finishedInCreate.remove(activity)) {
                    stack.get(i).stop();
                }
                stack.get(i).destroy();
                stack.remove(i);
                requestCodes.remove(i);
                requesters.remove(i);
                // The result reaches the requester after the finished screen is destroyed and
                // before the requester resumes, as on a device. It is skipped for a plain start
                // (null requester) or a requester that is already gone.
                if (requester != null && !requester.isDestroyed()) {
                    shadowOf(requester).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                // The removed screen was the top one only when i now equals the new size. Only
                // then is the screen uncovered and resumed.
                if (i == stack.size() && !stack.isEmpty() && !resumed(top())) {
                    stack.get(stack.size() - 1).resume();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the platform Activity's private mResumed field, which Robolectric's lifecycle calls
     * keep up to date.
     */
    private static boolean resumed(Activity activity) {
        return ReflectionHelpers.getField(activity, "mResumed");
    }

    /** The user leaves the app (home key): its screen pauses and stops, and the app goes to the background. */
    public AppDriver home() {
        stack.get(stack.size() - 1).pause().stop();
        return settle();
    }

    /** The user comes back to the app: its screen starts and resumes again. */
    public AppDriver returnToApp() {
        stack.get(stack.size() - 1).restart().resume();
        return settle();
    }

    /**
     * Hands the app's push receiver what the push SDK delivers: `message <title>=<content>` (a message from the push
     * service; the app's server sends the content as JSON {expireDate, content}) or `tap <extras JSON>` (a tap on a
     * notification that names no action).
     */
    public AppDriver push(String spec) {
        // Restricts the broadcast to this app's own receivers.
        Intent intent = new Intent().setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (spec.startsWith("message ")) {
            // 8 is the length of "message ". The limit of 2 keeps any further '=' inside the
            // content.
            String[] parts = spec.substring(8).split("=", 2);
            // The counter makes each message id distinct within one driver.
            intent.setAction(MessageReceiver.ACTION_MESSAGE).putExtra("messageId", "push" + (++pushes))
                    .putExtra("appId", "stand-in").putExtra("title", parts[0]).putExtra("content", parts[1]);
        } else if (spec.startsWith("tap ")) {
            // 4 is the length of "tap ".
            intent.setAction(MessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra("extraMap", spec.substring(4));
        } else {
            throw new AssertionError("push:message <title>=<content> or push:tap <extras JSON>, not " + spec);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        return settle();
    }

    /** The user taps a link to this URL in the page of the top-most web view (or it is a download). */
    public AppDriver web(String url) {
        WebHost.navigate(webView(), url);
        return settle();
    }

    /**
     * The page of the top-most web view calls the H5 plug-in's action with a JSON array of arguments, as its script
     * does; returns what the action's callback received by the time the app has settled.
     */
    public List<String> plugin(String action, String args) {
        WebView view = webView();
        // Copied so that what arrives while settling can be appended.
        List<String> received = new ArrayList<>(WebHost.exec(view, action, args));
        settle();
        received.addAll(WebHost.received(view));
        return received;
    }

    /** What the page's plug-in callbacks received since it last looked. */
    public List<String> pageReceived() {
        List<WebView> views = new ArrayList<>();
        for (View root : windows()) {
            WebHost.webViews(root, views);
        }
        // The last web view found lies in the top-most window.
        return views.isEmpty() ? new ArrayList<>() : WebHost.received(views.get(views.size() - 1));
    }

    private WebView webView() {
        List<WebView> views = new ArrayList<>();
        for (View root : windows()) {
            WebHost.webViews(root, views);
        }
        if (views.isEmpty()) {
            throw new AssertionError("no web page on screen; texts: " + texts());
        }
        return views.get(views.size() - 1);
    }

    /** Scrolls a list (or swipes a pager) to its end, as a user's swipe does. */
    public AppDriver scroll(String idName) {
        if (view(idName) instanceof ViewPager) {
            ViewPager pager = (ViewPager) view(idName);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, true);
            return settle();
        }
        RecyclerView list = (RecyclerView) view(idName);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        return settle();
    }

    /** A screen of this app (not the picture selector library's, nor another program's). */
    private static boolean isAppScreen(Intent intent) {
        // The picture selector's activities are on the classpath, so they are excluded by package.
        // This way they wait for pick() instead of running.
        if (intent.getComponent() == null || intent.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
            return false;
        }
        try {
            return Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers the picture selector that the app opened with these image files, as the gallery does (each is
     * its own path, compressed and cut path).
     */
    public AppDriver pick(List<File> files) {
        if (pickRequester == null) {
            throw new AssertionError("no picture selector is open; handed off: " + handedOff);
        }
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (File file : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(file.getAbsolutePath());
            m.setRealPath(file.getAbsolutePath());
            m.setCompressPath(file.getAbsolutePath());
            m.setCutPath(file.getAbsolutePath());
            // Every path the app might read points at the same file.
            m.setAndroidQToPath(file.getAbsolutePath());
            m.setCompressed(true);
            m.setCut(true);
            m.setMimeType("image/png");
            m.setSize(file.length());
            m.setFileName(file.getName());
            media.add(m);
        }
        Activity requester = pickRequester;
        // Cleared before the result is delivered, so a selector the app opens again from
        // onActivityResult is kept.
        pickRequester = null;
        shadowOf(requester).callOnActivityResult(pickRequestCode, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
        return settle();
    }

    /** A PNG image file made for the run: a solid colour, as from the gallery or the camera. */
    public static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The red channel is 40 plus the name's hash modulo 180, so it lies in 40..219. For
        // example, a hash of 1000 gives 140. The same name always gives the same colour.
        bitmap.eraseColor(Color.rgb(40 + Math.abs(name.hashCode()) % 180, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the toasts shown since the given count of shown toasts. */
    public static List<String> toastsSince(int count) {
        List<String> out = new ArrayList<>();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = count; i < toasts.size(); i++) {
            // Robolectric's shadow keeps the text given to makeText or setText. A toast with a
            // custom view has none, so its view's texts are joined instead.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            if (text == null && toasts.get(i).getView() != null) {
                List<String> texts = new ArrayList<>();
                collect(toasts.get(i).getView(), texts);
                text = String.join(" ", texts);
            }
            out.add(String.valueOf(text));
        }
        return out;
    }

    public static int toastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** The roots that a user sees: the top activity's window, then any dialog or popup window shown over it. */
    private static boolean closedOwner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * The order matters. Index 0 is the top screen's window and later roots are drawn over it.
     * Searches walk this list from the end, so dialogs and the popup are searched first, and only
     * the latest popup window is included.
     */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog left open by a screen that has closed goes with that screen's window.
            if (dialog.isShowing() && dialog.getWindow() != null && !closedOwner(dialog.getContext())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            // The content view's root is the popup's own window root.
            roots.add(popup.getContentView().getRootView());
        }
        return roots;
    }

    public static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's subtree contributes nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // An empty field reports its hint, as the user sees it.
            CharSequence text = view instanceof EditText && ((EditText) view).length() == 0 ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown view with this id name (R.id), searching dialogs first; `name#n` is the n-th shown one (from 1). */
    public View view(String idName) {
        int n = 1;
        // "name#n" takes the number after the last '#'. n counts matches within one window, not
        // across windows.
        if (idName.matches(".+#\\d+")) {
            n = Integer.parseInt(idName.substring(idName.lastIndexOf('#') + 1));
            idName = idName.substring(0, idName.lastIndexOf('#'));
        }
        // getIdentifier returns 0 for an unknown name. Then nothing matches and the AssertionError
        // below is thrown, which tap() and press() rely on to fall back to text.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.briterel.fqtd");
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> shown = new ArrayList<>();
            if (id != 0) {
                shownWithId(roots.get(i), id, shown);
            }
            if (shown.size() >= n) {
                return shown.get(n - 1);
            }
        }
        throw new AssertionError("no view with id " + idName + " on screen; texts: " + texts());
    }

    private static void shownWithId(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownWithId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The shown view whose text is exactly this text, searching dialogs first. */
    public View viewWithText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view with text " + text + " on screen; texts: " + texts());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Exact match after trimming. The first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this type on the top activity's screen, or null. */
    public <T extends View> T shownView(Class<T> type) {
        return find(top().getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view given by id name or, failing that, by its text, or a link with this text inside a text. */
    public AppDriver tap(String idOrText) {
        View view;
        try {
            view = view(idOrText);
        } catch (AssertionError notAnId) {
            try {
                view = viewWithText(idOrText);
            } catch (AssertionError noSuchText) {
                if (!tapLink(idOrText)) {
                    throw noSuchText;
                }
                return settle();
            }
        }
        // Walks up until a clickable view is found. A non-clickable row whose parent is a list is
        // tapped through the list instead. A clickable view inside the row stops the walk first
        // and gets performClick.
        for (View item = view; !item.isClickable() && item.getParent() instanceof View; item = (View) item.getParent()) {
            // A row of a list (a dialog's items): the list takes the tap.
            if (item.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        View target = view;
        // If no ancestor is clickable, this ends at the window root.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // A container that nothing around takes a tap for (a header's menu_layout) passes it to its first item.
        if (!target.isClickable() && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            target = ((ViewGroup) view).getChildAt(0);
        }
        target.performClick();
        return settle();
    }

    /** Presses and holds a view given by id name or, failing that, by its text (a long press). */
    public AppDriver press(String idOrText) {
        View view;
        try {
            view = view(idOrText);
        } catch (AssertionError notAnId) {
            view = viewWithText(idOrText);
        }
        // Climbs to the nearest long-clickable ancestor, or else the root.
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return settle();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Taps the link (a clickable span) whose text is this text in a shown text view. */
    private boolean tapLink(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (TextView view : textViews(roots.get(i), new ArrayList<>())) {
                if (view.getText() instanceof Spanned) {
                    Spanned spanned = (Spanned) view.getText();
                    for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                        // Compares the span's exact text, without trimming.
                        if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                            span.onClick(view);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add((TextView) view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return settle();
    }

    /** Presses the keyboard's action key (search, done...) in a text field, as its imeOptions name it. */
    public AppDriver enter(String idName) {
        EditText field = (EditText) view(idName);
        // The mask keeps only the action part of imeOptions. For example, actionSearch with
        // flagNoExtractUi yields IME_ACTION_SEARCH (3).
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** The back key: to the dialog shown over the screen if there is one, else to the screen. */
    public AppDriver back() {
        Dialog dialog = null;
        // Keeps the last matching dialog, the latest one shown over the top screen. Dialogs of
        // covered screens are ignored.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.getWindow() != null && activityOf(shown.getContext()) == top()) {
                dialog = shown;
            }
        }
        if (dialog != null) {
            // Both key events are sent, because a dialog acts on back when the key comes up.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            Activity activity = top();
            activity.onBackPressed();
            // A back press that reaches Activity.onBackPressed ends, on a device, in the screen's own finish() (which
            // may set its result); Robolectric's shadow only marks the screen finishing, so that finish() runs here.
            if (activity.isFinishing()) {
                shadowOf(activity).resetIsFinishing();
                activity.finish();
            }
        }
        return settle();
    }

    public void screenshot(File file) throws Exception {
        List<View> roots = windows();
        View base = roots.get(0);
        // Bitmap.createBitmap rejects a zero size, so an unmeasured window still gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            // Each window is centred horizontally. Those drawn over the base are also centred
            // vertically. For example, an 800×600 dialog over a 1080×1920 screen is drawn at (140,
            // 660).
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, root == base ? 0 : (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
