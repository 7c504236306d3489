/*
 * Holds one auth token string in a public field, null until set, with a getter and setter.
 */
package androidapp.whisperr.com.models.json;

public class Body {

    public String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
