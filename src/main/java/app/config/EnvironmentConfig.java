/*
 * Sets the server Environment used by requests to production.
 */
package app.config;

import server.Environment;

public class EnvironmentConfig {
    public static final Environment ENVIRONMENT = Environment.PRODUCTION;
}
