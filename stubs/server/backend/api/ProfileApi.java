// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.Catalogue;
import backend.store.Professionals;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The professional's own profile (ProfileActivity, EditProfileActivity). */
public class ProfileApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; the profile under the keys the app reads, with "id", "assignedServices" {"id", "name"}
        // and "subServices" [{"id", "name"}].
        backend.register("Get_Professional_details", call -> details(call, professional(call)));
        // The whole profile: "title", "firstName", "middleName", "lastName", "emailId", "mobileNumber",
        // "assignedServices" (service id), "subServices" (array of its sub-service ids), "dateOfBirth",
        // "homeAddress", "workAddress", "workPhone", "workEmail", "qualification", "specialization",
        // "skills", "workExpereince" (text of a number), "hospital", "designation", "pan", "aboutMe".
        // Error 1 for a service or sub-service not in the catalogue; no data.
        backend.register("Update_Professional_details", call -> {
            Professionals.Professional professional = professional(call);
            JsonObject body = call.json();
            Catalogue catalogue = call.store(Catalogue.class);
            long serviceId = Json.number(body, "assignedServices");
            if (find(catalogue.services(), serviceId) == null) {
                throw new ApiFailure(1, "Unknown service");
            }
            List<Long> subServiceIds = new ArrayList<>();
            JsonElement subServices = body.get("subServices");
            if (subServices != null && subServices.isJsonArray()) {
                for (JsonElement id : subServices.getAsJsonArray()) {
                    if (find(catalogue.subServicesOf(serviceId), id.getAsLong()) == null) {
                        throw new ApiFailure(1, "Unknown sub-service");
                    }
                    subServiceIds.add(id.getAsLong());
                }
            }
            Professionals.Profile profile = professional.profile;
            profile.title = Json.string(body, "title");
            profile.firstName = Json.string(body, "firstName");
            profile.middleName = Json.string(body, "middleName");
            profile.lastName = Json.string(body, "lastName");
            profile.email = Json.string(body, "emailId");
            profile.mobileNumber = Json.string(body, "mobileNumber");
            profile.serviceId = serviceId;
            profile.subServiceIds = subServiceIds;
            profile.dateOfBirth = Json.string(body, "dateOfBirth");
            profile.homeAddress = Json.string(body, "homeAddress");
            profile.workAddress = Json.string(body, "workAddress");
            profile.workPhone = Json.string(body, "workPhone");
            profile.workEmail = Json.string(body, "workEmail");
            profile.qualification = Json.string(body, "qualification");
            profile.specialization = Json.string(body, "specialization");
            profile.skills = Json.string(body, "skills");
            profile.workExperience = Float.parseFloat(Json.string(body, "workExpereince"));
            profile.hospital = Json.string(body, "hospital");
            profile.designation = Json.string(body, "designation");
            profile.pan = Json.string(body, "pan");
            profile.aboutMe = Json.string(body, "aboutMe");
            return null;
        });
    }

    /** The profile as the app reads it (Get_Professional_details, and Professional_login's answer). */
    static JsonObject details(Call call, Professionals.Professional professional) {
        Catalogue catalogue = call.store(Catalogue.class);
        JsonObject data = Backend.GSON.toJsonTree(professional.profile).getAsJsonObject();
        data.addProperty("id", professional.id);
        Catalogue.Entry service = find(catalogue.services(), professional.profile.serviceId);
        JsonObject assigned = new JsonObject();
        assigned.addProperty("id", service == null ? 0 : service.id);
        assigned.addProperty("name", service == null ? "" : service.name);
        data.add("assignedServices", assigned);
        JsonArray subServices = new JsonArray();
        for (long id : professional.profile.subServiceIds) {
            Catalogue.Entry subService = find(catalogue.subServicesOf(professional.profile.serviceId), id);
            if (subService != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", subService.id);
                item.addProperty("name", subService.name);
                subServices.add(item);
            }
        }
        data.add("subServices", subServices);
        return data;
    }

    static Professionals.Professional professional(Call call) {
        Professionals.Professional professional = call.store(Professionals.class).get(call.session().professionalId);
        if (professional == null) {
            throw new ApiFailure(1, "No such professional");
        }
        return professional;
    }

    private static Catalogue.Entry find(List<Catalogue.Entry> entries, long id) {
        for (Catalogue.Entry entry : entries) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }
}
