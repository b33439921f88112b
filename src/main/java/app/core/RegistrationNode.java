package app.core;

public final class RegistrationNode extends ObserverBase {
    public RegistrationHost owner;

    public RegistrationNode(RegistrationHost registrationHost) {
        this.owner = registrationHost;
    }

    @Override
    public final void onAttach() {
        // Removing before adding keeps a repeated attach from registering the node twice.
        RegistrationHost registrationHost = this.owner;
        if (registrationHost != null) {
            registrationHost.registrations.remove(this);
        }
        if (registrationHost != null) {
            registrationHost.registrations.add(this);
        }
        this.owner = registrationHost;
    }

    @Override
    public final void onDetach() {
        // With no owner, detaching does nothing.
        RegistrationHost registrationHost = this.owner;
        if (registrationHost != null) {
            registrationHost.registrations.remove(this);
        }
    }
}
