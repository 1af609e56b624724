package unnamed;

/**
 * A message kept by a viewer controller.
 */
public class Notification {
}
