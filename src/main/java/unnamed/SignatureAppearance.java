/*
 * Holds one named signature appearance, built on the inherited options fields, and persists it in
 * the application settings under keys made of a fixed prefix followed by the appearance id.
 * saveToSettings assigns an id on first save, loadFromSettings reads back only keys whose values
 * are not blank, and removeFromSettings deletes the same keys. validate checks the name and image
 * files and returns a message key or null. loadStandardDefaults overlays the standard settings and
 * reports whether anything changed, and compareTo orders appearances by id.
 */
package unnamed;

import com.tallara.core.service.SignatureRenderingModeEnum;

import java.io.File;

/**
 * 
 * Reprezentuje nazwany wygląd podpisu.
 *
 */
public final class SignatureAppearance extends AppearanceOptions implements Comparable {

    /**
     * Shared settings object; every read, write and removal below goes through it.
     */
    private AppSettings settings = AppSettings.getInstance();

    /**
     * Unikalny w skali aplikacji identyfikator.
     */
    private int id = -1;

    /**
     * Nazwa wyglądu podpisu.
     */
    private String name;

    //konstruktory

    /**
     * Tworzy pusty nowy obiekt {@code SignatureAppearance}.
     */
    public SignatureAppearance() {}

    /**
     * Tworzy nowy obiekt i inicjuje go podanym identyfikatorem
     * unikalnym w skali aplikacji.
     * @param id identyfikator unikalny w skali aplikacji
     */
    public SignatureAppearance(int id) {
        // An id given here is used as is by the settings helpers; saveToSettings assigns one only
        // while the id is -1.
        this.id = id;
    }

    //akcesory

    /**
     * Zwraca unikalny identyfikator tego obiektu {@code SignatureAppearance}
     * w skali całej aplikacji.
     * @return unikalny identyfikator tego obiektu
     */
    public final int getId() {
        return id;
    }

    /**
     * Zwraca nazwę wyglądu.
     * @return nazwa wyglądu
     */
    public final String getName() {
        return name;
    }

    /**
     * Ustawia nazwę wyglądu.
     * @param name nazwa wyglądu
     */
    public final void setName(String name) {
       this.name = name;
    }

    //metody

    /**
     * Wczytuje wygląd z ustawień użytkownika, na podstawie podanego identyfikatora w skali aplikacji
     * {@link SignatureAppearance#getId()}.
     */
    public final void loadFromSettings() {
        String value;

        // Each value is read only when its key holds non-blank text, so a missing or blank key
        // keeps the field's current value; with id 7 the name comes from
        // signature.appearance.name.7.
        if(isPrefixedSettingSet("signature.appearance.name.")) {

            name = readPrefixedString("signature.appearance.name.");
        }

        if(isPrefixedSettingSet("signature.appearance.renderingMode.")) {

            value = readPrefixedString("signature.appearance.renderingMode.");
            // An unknown mode name makes valueOf throw IllegalArgumentException, after the name
            // has already been changed.
            renderingMode = SignatureRenderingModeEnum.valueOf(value);
        }

        if(isPrefixedSettingSet("signature.appearance.graphicFilename.")) {

            graphicFilename = readPrefixedString("signature.appearance.graphicFilename.");
        }

        if(isPrefixedSettingSet("signature.appearance.showName.")) {

            showName = readPrefixedBoolean("signature.appearance.showName.");
        }

        if(isPrefixedSettingSet("signature.appearance.showReason.")) {

            showReason = readPrefixedBoolean("signature.appearance.showReason.");
        }

        if(isPrefixedSettingSet("signature.appearance.showLocation.")) {

            showLocation = readPrefixedBoolean("signature.appearance.showLocation.");
        }

        if(isPrefixedSettingSet("signature.appearance.showDate.")) {

            showDate = readPrefixedBoolean("signature.appearance.showDate.");
        }

        if(isPrefixedSettingSet("signature.appearance.showDistinguishedName.")) {

            showDistinguishedName = readPrefixedBoolean("signature.appearance.showDistinguishedName.");
        }

        if(isPrefixedSettingSet("signature.appearance.showLabels.")) {

            showLabels = readPrefixedBoolean("signature.appearance.showLabels.");
        }

        if(isPrefixedSettingSet("signature.appearance.showFrame.")) {

            showFrame = readPrefixedBoolean("signature.appearance.showFrame.");
        }

        if(isPrefixedSettingSet("signature.appearance.showLogo.")) {

            showLogo = readPrefixedBoolean("signature.appearance.showLogo.");
        }

        if(isPrefixedSettingSet("signature.appearance.logoFilename.")) {

            logoFilename = readPrefixedString("signature.appearance.logoFilename.");
        }
    }

    /**
     * Zapisuje wygląd w ustawieniach użytkownika.
     */
    public final void saveToSettings() {

        // The first save of a new appearance draws the next id from the settings, and every later
        // write, load and removal uses it; further saves overwrite the same keys.
        if(id == -1) {
            id = settings.nextAppearanceId();
        }

        // The id is also stored as a value, under its own id-suffixed key.
        writeString("signature.appearance.id.", Integer.toString(id));
        writeString("signature.appearance.name.", name);
        // renderingMode must be non-null here; loadFromSettings turns this name back into the enum
        // with valueOf.
        writeString("signature.appearance.renderingMode.", renderingMode.name());
        writeString("signature.appearance.graphicFilename.", graphicFilename);
        writeBoolean("signature.appearance.showName.", showName);
        writeBoolean("signature.appearance.showReason.", showReason);
        writeBoolean("signature.appearance.showLocation.", showLocation);
        writeBoolean("signature.appearance.showDate.", showDate);
        writeBoolean("signature.appearance.showDistinguishedName.", showDistinguishedName);
        writeBoolean("signature.appearance.showLabels.", showLabels);

        writeBoolean("signature.appearance.showFrame.", showFrame);
        writeBoolean("signature.appearance.showLogo.", showLogo);
        writeString("signature.appearance.logoFilename.", logoFilename);


    }

    /**
     * Usuwa ten wygląd z ustawień użytkownika.
     */
    public final void removeFromSettings() {

        // Deletes the same thirteen keys that saveToSettings writes, built from the current id.
        removePrefixedSetting("signature.appearance.id.");
        removePrefixedSetting("signature.appearance.name.");
        removePrefixedSetting("signature.appearance.renderingMode.");
        removePrefixedSetting("signature.appearance.graphicFilename.");
        removePrefixedSetting("signature.appearance.showName.");
        removePrefixedSetting("signature.appearance.showReason.");
        removePrefixedSetting("signature.appearance.showLocation.");
        removePrefixedSetting("signature.appearance.showDate.");
        removePrefixedSetting("signature.appearance.showDistinguishedName.");
        removePrefixedSetting("signature.appearance.showLabels.");

        removePrefixedSetting("signature.appearance.showFrame.");
        removePrefixedSetting("signature.appearance.showLogo.");
        removePrefixedSetting("signature.appearance.logoFilename.");

    }

    /**
     * Sprawdza poprawność wyglądu, w tym czy nie istnieje już inny wygląd
     * o takiej samej nazwie.
     * @return klucz komunikatu błędu w razie niewypełnienia pól interfejsu graficznego
     * lub wykrycia innego błędu niezgodności danych albo null, jeśli brak błędów
     */
    public final String validate() {
        File file;

        // Checks run in order and the first failing one returns its key, so a blank name hides any
        // file errors.
        if(StringUtils.isBlank(name)) {

            //musi być podana nazwa wyglądu podpisu
            return "tallaRa.dialog.signPdf.appearanceNameNotEnteredError.msg";
        }

        // The lookup finds this same appearance while it is being edited; comparing ids lets it
        // keep its own name, e.g. editing id 5 named A passes, while a new appearance (id -1)
        // named A fails.
        SignatureAppearance existing = SignatureAppearanceManager.getInstance().findAppearanceByName(name);

        if(existing != null && existing.id != id) {

            //musi być podana unikalna nazwa wyglądu podpisu
            return "tallaRa.dialog.signPdf.appearanceWithThisNameExistsError.msg";
        }

        // The signature image file is checked only in GRAPHIC_AND_TEXT mode; in other modes
        // graphicFilename may be blank.
        if(renderingMode == SignatureRenderingModeEnum.GRAPHIC_AND_TEXT) {

            if(StringUtils.isBlank(graphicFilename)) {

                //musi być podana nazwa pliku obrazu podpisu
                return "tallaRa.dialog.signPdf.graphicFilenameNotEnteredError.msg";
            }

            file = new File(graphicFilename);

            if(!file.exists() || !PropertiesUtil.isImageFile(file)) {

                //musi być podana nazwa istniejącego pliku obrazu podpisu
                return "tallaRa.dialog.signPdf.graphicFileWrongError.msg";
            }
        }

        // The logo file is checked only when showLogo is on.
        if(showLogo) {

            if(StringUtils.isBlank(logoFilename)) {

                //musi być podana nazwa pliku obrazu z logo
                return "tallaRa.dialog.signPdf.logoFilenameNotEnteredError.msg";
            }

            file = new File(logoFilename);

            if(!file.exists() || !PropertiesUtil.isImageFile(file)) {

                // musi być podana nazwa istniejącego pliku obrazu logo
                return "tallaRa.dialog.signPdf.logoFileWrongError.msg";
            }
        }

        //brak błędów
        return null;
    }

    //------------- metody pomocnicze

    private String readPrefixedString(String prefix) {
        // Keys are prefix plus the decimal id, e.g. prefix signature.appearance.showDate. with id
        // 3 gives signature.appearance.showDate.3.
        return settings.getProperty(prefix + id);
    }

    private boolean readPrefixedBoolean(String prefix) {
        return settings.isPropertyTrue(prefix + id);
    }

    /**
     * Blank values count as not set, so a key saved with empty text is skipped on load.
     */
    private boolean isPrefixedSettingSet(String prefix) {

        if(!StringUtils.isBlank(settings.getProperty(prefix + id)))
            return true;

        return false;
    }

    private void writeString(String prefix, String value) {
        settings.setProperty(prefix + id, value);
    }

    private void writeBoolean(String prefix, boolean value) {
        settings.setBooleanProperty(prefix + id, value);
    }

    private void removePrefixedSetting(String prefix) {
        settings.removeProperty(prefix + id);
    }

    @Override
    public final String toString() {
        // Returns the name, which is null for an appearance that was never named or loaded.
        return name;
    }

    /**
     * Wczytuje standardowe ustawienia z pliku ustawień.
     * @return prawda, jeśli standardowe ustawienia są zgodne z dotychczasowymi wartościami
     */
    public final boolean loadStandardDefaults() {
        // result starts true, and each present standard key ANDs in whether it equals the current
        // field before overwriting it; e.g. showFrame false with a standard value of true makes
        // the result false and sets showFrame to true. Blank keys change neither the field nor the
        // result.
        boolean result = true;
        String value;

        // The name is always replaced by the localized default name with number 1 and takes no
        // part in the comparison.
        name = Messages.formatString("tallaRa.dialog.signatureAppearance.defaultSignatureAppearanceName.msg", "1");

        if(isSettingSet("signatureAppearance.standard.renderingMode")) {

            value = readString("signatureAppearance.standard.renderingMode");
            // The comparison comes before the assignment; an unknown mode name throws
            // IllegalArgumentException.
            result &= renderingMode == SignatureRenderingModeEnum.valueOf(value);
            renderingMode = SignatureRenderingModeEnum.valueOf(value);
        }

        if(isSettingSet("signatureAppearance.standard.graphicFilename")) {

            // The read value is non-blank, so equals is called on it, and a null current
            // graphicFilename compares as different.
            result &= readString("signatureAppearance.standard.graphicFilename").equals(graphicFilename);
            graphicFilename = readString("signatureAppearance.standard.graphicFilename");
        }

        if(isSettingSet("signatureAppearance.standard.showName")) {

            result &= showName == readBoolean("signatureAppearance.standard.showName");
            showName = readBoolean("signatureAppearance.standard.showName");
        }

        if(isSettingSet("signatureAppearance.standard.showReason")) {

            result &= showReason == readBoolean("signatureAppearance.standard.showReason");
            showReason = readBoolean("signatureAppearance.standard.showReason");
        }

        if(isSettingSet("signatureAppearance.standard.showLocation")) {

            result &= showLocation == readBoolean("signatureAppearance.standard.showLocation");
            showLocation = readBoolean("signatureAppearance.standard.showLocation");
        }

        if(isSettingSet("signatureAppearance.standard.showDate")) {

            result &= showDate == readBoolean("signatureAppearance.standard.showDate");
            showDate = readBoolean("signatureAppearance.standard.showDate");
        }

        if(isSettingSet("signatureAppearance.standard.showDistinguishedName")) {

            result &= showDistinguishedName == readBoolean("signatureAppearance.standard.showDistinguishedName");
            showDistinguishedName = readBoolean("signatureAppearance.standard.showDistinguishedName");
        }

        if(isSettingSet("signatureAppearance.standard.showLabels")) {

            result &= showLabels == readBoolean("signatureAppearance.standard.showLabels");
            showLabels = readBoolean("signatureAppearance.standard.showLabels");
        }

        if(isSettingSet("signatureAppearance.standard.showFrame")) {

            result &= showFrame == readBoolean("signatureAppearance.standard.showFrame");
            showFrame = readBoolean("signatureAppearance.standard.showFrame");
        }

        if(isSettingSet("signatureAppearance.standard.showLogo")) {

            result &= showLogo == readBoolean("signatureAppearance.standard.showLogo");
            showLogo = readBoolean("signatureAppearance.standard.showLogo");
        }

        if(isSettingSet("signatureAppearance.standard.logoFilename")) {

            result &= readString("signatureAppearance.standard.logoFilename").equals(logoFilename);
            logoFilename = readString("signatureAppearance.standard.logoFilename");
        }

        return result;
    }

    /**
     * Unlike the prefixed helpers, these read fixed keys with no id suffix.
     */
    private String readString(String key) {
        return settings.getProperty(key);
    }

    private boolean readBoolean(String key) {
        return settings.isPropertyTrue(key);
    }

    private boolean isSettingSet(String key) {


        if(!StringUtils.isBlank(settings.getProperty(key)))
            return true;
        else
            return false;
    }

    @Override
    public final int compareTo(Object o) {

        SignatureAppearance other = (SignatureAppearance) o;

        // Orders by ascending id: ids 3 and 8 give -5, so 3 sorts first; an argument that is not a
        // SignatureAppearance throws ClassCastException.
        return id - other.id;
    }
}
