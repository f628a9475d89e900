// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.Backend;
import backend.Json;
import backend.store.Catalogue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Types of professional and their sub-types (RegisterFragment, ProfessionalFragment, AddOnActivity). */
public class CatalogueApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; [{"id", "name"}] of every service.
        backend.register("Types_of_Professional", call -> entries(call.store(Catalogue.class).services()));
        // {"id": service id}; [{"id", "name"}] of its sub-services.
        backend.register("Sub_types_of_professional", call ->
                entries(call.store(Catalogue.class).subServicesOf(Json.number(call.json(), "id"))));
    }

    private static JsonArray entries(List<Catalogue.Entry> list) {
        JsonArray array = new JsonArray();
        for (Catalogue.Entry entry : list) {
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.id);
            item.addProperty("name", entry.name);
            array.add(item);
        }
        return array;
    }
}
