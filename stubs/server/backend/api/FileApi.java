// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.Multipart;
import backend.store.Documents;
import backend.store.Files;
import backend.store.Professionals;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Uploads (VolleyRequests.uploadMultipart*), the files they stored, and the documents a professional
 * sends for verification (DocumentActivity): an upload with a documentType header is that type's document.
 */
public class FileApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // multipart/form-data with one file part "filename"; answers {"id", "url"} of the stored file.
        // With a "documentType" header the file, an image or a PDF, becomes the professional's document of
        // that type, waiting for review.
        backend.register("File_upload", call -> {
            long professionalId = call.session().professionalId;
            Multipart.Part part = call.part("filename");
            if (part == null || part.data.length == 0) {
                throw refused("No file");
            }
            Documents.Document document = null;
            // Document type 0 is the professional's photo (PersonalFragment); the others are documents.
            if (call.header("documentType") != null && !"0".equals(call.header("documentType"))) {
                Documents.Type type = call.store(Documents.class).type(Long.parseLong(call.header("documentType")));
                if (type == null) {
                    throw refused("No such document type");
                }
                if (part.contentType == null || !(part.contentType.startsWith("image/") || part.contentType.equals("application/pdf"))) {
                    throw refused("Only images and PDF files are accepted");
                }
                document = call.store(Documents.class).of(professionalId, type);
            }
            Files.StoredFile file = call.store(Files.class).add(professionalId, part.fileName, part.contentType, part.data);
            if (document != null) {
                call.store(Documents.class).upload(document, file);
            } else if ("0".equals(call.header("documentType"))) {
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
        // {"status": 0 for all, else only those with that status}; [{"id", "type": {"id", "name"}, "url",
        // "isVerified", "isManadatory", "gracePeriod", "status"}] of the signed-in professional's documents.
        backend.register("Get_list_of_documents", call -> {
            long professionalId = call.session().professionalId;
            long status = Json.number(call.json(), "status");
            JsonArray list = new JsonArray();
            for (Documents.Document document : call.store(Documents.class).of(professionalId)) {
                if (status != 0 && document.status != status) {
                    continue;
                }
                JsonObject type = new JsonObject();
                type.addProperty("id", document.type.id);
                type.addProperty("name", document.type.name);
                JsonObject item = new JsonObject();
                item.addProperty("id", document.id);
                item.add("type", type);
                item.addProperty("url", document.url);
                item.addProperty("isVerified", document.verified);
                item.addProperty("isManadatory", document.type.mandatory);
                item.addProperty("gracePeriod", document.gracePeriod);
                item.addProperty("status", document.status);
                list.add(item);
            }
            return list;
        });
        // {"id": document id}; the document's file is dropped and its place is empty again. No data.
        backend.register("Delete_documents", call -> {
            long professionalId = call.session().professionalId;
            Documents.Document document = call.store(Documents.class).byId(professionalId, Json.number(call.json(), "id"));
            if (document == null) {
                throw new ApiFailure(1, "No such document");
            }
            call.store(Files.class).remove(document.id);
            call.store(Documents.class).clear(document);
            return null;
        });
    }

    /**
     * A refused upload. The app reads File_upload's answer as ApiResponse<JsonObject>, which Gson cannot
     * fill from "data": null, so the refusal carries an empty object beside the error.
     */
    private static ApiFailure refused(String message) {
        return new ApiFailure(1, message, new JsonObject());
    }
}
