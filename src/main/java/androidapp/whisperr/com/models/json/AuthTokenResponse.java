package androidapp.whisperr.com.models.json;

/**
 * Login reply, sent unwrapped: the auth token, as Body carries it.
 */
public class AuthTokenResponse extends Body {
}
