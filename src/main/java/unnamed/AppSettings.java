/*
 * Holds application settings as one shared instance created at class load. Read-only product
 * values come from a bundled config resource, and user settings are loaded from and saved to a
 * properties file under the user's home directory. The constructor resolves the settings path
 * before loading it, then seeds the key store and appearance id counters from the highest ids
 * already stored. Setters change only the in-memory settings, which reach disk only when
 * saveSettings is called. Product mode comes from a system property or the config, and a saved
 * setting can also switch it to PRO.
 */
package unnamed;

import com.tallara.gui.common.digi.OSEnum;
import com.tallara.gui.common.digi.ProductModeEnum;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.application.ProductInfo;

public class AppSettings
{

    private static final Logger logger =
            Logger.getLogger(AppSettings.class.toString());

    // Root directory for setting files.
    private String settingsDirectory;

    private String settingsFilePath;

    // Set of properties.
    private Properties configProperties;

    private Properties settings;

    // Instance of self for singleton.
    private static final AppSettings INSTANCE =
            new AppSettings();

    private int keyStoreIdCounter = 0;
    private int appearanceIdCounter = 0;


    private AppSettings() {

        // Values in this resource are read through getConfigValue, so entries that begin with '@'
        // fall back to the built-in defaults.
        configProperties = PropertiesUtil.loadResourceProperties("/com/tallara/gui/common/digiConfig.properties");

        // Set the directory location
        StringBuilder propertiesDirName =
                new StringBuilder().append(System.getProperty("user.home"))
                        .append(System.getProperty("file.separator"))
                        .append(getConfigValue(configProperties,
                                "properties.dir", ".tallaRa"));
        // The directory path is captured before the file name is appended, because both paths are
        // kept.
        settingsDirectory = propertiesDirName.toString();

        // add the filename
        propertiesDirName.append(System.getProperty("file.separator"));
        propertiesDirName.append(
                getConfigValue(configProperties, "properties.filename", "tallaRa.properties"));
        settingsFilePath = propertiesDirName.toString();

        settings = PropertiesUtil.loadProperties(settingsFilePath);

        // Both counters start at the highest stored id so that new ids follow existing ones; with
        // keyStore.id.a=3 and keyStore.id.b=7 the next key store id is 8.
        keyStoreIdCounter = maxIdWithPrefix("keyStore.id.");
        appearanceIdCounter = maxIdWithPrefix("signature.appearance.id.");
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public final String getSettingsDirectory() {
        return settingsDirectory;
    }

    public final File getDefaultImageDir() {
        String defaultImageDirPath = settings.getProperty(
                "application.defaultImageDir", System.getProperty("user.home"));
        return new File(defaultImageDirPath);
    }

    public final void setDefaultImageDir(File dir) {
        settings.setProperty("application.defaultImageDir", dir.getAbsolutePath());
    }

    public static String getDefaultFontPath() {
        return "/com/tallara/core/util/DejaVuSerif.ttf";
    }

    public static int getSettingsVersion() {
        return 1;
    }

    public final String getProductVersion() {
        // Falls back to 0.0 when the config has no usable product.version.
        return getConfigValue(configProperties, "product.version", "0.0");
    }

    public final String getFullVersionString() {
        StringBuilder version = new StringBuilder().append(getProductVersion());
        // Appends one mode letter and, in pro mode, one license letter: version 2.1 in pro mode
        // with a license gives 2.1pl, without a license 2.1pd, and in any other mode 2.1f.
        if (isProMode()) {
            version.append("p");
            if (LicenseManager.getInstance().isLicensed()) {
                version.append("l");
            } else {
                version.append("d");
            }
        } else {
            version.append("f");
        }
        return version.toString();
    }

    public final int getMajorVersion() {
        String versionStr = getProductVersion();

        // A version with no period makes indexOf return -1, and substring then throws; 3.4 gives 3
        // and the default 0.0 gives 0.
        int nextPeriod = versionStr.indexOf(".");

        return Integer.parseInt(versionStr.substring(0, nextPeriod));
    }

    public static String getProductInfoVersion() {
        StringBuffer versionString = new StringBuffer();

        versionString.append(ProductInfo.PRIMARY);
        versionString.append(".");
        versionString.append(ProductInfo.SECONDARY);
        versionString.append(".");
        versionString.append(ProductInfo.TERTIARY);
        return versionString.toString();
    }

    public final ProductModeEnum getProductMode() {
        String productModeProperty = System.getProperty("com.tallara.gui.productMode");
        // The system property overrides the config value; whichever is used must exactly match an
        // enum constant name, or valueOf throws IllegalArgumentException.
        if (productModeProperty != null) {
            return ProductModeEnum.valueOf(productModeProperty);
        } else {
            String productModeString = getConfigValue(configProperties, "product.mode", "PRO");
            return ProductModeEnum.valueOf(productModeString);
        }
    }

    public final boolean isProMode() {
        ProductModeEnum mode = getProductMode();
        if (mode == ProductModeEnum.PRO) {
            return true;
        }
        // When the built-in mode is not PRO, a saved application.productMode can still turn it to
        // PRO; a saved value never turns a PRO build off.
        String modeString = settings.getProperty("application.productMode");
        if (modeString != null) {
            mode = ProductModeEnum.valueOf(modeString);
        }
        return mode == ProductModeEnum.PRO;
    }

    public final void setProductMode(ProductModeEnum mode) {
        settings.setProperty("application.productMode", mode.name());
    }

    public final File getDefaultKeyStoreDir() {
        String defaultKeyStoreDirPath = settings.getProperty(
                "application.defaultFileKeyStoreDir", System.getProperty("user.home"));
        return new File(defaultKeyStoreDirPath);
    }

    public final void setDefaultKeyStoreDir(File dir) {
        settings.setProperty("application.defaultFileKeyStoreDir",
                dir.getAbsolutePath());

    }

    public final int nextKeyStoreId() {
        // Pre-increment returns a new id on each call; the counter itself is not written to the
        // settings.
        return ++keyStoreIdCounter;
    }

    public final int nextAppearanceId() {
        return ++appearanceIdCounter;
    }

    public final int getCurrentAppearanceId() {
        return appearanceIdCounter;
    }

    public final boolean isSkipSignDemoModeDialog() {
        return "true".equalsIgnoreCase(getProperty("application.skipSignDemoModeDialog"));
    }

    public final void setSkipSignDemoModeDialog(boolean flag) {
        setBooleanProperty("application.skipSignDemoModeDialog", true);
    }

    public final Set getPropertyNames() {
        return settings.stringPropertyNames();
    }

    public final String getProperty(String propertyName) {
        return settings.getProperty(propertyName);
    }

    public final boolean isPropertyTrue(String propertyName) {
        return "true".equalsIgnoreCase(settings.getProperty(propertyName));
    }

    public final void setProperty(String propertyName, String propertyValue) {
        // Properties rejects null values, so a null value is stored as an empty string.
        settings.setProperty(propertyName, propertyValue != null ? propertyValue : "");
    }

    public final void setBooleanProperty(String propertyName, boolean propertyValue) {
        settings.setProperty(propertyName, (propertyValue) ? "true" : "false");
    }

    public final void removeProperty(String propertyName) {
        settings.remove(propertyName);
    }

    private static String getConfigValue(Properties props, String key, String defaultValue) {
        String value = props.getProperty(key, defaultValue);
        // Return default if not specified in config file.
        if (value == null || value.startsWith("@")) {
            return defaultValue;
        }
        return value;
    }

    public static OSEnum getOperatingSystem() {
        String os = System.getProperty("os.name");
        // Matches on the start of os.name, so any Windows release maps to WINDOWS; names that
        // match none of the prefixes give OTHER.
        if (os.startsWith("Windows")) {
            return OSEnum.WINDOWS;
        } else if (os.startsWith("Mac OS X")) {
            return OSEnum.MAC_OS_X;
        } else if (os.startsWith("Linux")) {
            return OSEnum.LINUX;
        }
        return OSEnum.OTHER;
    }

    public static boolean is64BitArch() {
        String arch = System.getProperty("os.arch");
        // Any os.arch that contains 64, such as amd64 or x86_64, counts as 64-bit.
        return arch.contains("64");
    }

    public final void saveSettings() {
        // Save out the total properties
        File settingsFile = new File(settingsFilePath);
        // The file is written only when its directory already exists; this method does not create
        // the directory, so unsaved changes stay only in memory.
        if (settingsFile.getParentFile().exists()) {
            PropertiesUtil.saveProperties(settings, settingsFilePath);
        }
    }

    private int maxIdWithPrefix(String prefix) {
        int max = 0;
        Iterator it = settings.stringPropertyNames().iterator();
        while (it.hasNext()) {
            String propertyName = (String) it.next();
            if (propertyName.startsWith(prefix)) {
                try {
                    // Ids are read from property values, not from names; a value that is not an
                    // integer is logged and skipped, and with no matching property the result is
                    // 0.
                    max = Math.max(max, Integer.valueOf(settings.getProperty(propertyName)));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to get max id for property " + prefix, e);
                }
            }
        }
        return max;
    }
}
