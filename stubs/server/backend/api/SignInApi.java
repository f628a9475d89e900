// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.AccountDevices;
import backend.store.Catalogue;
import backend.store.Devices;
import backend.store.Otps;
import backend.store.Professionals;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in: log in, register, OTPs, forgot and reset password, devices per account, log out
 * (LoginFragment, RegisterFragment, OTPFragment, ForgotPasswordFragment, ResetPasswordFragment,
 * DevicesActivity, LogoutUtils).
 */
public class SignInApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"mobileNumber", "password" (MD5), "deviceId", "roleId"}. Unknown number or wrong password:
        // HTTP 401. Error 2: the account has another role; 3: not activated (a new registration OTP
        // is sent); 1: the device is new to the account and the account's devices are at the limit
        // (a session comes with it, for Get_device and Remove_device). Else the device joins the
        // account, a session starts, and the answer is the profile.
        backend.register("Professional_login", call -> {
            JsonObject body = call.json();
            Professionals.Professional professional = call.store(Professionals.class).withMobileNumber(Json.string(body, "mobileNumber"));
            if (professional == null || professional.passwordHash == null
                    || !professional.passwordHash.equals(Json.string(body, "password"))) {
                throw ApiFailure.unauthorized();
            }
            if (Json.number(body, "roleId") != professional.roleId) {
                throw new ApiFailure(2, "Invalid role");
            }
            if (!professional.activated) {
                call.store(Otps.class).issue(professional.profile.mobileNumber, Otps.REGISTRATION);
                throw new ApiFailure(3, "Account is not activated");
            }
            List<Long> devices = call.store(AccountDevices.class).of(professional.id);
            long deviceId = Json.number(body, "deviceId");
            if (!devices.contains(deviceId)) {
                if (devices.size() >= AccountDevices.LIMIT) {
                    call.startSession(professional.id);
                    throw new ApiFailure(1, "Device limit reached");
                }
                devices.add(deviceId);
            }
            call.startSession(professional.id);
            return ProfileApi.details(call, professional);
        });

        // {"title", "firstName", "middleName", "lastName", "email", "mobileNumber", "password" (MD5),
        // "assignedServices" (service id), "ref1", "ref2", "ref1mobileNumber", "ref2mobileNumber",
        // "subServices" [ids]}. Error 1: email taken; 2: number taken. Else a new account, not
        // activated until the OTP sent now is verified.
        backend.register("Professional_registration", call -> {
            JsonObject body = call.json();
            Professionals professionals = call.store(Professionals.class);
            if (professionals.withEmail(Json.string(body, "email")) != null) {
                throw new ApiFailure(1, "Email already registered");
            }
            if (professionals.withMobileNumber(Json.string(body, "mobileNumber")) != null) {
                throw new ApiFailure(2, "Contact number already registered");
            }
            Professionals.Professional professional = professionals.add();
            professional.profile.title = Json.string(body, "title");
            professional.profile.firstName = Json.string(body, "firstName");
            professional.profile.middleName = Json.string(body, "middleName");
            professional.profile.lastName = Json.string(body, "lastName");
            professional.profile.email = Json.string(body, "email");
            professional.profile.mobileNumber = Json.string(body, "mobileNumber");
            professional.passwordHash = Json.string(body, "password");
            professional.profile.serviceId = Json.number(body, "assignedServices");
            professional.ref1 = Json.string(body, "ref1");
            professional.ref2 = Json.string(body, "ref2");
            professional.ref1MobileNumber = Json.string(body, "ref1mobileNumber");
            professional.ref2MobileNumber = Json.string(body, "ref2mobileNumber");
            for (JsonElement id : body.getAsJsonArray("subServices")) {
                professional.profile.subServiceIds.add(id.getAsLong());
            }
            call.store(Otps.class).issue(professional.profile.mobileNumber, Otps.REGISTRATION);
            return null;
        });

        // {"mobileNumber", "OTP"}. Error 1: not the OTP sent; 2: none outstanding or expired. A
        // registration OTP activates the account; either kind starts a session (Reset_password
        // needs it).
        backend.register("Verify_OTP", call -> {
            JsonObject body = call.json();
            String mobileNumber = Json.string(body, "mobileNumber");
            Otps.Otp sent = call.store(Otps.class).sentTo(mobileNumber);
            Otps.Result result = call.store(Otps.class).check(mobileNumber, Json.string(body, "OTP"));
            if (result == Otps.Result.INVALID) {
                throw new ApiFailure(1, "Invalid OTP");
            } else if (result == Otps.Result.EXPIRED) {
                throw new ApiFailure(2, "OTP expired");
            }
            Professionals.Professional professional = call.store(Professionals.class).withMobileNumber(mobileNumber);
            if (sent.purpose == Otps.REGISTRATION) {
                professional.activated = true;
            }
            call.startSession(professional.id);
            return null;
        });

        // {"mobileNumber", "otpFor": 1 registration | 2 forgot password}. Error 1: no such account.
        backend.register("Resend_otp", call -> {
            JsonObject body = call.json();
            Professionals.Professional professional = account(call, Json.string(body, "mobileNumber"));
            call.store(Otps.class).issue(professional.profile.mobileNumber, (int) Json.number(body, "otpFor"));
            return null;
        });

        // {"mobileNumber"}. Error 1: no such account. Else an OTP is sent.
        backend.register("Forgot_password", call -> {
            Professionals.Professional professional = account(call, Json.string(call.json(), "mobileNumber"));
            call.store(Otps.class).issue(professional.profile.mobileNumber, Otps.FORGOT_PASSWORD);
            return null;
        });

        // {"Password" (MD5)}: the session's account (from Verify_OTP) gets the new password.
        backend.register("Reset_password", call -> {
            Professionals.Professional professional = call.store(Professionals.class).get(call.session().professionalId);
            professional.passwordHash = Json.string(call.json(), "Password");
            return null;
        });

        // No body; ends the session.
        backend.register("Logout", call -> {
            call.session();
            call.endSession();
            return null;
        });

        // No body; the session's account's devices as DeviceInfo {"deviceId", "deviceModifiedTimeStamp",
        // "DeviceCurrentTimestamp", "ModelName"}.
        backend.register("Get_device", call -> {
            List<Devices.Device> devices = new ArrayList<>();
            for (long id : call.store(AccountDevices.class).of(call.session().professionalId)) {
                devices.add(call.store(Devices.class).get(id));
            }
            return devices;
        });

        // {"deviceId"}: takes the device off the session's account. Error 1: not one of its devices.
        backend.register("Remove_device", call -> {
            long professionalId = call.session().professionalId;
            if (!call.store(AccountDevices.class).of(professionalId).remove(Long.valueOf(Json.number(call.json(), "deviceId")))) {
                throw new ApiFailure(1, "No such device");
            }
            return null;
        });
    }

    private static Professionals.Professional account(Call call, String mobileNumber) {
        Professionals.Professional professional = call.store(Professionals.class).withMobileNumber(mobileNumber);
        if (professional == null) {
            throw new ApiFailure(1, "Contact number not registered");
        }
        return professional;
    }
}
