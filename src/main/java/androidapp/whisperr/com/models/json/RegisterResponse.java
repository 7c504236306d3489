package androidapp.whisperr.com.models.json;

/**
 * Body of the registration reply: the auth token, as Body carries it.
 */
public class RegisterResponse extends Body {
}
