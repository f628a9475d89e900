/*
 * Keeps the signed-in profile as separate entries in the private "profilePreferences"
 * SharedPreferences file, one key per field, behind a lazily created single instance. Each setter
 * opens the file, writes one key and commits. Each getter reads one key, falling back to "", 0 or
 * 0F when it was never written. The assigned-service and sub-service entries hold JSON text, which
 * a few helpers parse with the shared Gson instance from ApplicationController. The completeness
 * checks combine the plain getters, so they see exactly what the setters last committed.
 */
package brisazo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brisazo.professional.Business.ApplicationController;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.model.NamedEntity;

/**
 * Holds no profile data in memory: every value lives in SharedPreferences, so separate calls see
 * each other's committed writes and values survive process restarts.
 */
public class ProfileStore {

    /**
     * Null until the first getInstance call creates it; every later call returns that same object.
     */
    private static ProfileStore instance = null;

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private ProfileStore() {
    }

    public static ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore();
        }

        return instance;
    }

    public String getPan(Context ctx) {
        // Every accessor opens the same file by name; the platform hands back one cached
        // SharedPreferences object per name, so repeated lookups do not reread the file.
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        // With "" as the default, callers and the completeness checks cannot tell an unset value
        // from one saved as an empty string.
        return prefs.getString("pan", "");
    }

    public String getAboutMe(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("aboutMe", "");
    }


    public float getRatings(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        // The key must have been written with putFloat by setRatings; SharedPreferences throws
        // ClassCastException when the stored type differs from the one requested.
        return prefs.getFloat("ratings", 0);
    }

    public Integer getNumberOfReviews(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences", Context.MODE_PRIVATE);
        // The key "numberOFReviews" must match setNumberOfReviews character for character,
        // including case; the int is boxed, and the result is never null because 0 is the default.
        return prefs.getInt("numberOFReviews", 0);
    }

    public String getProfilePictureUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences", Context.MODE_PRIVATE);
        return prefs.getString("profilePictureUrl", "");
    }

    /**
     * Joins the non-empty name parts with single spaces. For example, first "A", middle "", last
     * "C" gives "A C". First "", middle "B", last "C" gives " B C", with a leading space, because
     * only the first part is appended without a separator.
     */
    public String getFullName(Context context) {
        String firstName = getFirstName(context);
        String middleName = getMiddleName(context);
        String lastName = getLastName(context);

        String fullName = "";
        if (!TextUtils.isEmpty(firstName)) {
            fullName += firstName;
        }

        if (!TextUtils.isEmpty(middleName)) {
            fullName = fullName + " " + middleName;
        }

        if (!TextUtils.isEmpty(lastName)) {
            fullName = fullName + " " + lastName;
        }

        return fullName;
    }

    public void clearProfile(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences", Context.MODE_PRIVATE);
        // Removes every key in the profile file, including id, ratings and picture URL, so
        // afterwards every getter returns its default.
        prefs.edit().clear().commit();
    }

    public boolean isBasicInfoComplete(Context ctx) {
        // True only when all seven basic string fields are non-empty, middle name included; &&
        // stops at the first empty one, so later keys are not read.
        return !TextUtils.isEmpty(getTitle(ctx)) && !TextUtils.isEmpty(getFirstName(ctx)) && !TextUtils.isEmpty(getLastName(ctx)) && !TextUtils.isEmpty(getMiddleName(ctx)) && !TextUtils.isEmpty(getDateOfBirth(ctx)) && !TextUtils.isEmpty(getAboutMe(ctx)) && !TextUtils.isEmpty(getPan(ctx));
    }

    public boolean isContactInfoComplete(Context ctx) {
        // True only when all six contact string fields are non-empty.
        return !TextUtils.isEmpty(getMobileNumber(ctx)) && !TextUtils.isEmpty(getEmail(ctx)) && !TextUtils.isEmpty(getHomeAddress(ctx)) && !TextUtils.isEmpty(getWorkPhone(ctx)) && !TextUtils.isEmpty(getWorkEmail(ctx)) && !TextUtils.isEmpty(getWorkAddress(ctx));
    }

    public boolean isProfessionalInfoComplete(Context ctx) {
        // Requires eight string fields to be non-empty, home address among them, plus a nonzero
        // work experience. A stored experience of 0 counts as missing, exactly like one never set.
        return !TextUtils.isEmpty(getAssignedServices(ctx)) && !TextUtils.isEmpty(getSubServices(ctx)) && !TextUtils.isEmpty(getHomeAddress(ctx)) && !TextUtils.isEmpty(getQualification(ctx)) && !TextUtils.isEmpty(getSpecialization(ctx)) && (getWorkExperience(ctx) != 0F) && !TextUtils.isEmpty(getHospital(ctx)) && !TextUtils.isEmpty(getDesignation(ctx)) && !TextUtils.isEmpty(getSkills(ctx));
    }

    public boolean isProfileComplete(Context ctx) {
        // Evaluated in the order contact, basic, professional, and short-circuits at the first
        // incomplete group.
        return isContactInfoComplete(ctx) && isBasicInfoComplete(ctx) && isProfessionalInfoComplete(ctx);
    }

    public long getId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        // Returns 0 when no id has been stored, for example after clearProfile.
        return prefs.getLong("id", 0);
    }

    public void setWorkExperience(Context ctx, float workExperience) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // getWorkExperience reads this same key, "workExpereince"; both must change together or
        // previously stored values will no longer be found.
        editor.putFloat("workExpereince", workExperience);
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // method returns.
        editor.commit();
    }


    public void setNumberOfReviews(Context ctx, int numberOfReviews) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("numberOFReviews", numberOfReviews);
        editor.commit();
    }

    public void setId(Context ctx, long id) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("id", id);
        editor.commit();
    }

    public void setTitle(Context ctx, String title) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("title", title);
        editor.commit();

    }

    public String getTitle(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("title", "");
    }

    public void setRatings(Context ctx, float rating) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("ratings", rating);
        editor.commit();
    }

    public void setFirstName(Context ctx, String firstName) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("firstName", firstName);
        editor.commit();
    }

    public String getFirstName(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("firstName", "");
    }

    public void setMiddleName(Context ctx, String middleName) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("middleName", middleName);
        editor.commit();
    }

    public String getMiddleName(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("middleName", "");
    }

    public void setLastName(Context ctx, String lastName) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastName", lastName);
        editor.commit();
    }

    public String getLastName(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("lastName", "");
    }

    /**
     * The text is stored unchecked. getServices, getServiceName and getServiceId later parse it as
     * a JSON object carrying "id" and "name" members.
     */
    public void setAssignedServices(Context ctx, String assignedServices) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("assignedServices", assignedServices);
        editor.commit();
    }

    public String getAssignedServices(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("assignedServices", "");
    }

    /**
     * The text is stored unchecked. getSubServiceNames, getSubServiceList and getSubServiceIds
     * parse it as a JSON array of objects with "name" and "id" members.
     */
    public void setSubServices(Context ctx, String subServices) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("subServices", subServices);
        editor.commit();
    }

    public NamedEntity getServices(Context ctx) {
        String services = getAssignedServices(ctx);
        // When nothing is stored, this new empty NamedEntity is returned rather than null.
        NamedEntity serialized = new NamedEntity();
        if (!TextUtils.isEmpty(services)) {
            // Gson fills the entity from the stored JSON. Malformed text makes fromJson throw
            // instead of falling back to the empty entity.
            serialized = ApplicationController.gson.fromJson(services, NamedEntity.class);
        }
        return serialized;
    }

    public void setEmail(Context ctx, String email) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public String getServiceName(Context context) {
        String services = getAssignedServices(context);
        if (!TextUtils.isEmpty(services)) {
            // Parses the stored object and reads "name" as a string; for example,
            // {"id":5,"name":"X"} gives "X", and empty storage gives "".
            JsonObject params = ApplicationController.gson.fromJson(services, JsonObject.class);
            return params.get("name").getAsString();
        }
        return "";
    }

    public void setMobileNumber(Context ctx, String mobileNumber) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mobileNumber", mobileNumber);
        editor.commit();
    }

    public long getServiceId(Context context) {
        String services = getAssignedServices(context);
        if (!TextUtils.isEmpty(services)) {
            // Same parse as getServiceName but reads "id" as a long, so {"id":5,"name":"X"} gives
            // 5; empty storage gives 0.
            JsonObject params = ApplicationController.gson.fromJson(services, JsonObject.class);
            return params.get("id").getAsLong();
        }
        return 0;
    }

    public void setDateOfBirth(Context ctx, String date) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dateOfBirth", date);
        editor.commit();
    }

    public String getSubServices(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("subServices", "");
    }

    public void setHomeAddress(Context ctx, String homeAddress) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("homeAddress", homeAddress);
        editor.commit();
    }

    // Comma-separated names of the stored sub-services
    public String getSubServiceNames(Context context) {
        String subServices = getSubServices(context);
        String subServiceNames = "";
        if (!TextUtils.isEmpty(subServices)) {
            JsonArray array = ApplicationController.gson.fromJson(subServices, JsonArray.class);
            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                // Every name is followed by ", ", so after the loop the string always ends in that
                // two-character separator.
                subServiceNames = subServiceNames + object.get("name").getAsString() + ", ";
            }
            // An empty JSON array leaves the string empty, and this guard keeps substring from
            // being called with a negative end index.
            if (!TextUtils.isEmpty(subServiceNames)) {
                // Cuts the trailing separator: [{"name":"A"},{"name":"B"}] builds "A, B, " and
                // returns "A, B".
                subServiceNames = subServiceNames.substring(0, subServiceNames.length() - 2);
            }
        }
        return subServiceNames;
    }

    public void setWorkAddress(Context ctx, String workAddress) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("workAddress", workAddress);
        editor.commit();
    }

    public ArrayList<NamedEntity> getSubServiceList(Context context) {
        String subServices = getSubServices(context);

        ArrayList<NamedEntity> namedEntities = new ArrayList<NamedEntity>();
        if (!TextUtils.isEmpty(subServices)) {
            // The anonymous TypeToken subclass captures the full generic type
            // ArrayList<NamedEntity>, which a plain class literal cannot carry, so Gson knows the
            // element type to build.
            Type collection = new TypeToken<ArrayList<NamedEntity>>() {
            }.getType();
            // Replaces the empty list only when text is stored; with nothing stored, callers get
            // an empty list rather than null.
            namedEntities = ApplicationController.gson.fromJson(subServices, collection);

        }
        return namedEntities;
    }

    public void setWorkPhone(Context ctx, String workPhone) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("workPhone", workPhone);
        editor.commit();
    }

    // Ids of the stored sub-services
    public JsonArray getSubServiceIds(Context context) {
        String subServices = getSubServices(context);
        // With nothing stored, the fresh empty array is returned.
        JsonArray ids = new JsonArray();

        if (!TextUtils.isEmpty(subServices)) {
            JsonArray array = ApplicationController.gson.fromJson(subServices, JsonArray.class);

            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                // Each element must be an object with an "id" member; ids are added as numbers in
                // array order, so [{"id":3},{"id":7}] yields [3,7].
                ids.add(object.get("id").getAsLong());
            }
        }
        return ids;
    }

    public void setWorkEmail(Context ctx, String workEmail) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("workEmail", workEmail);
        editor.commit();
    }

    public String getEmail(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("email", "");
    }

    public void setQualification(Context ctx, String qualification) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("qualification", qualification);
        editor.commit();
    }

    public String getMobileNumber(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("mobileNumber", "");
    }

    public void setSpecialization(Context ctx, String specialization) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("specialization", specialization);
        editor.commit();
    }

    public String getDateOfBirth(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("dateOfBirth", "");
    }

    public void setSkills(Context ctx, String skills) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("skills", skills);
        editor.commit();
    }

    public String getHomeAddress(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("homeAddress", "");
    }

    public void setHospital(Context ctx, String hospital) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("hospital", hospital);
        editor.commit();
    }

    public String getWorkAddress(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("workAddress", "");
    }

    public void setDesignation(Context ctx, String designation) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("designation", designation);
        editor.commit();
    }

    public String getWorkPhone(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("workPhone", "");
    }

    public void setPan(Context ctx, String pan) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pan", pan);
        editor.commit();
    }

    public String getWorkEmail(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("workEmail", "");
    }

    public void setAboutMe(Context ctx, String aboutMe) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("aboutMe", aboutMe);
        editor.commit();
    }

    public String getQualification(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("qualification", "");
    }

    public void setProfilePictureUrl(Context ctx, String pictureUrl) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("profilePictureUrl", pictureUrl);
        editor.commit();
    }

    public String getSpecialization(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("specialization", "");
    }

    public String getSkills(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("skills", "");
    }

    public float getWorkExperience(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        // Returns 0 when nothing was stored, which isProfessionalInfoComplete treats as missing.
        return prefs.getFloat("workExpereince", 0);
    }

    public String getHospital(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("hospital", "");
    }

    public String getDesignation(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("profilePreferences",
                Context.MODE_PRIVATE);
        return prefs.getString("designation", "");
    }
}
