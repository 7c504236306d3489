package androidapp.whisperr.com.models.json;

/**
 * Request model with the profile fields that can be edited: gender, name and date of birth.
 */
public class UpdateUserModel {

    int gender;
    String name;
    String dateOfBirth;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
