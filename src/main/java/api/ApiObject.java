package api;

/**
 * A named part of the data-loader API.
 */
public interface ApiObject {

    String getName();
}
