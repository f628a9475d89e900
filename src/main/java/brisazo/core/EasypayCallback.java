package brisazo.core;

/**
 * Listener type of EasypayController. It declares no events.
 */
public interface EasypayCallback {
}
