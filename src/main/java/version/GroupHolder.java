package version;

/**
 * Anything that belongs to one loader group.
 */
public interface GroupHolder {

    String getGroupName();
}
