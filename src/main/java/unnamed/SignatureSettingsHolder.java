/*
 * Keeps one shared signature settings object, loaded when the holder is first requested and saved
 * after each change made through it.
 */
package unnamed;

public final class SignatureSettingsHolder
{

    private SignatureSettingsHolder()
    {
        settings = new SignatureSettings();
        settings.load();
    }

    public static SignatureSettingsHolder getInstance()
    {
        // Created lazily on the first call; later calls reuse it.
        if(instance == null)
            instance = new SignatureSettingsHolder();
        return instance;
    }

    public final SignatureSettings getSettings()
    {
        return settings;
    }

    public final void setSettings(SignatureSettings newSettings)
    {
        settings = newSettings;
        settings.save();
    }

    public final void setAppearanceId(int appearanceId)
    {
        settings.appearanceId = appearanceId;
        settings.save();
    }

    /**
     * Returns new settings that are not loaded, unlike the held ones.
     */
    public static SignatureSettings createSettings()
    {
        return new SignatureSettings();
    }

    private SignatureSettings settings;
    private static SignatureSettingsHolder instance = null;
}
