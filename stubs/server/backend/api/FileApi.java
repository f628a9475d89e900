// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Multipart;
import backend.store.Files;
import backend.store.Professionals;
import com.google.gson.JsonObject;

/** Uploads (VolleyRequests.uploadMultipart*) and the files they stored. */
public class FileApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // multipart/form-data with one file part "filename"; answers {"id", "url"} of the stored file.
        backend.register("File_upload", call -> {
            long professionalId = call.session().professionalId;
            Multipart.Part part = call.part("filename");
            if (part == null || part.data.length == 0) {
                throw new ApiFailure(1, "No file");
            }
            Files.StoredFile file = call.store(Files.class).add(professionalId, part.fileName, part.contentType, part.data);
            if ("0".equals(call.header("documentType"))) {
                // Document type 0 is the professional's photo (PersonalFragment).
                call.store(Professionals.class).get(professionalId).profile.profilePictureUrl = file.url();
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", file.id);
            data.addProperty("url", file.url());
            return data;
        });
        // GET /files/<id>/<name>: the stored bytes.
        backend.serve("/files/", call -> {
            String[] path = call.path().split("/");
            Files.StoredFile file = path.length > 2 ? call.store(Files.class).get(Long.parseLong(path[2])) : null;
            return file == null ? null : new Backend.Content(file.type, file.data);
        });
    }
}
