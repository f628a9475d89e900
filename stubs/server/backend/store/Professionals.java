// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The professionals' accounts, by id. */
public class Professionals {

    public static class Professional {
        public final long id;
        /** 0 nothing sent yet, 1 verified, 2 more details needed, 3 rejected, 4 in progress (DocumentActivity). */
        public int documentVerificationStatus;
        /** Whether location preferences are stored. */
        public boolean locationSubmitted;
        /** Whether bank details are stored. */
        public boolean bankDetailsStatus;
        /** Restrictions: how near a session's location, in metres, its start and finish must be logged. */
        public int restrictionDistance;

        // Sign-in (Professional_login, Professional_registration, the OTP and password endpoints).
        /** The login: 10 digits. */
        public String mobileNumber;
        public String email;
        /** The password as the app sends it: MD5, 32 upper-case hex digits. */
        public String passwordHash;
        /** The roleId the app sends at login: 1 professional, 2 admin. */
        public int roleId = 1;
        /** Set when the registration OTP is verified; until then login answers error 3. */
        public boolean activated;
        /** The references given at registration: names and contact numbers ("" when not given). */
        public String ref1 = "", ref1MobileNumber = "", ref2 = "", ref2MobileNumber = "";

        // Profile, as Professional_login answers it (the app keeps it in ProfileStore).
        public String title = "", firstName = "", middleName = "", lastName = "", dateOfBirth = "";
        /** The service's id (Catalogue); 0 none. */
        public long assignedService;
        /** The sub-services' ids (Catalogue). */
        public final List<Long> subServices = new CopyOnWriteArrayList<>();
        public String homeAddress = "", workAddress = "", workPhone = "", workEmail = "";
        public String qualification = "", specialization = "", skills = "", hospital = "", designation = "";
        public float workExperience;
        public String pan = "", aboutMe = "", profilePictureUrl = "";
        public float ratings;
        public int numberOfReviews;

        Professional(long id) {
            this.id = id;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Professional> professionals = new ConcurrentHashMap<>();

    /** A new account with the next id. */
    public Professional add() {
        Professional professional = new Professional(lastId.incrementAndGet());
        professionals.put(professional.id, professional);
        return professional;
    }

    /** The account with this id, or null. */
    public Professional get(long id) {
        return professionals.get(id);
    }

    /** The account with this mobile number, or null. */
    public Professional withMobileNumber(String mobileNumber) {
        for (Professional professional : professionals.values()) {
            if (mobileNumber != null && mobileNumber.equals(professional.mobileNumber)) {
                return professional;
            }
        }
        return null;
    }

    /** The account with this email address (any case), or null. */
    public Professional withEmail(String email) {
        for (Professional professional : professionals.values()) {
            if (email != null && email.equalsIgnoreCase(professional.email)) {
                return professional;
            }
        }
        return null;
    }
}
