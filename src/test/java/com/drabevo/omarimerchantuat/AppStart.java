/*
 * Keeps its own list of open screens because Robolectric does not start activities by itself:
 * launch builds each activity, and settle or await pump the main looper, drop finished screens and
 * build the ones the app started. The last entry is the current screen that clicks, typing and
 * screen() read, searching depth-first from the dialog when one shows.
 */
package com.drabevo.omarimerchantuat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.paygo.PaygoMenuActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import paymentserver.PaymentServer;

/**
 * The README's start: plays the host's part for the app under Robolectric, against the payment
 * server stand-in. It launches the launcher activity and prints each screen: its title, the texts
 * it shows, and any dialog or toast. Each argument is a step: the text of a button or list row to
 * press, "type:<text>" to fill the text field, "pay" or "decline" for the customer's side of the
 * code on the screen, "wait" to let time pass. The tests drive the app through it too.
 */
public class AppStart {
    private static final long STEP_MILLIS = 1500;
    /**
     * Oldest first; launch appends and await removes finished ones, so the last entry is the
     * current screen.
     */
    private final List<Activity> screens = new ArrayList<>();

    /**
     * The steps come as the system property "steps", separated by ";".
     */
    public static void main(String[] args) {
        // Runs through JUnit so the Robolectric runner sets up the Android environment the steps
        // need.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            PaymentServer server = new PaymentServer(PaymentServer.PORT, PaymentServer.API_KEY);
            server.start(0, true);
            AppStart app = new AppStart();
            app.launch(PaygoMenuActivity.class);
            app.settle(STEP_MILLIS);
            System.out.println(app.screen());
            // With no property the default "" splits to one empty step, which is skipped, so only
            // the first screen prints; e.g. -Dsteps="CREATE PAYMENT;USD;5;CONFIRM" presses four
            // texts.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("> " + step);
                if (step.startsWith("type:")) {
                    app.type(step.substring(5));
                } else if (step.equals("pay") || step.equals("decline")) {
                    // Works only while the current screen shows the in-progress code, which names
                    // the payment to complete.
                    server.complete(app.text(R.id.in_progress_paygo_code), step.equals("pay"));
                } else if (!step.equals("wait")) {
                    app.click(step);
                }
                app.settle(STEP_MILLIS);
                System.out.println(app.screen());
            }
            server.stop();
        }
    }

    public Activity launch(Class<? extends Activity> activity) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public Activity launch(Intent intent) {
        try {
            // Looks the class up by name so activities the app starts, which arrive as intents,
            // are built like the first one.
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so it is ready to show
            // texts and take clicks.
            screens.add(Robolectric.buildActivity(activity, intent).setup().get());
            return current();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return screens.get(screens.size() - 1);
    }

    /**
     * Runs the main looper for about millis, in step with the clock, as the system would: finished
     * screens go, started ones open.
     */
    public void settle(long millis) {
        // A condition that never holds makes await run for the whole time.
        await(() -> false, millis);
    }

    /**
     * Settles until the condition holds; false when it still does not after millis.
     */
    public boolean await(BooleanSupplier condition, long millis) {
        // Bounded by wall-clock time, not looper time, so answers arriving on background network
        // threads have time to come in.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Advances the looper's clock by 50 ms, running posted work such as the two-second
            // polls once their time comes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drops screens the app finished before launching new ones, so current() moves to the
            // newly started screen.
            screens.removeIf(Activity::isFinishing);
            Intent started;
            // Robolectric records startActivity calls instead of acting on them; each one is built
            // here, in the order started.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(started);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public String text(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    public void type(String text) {
        // Fills the first visible EditText in the dialog or screen; the null text matches any.
        find(front(), EditText.class, null).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the button or list row that shows text, in the dialog while one shows.
     */
    public void click(String text) {
        View view = find(front(), TextView.class, text);
        // Climbs from the matched text towards the root; the first ancestor whose parent is an
        // AdapterView is the row.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                // performItemClick fires the list's OnItemClickListener, which a click on the text
                // inside the row would not.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen's name, the texts (its title among them) the screen shows, its dialog, and any
     * toast.
     */
    public String screen() {
        StringBuilder screen = new StringBuilder("== " + current().getClass().getSimpleName() + " ==\n");
        texts(current().getWindow().getDecorView(), screen);
        if (dialog() != null) {
            screen.append("-- dialog --\n");
            texts(dialog().getWindow().getDecorView(), screen);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            screen.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return screen.toString();
    }

    /**
     * The current screen's dialog while it shows.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        // A dialog's context may wrap its activity in ContextWrappers, so base contexts are
        // unwrapped until the current screen is reached or none remain.
        while (owner instanceof ContextWrapper && owner != current()) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A dialog that belongs to an earlier screen, or has been dismissed, counts as none.
        return owner == current() && dialog.isShowing() ? dialog : null;
    }

    /**
     * What takes input: the dialog while it shows, else the screen.
     */
    private View front() {
        return (dialog() != null ? dialog().getWindow() : current().getWindow()).getDecorView();
    }

    private static void texts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView too, so typed text prints alongside labels; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() == View.VISIBLE && type.isInstance(view)
                && (text == null || ((TextView) view).getText().toString().equalsIgnoreCase(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only the outermost call throws; nested calls return null so the search goes on through
        // the remaining siblings.
        if (view == view.getRootView()) {
            throw new IllegalArgumentException("nothing shows " + (text == null ? type.getSimpleName() : "\"" + text + "\""));
        }
        return null;
    }
}
