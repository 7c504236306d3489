/*
 * Wraps one int interestedIn value, zero by default, with a getter and setter.
 */
package androidapp.whisperr.com.models.json;

public class InterestedInModel {

    int interestedIn;

    public int getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(int interestedIn) {
        this.interestedIn = interestedIn;
    }

}
