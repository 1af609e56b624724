/*
 * Static helpers for reading and writing java.util.Properties from file paths or classpath
 * resources, and for recognizing image files by their extension. The load and save methods log an
 * IOException at SEVERE and carry on instead of throwing. The load methods therefore always return
 * a Properties object, which is empty or partly filled when reading failed. Each stream is closed
 * in a finally block, and errors on close are ignored.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for properties management.
 */
public class PropertiesUtil
{
    /**
     * The logger name comes from Class.toString(), which is "class " followed by the fully
     * qualified name, not the bare class name.
     */
    private static Logger logger = Logger.getLogger(PropertiesUtil.class.toString());

    /**
     * Loads properties from external file.
     *
     * @param propsFile file with properties
     * @return loaded properties. If file not found, returns empty object
     */
    public static Properties loadProperties(String propsFile)
    {
        Properties properties = new Properties();
        File f = new File(propsFile);
        // A missing file is not an error: the empty Properties object is returned without logging.
        if (f.exists())
        {
            InputStream in = null;
            try
            {
                in = new FileInputStream(propsFile);
                properties.load(in);
            }
            catch (IOException e)
            {
                // If load fails part way through, the entries already read stay in the returned
                // object.
                logger.log(Level.SEVERE, "Failed to load properties from file " + propsFile, e);
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {

                    }
                }
            }
        }
        return properties;
    }

    /**
     * Loads properties from resource file.
     *
     * @param propsFile resource with properties
     * @return loaded properties
     */
    public static Properties loadResourceProperties(String propsFile)
    {
        Properties properties = new Properties();
        InputStream in = null;
        try
        {
            in = PropertiesUtil.class.getResourceAsStream(propsFile);
            // getResourceAsStream returns null for an absent resource. Turning that into
            // FileNotFoundException sends it through the same logging catch, so the caller gets an
            // empty object.
            if (in == null)
            {
                throw new FileNotFoundException(propsFile);
            }
            properties.load(in);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Failed to load properties from resource " + propsFile, e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return properties;
    }

    /**
     * Saves properties in file.
     *
     * @param properties properties
     * @param propsFile name of properties file
     */
    public static void saveProperties(Properties properties, String propsFile)
    {
        File f = new File(propsFile);
        if (f.exists())
        {
            // Any existing file is removed first and then recreated by the FileOutputStream below.
            f.delete();
        }

        OutputStream ous = null;
        try
        {
            ous = new FileOutputStream(f);
            // A null comment means store writes only its date header line before the entries.
            properties.store(ous, null);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "Failed to save properties in file " + propsFile, e);
        }
        finally
        {
            if (ous != null)
            {
                try
                {
                    ous.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * This method checks if given file is JPEG/PNG/GIF image file.
     *
     * @param f file
     * @return true if file is JPEG/PNG/GIF image, false otherwise
     */
    public static boolean isImageFile(File f)
    {
        String ext = null;
        String name = f.getName();
        // lastIndexOf picks the final extension, so "a.tar.png" is judged by "png".
        int dotIndex = name.lastIndexOf('.');

        // Directories are never images, whatever their name.
        if (f.isDirectory())
        {
            ext = null;
        }
        else if (dotIndex > 0 && dotIndex < name.length() - 1)
        {
            ext = name.substring(dotIndex + 1).toLowerCase();
        }

        if (ext == null)
        {
            return false;
        }
        if (ext.equals("jpeg") ||
            ext.equals("jpg") ||
            ext.equals("gif") ||
            ext.equals("png"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
