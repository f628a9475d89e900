// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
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
        // The login is profile.mobileNumber (10 digits).
        /** The password as the app sends it: MD5, 32 upper-case hex digits. */
        public String passwordHash;
        /** The roleId the app sends at login: 1 professional, 2 admin. */
        public int roleId = 1;
        /** Set when the registration OTP is verified; until then login answers error 3. */
        public boolean activated;
        /** The references given at registration: names and contact numbers ("" when not given). */
        public String ref1 = "", ref1MobileNumber = "", ref2 = "", ref2MobileNumber = "";

        /** The profile (Get_Professional_details, Update_Professional_details, the photo's File_upload). */
        public final Profile profile = new Profile();

        Professional(long id) {
            this.id = id;
        }
    }

    /** The profile's fields under the keys Get_Professional_details answers with. */
    public static class Profile {
        public String title = "";
        public String firstName = "";
        public String middleName = "";
        public String lastName = "";
        public String email = "";
        public String mobileNumber = "";
        /** "yyyy-MM-dd HH:mm:ss"; all zeros while unset. */
        @SerializedName("Date_of_birth")
        public String dateOfBirth = "0000-00-00 00:00:00";
        public String homeAddress = "";
        public String workAddress = "";
        public String workPhone = "";
        public String workEmail = "";
        public String qualification = "";
        public String specialization = "";
        public String skills = "";
        @SerializedName("workExpereince")
        public float workExperience;
        public String hospital = "";
        public String designation = "";
        public String pan = "";
        public String aboutMe = "";
        public float ratings;
        @SerializedName("numberOFReviews")
        public int numberOfReviews;
        public String profilePictureUrl = "";
        /** The service (a Catalogue id, 0 for none) and the ids of its sub-services. */
        public transient long serviceId;
        public transient List<Long> subServiceIds = new ArrayList<>();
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
            if (mobileNumber != null && mobileNumber.equals(professional.profile.mobileNumber)) {
                return professional;
            }
        }
        return null;
    }

    /** The account with this email address (any case), or null. */
    public Professional withEmail(String email) {
        for (Professional professional : professionals.values()) {
            if (email != null && email.equalsIgnoreCase(professional.profile.email)) {
                return professional;
            }
        }
        return null;
    }
}
