/*
 * Data model of a user that Gson fills and writes by field name. jsonValue and userFromJsonValue
 * convert a whole User to JSON and back with a new Gson each time. Every field goes along,
 * including the setter-only ones, and renaming a field changes its JSON key. getAge derives the
 * age from dateOfBirth through ParseUtils.
 */
package androidapp.whisperr.com.models.json;

import androidapp.whisperr.com.utils.ParseUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * A user as the backend and the Firebase database hold it. id is the backend's id, userId the
 * Firebase uid. Between screens it travels as JSON (jsonValue, userFromJsonValue).
 */
public class User {

    private int id;
    private String userId;
    private String email;
    /**
     * password, token, language and dateOfCreation have setters only; they are read back only as
     * part of jsonValue.
     */
    private String password;
    private String token;
    private String name;
    /**
     * In the sign-up tests, choosing the two woman icons saves 1 here and in interestedIn.
     */
    private int gender;
    private int interestedIn;
    private String dateOfBirth;
    private String location;
    private double positionLat;
    private double positionLng;
    private String photoUrl;
    private String soundUrl;
    /**
     * Milliseconds: an 11 s recording is saved as 11000.
     */
    private int soundDuration;
    private int language;
    private int registrationStep;
    private long dateOfCreation;
    private String chatId;
    /**
     * Holds the Map that Gson builds; it is null when the JSON has no favorites key.
     */
    private Map<String, Boolean> favorites;

    public static User userFromJsonValue(String json) {
        // A null string gives a null User; keys missing from the JSON leave Java defaults (0 or
        // null).
        return new Gson().fromJson(json, User.class);
    }

    public String jsonValue() {
        // By default Gson leaves out null fields, so an unset photoUrl has no key at all.
        return new Gson().toJson(this);
    }

    /**
     * Whole years since the "yyyy/M/d" date of birth.
     */
    public int getAge() {
        return ParseUtils.getNumberOfYears(dateOfBirth);
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(int interestedIn) {
        this.interestedIn = interestedIn;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getPositionLat() {
        return positionLat;
    }

    public void setPositionLat(double positionLat) {
        this.positionLat = positionLat;
    }

    public double getPositionLng() {
        return positionLng;
    }

    public void setPositionLng(double positionLng) {
        this.positionLng = positionLng;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getRegistrationStep() {
        return registrationStep;
    }

    public void setRegistrationStep(int registrationStep) {
        this.registrationStep = registrationStep;
    }

    public void setDateOfCreation(long dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public String getChatId() {
        return chatId;
    }

    public Map<String, Boolean> getFavorites() {
        return favorites;
    }
}
