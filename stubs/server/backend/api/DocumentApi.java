// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.store.Professionals;
import com.google.gson.JsonObject;

/** Documents: the verification status (LauncherActivity, LoginFragment, DashboardActivity). */
public class DocumentApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; the signed-in professional's {"documentVerificationStatus": int,
        // "locationSubmitted": bool, "bankDetailsStatus": bool}.
        backend.register("Document_verification_status", call -> {
            Professionals.Professional professional = call.store(Professionals.class).get(call.session().professionalId);
            if (professional == null) {
                throw new ApiFailure(1, "No such professional");
            }
            JsonObject data = new JsonObject();
            data.addProperty("documentVerificationStatus", professional.documentVerificationStatus);
            data.addProperty("locationSubmitted", professional.locationSubmitted);
            data.addProperty("bankDetailsStatus", professional.bankDetailsStatus);
            return data;
        });
    }
}
