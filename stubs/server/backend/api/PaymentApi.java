// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.Payments;
import backend.store.Professionals;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Bank details, paying the collected amount and the transaction history (UI/Payment). */
public class PaymentApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; the account, the amount collected and the services behind it, and whether the account may change.
        backend.register("Get_Professional_bank_Details", call -> {
            long professionalId = call.session().professionalId;
            Payments payments = call.store(Payments.class);
            Payments.Account account = payments.account(professionalId);
            JsonObject data = Backend.GSON.toJsonTree(account).getAsJsonObject();
            data.remove("editable");
            data.addProperty("isEditable", account.editable);
            data.addProperty("numberOfServices", payments.pending(professionalId).size());
            data.addProperty("amountWithMe", amount(Payments.total(payments.pending(professionalId))));
            return data;
        });
        // {"accountNumber", "accountName", "bank", "branch", "ifscCode", "accountType"}: saved once, then locked.
        backend.register("Update_Professional_bank_deatils", call -> {
            long professionalId = call.session().professionalId;
            Payments.Account account = call.store(Payments.class).account(professionalId);
            if (!account.editable) {
                throw new ApiFailure(1, "Bank details can no longer be changed");
            }
            JsonObject body = call.json();
            String[] values = new String[6];
            String[] keys = {"accountNumber", "accountName", "bank", "branch", "ifscCode", "accountType"};
            for (int i = 0; i < keys.length; i++) {
                values[i] = Json.string(body, keys[i]);
                if (values[i] == null || values[i].trim().isEmpty()) {
                    throw new ApiFailure(2, keys[i] + " is missing");
                }
            }
            if (!values[4].matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                throw new ApiFailure(3, "Invalid IFSC code");
            }
            account.accountNumber = values[0];
            account.accountName = values[1];
            account.bank = values[2];
            account.branch = values[3];
            account.ifscCode = values[4];
            account.accountType = values[5];
            account.editable = false;
            Professionals.Professional professional = call.store(Professionals.class).get(professionalId);
            if (professional != null) {
                professional.bankDetailsStatus = true;
            }
            return null;
        });
        // {"pageIndex": 1.., "pageSize"}; answers {"transactionList": [Transaction]}, latest first.
        backend.register("Get_transaction_history", call -> {
            JsonObject body = call.json();
            JsonObject data = new JsonObject();
            data.add("transactionList", Backend.GSON.toJsonTree(LeaveApi.page(call.store(Payments.class)
                    .transactions(call.session().professionalId), (int) Json.number(body, "pageIndex"), (int) Json.number(body, "pageSize"))));
            return data;
        });
        // No body; the unpaid events as a Transaction {"transAmount", "eventList"}.
        backend.register("Get_pending_payment_events", call -> {
            List<Payments.Event> events = call.store(Payments.class).pending(call.session().professionalId);
            JsonObject data = new JsonObject();
            data.addProperty("transAmount", Payments.total(events));
            data.add("eventList", Backend.GSON.toJsonTree(events));
            return data;
        });
        // {"paymentIds": [long]}: an order at the billing service for those unpaid events; answers {"orderId", "paymentUrl"}.
        backend.register("Initiate_payment", call -> {
            long professionalId = call.session().professionalId;
            Payments payments = call.store(Payments.class);
            JsonElement ids = call.json().get("paymentIds");
            List<Payments.Event> events = new ArrayList<>();
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    Payments.Event event = payments.pending(professionalId).stream()
                            .filter(e -> e.paymentId == id.getAsLong()).findFirst().orElse(null);
                    if (event == null) {
                        throw new ApiFailure(1, "Payment " + id + " is not pending");
                    }
                    events.add(event);
                }
            }
            if (events.isEmpty()) {
                throw new ApiFailure(2, "Nothing to pay");
            }
            Payments.Order order = payments.open(professionalId, events);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", order.id);
            data.addProperty("paymentUrl", "http://" + call.header("Host") + "/billing/" + order.id);
            return data;
        });
        // {"orderId"}: the order as the billing service reports it (PaymentSummary).
        backend.register("Get_payment_status", call -> {
            Payments.Order order = call.store(Payments.class).order(Json.number(call.json(), "orderId"));
            if (order == null || order.professionalId != call.session().professionalId) {
                throw new ApiFailure(1, "No such order");
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", order.amount);
            data.addProperty("pendingAmount", order.paid ? 0 : order.amount);
            data.addProperty("isPaid", order.paid);
            return data;
        });
        // GET /billing/<orderId>: the billing service's page for the order; it takes no payment.
        backend.serve("/billing/", call -> {
            String[] path = call.path().split("/");
            Payments.Order order = path.length > 2 ? call.store(Payments.class).order(Long.parseLong(path[2])) : null;
            return order == null ? null : new Backend.Content("text/html; charset=utf-8", ("<html><body><p>Order "
                    + order.id + ": " + amount(order.amount) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The amount as the app shows it: 1500, 0, 99.5. */
    private static String amount(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
