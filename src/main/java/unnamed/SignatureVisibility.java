package unnamed;

/**
 * Information about the signature field.
 */
public enum SignatureVisibility {
    /**
     * If this value is set there will be an invisible signature field (for PDF).
     */
    INVISIBLE,
    
    /**
     * If this value is set then signature field specified by alias will be used.
     */
    FIELD_NAME,
    
    /**
     * If this value is set then empty signature field will be created at the
     * position of specified (x,y) coordinates and with specified width and height.
     */
    FIELD_RECTANGLE;
}
