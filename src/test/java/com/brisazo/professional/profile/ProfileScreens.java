/*
 * Drives the profile screens by hand under Robolectric. openProfile launches the app, opens the
 * profile from the dashboard's drawer and waits for it to load. From there, next and closeScreen
 * keep each started activity's controller on one stack and its intent on a second stack, pushed
 * and popped together. next needs the app to have just started an activity, and closeScreen needs
 * a finished top screen with another screen below it. click and seedProfile are shared helpers for
 * the tests.
 */
package com.brisazo.professional.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Profile.ProfileActivity;
import com.brisazo.professional.testing.AppHarness;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

import backend.store.Catalogue;
import backend.store.Professionals;

/**
 * The profile tests' start (the app launched on a signed-in phone, the dashboard's drawer item
 * "Profile"), and the screens opened from the profile kept as a back stack, so that closing one
 * hands its result to the one below and resumes it, as on the phone.
 */
abstract class ProfileScreens extends AppHarness {

    /**
     * Controllers of the screens shown, newest at the head; since push and peek both work at the
     * head, the head is the activity in front.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Intent each controller was built from, pushed and popped in step with screens so both stacks
     * keep the same depth; closeScreen passes the popped intent to the screen below as the request
     * its result answers.
     */
    private final Deque<Intent> intents = new ArrayDeque<>();

    /** Launches the app, waits for the dashboard, picks "Profile" in its drawer and waits for the profile. */
    ProfileActivity openProfile() {
        launchApp();
        Activity dashboard = settle(1500, 60000);
        // The activity settle returns is taken as the dashboard, since the drawer is looked up on
        // it.
        NavigationView drawer = dashboard.findViewById(R.id.navDashboard);
        // Running the item's action invokes the same handler a tap on the drawer entry would, so
        // the app starts the profile activity itself; next then builds it from that started
        // intent.
        drawer.getMenu().performIdentifierAction(R.id.drawerProfile, 0);
        // The dashboard came from launchApp, not from next, so it is not on this test's fresh
        // stack and next neither pauses nor stops it.
        ProfileActivity profile = (ProfileActivity) next();
        // The profile counts as loaded once its progress bar is gone, so callers can read the
        // views without racing the fetch.
        idleUntil(() -> profile.findViewById(R.id.progressProfile).getVisibility() == View.GONE, 30000);
        return profile;
    }

    /** Shows the activity the app started last over the one shown, which pauses and stops. */
    Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes the oldest started intent not yet taken, so every activity the app
        // starts must be consumed in order; the caller must have made the app start one just
        // before.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> below = screens.peek();
        // Pausing before the new screen is built and stopping after it is resumed follows the
        // platform's order when one activity covers another.
        if (below != null) {
            below.pause();
        }
        try {
            // setup() creates, starts and resumes the activity and makes it visible, so it is in
            // front when returned; the class is read from the intent's component, so only explicit
            // intents work here.
            screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            // A class the test classpath cannot load becomes an unchecked failure, so callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
        intents.push(intent);
        if (below != null) {
            below.stop();
        }
        return screens.peek().get();
    }

    /** Closes the shown activity, which has finished: the one below gets the result it set, if any, and resumes. */
    Activity closeScreen() {
        // The top screen must already have finished itself; its controller and intent are popped
        // together to keep the stacks paired.
        ActivityController<? extends Activity> top = screens.pop();
        Intent intent = intents.pop();
        top.pause();
        // There must be a screen below: with only one on the stack, below is null and the calls
        // that follow fail.
        ActivityController<? extends Activity> below = screens.peek();
        // Only a result that carries data is delivered; a result code set without an intent is not
        // passed on. receiveResult matches it to the request the screen below made with that
        // intent.
        if (shadowOf(top.get()).getResultIntent() != null) {
            shadowOf(below.get()).receiveResult(intent, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        // restart then resume brings the stopped screen back as the platform does; the closed
        // screen is stopped and destroyed only after that, in the device's order.
        below.restart().resume();
        top.stop().destroy();
        return below.get();
    }

    /** Clicks the view and runs what the click posted (ButterKnife takes no second click before that). */
    static void click(View view) {
        view.performClick();
        // idle() runs only what is due now on the main looper; work posted with a delay stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A complete profile on the server, with the service Nursing and its sub-service Wound care. */
    static Professionals.Professional seedProfile(Professionals.Professional professional) {
        // The catalogue is held in the backend's stores, so the services added here are what the
        // app's catalogue calls list.
        Catalogue catalogue = backend.store(Catalogue.class);
        Catalogue.Entry nursing = catalogue.addService("Nursing");
        professional.profile.serviceId = nursing.id;
        // Only the first sub-service is linked to the profile; the second, added next, stays
        // unselected so the picker lists more than one row.
        professional.profile.subServiceIds.add(catalogue.addSubService(nursing.id, "Wound care").id);
        catalogue.addSubService(nursing.id, "Injections");
        Professionals.Profile profile = professional.profile;
        profile.title = "Ms.";
        profile.firstName = "Asha";
        profile.middleName = "Devi";
        profile.lastName = "Rao";
        profile.email = "asha@care.example";
        profile.mobileNumber = "9876543210";
        profile.dateOfBirth = "1988-03-14 00:00:00";
        profile.homeAddress = "12 Lake Road, Pune";
        profile.workAddress = "City Hospital, Pune";
        profile.workPhone = "2025550100";
        profile.workEmail = "asha.rao@hospital.example";
        profile.qualification = "B.Sc Nursing";
        profile.specialization = "Wound care";
        profile.skills = "Dressing, injections";
        profile.workExperience = 6;
        profile.hospital = "City Hospital";
        profile.designation = "Staff nurse";
        profile.pan = "ABCDE1234F";
        profile.aboutMe = "Home nursing for ten years.";
        profile.ratings = 4.5f;
        profile.numberOfReviews = 12;
        // The same object is returned, changed in place, so a test can write seedProfile(signIn())
        // and keep the reference to see what the app later saves to it.
        return professional;
    }
}
