package version;

/**
 * Something registered under a group name.
 */
public interface GroupHolder {
    String getGroupName();
}
